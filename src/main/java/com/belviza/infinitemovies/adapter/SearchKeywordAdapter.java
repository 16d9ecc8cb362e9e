/*
 * Lists the words of a SearchKeyInfo as search suggestions and colours the first occurrence of the
 * search key inside each word. setData swaps in new data and a new type, clearWords empties the
 * current word list, and both refresh the list. getView then rebuilds each row's text from
 * searchData. A type of "suggest", compared ignoring case, adds a left icon to each row.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.SearchKeyInfo;
import com.belnodex.video.R;

/**
 * 关键字搜索补全电影时，用于显示关键字
 */
public class SearchKeywordAdapter extends BaseContextAdapter {

	private SearchKeyInfo searchData;
	private String type;

	public SearchKeywordAdapter(Context c, SearchKeyInfo data, String type) {
		super(c);
		this.searchData = data;
		this.type = type;
	}

	public int getCount() {
		return searchData.getWords().size();
	}

	public void clearWords() {
		this.searchData.getWords().clear();
		this.notifyDataSetChanged();
	}
	public void setData(SearchKeyInfo data, String type){
		this.searchData = data;
		this.type = type;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SearchKeywordHolder holder = new SearchKeywordHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_keyword_item, null);
			holder.keywordView = (TextView) convertView
					.findViewById(R.id.search_keyword);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.search_item_left_iv);
			convertView.setTag(holder);
		} else {
			holder = (SearchKeywordHolder) convertView.getTag();
		}
		if("suggest".equalsIgnoreCase(type)){
			holder.leftIcon.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(searchData.getSearchKey())){
			}
		}else {
			holder.leftIcon.setVisibility(View.GONE);
		}
		
		// Matching is case-sensitive and only the first occurrence is coloured. For example, key
		// "man" and word "Batman Begins" give startIndex 3 and endIndex 6, producing "Bat<font
		// color=#3599f8>man</font> Begins", which Html.fromHtml turns into styled text. A word
		// without the key, or any word when no key is set, is shown plain.
		if(!TextUtils.isEmpty(searchData.getSearchKey())){
			String srcWord = searchData.getWords().get(position);
			String colorWord = searchData.getSearchKey();
			if(srcWord != null && srcWord.contains(colorWord)){
				int startIndex = srcWord.indexOf(colorWord);
				int endIndex = startIndex+ colorWord.length();
				String resStr = srcWord.substring(0, startIndex)
						+"<font color=#3599f8>" + srcWord.substring(startIndex,endIndex)+ "</font>"
						+srcWord.substring(endIndex, srcWord.length());
				Spanned span = Html.fromHtml(resStr);
				holder.keywordView.setText(span);
			}else {
				holder.keywordView.setText(srcWord);
			}
		}else {
			holder.keywordView.setText(searchData.getWords().get(position));
		}

		return convertView;
	}

	private class SearchKeywordHolder {
		TextView keywordView;
		ImageView leftIcon;
	}

}
