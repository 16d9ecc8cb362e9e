package com.belviza.infinitemovies.share;

import android.app.Activity;

import com.belviza.infinitemovies.model.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void shareWithoutThePlatformsAppReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.setTitle("River Town");
        content.setContent("watch River Town");
        content.setLink("http://127.0.0.1/detail");
        content.setImageUrl("http://127.0.0.1/poster.png");

        ShareUtils.doShare(activity, content, SHARE_MEDIA.QQ);

        assertEquals("QQ 分享失败啦", ShadowToast.getTextOfLatestToast());
    }
}
