/*
 * Binds a list of Episode entries to rows of a player's episode picker, with the row text chosen
 * by videoType. Type "4" shows an order label plus a name, while every other type shows a single
 * formatted count string. getView reuses a cached PeriodViewHolder and runs one of the two bind
 * paths. It then marks the row selected when its order value equals selectedPorder.
 * setSelectedPorder must be called before the first row is bound, because the comparison is made
 * on selectedPorder itself.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.Episode;
import com.belnodex.video.R;

import java.util.List;

public class PlayPeriodAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Episode> items;
    private String selectedPorder;
    /**
     * Compared with string literals: "4" picks the variety layout and "2" a different count format
     * in bindCountText.
     */
    private String videoType;

    public PlayPeriodAdapter(Context context, String type, List<Episode> items) {
        this.context = context;
        this.videoType = type;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position past the end; a negative position still
        // reaches List.get.
        return (items != null && position <= items.size() - 1) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same episode only while the list is
        // unchanged.
        return position;
    }

    class PeriodViewHolder {
        TextView countView;
        TextView periodView;
        TextView nameView;
        LinearLayout varietyLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeriodViewHolder periodViewHolder;
        if (convertView == null) {
            periodViewHolder = new PeriodViewHolder();
            convertView = inflater.inflate(R.layout.videoplayer_playcontroller_selecr_model, null);
            periodViewHolder.countView = (TextView) convertView.findViewById(R.id.count);
            periodViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            periodViewHolder.periodView = (TextView) convertView.findViewById(R.id.period_count);
            periodViewHolder.varietyLayout= (LinearLayout) convertView.findViewById(R.id.varietylayout);
            convertView.setTag(periodViewHolder);
        } else {
            periodViewHolder = (PeriodViewHolder) convertView.getTag();
        }

        // Each bind path sets the visibility of both countView and varietyLayout, so a row
        // recycled from the other path is reset.
        if ("4".equals(videoType)) {
            bindVarietyText(periodViewHolder, position);
        } else {
            bindCountText(periodViewHolder, position);
        }

        // Selection is applied after binding so that it covers whichever views the bind path left
        // visible.
        setSelectedState(periodViewHolder, position);

        return convertView;
    }

    private void setSelectedState(PeriodViewHolder periodViewHolder, int position) {

        // Unlike the bind methods this reads items without a null check; getView only runs when
        // getCount is positive, which needs a non-null list.
        Episode episode = items.get(position);
        // selectedPorder is the receiver, so it must be non-null here; a null episode order just
        // compares unequal.
        if (selectedPorder.equals(episode.getPorder())) {
            periodViewHolder.countView.setSelected(true);
            periodViewHolder.nameView.setSelected(true);
            periodViewHolder.periodView.setSelected(true);
        } else {
            periodViewHolder.countView.setSelected(false);
            periodViewHolder.nameView.setSelected(false);
            periodViewHolder.periodView.setSelected(false);
        }


    }

    /**
     * Shows only countView, and writes no text when the order value is empty.
     */
    private void bindCountText(PeriodViewHolder periodViewHolder, int position) {
        periodViewHolder.varietyLayout.setVisibility(View.GONE);
        periodViewHolder.countView.setVisibility(View.VISIBLE);

        if (items != null) {
            Episode episode = items.get(position);
            if (!TextUtils.isEmpty(episode.getPorder())) {
                String name;
                // Type "2" uses the videoplayer_duan format and every other type the
                // videoplayer_periods format; both take the order value as their argument, so
                // order "12" fills the placeholder of whichever string applies.
                if (videoType.equals("2")) {
                    name = context.getString(R.string.videoplayer_duan, episode.getPorder());
                } else {
                    name = context.getString(R.string.videoplayer_periods, episode.getPorder());
                }
                periodViewHolder.countView.setText(name);
            }
        }
    }

    /**
     * Falls back from subName to name, and hides either text view when its value is empty so the
     * row shows only what remains.
     */
    private void bindVarietyText(PeriodViewHolder periodViewHolder, int position) {
        periodViewHolder.varietyLayout.setVisibility(View.VISIBLE);
        periodViewHolder.countView.setVisibility(View.GONE);
        if (items != null) {
            Episode episode = items.get(position);
            String period = episode.getPorder();
            String name = episode.getSubName();
            if (TextUtils.isEmpty(name)) {
                name = episode.getName();
            }
            if (!TextUtils.isEmpty(period)) {
                periodViewHolder.periodView.setVisibility(View.VISIBLE);
                periodViewHolder.periodView.setText(period);
            } else {
                periodViewHolder.periodView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(name)) {
                periodViewHolder.nameView.setVisibility(View.VISIBLE);
                periodViewHolder.nameView.setText(name);
            } else {
                periodViewHolder.nameView.setVisibility(View.GONE);
            }

        }
    }

    public List<Episode> getItems() {
        return items;
    }

    /**
     * Only replaces the reference; the owner must refresh the list to redraw it.
     */
    public void setItems(List<Episode> items) {
        this.items = items;
    }

    public String getSelectedPorder() {
        return selectedPorder;
    }

    public void setSelectedPorder(String selectedPorder) {
        this.selectedPorder = selectedPorder;
    }
}
