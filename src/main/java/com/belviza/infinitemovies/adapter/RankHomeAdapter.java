/*
 * Builds the ranking home screen as one card per ranking category: movie, TV, cartoon and variety.
 * Each card shows a title, the top item with its cover, and the remaining items as a text list.
 * getView maps the adapter position onto the categories that are present and rebuilds the card's
 * list on every bind. The category header opens RankDetailActivity, and each item reports a stats
 * action and then opens VideoDetailActivity. The context passed in must be an Activity, since the
 * constructor casts it and uses it to start those screens.
 */
package com.belviza.infinitemovies.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.listener.ThrottledClickListener;
import com.belviza.infinitemovies.model.RankInfo;
import com.belviza.infinitemovies.model.RankInfo2;
import com.belviza.infinitemovies.model.RecommendItem;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.ui.activity.RankDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class RankHomeAdapter extends BaseContextAdapter {
    private RankInfo rankGroup;
    private Activity activity;

    public RankHomeAdapter(Context context, RankInfo rankInfo) {
        super(context);
        this.rankGroup = rankInfo;
        this.activity = (Activity) context;
    }

    private class RankHomeViewHolder {
        TextView nameView;
        LinearLayout itemList;
        RelativeLayout channelEntry;
        RelativeLayout firstItem;
        ImageView firstCover;
        TextView firstTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankHomeViewHolder rankHolder;
        // Replaced by the switch for positions 0 to 3; only a position beyond that keeps this
        // empty object.
        RankInfo2 rankInfo2 = new RankInfo2();
        // Each category is optional (getCount counts those present): a missing one is skipped.
        RankInfo2[] ranks = {rankGroup.getMovieRank(), rankGroup.getTvRank(), rankGroup.getCartoonRank(), rankGroup.getZongyiRank()};
        // Shifts position past each absent category at or before it, and the bound uses the
        // shifted value so the scan reaches far enough to count every skip. With the movie rank
        // null, position 0 becomes 1 (TV), 1 becomes 2 (cartoon) and 2 becomes 3 (variety).
        for (int i = 0; i <= position && i < ranks.length; i++) {
            if (ranks[i] == null) {
                position++;
            }
        }
        switch (position) {
            case 0:
                rankInfo2 = rankGroup.getMovieRank();
                break;
            case 1:
                rankInfo2 = rankGroup.getTvRank();
                break;
            case 2:
                rankInfo2 = rankGroup.getCartoonRank();
                break;
            case 3:
                rankInfo2 = rankGroup.getZongyiRank();
                break;
            default:
                break;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_home_item, null);
            rankHolder = new RankHomeViewHolder();
            rankHolder.nameView = (TextView) convertView.findViewById(R.id.rank_item_name);
            rankHolder.firstTitle = (TextView) convertView.findViewById(R.id.rank_first_item_title);
            rankHolder.firstCover = (ImageView) convertView.findViewById(R.id.rank_first_item_cover);
            rankHolder.itemList = (LinearLayout) convertView.findViewById(R.id.rank_item_list);
            rankHolder.channelEntry = (RelativeLayout) convertView.findViewById(R.id.rank_channel_enter);
            rankHolder.firstItem = (RelativeLayout) convertView.findViewById(R.id.rank_first_item);
            convertView.setTag(rankHolder);
        } else {
            rankHolder = (RankHomeViewHolder) convertView.getTag();
            // Sub-items are added on every bind, so a recycled card must be emptied first or it
            // would keep the previous category's rows.
            rankHolder.itemList.removeAllViews();
        }

        rankHolder.nameView.setText(rankInfo2.getName());
        // Entry 0 fills the featured slot, so every shown category needs a non-empty rank list.
        rankHolder.firstTitle.setText("1." + rankInfo2.getRankList().get(0).getName());
        ImageLoader.getInstance().displayImage(rankInfo2.getRankList().get(0).getPic(), rankHolder.firstCover);
        // Items from index 1 are labelled i + 1, so the list runs "2.", "3." and so on after the
        // featured "1.".
        for (int i = 1; i < rankInfo2.getRankList().size(); i++) {
            TextView subItem = createSubItem(i + 1, rankInfo2.getRankList().get(i), rankInfo2.getVt());
            rankHolder.itemList.addView(subItem);

            // Dividers go only between rows: for 4 items, the loop runs for i = 1, 2, 3 and adds
            // dividers after i = 1 and i = 2.
            if (i != rankInfo2.getRankList().size() - 1) {
                View divider = new View(activity);
                divider.setBackgroundResource(R.drawable.rank_divider);
                rankHolder.itemList.addView(divider);
            }

        }

        // Copied to a final local so the anonymous listener captures this card's category. Because
        // the listener is replaced on every bind, a recycled card never opens its old category.
        final String vt = rankInfo2.getVt();
        rankHolder.channelEntry.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onClickListener(View v) {
                RankDetailActivity.start(activity, vt);
            }
        });

        rankHolder.firstItem.setOnClickListener(new RankClickListener(rankInfo2.getRankList().get(0), vt));

        return convertView;
    }

    private TextView createSubItem(int index, RecommendItem item, String vt) {
        String name;
        name = item.getName();
        TextView subItem = new TextView(context);
        // The size is in scaled pixels, the unit setTextSize uses by default.
        subItem.setTextSize(15);
        subItem.setSingleLine();
        subItem.setEllipsize(TextUtils.TruncateAt.END);
        subItem.setText(index + "." + name);
        subItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        subItem.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.len_15dp), 0);
        // Each row spans the list's width at a fixed height taken from len_35dp.
        subItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
            context.getResources().getDimensionPixelSize(R.dimen.len_35dp)));
        subItem.setTextColor(context.getResources().getColor(R.color.black_000000));
        subItem.setOnClickListener(new RankClickListener(item, vt));
        subItem.setClickable(true);
        subItem.setBackgroundResource(R.drawable.rank_sublist_selector);
        return subItem;
    }

    @Override
    public int getCount() {
        // Delegates to RankInfo, whose count must match the categories that getView treats as
        // present.
        return rankGroup.getSize();
    }

    /**
     * Holds the item and its category, so each row's click opens that item and reports the
     * category as "vt=" followed by the value.
     */
    private class RankClickListener implements OnClickListener {
        private String vt;
        private RecommendItem rankItem;

        public RankClickListener(RecommendItem rankItem, String vt) {
            this.rankItem = rankItem;
            this.vt = vt;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> paramMap = StatsReporter.buildParamMap("0", "vt=" + vt, "0", "-", rankItem.getAlbumid(), "-");
            // The stats entry is tagged with the ranking page URL from StatConfig2 and sent before
            // the detail screen starts.
            paramMap.put("cur_url", StatConfig2.rankingPage);
            StatsReporter.reportMappedAction(paramMap, activity);
            VideoDetailActivity.start(activity, rankItem.getAlbumid(), rankItem.getVt(), rankItem.getName(), "", rankItem.getThemeid(), "", "0");
        }

    }

}
