/*
 * A clickable span tied to a user id, a context and a list adapter; on click it drops the view's
 * focus and checks that the id is non-empty and differs from the logged-in user's uid.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixdeto.sdk.ui.adapter.RecyclerViewAdapter;

/**
 * <p>自定义点击事件
 * @ClassName: CustomClickSpan 
 *
 */

public class CustomClickSpan  extends ClickableSpan{
	
	private RecyclerViewAdapter mAdapter = null;
	
	private String mUserId;
	
	private Context mContext;

	public CustomClickSpan(String userId, Context context, RecyclerViewAdapter adapter) {
		this.mUserId = userId;
		this.mContext = context;
		this.mAdapter = adapter;
	}

	@Override
	public void onClick(View widget) {
		widget.setFocusable(false);

		if (widget != null && mContext != null && mAdapter != null) {
			/** 不能对自己进行操作 */
			if (!TextUtils.isEmpty(mUserId) && !mUserId.equals(LoginUtil.getLoginUserInfo(mContext).getUid())) {

			}
		}
	}

	/**
	 * Left empty, so the span's text keeps the paint's normal look rather than link styling.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		
	}

}
