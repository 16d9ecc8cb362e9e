/*
 * Model of one parsed VAST ad. The parsed tree is kept as given, and exactly one of inLine and
 * wrapper is set, with order telling which. thirdAdInfo holds the ad that a wrapper's tag url led
 * to, and backupAd holds a replacement. The public fields are flat, mutable play state kept beside
 * that tree, including download and backup flags.
 */
package com.zalnera.videoplayer.Vast;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a VAST answer: an InLine ad, or a Wrapper that points to the ad of another answer
 * (the third-party ad). VastAdInfoManager gathers what playing it needs into the public fields.
 */
public class VastAdInfo {

    /** Which part of the answer carries the ad. */
    public enum AdOrder {
        INLINE_FIRST,
        WRAPPER_FIRST
    }

    /**
     * Kind of the chosen media; it starts as UNKNOW until something sets it.
     */
    public enum PlayMode {
        IMAGE,
        VIDEO,
        UNKNOW
    }

    /**
     * The parts read from an InLine or Wrapper element, each list in document order. The getters
     * return the live lists, which AdService appends to directly.
     */
    public static class InLine {

        /**
         * Impression urls, one per Impression element, trimmed.
         */
        private final List<String> impressions = new ArrayList<>();
        private final List<Creative> creatives = new ArrayList<>();
        private final List<Extension> extensions = new ArrayList<>();

        public List<String> getImpressions() {
            return impressions;
        }

        public List<Creative> getCreatives() {
            return creatives;
        }

        public List<Extension> getExtensions() {
            return extensions;
        }

        /**
         * A Creative with no Linear element keeps linear null.
         */
        public static class Creative {

            private Linear linear;

            public Linear getLinear() {
                return linear;
            }

            public void setLinear(Linear linear) {
                this.linear = linear;
            }

            /** A video or image shown for a time. */
            public static class Linear {

                private String duration;
                private final List<MediaFile> mediaFiles = new ArrayList<>();
                private final List<TrackingEvent> trackingEvents = new ArrayList<>();
                /**
                 * Urls called on a click, kept apart from the ClickThrough targets in videoClicks.
                 */
                private final List<String> clickTrackings = new ArrayList<>();
                /**
                 * ClickThrough urls in document order; VastAdController opens only the first.
                 */
                private final List<String> videoClicks = new ArrayList<>();
                private final List<CreativeExtension> creativeExtensions = new ArrayList<>();

                /** "hh:mm:ss" */
                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public List<MediaFile> getMediaFiles() {
                    return mediaFiles;
                }

                public List<TrackingEvent> getTrackingEvents() {
                    return trackingEvents;
                }

                public List<String> getClickTrackings() {
                    return clickTrackings;
                }

                public List<String> getVideoClicks() {
                    return videoClicks;
                }

                public List<CreativeExtension> getCreativeExtensions() {
                    return creativeExtensions;
                }

                /**
                 * Set directly by the parser: url is the trimmed element text and type is its type
                 * attribute.
                 */
                public static class MediaFile {
                    public String url;
                    public String type;

                    public String getUrl() {
                        return url;
                    }
                }

                /** A url to call when playback reaches event ("start", "midpoint", ...). */
                public static class TrackingEvent {
                    /**
                     * event is the Tracking element's event attribute, and tracking is its trimmed
                     * url.
                     */
                    private final String event;
                    private final String tracking;

                    public TrackingEvent(String event, String tracking) {
                        this.event = event;
                        this.tracking = tracking;
                    }

                    public String getEvent() {
                        return event;
                    }

                    public String getTracking() {
                        return tracking;
                    }
                }

                /**
                 * mute is true only when the Mute text is exactly 1; sdkMonitor and owner are null
                 * when their elements are missing.
                 */
                public static class CreativeExtension {
                    private String sdkMonitor;
                    private boolean mute;
                    private String owner;

                    public String getSdkMonitor() {
                        return sdkMonitor;
                    }

                    public void setSdkMonitor(String sdkMonitor) {
                        this.sdkMonitor = sdkMonitor;
                    }

                    public boolean getMute() {
                        return mute;
                    }

                    public void setMute(boolean mute) {
                        this.mute = mute;
                    }

                    public String getOwner() {
                        return owner;
                    }

                    public void setOwner(String owner) {
                        this.owner = owner;
                    }
                }
            }
        }

        /** Ads to play when this one can't be. */
        public static class Extension {
            /**
             * Filled from the Ad elements inside one Extension; ads with neither InLine nor
             * Wrapper are left out.
             */
            private final List<VastAdInfo> backupAdList = new ArrayList<>();

            public List<VastAdInfo> getBackupAdList() {
                return backupAdList;
            }
        }
    }

    /** A Wrapper has the parts of an InLine ad but its media, which the ad it points to has. */
    public static class Wrapper extends InLine {
        /**
         * The trimmed VASTAdTagURI text, or null when absent. AdService loads it to fill
         * thirdAdInfo.
         */
        private String adTagUri;

        public String getAdTagUri() {
            return adTagUri;
        }

        public void setAdTagUri(String adTagUri) {
            this.adTagUri = adTagUri;
        }
    }

    private final String id;
    /**
     * Set by whichever constructor is used and never changed: INLINE_FIRST with an InLine,
     * WRAPPER_FIRST with a Wrapper.
     */
    private final AdOrder order;
    private final InLine inLine;
    private final Wrapper wrapper;
    /**
     * The first ad of a wrapper's tag answer, set only when that ad is InLine; null otherwise.
     */
    private VastAdInfo thirdAdInfo;
    private VastAdInfo backupAd;

    /**
     * Flat play lists, separate from the parsed lists in the tree; they start empty.
     */
    public final List<String> impressions = new ArrayList<>();
    public final List<InLine.Creative.Linear.TrackingEvent> trackingEvents = new ArrayList<>();
    public final List<String> clickTrackings = new ArrayList<>();
    public final List<String> videoClicks = new ArrayList<>();
    public String sdkMonitor;
    public boolean mute;
    public String owner;
    /**
     * The media file chosen to play; VastAdController turns its url into a local path before
     * playing.
     */
    public InLine.Creative.Linear.MediaFile currentMediaFile;
    /** seconds */
    public int duration;
    public PlayMode playMode = PlayMode.UNKNOW;
    public boolean isFileDownSuc;
    /**
     * Set by setBackupAd on the ad it receives; nothing here clears it.
     */
    public boolean isbackup;
    public final VastAdMonitor monitor = new VastAdMonitor();

    /**
     * InLine ad; wrapper stays null.
     */
    public VastAdInfo(String id, InLine inLine) {
        this.id = id;
        this.inLine = inLine;
        this.wrapper = null;
        this.order = AdOrder.INLINE_FIRST;
    }

    /**
     * Wrapper ad; inLine stays null until nothing, since it is final.
     */
    public VastAdInfo(String id, Wrapper wrapper) {
        this.id = id;
        this.inLine = null;
        this.wrapper = wrapper;
        this.order = AdOrder.WRAPPER_FIRST;
    }

    public String getId() {
        return id;
    }

    public AdOrder getOrder() {
        return order;
    }

    public InLine getInLine() {
        return inLine;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public VastAdInfo getThirdAdInfo() {
        return thirdAdInfo;
    }

    public void setThirdAdInfo(VastAdInfo thirdAdInfo) {
        this.thirdAdInfo = thirdAdInfo;
    }

    public VastAdInfo getBackupAd() {
        return backupAd;
    }

    public void setBackupAd(VastAdInfo backupAd) {
        // The argument must not be null, because it is dereferenced before it is stored.
        backupAd.isbackup = true;
        this.backupAd = backupAd;
    }
}
