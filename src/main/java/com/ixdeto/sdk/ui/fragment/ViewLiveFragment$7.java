/*
 * Keyboard listener that logs each state change and resets the chat view when the state is -2. It
 * shifts the live view by the reported height through its bottom margin, and does the same for the
 * sub view when that view uses the MATCH size model.
 */
package com.ixdeto.sdk.ui.fragment;

import android.widget.RelativeLayout;

import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.view.LiveViewSub;
import com.ixdeto.sdk.ui.view.MRelativelayout;

class ViewLiveFragment$7 implements MRelativelayout.onKybdsChangeListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$7(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyBoardStateChange(int state, int h) {
        DebugLog.log("ViewLiveActivity", "Keyboard state=" + state + ",keyboardHeight=" + h);
        if (state == -2) {
            if (fragment.mChatView != null) {
                fragment.mChatView.resetChatView();
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mLiveView.getLayoutParams();
        // Adds h to the current margin instead of setting it, so successive calls accumulate. For
        // example, a margin of 0 after h=600 and then h=-600 ends at 0.
        params.bottomMargin += h;
        fragment.mLiveView.setLayoutParams(params);
        // The sub view moves only when it exists and is in the MATCH size model. In any other size
        // model it keeps its margin.
        if (fragment.mLiveViewSub != null && fragment.mLiveViewSub.getSizeModel() == LiveViewSub.SizeModel.MATCH) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) fragment.mLiveViewSub.getLayoutParams();
            params2.bottomMargin += h;
            fragment.mLiveViewSub.setLayoutParams(params2);
        }
    }
}
