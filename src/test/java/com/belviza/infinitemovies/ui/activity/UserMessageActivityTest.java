/*
 * Robolectric tests of the profile screen and the two screens it leads to. The first test covers
 * UserMessageActivity loading the profile, opening SexModifyActivity and logging out. The second
 * covers SexModifyActivity returning a chosen sex, and the third the camera avatar path through
 * CropUserPortraitActivity to an upload result. Each test runs against a ContentApiServer started
 * in setUp and stopped in tearDown, with a login for uid u1 already written to the "login_info"
 * preferences the screens read. Work that finishes later is awaited with AppTestSupport.runUntil,
 * which polls a condition up to a timeout instead of sleeping for a fixed time.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

    private ContentApiServer server;

    /**
     * Uses commit rather than apply so the token and uid are written before any activity is built
     * and reads them.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("token", "token-u1").putString("uid", "u1").commit();
    }

    /**
     * Stops the server started in setUp, so no server outlives the test that started it.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileLoadsAndLogoutClearsTheLogin() throws Exception {
        final UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        final TextView nickname = (TextView) profile.findViewById(R.id.nickname);
        // The nickname comes from the server after setup returns, so the test polls up to 10
        // seconds for it instead of reading it at once.
        assertTrue(AppTestSupport.runUntil(10000, () -> "Amy".contentEquals(nickname.getText())));
        // Read right after the nickname wait, relying on the same profile load having filled the
        // sex label.
        assertEquals("保密", ((TextView) profile.findViewById(R.id.sex)).getText().toString());

        profile.findViewById(R.id.sex_container).performClick();
        // getNextStartedActivity removes the recorded intent, so this sex screen intent is
        // consumed here and is not seen by later checks.
        Intent sex = shadowOf(profile).getNextStartedActivity();
        assertEquals(SexModifyActivity.class.getName(), sex.getComponent().getClassName());

        profile.findViewById(R.id.logout).performClick();
        // The logout click opens a confirmation dialog; the latest dialog is fetched and its
        // positive button confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_btn).performClick();
        assertTrue(AppTestSupport.runUntil(10000, profile::isFinishing));
        // The default "x" lets the check tell a token set to "" apart from a removed key: a
        // removed key would return "x" and fail.
        assertEquals("", profile.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", "x"));
    }

    @Test
    public void sexChoiceIsSavedAndReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexModifyActivity.class);
        // The starting gender extra is "2"; the test then taps girlContainer and the confirm text,
        // and expects the finished result to carry the chosen label under "sex".
        intent.putExtra("gender", "2");
        final SexModifyActivity sex = Robolectric.buildActivity(SexModifyActivity.class, intent).setup().get();
        sex.findViewById(R.id.girlContainer).performClick();
        sex.rightFirstText.performClick();

        assertTrue(AppTestSupport.runUntil(10000, sex::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
        assertEquals("女", shadowOf(sex).getResultIntent().getStringExtra("sex"));
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        // External storage is reported as mounted before the screen is built, because the camera
        // intent's EXTRA_OUTPUT must be a file path the test can write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserMessageActivity profile = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        profile.findViewById(R.id.avatar_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_camera).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivity();
        // No camera runs: the test writes a blank 400x300 PNG to the EXTRA_OUTPUT path itself,
        // then hands the profile RESULT_OK for that camera intent.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // The crop screen is built from the intent the profile started after the camera result, so
        // it gets exactly the extras the profile passed.
        final CropUserPortraitActivity crop = Robolectric.buildActivity(CropUserPortraitActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ViewGroup confirm = (ViewGroup) crop.findViewById(R.id.re_take_picture_layout);
        // The confirm layout's first child must be a TextView; its label is checked before the
        // layout is clicked.
        assertEquals("确定", ((TextView) confirm.getChildAt(0)).getText().toString());
        confirm.performClick();
        assertTrue(AppTestSupport.runUntil(10000, crop::isFinishing));
        // After the upload the crop screen finishes with the server's code "200" in its result
        // intent.
        assertEquals("200", shadowOf(crop).getResultIntent().getStringExtra("code"));
    }
}
