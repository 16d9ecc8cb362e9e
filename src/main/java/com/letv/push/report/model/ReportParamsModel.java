/*
 * Holds one report parameter as code, value and name, plus an optional tag set afterwards.
 */
package com.letv.push.report.model;

public class ReportParamsModel {
    private String code;
    private String value;
    private String name;
    private String tag;
    /**
     * Private, so outside code must use the three-argument constructor.
     */
    private ReportParamsModel(){
    	
    }
    /**
     * The tag is not set here and stays null until setTag is called.
     */
    public ReportParamsModel(String code, String value, String name) {
        this.code = code;
        this.value = value;
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

}
