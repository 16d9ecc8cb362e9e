/*
 * Reads update download details from a response with a header and a body. A header status of "1"
 * is stored as the status, then url and md5 are taken from the body. Every path returns the
 * LiteAppInfo, possibly empty, never null.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.LiteAppInfo;
import com.belviza.infinitemovies.service.UpdateService;
import com.belviza.infinitemovies.utils.LogUtil;

import org.json.JSONObject;

public class UpdateParser extends BaseParser<LiteAppInfo> {
    private final static String statusKey = "status";
    private final static String DOWNLOAD_URL = "url";
    private final static String DOWNLOAD_MD5 = "md5";

    @Override
    public LiteAppInfo parse(JSONObject data) throws Exception {
        LiteAppInfo info = new LiteAppInfo();
        try {
            // getJsonObject and getString are inherited helpers; without a header the empty info
            // is returned.
            JSONObject obj = getJsonObject(data, headerKey);
            if (null == obj) {
                return info;
            }
            String status = getString(obj, statusKey);
            // Any status other than exactly "1" stops here with status unset.
            if (TextUtils.isEmpty(status) || !status.equals("1")) {
                return info;
            } else {
                info.setStatus(status);
            }

            obj = getJsonObject(data, bodyKey);
            if (null == obj) {
                return info;
            }
            String url = getString(obj, DOWNLOAD_URL);
            LogUtil.logError(UpdateService.TAG, "parser DOWNLOAD_URL is " + url);
            info.setUrl(url);
            info.setMd5(getString(obj, DOWNLOAD_MD5));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
