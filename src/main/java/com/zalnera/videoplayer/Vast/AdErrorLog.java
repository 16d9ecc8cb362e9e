/*
 * Ad log of kind aderror that adds errcode and errmsg to the shared values.
 */
package com.zalnera.videoplayer.Vast;

/** Logs an ad that could not be loaded or played. */
public class AdErrorLog extends BaseBipLog {

    public void setError(int code, String message) {
        // The code is stored as text, so 1 becomes "1". A second call replaces both entries.
        values.put("errcode", String.valueOf(code));
        values.put("errmsg", message);
    }

    @Override
    public String getType() {
        return "aderror";
    }
}
