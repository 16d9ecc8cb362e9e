/*
 * Compound view with an icon above or beside a text, inflated into itself. Icons can come from a
 * resource id, a Drawable or a Bitmap, and each accepted icon is also kept in mIconDrawable for
 * getDrawable. setData takes an IconText, records it, and sends its resId and trimmed text through
 * the same setters. Invalid input is mostly skipped rather than applied.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;

public class ImageTextView extends RelativeLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private CharSequence mTextStr;
    private Drawable mIconDrawable;
    private IconText mData; // drawable通过resid保存
    View mRootView;

    public ImageTextView(Context context) {
        super(context);
        initView();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mRootView = inflater.inflate(R.layout.lehi_mini_layout_imagetext, this, true);
        mTextView = (TextView) findViewById(R.id.imagetext_tv);
        mImageView = (ImageView) findViewById(R.id.imagetext_iv);
    }

    public void setText(CharSequence str) {
        // An empty string is ignored and the previous text stays. A null str throws
        // NullPointerException when length() is called.
        if (mTextView != null && str.length()>0) {
            mTextStr = str;
            mTextView.setText(str);
        }
    }

    /**
     * 设置显示的icon
     * 
     * @param drawRes
     *            icon的资源id，-1时忽略
     */
    public void setDrawable(int drawRes) {
        if (drawRes != -1) {
            // A resource id that does not exist throws Resources.NotFoundException from
            // getDrawable.
            setDrawable(getContext().getResources().getDrawable(drawRes));
        }
    }

    /**
     * 设置drawable
     * 
     * @param drawable
     *            要显示的drawable
     */
    public void setDrawable(Drawable drawable) {
        if (mImageView != null && drawable != null) {
            // Drawable is cached so getDrawable returns the last icon actually shown.
            mIconDrawable = drawable;
            mImageView.setImageDrawable(drawable);
        }
    }

    public void setDrawable(Bitmap iconBitmap) {
        if (mImageView != null && iconBitmap != null) {
            // Bitmap is wrapped so getDrawable returns a Drawable whichever setter was used; the
            // ImageView itself receives the raw bitmap.
            mIconDrawable = new BitmapDrawable(getResources(),iconBitmap);
            mImageView.setImageBitmap(iconBitmap);
        }
    }

    /**
     * 设置Data
     * 
     * @param data
     *            Data
     */
    public void setData(IconText data) {
        if (data != null) {
            mData = data;
            // A resId of -1 leaves the current icon in place.
            setDrawable(data.resId);
            // The text is trimmed first, so "  Hi " shows as "Hi" and an all-space text is
            // ignored. A null text throws NullPointerException.
            setText(data.text.trim());
        }
    }

    /**
     * Returns null before any text is accepted, and can differ from getTextViewText if the
     * TextView is changed by other code.
     */
    public CharSequence getTextStr() {
        return mTextStr;
    }

    public CharSequence getTextViewText() {
        return mTextView.getText();
    }

    public Drawable getDrawable() {
        return mIconDrawable;
    }

    public IconText getData() {
        return mData;
    }

    /**
     * 保存icon和text信息的数据结构
     *
     */
    public static class IconText {
        /**
         * 显示icon的资源文件id
         */
        int resId;

        /**
         * 显示的文字
         */
        String text;

    }
}
