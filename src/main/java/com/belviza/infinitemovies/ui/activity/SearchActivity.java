/*
 * Runs a search screen with three lists. The hot-word list is filled once on create. Each text
 * change fetches suggestions for the typed text. A search, started from the button, a suggestion
 * or a hot word, writes the word into the edit box and fetches the first page of results.
 * Suggestions and results share one area, so whichever response arrives shows its own list and
 * hides the other. The latest responses are kept in fields so item clicks can map a list position
 * back to a word or result item.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.HotWordsAdapter;
import com.belviza.infinitemovies.adapter.SearchKeywordAdapter;
import com.belviza.infinitemovies.adapter.SearchResultAdapter;
import com.belviza.infinitemovies.model.SearchKeyInfo;
import com.belviza.infinitemovies.model.SearchResult;
import com.belviza.infinitemovies.model.SearchResultItem;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.SearchRequest;
import com.belviza.infinitemovies.parser.SuggestRequest;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;

/**
 * Search screen that shows the hot words; typing asks for suggestions, the search button (or a
 * suggestion or hot word) lists the results.
 */
public class SearchActivity extends BaseActionBarActivity {

    public static final String TAG = "SearchActivity";
    /**
     * Results per request. search always asks for page 1, so at most this many results are listed.
     */
    private static final int PAGE_SIZE = 20;

    private EditText keywordEdit;
    private ListView suggestList;
    private ListView resultList;
    private ListView hotList;
    /**
     * Each of these three holds the last response put into its list, so a click's position indexes
     * the same data the adapter was built from. Each is null until its first response arrives.
     */
    private SearchKeyInfo hotWords;
    private SearchKeyInfo suggestions;
    private SearchResult results;
    /**
     * False only while search() sets the edit text itself, so that change does not start a suggest
     * request.
     */
    private boolean typing = true;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_search);
        initActionBar();
        keywordEdit = (EditText) findViewById(R.id.search_edit);
        // the home search entry hands on the current tab's search hint
        keywordEdit.setHint(getIntent().getStringExtra("searchKey"));
        suggestList = (ListView) findViewById(R.id.search_suggest_list);
        resultList = (ListView) findViewById(R.id.search_result_list);
        hotList = (ListView) findViewById(R.id.search_hot_list);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box, for example after deleting the last character, asks for nothing
                // and leaves the last suggestions shown.
                if (typing && s.length() > 0) {
                    suggest(s.toString());
                }
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not checked here, so an empty box goes to search() as an empty
                // keyword.
                search(keywordEdit.getText().toString());
            }
        });
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions match because the adapter was built from this same suggestions
                // object.
                search(suggestions.getWords().get(position));
            }
        });
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(hotWords.getWords().get(position));
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultItem item = results.getResultList().get(position);
                VideoDetailActivity.start(SearchActivity.this, item.getAid(), item.getVt(),
                        item.getName(), "", "", "", "0");
            }
        });
        // Hot words load once per screen creation and are kept in hotWords for the click handler
        // above.
        new BaseLoader<SearchKeyInfo>(this) {
            @Override
            public ApiResult<SearchKeyInfo> createRequest() {
                return MoviesHttpApi.loadRecommend(new SuggestRequest());
            }

            @Override
            public void onRequestSuccess(int id, SearchKeyInfo response) {
                hotWords = response;
                hotList.setAdapter(new HotWordsAdapter(SearchActivity.this, response));
            }
        }.start();
    }

    /**
     * Each call starts a new loader. Whichever response arrives last is the one left in
     * suggestions and on screen.
     */
    private void suggest(final String keyword) {
        new BaseLoader<SearchKeyInfo>(this) {
            @Override
            public ApiResult<SearchKeyInfo> createRequest() {
                return MoviesHttpApi.loadSuggest(new SuggestRequest(), keyword);
            }

            @Override
            public void onRequestSuccess(int id, SearchKeyInfo response) {
                suggestions = response;
                // Stores on the response the keyword this request was made for, before the adapter
                // is built from it.
                response.setSearchKey(keyword);
                suggestList.setAdapter(new SearchKeywordAdapter(SearchActivity.this, response, "suggest"));
                suggestList.setVisibility(View.VISIBLE);
                // Suggestions take the shared area over from the results.
                resultList.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Setting the box's text fires afterTextChanged at once. typing is cleared around that call so
     * the echo does not request suggestions.
     */
    private void search(final String keyword) {
        typing = false;
        keywordEdit.setText(keyword);
        typing = true;
        new BaseLoader<SearchResult>(this) {
            @Override
            public ApiResult<SearchResult> createRequest() {
                // Asks for page 1 with PAGE_SIZE results; the last argument is passed empty.
                return MoviesHttpApi.loadSearch(new SearchRequest(), 1, keyword, PAGE_SIZE, "");
            }

            @Override
            public void onRequestSuccess(int id, SearchResult response) {
                results = response;
                resultList.setAdapter(new SearchResultAdapter(SearchActivity.this, response));
                resultList.setVisibility(View.VISIBLE);
                // Results replace the suggestions, but a suggest response that arrives later can
                // bring the suggestions back over them.
                suggestList.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
