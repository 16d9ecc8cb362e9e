/*
 * Lets page JavaScript raise toasts and start shares. Bridge calls arrive off the UI thread, so
 * each method moves its work onto the UI thread with runOnUiThread. share turns a JSON payload
 * into ShareContent. It then either fills and opens the ShareDialog passed to the constructor or
 * sends the content straight to one platform chosen by the type string.
 */
package com.belviza.infinitemovies.share;

import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.belviza.infinitemovies.model.ShareContent;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJavascriptInterface {

	private FragmentActivity mActivity;
	private ShareDialog mPopWindow;

	public ShareJavascriptInterface(FragmentActivity activity, ShareDialog popWindow) {
		mActivity = activity;
		mPopWindow = popWindow;
	}

	/**
	 * The message is captured as final so the Runnable can show it later on the UI thread.
	 */
	@JavascriptInterface
	public void toast(final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewUtils.showToast(message);
			}
		});
	}

	/**
	 * Type strings match exactly and are case-sensitive, and an unknown type does nothing. Parsing
	 * happens inside run(), so JSON errors surface there rather than to the JavaScript caller.
	 */
	@JavascriptInterface
	public void share(final String content, final String type) {
		LogUtil.logDebug("lottery", "share content: " + content + " type:" + type);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (type.equals("all")) {
						// "all" only works when a dialog was supplied; with a null dialog the call
						// quietly does nothing.
						if (null != mPopWindow) {
							mPopWindow.setShareContent(parseJson(content));
							mPopWindow.show();
						}
					} else if (type.equals("friends")) {
						ShareUtils.doShare(mActivity, parseJson(content), SHARE_MEDIA.WEIXIN_CIRCLE);
					} else if (type.equals("qzone")) {
						ShareUtils.doShare(mActivity, parseJson(content), SHARE_MEDIA.QZONE);
					} else if (type.equals("weibo")) {
						ShareUtils.doShare(mActivity, parseJson(content), SHARE_MEDIA.SINA);
					} else if (type.equals("qq")) {
						ShareUtils.doShare(mActivity, parseJson(content), SHARE_MEDIA.QQ);
					} else if (type.equals("weixin")) {
						ShareUtils.doShare(mActivity, parseJson(content), SHARE_MEDIA.WEIXIN);
					}
				} catch(Exception e) {
					// Any failure, including a JSONException or a null type, is printed and
					// swallowed, so the page gets no signal that nothing was shared.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * All three keys are required because getString throws if one is missing. For example,
	 * {"text":"a","link":"b","img":"c"} gives content a, link b and image URL c, while a payload
	 * without "img" throws. No title is set here.
	 */
	private ShareContent parseJson(String content) throws JSONException {
		ShareContent shareContent = new ShareContent();
		JSONObject jsonObject = new JSONObject(content);
		shareContent.setContent(jsonObject.getString("text"));
		shareContent.setLink(jsonObject.getString("link"));
		shareContent.setImageUrl(jsonObject.getString("img"));
		return shareContent;
	}
}
