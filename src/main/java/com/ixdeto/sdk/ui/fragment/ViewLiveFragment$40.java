/*
 * Click handler for the QQ friend share option. It dismisses the dialog first and then sends the
 * share chat event. It composes a message from the nickname, program name and closing phrase, and
 * logs the zhuanshu text.
 */
package com.ixdeto.sdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;

class ViewLiveFragment$40 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$40(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        if (fragment.getResources().getString(R.string.viewer_share_qqfriend)!=null) {
            fragment.sendShareChatEvent(fragment.getResources().getString(R.string.viewer_share_qqfriend));
        }
        String nickName= fragment.mInfos.getUser().getNickName();
        String inName= fragment.getActivity().getResources().getString(R.string.in_lhzhibo_);
        String title = fragment.mInfos.getpName();
        String tuip= fragment.getActivity().getResources().getString(R.string.come_i_lonely);
        String messageinfo=nickName+inName+title+"\""+tuip;
        // Defaults to the fixed jingcai_lhzb string. When copy text is set, it is replaced by a
        // nickname-plus-title line of the same shape as messageinfo.
        String zhuanshu= fragment.getActivity().getResources().getString(R.string.jingcai_lhzb);
        if(!TextUtils.isEmpty(fragment.copyWriter)){
            String copywritenew="\u201c"+fragment.copyWriter+"\u201d";
            zhuanshu=fragment.mInfos.getUser().getNickName()+fragment.getActivity().getResources().getString(R.string.in_lhzhibo_)+fragment.mInfos.getpName()+"\""+fragment.getActivity().getResources().getString(R.string.come_i_lonely);
        }
        // Only zhuanshu is logged, so with empty copy text the log line is just the jingcai_lhzb
        // resource.
        DebugLog.log("msg", zhuanshu);
    }
}
