/*
 * Gathers what a player needs for one title: album id, current porder, site and names, category,
 * poster, player and script, the episode list, an optional play record, and local or live data.
 * Each constructor fills it from a different source, a VideoDetail2, a saved PlayRecord or a
 * SubscriptionAlbum, and fields that source doesn't supply stay null. The episodes field starts as
 * an empty list, which the album constructor appends to and the other sourced constructors
 * replace.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class VideoInfo implements Response {

    private static final long serialVersionUID = 1L;

    private String aid;
    private String porder;
    private String mViewName;
    private String site;
    private String sitNmae;
    private String src;
    private String vt;
    private String from;
    private String category;
    private String categoryName;
    private String poster;
    private String externalId;
    private String player;
    private String script;
    private String themeId;
    private ArrayList<String> liveStreams;
    private ArrayList<Episode> episodes = new ArrayList<>();
    private PlayRecord mPlayRecord;
    private boolean isLocalVideo;
    private String mLiveId;
    private ArrayList<LocalPlayItem> mLocalDataLists;
    private ArrayList<String> mPorderLists;

    public VideoInfo() {

    }

    /**
     * Takes the id, player, script, names, site, category, theme and poster from the detail and
     * keeps porder, record and from as passed. getPlaySrcBean() is read twice, so the detail must
     * carry a play source bean or construction throws NullPointerException.
     */
    public VideoInfo(VideoDetail2 videoDetail2, String porder, PlayRecord record, String from) {
        setAid(videoDetail2.getAid());
        setExternalId(videoDetail2.getExternalId());
        setPlayer(videoDetail2.getPlaySrcBean().getPlayer());
        setScript(videoDetail2.getPlaySrcBean().getScript());
        mViewName = videoDetail2.getName();
        episodes = videoDetail2.getEpisodeList();
        this.porder = porder;
        // site comes from the detail's subsrc value.
        setSite(videoDetail2.getSubsrc());
        mPlayRecord = record;
        this.from = from;
        vt = videoDetail2.getVt();
        sitNmae = videoDetail2.getSitename();
        setCategoryName(videoDetail2.getCategoryname());
        setCategory(videoDetail2.getCategory());
        setThemeId(videoDetail2.getThemeId());
        poster = videoDetail2.getPoster();
    }

    /**
     * Same as the four-argument form with no play record, so getmPlayRecord returns null
     * afterwards.
     */
    public VideoInfo(VideoDetail2 videoDetail2, String porder, String from) {
        this(videoDetail2, porder, null, from);
    }

    /**
     * Rebuilds playback state from a saved record: porder, site, name, aid, poster, vt and
     * category name come from it, and the episode list is the one passed in. category, themeId,
     * externalId, player, script and sitNmae stay null on this path.
     */
    public VideoInfo(PlayRecord rd, ArrayList<Episode> episodeList,
            String from) {
        mPlayRecord = rd;
        this.porder = rd.getPorder();
        site = rd.getSite();
        mViewName = rd.getName();
        aid = rd.getAid();
        poster = rd.getPoster();
        episodes = episodeList;
        this.from = from;
        vt = rd.getVt();
        categoryName = rd.getCategoryName();
    }

    /**
     * Builds episodes from the album's video list, setting each Episode's name, play URL and
     * porder from its item, and records each non-null item's porder in mPorderLists. vt is taken
     * from the album's src value.
     */
    public VideoInfo(SubscriptionAlbum album, String porder) {
        setAid(album.getAid());
        setVt(album.getSrc());
        setPorder(porder);
        mViewName = album.getName();
        setSite(album.getSub_src());
        mPorderLists = new ArrayList<>();
        List<VideoItem2> list = album.getVideoList();
        // A null or empty video list leaves episodes as the empty default and mPorderLists as a
        // new empty list.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                VideoItem2 item = list.get(i);
                Episode episode = null;
                if (item != null) {
                    episode = new Episode();
                    episode.setName(item.getName());
                    episode.setPlay_url(item.getUrl());
                    episode.setPorder(item.getPorder());
                    mPorderLists.add(item.getPorder());
                }
                // Runs for null items too, adding a null entry so episodes keeps one slot per
                // album item, while mPorderLists skips it; items [a, null, b] give episodes 3
                // entries and mPorderLists 2.
                episodes.add(episode);
            }
        }
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getmLiveId() {
        return mLiveId;
    }

    public void setmLiveId(String mLiveId) {
        this.mLiveId = mLiveId;
    }

    public ArrayList<LocalPlayItem> getmLocalDataLists() {
        return mLocalDataLists;
    }

    public void setmLocalDataLists(ArrayList<LocalPlayItem> mLocalDataLists) {
        this.mLocalDataLists = mLocalDataLists;
    }

    public String getmViewName() {
        return mViewName;
    }

    public void setmViewName(String mViewName) {
        this.mViewName = mViewName;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<Episode> data) {
        this.episodes = data;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public PlayRecord getmPlayRecord() {
        return mPlayRecord;
    }

    public void setmPlayRecord(PlayRecord record) {
        this.mPlayRecord = record;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    /**
     * Boxes the primitive field, so this never returns null and reports false until set.
     */
    public Boolean getIsLocalVideo() {
        return isLocalVideo;
    }

    /**
     * The argument is unboxed into a primitive field, so it must not be null.
     */
    public void setIsLocalVideo(Boolean isLocalVideo) {
        this.isLocalVideo = isLocalVideo;
    }

    public String getSitNmae() {
        return sitNmae;
    }

    public void setSitNmae(String sitNmae) {
        this.sitNmae = sitNmae;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public ArrayList<String> getLiveStreams() {
        return liveStreams;
    }

    public void setLiveStreams(ArrayList<String> liveStreams) {
        this.liveStreams = liveStreams;
    }

    public ArrayList<String> getmPorderLists() {
        return mPorderLists;
    }

    public void setmPorderLists(ArrayList<String> mPorderLists) {
        this.mPorderLists = mPorderLists;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themId) {
        this.themeId = themId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
