/*
 * Result contract for the push HTTP layer: callback receives one of the code strings below and a
 * result object or null. Local failures use the fixed codes here. For a parsed reply the code is
 * whatever the entity's getCode returns, so CODE_OK means success only when the reply itself
 * carries it.
 */
package com.letv.push.http.common;

public interface TaskCallBack {
    /**
     * 处理成功
     */
    String CODE_OK = "0";

    /**
     * 处理无数据（没有数据，中断处理，中断流）
     */
    String CODE_NO_DATA = "";

    /**
     * 请求参数无效
     */
    String CODE_PARAMETER_INVALID = "000001";

    /**
     * 服务器错误
     */
    String CODE_SERVER_ERROR = "000002";

    /**
     * 联网连接失败
     */
    String CODE_ERROR_NETWORK_CONNECT = "2";

    /**
     * 网络没有打开
     */
    String CODE_ERROR_NETWORK_NO = "3";

    /**
     * 未知错误
     */
    String CODE_ERROR_UNKNOWN = "4";

    /**
     * 不在UI线程中请求
     */
    String CODE_ERROR_NOT_IN_UITHREAD = "5";
    
    /**
     * 推送没有启动
     */
    String CODE_PUSH_NOWORK = "100001";
    
    /**
     * 错误的appkey
     */
    String CODE_APPKEY_ERROR = "100002";
    
    /**
     * 该应用没有注册
     */
    String CODE_APP_UNREGISTER = "";

    /**
     * 处理结束后的回调接口
     * 
     *@param code  TaskCallBack.CODE_*,对应具体处理结果
     *@param object 处理结果数据，null为无数据
     */
    void callback( String code, Object object );
}
