/*
 * Hosts five tab fragments in one container and switches between them with hide/show transactions.
 * The fragments are keyed by TAB_TAGS and the bottom-bar views by TAB_IDS, and the two arrays must
 * stay the same length and order. currentIndex is the only record of which tab is shown, and it is
 * -1 both on first start and after the activity is recreated, when the fragment manager may
 * already hold restored tab fragments. The class also implements HeaderView by turning a reported
 * alpha into a white action-bar background.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.ui.fragment.ChannelFragment2;
import com.belviza.infinitemovies.ui.fragment.HomeFragment;
import com.belviza.infinitemovies.ui.fragment.MyFragment;
import com.belviza.infinitemovies.ui.fragment.RankFragment;
import com.belviza.infinitemovies.ui.fragment.TopicFragment;
import com.belviza.infinitemovies.view.PagerSlidingTabStrip;
import com.belnodex.video.R;
import com.handmark.pulltorefresh.library.HeaderView;

/**
 * The main screen: a bottom bar of five tabs (home, channel, rank, topic, my), each hosting its
 * fragment. A tab's fragment is made on first selection and only hidden when another tab shows.
 */
public class NewMainActivity extends FragmentActivity implements HeaderView {

    public static final String[] TAB_TAGS = {"home", "channel", "rank", "topic", "my"};
    /**
     * TAB_IDS[i] is the bar view for the fragment tagged TAB_TAGS[i]; e.g. index 1 pairs
     * main_tab_channel with "channel".
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_channel, R.id.main_tab_rank,
            R.id.main_tab_topic, R.id.main_tab_my};

    /**
     * -1 means no tab selected yet, which sends selectTab down its restore branch.
     */
    private int currentIndex = -1;
    private String currentPageKey = "";
    private PagerSlidingTabStrip channelTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        MoviesApplication.getInstance().addActivity(this);
        channelTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_channel_tabs);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A per-iteration final copy lets each listener capture its own index instead of the
            // loop variable.
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // currentIndex is -1 here even after recreation, so home is always selected at creation
        // and any restored fragments get hidden.
        selectTab(0);
        // started from a notification (app not in front): open what it names, as the in-app path does
        if (savedInstanceState == null
                && getIntent().getBooleanExtra(MoviesApplication.START_FROM_NOTIFICATION_KEY, false)) {
            MoviesApplication.getInstance().dispatchPushIntent(getIntent());
        }
    }

    public void selectTab(int index) {
        // Repeat taps on the shown tab and out-of-range indices return at once, so nothing is
        // recreated or re-committed.
        if (index == currentIndex || index < 0 || index >= TAB_TAGS.length) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // In a normal switch, only the one fragment now shown is hidden.
        if (currentIndex >= 0) {
            Fragment current = fm.findFragmentByTag(TAB_TAGS[currentIndex]);
            if (current != null) {
                ft.hide(current);
            }
            findViewById(TAB_IDS[currentIndex]).setSelected(false);
        } else {
            // When nothing is selected yet, every restored fragment except the target is hidden,
            // so at most one tab shows after recreation.
            for (int i = 0; i < TAB_TAGS.length; i++) {
                Fragment restored = fm.findFragmentByTag(TAB_TAGS[i]);
                if (i != index && restored != null) {
                    ft.hide(restored);
                }
            }
        }
        Fragment next = fm.findFragmentByTag(TAB_TAGS[index]);
        if (next == null) {
            // A fragment is created only on first selection; later selections find it by tag and
            // show the same instance, keeping its state.
            ft.add(R.id.main_content, createTab(index), TAB_TAGS[index]);
        } else {
            ft.show(next);
        }
        currentIndex = index;
        findViewById(TAB_IDS[index]).setSelected(true);
        // The channel strip is visible only for index 1, the tab whose fragment received that
        // strip in createTab.
        channelTabStrip.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        // commitAllowingStateLoss avoids the exception after state is saved, and that transaction
        // may then be lost on restore. executePendingTransactions applies it at once, so a
        // following findFragmentByTag already sees an added fragment.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                ChannelFragment2 channel = ChannelFragment2.newInstance(index);
                channel.setTabStrip(channelTabStrip);
                return channel;
            case 2:
                return RankFragment.newInstance(index);
            case 3:
                return TopicFragment.newInstance(index);
            case 4:
                return new MyFragment();
            default:
                // Covers index 0; selectTab has already rejected indices outside 0 to 4.
                return HomeFragment.newInstance(index);
        }
    }

    public String getCurrentTab() {
        // Returns "" until the first tab has been selected.
        return currentIndex < 0 ? "" : TAB_TAGS[currentIndex];
    }

    public String getCurrentTabTag() {
        return getCurrentTab();
    }

    /** The key of the page now shown in a tab, which stats name as the current url. */
    public void setCurrentPageKey(String pageKey) {
        currentPageKey = pageKey;
    }

    public void setCurrentPageId(String pageId) {
        setCurrentPageKey(pageId);
    }

    /**
     * Only stores the key; no tab is switched.
     */
    public void setTabByKey(String pageKey) {
        setCurrentPageKey(pageKey);
    }

    public String getCurrentUrl() {
        return currentPageKey;
    }

    @Override
    public void showFirstStatus() {
        setTitleBarAlpha(0);
    }

    @Override
    public void showSecondStatus() {
        setTitleBarAlpha(255);
    }

    @Override
    public void showGradientChange(int alpha) {
        setTitleBarAlpha(alpha);
    }

    /**
     * alpha runs from 0 (transparent, as showFirstStatus sets) to 255 (opaque white). A new
     * drawable is built on every call, and nothing happens when the activity has no action bar.
     */
    private void setTitleBarAlpha(int alpha) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.white));
            background.setAlpha(alpha);
            actionBar.setBackgroundDrawable(background);
        }
    }
}
