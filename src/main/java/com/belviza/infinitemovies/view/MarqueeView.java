/*
 * A ViewFlipper that shows a list of text notices one TextView at a time. When there are two or
 * more, it cycles through them using the marquee in/out animations. Style attributes read in init
 * set the interval, duration, text size, colour, single-line mode and gravity for every TextView
 * created later. Callers either pass a ready list to showNotices, or pass one long string to
 * setNoticeAfterLayout. That method waits for layout to learn the width, then splits the string
 * into page-sized pieces. updateViews rebuilds every child from notices each time and wires item
 * clicks to the listener.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belviza.infinitemovies.utils.DensityUtils;
import com.belnodex.video.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    /**
     * Values of style attribute index 5. Normal keeps left/centre-vertical gravity, first centres
     * the text, and second right-aligns it.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2;

    private Context context;

    /**
     * Defaults used when the matching style attribute is absent. noticeTextSize is in sp, and a
     * colour of -1 is opaque white as an ARGB int.
     */
    private boolean hasCustomDuration = false;
    private int flipInterval = 2000;
    private int animationDuration = 500;
    private int noticeTextSize = 14;
    private int noticeTextColor = -1;
    private boolean singleLine = false;
    private int noticeGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    /**
     * Starts as an empty list created in init. setNotices replaces it with the caller's list, and
     * addWrappedNotice appends to whichever list is current.
     */
    private List<? extends CharSequence> notices;

    private MarqueeItemClickListener itemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        if ( notices == null )
            notices = new ArrayList();

        // Attributes are read by index: 0 interval, 1 duration, 2 text size, 3 colour, 4 single
        // line, 5 gravity mode. These indexes follow the attribute order declared for
        // MarqueeViewStyle.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle,
                defStyleAttr, 0);
        flipInterval = a.getInteger(0, flipInterval);
        // The custom duration is applied to the animations only when index 1 is set. Otherwise the
        // animation resources keep their own durations.
        hasCustomDuration = a.hasValue(1);
        singleLine = a.getBoolean(4, false);
        animationDuration = a.getInteger(1,
                animationDuration);
        if ( a.hasValue(2) ) {
            // The dimension is read in pixels and converted to sp, because setTextSize(float) in
            // createNoticeView interprets its value as sp.
            noticeTextSize = (int) a.getDimension(2,
                    noticeTextSize);
            noticeTextSize = DensityUtils.pxToSp(context, noticeTextSize);
        }
        noticeTextColor = a.getColor(3, noticeTextColor);
        switch (a.getInt(5, MODE_NORMAL)){
            case MODE_FIRST:
                noticeGravity = Gravity.CENTER;
                break;
            case MODE_SECOND:
                noticeGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        a.recycle();
        setFlipInterval(flipInterval);
    }

    public void setNoticeAfterLayout(final String notice) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        // The width is unknown until layout, so the split waits for a global layout pass. The
        // listener removes itself so the split runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                addWrappedNotice(notice, getWidth());
            }
        });
    }

    public void showNotices(List<? extends CharSequence> notices) {
        setNotices(notices);
        updateViews();
    }

    /**
     * Splits the text into pieces of size characters, where size is the view width in dp divided
     * by the text size, so each character is taken as about one text-size wide. Example: a 300 dp
     * width with 15 sp text gives size 20. A 45-character notice then gives c = 2 + 1 = 3 pieces
     * of 20, 20 and 5 characters. The pieces are appended to notices, and the views are rebuilt.
     */
    private void addWrappedNotice(String notify, int width) {
        int len = notify.length();
        int ml = DensityUtils.pxToDp(context, width);
        //计算出一页能容纳多少个文字
        int size = ml / noticeTextSize;

        // A width of 0 means the view was laid out with no width, so no page size can be derived.
        if (ml == 0) {
            throw new RuntimeException("Please set MarqueeView width !");
        }

        List temp = new ArrayList<String>();
        //完全够一行
        if (len <= size) {
            temp.add(notify);
        } else {
            //大于一行
            int c = len / size + ((len % size != 0) ? 1 : 0);
            for (int i = 0; i < c; i++) {
                int end = ((i + 1) * size);
                temp.add(notify.substring((i * size), end >= len ? len : end));
            }
        }
        notices.addAll(temp);
        updateViews();
    }

    /**
     * When notices is null or empty, returns false and leaves the current children alone.
     * Otherwise it replaces all children with one TextView per notice and flips only when there
     * are at least two.
     */
    public boolean updateViews() {
        if (notices != null && notices.size() != 0) {
            removeAllViews();
            setupAnimations();
            for (int i=0; i<notices.size(); i++) {
                TextView tv = createNoticeView(notices.get(i), i);
                // Final copies let each click listener report its own index and TextView.
                final int position = i;
                final TextView textView = tv;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, textView);
                        }
                    }
                });
                addView(tv);
            }
            if ( notices.size() > 1 )
                startFlipping();
            else
                stopFlipping();
            return true;
        }
        return false;
    }

    /**
     * 设置切换动画
     */
    private void setupAnimations() {
        clearAnimation();
        Animation in = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (hasCustomDuration)
            in.setDuration(animationDuration);
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (hasCustomDuration)
            out.setDuration(animationDuration);
        setOutAnimation(out);
    }

    private TextView createNoticeView(CharSequence notice, int i) {
        TextView textView = new TextView(context);
        textView.setGravity(noticeGravity);
        textView.setText(notice);
        textView.setTextColor(noticeTextColor);
        textView.setTextSize(noticeTextSize);
        textView.setSingleLine(singleLine);
        // The index stored as the tag is what getPosition reads back.
        textView.setTag(Integer.valueOf(i));
        return textView;
    }

    /**
     * Index of the notice currently shown, read from its tag. It needs at least one child, since
     * getCurrentView is null when the flipper is empty.
     */
    public int getPosition() {
        return (Integer) getCurrentView().getTag();
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(MarqueeItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the clicked notice's index in notices together with its TextView.
     */
    public interface MarqueeItemClickListener {
        public void onItemClick(int position, TextView textView);
    }

}
