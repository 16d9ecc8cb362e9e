/*
 * Looks up the device's public IP address by reading a web page, then stores it in DeviceUtils2
 * and AppPreferences instead of returning it through the loader. All the work happens inside
 * createCall, which always returns null. The result hooks therefore add nothing to the base
 * behaviour, and there is no listener. Any read or parse error is caught and printed, leaving the
 * stored values unchanged.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.model.IpAddressInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class IpAddressRequest extends BaseLoader<IpAddressInfo> {
    Context context;

    public IpAddressRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onSuccess(int reqCode, IpAddressInfo data) {

    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();

    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        super.onRequestError(errorCode, errorString);

    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        super.onDataNull(errorCode, errorString);

    }

    @Override
    public ApiResult<IpAddressInfo> createCall() {

        // The page is read synchronously on the thread that calls createCall, until readLine
        // returns null. The path ic.asp is appended to whatever MoviesHttpApi.testHostOr yields.
        try {
            URL url = new URL(MoviesHttpApi.testHostOr("http://1212.ip138.com/") + "ic.asp");
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            String s;
            StringBuffer sb = new StringBuffer("");
            while ((s = br.readLine()) != null) {
                sb.append(s + "rn");
            }

            br.close();

            String webContent = sb.toString();
            int start = webContent.indexOf("[") + 1;
            int end = webContent.indexOf("]");
            LogUtil.logError("", "webContent=" + webContent);
            LogUtil.logError("", "start=" + start);
            LogUtil.logError("", "end=" + end);

            String ipStr = webContent.substring(start, end);
            LogUtil.logError("", "webContent=" + ipStr);
            // An empty match such as "[]" is not stored, so earlier saved values survive.
            if (!TextUtils.isEmpty(ipStr)) {
                DeviceUtils2.setChannelValue(ipStr);
                AppPreferences.getInstance().setPublicIp(ipStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // No ApiResult is handed back; the stored values are the only output.
        return null;
    }
}
