/*
 * Carries one error report as a response bean: platform, app, user, resource and SDK descriptors
 * plus a list of error messages, each filled through its setter and read back through its getter.
 * Nothing is set at construction, so every getter returns null until its setter has run.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;

public class CloudErrorReport implements Response {

    private PlatFormInfo platForm;
    private AppInfo app;
    private UserInfo user;
    private ResourceInfo resource;
    private SdkInfo cde;
    private ArrayList<ErrorMessage> msg;

    public PlatFormInfo getPlatForm() {
        return platForm;
    }

    public AppInfo getApp() {
        return app;
    }

    public UserInfo getUser() {
        return user;
    }

    public ResourceInfo getResource() {
        return resource;
    }

    public SdkInfo getCde() {
        return cde;
    }

    /**
     * Returns the list instance held in the field, so changes a caller makes to it show up in this
     * report.
     */
    public ArrayList<ErrorMessage> getMsg() {
        return msg;
    }

    public void setPlatForm(PlatFormInfo info) {
        platForm = info;
    }

    public void setUser(UserInfo info) {
        user = info;
    }

    public void setApp(AppInfo info) {
        app = info;
    }

    public void setResource(ResourceInfo info) {
        resource = info;
    }

    public void setCde(SdkInfo info) {
        cde = info;
    }

    public void setMsg(ArrayList<ErrorMessage> info) {
        msg = info;
    }

    @Override
    public String toString() {
        // The printed label is PostCloudErrorBean, not the class name, so text searches of this
        // output must use that label.
        return "PostCloudErrorBean{" +
                "platForm=" + platForm +
                ", app=" + app +
                ", user=" + user +
                ", resource=" + resource +
                ", cde=" + cde +
                ", msg=" + msg +
                '}';
    }
}
