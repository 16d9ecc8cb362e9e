/*
 * Lists hot search terms as ranked rows and shows at most six. Each row shows its rank, which is
 * one more than its position, and the term's name. The first three ranks each get their own rank
 * background colour, and the rest share one. setItems swaps the list and clearItems empties the
 * held list in place; both then redraw.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.infinitemovies.model.HotItem;
import com.belnodex.video.R;

import java.util.List;

public class HotSearchAdapter extends BaseContextAdapter {
    private List<HotItem> hotItems;
    public HotSearchAdapter(Context context, List<HotItem> hotItems) {
        super(context);
        this.hotItems = hotItems;
    }

    @Override
    public int getCount() {
        // Caps the rows at six: 4 items give 4, 6 give 6, 10 give 6, and an empty list gives 0.
        if(hotItems.size() > 0) {
            if(hotItems.size() < 7) {
                return hotItems.size();
            } else {
                return 6;
            }
        } else {
            return 0;
        }
    }

    public void clearItems() {
        // Clears the list object itself, so a caller holding the same list sees it emptied too.
        hotItems.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<HotItem> hotItems) {
        this.hotItems = hotItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSearchViewHolder viewHolder = new HotSearchViewHolder();
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.hot_searchkey_item_layout, null);
            viewHolder.rankText = (TextView)convertView.findViewById(R.id.hot_rank_tv);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.hot_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotSearchViewHolder)convertView.getTag();
        }
        // Every branch sets a colour because rows are recycled between ranks.
        if (position == 0) {
            viewHolder.rankText.setBackgroundColor(Color.parseColor("#ffff4338"));
        } else if (position == 1) {
            viewHolder.rankText.setBackgroundColor(Color.parseColor("#ffff8938"));
        } else if (position == 2) {
            viewHolder.rankText.setBackgroundColor(Color.parseColor("#ffffac38"));
        } else {
            viewHolder.rankText.setBackgroundColor(Color.parseColor("#ffcccccc"));
        }
        // Position 0 shows rank 1.
        viewHolder.rankText.setText((position + 1) + "");
        viewHolder.nameText.setText(hotItems.get(position).getName());
        return convertView;
    }

    private class HotSearchViewHolder {
        TextView rankText;
        TextView nameText;
    }
}
