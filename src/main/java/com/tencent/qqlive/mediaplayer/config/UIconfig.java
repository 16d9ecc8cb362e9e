/*
 * Global statics read by the control overlay. Every field is shared by all players in the process,
 * so a change affects them all.
 */
package com.tencent.qqlive.mediaplayer.config;

/**
 * How the SDK's own control overlay looks and acts; the host sets it before attaching a
 * UIController.
 */
public class UIconfig {
	/** The overlay's layouts: plain controls, controls with recommendations at the end, try-play limit. */
	public enum SCHEME {
		COMMON_STYLE, RECOMMAND_STYLE, LIMIT_STYPE
	}

	/** Clicks the overlay hands to the host. */
	public enum RESPANSESTATE {
		ATTATION_CLICK, BACK_CLICK, CACHE_CLICK, BACK_CLICK_ON_FULLSCREEN, FEEDBACK_CLICK, SCREENSHOT_CLICK
	}

	/**
	 * Defaults: overlay enabled with tips, and no episodes, no casting and no recommendation
	 * frame.
	 */
	public static class UIOptions {
		public boolean enabled = true;
		public boolean showTips = true;
		public boolean showEpisode = false;
		public boolean enableDlna = false;
		public boolean useRecommendFrame = false;
	}

	public static class LayoutConfig {
		/** Recommended covers' texts sit at the bottom of their row. */
		public boolean alignBottom = false;
	}

	/**
	 * options and layoutConfig are replaceable objects with public fields, so either the whole
	 * object or a single field can be changed.
	 */
	public static UIOptions options = new UIOptions();
	public static LayoutConfig layoutConfig = new LayoutConfig();
	/**
	 * Stays COMMON_STYLE unless the host picks another scheme.
	 */
	public static SCHEME scheme = SCHEME.COMMON_STYLE;
	/** Start as soon as prepared; else wait for the play button. */
	public static boolean autoPlay = false;
	/** Recommended covers highlight while pressed. */
	public static boolean recommendStyled = false;
}
