/*
 * Receives the favor icon download result and applies it to the chat view. On error an empty path
 * is passed, so setFavorIcon gets no downloaded file.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.util.FavorIconUtils;

    class StartLiveFragment$13 implements FavorIconUtils.FavorCallBack {
    final StartLiveFragment fragment;

    StartLiveFragment$13(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void FavorDownloadComplete(String path) {
        FavorIconUtils.setFavorIcon(fragment.mChatView, path, fragment.getActivity());
    }

    public void FavorDownloadError() {
        FavorIconUtils.setFavorIcon(fragment.mChatView, "", fragment.getActivity());
    }
}
