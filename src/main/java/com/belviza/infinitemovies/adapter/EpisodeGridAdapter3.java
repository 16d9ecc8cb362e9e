/*
 * Fills a grid of episode numbers for a player screen and marks the episode whose porder matches
 * the selected one. Each cell shows its episode's porder. In the selected cell the number is
 * hidden and set selected, and the play-tag image appears in its place. setSelectedPorder must be
 * called before the grid is first drawn, because every bound cell calls equals on it. It does not
 * refresh the grid, so a change shows only after the next notifyDataSetChanged or setEpisodes.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.Episode;
import com.belnodex.video.R;

import java.util.ArrayList;

public class EpisodeGridAdapter3 extends BaseAdapter {
    private Context context;
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    /**
     * Matched against Episode.getPorder by string equality, so every episode sharing that porder
     * is marked.
     */
    private String selectedPorder;

    public EpisodeGridAdapter3(Context context, ArrayList<Episode> episodes) {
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
        // Returns null for an index past the end instead of throwing.
        if(episodes != null && position <= episodes.size() - 1) {
            return episodes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeGridViewHolder viewHolder = new EpisodeGridViewHolder();
        // A new row view gets its own holder stored as its tag; a recycled view reuses the holder
        // found in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.episode_player_grid_item, null);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.episode_item_num);
            viewHolder.tagImage = (ImageView)convertView.findViewById(R.id.play_tag_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EpisodeGridViewHolder) convertView.getTag();
        }
        viewHolder.numText.setText(episodes.get(position).getPorder());
        // Defaults are set first; updateItemState then sets both views for either case.
        viewHolder.numText.setVisibility(View.VISIBLE);
        viewHolder.tagImage.setVisibility(View.INVISIBLE);
        updateItemState(viewHolder, position);
        return convertView;
    }

    private void updateItemState(EpisodeGridViewHolder viewHolder, int position) {
        Episode curEpisode = episodes.get(position);
        if (selectedPorder.equals(curEpisode.getPorder())) {
            viewHolder.numText.setSelected(true);
            viewHolder.numText.setVisibility(View.INVISIBLE);
            viewHolder.tagImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.numText.setSelected(false);
            viewHolder.numText.setVisibility(View.VISIBLE);
            viewHolder.tagImage.setVisibility(View.INVISIBLE);
        }
    }

    public void updateEpisodes(ArrayList<Episode> episodes) {
        setEpisodes(episodes);
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    public String getSelectedPorder() {
        return selectedPorder;
    }

    public void setSelectedPorder(String selectedPorder) {
        this.selectedPorder = selectedPorder;
    }

    public void setCurrentPorder(String porder) {
        setSelectedPorder(porder);
    }

    private class EpisodeGridViewHolder {
        TextView numText;
        ImageView tagImage;
    }
}
