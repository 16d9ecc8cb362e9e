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
    private PlayHistoryActivity activity;

    public SelectableAdapter(PlayHistoryActivity activity, List<PlayRecord> playHistroies) {
        super(activity);
        this.activity = activity;
        checkedStates = new ArrayList<Boolean>();
        this.histories = playHistroies;
        for (int i = 0; i < histories.size(); i++) {
            checkedStates.add(false);
        }
        this.historyStore = new PlayRecordStore(context);
    }

    public void toggleAllSelected() {
        allSelected = !allSelected;
    }

    /**
     * Checked states are kept when edit mode is left.
     */
    public void toggleEditMode() {
        editMode = !editMode;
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
    public View getView(int p1, View p2, ViewGroup p3) {
        PlayRecord item = new PlayRecord();
        item = histories.get(p1);
        PlayHistoryViewHolder holder = new PlayHistoryViewHolder();
        if (p2 == null) {
            p2 = inflater.inflate(R.layout.play_history_item_new, null);
            holder = new PlayHistoryViewHolder();
            holder.deleteCheckBox = (ToggleButton) p2.findViewById(R.id.playhistroy_delete);
            holder.logoImage = (ImageView) p2.findViewById(R.id.left_image_iv);
            holder.titleView = (TextView) p2.findViewById(R.id.playhistroy_title);
            holder.timeView = (TextView) p2.findViewById(R.id.playhistroy_time);
            holder.lengthView = (TextView) p2.findViewById(R.id.playhistroy_length);
            p2.setTag(holder);
        } else {
            holder = (PlayHistoryViewHolder) p2.getTag();
        }
        // An empty poster shows the launcher icon, so a recycled row never keeps the previous
        // poster.
        if (!TextUtils.isEmpty(item.getPoster())) {
            ImageLoader.getInstance().displayImage(item.getPoster(), holder.logoImage);
        } else {
            holder.logoImage.setImageResource(R.drawable.ic_launcher);
        }
        holder.titleView.setText(item.getDisplayName());
        holder.timeView.setText(AppInfoUtil.formatPlayTime(item.getTime(), context));
        holder.lengthView.setText(AppInfoUtil.formatPlayLength(item.getSeekHistory(), context));
        bindCheckBox(holder, p1);
        if (editMode) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
        return p2;
    }

    private void bindCheckBox(PlayHistoryViewHolder holder, int p1) {
        if (editMode) {
            //勾选框
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            //如果该勾选框的初始状态不存在，补齐，默认取消勾选
            if (p1 >= checkedStates.size()) {
                // Pads to size p1 + 1. With 3 states and p1 = 5, i runs 2, 3, 4, which adds three
                // entries, so index 5 exists.
                for (int i = checkedStates.size() - 1; i < p1; i++) {
                    checkedStates.add(false);
                }
            }
            if (p1 < this.checkedStates.size()) {
                holder.deleteCheckBox.setChecked(checkedStates.get(p1));
            }
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * p1 must already have an entry in checkedStates, which bindCheckBox provides for rows shown
     * in edit mode. The activity is told after the count changes.
     */
    public void toggleChecked(int p1, View view) {
        if (checkedStates.get(p1)) {
            checkedCount--;
            checkedStates.set(p1, false);
        } else {
            checkedCount++;
            checkedStates.set(p1, true);
        }
        activity.onSelectionChanged();
    }

    @Override
    public int getCount() {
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
