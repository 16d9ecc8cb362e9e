/*
 * Shows play-history records as rows with a poster, a display name, the play time and the watched
 * length. In edit mode each row also shows a toggle for picking records. Selection lives in
 * checkedStates, one flag per record, and toggleChecked keeps checkedCount equal to the number of
 * true flags. toggleEditMode flips the mode and redraws, and getView and bindCheckBox then show or
 * hide each toggle. Every toggle change is reported back to the owning PlayHistoryActivity through
 * onSelectionChanged.
 */
package com.belviza.infinitemovies.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.ui.activity.PlayHistoryActivity;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史列表的适配器，有编辑和非编辑模式，在编辑模式下显示ToggleButton勾选框，可以多选
 */
public class SelectableAdapter extends BaseContextAdapter {
    /**
     * checkedStates is kept by index in step with histories. checkedCount changes in
     * toggleChecked and is reset in setHistories.
     */
    public List<PlayRecord> histories;
    public int checkedCount;
    public boolean editMode = false;
    public PlayRecordStore historyStore;
    public ArrayList<Boolean> checkedStates;
    private boolean allSelected = false;
    /**
     * The owning screen is kept so toggleChecked can call its onSelectionChanged.
     */
    private PlayHistoryActivity activity;

    public SelectableAdapter(PlayHistoryActivity activity, List<PlayRecord> playHistroies) {
        super(activity);
        this.activity = activity;
        checkedStates = new ArrayList<Boolean>();
        this.histories = playHistroies;
        // Starts with one false flag per record so that the flag indexes line up with the record
        // indexes.
        for (int i = 0; i < histories.size(); i++) {
            checkedStates.add(false);
        }
        // The record store is built on the activity's context, which the superclass stores as
        // context.
        this.historyStore = new PlayRecordStore(context);
    }

    public void toggleAllSelected() {
        allSelected = !allSelected;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        // Redrawing is what makes every visible row show or hide its toggle for the new mode.
        this.notifyDataSetChanged();
    }

    /**
     * checkedStates is reset here to one unchecked entry per record, and checkedCount to zero.
     */
    public void setHistories(List<PlayRecord> histories) {
        this.histories = histories;
        checkedStates.clear();
        for (int i = 0; i < histories.size(); i++) {
            checkedStates.add(false);
        }
        checkedCount = 0;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read first, so position must be a valid index into histories.
        PlayRecord item = histories.get(position);
        // The holder made here is replaced in both branches below, by a fresh one or by the one
        // stored in the recycled view's tag.
        PlayHistoryViewHolder holder = new PlayHistoryViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.play_history_item_new, null);
            holder = new PlayHistoryViewHolder();
            holder.deleteCheckBox = (ToggleButton) convertView.findViewById(R.id.playhistroy_delete);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.left_image_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.playhistroy_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.playhistroy_time);
            holder.lengthView = (TextView) convertView.findViewById(R.id.playhistroy_length);
            convertView.setTag(holder);
        } else {
            holder = (PlayHistoryViewHolder) convertView.getTag();
        }
        // TextUtils.isEmpty covers both null and "". Without a poster, the launcher icon is set so
        // that a recycled row does not keep the previous row's image.
        if (!TextUtils.isEmpty(item.getPoster())) {
            ImageLoader.getInstance().displayImage(item.getPoster(), holder.logoImage);
        } else {
            holder.logoImage.setImageResource(R.drawable.ic_launcher);
        }
        holder.titleView.setText(item.getDisplayName());
        // AppInfoUtil turns the stored time and seek position into display text using the
        // context's resources.
        holder.timeView.setText(AppInfoUtil.formatPlayTime(item.getTime(), context));
        holder.lengthView.setText(AppInfoUtil.formatPlayLength(item.getSeekHistory(), context));
        bindCheckBox(holder, position);
        if (editMode) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void bindCheckBox(PlayHistoryViewHolder holder, int position) {
        if (editMode) {
            //勾选框
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            //如果该勾选框的初始状态不存在，补齐，默认取消勾选
            if (position >= checkedStates.size()) {
                // Pads to size position + 1. With 3 states and position = 5, i runs 2, 3, 4, which adds three
                // entries, so index 5 exists.
                for (int i = checkedStates.size() - 1; i < position; i++) {
                    checkedStates.add(false);
                }
            }
            if (position < this.checkedStates.size()) {
                // The toggle is set from the stored flag on every bind because a recycled row
                // otherwise keeps the previous row's checked state.
                holder.deleteCheckBox.setChecked(checkedStates.get(position));
            }
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * position must already have an entry in checkedStates, which bindCheckBox provides for rows shown
     * in edit mode. The activity is told after the count changes.
     */
    public void toggleChecked(int position, View view) {
        // Flipping a flag moves checkedCount by one in the matching direction. For example, a
        // first toggle takes the count from 0 to 1, and a second toggle on the same row takes it
        // back to 0.
        if (checkedStates.get(position)) {
            checkedCount--;
            checkedStates.set(position, false);
        } else {
            checkedCount++;
            checkedStates.set(position, true);
        }
        activity.onSelectionChanged();
    }

    @Override
    public int getCount() {
        // The row count follows histories, not checkedStates, so the flag list may be shorter
        // until rows are padded in bindCheckBox.
        return histories.size();
    }

    private class PlayHistoryViewHolder {
        TextView lengthView;
        TextView timeView;
        TextView titleView;
        ToggleButton deleteCheckBox;
        ImageView logoImage;

    }

}
