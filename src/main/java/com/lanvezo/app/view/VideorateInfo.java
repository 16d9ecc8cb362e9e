/*
 * Plain holder for one bit rate the host may pick, filled and read elsewhere.
 */
package com.lanvezo.app.view;

/**
 * One bit rate the host may pick: its index in the list, its rate and its name.
 */
public class VideorateInfo {
    public int index;
    public int bitrate;
    public String name;
}
