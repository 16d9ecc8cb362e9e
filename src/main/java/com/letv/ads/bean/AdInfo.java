/*
 * Serializable list of ad elements; it starts empty rather than null.
 */
package com.letv.ads.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The ads to play before a video, in order. */
public class AdInfo implements Serializable {
    public ArrayList<AdElementMime> adLists = new ArrayList<AdElementMime>();
}
