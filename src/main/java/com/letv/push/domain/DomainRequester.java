package com.letv.push.domain;

import android.content.Context;

import com.letv.push.constant.SdkUtil;
import com.letv.push.log.Logger;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.GetDomainResponse;
import com.letv.push.http.parameter.GetDomainByCountryParameter;
import com.letv.push.http.request.GetDomainByCountryRequest;
import com.letv.push.util.StringUtils;

/**
 * 获取请求用的域名
 */
public class DomainRequester {
    private static final String HTTP_PREFIX = "http://";        //http的前辍: http://


    /**
     * 获取域名,没有域名时按国家码向服务器请求域名
     * 
     * @param context
     * @param urlCallback 得到域名后的回调
     * @param taskCallBack 没有得到域名时的回调
     */
    public static void sendRequest( Context context,
            final UrlCallback urlCallback, final TaskCallBack taskCallBack ) {
        // With a null taskCallBack the call only logs and returns, and neither callback fires; the
        // failure paths below rely on taskCallBack being non-null.
        if (taskCallBack == null) {
            Logger.getInstance().info( "taskCallBack is null" );
        } else {
            boolean isCibn = SdkUtil.isCibn();
            Logger.getInstance().debug( "doHttpRequest,isCIBN:" + isCibn );
            if (isCibn) // 如果是cibn版本,直接使用cibn的域名
            {
                urlCallback.onUrl( HTTP_PREFIX + SdkUtil.getDomain() );
            } else if (!StringUtils.isEmptyOrNull( SdkUtil.getDomain() )) // 判断是否已有域名
            {
                urlCallback.onUrl( HTTP_PREFIX + SdkUtil.getDomain() );
                Logger.getInstance().debug( "has domain and doHttpRequest" );
            } else // 如果没有域名,则向服务器请求域名,然后doHttpRequest
            {
                // Wraps the caller's callback. A usable domain reply is consumed here and turned
                // into a UrlCallback call. Anything else (a non-OK code, a null object, or a
                // missing or empty url) is passed on unchanged to taskCallBack.
                TaskCallBack taskCallBackInner = new TaskCallBack() { // 封装一下回调接口

                    @Override
                    public void callback( String code, Object object ) {
                        Logger.getInstance().debug( "GetDomainByCountryRequest,code:" + code );
                        if (CODE_OK.equals( code ) && object != null) {             //code为0表示请求域名成功
                            // Both casts hold only if the request's parseData produced a
                            // CommonResponse whose data is a GetDomainResponse; another type
                            // throws ClassCastException here.
                            CommonResponse data = (CommonResponse) object;
                            GetDomainResponse domain = (GetDomainResponse) data.getData();      //获取域名信息
                            if (domain != null) {                           //返回的域名信息不为null
                                String url = domain.getUrl();
                                if (StringUtils.isEmptyOrNull( url ) == false) {   //返回的域名不为null
                                    Logger.getInstance().info( "get domain from server,and doHttpRequest:" + SdkUtil.getDomain() );
                                    // Storing the url first makes the next sendRequest take the
                                    // has-domain branch, and onUrl reads the value back through
                                    // SdkUtil.getDomain().
                                    SdkUtil.setDomain( url );
                                    urlCallback.onUrl( HTTP_PREFIX + SdkUtil.getDomain() );
                                    // Returning here keeps taskCallBack from also being called
                                    // after a success.
                                    return;
                                }
                            }
                        }
                        taskCallBack.callback( code, object );
                    }
                };

                Logger.getInstance().debug( "doHttpRequest country:" + SdkUtil.getCountry() );
                if (!StringUtils.isEmptyOrNull( SdkUtil.getCountry() )) {
                    // execute posts to the main thread and the reply reaches taskCallBackInner
                    // there, so either callback fires after sendRequest has returned, not during
                    // it.
                    GetDomainByCountryRequest request = new GetDomainByCountryRequest( context, taskCallBackInner );
                    GetDomainByCountryParameter requestParameter = new GetDomainByCountryParameter( SdkUtil.getCountry() );
                    request.execute( requestParameter.combineParams() );                  //去域名网络请求
                } else {
                    taskCallBack.callback( TaskCallBack.CODE_PARAMETER_INVALID, null );          //请求参数错误，因为国家码为空
                }
            }
        }
    }

    /**
     * 获取域名url
     */
    public interface UrlCallback {
        public void onUrl( String url );
    }

}
