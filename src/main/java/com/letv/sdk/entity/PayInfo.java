/*
 * A plain bean of pay fields that AlbumPlayFlow.onPlayInfo stores as mPayInfo.
 */
package com.letv.sdk.entity;

/** Whether the viewer may watch a paid video: status 1 yes; else tryLookTime seconds of preview. */
public class PayInfo implements BaseEntity {
    public int status;
    public int isOpenTVOD;
    public String uid;
    public String token;
    public int ticketType;
    public int id;
    public int ticketSize;
    public int isUserBought;
    public String isForbidden;
    public String validDays;
    public int chargetType;
    public String price;
    public int tryLookTime;
}
