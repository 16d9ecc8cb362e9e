/*
 * Collects one playback session's details (ids, labels, timing, buffered segments and seeks) and
 * renders them as one report string in toString. The constructor stamps a session token and the
 * start time; callers then fill fields through setters and append PlaySegment and JumpRecord
 * entries as playback goes on. toString writes a prefix of device, user, app and network values
 * read from shared app state, then the comma-separated stats, then '&' and the segments, and '&'
 * and the seeks only when any exist. Play delay, watched duration and seek averages are derived
 * from the lists each time toString runs.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.DeviceInfo2;
import com.belviza.infinitemovies.database.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class PlayStats {

    private String sourceTag = "";
    /**
     * 视频id
     */
    private long videoId;
    /**
     * 会话号，自己生成的
     */
    private String sessionToken = "";
    /**
     * 视频名称
     */
    private String videoTitle = "";
    /**
     * 专辑id
     */
    private String albumId = "";
    /**
     * 频道id
     */
    private String channelId = "";
    /**
     * 节目id
     */
    private String programId = "";
    /**
     * 起始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime = -1;

    /**
     * 缓冲或者已经播放数据
     */
    private List<PlaySegment> segments = new ArrayList<PlaySegment>();
    /**
     * 操作时间轴记录
     */
    private List<JumpRecord> seeks = new ArrayList<JumpRecord>();
    /**
     * 播放类型
     */
    private String playType = "1";
    /**
     * 视频画质
     */
    private String quality = "";
    /**
     * 视频类型
     */
    private String videoType = "";
    /**
     * 页面类型
     */
    private String pageType = "";
    /**
     * 来路
     */
    private String refer = "";

    /**
     * 视频播放器版本
     */
    private String playerVersion = "";

    /**
     * startTime is the baseline that toString subtracts from the first segment's begin time to get
     * the play delay; setStartTime can replace it later.
     */
    public PlayStats() {
        sessionToken = SessionUtil.generateSessionToken();
        startTime = System.currentTimeMillis();
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Segments are kept in call order; toString takes buffer start from the first entry and buffer
     * end and last play position from the last one.
     */
    public void addSegment(PlaySegment segment) {
        segments.add(segment);
    }

    /**
     * Seek order matters: the average gap is measured from each seek's start back to the previous
     * seek's end.
     */
    public void addSeek(JumpRecord record) {
        seeks.add(record);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilder params = new StringBuilder();
        StringBuilder segmentsString = new StringBuilder();
        StringBuilder seekString = new StringBuilder();

        /**
         * 首个缓冲开始时间
         */
        long firstBufferBegin;
        /**
         * 首缓冲完成时间
         */
        long firstLoadTime = 0;
        /**
         * 最后缓冲结束时间
         */
        long lastBufferEndTime;
        /**
         * 最后可提供播放时间
         */
        long lastPlayPosition = 0;
        /**
         * 起播延迟(ms) = 首个缓冲开始时间-播放开始时间
         */
        long playDelayTime;

        /**
         * 有效播放时间计算规则：
         * 1.如果只有一个片段，则缓冲已经播放时间=最后可提供播放时间-首缓冲完成时间
         * 2.如果有多个片段，按缓冲时间排序，然后逐个合并缓冲片段累计计算播放时间
         */
        long watchDuration;
        // Each prefix value is followed by a comma: device id, AppConfig.uuid, the uid saved in
        // login_info, system version, app version, Android version, network class, SIM operator,
        // public IP and the LAN1 preference; a missing uid or LAN1 value becomes an empty field.
        sb.append(AppInfoUtil.getDeviceId()).append(",");
        sb.append(AppConfig.uuid).append(",");
        String user_info = MoviesApplication.getInstance().getSharedPreferences("login_info",
                Context.MODE_PRIVATE).getString("uid", "");
        sb.append(user_info).append(",");
        /* 系统版本 */
        sb.append(AppInfoUtil.getSystemVersion()).append(",");
        /* 客户端版本号 */
        sb.append(AppInfoUtil.getAppVersion((MoviesApplication.getInstance()))).append(",");
        /* android版本 */
        sb.append("Android " + AppInfoUtil.getAndroidVersion()).append(",");
        /* 网络类型 */
        sb.append(DeviceInfo2.getNetworkClass(MoviesApplication.getInstance())).append(",");
        /* 运营商标志 */
        sb.append(SessionUtil.getSimOperator()).append(",");
        /* 公网IP */
        sb.append(AppPreferences.getInstance().getPublicIp()).append(",");
        sb.append(PrefUtil.getString(MoviesApplication.getInstance(), PrefKeys.LAN1, "")).append(",");

        //片段信息
        if (segments != null && segments.size() > 0) {
            for (int i = 0; i < segments.size(); i++) {
                // A last position earlier than the load time is raised to the load time, so no
                // segment counts negative play; this writes back into the stored segment before
                // sumSegments reads it.
                if (segments.get(i).getLastPosition() < segments.get(i).getLoadTime()) {
                    segments.get(i).setLastPosition(segments.get(i).getLoadTime());
                }
                // Each segment is written as begin,load,finish,last. Segments are separated by ';'
                // with no trailing separator. sumSegments sorts a copy of the list, so the text
                // keeps insertion order.
                segmentsString.append(segments.get(i).getBeginTime()).append(",")
                        .append(segments.get(i).getLoadTime()).append(",")
                        .append(segments.get(i).getFinishTime()).append(",")
                        .append(segments.get(i).getLastPosition());
                if (i != segments.size() - 1) {
                    segmentsString.append(";");
                }
            }
        }
        // With no segments, buffer start and end both fall back to startTime, which gives a play
        // delay of 0 and a watch time of 0, while firstLoadTime and lastPlayPosition stay 0.
        if (segments == null || segments.size() <= 0) {
            firstBufferBegin = startTime;
            lastBufferEndTime = startTime;
            watchDuration = 0;
        } else {
            // A null first or last entry falls back to startTime for that one value only.
            if (segments.get(0) != null) {
                firstBufferBegin = segments.get(0).getBeginTime();
                firstLoadTime = segments.get(0).getLoadTime();
            } else {
                firstBufferBegin = startTime;
            }
            if (segments.get(segments.size() - 1) != null) {
                lastBufferEndTime = segments.get(segments.size() - 1).getFinishTime();
                lastPlayPosition = segments.get(segments.size() - 1).getLastPosition();
            } else {
                lastBufferEndTime = startTime;
            }
            // sumSegments sorts and merges copies, so a later toString call sees the same data.
            watchDuration = sumSegments(segments);
        }
        // Example: startTime 1000 and a first segment beginning at 1300 give a delay of 300; a
        // segment that began before startTime gives a negative delay.
        playDelayTime = firstBufferBegin - startTime;

        //时间轴操作记录
        int seekCount = 0;
        long seekDuration = 0;
        long seekInterval = 0;
        if (seeks != null && seeks.size() > 0) {
            // Example: seeks 10->50 then 60->100 give seekDuration ((50-10)+(100-60))/2 = 40 and
            // seekInterval (60-50)/1 = 10. Backward seeks add negative distances, and integer
            // division drops any remainder.
            seekCount = seeks.size();
            long totalSeekDuration = 0;
            long totalSeekInterval = 0;
            for (int i = 0; i < seeks.size(); i++) {
                seekString.append(seeks.get(i).getStartPos()).append(",")
                        .append(seeks.get(i).getEndPos()).append(",")
                        .append(seeks.get(i).getElapsed());
                if (i != seeks.size() - 1) {
                    seekString.append(";");
                }
                totalSeekDuration += seeks.get(i).getEndPos() - seeks.get(i).getStartPos();
                if (i > 0) {
                    totalSeekInterval += seeks.get(i).getStartPos()
                            - seeks.get(i - 1).getEndPos();
                }
            }
            // seekCount is at least 1 inside this branch; with a single seek no pair exists, so
            // seekInterval stays 0.
            seekDuration = totalSeekDuration / seekCount;
            if (seekCount > 1) {
                seekInterval = totalSeekInterval / (seekCount - 1);
            }
        }

        //统计参数
        params.append(playType).append(",").append(sessionToken).append(",").append(this.quality).append(",")
                .append(videoType).append(",").append(pageType).append(",").append(refer).append(",")
                .append(playerVersion).append(",").append(channelId).append(",").append(programId).append(",")
                .append(videoId).append(",").append(startTime).append(",").append(endTime).append(",")
                .append(firstBufferBegin).append(",").append(firstLoadTime).append(",")
                .append(playDelayTime).append(",").append(lastBufferEndTime).append(",")
                .append(lastPlayPosition).append(",").append(watchDuration).append(",")
                .append(seekDuration).append(",").append(seekCount).append(",")
                .append(seekInterval);
        // The stats hold 21 values in the fixed order of the params builder, directly after the
        // prefix's trailing comma. The segment part always follows an '&', even when empty, while
        // the seek part is added only if a seek exists. Values are not escaped, so field text must
        // not contain ',', ';' or '&'.
        sb.append(params.toString()).append("&").append(segmentsString.toString());
        if (seeks != null && seeks.size() > 0) {
            sb.append("&").append(seekString.toString());
        }
        return sb.toString();
    }

    /**
     * Inner, non-static class, so instances are made through a PlayStats object. beginTime is
     * compared with the stats start time, and loadTime with lastPosition, so each pair must share
     * one time base.
     */
    public class PlaySegment {

        //开始时间
        long beginTime;
        //结束时间
        long finishTime;
        //缓冲时间
        long loadTime;
        //最后可提供播放时间
        long lastPosition;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }

        public long getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(long loadTime) {
            this.loadTime = loadTime;
        }

        public long getLastPosition() {
            return lastPosition;
        }

        public void setLastPosition(long lastPosition) {
            this.lastPosition = lastPosition;
        }

        /**
         * Same as setLastPosition.
         */
        public void updatePosition(long position) {
            setLastPosition(position);
        }

    }

    /**
     * Inner, non-static class like PlaySegment; endPos minus startPos is the seek distance that
     * toString averages, while elapsed is only written out.
     */
    public class JumpRecord {

        //开始位置
        long startPos;
        //结束位置
        long endPos;
        //响应耗时
        long elapsed;

        public long getStartPos() {
            return startPos;
        }

        public void setStartPos(long startPos) {
            this.startPos = startPos;
        }

        public long getEndPos() {
            return endPos;
        }

        public void setEndPos(long endPos) {
            this.endPos = endPos;
        }

        public long getElapsed() {
            return elapsed;
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

    }

    /**
     * 计算缓冲播放总时长
     */
    private long sumSegments(List<PlaySegment> segments) {
        // Called only with a non-empty list. With one segment the result is lastPosition minus
        // loadTime, for example load 2000 and last 9000 give 7000.
        long total_play_length = 0;
        if (segments.size() == 1) {
            total_play_length = segments.get(0).getLastPosition() - segments.get(0).getLoadTime();
        } else {
            // Sorting reorders a copy, so the stored segments keep their order.
            segments = new ArrayList<PlaySegment>(segments);
            // Ordering by load time lets computeMergedDuration walk the segments as ascending
            // intervals.
            sortSegments(segments);
            total_play_length = computeMergedDuration(segments);
        }
        return total_play_length;
    }

    /**
     * 计算合并片段
     */
    private long computeMergedDuration(List<PlaySegment> segments) {
        // merged holds the first segment's end, not the segment itself, so extending it leaves
        // the stored segments unchanged.
        PlaySegment merged = new PlaySegment();
        merged.setLastPosition(segments.get(0).getLastPosition());
        // Example with sorted load..last segments 0..30, 20..50 and 60..80: start at 30, the
        // second overlaps and adds 20, and the third lies past 50 and adds 20, for a total of 70.
        long result = segments.get(0).getLastPosition()
                - segments.get(0).getLoadTime();
        for (int i = 0; i < segments.size() - 1; i++) {
            // When the next segment starts after the merged end, its whole length is added and the
            // merged end moves to its last position.
            if (merged.getLastPosition() < segments.get(i + 1).getLoadTime()) {
                result += segments.get(i + 1).getLastPosition()
                        - segments.get(i + 1).getLoadTime();
                merged.setLastPosition(segments.get(i + 1).getLastPosition());
            } else if (merged.getLastPosition() >= segments.get(i + 1)
                    .getLoadTime()
                    && merged.getLastPosition() < segments.get(i + 1)
                    .getLastPosition()) {
                // If it overlaps or starts exactly at the merged end, only the part past the merged
                // end is added. For example, merged end 50 and next 40..70 add 20, and next 50..70
                // adds 20. A segment that lies inside it adds nothing.
                result += segments.get(i + 1).getLastPosition()
                        - merged.getLastPosition();
                merged.setLastPosition(segments.get(i + 1).getLastPosition());
            }
        }
        return result;
    }

    /**
     * 按缓冲时间排序
     */
    private void sortSegments(List<PlaySegment> segments) {
        // Bubble sort by load time, ascending; the strict comparison keeps segments with equal
        // load times in their existing order.
        for (int i = 0; i < segments.size() - 1; i++) {
            for (int j = 0; j < segments.size() - 1 - i; j++) {
                if (segments.get(j).getLoadTime() > segments.get(j + 1).getLoadTime()) {
                    PlaySegment temSegment = segments.get(j);
                    segments.set(j, segments.get(j + 1));
                    segments.set(j + 1, temSegment);
                }
            }
        }
    }

}
