package com.belviza.infinitemovies.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the prefix and keyword go under a hidden (empty) key, so the stand-in answers "missing keyword" */
    @Test
    public void showsHotWordsAndSendsTheSuggestAndSearchRequests() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView hot = (ListView) search.findViewById(R.id.search_hot_list);
        final ListView results = (ListView) search.findViewById(R.id.search_result_list);
        final ListView suggestions = (ListView) search.findViewById(R.id.search_suggest_list);
        assertTrue(AppTestSupport.runUntil(10000, () -> hot.getAdapter() != null));
        // the ten most played videos of the catalogue, ranked from 1
        assertEquals(10, hot.getAdapter().getCount());
        View first = hot.getAdapter().getView(0, null, hot);
        assertEquals("1", ((TextView) first.findViewById(R.id.hot_rank_tv)).getText().toString());
        assertEquals("Paper Fox", ((TextView) first.findViewById(R.id.hot_name_tv)).getText().toString());

        ((EditText) search.findViewById(R.id.search_edit)).setText("Pap");
        assertTrue(AppTestSupport.runUntil(10000, () -> server.requests("kuaikan/apisuggest_json.so").size() == 1));
        search.findViewById(R.id.search_button).performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> server.requests("kuaikan/apisearch_json.so").size() == 1));
        Map<String, String> sent = server.requests("kuaikan/apisearch_json.so").get(0);
        assertEquals("1", sent.get("pageindex"));
        assertEquals("20", sent.get("pagesize"));
        // the definition goes under its own key, not over the keyword
        assertEquals("", sent.get("definition"));
        // the prefix and keyword can't be checked: their hidden (empty) key also names the
        // request's timestamp and signature, put after them

        // both error answers leave their lists unset; the hot words stay
        assertFalse(AppTestSupport.runUntil(2000, () -> results.getAdapter() != null || suggestions.getAdapter() != null));
        assertEquals(10, hot.getAdapter().getCount());
    }

    @Test
    public void theHomeSearchEntrysHintIsTheSearchBoxsHint() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final TextView entry = (TextView) main.findViewById(R.id.search_keyword_tv);
        final ViewPager tabs = (ViewPager) main.findViewById(R.id.main_pager);
        // the channel tabs (after the home tab) carry a search hint
        assertTrue(AppTestSupport.runUntil(10000, () -> tabs.getAdapter() != null && tabs.getAdapter().getCount() > 1));
        tabs.setCurrentItem(1);
        assertTrue(AppTestSupport.runUntil(2000, () -> entry.getText().length() > 0));
        main.findViewById(R.id.search_keyword_rl).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(entry.getText().toString(), ((EditText) search.findViewById(R.id.search_edit)).getHint().toString());
    }
}
