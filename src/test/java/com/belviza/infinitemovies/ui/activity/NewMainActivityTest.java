package com.belviza.infinitemovies.ui.activity;

import android.support.v4.app.Fragment;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.ui.fragment.HomeFragment;
import com.belviza.infinitemovies.ui.fragment.MyFragment;
import com.belviza.infinitemovies.ui.fragment.RankFragment;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabBarSwitchesBetweenTabFragments() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertEquals("home", main.getCurrentTab());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(home instanceof HomeFragment);

        main.findViewById(R.id.main_tab_rank).performClick();
        assertEquals("rank", main.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rank") instanceof RankFragment);
        assertTrue(home.isHidden());

        main.selectTab(4);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("my") instanceof MyFragment);
        assertTrue(main.findViewById(R.id.main_tab_my).isSelected());

        main.findViewById(R.id.main_tab_home).performClick();
        assertTrue(home.isVisible());
    }
}
