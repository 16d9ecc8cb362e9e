/*
 * Keeps an in-memory model of the devices this instance registers and answers controller calls by
 * checking whether the target uuid is the enabled renderer's. Controller calls such as SetURI and
 * Play(uuid) become the renderer-side callbacks OnSetURI, OnPlay and so on. Renderer-side methods
 * such as Play() and SetVolume(long) update the shared playback fields and report them through
 * OnPlayStateChanged, OnVolumeChanged and OnMuteChanged. Init must come first, because every
 * callback is skipped while callback is null. Sender and browse requests always answer with
 * failure callbacks.
 */
package com.zalnera.dlna;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The DLNA stack. Its native UPnP part, which finds and drives the devices of the network, is not
 * part of this build: only the roles this device takes are known, so a controller sees and drives
 * the renderer, server and sender of this device, and requests to other devices fail.
 */
public class DLNASdk {

    /** The stack's callbacks. */
    public interface DLNASdkInterface {
        void OnDeviceAdded(String uuid, String friendlyName, String logoUrl, int deviceType);

        void OnDeviceRemoved(String uuid, int deviceType);

        void OnSetUrl(String strUuid, long error);

        void OnGetCaps(String strUuid, String strSinks);

        boolean OnConnect(String uuid, String deviceName);

        void OnConnectCallback(String uuid, int state);

        void OnDisConnect(String uuid);

        void OnDisConnectCallback(String uuid, boolean isTimeout);

        void OnAddTransportFile(String uuid, String transportId, String filePath, String fileName, String thumbFilePath);

        void OnAddTransportFileCallback(String strUuid, String strTransportid, int nCallbackid);

        void OnRemoveTransportFile(String strUuid, String strTransportid);

        void OnRemoveTransportFileCallback(String strUuid, String strTransportid, boolean isTimeout);

        void OnContainerChanged(String uuid, String item_id, String update_id);

        void OnBrowse(boolean success, String strUuid, String objectid, long file_count, long total_count,
                DLNASdkDMSItemInfo[] fileInfo);

        void OnPlay();

        void OnPause();

        void OnStop();

        void OnSeek(long position);

        void OnSetVolume(long volume);

        void OnSetMute(boolean mute);

        int OnSetURI(String strUrl, String strTitle, String strRemoteIp, int videoType);

        void OnVolumeChanged(String uuid, long volume);

        void OnPlayStateChanged(String uuid, String state);

        void OnPlayUrlChanged(String uuid, String uri);

        void OnMuteChanged(String uuid, boolean mute);
    }

    /**
     * Device type codes passed to OnDeviceAdded and OnDeviceRemoved, and matched by setDevice when
     * a role is disabled.
     */
    private static final int TYPE_DMR = 1;
    private static final int TYPE_DMS = 2;
    private static final int TYPE_DMT = 3;
    /**
     * Error OnSetUrl gets when the uuid is not this device's renderer; success is reported as 0.
     */
    private static final long ERROR_NO_DEVICE = -1;

    private DLNASdkInterface callback;
    /**
     * Registered devices by uuid. LinkedHashMap keeps the order of registration, so
     * RefreshDeviceList replays devices in the order they were enabled. Re-enabling an existing
     * uuid replaces its entry in place.
     */
    private final Map<String, DLNADeviceInfo> devices = new LinkedHashMap<>();
    /**
     * Maps a virtual path to the url computed when it was added; the url is not recomputed if the
     * http port changes later.
     */
    private final Map<String, String> virtualPaths = new HashMap<>();
    /**
     * Transfer progress by transport id, filled only by UpdateTransportInfo; the uuid arguments of
     * the readers are not used as keys.
     */
    private final Map<String, DLNASdkMTFileInfo> transports = new HashMap<>();
    /**
     * uuid of the enabled renderer, null while disabled; isRenderer matches every controller call
     * against it.
     */
    private String rendererUuid;
    private String rendererCaps = "";
    private String rendererUri = "";
    /**
     * Last state set through Play(), Pause() or Stop(); it starts as the UPnP no-media state.
     */
    private String transportState = "NO_MEDIA_PRESENT";
    /**
     * position and totalTime are returned by GetPosition and GetTotalTime exactly as stored, with
     * no unit conversion.
     */
    private long position;
    private long totalTime;
    /**
     * Volume reported before any SetVolume; no range is enforced.
     */
    private long volume = 50;
    private boolean mute;
    /**
     * 0 means stopped, which makes GetServerFileUrl return null.
     */
    private int httpPort;

    public boolean isLibLoadSuccess() {
        // Always true, so callers never take a load-failure path.
        return true;
    }

    public void Init(DLNASdkInterface callback) {
        // Only stores the callback. Devices enabled before this are already in the map but were
        // announced to nobody until RefreshDeviceList runs.
        this.callback = callback;
    }

    public void UnInit() {
        // The callback is cleared before the map, so clearing the devices here sends no
        // OnDeviceRemoved.
        callback = null;
        devices.clear();
    }

    /**
     * Enabling adds or replaces the entry for uuid and announces it. Disabling ignores name, uuid
     * and logo and removes every device of the given type, announcing each removal. Example: with
     * two entries of type 3, a disable of type 3 removes both and sends two OnDeviceRemoved calls.
     */
    private void setDevice(boolean enable, String name, String uuid, String logo, int type) {
        if (enable) {
            devices.put(uuid, new DLNADeviceInfo(uuid, name, logo, type));
            if (callback != null) {
                callback.OnDeviceAdded(uuid, name, logo, type);
            }
        } else {
            // Iterates over an array copy because entries are removed inside the loop; removing
            // while walking the live values view would throw ConcurrentModificationException.
            for (DLNADeviceInfo d : devices.values().toArray(new DLNADeviceInfo[0])) {
                if (d.deviceType == type) {
                    devices.remove(d.uuid);
                    if (callback != null) {
                        callback.OnDeviceRemoved(d.uuid, type);
                    }
                }
            }
        }
    }

    private boolean isRenderer(String uuid) {
        // A null uuid never matches, and neither does anything while the renderer is disabled,
        // because rendererUuid is null then.
        return uuid != null && uuid.equals(rendererUuid);
    }

    // Renderer (DMR): this device plays what controllers send it and tells them its state.

    public void EnableRenderer(boolean enable, String friendlyName, String uuid, String logoPath, String caps) {
        rendererUuid = enable ? uuid : null;
        // On disable the caps reset to empty, and setDevice removes every renderer entry whatever
        // uuid is passed.
        rendererCaps = enable ? caps : "";
        setDevice(enable, friendlyName, uuid, logoPath, TYPE_DMR);
    }

    public void Play() {
        // Only records the state and reports it; position is left as it is.
        setTransportState("PLAYING");
    }

    public void Pause() {
        setTransportState("PAUSED_PLAYBACK");
    }

    public void Stop() {
        setTransportState("STOPPED");
    }

    public void Seek(long position) {
        // Stored without any callback, unlike volume and mute.
        this.position = position;
    }

    public void SetVolume(long volume) {
        // Stored in every case, but reported only while a renderer is enabled and a callback is
        // set.
        this.volume = volume;
        if (callback != null && rendererUuid != null) {
            callback.OnVolumeChanged(rendererUuid, volume);
        }
    }

    public void SetMute(boolean mute) {
        this.mute = mute;
        if (callback != null && rendererUuid != null) {
            callback.OnMuteChanged(rendererUuid, mute);
        }
    }

    public void SetTotalTime(long duration) {
        // Stored without notification; read back by GetTotalTime.
        totalTime = duration;
    }

    private void setTransportState(String state) {
        // The state is stored even with no callback or renderer, so GetTransportState sees it once
        // a renderer is enabled.
        transportState = state;
        if (callback != null && rendererUuid != null) {
            callback.OnPlayStateChanged(rendererUuid, state);
        }
    }

    // Controller (DMC): drives a renderer.

    public void EnableRendererControler(boolean enable) {
        // Enabling only replays the known devices; disabling does nothing.
        if (enable) {
            RefreshDeviceList();
        }
    }

    public void RefreshDeviceList() {
        if (callback != null) {
            // Sends OnDeviceAdded again for each registered device in registration order, so a
            // listener attached late can build its list.
            for (DLNADeviceInfo d : devices.values()) {
                callback.OnDeviceAdded(d.uuid, d.friendlyName, d.logoUrl, d.deviceType);
            }
        }
    }

    public void SetURI(String uuid, String uri) {
        // With no callback the call is dropped entirely, so rendererUri is not stored either. For
        // a uuid that is not the renderer's, only OnSetUrl with -1 is sent.
        if (callback == null) {
            return;
        }
        if (!isRenderer(uuid)) {
            callback.OnSetUrl(uuid, ERROR_NO_DEVICE);
            return;
        }
        rendererUri = uri;
        // A new url restarts the reported position at 0.
        position = 0;
        // The renderer side hears the url first, with a loopback address and type 0, and its
        // return value is ignored. Then the controller side hears success and the new url, in that
        // order.
        callback.OnSetURI(uri, "", "127.0.0.1", 0);
        callback.OnSetUrl(uuid, 0);
        callback.OnPlayUrlChanged(uuid, uri);
    }

    public void Play(String uuid) {
        // Controller commands become renderer callbacks only for this device's renderer; other
        // uuids are dropped without any error callback.
        if (callback != null && isRenderer(uuid)) {
            callback.OnPlay();
        }
    }

    public void Pause(String uuid) {
        if (callback != null && isRenderer(uuid)) {
            callback.OnPause();
        }
    }

    public void Stop(String uuid) {
        if (callback != null && isRenderer(uuid)) {
            callback.OnStop();
        }
    }

    public void Seek(String uuid, long position) {
        if (callback != null && isRenderer(uuid)) {
            callback.OnSeek(position);
        }
    }

    public void SetVolume(String uuid, long volume) {
        if (callback != null && isRenderer(uuid)) {
            callback.OnSetVolume(volume);
        }
    }

    public void SetMute(String uuid, boolean mute) {
        if (callback != null && isRenderer(uuid)) {
            callback.OnSetMute(mute);
        }
    }

    public long GetPosition(String uuid) {
        // For any uuid other than the renderer's, these getters return -1, "" or false, the same
        // values a real state could hold.
        return isRenderer(uuid) ? position : -1;
    }

    public long GetTotalTime(String uuid) {
        return isRenderer(uuid) ? totalTime : -1;
    }

    public String GetTransportState(String uuid) {
        return isRenderer(uuid) ? transportState : "";
    }

    public long GetVolume(String uuid) {
        return isRenderer(uuid) ? volume : -1;
    }

    public boolean GetMute(String uuid) {
        // Short-circuits: false for another uuid even while muted.
        return isRenderer(uuid) && mute;
    }

    /** Also sent to the callback. */
    public String GetDeviceCaps(String uuid) {
        // Any uuid gets an answer, empty for non-renderers, and OnGetCaps fires with the same
        // value that is returned.
        String caps = isRenderer(uuid) ? rendererCaps : "";
        if (callback != null) {
            callback.OnGetCaps(uuid, caps);
        }
        return caps;
    }

    // Media sender (DMT).

    public void EnableMediaShaker(boolean enable, String friendlyName, String uuid, String logoPath) {
        // Disabling removes every sender entry, as setDevice does for every type.
        setDevice(enable, friendlyName, uuid, logoPath, TYPE_DMT);
    }

    public void Connect(String ip) {
        if (callback != null) {
            // Always reports state -1; no connection is made.
            callback.OnConnectCallback(ip, -1);
        }
    }

    public void DisConnect(String ip) {
        if (callback != null) {
            // Always reports a disconnect that did not time out.
            callback.OnDisConnectCallback(ip, false);
        }
    }

    public void AddTransportFile(String uuid, String transportId, String filePath, String fileName,
            String thumbFilePath, boolean isFilePath) {
        if (callback != null) {
            // Reports callback id -1 and stores nothing in transports.
            callback.OnAddTransportFileCallback(uuid, transportId, -1);
        }
    }

    public void RemoveTransportFile(String uuid, String transportId) {
        // Removal happens even without a callback; an unknown id leaves the map as it is, yet the
        // callback still fires.
        transports.remove(transportId);
        if (callback != null) {
            callback.OnRemoveTransportFileCallback(uuid, transportId, false);
        }
    }

    public DLNASdkMTFileInfo GetTransportFileInfo(String uuid, String transportId) {
        // null for an id never stored or already removed.
        return transports.get(transportId);
    }

    public void UpdateTransportInfo(String transportId, DLNASdkMTFileInfo info) {
        // Stores the object reference, so later changes to info show through GetTransportFileInfo.
        transports.put(transportId, info);
    }

    // Server (DMS) and its controller.

    public void EnableServer(boolean enable, String friendlyName, String uuid, String logoPath) {
        setDevice(enable, friendlyName, uuid, logoPath, TYPE_DMS);
    }

    public void EnableServerControler(boolean enable) {
        if (enable) {
            RefreshDeviceList();
        }
    }

    public void AddVirtualPath(String path) {
        // The url is computed now. While the http server is stopped this stores null, and
        // GetVirtualPathUrl keeps returning null even after StartHttpServer.
        virtualPaths.put(path, GetServerFileUrl(path));
    }

    public void RemoveVirtualFath(String path) {
        virtualPaths.remove(path);
    }

    public String GetVirtualPathUrl(String path) {
        return virtualPaths.get(path);
    }

    public void StartHttpServer(int port) {
        // Only records the port; no socket is opened here.
        httpPort = port;
    }

    public void StopHttpServer() {
        httpPort = 0;
    }

    public String GetServerFileUrl(String filePath) {
        return httpPort == 0 ? null : "http://127.0.0.1:" + httpPort + filePath;
    }

    /** Only this device's server could be browsed, and it shares no folders. */
    public void Browse(String uuid, String objectId, long startIndex, long count, boolean enforce) {
        if (callback != null) {
            // Always reports failure with zero counts and an empty array.
            callback.OnBrowse(false, uuid, objectId, 0, 0, new DLNASdkDMSItemInfo[0]);
        }
    }
}
