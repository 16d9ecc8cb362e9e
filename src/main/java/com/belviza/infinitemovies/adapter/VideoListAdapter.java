/*
 * Binds the video list of one SubscriptionAlbum to list rows showing poster, name and duration. A
 * row is inflated once and its views are cached in a holder tag. Every bind sets all three fields,
 * so recycled rows carry nothing over. setAlbum replaces the album and appendAlbum extends it;
 * neither calls notifyDataSetChanged.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.SubscriptionAlbum;
import com.belviza.infinitemovies.model.VideoItem2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoListAdapter extends BaseAdapter {

    public Context context;
    private LayoutInflater inflater;
    public SubscriptionAlbum album;

    public VideoListAdapter(Context context, SubscriptionAlbum album) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.album = album;
    }

    @Override
    public int getCount() {
        // Reads the album's video list on every call, so album must be set before the list binds
        // rows.
        return album.getVideoList().size();
    }

    /**
     * getItem and getItemId return the position itself.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        View view = convertView;
        VideoItem2 item = album.getVideoList().get(position);
        if (view == null) {
            LogUtil.logError("", "convert VIew");
            view = inflater.inflate(R.layout.subscription_content_item, null);
            holder = new VideoItemHolder();
            holder.poster = (ImageView) view.findViewById(R.id.iv_image);
            holder.title = (TextView) view.findViewById(R.id.tv_content_title);
            holder.playTime = (TextView) view.findViewById(R.id.tv_play_time);
            view.setTag(holder);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(item.getImage(), holder.poster);
        holder.title.setText(item.getName());
        holder.playTime.setText(item.getDuration());
        return view;
    }

    private class VideoItemHolder {
        ImageView poster;
        TextView title;
        TextView playTime;
    }

    /**
     * A null album is replaced by the given one. Otherwise the given videos are appended to the
     * held album's list, changing it in place. For example, 8 held plus 4 appended gives getCount
     * 12.
     */
    public void appendAlbum(SubscriptionAlbum album) {
        if (this.album == null) {
            this.album = album;
        } else {
            this.album.getVideoList().addAll(album.getVideoList());
        }
    }

    public void setAlbum(SubscriptionAlbum album) {
        this.album = album;
    }
}
