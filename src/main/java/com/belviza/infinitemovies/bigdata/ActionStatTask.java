/*
 * Builds a queued action report: chained setters collect named string parameters, and running the
 * task sends them to the /op/ endpoint through StatsReporter.reportAction. Each with method stores
 * its value under a fixed key in the inherited bundle and returns the same task, so calls can be
 * chained before the task is posted. doRequest then reads every key back, and any key never set
 * arrives as null.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;

public class ActionStatTask extends StatTask {

    public ActionStatTask withActionCode(String acode) {
        putParam("acode", acode);

        return this;
    }

    public ActionStatTask withAp(String ap) {
        putParam("ap", ap);
        return this;
    }

    public ActionStatTask withAr(String ar) {
        putParam("ar", ar);
        return this;
    }

    public ActionStatTask withCid(String cid) {
        putParam("cid", cid);
        return this;
    }

    public ActionStatTask withVid(String vid) {
        putParam("vid",vid);
        return this;
    }

    public ActionStatTask withPid(String pid) {
        putParam("pid", pid);
        return this;
    }

    public ActionStatTask withZid(String zid) {
        putParam("zid", zid);
        return this;
    }

    public ActionStatTask withRank(String rank) {
        putParam("rank", rank);
        return this;
    }

    public ActionStatTask withCurUrl(String curUrl) {
        putParam("cur_url", curUrl);
        return this;
    }

    public ActionStatTask withUuid(String uuid) {
        putParam("uuid", uuid);
        return this;
    }

    public ActionStatTask withUid(String uid) {
        putParam("uid", uid);
        return this;
    }

    public ActionStatTask withIlu(String ilu) {
        putParam("ilu", ilu);
        return this;
    }

    public ActionStatTask withNt(String nt) {
        putParam("nt", nt);
        return this;
    }

    @Override
    public boolean doRequest() {
        // The keys are read back in the positional order of reportAction's parameters, so nt comes
        // after cur_url and before uuid. Reordering these arguments would silently swap fields in
        // the request. With no callback passed, the outcome is known only from the returned
        // ApiResult.
        ApiResult<Response> result = StatsReporter.reportAction(null,getParam("ap"), getParam("ar"),
                getParam("acode"), getParam("cid"),
                getParam("vid"), getParam("pid"),
                getParam("zid"), getParam("rank"),
                getParam("cur_url"), getParam("nt"),
                getParam("uuid"), getParam("uid"),
                getParam("ilu"));
        int ret = result.getCode();
        // Success means exactly a response code of 262; any other code makes StatTask.run record
        // the task as failed.
        return ret == 262;
    }
}
