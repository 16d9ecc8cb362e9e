/*
 * A mutable holder; SdkTaskManager.loadUrl sets url and name and leaves bitrate at 0.
 */
package com.lanvezo.app.login;

/**
 * One bit rate of a video: its rate, its address and its name.
 */
public class VideorateItem {
    public int bitrate;
    public String url;
    public String name;
}
