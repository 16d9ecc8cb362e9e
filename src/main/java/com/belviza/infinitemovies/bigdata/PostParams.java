/*
 * Collects the four report values through chained with* calls, then doRequest checks that ap,
 * acode and nt are present before passing all four to StatsReporter.reportSimpleAction and turning
 * its status into a boolean.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import android.text.TextUtils;

public class PostParams extends StatTask {

    /**
     * Each with* setter returns this, so values can be chained before doRequest is called.
     */
    public PostParams withAcode(String acode) {
        this.putParam("acode", acode);
        return this;
    }

    public PostParams withAp(String ap) {
        putParam("ap", ap);
        return this;
    }

    public PostParams withAr(String ar) {
        putParam("ar", ar);
        return this;
    }

    public PostParams withNt(String nt) {
        putParam("nt", nt);
        return this;
    }

    /**
     * Checks ap, then acode, then nt, logging only the first empty one found, and returns false if
     * any of the three is empty.
     */
    public boolean isParamsValid() {
        String hint = "";
        Logger.debug("post action is ready to go, params:" + this.params.toString());
        //ar can be empty
        if (TextUtils.isEmpty(getParam("ap"))) {
            hint = "ap is null, you should call following methods : setAp";
        } else if (TextUtils.isEmpty(getParam("acode"))) {
            hint = "acode is null, call setAcode(acode) first. ";
        } else if (TextUtils.isEmpty(getParam("nt"))) {
            hint = "nt is null, call setNT(nt) first. ";
        }
        if (!TextUtils.isEmpty(hint)) {
            Logger.error(hint);
            return false;
        }
        return true;
    }

    @Override
    public boolean doRequest() {
        if (!isParamsValid()) {
            return false;
        }
        // The first argument is passed as null, and ar is sent even when empty.
        ApiResult result = StatsReporter.reportSimpleAction(null, getParam("ap"), getParam("ar"), getParam("acode"), getParam("nt"));

        int status = result.getStatus();
        // Only status 262 counts as success; every other status gives false.
        if (status == 262) {
            return true;
        }
        return false;
    }
}
