/*
 * Builds its three children in the constructor and starts hidden, with mState tracking show and
 * hide so callers can ask whether the cover is up. show and hide switch the whole view, while
 * showDescription and hideDescription switch only the text line. The background starts as a
 * bundled picture, can be replaced by a loaded image through setLoadingBg, reset by clearImage,
 * and read back as a bitmap for sharing.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The cover shown over the player or camera while a stream connects: a background picture, a
 * breathing mark and a line of description.
 */
public class LoadingView extends RelativeLayout {

    public enum VisiableState {
        Show, Hide
    }

    private final ImageView mBackground;
    private final ImageView mBreath;
    private final TextView mDescription;
    /**
     * Mirrors the last show or hide call; it starts as Hide to match the GONE set in the
     * constructor, and direct setVisibility calls bypass it.
     */
    private VisiableState mState = VisiableState.Hide;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBackground.setImageResource(R.drawable.lehi_mini_loadingbg);
        // Added first so the mark and text, added after it, draw above it.
        addView(mBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBreath = new ImageView(context);
        mBreath.setImageResource(R.drawable.lehi_mini_icon_live);
        LayoutParams breathParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        breathParams.addRule(CENTER_IN_PARENT);
        addView(mBreath, breathParams);
        mDescription = new TextView(context);
        mDescription.setText(R.string.connecting_holdon);
        mDescription.setGravity(Gravity.CENTER);
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDescription, descParams);
        // Stays hidden until show is called.
        setVisibility(GONE);
    }

    public VisiableState getState() {
        return mState;
    }

    /**
     * Shows the cover; flag also shows the breathing mark, useAnim fades it in.
     */
    public void show(boolean flag, boolean useAnim) {
        mState = VisiableState.Show;
        // The mark is switched on every show, so a show without it hides one left visible by an
        // earlier call.
        mBreath.setVisibility(flag ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        if (useAnim) {
            // The fade runs over 300 ms and only when asked; without it the cover appears at once.
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            startAnimation(fade);
        }
    }

    public void hide() {
        mState = VisiableState.Hide;
        // Stops a fade started by show, so it does not keep running on a hidden view.
        clearAnimation();
        setVisibility(GONE);
    }

    public void showDescription() {
        mDescription.setVisibility(VISIBLE);
    }

    public void hideDescription() {
        mDescription.setVisibility(GONE);
    }

    /**
     * The background: the replay picture if there is one, else the picture of the live.
     */
    public void setLoadingBg(String replayBg, String replayUrl, String liveUrl) {
        // The first non-empty of the three wins; e.g. replayBg "" and replayUrl "a" give "a". If
        // all three are empty nothing loads and the current picture stays.
        String url = !TextUtils.isEmpty(replayBg) ? replayBg : !TextUtils.isEmpty(replayUrl) ? replayUrl : liveUrl;
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, mBackground);
        }
    }

    /**
     * The background as a bitmap, for sharing; null when it is none.
     */
    public Bitmap getShareBitmap() {
        Drawable drawable = mBackground.getDrawable();
        // Any drawable that is not a BitmapDrawable, or no drawable at all, gives null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public void clearImage() {
        // Puts back the constructor's bundled picture, dropping any loaded one.
        mBackground.setImageResource(R.drawable.lehi_mini_loadingbg);
    }

    public void onConfiguration(Configuration newConfig) {
        // Only asks for a new layout; newConfig itself is not read.
        requestLayout();
    }

}
