/*
 * Converts a JSON array of feed items, captured by parseJson into the jsonArray field, into an
 * UnlimitFeedPage of VideoItems. parseData needs a non-null JSONObject only as a gate. The items
 * come from the field, each tagged with type 4 and recname "morefeed". A missing or empty array
 * yields a page with an empty list, while any exception during conversion is printed and gives
 * null.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.UnlimitFeedPage;
import com.belviza.infinitemovies.model.VideoItem;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         解析无限滚动数据
 *         
 */
public class MoreFeedParser extends BaseParser {

    /**
     * 无限滚动列表
     */
	private JSONArray jsonArray ;

	@Override
	public Response parse(Object json) throws Exception {
		return parseData((JSONObject) json);
	}

	@Override
	protected Object parseText(String str) throws Exception {
		return parseJson(str);
	}

	/**
	 * 将json读取成无限滚动数据实体对象
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public UnlimitFeedPage parseData(JSONObject json) throws Exception {
		// A null argument returns null even when jsonArray holds data.
		if(null!=json){
			try{
				UnlimitFeedPage feedPage = new UnlimitFeedPage();
				ArrayList<VideoItem> pageItemList=new ArrayList<VideoItem>();
				
				if (jsonArray != null && jsonArray.length() > 0) {
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj=jsonArray.optJSONObject(i);
						VideoItem pageItem=new VideoItem();
						// A non-object element makes fillItem throw, which the catch turns into a
						// null page rather than skipping the item.
						fillItem(jsonObj, pageItem);
						pageItem.setType(4);
						pageItem.setRecname("morefeed");
						pageItemList.add(pageItem);
					}
				}
				feedPage.setPageItemList(pageItemList);
				return feedPage;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
  /**
   * 填充数据
   * @param json
   * @param recommendBaseItem
   */
  private void fillItem(JSONObject json,VideoItem recommendBaseItem) {
      
      // Each field is copied with optString, so absent keys become empty strings; no stream list
      // is built here, even for live items.
      recommendBaseItem.setName(json.optString("name"));
      recommendBaseItem.setAid(json.optString("aid"));
      recommendBaseItem.setThemeid(json.optString("themeid"));
      recommendBaseItem.setPlayurl(json.optString("playurl"));
      recommendBaseItem.setDisplay(json.optString("display"));
      recommendBaseItem.setSubname(json.optString("subname"));
      recommendBaseItem.setPic(json.optString("pic"));
      recommendBaseItem.setPich(json.optString("pich"));
      recommendBaseItem.setVt(json.optString("vt"));
      recommendBaseItem.setShowtime(json.optString("showtime"));
      recommendBaseItem.setNowepisodes(json.optString("nowepisodes"));
      recommendBaseItem.setPicsize(json.optString("picsize"));
      recommendBaseItem.setEpisodes(json.optString("episodes"));
      recommendBaseItem.setIsend(json.optString("isend"));
      recommendBaseItem.setRating(json.optString("rating"));
      recommendBaseItem.setCategoryname(json.optString("category_name"));
      recommendBaseItem.setDescription(json.optString("description"));
      recommendBaseItem.setPlaycount(json.optString("play_count"));
      recommendBaseItem.setInfo(json.optString("info"));
      recommendBaseItem.setCornerColor(json.optString("cornerColor"));
      recommendBaseItem.setCornerTitle(json.optString("cornerTitle"));
  }

	@Override
	protected JSONObject parseJson(String str) throws JSONException {
				// Stores the parsed array and gives the base method a fixed placeholder object, so
				// the real content is read only from jsonArray.
				jsonArray = new JSONArray(str);
				return super.parseJson("{\"data\":\"data\"}");
	}

}
