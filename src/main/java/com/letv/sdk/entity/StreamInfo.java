/*
 * Holds the details of one playable stream along with a first-in, first-out queue of candidate
 * addresses. addStreamList flattens a VideoSource.StreamAddress into queue entries shaped like
 * "<definition label> <slot>#@#<url>". poll and getDispatchUrl then use those entries up in the
 * order they were queued, so each call moves on to the next fallback address.
 */
package com.letv.sdk.entity;

import android.text.TextUtils;

import com.letv.sdk.constant.PlayConstant.VideoType;
import com.letv.sdk.utils.ArrayUtils;

import java.util.LinkedList;
import java.util.Queue;

public class StreamInfo implements BaseEntity {
    public static final String SEPARATOR        = "#@#";

    public String              streamId         = null;

    public String              title;

    public String              url;

    public String              videoId;

    public VideoType           reporter;

    public boolean             isPlaying        = false;

    public boolean             isDownloading    = false;

    public boolean             isFinished       = false;
    private static final long  serialVersionUID = 1L;

    public boolean             isLive;

    public boolean             isSupportHd;

    public int                 streamType;

    public boolean             isVip;

    public String              businessType     = "13";

    /**
     * Stays null until addStreamList receives a non-null address, because the queue is created
     * lazily there.
     */
    public Queue<String>       urlQueue;

    /**
     * Appends only the non-empty URLs, in the order main, back0, back1, back2. Later calls queue
     * behind earlier ones: type 3 then type 4 puts every 高清 entry ahead of the 720p entries. A
     * null address leaves the queue unchanged.
     */
    public void addStreamList(VideoSource.StreamAddress streamAddress, int type) {

        if (streamAddress != null) {
            if (urlQueue == null) {
                urlQueue = new LinkedList<String>();
            }
            String tempType = getDefinitionName(type);
            if (!TextUtils.isEmpty(streamAddress.mainUrl)) {
                urlQueue.offer(tempType + " mainUrl" + SEPARATOR + streamAddress.mainUrl);
            }
            if (!TextUtils.isEmpty(streamAddress.backUrl0)) {
                urlQueue.offer(tempType + " back0" + SEPARATOR + streamAddress.backUrl0);
            }
            if (!TextUtils.isEmpty(streamAddress.backUrl1)) {
                urlQueue.offer(tempType + " back1" + SEPARATOR + streamAddress.backUrl1);
            }
            if (!TextUtils.isEmpty(streamAddress.backUrl2)) {
                urlQueue.offer(tempType + " back2" + SEPARATOR + streamAddress.backUrl2);
            }

        }
    }

    /**
     * Removes the head entry and splits it into [label, url]. Returns null when the queue is null
     * or empty, or when the entry does not split into exactly two parts, such as a URL that itself
     * contains the separator. Even then the entry is consumed.
     */
    public String[] poll() {
        String[] result = null;
        if (ArrayUtils.isEmpty(urlQueue)) {
            result = null;
        } else {
            String temp = urlQueue.poll();
            if (TextUtils.isEmpty(temp)) {
                result = null;
            } else {
                result = temp.split(SEPARATOR);
                if (result == null || result.length != 2) {
                    result = null;
                }
            }

        }
        return result;
    }

    /* 获取分发地址 */
    public String getDispatchUrl() {
        String dispatchUrl = null;
        // Each call consumes one queued entry, so repeated calls walk through the fallback URLs.
        // The result is null once the queue runs out.
        String[] poll = poll();
        if (poll != null) {
            dispatchUrl = poll[1];
        }
        return dispatchUrl;
    }

    private String getDefinitionName(int vtype) {
        // Types outside 0 to 5 keep the empty name, so the queued label starts with a space, as in
        // " back0".
        String name = "";
        switch (vtype) {
            case 0:
                name = "急速";
                break;
            case 1:
                name = "流畅";
                break;
            case 2:
                name = "标清";
                break;
            case 3:
                name = "高清";
                break;
            case 4:
                name = "720p";
                break;
            case 5:
                name = "1080p";
                break;
            default:
                break;
        }
        return name;
    }
}
