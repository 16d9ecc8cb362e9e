/*
 * Shows the play history as poster tiles in a RecyclerView, limited to the first twenty records. A
 * tile shows the record's display name and poster, or the launcher icon when the poster URL is
 * empty. Each holder is registered as its row's click listener and passes taps to the
 * ItemClickListener, along with the adapter position and the tag "history". Replacing the records
 * with setHistories or setData does not notify the adapter, so the caller must trigger the
 * refresh.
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
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Lets one listener used by several lists tell that a click came from the history list.
     */
    private static final String sourceTag = "history";
    private List<PlayRecord> histories;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((HistoryPosterViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    public HistoryAdapter(Context context, List<PlayRecord> histories) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.histories = histories;
    }

    public void setHistories(List<PlayRecord> histories) {
        this.histories = histories;
    }

    /**
     * Click handling is wired once here at creation, not at bind time, so it survives recycling.
     */
    public HistoryPosterViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = inflater.inflate(R.layout.my_poster_layout, parent, false);
        HistoryPosterViewHolder holder = new HistoryPosterViewHolder(v);
        v.setOnClickListener(holder);
        return holder;
    }

    public void bindViewHolder(HistoryPosterViewHolder viewHolder, int position) {
        if(histories != null) {
            // Indexes the list directly; positions come from getItemCount, so only indices below
            // twenty are read.
            PlayRecord curHistoryItem = histories.get(position);
            if(curHistoryItem != null) {
                viewHolder.titleText.setText(curHistoryItem.getDisplayName());

                // Falls back to the launcher icon for an empty URL, so a recycled tile shows the
                // icon instead of an older poster.
                if (!TextUtils.isEmpty(curHistoryItem.getPoster())) {
                    ImageLoader.getInstance().displayImage(curHistoryItem.getPoster(), viewHolder.posterImage);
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

    public void setData(List<PlayRecord> data) {
        setHistories(data);
    }

    @Override
    public int getItemCount() {
        // With 7 records the grid has 7 tiles, with 25 it has 20, and with no list it has none.
        if(histories != null && histories.size() < 20) {
            return histories.size();
        }
        else if(histories != null && histories.size() >= 20) {
            return 20;
        } else {
            return 0;
        }
    }

    class HistoryPosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleText;
        EqualRatioImageView posterImage;

        public HistoryPosterViewHolder(View v) {
            super(v);
            this.titleText = (TextView) v.findViewById(R.id.grid_item_title);
            this.posterImage = (EqualRatioImageView) v.findViewById(R.id.grid_item_poster);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored.
            if (listener != null) {
                listener.onItemClick(v, getPosition(), sourceTag);
            }
        }
    }
}
