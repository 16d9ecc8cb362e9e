/*
 * Drives an endlessly scrolling ViewPager of recommendation banners. The constructor builds one
 * image view per item up front, loads its picture, and attaches a click handler that opens a
 * screen picked by the item's display value. getCount reports Integer.MAX_VALUE so the pager never
 * reaches an end. instantiateItem and destroyItem fold the pager's position back onto the list
 * with a remainder, reusing the prebuilt views instead of creating new ones.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.ui.activity.SpreadActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.view.EqualRatioImageView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendGalleryAdapter extends PagerAdapter {

    private final String tag = "RecommendGalleryAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<RecommendBase> items;
    /**
     * One prebuilt view per item, indexed like items; pages at positions n, n + size and n + 2 ×
     * size all share views.get(n).
     */
    private ArrayList<EqualRatioImageView> views = new ArrayList<EqualRatioImageView>();
    private int count;

    public RecommendGalleryAdapter(Context context, List<RecommendBase> items) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // items must not be null; an empty list gives no pages, so the position maths below never
        // divides by zero.
        count = items.size();
        for (int i = 0; i < items.size(); i++) {
            EqualRatioImageView itemImageView = new EqualRatioImageView(this.context);
            itemImageView = (EqualRatioImageView) EqualRatioImageView.inflate(this.context,
                R.layout.gallery_item, null);
            final RecommendBase item = items.get(i);
            final int index = i;
            itemImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item != null) {
                        UmengEventPoster.postRecomClick(index + 1, item.getDisplay(), item.getName());
                        // The display value picks the target: the album and theme types from
                        // DeviceUtils2 open video or topic detail, and "link" opens the web view.
                        // "activity" starts SpreadActivity directly and returns, and any other
                        // value does nothing.
                        String display = item.getDisplay();
                        Intent intent = new Intent();
                        ChannelData channelData = new ChannelData();
                        channelData.setName(item.getName());
                        Bundle bundle = new Bundle();
                        if (DeviceUtils2.albumType.equals(display)) {
                            channelData.setAid(item.getAid());
                            channelData.setName(item.getName());
                            intent.setClass(context, VideoDetailActivity.class);
                            bundle.putSerializable("album_data", channelData);
                        } else if (DeviceUtils2.themeType.equals(display)) {
                            channelData.setThemeid(item.getThemeid());
                            intent.setClass(context, TopicDetailActivity.class);
                            bundle.putSerializable("theme_data", channelData);
                        } else if ("link".equals(display)) {
                            channelData.setPlayUrl(item.getPlayurl());
                            intent.setClass(context, CommonWebViewActivity.class);
                            bundle.putSerializable("channeldata", channelData);
                        } else if ("activity".equals(display)) {
                            SpreadInfo spreadInfo = new SpreadInfo();
                            spreadInfo.setUrl(item.getPlayurl());
                            spreadInfo.setId(99);
                            SpreadActivity.start(context, spreadInfo);
                            return;
                        } else {
                            return;
                        }
                        // Runs only for the album, theme and link branches, so every detail screen
                        // launched here also finds the data under "channeldata", beside its own
                        // key for album or theme.
                        bundle.putSerializable("channeldata", channelData);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            });
            ImageLoader.getInstance().displayImage(items.get(i).getPic(), itemImageView);
            views.add(itemImageView);

        }
    }

    @Override
    public int getCount() {
        // Returns the largest int for a non-empty list so the pager behaves as if it had no last
        // page; an empty list reports zero pages.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Maps the pager position back to a list index: with 5 items, position 12 becomes 2.
        if (position >= items.size()) {
            position = position % items.size();
        }
        if (position < 0) {
            position = -position;
        }

        container.removeView(views.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 若当前位置大于图片总数，则position为position对图片总数的余数。
        if (position >= items.size()) {
            position = position % items.size();
        }
        if (position < 0) {
            position = -position;
        }

        // The same view object serves every position with this remainder, so it may still be
        // attached from a page at another position.
        EqualRatioImageView imageView = views.get(position);
        ViewGroup parent = (ViewGroup) imageView.getParent();
        // Detaching first avoids the exception addView throws for a child that already has a
        // parent. That happens when the pager keeps neighbouring pages that map to the same view,
        // as with one or two items.
        if (parent != null) {
            parent.removeView(imageView);
        }
        container.addView(imageView, 0);

        // The view itself is the page key, matching the identity check in isViewFromObject.
        return imageView;
    }

}
