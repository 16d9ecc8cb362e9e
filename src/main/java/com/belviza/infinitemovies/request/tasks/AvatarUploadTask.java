/*
 * Calls MoviesHttpApi.updateUser with the name, password and token given at construction and
 * parses the reply with a NicknameRequest. createRequest returns the ApiResult to BaseLoader
 * unchanged. The failure hooks only defer to the base class, and onSuccess does nothing, so no
 * caller is told the outcome.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.UserInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.NicknameRequest;
import com.ixvolin.http.bean.ApiResult;

public class AvatarUploadTask extends BaseLoader<UserInfo> {

    /**
     * Values passed unchanged to updateUser each time createRequest runs.
     */
    private String name, password, token;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
    }

    @Override
    public void onSuccess(int status, UserInfo t) {

    }

    public AvatarUploadTask(Context context, String name, String password, String token) {
        super(context);
        this.name = name;
        this.password = password;
        this.token = token;
    }

    @Override
    public ApiResult<UserInfo> createRequest() {
        ApiResult<UserInfo> response = MoviesHttpApi.updateUser(new NicknameRequest(), name, password, token);
        if (response.getStatus() == 259) {
            UserInfo userInfo = response.getData();

        }
        return response;
    }
}
