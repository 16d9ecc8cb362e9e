/*
 * Lets the user pick one of three gender choices and saves it to the server. Tapping a row calls
 * selectGender, which shows one checkmark and sets a display text and a code "0", "1" or "2". The
 * OK button starts a SaveSexTask with the current code. On success, or when the response has no
 * data, the task returns the display text as the "sex" extra with RESULT_OK and closes the screen.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belviza.infinitemovies.parser.NicknameRequest;
import com.belviza.infinitemovies.model.PlaceholderBean2;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;
import com.belnodex.video.R;
import com.umeng.analytics.MobclickAgent;

public class SexModifyActivity extends BaseSecondaryActivity implements
		View.OnClickListener {
	public static final String TAG = "SexModifyActivity";
	public static final String KEY_GENDER = "gender";
	private RelativeLayout boyLayout;
	private RelativeLayout girlLayout;
	private RelativeLayout secretLayout;
	private ImageView boySelectImage;
	private ImageView girlSelectImage;
	private ImageView secretSelectImage;
	private String genderText;
	private String genderCode;
	private SaveSexTask saveSexTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setPageName(TAG);
		setContentView(R.layout.activity_sex_modify);
		initActionBar();
		titleText.setText(getResources().getString(R.string.sex));
		initViews();
		initListeners();
	}

	private void initViews() {
		boyLayout = (RelativeLayout) findViewById(R.id.boyContainer);
		girlLayout = (RelativeLayout) findViewById(R.id.girlContainer);
		secretLayout = (RelativeLayout) findViewById(R.id.secretContainer);
		boySelectImage = (ImageView) findViewById(R.id.boy_select);
		girlSelectImage = (ImageView) findViewById(R.id.girl_select);
		secretSelectImage = (ImageView) findViewById(R.id.secret_select);
		rightFirstText.setText(getResources().getString(R.string.ok));
		rightFirstText.setVisibility(View.VISIBLE);
		rightFirstText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSexTask = new SaveSexTask(SexModifyActivity.this, genderCode);
				saveSexTask.start();
			}
		});
	}

	private void initListeners() {
		boyLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		secretLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selection is reset from the intent on every resume, so a choice made before the app
		// went to the background is replaced by the incoming value. An empty extra becomes "2"; a
		// missing extra fails in Integer.valueOf.
		selectGender(Integer.valueOf("".equals(getIntent().getStringExtra(KEY_GENDER)) ? "2"
				: getIntent().getStringExtra(KEY_GENDER)).intValue());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boyContainer:
			selectGender(0);
			break;
		case R.id.girlContainer:
			selectGender(1);
			break;
		case R.id.secretContainer:
			selectGender(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Positions outside 0 to 2 change nothing, so genderText and genderCode keep their previous
	 * values, or stay null if none was ever set.
	 */
	public void selectGender(int position) {
		if (0 == position) {
			boySelectImage.setVisibility(View.VISIBLE);
			girlSelectImage.setVisibility(View.GONE);
			secretSelectImage.setVisibility(View.GONE);
			genderText = "男";
			genderCode = "0";
		} else if (1 == position) {
			boySelectImage.setVisibility(View.GONE);
			girlSelectImage.setVisibility(View.VISIBLE);
			secretSelectImage.setVisibility(View.GONE);
			genderText = "女";
			genderCode = "1";
		} else if (2 == position) {
			boySelectImage.setVisibility(View.GONE);
			girlSelectImage.setVisibility(View.GONE);
			secretSelectImage.setVisibility(View.VISIBLE);
			genderText = "保密";
			genderCode = "2";
		}
	}

	public class SaveSexTask extends BaseLoader<PlaceholderBean2> {
		/**
		 * The code is copied when the task is built, while onSuccess reads the activity's
		 * genderText at callback time.
		 */
		private String gender;

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onDataNull(int failType, String tip) {
			super.onDataNull(failType, tip);
			// NicknameRequest reads no body, so a saved gender comes back as "no data"
			onSuccess(failType, null);
		}

		@Override
		public void onRequestFailed(int failType, String tip) {
			super.onRequestFailed(failType, tip);
		}

		public SaveSexTask(Context context, String gender) {
			super(context);
			this.gender = gender;
		}

		@Override
		public ApiResult<PlaceholderBean2> createRequest() {
			// Only the gender argument is filled in; the other two fields are sent as empty
			// strings, and NicknameRequest parses the response.
			ApiResult<PlaceholderBean2> result = MoviesHttpApi.modifyUserInfo(
					new NicknameRequest(), "", gender, "");
			if (result.getCode() == 259) {
				PlaceholderBean2 rst = result.getData();
			}
			return result;
		}

		@Override
		public void onSuccess(int operationId, PlaceholderBean2 result) {
			Intent intent = new Intent();
			intent.putExtra("sex", genderText);
			// The caller receives the display text, such as "保密", not the numeric code that was
			// sent to the server.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
