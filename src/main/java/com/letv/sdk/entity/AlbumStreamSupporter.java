/*
 * Records which of five definition slots of a video source have an address.
 */
package com.letv.sdk.entity;

/** Which definitions a video has streams for. */
public class AlbumStreamSupporter implements BaseEntity {
    public boolean hasLow;
    public boolean hasStandard;
    public boolean hasHd;
    public boolean hasSuperHd;
    public boolean has720p;

    public AlbumStreamSupporter(VideoSource source) {
        // Reads mainAddresses slots 0 to 4, so source must be non-null with at least five slots.
        hasLow = source.mainAddresses[0] != null;
        hasStandard = source.mainAddresses[1] != null;
        hasHd = source.mainAddresses[2] != null;
        hasSuperHd = source.mainAddresses[3] != null;
        has720p = source.mainAddresses[4] != null;
    }
}
