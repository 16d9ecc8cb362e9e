/*
 * Builds a Resources object over a plugin package. It creates an AssetManager reflectively and
 * adds the package path to it, sharing the host's display metrics and configuration.
 */
package com.letv.plugin.pluginloader.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;

/** The resources of a plugin package, read from its file beside the host's configuration. */
public class JarResources {
    private final Resources mResources;

    private JarResources(Resources resources) {
        mResources = resources;
    }

    /** The plugin's resources, or null when its package file is absent or can't be read. */
    public static JarResources getResourceByCl(JarClassLoader loader, Context context) {
        // A null loader, or a path that is not a regular file, gives null before any reflection
        // runs.
        if (loader == null || !new File(loader.mJarPath).isFile()) {
            return null;
        }
        try {
            AssetManager assets = AssetManager.class.newInstance();
            // addAssetPath is not public API, so it is called reflectively; any failure here
            // yields null.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, loader.mJarPath);
            Resources host = context.getResources();
            return new JarResources(new Resources(assets, host.getDisplayMetrics(), host.getConfiguration()));
        } catch (Exception e) {
            return null;
        }
    }

    public Resources getResources() {
        return mResources;
    }
}
