/*
 * Outer interface that only groups the nested material-load listener type.
 */
package com.letv.ads.ui;

public interface IAdView {

    /** Told by a plugin ad view when its material is loaded. The plugin defines the calls. */
    public interface AdMaterialLoadListener {
    }
}
