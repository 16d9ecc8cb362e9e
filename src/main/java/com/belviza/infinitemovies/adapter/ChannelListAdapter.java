/*
 * Lists the channels of a ChannelResponse, each row showing a name, a formatted total, a sub name
 * and a cover picture loaded through Universal Image Loader. getCount and getView both read
 * channelGroup.getChannels(), so rows follow that list by position. The constructor without data
 * starts from a new, empty ChannelResponse. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.ChannelItem;
import com.belviza.infinitemovies.model.ChannelResponse;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChannelListAdapter extends BaseContextAdapter {

    /**
     * Replaced only by the two-argument constructor; nothing in this adapter changes it
     * afterwards.
     */
    private ChannelResponse channelGroup = new ChannelResponse();

    public ChannelListAdapter(Context context) {
        super(context);
    }

    public ChannelListAdapter(Context context, ChannelResponse channelGroup) {
        super(context);
        this.channelGroup = channelGroup;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChannelItem item = channelGroup.getChannels().get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.channel_item_name);
            holder.numberView = (TextView)convertView.findViewById(R.id.channel_item_number);
            holder.introView = (TextView)convertView.findViewById(R.id.channel_item_intro);
            holder.coverView = (ImageView)convertView.findViewById(R.id.channel_item_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());
        // The total is substituted into the channel_total format string; the line is shown only
        // when the total is above zero, and the else branch hides it again on recycled rows.
        holder.numberView.setText(String.format(context.getResources().getString(R.string.channel_total), item.getTotal()));
        if (item.getTotal() > 0) {
            holder.numberView.setVisibility(View.VISIBLE);
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
        holder.introView.setText(item.getSubName());

        // Use universal-image-loader to download and cache image
        ImageLoader.getInstance().displayImage(item.getPic(), holder.coverView);

        return convertView;
    }

    @Override
    public int getCount() {
        // Must stay in step with the list used in getView, since positions index straight into it.
        return channelGroup.getChannels().size();
    }

    private class ViewHolder {
        TextView nameView;
        TextView numberView;
        TextView introView;
        ImageView coverView;
    }

}
