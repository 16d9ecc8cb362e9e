/*
 * Shows one ranking list as a grid of poster cells, each with name, rating and a poster loaded
 * through Universal Image Loader. The first three cells get a numbered medal badge, which is added
 * at runtime to the cell's RelativeLayout and remembered in the holder. A recycled cell drops that
 * badge before it is bound again. The RankInfo2 given to the constructor supplies both the count
 * and the item for each position through its rank list.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.RankInfo2;
import com.belviza.infinitemovies.model.RecommendItem;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RankGridAdapter extends BaseContextAdapter {

    private RankInfo2 rankInfo;

    public RankGridAdapter(Context context, RankInfo2 rankInfo) {
        super(context);
        this.rankInfo = rankInfo;
    }

    private class RankGridViewHolder {
        ImageView posterView;
        TextView titleView;
        TextView introView;
        TextView medalView;
        RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankGridViewHolder rankGridHolder;
        // The item is fetched before the view is prepared, so a position outside the rank list
        // throws here.
        final RecommendItem rankItem = rankInfo.getRankList().get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_poster_small, null);
            rankGridHolder = new RankGridViewHolder();
            rankGridHolder.posterView = (ImageView)convertView.findViewById(R.id.grid_item_poster);
            rankGridHolder.titleView = (TextView)convertView.findViewById(R.id.grid_item_title);
            rankGridHolder.introView = (TextView)convertView.findViewById(R.id.grid_item_intro);
            rankGridHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.poster_grid_item);
            // The intro text size is set once at inflation, since it holds for every later bind of
            // this view.
            rankGridHolder.introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            convertView.setTag(rankGridHolder);
        } else {
            rankGridHolder = (RankGridViewHolder)convertView.getTag();
            // A badge added for a top-three position is taken out of a recycled cell so a
            // lower-ranked item does not show it. The holder's field then points at a fresh,
            // unattached view, so a later removeView on it has nothing to remove.
            if (rankGridHolder.medalView != null) {
                rankGridHolder.itemLayout.removeView(rankGridHolder.medalView);
                rankGridHolder.medalView = new TextView(context);
            }
        }

        rankGridHolder.titleView.setText(rankItem.getName());
        rankGridHolder.introView.setText(rankItem.getRating());
        //竖图
        ImageLoader.getInstance().displayImage(rankItem.getPic_m_horse(), rankGridHolder.posterView);
        //前三名需要加边角图标
        if (position < 3) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the badge to the cell's right edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Ranks are shown one-based: position 0 gets the badge "1" and position 2 gets "3".
            rankGridHolder.medalView = createMedal(position + 1);
            rankGridHolder.itemLayout.addView(rankGridHolder.medalView, lp);
        }

        return convertView;
    }

    /**
     * Builds a centred white badge on the rank_medal drawable; its wrap-content params are
     * replaced by the RelativeLayout params passed to addView.
     */
    private TextView createMedal(int index) {
        TextView medal = new TextView(context);
        medal.setGravity(Gravity.CENTER);
        medal.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        medal.setText(Integer.toString(index));
        medal.setBackgroundResource(R.drawable.rank_medal);
        medal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        medal.setTextColor(context.getResources().getColor(R.color.white_FFFFFF));
        return medal;
    }

    @Override
    public int getCount() {
        // No null check: rankInfo and its rank list must be present when the grid asks for its
        // count.
        return rankInfo.getRankList().size();
    }

}
