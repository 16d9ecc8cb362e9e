/*
 * Runnable that finishes the fragment's host activity. The fragment must still be attached when it
 * runs, because getActivity is used directly.
 */
package com.ixdeto.sdk.ui.fragment;

class ViewLiveFragment$45 implements Runnable{
    final ViewLiveFragment fragment;

    ViewLiveFragment$45(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.getActivity().finish();
    }
}
