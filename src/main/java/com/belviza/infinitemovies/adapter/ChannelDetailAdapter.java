/*
 * Binds each ChannelDetail of a ChannelCategory to a small poster grid cell showing its poster,
 * name and episode text. getCount and every getView lookup read the same category's detail list.
 * setChannelData swaps the whole category, while appendChannelData grows the held one in place,
 * and both call notifyDataSetChanged so the grid re-reads the count and rebinds. Cells are
 * recycled through a ViewHolder kept as the view tag.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.ChannelCategory;
import com.belviza.infinitemovies.model.ChannelDetail;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChannelDetailAdapter extends BaseContextAdapter {

    /**
     * Read by both getView and getCount; appendChannelData adds into this object, so the category
     * passed to the constructor is itself modified.
     */
    private ChannelCategory channelData;

    public ChannelDetailAdapter(Context context, ChannelCategory channelData) {
        super(context);
        this.channelData = channelData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChannelDetail cdv = channelData.getChannelDetails().get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_poster_small, parent, false);
            holder = new ViewHolder();
            holder.posterView = (ImageView) convertView.findViewById(R.id.grid_item_poster);
            holder.titleView = (TextView) convertView.findViewById(R.id.grid_item_title);
            holder.introView = (TextView) convertView.findViewById(R.id.grid_item_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(cdv.getPoster(), holder.posterView);
        holder.titleView.setText(cdv.getName());
        String total = cdv.getEpisodeInfoInString(context);
        // Hidden first because a recycled cell may still show the previous item's text; it is
        // shown again only for non-empty episode text, so null or "" leaves it gone.
        holder.introView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(total)) {
            holder.introView.setText(total);
            holder.introView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return channelData.getChannelDetails().size();
    }

    /**
     * Copies the given category's details onto the end of the held list; the given category itself
     * is not kept.
     */
    public void appendChannelData(ChannelCategory channelData) {
        this.channelData.addChannelDetails(channelData.getChannelDetails());
        notifyDataSetChanged();
    }

    public void setChannelData(ChannelCategory channelData) {
        this.channelData = channelData;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView posterView;
        TextView titleView;
        TextView introView;
    }

}
