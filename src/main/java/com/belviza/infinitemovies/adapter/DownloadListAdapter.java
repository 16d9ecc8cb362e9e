/*
 * Lists episodes by order and sub name for picking downloads, with the same two per-position flags
 * as the grid variant: selectedMap for episodes already downloaded or marked, and enabledMap for
 * whether an episode can be picked. resetMaps sets all positions unselected and enabled, then
 * collectDownloaded marks each episode whose serial id matches a download job's entity id;
 * construction, reset, updateData and refreshSelection repeat this pair. getView styles each row
 * from selectedMap and, for "letv", updates enabledMap from the filter.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadUtils;
import com.belviza.infinitemovies.model.Episode;
import com.belnodex.video.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    private ArrayList<Episode> episodes;

    private Context context;

    /**
     * After resetMaps the keys are 0..n-1, so size() > position acts as a bounds check;
     * setSelectedMap may install a map where that no longer holds.
     */
    private SparseArray<Boolean> selectedMap;

    private SparseArray<Boolean> enabledMap;

    private LayoutInflater inflater;

    private String provider;

    /**
     * Set through setSelectedKey or setCurrentClarity and matched against the comma-separated pls
     * list of "letv" episodes; null leaves enabledMap untouched.
     */
    private String filter;

    public DownloadListAdapter(Context c, ArrayList<Episode> episodes, String provider) {

        this.context = c;
        this.episodes = episodes;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resetMaps();
        // resetMaps must come first because it creates the map collectDownloaded fills; provider
        // is assigned afterwards, and collectDownloaded does not read it.
        selectedMap = collectDownloaded(episodes, selectedMap);
        this.provider = provider;
    }

    private void resetMaps() {
        this.selectedMap = new SparseArray<Boolean>();
        this.enabledMap = new SparseArray<Boolean>();
        if (episodes != null && episodes.size() > 0) {
            for (int i = 0; i < episodes.size(); i++) {
                selectedMap.put(i, false);
                enabledMap.put(i, true);
            }
        }
    }

    /**
     * Rebuilds the flags from the download manager and redraws, dropping marks for episodes not
     * among the downloads.
     */
    public void reset() {
        resetMaps();
        selectedMap = collectDownloaded(episodes, selectedMap);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return (episodes.size());
    }

    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than an Episode.
        return (position);
    }

    public long getItemId(int position) {
        return (position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder is made on each call but replaced by the tagged one when the row is
        // recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.episode_list_item_text);
            holder.periodsView = (TextView) convertView.findViewById(R.id.periods);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.episode_download_icon_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(episodes.get(position).getPorder())) {
            holder.periodsView
                    .setText(episodes.get(position).getPorder());
        }
        if (!TextUtils.isEmpty(episodes.get(position).getSubName())) {
            holder.titleView.setText(episodes.get(position).getSubName());
        }

        updateItemStyle(position, holder);

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView periodsView;
        RelativeLayout container;
        ImageView downloadIcon;
    }

    /**
     * Replaces the list and provider, rebuilds both maps for the new size and redraws, so marks
     * from the previous list are dropped.
     */
    public void updateData(ArrayList<Episode> datalist, String provider) {
        this.episodes = datalist;
        this.provider = provider;
        resetMaps();
        selectedMap = collectDownloaded(episodes, selectedMap);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the filter and redraws; the enabled flags change only as rows are drawn, not at this
     * call.
     */
    public void setSelectedKey(String selectedKey) {
        this.filter = selectedKey;
        this.notifyDataSetChanged();
    }


    private void updateItemStyle(int position, ViewHolder holder) {
        // Selected rows get the selected background, color_3599f8 text and a visible icon; others
        // get the plain background, color_666666 text and an INVISIBLE icon that still takes its
        // space. Text colors change only for non-empty fields.
        if (selectedMap != null && selectedMap.size() > position) {
            if (selectedMap.get(position)) {
                holder.container.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.rectangle_round_corner_3_selected));
                if (!TextUtils.isEmpty(episodes.get(position).getPorder())) {
                    holder.periodsView.setTextColor(context.getResources().getColor(R.color.color_3599f8));
                }
                if (!TextUtils.isEmpty(episodes.get(position).getSubName())) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.color_3599f8));
                }
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.container.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.rectangle_round_corner_3));
                if (!TextUtils.isEmpty(episodes.get(position).getPorder())) {
                    holder.periodsView.setTextColor(context.getResources().getColor(R.color.color_666666));
                }
                if (!TextUtils.isEmpty(episodes.get(position).getSubName())) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.color_666666));
                }
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (("letv".equals(provider) || "nets".equals(provider) || DownloadUtils.ISDOWNLOAD.equals(episodes.get(position).getIsdownload()))
                ||  selectedMap.get(position)) {
        }
        // For "letv", an unselected episode with a pls list is enabled or disabled by the filter:
        // with pls "a,b", filter "b" enables it, "c" disables it and null changes nothing. No
        // background or color is changed here, so this state is visible only through
        // isEpisodeEnabled or canDownload.
        if ("letv".equals(provider)) {
            String pls = episodes.get(position).getPls();
            if (!TextUtils.isEmpty(pls) && !selectedMap.get(position)) {
                List<String> items = Arrays.asList(pls.split(","));
                if (filter != null && !items.contains(filter)) {
                    enabledMap.put(position, false);
                } else if (items.contains(filter)) {
                    enabledMap.put(position, true);
                }
            }
        }
    }

    /**
     * Marks an unselected position and highlights its row at once; positions already selected are
     * left alone. v must carry this adapter's ViewHolder as its tag.
     */
    public void markItemView(int position, View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (selectedMap != null && selectedMap.size() > position && !selectedMap.get(position)) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.color_f5faff));
            holder.downloadIcon.setVisibility(View.VISIBLE);
            selectedMap.put(position, true);
        }
    }

    /**
     * Sets the flag only; the row takes the selected style on its next redraw.
     */
    public void selectItem(int position) {
        if (selectedMap != null && selectedMap.size() > position && !selectedMap.get(position)) {
            selectedMap.put(position, true);
        }
    }

    public boolean isSelected(int position) {
        // Unboxes the stored value, so it relies on every position below size() having an entry,
        // as resetMaps provides.
        return selectedMap != null && selectedMap.size() > position ? selectedMap.get(position) : false;
    }

    public boolean isEpisodeEnabled(int position) {
        return enabledMap != null && enabledMap.size() > position ? enabledMap.get(position) : false;
    }

    public void setCurrentClarity(String clarity) {
        setSelectedKey(clarity);
    }

    /**
     * markDownloaded, isDownloaded, canDownload and refreshDownloadState only forward to
     * markItemView, selectItem, isSelected, isEpisodeEnabled and refreshSelection.
     */
    public void markDownloaded(int position, View v) {
        markItemView(position, v);
    }

    public void markDownloaded(int position) {
        selectItem(position);
    }

    public boolean isDownloaded(int position) {
        return isSelected(position);
    }

    public boolean canDownload(int position) {
        return isEpisodeEnabled(position);
    }

    public void refreshDownloadState() {
        refreshSelection();
    }

    public SparseArray<Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedMap(SparseArray<Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    /**
     * Rebuilds the flags without notifyDataSetChanged, so visible rows keep their old look until
     * the list redraws; reset does both. The return of collectDownloaded can be dropped because it
     * fills the map it is given.
     */
    public void refreshSelection() {
        resetMaps();
        collectDownloaded(episodes, selectedMap);
    }

    /**
     * Checks every job against every episode by serial id. Jobs with no entity or an empty id are
     * skipped, and all episodes sharing a matching serial id are marked. The map passed in is
     * filled and returned itself.
     */
    public SparseArray<Boolean> collectDownloaded(ArrayList<Episode> episodeSet,
                                                  SparseArray<Boolean> selectedMap) {
        SparseArray<Boolean> result = selectedMap;
        ArrayList<DownloadJob> finishedDownloads = MoviesApplication.getInstance()
                .getDownloadManager().getAllDownloads();

        if (finishedDownloads != null && finishedDownloads.size() > 0) {
            for (int i = 0; i < finishedDownloads.size(); i++) {
                DownloadEntity entity = finishedDownloads.get(i).getEntity();
                final String serialVid = entity != null ? entity.getId() : "";
                if (episodeSet != null && episodeSet.size() > 0 && !TextUtils.isEmpty(serialVid)) {
                    for (int j = 0; j < episodeSet.size(); j++) {
                        if (serialVid.equals(episodeSet.get(j).getSerialid())) {
                            result.put(j, true);
                        }
                    }
                }
            }
        }

        return result;
    }
}
