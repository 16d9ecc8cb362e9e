// Stand-in for the Umeng share SDK's Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity):
// the Weibo client is not on the device, so it has no result to deliver and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
