/*
 * Groups the play-type and terminal-type enums, each carrying a fixed int, together with the
 * play-mode ints.
 */
package com.letv.push.constant;

/**
 * 常量类
 * 
 */
public class TypeConstants {

	/**
	 * 播放类型
	 */
	public enum PlayType2 {
		/**
		 * getType returns the int given here. It runs from 0 to 5 in declaration order, so it
		 * equals ordinal(), but callers should still use getType.
		 */
		PLAY_TYPE_UNKNOWN(0), PLAY_TYPE_DIANBO(1), PLAY_TYPE_LIVE(2), PLAY_TYPE_LUNBO(
				3), PLAY_TYPE_WEISHI(4), PLAY_TYPE_THIRD(5);
		private int type;

		private PlayType2(int type) {
			this.type = type;
		}

		public int getType() {
			return this.type;
		}
	}

	/**
	 * 终端类型
	 */
	public enum TermType {
		TERM_TYPE_UNKNOWN(0), TERM_TYPE_WEB(1), TERM_TYPE_PHONE(2), TERM_TYPE_CAR(
				3), TERM_TYPE_TV(4);
		private int type;

		private TermType(int type) {
			this.type = type;
		}

		public int getType() {
			return this.type;
		}
	}

	public static int PLAY_MODE_NONE = 0;
	public static int PLAY_MODE_SINGLE = 1;
	public static int PLAY_MODE_LOOP = 2;

}
