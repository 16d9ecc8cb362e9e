/*
 * Plain holder that pairs an online user count with the matching user list through public fields.
 */
package com.ixdeto.sdk.ui.bean;

public class OnLineUserInfoV2 {

    public int userCount;// 在线人数

    public OnlineUserInfo<OnlineUserInfo.OnlineUser> userInfo;

}
