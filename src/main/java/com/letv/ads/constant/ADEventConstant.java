package com.letv.ads.constant;

/**
 * 广告事件常量，用来保存收集广告播放事件时的传参key
 */
public interface ADEventConstant {

	/* 基础事件 */
	public interface BaseEventConstant {

		/**
		 * 基础事件常量开始MSG
		 */
		public int MSG_BASE = 100;

		/**
		 * 基础事件参数
		 */
		/**
		 * MapMsg.ret 0:LOAD_AD_SUCCES 1:LOAD_AD_ERROR 2:LOAD_MERGE_AD_ERROR
		 * 
		 * @注:广告物料获取后触发 MapMsg.reqType 0:V3_PLAY_ADVERTISEMENT_BASE 1:
		 *          V3_PLAY_ADVERTISEMENT_BASE 2:V1_GET_ADVERTISEMENT
		 */
		public int MSG_AD_INIT_COMPLETE = MSG_BASE + 3;

		/**
		 * 图片广告事件参数
		 */
		/**
		 * @注:广告播放时间过程中点击触发，点击镜像(跳转web)、点击下载(创建下载) MapMsg.ad 广告OIIDs
		 * MapMsg.zoneType 1:片头广告 2:片中广告 3:图片浮层广告
		 */
		public int MSG_AD_CLICK = MSG_BASE + 2;

		/**
		 * 广告播放状态事件参数
		 */
		/**
		 * MapMsg.playTime 目前监测在后台每次 push 数据给服务器的同时也将此数据带上 单位：s(秒)
		 * @注:广告播放时间进度发生变化，调用统计服务之前获取播放时间
		 */
		public int MSG_AD_PLAYSTATE = MSG_BASE + 1;
	}

	/* 片广告事件 */

	public interface PatchAdEventConstant {

		/**
		 * 片广告事件常量
		 */
		public int MSG_BASE = 200;

		/**
		 * 播放 无参构建广告播放广播
		 */
		public int MSG_AD_PLAY_START = MSG_BASE + 1;

		/**
		 * 暂停
		 */
		public int MSG_AD_PLAY_PAUSED = MSG_BASE + 2;

		/**
		 * 恢复播放
		 */
		public int MSG_AD_PLAY_RESUMED = MSG_BASE + 3;

		/**
		 * 播放结束
		 */
		public int MSG_AD_PLAY_COMPLETE = MSG_BASE + 4;

		/**
		 * 广告异常终止
		 */
		public int MSG_AD_ABNORMAL_STOPPED = MSG_BASE + 5;

		/**
		 * 跳过广告
		 */
		public int MSG_AD_SKIP_CLICK = MSG_BASE + 6;

		/**
		 * 点击
		 */
		public int MSG_AD_CONTENT_CLICK = MSG_BASE + 7;

		/**
		 * 关闭
		 */
		public int MSG_AD_CLOSE_CLICK = MSG_BASE + 8;

		/**
		 * 返回
		 */
		public int MSG_AD_PAGE_BACK = MSG_BASE + 9;

		/**
		 * 视频开始播放
		 */
		public int MSG_VIDEO_START = MSG_BASE + 18;

		/**
		 * 视频结束
		 */
		public int MSG_VIDEO_END = MSG_BASE + 19;

		// 加载中
		public int MSG_AD_BLOCK_START = MSG_BASE + 10;

		// 加载结束
		public int MSG_AD_BLOCK_END = MSG_BASE + 11;

		/**
		 * V1广告（hqv广告）加载结束
		 */
		public int MSG_AD_LOAD_COMPLETE = MSG_BASE + 12;

		/**
		 * V1广告（hqv广告）加载错误
		 */
		public int MSG_AD_LOAD_ERROR = MSG_BASE + 13;

		/**
		 * 广告视频结束，开始播放片头
		 */
		public int MSG_AD_MERGE_ERROR = MSG_BASE + 14;

		/**
		 * 请求第三方数据
		 */
		public int MSG_AD_THIRD_PARTY_DATA_REQUEST = MSG_BASE + 15;

		/**
		 * 第三方数据请求完毕，返回第三方数据
		 */
		public int MSG_AD_THIRD_PARTY_DATA_BACK = MSG_BASE + 16;

		/**
		 * 广告流播放时间
		 */
		public int MSG_AD_CURRENT_PLAY_PROGRESS = MSG_BASE + 17;

		/**
		 * 广告是否准备就绪
		 */
		public int MSG_AD_IS_SHOWING = MSG_BASE + 20;

	}

	/**
	 * 广告创意类型标记
	 */
	public String KEY_AD = "adInfo";

	/**
	 * 广告播放的开始日期
	 */
	public String KEY_AD_DATE = "ad_date";

	/**
	 * 广告播放的开始序数
	 */
	public String KEY_AD_INDEX = "ad_index";

	/**
	 * 广告在第几段播放,片头？暂停？
	 */
	public String KEY_AD_PLAY_POSITION = "ad_play_position";

	/**
	 * 广告逐条播放列表
	 */
	public String KEY_AD_LIST = "ad_LIST";
	/**
	 * 广告VASTPATH
	 */
	public String KEY_AD_VAST_PATH = "ad_vast_path";
	/**
	 * 广告默认
	 */
	public String KEY_AD_IS_DEFAULT = "is_ad_default";

	/**
	 * 广告创意位置
	 */
	public String KEY_AD_ZONETYPE = "ad_zone_type";

	/**
	 * 广告是否播放
	 */
	public String KEY_AD_IS_SHOWING = "ad_is_showing";

	/**
	 * 创意结果集合广播传递
	 */
	public String KEY_AD_PARCELABLE_MAPMSG = "ad_parcelable_mapmsg";

	/**
	 * 广告状态
	 */
	public String KEY_AD_PLAYSTATE = "ad_play_state";

	/**
	 * 广告OIID String
	 */
	public String KEY_AD_OIID = "ad_oiid";

	/**
	 * 广告类型 enum AdZoneType
	 */
	public String ADZONE_TYPE = "adZoneType";

	/**
	 * 广告播放时间
	 */
	public String PLAYTIME = "playTime";

	/**
	 * 广告点击后的播放状态
	 */
	public String KEY_AD_CLICK_FROM = "key_ad_click_from";

	/**
	 * 广告素材加载的时间
	 */
	public String KEY_AD_LOAD_TIME_CONSUMING = "key_ad_load_time_consuming";

	/**
	 * 广告合并数据返回状态
	 */
	public String KEY_AD_MERGE_VIDEO_RESULT = "key_ad_merge_video_result";

	/**
	 * 广告执行播放时视频的当前播放时间
	 */
	public String KEY_AD_PLAYED_TIME = "key_ad_played_time";

	/**
	 * 广告类型
	 */
	public String KEY_AD_EXPOSURE_TYPE = "key_ad_exposure_type";

}
