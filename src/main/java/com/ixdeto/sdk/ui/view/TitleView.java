/*
 * A title bar that inflates its own layout and offers setters for the left and right button icons,
 * a centre title and a left text label. Clicks on the two buttons go to a single
 * TitleButtonClickListener, chosen in onClick by view id. Each setter looks its child up by id on
 * every call and does nothing if the layout lacks that child. Setting text or an icon also makes
 * the target visible.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;

public class TitleView extends LinearLayout implements View.OnClickListener {

	private TitleButtonClickListener mListener;

	public TitleView(Context context) {
		// Code-created instances pass a null AttributeSet and go through the same inflation and
		// wiring.
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is inflated in the constructor. When this view is created in code rather than
		// from XML, onFinishInflate does not run, so the button listeners are also wired here.
		inflate(context, R.layout.lehi_mini_title_view, this);
		View leftBtn = findViewById(R.id.title_left_btn);
		if (leftBtn != null) {
			leftBtn.setOnClickListener(this);
		}
		View rightBtn = findViewById(R.id.title_right_btn);
		if (rightBtn != null) {
			rightBtn.setOnClickListener(this);
		}
		// A clickable view consumes touches in onTouchEvent, so taps on empty areas of the bar do
		// not reach views beneath it.
		setFocusable(true);
		setClickable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs when the bar comes from XML; setting the same listener again replaces the earlier
		// one, so a click still yields a single callback.
		View titleBtn = findViewById(R.id.title_left_btn);
		if (titleBtn != null) {
			titleBtn.setOnClickListener(this);
		}
		titleBtn = findViewById(R.id.title_right_btn);
		if (titleBtn != null) {
			titleBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons are ignored, and nothing happens until a listener is set.
		int id = v.getId();
		if (id == R.id.title_left_btn) {
			if (mListener != null) {
				mListener.onLeftButtonClick(v);
			}
		} else if (id == R.id.title_right_btn) {
			if(mListener!=null){
				mListener.onRightButtonClick(v);
			}
		}
	}

	/**
	 * 设置左按钮的图标
	 * 
	 * @param drawable
	 */
	public void setLeftIcon(Drawable drawable) {
		View view = findViewById(R.id.title_left_btn);
		if (view != null) {
			// Makes a button visible even when the layout starts it hidden, so supplying an icon
			// is enough to show it.
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			// The image is searched for inside the button view, not across the whole bar.
			ImageView imageView = (ImageView) view
					.findViewById(R.id.title_left_img);
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * 设置左按钮的图标
	 * 
	 * @param resid
	 */
	public void setLeftIcon(int resid) {
		// Resolves the resource and delegates, so both overloads share the same reveal and lookup
		// behaviour.
		Drawable drawable = getContext().getResources().getDrawable(resid);
		setLeftIcon(drawable);
	}

	/**
	 * 设置右按钮的图标
	 * 
	 * @param drawable
	 */
	public void setRightIcon(Drawable drawable) {
		View view = findViewById(R.id.title_right_btn);
		if (view != null) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			ImageView imageView = (ImageView) view
					.findViewById(R.id.title_right_img);
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * 设置右按钮的图标
	 * 
	 * @param resid
	 */
	public void setRightIcon(int resid) {
		Drawable drawable = getContext().getResources().getDrawable(resid);
		setRightIcon(drawable);
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(CharSequence text) {
		// Passing 0 keeps whatever text colour the layout defines.
		setTitle(text, 0);
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 * @param color
	 */
	public void setTitle(CharSequence text, int color) {
		TextView textView = (TextView) findViewById(R.id.title_txt);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
			// 0 means keep the current colour, so fully transparent black (0x00000000) cannot be
			// applied through this parameter.
			if (color != 0) {
				textView.setTextColor(color);
			}
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param resid
	 */
	public void setTitle(int resid) {
		setTitle(resid, 0);
	}

	/**
	 * 设置标题
	 * 
	 * @param resid
	 * @param color
	 */
	public void setTitle(int resid, int color) {
		TextView textView = (TextView) findViewById(R.id.title_txt);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(resid);
			if (color != 0) {
				textView.setTextColor(color);
			}
		}

	}
	/**
	 * Only changes the colour; unlike setTitleLeft, it leaves the label's visibility as it is.
	 */
	public void setsetTitleLeftColor(int color){
		TextView textView = (TextView) findViewById(R.id.title_left_txt);
		if (textView != null) {
			textView.setTextColor(color);
		}
	}
	public void setTitleLeft(CharSequence text) {
		setTitleLeft(text, 0);
	}

	public void setTitleLeft(CharSequence text, int color) {
		TextView textView = (TextView) findViewById(R.id.title_left_txt);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
			if (color != 0) {
				textView.setTextColor(color);
			}
		}
	}

	public void setTitleLeft(int resid) {
		setTitleLeft(resid, 0);
	}

	public void setTitleLeft(int resid, int color) {
		TextView textView = (TextView) findViewById(R.id.title_left_txt);
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(resid);
			if (color != 0) {
				textView.setTextColor(color);
			}
		}
	}

	public void setTitleButtonClickListener(TitleButtonClickListener l) {
		// Holds one listener, replaced on each call; passing null turns click dispatch off.
		mListener = l;
	}

	public interface TitleButtonClickListener {
		void onLeftButtonClick(View view);

		void onRightButtonClick(View view);
	}

}
