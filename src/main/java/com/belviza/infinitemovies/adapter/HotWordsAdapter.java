/*
 * Lists hot search words in a ranked list with a numbered badge, coloring the first three ranks
 * differently from the rest. The words come from a SearchKeyInfo that the caller can clear or
 * replace, and each change refreshes the list.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.infinitemovies.model.SearchKeyInfo;
import com.belnodex.video.R;

public class HotWordsAdapter extends BaseContextAdapter {
	private SearchKeyInfo words;

	public HotWordsAdapter(Context context,SearchKeyInfo words) {
		super(context);
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.getWords().size();
	}

	/**
	 * Empties the list held inside the current SearchKeyInfo itself, so any other holder of that
	 * object sees it empty too.
	 */
	public void clearWords() {
		words.getWords().clear();
		notifyDataSetChanged();
	}

	public void setWordList(SearchKeyInfo words) {
      this.words = words;
      notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but is thrown away when a recycled view already
		// carries one in its tag.
		HotSearchViewHolder holder = new HotSearchViewHolder();
		if (convertView == null) {
			// Uses the inflater inherited from BaseContextAdapter, with no parent passed in.
			convertView = inflater.inflate(R.layout.hot_searchkey_item_layout, null);
			holder.rankView = (TextView) convertView.findViewById(R.id.hot_rank_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.hot_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (HotSearchViewHolder) convertView.getTag();
		}
		// Colors are set on every bind, not just at inflation, because a recycled row may have
		// shown a top-three rank before.
		if (position == 0) {
			holder.rankView.setBackgroundColor(Color.parseColor("#ffff4338"));
		} else if (position == 1) {
			holder.rankView.setBackgroundColor(Color.parseColor("#ffff8938"));
		} else if (position == 2) {
			holder.rankView.setBackgroundColor(Color.parseColor("#ffffac38"));
		} else {
			holder.rankView.setBackgroundColor(Color.parseColor("#ffcccccc"));
		}
		// The badge is 1-based, so position 0 shows "1".
		holder.rankView.setText((position + 1) + "");
		holder.nameView.setText(words.getWords().get(position));
		return convertView;
	}

	private class HotSearchViewHolder {
		TextView rankView;
		TextView nameView;
	}

}
