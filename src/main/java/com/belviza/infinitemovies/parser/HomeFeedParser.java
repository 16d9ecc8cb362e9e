/*
 * Turns the home feed response into an UnlimitFeedPage whose pageItemList is one flat, mixed list.
 * It starts with a single List of RecommendBase focus items. Then, for each "rec" section, it
 * holds an AlbumHeaderItem followed by that section's VideoItems, with PlaceholderBean spacers
 * added according to the section style. An AdDataBean follows the first section. The style string
 * sets each VideoItem's type code. Null input, or any exception while parsing, gives a null
 * result.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.AlbumHeaderItem;
import com.belviza.infinitemovies.model.PlaceholderBean;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.model.UnlimitFeedPage;
import com.belviza.infinitemovies.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFeedParser extends BaseParser<UnlimitFeedPage> {

    private final String focusKey = "focus";
    private final String recKey = "rec";

    @Override
    public UnlimitFeedPage parse(JSONObject data) throws Exception {
		if (data != null) {
			try {
				UnlimitFeedPage page = new UnlimitFeedPage();
				ArrayList pageItemList = new ArrayList();
				JSONArray jsonArray = data.optJSONArray(focusKey);
				if (jsonArray != null && jsonArray.length() > 0) {
					int size = jsonArray.length();
					List<RecommendBase> list = new ArrayList<RecommendBase>();
					for (int i = 0; i < size; i++) {
						RecommendBase item = new RecommendBase();
						JSONObject json = jsonArray.optJSONObject(i);
                        fillFocusItem(json, item);
						list.add(item);
					}
					// The whole focus list is added as one element, so it takes a single slot
					// ahead of the sections.
					pageItemList.add(list);
				}
				jsonArray = data.optJSONArray(recKey);
				if (jsonArray != null && jsonArray.length() > 0) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject json = jsonArray.optJSONObject(i);

						AlbumHeaderItem header = new AlbumHeaderItem();
						header.setRecid(json.optString("recid"));
						header.setRecname(json.optString("recname"));
						header.setVt(json.optString("vt"));
						header.setCategoryid(json.optString("categoryid"));
						header.setAreaid(json.optString("areaid"));
						header.setStyle(json.optString("style"));
						header.setUnLimit(json.optString("unlimit"));
						// A section with style "4" and unlimit "1" sets the feed id; if several
						// sections match, the last one wins.
						if ("4".equals(header.getStyle()) && "1".equals(header.getUnLimit())) {
							page.setUnlimitFeedId(header.getRecid());
						}
						pageItemList.add(header);

						JSONArray jsonArray2 = json.optJSONArray("data");
						if (jsonArray2 != null && jsonArray2.length() > 0) {
							int size2 = jsonArray2.length();
							for (int j = 0; j < size2; j++) {
								JSONObject json2 = jsonArray2.optJSONObject(j);
								VideoItem videoItem = new VideoItem();
								videoItem.setRecid(header.getRecid());
								videoItem.setRecname(header.getRecname());

								// The index within the section is stored here, and the style
								// branches below use the same j to place spacers.
								videoItem.setCurrentShowIndex(j);
                                fillVideoItem(json2, videoItem);
								if ("1".equals(header.getStyle())) {
									videoItem.setType(1);
									pageItemList.add(videoItem);
								} else if ("2".equals(header.getStyle())) {
									videoItem.setType(2);
									pageItemList.add(videoItem);
									// Style "2" adds a spacer after each even index: items 0 to 3
									// give v0, P, v1, v2, P, v3.
									if (j % 2 == 0) {
										pageItemList.add(new PlaceholderBean());
									}
								} else if ("3".equals(header.getStyle())) {
									videoItem.setType(3);
									pageItemList.add(videoItem);
									// Style "3" adds a spacer after indices with remainder 0 or 1
									// modulo 3: items 0 to 2 give v0, P, v1, P, v2.
									if (j % 3 == 0 || j % 3 == 1) {
										pageItemList.add(new PlaceholderBean());
									}
								} else if ("4".equals(header.getStyle())) {
									videoItem.setType(4);
									pageItemList.add(videoItem);
								} else if ("5".equals(header.getStyle())) {
									// Style "5" shows item 0 as type 9 and lays out the rest like
									// style "2", counted from index 1, so j=1 and j=3 get spacers.
									if (j == 0) {
										videoItem.setType(9);
										pageItemList.add(videoItem);
									} else {
										videoItem.setType(2);
										pageItemList.add(videoItem);
										if ((j - 1) % 2 == 0) {
											pageItemList.add(new PlaceholderBean());
										}
									}
								} else if ("6".equals(header.getStyle())) {
									// Style "6" also starts with a type 9 item, then follows the
									// style "3" pattern shifted by one: j=1 and j=2 get spacers,
									// j=3 does not.
									if (j == 0) {
										videoItem.setType(9);
										pageItemList.add(videoItem);
									} else {
										videoItem.setType(3);
										pageItemList.add(videoItem);
										if ((j - 1) % 3 == 0 || (j - 1) % 3 == 1) {
											pageItemList.add(new PlaceholderBean());
										}
									}
								} else {
									// Any other style, including an empty one, gives type 3 items
									// with no spacers.
									videoItem.setType(3);
									pageItemList.add(videoItem);
								}
							}
						}
						// The ad marker goes after the first rec section and its items, even when
						// that section has no data.
						if (i == 0) {
							pageItemList.add(new AdDataBean());
						}
					}
				}
				page.setPageItemList(pageItemList);
				return page;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return null;
    }


    /**
     * Copies the focus fields by key; optString leaves absent keys as empty strings.
     */
    private void fillFocusItem(JSONObject json, RecommendBase item) {
        item.setName(json.optString("name"));
        item.setAid(json.optString("aid"));
        item.setThemeid(json.optString("themeid"));
        item.setPlayurl(json.optString("playurl"));
        item.setDisplay(json.optString("display"));
        item.setSubname(json.optString("subname"));
        item.setPic(json.optString("pic"));
        item.setVt(json.optString("vt"));
        item.setShowtime(json.optString("showtime"));
        item.setCornerColor(json.optString("cornerColor"));
        item.setCornerTitle(json.optString("cornerTitle"));
    }

    /**
     * The JSON keys category_name and play_count use underscores; the setter names do not.
     */
    private void fillVideoItem(JSONObject json, VideoItem videoItem) {
        videoItem.setName(json.optString("name"));
        videoItem.setAid(json.optString("aid"));
        videoItem.setThemeid(json.optString("themeid"));
        videoItem.setPlayurl(json.optString("playurl"));
        videoItem.setDisplay(json.optString("display"));
        videoItem.setSubname(json.optString("subname"));
        videoItem.setPic(json.optString("pic"));
        videoItem.setPich(json.optString("pich"));
        videoItem.setVt(json.optString("vt"));
        videoItem.setShowtime(json.optString("showtime"));
        videoItem.setNowepisodes(json.optString("nowepisodes"));
        videoItem.setPicsize(json.optString("picsize"));
        videoItem.setEpisodes(json.optString("episodes"));
        videoItem.setIsend(json.optString("isend"));
        videoItem.setRating(json.optString("rating"));
        videoItem.setCategoryname(json.optString("category_name"));
        videoItem.setDescription(json.optString("description"));
        videoItem.setPlaycount(json.optString("play_count"));
        videoItem.setInfo(json.optString("info"));
        videoItem.setCornerColor(json.optString("cornerColor"));
        videoItem.setCornerTitle(json.optString("cornerTitle"));
    }

}
