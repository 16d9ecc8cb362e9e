/*
 * Shows an array of strings as list rows, each optionally prefixed by a 1-based rank. The inflater
 * comes from BaseContextAdapter.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnodex.video.R;

public class TipListAdapter extends BaseContextAdapter {

    private String[] items;
    private boolean showRank;

    public TipListAdapter(Context context, String[] items, boolean showRank) {
        super(context);
        this.items = items;
        this.showRank = showRank;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipHolder holder = new TipHolder();
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.tips_txt_item, null);
            holder.rank = (TextView) view.findViewById(R.id.tip_rank_tv);
            holder.name = (TextView) view.findViewById(R.id.tip_name_tv);

            view.setTag(holder);
        } else {
            holder = (TipHolder) view.getTag();
        }
        // showRank is fixed at construction, so every row takes the same branch. Position 0 shows
        // "1". Without ranks, the rank view is removed from the layout with GONE and the name's
        // padding is set to zero.
        if (showRank) {
            holder.rank.setText("" + (position + 1));
            holder.rank.setVisibility(View.VISIBLE);
        } else {
            holder.rank.setVisibility(View.GONE);
            holder.name.setPadding(0, 0, 0, 0);
        }

        holder.name.setText(items[position]);
        return view;
    }

    private class TipHolder {
        TextView rank;
        TextView name;
    }
}
