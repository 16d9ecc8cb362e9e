/*
 * Holds one media-server entry as public mutable fields and renders them as a JSON-style string in
 * toString.
 */
package com.zalnera.dlna;

/**
 * Media Server Item信息类，对应DLNA协议中的item
 */
public class DLNASdkDMSItemInfo
{
	/**
	 * 对象id
	 */
	public String objectId;
	
	/**
	 * 父节点id
	 */
	public String parentObjectId;
	
	/**
	 * 名称
	 */
	public String titleName;
	
	/**
	 * true - 文件夹
	 * false - 文件
	 */
	public boolean isDirectory;
	
	/**
	 * 类型
	 */
	public long fileType;
	
	/**
	 * 大小，单位字节
	 */
	public long fileSize;
	
	/**
	 * 下载地址
	 */
	public String downloadUrl;
	
	@Override
	public String toString()
	{
		// Every value is wrapped in quotes, including the boolean and the two longs, so a null
		// string field prints as "null" inside quotes.
		return "{"
				+ "\"objectId\": \"" + objectId + "\","
				+ "\"parentObjectId\": \"" + parentObjectId + "\","
				+ "\"titleName\": \"" + titleName + "\","
				+ "\"isDirectory\": \"" + (isDirectory ? "true" : "false") + "\","
				+ "\"fileSize\": \"" + fileSize + "\","
				+ "\"downloadUrl\": \"" + downloadUrl + "\","
				+ "\"fileType\": \"" + fileType + "\""
				+ "}";
	}
}
