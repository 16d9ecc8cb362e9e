/*
 * Carries out the push SDK's client operations: registering an app with the push server, binding
 * and unbinding a user id, looking up client ids, session ids and a user's devices, handing
 * messages to ServiceSender, and finding, connecting to and messaging devices on the local network
 * over NSD. Each server call goes through DomainRequester.sendRequest, whose onUrl callback builds
 * a request from a parameter's combineParams output, while one TaskCallBack given to both the
 * requester and the request turns the server's result code into a ResultCode for the caller. The
 * fields clientId, sessionId, appId and bindUid keep values from earlier responses, so register
 * has to succeed before reportUserData or sendP2PMessage can send a sender session, and bind,
 * unbind and session lookups all obtain the client id through getClientId first. Device searches
 * merge the server's device list for a uid with NSD discoveries in NsdDeviceCache, and local
 * sending needs initNsdService to have switched NsdFlags on.
 */
package com.letv.push.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.ByteString;
import com.letv.push.device.NsdDeviceCache;
import com.letv.push.connection.MessageCodec;
import com.letv.push.constant.MsgType;
import com.letv.push.constant.ResultCode;
import com.letv.push.constant.SdkUtil;
import com.letv.push.callback.RegisterCallback;
import com.letv.push.core.ServiceSender;
import com.letv.push.domain.DomainRequester;
import com.letv.push.http.bean.CommonResponse;
import com.letv.push.http.common.TaskCallBack;
import com.letv.push.http.model.AppInfoModel;
import com.letv.push.http.model.ClientInfoModel;
import com.letv.push.http.model.GetClientInfoResponse;
import com.letv.push.http.model.GetConnectInfoResponse;
import com.letv.push.http.model.GetDevInfoByUidResponse;
import com.letv.push.http.model.RegisterResponse;
import com.letv.push.http.parameter.BindUserParameter;
import com.letv.push.http.parameter.GetClientIdParameter;
import com.letv.push.http.parameter.GetConnectInfoParameter;
import com.letv.push.http.parameter.GetDevInfoByUidParameter;
import com.letv.push.http.parameter.RegisterParameter;
import com.letv.push.http.parameter.UnBindUserParameter;
import com.letv.push.http.request.BindUserRequest;
import com.letv.push.http.request.GetClientIdRequest;
import com.letv.push.http.request.GetConnectInfoRequest;
import com.letv.push.http.request.GetDevInfoByUidRequest;
import com.letv.push.http.request.RegisterRequest;
import com.letv.push.http.request.UnBindUserRequest;
import com.letv.push.log.Logger;
import com.letv.push.model.RegisterInfo;
import com.letv.push.model.ServiceActionModel;
import com.letv.push.nsd.control.LocalSendMsgRunnable;
import com.letv.push.nsd.control.NsdFlags;
import com.letv.push.nsd.channel.NsdServiceManager;
import com.letv.push.nsd.model.NsdDeviceShowInfo;
import com.letv.push.nsd.socket.NsdSocketSender;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.ProtocolCmdConstants;
import com.letv.push.util.DeviceUtils;
import com.letv.push.util.NsdSupportChecker;
import com.letv.push.util.PrefsManager;
import com.letv.push.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LetvPushHandlerImpl implements PushHandler {
    private final Context context;
    /**
     * Compared with AppInfoModel.getOnline() in addNsdDevice: an app whose online value equals 1
     * yields an online device entry, and any other value yields an offline one.
     */
    private static final int DEFAULT_ONE = 1;
    /**
     * Filled by a successful register or a server reply in getClientId; once non-empty,
     * getClientId answers from it without a request, and collectNsdDevices uses it to leave this
     * device out of search results.
     */
    public String clientId;
    /**
     * Written only by register; getSessionId returns it directly when non-null, and sendP2PMessage
     * and reportUserData send it as the sender's session, so it is null in those messages until
     * register succeeds.
     */
    public Long sessionId;
    /**
     * Written only by register and sent with reportUserData.
     */
    public String appId;
    /**
     * The uid of the last bind the server accepted with code "0"; bindUser answers success without
     * a request when asked for the same uid, and unBindUser resets it.
     */
    public String bindUid;

    /**
     * The stored context is the one most calls use for DomainRequester, PushManager and
     * NsdServiceManager, even where a method also receives its own Context argument.
     */
    public LetvPushHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns without calling back when either argument is null. The request is built only after
     * DomainRequester supplies a URL; it carries the clientId saved by an earlier successful
     * register, device data from DeviceUtils and the fixed values 2, "V3.0.0" and "android". On
     * success the task saves the ids, informs PushManager and starts the service; any other
     * outcome goes to handleRegisterError.
     */
    @Override
    public void register(final RegisterInfo info, final RegisterCallback callback) {
        if (callback == null || info == null) {
            return;
        }
        TaskCallBack task = new TaskCallBack() {
            @Override
            public void callback(String resultCode, Object result) {
                Logger.getInstance().info("app register-request callback code=" + resultCode);
                // Success needs both code "0" and a non-null result; the result is cast to
                // CommonResponse and its data to RegisterResponse, so any other type there raises
                // ClassCastException inside the callback.
                if ("0".equals(resultCode) && result != null) {
                    RegisterResponse data = (RegisterResponse) (((CommonResponse) result).getData());
                    if (data != null) {
                        clientId = data.getClientid();
                        sessionId = data.getSessionid();
                        appId = data.getAppid();
                        // An id that fails DeviceUtils.isAlphanumeric ends registration with
                        // DO_ACTION_FAIL and status 3 before it is written to preferences or
                        // reported to PushManager, so the next register still sends the previously
                        // saved id.
                        if (!DeviceUtils.isAlphanumeric(clientId)) {
                            Logger.getInstance().info("the clientid is illegal");
                            callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                            PushManager.getInstance(context).setStatus(3);
                            return;
                        }
                        //根据返回的clientId替代当前的clientId
                        if (context != null) {
                            // Persisted under "clientId" so the next register reads it back in its
                            // onUrl step and sends it to the server.
                            PrefsManager.setContextAndPutString(context, "clientId", clientId);
                        }
                        // PushManager is first told the new ids and the original RegisterInfo,
                        // then marked registered, and only after that asked to start the service.
                        PushManager.getInstance(context).onRegistered(clientId, sessionId, info);
                        Logger.getInstance().info("register success,clientid:" + clientId + ",sessionid:" + sessionId + ", appid:" + appId);
                        PushManager.getInstance(context).setRegistered(true);
                        //启动推送服务
                        PushManager.getInstance(context).startService();
                    }
                    // Also reached when the response data is null; then no field changes, but
                    // status 0 and APP_REG_SUCCESS are still reported.
                    PushManager.getInstance(context).setStatus(0);
                    callback.onResult(ResultCode.APP_REG_SUCCESS.getCode(), null);
                } else {
                    handleRegisterError(resultCode, callback);
                }
            }
        };
        // The same task is passed to sendRequest as well as to the RegisterRequest built inside
        // onUrl.
        DomainRequester.sendRequest(context, new DomainRequester.UrlCallback() {
            @Override
            public void onUrl(String url) {
                // Read with default null, so a first registration sends null as the client id.
                String clientIdTmp = PrefsManager.getString("clientId", null);
                RegisterRequest registerRequest = new RegisterRequest(context, task, url);
                // Arguments are positional: info supplies the app and device fields, DeviceUtils
                // the uuid, MAC address, device id and system version, and the stored clientId
                // sits between device type and country.
                RegisterParameter parameter = new RegisterParameter(
                        info.getPackageName(), info.getAppKey(), DeviceUtils.getUuid(context), info.getAppVersion(),
                        info.getUid(), info.getDeviceModel(), info.getDeviceName(), info.getDeviceType(), clientIdTmp, info.getCountry(), 2,
                        DeviceUtils.getCachedMacAddress(context), DeviceUtils.getDeviceId(context), info.getArea(), "V3.0.0", "android",
                        DeviceUtils.getSystemVersion(), info.getLongitude(), info.getLatitude());
                registerRequest.execute(parameter.combineParams());
            }
        }, task);
    }

    /**
     * Maps a non-success register outcome to a ResultCode and a PushManager status, tested in
     * order: "000001" gives DO_ACTION_PARAM_ERROR and "100002" APP_REG_KEY_ERROR, both with status
     * 3; "100001" gives PUSH_SERVICE_STOPED, status 4 and the stopped flag; "2", "3" and "4" give
     * DO_ACTION_FAIL with status 1; anything else, null included since each test calls equals on
     * the literal, gives DO_ACTION_FAIL with status 3. Code "0" with a null result also arrives
     * here and lands in that last branch.
     */
    private void handleRegisterError(String errorCode, RegisterCallback callback) {
        if ("000001".equals(errorCode)) {
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            PushManager.getInstance(context).setStatus(3);
        } else if ("100002".equals(errorCode)) {
            callback.onResult(ResultCode.APP_REG_KEY_ERROR.getCode(), null);
            PushManager.getInstance(context).setStatus(3);
        } else if ("100001".equals(errorCode)) {
            //后台停止推送服务
            callback.onResult(ResultCode.PUSH_SERVICE_STOPED.getCode(), null);
            //置推送服务为停止
            PushManager.getInstance(context).setStopped(true);
            // The stopped flag reaches beyond this call: getNsdDevices and initNsdService test
            // isStopped and answer PUSH_SERVICE_STOPED while it stays set.
            PushManager.getInstance(context).setStatus(4);
        } else if ("2".equals(errorCode) || "4".equals(errorCode)) {
            callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
            PushManager.getInstance(context).setStatus(1);
        } else if ("3".equals(errorCode)) {
            callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
            PushManager.getInstance(context).setStatus(1);
        } else {
            callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
            PushManager.getInstance(context).setStatus(3);
        }
    }

    /**
     * Returns without calling back when callback is null. A uid equal to bindUid is confirmed at
     * once with no request; a null uid never matches, so it always goes to the server. Otherwise
     * the client id comes from getClientId, then a URL from DomainRequester, and a BindUserRequest
     * sends uid, clientId and alias; "0" with a result maps to DO_ACTION_SUCCESS, "000001" to
     * DO_ACTION_PARAM_ERROR and all else to DO_ACTION_FAIL.
     */
    @Override
    public void bindUser(Context context, final String uid, final String alias, final RegisterCallback callback) {
        if (callback == null) {
            return;
        }
        if (bindUid != null && bindUid.equals(uid)) {
            callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), null);
        } else {
            final TaskCallBack task = new TaskCallBack() {
                @Override
                public void callback(String resultCode, Object result) {
                    Logger.getInstance().info("bindUser request code:" + resultCode);
                    if ("0".equals(resultCode) && result != null) {
                        // Recording the uid here is what lets a repeat call for the same uid skip
                        // the request.
                        bindUid = uid;
                        callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), null);
                    } else if ("000001".equals(resultCode)) {
                        callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
                    } else {
                        callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                    }
                }
            };
            getClientId(context, new RegisterCallback() {
                @Override
                public void onResult(String code, Object data) {
                    // getClientId passes null as data on failure, so both a failed lookup and an
                    // empty id end in the DO_ACTION_FAIL below without any bind request.
                    if (data != null && data instanceof String) {
                        final String clientId = (String) data;
                        if (!StringUtils.isEmptyOrNull(clientId)) {
                            DomainRequester.sendRequest(LetvPushHandlerImpl.this.context, new DomainRequester.UrlCallback() {
                                @Override
                                public void onUrl(String url) {
                                    // The request uses this method's context argument, while the
                                    // URL lookup above uses the stored context.
                                    BindUserRequest request = new BindUserRequest(context, task, url);
                                    BindUserParameter parameter = new BindUserParameter(uid, clientId, alias);
                                    request.execute(parameter.combineParams());
                                }
                            }, task);
                            // Returning here keeps the failure report below from also firing once
                            // the request is under way.
                            return;
                        }
                    }
                    callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                }
            });
        }
    }

    /**
     * bindUid is cleared before the null-callback check, so even a call without a callback makes
     * the next bindUser send a request for any uid. The rest follows bindUser's path: getClientId,
     * a URL from DomainRequester, then an UnBindUserRequest with clientId and uid, using the same
     * mapping of "0", "000001" and other codes.
     */
    @Override
    public void unBindUser(Context context, final String uid, final RegisterCallback callback) {
        bindUid = null;
        if (callback == null) {
            return;
        }
        final TaskCallBack task = new TaskCallBack() {
            @Override
            public void callback(String resultCode, Object result) {
                Logger.getInstance().info("unBindUser request code:" + resultCode);
                if ("0".equals(resultCode) && result != null) {
                    callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), null);
                } else if ("000001".equals(resultCode)) {
                    callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
                } else {
                    callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                }
            }
        };
        getClientId(context, new RegisterCallback() {
            @Override
            public void onResult(String code, Object data) {
                // A null or non-String result from getClientId, or an empty id, falls through to
                // DO_ACTION_FAIL with no unbind request.
                if (data != null && data instanceof String) {
                    final String clientId = (String) data;
                    if (!StringUtils.isEmptyOrNull(clientId)) {
                        DomainRequester.sendRequest(LetvPushHandlerImpl.this.context, new DomainRequester.UrlCallback() {
                            @Override
                            public void onUrl(String url) {
                                UnBindUserRequest request = new UnBindUserRequest(context, task, url);
                                UnBindUserParameter parameter = new UnBindUserParameter(clientId, uid);
                                request.execute(parameter.combineParams());
                            }
                        }, task);
                        return;
                    }
                }
                callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
            }
        });
    }

    /**
     * The id is DeviceUtils.getUuid, the same value register sends as its uuid and getClientId
     * sends to look the client id up.
     */
    @Override
    public String getDeviceId(Context context) {
        return DeviceUtils.getUuid(context);
    }

    /**
     * Answers from the clientId field when it is non-empty; otherwise asks the server with this
     * device's uuid and PushManager's token. A successful reply sets clientId, so later calls and
     * the bind, unbind and session paths reuse it, but unlike register it is not written to
     * preferences. Any failure, including a reply without data, passes DO_ACTION_FAIL with null
     * data.
     */
    @Override
    public void getClientId(Context context, final RegisterCallback callback) {
        if (!StringUtils.isEmptyOrNull(clientId)) {
            callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), clientId);
        } else {
            Logger.getInstance().debug("get clientid from server");
            TaskCallBack task = new TaskCallBack() {
                @Override
                public void callback(String resultCode, Object result) {
                    Logger.getInstance().debug("getClientId request,code:" + resultCode);
                    if ("0".equals(resultCode) && result != null) {
                        GetClientInfoResponse data = (GetClientInfoResponse) ((CommonResponse) result).getData();
                        if (data != null) {
                            clientId = data.getClientid();
                            callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), clientId);
                            return;
                        }
                    }
                    callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                }
            };
            final TaskCallBack finalTask = task;
            DomainRequester.sendRequest(this.context, new DomainRequester.UrlCallback() {
                @Override
                public void onUrl(String url) {
                    GetClientIdRequest request = new GetClientIdRequest(context, finalTask, url);
                    // The uuid is taken through this method's context argument, while the token is
                    // read from the PushManager of the stored context.
                    GetClientIdParameter parameter = new GetClientIdParameter(getDeviceId(context), PushManager.getInstance(LetvPushHandlerImpl.this.context).token);
                    request.execute(parameter.combineParams());
                }
            }, task);
        }
    }

    /**
     * Returns without calling back when callback is null. The callback always gets
     * DO_ACTION_SUCCESS; the payload is the response's client list, or null when the code is not
     * "0", the result is null or the data is missing, so callers have to test the list rather than
     * the code.
     */
    @Override
    public void getDeviceInfoByUid(Context context, final String uid, final String appKey, final RegisterCallback callback) {
        if (callback == null) {
            return;
        }
        final TaskCallBack task = new TaskCallBack() {
            @Override
            public void callback(String resultCode, Object result) {
                Logger.getInstance().info("getDeviceInfoByUid callback code:" + resultCode);
                List<ClientInfoModel> clientInfoModels = null;
                if ("0".equals(resultCode) && result != null) {
                    GetDevInfoByUidResponse data = (GetDevInfoByUidResponse) ((CommonResponse) result).getData();
                    if (data != null) {
                        clientInfoModels = data.getClientList();
                    }
                }
                callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), clientInfoModels);
            }
        };
        DomainRequester.sendRequest(this.context, new DomainRequester.UrlCallback() {
            @Override
            public void onUrl(String url) {
                GetDevInfoByUidRequest request = new GetDevInfoByUidRequest(LetvPushHandlerImpl.this.context, task, url);
                GetDevInfoByUidParameter parameter = new GetDevInfoByUidParameter(uid, appKey);
                request.execute(parameter.combineParams());
            }
        }, task);
    }

    /**
     * Packs the message, target package, user, target session and this instance's sessionId as
     * sender into a ServiceActionModel marked SEND_P2P_MSG, serializes it with fastjson and hands
     * the JSON to a new ServiceSender bound to the caller's callback. An exception during
     * serialization or sending is reported as DO_ACTION_PARAM_ERROR.
     */
    @Override
    public void sendP2PMessage(Context context, String tranMsg, String packageName, String userId, Long sessionId, PushCallback callback) {
        //调用ServiceSender
        ServiceActionModel actionModel = new ServiceActionModel();
        actionModel.setMessage(tranMsg);
        actionModel.setToPackageName(packageName);
        actionModel.setUid(userId);
        actionModel.setToSessionId(sessionId);
        actionModel.setFromSessionId(this.sessionId);
        actionModel.setPushType(MsgType.SEND_P2P_MSG.getType());
        try {
            String action = JSON.toJSONString(actionModel);
            ServiceSender sender = new ServiceSender(context, callback);
            sender.send(action);
        } catch (Exception e) {
            e.printStackTrace();
            //返回参数错误
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
        }
    }

    /**
     * A null callback returns silently and null or empty userData gets DO_ACTION_PARAM_ERROR.
     * Otherwise the data travels as in sendP2PMessage, as a REPORT_USER_DATA action carrying the
     * sessionId, clientId and appId cached by register, and an exception becomes
     * DO_ACTION_PARAM_ERROR.
     */
    @Override
    public void reportUserData(Context context, String userData, PushCallback callback) {
        if (callback == null) {
            return;
        }
        if (StringUtils.isEmptyOrNull(userData)) {
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }
        //调用ServiceSender
        ServiceActionModel actionModel = new ServiceActionModel();
        actionModel.setPushType(MsgType.REPORT_USER_DATA.getType());
        actionModel.setFromSessionId(this.sessionId);
        actionModel.setClientId(this.clientId);
        actionModel.setAppid(this.appId);
        actionModel.setMessage(userData);
        try {
            String action = JSON.toJSONString(actionModel);
            ServiceSender sender = new ServiceSender(context, callback);
            sender.send(action);
        } catch (Exception e) {
            e.printStackTrace();
            //返回参数错误
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
        }
    }

    /**
     * A cached sessionId is returned at once as a decimal string. Otherwise the client id is
     * resolved through getClientId and a GetConnectInfoRequest is sent with clientId, the
     * PushManager token, the current session string, the fixed value 2 and the SDK version; the
     * reply's session id goes to the callback as a string but is not stored in the sessionId
     * field, so every such call queries the server again.
     */
    @Override
    public void getSessionId(Context context, final RegisterCallback callback) {
        if (callback == null) {
            return;
        }
        if (sessionId != null) {
            callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), sessionId.toString());
        } else {
            Logger.getInstance().debug("get sessionid from server");
            TaskCallBack task = new TaskCallBack() {
                @Override
                public void callback(String resultCode, Object result) {
                    Logger.getInstance().info("device getSessionId:" + resultCode);
                    if ("0".equals(resultCode) && result != null) {
                        GetConnectInfoResponse data = (GetConnectInfoResponse) ((CommonResponse) result).getData();
                        if (data != null) {
                            Long sessionid = data.getSessionid();
                            if (sessionid != null) {
                                // Long.toString gives the same decimal form the cached branch
                                // produces through toString.
                                callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(), Long.toString(sessionid));
                                return;
                            }
                        }
                    }
                    callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                }
            };
            getClientId(this.context, new RegisterCallback() {
                @Override
                public void onResult(String code, Object data) {
                    if (data != null) {
                        // Only non-null data overwrites the field; after a failed lookup clientId
                        // is still empty, which leads to DO_ACTION_FAIL below.
                        clientId = (String) data;
                    }
                    // Evaluated inside the callback, so it sees a sessionId that register set
                    // after the check above; otherwise an empty string is sent.
                    final String sessionIdStr = sessionId != null ? sessionId.toString() : "";
                    if (!StringUtils.isEmptyOrNull(clientId)) {
                        final TaskCallBack finalTask = task;
                        DomainRequester.sendRequest(LetvPushHandlerImpl.this.context, new DomainRequester.UrlCallback() {
                            @Override
                            public void onUrl(String url) {
                                GetConnectInfoRequest request = new GetConnectInfoRequest(LetvPushHandlerImpl.this.context, finalTask, url);
                                GetConnectInfoParameter parameter = new GetConnectInfoParameter(
                                        clientId, PushManager.getInstance(LetvPushHandlerImpl.this.context).token, sessionIdStr, 2, SdkUtil.getSdkVersion());
                                request.execute(parameter.combineParams());
                            }
                        }, task);
                    } else {
                        callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order, each failure with its own code: a null callback returns
     * silently, a stopped push service gives PUSH_SERVICE_STOPED, missing NSD support
     * PUSH_LOCAL_API_NOT_SUPPORT, NsdFlags not yet enabled by initNsdService INIT_NSD_NOT_OPEN,
     * and a null or empty package list DO_ACTION_PARAM_ERROR. Only then does NsdServiceManager's
     * searcher run, on a new thread, so this method does not wait for the search.
     */
    @Override
    public void getNsdDevices(final Context context, final List<String> packageNames, final PushCallback callback) {
        Logger.getInstance().debug("LetvPushHandlerImpl getNsdDevices");
        if (callback == null) {
            Logger.getInstance().debug("getNsdDevices callBack is null,return");
            return;
        }
        //已经停止服务
        if (PushManager.getInstance(this.context).isStopped()) {
            Logger.getInstance().info("push has stop,return");
            callback.onResult(ResultCode.PUSH_SERVICE_STOPED.getCode(), null);
            return;
        }
        //判断是否支持NSD
        if (!NsdSupportChecker.isSupported()) {
            Logger.getInstance().debug("not support nsd,return");
            callback.onResult(ResultCode.PUSH_LOCAL_API_NOT_SUPPORT.getCode(), null);
            return;
        }
        //判断是否初始化了nsd
        if (!NsdFlags.isEnabled()) {
            callback.onResult(ResultCode.INIT_NSD_NOT_OPEN.getCode(), null);
            return;
        }
        //校验包名
        if (packageNames == null || packageNames.isEmpty()) {
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }
        //走搜索
        new Thread(new Runnable() {
            @Override
            public void run() {
                NsdServiceManager.getInstance(LetvPushHandlerImpl.this.context).getSearcher().search(packageNames, callback);
            }
        }).start();
    }

    /**
     * NsdDeviceCache is emptied and then filled by two lookups whose callbacks run independently:
     * the server's device list for uid, filtered by collectNsdDevices, and PushManager.searchNsd
     * over deviceTypes, merged by cacheNsdDevices. Each lookup that yields devices calls
     * callback.onDevices with the whole cache at that moment, so the caller can get two lists, in
     * whichever order the lookups finish. The PushManager token is passed in the appKey position
     * of the uid lookup.
     */
    @Override
    public void searchNsdDevices(final List<String> pkgNames, String uid, List<String> deviceTypes, final PushCallback callback) {
        // Clearing first means each search starts from an empty cache, so devices from an earlier
        // search cannot reappear unless found again.
        NsdDeviceCache.clear();
        //1.根据uid获取设备
        getDeviceInfoByUid(LetvPushHandlerImpl.this.context, uid, PushManager.getInstance(LetvPushHandlerImpl.this.context).token, new RegisterCallback() {
            @Override
            public void onResult(String code, Object data) {
                //解析支持nsd的设备列表并缓存
                if (ResultCode.DO_ACTION_SUCCESS.getCode().equals(code) && data != null) {
                    // Because getDeviceInfoByUid always reports DO_ACTION_SUCCESS, the non-null
                    // list tested above is what actually separates a successful lookup from a
                    // failed one.
                    List<ClientInfoModel> clients = (List<ClientInfoModel>) data;
                    collectNsdDevices(clients, pkgNames);
                    //返回给客户端
                    List<NsdDeviceShowInfo> deviceShowInfos = NsdDeviceCache.getDevices();
                    callback.onDevices(deviceShowInfos);
                }
            }
        });

        RegisterCallback callBack = new RegisterCallback() {
            @Override
            public void onResult(String code, Object msg) {
                Logger.getInstance().debug("getNsdDevices,resultCode:" + code + ",msg:" + ResultCode.getMsgByCode(code));
                // Null or empty NSD results change nothing and produce no onDevices call.
                if (msg != null) {
                    List<NsdDeviceShowInfo> devices = (List<NsdDeviceShowInfo>) msg;
                    if (devices.size() > 0) {
                        for (int i = 0; i < devices.size(); i++) {
                            Logger.getInstance().info("i:" + i + ",info:" + devices.get(i).toString());
                        }
                        //1.缓存
                        cacheNsdDevices(devices);
                        //2.返回
                        callback.onDevices(NsdDeviceCache.getDevices());
                    }
                }
            }
        };
        PushManager.getInstance(this.context).searchNsd(callBack, deviceTypes);
    }

    /**
     * Wraps the single package and name in one-item lists; the name lands in the deviceTypes
     * position of searchNsdDevices, so it is what PushManager.searchNsd receives as its filter
     * list.
     */
    @Override
    public void searchNsdDevicesByName(PushCallback callback, String pkgName, String uid, String name) {
        List<String> pkgNames = new ArrayList<>();
        pkgNames.add(pkgName);
        List<String> names = new ArrayList<>();
        names.add(name);
        searchNsdDevices(pkgNames, uid, names, callback);
    }

    /**
     * A null callback returns silently and a missing device or empty cid gives
     * CONNECT_TO_DEV_ERROR; otherwise NsdServiceManager connects to that cid and reports through
     * callback.
     */
    private void connectSelectedNsdDevice(Context context, NsdDeviceShowInfo info, String appKey, PushCallback callback) {
        if (callback == null) {
            Logger.getInstance().debug("connectSelectedNsdDevice callback is null,return");
            return;
        }
        if (info == null || StringUtils.isEmptyOrNull(info.getCid())) {
            Logger.getInstance().debug("connectSelectedNsdDevice data error,return");
            callback.onResult(ResultCode.CONNECT_TO_DEV_ERROR.getCode(), null);
            return;
        }
        String devices = info.getCid();
        Logger.getInstance().debug("NSD,connectSelectedNsdDevice devices:" + devices);
        NsdServiceManager.getInstance(this.context).connect(devices, callback);
    }

    @Override
    public void disconnectNsdDevice(Context context, NsdDeviceShowInfo info, String appKey) {

    }

    @Override
    public void releaseNsd(Context context) {

    }

    /**
     * A null callback returns silently; a missing device or empty cid gives CONNECT_TO_DEV_ERROR
     * and an offline device CONNECT_REMOTE_DEV_FAIL_OFFLINE. Only a device that is local and not
     * under this account is actually connected, over NSD on a new thread; every other device gets
     * CONNECT_TO_DEV_SUC at once with no connection, matching sendMsgToInteractiveDev, which sends
     * to those through PushManager. For example a server-listed entry from addNsdDevice has
     * isMyUid true, so it takes the immediate branch even after cacheNsdDevices marks it local.
     */
    @Override
    public void connectToInteractiveDev(final Context context, final NsdDeviceShowInfo info, final String appKey, final PushCallback callback) {
        if (callback == null) {
            Logger.getInstance().debug("connectToInteractiveDev null == callBack,return");
            return;
        }

        if (info == null || StringUtils.isEmptyOrNull(info.getCid())) {
            Logger.getInstance().debug("connectToInteractiveDev error,return");
            callback.onResult(ResultCode.CONNECT_TO_DEV_ERROR.getCode(), null);
            return;
        }

        Logger.getInstance().debug("connectToInteractiveDev,obj:" + info.toString());
        //先判断远程设备是否在线
        boolean isOnline = info.isOnline();
        if (!isOnline) {
            Logger.getInstance().debug("connectToInteractiveDev CONNECT_REMOTE_DEV_FAIL_OFFLINE,return");
            callback.onResult(ResultCode.CONNECT_REMOTE_DEV_FAIL_OFFLINE.getCode(), null);
            return;
        }

        //判断是否是局域网设备
        boolean isLocalDev = info.isLocalDev();
        //只有是局域网的并且不是我的账户才用局域网连接
        if (isLocalDev && !info.isMyUid()) {
            Logger.getInstance().debug("connectToInteractiveDev go local");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectSelectedNsdDevice(LetvPushHandlerImpl.this.context, info, appKey, callback);
                }
            }).start();
        } else {
            Logger.getInstance().debug("connectToInteractiveDev success,return");
            callback.onResult(ResultCode.CONNECT_TO_DEV_SUC.getCode(), null);
        }
    }

    /**
     * A missing device, empty cid or empty data gets DO_ACTION_PARAM_ERROR. The same rule as
     * connectToInteractiveDev picks the path: a local device under another account goes through
     * sendMsgToLocalDevice over NSD, every other device through PushManager.sendMessage addressed
     * by the device's session id.
     */
    @Override
    public void sendMsgToInteractiveDev(final Context context, final String data, final String packageName, String appKey,
                                        NsdDeviceShowInfo device, final RegisterCallback callback) {
        if (device == null || StringUtils.isEmptyOrNull(device.getCid()) || StringUtils.isEmptyOrNull(data)) {
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }
        //是否是局域网设备且不是我的账户
        boolean isLocalDev = device.isLocalDev();
        if (isLocalDev && !device.isMyUid()) {
            //局域网这么发
            sendMsgToLocalDevice(this.context, device, data, packageName, callback);
        } else {
            //公网这么发
            PushManager.getInstance(this.context).sendMessage(data, packageName, appKey, device.getSessionId(), callback);
        }
    }

    /**
     * Repeats the parameter checks and also requires NSD support and NsdFlags enabled, answering
     * PUSH_LOCAL_API_NOT_SUPPORT or PUSH_LOCAL_UNREGISTED otherwise. The caller's callback is
     * wrapped in a PushCallback with timeout 5 and DO_ACTION_FAIL as its failure code, started
     * before the connection check. A connected device gets the message directly; otherwise
     * PushManager.connectNsdDevice runs first and the message goes out only on CONNECT_TO_DEV_SUC,
     * with any other code ending in DO_ACTION_FAIL.
     */
    private void sendMsgToLocalDevice(final Context context, final NsdDeviceShowInfo device, final String data, final String packageName, final RegisterCallback callback) {
        Logger.getInstance().debug("NSD,sendMsgToLocalDevices");
        if (callback == null) {
            Logger.getInstance().debug("sendMsgToNsdDevice callBack == null");
            return;
        }

        if (device == null || StringUtils.isEmptyOrNull(device.getCid()) || StringUtils.isEmptyOrNull(data)) {
            Logger.getInstance().debug("sendMsgToNsdDevice data is null");
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }

        //判断是否支持NSD
        if (!NsdSupportChecker.isSupported()) {
            Logger.getInstance().debug("is not SupportNsdAPI");
            callback.onResult(ResultCode.PUSH_LOCAL_API_NOT_SUPPORT.getCode(), null);
            return;
        }
        //判断是否初始化了nsd
        if (!NsdFlags.isEnabled()) {
            Logger.getInstance().debug("not OpenNsdDetection");
            callback.onResult(ResultCode.PUSH_LOCAL_UNREGISTED.getCode(), null);
            return;
        }

        //创建超时处理
        final PushCallback pushCallback = new PushCallback(callback);
        pushCallback.setFailCode(ResultCode.DO_ACTION_FAIL.getCode());
        pushCallback.setTimeout(5);
        pushCallback.start();

        // Connection state is looked up by cid through isNsdConnected.
        boolean connected = isNsdConnected(device.getCid());
        if (connected) {
            Logger.getInstance().debug("sendMsgToNsdDevice connect ok and send");
            sendLocalMsg(packageName, data, context, pushCallback);
        } else {
            Logger.getInstance().debug("sendMsgToNsdDevice connect first");
            //先走连接,连上之后直接发送消息
            RegisterCallback connectCallback = new RegisterCallback() {
                @Override
                public void onResult(String code, Object msg) {
                    Logger.getInstance().debug("connectToInteractiveDev code:" + code);
                    if (ResultCode.CONNECT_TO_DEV_SUC.getCode().equals(code)) {
                        sendLocalMsg(packageName, data, context, pushCallback);
                        Logger.getInstance().debug("connect success,then send");
                    } else {
                        pushCallback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
                        Logger.getInstance().debug("connect fail,so send msg fail");
                    }
                }
            };
            PushManager.getInstance(this.context).connectNsdDevice(context, device, connectCallback, packageName);
        }
    }

    /**
     * Encodes a push message whose only filled fields are from, holding the package name, and the
     * UTF-8 bytes of data; the others are empty strings and 0. A null frame from packFrame fails
     * at once; otherwise the frame goes out on NsdServiceManager's socket.
     */
    private void sendLocalMsg(final String from, final String data, Context context, final PushCallback callback) {
        //发送nsd消息
        final byte[] msg = MessageCodec.encodePushMessage("", "", "", 0L, from, ByteString.copyFromUtf8(data), "");
        // The header carries the encoded body's length, which is why encoding comes first; the
        // sequence is set afterwards from NsdServiceManager.nextSequence.
        BaseHeader header = new BaseHeader(ProtocolCmdConstants.PUSH_MSG, (short) 0, msg.length, 0L, 0L, 0, (short) 0, 0, 0);
        header.setSequence(NsdServiceManager.nextSequence());
        byte[] frame = MessageCodec.packFrame(header, msg);
        if (frame == null) {
            callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(), null);
        } else {
            //注册回调
            NsdServiceManager.getInstance(this.context).registerCallback(header.getSequence(), callback);
            Logger.getInstance().debug("sendLocalMsg");
            NsdSocketSender.send(NsdServiceManager.socket, frame, new LocalSendMsgRunnable.SendCallback() {
                @Override
                public void onResult(int sequence, String remoteDeviceId) {
                    Logger.getInstance().debug("NSD,send message callback:" + remoteDeviceId);
                    NsdServiceManager.getInstance(LetvPushHandlerImpl.this.context).getRunnable(sequence).notifyResult(remoteDeviceId, null);
                }
            });
        }
    }

    /**
     * Asks NsdServiceManager, through the stored context, whether the cid is connected;
     * sendMsgToLocalDevice uses the answer to decide whether to connect first.
     */
    @Override
    public boolean isNsdConnected(String cid) {
        return NsdServiceManager.getInstance(context).isConnected(cid);
    }

    /**
     * Guards in order: a null callback returns silently, a stopped service gives
     * PUSH_SERVICE_STOPED, no NSD support PUSH_LOCAL_API_NOT_SUPPORT, a missing info or empty NSD
     * service name DO_ACTION_PARAM_ERROR, and isOpenNsdService false INIT_NSD_NOT_OPEN.
     */
    @Override
    public void initNsdService(final String appKey, final Long sessionId, final RegisterInfo info, PushCallback callback) {
        if (callback == null) {
            Logger.getInstance().debug("initNsdService callBack is null,return");
            return;
        }

        //已经停止服务
        if (PushManager.getInstance(this.context).isStopped()) {
            Logger.getInstance().info("push has stop,return");
            callback.onResult(ResultCode.PUSH_SERVICE_STOPED.getCode(), null);
            return;
        }
        //判断是否支持NSD
        if (!NsdSupportChecker.isSupported()) {
            Logger.getInstance().debug("not support nsd,return");
            callback.onResult(ResultCode.PUSH_LOCAL_API_NOT_SUPPORT.getCode(), null);
            return;
        }

        if (info == null || StringUtils.isEmptyOrNull(info.getNsdServiceName())) {
            callback.onResult(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }
        //是否初始化注册服务
        boolean openNsdDetection = info.isOpenNsdService();
        if (!openNsdDetection) {
            //没打开开关
            callback.onResult(ResultCode.INIT_NSD_NOT_OPEN.getCode(), null);
            return;
        }
        Logger.getInstance().info("initNsdService:serviceName:" + info.getNsdServiceName()
                + ",deviceType:" + info.getDeviceType() + ",deviceName:" + info.getDeviceName());
        //标志位设为true
        NsdFlags.setEnabled(true);
        // NsdFlags is switched on before initService is called and this method never switches it
        // off, so getNsdDevices and sendMsgToLocalDevice pass their enabled check from here on,
        // whatever initService reports.
        NsdServiceManager.getInstance(this.context).initService(appKey, sessionId, info, callback);
    }

    /**
     * Builds server-side device entries: each client with a non-null id different from this
     * instance's clientId is searched for the first requested package it has an app for, trying
     * packages in list order so the list sets priority, and at most one entry per client is added.
     * Example: packages [a, b] and a client with apps [b, a]: the first pass looks for a, finds it
     * at index 1 and stops, so the entry uses a's app data. A null package list returns before any
     * work, and when clientId is null no client is skipped as self.
     */
    private void collectNsdDevices(List<ClientInfoModel> clients, List<String> curPackageNames) {
        if (curPackageNames == null) {
            return;
        }
        if (clients == null || clients.size() <= 0) {
            return;
        }
        //遍历所有的ClientInfoModel,剔除自己的clientid
        for (ClientInfoModel clientInfoModel : clients) {
            //客户id不为空并且不是我的id
            if (clientInfoModel != null && clientInfoModel.getClientid() != null
                    && !clientInfoModel.getClientid().equals(clientId)) {
                List<AppInfoModel> appInfoModels = clientInfoModel.getAppList();
                if (appInfoModels != null && appInfoModels.size() > 0) {
                    AppInfoModel curFoundedAppInfo = null;
                    //遍历所有要搜索的包名,找到该clientid下的AppInfoModel，如果找到一个就不在其他包名里找了
                    for (int i = 0; i < curPackageNames.size(); i++) {
                        String curToBeFoundPkgName = curPackageNames.get(i);
                        Logger.getInstance().debug("curToBeFoundPkgName:" + curToBeFoundPkgName);
                        Logger.getInstance().debug("pkgNames cycle:" + i);
                        // Set when the inner loop matches, so the outer loop stops and later
                        // packages cannot replace the match.
                        boolean alreadyExit = false;
                        for (int j = 0; j < appInfoModels.size(); j++) {
                            AppInfoModel appInfoModel = appInfoModels.get(j);
                            Logger.getInstance().debug("appInfoModels cycle:" + j);
                            if (appInfoModel == null || StringUtils.isEmptyOrNull(appInfoModel.getPackage_name())) {
                                continue;
                            }
                            //遍历找到并退出
                            if (appInfoModel.getPackage_name().equals(curToBeFoundPkgName)) {
                                curFoundedAppInfo = appInfoModel;
                                alreadyExit = true;
                                Logger.getInstance().debug("break,curFoundedAppInfo:" + curFoundedAppInfo.toString());
                                break;
                            }
                        }
                        //找到则退出
                        if (alreadyExit) {
                            break;
                        }
                    }
                    //将找到的结果保存起来
                    if (curFoundedAppInfo != null) {
                        // Clients with no matching app, a null app list or only unnamed apps reach
                        // here with no match and are left out.
                        addNsdDevice(clientInfoModel, curFoundedAppInfo);
                    }
                }
            }
        }
    }

    /**
     * Turns a server client and its matched app into a display entry marked as this account's
     * device, not local and not connected, with the app's session id and package, and stores it in
     * NsdDeviceCache under the client id, replacing any earlier entry for that id.
     */
    private void addNsdDevice(ClientInfoModel clientInfoModel, AppInfoModel appInfoModel) {
        if (clientInfoModel == null || appInfoModel == null) {
            return;
        }
        NsdDeviceShowInfo info = new NsdDeviceShowInfo();
        info.setCid(clientInfoModel.getClientid());
        info.setIsMyUid(true);
        // Device names are shortened through StringUtils.abbreviate with the bounds 0 and 10.
        info.setDeviceName(StringUtils.abbreviate(0, 10, clientInfoModel.getDevice_name()));
        info.setDeviceType(clientInfoModel.getDevice_type());
        // Example: an app reporting online 1 makes the entry online; 0 or any other value leaves
        // it offline, and connectToInteractiveDev then refuses it with
        // CONNECT_REMOTE_DEV_FAIL_OFFLINE.
        if (appInfoModel.getOnline() == DEFAULT_ONE) {
            info.setIsOnline(true);
        } else {
            info.setIsOnline(false);
        }
        // Starts as not local; cacheNsdDevices flips this to true if NSD later finds the same cid.
        info.setIsLocalDev(false);
        info.setConnected(false);
        info.setSessionId(appInfoModel.getSessionid());
        info.setPackageName(appInfoModel.getPackage_name());
        NsdDeviceCache.put(clientInfoModel.getClientid(), info);
    }

    /**
     * Merges NSD results into the cache, skipping null devices and those with an empty cid. A cid
     * already present from the server list keeps its server entry, only marked local and online,
     * so fields such as isMyUid stay as addNsdDevice set them; an unknown cid is stored as the
     * discovered object itself after its name is abbreviated the same way as server names.
     */
    private void cacheNsdDevices(List<NsdDeviceShowInfo> devices) {
        if (devices == null || devices.size() <= 0) {
            return;
        }
        for (NsdDeviceShowInfo device : devices) {
            if (device == null || StringUtils.isEmptyOrNull(device.getCid())) {
                continue;
            }
            //如果缓存中包含该设备，则更新它的是否局域网在线字段
            if (NsdDeviceCache.getDeviceMap().containsKey(device.getCid())) {
                Logger.getInstance().info("nsd device is already add,cid:" + device.getCid());
                // Example: the server listed cid X as offline; NSD then finds X, and the cached X
                // becomes local and online but keeps isMyUid true, so connecting and sending to it
                // still use the PushManager path.
                NsdDeviceCache.get(device.getCid()).setIsLocalDev(true);
                NsdDeviceCache.get(device.getCid()).setIsOnline(true);
            } else {
                device.setDeviceName(StringUtils.abbreviate(0, 10, device.getDeviceName()));
                NsdDeviceCache.put(device.getCid(), device);
            }
        }
    }
}
