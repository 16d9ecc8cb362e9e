package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.common.log.Log2;
import com.adsdk.core.player.api.AdStateListener;
import com.belviza.infinitemovies.request.PagedRequest;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.StreamEntity;
import com.belviza.infinitemovies.model.OutSiteStreamInfo;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.bigdata.PlayDataReporter;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.utils.SniffResultPool;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.belnodex.video.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, View.OnTouchListener, AdStateListener,
		RequestCallback2<TypeMap> {

	private PagedRequest mOutSiteStreamInfoTask;
	
	private List<String> mStream_list;

	private VideoInfo mPlayData;
	private Episode mPlayEpisode;
	private ArrayList<Episode> mEpisodes;
	private Activity mSelfOwnActivity;
	private TrackInfo mPlayStatusReport;
	private String mSnifferUrl;
	private String mEid;
	private String mOsType;
	private List<String> mAllowFormats;
	private String mUser_agent;
	private String mRequestFormat;
	private TextView mClarity_select;
	private ClarityPopupWindow mClarityPopupWindow;
	private String mReportAid;
	private List<StreamEntity> mStreamEntityList;
	private StreamEntity mOutSiteStreamEntity;
	private OutSiteStreamInfo mOutSiteStreamInfo;
	private int mCurStreamIndex = 0;
	private String mOutsiteClarity;
	private List<String> mOutsiteClarityList;
	private List<String> mApi_contentlist;
	private boolean isNeedRetry;
	private int retryTime = 0;
	private String mTe;
	private String mTs;
	private static String TE = "te";
	private static String TS = "ts";
	private List<String> mApi_list;
	private boolean isHasRule;
	private Map<String, String> mJsRuleMap;
	private boolean isNeedJsCut;
	private String mSnifferParamter;

	private boolean isQuitSniff;
	private static String OSTYPE_MP4 = "ANDROID";
	private boolean isNeedShowClarity;
	private int mStreamIndex;
	private boolean mIsFirstTime;
	private Handler mHandler;
	private PlayDataReporter bigDataPlayReporter;

	/**
	 * A js rule counts only when the entity has one, its map is non-empty, and both te and ts are
	 * non-empty. Every other case leaves isHasRule false.
	 */
	private void getIsHasRule() {

		if (mOutSiteStreamEntity.isHasRule()) {

			mJsRuleMap = mOutSiteStreamEntity.getRule();
			if (mJsRuleMap == null) {
				isHasRule = false;
			} else {

				if (mJsRuleMap.isEmpty()) {
					isHasRule = false;
				} else {
					mTe = mJsRuleMap.get(TE);
					mTs = mJsRuleMap.get(TS);
					if (TextUtils.isEmpty(mTe) || TextUtils.isEmpty(mTs)) {
						isHasRule = false;
					} else {
						isHasRule = true;
					}
				}

			}
		} else {
			isHasRule = false;
		}

	}
	
	/**
	 * Fallback after a failed sniff. The first url of the current group is played directly, or the
	 * web player is used when the group has none.
	 */
	private void handlerOutSiteError2() {
		if (mStream_list != null && !mStream_list.isEmpty()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!handlerOutSiteError2 method called!!!!!!!");

			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!doPlay method called!!!!!!!");

			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play definition is " + mRequestFormat);

			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play allow definition is " + mAllowFormats);
			
			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!mStream_list is " + mStream_list+ " and size is " + mStream_list.size());
			
			doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(0));
			
		} else {
			jumpToWebPlayeActivity();
		}
	}

	/**
	 * Returns retry state and the stream group position to their start, so a new request begins
	 * again from group 0.
	 */
	private void resetOutSiteData() {
		FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!resetOutSiteData called!!!!!!!!!!");
		
		retryTime = 0;
		isNeedRetry = false;
		mCurStreamIndex = 0;
	}

	/**
	 * Retry is needed when the response itself asks for it, when it has no stream groups, or when
	 * every group is null or has an empty stream_list. For example, 3 groups with 3 empty lists
	 * gives count == max, so a retry is needed. If even one group has urls, no retry is needed.
	 */
	private boolean checkIsNeedRetry(OutSiteStreamInfo newversion) {

		boolean tempIsNeedRetry = false;
		
		if(newversion.isRetry()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, "checkIsNeedRetry method streamInfo newversion is null");
			
			tempIsNeedRetry = true;
		} else {
			List<StreamEntity> streamEntityQueue = newversion.getStreamEntityQueue();
			if (streamEntityQueue != null && streamEntityQueue.size() > 0) {
				int count = 0;
				int max = streamEntityQueue.size();
				for (int i = 0; i < max; i++) {
					StreamEntity streamEntityTemp = streamEntityQueue.get(i);
					if (streamEntityTemp == null || streamEntityTemp.getStream_list() == null || streamEntityTemp.getStream_list().size() <= 0) {
						count++;
					}
				}
				
				// 如果所有返回结果的group的url的stream_list都为空，则走重试流程
				if(count == max) {
					FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!! all streamEntity stream_list both is null !!!!!!!!!!!!");
					tempIsNeedRetry = true;
				} else {
					FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!! have stream_list !!!!!!!!!!!!");
					tempIsNeedRetry = false;
				}
			} else {
				tempIsNeedRetry = true;
			}
			
			FileLogger.logError(DeviceUtils2.newStreamAction, "checkIsNeedRetry method end and isNeedRetry is " + tempIsNeedRetry);
		}
		
		return tempIsNeedRetry;
	}

	// 第一步：去请求域外解析地址
	private void requestOutSiteStreamInfo() {
		
		mOutSiteStreamInfoTask = new PagedRequest(mSelfOwnActivity);
		if (mOutSiteStreamInfoTask != null && !mOutSiteStreamInfoTask.isCancelled()) {
			mOutSiteStreamInfoTask.cancel();
		}
		mPlayStatusReport = new TrackInfo();
		mPlayStatusReport.setSourceName(AppConfig.SOURCE_OUTSITE);
		mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
		
		mPlayStatusReport.setChannelName(mSnifferUrl);
		
		// The episode's own site wins, and the video's site is used only when the episode has
		// none.
		mPlayStatusReport.setChannelId(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite());
		mPlayStatusReport.setStartTime(System.currentTimeMillis());
		mPlayStatusReport.setCategoryId(mReportAid);
		mOutSiteStreamInfoTask.setPage(DeviceUtils2.modeNone);
		mOutSiteStreamInfoTask.setCategory(mSnifferUrl);
		
		mOutSiteStreamInfoTask.setKeyword(mOutsiteClarity);
		mOutSiteStreamInfoTask.setListener(new OutSiteStreamInfoRequestListener());
		mOutSiteStreamInfoTask.start();
		FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mOutSiteStreamInfoTask start!!!!!!!!!!!!!!!!!!!");
		UmengEventPoster.postSimpleEvent("PlayVideo_other");
	}
	
	/**
	 * True when the loaded episode page starts with the video's first porder.
	 */
	private boolean isEpisodeFirst() {
		ArrayList<String> porderLists = mPlayData.getmPorderLists();
		if (porderLists != null && mEpisodes != null 
				&& mEpisodes.get(0).getPorder().equals(porderLists.get(0))) {
			return true;
		}
		return false;
	}

	/**
	 * True when the loaded episode page ends with the video's last porder.
	 */
	private boolean isEpisodeEnd() {
		ArrayList<String> porderLists = mPlayData.getmPorderLists();
		if (porderLists != null && mEpisodes != null) {
			int pLook = porderLists.size();
			int pFeed = mEpisodes.size();
			if (mEpisodes.get(pFeed-1).getPorder().equals(porderLists.get(pLook-1))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Chooses the id reported for this play by site. For letv, LVideoMid is preferred over mid,
	 * but an empty mid always replaces the choice with id. So LVideoMid "a" with mid "" reports
	 * id. Cloud disk uses cloudId, falling back to id. Other sites use globaVid, falling back to
	 * id. Letv alone keeps the enabled flag as extra info.
	 */
	private void setReportMid(LocalPlayItem videoEpisode) {
		FileLogger.logError("PlayMediaController", "setReportMid cur localVideoEpisode info is " + videoEpisode);
        String site = videoEpisode.getSite();
        bigDataPlayReporter.setExtraInfo(StatConfig2.enabledFlag);
        bigDataPlayReporter.setExtraInfo(site);
        if (PlayerUtils.SIET_LETV.equals(site)) {
        	if(!TextUtils.isEmpty(videoEpisode.getLVideoMid())) {
      		   bigDataPlayReporter.setAppChannel(videoEpisode.getLVideoMid());
            } else {
      		   bigDataPlayReporter.setAppChannel(videoEpisode.getMid());
            }
        	
        	if(TextUtils.isEmpty(videoEpisode.getMid())) {
        	   bigDataPlayReporter.setAppChannel(videoEpisode.getId());	
        	}
		   
        } else if (PlayerUtils.SITE_CLOUDDISK.equals(site)) {
           bigDataPlayReporter.setExtraInfo(StatConfig2.disabledFlag);
		   if(!TextUtils.isEmpty(videoEpisode.getCloudId())) {
	   		   bigDataPlayReporter.setAppChannel(videoEpisode.getCloudId());
	       } else {
	   		   bigDataPlayReporter.setAppChannel(videoEpisode.getId());
	       }
        } else {
        	 bigDataPlayReporter.setExtraInfo(StatConfig2.disabledFlag);
        	 if(!TextUtils.isEmpty(videoEpisode.getGlobaVid())) {
		   		 bigDataPlayReporter.setAppChannel(videoEpisode.getGlobaVid());
		     } else {
		   		 bigDataPlayReporter.setAppChannel(videoEpisode.getId());
		     }
		}
	}
	
	// 第二步：在有赠送地址的情况下，根据播放格式，进行匹配播放
	private void executeOutSitePlayCore2(OutSiteStreamInfo streamInfo) {
		mOutSiteStreamInfo = streamInfo;
		mClarityPopupWindow.setClarityList(mOutsiteClarityList, mOutsiteClarity);
		
		FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!!!!!!!executeOutSitePlayCore method streamInfo is!!!!!!!!!" + streamInfo);
		doPlayLogic2(mCurStreamIndex);
	}
	
	/**
	 * Picks stream group index from the current OutSiteStreamInfo and decides how to play it. The
	 * per-group flags are reset first so that values from a previous group never leak into this
	 * one. A null queue, a null info or an index outside the queue sends playback to the web
	 * player.
	 */
	private void doPlayLogic2(int index) {
		isHasRule = false;
		isNeedJsCut = false;
		isQuitSniff = false;
		
		if (mOutSiteStreamInfo != null) {

			mStreamEntityList = mOutSiteStreamInfo.getStreamEntityQueue();
			if (null == mStreamEntityList) {
				jumpToWebPlayeActivity();
			} else {
				int tempSize = mStreamEntityList.size();
				if (index >= 0 && index < tempSize && tempSize > 0) {
					mOutSiteStreamEntity = mStreamEntityList.get(index);
					
					FileLogger.logError(DeviceUtils2.newStreamAction, "curIndex is " + index + " and mOutSiteStreamEntity is " + mOutSiteStreamEntity);
					
					// 允许类型集合
					mAllowFormats = mOutSiteStreamEntity.getAllowFormats();
					// 当前播放类型
					mRequestFormat = mOutSiteStreamEntity.getRequestFormat();
					// 系统
					mOsType = mOutSiteStreamEntity.getOsType();
					// 源标识
					mEid = mOutSiteStreamEntity.getEid();
					// 播放地址集合
					mStream_list = mOutSiteStreamEntity.getStream_list();
					// api地址集合
					mApi_list = mOutSiteStreamEntity.getApi_list();
					// ua数据
					mUser_agent = mOutSiteStreamEntity.getUser_agent();
					// 获取是否有加解密规则
					getIsHasRule();
					
					printAllValue(index);
					initOutSiteCalrityView();
					
					// 预判是否走js解析
					if (mApi_list == null || mApi_list.isEmpty()) {
						FileLogger.logError(DeviceUtils2.newStreamAction, "prejudge not need jsSniff");
						isNeedJsCut = false;
					} else {
						if (isHasRule) {
							FileLogger.logError(DeviceUtils2.newStreamAction, "prejudge need jsSniff");
							isNeedJsCut = true;
						} else {
							FileLogger.logError(DeviceUtils2.newStreamAction, "prejudge not need jsSniff");
							isNeedJsCut = false;
						}
					}
					
					// The system decoder is used only when the os type equals "ANDROID", ignoring
					// case. An empty or different os type selects the other decoder.
					if (TextUtils.isEmpty(mOsType) || !OSTYPE_MP4.equalsIgnoreCase(mOsType)) {
						PlayDecodeMananger.setmNeedSysDecoder(false);
					} else {
						PlayDecodeMananger.setmNeedSysDecoder(true);
					}
					// DEFAULT_PLAYER_TYPE is static, so this choice also applies to later plays
					// that read it, including handlerOutSiteError2.
					PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
					FileLogger.logError(DeviceUtils2.newStreamAction, "cur play type is " + PlayerUtils.DEFAULT_PLAYER_TYPE);
					
					if (isNeedJsCut) {
						if(mStream_list == null || mStream_list.isEmpty()) {
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!want jsSniff but lack necessary mStream_list param!!!!!!!");
							
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!onlinePlay outsite changeStream!!!!!!!");
							// 切换到下一个流
							mCurStreamIndex++;
							// Tries the next group. Each empty group moves mCurStreamIndex forward
							// by one until a group with streams is found or the index runs past
							// the queue. For example, with 3 groups where groups 0 and 1 are
							// empty, group 2 plays. With all 3 empty, index 3 falls through to the
							// web player.
							doPlayLogic2(mCurStreamIndex);
						} else {
							mApi_contentlist = new ArrayList<String>();
							FileLogger.logError(DeviceUtils2.newStreamAction, "prepare start sniff");
							excuteSniffLogic();
						}
					} else {// 不需要走js解析的时候，有地址则直接播放，否则切换到下一个流
						
						Log2.e(DeviceUtils2.newStreamAction, "not need jsSniff and direct play if can or changeStream");
						
						if(mStream_list == null || mStream_list.isEmpty()) {
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!want direct play but lack necessary mStream_list url!!!!!!!");
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!onlinePlay outsite changeStream!!!!!!!");
							// 切换到下一个流
							mCurStreamIndex++;
							doPlayLogic2(mCurStreamIndex);
						} else {
							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!doPlay method called!!!!!!!");
							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play definition is " + mRequestFormat);

							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play allow definition is " + mAllowFormats + " " + mStreamIndex);
							
							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!mStream_list is " + mStream_list+ " and size is " + mStream_list.size());
							 // Direct play always starts from the first url of the group.
							 mStreamIndex = 0;
                             mIsFirstTime = true; 
                             doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
						}
					}
				} else {
					jumpToWebPlayeActivity();
				}
			}
		} else {
			jumpToWebPlayeActivity();
		}
	}

	/**
	 * The clarity button is hidden in portrait. An unknown clarity value leaves the button text
	 * unchanged.
	 */
	private void initOutSiteCalrityView() {
		// 初始化清晰度显示视图
		if (ViewUtils.isPortrait(mSelfOwnActivity)) {
			mClarity_select.setVisibility(View.GONE);
		} else {
			mClarity_select.setVisibility(View.VISIBLE);
		}
		isNeedShowClarity = true;

		if (AppConfig.CLARITY_SMOOTH.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_fluency);
		} else if (AppConfig.CLARITY_STANDARD.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_common);
		} else if (AppConfig.CLARITY_HIGH.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_highclear);
		} else if (AppConfig.CLARITY_SUPER.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_super2);
		} else if (AppConfig.CLARITY_REAL.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_real);
		}
	}
	
	private void printAllValue(int index) {
        
		FileLogger.logError(DeviceUtils2.newStreamAction, "curIndex is " + index + " and" + " all params vaule is " + "{"
				+ "allowFormats=" + mAllowFormats + ", requestFormat='" + mRequestFormat + '\'' + ", osType='" + mOsType
				+ '\'' + ", eid='" + mEid + '\'' + ", stream_list=" + mStream_list + ", api_list=" + mApi_list
				+ ", user_agent='" + mUser_agent + '\'' + ", isHasRule=" + isHasRule + ", te='" + mTe + '\'' + ", ts='"
				+ mTs + '\'' + '}');
	}
	
	/**
	 * Clears the pool's state, then blocks the thread running this method until the pool reports
	 * its submitted api requests done. The pool is reset again after the results are read, so the
	 * next sniff round starts from an empty state.
	 */
	private void circleExcuteSniff() {

		// 1.从池子里面取出数据成功与否
		SniffResultPool.getInstance().reset();
		// 判断池子请求数据是否成功,一直循环等待
		while (!SniffResultPool.getInstance().isDone()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, " wait for pool task finish ");
		}

		// 2.获得池子返回的数据并保存
		mApi_contentlist = SniffResultPool.getInstance().getResults();

		SniffResultPool.getInstance().reset();
		if (mApi_contentlist == null || mApi_contentlist.isEmpty()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, " request apiContentList is 0 ！ ");
			handlerOutSiteError2();

		} else {
			// 请求到了数据，给js发消息：api内容，stream_list
			if (mStream_list == null || mStream_list.isEmpty()) {
				FileLogger.logError(DeviceUtils2.newStreamAction, " request streamList is 0 ！ ");
				handlerOutSiteError2();

			} else {
				Log2.e(DeviceUtils2.newStreamAction, " out of time set apicontentList " + mApi_contentlist.size());
				if (mApi_contentlist == null || mApi_contentlist.isEmpty() || mStream_list == null
						|| mStream_list.isEmpty()) {
					Log2.e(DeviceUtils2.newStreamAction, " request api out of timeset ！ ");
					handlerOutSiteError2();
				} else {
					FileLogger.logError(DeviceUtils2.newStreamAction, " send js apicontentList size " + mApi_contentlist.size());
					
					FileLogger.logError(DeviceUtils2.newStreamAction, " send js StreamList size " + mStream_list.size());
					
					// 每条api内容与每条播放流组合后依次交给js解析，解析成功即停止
					for (int temp = 0; temp < mApi_contentlist.size(); temp++) {
						
						if(isQuitSniff) {
							break;
						} else {

							for(int index = 0; index < mStream_list.size(); index++) {
								Log2.e(DeviceUtils2.newStreamAction, " send js data (api-content) " + mApi_contentlist.get(temp));
								Log2.e(DeviceUtils2.newStreamAction, " send js data (stream-list) " + mStream_list.get(index));
								
								if(isQuitSniff) {
									break;
								} else {
									excuteCoreSniff(mSnifferUrl, mApi_contentlist.get(temp), mStream_list.get(index));
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The api requests are submitted first, with a 2000 ms timeout each. The results are collected
	 * 3000 ms later on mHandler, which leaves the pool time to finish before circleExcuteSniff
	 * reads it.
	 */
	private void excuteSniffLogic() {

		requestSnifferAllApiData();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				circleExcuteSniff();
			}
		}, 3000);
	}
	
	private void requestSnifferAllApiData() {
		if (mApi_list != null && !mApi_list.isEmpty()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, " js api size is " + mApi_list.size());
			try {
				// 清空池子里面的数据
				SniffResultPool.getInstance().clear();
				// 添加本次请求的api列表到池子，超时2秒
				SniffResultPool.getInstance().submit(mApi_list, mSnifferUrl, mUser_agent, 2000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	// 最终的核心请求逻辑入口
	private void excuteCoreSniff(String requestUrl, String apiContent, String stream_list) {
		JSONObject jsonParam = new JSONObject();
		
		Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!!!!excuteCoreSniff!!!!!!!!!! and param : requestUrl is"+ requestUrl + " and streamUrl " + stream_list);
		try {
			jsonParam.put("requestUrl", Base64.encodeToString(requestUrl.getBytes(),Base64.DEFAULT));
			jsonParam.put("apiContent", Base64.encodeToString(apiContent.getBytes(),Base64.DEFAULT));
			jsonParam.put("uStream", Base64.encodeToString(stream_list.getBytes(),Base64.DEFAULT));
			if (isHasRule) {
				Log2.e(DeviceUtils2.newStreamAction, " js has rule");
				JSONObject jsonRule = new JSONObject();
				// 有些加密不带着te和ts，这里要判断一下
				if (!TextUtils.isEmpty(mTs)) {
					jsonRule.put(TS, mTs);
				}
				if (!TextUtils.isEmpty(mTe)) {
					jsonRule.put(TE, mTe);
				}
				jsonParam.put("rule", jsonRule);
				Log2.e(DeviceUtils2.newStreamAction, " js rule " + jsonRule.toString());
				Log2.e(DeviceUtils2.newStreamAction, " js ts te (" + mTs + ")  (" + mTe + ")");
			} else {
				Log2.e(DeviceUtils2.newStreamAction, " js no rule");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT breaks its output into lines. JSONObject.toString escapes those breaks as
		// the two characters backslash and n, and this replace strips those sequences from the
		// whole parameter string.
		mSnifferParamter = jsonParam.toString().replace("\\n", "");
		
		DeviceUtils2.saveJsLogToFile(mSelfOwnActivity, "jsSniffRequestParams.html", mSnifferParamter);
		Log2.e(DeviceUtils2.newStreamAction, "@@@@@@@" + mSnifferParamter);
		// 300：发送js解析请求
		mHandler.sendEmptyMessage(300);
	}
	
	/**
	 * Result of one js parse. A missing "stream" key makes getString throw, and that case is
	 * handled like an empty stream: both fall back through handlerOutSiteError2. A non-empty
	 * stream is uploaded and played, and it sets isQuitSniff so the pairing loop stops.
	 */
	private void parseSniffResult2(String result) {
		FileLogger.logError(DeviceUtils2.newStreamAction, "Js parse return back !" + result);
		String stream = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			stream = jsonObject.getString("stream");
			if (TextUtils.isEmpty(stream)) {
				isQuitSniff = false;
				FileLogger.logError(DeviceUtils2.newStreamAction, " sniff finish result error");
				handlerOutSiteError2();
			} else {
				FileLogger.logError(DeviceUtils2.newStreamAction, " sniff finish result ok");
				isQuitSniff = true;
				DeviceUtils2.saveJsLogToFile(mSelfOwnActivity, "jsSniffResult.html", stream);
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!!!js sniff sucess!!!!!!!!!!!!!!!!!!");
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!doPlay method called!!!!!!!");
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play definition is " + mRequestFormat);
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play allow definition is " + mAllowFormats);
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play stream is " + stream);
				
				List<String> tempList = new ArrayList<String>();
				tempList.add(stream);
				excuteUpLoadLocalStreamTask(tempList);

				doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, stream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileLogger.logError(DeviceUtils2.newStreamAction,  "Js parse result err");
			handlerOutSiteError2();
		}
	}
}
