/*
 * Holds the playback addresses for one video: per-level stream addresses on a main CDN list and
 * three backup lists, plus request headers, cookies and status flags. The four address arrays
 * share one index per play level from PlayUtils.PLAY_LEVEL.ARR. checkAddressWidthTss blanks the
 * top slots that the SDK's TSS support level cannot play. getVideoSchedulingAddress then picks the
 * address to start with from one array, while feeding every filled slot into a StreamInfo.
 */
package com.letv.sdk.entity;

import android.text.TextUtils;

import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.utils.ArrayUtils;
import com.letv.sdk.utils.PlayUtils;

import java.util.HashMap;

public class VideoSource implements BaseEntity {
    private static final long serialVersionUID = 1L;
    /**
     * One slot per entry in PLAY_LEVEL.ARR, so index i in every address array matches level
     * ARR[i].
     */
    public static final int LEVEL_COUNT = PlayUtils.PLAY_LEVEL.ARR.length;

    public boolean err;
    public String declineStreamLevel;

    public boolean isErr() {
        return err;
    }

    public VideoSource setErr(boolean err) {
        this.err = err;
        return this;
    }

    public int getDeclineStreamLevel() {
        // This default of one decrease is returned when no branch matches, including a null field,
        // since equalsIgnoreCase(null) is false.
        int mDeclineStreamLevel = 1;
        if ("".equalsIgnoreCase(declineStreamLevel)) { // 无需降
            return 0;
        } else if ("".equalsIgnoreCase(declineStreamLevel)) { // 降1次
            mDeclineStreamLevel = 1;
        } else if ("".equalsIgnoreCase(declineStreamLevel)) {
            mDeclineStreamLevel = 2; // 降2次
        } else if ("".equalsIgnoreCase(declineStreamLevel)) {
            mDeclineStreamLevel = 3; // 降3次
        }
        return mDeclineStreamLevel;
    }

    public void setDeclineStreamLevel(String declineStreamLevel) {
        this.declineStreamLevel = declineStreamLevel;
    }

    /**
     * One stream at one level, with a main URL and up to three backup URLs; the URL getters return
     * null for both null and empty text, so callers need test only for null.
     */
    public static class StreamAddress implements BaseEntity {
        private static final long serialVersionUID = 1L;

        public String token;
        public long fileSize;
        public String definition;
        public String format;
        public String mainUrl;
        public String backUrl0;
        public String backUrl1;
        public String backUrl2;
        public HashMap<String, String> headers;
        public String storepath;
        public String getStorepath() {
			return storepath;
		}

		public void setStorepath(String storepath) {
			this.storepath = storepath;
		}
		public String getMainUrl() {
			return TextUtils.isEmpty(mainUrl) ? null : mainUrl;
		}

		public void setMainUrl(String mainUrl) {
			this.mainUrl = mainUrl;
		}

		public String getBackUrl0() {
			return TextUtils.isEmpty(backUrl0) ? null : backUrl0;
		}

		public void setBackUrl0(String backUrl0) {
			this.backUrl0 = backUrl0;
		}

		public String getBackUrl1() {
			return TextUtils.isEmpty(backUrl1) ? null : backUrl1;
		}

		public void setBackUrl1(String backUrl1) {
			this.backUrl1 = backUrl1;
		}

		public String getBackUrl2() {
			return TextUtils.isEmpty(backUrl2) ? null : backUrl2;
		}

		public void setBackUrl2(String backUrl2) {
			this.backUrl2 = backUrl2;
		}

		@Override
		public String toString() {
			// A label, then mainUrl, fileSize and storepath, with a newline after each of the
			// first two values.
			StringBuilder builder = new StringBuilder();
			builder.append("mainUrl--filesize---storepath---");
			builder.append(mainUrl + "\n");
			builder.append(fileSize+"\n");
			builder.append(storepath);
			return builder.toString();
		}
    }

    public StreamAddress[] mainAddresses = new StreamAddress[LEVEL_COUNT]; // 主CDN列表
    public StreamAddress[] backAddresses0 = new StreamAddress[LEVEL_COUNT]; // 备用CDN列表1
    public StreamAddress[] backAddresses1 = new StreamAddress[LEVEL_COUNT]; // 备用CDN列表2
    public StreamAddress[] backAddresses2 = new StreamAddress[LEVEL_COUNT]; // 备用CDN列表3

    public StreamAddress lowAddress;
    public StreamAddress standardAddress;
    public StreamAddress highAddress;
    public StreamAddress superAddress;
    public StreamAddress mobileAddress;
    public StreamAddress fallbackAddress;

    /**
     * The three checks nest, so lower support clears more top slots in all four arrays: level 5 or
     * 4 clears only the last slot, level 3 the last two, and below 3 the last three. Running this
     * before getVideoSchedulingAddress keeps cleared levels from being chosen.
     */
    public void checkAddressWidthTss() {
       
        if (LetvPlayerSDK.getInstance().getSuppportTssLevel() < 6) {
        	mainAddresses[LEVEL_COUNT - 1] = null;
        	backAddresses0[LEVEL_COUNT - 1] = null;
        	backAddresses2[LEVEL_COUNT - 1] = null;
        	backAddresses1[LEVEL_COUNT - 1] = null;
        }
        
        if (LetvPlayerSDK.getInstance().getSuppportTssLevel() < 4) {
        	mainAddresses[LEVEL_COUNT - 2] = null;
        	backAddresses0[LEVEL_COUNT - 2] = null;
        	backAddresses2[LEVEL_COUNT - 2] = null;
        	backAddresses1[LEVEL_COUNT - 2] = null;
        }
        
        if (LetvPlayerSDK.getInstance().getSuppportTssLevel() < 3) {
        	mainAddresses[LEVEL_COUNT - 3] = null;
        	backAddresses0[LEVEL_COUNT - 3] = null;
        	backAddresses2[LEVEL_COUNT - 3] = null;
        	backAddresses1[LEVEL_COUNT - 3] = null;
        }
    }
    public HashMap<String, String> cookies;
    public HashMap<String, String> headers;
    public HashMap<String, String> extraHeaders;
    public String mainUrl;
    public String backUrl;
    public String backUrl1;
    public String backUrl2;
    public String streamId;
    public boolean cdeEnabled = false;
    public boolean ready = false;
    public String message;

    public static class AddressLevel {
        public StreamAddress address;
        public int level;

        public AddressLevel(StreamAddress address, int level) {
            this.address = address;
            this.level = level;
        }
    }

    /**
     * Picks the start address: the requested level if filled, else the nearest filled lower level,
     * else the nearest filled higher one; returns null when every slot is empty. Each filled slot
     * is also added to streamInfo, lower ones first in descending order and then higher ones
     * ascending, so streamInfo has to be non-null whenever any slot is filled. Example: index 2
     * with only slots 0 and 3 filled returns level ARR[0] and adds slot 0, then slot 3.
     */
    public AddressLevel getVideoSchedulingAddress(StreamAddress[] addresses, int playLevelIndex, StreamInfo streamInfo) {
        AddressLevel result = null;

        for (int i = playLevelIndex; i >= 0; i--) {
            StreamAddress mainAddress = ArrayUtils.elementAt(addresses, i);
            if (mainAddress != null) {
                if (result == null) {
                    // The level stored is the value from PLAY_LEVEL.ARR, not the raw index.
                    result = new AddressLevel(mainAddress, ArrayUtils.intAt(PlayUtils.PLAY_LEVEL.ARR, i));
                }
                streamInfo.addStreamList(mainAddress, i);
            }
        }

        // Result is set in this loop only when no slot at or below the requested level was filled.
        for (int i = playLevelIndex + 1; i < PlayUtils.PLAY_LEVEL.ARR.length; i++) {
            StreamAddress mainAddress = ArrayUtils.elementAt(addresses, i);
            if (mainAddress != null) {
                if (result == null) {
                    result = new AddressLevel(mainAddress, ArrayUtils.intAt(PlayUtils.PLAY_LEVEL.ARR, i));
                }
                streamInfo.addStreamList(mainAddress, i);
            }
        }
        return result;
    }
}
