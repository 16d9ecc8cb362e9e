/*
 * Report record for a user action, adding an action code, parameter and name to the common fields
 * of BasicReportModel.
 */
package com.letv.push.report.model;

public class ActionModel extends BasicReportModel {
    private String actionCode;
    private String actionParam;
    private String actionName;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        // Prints the base fields plus code and parameter; actionName is left out.
        return "ActionModel={" + super.toString() + ",acode=" + actionCode + ",ap=" + actionParam + "}";
    }
}
