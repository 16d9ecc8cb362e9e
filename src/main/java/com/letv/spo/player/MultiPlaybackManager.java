/*
 * Tracks the hash codes of players that are playing at the same time, and asks a vendor
 * performance service for a CPU boost scenario once a second distinct player is added. The service
 * is reached through reflection, and each call uses a fresh wrapper instance, so the registered
 * handle in perfHandle is what links the calls together. Only one caller hash owns the boost at a
 * time, and only removing that same caller releases it. Platform checks compare the
 * ro.board.platform property and Build.DEVICE against fixed lists. The singleton and its fields
 * have no locking, so calls must come from one thread or be serialized by the caller.
 */
package com.letv.spo.player;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MultiPlaybackManager {
    private static final String TAG = "DeviceConfigUtil";

    // Maps device names to their chip vendor
    private static Map<String, String> platformVendorMap = new HashMap<String, String>();

    // Lazily created singleton
    private static MultiPlaybackManager instance = null;

    // Devices and board platforms, grouped by chip vendor
    private final String[] mtkDevices = {"le_x6", "X3", };
    /**
     * enterCpuBoost and exitCpuBoost compare against their own hard-coded platform strings, so
     * editing this list changes isMtkPlatform but not which platforms get a boost configured.
     */
    private final String[] mtkPlatforms = {"mt6797", "mt6795"};

    private final String[] qcomDevices = {"le_x2", "le_max"};
    private final String[] qcomPlatforms = {"msm8996", "msm8994"};

    /**
     * 720000 ms is 12 minutes. It is passed to userEnableTimeoutMs, so the scenario lapses even if
     * exitCpuBoost is never called.
     */
    private final int maxWaitMs = 720000;

    // PerfService accessed through reflection
    private Class perfServiceClass = null;
    /**
     * -1 means no scenario handle is held. It is set only from a successful userRegScn call and is
     * never reset to -1 in this class.
     */
    private int perfHandle = -1;
    /**
     * Hash of the caller that owns the boost slot, or -1 when the slot is free.
     */
    private int activeCaller = -1;
    /** Hash codes of the players that asked for multi-playback. */
    private final Set<Integer> players = new LinkedHashSet<Integer>();

    /**
     * Fills the static vendor map on first construction. Because put overwrites, building again
     * would only rewrite the same keys.
     */
    private MultiPlaybackManager() {
        initVendorMap();
    }

    /**
     * Lazy creation without a lock; two threads making the first call at once could each see null.
     */
    public static MultiPlaybackManager getInstance() {
        if (instance == null) {
            instance = new MultiPlaybackManager();
        }
        return instance;
    }

    /**
     * Registers device names only; the platform arrays are not added to the map.
     */
    private void initVendorMap() {
        registerVendor(mtkDevices, "MTK");
        registerVendor(qcomDevices, "QCOM");
    }

    private void registerVendor(String[] listDevices, String vendorName) {
        for (String deviceModel : listDevices) {
            platformVendorMap.put(deviceModel, vendorName);
        }
    }

    /**
     * Returns the static map itself, so changes made by a caller are seen by every user of the
     * class.
     */
    public Map<String, String> getVendorMap() {
        return platformVendorMap;
    }

    /**
     * Returns true if either the board platform or Build.DEVICE matches an MTK list. For example,
     * platform "mt6797" on a device named "foo" gives true. A null property never equals a list
     * entry.
     */
    protected boolean isMtkPlatform() {
        boolean result = false;
        String device_platform = PlayerUtils2.getSystemProperty("ro.board.platform");

        Log.i(TAG, Build.DEVICE + "    " + device_platform);

        for (String model : mtkPlatforms) {
            if (model.equals(device_platform)) {
                result = true;
                break;
            }
        }

        for (String modelName : mtkDevices) {
            String _modelTemp = Build.DEVICE;
            if (modelName.equals(_modelTemp)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns false as written, so isMultiPlaybackEnabled currently returns false.
     */
    protected boolean isQcomPlatform() {
        return false;
    }

    protected boolean isUnsupportedPlatform() {
        return false;
    }

    /*********************************************************************************************************************************************************
     ** Registers a CPU boost scenario with PerfService. Only the first caller is served until it exits.
     ** @param callerHashCode hash value of the caller
     ** note: this method is not synchronized
    *********************************************************************************************************************************************************/
    protected void enterCpuBoost(int callerHashCode) {

        Log.i(TAG, "enterCupConfig in  mWhoActive(" + activeCaller + ") VS callerHashCode (" + callerHashCode + ")");

        // Only a free slot is claimed; any other caller that arrives while the slot is held is
        // logged and ignored.
        if (activeCaller == -1) {
            try {
                String product = PlayerUtils2.getSystemProperty("ro.board.platform");

                // The caller is recorded before any reflection. Inside this block, only the
                // perfHandle == -1 check clears it again.
                activeCaller = callerHashCode;

                // On devices without this class, ClassNotFoundException is thrown and caught
                // below, and no later step in the block runs.
                perfServiceClass = Class.forName ("com.mediatek.perfservice.PerfServiceWrapper");

                // A scenario is registered only on these two platforms. Elsewhere, perfHandle
                // keeps whatever value it already held.
                if (product.equalsIgnoreCase("mt6797") || product.equalsIgnoreCase("mt6795")) {
                    Method method = perfServiceClass.getMethod("userRegScn");
                    perfHandle = (Integer)method.invoke(perfServiceClass.newInstance());
                } else {
                    Log.e(TAG, "unknown platform of the device");
                }

                // A -1 handle means no scenario exists, so the slot is given back and a later
                // addPlayer can try again.
                if (perfHandle == -1) {
                    Log.i(TAG, "userRegScn mPerfHandle == -1");
                    activeCaller = -1;
                    return;
                }

                if (product.equalsIgnoreCase("mt6797")) {
                    // The same handle gets three configuration entries on mt6797 and four on
                    // mt6795. The integer arguments are platform-specific values passed to the
                    // service unchanged.
                    Method method = perfServiceClass.getMethod ("userRegScnConfig", int.class, int.class, int.class, int.class, int.class, int.class);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 15, 0, 2, 0, 0);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 15, 1, 4, 0, 0);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 16, 2, 0, 0, 0);
                    Log.i(TAG, "mt6797 config success");

                } else if (product.equalsIgnoreCase("mt6795")) {
                    Method method = perfServiceClass.getMethod ("userRegScnConfig", int.class, int.class, int.class, int.class, int.class, int.class);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 0, 7, 0, 0, 0);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 1, 7, 0, 0, 0);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 4, 806000, 0, 0, 0);
                    method.invoke (perfServiceClass.newInstance(), perfHandle, 5, 806000, 0, 0, 0);
                    Log.i(TAG, "mt6795 config success");
                } else {
                    Log.e(TAG, "unknown platform of the device");
                }

                // Enables the handle with the 12-minute timeout. This runs for any platform that
                // got past the handle check.
                Method method = perfServiceClass.getMethod ("userEnableTimeoutMs", int.class, int.class);
                method.invoke (perfServiceClass.newInstance(), perfHandle, maxWaitMs);

            } catch (ClassNotFoundException ce) {
                // Every reflection failure is only printed; the caller gets no failure signal
                // back.
                ce.printStackTrace();
            } catch (NoSuchMethodException ne) {
                ne.printStackTrace();
            } catch (InvocationTargetException ie) {
                ie.printStackTrace();
            } catch (InstantiationException ie) {
                ie.printStackTrace();
            } catch (IllegalAccessException ae) {
                ae.printStackTrace();
            }
        }

        Log.i(TAG, "enterCupConfig out mWhoActive = " + activeCaller);
    }

    /*********************************************************************************************************************************************************
     ** Releases the CPU boost scenario, but only for the caller that entered it.
     ** @param callerHashCode hash value of the caller
     ** note: this method is not synchronized
    *********************************************************************************************************************************************************/
    protected void exitCpuBoost(int callerHashCode) {

        Log.i(TAG, "exitCupConfig in mWhoActive(" + activeCaller + ") VS callerHashCode (" + callerHashCode + ")");

        // Only the owner releases the boost; a call with any other hash only logs.
        if (activeCaller == callerHashCode) {

            // The slot is freed before the reflective calls, so even a failure below leaves it
            // available to the next caller.
            activeCaller = -1;

            // Compared case-sensitively with equals here, while enterCpuBoost uses
            // equalsIgnoreCase.
            String product = PlayerUtils2.getSystemProperty("ro.board.platform");

            try {

                 // Skipped when the service class never loaded or no handle was ever registered.
                 if (null != perfServiceClass && perfHandle != -1) {
                     if (product.equals("mt6797") || product.equals("mt6795")) {
                         Method method = perfServiceClass.getMethod("userUnregScn", int.class);
                         method.invoke(perfServiceClass.newInstance(), perfHandle);
                         Log.i(TAG, "CPU config reset success");

                     } else {
                         Log.e(TAG, "unknown platform of the device");
                     }

                     // userDisable runs for any platform once the handle is valid, and it runs
                     // after the unregister step.
                     Method methodDisable = perfServiceClass.getMethod("userDisable", int.class);
                     methodDisable.invoke(perfServiceClass.newInstance(), perfHandle);
                 }

            } catch (NoSuchMethodException ne) {
                ne.printStackTrace();
            } catch (InvocationTargetException ie) {
                ie.printStackTrace();
            } catch (InstantiationException ie) {
                ie.printStackTrace();
            } catch (IllegalAccessException ae) {
                ae.printStackTrace();
            }
        }

        Log.i(TAG, "exitCupConfig out  mWhoActive = " + activeCaller);
    }

    /** Players are tracked where a CPU boost serves simultaneous playbacks. */
    public boolean isTrackingPlayers() {
        // Tracking is tied to MTK detection through the board platform or device name.
        return isMtkPlatform();
    }

    public boolean isMultiPlaybackEnabled() {
        return isQcomPlatform() && !isUnsupportedPlatform();
    }

    /** A second simultaneous player asks for the boost. */
    public void addPlayer(int callerHashCode) {
        // The set ignores duplicates. Example: add A gives size 1 and no boost; add B gives size 2
        // and enterCpuBoost(B); add C gives size 3, but its enter is ignored because B owns the
        // slot.
        players.add(callerHashCode);
        if (players.size() > 1) {
            enterCpuBoost(callerHashCode);
        }
    }

    public void removePlayer(int callerHashCode) {
        // Exit runs only for a tracked hash, and it acts only if that hash owns the slot. Removing
        // A while B owns the boost leaves the boost active.
        if (players.remove(callerHashCode)) {
            exitCpuBoost(callerHashCode);
        }
    }
}
