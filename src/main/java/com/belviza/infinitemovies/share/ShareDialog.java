/*
 * Shows a share sheet as a dialog pinned to the bottom of the screen. Taps on the four platform
 * rows pass the content last given to setShareContent to ShareUtils.doShare, and a tap on the
 * close row hides the dialog. The content is read when a row is tapped, so setShareContent has to
 * be called before the user picks a platform; until then the field is null.
 */
package com.belviza.infinitemovies.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.ShareContent;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog implements View.OnClickListener {

	private Dialog dialog;
	private Activity activity;

	private RelativeLayout qqShareLayout, friendShareLayout, weixinShareLayout, sinaShareLayout;
	private RelativeLayout closeLayout;
	private TextView titleView;
	private ShareContent shareContent;

	/**
	 * Casting each row to RelativeLayout means those ids must be RelativeLayouts in
	 * common_share_dialog, or the constructor throws ClassCastException. This object is the
	 * listener for every row, so all taps end up in onClick.
	 */
	public ShareDialog(Activity activity) {
		this.activity = activity;
		View contentView = ViewUtils.inflateLayoutInGroup(activity, R.layout.common_share_dialog, null);
		qqShareLayout = (RelativeLayout) contentView.findViewById(R.id.qqshare);
		friendShareLayout = (RelativeLayout) contentView.findViewById(R.id.friendshare);
		weixinShareLayout = (RelativeLayout) contentView.findViewById(R.id.weixinshare);
		sinaShareLayout = (RelativeLayout) contentView.findViewById(R.id.sinashare);

		titleView = (TextView) contentView.findViewById(R.id.title_tv);
		titleView.setText("分享");

		closeLayout = (RelativeLayout) contentView.findViewById(R.id.right_close_iv);

		qqShareLayout.setOnClickListener(this);
		friendShareLayout.setOnClickListener(this);
		sinaShareLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		weixinShareLayout.setOnClickListener(this);

		// The dialog is built once per instance and reused by every show() call, and it closes on
		// back or an outside tap as well as on the close row.
		dialog = new Dialog(this.activity, R.style.share_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
	}

	@Override
	public void onClick(View view) {
		// A platform tap leaves the dialog open; only the close row dismisses it. Ids not listed
		// here are ignored.
		switch (view.getId()) {
			case R.id.weixinshare:
				ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.WEIXIN);
				break;

			case R.id.friendshare:
				ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.WEIXIN_CIRCLE);
				break;

			case R.id.sinashare:
				ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.SINA);
				break;

			case R.id.qqshare:
				ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.QQ);
				break;

			case R.id.right_close_iv:
				dismiss();
				break;
		}
	}

	public void show() {
		dialog.show();
		// This runs after show(), so it resizes the window that is now on screen: full width,
		// content height, pinned to the bottom edge.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	public void dismiss() {
		// The guard makes dismiss a no-op when the dialog is already hidden.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Replacing the content while the dialog is open changes what the next platform tap shares.
	 */
	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}
}
