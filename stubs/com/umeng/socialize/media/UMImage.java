// Stand-in for the Umeng share SDK's shared picture (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * The url is ignored here, while Umeng's UMImage builds the shared picture from it.
     */
    public UMImage(Context context, String url) {
    }
}
