/*
 * Shows channel tabs as icon-and-name rows for an adapter view, recycling row views through a
 * holder stored in each view's tag. The context used for inflation comes from BaseContextAdapter.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.ChannelHeaderBean;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TabHeaderAdapter extends BaseContextAdapter {
    /**
     * Must not be null: getCount calls size on it directly.
     */
    private ArrayList<ChannelHeaderBean> items;


    public TabHeaderAdapter(Context context, ArrayList<ChannelHeaderBean> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelHeaderBean item = items.get(position);
        TabViewHolder holder = null;
        // A new row is inflated and its views looked up once; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            holder = new TabViewHolder();
            convertView = View.inflate(context, R.layout.all_home_tab_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.home_header_item_iv);
            holder.title = (TextView) convertView.findViewById(R.id.home_header_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        // For a null item the row is returned unchanged, so a recycled view keeps the previous
        // tab's contents.
        if (null != item) {
            // An empty icon URL leaves the image view as it was.
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.getInstance ().displayImage(item.getIcon(), holder.icon);
            }
            holder.title.setText(item.getName());
        }
        return convertView;
    }

    private class TabViewHolder {
        ImageView icon;
        TextView title;
    }
}
