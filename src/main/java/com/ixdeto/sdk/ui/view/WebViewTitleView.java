/*
 * Builds a title bar with three buttons and three text fields, each looked up by id in its
 * inflated layout. Clicks on the two left buttons and the right button all go to onClick, which
 * passes each one by id to the single registered TitleButtonClickListener. The icon and text
 * setters look up their child on every call, make it visible and fill it, so they do not depend on
 * a listener being set.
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

public class WebViewTitleView extends LinearLayout implements View.OnClickListener {
	/**
	 * Null until setTitleButtonClickListener runs; clicks before then are dropped.
	 */
	private TitleButtonClickListener mListener;
	public WebViewTitleView(Context context) {

		this(context, null);
		
	}

	public WebViewTitleView(Context context, AttributeSet attrs) {

		super(context,attrs);
		
		// Children are inflated in the constructor. onFinishInflate only runs when the view comes
		// from XML, so the buttons also get their click listener here.
		inflate(context, R.layout.lehi_mini_webview_title_view, this);
		for (int id : new int[] { R.id.title_left_btn, R.id.title_left_btn2, R.id.title_right_btn }) {
			View btn = findViewById(id);
			if (btn != null) {
				btn.setOnClickListener(this);
			}
		}
		// Makes the bar take focus and consume touches on its own empty area.
		setFocusable(true);
		setClickable(true);
	}

	@Override
	protected void onFinishInflate() {

		// 左侧按钮
		super.onFinishInflate();
		View v = findViewById(R.id.title_left_btn);
		if (v != null) {

			v.setOnClickListener(this);
			
		}
		v = findViewById(R.id.title_left_btn2);
		if (v != null) {
			v.setOnClickListener(this);
		}
		
		v = findViewById(R.id.title_right_btn);
		if (v != null) {
			
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; a click from any other id, or with no listener set, does nothing.
		int id = v.getId();
		if (id == R.id.title_left_btn) {
			if (mListener != null) {
				mListener.onLeftButtonClick(v);
			}
		} else if (id == R.id.title_left_btn2) {
			if (mListener != null) {
				mListener.onLeftButton2Click(v);
			}
		} else if (id == R.id.title_right_btn) {
			if (mListener != null) {
				mListener.onRightButtonClick(v);
			}
		}
	}

	public void setLeftIcon(Drawable leftIcon) {
		// Shows the left button if it is hidden, then puts the drawable into its image child. If
		// the button or the image child is missing, the call does nothing.
		View leftBtn = findViewById(R.id.title_left_btn);
		if (leftBtn != null) {
			if (leftBtn.getVisibility() != View.VISIBLE) {
				leftBtn.setVisibility(View.VISIBLE);
			}
			ImageView imgView = (ImageView) leftBtn.findViewById(R.id.title_left_img);
			if (imgView != null) {
				imgView.setImageDrawable(leftIcon);
			}
		}
	}

	public void setLeftIcon(int leftIconId) {
		// Loads the drawable from a resource id and passes it to the Drawable overload.
		setLeftIcon(getContext().getResources().getDrawable(leftIconId));
	}

	public void setRightIcon(Drawable rightIcon) {
		View rightBtn = findViewById(R.id.title_right_btn);
		if (rightBtn != null) {
			if (rightBtn.getVisibility() != View.VISIBLE) {
				rightBtn.setVisibility(View.VISIBLE);
			}
			ImageView imgView = (ImageView) rightBtn.findViewById(R.id.title_right_img);
			if (imgView != null) {
				imgView.setImageDrawable(rightIcon);
			}
		}
	}

	public void setRightIcon(int rightIconId) {

		setRightIcon(getContext().getResources().getDrawable(rightIconId));

	}

	public void setTitle(CharSequence title) {

		setTitle(title, 0);
	}

	/**
	 * colorRes goes straight to setTextColor, so it must be a color value, not a resource id. A
	 * value of 0 keeps the current color, so fully transparent cannot be set this way.
	 */
	public void setTitle(CharSequence title, int colorRes) {

		TextView titleText = (TextView) findViewById(R.id.title_txt);
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
			if (colorRes != 0) {
				
				titleText.setTextColor(colorRes);
			}
		}
	}

	public void setTitle(int titleRes) {

		setTitle(titleRes, 0);
	}

	public void setTitle(int titleRes, int colorRes) {
		TextView titleText = (TextView) findViewById(R.id.title_txt);
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(titleRes);
			if (colorRes != 0) {
				
				titleText.setTextColor(colorRes);
				
			}
			
		}
	}
	
	public void setsetTitleLeftColor(int colorRes){
		
		
		// Unlike the setTitleLeft methods, this passes any value to setTextColor, 0 included, and
		// leaves visibility alone.
		TextView titleText = (TextView) findViewById(R.id.title_left_txt);
		if(titleText != null){
			
			titleText.setTextColor(colorRes);
			
		}
		
	}

	public void setTitleLeft(CharSequence title) {

		setTitleLeft(title, 0);
	}

	/**
	 * Handles the left text field the same way setTitle handles the main title, including the rule
	 * for a color of 0.
	 */
	public void setTitleLeft(CharSequence title, int colorRes) {

		TextView titleText = (TextView) findViewById(R.id.title_left_txt);
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
			if (colorRes != 0) {

				titleText.setTextColor(colorRes);

			}

		}
	}

	public void setTitleLeft(int titleRes) {

		setTitleLeft(titleRes, 0);
	}

	public void setTitleLeft(int titleRes, int colorRes) {

		TextView titleText = (TextView) findViewById(R.id.title_left_txt);
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(titleRes);
			if (colorRes != 0) {

				titleText.setTextColor(colorRes);

			}
		}
	}
	
	public void setTitleLeft2(CharSequence title) {
		
		setTitleLeft2(title, 0);
	}
	
	/**
	 * Applies the same rules to the second left text field.
	 */
	public void setTitleLeft2(CharSequence title, int colorRes) {
		
		TextView titleText = (TextView) findViewById(R.id.title_left_txt2);
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
			if (colorRes != 0) {
				
				titleText.setTextColor(colorRes);
				
			}
			
		}
	}
	
	public void setTitleLeft2(int titleRes) {
		
		setTitleLeft2(titleRes, 0);
	}
	
	public void setTitleLeft2(int titleRes, int colorRes) {
		
		TextView titleText = (TextView) findViewById(R.id.title_left_txt2);
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(titleRes);
			if (colorRes != 0) {
				
				titleText.setTextColor(colorRes);
				
			}
		}
	}
	
	/**
	 * Shows the second left text without changing its content.
	 */
	public void setTitleLeft2Visibility() {
		
		TextView titleText = (TextView) findViewById(R.id.title_left_txt2);
		if (titleText != null) {
			
			titleText.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * GONE frees its space in the layout; setTitleLeft2 or setTitleLeft2Visibility shows it again.
	 */
	public void setTitleLeft2Gone() {
		
		TextView titleText = (TextView) findViewById(R.id.title_left_txt2);
		if (titleText != null) {
			
			titleText.setVisibility(View.GONE);
		}
	}


	public void setTitleButtonClickListener(TitleButtonClickListener listener) {

		mListener = listener;
	}

	public interface TitleButtonClickListener {

		void onLeftButtonClick(View v);
		void onLeftButton2Click(View v);
		void onRightButtonClick(View v);

	}
	
	
}
