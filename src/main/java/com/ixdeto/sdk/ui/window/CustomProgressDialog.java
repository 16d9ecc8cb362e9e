/*
 * Shows a centered loading dialog with an animated image and an optional message. Both factory
 * methods store the new dialog in one static field, and setMessage, setTitile and
 * onWindowFocusChanged act on that field, so they always target the most recently created dialog.
 * The loading animation starts when the window gains or loses focus, so a call to
 * setInVisibility(false) takes effect only if it comes before that.
 */
package com.ixdeto.sdk.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.Utils;

public class CustomProgressDialog extends Dialog {

	/**
	 * Shared by all instances and overwritten by each createDialog or createEffectDialog call.
	 */
	private static CustomProgressDialog customProgressDialog = null;

	private Context context = null;
	private boolean isShowAnimation = true;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.lehi_mini_custom_progress_dialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	public static CustomProgressDialog createEffectDialog(Context context,
			int limitHeight) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.lehi_mini_custom_progress_dialog);
		Window window = customProgressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Gravity is TOP, so y is measured from the top of the screen. For limitHeight 800 and a
		// 100dp size of 200 px, y = 400 - 100 = 300.
		lp.y = limitHeight / 2 - Utils.dipToPx(context, 100) / 2;
		window.setAttributes(lp);
		return customProgressDialog;
	}

	/**
	 * Starting here lets the AnimationDrawable run once the window is shown. The loading image's
	 * background must be an AnimationDrawable, or the cast throws.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}

		ImageView loadingImageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);

		// 根据标志来确认是否显示加载动画
		if (isShowAnimation) {
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
					.getBackground();
			animationDrawable.start();
		} else {
			loadingImageView.setVisibility(View.GONE);
		}
	}

	/**
	 *
	 * [Summary] setTitile 不设置标题，直接返回当前对话框
	 *
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		// Returns the shared dialog so that calls can be chained, and the title text is not used.
		return customProgressDialog;
	}

	/**
	 *
	 * [Summary] setMessage 提示内容
	 *
	 * @param strMessage
	 *
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		// The message view is hidden in the layout until text is set, which also makes it visible.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(View.VISIBLE);
		}

		return customProgressDialog;
	}

	/**
	 *
	 * [Summary] setInVisibility 设置是否显示加载动画，false 时隐藏加载图片
	 *
	 */
	public void setInVisibility(boolean isShow) {
		this.isShowAnimation = isShow;
	}
}
