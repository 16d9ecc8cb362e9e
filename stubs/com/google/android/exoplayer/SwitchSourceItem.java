// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

/** A request to play another url in place of, or inserted into, the current one. */
public final class SwitchSourceItem {
    public final String url;
    public final int variantIndex;
    public final int switchId;
    public final boolean isBack;
    public final int insertTime;
    public final int firstSeekTime;

    public SwitchSourceItem(String url, int variantIndex, int switchId, boolean isBack, int insertTime, int firstSeekTime) {
        this.url = url;
        this.variantIndex = variantIndex;
        this.switchId = switchId;
        this.isBack = isBack;
        this.insertTime = insertTime;
        this.firstSeekTime = firstSeekTime;
    }
}
