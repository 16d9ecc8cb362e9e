/*
 * Filled in by RequestBuilder.execute. dataType takes one of the codes below, and responseCode
 * becomes PARSED only when the callback returned without throwing. The string fields carry the raw
 * answer text and the status, code and msg of a JSON answer. Anything not set keeps 0 or null.
 */
package com.ixvolin.http.bean;

/**
 * What a request gives back: dataType tells how it went, dataEntity holds the parsed bean.
 */
public class ApiResult<T extends Response> {

    /**
     * NETWORK_ERROR means a null request or a failed send, NO_PARSER means the request has no
     * callback, PARSE_ERROR means the callback threw, DATA_NULL means it returned null, and
     * DATA_OK covers the rest.
     */
    public static final int NETWORK_ERROR = 258;
    public static final int DATA_OK = 259;
    public static final int PARSE_ERROR = 260;
    public static final int NO_PARSER = 262;
    public static final int DATA_NULL = 263;

    /** responseCode once the answer went through its parser */
    public static final int PARSED = 1001;

    private int dataType;
    private T dataEntity;
    private String message;
    private int responseCode;
    /**
     * RequestBuilder fills serverStatus, resultCode, resultMessage and errorMessage from the
     * answer's status, code and msg keys, and puts the same msg into both message fields.
     */
    private String serverStatus;
    private String resultCode;
    private String errorMessage;
    private String resultMessage;
    private String sourceData;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** the dataType, as the stat tasks and some loaders call it */
    public int getCode() {
        return dataType;
    }

    /**
     * Same value as getDataType and getCode.
     */
    public int getStatus() {
        return dataType;
    }

    public T getData() {
        return dataEntity;
    }

    /**
     * Same value as getResponseCode: PARSED after a completed parse, else 0.
     */
    public int getRequestId() {
        return responseCode;
    }

    public T getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(T dataEntity) {
        this.dataEntity = dataEntity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }
}
