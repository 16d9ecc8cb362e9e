/*
 * Builds a VideoResult from a play-info JSON object by filling its video, stream source, pay info
 * and ad info in turn. The steps share the result field, and each parseVideoInfo call replaces it
 * with a new object. The order matters: parseStreams and parsePayInfo read result.video, which
 * parseVideo sets first. parseStreams uses it to decide whether the streams need payment, and
 * parsePayInfo uses it to pick a default pay status. StreamUrlParser parses each stream entry, one
 * per bitrate key, and the DRM keys are flagged separately.
 */
package com.letv.sdk.parser;

import com.letv.sdk.entity.PayInfo;
import com.letv.sdk.entity.VideoBean;
import com.letv.sdk.entity.VideoBean.WatchingFocusItem;
import com.letv.sdk.entity.VideoResult;
import com.letv.sdk.entity.VideoSource;
import com.letv.sdk.utils.DeviceUtils2;
import com.letv.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfoParser extends BodyParser {

	@Override
	protected Object parse(Object json) throws Exception {
		return parseVideoInfo((JSONObject) json);
	}
	@Override
	protected Object parseVideoObject(JSONObject data) throws Exception {
		return parseVideoInfo(data);
	}
	
	/**
	 * Holds the object the private parse steps write into; it is replaced at the start of each
	 * parseVideoInfo call.
	 */
	private VideoResult result;
	
	protected VideoResult parseVideoInfo(JSONObject data) throws Exception {
		// A null input returns before result is reset, so result still refers to the previous
		// call's object.
		if (data == null) {
			return null;
		}
		result = new VideoResult();
		// parseVideo runs first because later steps read result.video; an absent or empty
		// videoInfo means result.video is not assigned here.
		parseVideo(data.optJSONObject("videoInfo"));
		parseStreams(data);
		parsePayInfo(data);
		parseAdInfo(data);

		return result;
	}

	private void parseAdInfo(JSONObject data) {
		// The ad block is copied only when present and non-empty; missing fields become empty
		// strings through optString.
		if (has(data, "adInfo")) {
			JSONObject adJson = getJSONObject(data, "adInfo");
			if (!isEmpty(adJson)) {
				VideoResult.AdInfo adInfo = new VideoResult.AdInfo();
				adInfo.errCode = adJson.optString("errCode");
				adInfo.adData = adJson.optString("adData");
				adInfo.arkId = adJson.optString("arkId");
				result.adInfo = adInfo;
			}
		}
	}

	private void parseVideo(JSONObject videoInfo) {
		// Nothing is assigned when videoInfo is null or empty, and the later steps check
		// result.video for null to handle that case.
		if (!isEmpty(videoInfo)) {
			VideoBean video = new VideoBean();
			video.vid = getLong(videoInfo, "vid");
			video.pid = getLong(videoInfo, "pid");
			video.cid = getInt(videoInfo, "cid");
			video.nameCn = getString(videoInfo, "nameCn");
			video.subTitle = getString(videoInfo, "subTitle");
			video.singer = getString(videoInfo, "singer");
			video.guest = getString(videoInfo, "guest");
			video.btime = getLong(videoInfo, "btime");
			video.etime = getLong(videoInfo, "etime");
			video.duration = getLong(videoInfo, "duration");
			video.mid = getString(videoInfo, "mid");
			video.episode = getString(videoInfo, "episode");
			video.porder = getString(videoInfo, "porder");
			video.pay = getInt(videoInfo, "pay");
			video.albumPay = getInt(videoInfo, "album_pay");
			video.download = getInt(videoInfo, "download");
			JSONObject picJson = getJSONObject(videoInfo, "picAll");
			// Only the first of 200*150, 120*90 and 300*300 that is found is kept, in that order,
			// while 320*200 is read on its own. Example: with 120*90 and 300*300 present and
			// 200*150 absent, only pic120_90 is set.
			if (!isEmpty(picJson)) {
				if (has(picJson, "200*150")) {
					video.pic200_150 = getString(picJson, "200*150");
				} else if (has(picJson, "120*90")) {
					video.pic120_90 = getString(picJson, "120*90");
				} else if (has(picJson, "300*300")) {
					video.pic300_300 = getString(picJson, "300*300");
				}
				if (has(picJson, "320*200")) {
					video.pic320_200 = getString(picJson, "320*200");
				}
			}
			video.play = getInt(videoInfo, "play");
			video.jump = getInt(videoInfo, "jump");
			video.jumptype = getString(videoInfo, "jumptype");
			video.openby = getInt(videoInfo, "openby");
			video.jumpLink = getString(videoInfo, "jumplink");
			video.brList = getString(videoInfo, "brList");
			video.videoTypeKey = getString(videoInfo, "videoTypeKey");
			video.videoType = getString(videoInfo, "videoType");
			video.controlAreas = getString(videoInfo, "controlAreas");
			video.disableType = getInt(videoInfo, "disableType");
			video.isDanmaku = DeviceUtils2.toBoolean(getString(videoInfo, "isDanmaku"));
			video.allowVote = getInt(videoInfo, "allowVote");
			video.voteType = getString(videoInfo, "voteType");
			LogUtils2.log("marlowe", "普通解析是否允许投票 : " + video.allowVote+"  投票类型:"+video.voteType);
			video.isComm = getInt(videoInfo, "isComm");
			video.votePoptext = getString(videoInfo, "votePopText");
			video.playMark = getString(videoInfo, "playMark");
			LogUtils2.log("tamsin", "videobeanparser video.playMark:" + video.playMark);
			//关注点
			JSONArray watchFoucuarray = getJSONArray(videoInfo, "watchingFocus");
			// The focus list is assigned only when the array has at least one entry; missing
			// fields in an entry fall back to optString and optInt defaults, an empty string and
			// 0.
			if(watchFoucuarray != null && watchFoucuarray.length() > 0){
				ArrayList<WatchingFocusItem> focusList = new ArrayList<VideoBean.WatchingFocusItem>();
				int watcharralLenth = watchFoucuarray.length();
				for(int i=0; i< watcharralLenth; i++){
					JSONObject detailObj = getArrayItem(watchFoucuarray,i);
					WatchingFocusItem focusItem = new WatchingFocusItem();
					focusItem.desc = detailObj.optString("desc");
					focusItem.id = detailObj.optInt("id");
					focusItem.pic = detailObj.optString("pic");
					focusItem.time = detailObj.optString("time");
					
					focusList.add(focusItem);
				}
				if(focusList != null && focusList.size() > 0){
					video.watchingFocusList = focusList;
				}
			}
			// Read with optString directly, so a missing drmFlag yields an empty string.
			video.drmFlag = videoInfo.optString("drmFlag");
			JSONObject posterInfo = getJSONObject(videoInfo, "poster");
			// Both poster sizes are read only when a non-empty poster object exists.
			if(!isEmpty(posterInfo)){
				video.poster960_540 = getString(posterInfo, "960*540");
				video.poster1080_608 = getString(posterInfo,"1080*608");
			}
			
			result.video = video;
		}
	}

	private void parseStreams(JSONObject data) throws Exception {
		VideoSource source = new VideoSource();
		// CDE use is switched off only when sourceType is 6.
		source.cdeEnabled = (sourceType != 6);
		source.backUrl = getString(data, "country");
		// With sourceType 6 and a message present, only the message is kept. Otherwise the stream
		// fields are read only if videofile exists, and source is stored on result in every case.
		if (has(data, "message") && sourceType == 6) {
			// type 6 carries an error message instead of stream data
			source.message = getString(data, "message");
		} else if (has(data, "videofile")) {
			JSONObject streamLevelDate = getJSONObject(data, "streamLevel");
			if (streamLevelDate != null) {
				// ready is true only when status is exactly the string "1".
				source.ready = "1".equals(getString(streamLevelDate, "status"));
				source.setDeclineStreamLevel(getString(streamLevelDate, "level"));
			}

			JSONObject videofileDate = getJSONObject(data, "videofile");
			source.backUrl1 = getString(videofileDate, "mmsid");
			source.backUrl2 = getString(videofileDate, "status");
			if (has(videofileDate, "subtitle")) {
				// toMap returns null for an object with no keys, so these fields end up null for
				// empty subtitle or track objects.
				source.headers = toMap(videofileDate.optJSONObject("subtitle"));
			}
			if (has(videofileDate, "defSubTrack")) {
				source.extraHeaders = toMap(videofileDate.optJSONObject("defSubTrack"));
			}
			if (has(videofileDate, "defAudioTrack")) {
				source.cookies = toMap(videofileDate.optJSONObject("defAudioTrack"));
			}
			JSONObject infos = getJSONObject(videofileDate, "infos");
			// needPay depends on the video parsed earlier; with no video it stays false for every
			// stream below.
			boolean needPay = false;
			if (result.video != null && result.video.needPay()) {
				needPay = true;
			}
			// mainAddresses is filled at indexes 0 to 4 in the key order 180, 350, 1000, 1300,
			// 720p, and each slot gets a fresh StreamUrlParser.
			source.mainAddresses[0] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_180"));
			source.mainAddresses[1] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_350"));
			source.mainAddresses[2] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1000"));
			source.mainAddresses[3] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1300"));
			source.mainAddresses[4] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_720p"));

			// Only indexes 2 to 4 of backAddresses0 and 1 to 3 of backAddresses1 are assigned
			// here; the other slots keep whatever VideoSource holds.
			source.backAddresses0[2] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_800_db"));
			source.backAddresses0[3] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1300_db"));
			source.backAddresses0[4] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_720p_db"));

			source.backAddresses1[1] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_350_360"));
			source.backAddresses1[2] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_800_360"));
			// Slot 2 falls back to mp4_1000_360 when mp4_800_360 parses to null.
			if (source.backAddresses1[2] == null) {
				source.backAddresses1[2] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1000_360"));
			}
			source.backAddresses1[3] = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1300_360"));

			// The marlin entries use the two-argument StreamUrlParser constructor with true and
			// fill backAddresses2 at indexes 0 to 4.
			source.backAddresses2[0] = new StreamUrlParser(needPay, true).parseStream(getJSONObject(infos, "drm_180_marlin"));
			source.backAddresses2[1] = new StreamUrlParser(needPay, true).parseStream(getJSONObject(infos, "drm_350_marlin"));
			source.backAddresses2[2] = new StreamUrlParser(needPay, true).parseStream(getJSONObject(infos, "drm_800_marlin"));
			source.backAddresses2[3] = new StreamUrlParser(needPay, true).parseStream(getJSONObject(infos, "drm_1300_marlin"));
			source.backAddresses2[4] = new StreamUrlParser(needPay, true).parseStream(getJSONObject(infos, "drm_720p_marlin"));

			// Runs after all four address arrays are filled and before the six single-address
			// fields below are set.
			source.checkAddressWidthTss();

			// These six fields are parsed again from the same keys as the array slots, each
			// through a new parser; for example, superAddress reads mp4_1300 just as
			// mainAddresses[3] does.
			source.superAddress = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1300"));
			source.highAddress = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1000"));
			source.standardAddress = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_350"));
			source.lowAddress = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_800_db"));
			source.mobileAddress = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_1300_db"));
			source.fallbackAddress = new StreamUrlParser(needPay).parseStream(getJSONObject(infos, "mp4_720p_db"));

		}
		result.source = source;
	}

	private HashMap<String, String> toMap(JSONObject json) {
		HashMap<String, String> map = null;
		// map is created on the first key, so an object with no keys returns null rather than an
		// empty map. Example: {"en":"a"} gives {en=a}, while {} gives null.
		for (Iterator<String> iter = json.keys(); iter.hasNext();) {
			if (map == null) {
				map = new HashMap<String, String>();
			}
			String key = iter.next();
			String value = json.optString(key);
			map.put(key, value);
		}
		return map;
	}




	private void parsePayInfo(JSONObject data) {
			JSONObject payJson = getJSONObject(data, "payInfo");
			// An absent or empty payInfo object leaves result.payInfo unassigned.
			if (!isEmpty(payJson)) {
				LogUtils2.log("marlowe", "payInfo data == "+payJson.toString());
				PayInfo payInfo = new PayInfo();
				// With no status field, the default comes from the video: pay 0 gives 1, any other
				// pay gives 0, and no parsed video gives 1.
				payInfo.status = payJson.optInt("status", result.video != null ? (result.video.pay == 0 ? 1 : 0) : 1);
				payInfo.isOpenTVOD = payJson.optInt("isOpenTVOD");
				payInfo.uid = payJson.optString("uid");
				JSONObject values = payJson.optJSONObject("values");
				if (!isEmpty(values)) {
					payInfo.token = values.optString("token");
					// ticketType, ticketSize and chargetType default to -1 when they are absent.
					payInfo.ticketType = values.optInt("ticketType", -1);
					payInfo.id = values.optInt("id");
					payInfo.ticketSize = values.optInt("ticketSize", -1);
					payInfo.isUserBought = values.optInt("isUserBought");
					payInfo.isForbidden = values.optString("isForbidden");
					payInfo.validDays = values.optString("validDays");
					payInfo.chargetType = values.optInt("chargetType", -1);
					payInfo.price = values.optString("price");

					// When TVOD is open, the try-look time comes from values and is capped at 590,
					// so 600 becomes 590 and 300 stays 300. chargetType is also re-read here with
					// 0 instead of -1 as its missing-value default.
					if(payInfo.isOpenTVOD == 1){
						// 试看时长, capped at 590
						payInfo.tryLookTime = values.optInt("tryLookTime") <= 590 ? values.optInt("tryLookTime") : 590;
						payInfo.chargetType = values.optInt("chargetType", 0);
					}
				}
				JSONObject chargeInfo = payJson.optJSONObject("chargeInfo");
				if(!isEmpty(chargeInfo)){
					// chargeInfo supplies the try-look time only when isOpenTVOD is 0, using the
					// same 590 cap; with TVOD open, the time from values stands even if chargeInfo
					// exists.
					if(payInfo.isOpenTVOD == 0){
						//试看时长
						payInfo.tryLookTime = chargeInfo.optInt("tryLookTime") <= 590 ? chargeInfo.optInt("tryLookTime") : 590;
					}
				}
				result.payInfo = payInfo;
			}
	}

}
