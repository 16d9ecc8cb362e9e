/*
 * Shows an invitation dialog with a host name, description and avatar, and reports the user's join
 * or reject choice to an optional listener. The constructor holds the text and image URL, and
 * onCreate binds them once the layout views exist.
 */
package com.ixdeto.sdk.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InviteDialog extends Dialog implements View.OnClickListener {

	/**
	 * 描述
	 */
	private TextView mDecriptionTextView;
	/**
	 * 主播名字
	 */
	private TextView mTitleTextView;

	/**
	 * 拒绝
	 */
	private TextView mRejectTextView;

	/**
	 * 同意
	 */
	private TextView mJoinTextView;
	/**
	 * 主持人头像
	 */
	private RoundImageView mIcoImageView;

	/**
	 * 监听接口
	 */
	public interface OnInviteClickListener {
		void onJoinClickListener();

		void onRejectClickListener();
	};

	private OnInviteClickListener mOnInviteClickListener;

	private String mTitle;
	private String mPic;
	private String mName;

	/**
	 * The decription argument is shown in the description view and name in the title view; back
	 * presses and outside taps cannot close the dialog, so only the two buttons can.
	 */
	public InviteDialog(Context context, String decription, String name, String pic) {
		super(context, R.style.Dialog);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		mTitle = decription;
		mName = name;
		mPic = pic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lehi_mini_dialog_invite);

		// 主持人名称
		mTitleTextView = (TextView) findViewById(R.id.dialog_invite_name);
		mTitleTextView.setText(mName);
		mDecriptionTextView = (TextView) findViewById(R.id.dialog_invite_dec);
		mDecriptionTextView.setText(mTitle);

		// 主持人头像
		mIcoImageView = (RoundImageView) findViewById(R.id.dialog_invite_ico);
		// The avatar loads through the shared Universal Image Loader instance with the SDK's
		// common display options.
		ImageLoader.getInstance().displayImage(mPic, mIcoImageView, ImageLoaderUtil.getOptions());

		mJoinTextView = (TextView) findViewById(R.id.dialog_invite_join);
		mRejectTextView = (TextView) findViewById(R.id.dialog_invite_reject);
		mJoinTextView.setOnClickListener(this);
		mRejectTextView.setOnClickListener(this);
	}

	public void setData() {
	}

	public void setmOnInviteClickListener(OnInviteClickListener onInviteClickListener) {
		mOnInviteClickListener = onInviteClickListener;
	}

	@Override
	public void onClick(View v) {
		// Join notifies the listener and then closes the dialog only when a listener is set;
		// without one the tap does nothing.
		if (v.getId() == R.id.dialog_invite_join) {
			if (mOnInviteClickListener != null) {
				mOnInviteClickListener.onJoinClickListener();
				dismiss();
			}
		} else if (v.getId() == R.id.dialog_invite_reject) {
			// Reject always closes the dialog first, then notifies the listener if one is set.
			dismiss();
			if (mOnInviteClickListener != null) {
				mOnInviteClickListener.onRejectClickListener();
			}
		}

	}
}
