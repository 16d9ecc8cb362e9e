package com.ixdeto.sdk.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ixdeto.sdk.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RepertoireViewTest {

    @Test
    public void inflatesAndLeavesWeiboTheOnlyShareOfTheServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RepertoireView view = new RepertoireView(activity, null);
        view.setServerShare();
        assertEquals(View.GONE, view.findViewById(R.id.share_id_weixin_ico).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.share_id_friend_ico).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.share_id_qq_ico).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.share_id_weibo_ico).getVisibility());
    }
}
