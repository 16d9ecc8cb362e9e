/*
 * Ten constants paired by level, IOS before ANDROID, so IOS_NORMAL has ordinal 2.
 */
package com.belviza.infinitemovies.model;

public enum QualityLevel {
	
	IOS_REAL,
	ANDROID_REAL,
	
	IOS_NORMAL,
	ANDROID_NORMAL,
	
	IOS_HIGH,
	ANDROID_HIGH,
	
	IOS_SUPER,
	ANDROID_SUPER,
	
	IOS_SUPER2,
    ANDROID_SUPER2
}
