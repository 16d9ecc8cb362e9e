/*
 * Shows favourite videos as poster tiles in a RecyclerView, capped at twenty. Each tile takes the
 * video's name and poster URL, and falls back to the launcher icon when the URL is empty. Each
 * holder is its own row's click listener. It forwards taps, with its position and the tag
 * "favorite", to the ItemClickListener set through setListener or setItemClickListener. setPosters
 * and setData replace the list without notifying, so the caller must call notifyDataSetChanged.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.infinitemovies.listener.ItemClickListener;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter {
    /**
     * Sent with each click so that a listener shared with other lists can tell the source.
     */
    private static final String sourceTag = "favorite";
    private List<VideoInfoBean> posters;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((FavoritePosterViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    public FavoriteAdapter(Context context, List<VideoInfoBean> posters) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.posters = posters;
    }

    public void setPosters(List<VideoInfoBean> posters) {
        this.posters = posters;
    }

    /**
     * RecyclerView passes the view type in the second argument; every tile here uses the same
     * layout.
     */
    public FavoritePosterViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = inflater.inflate(R.layout.my_poster_layout, parent, false);
        FavoritePosterViewHolder holder = new FavoritePosterViewHolder(v);
        v.setOnClickListener(holder);
        return holder;
    }

    public void bindViewHolder(FavoritePosterViewHolder viewHolder, int position) {
        if(posters != null) {
            // The index stays below getItemCount, which is at most twenty, so only the first
            // twenty favourites are ever bound.
            VideoInfoBean curVideoInfo = posters.get(position);
            // A null entry is skipped, which leaves the recycled tile's previous content in place.
            if(curVideoInfo != null) {
                viewHolder.titleText.setText(curVideoInfo.getName());
                if (!TextUtils.isEmpty(curVideoInfo.getPoster())) {
                    ImageLoader.getInstance().displayImage(curVideoInfo.getPoster(), viewHolder.posterImage);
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

    public void setData(List<VideoInfoBean> data) {
        setPosters(data);
    }

    @Override
    public int getItemCount() {
        // Example: 12 favourites give 12 tiles, 40 give 20, and a null list gives 0.
        if(posters != null && posters.size() < 20) {
            return posters.size();
        }
        else if(posters != null && posters.size() >= 20) {
            return 20;
        } else {
            return 0;
        }
    }

    class FavoritePosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleText;
        EqualRatioImageView posterImage;

        public FavoritePosterViewHolder(View v) {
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
