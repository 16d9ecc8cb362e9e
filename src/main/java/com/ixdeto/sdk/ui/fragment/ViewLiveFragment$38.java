/*
 * Click handler for the wxqone share option. It sends the share chat event, picks the share image
 * and composes share strings from the host's nickname and the program name. It dismisses the
 * dialog only after the text is built.
 */
package com.ixdeto.sdk.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.ixdeto.sdk.ui.R;

class ViewLiveFragment$38 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$38(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bitmap shareBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.lehi_mini_ic_launcher);
        if (fragment.getActivity().getResources().getString(R.string.viewer_share_wxqone)!=null) {
            fragment.sendShareChatEvent(fragment.getActivity().getResources().getString(R.string.viewer_share_wxqone));
        }
        if (fragment.mLiveView.mLoadingView.getShareBitmap() != null) {
            shareBitmap = fragment.mLiveView.mLoadingView.getShareBitmap();
        }
        String inName= fragment.getActivity().getResources().getString(R.string.dear_i_watch);
        String nickName= fragment.mInfos.getUser().getNickName();
        String of= fragment.getActivity().getResources().getString(R.string.of_lhlive);
        String title = fragment.mInfos.getpName();
        String tuip= fragment.getActivity().getResources().getString(R.string.come_ornot);
        // The program title sits in straight double quotes between the "of" text and the closing
        // phrase. For a title Show, the middle reads "Show" with the quotes included.
        String shareText = inName+nickName+of+'"'+title+'"'+tuip;
        StringBuffer content=new StringBuffer();
        // Unlike the weibo handler, copy text is not appended to content here. Content holds only
        // the line built below.
        if(!TextUtils.isEmpty(fragment.copyWriter)){
            String copywritenew="\u201c"+fragment.copyWriter+"\u201d";
        }
        content.append("\uD83D\uDC40"+fragment.mInfos.getUser().getNickName()+fragment.getActivity().getResources().getString(R.string.in_lhzhibo)+" \""+fragment.mInfos.getpName()+"\""+fragment.getActivity().getResources().getString(R.string.come_or_ilonely));
        // Dismissal comes after the text is built here, whereas the weibo and wxfriend handlers
        // dismiss before building it.
        fragment.dialog.dismiss();
    }
}
