/*
 * Both public lists start empty, not null, so callers can iterate or add to them at once unless a
 * field is replaced.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users who can be invited to a double live: friends on line and viewers.
 */
public class InvitedPersonInfo implements Serializable {
    public ArrayList<OnLineInvitedPerson> onlineFriendList = new ArrayList<OnLineInvitedPerson>();
    public ArrayList<OnLineInvitedPerson> viewerList = new ArrayList<OnLineInvitedPerson>();
}
