/*
 * Builds the same upgrade prompt entirely in code, without layout resources. A 290dp-wide white
 * vertical layout holds a title, a divider, a fixed-height scrolling description, a second
 * divider, a two-button row, and a related-apps area with a tip and a checkbox list. onCreate adds
 * these pieces in display order, sets the content view, fills text, wires the buttons, and
 * attaches the adapter. onStart applies cancelability and hides the related-apps area and second
 * divider when the list is empty. Buttons dismiss first, then report BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to the listener. List rows come from initListViewItem and are found again
 * through fixed view ids.
 */
package com.letv.component.upgrade.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.utils.ResourceUtil;
import com.letv.component.utils.DebugLog;

import java.util.ArrayList;

/***
 * 默认的对话框
 * 
 */
public class DefaultDialog extends Dialog {

	private LinearLayout content;
	private RelativeLayout rl_bottom;
	private UpgradeInfo upgradeInfo;
	private ListView listView;
	private Button confirm_bt;
	private Button cancel_bt;
	private ImageView divider;
	private Context context;
	/**
	 * Fixed ids given to the children of each list row, so the adapter can find them with
	 * findViewById; CB_ID and TV_ID must differ.
	 */
	private static final int LL_ID = 2233;
	private static final int CB_ID = 3344;
	private static final int TV_ID = 4455;
	DefaultDialogListener listener;
	private TextView desc_tv;
	private TextView relatedTip;
	private ArrayList<RelatedAppUpgradeInfo> needUpgradeList;
	private DialogListAdapter listAdapter;

	private boolean cancelable;

	/**
	 * The window feature is requested here, in the constructor, so it is set before onCreate
	 * supplies any content view.
	 */
	public DefaultDialog(Context context, UpgradeInfo upgradeInfo, boolean cancelable, DefaultDialogListener listener) {

		super(context);
		this.context = context;
		this.upgradeInfo = upgradeInfo;
		this.listener = listener;
		this.cancelable = cancelable;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLog.log("UpgradeUIs", "DefaultDialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		DebugLog.log("UpgradeUIs", "DefaultDialog  onCreate");
		content = new LinearLayout(context);
		// The root is 290dp wide and as tall as its children need.
		LayoutParams contentParams = new LayoutParams(dipToPx(context, 290), LayoutParams.WRAP_CONTENT);

		content.setLayoutParams(contentParams);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		// Each call appends one child to content, so this call order is the top-to-bottom order on
		// screen; the related-apps area ends up below the buttons.
		setUpTitle();
		setUpDividerOne();
		setUpUpgradeContent();
		setupDividerTwo();
		setUpUpgradeButton();
		setUpUpgradeListView();

		// The setUp calls above create desc_tv, relatedTip and the buttons that setView and
		// setClickListener use, so they must run first.
		setContentView(content);
		setView();
		setClickListener();

		// A null list leaves the adapter with zero rows.
		needUpgradeList = upgradeInfo.getNeedUpgradeList();
		listAdapter = new DialogListAdapter(needUpgradeList, context);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onStart() {

		super.onStart();
		setCancelable(cancelable);
		// Hides the related-apps area and the divider above the buttons when there are no related
		// apps.
		if (needUpgradeList == null || needUpgradeList.size() < 1) {
			rl_bottom.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	private void setView() {

		desc_tv.setText(upgradeInfo.getDesc());
		relatedTip.setText(upgradeInfo.getRelatedInfoString());
		int uptype = upgradeInfo.getUptype();
		confirm_bt.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_now")));
		// uptype 2 and 1 pick different cancel labels; any other value leaves the cancel button
		// without text.
		if (uptype == 2) {

			cancel_bt.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_cancal")));

		} else if (uptype == 1) {

			cancel_bt.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_exit")));

		}

	}

	private void setClickListener() {

		confirm_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed before the listener runs.
				dismiss();
				if (listener != null) {
					listener.onClick(BUTTON_POSITIVE, DefaultDialog.this);
				}
			}

		});

		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
				if (listener != null) {
					listener.onClick(BUTTON_NEGATIVE, DefaultDialog.this);
				}
			}
		});
	}

	private void setUpTitle() {

		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		relativeLayoutParams.setMargins(dipToPx(context, 10), dipToPx(context, 10),
		        dipToPx(context, 10), dipToPx(context, 11));
		relativeLayout.setLayoutParams(relativeLayoutParams);

		TextView title = new TextView(context);
		title.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_new_version_upgrade")));
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextColor(Color.BLACK);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(dipToPx(context, 5), 0, 0, 0);
		// Pins the title to the left edge of its row, inset by 5dp.
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		content.addView(relativeLayout);
		relativeLayout.addView(title, titleParams);

	}

	private void setUpDividerOne() {

		ImageView dividerOne = new ImageView(context);
		LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(context, 1));
		dividerOne.setBackgroundDrawable(new ColorDrawable(Color.GRAY));

		content.addView(dividerOne, dividerParams);

	}

	private void setUpUpgradeContent() {

		LinearLayout upgrade_ll_content = new LinearLayout(context);
		// The description box is always 110dp high; the ScrollView inside lets longer text scroll
		// instead of growing the dialog.
		LayoutParams upgrade_ll_content_params = new LayoutParams(
		        LayoutParams.MATCH_PARENT, dipToPx(context, 110));
		upgrade_ll_content_params.setMargins(dipToPx(context, 19), dipToPx(context, 13),
		        dipToPx(context, 19), dipToPx(context, 20));

		upgrade_ll_content.setLayoutParams(upgrade_ll_content_params);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setFocusable(true);
		scrollView.setVerticalScrollBarEnabled(true);
		LayoutParams scrollViewParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollViewParms);

		desc_tv = new TextView(context);
		desc_tv.setTextColor(Color.BLACK);
		// Adds 15px of extra spacing between lines, with a multiplier of 1.0.
		desc_tv.setLineSpacing(15, 1.0f);
		desc_tv.setTextSize(15);
		scrollView.addView(desc_tv);

		upgrade_ll_content.addView(scrollView);

		content.addView(upgrade_ll_content);
	}

	private void setupDividerTwo() {

		// Stored in a field, unlike the first divider, so onStart can hide it.
		divider = new ImageView(context);
		LayoutParams dividerTwoParams = new LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(context, 1));
		ColorDrawable divider2Background = new ColorDrawable(Color.GRAY);
		divider.setBackgroundDrawable(divider2Background);
		content.addView(divider, dividerTwoParams);

	}

	private void setUpUpgradeButton() {

		LinearLayout buttonLayout = new LinearLayout(context);
		LayoutParams buttonLayoutParams = new LayoutParams(
		        LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(dipToPx(context, 5), dipToPx(context, 20),
		        dipToPx(context, 5), dipToPx(context, 10));
		buttonLayout.setLayoutParams(buttonLayoutParams);
		// With a weight sum of 2 and weight 1 on each button, confirm and cancel each take half
		// the row.
		buttonLayout.setWeightSum((float) 2.00);

		confirm_bt = new Button(context);
		LinearLayout.LayoutParams confirm_bt_Params = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		confirm_bt.setHeight(LayoutParams.WRAP_CONTENT);
		confirm_bt.setWidth(LayoutParams.MATCH_PARENT);
		confirm_bt.setTextColor(Color.BLACK);
		confirm_bt.setTextSize(18);

		buttonLayout.addView(confirm_bt, confirm_bt_Params);

		cancel_bt = new Button(context);
		cancel_bt.setTextColor(Color.BLACK);
		cancel_bt.setHeight(LayoutParams.WRAP_CONTENT);
		cancel_bt.setWidth(LayoutParams.MATCH_PARENT);
		cancel_bt.setTextSize(18);
		// Reuses the confirm button's weight-1 params, so both buttons get the same size rules.
		buttonLayout.addView(cancel_bt, confirm_bt_Params);

		content.addView(buttonLayout);

	}

	private void setUpUpgradeListView() {

		rl_bottom = new RelativeLayout(context);
		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		listViewParams.setMargins(dipToPx(context, 19), dipToPx(context, 14),
		        dipToPx(context, 19), dipToPx(context, 15));

		relatedTip = new TextView(context);
		relatedTip.setTextColor(Color.BLACK);
		relatedTip.setTextSize(15);
		// Id 1 lets the list below be positioned with the BELOW rule against this tip.
		relatedTip.setId(1);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tipParams.setMargins(dipToPx(context, 5), 0, 0, 0);
		rl_bottom.addView(relatedTip, tipParams);

		listView = new ListView(context);
		listView.setDividerHeight(1);
		// A zero cache hint and transparent divider and selector leave rows without a divider line
		// or highlight colour.
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 1);
		rl_bottom.addView(listView, params);

		content.addView(rl_bottom);

	}

	/**
	 * Sets only the theme and context; the upgrade data, listener and cancelable flag keep their
	 * default values.
	 */
	public DefaultDialog(Context context, int theme) {

		super(context, theme);
		this.context = context;
	}

	/***
	 * dp --> px
	 * 
	 * @param context
	 * @param dip
	 * @return
	 */
	public int dipToPx(Context context, int dip) {

		// Same rounding as elsewhere: 19dp at density 2.0 gives 38 + 0.5, which yields 38px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/***
	 * 构建列表项：复选框 + 应用名称
	 */
	public LinearLayout initListViewItem() {

		// Uses AbsListView.LayoutParams because the row becomes a ListView child.
		LinearLayout linearLayoutItem = new LinearLayout(context);
		AbsListView.LayoutParams ll_params = new AbsListView.LayoutParams(
		        AbsListView.LayoutParams.MATCH_PARENT,
		        AbsListView.LayoutParams.MATCH_PARENT);

		linearLayoutItem.setLayoutParams(ll_params);
		linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutItem.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutItem.setId(LL_ID);
		CheckBox cb = new CheckBox(context);
		cb.setGravity(Gravity.CENTER_VERTICAL);
		// Rows start unchecked here; the adapter never sets the checked state, so a recycled row
		// keeps whatever its checkbox last showed.
		cb.setChecked(false);
		cb.setId(CB_ID);
		linearLayoutItem.addView(cb);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setId(TV_ID);
		linearLayoutItem.addView(tv);
		return linearLayoutItem;
	}

	public interface DefaultDialogListener {

		public void onClick(int which, Dialog dialog);
	}

	/*** listView Adapter */
	class DialogListAdapter extends BaseAdapter {

		/**
		 * This adapter keeps no per-row selection of its own; choices go straight onto each
		 * RelatedAppUpgradeInfo through setSelect.
		 */
		private ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos;
		private Context context;

		public DialogListAdapter(ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos, Context context) {

			this.appUpgradeInfos = appUpgradeInfos;
			this.context = context;
		}

		@Override
		public int getCount() {

			// A null or empty list yields 0 rows.
			return (appUpgradeInfos != null && appUpgradeInfos.size() >= 1) ? appUpgradeInfos.size() : 0;
		}

		@Override
		public Object getItem(int postion) {

			return upgradeInfo.getNeedUpgradeList();
		}

		@Override
		public long getItemId(int postion) {

			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {

			if (convertView == null) {

				ViewHolder viewHolder = new ViewHolder();
				// New rows are built in code, and their children are found through the fixed CB_ID
				// and TV_ID.
				convertView = initListViewItem();
				viewHolder.mCheckBox = (CheckBox) convertView.findViewById(CB_ID);
				viewHolder.mApkName = (TextView) convertView.findViewById(TV_ID);
				convertView.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final RelatedAppUpgradeInfo info = appUpgradeInfos.get(postion);
			if (info != null) {

				holder.mApkName.setText(info.getRelatedTitle());
				// Each bind replaces the checkbox listener, so a later tap updates only the info
				// of the row shown now.
				holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						info.setSelect(isChecked);
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's checkbox and name view so rebinding needs no new lookups.
	 */
	class ViewHolder {

		public CheckBox mCheckBox;
		public TextView mApkName;
	}
}
