/*
 * Lists episodes as rows of an issue label and a name, and highlights one row chosen by index.
 * Each row builds its label from the episode's porder and shows the episode name. The row at
 * selectedIndex gets the highlight text colours and the selected background; other rows get the
 * plain ones. setSelectedIndex redraws only when the index really changes, and setEpisodes swaps
 * the list and redraws.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviza.infinitemovies.model.Episode;
import com.belnodex.video.R;

import java.util.ArrayList;

public class EpisodeListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public EpisodeListAdapter(Context context, ArrayList<Episode> episodes) {
        this.context = context;
        this.episodes = episodes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the Episode.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeViewHolder viewHolder = new EpisodeViewHolder();
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.episode_list_item, parent, false);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.episode_list_item_text);
            viewHolder.periodText = (TextView) convertView.findViewById(R.id.periods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EpisodeViewHolder)convertView.getTag();
        }
        // An empty porder skips setText, so the field keeps whatever text the view held before;
        // the name below behaves the same way.
        if(!TextUtils.isEmpty(episodes.get(position).getPorder())) {
            // With porder "5" the label reads 第5期.
            viewHolder.periodText.setText("第" +episodes.get(position).getPorder() +"期");
        }
        if(!TextUtils.isEmpty(episodes.get(position).getName())) {
            viewHolder.titleText.setText(episodes.get(position).getName());
        }
        // Both branches set every colour and the background because views are recycled between
        // selected and unselected rows.
        if(selectedIndex == position) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_3599f8));
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_round_corner_3_selected));
            viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.color_3599f8));
        } else {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_666666));
            viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.color_ff999999));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_round_corner_3));
        }
        return convertView;
    }

    public void updateEpisodes(ArrayList<Episode> episodes) {
        setEpisodes(episodes);
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Skipping an unchanged index avoids a full redraw of the list.
        if(index != selectedIndex) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    private class EpisodeViewHolder {
        TextView titleText;
        TextView periodText;
    }
}
