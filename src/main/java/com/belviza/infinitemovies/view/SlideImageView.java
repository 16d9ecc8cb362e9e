/*
 * Fills a carousel from a list of items of any type. setup looks up the slider and indicator among
 * this layout's children, drops earlier pages and adds one FocusSlide per item. Each FocusSlide
 * builds its page when the slider asks for its view. It takes the title from the listener and, for
 * RecommendBase items, loads the poster from the item's picture through the image loader. A tap on
 * a page goes back to the listener with that item.
 */
package com.belviza.infinitemovies.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.RecommendBase;
import com.belnodex.video.R;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The home carousel: holds a SliderLayout (id slider) and its PagerIndicator (id indicator) and
 * fills the slider with one page per focus item, its poster loaded by the given image loader.
 */
public class SlideImageView extends RelativeLayout {

    public interface SlideImageViewListener {
        void onItemClick(Object obj);

        String getItemText(Object obj);
    }

    /**
     * Only stored and returned; nothing here reads it.
     */
    private String currentUrl;

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Activity activity, List<?> items, ImageLoader imageLoader, String currentUrl,
                      SlideImageViewListener listener) {
        this.currentUrl = currentUrl;
        // The children with ids slider and indicator must exist when setup runs, so it is called
        // after this layout's children are inflated.
        SliderLayout slider = (SliderLayout) findViewById(R.id.slider);
        // Calling setup again replaces the pages instead of appending to them.
        slider.removeAllSliders();
        for (Object item : items) {
            slider.addSlider(new FocusSlide(activity, item, imageLoader, listener));
        }
        slider.setCustomIndicator((PagerIndicator) findViewById(R.id.indicator));
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    private static class FocusSlide extends BaseSliderView {
        private final Object item;
        private final ImageLoader imageLoader;
        private final SlideImageViewListener listener;

        FocusSlide(Context context, Object item, ImageLoader imageLoader, SlideImageViewListener listener) {
            super(context);
            this.item = item;
            this.imageLoader = imageLoader;
            this.listener = listener;
        }

        @Override
        public View getView() {
            RelativeLayout page = new RelativeLayout(getContext());
            ImageView poster = new ImageView(getContext());
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView title = new TextView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            page.addView(title, lp);
            // The listener must be non-null. A null text from it falls back to the item's name for
            // RecommendBase items; other items keep a null title.
            String text = listener.getItemText(item);
            if (text == null && item instanceof RecommendBase) {
                text = ((RecommendBase) item).getName();
            }
            title.setText(text);
            // Items that are not RecommendBase get no image.
            if (item instanceof RecommendBase) {
                imageLoader.displayImage(((RecommendBase) item).getPic(), poster);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
            return page;
        }
    }
}
