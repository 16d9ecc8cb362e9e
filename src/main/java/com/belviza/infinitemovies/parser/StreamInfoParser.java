/*
 * Turns a stream-info response into an OutSiteStreamInfo with a sorted list of StreamEntity
 * sources and a merged list of allowed formats. parseData builds one entity per element of the
 * newversion array. Each entity gets its formats, request format, OS type, ids, stream and API
 * lists, User-Agent header and optional te and ts rule values. resolvePriority gives each entity a
 * number from its OS type, its request format and the mode passed to the constructor. The result
 * is null unless status is "200" and newversion is present.
 */
package com.belviza.infinitemovies.parser;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.OutSiteStreamInfo;
import com.belviza.infinitemovies.model.QualityLevel;
import com.belviza.infinitemovies.model.ResolutionType;
import com.belviza.infinitemovies.model.StreamEntity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *         解析videoInfo
 *         
 */
public class StreamInfoParser extends BaseParser<OutSiteStreamInfo> {

	private static String statusKey = "status";
	private static String successCode = "200";
	private static String newVersionKey = "newversion";

	private static String allowFormatsKey = "allowFormats";
	private static String requestFormatKey = "requestFormat";
	private static String osTypeKey = "osType";
	private static String eidKey = "eid";
	private static String isDownloadKey = "isDownload";
	private static String streamListKey = "stream_list";
	private static String apiListKey = "api_list";
	private static String headerKey = "header";
	private static String userAgentKey = "User-Agent";
	private static String ruleKey = "rule";
	private static String teKey = "te";
	private static String tsKey = "ts";
	/**
	 * Compared case-insensitively with osType and requestFormat in resolvePriority.
	 */
	private static String androidValue = "ANDROID";
	private static String iosValue = "IOS";
	private static String normalValue = "NORMAL";
	private static String highValue = "HIGH";
	private static String superValue = "SUPER";
	private static String super2Value = "SUPER2";
	private static String realValue = "REAL";
	/**
	 * 播放 还是下载 的标志位
	 */
	private int isModeNone;

	/**
	 * mode is compared against DeviceUtils2.modeNone and modeOne in resolvePriority; any other
	 * value makes every priority -1.
	 */
	public StreamInfoParser(int mode) {
		isModeNone = mode;
	}

	@Override
	public OutSiteStreamInfo parseData(JSONObject jsonObj) throws Exception {
		OutSiteStreamInfo streamInfo = null;
		if (null != jsonObj) {
			// A missing status, a status other than "200", or no newversion key all return null
			// without building a result.
			if (jsonObj.has(statusKey)) {
				String status = jsonObj.getString(statusKey);
				if (successCode.equalsIgnoreCase(status)) {
					if (jsonObj.has(newVersionKey)) {
						// The result is created as soon as the key exists, so an empty or
						// non-array newversion still yields one, flagged for retry in the else
						// branch below.
						streamInfo = new OutSiteStreamInfo();

						JSONArray newversionArr = jsonObj.optJSONArray(newVersionKey);

						if (null != newversionArr && newversionArr.length() > 0) {
							int newversionSize = newversionArr.length();
							LogUtil.logError(DeviceUtils2.newStreamAction,
									"OutSiteStreamInfoParser newversionSize is " + newversionSize);
							// 按照优先级排列
							List<StreamEntity> streamEntityQueue = new LinkedList<StreamEntity>();
							List<String> allFormatsList = new ArrayList<String>();
							for (int i = 0; i < newversionSize; i++) {
								StreamEntity streamEntity = new StreamEntity();
								// The cast throws ClassCastException for a non-object element, and
								// nothing in parseData catches it.
								JSONObject json = (JSONObject) newversionArr.get(i);
								String osType = null;

								String requestFormat = null;

								if (null != json) {
									if (json.has(allowFormatsKey)) {

										List<String> allowFormatList = parseStringList(json.getJSONArray(allowFormatsKey));
										streamEntity.setAllowFormats(allowFormatList);
										// Removing before adding keeps each format once across
										// entities, at the position of its latest entity:
										// ["flv","mp4"] then ["flv"] gives ["mp4","flv"]. Repeats
										// within one entity's own list stay.
										if (allFormatsList.size() != 0) {
											// 将重复的元素去掉
											allFormatsList.removeAll(allowFormatList);
										}
										allFormatsList.addAll(allowFormatList);
									}

									if (json.has(requestFormatKey)) {
										requestFormat = json.getString(requestFormatKey);
										streamEntity.setRequestFormat(requestFormat);
									}
									if (json.has(osTypeKey)) {
										osType = json.getString(osTypeKey);
										streamEntity.setOsType(osType);
									}

									// osType and requestFormat stay null when their keys are
									// missing, and resolvePriority then returns -1.
									int priority = resolvePriority(osType, requestFormat, isModeNone);
									streamEntity.setPriority(priority);

									if (json.has(eidKey)) {
										streamEntity.setEid(json.getString(eidKey));

									}
									if (json.has(isDownloadKey)) {
										streamEntity.setIsDownload(json.getString(isDownloadKey));
									}

									if (json.has(streamListKey)) {
										List<String> streamUrlsList = parseStringList(json.getJSONArray(streamListKey));
										streamEntity.setStream_list(streamUrlsList);
									}

									if (json.has(apiListKey)) {
										List<String> apiKeyList = parseStringList(json.getJSONArray(apiListKey));
										streamEntity.setApi_list(apiKeyList);
									}

									if (json.has(headerKey)) {
										// getJSONObject throws JSONException when header is not an
										// object; only the User-Agent entry is kept.
										JSONObject headerObj = json.getJSONObject(headerKey);
										if (headerObj != null && headerObj.has(userAgentKey)) {
											streamEntity.setUser_agent(headerObj.getString(userAgentKey));
										}
									}

									boolean isHasRule = false;
									// Each entity gets a new map; only te and ts are copied from
									// rule, and each only when present.
									Map<String, String> ruleMap = new HashMap<String, String>();
									if (json.has(ruleKey)) {
										JSONObject ruleObj = json.getJSONObject(ruleKey);
										if (ruleObj == null) {
											isHasRule = false;
										} else {
											isHasRule = true;
										}
										if (isHasRule) {
											streamEntity.setIsHasRule(true);

											if (ruleObj.has(teKey)) {
												String te = ruleObj.getString(teKey);
												ruleMap.put(teKey, te);
											}

											if (ruleObj.has(tsKey)) {
												String ts = ruleObj.getString(tsKey);
												ruleMap.put(tsKey, ts);
											}

											streamEntity.setRule(ruleMap);

										} else {
											streamEntity.setIsHasRule(false);
										}

									} else {
										streamEntity.setIsHasRule(false);
									}

								}
								// Entities are added even with priority -1, so unmatched sources
								// remain in the list.
								streamEntityQueue.add(streamEntity);
							}
							LogUtil.logError(DeviceUtils2.newStreamAction,
									"OutSiteStreamInfoParser streamEntityQueue size is " + streamEntityQueue.size());
							LogUtil.logError(DeviceUtils2.newStreamAction,
									"OutSiteStreamInfoParser before sort streamEntityQueue is " + streamEntityQueue);
							// Sorts in place by StreamEntity's natural ordering; the log calls
							// around it record the list before and after.
							Collections.sort(streamEntityQueue);
							LogUtil.logError(DeviceUtils2.newStreamAction,
									"OutSiteStreamInfoParser after sort streamEntityQueue is " + streamEntityQueue);
							streamInfo.setStreamEntityQueue(streamEntityQueue);
							streamInfo.setAllFormatsList(allFormatsList);
							// isRetry is false for any non-empty newversion array, even if every
							// entity has priority -1.
							streamInfo.setIsRetry(false);
						} else {
							LogUtil.logError(DeviceUtils2.newStreamAction,
									"OutSiteStreamInfoParser newversion data is null");
							// Reached when newversion is present but empty or not an array; the
							// entity and format lists stay unset.
							streamInfo.setIsRetry(true);
						}

					}
				}
			}
		}
		return streamInfo;
	}

	/**
	 * optString turns each element into text, so a number 5 becomes "5"; empty strings are
	 * skipped, and a null array gives an empty list.
	 */
	private List<String> parseStringList(JSONArray jsonArray) {

		List<String> arrayList = new ArrayList<String>();

		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				if (!TextUtils.isEmpty(jsonArray.optString(i))) {
					arrayList.add(jsonArray.optString(i));
				}

			}
		}

		return arrayList;
	}

	private int resolvePriority(String osType, String requestFormat, int type) {
		// -1 is returned for an unknown mode, an unmatched osType or an unmatched requestFormat.
		// Matching ignores case: mode modeNone with "android" and "High" gives
		// ResolutionType.ANDROID_HIGH.ordinal().
		int priority = -1;
		if (type == DeviceUtils2.modeNone) {
			LogUtil.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!play set priority");
			if (androidValue.equalsIgnoreCase(osType)) {
				if (normalValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.ANDROID_NORMAL.ordinal();
				}
				if (highValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.ANDROID_HIGH.ordinal();
				}
				if (superValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.ANDROID_SUPER.ordinal();
				}
				if (super2Value.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.ANDROID_SUPER2.ordinal();
				}
				if (realValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.ANDROID_REAL.ordinal();
				}
			}

			if (iosValue.equalsIgnoreCase(osType)) {
				if (normalValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.IOS_NORMAL.ordinal();
				}
				if (highValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.IOS_HIGH.ordinal();
				}
				if (superValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.IOS_SUPER.ordinal();
				}
				if (super2Value.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.IOS_SUPER2.ordinal();
				}
				if (realValue.equalsIgnoreCase(requestFormat)) {
					priority = ResolutionType.IOS_REAL.ordinal();
				}
			}
		}
		// Maps the same pairs to QualityLevel ordinals, so priorities from the two modes are
		// positions in different enums and are not on one scale.
		if (type == DeviceUtils2.modeOne) {
			LogUtil.logError(DeviceUtils2.newStreamDownAction, "!!!!!!!!!!!!!down set priority");
			if (androidValue.equalsIgnoreCase(osType)) {
				if (normalValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.ANDROID_NORMAL.ordinal();
				}
				if (highValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.ANDROID_HIGH.ordinal();
				}
				if (superValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.ANDROID_SUPER.ordinal();
				}
				if (super2Value.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.ANDROID_SUPER2.ordinal();
				}
				if (realValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.ANDROID_REAL.ordinal();
				}
			}

			if (iosValue.equalsIgnoreCase(osType)) {
				if (normalValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.IOS_NORMAL.ordinal();
				}
				if (highValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.IOS_HIGH.ordinal();
				}
				if (superValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.IOS_SUPER.ordinal();
				}
				if (super2Value.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.IOS_SUPER2.ordinal();
				}
				if (realValue.equalsIgnoreCase(requestFormat)) {
					priority = QualityLevel.IOS_REAL.ordinal();
				}
			}
		}
		return priority;
	}

}
