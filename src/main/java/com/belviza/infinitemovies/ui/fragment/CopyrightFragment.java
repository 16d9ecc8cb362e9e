package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belviza.infinitemovies.adapter.PhotoGridAdapter2;
import com.belviza.infinitemovies.listener.LoadCallback;
import com.belviza.infinitemovies.request.tasks.SubmitReportTask;
import com.belviza.infinitemovies.request.tasks.UploadImageTask;
import com.belviza.infinitemovies.ui.activity.AlbumActivity;
import com.belviza.infinitemovies.ui.activity.ReportActivity;
import com.belviza.infinitemovies.utils.ImageItem;
import com.belviza.infinitemovies.utils.ImageUploadUtil;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.PhotoSelection;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.UploadManager;
import com.belnodex.video.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版权问题举报：图片列表
 */
public class CopyrightFragment extends BaseFragment implements UploadManager.UploadListener {

    /**
     * Used both as the log tag and as the page name passed to setPageName in onAttach.
     */
    private static final String TAG = "CopyrightFragment";

    /**
     * Request codes that tell onActivityResult whether the camera or the album screen returned.
     */
    private static final int REQUEST_CAMERA = 1111;

    private static final int REQUEST_ALBUM = 1112;

    /**
     * Host activity, cast in onAttach; attaching to any other activity type fails there with a
     * ClassCastException.
     */
    private ReportActivity activity;

    /**
     * Grid of the selected pictures; its cell at position selectedImages.size() is the add cell
     * that opens the popup.
     */
    private GridView photoGrid;
    /**
     * 照片列表适配器
     */
    private PhotoGridAdapter2 photoAdapter;

    /**
     * Bottom popup offering camera, album and cancel; it is built in setupListeners from
     * popupView.
     */
    private PopupWindow popupWindow;

    /**
     * Inner layout that slides in when the popup opens; every dismiss path clears that animation.
     */
    private LinearLayout popupLayout;

    /**
     * Popup content, inflated in initViews with no parent because it is shown in popupWindow, not
     * in the fragment's own view tree.
     */
    private View popupView;

    /**
     * Outer popup area; a click on it outside the buttons closes the popup.
     */
    private RelativeLayout popupParent;

    private Button cameraButton, albumButton, cancelButton;

    /**
     * Anchor view for showAtLocation when the popup is opened at the bottom.
     */
    private View rootView;

    /**
     * Read from the "aid" intent extra and sent with the report; the adapter and the restore check
     * use activity.getAid() instead.
     */
    private String albumId;

    /**
     * Picture URLs collected in the current upload round; additions happen inside a lock on this.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<String>();

    /**
     * Count of responses in the current round whose code was "200"; it is reset to 0 whenever a
     * round ends, whether it succeeded or not.
     */
    private int uploadedCount;

    private EditText contactEdit, contactWayEdit, lawyerNameEdit;

    @Override
    public void onAttach(Activity activity) {
        // The reference is kept before super.onAttach, so it is already set when the rest of the
        // lifecycle runs.
        this.activity = (ReportActivity) activity;
        super.onAttach(activity);
        // Registers TAG as the page name on BaseFragment.
        super.setPageName(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logError(TAG, "CopyrightFragment onCreateView");
        // initViews must run before setupListeners, which uses popupView, the popup buttons and
        // the three edits created there.
        rootView = inflater.inflate(R.layout.fragment_copyright, container, false);
        initViews(rootView);
        setupListeners();
        // Set only at the very end, so a setUserVisibleHint call that arrives before the view
        // exists never reads the edits while they are still null.
        viewReady = true;
        return rootView;
    }

    /**
     * False until onCreateView has finished; setUserVisibleHint checks it before touching any
     * view.
     */
    private boolean viewReady;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.logError(TAG, "setUserVisibleHint " + isVisibleToUser + " " + viewReady);
        // Completeness rule, repeated in every watcher, in the restore step and in
        // onActivityResult: at least one picture and all three fields non-empty gives (true, 0);
        // anything else gives (false, 3).
        if (viewReady) {
            if (PhotoSelection.selectedImages.size() > 0 && !TextUtils.isEmpty(contactWayEdit.getText().toString()) && !TextUtils.isEmpty(lawyerNameEdit.getText().toString()) && !TextUtils.isEmpty(contactEdit.getText().toString())) {
                activity.onFragmentState(this, true, 0);
            } else {
                activity.onFragmentState(this, false, 3);
            }
        }
    }

    public void initViews(View root) {
        photoGrid = (GridView) root.findViewById(R.id.gv_report_grid_photo);
        contactEdit = (EditText) root.findViewById(R.id.et_contact);
        // Each watcher tests the text s of its own field together with the other two edits; these
        // are assigned further down in initViews, before any text can change.
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: two pictures, contact way and lawyer name filled; typing the first
                // contact character makes s non-empty, so the host gets (true, 0).
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(contactWayEdit.getText().toString()) && !TextUtils.isEmpty(lawyerNameEdit.getText().toString()) && PhotoSelection.selectedImages.size() > 0) {
                    activity.onFragmentState(CopyrightFragment.this, true, 0);
                } else {
                    activity.onFragmentState(CopyrightFragment.this, false, 3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //联系方式
        contactWayEdit = (EditText) root.findViewById(R.id.ed_contact_way);
        contactWayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(contactEdit.getText().toString()) && !TextUtils.isEmpty(lawyerNameEdit.getText().toString()) && PhotoSelection.selectedImages.size() > 0) {
                    activity.onFragmentState(CopyrightFragment.this, true, 0);
                } else {
                    activity.onFragmentState(CopyrightFragment.this, false, 3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //律师名字
        lawyerNameEdit = (EditText) root.findViewById(R.id.ed_lawyer_name);
        lawyerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(contactEdit.getText().toString()) && !TextUtils.isEmpty(contactWayEdit.getText().toString()) && PhotoSelection.selectedImages.size() > 0) {
                    activity.onFragmentState(CopyrightFragment.this, true, 0);
                } else {
                    activity.onFragmentState(CopyrightFragment.this, false, 3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Inflated here, and not in setupListeners, so that the popup buttons exist before their
        // listeners are attached.
        popupView = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        popupParent = (RelativeLayout) popupView.findViewById(R.id.parent);
        cameraButton = (Button) popupView.findViewById(R.id.item_popupwindows_camera);
        albumButton = (Button) popupView.findViewById(R.id.item_popupwindows_Photo);
        cancelButton = (Button) popupView.findViewById(R.id.item_popupwindows_cancel);
    }

    public void setupListeners() {
        albumId = activity.getIntent().getStringExtra("aid");
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup gets a background drawable; together with focusable and outside-touchable,
        // this lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);

        popupParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is started first, and only then is the popup closed.
                openCamera();
                if (popupWindow != null && popupLayout != null) {
                    popupWindow.dismiss();
                    popupLayout.clearAnimation();
                }
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls PhotoSelection.copyImages with the album and selected lists before
                // AlbumActivity opens; the album's result is handled in onActivityResult under
                // REQUEST_ALBUM.
                PhotoSelection.copyImages(PhotoSelection.albumImages, PhotoSelection.selectedImages);
                Intent intent = new Intent(activity, AlbumActivity.class);
                startActivityForResult(intent, REQUEST_ALBUM);
                // Must follow startActivityForResult so that the custom transition applies to the
                // activity that has just been launched.
                activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                if (popupWindow != null && popupLayout != null) {
                    popupWindow.dismiss();
                    popupLayout.clearAnimation();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupLayout != null) {
                    popupWindow.dismiss();
                    popupLayout.clearAnimation();
                }
            }
        });
        //图片列表适配器
        photoAdapter = new PhotoGridAdapter2(activity,activity.getAid());
        // A successful load result from the adapter is sent on to the host as message 4; a failed
        // result sends nothing.
        photoAdapter.setListener(new LoadCallback() {
            @Override
            public void onLoadResult(boolean result) {
                if(result){
                    activity.sendMessage(4);
                }
            }
        });
        // Called once before the adapter is attached, and again in every path that changes the
        // selection.
        photoAdapter.advanceReport();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two pictures at positions 0 and 1, the add cell is position 2; tapping a
                // picture does nothing in this listener.
                if (position == PhotoSelection.selectedImages.size()) {
                    //最后一个是加号
                    if (popupWindow != null && popupLayout != null) {
                        // The slide-in animation starts on the inner layout before the popup is
                        // shown at the bottom of rootView.
                        popupLayout.startAnimation(AnimationUtils.loadAnimation(activity,
                                R.anim.activity_translate_in));
                        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        });
        //恢复已填写的信息

        if(!TextUtils.isEmpty(activity.getAid()) && activity.getAid().equals(PhotoSelection.savedAid)) {
            if(!TextUtils.isEmpty(PhotoSelection.savedContact) && contactEdit != null) {
                contactEdit.setText(PhotoSelection.savedContact);
            }
            if(!TextUtils.isEmpty(PhotoSelection.savedContactWay) && contactWayEdit != null) {
                contactWayEdit.setText(PhotoSelection.savedContactWay);
            }
            if(!TextUtils.isEmpty(PhotoSelection.savedLawyerName) && lawyerNameEdit != null) {
                lawyerNameEdit.setText(PhotoSelection.savedLawyerName);
            }
            if (PhotoSelection.selectedImages.size() > 0 && !TextUtils.isEmpty(contactWayEdit.getText().toString()) && !TextUtils.isEmpty(lawyerNameEdit.getText().toString()) && !TextUtils.isEmpty(contactEdit.getText().toString())) {
                activity.onFragmentState(this, true, 0);
            } else {
                activity.onFragmentState(this, false, 3);
            }
        }
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // No output location is supplied with the capture intent, so the camera returns its bitmap
        // in the "data" extra that onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logError(TAG, "onActivityResult " + requestCode + " " + resultCode);
        switch (requestCode) {
            case REQUEST_CAMERA://拍照
                // Caps the selection at nine pictures: when there are already nine, a capture is
                // ignored, as is any result other than RESULT_OK.
                if (PhotoSelection.selectedImages.size() < 9) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The current time in milliseconds names the file; the item's path is
                        // composed as SAVE_DIR + name + ".JPEG". For a name "12345" that is
                        // SAVE_DIR + "12345.JPEG", the path that uploadImages later sends.
                        String imageName = String.valueOf(System.currentTimeMillis());
                        Bundle extras = data.getExtras();
                        Bitmap bmp = (Bitmap) extras.get("data");
                        ImageUploadUtil.saveBitmap(bmp, imageName);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setBitmap(bmp);
                        imageItem.setImagePath(ImageUploadUtil.SAVE_DIR + imageName + ".JPEG");
                        imageItem.setBitFile(new File(imageItem.getImagePath()));
                        PhotoSelection.selectedImages.add(imageItem);
                        if (photoAdapter != null) {
                            photoAdapter.advanceReport();
                        }
                        if (PhotoSelection.selectedImages.size() > 0 && !TextUtils.isEmpty(contactWayEdit.getText().toString()) && !TextUtils.isEmpty(lawyerNameEdit.getText().toString()) && !TextUtils.isEmpty(contactEdit.getText().toString())) {
                            activity.onFragmentState(CopyrightFragment.this, true, 0);
                        } else {
                            activity.onFragmentState(CopyrightFragment.this, false, 3);
                        }
                    }
                }
                break;
            // Handled whatever the result code is, because AlbumActivity works on the shared
            // static lists; the grid and the form state are simply refreshed.
            case REQUEST_ALBUM:
                if (photoAdapter != null) {
                    photoAdapter.advanceReport();
                }
                if (PhotoSelection.selectedImages.size() > 0 && !TextUtils.isEmpty(contactWayEdit.getText().toString()) && !TextUtils.isEmpty(lawyerNameEdit.getText().toString()) && !TextUtils.isEmpty(contactEdit.getText().toString())) {
                    activity.onFragmentState(this, true, 0);

                } else {
                    activity.onFragmentState(this, false, 3);
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    public void uploadImages() {
        // Starts one upload task per selected image at the same time; each task calls back to
        // onUploadComplete.
        for (int i = 0; i < PhotoSelection.selectedImages.size(); i++) {
            LogUtil.logError(TAG, "Image Url is " + PhotoSelection.selectedImages.get(i).getImagePath());
            new UploadImageTask(activity, this,
                    PhotoSelection.selectedImages.get(i).getImagePath()).execute();
        }
    }

    /**
     * Reads a response of the form {code, data:{url}, msg}. Malformed JSON leaves all three
     * strings empty, yet the response still counts as finished, so the round can still end.
     */
    @Override
    public void onUploadComplete(int code, String response) {
        String result = "";
        String data = "";
        String msg = "";
        try {
            JSONObject resultObj = new JSONObject(response);
            if (null != resultObj) {
                result = resultObj.optString("code");
                JSONObject dataObj = resultObj.optJSONObject("data");
                if (dataObj != null) {
                    data = dataObj.optString("url");
                }
                msg = resultObj.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every response raises finishedUploadCount, but only code "200" raises uploadedCount.
        // With three pictures answering 200, 500 and 200, both counts reach 3 and 2, and
        // submitReport takes the second branch.
        PhotoSelection.finishedUploadCount++;
        if ("200".equals(result)) {
            uploadedCount++;
        } else {
            LogUtil.logError(TAG, "upload error ");
        }
        submitReport(result, data, msg);
    }

    @Override
    public void onUploadProgress(int step) {

    }

    @Override
    public void onUploadFailed(int step) {

    }


    /**
     * 判断所有图片是否都已经上传成功，并提交问题
     */
    private void submitReport(String code, String data, String msg) {
        // Only the list addition is done inside the lock on this; the counters are read and reset
        // outside it.
        synchronized (this) {
            if (!TextUtils.isEmpty(data)) {
                uploadedUrls.add(data);
            }
        }
        // All pictures uploaded with code "200": posts the illegal_report_submit event, then
        // starts SubmitReportTask. The URLs are joined by stripping the brackets from the list's
        // text, so [a, b] becomes "a, b", and the fields are read before the clear message is
        // queued.
        if (uploadedCount == PhotoSelection.selectedImages.size()) {
            UmengEventPoster.postSimpleEvent("illegal_report_submit");
            new SubmitReportTask(getActivity(), uploadedUrls
                    .toString().replace("[", "").replace("]", ""),
                    albumId,contactEdit.getText().toString(),contactWayEdit.getText().toString(),lawyerNameEdit.getText().toString()).start();
            // The pictures and fields are cleared through the handler, on the thread that owns the
            // grid, not inside the upload callback: the grid must not lay out a cleared selection.
            resultHandler.sendEmptyMessage(1);
            // Empties the saved field values so a later view of this form does not restore text
            // that has already been submitted.
            PhotoSelection.savedContactWay = "";
            PhotoSelection.savedLawyerName = "";
            PhotoSelection.savedContact = "";
            if (photoAdapter != null) {
                photoAdapter.advanceReport();
            }
            //提交成功
            activity.sendMessage(1);
            // Resets the round state, so a later uploadImages call starts counting again from
            // zero.
            uploadedUrls.clear();
            uploadedCount = 0;
            PhotoSelection.finishedUploadCount = 0;
        } else if (uploadedUrls.size() == PhotoSelection.selectedImages.size() || PhotoSelection.finishedUploadCount == PhotoSelection.selectedImages.size()) {
            activity.sendMessage(3);
            PhotoSelection.finishedUploadCount = 0;
            uploadedCount = 0;
            uploadedUrls.clear();
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * constructed the fragment; it only acts on what == 1.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PhotoSelection.selectedImages.clear();
                    PhotoSelection.albumImages.clear();
                    photoAdapter.notifyDataSetChanged();
                    contactEdit.setText("");
                    contactWayEdit.setText("");
                    lawyerNameEdit.setText("");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onDestroyView() {
        // Saves only non-empty fields, together with the current aid; an empty field leaves the
        // earlier saved value unchanged.
        super.onDestroyView();
        if(contactEdit != null && !TextUtils.isEmpty(contactEdit.getText().toString())) {
            PhotoSelection.savedContact = contactEdit.getText().toString();
            PhotoSelection.savedAid = activity.getAid();
        }
        if(contactWayEdit != null && !TextUtils.isEmpty(contactWayEdit.getText().toString())) {
            PhotoSelection.savedContactWay = contactWayEdit.getText().toString();
            PhotoSelection.savedAid = activity.getAid();
        }
        if(lawyerNameEdit != null && !TextUtils.isEmpty(lawyerNameEdit.getText().toString())) {
            PhotoSelection.savedLawyerName = lawyerNameEdit.getText().toString();
            PhotoSelection.savedAid = activity.getAid();
        }
    }


    public static Bitmap previewBitmap;


}
