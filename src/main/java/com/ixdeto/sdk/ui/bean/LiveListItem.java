/*
 * Serializable record for one program in the list: title, description, images, city, times,
 * counts, owner and activity data, all set and read through plain accessors. The pType2 value
 * selects the row's behaviour, where 1 is a live broadcast and 3 or 4 are replays.
 * getStreamByActivityInfo walks activityInfo's lives and their streams to pick one stream.
 * position and isShowClassifyTag are list-display state that is kept on the item, not in the view.
 */
package com.ixdeto.sdk.ui.bean;

import com.ixdeto.sdk.ui.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表单项bean
 */
public class LiveListItem implements Serializable {
    
    private static final long serialVersionUID = -7998074363239596062L;
    
    private String city;// 城市
    
    private String gifPicture;// 动态图片
    
    private String pDesc;// 节目描述
    
    private String picture;// 图片
    
    private long playTime;// 播放时间
    
    private int id;// 节目id
    
    private String pName;// 标题
    
    /**
     * The click handler in ListBaseFragment compares this with its TYPE_1, TYPE_3 and TYPE_4
     * constants. Any other value makes an image click do nothing.
     */
    private int pType2; // 列表类型（1：直播；3、4：录播）
    
    private int sourceType;// 直播来源
    
    private String startTime;// 开始时间
    
    /**
     * Nested source for getStreamByActivityInfo. It may be null, and that lookup then returns
     * null.
     */
    private ActivityInfo activityInfo;
    
    private User user;
    
    private long praiseNum;
    
    private String shareUrl;// 分享地址
    
    /**
     * Kept as an int flag, not a boolean. The code here never reads it.
     */
    private int isCarousel; // 是否是轮播图
    
    /**
     * A separate list from activityInfo. getStreamByActivityInfo does not look at it.
     */
    private ArrayList<ActivityListItem> activityList;// 活动列表
    
    private int position;// 节目在列表中的位置
    
    private boolean isShowClassifyTag;// 是否展示分类标注
    
    private int watchCount;
    
    private int machineCount;
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public int getPosition() {
        return position;
    }
    
    public boolean isShowClassifyTag() {
        return isShowClassifyTag;
    }
    
    public void setIsShowClassifyTag(boolean isShowClassifyTag) {
        this.isShowClassifyTag = isShowClassifyTag;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getpType2() {
        return pType2;
    }
    
    public void setpType2(int pType2) {
        this.pType2 = pType2;
    }
    
    public String getpName() {
        return pName;
    }
    
    public void setpName(String pName) {
        this.pName = pName;
    }
    
    public String getpDesc() {
        return pDesc;
    }
    
    public void setpDesc(String pDesc) {
        this.pDesc = pDesc;
    }
    
    public String getPicture() {
        return picture;
    }
    
    public void setPicture(String picture) {
        this.picture = picture;
    }
    
    public String getGifPicture() {
        return gifPicture;
    }
    
    public void setGifPicture(String gifPicture) {
        this.gifPicture = gifPicture;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public long getPlayTime() {
        return playTime;
    }
    
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    
    public String getShareUrl() {
        return shareUrl;
    }
    
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    
    public int getWatchCount() {
        return watchCount;
    }
    
    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }
    
    public int getMachineCount() {
        return machineCount;
    }
    
    public void setMachineCount(int machineCount) {
        this.machineCount = machineCount;
    }
    
    public int getIsCarousel() {
        return isCarousel;
    }
    
    public void setIsCarousel(int isCarousel) {
        this.isCarousel = isCarousel;
    }
    
    public int getSourceType() {
        return sourceType;
    }
    
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    
    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }
    
    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }
    
    public User getUser() {
        return user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
    
    /**
     * Returns the stored list itself, so a change made by the caller also changes this item.
     */
    public ArrayList<ActivityListItem> getActivityList() {
        return activityList;
    }
    
    public void setActivityList(ArrayList<ActivityListItem> activityList) {
        this.activityList = activityList;
    }
    
    public long getPraiseNum() {
        return praiseNum;
    }
    
    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }
    
    /**
     * Scans lives in list order and, inside each one, its streams in order. It returns the first
     * non-null stream whose code rate is exactly the string "0". For example, with lives [A: rates
     * "1","0"], [B: "0"], it returns A's second stream. It returns null when activityInfo is null,
     * when there are no lives, or when no stream matches. Null lives and null streams are skipped
     * rather than ending the search.
     */
    public StreamsItemInfo getStreamByActivityInfo() {
        if (activityInfo != null) {
            List<LivesItemInfo> livesInfo = activityInfo.getLivesInfo();
            if (livesInfo != null && livesInfo.size() > 0) {
                for (int j = 0; j < livesInfo.size(); j++) {
                    LivesItemInfo liveItem = livesInfo.get(j);
                    if (liveItem != null) {
                        List<StreamsItemInfo> streamsInfo = liveItem.getStreamsInfo();
                        if (streamsInfo != null && streamsInfo.size() > 0 && streamsInfo != null && streamsInfo.size() > 0) {
                            for (int k = 0; k < streamsInfo.size(); k++) {
                                StreamsItemInfo item = streamsInfo.get(k);
                                if (item != null && "0".equals(item.getCodeRate())) {
                                    return item;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
}
