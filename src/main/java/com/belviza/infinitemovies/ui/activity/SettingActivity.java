/*
 * Runs the settings screen: it reads saved choices from the "setting_relative_sharepreference"
 * preferences, mirrors them onto toggles and labels, and writes changes back. Push and
 * mobile-download switches are handed to a Downloader. Cache clearing runs on a worker thread and
 * reports back through a Handler. Download path and sharpness are picked in a dialog or a child
 * activity, and the result is stored in onActivityResult. A receiver registered only between
 * onResume and onPause rebuilds the path rows when an SD-change broadcast arrives.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.utils.FileSizeCalculator;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SettingActivity extends BaseSecondaryActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "SettingActivity";

	private RelativeLayout envSwitchLayout = null;
	private RelativeLayout pushSwitchLayout = null;
	private RelativeLayout cleanCacheLayout = null;
	private ToggleButton pushSwitchToggle = null;
	private TextView cacheSizeText;
	private Downloader downloader;
	private RelativeLayout onlyWifiLayout;
	private ToggleButton onlyWifiToggle;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Dialog downloadPathDialog = null;
	private SdChangeReceiver sdChangeReceiver = null;
	private IntentFilter sdChangeFilter = null;
	/**
	 * Labels for the storage choices; a stored "download_path" string is an index into this array,
	 * and each label's text before its first "\n" is used as the short tip.
	 */
	private SpannableStringBuilder[] downloadPathItems;
	private static final int REQUEST_DOWNLOAD_PATH = 1;
	private static final int REQUEST_DOWNLOAD_SHARPNESS = 2;
	private static final int REQUEST_PLAY_SHARPNESS = 3;
	public static final String KEY_DOWNLOAD_PATH = "download_path";
	/**
	 * Stored download path index kept as a string, as saved in preferences; "0" is the local
	 * choice and any other value counts as the outside SD card.
	 */
	private String downloadPathIndex;
	private TextView downloadPathTip;
	private RelativeLayout downloadPathSelectLayout;
	private TextView downloadPathText;
	private RelativeLayout downloadSharpnessLayout;
	private TextView downloadSharpnessText;
	private String downloadSharpness;
	private String playSharpness;
	private RelativeLayout networkDownloadLayout;
	private ToggleButton networkDownloadToggle;
	private RelativeLayout playSharpnessLayout;
	private TextView playSharpnessText;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout notificationLayout;
	private ToggleButton notificationToggle;
	
	protected static final int MSG_CLEAR_CACHE_DONE = 0;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread even though the message is sent from the cache-clearing
	 * worker.
	 */
	private Handler clearCacheHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MSG_CLEAR_CACHE_DONE) {
				ViewUtils.showToast("清除成功！");

				// After a clear, the label is set to "0K" rather than measured again, and the row
				// stays disabled until onResume enables it.
				SettingActivity.this.cacheSizeText.setText("0K");
				SettingActivity.this.cleanCacheLayout.setEnabled(false);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setPageName(TAG);
		setContentView(R.layout.activity_setting);
		initActionBar();
		titleText.setText("设置");
		// initViews must come first: initData calls setChecked on the toggles found there, and the
		// listeners attached there then fire onCheckedChanged.
		initViews();
		initData();

		MoviesApplication.getInstance().addActivity(this);
	}

	private void initViews() {
		notificationLayout = (RelativeLayout) findViewById(R.id.rl_notification_message);
		notificationToggle = (ToggleButton) findViewById(R.id.tb_notification_operation_switch);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		playSharpnessLayout = (RelativeLayout) findViewById(R.id.rl_play_sharpness_select);
		playSharpnessText = (TextView) findViewById(R.id.tv_play_sharpness);
		networkDownloadLayout = (RelativeLayout) findViewById(R.id.rl_operation_network_download);
		networkDownloadToggle = (ToggleButton) findViewById(R.id.tb_operation_switch);
		envSwitchLayout = (RelativeLayout) findViewById(R.id.env_http_switch);
		envSwitchLayout.setVisibility(View.GONE);
		pushSwitchLayout = (RelativeLayout) findViewById(R.id.set_layout_new_push_switch_layout);
		cleanCacheLayout = (RelativeLayout) findViewById(R.id.set_clean_cache_layout);
		pushSwitchToggle = (ToggleButton) findViewById(R.id.set_layout_new_push_switch_tb);
		onlyWifiLayout = (RelativeLayout) findViewById(R.id.set_download_only_wifi_layout);
		onlyWifiToggle = (ToggleButton) findViewById(R.id.set_download_only_wifi_checkbox);
		cacheSizeText = (TextView) findViewById(R.id.clear_cache_text);
		// The cache folder size is summed here on the UI thread, once per creation, so the label
		// is not refreshed after a clear unless the handler sets it.
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		FileSizeCalculator calculator = new FileSizeCalculator();
		long cacheSize = calculator.calculateDirSize(cacheDir);
		cacheSizeText.setText(FileSizeCalculator.formatSize(cacheSize));
		envSwitchLayout.setOnClickListener(this);
		pushSwitchLayout.setOnClickListener(this);
		cleanCacheLayout.setOnClickListener(this);
		onlyWifiLayout.setOnClickListener(this);
		onlyWifiToggle.setOnCheckedChangeListener(this);
		networkDownloadLayout.setOnClickListener(this);
		networkDownloadToggle.setOnCheckedChangeListener(this);
		clearCacheLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		notificationToggle.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// The Downloader and the editor must exist before the setChecked calls below, because a
		// change of checked state runs onCheckedChanged, which uses both.
		downloader = new Downloader(this);
		pushSwitchToggle.setChecked(downloader.isPushEnabled());
		notificationToggle.setChecked(downloader.isPushEnabled());
		preferences = this.getSharedPreferences("setting_relative_sharepreference",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Both toggles read the same key "is_downloadcan_3g", defaulting to false, so a fresh
		// install shows both off.
		onlyWifiToggle.setChecked(preferences.getBoolean("is_downloadcan_3g", false));
		networkDownloadToggle.setChecked(preferences.getBoolean("is_downloadcan_3g", false));

		initSdChangeReceiver();
		initDownloadPath();
		initDownloadSharpness();
		initPlaySharpness();
	}

	/**
	 * Only forwards to start, so both entry points post the same "setting" channel click before
	 * opening the screen.
	 */
	public static void start2(Activity owner) {
		start(owner);
	}

	public static void start(Activity owner) {
		Intent intent = new Intent(owner, SettingActivity.class);
		UmengEventPoster.postChannelClick("setting");
		owner.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_operation_network_download:
			downloader.toggleSetting(networkDownloadToggle, editor, "is_downloadcan_3g");
			break;
		case R.id.rl_notification_message:
			downloader.togglePushSwitch(notificationToggle);
			break;
		// Both cache rows run the same work: the image loader's memory and disk caches are cleared
		// off the UI thread, then MSG_CLEAR_CACHE_DONE brings the label update back to the UI
		// thread.
		case R.id.rl_clear_cache:
			new Thread() {
				@Override
				public void run() {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
					clearCacheHandler.sendEmptyMessage(MSG_CLEAR_CACHE_DONE);
					super.run();
				}
			}.start();
			break;
		case R.id.rl_about_us:
			AboutUsActivity.start(this);
			break;
		case R.id.set_layout_new_push_switch_layout:
			downloader.togglePushSwitch(pushSwitchToggle);
			break;
		case R.id.set_download_only_wifi_layout:
			downloader.toggleSetting(onlyWifiToggle, editor, "is_downloadcan_3g");
			break;
		case R.id.set_clean_cache_layout:
			new Thread() {
				@Override
				public void run() {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
					clearCacheHandler.sendEmptyMessage(MSG_CLEAR_CACHE_DONE);
					super.run();
				}
			}.start();
			break;
		case R.id.env_http_switch:
			EnvironmentSwitchActivity.start(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Re-enables the cache row that the clear-done handler disabled, so the user can clear
		// again after leaving and coming back.
		cleanCacheLayout.setEnabled(true);
		if (sdChangeReceiver != null && sdChangeFilter != null) {
			// Registration is paired with the unregister in onPause; the receiver and filter are
			// built in onCreate, so both are non-null by the time this runs.
			registerReceiver(sdChangeReceiver, sdChangeFilter);
		}
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		if (sdChangeReceiver != null) {
			unregisterReceiver(sdChangeReceiver);
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tb_operation_switch:
			downloader.saveSetting(isChecked, editor, "is_downloadcan_3g");
			downloader.setMobileDownloadEnabled(isChecked);
			break;
		case R.id.tb_notification_operation_switch:
			downloader.setPushEnabled(isChecked);
			break;
		case R.id.set_layout_new_push_switch_tb:
			downloader.setPushEnabled(isChecked);
			break;
		case R.id.set_download_only_wifi_checkbox:
			downloader.setMobileDownloadEnabled(isChecked);
			break;
		default:
			break;
		}

	}

	private void initPlaySharpness() {
		playSharpnessLayout = (RelativeLayout) findViewById(R.id.rl_play_sharpness_select);
		playSharpnessText = (TextView) findViewById(R.id.tv_play_sharpness);
		preferences = this.getSharedPreferences("setting_relative_sharepreference",
				Context.MODE_PRIVATE);
		// The play quality is stored as a string index into AppConfig.SHARPNESS_NAMES, with "2" as
		// the fallback here; a stored value that is not a number fails in parseInt.
		playSharpness = preferences.getString("play_sharpness_select",
				"2");
		playSharpnessText.setText(AppConfig.SHARPNESS_NAMES[Integer.parseInt(playSharpness)]);
		playSharpnessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != preferences) {
					editor = preferences.edit();
					// The value is read again on each tap, so a choice saved in onActivityResult
					// is what the picker opens with.
					playSharpness = preferences.getString("play_sharpness_select",
							AppConfig.DEFAULT_SHARPNESS);
				}
				Intent intent = new Intent(SettingActivity.this,
						DownloadSharpnessSelectActivity.class);
				FileLogger.logError(SettingActivity.TAG, "mCurrentPlaySharpness " + playSharpness);
				// Play and download sharpness share one picker and one extra key; only the request
				// code tells onActivityResult which preference to update.
				intent.putExtra("download_sharpness_select", playSharpness);
				startActivityForResult(intent, REQUEST_PLAY_SHARPNESS);
			}
		});

	}

	private void initDownloadSharpness() {
		downloadSharpnessLayout = (RelativeLayout) findViewById(R.id.download_sharpness_select);
		downloadSharpnessText = (TextView) findViewById(R.id.tv_download_sharpness);
		preferences = this.getSharedPreferences("setting_relative_sharepreference",
				Context.MODE_PRIVATE);
		downloadSharpness = preferences.getString("download_sharpness_select",
				AppConfig.DEFAULT_SHARPNESS);
		downloadSharpnessText.setText(AppConfig.SHARPNESS_NAMES[Integer.parseInt(downloadSharpness)]);
		downloadSharpnessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != preferences) {
					editor = preferences.edit();
					downloadSharpness = preferences.getString("download_sharpness_select",
							AppConfig.DEFAULT_SHARPNESS);
				}
				Intent intent = new Intent(SettingActivity.this,
						DownloadSharpnessSelectActivity.class);
				FileLogger.logError(SettingActivity.TAG, "downloadSharpnessSetting " + downloadSharpness);
				intent.putExtra("download_sharpness_select", downloadSharpness);
				startActivityForResult(intent, REQUEST_DOWNLOAD_SHARPNESS);
			}
		});

	}

	private void initDownloadPath() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.set_layout_download_path_layout);
		downloadPathTip = (TextView) findViewById(R.id.download_path_tip);
		downloadPathItems = DownloadHelper.getShowingItems();
		preferences = this.getSharedPreferences("setting_relative_sharepreference",
				Context.MODE_PRIVATE);
		// The default "0" selects the first storage item, the same default the dialog and the
		// picker use.
		downloadPathIndex = preferences.getString("download_path", "0");
		LogUtil.logError(TAG, "default download path is " + downloadPathIndex);
		// If there are no items, or the stored index is past the end (for example "2" with two
		// items), this returns before any click listener is attached, so the path rows do nothing.
		if (downloadPathItems == null) {
			return;
		}
		if (Integer.parseInt(downloadPathIndex) < downloadPathItems.length) {
			// the tip shows only the first line of the path item
			downloadPathTip.setText(downloadPathItems[Integer.parseInt(downloadPathIndex)].toString().substring(0, downloadPathItems[Integer.parseInt(downloadPathIndex)].toString().indexOf("\n")));
		} else {
			return;
		}
		// This method also runs again from SdChangeReceiver, so the items, the tip and the
		// listeners are rebuilt against the current storage list.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadPathDialog();
			}
		});
		downloadPathSelectLayout = (RelativeLayout) findViewById(R.id.download_path_select);
		downloadPathText = (TextView) findViewById(R.id.tv_download_path);
		// Only "0" shows the local label; every other stored index shows the outside-SD label.
		if ("0".equals(downloadPathIndex)) {
			downloadPathText.setText(getResources().getString(R.string.download_path_local));
		} else {
			downloadPathText.setText(getResources().getString(
					R.string.download_outside_sd_path));
		}
		downloadPathSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						DownloadSelectActivity.class);
				FileLogger.logError(TAG, "download path length " + downloadPathItems.length);
				// The picker gets the item count, so it can offer only as many choices as there
				// are storage items.
				intent.putExtra("download_path_size", downloadPathItems.length);
				if (null != preferences) {
					editor = preferences.edit();
					downloadPathIndex = preferences.getString("download_path", "0");
				}
				intent.putExtra("download_path", downloadPathIndex);
				startActivityForResult(intent, REQUEST_DOWNLOAD_PATH);
			}
		});
	}

	protected void showDownloadPathDialog() {
		editor = preferences.edit();
		downloadPathIndex = preferences.getString("download_path", "0");
		// The stored index preselects the dialog row; choosing a row saves that index and updates
		// the tip from the row's first line.
		downloadPathDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.download_paths))
				.setSingleChoiceItems(downloadPathItems, Integer.parseInt(downloadPathIndex),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtil.debug("down", downloadPathItems[which] + " " + which);
								editor.putString("download_path", String.valueOf(which));
								editor.commit();
								downloadPathTip.setText(downloadPathItems[which].toString().substring(
										0, downloadPathItems[which].toString().indexOf("\n")));
								// DownloadHelper's static path state is changed in place: the
								// chosen index is stored, the real path is saved for it, and the
								// external card paths are stored again.
								DownloadHelper.RESTORE_FLAG = false;
								DownloadHelper.DOWNLOAD_FILEPATH_NUMBER = which;
								DownloadHelper.saveReallyDownloadPath(which);
								DownloadHelper.storageAllExtSdcardPath();
								dialog.dismiss();
							}
						}).create();
		downloadPathDialog.show();
	}

	private void initSdChangeReceiver() {
		sdChangeReceiver = new SdChangeReceiver();
		// The action here must match the string checked in SdChangeReceiver.onReceive, or
		// broadcasts pass the filter and are then ignored.
		sdChangeFilter = new IntentFilter("com.funshion.video.sdchange");
	}

	class SdChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && context != null) {
				if ("com.funshion.video.sdchange".equals(intent.getAction())) {
					initDownloadPath();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int downloadPathNumber = 0;
		LogUtil.logError(TAG, "onActivityResult " + requestCode + " " + resultCode);
		if (REQUEST_DOWNLOAD_PATH == requestCode) {
			// The child pickers report success with custom codes, 1 for the path and 2 for
			// sharpness, not RESULT_OK; data is read without a null check once the code matches.
			if (1 == resultCode) {
				if (null != downloadPathText) {
					// The returned string is saved as-is, but DownloadHelper gets only 0 or 1: "0"
					// maps to 0, and any other value such as "2" maps to 1.
					if (("0").equals(data.getStringExtra("download_path"))) {
						LogUtil.logError(TAG, "download_path_local");
						downloadPathText.setText(getResources().getString(
								R.string.download_path_local));
						downloadPathNumber = 0;
					} else {
						LogUtil.logError(TAG, "download_outside_sd_path");
						downloadPathText.setText(getResources().getString(
								R.string.download_outside_sd_path));
						downloadPathNumber = 1;
					}
					editor = preferences.edit();
					editor.putString("download_path", data.getStringExtra("download_path"));
					editor.commit();
					DownloadHelper.RESTORE_FLAG = false;
					DownloadHelper.DOWNLOAD_FILEPATH_NUMBER = downloadPathNumber;
					DownloadHelper.saveReallyDownloadPath(downloadPathNumber);
					DownloadHelper.storageAllExtSdcardPath();
				}
			}
		} else if (REQUEST_DOWNLOAD_SHARPNESS == requestCode) {
			if (2 == resultCode) {
				if (null != downloadSharpnessText) {
					// The returned "download_sharpness_select" extra is parsed as an index into
					// SHARPNESS_NAMES, then saved under the download key.
					downloadSharpnessText.setText(AppConfig.SHARPNESS_NAMES[Integer.parseInt(data
							.getStringExtra("download_sharpness_select"))]);
					editor = preferences.edit();
					editor.putString("download_sharpness_select", data.getStringExtra("download_sharpness_select"));
					editor.commit();
				}
			}
		} else if (REQUEST_PLAY_SHARPNESS == requestCode) {
			if (2 == resultCode) {
				if (null != playSharpnessText) {
					// The same extra key comes back from the shared picker, but here it is saved
					// under "play_sharpness_select".
					playSharpnessText.setText(AppConfig.SHARPNESS_NAMES[Integer.parseInt(data
							.getStringExtra("download_sharpness_select"))]);
					editor = preferences.edit();
					editor.putString("play_sharpness_select", data.getStringExtra("download_sharpness_select"));
					editor.commit();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
