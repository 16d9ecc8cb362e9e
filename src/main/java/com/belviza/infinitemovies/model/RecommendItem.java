/*
 * Holds one recommended entry with its sort key, names, theme, album id, pictures, play link, play
 * site and rating. Like RecommendBase it extends EpisodeDisplayBase and keeps its own vt, rating,
 * isend and nowepisodes fields, which it returns through overrides of the base class's getters.
 * Every field is a string that starts null and is returned exactly as set.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RecommendItem extends EpisodeDisplayBase implements Response {

	private static final long serialVersionUID = 440400810797241262L;
	private String sort;
	private String name;
	private String themeid;
	private String recname;
	private String pic_m_horse;
	private String pic;
	private String albumid;
	private String subname;
	private String recpic;
	private String playurl;
	private String playsite;
	private String rating;

	private String vt;
	private String isend;
	private String nowepisodes;


	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThemeid() {
		return themeid;
	}
	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}
	public String getRecname() {
		return recname;
	}
	public void setRecname(String recname) {
		this.recname = recname;
	}
	public String getPic_m_horse() {
		return pic_m_horse;
	}
	public void setPic_m_horse(String pic_m_horse) {
		this.pic_m_horse = pic_m_horse;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getAlbumid() {
		return albumid;
	}
	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	/**
	 * Override of the base getter: any call to getVt on this object, including calls from
	 * EpisodeDisplayBase, returns this field, which is null until setVt runs.
	 */
	@Override
	public String getVt() {
		return vt;
	}
	public void setVt(String vt) {
		this.vt = vt;
	}
	public String getRecpic() {
		return recpic;
	}
	public void setRecpic(String recpic) {
		this.recpic = recpic;
	}
	public String getPlayurl() {
		return playurl;
	}
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}
	public String getPlaysite() {
		return playsite;
	}
	public void setPlaysite(String playsite) {
		this.playsite = playsite;
	}
	/**
	 * Rating is kept as a string and returned unchanged through the base-class override.
	 */
	@Override
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	@Override
	public String getIsend() {
		return isend;
	}
	public void setIsend(String isend) {
		this.isend = isend;
	}
	/**
	 * Like the other overrides, returns the stored string as it is, null until set.
	 */
	@Override
	public String getNowepisodes() {
		return nowepisodes;
	}
	public void setNowepisodes(String nowepisodes) {
		this.nowepisodes = nowepisodes;
	}
}
