/*
 * Lists episodes as rows of porder and sub-name. The row whose porder equals the selected porder
 * gets selected text and a visible play tag. Rows are recycled through a tagged holder, and each
 * bind hides the play tag before updateItemState sets the selected or unselected state.
 * selectedPorder must be set before the first bind because it is compared with equals. Setting it
 * does not redraw the list; setEpisodes does.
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

public class EpisodeListAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    /**
     * Compared by string equality with each episode's porder, so every episode sharing that porder
     * is marked.
     */
    private String selectedPorder;

    public EpisodeListAdapter2(Context context, ArrayList<Episode> episodes) {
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
        // An out-of-range position gives null rather than an exception.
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
        EpisodeListViewHolder viewHolder = new EpisodeListViewHolder();
        if (convertView == null) {
            // Inflated without a parent, so the layout attributes on the layout's root element are
            // not applied.
            convertView = inflater.inflate(R.layout.episode_player_list_item, null);
            viewHolder.playTag = (ImageView) convertView.findViewById(R.id.play_tag_iv);
            viewHolder.porderText = (TextView) convertView.findViewById(R.id.episode_porder_tv);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.episode_porder_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EpisodeListViewHolder) convertView.getTag();
        }
        viewHolder.porderText.setText(episodes.get(position).getPorder());
        viewHolder.nameText.setText(episodes.get(position).getSubName());
        viewHolder.playTag.setVisibility(View.INVISIBLE);
        updateItemState(viewHolder, position);
        return convertView;
    }

    private void updateItemState(EpisodeListViewHolder viewHolder, int position) {
        Episode curEpisode = episodes.get(position);
        // Each branch sets both text views and the tag because a recycled row may arrive in either
        // state.
        if (selectedPorder.equals(curEpisode.getPorder())) {
            viewHolder.porderText.setSelected(true);
            viewHolder.nameText.setSelected(true);
            viewHolder.playTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.porderText.setSelected(false);
            viewHolder.nameText.setSelected(false);
            viewHolder.playTag.setVisibility(View.INVISIBLE);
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

    /**
     * Does the same as setSelectedPorder; neither call redraws the list.
     */
    public void setCurrentPorder(String porder) {
        setSelectedPorder(porder);
    }

    private class EpisodeListViewHolder {
        TextView porderText;
        TextView nameText;
        ImageView playTag;
    }
}
