/*
 * Extracts the source URL of a page's first HTML5 video by loading the page in a WebView and
 * polling it with injected JavaScript. run() loads the page and starts a Handler loop that re-runs
 * SNIFFER_JS every RETRY_TIMESPAN ms. The script reports the src through the __Sniffer interface,
 * whose listener is onSuccess here. The first result stops polling, clears the view and goes to
 * the HTML5VideoSnifferListener. Running out of attempts or a load error reports onFailed instead.
 * stop, onPause and destroy cancel pending polls, and onResume restarts polling only while no
 * result has arrived.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belviza.infinitemovies.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public class HTML5VideoSniffer implements SnifferJavascriptInterface.SnifferListener {
    protected static final String TAG = "HTML5VideoSniffer";
    protected static final int RETRY_TIMESPAN = 500;
    protected static final int MAX_FAILED_TIME = 60; 
    protected static final int RUN_JS = 0;

    /**
     * Pauses the first video element, sets preload to none on it and passes its src attribute,
     * which may be null, to __Sniffer.logSrc.
     */
    private final String SNIFFER_JS = "javascript:  " +
            "(function _Hacked_getSrc() { var videos = document.getElementsByTagName(\"video\");" +
            "if(videos.length>0){var video = videos[0];" +
            "video.setAttribute(\"preload\",\"none\");" +
            "if(!video.paused) {" +
            "\tvideo.pause()" +
            "}" +
            "__Sniffer.logSrc(video.getAttribute(\"src\"));" +
            "}" +
            "})();";
    private WebView mWebView;
    private Activity mContext;

    private HTML5VideoSnifferListener mListener;
    private String mSnifferResult = null;
    /**
     * Counts polls; run() resets it to 0 and the loop gives up once it passes MAX_FAILED_TIME.
     */
    private int mFailedCount = 1;
    protected boolean isSuccess = false;
    private boolean mIsTimeOut = false;
	/**
	 * Starts true so onResume does not start polling before run() has been called.
	 */
	private boolean isComplete = true;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Example: after run() sets the count to 0, the script runs at counts 0 through 60, 61
			// runs in all, and the timeout is declared right after the 61st run, about 30.5 s
			// after run().
			case RUN_JS:
				LogUtil.logError(TAG ,"Sniffing in " + mFailedCount);
				runJavaScript(SNIFFER_JS);
				mFailedCount++;
                if (mFailedCount <= MAX_FAILED_TIME) {
                    sendEmptyMessageDelayed(RUN_JS, RETRY_TIMESPAN);
                } else {
                    mIsTimeOut = true;
                    onFailed();
                }
				break;
			}
			super.handleMessage(msg);
		}
	};


	private boolean isCanceled = false;

    /**
     * Uses a caller-supplied view and leaves mContext null, so the script interface is built with
     * a null context.
     */
    public HTML5VideoSniffer(WebView sniffer_webView) {
        mWebView = sniffer_webView;
        initWebView();
    }

    /**
     * Owns a hidden WebView with network images, plugins, file access and script-opened windows
     * off; a load error reports failure right away.
     */
    public HTML5VideoSniffer(Activity context) {
        mWebView = new WebView(context);
        mWebView.setVisibility(View.GONE);
        mContext = context;
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onFailed();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        initWebView();

    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
		SnifferJavascriptInterface sji = new SnifferJavascriptInterface(mContext);
		sji.setmListener(this);
        // The name __Sniffer must match the object the injected script calls.
        mWebView.addJavascriptInterface(sji, "__Sniffer");
    }

    protected void runJavaScript(String js) {
        // After stop or destroy, the pending script is dropped.
        if (mWebView != null && !isCanceled)
            mWebView.loadUrl(js);
    }

    public void setSnifferListener(HTML5VideoSnifferListener listener) {
        mListener = listener;
    }

    public interface HTML5VideoSnifferListener {
        public void onSuccess(String SrcURL);

        public void onFailed();
    }

    @Override
    public synchronized void onSuccess(String snifferResult) {
        if (!isSuccess) {
            LogUtil.logInfo(TAG,"sniffer success");
            LogUtil.logInfo(TAG,snifferResult );
            mSnifferResult = snifferResult;
            isSuccess = true;
			isComplete = true;
			mHandler.removeMessages(RUN_JS);
			// The view cleanup is posted to mHandler, so it runs on the thread whose looper the
			// handler was created on.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					LogUtil.logInfo(TAG ,"clear webview");
					mWebView.stopLoading();
		            mWebView.loadUrl("about:blank");
		            mWebView.freeMemory();
				}
			});
            // A canceled sniff still records the result but does not notify the listener.
            if (mListener != null && !isCanceled)
                mListener.onSuccess(snifferResult);
        }
    }

    /**
     * Cancels without clearing the view or notifying the listener.
     */
    public void stop() {
        isCanceled = true;
		mHandler.removeMessages(RUN_JS);
		isComplete = true;
    }

    private void onFailed() {
        LogUtil.logError(TAG,"sniffer failed");
        mHandler.removeMessages(RUN_JS);
		isComplete = true;
        if (mListener != null && !isCanceled)
        mListener.onFailed();
    }

    public void destroy() {
		mHandler.removeMessages(RUN_JS);
		isCanceled = true;
		isComplete = true;
        mWebView.loadUrl("about:blank");
        mWebView.freeMemory();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    private boolean isPaused = false;

    public void onPause() {
        try {
            // isPaused makes repeated pause or resume calls no-ops.
            if (!isPaused) {
                isPaused = true;
				mHandler.removeMessages(RUN_JS);
                if (mWebView != null) {
                    mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
                    // pauseTimers pauses JavaScript timers for every WebView in the process, not
                    // just this one.
                    mWebView.pauseTimers();
                }

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            if (isPaused) {
                isPaused = false;
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
                mWebView.resumeTimers();
				// Polling resumes with the attempt count it had, so a pause does not grant extra
				// attempts.
				if (!isComplete) {
					mHandler.sendEmptyMessageDelayed(RUN_JS, RETRY_TIMESPAN);
				}
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String mUrl = "";

    public void run(String url, String site) {

		mWebView.loadUrl("about:blank");
		// Sites that validateSite rejects fail at once without loading the page, and the listener
		// is notified even if the sniffer was stopped.
		if (!validateSite(site)) {
            mIsTimeOut = true;
            if (mListener != null)
                mListener.onFailed();
            return;

        }
        mUrl = url;
        isSuccess = false;
        isCanceled = false;
        mIsTimeOut = false;
		isComplete = false;
        // Counters and flags are reset before loading, so one sniffer can be reused for another
        // URL.
        mFailedCount = 0;
        mWebView.loadUrl(url);
		mHandler.sendEmptyMessageDelayed(RUN_JS, RETRY_TIMESPAN);

    }

    private boolean validateSite(String site) {
        // Returns false when the lowercased site is one of the four listed names, true otherwise;
        // site must not be null since it is lowercased.
        List<String> list = Arrays.asList("youku", "tudou", "letv", "qq");
        return !list.contains(site.toLowerCase());
    }

	/**
	 * Lets callers tell a timed-out or rejected sniff from a load error, which leaves this false.
	 */
	public boolean ismIsTimeOut() {
		return mIsTimeOut;
	}

	public String getmSnifferResult() {
		return mSnifferResult;
	}

	public void setmSnifferResult(String mSnifferResult) {
		this.mSnifferResult = mSnifferResult;
	}

	public void setmIsTimeOut(boolean mIsTimeOut) {
		this.mIsTimeOut = mIsTimeOut;
	}

}
