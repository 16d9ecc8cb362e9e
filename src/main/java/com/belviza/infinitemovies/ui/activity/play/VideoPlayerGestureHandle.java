/*
 * Turns touch drags on the player view into seeking, volume changes and window-brightness changes,
 * and shows each result in a small popup centred over the full-screen layout. It also shows a
 * gesture guide overlay until the user taps it. handleGestureSlide is the entry point. ACTION_DOWN
 * stores the start point and snapshots volume, brightness and playback position through
 * initGestureData. ACTION_MOVE picks one axis and routes to seeking or to volume/brightness.
 * ACTION_UP queues message 3 on the supplied handler. Every move is measured from the down point
 * against those snapshots, so one drag sets an absolute change rather than adding up small steps.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belnodex.video.R;
import com.zallavo.VideoPlayer;

/**
 * 手势
 *
 */
public class VideoPlayerGestureHandle {
    private final String TAG = "VideoPlayerGestureHandle";
    /**
     * Flag values passed to showGestureTimeAndVolume. They are compared there with ==, which
     * matches because callers only ever pass these same fields.
     */
    private final String BRIGHTNESS = "brightness";
    private final String VOLUME = "volume";
    private final String FORWARD_IMAGEVIEW = "forward";
    private final String BACKWARD_IMAGEVIEW = "backward";

    /**
     * Preference file name and key holding whether the gesture guide should still be shown.
     */
    private final String GESTUREGUIDE = "gestureguide";
    private final String GESTUREGUIDE_INDEX = "gestureguideindex";

    private TextView mGestureDragTextView;
    private ImageView mGestureImageView;

    private String mGestureImageViewFlag;

    /**
     * Popup holding gesture_textview and gesture_imageview. It is created once in initGestureView
     * and set to null by destroyResource.
     */
    public PopupWindow mGesturePopupWindow;
    /**
     * Coordinates recorded at ACTION_DOWN. Every move distance and the left/right screen-half
     * choice are measured from them.
     */
    private float mStartXPoint;
    private float mStartYPoint;

    private View mFullScreenLayout;

    private AudioManager mAudioManager;

    /**
     * Axis locks for the current drag. ACTION_DOWN sets both to true. Whichever axis first passes
     * the 50 px threshold clears the other, so a drag stays horizontal or vertical until the next
     * down.
     */
    private boolean mSlideLeftAndRight;
    private boolean mSlideUpAndDown;

    /**
     * Snapshots taken at ACTION_DOWN. A value of -1 means not read yet, and the handlers reread it
     * in that case.
     */
    private float mCurrentBrightness = -1f;
    private int mCurrentVolume = -1;

    /**
     * Player position at the down event. Seek targets are offsets added to it.
     */
    private int mCurrentPosition;
    /**
     * Screen size read once in the constructor and used to scale drag distances into fractions.
     */
    private int mWindowWidth, mWindowHeight;
    private VideoPlayer mPlayerController;

    /**
     * Volume change for a full vertical unit, on a scale of 100 per stream step. A drag of 2/3 of
     * the screen height gives multiple 1, which adds 1500, or 15 steps.
     */
    private final static int VOLUME_MAX = 1500;
    /**
     * Largest seek offset for one drag. A drag across the full width gives multiple 1, which is
     * 120000 before clamping.
     */
    private final static int MAXSEEKTIME = 2 * 60 * 1000;
    public PopupWindow mGestureGuidePopupWindow;
    private Activity mActivity;
    private Handler mHandler;
    private Bitmap mGestureGuideBitmap;

    private SharedPreferences gestureGuidePreferences;

    private PlayMediaController mediaController;

    /**
     * mediaController is dereferenced without a null check in handleGestureSlide and
     * gestureVolumeHandle, so it must not be null.
     */
    public VideoPlayerGestureHandle(Activity activity, Handler handler, PlayMediaController mediaController, View fullScreenLayout) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mediaController = mediaController;
        this.mFullScreenLayout = fullScreenLayout;
        // 初始化屏幕宽高
        mWindowWidth = DeviceUtils2.getScreenWidth(mActivity);
        mWindowHeight = DeviceUtils2.getScreenHeight(mActivity);
        initGestureView();
    }

    public View getmFullScreenLayout() {
        return mFullScreenLayout;
    }

    public void setmFullScreenLayout(View mFullScreenLayout) {
        this.mFullScreenLayout = mFullScreenLayout;
    }

    /**
     * If the activity, inflater or inflated view is null, the popup stays null and
     * showGestureTimeAndVolume does nothing.
     */
    private void initGestureView() {
        if (mActivity != null) {
            final LayoutInflater inflater = mActivity.getLayoutInflater();
            if (inflater != null) {
                View gestureView = inflater.inflate(R.layout.player_gesture_drag, null);
                if (gestureView != null) {
                    mGestureDragTextView = (TextView) gestureView.findViewById(R.id.gesture_textview);
                    mGestureImageView = (ImageView) gestureView.findViewById(R.id.gesture_imageview);

                    mGesturePopupWindow = new PopupWindow(gestureView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public void handleGestureSlide(MotionEvent event, final VideoPlayer player) {
        if (event == null || mHandler == null || player == null) {
            return;
        }
        // Stored before the down branch runs, because initGestureData reads the position from this
        // field.
        mPlayerController = player;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartXPoint = event.getX();
            mStartYPoint = event.getY();

            initGestureData();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float x = event.getX();
            final float y = event.getY();
            // Horizontal wins when |dx| >= |dy|, so ties go horizontal. The move also needs at
            // least 50 px of travel and an unlocked horizontal axis, and seeking waits until
            // mIsPrepared. Example: down at (100,300), move to (180,320): dx 80 >= dy 20 and 80 >=
            // 50, so it seeks.
            if (Math.abs(mStartXPoint - x) >= Math.abs(mStartYPoint - y) && mSlideLeftAndRight && Math.abs(mStartXPoint - x) >= 50f) {
                if(mediaController.mIsPrepared) {
                    gestureBackAndForword(mStartXPoint, x);
                }
            } else if (Math.abs(mStartXPoint - x) < Math.abs(mStartYPoint - y) && mSlideUpAndDown && Math.abs(mStartYPoint - y) >= 50f) {
                gestureUpAndDown(mStartYPoint, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.logInfo(TAG,"***** in event.getAction() == MotionEvent.ACTION_UP *****");
            if (mGesturePopupWindow != null) {

                if (mGesturePopupWindow.isShowing()) {
                    LogUtil.logInfo(TAG,"***** in MotionEvent.ACTION_UP before sendMessage*****");
                    // Pending messages are removed first, so repeated ups leave only one message 3
                    // queued, 500 ms after the latest up. Nothing is queued when the popup is not
                    // showing.
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        }
    }

    /**
     * 初始化手势音量、亮度、滑动时间等
     */
    private void initGestureData() {
        if (mActivity == null || mPlayerController == null) {
            return;
        }

        // 用于帮助手势音量
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        // Volume in device stream steps. gestureVolumeHandle scales it by 100.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 用于亮度手势
        mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;

        mCurrentPosition = mPlayerController.getCurrentPosition();

        // 用于总体手势
        mSlideUpAndDown = true;
        mSlideLeftAndRight = true;
    }

    /**
     * 滑动进度
     */
    private void gestureBackAndForword(final float starXPoint, final float x) {
        // From here on, vertical moves in this drag are ignored.
        mSlideUpAndDown = false;

        if (mWindowWidth > 0) {
            // Signed fraction of the screen width, positive when dragging right. Example: width
            // 1080 and dx +540 give 0.5, which gestureSeekTo turns into +60000.
            final float multiple = (x - starXPoint) / mWindowWidth;
            gestureSeekTo(multiple);
        }
    }

    /**
     * 滑动音量&亮度
     */
    private void gestureUpAndDown(final float starYpoint, final float y) {
        // From here on, horizontal moves in this drag are ignored.
        mSlideLeftAndRight = false;

        // Positive for upward drags. The divisor uses integer math. Example: height 1920 gives
        // 1280, so dragging up 640 px gives 0.5.
        final float multiple = (starYpoint - y) / (mWindowHeight * 2 / 3);

        // 右侧控制音量
        if (mStartXPoint >= mWindowWidth / 2) {
            gestureVolumeHandle(multiple);
        } else {
            gestureBrightnessHandle(multiple);
        }
    }

    /**
     * 手势调节视频播放进度条
     */
    private void gestureSeekTo(final float multiple) {
        if (mPlayerController == null) {
            return;
        }

        // 单位时间
        int maxSeekTime1 = MAXSEEKTIME;

        // seekTo最终时间
        int seekIntervalTime = (int) (maxSeekTime1 * multiple);
        // The offset is first clamped to ±MAXSEEKTIME, and then the target is clamped to [0,
        // duration]. Example: position 30000 and multiple -0.5 give -60000, which becomes the
        // target -30000 and then 0.
        seekIntervalTime = seekIntervalTime > maxSeekTime1 ? maxSeekTime1 : seekIntervalTime;
        seekIntervalTime = seekIntervalTime < -maxSeekTime1 ? -maxSeekTime1 : seekIntervalTime;
        int seekTime = seekIntervalTime + mCurrentPosition;

        final int totalTime = mPlayerController.getDuration();
        if (seekTime >= totalTime) {
            seekTime = totalTime;
        } else if (seekTime <= 0) {
            seekTime = 0;
        }
        // The player seeks first, then the media controller refreshes its seek bar and receives
        // the same target.
        mPlayerController.seekTo(seekTime);

        if (mediaController != null) {
            mediaController.refreshPlaySeekBar();
            mediaController.seekToDevice(seekTime);
        }

        // 显示
        if (multiple >= 0) {
            mGestureImageViewFlag = FORWARD_IMAGEVIEW;
        } else {
            mGestureImageViewFlag = BACKWARD_IMAGEVIEW;
        }

        // The position is read back after seeking and shown as current followed by "/total".
        int current = mPlayerController.getCurrentPosition();
        String string = "/" + PlayerUtils.toStringTime(totalTime);

        Html.fromHtml("<html><body><font color=\"#aabb00\">" + "颜色1" + "</body></html>");

        showGestureTimeAndVolume(mGestureImageViewFlag, PlayerUtils.toStringTime(current), string);
    }

    /**
     * 手势调节屏幕亮度
     */
    private void gestureBrightnessHandle(final float multiple) {
        // A negative snapshot is reread. A reading <= 0 falls back to 0.5, and a tiny positive
        // reading below 0.01 is set to 0.009.
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            // 有些UI读不到屏幕亮度设默认值
            if (mCurrentBrightness <= 0.00f) {
                mCurrentBrightness = 0.5f;
            }
            if (mCurrentBrightness < 0.01f) {
                mCurrentBrightness = 0.01f - 0.001f;
            }
        }

        mGestureImageViewFlag = BRIGHTNESS;
        final WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
        // The new brightness is the snapshot plus the drag fraction, clamped to [0.009, 1].
        // Example: 0.5 + 0.25 gives 0.75, shown as "75%" because the percentage is truncated to an
        // int.
        lpa.screenBrightness = mCurrentBrightness + multiple;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {

            lpa.screenBrightness = 0.01f - 0.001f;
        }
        mActivity.getWindow().setAttributes(lpa);

        showGestureTimeAndVolume(mGestureImageViewFlag, "" + (int) (lpa.screenBrightness * 100) + "%", null);

    }

    /**
     * 手势调节音量
     */
    private void gestureVolumeHandle(final float multiple) {
        // Fallback for when no snapshot was taken, with negative readings forced to 0.
        if (mCurrentVolume == -1 && mAudioManager != null) {
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (mCurrentVolume < 0) {
                mCurrentVolume = 0;
            }
        }

        mGestureImageViewFlag = VOLUME;
        final int intervalVolume = (int) (VOLUME_MAX * multiple);

        // The snapshot becomes 100 units per step plus the drag change. Example: 7 steps give 700,
        // and multiple 0.5 adds 750 for 1450. The controller receives the raw 1450 without
        // clamping, and the display shows 1450*100/1500 = 96%.
        int volume = mCurrentVolume * 100 + intervalVolume;
        mediaController.setCurrentVolume(volume);

        int per = (volume * 100 / VOLUME_MAX);
        // Only the displayed percentage is clamped to 0..100.
        per = per > 100 ? 100 : per;
        per = per < 0 ? 0 : per;
        volume = volume / 100;// 为了显示
        showGestureTimeAndVolume(mGestureImageViewFlag, per + "%", null);
    }

    /**
     * 手势操作OSD显示
     */
    private void showGestureTimeAndVolume(final String flag, final String prog, final String duration) {
        // The popup is updated only when both views and the popup exist; otherwise the call does
        // nothing.
        if (mGestureDragTextView != null && mGestureImageView != null) {

            if (mGesturePopupWindow != null) {

                if (flag == BRIGHTNESS) {
                    mGestureImageView.setImageResource(R.drawable.gesture_brightness);
                    mGestureDragTextView.setText(prog);
                } else if (flag == VOLUME) {
                    mGestureImageView.setImageResource(R.drawable.gesture_volume);
                    mGestureDragTextView.setText(prog);
                } else if (flag == FORWARD_IMAGEVIEW) {
                    mGestureImageView.setImageResource(R.drawable.gesture_forward);
                    // The position gets its own font colour and the duration text follows it
                    // unstyled.
                    String flag_text = "<html><body><font color=\"#1283f6\">" + prog + "</font>"
                            + "<font>" + duration + "</font></body></html>";
                    mGestureDragTextView.setText(Html.fromHtml(flag_text));
                } else if (flag == BACKWARD_IMAGEVIEW) {

                    mGestureImageView.setImageResource(R.drawable.gesture_backward);
                    String flag_text = "<html><body><font color=\"#1283f6\">" + prog + "</font>"
                            + "<font>" + duration + "</font></body></html>";
                    mGestureDragTextView.setText(Html.fromHtml(flag_text));
                }

                // The popup is measured with UNSPECIFIED specs to get its natural size. It is then
                // placed at the layout's screen position plus half the layout size minus half the
                // popup size, which centres it over the layout.
                if (mFullScreenLayout != null) {
                    int[] gestureLayoutLocation = new int[2];

                    mFullScreenLayout.getLocationOnScreen(gestureLayoutLocation);
                    View contentView = mGesturePopupWindow.getContentView();
                    contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int gestureHeight = contentView.getMeasuredHeight();
                    int gestureWidth = contentView.getMeasuredWidth();

                    mGesturePopupWindow.showAtLocation(mFullScreenLayout, Gravity.NO_GRAVITY,
                            gestureLayoutLocation[0] + mFullScreenLayout.getWidth() / 2 - gestureWidth / 2,
                            gestureLayoutLocation[1] + mFullScreenLayout.getHeight() / 2 - gestureHeight / 2);
                }
            }
        }
    }



    /**
     * 消失手势引导界面
     */
    public void dismissGestureGuideView() {
        // Only dismisses the guide and keeps the window object. destroyGestureGuide also clears
        // it.
        if ((mGestureGuidePopupWindow != null)
                && (mGestureGuidePopupWindow.isShowing())) {
            mGestureGuidePopupWindow.dismiss();
        }
    }

    /**
     * Shows the guide while AppConfig.gestureGuideIndex stays true. The stored preference is read
     * only while that flag is true, so once the flag is false in memory the guide is not shown
     * again in this process.
     */
    public void showGestureGuideView(boolean isFullScreen) {
        if (mActivity != null && !mActivity.isFinishing()) {
            gestureGuidePreferences = mActivity.getSharedPreferences(
                            GESTUREGUIDE, Activity.MODE_PRIVATE);
            if (gestureGuidePreferences != null) {
                if (AppConfig.gestureGuideIndex) {
                    AppConfig.gestureGuideIndex = gestureGuidePreferences
                            .getBoolean(GESTUREGUIDE_INDEX, true);
                }


                if (AppConfig.gestureGuideIndex) {
                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    if (inflater != null) {
                        View gestureGuideView = inflater
                                .inflate(R.layout.gesture_guide_index, null);

                        TextView tv_change_voice = (TextView) gestureGuideView.findViewById(R.id.tv_change_voice);
                        TextView tv_change_speed = (TextView) gestureGuideView.findViewById(R.id.tv_change_speed);
                        ImageView iv_gesture_ex1 = (ImageView) gestureGuideView.findViewById(R.id.gesture_ex1);
                        ImageView iv_gesture_ex2 = (ImageView) gestureGuideView.findViewById(R.id.gesture_ex2);

                        // The casts need the guide views to sit in a RelativeLayout.
                        // mFullScreenLayout must be set here, and all margins and sizes are
                        // derived from its current width and height.
                        LayoutParams param = (LayoutParams) tv_change_voice.getLayoutParams();
                        param.setMargins(mFullScreenLayout.getWidth() / 8, 0, 0, mFullScreenLayout.getHeight() / 6);
                        tv_change_voice.setLayoutParams(param);

                        LayoutParams param2 = (LayoutParams) tv_change_speed.getLayoutParams();
                        param2.setMargins(0, 0, mFullScreenLayout.getWidth() / 8, mFullScreenLayout.getHeight() / 6);
                        tv_change_speed.setLayoutParams(param2);

                        LayoutParams param3 = (LayoutParams) iv_gesture_ex1.getLayoutParams();
                        param3.height = mFullScreenLayout.getWidth() / 3;
                        param3.width = mFullScreenLayout.getWidth() / 6;
                        param3.setMargins((int)(0.1388888888888889 * mFullScreenLayout.getWidth()), 0, 0, 0);
                        iv_gesture_ex1.setLayoutParams(param3);

                        LayoutParams param4 = (LayoutParams) iv_gesture_ex2.getLayoutParams();
                        param4.height = (int)(mFullScreenLayout.getWidth() * 135.0 / 540.0);
                        param4.width = (int)(mFullScreenLayout.getWidth() * 13.0 / 54.0);
                        param4.setMargins(0, 0, (int)(mFullScreenLayout.getWidth() * 1.0 / 12.0), 0);
                        iv_gesture_ex2.setLayoutParams(param4);

                        // Each call builds a new popup the size of the full-screen layout,
                        // dismissing any earlier one that is showing.
                        if (mGestureGuidePopupWindow == null) {
                            mGestureGuidePopupWindow = new PopupWindow(
                                    gestureGuideView,
                                    mFullScreenLayout.getWidth(),
                                    mFullScreenLayout.getHeight()
                            );
                        } else {
                            LogUtil.logError("TAG", "location is " + mFullScreenLayout.getWidth() + " " + mFullScreenLayout.getHeight());
                            if (mGestureGuidePopupWindow.isShowing()) {
                                mGestureGuidePopupWindow.dismiss();
                            }
                            mGestureGuidePopupWindow = new PopupWindow(
                                    gestureGuideView,
                                    mFullScreenLayout.getWidth(),
                                    mFullScreenLayout.getHeight()
                            );
                        }

                        // The guide is shown only while the layout is on screen. Any exception
                        // thrown while showing it is caught and printed.
                        if (mGestureGuidePopupWindow != null && mFullScreenLayout != null
                                && mFullScreenLayout.isShown()) {
                            try {
                                mGestureGuidePopupWindow.update();
                                mGestureGuidePopupWindow.showAtLocation(mFullScreenLayout, Gravity.NO_GRAVITY, 0, 0);
                                // Tapping anywhere on the guide stores false synchronously with
                                // commit, updates AppConfig, and destroys the guide so it is not
                                // shown again.
                                gestureGuideView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Editor editor = gestureGuidePreferences.edit();
                                        if (editor != null) {
                                            editor.putBoolean(GESTUREGUIDE_INDEX, false);
                                            editor.commit();
                                            AppConfig.gestureGuideIndex = false;
                                            if ((mGestureGuidePopupWindow != null) && (mGestureGuidePopupWindow.isShowing())) {
                                                VideoPlayerGestureHandle.this.destroyGestureGuide();
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Hides the drag popup but keeps it for later gestures.
     */
    public void dismissGesturePopupWindow() {
        if (this.mGesturePopupWindow != null && this.mGesturePopupWindow.isShowing()) {
            this.mGesturePopupWindow.dismiss();
        }
    }

    /**
     * 销毁手势引导界面，释放资源
     */
    public void destroyGestureGuide() {
        // The window reference is cleared only if it was showing at this point.
        if ((mGestureGuidePopupWindow != null) && (mGestureGuidePopupWindow.isShowing())) {
            mGestureGuidePopupWindow.dismiss();
            mGestureGuidePopupWindow = null;
        }

        if ((mGestureGuideBitmap != null) && (!mGestureGuideBitmap.isRecycled())) {
            mGestureGuideBitmap.recycle();
            mGestureGuideBitmap = null;
        }
    }

    /**
     * After this, showGestureTimeAndVolume and the ACTION_UP branch do nothing. A popup still on
     * screen should be dismissed with dismissGesturePopupWindow before calling this, since its
     * reference is dropped here.
     */
    public void destroyResource() {
        this.mAudioManager = null;
        this.mGestureDragTextView = null;
        this.mGestureImageView = null;
        this.mGesturePopupWindow = null;
    }
}
