/*
 * Builds a playback report on top of the base fields. The constructors set the interface type to
 * playback. fill() first runs the base fill(), which clears the maps and writes the header keys.
 * It then adds the playback keys to valueMaps in a fixed order. Some keys are always written, with
 * defaults such as LB "0" and K "-3". Most others are added only when their field is non-empty.
 * Setters and public fields must be set before fill() is called. fill() also reads the current
 * location from the AdLocation singleton.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

public class DacPlayBackInfo extends DacBaseInfo {

    /**
     * viewFrom is a String. fill() writes these int codes through their decimal form, for example
     * VIEW_FROM_UNKNOWN as "-3". The string constants below are compared with equals.
     */
    public static final int VIEW_FROM_LOCAL = -1;
    public static final int VIEW_FROM_DOWNLOAD_LOCAL = -2;
    public static final int VIEW_FROM_UNKNOWN = -3;
    public static final int VIEW_FROM_RECOMMEND = 1;//推荐
    public static final int VIEW_FROM_CATEGORY = 2;//分类
    public static final int VIEW_FROM_RANK = 3;//排行
    public static final int VIEW_FROM_SEARCH = 4;//搜索
    public static final int VIEW_FROM_HISTORY = 5;//历史
    public static final int VIEW_FROM_FAVORITE = 6;//收藏
    public static final int VIEW_FROM_COVER = 0;//封面图
    public static final int VIEW_FROM_DOWNLOAD = 9;//下载
    public static final int VIEW_FROM_PUSH = 10;//推送
    public static final int VIEW_FROM_SUBJECT = 11;//专题
    public static final int VIEW_FROM_WIDGET = 8;//桌面小部件
    public static final int VIEW_FROM_HTC = 24;//HTC
    public static final int VIEW_FROM_SINGLE = 25;//单独版
    public static final int VIEW_FROM_THIRD_PARTY = 26;//第三方拉起
    public static final String VIEW_FROM_DMC = "22";//DMC投屏
    public static final String VIEW_FROM_DMC_PPTV = "21";

    /**
     * Codes for playStopReason, written as W. Only REASON_HUMAN adds the stop phase as W3.
     */
    public static final int REASON_COMPLETE = 0;//正常播放完成
    public static final int REASON_HUMAN = 1;//用户主动中断/关闭
    public static final int REASON_ERROR = 2;//系统错误
    public static final String NETWORK_DATATYPE_WIFI = "0";
    public static final String NETWORK_DATATYPE_3G = "1";
    public static final String NETWORK_DATATYPE_UNKNOWN = "unknown";
    public static final String SUCCESS = "1";
    public static final String FAIL = "0";

    public static final String PT_SYSTEM = "0";//系统播放器
    public static final String PT_OUR = "1";//我方播放器
    public static final String PT_SOFTWARE = "2";//软件播放器
    public static final String PT_WEBVIEW = "3";//内置浏览器播放
    public static final String PT_QVOD_PLUGIN = "4";//QVOD播放插件
    public static final String PT_QVOD_PLAYER = "5";//QVOD播放器

    public static final String PP_HTTP = "0";//http协议
    public static final String PP_RTSP = "1";//RTSP
    public static final String PP_M3U8 = "2";//M3U8
    public static final String PP_CAPI = "3";//CAPI
    public static final String PP_FILE = "4";//本地文件

    public static final String PP_OTHER = "5";//其他
    public static final String PM_CDN = "-1";

    public static final String F1_VIRTUAL = "0";//虚拟源
    public static final String F1_REAL = "1";//实源
    public static final String F1_QSP = "2";//QSP

    public static final String F3_QVOD = "2";
    public static final String F3_360 = "1";
    public static final String F3_UC = "3";
    public static final String LH_CDN = "1";
    public static final String LH_LOCAL = "2";
    public static final String LH_CDN_LOCAL = "3";
    public static final String R1_NET = "1";
    public static final String R1_ERROR = "0";
    public static final String R1_WEB = "2";

    /**
     * Set only through setVvid; fill() writes it as VVID when non-empty.
     */
    private String vvid;

    public String channelcatid, channelId, channelName, fileName, errorcode;

    public String ks;

    public String videoId;

    public String dataType;

    public int q;

    /**
     * These counters default to 0 and are always written, except timeJumpVideoUrl, which is
     * written only with a jump URL.
     */
    private int videoviewTime, bufferTime, seekNum, averageDownloadSpeed, timeJumpVideoUrl;

    public int seekBufferTime;

    /**
     * fill() writes "0" under LB when this is null or empty.
     */
    private String lB;

    /**
     * Written as L, and also used to choose S: above 15, with no success flag and no "0" jump URL,
     * S is 2.
     */
    private long startupTimeVideoplay;

    /**
     * Always written as PT, PP and AC. An empty ac is still stored because only null is skipped.
     */
    public String pt = PT_SYSTEM;
    public String pp = PP_HTTP;
    public String ac = "";

    public int bufferNum;

    public String bitrate;

    public long stopTime;

    /**终止播放原因  0：正常播放完成  1：用户主动中断/关闭  2：系统错误 */
    public int playStopReason;

    /**终止播放阶段*/
    public int playStopPhase;

    public String viewFrom;

    public boolean succeedVideoPlay;

    /**
     * When this is non-empty, fill() writes it as T and L1. A value of "0" makes S equal 0 unless
     * succeedVideoPlay is set.
     */
    public String succeedJumpVideoUrl;

    public String ft;

    public String videoSecond;

    public String pk;
    public String pv;
    public String pm;
    public String pw;
    public String pd;
    public String y7;
    public String y8;

    public String videoType;

    /**分发源信息*/
    public String lh;
    public String r1;
    public String r2;
    public String r3;
    public String r4;
    public String f1;
    public String f2;
    public String f3;
    public String g1;

    public String serverAddrass;

    public String userAddrass;

    public String ru;

    public String zt;

    /**
     * 搜索关键字
     */
    public String keywords;

    public String k1;

    public String d5;

    public int playMode2;
    /** 界面初始化时间 */
    public long uiInitDuration;
    /** 请求获取到视频详情时间 */
    public long requestDetailDuration;
    /** 请求广告相关信息时间 */
    public long requestAdInfoDuration;
    /** 下载广告资源时间 */
    public long downloadAdMaterialDuration;
    /** 广告展示时间 */
    public long displayAdDuration;
    /** 视频源与播放器创建时间 */
    public long timeBetweenPlayAndStart;
    /** 视频播放错误子类型 */
    public String errorSubtype;

    private String beCode;

    public String ci;

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    /**
     * Marks the report as playback so the base fill() writes 3 under A.
     */
    public DacPlayBackInfo() {
        setInterfaceType(DacBaseInfo.INTERFACETYPE_PLAYBACK);
    }

    /**
     * Reuses the shared device fields from another report, then overrides the interface type the
     * copy leaves at none.
     */
    public DacPlayBackInfo(DacBaseInfo info) {
        super(info);
        setInterfaceType(INTERFACETYPE_PLAYBACK);
    }

    @Override
    public String fill() {
        // The base call must come first because it clears both maps; running it later would erase
        // the playback keys.
        String result = super.fill();
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(channelcatid)) {
            fill("F", channelcatid, sb);
        }
        if(!TextUtils.isEmpty(channelId)) {
            // S1 is written only when viewFrom equals the screen-projection source "22".
            // Otherwise a non-empty channelId produces no key at all.
            if (VIEW_FROM_DMC.equals(viewFrom)) {//如果是投屏来源，填充一个参数S1
                fill("S1", channelId, sb);
            }
        }
        if(!TextUtils.isEmpty(videoId)) {
            fill("G", videoId, sb);
        }
        if(!TextUtils.isEmpty(channelName)) {
            fill("H", channelName, sb);
        }
        // Play duration is always written, 0 when never set.
        fill("I", Integer.toString(videoviewTime), sb);
        if(!TextUtils.isEmpty(fileName)) {
            fill("J", fileName, sb);
        }
        if(!TextUtils.isEmpty(lB)) {
            fill("LB", lB, sb);
        }else {
            fill("LB", "0", sb);
        }
        // A missing source is reported as "-3" so K is always present.
        if (!TextUtils.isEmpty(viewFrom)) {
            fill("K", viewFrom, sb);
        } else {
            fill("K", Integer.toString(VIEW_FROM_UNKNOWN), sb);
        }
        if(!TextUtils.isEmpty(ks)) {
            fill("KS", ks, sb);
        }
        fill("L", startupTimeVideoplay, sb);
        fill("M", Integer.toString(bufferTime), sb);
        fill("N", bufferNum + "", sb);
        fill("O", Integer.toString(seekNum), sb);
        fill("P", seekBufferTime + "",sb);
        fill("Q", q + "", sb);
        fill("R", dataType, sb);
        // S defaults to 3. It becomes 1 on success, else 0 when the jump result is "0", else 2
        // when startup exceeds 15. For example, not succeeded, jump "1" and startup 20 give 2;
        // with startup 10 they give 3.
        int playResult = 3;
        if (succeedVideoPlay) {
            playResult = 1;
        } else if (succeedJumpVideoUrl != null && "0".equals(succeedJumpVideoUrl)) {
            playResult = 0;
        } else if (startupTimeVideoplay > 15) {
            playResult = 2;
        }
        fill("S", playResult, sb);
        // The jump result and time are written twice, under T/U and L1/L2, with the same values.
        if(!TextUtils.isEmpty(succeedJumpVideoUrl)) {
            fill("T", succeedJumpVideoUrl, sb);
            fill("U", timeJumpVideoUrl + "", sb);
            fill("L1", succeedJumpVideoUrl, sb);
            fill("L2", timeJumpVideoUrl + "", sb);
        }
        fill("V", Integer.toString(averageDownloadSpeed), sb);
        fill("W", playStopReason + "", sb);
        // The phase is reported only when the user ended playback.
        if (playStopReason == REASON_HUMAN) {
            fill("W3", playStopPhase, sb);
        }
        fill("Y1", getDistributionId(), sb);
        fill("Y2", getDevice(), sb);
        if(!TextUtils.isEmpty(sdkVer))
            fill("Y3", sdkVer, sb);

        if(!TextUtils.isEmpty(vvid)) {
            fill("VVID", vvid, sb);
        }

        fill("D1", d1, sb);
        // D2 is gated on d1: with the default "0" it is skipped. A null d2 is also skipped by the
        // helper.
        if("1".equals(d1) || "2".equals(d1)) {
            fill("D2", d2, null);
        }
        // -1 is the default and means D3 is omitted.
        if(d3 != -1)
            fill("D3", d3 + "", sb);

        if(!TextUtils.isEmpty(ft))
            fill("FT", ft, sb);

        if(!TextUtils.isEmpty(bitrate)) {
            fill("FN", bitrate, sb);
        }
        if(!TextUtils.isEmpty(videoSecond)) {
            fill("FM", videoSecond, sb);
        }

        if(!TextUtils.isEmpty(pm))
            fill("PM", pm, sb);

        fill("PT" , pt, sb);

        fill("PP" , pp, sb);

        fill("AC" , ac, sb);

        if(!TextUtils.isEmpty(lh))
            fill("LH", lh, sb);

        if(!TextUtils.isEmpty(f1))
            fill("F1", f1, sb);

        if(!TextUtils.isEmpty(f2))
            fill("F2", f2, sb);

        if(!TextUtils.isEmpty(f3))
            fill("F3", f3, sb);

        if(!TextUtils.isEmpty(g1))
            fill("G1", g1, sb);

        // 经度:纬度:精度
        fill("G2", String.valueOf(AdLocation.getinstance().getLongitude()) + ":" + String.valueOf(AdLocation.getinstance().getLatitude()) + ":" + String.valueOf(AdLocation.getinstance().getAccuracy()), sb);

        if(!TextUtils.isEmpty(mac))
            fill("Y5", mac, sb);

        if(!TextUtils.isEmpty(y7))
            fill("Y7", y7, sb);

        if(!TextUtils.isEmpty(y8))
            fill("Y8", y8, sb);

        if(!TextUtils.isEmpty(pw))
            fill("PW", pw, sb);

        if(!TextUtils.isEmpty(pk))
            fill("PK", pk, sb);

        if(!TextUtils.isEmpty(pd))
            fill("PD", pd, sb);

        if(!TextUtils.isEmpty(pv))
            fill("PV", pv, sb);

        if(!TextUtils.isEmpty(r1))
            fill("R1", r1 , sb);
        if(!TextUtils.isEmpty(r2))
            fill("R2", r2, sb);
        if(!TextUtils.isEmpty(r3))
            fill("R3", r3, sb);
        if(!TextUtils.isEmpty((r4)))
            fill("R4", r4, sb);

        // Stop time is always written, 0 when unset.
        fill("W1", stopTime, sb);
        if(!TextUtils.isEmpty(errorcode))
            fill("W2", errorcode, sb);

        // C2 may already exist from the base fill(); putting it again replaces the value and keeps
        // its earlier position.
        if (!TextUtils.isEmpty(userControlMode))
            fill("C2", userControlMode, sb);

        if(!TextUtils.isEmpty(keywords))
            fill("KW", keywords, sb);
        if(!TextUtils.isEmpty(k1))
            fill("K1", k1, sb);
        if(!TextUtils.isEmpty(d5))
            fill("D5", d5, sb);

        if(!TextUtils.isEmpty(serverAddrass))
            fill("PH", serverAddrass, sb);
        if(!TextUtils.isEmpty(userAddrass))
            fill("PU", userAddrass, sb);

        if(!TextUtils.isEmpty(ru))
            fill("RU", ru, sb);
        if(!TextUtils.isEmpty(zt))
            fill("ZT", zt, sb);

        // The stage durations are always written, so unset ones appear as "0".
        fill("PM2", playMode2, sb);
        fill("UI", uiInitDuration, sb);
        fill("L4", requestDetailDuration, sb);
        fill("AR", requestAdInfoDuration, sb);
        fill("AD1", downloadAdMaterialDuration, sb);
        fill("AD2", displayAdDuration, sb);
        fill("UL", timeBetweenPlayAndStart, sb);
        if(!TextUtils.isEmpty(errorSubtype))
            fill("W4", errorSubtype, sb);
        if(!TextUtils.isEmpty(beCode))
            fill("BE", beCode, sb);

        if (!TextUtils.isEmpty(ci)) {
            fill("CI", ci, sb);
        }

        return result + sb.toString();
    }


    public int getVideoviewTime() {
        return videoviewTime;
    }

    /**
     * set 播放时长
     * @param videoviewTime 播放时间
     */
    public void setVideoviewTime(int videoviewTime) {
        // Written by fill() as key I.
        this.videoviewTime = videoviewTime;
    }

    /** set 启动时间 */
    public void setStartuptimeVideoplay(long startupTime) {
        // Also feeds the S derivation above.
        this.startupTimeVideoplay = startupTime;
    }

    /** set 缓冲时间 */
    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    /** get LB */
    public String getLB() {
        return lB;
    }

    public void setLB(String lB) {
        this.lB = lB;
    }

    /**
     * set 拖动次数 单位: 次
     * @param seekNum 拖动次数
     */
    public void setSeekNum(int seekNum) {
        this.seekNum = seekNum;
    }

    /**
     * set 平均下载速度
     * @param averageDownloadSpeed
     */
    public void setAverageDownloadSpeed(int averageDownloadSpeed) {
        this.averageDownloadSpeed = averageDownloadSpeed;
    }

    /** set 视频分辨率 ft*/
    public void setFt(String ft) {
        this.ft = ft;
    }

    /**
     * set 码率
     * @param bitrate
     */
    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Stored as text; fill() writes it only as S1, for the screen-projection source.
     */
    public void setChannelId(long channelId) {
        this.channelId = String.valueOf(channelId);
    }

    /**
     * set 播放的视频id
     *
     * @param videoId
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSucceedVideoPlay(boolean b) {
        this.succeedVideoPlay = b;
    }

    public void setSucceedJumpVideoUrl(String succeedJumpVideoUrl) {
        this.succeedJumpVideoUrl = succeedJumpVideoUrl;
    }

    /**
     * set 源跳转的时间
     * @param time 源跳转时间
     */
    public void setTimeJumpVideoUrl(int time) {
        this.timeJumpVideoUrl = time;
    }

    /**
     * set 终止播放原因 1 用户主动终止 2 播放系统错误 0 播放完成
     * @param errorCodeVideoPlay
     */
    @Deprecated
    public void setErrorCodeVideoPlay(int errorCodeVideoPlay) {
        // Writes the same field reported as W, so it overrides any earlier playStopReason.
        this.playStopReason = errorCodeVideoPlay;
    }

	/**
	 * 纬度
	 */
	private double latitude;
	/** 经度 */
	private double longitude;
	/** 精度 */
	private double accuracy;

	/**
	 * accuracy has no setter here, so it keeps its default of 0.0.
	 */
	public double getAccuracy() {
		return accuracy;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
