/*
 * Plain holder of program fields that RequestHelper.requestPushUrl copies one for one, under the
 * same names, into the createProgram command; null fields go as null values.
 */
package com.ixdeto.sdk.pushstream.manager.bean;

/**
 * Params of a program to create.
 */
public class LiveParamsInfo {
    public String sid;
    public String liveName;
    public String location;
    public String startTime;
    public String endTime;
    public String programId;
    public String actId;
    public String province;
    public String city;
    public String desc;
    public String timeCost;
    public String isPrivacy;
    public String uploadPic;
    public String source;
}
