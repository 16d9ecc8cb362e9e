/*
 * Runs a device's local-network service: it binds a Netty server on a chosen port, advertises it
 * through NsdHelper, and connects as a client to a peer picked from NsdDeviceMap once that peer's
 * address is resolved. Setup goes from initNsd onto a single background thread, which resets, then
 * runs startLocalServer and then registration. Connecting goes from connectSelectedDevice to
 * address resolution, then connectToServer, then a scheduled doConnection that connects again ten
 * seconds after each link ends. A change of Wi-Fi SSID reported to onNetworkChanged repeats the
 * setup or tears it down. The singleton holds the channels, event loop groups, chosen port and
 * reply callbacks keyed by sequence number.
 */
package com.letv.push.nsd.channel;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.letv.push.callback.RegisterCallback;
import com.letv.push.constant.ResultCode;
import com.letv.push.log.Logger;
import com.letv.push.handler.PushCallback;
import com.letv.push.model.RegisterInfo;
import com.letv.push.nsd.control.NsdDeviceMap;
import com.letv.push.nsd.control.NsdFlags;
import com.letv.push.nsd.control.NsdHelper;
import com.letv.push.nsd.socket.NsdSocketSender;
import com.letv.push.nsd.model.NsdConnectDeviceInfo;
import com.letv.push.util.NetworkUtils;
import com.letv.push.util.PrefsManager;
import com.letv.push.util.StringUtils;

import java.net.BindException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NsdServiceManager implements NetworkUtils.NetworkChangeListener {
    /**
     * Receives the address and port of a peer whose NSD service was resolved.
     */
    public interface ResolveCallback {
        public void onAddressResolved(InetAddress ip, int port);

        /**
         * Forwards to onAddressResolved, so an implementation only has to write that one method.
         */
        default void onResolved(InetAddress ip, int port) {
            onAddressResolved(ip, port);
        }
    }

    private NsdDeviceMap deviceManager;
    /**
     * A value of 0 is treated by onNetworkChanged as having no network, and leads to a teardown
     * instead of a new setup.
     */
    private int networkType = 0;
    private NsdHelper nsdService;
    private String nsdServiceName;
    private String deviceType;
    private String deviceName;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    /**
     * Holds 0 until startLocalServer first succeeds. After that, later calls try this same port
     * first unless a bind fails with BindException.
     */
    private int localPort;
    public Channel serverChannel;
    /**
     * Static and shared: doConnection reads it when each scheduled run starts and replaces it with
     * the new connection, and isConnected checks it.
     */
    public static Channel clientChannel;
    private EventLoopGroup clientWorkerGroup;
    private Bootstrap clientBootstrap;
    private ScheduledExecutorService scheduler;
    private PushCallback callback;
    private final Context context;
    private String cid;
    private Long sessionId;
    private ExecutorService executor;
    private RegisterInfo registerInfo;
    private static NsdServiceManager instance = null;
    /**
     * Preference key for the last port that bound successfully, so a restart tries the same port
     * first.
     */
    private static final String PORT_KEY = "nsdServerPort";
    private String lastSsid;
    /**
     * Counts failed bind attempts across one startLocalServer call and also widens getRandomPort's
     * range. It is reset to 0 whether the loop succeeds or gives up.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY = 10;
    private static final int SERVER_PORT = 53343;

    /**
     * Each of these is created once here, since the constructor only runs for the first
     * getInstance call. The single-thread executor makes every background setup run one at a time,
     * in the order it was submitted.
     */
    private NsdServiceManager(Context context) {
        this.context = context;
        deviceManager = new NsdDeviceMap();
        networkType = NetworkUtils.getNetworkType(context);
        nsdService = new NsdHelper(this.context);
        lastSsid = getCurrentSsid();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so two threads cannot both build an instance. Only the first Context passed in
     * is kept; later ones are ignored.
     */
    public static synchronized NsdServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new NsdServiceManager(context);
        }
        return instance;
    }

    public void initNsd(final String arId, Long sessionId, final RegisterInfo registerInfo, final PushCallback callback) {
        Logger.getLogger().info("id:" + currentThreadId() + "initNsd start");
        // A null callback ends the call with no report. A null registerInfo is reported to the
        // callback as a parameter error.
        if (callback == null) {
            Logger.getLogger().info("id:" + currentThreadId() + "initNsd but callback is null,so return");
            return;
        }
        if (registerInfo == null) {
            Logger.getLogger().info("id:" + currentThreadId() + "initNsd parameter error");
            callback.doCallback(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }
        Logger.getLogger().debug("initNsd OpenNsdDetection,go initLocalConnection");
        getInstance(context).setCid(arId);
        getInstance(context).setSessionId(sessionId);
        // The manager is registered as a listener so that Wi-Fi changes can restart the setup
        // through onNetworkChanged.
        NetworkUtils.addNetworkChangeListener(getInstance(context));
        initInBackground(registerInfo, callback);
    }

    /**
     * Queues the reset and the setup as one task, so a setup started by initNsd and one started by
     * onNetworkChanged never interleave.
     */
    private void initInBackground(final RegisterInfo registerInfo, final PushCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.getLogger().debug("doInit"+currentThreadId());
                // Clearing the old server channel and registration first means each setup starts
                // from nothing, even when it runs again after a network change.
                resetLocalConnection();
                initLocalConnection(registerInfo, callback);
            }
        });
    }

    private void initLocalConnection(RegisterInfo registerInfo, PushCallback callback) {
        if (callback == null) {
            Logger.getLogger().info("id:" + currentThreadId() + "initLocalConnection but callback is null,so return");
            return;
        }
        if (registerInfo == null) {
            Logger.getLogger().info("id:" + currentThreadId() + "initLocalConnection parameter error");
            callback.doCallback(ResultCode.DO_ACTION_PARAM_ERROR.getCode(), null);
            return;
        }
        nsdServiceName = registerInfo.getNsdServiceName();
        deviceType = registerInfo.getDeviceType();
        deviceName = registerInfo.getDeviceName();
        this.registerInfo = registerInfo;
        // If no port can be bound, nothing is registered and this method does not call the
        // callback.
        if (startLocalServer()) {
            // A registration callback that is still set means an earlier registration has not
            // completed. This request then fails rather than overwriting it.
            if (nsdService.getRegCallback() != null) {
                Logger.getLogger().info("id:" + currentThreadId() + "getRegCallback is not null,then last callback has not success,then this return");
                callback.doCallback(ResultCode.DO_ACTION_FAIL.getCode(), null);
                return;
            }

            nsdService.setRegCallback(callback);
            nsdService.initializeRegistrationListener();
            nsdService.registerService(deviceName, localPort, cid, deviceType);
        }
    }

    private void resetLocalConnection() {
        Logger.getLogger().debug("NSD,resetLocalConnection:" + currentThreadId());
        shutdownServerChannel();
        // Unregisters before clearing the listener and the registered flag, so that the next
        // registerService starts fresh.
        nsdService.unregisterService();
        nsdService.clearRegistrationListener();
        nsdService.setRegistered(false);
    }

    /**
     * Closes the server channel, then shuts down both event loop groups. Bind attempts call this
     * before each try so that threads from a failed try do not linger.
     */
    private void shutdownServerChannel() {
        if (serverChannel != null) {
            serverChannel.disconnect();
            serverChannel.close();
            Logger.getLogger().info("id:" + currentThreadId() + "serverChannel reset:");
            serverChannel = null;
        } else {
            Logger.getLogger().debug("serverChannel is null:"+currentThreadId());
        }
        if (workerGroup != null) {
            Logger.getLogger().debug("workerGroup.shutdownGracefully:" + workerGroup.toString());
            workerGroup.shutdownGracefully();
        }
        if (bossGroup != null) {
            Logger.getLogger().debug("bossGroup.shutdownGracefully:" + bossGroup.toString());
            bossGroup.shutdownGracefully();
        }
    }

    private String currentThreadId(){
        return String.valueOf(Thread.currentThread().getId());
    }

    /**
     * Connecting needs the device to be in the local map. A device that is already connected is
     * reported as a success straight away, without reconnecting.
     */
    public void connectSelectedDevice(final String serviceName, final PushCallback baseCallback) {
        if (baseCallback == null) {
            Logger.getLogger().debug("connectSelectedDevice but callback =null,return");
            return;
        }
        Logger.getLogger().info("id:" + currentThreadId() + "NSD,connectSelectedDevice,id=" + serviceName);
        if (deviceManager == null || deviceManager.getDevice(serviceName) == null) {
            Logger.getLogger().debug("NSD,connect device is not in local devicelist,returns");
            baseCallback.doCallback(ResultCode.CONNECT_TO_DEV_ERROR.getCode(), null);
            return;
        }

        if(isConnected(serviceName)){
            Logger.getLogger().debug("connectSelectedDevice,but device already connect,return");
            baseCallback.doCallback(ResultCode.CONNECT_TO_DEV_SUC.getCode(), null);
            return;
        }

        NsdConnectDeviceInfo connectDeviceInfo = deviceManager.getDevice(serviceName);
        // Records the chosen device as the local peer. doConnection later checks this before
        // sending its online request.
        deviceManager.setLocalDevice(connectDeviceInfo);
        if (connectDeviceInfo != null) {
            ResolveCallback resolvedCallBack = new ResolveCallback() {
                @Override
                public void onAddressResolved(InetAddress ip, int port) {
                    Logger.getLogger().info("id:" + currentThreadId() + "id:resolvedCallBack");
                    startClientConnect(serviceName, ip, port, baseCallback);
                }
            };
            Logger.getLogger().debug("connectSelectedDevice,go resolve ip");
            // Resolution is asynchronous. The client connection starts only when the resolve
            // callback delivers an address.
            nsdService.resolveService(connectDeviceInfo.getServiceInfo(), resolvedCallBack);
        } else {
            Logger.getLogger().debug("connectSelectedDevice,connectDeviceInfo=null,then return");
            baseCallback.doCallback(ResultCode.CONNECT_TO_DEV_ERROR.getCode(), null);
        }
    }

    /**
     * Tries ports until one binds or MAX_RETRY failures are reached. When localPort is 0, the
     * first attempt uses the saved port, or a random one if none is saved. After a BindException,
     * every later attempt in this call uses a new random port. Other exceptions retry with the
     * same choice rules. For example, with nothing saved, a random port such as 50412 is tried
     * first; if it is taken, retryCount becomes 1 and the next port falls in 51000 to 52999.
     */
    private boolean startLocalServer() {
        boolean resultOk;
        boolean isNeedChangePort;
        Logger.getLogger().debug("NSD,startLocalServer in:" + currentThreadId());
        resultOk = true;
        int savePort= PrefsManager.getInt2(PORT_KEY,0);
        Logger.getLogger().debug("NSD,startLocalServer:" + Thread.currentThread().getId());
        isNeedChangePort=false;
        int curPort = 0;
        while(true){
            // Once ten attempts have failed, the loop gives up and leaves resultOk false.
            if(retryCount >= MAX_RETRY){
                resultOk = false;
                break;
            }
            if(localPort==0 || isNeedChangePort){
                Logger.getLogger().info("id:"+currentThreadId()+"savedPort:"+savePort+",isNeedChangePort:"+isNeedChangePort);
                if(savePort>0&&!isNeedChangePort){
                    Logger.getLogger().debug("NSD,already has port");
                    curPort=savePort;
                }else{
                    curPort=getRandomPort();
                }
            }else{
                curPort=localPort;
            }
            try{
                Logger.getLogger().debug("startLocalServer curPort:"+curPort);
                bindLocalServer(curPort);
            }catch(Exception e){
                Logger.getLogger().error("NSD,initLocalConnection:" + e.toString() + ",id:"+Thread.currentThread().getId());
                if(e instanceof BindException){
                    Logger.getLogger().error("NSD,is BindException");
                    isNeedChangePort = true;
                }
                retryCount++;
                // continue skips the break below, so only a bind that does not throw leaves the
                // loop.
                continue;
            }
            break;

        }
        if(resultOk){
            localPort = curPort;
            Logger.getLogger().debug("NSD,getPort break,mMyNsdPort:" + localPort+",curCount:"+retryCount);
            // Saves the bound port so the next start can try it first.
            PrefsManager.putInt2(PORT_KEY,localPort);
            retryCount = 0;
        }else{
            // After giving up, localPort is set to this fixed value, so the next call tries it
            // first instead of a random port.
            localPort = SERVER_PORT;
            retryCount = 0;
        }
        return resultOk;
    }

    /**
     * sync blocks until the bind finishes and rethrows its failure, such as a BindException, which
     * is what startLocalServer's retry loop catches.
     */
    private void bindLocalServer(int port) throws Exception{
        Logger.getLogger().debug("NSD,startLocalServer in");
        shutdownServerChannel();
        Logger.getLogger().debug("NSD,startLocalServer in,port");
        // Each group gets a single thread: one accepts connections and one serves them.
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(1);
        serverChannel = NsdSocketSender.createServerChannel(context, bossGroup, workerGroup)
                .bind(port)
                .sync()
                .channel();
        Logger.getLogger().info("id:" + currentThreadId() +"NSD,startLocalServer bind:" + port);
    }

    /**
     * With a null callback or an empty service name, this returns without reporting anything. A
     * null address is reported as a connection error.
     */
    private void startClientConnect(final String serviceName, InetAddress ip, int port, PushCallback callback) {
        if (callback == null || StringUtils.isEmptyOrNull(serviceName)) {
            Logger.getLogger().debug("NSD,startClientConnect data error,return");
            return;
        }
        if (ip == null) {
            callback.doCallback(ResultCode.CONNECT_TO_DEV_ERROR.getCode(), null);
        } else {
            Logger.getLogger().debug("NSD,connect to localserver" + ":ip:" + ip.getHostAddress() + ",port:" + port);
            connectToServer(serviceName, ip, port, callback);
        }
    }

    /**
     * Replaces any earlier scheduler, so only one reconnect loop runs at a time.
     */
    public void connectToServer(final String serviceName, final InetAddress ip, final int port, final PushCallback callback) {
        if (callback == null || StringUtils.isEmptyOrNull(serviceName)) {
            Logger.getLogger().debug("NSD,connectToServer data error,return");
            return;
        }
        if (scheduler != null) {
            Logger.getLogger().debug("NSD,old executorService.shutdown");
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // Starts at once, with a fixed ten-second delay between runs. Because doConnection blocks
        // until the channel closes, each new attempt starts ten seconds after the previous link
        // ends or fails.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Logger.getLogger().info("id:" + currentThreadId() + "NSD,scheduleWithFixedDelay run");
                doConnection(serviceName, clientChannel, ip, port, callback);
            }
        }, 0, 10L, TimeUnit.SECONDS);
    }

    /**
     * oldChannel is the channel captured when this run started. If it is still active it is closed
     * first, and the previous worker group is shut down before a new one is built.
     */
    private void doConnection(String serviceName, Channel oldChannel, InetAddress ip, int port, PushCallback callback) {
        if (callback == null || StringUtils.isEmptyOrNull(serviceName)) {
            Logger.getLogger().debug("NSD,doConnection data error,return");
            return;
        }
        try {
            if (oldChannel != null) {
                if (oldChannel.isActive()) {
                    Logger.getLogger().debug("NSD,close old channel");
                    oldChannel.close();
                }
            }
            if (clientWorkerGroup != null) {
                clientWorkerGroup.shutdownGracefully();
            }
            clientWorkerGroup = new NioEventLoopGroup();
            clientBootstrap = new Bootstrap();
            NsdSocketSender.initClientBootstrap(clientBootstrap,clientWorkerGroup,context);
            // Blocks until the TCP connection is made. A refusal or timeout throws and ends up in
            // the catch below.
            clientChannel = clientBootstrap.connect( ip, port)
                    .sync()
                    .channel();
            Logger.getLogger().info("id:" + currentThreadId() + "NSD,connect to server success");
            // Stores the callback so that replies arriving on this channel can be reported to it.
            setCallback(callback);
            if (deviceManager.getLocalDevice() != null) {
                // The online request goes out only when connectSelectedDevice has recorded a local
                // device. Otherwise the caller is told the connection failed.
                NsdSocketSender.sendOnlineRequest(clientChannel, getSessionId(), "", "", "");
            } else {
                callback.doCallback(ResultCode.CONNECT_LOCAL_DEV_FAIL_WIFI.getCode(), null);
            }
            Logger.getLogger().info("id:"+currentThreadId() + "NSD,closefuture sync start");
            // Holds this scheduler thread until the peer or local code closes the channel, which
            // in turn holds back the next scheduled run.
            clientChannel.closeFuture().sync();
            Logger.getLogger().info("id:"+currentThreadId() + "NSD,closefuture sync finish");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger().error("NSD,doConnection exception:" + e.toString());
            // Any failure to set up the connection, or an interrupt while waiting, is reported
            // with the same failure code.
            callback.doCallback(ResultCode.CONNECT_LOCAL_DEV_FAIL_WIFI.getCode(), null);
        } finally {
            // only the link is closed: the scheduler connects again after its ten-second delay
            if (clientChannel != null) {
                clientChannel.close();
            }
        }
    }

    /**
     * Acts only when the SSID is non-empty and differs from the last one seen; a null SSID leaves
     * lastSsid unchanged. With the feature flag on, a nonzero network type repeats the setup in
     * the background, and 0 tears the server and registration down.
     */
    @Override
    public void onNetworkChanged() {
        Logger.getLogger().debug("NSD,nsdconnect onNetworkChanged:" + NetworkUtils.getNetworkType(context));
        if (!StringUtils.isEmptyOrNull(getCurrentSsid())) {
            if (!getCurrentSsid().equals(lastSsid)) {
                Logger.getLogger().info("id:"+currentThreadId()+"NSD,onNetworkChanged,last ssid:" + lastSsid + ",cur ssid:" + getCurrentSsid());
                lastSsid = getCurrentSsid();
                if (NsdFlags.isEnabled()) {
                    networkType = NetworkUtils.getNetworkType(context);
                    if(networkType != 0){
                        // This callback starts with a failure code and a started timer, so it
                        // reports failure unless the new setup replaces the code. If initNsd never
                        // ran, registerInfo is null and the setup reports a parameter error.
                        PushCallback callback = new PushCallback(new RegisterCallback() {
                            @Override
                            public void onResult(String code, Object msg) {
                                if(ResultCode.DO_ACTION_SUCCESS.getCode().equals(code)){
                                    Logger.getLogger().info("id:"+currentThreadId()+"onNetworkChanged initLocalConnection retry:" + code);
                                }
                            }
                        });
                        callback.setCode(ResultCode.DO_ACTION_FAIL.getCode());
                        callback.startTimer();
                        initInBackground(registerInfo, callback);
                    }else{
                        resetLocalConnection();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the Wi-Fi manager gives no connection info.
     */
    private String getCurrentSsid() {
        String ssid = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    public PushCallback getCallback() {
        return callback;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The int cast applies to the whole sum. With retryCount 0 the result is 50000 plus 0 to 999.
     * With retryCount 2 it is 50000 + (int)(2000 + r*3000), that is 52000 to 54999. Each retry
     * moves the start up by 1000 and widens the range.
     */
    private int getRandomPort() {
        int port = 50000 + (int)(retryCount * 1000 + Math.random() *1000 * (retryCount+1));
        Logger.getLogger().info("id:" + currentThreadId() + "NSD,getRandomPort,return:" + port);
        return port;
    }

    /**
     * Shutting down the scheduler stops any further reconnect runs. Closing the channel then lets
     * a run blocked on closeFuture finish.
     */
    private void disconnectServer() {
        Logger.getLogger().info("id:" + currentThreadId() + "NSD,disConnectServer");
        if(scheduler!=null){
            Logger.getLogger().debug("NSD,executorService.shutdown");
            scheduler.shutdown();
        }
        if (clientChannel != null) {
            Logger.getLogger().debug("NSD,schannel close");
            clientChannel.disconnect();
            clientChannel.close();
        }
    }

    /**
     * True only when the name is known, equals the map's own service name, and the shared client
     * channel is active.
     */
    public boolean isConnected(String serviceName){
        if(!StringUtils.isEmptyOrNull(serviceName) && deviceManager != null
                && deviceManager.getDevice(serviceName) != null
                && serviceName.equals(deviceManager.getSelfServiceName())
                && clientChannel != null && clientChannel.isActive()){
            Logger.getLogger().debug("getConnectedStatusByCid is active");
            return true;
        }
        return false;
    }

    public String getNsdName() {
        return nsdServiceName;
    }

    public NsdDeviceMap getDeviceManager() {
        return deviceManager;
    }

    /**
     * Returns the same map as getDeviceManager.
     */
    public NsdDeviceMap getDeviceMap() {
        return deviceManager;
    }

    /**
     * Only removes the service advertisement; the server channel stays bound.
     */
    public void resetNsdService() {
        if (nsdService != null) {
            nsdService.unregisterService();
        }
    }

    public NsdHelper getNsdService() {
        return nsdService;
    }

    /**
     * Starts at 0, so the first sequence handed out is 1.
     */
    private static AtomicInteger sequence = new AtomicInteger(0);

    public static int nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * Holds reply callbacks keyed by message sequence until removeCallback takes them out.
     */
    private final HashMap<Integer, PushCallback> pendingCallbacks = new HashMap<>();

    /**
     * An existing key is overwritten, so each sequence should come from nextSequence.
     */
    public void addCallback(int sequence, PushCallback callback) {
        Logger.getLogger().debug("R,sendMessageThreadCallback add key:" + sequence);
        pendingCallbacks.put(sequence, callback);
    }

    /**
     * Returns null when no callback is stored for that sequence.
     */
    public PushCallback removeCallback(int sequence) {
        Logger.getLogger().debug("R,sendMessageThreadCallback remove:" + sequence);
        return pendingCallbacks.remove(sequence);
    }
}
