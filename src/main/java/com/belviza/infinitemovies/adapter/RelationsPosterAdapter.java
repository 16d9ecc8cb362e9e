/*
 * Shows related videos as poster tiles, each with a name and an image loaded by the shared
 * ImageLoader. The grid is limited to the first eight items unless the adapter is built with
 * showAll. addItem and setItems change the RecommendItemList and refresh the view, and getCount
 * applies the cap again on each refresh.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.RecommendItemList;
import com.belviza.infinitemovies.model.RelationItem;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 关联视频
 * 未显示全部时只显示 8个
 */
public class RelationsPosterAdapter extends BaseContextAdapter {

    private RecommendItemList items;

    private Boolean showAll;

    /**
     *
     * @param context  context
     * @param items   数据
     * @param showAll   是否显示全部,false仅显示8个
     */
    public RelationsPosterAdapter(Context context, RecommendItemList items,
            boolean showAll) {
        super(context);
        this.items = items;
        this.showAll = showAll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelationItem item = items.get(position);
        RelationsPosterHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.relations_poster_layout, parent,
                    false);
            holder = new RelationsPosterHolder();
            holder.poster = (ImageView) convertView
                    .findViewById(R.id.grid_item_poster);
            holder.title = (TextView) convertView
                    .findViewById(R.id.grid_item_title);
            convertView.setTag(holder);
        } else {
            holder = (RelationsPosterHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(item.getPoster(), holder.poster);
        holder.title.setText(item.getName());
        return convertView;
    }

    @Override
    public int getCount() {
        // With showAll false, 12 items show as 8 tiles while 5 items show all 5; with showAll
        // true, every item is shown.
        if (items.size() > 8 && !showAll) {
            return 8;
        } else {
            return items.size();
        }
    }

    private class RelationsPosterHolder {
        ImageView poster;
        TextView title;
    }

    /**
     * Appends to the list object passed in at construction, so the caller's RecommendItemList
     * changes too. Past eight items, the new entry stays hidden unless showAll is set.
     */
    public void addItem(RelationItem item) {
        items.add(item);
        this.notifyDataSetChanged();
    }

    public void setItems(RecommendItemList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
