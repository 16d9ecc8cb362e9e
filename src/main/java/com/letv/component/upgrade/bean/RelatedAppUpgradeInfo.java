/*
 * Serializable bean holding a related app's title and whether it is chosen for upgrade, read and
 * set through getters and setters.
 */
package com.letv.component.upgrade.bean;

import java.io.Serializable;

/** An app that may be upgraded along with this one. */
public class RelatedAppUpgradeInfo implements Serializable {
    private String relatedTitle;
    private boolean select;

    public String getRelatedTitle() {
        return relatedTitle;
    }

    public void setRelatedTitle(String relatedTitle) {
        this.relatedTitle = relatedTitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
