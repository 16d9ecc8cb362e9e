/*
 * Holds one value per k- header as a plain mutable bean. No defaults, validation or header names
 * live here, so every field is null until its setter runs. A Request keeps the reference it is
 * given through setHeaders without copying it.
 */
package com.ixvolin.http.header;

/**
 * The k-* headers sent with each request.
 */
public class CommonHeaders {
    private String kToken;
    private String kAppid;
    private String kMarket;
    private String kVersion;
    private String kTeminal;
    private String kModel;
    private String kScreen;
    private String kOS;
    private String kSdk;
    private String kUuid;
    private String kUid;
    private String kDc;

    /**
     * Accessors keep a lower-case k after get and set, as in getkToken and setkUid, so callers
     * must use these exact names.
     */
    public String getkToken() { return kToken; }
    public void setkToken(String kToken) { this.kToken = kToken; }
    public String getkAppid() { return kAppid; }
    public void setkAppid(String kAppid) { this.kAppid = kAppid; }
    public String getkMarket() { return kMarket; }
    public void setkMarket(String kMarket) { this.kMarket = kMarket; }
    public String getkVersion() { return kVersion; }
    public void setkVersion(String kVersion) { this.kVersion = kVersion; }
    public String getkTeminal() { return kTeminal; }
    public void setkTeminal(String kTeminal) { this.kTeminal = kTeminal; }
    public String getkModel() { return kModel; }
    public void setkModel(String kModel) { this.kModel = kModel; }
    public String getkScreen() { return kScreen; }
    public void setkScreen(String kScreen) { this.kScreen = kScreen; }
    public String getkOS() { return kOS; }
    public void setkOS(String kOS) { this.kOS = kOS; }
    public String getkSdk() { return kSdk; }
    public void setkSdk(String kSdk) { this.kSdk = kSdk; }
    public String getkUuid() { return kUuid; }
    public void setkUuid(String kUuid) { this.kUuid = kUuid; }
    public String getkUid() { return kUid; }
    public void setkUid(String kUid) { this.kUid = kUid; }
    public String getkDc() { return kDc; }
    public void setkDc(String kDc) { this.kDc = kDc; }
}
