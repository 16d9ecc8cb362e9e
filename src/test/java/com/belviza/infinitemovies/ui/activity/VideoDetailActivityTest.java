/*
 * Robolectric tests of VideoDetailActivity, opened with AppTestSupport.openDetail for albums that
 * a ContentApiServer serves. They cover the album view and favourite toggling for a logged-in
 * user, and favourites kept in FavoriteDao for a guest. They also cover the play button choosing
 * PlayActivityFroWebView for album 4003, and the share popup filling ShareAction.last. setUp logs
 * in as uid u2; the guest test overwrites token and uid with empty strings. Server round trips are
 * awaited with AppTestSupport.runUntil rather than checked at once.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.database.FavoriteDao;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityFroWebView;
import com.belnodex.video.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("token", "token-u2").putString("uid", "u2").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsAlbumWithTabsAndAddsAndRemovesFavourite() throws Exception {
        final VideoDetailActivity detail = AppTestSupport.openDetail("1001", null, "River Town");
        assertEquals("River Town", ((TextView) detail.findViewById(R.id.video_detail_name)).getText().toString());
        // Album 1001 comes with six episodes; the tab count checked next depends on it being a
        // series.
        assertEquals(6, detail.getDetailData().getEpisodeList().size());
        // a series has the summary, episode and related tabs
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.video_detail_pager)).getAdapter().getCount());

        final TextView favorite = (TextView) detail.findViewById(R.id.video_detail_favorite);
        // Waiting for the unselected state first lets the screen's initial favourite lookup settle
        // before the click toggles it.
        assertTrue(AppTestSupport.runUntil(5000, () -> !favorite.isSelected()));
        favorite.performClick();
        // The selection flips only after the server answers, so each click is followed by a poll
        // rather than an immediate check.
        assertTrue(AppTestSupport.runUntil(10000, favorite::isSelected));

        favorite.performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> !favorite.isSelected()));
    }

    @Test
    public void aGuestsFavouriteIsKeptOnTheDevice() throws Exception {
        // Empty token and uid make this run as a guest, so the favourite is written to FavoriteDao
        // on the device instead of the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("token", "").putString("uid", "").commit();
        final FavoriteDao favorites = new FavoriteDao(RuntimeEnvironment.getApplication());
        TextView favorite = (TextView) AppTestSupport.openDetail("1001", null, "River Town").findViewById(R.id.video_detail_favorite);
        favorite.performClick();
        // The device write finishes after the click returns, hence the poll on existsByAid.
        assertTrue(AppTestSupport.runUntil(5000, () -> favorites.existsByAid("1001")));
        // A fresh FavoriteActivity renders its adapter row 0 with no parent, showing the stored
        // record kept the album's episode total in the update text.
        assertEquals("6集全", ((TextView) Robolectric.buildActivity(FavoriteActivity.class).setup().get().adapter
                .getView(0, null, null).findViewById(R.id.favorite_update)).getText().toString());

        // opened again, the screen reads the favourite from the device; a click removes it there
        VideoDetailActivity again = AppTestSupport.openDetail("1001", null, "River Town");
        favorite = (TextView) again.findViewById(R.id.video_detail_favorite);
        // On the guest path the label changes as soon as the click returns, so the text is checked
        // directly while the removal from the DAO is polled.
        assertEquals(again.getString(R.string.favorite_remove), favorite.getText().toString());
        favorite.performClick();
        assertEquals(again.getString(R.string.favorite_add), favorite.getText().toString());
        assertTrue(AppTestSupport.runUntil(5000, () -> !favorites.existsByAid("1001")));
    }

    @Test
    public void aWebOnlySitePlaysInTheWebScreen() throws Exception {
        // Album 4003 only has a web site for its episode, so play must start the web play screen
        // rather than a native player.
        VideoDetailActivity detail = AppTestSupport.openDetail("4003", null, "Stage Stars");
        detail.findViewById(R.id.video_detail_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivityFroWebView.class.getName(), play.getComponent().getClassName());
        // The expected url shows the episode id as the album id with suffix _1, the first episode,
        // appended to the server's clip address.
        assertEquals(server.getBaseUrl() + "media/clip.wav?vid=4003_1", play.getStringExtra("url"));
    }

    @Test
    public void theSharePopupHandsTheAlbumToWeChatAndWeibo() throws Exception {
        VideoDetailActivity detail = AppTestSupport.openDetail("1001", null, "River Town");
        // The link is the album detail address on the server for aid=1001; both platforms must
        // carry it, WeChat as the target URL and Weibo inside the text.
        String link = server.getBaseUrl() + "kuaikan/apisingledetail_json.so?aid=1001";
        String text = "我正在看《River Town》，一起来看吧";
        detail.findViewById(R.id.video_detail_share).performClick();
        // The share popup is the application's latest PopupWindow; its weixinshare button builds
        // the share request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixinshare).performClick();
        // ShareAction.last holds the most recent share request the screen built, so each assertion
        // reads that one request's fields.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertEquals("好片推荐", ShareAction.last.title);
        assertEquals(text, ShareAction.last.text);
        assertEquals(link, ShareAction.last.targetUrl);

        // Weibo takes the album's name as title and the link inside the text
        detail.findViewById(R.id.video_detail_share).performClick();
        // The share button is clicked again to open a fresh popup; getLatestPopupWindow then
        // returns that one, whose sinashare button starts the second share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sinashare).performClick();
        assertEquals(SHARE_MEDIA.SINA, ShareAction.last.platform);
        assertEquals("River Town", ShareAction.last.title);
        assertEquals(text + " " + link, ShareAction.last.text);
    }
}
