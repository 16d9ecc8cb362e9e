/*
 * Mutable record of one album: name, aid, an episode count, the current episode as text, its
 * VideoItem2 list, a load-more flag, and src and sub_src strings. toString shows only the first
 * five of these.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.List;

public class SubscriptionAlbum  implements Response {
    private String name;//专辑名称
    private String aid;//专辑id
    /**
     * An int count, while nowEpisode is text, so comparing the two needs a parse.
     */
    private int episodes;//专辑有几集
    private String nowEpisode;//专辑集数
    /**
     * Not initialised, so getVideoList returns null until setVideoList runs.
     */
    private List<VideoItem2> videoList;
    private boolean isLoadMore;
    private String src;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSub_src() {
		return sub_src;
	}

	public void setSub_src(String sub_src) {
		this.sub_src = sub_src;
	}

	private String sub_src;

    public void setName(String name) {
        this.name = name;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setEpisodes(int episodes) {
        this.episodes = episodes;
    }

    public void setNowEpisode(String nowEpisode) {
        this.nowEpisode = nowEpisode;
    }

    public void setVideoList(List<VideoItem2> videoList) {
        this.videoList = videoList;
    }

    public String getName() {

        return name;
    }

    public String getAid() {
        return aid;
    }

    public int getEpisodes() {
        return episodes;
    }

    public String getNowEpisode() {
        return nowEpisode;
    }

    public List<VideoItem2> getVideoList() {
        return videoList;
    }

    @Override
    public String toString() {
        // episodes is printed in quotes even though it is an int, as episodes='12'. src, sub_src
        // and isLoadMore are left out.
        return "SubscriptionAlbum{" +
                "name='" + name + '\'' +
                ", aid='" + aid + '\'' +
                ", episodes='" + episodes + '\'' +
                ", nowEpisode='" + nowEpisode + '\'' +
                ", videoList=" + videoList +
                '}';
    }

    public SubscriptionAlbum() {

    }
}
