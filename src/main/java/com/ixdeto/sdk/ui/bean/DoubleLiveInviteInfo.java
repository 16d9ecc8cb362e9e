/*
 * Serializable holder of one public int status, read and written directly.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Answer to a double live invitation.
 */
public class DoubleLiveInviteInfo implements Serializable {
    public int invitedUserStatus;
}
