/*
 * Ten constants paired by level, ANDROID before IOS, so ANDROID_NORMAL has ordinal 2 and
 * IOS_NORMAL has ordinal 3.
 */
package com.belviza.infinitemovies.model;

public enum ResolutionType {
	
	ANDROID_REAL,
	IOS_REAL,
	
	/**
	 * 普通质量
	 */
	ANDROID_NORMAL,
	IOS_NORMAL,
	/**
	 * 清晰
	 */
	ANDROID_HIGH,
	IOS_HIGH,
	/**
	 * 高清
	 */
	ANDROID_SUPER,
	IOS_SUPER,
	/**
	 * 超清
	 */
	ANDROID_SUPER2,
	IOS_SUPER2;
	
	

}
