/*
 * Signs the user in with whatever text is typed in the account field. The button runs a BaseLoader
 * whose request is a MoviesHttpApi.login call. On success the returned token and uid are stored in
 * the private "login_info" preferences and the screen closes. Every failure path shows the same
 * login-failed toast and leaves the screen open for another try.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belnodex.video.R;
import com.belviza.infinitemovies.model.LoginResult;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.LoginRequest;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.ixvolin.http.bean.ApiResult;

/**
 * Login screen that signs in with the account id the outside sign-in gives (typed here, as no
 * sign-in SDK is on the device); the token and uid go to the "login_info" preferences.
 */
public class LoginActivity extends BaseActionBarActivity {

    public static final String TAG = "LoginActivity";

    private EditText accountEdit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_login);
        initActionBar();
        accountEdit = (EditText) findViewById(R.id.login_account);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed; this code does no trimming or empty check before
                // sending.
                login(accountEdit.getText().toString());
            }
        });
    }

    private void login(final String openId) {
        new BaseLoader<LoginResult>(this) {
            @Override
            public ApiResult<LoginResult> createRequest() {
                // Only openId comes from the user; every other argument is a fixed literal.
                return MoviesHttpApi.login(new LoginRequest(), "qq", "", openId, "", "");
            }

            @Override
            public void onRequestSuccess(int id, LoginResult response) {
                // commit writes synchronously, so the token and uid are stored before finish()
                // runs and are there when the previous screen resumes.
                getSharedPreferences("login_info", MODE_PRIVATE).edit()
                        .putString("token", response.getToken())
                        .putString("uid", response.getUid()).commit();
                finish();
            }

            @Override
            public void onRequestFailed(int httpCode, String msg) {
                // Request failure, null data and request error all end in this same toast, so the
                // user cannot tell them apart.
                ToastUtils.showLongToastRes(LoginActivity.this, R.string.login_failed);
            }

            @Override
            public void onDataNull(int httpCode, String msg) {
                ToastUtils.showLongToastRes(LoginActivity.this, R.string.login_failed);
            }

            @Override
            public void onRequestError(int status, String msg) {
                ToastUtils.showLongToastRes(LoginActivity.this, R.string.login_failed);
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
