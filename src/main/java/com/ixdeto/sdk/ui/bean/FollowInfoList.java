package com.ixdeto.sdk.ui.bean;

import java.util.ArrayList;

/**
 * The users a user follows or who follow the user, a page at a time.
 */
public class FollowInfoList extends ArrayList<UserInfo> {
}
