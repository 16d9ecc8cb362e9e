/*
 * Builds a SpreadInfo, including a PopWinInfo dialog description, from a response whose numeric
 * status must be 200. Each field is read with a get method, so a missing or mistyped key throws a
 * JSONException instead of falling back to a default.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.PopWinInfo;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.ixvolin.http.exception.ServerException;

import org.json.JSONObject;

public class PopWinParser extends BaseParser<SpreadInfo> {
    @Override
    public SpreadInfo parse(JSONObject data) throws Exception {
        SpreadInfo spreadInfo = new SpreadInfo();
        int status = data.getInt("status");
        spreadInfo.setStatus(status);
        // The status is stored before this check, but a non-200 value throws ServerException, so
        // the caller never receives that SpreadInfo.
        if (status != 200) {
            throw new ServerException("status " + status);
        }

        JSONObject body = data.getJSONObject("data");
        spreadInfo.setUrl(body.getString("url"));
        spreadInfo.setFlag(body.getInt("flag"));

        PopWinInfo popWinInfo = new PopWinInfo();
        JSONObject wins = body.getJSONObject("windows");
        popWinInfo.setFrequency(wins.getInt("frequency"));
        popWinInfo.setMessage(wins.getString("msg"));
        popWinInfo.setNegativeText(wins.getString("cancel"));
        popWinInfo.setPositiveText(wins.getString("ok"));
        spreadInfo.setPopWinInfo(popWinInfo);

        return spreadInfo;
    }
}
