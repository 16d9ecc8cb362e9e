/*
 * Shows download folders as poster tiles in a RecyclerView, at most twenty of them. Each tile
 * comes from the folder at that index of the SparseArray. A folder holding more than one job shows
 * the folder's media name; a folder with one job shows that job's display name. Both kinds take
 * the poster of the job at index 0. Taps go through each holder's click handler to the shared
 * ItemClickListener with the tag "download". The data setters only swap the reference, so the
 * caller must notify the adapter itself.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.infinitemovies.download.DownloadFolderJob;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.listener.ItemClickListener;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadFolderAdapter2 extends RecyclerView.Adapter {
    /**
     * Passed with every click so that one listener shared by several lists can tell where a tap
     * came from.
     */
    private static final String sourceTag = "download";
	/**
	 * Read by index with valueAt, so tile order follows the array's ascending key order.
	 */
	private SparseArray<DownloadFolderJob> downloadFolders;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((DownloadPosterViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    public DownloadFolderAdapter2(Context context, SparseArray<DownloadFolderJob> downloadFolders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.downloadFolders = downloadFolders;
    }

    public void setDownloadFolders(SparseArray<DownloadFolderJob> downloadFolders) {
        this.downloadFolders = downloadFolders;
    }

    /**
     * The holder is also the row's click listener, wired once at creation, so the wiring survives
     * recycling.
     */
    public DownloadPosterViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = inflater.inflate(R.layout.my_poster_layout, parent, false);
        DownloadPosterViewHolder holder = new DownloadPosterViewHolder(v);
        v.setOnClickListener(holder);
        return holder;
    }

	public void bindViewHolder(DownloadPosterViewHolder viewHolder, int position) {
		// The instanceof test also fails for a null entry, so a null folder leaves the tile
		// showing whatever it last displayed.
		if (downloadFolders != null &&
				downloadFolders.valueAt(position) instanceof DownloadFolderJob) {

			DownloadFolderJob curDownloadFolderJob = downloadFolders.valueAt(position);
            // Only more than one job counts as a folder here; a folder with exactly one job is
            // shown like a single download.
            if (curDownloadFolderJob.getDownloadJobs().size() > 1) {
                viewHolder.titleText.setText(curDownloadFolderJob.getMediaName());
                // An empty or null image URL falls back to the launcher icon, so a recycled tile
                // shows the icon instead of another item's poster.
                if (!TextUtils.isEmpty(curDownloadFolderJob.getDownloadJobs().valueAt(0).getEntity().getImgUrl())) {
                	ImageLoader.getInstance().displayImage(
                            curDownloadFolderJob.getDownloadJobs().valueAt(0).getEntity().getImgUrl(),
                            viewHolder.posterImage);
                } else {
                    viewHolder.posterImage.setImageResource(R.drawable.ic_launcher);
                }
            } else {
                DownloadJob curDownloadJob = curDownloadFolderJob.getDownloadJobs().valueAt(0);
                viewHolder.titleText.setText(curDownloadJob.getEntity().getDisplayName());
                if (!TextUtils.isEmpty(curDownloadJob.getEntity().getImgUrl())) {
                	ImageLoader.getInstance().displayImage(curDownloadJob.getEntity().getImgUrl(),
                            viewHolder.posterImage);
                } else {
                    viewHolder.posterImage.setImageResource(R.drawable.ic_launcher);
                }
            }
        }
    }

    /**
     * 给item设置点击监听
     * @param listener
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setListener(listener);
    }

    public void setData(SparseArray<DownloadFolderJob> data) {
        setDownloadFolders(data);
    }

    @Override
    public int getItemCount() {
        // Caps the count at twenty: 5 folders give 5 tiles, 35 give 20, and a null array gives 0.
        if(downloadFolders != null && downloadFolders.size() < 20) {
            return downloadFolders.size();
        }
        else if(downloadFolders != null && downloadFolders.size() >= 20) {
            return 20;
        } else {
            return 0;
        }
    }

    class DownloadPosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleText;
        EqualRatioImageView posterImage;

        public DownloadPosterViewHolder(View v) {
            super(v);
            this.titleText = (TextView) v.findViewById(R.id.grid_item_title);
            this.posterImage = (EqualRatioImageView) v.findViewById(R.id.grid_item_poster);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getPosition is read when the tap happens. Without a listener, taps are ignored.
                listener.onItemClick(v, getPosition(), sourceTag);
            }
        }
    }
}
