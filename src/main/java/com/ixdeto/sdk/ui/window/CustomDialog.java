/*
 * Builds and shows the SDK's standard dialog: the nested Builder collects title, image, share
 * icons, content text or a custom view, up to three bottom buttons, a cancel button and an outside
 * button, and create() inflates one layout and applies them. Widget references are only looked up
 * inside create(), so the setters that return Builder may be called in any order beforehand, while
 * setContentViewGone, setButtonsBg, setDefaultCheckedButton and setButtonDisabled need create() to
 * have run first. Each click is passed on as a DialogInterface.OnClickListener call with the
 * dialog and a BUTTON_* code.
 */
package com.ixdeto.sdk.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.view.RoundImageView;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters only store values; nothing is drawn until create(), which reads every stored field
	 * once, so values set after create() have no effect on that dialog.
	 */
	public static class Builder {

		/**
		 * Null until create() runs; getDialog() returns this field.
		 */
		CustomDialog dialog;

		private String contentText;

		private String title;

		private View contentView;

		private Context context;

		private String leftButtonText;

		private String middleButtonText;

		private String rightButtonText;

		private boolean canceledOnOutside;

		private ImageView mTwitterIV;

		private ImageView mFacebookIV;

		private float contentTextSize;

		private int contentTextColor;

		private RoundImageView mImageCI;

		/**
		 * Set by setCancelButton; when false, create() hides the cancel button.
		 */
		private boolean isShow;

		private boolean isShareShow = false;

		private int image;

		private DialogInterface.OnClickListener cancelBtnClickListener;

		private DialogInterface.OnClickListener leftBtnClickListener;

		private DialogInterface.OnClickListener rightBtnClickListener;

		private DialogInterface.OnClickListener middleBtnClickListener;

		private DialogInterface.OnClickListener viewBtnClickListener;

		/**
		 * When true, plain content text goes to the area below the buttons instead of the main
		 * content area.
		 */
		private boolean isUnderBtn = false;

		private TextView mContentTV;

		private TextView mTitleTV;

		private Button mCancelButton;

		private LinearLayout mContentLL;

		private LinearLayout underBtnLL;

		private TextView underBtnTV;

		/**
		 * Index 0 is the left button, 1 the middle and 2 the right. The setButtonsBg and
		 * setButtonDisabled methods rely on this order.
		 */
		Button[] mButtons = new Button[3];

		private Button viewBtn;

		/**
		 * Receives BUTTON_NEGATIVE when the title image is clicked, and is used only if a nonzero
		 * image resource is set.
		 */
		DialogInterface.OnClickListener imageClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置标题
		 *
		 * @param title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置点击外部是否取消
		 *
		 * @param canceled
		 */
		public Builder setCanceledOnTouchOutside(boolean canceled) {
			this.canceledOnOutside = canceled;
			return this;
		}

		public Builder setImage(int image, DialogInterface.OnClickListener imageClickListener) {
			this.image = image;
			this.imageClickListener = imageClickListener;
			return this;
		}

		public Builder setShare(boolean isShareShow) {
			this.isShareShow = isShareShow;
			return this;
		}

		/**
		 * 设置内容
		 *
		 * @param content
		 */
		public Builder setContent(String content) {
			this.contentText = content;
			return this;
		}

		/**
		 * 设置自定义View内容
		 */
		public Builder setContent(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 设置文本框样式
		 */
		public Builder setContent(String content, int contentTextColor, float contentTextSize, boolean isUnderBtn) {
			this.contentText = content;
			this.contentTextColor = contentTextColor;
			this.contentTextSize = contentTextSize;
			this.isUnderBtn = isUnderBtn;
			return this;
		}

		public TextView getmTitleTV() {
			return mTitleTV;
		}

		public RoundImageView getmImageCI() {
			return mImageCI;
		}

		public ImageView getmTwitterIV() {
			return mTwitterIV;
		}

		/**
		 * 获取对话框的内容
		 */
		public String getContentText() {
			return contentText;
		}

		/**
		 * 获取对话框的标题
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * 设置左侧按钮
		 *
		 * @param text
		 * @param listener
		 */
		public Builder setLeftButton(String text, final View.OnClickListener listener) {
			// The adapter passes null to the View listener, so that listener must not use its View
			// argument.
			return setLeftButton(text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.onClick(null);
				}
			});
		}

		public Builder setCancelButton(boolean isShow, final View.OnClickListener listener) {
			return setCancelButton(isShow, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.onClick(null);
				}
			});
		}

		public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
			this.leftButtonText = text;
			leftBtnClickListener = listener;
			return this;
		}

		/**
		 * 设置中间按钮
		 *
		 * @param text
		 * @param listener
		 */
		public Builder setMiddleButton(String text, DialogInterface.OnClickListener listener) {
			this.middleButtonText = text;
			middleBtnClickListener = listener;
			return this;
		}

		/**
		 * 设置右侧按钮
		 *
		 * @param text
		 * @param listener
		 */
		public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
			this.rightButtonText = text;
			rightBtnClickListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮
		 *
		 * @param isShow
		 * @param listener
		 */
		public Builder setCancelButton(boolean isShow, DialogInterface.OnClickListener listener) {
			this.isShow = isShow;
			cancelBtnClickListener = listener;
			return this;
		}

		public CustomDialog getDialog() {
			return dialog;
		}

		/**
		 * 设置外部按钮及其点击事件
		 *
		 * @param btn
		 * @param listener
		 */
		public Builder setViewButton(Button btn, DialogInterface.OnClickListener listener) {
			this.viewBtn = btn;
			viewBtnClickListener = listener;
			return this;
		}

		/**
		 * Must run after create(), because mContentLL is only assigned there and is null before.
		 */
		public Builder setContentViewGone() {
			mContentLL.setVisibility(View.GONE);
			return this;
		}

		public CustomDialog create() {
			// A new dialog and new widget lookups are made on every call, so calling create()
			// twice replaces the references that the setButtons methods use.
			dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.lehi_mini_dialog_style, null);
			// The layout is attached here so that dialog.findViewById can resolve the cancel
			// button on the next line. setContentView at the end then makes it the dialog's only
			// content.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			mCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
			mTitleTV = (TextView) layout.findViewById(R.id.dialog_title);
			mImageCI = (RoundImageView) layout.findViewById(R.id.dialog_title_icon);
			mTwitterIV = (ImageView) layout.findViewById(R.id.dialog_title_twitter);
			mFacebookIV = (ImageView) layout.findViewById(R.id.dialog_title_facebook);
			mContentLL = (LinearLayout) layout.findViewById(R.id.dialog_content);
			mContentTV = (TextView) layout.findViewById(R.id.dialog_content_tv);
			mButtons[0] = (Button) layout.findViewById(R.id.dialog_left_btn);
			mButtons[1] = (Button) layout.findViewById(R.id.dialog_middle_btn);
			mButtons[2] = (Button) layout.findViewById(R.id.dialog_right_btn);

			underBtnLL = (LinearLayout) layout.findViewById(R.id.dialog_content_underbtns);
			underBtnTV = (TextView) layout.findViewById(R.id.dialog_content_tv_underbtns);

			mTitleTV.setText(title);
			// Zero means no image was set, and in that case the icon is removed from the layout.
			if (image != 0) {
				mImageCI.setImageResource(image);

				if (imageClickListener != null) {
					mImageCI.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							imageClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				mImageCI.setVisibility(View.GONE);
			}

			if (!isShareShow) {
				mTwitterIV.setVisibility(View.GONE);
				mFacebookIV.setVisibility(View.GONE);
			}

			// A custom view takes priority over text: it replaces everything in the content area,
			// and any text then set is not shown.
			if (contentView != null) {
				mContentLL.removeAllViews();
				mContentLL.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (contentText != null) {
				if (isUnderBtn) {
					mContentLL.setVisibility(View.GONE);
					underBtnLL.setVisibility(View.VISIBLE);
					underBtnTV.setText(contentText);
					// Zero means not set and keeps the layout's color, so the fully transparent
					// color 0 cannot be applied here. Size 0 is handled the same way.
					if (contentTextColor != 0) {
						underBtnTV.setTextColor(contentTextColor);
					}
					if (contentTextSize != 0) {
						underBtnTV.setTextSize(contentTextSize);
					}
				} else {
					mContentLL.setVisibility(View.VISIBLE);
					underBtnLL.setVisibility(View.GONE);

					mContentTV.setText(contentText);
					if (contentTextColor != 0) {
						mContentTV.setTextColor(contentTextColor);
					}
					if (contentTextSize != 0) {
						mContentTV.setTextSize(contentTextSize);
					}
				}
			}

			// Fixed mapping: the left button reports BUTTON_POSITIVE, the middle BUTTON_NEUTRAL
			// and the right BUTTON_NEGATIVE.
			addButton(leftButtonText, mButtons[0], leftBtnClickListener, dialog, DialogInterface.BUTTON_POSITIVE);

			addButton(middleButtonText, mButtons[1], middleBtnClickListener, dialog, DialogInterface.BUTTON_NEUTRAL);

			addButton(rightButtonText, mButtons[2], rightBtnClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);

			addCancelButton(isShow, mCancelButton, cancelBtnClickListener, dialog);

			addViewButton(viewBtnClickListener, dialog);

			dialog.setCanceledOnTouchOutside(canceledOnOutside);

			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * A null text removes the button with GONE, so the remaining buttons take its space. With
		 * text but no listener, the button is shown but does nothing on click.
		 */
		private void addButton(String btnText, Button button, final DialogInterface.OnClickListener listener, final CustomDialog dialog,
				final int which) {
			if (btnText != null) {
				button.setText(btnText);
				if (listener != null) {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onClick(dialog, which);
						}
					});
				}
			} else {
				button.setVisibility(View.GONE);
			}
		}

		/**
		 * A hidden cancel button is made INVISIBLE rather than GONE, so it still keeps its space
		 * in the layout.
		 */
		private void addCancelButton(boolean isShow, Button button, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog) {
			if (isShow) {
				if (listener != null) {
					mCancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * When a listener is set, viewBtn must also have been given through setViewButton, since
		 * it is used without a null check.
		 */
		private void addViewButton(final DialogInterface.OnClickListener listener, final CustomDialog dialog) {
			if (listener != null) {
				viewBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		}

		/**
		 * The chosen button gets the left-button background and the others get the right-button
		 * one. For "right", button 2 gets the left background and buttons 0 and 1 the right one.
		 * Any other string leaves backgrounds unchanged, and a null argument throws.
		 */
		public void setButtonsBg(String defaultChecked) {
			if (defaultChecked.equals("left")) {
				mButtons[0].setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
				mButtons[1].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
				mButtons[2].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
			} else if (defaultChecked.equals("right")) {
				mButtons[0].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
				mButtons[1].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
				mButtons[2].setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
			} else if (defaultChecked.equals("middle")) {
				mButtons[0].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
				mButtons[1].setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
				mButtons[2].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
			}
		}

		/**
		 * The animated path first gives every button the selector, then after 100 ms marks only
		 * the matching name as pressed, so the selector shows it highlighted. new Handler() binds
		 * to the calling thread's Looper, so the call must come from a thread that has one, such
		 * as the UI thread.
		 */
		public void setButtonsBg(final String defaultChecked, boolean isAnim) {
			final String[] names = {"left", "middle", "right"};
			if (isAnim) {
				for (int i = 0; i < mButtons.length; i++) {
					mButtons[i].setBackgroundResource(R.drawable.lehi_mini_dialog_btn_selector);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < mButtons.length; i++) {
							if (names[i].equals(defaultChecked)) {
								mButtons[i].setPressed(true);
							} else {
								mButtons[i].setPressed(false);
							}
						}
					}
				}, 100L);
			} else {
				for (int i = 0; i < mButtons.length; i++) {
					if (names[i].equals(defaultChecked)) {
						mButtons[i].setBackgroundResource(R.drawable.lehi_mini_dialog_left_btn_bg_nm);
					} else {
						mButtons[i].setBackgroundResource(R.drawable.lehi_mini_dialog_right_btn_bg_nm);
					}
				}
			}
		}

		/**
		 * Forwards to the two-argument setButtonsBg, using the flag as its animation switch.
		 */
		public void setDefaultCheckedButton(String defaultChecked, boolean isWholeParkView) {
			setButtonsBg(defaultChecked, isWholeParkView);
		}

		/**
		 * 设置按钮是否可用 4左 2中 1右
		 *
		 * @param dis
		 */
		public void setButtonDisabled(byte dis) {
			mButtons[0].setClickable((dis & 4) == 4);
			mButtons[1].setClickable((dis & 2) == 2);
			mButtons[2].setClickable((dis & 1) == 1);
		}
	}

}
