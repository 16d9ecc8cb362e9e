/*
 * Click handler for the weibo share option. It sends a share chat event, picks a share image,
 * dismisses the share dialog and then builds the share text.
 */
package com.ixdeto.sdk.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.ixdeto.sdk.ui.R;

class ViewLiveFragment$37 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$37(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (fragment.getActivity().getResources().getString(R.string.viewer_share_weibo)!=null) {
            fragment.sendShareChatEvent(fragment.getActivity().getResources().getString(R.string.viewer_share_weibo));
        }
        // The launcher icon is the fallback image, and the loading view's share bitmap replaces it
        // whenever one is available.
        Bitmap shareBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.lehi_mini_ic_launcher);
        if (fragment.mLiveView.mLoadingView.getShareBitmap() != null) {
            shareBitmap = fragment.mLiveView.mLoadingView.getShareBitmap();
        }
        fragment.dialog.dismiss();
        StringBuffer content=new StringBuffer();
        // Copy text, if set, comes first in the buffer. It is followed by the prefix character,
        // the greeting, the host's nickname, the in_lhlive text, the program name and the closing
        // phrase.
        if(!TextUtils.isEmpty(fragment.copyWriter)){
            content.append(fragment.copyWriter);
        }
        String toName= fragment.getActivity().getResources().getString(R.string.dear);
        String nickName= fragment.mInfos.getUser().getNickName();
        String inName= fragment.getActivity().getResources().getString(R.string.in_lhlive);
        String title = fragment.mInfos.getpName();
        String tuip= fragment.getActivity().getResources().getString(R.string.come_i_lonely);
        content.append("\uD83D\uDC40"+toName+nickName+inName+title+tuip);
    }
}
