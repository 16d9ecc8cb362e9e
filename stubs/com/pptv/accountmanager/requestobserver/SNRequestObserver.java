// Stand-in for the account SDK's request observer (com.pptv.accountmanager, not in this tree).
package com.pptv.accountmanager.requestobserver;

import org.json.JSONObject;

public interface SNRequestObserver {

    void dealWithRequestResult(JSONObject result, int operationType);
}
