/*
 * Lists the play sources of a PlaySourceList as rows showing a logo and a site name, and
 * highlights the row at selectedIndex. getView reuses row views through a holder kept in the
 * view's tag. It starts an asynchronous logo load whose listener hides the row's progress bar once
 * the load ends, then picks the selected or the normal background and text color.
 * setPlaySourceList and setSelectedIndex change what is shown and ask the list to redraw.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belviza.infinitemovies.image.ImageLoaderProvider;
import com.belviza.infinitemovies.model.PlaySource;
import com.belviza.infinitemovies.model.PlaySourceList;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PlaySrcChoiceAdapter extends BaseContextAdapter {

    private PlaySourceList playSourceList;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex picks another one.
     */
    private int selectedIndex;

    public PlaySrcChoiceAdapter(Context context, PlaySourceList playSrcList) {
        super(context);
        this.playSourceList = playSrcList;
    }

    @Override
    public int getCount() {
        // The row count follows the source list directly, so playSourceList and its list must not
        // be null.
        return playSourceList.getPlaySrcList().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaySrcViewHolder holder;
        // A new row is inflated only when no recycled view is offered. The holder saves repeated
        // findViewById calls on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.play_src_choice_item, null);
            holder = new PlaySrcViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.play_src_choice_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.play_src_choice_name);
            holder.progressView = (ProgressBar) convertView.findViewById(R.id.play_src_choice_logo_progress);
            convertView.setTag(holder);
        } else {
            holder = (PlaySrcViewHolder) convertView.getTag();
        }
        // Each bind starts a new logo load for this row. The listener is given the row's progress
        // bar so it can hide it when loading finishes, fails or is cancelled.
        ImageLoaderProvider.getImageLoader().displayImage(playSourceList.getPlaySrcList().get(position).getLogo(), holder.logoView, new LogoLoadingListener(holder.progressView));
        holder.nameView.setText(playSourceList.getPlaySrcList().get(position).getSitename());
        // Both branches set the background and the text color because a recycled row still carries
        // the look of the row it showed before.
        if (selectedIndex == position) {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_round_corner_3_selected));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_3599f8));
        } else {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_round_corner_3));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        return convertView;
    }

    public void setPlaySourceList(PlaySourceList srcList) {
        this.playSourceList = srcList;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Redraws only when the index actually changes. Setting the same index again does nothing.
        if (index != selectedIndex) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    private class PlaySrcViewHolder {
        ImageView logoView;
        TextView nameView;
        ProgressBar progressView;
    }

    /**
     * Hides the given progress bar on every way a load can end. Nothing happens when loading
     * starts.
     */
    private class LogoLoadingListener implements ImageLoadingListener {
        private ProgressBar progressBar;

        public LogoLoadingListener(ProgressBar progress) {
            this.progressBar = progress;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap failReason) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
