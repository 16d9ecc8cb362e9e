/*
 * Click handler for the wxfriend share option. It sends the share chat event, chooses the share
 * image and dismisses the dialog. It then builds share text that ends with the info's share URL.
 */
package com.ixdeto.sdk.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.ixdeto.sdk.ui.R;

class ViewLiveFragment$39 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$39(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Decoded first as the fallback image, and replaced below by the loading view's share
        // bitmap when that is non-null.
        Bitmap shareBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.lehi_mini_ic_launcher);
        if (fragment.getActivity().getResources().getString(R.string.viewer_share_wxfriend)!=null) {
            fragment.sendShareChatEvent(fragment.getActivity().getResources().getString(R.string.viewer_share_wxfriend));
        }
        if (fragment.mLiveView.mLoadingView.getShareBitmap() != null) {
            shareBitmap = fragment.mLiveView.mLoadingView.getShareBitmap();
        }
        fragment.dialog.dismiss();
        StringBuffer content=new StringBuffer();
        if(!TextUtils.isEmpty(fragment.copyWriter)){
            content.append(fragment.copyWriter);
        }
        String toName= fragment.getActivity().getResources().getString(R.string.dear);
        String nickName= fragment.mInfos.getUser().getNickName();
        String inName= fragment.getActivity().getResources().getString(R.string.in_lhzhibo);
        String title = fragment.mInfos.getpName();
        String tuip= fragment.getActivity().getResources().getString(R.string.come_or_ilonely);
        // This differs from the weibo text in using the in_lhzhibo and come_or_ilonely strings,
        // quoting the title and appending the share URL. With copy text "Hi", the buffer starts
        // with "Hi" and then the prefix character.
        content.append("\uD83D\uDC40"+toName+nickName+inName+"\""+title+"\""+tuip+fragment.mInfos.getShareUrl());
    }
}
