/*
 * Publishes this device as a DNS-SD service through Android's NsdManager and finds peers of the
 * same type. For registration, initializeRegistrationListener must run first. registerService then
 * stores its arguments, builds a service name and hands it to NsdManager, whose listener callbacks
 * set the registered flag and own-name prefix, report to a one-shot PushCallback, and after a
 * failure re-register with the stored arguments. For discovery, discoverServices blocks about one
 * second while the discovery listener fills foundServices. It then stops discovery, rebuilds the
 * shared NsdDeviceMap keyed by cid and passes the display list to its callback.
 */
package com.letv.push.nsd.control;

import android.content.Context;
import android.net.nsd.NsdServiceInfo;

import com.letv.push.constant.ResultCode;
import com.letv.push.handler.PushCallback;
import com.letv.push.log.Logger;
import android.net.nsd.NsdManager;
import com.letv.push.nsd.channel.NsdServiceManager;
import com.letv.push.nsd.channel.NsdServiceNames;
import com.letv.push.nsd.model.NsdConnectDeviceInfo;
import com.letv.push.util.StringUtils;

import java.util.List;
import java.util.Vector;

/**
 * Wraps NsdManager for registering this device as an NSD service and discovering peers. The peer's
 * device name, type, cid and nsdName are all encoded in the service name.
 */
public class NsdHelper {

    /**
     * The same type is used to register and to filter discovered services, and a found service's
     * type must match it exactly, trailing dot included.
     */
    private static final String SERVICE_TYPE = "_http._tcp.";

    private Context context;

    private NsdManager nsdManager;

    private NsdManager.RegistrationListener  registrationListener;

    private PushCallback callback;

    /**
     * This prefix comes from our own registered name, and discovery skips names that start with
     * it. It stays empty until registration succeeds and is reset on unregister. The empty check
     * in the filter matters because every name starts with an empty prefix.
     */
    private String selfServiceName = "";

    private boolean registered = false;

    /**
     * Filled from discovery listener callbacks and read by discoverServices once the wait ends,
     * hence a synchronized Vector.
     */
    private Vector<NsdServiceInfo> foundServices;//find results

    /**
     * These are saved by registerService so that the failure listener can retry with the same
     * values.
     */
    private int port;//nsd port;
    private String deviceName;
    private String cid;
    private String deviceType;

    /**
     * nsd reg retry interval is 5 seconds
     */
    private static final int REG_RETRY_DELAY_MS = 5000;
    /**
     * nsd reg retries before giving up
     */
    private static final int MAX_REG_RETRIES = 3;
    /**
     * Counts retries since the last success or give-up, and is reset on both.
     */
    private int regRetryCount = 0;

    public NsdHelper(Context context) {
        foundServices = new Vector<>();
        this.context = context;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        registered = false;
    }

    /**
     * Name, type, cid and nsdName are parsed back out of the service name. Host and port are
     * copied as the info object holds them, so a service that was only discovered and never
     * resolved carries no resolved address.
     */
    public NsdConnectDeviceInfo toConnectDeviceInfo(NsdServiceInfo nsdServiceInfo) {
        if (nsdServiceInfo == null) {
            return null;
        }

        String serviceName = nsdServiceInfo.getServiceName();

        String deviceNameStr = NsdServiceNames.parseDeviceName(serviceName);
        String deviceTypeStr = NsdServiceNames.parseDeviceType(serviceName);
        String cid = NsdServiceNames.parseCid(serviceName);
        String nsdName = NsdServiceNames.parseNsdName(serviceName);
        NsdConnectDeviceInfo connectDeviceInfo = new NsdConnectDeviceInfo();
        connectDeviceInfo.setToDeviceName(deviceNameStr);
        // Only the device type goes through convertDeviceType, while the other parsed fields are
        // stored as they are.
        connectDeviceInfo.setToDeviceType(NsdServiceNames.convertDeviceType(deviceTypeStr));
        connectDeviceInfo.setCid(cid);
        connectDeviceInfo.setHost(nsdServiceInfo.getHost());
        connectDeviceInfo.setPort(nsdServiceInfo.getPort());
        connectDeviceInfo.setServiceInfo(nsdServiceInfo);
        connectDeviceInfo.setNsdName(nsdName);

        return connectDeviceInfo;
    }

    /**
     * Clearing the listener lets initializeRegistrationListener build a fresh one, since it
     * returns early while one exists.
     */
    public void clearRegistrationListener() {
        registrationListener = null;
    }

    /**
     * Each discovery gets its own listener bound to the wanted nsd names, and discoverServices
     * passes that same instance to stopDiscovery.
     */
    public NsdManager.DiscoveryListener createDiscoveryListener(final List<String> toBeFoundNsdName) {

        return new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String regType) {
                Logger.getInstance().debug("NSD,onDiscoveryStarted:" + regType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // A null service or a service without a name is logged and ignored.
                if (service == null || service.getServiceName() == null) {
                    Logger.getInstance().info("service or service.getServiceName() is null");
                } else {
                    Logger.getInstance().info("NSD,onServiceFound:" + service.toString());
                    String serviceName = service.getServiceName();
                    String nsdName = NsdServiceNames.parseNsdName(serviceName);

                    // A name without a parsable nsd name is dropped before the type is even
                    // checked.
                    if (StringUtils.isEmptyOrNull(nsdName)) {
                        return;
                    }

                    if (!service.getServiceType().equals(SERVICE_TYPE)) {
                        Logger.getInstance().debug("NSD,onServiceFound,Unknown Service Type: " + service.getServiceType());
                    } else if (!StringUtils.isEmptyOrNull(selfServiceName) && serviceName.startsWith(selfServiceName)) {
                        Logger.getInstance().debug("NSD,onServiceFound,it's itself: " + selfServiceName);
                    } else {
                        // A service is kept only if its name starts with LP and
                        // StringUtils.containsString finds its nsd name in the wanted list.
                        if (serviceName.startsWith("LP") && StringUtils.containsString(nsdName,toBeFoundNsdName)) {
                            Logger.getInstance().debug("NSD,onServiceFound:add to map:" + service);
                            foundServices.add(service);
                        } else {
                            Logger.getInstance().debug("NSD,onServiceFound other");
                        }

                    }
                }

            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                Logger.getInstance().debug("NSD,onServiceLost:" + service);
                foundServices.remove(service);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Logger.getInstance().debug("NSD,onDiscoveryStopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Logger.getInstance().debug("NSD,onStartDiscoveryFailed: Error code:" + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Logger.getInstance().debug("NSD,onStopDiscoveryFailed: Error code:" + errorCode);
                // NsdManager has already dropped the listener, so the second stop throws;
                // stopDiscovery catches and logs it.
                NsdHelper.this.stopDiscovery(this);
            }
        };
    }

    /**
     * A failed resolve is only logged, so resolveCallback never hears of it. On success it
     * receives the host and port.
     */
    public NsdManager.ResolveListener createResolveListener(final NsdServiceManager.ResolveCallback resolveCallback) {
        return new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.getInstance().debug("NSD,onResolveFailed:serviceInfo:" + serviceInfo + ",errorcode:" + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Logger.getInstance().debug("NSD,onServiceResolved:" + serviceInfo);
                resolveCallback.onResolved(serviceInfo.getHost(), serviceInfo.getPort());
            }
        };
    }

    /**
     * Does nothing while a listener exists, so repeated calls keep the first one. It must run
     * before registerService, which passes this listener to NsdManager.
     */
    public void initializeRegistrationListener() {
        if (registrationListener != null) {
            Logger.getInstance().debug("NSD,initializeRegistrationListener,but initializeRegistrationListener!=null,return");
            return;
        }
        registrationListener = new NsdManager.RegistrationListener() {


            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                Logger.getInstance().info("onServiceRegistered thread:" + Thread.currentThread().getId());

                if (serviceInfo == null) {
                    Logger.getInstance().debug("onServiceRegistered nsdServiceInfo is null");
                    return;
                }

                String serviceName = serviceInfo.getServiceName();
                // The stored prefix lets discovery filter out this device's own service.
                selfServiceName = NsdServiceNames.parseServicePrefix(serviceName);

                Logger.getInstance().debug("NSD,onServiceRegistered:" + serviceInfo);

                setRegistered(true);
                regRetryCount = 0;//注册成功后，计数器清零

                // The callback is one-shot: it is cleared after reporting success.
                if (callback != null) {
                    callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(),null);
                    setRegCallback(null);
                } else {
                    Logger.getInstance().debug("NSD,initializeRegistrationListener,but cb is null");
                }

            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.getInstance().debug("NSD,onRegistrationFailed:" + serviceInfo+",errorCode:"+errorCode);
                setRegistered(false);

                Logger.getInstance().info("onRegistrationFailed thread:" + Thread.currentThread().getId());

                Logger.getInstance().debug("NSD,onRegistrationFailed curNsdRegRetryCount:" + regRetryCount);
                // Allows up to 3 retries, so up to 4 attempts in total. At the limit the callback
                // is told of the failure and then dropped.
                if (regRetryCount >= MAX_REG_RETRIES) {
                    // Example: failures arrive with the count at 0, 1 and 2, and each retries. A
                    // fourth failure sees 3, reports DO_ACTION_FAIL and resets the count.
                    regRetryCount = 0;
                    if (callback != null) {
                        callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(),null);
                    }
                    setRegCallback(null);
                } else {
                    try {
                        // This blocks the thread delivering the failure callback for 5 s. An
                        // interrupt skips the retry and reports nothing, leaving the callback set.
                        Thread.sleep(REG_RETRY_DELAY_MS);
                        //失败后，内部重试
                        registerService(deviceName, port,cid,deviceType);
                        // The count rises only after registerService returns.
                        regRetryCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                Logger.getInstance().debug("NSD,onServiceUnregistered:" + serviceInfo);
                // With the prefix cleared, discovery no longer filters out our own name.
                selfServiceName = "";
                setRegistered(false);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.getInstance().debug("NSD,onUnregistrationFailed:" + serviceInfo+",errorCode:"+errorCode);
            }
        };
    }


    /**
     * The arguments are stored even when already registered. In that case success is reported
     * without a new registration, so changed arguments are not published until after
     * unregisterService.
     */
    public void registerService(String deviceName, int port, String cid, String deviceType) {
        Logger.getInstance().debug("NSD,nsdhelper registerService,nsdPort:" + port);

        this.deviceName = deviceName;
        this.port = port;
        this.cid = cid;
        this.deviceType = deviceType;

        if(isRegistered()){
                    Logger.getInstance().debug("NSD,registerService already register");
            if (callback != null) {
                callback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(),null);
                setRegCallback(null);
            } else {
                Logger.getInstance().error("registerService cb is null");
            }
        } else {
            // The name combines the current nsd name from NsdServiceManager with cid, type and
            // device name, and the NsdServiceNames parse methods read those fields back out of it.
            String currentNsdName = NsdServiceManager.getInstance(this.context).getNsdName();
            String serviceName = NsdServiceNames.buildServiceName(currentNsdName,cid,deviceType,deviceName);
            Logger.getInstance().info("NSD,registerService serviceName:"+serviceName);

            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setPort(this.port);
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setServiceType(SERVICE_TYPE);
            try {
                Logger.getInstance().debug("NSD,nsdhelper go mNsdManager.registerService");
                // The outcome arrives later through registrationListener. A thrown exception
                // reports failure here but leaves the callback set, unlike the listener paths.
                nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
            } catch (Exception e) {
                Logger.getInstance().error("NSD,registerService error:" + e.toString());
                if (callback != null) {
                    callback.onResult(ResultCode.DO_ACTION_FAIL.getCode(),null);
                } else {
                    Logger.getInstance().error("NSD,registerService error,cb is null");
                }
            }
        }
    }

    /**
     * discover services.
     *
     * This method will return final result when discovery is stopped.
     * @param toBeFoundNsdName String list
     */
    public synchronized void discoverServices(List<String> toBeFoundNsdName,PushCallback pCallback) {

        // Null arguments return without invoking the callback.
        if (pCallback == null || toBeFoundNsdName == null) {
            Logger.getInstance().debug("discoverServices,but cb is null,return");
            return;
        }
        Logger.getInstance().debug("NSD,discoverServices:toBeFoundNsdName:" + toBeFoundNsdName.toString());
        // Clears the previous round's results so that only this scan counts.
        foundServices.clear();
        final NsdManager.DiscoveryListener listener = this.createDiscoveryListener(toBeFoundNsdName);
        try {
            nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener);
            // Blocks the caller for 1 s while holding this object's monitor. Only services found
            // in that window are used, and other synchronized methods such as setRegistered, which
            // the registration callbacks call, wait until the scan ends.
            Thread.sleep(1000);
            stopDiscovery(listener);
        } catch (InterruptedException e) {
            Logger.getInstance().error("NSD,discoverServices:" + e.toString());
        }finally {
            //getDeviceShowInfos by foundServices
            NsdServiceManager.getInstance(context).getDeviceMap().clear();
            // The map was cleared just before this, so it holds only this round's results, even
            // when the wait was interrupted.
            if (foundServices != null && foundServices.size() > 0) {
                for (int i = 0; i < foundServices.size(); i++) {
                    NsdServiceInfo nsdServiceInfo = foundServices.get(i);
                    NsdConnectDeviceInfo connectDeviceInfo = toConnectDeviceInfo(nsdServiceInfo);
                    if (connectDeviceInfo != null) {
                        NsdDeviceMap nsdDeviceMap = NsdServiceManager.getInstance(context).getDeviceMap();
                        // When two found services share a cid, the one whose nsd name comes
                        // earlier in the wanted list wins. Example: with the list [A, B, C], an
                        // old entry B and a new entry A, the loop sets newPos to 0 and oldPos to
                        // 1, and since 0 < 1 the new entry replaces the old. Both positions start
                        // at 0, so a name that is not in the list counts as position 0.
                        if (nsdDeviceMap.getDevices() != null && nsdDeviceMap.getDevices().containsKey(connectDeviceInfo.getCid())) {
                            int oldNsdNamePos = 0;
                            int newNsdNamePos = 0;

                            NsdConnectDeviceInfo oldDevInfo = nsdDeviceMap.getDevices().get(connectDeviceInfo.getCid());
                            if (oldDevInfo != null) {
                                for (int j = 0;j < toBeFoundNsdName.size(); j++) {
                                    if (oldDevInfo.getNsdName().equals(toBeFoundNsdName.get(j))) {
                                        oldNsdNamePos = j;
                                        Logger.getInstance().info("oldDevInfo pos:"+oldNsdNamePos);
                                    } else if ((connectDeviceInfo.getNsdName().equals(toBeFoundNsdName.get(j)))) {
                                        newNsdNamePos = j;
                                        Logger.getInstance().info("newDevInfo pos:"+newNsdNamePos);
                                    }
                                }
                                // Equal positions keep the entry already stored.
                                if (newNsdNamePos < oldNsdNamePos ) {
                                    nsdDeviceMap.addDevice(connectDeviceInfo.getCid(), connectDeviceInfo);
                                }
                            }
                        } else {
                            nsdDeviceMap.addDevice(connectDeviceInfo.getCid(),connectDeviceInfo);
                        }
                    }
                }

            }
            // Reports success even when nothing was found or the wait was interrupted. The list is
            // built from the shared device map.
            pCallback.onResult(ResultCode.DO_ACTION_SUCCESS.getCode(),NsdServiceManager.getInstance(context).getDeviceMap().getDeviceShowInfos());
        }
    }

    /**
     * An exception from NsdManager is only logged, and the callback is not invoked.
     */
    public void resolveService(NsdServiceInfo nsdServiceInfo, NsdServiceManager.ResolveCallback nsdResolveListener) {
        try {
            Logger.getInstance().debug("NSD,nsdhelper resolvedServiceInfo");
            nsdManager.resolveService(nsdServiceInfo, this.createResolveListener(nsdResolveListener));
        } catch (Exception e) {
            Logger.getInstance().error("NSD,resolvedServiceInfo:" + e.toString());
        }
    }

    /**
     * A null listener does nothing, and any exception from NsdManager is logged rather than
     * thrown.
     */
    public void stopDiscovery(NsdManager.DiscoveryListener mDiscoveryListener) {
        try {
            if(mDiscoveryListener != null){
                nsdManager.stopServiceDiscovery(mDiscoveryListener);
                Logger.getInstance().debug("NSD,stopDiscovery");
            }
        } catch (Exception e) {
            Logger.getInstance().error("NSD,stopDiscovery exception:"+e.toString());
        }
    }

    /**
     * The outcome arrives through onServiceUnregistered, so the registered flag stays set until
     * then. The callback is cleared whatever happens.
     */
    public synchronized void unregisterService() {

        try {
            if (registrationListener != null) {
                Logger.getInstance().debug("NSD,unregisterService:");
                nsdManager.unregisterService(registrationListener);
            } else {
                Logger.getInstance().debug("unregisterService but mRegistrationListener is null");
            }
        } catch (Exception e) {
            Logger.getInstance().error("NSD,unregisterService exception:" + e.toString());
        }
        setRegCallback(null);//清空回调
    }

    public synchronized void setRegistered(boolean reg) {
        this.registered = reg;
    }

    public synchronized boolean isRegistered() {
        return this.registered;
    }

    /**
     * Each success or final failure in registration clears this callback, so it has to be set
     * again before every registerService call that should report.
     */
    public void setRegCallback(PushCallback cb) {
        Logger.getInstance().info("setRegCallback:mRegCallback:"+cb);
        this.callback = cb;
    }

    public PushCallback getRegCallback() {
        Logger.getInstance().info("getRegCallback:"+callback);
        return callback;
    }
}
