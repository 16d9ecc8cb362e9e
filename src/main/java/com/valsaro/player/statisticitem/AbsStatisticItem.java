/*
 * Base class for statistic items: each subclass sets type in its constructor and supplies
 * getParams, and getUrl turns those params into the type's base URL followed by key=value pairs
 * joined by &. The shared getters read device, network, time and SIM details for subclasses'
 * params.
 */
package com.valsaro.player.statisticitem;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.DeviceConstants;
import com.valsaro.player.tools.Logger;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class AbsStatisticItem implements Serializable{
	/**
	 * Selects the base URL in StatisticHelper.getUrlForType and the retry rule in LogService;
	 * subclasses set it in their constructors.
	 */
	protected int type;

	public abstract Map<String, String> getParams();

	private String buildUrl(Map<String, String> params) {
		String baseUrl = "";
		if (params == null || params.isEmpty()) {
			return baseUrl;
		}
        Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator();
        StringBuilder sb = new StringBuilder(); 
        int i = 0;
        while (ite.hasNext()) {
        	if(i > 0) {
        		sb.append("&");
        	}
        	i++;
            Map.Entry<String, String> e = ite.next();
            // Keys are appended unencoded and only values pass through encodeValue, in map order,
            // which is insertion order for the subclasses' LinkedHashMaps; for example {uid=a b,
            // vid=7} becomes uid=a+b&vid=7.
            sb.append(e.getKey()).append("=").append(encodeValue(e.getValue()));
        }
        baseUrl = StatisticHelper.getUrlForType(type);
        baseUrl += sb.toString();
        Logger.debug("AbsStatisticItem", "logUrl : "+ baseUrl);
        
		return baseUrl;
	}
	
	
	public String encodeValue(String value) {
		// Null and empty values come back unchanged, so a null value is appended as the text null.
		return !TextUtils.isEmpty(value) ? URLEncoder.encode(value) : value;
	}

	public String getUrl() {
		return buildUrl(getParams());
	}
	
	public int getType() {
		return type;
	}

	
	public String getUid() {
		return DeviceConstants.getInstance().getUid();
	}
	
	public String getGenType(){
		int genType = DeviceConstants.getInstance().getGenType();
		return ""+genType;
	}
	
	public String getSysVersion(){
		return DeviceConstants.getInstance().getSysVersion();
	}
	public String getMfo(){
		return DeviceConstants.getInstance().getManufacturer();
	}
	public String getMfov(){
		return DeviceConstants.getInstance().getModel();
	}
	
	public String getWebType() {
		int webType = NetworkUtil.getNetworkType(AppContext.getContext());
		String str_webType = NetworkUtil.getNetworkTypeName(webType);
		if("Unknown".equals(str_webType)) {
			str_webType = "";
		}
		return str_webType;
	}
	public String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}
	
	
	public String getSim(){
		String simState = "-1";
		if (AppContext.getContext() != null) {
			TelephonyManager tm = (TelephonyManager) AppContext
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Maps the SIM state to -1 for unknown, 0 for absent and 1 for every other state;
			// without a context the result stays -1.
			simState =  tm.getSimState()==TelephonyManager.SIM_STATE_UNKNOWN?"-1":tm.getSimState()==TelephonyManager.SIM_STATE_ABSENT?"0":"1";
		}
		return simState;
	}

}
