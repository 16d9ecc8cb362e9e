/*
 * Response that keeps an ordered list of VideoItem3 entries, replaced whole by the setter or grown
 * one entry at a time by addAlbumUpdateInfo.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class AlbumUpdateList implements Response {

	 private static final long serialVersionUID = 2111486008205656016L;
	
	 
	 /**
	  * Starts empty so that add works on a new object; after setAlbumUpdateInfoList(null),
	  * addAlbumUpdateInfo throws NullPointerException.
	  */
	 private List<VideoItem3> albumUpdateInfoList = new ArrayList<VideoItem3>();

	public List<VideoItem3> getAlbumUpdateInfoList() {
		return albumUpdateInfoList;
	}

	public void setAlbumUpdateInfoList(List<VideoItem3> albumUpdateInfoList) {
		this.albumUpdateInfoList = albumUpdateInfoList;
	}
	public void addAlbumUpdateInfo(VideoItem3 videoItem3) {
		this.albumUpdateInfoList.add(videoItem3);
	}
	
}
