/*
 * Serializable answer of the upgrade check, read through getters. The upgrade request's parser
 * sets the flags, texts, url, version name and md5 field by field; relatedInfoString and
 * needUpgradeList keep their defaults there.
 */
package com.letv.component.upgrade.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The upgrade server's answer: upgrade 1 means a newer version exists, uptype 1 that it is forced. */
public class UpgradeInfo implements Serializable {
    public int upgrade;
    public int uptype;
    public int isSilentInstall;
    public int relatedcheck;
    public String title;
    public String desc;
    public String upurl;
    public String verName;
    public String fileMd5;
    public String relatedInfoString;
    /**
     * Starts empty, so callers can loop over it without a null check.
     */
    public ArrayList<RelatedAppUpgradeInfo> needUpgradeList = new ArrayList<RelatedAppUpgradeInfo>();

    public int getUpgrade() {
        return upgrade;
    }

    public int getUptype() {
        return uptype;
    }

    public int getIsSilentInstall() {
        return isSilentInstall;
    }

    public int getRelatedcheck() {
        return relatedcheck;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUpurl() {
        return upurl;
    }

    public String getVerName() {
        return verName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getRelatedInfoString() {
        return relatedInfoString;
    }

    public ArrayList<RelatedAppUpgradeInfo> getNeedUpgradeList() {
        return needUpgradeList;
    }
}
