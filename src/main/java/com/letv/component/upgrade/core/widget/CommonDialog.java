/*
 * Shows an upgrade prompt built from a caller-supplied layout resource. The prompt holds a
 * description, a related-apps tip, a checkbox list of related apps, and confirm and cancel
 * buttons. onCreate inflates the layout, looks up views by resource name through ResourceUtil,
 * fills them from UpgradeInfo, wires the buttons, and only then attaches the list adapter. onStart
 * applies cancelability and hides the related-apps area when there is nothing to list. Both
 * buttons dismiss the dialog before reporting BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener.
 * Each row's checkbox state is kept in the adapter and copied onto its RelatedAppUpgradeInfo.
 */
package com.letv.component.upgrade.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/***
 * 使用布局资源的升级对话框
 * 
 */
public class CommonDialog extends Dialog {

	private LinearLayout upgrade_ll_content;
	private RelativeLayout rl_center;
	private UpgradeInfo upgradeInfo;
	private ListView related_app_list;
	private Button confirm;
	private Button cancel;
	private ImageView divider;

	/**
	 * May be null; the buttons then only dismiss the dialog.
	 */
	CommonDialogListener listener;
	private TextView desc_tv;
	/**
	 * Layout resource id given to setContentView; it must contain every id that findView looks up,
	 * or the matching fields stay null.
	 */
	private int viewLayout;
	private Context context;
	private TextView upgrade_title;
	private TextView relatedTip;
	private ArrayList<RelatedAppUpgradeInfo> needUpgradeList;
	private DialogListAdapter listAdapter;
	public final static boolean DEFAULT_STATE = false;
	/**
	 * Stored here and applied in onStart, not passed to the Dialog constructor.
	 */
	private boolean cancelable;

	public CommonDialog(Context context, UpgradeInfo upgradeInfo, int viewLayout, int theme, boolean cancelable, CommonDialogListener listener) {

		super(context, theme);

		this.context = context;
		this.viewLayout = viewLayout;
		this.upgradeInfo = upgradeInfo;
		this.listener = listener;
		this.cancelable = cancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(viewLayout);

		// findView fills the fields that setView and setClickListener read, so it must run before
		// them.
		findView();
		setView();
		setClickListener();

		// The list may be null; the adapter then sizes its selection array to zero and reports no
		// rows.
		needUpgradeList = upgradeInfo.getNeedUpgradeList();
		listAdapter = new DialogListAdapter(needUpgradeList, context);
		related_app_list.setAdapter(listAdapter);
	}

	@Override
	protected void onStart() {

		super.onStart();
		setCancelable(cancelable);

		// Hides the centre block and the second divider when there are no related apps; nothing
		// here shows them again.
		if (needUpgradeList == null || needUpgradeList.size() < 1) {
			rl_center.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	private void findView() {

		upgrade_title = (TextView) findViewById(ResourceUtil.getId(context, "upgrade_title"));
		desc_tv = (TextView) findViewById(ResourceUtil.getId(context, "upgrade_desc_tv"));
		upgrade_ll_content = (LinearLayout) findViewById(ResourceUtil.getId(context, "upgrade_ll_content"));
		rl_center = (RelativeLayout) findViewById(ResourceUtil.getId(context, "upgrade_rl_center"));
		related_app_list = (ListView) findViewById(ResourceUtil.getId(context, "upgrade_related_app_list"));
		confirm = (Button) findViewById(ResourceUtil.getId(context, "upgrade_confirm"));
		cancel = (Button) findViewById(ResourceUtil.getId(context, "upgrade_cancel"));
		divider = (ImageView) findViewById(ResourceUtil.getId(context, "upgrade_iv_divider_two"));

		relatedTip = (TextView) findViewById(ResourceUtil.getId(context, "upgrade_tv_tip"));
	}

	private void setView() {

		String title = upgradeInfo.getTitle();

		// Keeps the layout's own title text unless the supplied title is non-blank after trimming.
		if (null != title && !"".equalsIgnoreCase(title.trim())) {
			upgrade_title.setText(title + "");
		}

		// Fewer than 4 line breaks lets the content box wrap its text with a 10dp bottom margin. 4
		// or more fixes it at 142dp high with a 25dp bottom margin. For example, "a\nb\nc" counts
		// 2 and wraps.
		int count = countStr(upgradeInfo.getDesc(), "\n");
		if (count < 4) {
			LinearLayout.LayoutParams upgrade_ll_content_params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			upgrade_ll_content_params.setMargins(dipToPx(context, 15), dipToPx(context, 13), dipToPx(context, 15), dipToPx(context, 10));
			upgrade_ll_content.setLayoutParams(upgrade_ll_content_params);
		} else {
			LinearLayout.LayoutParams upgrade_ll_content_params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(context, 142));
			upgrade_ll_content_params.setMargins(dipToPx(context, 15), dipToPx(context, 13), dipToPx(context, 15), dipToPx(context, 25));
			upgrade_ll_content.setLayoutParams(upgrade_ll_content_params);
		}

		desc_tv.setText(upgradeInfo.getDesc());
		relatedTip.setText(upgradeInfo.getRelatedInfoString());
		int uptype = upgradeInfo.getUptype();

		confirm.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_now")));
		// uptype 2 and 1 pick different cancel labels; any other value keeps the layout's text.
		if (uptype == 2) {
			cancel.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_cancal")));
		} else if (uptype == 1) {
			cancel.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_exit")));
		}
	}

	/**
	 * Shared by every recursive countStr call; each match found at any depth adds one here.
	 */
	private int counter = 0;

	/**
	 * 递归统计 splitsign 在 str 中出现的次数
	 * 
	 * @param str
	 * @param splitsign
	 */
	public int countStr(String str, String splitsign) {
		int index;

		// str must not be null. The deepest call returns 0, but the outer call returns the
		// accumulated counter. Trace for "a\nb\n": counter becomes 1, then recursion on "b\n"
		// makes it 2, then recursion on "" returns 0, and the outer call returns 2.
		if (str.indexOf(splitsign) == -1) {
			return 0;
		}

		index = str.indexOf(splitsign);

		if (str.indexOf(splitsign) != -1) {
			counter++;
			countStr(str.substring(index + splitsign.length()), splitsign);
		}

		return counter;

	}

	private void setClickListener() {

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed before the listener runs, so the listener sees it
				// already closed.
				dismiss();
				if (listener != null) {
					listener.onClick(BUTTON_POSITIVE, CommonDialog.this);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
				if (listener != null) {
					listener.onClick(BUTTON_NEGATIVE, CommonDialog.this);
				}
			}
		});

	}

	/***
	 * dp --> px
	 * 
	 * @param context
	 * @param dip
	 * @return
	 */
	public int dipToPx(Context context, int dip) {
		// Multiplies by screen density and adds 0.5 so the cast rounds to nearest. For example,
		// 15dp at density 1.5 gives 22.5 + 0.5, which yields 23px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * which is Dialog.BUTTON_POSITIVE for the confirm button or BUTTON_NEGATIVE for the cancel
	 * button.
	 */
	public interface CommonDialogListener {

		public void onClick(int which, Dialog dialog);
	}

	/*** listView Adapter */
	class DialogListAdapter extends BaseAdapter {

		private ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos;
		private Context context;
		/**
		 * One flag per row, indexed by position, so a row's choice survives when its view is
		 * recycled for another row.
		 */
		private boolean[] selected;

		public DialogListAdapter(ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos, Context context) {

			this.appUpgradeInfos = appUpgradeInfos;
			this.context = context;
			this.selected = new boolean[appUpgradeInfos != null ? appUpgradeInfos.size() : 0];
			// Every row starts checked when getRelatedcheck is non-zero, and unchecked when it is
			// 0.
			Arrays.fill(selected, upgradeInfo.getRelatedcheck() == 0 ? false : true);
		}

		@Override
		public int getCount() {

			// A null or empty list yields 0 rows.
			return (appUpgradeInfos != null && appUpgradeInfos.size() >= 1) ? appUpgradeInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return upgradeInfo.getNeedUpgradeList();
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {

			if (convertView == null) {

				ViewHolder viewHolder = new ViewHolder();
				convertView = View.inflate(context, ResourceUtil.getLayoutId(context, "upgrade_dialog_list_item"), null);
				viewHolder.mCheckBox = (CheckBox) convertView.findViewById(ResourceUtil.getId(context, "upgrade_select_cb"));
				viewHolder.mApkName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "upgrade_apk_name"));
				convertView.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final RelatedAppUpgradeInfo info = appUpgradeInfos.get(postion);
			final int pos = postion;
			if (info != null) {
				// Removes the previous listener first, so setChecked on a recycled view doesn't
				// write this row's value into the position it last showed.
				holder.mCheckBox.setOnCheckedChangeListener(null);
				// Copies the stored flag onto the info whenever the row is bound, even without a
				// user tap.
				info.setSelect(selected[pos]);
				holder.mCheckBox.setChecked(selected[pos]);
				holder.mApkName.setText(info.getRelatedTitle());

				holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Updates both the adapter's flag and the info, so they stay equal.
						selected[pos] = isChecked;
						info.setSelect(isChecked);
					}
				});
			}

			return convertView;
		}

	}

	class ViewHolder {

		public CheckBox mCheckBox;
		public TextView mApkName;
	}
}
