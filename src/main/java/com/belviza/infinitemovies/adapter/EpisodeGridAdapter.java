/*
 * Feeds an AdapterView with local play items, drawing each as either a numbered grid cell or a
 * list row of order and name, chosen by displayType. getView inflates one layout holding both
 * forms, caches its child views in an EpisodeViewHolder stored as the view's tag, then shows one
 * form and hides the other. The highlighted item is whichever index was last passed to
 * setSelectedPosition, 0 until then. That value is only stored, so the owner must rebind the list
 * for a change to show.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belnodex.video.R;

import java.util.ArrayList;

public class EpisodeGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only the values "1" and "3" select the grid form; any other value, null included, selects
     * the list form.
     */
    private String displayType;
    private ArrayList<LocalPlayItem> episodes;
    private String titlePrefix;
    /**
     * Index of the highlighted item, compared with the position in getView, so it is an index into
     * episodes, not an order value.
     */
    private int selectedPosition;

    public EpisodeGridAdapter(Context context, String displayType, ArrayList<LocalPlayItem> episodes,
                              String titlePrefix) {
        this.context = context;
        this.displayType = displayType;
        this.episodes = episodes;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titlePrefix = titlePrefix;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return episodes != null ? episodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Without a list this returns null; with one, a position out of range throws from
        // ArrayList.get.
        return episodes != null ? episodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the child lookups of an inflated row so that findViewById runs once per inflated
     * view, not on every bind.
     */
    class EpisodeViewHolder {
        View gridLayout;
        TextView numberView;
        View listLayout;
        TextView porderView;
        TextView nameView;
        ImageView playTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeViewHolder episodeViewHolder;
        if (convertView == null) {
            episodeViewHolder = new EpisodeViewHolder();
            // Inflated without a parent, so layout params on the item root are not resolved
            // against the grid or list.
            convertView = inflater.inflate(R.layout.episode_player_local_item, null);
            episodeViewHolder.gridLayout = convertView.findViewById(R.id.grid_item_layout);
            episodeViewHolder.numberView = (TextView) convertView.findViewById(R.id.episode_item_num);
            episodeViewHolder.listLayout = convertView.findViewById(R.id.list_item_layout);
            episodeViewHolder.playTag = (ImageView) convertView.findViewById(R.id.play_tag_iv);
            episodeViewHolder.porderView = (TextView) convertView.findViewById(R.id.episode_porder_tv);
            episodeViewHolder.nameView = (TextView) convertView.findViewById(R.id.episode_porder_name_tv);
            // The holder is stored as the tag; the else branch relies on every recycled
            // convertView having passed through this branch.
            convertView.setTag(episodeViewHolder);
        } else {
            episodeViewHolder = (EpisodeViewHolder) convertView.getTag();
        }

        if (episodes != null) {
            LocalPlayItem episode = episodes.get(position);
            // Both forms live in the same recycled view, so each branch sets the visibility of
            // both layouts; otherwise a view reused from the other mode could show both.
            if ("1".equals(displayType) || "3".equals(displayType)) {
                episodeViewHolder.gridLayout.setVisibility(View.VISIBLE);
                episodeViewHolder.listLayout.setVisibility(View.GONE);
                episodeViewHolder.numberView.setText(episode.getPorder());
                episodeViewHolder.numberView.setVisibility(View.VISIBLE);
                // Selection styling runs after the number is made visible, because the selected
                // case hides it again in favour of the play tag.
                setNumberSelected(episodeViewHolder, position);
            } else {
                episodeViewHolder.gridLayout.setVisibility(View.GONE);
                episodeViewHolder.listLayout.setVisibility(View.VISIBLE);
                episodeViewHolder.porderView.setText(episode.getPorder());
                episodeViewHolder.nameView.setText(episode.getName());
                setTitleSelected(episodeViewHolder, position);
            }
        }
        return convertView;
    }

    private String cleanEpisodeName(LocalPlayItem item, String name) {
        String newName;
        try {
            name = name.replaceFirst(titlePrefix, "");
            newName = name.replaceFirst(item.getPorder(), "");
        } catch (Exception e) {
            e.printStackTrace();
            newName = name;
        }
        return newName.trim();
    }

    private void setNumberSelected(EpisodeViewHolder episodeViewHolder, int position) {
        if (selectedPosition == position) {
            episodeViewHolder.numberView.setSelected(true);
            // INVISIBLE keeps the number's layout space while the play tag is shown in its place.
            episodeViewHolder.numberView.setVisibility(View.INVISIBLE);
            episodeViewHolder.playTag.setVisibility(View.VISIBLE);
        } else {
            episodeViewHolder.numberView.setSelected(false);
            episodeViewHolder.numberView.setVisibility(View.VISIBLE);
            episodeViewHolder.playTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In the list form the texts stay visible and only their selected state changes; the play tag
     * marks the row in either form.
     */
    private void setTitleSelected(EpisodeViewHolder episodeViewHolder, int position) {
        if (selectedPosition == position) {
            episodeViewHolder.porderView.setSelected(true);
            episodeViewHolder.nameView.setSelected(true);
            episodeViewHolder.playTag.setVisibility(View.VISIBLE);
        } else {
            episodeViewHolder.porderView.setSelected(false);
            episodeViewHolder.nameView.setSelected(false);
            episodeViewHolder.playTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores the index; nothing is redrawn until the adapter's views are rebound, for example
     * through notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
