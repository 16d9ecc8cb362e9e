/*
 * Global mutable switches and numbers kept as public static fields, split into fixed player
 * settings (PlayerConfig) and runtime state (PlayerConfigState).
 */
package com.tencent.qqlive.mediaplayer.config;

/**
 * Player settings; the values are the defaults the player runs with.
 */
public class MediaPlayerConfig {

	public static class PlayerConfig {
		public static boolean is_use_cgi_cache_for_vod = true;
		/** Seconds a resolved play url stays in the cache. */
		public static long cgi_cache_save_time_for_vod = 600;
		public static int java_cgi_fenpian_size = 10;
		public static int encrypt_ver = 65;
		public static boolean reset_del_view = true;
		public static boolean is_use_codec_config = true;
		public static boolean is_deal_eof = true;
		public static boolean is_need_release_mcodec_on_dec_err = true;
		public static boolean is_need_stop_on_dec_err = false;
		public static boolean is_not_stop_on_early_stage = false;
		public static boolean is_split_h = false;
		public static boolean mediacodec_set_input_buffer_size = false;
	}

	public static class PlayerConfigState {
		/**
		 * Start at zero, and rand starts empty, until something assigns them; nothing in this
		 * class does.
		 */
		public static long serverTime = 0;
		public static long serverTimeElapsed = 0;
		public static String rand = "";
	}
}
