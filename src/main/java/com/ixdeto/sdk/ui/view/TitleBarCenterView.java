/*
 * Shows a host's avatar, name, verification badge and an elapsed-time label, and runs a one-second
 * ticker that keeps that label current. Callers set an offset with one of the setStartDuring
 * overloads, then call startChrono, which records the wall-clock start and posts countTimeRunn on
 * the handler. Each tick sets durationTime to now minus that start plus the offset, formats it
 * with timeLToStr, resizes the label on older platforms, and reposts itself. stopChrono cancels
 * pending ticks and saves the shown text. reStartChrono reposts without touching mStartTime, so
 * time spent stopped still counts toward the next value.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播与播放标题栏中间显示的view
 * 
 */
public class TitleBarCenterView extends RelativeLayout {

	/**
	 * 直播时间间隔 ms
	 */
	public static final int TIME_INTERVAL = 1000;

	private RoundImageView mLiverIco; // 主播头像
	private TextView mLiverName; // 姓名
	TextView mTimes; // 从开播或观看到目前的时长
	private ImageView mAuthIcon; // 主播认证图标
	/**
	 * Created with no Looper argument, so it binds to the constructing thread's Looper; ticks run
	 * there and may update the views directly.
	 */
	Handler handler = new Handler();
	DisplayImageOptions options;// 图片异步下载配置

	private ImageLoader mIconLoader;

	private boolean mIsStopChono;// 当前计时器是否暂停
	private String mTimeBeforeStop;// 暂停前已经计时的时间

	/**
	 * Wall-clock millis captured by startChrono; each tick measures elapsed time from it.
	 */
	long mStartTime;
	/**
	 * Last computed elapsed value in ms, offset included; stays 0 until the first tick runs.
	 */
	long durationTime = 0;
	private static final String UIFLAG_VIEW_LIVE = "videoLive";
	private static final String UIFLAG_START_LIVE = "startLive";
	/**
	 * When 1, timeLToStr wraps the hour field modulo 24.
	 */
	private int isCarousel;
	
	public static enum PersonActionType {
		ADD, SUBTRACT
	}

	/**
	 * Offset in ms added to every tick's elapsed time, so the display can start from an earlier
	 * start or playback position.
	 */
	long mStartDuring = 0;

	public TitleBarCenterView(Context context) {
		super(context);
		init();
	}

	public TitleBarCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private String uiFlag = UIFLAG_START_LIVE;

	/**
	 * 设置该view当前在直播界面或者是播放界面，默认开启直播
	 * 
	 * @param uiFlag
	 */
	public void setUIFlag(String uiFlag) {
		this.uiFlag = uiFlag;
	}

	void init() {

		LayoutInflater.from(getContext()).inflate(
				R.layout.lehi_mini_layout_titlebarcenterview, this, true);

		mTimes = (TextView) findViewById(R.id.titlecenterview_time);
		mLiverName = (TextView) findViewById(R.id.titlecenterview_name);
		mLiverIco = (RoundImageView) findViewById(R.id.titlecenterview_icon);
		mAuthIcon = (ImageView) findViewById(R.id.titlecenterview_authentication);

		mTimes.setText("00:00:00");
		mIconLoader = ImageLoader.getInstance();

		options = ImageLoaderUtil.getOptions();

	}

	/**
	 * 显示主播名
	 * 
	 * @param name
	 */
	public void setLiverName(CharSequence name) {

		if (mLiverName != null) {
			mLiverName.setText(name);
		}
	}

	/**
	 * 设置主播头像
	 */
	public void setLiverIcon(String url) {

		if (mLiverIco != null) {
			mIconLoader.displayImage(url, mLiverIco, options);
		}
	}

	/**
	 * 主播权限，比如用户认证
	 * 
	 * @param authType
	 */
	public void setAuthIcon(int authType) {

		if (mAuthIcon != null) {
			if (authType == 1) {
				mAuthIcon.setVisibility(View.VISIBLE);
				mAuthIcon.setImageResource(R.drawable.lehi_mini_v_red);
			} else if (authType == 3) {
				mAuthIcon.setVisibility(View.VISIBLE);
				mAuthIcon.setImageResource(R.drawable.lehi_mini_v_blue);
			} else if (authType == 4) {
				mAuthIcon.setVisibility(View.VISIBLE);
				mAuthIcon.setImageResource(R.drawable.lehi_mini_v_yellow);
			} else {
				mAuthIcon.setVisibility(View.GONE);
			}
		}
	}

	public String getStringBeforeStop() {
		return mTimeBeforeStop;
	}

	/**
	 * 给出开播时间,如果是回看，则给出播放时间
	 * 
	 * @param during
	 *            单位是秒
	 */
	public void setStartDuring(long during, int isCarousel) {
		// Negative input is ignored entirely, and isCarousel is left unchanged as well; 90 seconds
		// becomes 90000 ms.
		if (during >= 0) {
			mStartDuring = during * 1000;
			this.isCarousel = isCarousel;
		}
	}

	public void setStartDuring(String formatStrDuring) {
		// Any string failing the h:m:s check resets the offset to 0; "1:02:03" gives (3600 + 120 +
		// 3) * 1000 = 3723000 ms.
		if (!isTimeFormat(formatStrDuring)) {
			mStartDuring = 0;
		} else {
			String[] parts = formatStrDuring.split(":");
			String hour = parts[0];
			String minute = parts[1];
			String second = parts[2];
			try {
				int hourInt = Integer.parseInt(hour);
				int minuteInt = Integer.parseInt(minute);
				int secondInt = Integer.parseInt(second);
				mStartDuring = (hourInt * 60 * 60 + minuteInt * 60 + secondInt) * 1000;
			} catch (Exception e) {

				mStartDuring = 0;
			}
		}
	}

	public long getDurationTime() {
		return durationTime;
	}

	public void stopChrono() {
		mIsStopChono = true;
		// Captures the text as displayed, so getStringBeforeStop returns the formatted string, not
		// a number.
		mTimeBeforeStop = mTimes.getText().toString();
		handler.removeCallbacks(countTimeRunn);
	}

	/**
	 * Returns mIsStopChono, so it is true after stopChrono and false after startChrono or
	 * reStartChrono.
	 */
	public boolean isChroning() {
		return mIsStopChono;
	}

	public void reStartChrono() {
		mIsStopChono = false;
		handler.postDelayed(countTimeRunn, TIME_INTERVAL);

	}

	public void startChrono() {
		mIsStopChono = false;
		mStartTime = System.currentTimeMillis();
		handler.postDelayed(countTimeRunn, TIME_INTERVAL);
	}

	private Runnable countTimeRunn = new Runnable() {

		@Override
		public void run() {

			long currentTime = System.currentTimeMillis();
			// With a 3723000 ms offset and 5000 ms since start this is 3728000, shown as
			// "01:02:08".
			durationTime = currentTime - mStartTime + mStartDuring;
			String timeStr = timeLToStr(durationTime);

			setTimeTextViewParam(timeStr);
			mTimes.setText(timeStr);

			handler.postDelayed(this, TIME_INTERVAL);
		}
	};

	public boolean isNum(CharSequence str) {
		// Optional minus, a nonzero first digit, then up to seven more digits: "-12" matches,
		// while "0" and "012" do not.
		String match = "-{0,1}[1-9][0-9]{0,7}"; // check Integer
		Pattern pattern = Pattern.compile(match);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 低于4.4的手机。时间变了之后，要动态的改变TextView的width。
	 */
	final void setTimeTextViewParam(String time) {
		Log.i("timebar", "setTimeTextViewParam" + time);
		// Only below API 19 is the label width set by hand; on newer levels this method just logs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Paint mPaint = new Paint();
			float[] widths = new float[time.length()];
			mPaint.setTextSize(mTimes.getTextSize());
			mPaint.getTextWidths(time, widths);
			int width = 0;
			for (float w : widths) {
				// The cast truncates after each addition, so fractional glyph widths are dropped
				// one by one.
				width = (int) (width + w);
			}
			ViewGroup.LayoutParams vp = mTimes.getLayoutParams();
			// On API 16 with the start-live flag the width is doubled; otherwise a 40 px text gets
			// 40 * 1.5 + 10 = 70 px.
			if ("startLive".equals(uiFlag) && Build.VERSION.SDK_INT == 16) {
				vp.width = width * 2;
			} else {
				vp.width = (int) (width * 1.5) + 10;
			}
			mTimes.setLayoutParams(vp);
			this.requestLayout();
			// The parent is asked too, so siblings positioned around the label are laid out again.
			getParent().requestLayout();

		}

	}

	private boolean isTimeFormat(String strTime) {

		boolean isTime = false;

		if (strTime == null) {
			return isTime;
		}

		// One or two digits per field, so "1:2:3" passes and "100:00:00" fails.
		String match = "[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}";

		Pattern pattern = Pattern.compile(match);
		Matcher matcher = pattern.matcher(strTime);

		isTime = matcher.matches();

		return isTime;
	}

	/**
	 * 时间长转化为时间字符串
	 * 
	 * @param duration
	 * @return
	 */
	final String timeLToStr(long duration) {

		// 3723000 ms splits into 1 h, 2 min, 3 s, giving "01:02:03"; 62000 ms has no hour and
		// gives "01:02".
		long hour = duration / (3600 * 1000);

		long minute = (duration - hour * 1000 * 60 * 60) / (60 * 1000);
		long second = (duration - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;
		// 不足一小时时不显示小时位
		boolean showHour = hour != 0;
		// showHour was fixed before the wrap, so with carousel on, 90000000 ms (25 h) shows
		// "01:00:00", and exactly 24 h shows "00:00:00".
		if (isCarousel == 1) {
			hour=hour%24;
		}
		String hourStr = !showHour ? "" : (hour < 10 ? 0 + "" + hour
				: "" + hour)
				+ ":";
		String minuteStr = minute < 10 ? 0 + "" + minute : "" + minute;
		String secondStr = second < 10 ? 0 + "" + second : "" + second;

		String result = hourStr + minuteStr + ":" + secondStr;
		return result;

	}

	public void setVisiableTime(boolean visiableTime) {
		// GONE rather than INVISIBLE, so the layout reclaims the label's space.
		int goneOrVisiableTime = visiableTime ? View.VISIBLE : View.GONE;
		mTimes.setVisibility(goneOrVisiableTime);
	}

	public void setVisibleName(boolean visiableName) {
		int goneOrVisiableTime = visiableName ? View.VISIBLE : View.GONE;
		mLiverName.setVisibility(goneOrVisiableTime);
	}

}
