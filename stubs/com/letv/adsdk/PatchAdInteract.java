// Stand-in for the interactive (patch) ad part of the ad SDK plugin: no interactive ads are served.
package com.letv.adsdk;

import android.content.Context;

import com.letv.ads.bean.AdGoods;
import com.letv.ads.client.ADClientFunction;
import com.letv.ads.client.PatchAdEventListener;

import java.util.HashMap;

public class PatchAdInteract {

    public void setADClientFunction(ADClientFunction function) {
    }

    public void setAdParameter(Context context, HashMap<String, String> params) {
    }

    public PatchAdEventListener getPatchAdEventListener() {
        return null;
    }

    public AdGoods getVotesResult(String code, String id, String groupId) {
        return null;
    }
}
