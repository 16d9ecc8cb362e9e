/*
 * Builds and caches one class loader per plugin package name, then loads plugin classes and
 * creates instances by reflection. Optimised output goes into the private "outdex" directory, and
 * the host's class loader is the parent. Failures are logged and returned as null rather than
 * thrown.
 */
package com.letv.plugin.pluginloader.loader;

import android.content.Context;
import android.util.Log;

import com.letv.plugin.pluginloader.util.JarUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/** Loads classes of a plugin package copied into the private "dex" directory by JarUtil. */
public class JarLoader {
    private static final String TAG = "JarLoader";
    private static final HashMap<String, JarClassLoader> sLoaders = new HashMap<String, JarClassLoader>();

    /**
     * The cache key is packageName alone, so a later call with a different jarName for the same
     * package gets the first loader.
     */
    public static synchronized JarClassLoader getJarClassLoader(Context context, String jarName, String packageName) {
        JarClassLoader loader = sLoaders.get(packageName);
        if (loader == null) {
            String jarPath = JarUtil.getJarInFolderName(context, jarName);
            loader = new JarClassLoader(jarPath, context.getDir("outdex", Context.MODE_PRIVATE).getAbsolutePath(), context.getClassLoader());
            sLoaders.put(packageName, loader);
        }
        return loader;
    }

    /** The class packageName.className of the plugin, or null when it can't be loaded. */
    public static Class loadClass(Context context, String jarName, String packageName, String className) {
        try {
            // The full name is packageName + "." + className, so "a.b" and "C" give "a.b.C".
            // Throwable is caught, so linkage errors also return null.
            return getJarClassLoader(context, jarName, packageName).loadClass(packageName + "." + className);
        } catch (Throwable e) {
            Log.d(TAG, "loadClass " + className + ": " + e);
            return null;
        }
    }

    public static Object newInstance(Class clazz, Class[] types, Object[] args) {
        try {
            // getConstructor finds public constructors only, matching types exactly; a missing one
            // or a throwing constructor gives null.
            Constructor constructor = clazz.getConstructor(types);
            return constructor.newInstance(args);
        } catch (Exception e) {
            Log.d(TAG, "newInstance " + clazz + ": " + e);
            return null;
        }
    }
}
