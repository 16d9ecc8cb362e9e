/*
 * Extracts a Base64-encoded script from the response into a Script, along with its version and
 * optional creation time.
 */
package com.belviza.infinitemovies.parser;

import android.util.Base64;

import com.belviza.infinitemovies.model.Script;
import com.belviza.infinitemovies.utils.StringUtils2;

import org.json.JSONObject;

public class ScriptParser extends BaseParser<Script> {

	private static final String KEY_CODE = "code";
	private static final String KEY_SCRIPT = "script";
	private static final String KEY_VERSION = "version";
    private static final String KEY_CREATE_TIME = "createtime";

	@Override
	public Script parse(JSONObject jsonObject) throws Exception {
		Script script = new Script();
		// version is read first, and getString throws if it is missing, even though the value is
		// only stored after a successful decode.
		String version = jsonObject.getString(KEY_VERSION);

		String code = null;

		try {

			// Decoding errors are caught and logged, leaving code null so the blank check returns
			// an empty Script instead of throwing.
			code = new String(Base64.decode(jsonObject.getString(KEY_SCRIPT).getBytes(), Base64.DEFAULT));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtils2.isBlank(code)) {
			return script;
		}

		script.setCode(code);
		script.setVersion(version);

        if(jsonObject.has(KEY_CREATE_TIME)){
            script.setCreatetime(jsonObject.getString(KEY_CREATE_TIME));
        };
		return script;
	}
}
