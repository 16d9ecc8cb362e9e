/*
 * Maps a login response to a LoginResult, copying token, first-login flag and uid only when the
 * base parser's state is 200, and copying state and message whenever the input is non-null.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.LoginResult;

import org.json.JSONObject;

public class LoginRequest extends BaseParser<LoginResult> {

	@Override
	public LoginResult parse(JSONObject jsonObject) throws Exception {
		// A null input yields null rather than an empty result, so callers must check for it.
		LoginResult loginresult = null;
		if (jsonObject != null) {
			loginresult = new LoginResult();
               String code = super.getState();
               String msg = super.getMessage();
               if("200".equals(super.getState())) {
                  if (jsonObject != null) {
                      loginresult.setToken(jsonObject.optString("token"));
                      loginresult.setIsFirst(jsonObject.optString("is_first"));
                      loginresult.setUid(jsonObject.optString("uid"));
                  }
                }
           loginresult.setCode(code);
           loginresult.setMsg(msg);

		}
		return loginresult;
	}
}
