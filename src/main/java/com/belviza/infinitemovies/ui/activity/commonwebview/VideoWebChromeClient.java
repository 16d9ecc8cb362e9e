/*
 * Chrome client for the common web view. It copies the page title into the action bar when the
 * bar's title is empty, and on full-screen video it hooks the page's first video element so the
 * video's end is reported to the native side.
 */
package com.belviza.infinitemovies.ui.activity.commonwebview;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private WebView webView;
    private TextView titleView;

    public VideoWebChromeClient() {
    }

    public VideoWebChromeClient(TextView title) {
        this.titleView = title;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only a full-screen FrameLayout whose focused child is not a VideoView gets the script;
        // other views are ignored.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusView = frameLayout.getFocusedChild();
            if (!(focusView instanceof VideoView)) {
                if (webView!=null&&webView.getSettings().getJavaScriptEnabled()) {

                    // The injected listener removes itself on the first ended event, so
                    // notifyVideoEnd fires once per hook.
                    webView.loadUrl("javascript:" +
                            "_ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                            "if (_ytrp_html5_video !== undefined) {" +
                            "function _ytrp_html5_video_ended() {" +
                                "_ytrp_html5_video.removeEventListener('ended', _ytrp_html5_video_ended);" +
                                "_VideoEnabledWebView.notifyVideoEnd();" +    // Must match Javascript interface name and method of VideoEnabledWebView
                            "}" +
                            "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);" +
                            "}"
                    );
                }

            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, which under the MediaPlayer contract leads
        // to onCompletion being called.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Writes only into an empty title view, so a channel name already set by the activity is
        // kept.
        if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(title);
        }
    }

}
