/*
 * Binds a list of RecommendBase items into poster grid cells and turns a tap on a cell into
 * navigation plus statistics reporting. getView inflates one of two cell layouts according to the
 * type set through setType and loads the poster through the shared ImageLoader. It then fills the
 * title, intro, episode text and an optional corner tag, and attaches a click listener. That
 * listener dispatches on the item's display value to the video detail, web view or topic screen,
 * reports most clicks through StatsReporter with recName and a 1-based rank, and always posts an
 * Umeng click event. When adType is 0 it also sends a per-position hot click stat.
 */
package com.belviza.infinitemovies.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RecommendGridAdapter<T extends RecommendBase> extends BaseAdapter {

    /** Tag for logging */
    private final String tag = "RecommendHomeGridAdapter";

    /** Data */
    private List<T> items;
    private Context context;
    /**
     * Picks both the cell layout and the poster URL, and is read only inside getView. Cells
     * already inflated keep their layout, so setType has to run before the first cells are created
     * for the layout choice to reach them.
     */
    private String type;
    private String recName;

    /** ImageLoader */
    private ImageLoader imageLoader;

    /** Layout inflater */
    private LayoutInflater inflater;

    /** AdType access log **/
    private int adType;
    /**
     * Becomes part of the click-source string recorded for album clicks.
     */
    private String fragmentTag;
    /** recommend cur url**/
    private String curUrl;

    private class RecommendGridHolder {
        ImageView poster;
        TextView title;
        TextView intro;
        TextView episodeCount;
        TextView tagView;
    }

    /**
     * Constructor
     *
     * @param context     The current context
     * @param items The data of recommend
     */
    public RecommendGridAdapter(Context context, List<T> items,
                                String recName, int adType, String fragmentTag, String curUrl) {
        super();
        // Cache the context
        this.context = context;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        if (this.context != null) {
            // Fetched once here and reused by every getView; it stays null when no context is
            // given.
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // ImageLoader instance
        imageLoader = ImageLoader.getInstance();

        // Init recommend items
        this.items = items;

        this.recName = recName;
        LogUtil.logInfo(tag, "Rec name is " + recName);
        this.adType = adType;

        this.fragmentTag = fragmentTag;
        this.curUrl = curUrl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the RecommendBase at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置itemlist
     */
    public void setItems(List<T> items) {
        // Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
        // refresh.
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendBase item = items.get(position);
        RecommendGridHolder holder = null;
        if (convertView == null) {
            holder = new RecommendGridHolder();
            // A type of "34" selects the grid_two_recommend layout and, below, the getPich poster
            // URL. Any other value, including null, uses grid_three_recommend and getPic.
            if ("34".equals(type)) {
                convertView = inflater
                        .inflate(R.layout.grid_two_recommend, parent, false);
            } else {
                convertView = inflater
                        .inflate(R.layout.grid_three_recommend, parent, false);
            }
            holder.poster = (ImageView) convertView
                    .findViewById(R.id.recommend_grid_item_poster);
            holder.title = (TextView) convertView
                    .findViewById(R.id.recommend_grid_item_title);
            holder.intro = (TextView) convertView.findViewById(R.id.recommend_grid_item_intro);
            holder.episodeCount = (TextView) convertView.findViewById(R.id.episode_count);
            holder.tagView = (TextView) convertView.findViewById(R.id.tag_tv);
            convertView.setTag(holder);
        } else {
            holder = (RecommendGridHolder) convertView.getTag();
        }
        String posterUrl = "34".equals(type) ? item.getPich() : item.getPic();
        imageLoader.displayImage(posterUrl, holder.poster);
        holder.title.setText(item.getName());
        holder.intro.setText(item.getSubname());
        String episodeCountTxt = item.getEpisodeInfoInString(context);
        if(!TextUtils.isEmpty(episodeCountTxt)) {
            holder.episodeCount.setText(episodeCountTxt);
        }
        // The corner tag needs both a title and a color. Color.parseColor throws
        // IllegalArgumentException for a color string it cannot parse. INVISIBLE rather than GONE
        // keeps the tag's space in the layout.
        if (!TextUtils.isEmpty(item.getCornerTitle()) && !TextUtils.isEmpty(item.getCornerColor())) {
            holder.tagView.setBackgroundColor(Color.parseColor(item.getCornerColor()));
            holder.tagView.setText(item.getCornerTitle());
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
        // Set click listener for the gridItem
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album display goes to VideoDetailActivity with a stats report, "link" opens
                // CommonWebViewActivity, and the theme display opens TopicDetailActivity. Any
                // other value falls through to VideoDetailActivity with no StatsReporter call. The
                // album and fallback branches cast context to Activity, so for these the adapter
                // must be built with an Activity.
                String display = item.getDisplay();
                if (DeviceUtils2.albumType.equals(display)) {
                    // Records the click source as "RecommendFragment_" plus fragmentTag, a space
                    // and the 0-based position, e.g. "RecommendFragment_home 2" for the third
                    // cell.
                    MoviesApplication.getInstance().setClickSource("RecommendFragment_" + fragmentTag + " " + position);
                    Map<String, String> paramMap = StatsReporter.buildParamMap("0","recnum="+recName,"0","-", item.getAid(),"-");
                    // The rank is 1-based, so the cell at position 0 is reported as rank "1".
                    paramMap.put("rank",(position + 1)+"");
                    paramMap.put("cur_url",curUrl);
                    StatsReporter.reportMappedAction(paramMap,context);
                    VideoDetailActivity.start((Activity) context,
                            item.getAid(),
                            item.getVt(),
                            item.getName(), "", item.getThemeid(), "" , "0");
                } else if ("link".equals(display)) {
                    Intent intent = new Intent();
                    ChannelData channelData = new ChannelData();
                    channelData.setName(item.getName());
                    channelData.setPlayUrl(item.getPlayurl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("channeldata",channelData);
                    bundle.putSerializable("channeldata", channelData);
                    intent.putExtras(bundle);
                    intent.setClass(context, CommonWebViewActivity.class);
                    Map<String, String> paramMap = StatsReporter.buildParamMap("0","recnum="+recName,"0","-", "","");
                    paramMap.put("rank",(position + 1)+"");
                    // For links, the reported cur_url is the item's play URL, not the adapter's
                    // curUrl.
                    paramMap.put("cur_url",item.getPlayurl());
                    StatsReporter.reportMappedAction(paramMap,context);
                    context.startActivity(intent);
                } else if (DeviceUtils2.themeType.equals(display)) {
                    Intent intent = new Intent();
                    ChannelData channelData = new ChannelData();
                    channelData.setName(item.getName());
                    channelData.setThemeid(item.getThemeid());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("theme_data", channelData);
                    // The same ChannelData is stored under both "theme_data" and "channeldata".
                    bundle.putSerializable("channeldata", channelData);
                    intent.putExtras(bundle);
                    intent.setClass(context, TopicDetailActivity.class);
                    Map<String, String> paramMap = StatsReporter.buildParamMap("0","recnum="+recName,"0","-", "", item.getThemeid());
                    paramMap.put("rank",(position + 1)+"");
                    StatsReporter.reportMappedAction(paramMap,context);
                    context.startActivity(intent);
                }else {
                    VideoDetailActivity.start((Activity) context,
                            item.getAid(),
                            item.getVt(),
                            item.getName(), "", item.getThemeid(), "" , "0");
                }

                // Umeng event post
                UmengEventPoster.postRecomClick(position, recName,
                        item.getName());

                // Example: a tap on position 4 builds the key "ad_home_hot_5_click", which is sent
                // both to StatsReporter with type "0" and to Umeng.
                if (adType == 0) {
                    LogUtil.logError(tag, "click pos is " + String.valueOf(position + 1));
                    String key = "ad_home_hot_" + String.valueOf(position + 1) + "_click";
                    StatsReporter.reportSimpleStat("0", key,context);
                    UmengEventPoster.postSimpleEvent(key);
                }
            }
        });

        return convertView;
    }
    public void setType(String type){
        this.type = type;
    }
    /**
     * Uses pos as given with no +1, so a caller wanting keys that line up with the 1-based click
     * keys must pass the 1-based position.
     */
    private void reportShow(int pos) {
        String key = "ad_home_hot_" + pos + "_show";
        StatsReporter.reportSimpleStat("41", key,context);
        UmengEventPoster.postSimpleEvent(key);
    }
}
