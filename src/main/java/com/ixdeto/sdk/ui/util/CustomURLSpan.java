/*
 * A URLSpan whose click hands the stored URL to a chat view listener instead of running URLSpan's
 * own click handling. Clicks before setOnChatViewListener is called, or with a null listener, have
 * no effect.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.ixdeto.sdk.ui.view.ChatView;

/**
 * <p>自定义URL Span
 * @ClassName: CustomURLSpan 
 *
 */

public class CustomURLSpan extends URLSpan {
    private ChatView.OnChatViewListener onChatViewListener;
    private String mUrl;
    private Context mContext;

    public CustomURLSpan(String url, Context context) {
        super(url);
        this.mUrl = url;
        this.mContext = context;
    }
    
    /**
     * 设置cms消息点击的回调
     * @param onChatViewListener
     */
    public void setOnChatViewListener(ChatView.OnChatViewListener onChatViewListener) {
		this.onChatViewListener = onChatViewListener;
	}
    
    /**
     * Empty override, so the linked text is drawn without the usual link colour and underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    }

    @Override
    public void onClick(View widget) {
    	widget.setFocusable(false);
    	if(onChatViewListener != null){
    		onChatViewListener.onCmsTipsUrlCallback(mUrl);
    	}
    }

}
