/*
 * Edits the nickname passed in the "nickname" extra. Tapping the right title-bar text sends the
 * field's text through MoviesHttpApi.modifyUserInfo, and either success callback hands that same
 * text back as RESULT_OK under UserMessageActivity.NICKNAME_KEY, then finishes.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belnodex.video.R;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.NicknameRequest;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;

/**
 * Nickname screen that saves the typed nickname and hands it back to the profile screen.
 */
public class NicknameModifyActivity extends BaseSecondaryActivity {

    public static final String TAG = "NicknameModifyActivity";

    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_nickname_modify);
        initActionBar();
        titleText.setText(R.string.nickname_title);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        // A missing extra gives null, which TextView shows as an empty field.
        nicknameEdit.setText(getIntent().getStringExtra("nickname"));
        rightFirstText.setText(R.string.ok);
        rightFirstText.setVisibility(View.VISIBLE);
        rightFirstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, with no trim or empty check.
                save(nicknameEdit.getText().toString());
            }
        });
    }

    private void save(final String nickname) {
        new BaseLoader<Response>(this) {
            @Override
            public ApiResult<Response> createRequest() {
                // Only the nickname varies; the two other arguments are always empty.
                return MoviesHttpApi.modifyUserInfo(new NicknameRequest(), nickname, "", "");
            }

            @Override
            public void onRequestSuccess(int id, Response response) {
                // Both success paths go through onSaved. Other outcomes are left to BaseLoader,
                // and this class sets no result for them.
                onSaved();
            }

            @Override
            public void onDataNull(int httpCode, String msg) {
                // NicknameRequest reads no body, so a saved name comes back as "no data"
                onSaved();
            }

            private void onSaved() {
                Intent intent = new Intent();
                // Returns the text the user typed, not a value read back from the server.
                intent.putExtra(UserMessageActivity.NICKNAME_KEY, nickname);
                setResult(RESULT_OK, intent);
                finish();
            }
        }.start();
    }
}
