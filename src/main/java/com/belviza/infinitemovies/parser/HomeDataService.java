/*
 * Turns the home-page response into a HomeData with up to four lists: focus items, recommendation
 * groups with their items, channel entries with optional launch parameters, and live channels with
 * stream URLs and schedules. Each list is read from the response's data object. A list is set only
 * when its array is present and non-empty, so a missing section leaves that HomeData field unset.
 * fillItem fills both focus and recommendation items, and also builds a stream list for live
 * items. Any exception during parsing is printed and the whole result becomes null.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.ChannelItem;
import com.belviza.infinitemovies.model.ChannelParams;
import com.belviza.infinitemovies.model.HomeData;
import com.belviza.infinitemovies.model.LiveChannel;
import com.belviza.infinitemovies.model.PlayTimeItem;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.model.RecommendGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *         首页数据解析类
 *         
 */
public class HomeDataService extends BaseParser<HomeData> {

    /**
     * 焦点图数据key
     */
	private final String focusDataKey = "focusdata";
    /**
     * 推荐列表key
     */
	private final String recDataKey = "recdatas";
    /**
     * 直播列表key
     */
	private final String liveDataKey = "livedatas";
    /**
     * 频道列表key
     */
	private final String channelsKey = "channels";

	@Override
	public HomeData parseData(JSONObject jsonObj) throws Exception {
		try {
			// A null input or a response without a data object gives null rather than an empty
			// HomeData.
			if (null==jsonObj) return null;
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (null==dataObj) return null;
			HomeData homeData = new HomeData();
			
			
			// 焦点图
			JSONArray focusArray = dataObj.optJSONArray(focusDataKey);
			if (null!=focusArray&&focusArray.length()>0) {
				int focusArrayLength = focusArray.length();
				ArrayList<RecommendBase> homeFocusList = new ArrayList<RecommendBase>();
				for (int i = 0; i < focusArrayLength; i++) {
					RecommendBase recommendBase = new RecommendBase();
					// Focus elements are not null-checked; a non-object entry makes fillItem
					// throw, and the catch below turns the entire page into null, not just that
					// item.
					fillItem(focusArray.optJSONObject(i), recommendBase);
					homeFocusList.add(recommendBase);
				}
				homeData.setmGralleryDatas(homeFocusList);
			}
			
			JSONArray recommendArray=dataObj.optJSONArray(recDataKey);
			if (null!=recommendArray&&recommendArray.length()>0) {
				int recommendArrayLength = recommendArray.length();
				ArrayList<RecommendGroup> recommendItemsList = new ArrayList<RecommendGroup>();
				
				for (int i = 0; i <recommendArrayLength;i++) {
					JSONObject recommendObj = recommendArray.optJSONObject(i);
					RecommendGroup recommendGroup = new RecommendGroup();
					// org.json's optString yields an empty string for a missing key, so absent
					// group fields become "" rather than null.
					recommendGroup.setRecnum(recommendObj.optString("recnum"));
					recommendGroup.setRecname(recommendObj.optString("recname"));
					recommendGroup.setVt(recommendObj.optString("vt"));
					recommendGroup.setCategoryid(recommendObj.optString("categoryid"));
					recommendGroup.setAreaid(recommendObj.optString("areaid"));
					recommendGroup.setSort(recommendObj.optString("sort"));
					recommendGroup.setDisplay(recommendObj.optString("display"));
					recommendGroup.setPicsize(recommendObj.optString("picsize"));
					recommendGroup.setIsThrough(recommendObj.optString("is_through"));
					
					// A group is still added when its own data array is missing or empty; its item
					// list is then left unset.
					JSONArray recommendSubArray = recommendObj.optJSONArray("data");
					if (null!=recommendSubArray&&recommendSubArray.length()>0) {
						ArrayList<RecommendBase> recommendBaseList = new ArrayList<RecommendBase>();
						int length = recommendSubArray.length();
						for (int j = 0;j<length;j++) {
							JSONObject recommendSubObj = recommendSubArray.optJSONObject(j);
							RecommendBase recommendDataItem = new RecommendBase();
							fillItem(recommendSubObj,recommendDataItem);
							// Recommendation items get the shared fields from fillItem plus these
							// four rating and episode fields, which focus items do not read.
							recommendDataItem.setRating(recommendSubObj.optString("rating"));
							recommendDataItem.setIsend(recommendSubObj.optString("isend"));
							recommendDataItem.setEpisodes(recommendSubObj.optString("episodes"));
							recommendDataItem.setNowepisodes(recommendSubObj.optString("nowepisodes"));
							recommendBaseList.add(recommendDataItem);
						}
						recommendGroup.setRecommendDataLists(recommendBaseList);
					}
					recommendItemsList.add(recommendGroup);
				}
				homeData.setmRecommendDatas(recommendItemsList);
				
			}
			JSONArray channelJsonArray = dataObj.optJSONArray(channelsKey);
			if (null!=channelJsonArray&&channelJsonArray.length()>0) {
				int length = channelJsonArray.length();
				List<ChannelItem> channelList = new ArrayList<ChannelItem>();
				for (int i = 0; i < length; i++) {
					JSONObject json = channelJsonArray.optJSONObject(i);
					// Unlike the focus and recommendation loops, non-object channel entries are
					// skipped, so channelList can be shorter than the array.
					if (null != json) {
						ChannelItem channelItem = new ChannelItem();
						channelItem.setId(json.optString("id"));
						channelItem.setIcon(json.optString("icon"));
						channelItem.setName(json.optString("name"));
						channelItem.setType(json.optString("type"));
						// param is optional; without it the channel item carries no ChannelParams.
						JSONObject paramsJson = json.optJSONObject("param");
						if (null != paramsJson) {
							ChannelParams channelParams=new ChannelParams();
							channelParams.setUrl(paramsJson.optString("url"));
							channelParams.setTitle(paramsJson.optString("title"));
							channelParams.setAid(paramsJson.optString("aid"));
							channelParams.setVt(paramsJson.optString("vt"));
							channelParams.setThemeId(paramsJson.optString("theme_id"));
							channelParams.setSubcategory(paramsJson.optString("subcategory"));
							channelParams.setArea(paramsJson.optString("area"));
							channelParams.setYear(paramsJson.optString("year"));
							channelParams.setOrderby(paramsJson.optString("orderby"));
							channelItem.setParam(channelParams);
						}
						channelList.add(channelItem);
					}
				}
				homeData.setmChannelsList(channelList);
			}
			// 添加直播列表信息
			JSONArray liveDatasJsonArray = dataObj.optJSONArray(liveDataKey);
			if (null != liveDatasJsonArray && liveDatasJsonArray.length() > 0) {
				int length = liveDatasJsonArray.length();
				// Capacity is the array length, but channels with no playable source are skipped
				// below, so the list may end up shorter.
				ArrayList<LiveChannel> liveChannelList=new ArrayList<LiveChannel>(length);
				for (int i = 0; i < length; i++) {
					LiveChannel liveChannel = new LiveChannel();
					JSONObject liveDateObj = liveDatasJsonArray.optJSONObject(i);
					JSONArray streamArr=liveDateObj.optJSONArray("streams");
					String url=liveDateObj.optString("url");
					// A live channel is kept only if it has a non-empty streams array or a
					// non-empty url; otherwise it is dropped entirely.
					if((null!=streamArr&&streamArr.length()>0)||!TextUtils.isEmpty(url)){
						ArrayList<String> streamList=null;
						if(null!=streamArr&&streamArr.length()>0){
							int streamArrLength=streamArr.length();
							streamList=new ArrayList<String>(streamArrLength);
							for(int m=0;m<streamArrLength;m++){
								String stream=streamArr.optString(m);
								// Blank entries are filtered out while the remaining entries keep
								// their array order.
								if(!TextUtils.isEmpty(stream)){
									streamList.add(stream);
								}
							}
							
						}else{
							streamList=new ArrayList<String>();
						}
						// The url goes after the array entries: streams ["a",""] with url "u"
						// gives ["a","u"], and no streams with url "u" gives ["u"].
						if(!TextUtils.isEmpty(url)){
							streamList.add(url);
						}
						liveChannel.setStreams(streamList);
						liveChannel.setId(liveDateObj.optString("id"));
						liveChannel.setIcon(liveDateObj.optString("icon"));
						liveChannel.setName(liveDateObj.optString("name"));
						JSONArray currentArray = liveDateObj.optJSONArray("current");
						// A present but empty current array sets an empty schedule list, while a
						// missing one leaves the list unset.
						if(null != currentArray){
							int currentLength = currentArray.length();
							ArrayList<PlayTimeItem> timeItemList=new ArrayList<PlayTimeItem>(currentLength);
							for(int n=0; n < currentLength;n++){
								PlayTimeItem timeItem=new PlayTimeItem();
								JSONObject timeItemo = currentArray.optJSONObject(n);
								timeItem.setPlayTime(timeItemo.optString("playtime"));
								timeItem.setTitle(timeItemo.optString("title"));
								timeItemList.add(timeItem);
							}
							liveChannel.setPlayTimeList(timeItemList);
						}
						liveChannelList.add(liveChannel);
					}
				}
				homeData.setmLiveDatas(liveChannelList);
			}
			return homeData;
		} catch (Exception e) {
			// The exception is only printed; callers get null and cannot tell a parse failure from
			// a missing data object.
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * 填充数据
	 * @param json
	 * @param recommendBaseItem
	 */
	private void fillItem(JSONObject json,RecommendBase recommendBaseItem) {
		// Copies the fields shared by focus and recommendation items; missing keys become empty
		// strings.
		recommendBaseItem.setName(json.optString("name"));
		recommendBaseItem.setAid(json.optString("aid"));
		recommendBaseItem.setThemeid(json.optString("themeid"));
		String playurl = json.optString("playurl");
		recommendBaseItem.setPlayurl(playurl);
		String display=json.optString("display");
		recommendBaseItem.setDisplay(display);
		recommendBaseItem.setSubname(json.optString("subname"));
		recommendBaseItem.setPic(json.optString("pic"));
		recommendBaseItem.setPich(json.optString("pich"));
		recommendBaseItem.setVt(json.optString("vt"));
		recommendBaseItem.setShowtime(json.optString("showtime"));
		recommendBaseItem.setCornerColor(json.optString("cornerColor"));
		recommendBaseItem.setCornerTitle(json.optString("cornerTitle"));
		recommendBaseItem.setShareTitle(json.optString("shareTitle"));
		recommendBaseItem.setSharePic(json.optString("sharePic"));
		recommendBaseItem.setShareDesc(json.optString("shareDesc"));
		
		// Only items whose display is exactly "live" get a stream list; other items keep none.
		if("live".equals(display)){
			JSONArray streamArr=json.optJSONArray("streams");
			if((null!=streamArr&&streamArr.length()>0)||!TextUtils.isEmpty(playurl)){
				// streamArr may be null when only playurl is present, so its length is taken as 0
				// and the loop below does not run.
				int streamArrLength=null==streamArr?0:streamArr.length();
				ArrayList<String> streamList=new ArrayList<String>();
				// playurl goes first, before the streams entries, which is the reverse of the
				// live-channel order in parseData: playurl "p" with streams ["a"] gives ["p","a"].
				if(!TextUtils.isEmpty(playurl)){
					streamList.add(playurl);
				}
				for(int m=0;m<streamArrLength;m++){
					String stream=streamArr.optString(m);
					if(!TextUtils.isEmpty(stream)){
						streamList.add(stream);
					}
				}
				recommendBaseItem.setStreams(streamList);
				
			}
		}
	
	}


}
