/*
 * Shows and edits the logged-in user's profile: avatar, nickname, gender and phone. onCreate first
 * fills the views from intent extras, then UserInfoTask fetches the profile with the saved token
 * and overwrites them. The fetched userInfo must arrive before the nickname or gender editors can
 * open. Editors, gallery and camera are started with startActivityForResult and handled in
 * onActivityResult, where a picked or captured photo goes through a crop screen whose result
 * starts an avatar upload. Logout is confirmed in a dialog; LogoutTask then calls the server and,
 * on success, failure, error or cancel alike, clearLoginAndFinish wipes the saved login and
 * returns RESULT_LOGOUT.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.UserInfoRequest;
import com.belviza.infinitemovies.request.tasks.AvatarUploadTask;
import com.belviza.infinitemovies.model.UserInfo2;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.UploadManager;
import com.belviza.infinitemovies.view.CircleImageView;
import com.belviza.infinitemovies.view.CustomDialog;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

public class UserMessageActivity extends BaseSecondaryActivity implements View.OnClickListener,UploadManager.UploadListener{
    public static final String TAG = "UserMessageActivity";
    public static final String NICKNAME_KEY = "nickname";
    public static final String SEX_KEY = "sex";
    /**
     * Callers launched through start() receive RESULT_LOGOUT (223) when the user logged out here,
     * instead of RESULT_OK or RESULT_CANCELED.
     */
    public static final int REQUEST_CODE_USER_MESSAGE = 222;
    public static final int RESULT_LOGOUT = 223;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView phoneView;
    private Button logoutButton;
    private UserInfoTask userInfoTask;
    private LogoutTask logoutTask;
    private SharedPreferences loginPrefs;
    private UserInfo2 userInfo;
    private CustomDialog.CustomDialogBuilder logoutDialogBuilder;
    private CustomDialog.CustomDialogBuilder avatarDialogBuilder;
    private CustomDialog logoutDialog;
    private CustomDialog avatarDialog;
    private Bitmap bitmap;
    /**
     * Target file for a new avatar. It gets a fresh timestamped name each time the avatar dialog
     * opens and serves both as the camera output and as the copy target for a gallery image.
     */
    private String portraitPath;
    private RelativeLayout avatarContainer;
    private RelativeLayout nicknameContainer;
    private RelativeLayout sexContainer;
    private RelativeLayout phoneContainer;
    /**
     * Request codes that select the branch in onActivityResult, so each must differ from the
     * others.
     */
    private final int REQUEST_NICKNAME = 1001;
    private final int REQUEST_SEX = 1002;
    private final int REQUEST_PICK_IMAGE = 1003;
    private final int REQUEST_CAMERA = 1004;
    public final int REQUEST_CROP = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_user_message);
        initActionBar();
        titleText.setText(getResources().getString(R.string.user_msg));
        initViews();
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_message, menu);
        // The confirm item is hidden, so its finish handler only runs if something later makes the
        // item visible.
        MenuItem sureMenuItem = menu.findItem(R.id.action_sure);
        sureMenuItem.setVisible(false);
        MenuItemCompat.getActionView(sureMenuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

    private void initViews(){
        avatarContainer = (RelativeLayout) findViewById(R.id.avatar_container);
        nicknameContainer = (RelativeLayout) findViewById(R.id.nickname_container);
        sexContainer = (RelativeLayout) findViewById(R.id.sex_container);
        phoneContainer = (RelativeLayout) findViewById(R.id.phone_container);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setImageResource(R.drawable.avatar_default);
        nicknameView = (TextView) findViewById(R.id.nickname);
        sexView = (TextView) findViewById(R.id.sex);
        phoneView=(TextView) findViewById(R.id.phone_num);

        logoutButton = (Button) findViewById(R.id.logout);
        // "login_info" holds the token read here and by the logout dialog; clearLoginAndFinish
        // blanks it again.
        loginPrefs = getSharedPreferences("login_info", Activity.MODE_PRIVATE);

        // Extras give a quick first display before the network reply. Gender codes "0", "1" and
        // "2" map to fixed labels; any other value, or a missing one, leaves the text as laid out.
        if(getIntent()!=null){
            String avatarUrl = getIntent().getStringExtra("headerIcon");
            if (!TextUtils.isEmpty(avatarUrl)){
                ImageLoader.getInstance().displayImage(avatarUrl,avatarView);
            }
            nicknameView.setText(getIntent().getStringExtra("userName"));
            String sex = getIntent().getStringExtra("userSex");
            if ("0".equals(sex)){
                sexView.setText("男");
            }else if ("1".equals(sex)){
                sexView.setText("女");
            }else if ("2".equals(sex)){
                sexView.setText("保密");
            }
        }

        // With no saved login the token defaults to an empty string, and the request is still sent
        // with it.
        userInfoTask = new UserInfoTask(this, loginPrefs.getString("token", ""));
        userInfoTask.start();

        initDialogs();
    }

    /**
     * Both dialogs are built once here and reused on every tap, not rebuilt.
     */
    private void initDialogs(){
        logoutDialogBuilder = new CustomDialog.CustomDialogBuilder(this);
        logoutDialogBuilder.setMessage(getResources().getString(R.string.logout_tip));
        logoutDialogBuilder.setPositiveButton(R.string.logout_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The logout request reads the token now, when the user confirms, not when the
                // dialog was built.
                logoutTask = new LogoutTask(UserMessageActivity.this, loginPrefs.getString("token", ""));
                logoutTask.start();
                // Set as soon as the user confirms, so other screens know to refresh even if the
                // activity ends through a failure or cancel callback; onSuccess sets it again.
                AppConfig.loginStateChanged = true;
                dialog.dismiss();
            }
        });
        logoutDialogBuilder.setNegativeButton(R.string.logout_cacel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        logoutDialog = logoutDialogBuilder.create();

        avatarDialogBuilder = new CustomDialog.CustomDialogBuilder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.avatar_dialog, null);
        // The avatar dialog's three buttons route to this activity's onClick, by view id.
        layout.findViewById(R.id.phone_img_select).setOnClickListener(this);
        layout.findViewById(R.id.phone_camera).setOnClickListener(this);
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        avatarDialogBuilder.setContentView(layout);
        avatarDialog = avatarDialogBuilder.create();
    }

    private void bindListeners(){
        avatarContainer.setOnClickListener(this);
        nicknameContainer.setOnClickListener(this);
        sexContainer.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled editor, picker, camera or cropper changes
        // nothing.
        if (resultCode == RESULT_OK) {
            String thumbnailPath = null;
            switch (requestCode) {
                case REQUEST_NICKNAME:
                    Bundle userBundle = data.getExtras();
                    final String nickname = userBundle.getString(NICKNAME_KEY);
                    nicknameView.setText(nickname);
                    // userInfo is non-null here because the nickname editor is only opened once
                    // UserInfoTask has set it.
                    userInfo.setNick_name(nickname);
                    break;
                case REQUEST_SEX:
                    Bundle sexBundle = data.getExtras();
                    String sex = sexBundle.getString(SEX_KEY);
                    sexView.setText(sex);
                    break;
                case REQUEST_PICK_IMAGE:
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        // Turns the picked content URI into a file path by reading the MediaStore
                        // DATA column of the first row.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = this.getContentResolver().query(originalUri, proj, null,
                                null, null);

                        if (actualimagecursor == null) {
                            if (originalUri != null && originalUri.toString().startsWith("file://")) {
                                String url = originalUri.toString();
                                if (url.contains("Camera")) {
                                    thumbnailPath = originalUri.toString().substring(7);
                                }
                            }
                        } else {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndex(proj[0]);
                            if (actualimagecursor.moveToFirst()) {
                                thumbnailPath = actualimagecursor.getString(actual_image_column_index);
                            }
                            actualimagecursor.close();
                        }
                        if (TextUtils.isEmpty(thumbnailPath)) {
                            ToastUtils.showLongToast(this, "获取图片失败");
                            // This break leaves the whole switch, so no crop screen is started.
                            break;
                        }
                        // Copies the picked image into portraitPath before cropping, but the crop
                        // screen is still given the original path.
                        CropUserPortraitActivity.copyFile(thumbnailPath, portraitPath);
                        Intent intent = new Intent(UserMessageActivity.this,CropUserPortraitActivity.class);
                        intent.putExtra("thumbnail", thumbnailPath);
                        startActivityForResult(intent,REQUEST_CROP);
                    } else {
                        ToastUtils.showLongToast(this, "获取图片失败");
                    }
                    break;
                case REQUEST_CAMERA:
                    // The camera was told to write into portraitPath through EXTRA_OUTPUT, so that
                    // file goes straight to the cropper.
                    Intent intent = new Intent(UserMessageActivity.this,CropUserPortraitActivity.class);
                    intent.putExtra("thumbnail", portraitPath);
                    startActivityForResult(intent,REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    Bundle extras = data.getExtras();
                    // The crop screen reports its upload through the extras "code", "msg" and
                    // "newimgurl".
                    String code = extras.getString("code");
                    String msg = extras.getString("msg");
                    String newimgurl = extras.getString("newimgurl");
                    // Only code "200" with a non-empty URL starts AvatarUploadTask with the new
                    // image URL, shows the new avatar and closes the dialog. A "200" with an empty
                    // URL does nothing. Any other code shows msg, or a fixed failure text when msg
                    // is empty.
                    if("200".equals(code)){
                        if (!TextUtils.isEmpty(newimgurl)) {
                            AvatarUploadTask avatarUploadTask = new AvatarUploadTask(this,"","",newimgurl);
                            avatarUploadTask.start();
                            ImageLoader.getInstance().displayImage(newimgurl, avatarView);
                            if (avatarDialog != null) {
                                avatarDialog.dismiss();
                            }
                        }
                    }else {
                        if (TextUtils.isEmpty(msg)){
                            ToastUtils.showLongToast(this, "上传失败");
                        }else {
                            ToastUtils.showLongToast(this, msg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.avatar_container:
                UmengEventPoster.postSimpleEvent("edit_avatar");
                if (avatarDialog != null) {
                    // The dialog is anchored to the bottom of the window each time before it is
                    // shown.
                    avatarDialog.getWindow().setGravity(Gravity.BOTTOM);
                    avatarDialog.show();
                    Date date = new Date();
                    // A millisecond timestamp keeps each attempt's file name unique, e.g. time
                    // 123456 gives ".../ysdq/Pictures/portrait_123456.png" under external storage.
                    portraitPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ysdq/Pictures/portrait_"
                            + String.valueOf(date.getTime()) + ".png";
                }
                break;
            case R.id.nickname_container:
                UmengEventPoster.postSimpleEvent("edit_nickname");
                // The editor opens only after the profile has loaded. Until then the tap is only
                // logged as an event.
                if(userInfo !=null){
                    Intent nicknameIntent = new Intent(this, NicknameModifyActivity.class);
                    nicknameIntent.putExtra("nickname", userInfo.getNick_name());
                    startActivityForResult(nicknameIntent, REQUEST_NICKNAME);
                }
                break;
            case R.id.sex_container:
                UmengEventPoster.postSimpleEvent("edit_gender");
                if(userInfo !=null){
                    Intent sexIntent = new Intent(this, SexModifyActivity.class);
                    sexIntent.putExtra("gender", userInfo.getSex());
                    startActivityForResult(sexIntent, REQUEST_SEX);
                }
                break;
            case R.id.logout:
                if (logoutDialog != null) {
                    logoutDialog.show();
                }
                break;
            case R.id.phone_img_select:
                startPickImage();
                break;
            case R.id.phone_camera:
                try {
                    String status = Environment.getExternalStorageState();
                    // The camera path needs mounted external storage, because the photo is written
                    // to portraitPath there.
                    if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showLongToast(UserMessageActivity.this, "内存卡不存在");
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(portraitPath);
                        // Creates the parent folder so the camera app can write the output file.
                        if (!file.exists()) {
                            // make sure parent dir exists.
                            file.getParentFile().mkdirs();
                        }
                        Uri uri = Uri.fromFile(new File(portraitPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.cancel:
                avatarDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoutDialogBuilder != null) {
            logoutDialogBuilder = null;
        }
    }

    /**
     * Opens a picker over external-storage images; the chosen URI comes back under
     * REQUEST_PICK_IMAGE.
     */
    private void startPickImage(){
        Intent photoPickerIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * An inner class, so onSuccess can write the activity's userInfo and views directly. Its
     * cancel, failure and error handlers only call the base class, leaving the values from the
     * intent extras on screen.
     */
    public class UserInfoTask extends BaseLoader<UserInfo2> {

        private String token;

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onRequestFailed(int statusCode, String errorMsg) {
            super.onRequestFailed(statusCode, errorMsg);
        }

        @Override
        public void onRequestError(int errorCode, String errorMsg) {
            super.onRequestError(errorCode, errorMsg);
        }

        public UserInfoTask(Context context, String token) {
            super(context);
            this.token = token;
        }

        @Override
        public ApiResult<UserInfo2> createRequest() {
            return MoviesHttpApi
                    .getUserInfo(new UserInfoRequest(), token);
        }

        @Override
        public void onSuccess(int statusCode, UserInfo2 userInfor) {
            userInfo = userInfor;
            nicknameView.setText(userInfo.getNick_name());
            // Integer.valueOf parses the gender string, so a null or non-numeric value throws
            // NumberFormatException. Values other than 0, 1 and 2 leave the label unchanged.
            int sex = Integer.valueOf(userInfo.getSex());

            if(sex == 0){
                sexView.setText("男");
            }else if (sex == 1){
                sexView.setText("女");
            }else if (sex == 2){
                sexView.setText("保密");
            }
            // The phone row is hidden only for an exact empty string; a null number leaves the row
            // visible.
            if("".equals(userInfo.getPhone_num())){
                phoneContainer.setVisibility(View.GONE);
            }else {
                phoneContainer.setVisibility(View.VISIBLE);
                phoneView.setText(userInfo.getPhone_num());
            }
            // Loads the server avatar, replacing any image taken from the intent extra.
            ImageLoader.getInstance().displayImage(userInfo.getImg_url(), avatarView);
        }
    }

    /**
     * Every ending of the request (success, failure, error or cancel) calls clearLoginAndFinish,
     * so the local logout never depends on the server reply.
     */
    public class LogoutTask extends BaseLoader<UserInfo2> {
        private String token;

        @Override
        public void onCancel() {
            super.onCancel();
            clearLoginAndFinish();

        }

        @Override
        public void onRequestFailed(int statusCode, String errorMsg) {
            super.onRequestFailed(statusCode, errorMsg);
            clearLoginAndFinish();

        }

        @Override
        public void onRequestError(int errorCode, String errorMsg) {
            super.onRequestError(errorCode, errorMsg);
            clearLoginAndFinish();
        }

        public LogoutTask(Context context, String token) {
            super(context);
            this.token = token;
        }

        @Override
        public ApiResult<UserInfo2> createRequest() {
            return MoviesHttpApi
                    .logout(new UserInfoRequest(), token);
        }

        @Override
        public void onSuccess(int statusCode, UserInfo2 userInfor) {
            clearLoginAndFinish();
            AppConfig.loginStateChanged = true;

        }
    }

    /**
     * Blanks the four login keys and writes them with commit, which is synchronous, so they are
     * stored before finish. It then deletes play records already marked as uploaded and returns
     * RESULT_LOGOUT to the caller.
     */
    private void clearLoginAndFinish() {
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString("loginType", "");
        editor.putString("openId", "");
        editor.putString("token", "");
        editor.putString("uid", "");
        editor.commit();
        PlayRecordStore playRecordStore = new PlayRecordStore(MoviesApplication.getInstance());
        playRecordStore.deleteUploaded();
        setResult(RESULT_LOGOUT);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics library can time this page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onUploadProgress(int type) {

    }

    @Override
    public void onUploadComplete(int type, String reason) {

    }

    @Override
    public void onUploadFailed(int type) {

    }

    /**
     * Uses REQUEST_CODE_USER_MESSAGE so the calling activity can pick this screen's result out in
     * its onActivityResult and check for RESULT_LOGOUT.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity,
                UserMessageActivity.class), REQUEST_CODE_USER_MESSAGE);
    }


}
