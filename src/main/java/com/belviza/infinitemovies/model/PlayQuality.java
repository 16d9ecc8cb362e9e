/*
 * Ten constants: the five IOS ones first (ordinals 0-4), then the five ANDROID ones (5-9).
 */
package com.belviza.infinitemovies.model;

public enum PlayQuality {  

    IOS_REAL,
    IOS_NORMAL,
    IOS_HIGH,
    IOS_SUPER,
    IOS_SUPER2,
    
    ANDROID_REAL,
    ANDROID_NORMAL,
    ANDROID_HIGH,
    ANDROID_SUPER,
    ANDROID_SUPER2,
	
}
