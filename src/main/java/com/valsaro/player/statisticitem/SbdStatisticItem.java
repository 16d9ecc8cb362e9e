/*
 * Type 0 item that reports device, network and build identifiers; NetworkLogTask creates it at
 * most once per AdConfig.NETWORK_LOG_INTERVAL, and a successful send records the time that
 * interval is measured from. Its params include a tkey computed by DCHelper.getKey from platform,
 * SDK version, the literal 5.5.0, partner id and uid.
 */
package com.valsaro.player.statisticitem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sohu.sohuvideo.control.jni.DCHelper;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.tools.DeviceConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class SbdStatisticItem extends AbsStatisticItem {

	public SbdStatisticItem() {
		type = 0;
	}


    /**
     * Returns 1 for a WiFi connection and 2 for any other value NetworkUtil reports.
     */
    private String getNetworkType(){
    	int nType = NetworkUtil.getNetworkType(AppContext.getContext());
    	if(nType == ConnectivityManager.TYPE_WIFI)
    		return "1";
    	else
    		return "2";
    }
    
    /**
     * A non-empty extra info of the mobile network is returned lowercased.
     * Otherwise the result is "WiFi" when a context exists and "Unknown" when it does not.
     */
    private String getNetworkName(){
    	String network = "";
		if (AppContext.getContext() != null) {
			ConnectivityManager connManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				// The mobile network info is read regardless of which network is active.
				NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null) {
					String strNetworkRaw = info.getExtraInfo();
					if (!TextUtils.isEmpty(strNetworkRaw)) {
						strNetworkRaw = strNetworkRaw.toLowerCase();
						return strNetworkRaw;
					}
				}
			}
		    
		    network = "WiFi";
		    return network;
		} else {
			network = "Unknown";
			return network;
		}
    }
	
	private String getUnitType(){
	    String mUnitType = DeviceConstants.getInstance().getModel();
	    // Spaces are removed from the model, so a model reported as Model X 2 becomes ModelX2; an
	    // empty or null model gives an empty string.
	    return !TextUtils.isEmpty(mUnitType) ? mUnitType.replaceAll(" ", "") : "";
	}
	
	@Override
	public Map<String, String> getParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("api_key", Constants.sdkKey);
		params.put("poid", Constants.sdkVersion);
		params.put("plat", Constants.platform);
		params.put("sver", "5.5.0");
		params.put("partner", Constants.partnerId);
		params.put("sysver", getSysVersion());
		params.put("uid", getUid());
		params.put("gentype", getGenType());
		params.put("nettype", getNetworkType());
		params.put("netname", getNetworkName());
		String pid = DeviceConstants.getInstance().getPid();
		// A non-empty pid is passed through FileUtil.normalize, while an empty one is sent as is.
		params.put("pid", !FileUtil.isEmpty(pid) ? FileUtil.normalize(pid) : pid);
		params.put("unittype", getUnitType());
		params.put("sim", getSim());
		params.put("mfo", getMfo());
		params.put("subpartner", Constants.channelNumber);
		// FileUtil.toInt converts the platform and SDK version strings to ints for
		// DCHelper.getKey.
		params.put("tkey", DCHelper.getKey(AppContext.getContext(),
				FileUtil.toInt(Constants.platform),
				FileUtil.toInt(Constants.sdkVersion),
				"5.5.0",
				Constants.partnerId,
				getUid()));
		return params;
	}
	
}
