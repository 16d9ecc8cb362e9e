/*
 * Shows a grid of episode numbers for picking downloads and keeps two flags per position:
 * selectedMap, true for episodes already downloaded or marked since the last rebuild, and
 * enabledMap, whether the episode can be picked. resetMaps rebuilds both for the current list as
 * all false and all true. collectDownloaded then marks each episode whose serial id matches a
 * download job's entity id; the constructor, reset, updateData and refreshSelection all run this
 * pair. getView styles each cell from these flags.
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

public class DownloadGridAdapter extends BaseAdapter {

    private ArrayList<Episode> episodes;

    private Context context;

    /**
     * Set by getView on each bind; updateItemStyle reads its downloadIcon alongside the holder
     * passed in, and getView passes this same holder.
     */
    private ViewHolder holder;

    private LayoutInflater inflater;

    /**
     * After resetMaps the keys are 0..n-1, so size() > position works as a bounds check;
     * setSelectedMap can install a map where that no longer holds.
     */
    private SparseArray<Boolean> selectedMap;

    private SparseArray<Boolean> enabledMap;

    /**
     * Compared with each episode's comma-separated pls list for the "letv" provider; null means no
     * filter.
     */
    private String selectedEpisode;

    private String provider;

    public DownloadGridAdapter(Context c, ArrayList<Episode> episodes, String provider) {

        this.context = c;
        this.episodes = episodes;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.episodes = episodes;
        resetMaps();
        // Must follow resetMaps, which creates the map that collectDownloaded fills and returns.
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
     * Rebuilds both maps from the download manager and redraws; marks made through markItemView or
     * selectItem are lost unless that episode is among the downloads.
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
        return (null);
    }

    public long getItemId(int position) {
        return (position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_grid_item, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.episode_item_num);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.episode_download_icon_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.numberView.setText(episodes.get(position).getPorder());

        updateItemStyle(position, holder);

        return convertView;
    }

    private class ViewHolder {
        TextView numberView;

        ImageView downloadIcon;
    }

    public void updateData(ArrayList<Episode> datalist, String provider) {
        this.episodes = datalist;
        this.provider = provider;
        resetMaps();
        selectedMap = collectDownloaded(episodes, selectedMap);
        this.notifyDataSetChanged();
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedEpisode = selectedKey;
        this.notifyDataSetChanged();
    }

    private void updateItemStyle(int position, ViewHolder holder) {

        // Selected cells get the rectangle_round_corner_3_background drawable and show the
        // download icon; others get the no-stroke drawable and hide the icon with GONE.
        if (selectedMap != null && selectedMap.size() > position) {
            if (selectedMap.get(position)) {
                holder.numberView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.rectangle_round_corner_3_background));
                this.holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.numberView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.rectangle_round_corner_3_no_stroke));
                this.holder.downloadIcon.setVisibility(View.GONE);
            }
        }

        //把不可点击的选集的颜色修改掉，灰色字
        holder.numberView.setTextColor(context.getResources().getColor(R.color.color_666666));
        // Text is reset to color_666666 first because cells are recycled; the greyed style then
        // applies unless the provider is "letv" or "nets", the episode's isdownload equals
        // DownloadUtils.ISDOWNLOAD, or the cell is selected.
        if ("letv".equals(provider) || "nets".equals(provider) || DownloadUtils.ISDOWNLOAD.equals(episodes.get(position).getIsdownload())
                || isSelected(position)) {
        } else {
            holder.numberView.setBackgroundResource(R.color.color_f8f8f8);
            holder.numberView.setTextColor(context.getResources().getColor(R.color.color_e2e2e2));
        }

        // For "letv", an unselected episode with a pls list is checked against selectedEpisode,
        // and enabledMap is only updated here, so isEpisodeEnabled reflects just the cells drawn
        // since the last rebuild. Example: pls "a,b" with key "b" gets the selector background and
        // is enabled; key "c" greys it and disables it; a null key changes nothing, because the
        // split list never holds null.
        if ("letv".equals(provider)) {
            String pls = episodes.get(position).getPls();
            if (!TextUtils.isEmpty(pls) && !isSelected(position)) {
                List<String> items = Arrays.asList(pls.split(","));
                //设置不可点选集的背景色灰色
                if (selectedEpisode == null || items.contains(selectedEpisode)) {
                    if (items.contains(selectedEpisode)) {
                        holder.numberView.setBackgroundResource(R.drawable.download_grid_selector);
                        enabledMap.put(position, true);
                    }
                } else {
                    holder.numberView.setBackgroundResource(R.color.color_f8f8f8);
                    holder.numberView.setTextColor(context.getResources().getColor(R.color.color_e2e2e2));
                    enabledMap.put(position, false);
                }
            }
        }
    }

    /**
     * Acts only on a position not yet selected, so a second call changes nothing; v must be a cell
     * made by getView so that its tag is this adapter's ViewHolder.
     */
    public void markItemView(int position, View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (selectedMap != null && selectedMap.size() > position && !selectedMap.get(position)) {
            holder.numberView.setBackgroundColor(context.getResources().getColor(R.color.color_f5faff));
            holder.downloadIcon.setVisibility(View.VISIBLE);
            selectedMap.put(position, true);
        }
    }

    /**
     * Same state change as markItemView without touching a view; the cell shows it on its next
     * redraw.
     */
    public void selectItem(int position) {
        if (selectedMap != null && selectedMap.size() > position && !selectedMap.get(position)) {
            selectedMap.put(position, true);
        }
    }

    public boolean isSelected(int position) {
        // A missing entry counts as not selected, so a gap in a map set through setSelectedMap
        // gives false rather than an unboxing error.
        return selectedMap != null && selectedMap.size() > position ? selectedMap.get(position) == null ? false : selectedMap.get(position) : false;
    }

    public boolean isEpisodeEnabled(int position) {
        // Unboxes the stored value directly; after resetMaps every position below the episode
        // count has an entry.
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
     * Unlike reset, this does not call notifyDataSetChanged; collectDownloaded writes into the new
     * map in place, so ignoring its return loses nothing.
     */
    public void refreshSelection() {
        resetMaps();
        collectDownloaded(episodes, selectedMap);
    }

    /**
     * Checks every download job against every episode, so the cost grows with jobs times episodes.
     * Jobs with no entity or an empty id are skipped, and all episodes sharing a matching serial
     * id are marked. The given map is changed and returned, not copied.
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
