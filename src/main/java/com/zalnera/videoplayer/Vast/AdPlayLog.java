/*
 * Ad log kind that adds nothing but its type name, adplay.
 */
package com.zalnera.videoplayer.Vast;

/** Logs an ad that was played. */
public class AdPlayLog extends BaseBipLog {

    @Override
    public String getType() {
        return "adplay";
    }
}
