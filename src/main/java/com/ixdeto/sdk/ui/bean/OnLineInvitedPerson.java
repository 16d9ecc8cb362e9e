/*
 * Serializable bag of three public string fields used directly, without accessors.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A user who can be invited to a double live.
 */
public class OnLineInvitedPerson implements Serializable {
    public String nickName;
    public String userIcon;
    public String userId;
}
