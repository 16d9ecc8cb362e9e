package com.belviza.infinitemovies.ui.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** opened from a notification, then re-created on the rank tab (a rotation): one tab shows and the
     * notification's screen is not opened again */
    @Test
    public void recreatedScreenShowsOneTabAndDoesNotReopenTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent fromPush = new Intent(app, NewMainActivity.class)
                .putExtra(MoviesApplication.START_FROM_NOTIFICATION_KEY, true)
                .putExtra("actiontype", "3").putExtra("themeId", "t1").putExtra("name", "Best rated");
        ActivityController<NewMainActivity> screen = Robolectric.buildActivity(NewMainActivity.class, fromPush).setup();
        assertTrue(AppTestSupport.runUntil(5000, () -> shadowOf(app).getNextStartedActivity() != null));
        screen.get().findViewById(R.id.main_tab_rank).performClick();

        screen.recreate();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("home").isVisible());
        assertTrue(fm.findFragmentByTag("rank").isHidden());
        assertFalse(AppTestSupport.runUntil(3000, () -> shadowOf(app).getNextStartedActivity() != null));
    }

    @Test
    public void upgradeCheckOffersTheUpdateToAnOlderVersionOnlyAndTellsTheLatestItIsUpToDate() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        // a server error fails the check once; the next tap checks again
        server.data.getAsJsonObject("upgrade").addProperty("status", "400");
        main.findViewById(R.id.menu_upgrade).performClick();
        assertTrue(AppTestSupport.runUntil(9000, () -> ShadowToast.showedToast("检查更新失败")));
        server.data.getAsJsonObject("upgrade").remove("status");
        main.findViewById(R.id.menu_upgrade).performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本v9.0.0,建议您立即升级", shadowOf(offer).getMessage().toString());
        assertEquals(1, ShadowToast.shownToastCount());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTestSupport.runUntil(1000, () -> !offer.isShowing()));

        // the app at the catalogue's latest version
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "9.0.0";
        main.findViewById(R.id.menu_upgrade).performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != offer));
        assertEquals("已经是最新版！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** an app version name of four parts is compared by its first three and offered the update */
    @Test
    public void upgradeCheckOffersTheUpdateToAFourPartVersionName() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.0.0.1";
        main.findViewById(R.id.main_tab_my).performClick();
        main.findViewById(R.id.menu_upgrade).performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本v9.0.0,建议您立即升级", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
