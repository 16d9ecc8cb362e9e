/*
 * Invokes a public method on a receiver, found by name and parameter types on the given class. A
 * null class, or any lookup or invocation failure, gives null; failures also write a log line.
 */
package com.letv.ads.utils;

import java.lang.reflect.Method;

/** Calls the ad plugin's methods by name; a failed call is logged and gives null. */
public class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    public static Object callADObjectMethod(Object receiver, Class<?> clazz, String name, Class<?>[] types, Object... args) {
        if (clazz == null) {
            return null;
        }
        try {
            // getMethod finds public methods only, inherited ones included.
            Method method = clazz.getMethod(name, types);
            return method.invoke(receiver, args);
        } catch (Exception e) {
            LogInfo.log(TAG, name + ": " + e);
            return null;
        }
    }

    public static void callADVoidMethod(Object receiver, Class<?> clazz, String name, Class<?>[] types, Object... args) {
        callADObjectMethod(receiver, clazz, name, types, args);
    }
}
