/*
 * Ends the push screen. It raises the static flag openPushEndActivityWhenPushEnd. Then, unless the
 * fragment is destroyed or the activity is already finishing, it notifies the close listener and
 * finishes the activity.
 */
package com.ixdeto.sdk.ui.fragment;

    class StartLiveFragment$16 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$16(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        StartLiveFragment.openPushEndActivityWhenPushEnd = true;
        if (fragment.isDestroyed || fragment.getActivity().isFinishing()) {
            // endStreamCause is reset to 0 on both paths.
            fragment.endStreamCause = 0;
        } else {
            if(fragment.onCloseLiveListener != null){
                fragment.onCloseLiveListener.doBeforeCloseLive();
            }
            fragment.getActivity().finish();
            fragment.endStreamCause = 0;
        }
    }
}
