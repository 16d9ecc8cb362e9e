/*
 * Serializable pair of a code and a title, set through public fields.
 */
package com.letv.ads.bean;

import java.io.Serializable;

/** A result of an interactive ad, such as a vote; the plugin fills it. */
public class AdGoods implements Serializable {
    public String code;
    public String title;
}
