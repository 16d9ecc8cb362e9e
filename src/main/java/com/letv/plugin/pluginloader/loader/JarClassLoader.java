/*
 * A DexClassLoader with no native library path that keeps the package path, so JarResources can
 * open the same file for its resources.
 */
package com.letv.plugin.pluginloader.loader;

import dalvik.system.DexClassLoader;

/** Loads a plugin package's classes; the host's class loader is asked first. */
public class JarClassLoader extends DexClassLoader {
    final String mJarPath;

    public JarClassLoader(String jarPath, String optimizedDir, ClassLoader parent) {
        super(jarPath, optimizedDir, null, parent);
        mJarPath = jarPath;
    }
}
