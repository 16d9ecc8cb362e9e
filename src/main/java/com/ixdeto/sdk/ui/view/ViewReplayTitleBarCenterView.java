/*
 * Shows a replay host's name, avatar and badge, plus a clock that counts up from an offset once a
 * second. The setters fill the inflated child views, and the image loader fetches the avatar by
 * URL. The clock shares mStartTime, mStartDuring and isCarousel with countTimeRunn. Set the offset
 * with setStartDuring, then call startChrono: it records the wall time and posts the runnable,
 * which re-posts itself each second until stopChrono removes it. reStartChrono rebuilds the offset
 * from the text on screen before it posts again.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Pattern;

public class ViewReplayTitleBarCenterView extends RelativeLayout {
	/**
	 * Serves as the tick period and also as the number of milliseconds per second in every time
	 * conversion.
	 */
	public static final int TIME_INTERVAL = 1000;
	ImageTextView mTimes;
	private TextView mLiverName;
	private ImageView mAuthIcon;
	private RoundImageView mLiverIco;
	private ImageLoader mIconLoader;
	DisplayImageOptions options;
	/**
	 * Built without a looper argument, so its callbacks run on the looper of the thread that
	 * creates the view.
	 */
	Handler handler = new Handler();
	long mStartTime;
	/**
	 * Elapsed seconds, rewritten by each tick; it stays 0 until the first tick.
	 */
	long durationTime = 0;

	public enum PersonActionType{ 
		ADD,
		SUBTRACT,
	}
	public ViewReplayTitleBarCenterView(Context context) {
		super(context); 
		init();
	}

	public ViewReplayTitleBarCenterView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		init();
	}

	void init() {
		// Attaches the layout to this view, so the findViewById calls below find its children.
		LayoutInflater.from(getContext()).inflate(R.layout.lehi_mini_layout_view_replay_titlebarcenterview, this, true);
		mTimes = (ImageTextView) findViewById(R.id.titlecenterview_time);
		mLiverName = (TextView) findViewById(R.id.titlecenterview_name);
		mLiverIco = (RoundImageView) findViewById(R.id.titlecenterview_icon);
		mAuthIcon = (ImageView) findViewById(R.id.titlecenterview_authentication);
		
		mTimes.setDrawable(R.drawable.lehi_mini_ico_time_point);
		mTimes.setText("00:00");
		
		mIconLoader = ImageLoader.getInstance();
		options  = ImageLoaderUtil.getOptions();
	}

	/**
	 * 设置主播名
	 * 
	 * @param rName
	 */
	public void setLiverName(CharSequence rName) {
		if (mLiverName != null) {
			mLiverName.setText(rName);
		}
	}

	/**
	 * 主播头像
	 * 
	 * @param rIcoUrl
	 */
	public void setLiverIcon(String rIcoUrl) {
		if (mLiverIco != null) {
			mIconLoader.displayImage(rIcoUrl, mLiverIco, options);
		}
	}

	/**
	 * 设置认证信息
	 * 
	 * @param rAuthIcon
	 */
	public void setAuthIcon(int rAuthIcon) {
		if (mAuthIcon != null) {
			// Values 1, 3 and 4 each show the badge with its own drawable; any other value hides
			// it with GONE.
			if (rAuthIcon == 1) {
				mAuthIcon.setVisibility(View.VISIBLE);
				mAuthIcon.setImageResource(R.drawable.lehi_mini_v_red);
			} else if (rAuthIcon == 3) {
				mAuthIcon.setVisibility(View.VISIBLE);
				mAuthIcon.setImageResource(R.drawable.lehi_mini_v_blue);
			}else if(rAuthIcon == 4){
				mAuthIcon.setVisibility(View.VISIBLE);
				mAuthIcon.setImageResource(R.drawable.lehi_mini_v_yellow);
			}else{
				mAuthIcon.setVisibility(View.GONE);
			}
		}
	}

	public String getStringBeforeStop() {
		// Null until stopChrono has run once.
		return mTimeBeforeStop;
	}

	long mStartDuring = 0;
	private boolean mIsStopChono;
	private String mTimeBeforeStop;

	/**
	 * 设置开始时间
	 * 
	 * @param rMillisecond
	 */
	private int isCarousel = 0;// 是否是轮播 0_否 1_是

	/**
	 * Takes seconds and stores milliseconds, so 90 gives 90000. A negative value leaves both the
	 * offset and the carousel flag unchanged.
	 */
	public void setStartDuring(long rMillisecond,int isCarousel) {
		if (rMillisecond >= 0) {
			mStartDuring = rMillisecond * TIME_INTERVAL;
			this.isCarousel = isCarousel;
		}
	}
	/**
	 * Parses H:M:S with one or two digits in each part, so "1:02:03" gives 3600000 + 120000 + 3000
	 * = 3723000 ms. A null value or any other form resets the offset to 0.
	 */
	public void setStartDuring(String mTime) {
		if (isTimeFormat(mTime)) {
			String times[] = mTime.split(":");
			try {
				int hour = Integer.parseInt(times[0]);
				int mine = Integer.parseInt(times[1]);
				int second = Integer.parseInt(times[2]);
				mStartDuring = hour * 60 * 60 * TIME_INTERVAL + mine * 60 * TIME_INTERVAL + second * TIME_INTERVAL;
			} catch (Exception e) {
				mStartDuring = 0;
			}

		} else {
			mStartDuring = 0;
		}
	}

	public long getDurationTime() {
		return durationTime;
	}

	/**
	 * 停止计时
	 */
	public void stopChrono() {
		mIsStopChono = true;
		mTimeBeforeStop = mTimes.getTextViewText().toString();
		handler.removeCallbacks(countTimeRunn);
	}

	/**
	 * 获取计时状态
	 * 
	 * @return
	 */
	public boolean isChroning() {
		// Returns the stop flag, which is true after stopChrono and false after startChrono or
		// reStartChrono.
		return mIsStopChono;
	}

	/**
	 * 重新开始计时
	 */
	public void reStartChrono() {
		mIsStopChono = false;
		// Resumes from the time currently shown, not from the stored offset. Below one hour the
		// shown text has no hour part, so a zero hour is added before it is parsed.
		String shown = mTimes.getTextViewText().toString().trim();
		// For example, "05:30" has one colon and becomes "0:05:30", which gives 330000 ms.
		setStartDuring(shown.indexOf(':') == shown.lastIndexOf(':') ? "0:" + shown : shown);
		mStartTime = System.currentTimeMillis();
		handler.postDelayed(countTimeRunn, TIME_INTERVAL);
	}

	public void startChrono() {
		mIsStopChono = false;
		// Does not reset mStartDuring, so call setStartDuring first. The first tick comes one
		// interval after this call.
		mStartTime = System.currentTimeMillis();
		handler.postDelayed(countTimeRunn, TIME_INTERVAL);
	}

	/**
	 * 整数合法性检查：可带负号，不能以0开头，最多8位，如 0 ,00 ,01 ,-01 是非法字符
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNum(CharSequence str) {
		Pattern pattern = Pattern.compile("-{0,1}[1-9][0-9]{0,7}");
		boolean isMatch = pattern.matcher(str).matches();
		return isMatch;
	}

	private boolean isTimeFormat(String strTime) {
		boolean rBln = false;
		if (strTime != null) {
			Pattern pattern = Pattern.compile("[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}");
			boolean isMatch = pattern.matcher(strTime).matches();
			rBln = isMatch;
		}
		return rBln;
	}

	// 计时逻辑
	private Runnable countTimeRunn = new Runnable() {
		@Override
		public void run() {
			long start = mStartTime;
			long end = System.currentTimeMillis();
			// Adds the offset to the wall time since mStartTime. If the clock is set back before
			// mStartTime the sum turns negative, and it is clamped to 0.
			long millis = (end - start) + mStartDuring;// 毫秒
			if (millis < 0) {
				millis = 0;
			}

			durationTime = millis / 1000;
			mTimes.setText(timeLToStr(millis));
			// 指定间隔时间后Runnable被调用一次
			handler.postDelayed(countTimeRunn, TIME_INTERVAL);
		}

	};

	/**
	 * Splits milliseconds into hours, minutes and seconds, pads each to two digits, and drops the
	 * hour part when it is 0. So 3723000 gives "01:02:03" and 330000 gives "05:30".
	 */
	final String timeLToStr(long rLong) {

		long lhour = rLong / TIME_INTERVAL / 60 / 60;
		long lmin = (rLong - lhour * TIME_INTERVAL * 60 * 60) / TIME_INTERVAL / 60;
		long lsec = (rLong - lhour * TIME_INTERVAL * 60 * 60 - lmin * TIME_INTERVAL * 60) / TIME_INTERVAL;
		
		String rStr = "";
		
		if(lhour == 0){
			rStr = "";
		}else{
			if(isCarousel == 1){
				// In carousel mode hours wrap modulo 24. The zero-hour test runs first, so 24
				// hours prints a "00:" prefix and 25 hours prints "01:".
				lhour = lhour%24;
			}
			rStr = rStr + (lhour >= 10 ? lhour + "" : "0" + lhour) + ":";
		}
		
		rStr = rStr + (lmin >= 10 ? lmin + "" : "0" + lmin);
		rStr = rStr + ":";
		rStr = rStr + (lsec >= 10 ? lsec + "" : "0" + lsec);
		return rStr;
	}

	public void setVisiableTime(boolean rBln) {
		int rVisiableFlag = rBln ? View.VISIBLE : View.GONE;
		mTimes.setVisibility(rVisiableFlag);
	}
	public void setVisibleName(boolean rBln) {
		int rVisiableFlag = rBln ? View.VISIBLE : View.GONE;
		mLiverName.setVisibility(rVisiableFlag);
	}

}
