/*
 * Mutable bean for one notification: title and body text, sound and vibration flags, a click
 * target and the message id. The accessor names follow the field spelling, so the bean properties
 * are click_action, intent_uri and web_url.
 */
package com.letv.push.model;

/**
 * A notification message: style 0 is shown by the SDK; click_action 0 opens the app, 1 intent_uri,
 * 2 web_url.
 */
public class PushNotificationModel {
    private String title;
    private String body;
    /**
     * An unset style is 0, so such a message is shown by the SDK.
     */
    private int style;
    /**
     * isSound and isVibrate are ints, not booleans, and nothing here limits them to 0 or 1.
     */
    private int isSound;
    private int isVibrate;
    /**
     * The int default is 0, so an unset click_action means opening the app.
     */
    private int click_action;
    private String intent_uri;
    private String web_url;
    private String msgId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getIsSound() {
        return isSound;
    }

    public void setIsSound(int isSound) {
        this.isSound = isSound;
    }

    public int getIsVibrate() {
        return isVibrate;
    }

    public void setIsVibrate(int isVibrate) {
        this.isVibrate = isVibrate;
    }

    public int getClick_action() {
        return click_action;
    }

    public void setClick_action(int click_action) {
        this.click_action = click_action;
    }

    public String getIntent_uri() {
        return intent_uri;
    }

    public void setIntent_uri(String intent_uri) {
        this.intent_uri = intent_uri;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
