/*
 * Response bean carrying an error code, its details, a shouldReport flag kept as a String, and a
 * list of ErrorInfo entries; each field has a plain get/set pair, and toString prints all four
 * together.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;

public class CloudErrorBean implements Response {
    /**
     * Starts as an empty list, so getErrorBeans returns non-null unless setErrorBeans is given
     * null.
     */
    ArrayList<ErrorInfo> errorBeans = new ArrayList<>();

    String errorCode;
    String errorDetails;
    /**
     * Held as text, not a boolean; nothing here parses or checks its value.
     */
    String shouldReport;

    public ArrayList<ErrorInfo> getErrorBeans() {
        return errorBeans;
    }

    public void setErrorBeans(ArrayList<ErrorInfo> errorBeans) {
        this.errorBeans = errorBeans;
    }

    public String getShouldReport() {
        return shouldReport;
    }

    public void setShouldReport(String shouldReport) {
        this.shouldReport = shouldReport;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    @Override
    public String toString() {
        return "CloudErrorBean{"
                + "errorBeans=" + errorBeans
                + ", errorCode='" + errorCode + '\''
                + ", errorDetails='" + errorDetails + '\''
                + ", shouldReport='" + shouldReport + '\''
                + '}';
    }
}
