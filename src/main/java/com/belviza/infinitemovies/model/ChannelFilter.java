/*
 * Keeps an ordered list of filter rows, each a list of FilterItem, appended with addChannelSubList
 * and read back by index. Reads and getCount treat a null outer list as empty, and add recreates
 * it, so setChannelFilterList(null) leaves the object usable.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;

public class ChannelFilter  implements Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<ArrayList<FilterItem>> channelFilterList=new ArrayList<ArrayList<FilterItem>>();
	
	/**
	 * 筛选条件
	 */
	public ArrayList<FilterItem> getChannelSubList(int position) {
		// Returns null instead of throwing when position is at or past the end: with size 2,
		// position 2 gives null. A negative position still reaches get and throws.
		return (channelFilterList != null && channelFilterList.size() > position)?channelFilterList.get(position) : null;
	}

	/**
	 * 设置筛选条件
	 */
	public void addChannelSubList(ArrayList<FilterItem> channelSubList) {
		if(channelFilterList == null){
			channelFilterList = new ArrayList<ArrayList<FilterItem>>();
		}
		channelFilterList.add(channelSubList);
	}

	/**
	 * 获取条目个数
	 * @return  条目个数
	 */
	public int getCount(){
		return (channelFilterList==null)?0:channelFilterList.size();
	}

	public ArrayList<ArrayList<FilterItem>> getChannelFilterList() {
		return channelFilterList;
	}

	public void setChannelFilterList(
			ArrayList<ArrayList<FilterItem>> channelFilterList) {
		this.channelFilterList = channelFilterList;
	}
	
}
