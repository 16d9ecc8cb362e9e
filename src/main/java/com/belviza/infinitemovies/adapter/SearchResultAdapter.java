/*
 * Binds search results into rows showing poster, name, release year and starring actors, reading
 * each row by position from results.getResultList. setResults replaces the result set, while
 * appendResults adds a further page onto the current one. Both call notifyDataSetChanged, so
 * getCount and getView see the new list.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.SearchResult;
import com.belviza.infinitemovies.model.SearchResultItem;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 搜索结果的列表适配器。
 */
public class SearchResultAdapter extends BaseContextAdapter {

    private SearchResult results;
    public SearchResult getResults() {
        return results;
    }
    public SearchResultAdapter(Context c, SearchResult results) {
        super(c);
        this.results = results;
    }
    public int getCount() {
        return results.getResultList().size();
    }
    /**
     * Adds the new page's items to the held SearchResult instead of replacing it, so rows already
     * shown keep their positions and the new ones follow.
     */
    public void appendResults(SearchResult results) {
        this.results.addResultList(results.getResultList());
        this.notifyDataSetChanged();
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultHolder holder = new SearchResultHolder();
        // The item is read before the row view is prepared, so position must stay below the size
        // that getCount reports.
        SearchResultItem item = results.getResultList().get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_result_item, null);
            holder.poster = (ImageView) convertView
                    .findViewById(R.id.search_result_poster);
            holder.title = (TextView) convertView
                    .findViewById(R.id.search_result_title);
            holder.year = (TextView) convertView
                    .findViewById(R.id.search_result_year);
            holder.actor = (TextView) convertView
                    .findViewById(R.id.search_result_actor);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }
        holder.title.setText(item.getName());
        // Shows "暂无" when the date is empty. Otherwise it takes the first 4 characters as the
        // year, for example "2015-06-01" becomes "2015". A date shorter than 4 characters is shown whole.
        String year = TextUtils.isEmpty(item.getReleasedate()) ? "暂无" : TextUtils
                .substring(item.getReleasedate(), 0, Math.min(4, item.getReleasedate().length()));
        // The video_year string resource is a format pattern that receives the year text, or "暂无"
        // when no date is known.
        holder.year.setText(String.format(mContext.getResources().getString(R.string.video_year),
                year));
        // An empty starring name falls back to "暂无" in the same way, then fills the
        // video_starring_actor pattern.
        String actor = TextUtils.isEmpty(item.getStarringname()) ? "暂无"
                : item.getStarringname();
        holder.actor.setText(String.format(mContext.getResources().getString(
                R.string.video_starring_actor), actor));
        ImageLoader.getInstance().displayImage(item.getPoster(), holder.poster);
        return convertView;
    }
    public void setResults(SearchResult results) {
        this.results = results;
        this.notifyDataSetChanged();
    }

    private class SearchResultHolder {
        ImageView poster;
        TextView title;
        TextView year;
        TextView actor;
    }
}
