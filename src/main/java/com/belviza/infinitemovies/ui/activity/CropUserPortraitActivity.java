/*
 * Full-screen crop screen for a portrait. It loads the image at the path in the "thumbnail" extra,
 * rotates it by its stored degree and scales it so its shorter side fills a square container one
 * screen-width wide. The user drags and pinches it through a shared Matrix, and on release the
 * matrix is clamped so the image covers a square inset by cropMargin. The re-take button runs
 * CropTask, which maps that square back to bitmap pixels, saves the crop as PNG over thumbnailPath
 * and uploads it. onUploadComplete returns the parsed url, code and msg as the result and
 * finishes; results from the album picker or camera reload the image the same way.
 */
package com.belviza.infinitemovies.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PhotoSelection;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UploadManager;
import com.belnodex.video.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CropUserPortraitActivity extends ActionBarActivity implements
        UploadManager.UploadListener {

    /**
     * Values for touchMode; only NONE, DRAG and ZOOM are ever assigned to it here.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;
    public static final int MODE_EXTRA_3 = 3;
    public static final int MODE_EXTRA_4 = 4;
    /**
     * Result extra key under which onUploadComplete returns the uploaded image url.
     */
    public static final String EXTRA_NEW_IMG_URL = "newimgurl";

    private static final String TAG = "CropThumbnailActivity";
    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_DONE = 2;
    private SharedPreferences loginPrefs;

    /**
     * Side length in px of the square container; the crop square spans cropMargin to screenWidth -
     * cropMargin on both axes.
     */
    private int screenWidth;
    private int cropMargin;
    /**
     * Used as both input and output: the image is decoded from it, album picks are copied into it,
     * and the crop is saved over it and uploaded from it.
     */
    private String thumbnailPath;

    private LinearLayout reSelectPictureLayout;
    private LinearLayout reTakePictureLayout;
    private ImageView pictureImage;
    private RelativeLayout pictureContainer;

    private Bitmap bitmap;
    private float bitmapWidth;
    private float bitmapHeight;
    private final int REQUEST_PICK_ALBUM = 105;
    private final int REQUEST_TAKE_PHOTO = 106;
    private final String MIME_IMAGE = "image/*";
    /**
     * Scale at which the bitmap's shorter side equals screenWidth, e.g. 1080 / 720 = 1.5 for a
     * 720x1280 image on a 1080 px screen.
     */
    private float minScale = 1.0f;
    private Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken at gesture start; each move rebuilds imageMatrix from it, so deltas are not
     * applied twice.
     */
    private Matrix savedMatrix = new Matrix();
    private int touchMode = MODE_NONE;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by it.
     */
    private float oldDist = 1;

    /**
     * Stops a second tap from starting another CropTask while one is running.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.crop_portrait);

        initViews();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Inset of the crop square in px, e.g. 20 dp at density 3 gives 60.
        cropMargin = dpToPx(20);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureContainer
                .getLayoutParams();
        // The container is forced square, which is why the vertical clamp and crop math below use
        // screenWidth for the height as well.
        params.height = screenWidth;
        params.width = screenWidth;
        pictureContainer.setLayoutParams(params);
        reSelectPictureLayout.setOnClickListener(new CropClickListener());
        reTakePictureLayout.setOnClickListener(new CropClickListener());

        pictureImage.setOnTouchListener(new ImageTouchListener());
        thumbnailPath = getIntent().getStringExtra("thumbnail");
        // finish() does not return, so the check below is what skips decoding when the path is
        // null or empty.
        if (TextUtils.isEmpty(thumbnailPath)) {
            ToastUtils.showLongToast(this, "图片选择失败");
            finish();
        }
        if (thumbnailPath != null && !"".equals(thumbnailPath)) {
            bitmap = PhotoSelection.decodeBitmap(thumbnailPath);
            if (bitmap == null) {
                finish();
            } else {
                // Rotation is applied before reading the size, so minScale is based on the
                // displayed orientation.
                int degree = PhotoSelection.readPictureDegree(thumbnailPath);
                if (degree != 0) {
                    bitmap = PhotoSelection.rotateBitmap(degree, bitmap);
                }
                pictureImage.setImageBitmap(bitmap);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                // Scaling by the shorter side makes the image cover the full square, with the
                // longer side overflowing.
                if (bitmapWidth < bitmapHeight) {
                    minScale = screenWidth / bitmapWidth;
                } else {
                    minScale = screenWidth / bitmapHeight;
                }
                imageMatrix = pictureImage.getImageMatrix();
                // The fit scale is composed onto the view's current matrix and set back.
                imageMatrix.postScale(minScale, minScale);
                pictureImage.setImageMatrix(imageMatrix);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        loginPrefs = getSharedPreferences("login_info",
                MODE_PRIVATE);
        pictureImage = (ImageView) findViewById(R.id.picture);
        pictureImage.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        reSelectPictureLayout = (LinearLayout) findViewById(R.id.re_select_picture_layout);
        reTakePictureLayout = (LinearLayout) findViewById(R.id.re_take_picture_layout);
        pictureContainer = (RelativeLayout) findViewById(R.id.picture_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results change nothing here but are still passed to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_ALBUM) {
                String imgPath;
                // Resolves the picked content Uri to a file path through the DATA column; with no
                // cursor or no row, imgPath stays null and the copy below does nothing.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null,
                        null, null);
                imgPath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        imgPath = cursor.getString(cursor
                                .getColumnIndex(proj[0]));
                    }
                    cursor.close();
                }
                // Overwrites the working file with the picked image so the reload and later crop
                // act on it; if the copy fails, whatever was already at thumbnailPath is reloaded.
                copyFile(imgPath, thumbnailPath);

                if (thumbnailPath != null && !"".equals(thumbnailPath)) {
                    // Resets the matrix so pan and zoom from the previous image do not carry over
                    // to the new one.
                    pictureImage.setImageMatrix(null);
                    imageMatrix = new Matrix();
                    bitmap = PhotoSelection.decodeBitmap(thumbnailPath);
                    // A decode failure ends the screen; the early return keeps
                    // super.onActivityResult from running a second time below.
                    if (bitmap == null) {
                        finish();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    int degree = PhotoSelection.readPictureDegree(thumbnailPath);
                    if (degree != 0) {
                        bitmap = PhotoSelection.rotateBitmap(degree, bitmap);
                    }
                    pictureImage.setImageBitmap(bitmap);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    if (bitmapWidth < bitmapHeight) {
                        minScale = screenWidth / bitmapWidth;
                    } else {
                        minScale = screenWidth / bitmapHeight;
                    }
                    imageMatrix = pictureImage.getImageMatrix();
                    imageMatrix.postScale(minScale, minScale);
                    pictureImage.setImageMatrix(imageMatrix);
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera result is read from thumbnailPath itself, so no copy is done before
                // reloading.
                if (thumbnailPath != null && !"".equals(thumbnailPath)) {
                    pictureImage.setImageMatrix(null);
                    imageMatrix = new Matrix();
                    bitmap = PhotoSelection.decodeBitmap(thumbnailPath);
                    if (bitmap == null) {
                        finish();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    int degree = PhotoSelection.readPictureDegree(thumbnailPath);
                    if (degree != 0) {
                        bitmap = PhotoSelection.rotateBitmap(degree, bitmap);
                    }
                    pictureImage.setImageBitmap(bitmap);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    if (bitmapWidth < bitmapHeight) {
                        minScale = screenWidth / bitmapWidth;
                    } else {
                        minScale = screenWidth / bitmapHeight;
                    }
                    imageMatrix = pictureImage.getImageMatrix();
                    imageMatrix.postScale(minScale, minScale);
                    pictureImage.setImageMatrix(imageMatrix);
                } else {
                    // An empty working path leaves nothing to crop, so a long toast is shown and
                    // the screen closes.
                    ToastUtils.showLongToast(this, "图片选择失败");
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Euclidean distance between the first two pointers, e.g. points 300 and 400 px apart on x and
     * y give 500.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into point, which becomes the pivot for pinch
     * scaling.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 20 dp at density 2.625
        // gives 52.5 + 0.5, so 53.
        return (int) (dp * density + 0.5f);
    }

    private class CropClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_select_picture_layout:
                    // Closing without setResult reports RESULT_CANCELED to the caller.
                    finish();
                    break;
                case R.id.re_take_picture_layout:
                    if (uploading) {
                        break;
                    }
                    // Set before execute so a second click that arrives while the task runs is
                    // dropped.
                    uploading = true;
                    new CropTask().execute();
                    break;
                default:
                    break;
            }
        }
    }

    private class ImageTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts from the matrix the view is currently showing and snapshots it, along
                    // with the finger position that later drag deltas are measured from.
                    imageMatrix.set(pictureImage.getImageMatrix());
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // A pinch starts only when the fingers are more than 10 px apart, which keeps
                    // oldDist from being near zero when it is later divided by.
                    if (oldDist > 10f) {
                        savedMatrix.set(imageMatrix);
                        midPoint(midPoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // limit the zoom and keep the image covering the crop area
                    touchMode = MODE_NONE;
                    float[] moveMatrixValues = new float[9];
                    imageMatrix.getValues(moveMatrixValues);
                    float transX = moveMatrixValues[2];
                    float transY = moveMatrixValues[5];
                    float scaleX = moveMatrixValues[0];
                    float scaleY = moveMatrixValues[4];
                    float scaleWidth = bitmapWidth * scaleX;
                    float scaleHeight = bitmapHeight * scaleY;
                    float offsetRight = screenWidth - scaleWidth - transX;
                    float offsetBottom = screenWidth - scaleHeight - transY;
                    float minScaleXY = minScale
                            * (1 - cropMargin * 2 / (float) screenWidth);
                    // Below the minimum, the scale is forced up to minScaleXY, then the edges are
                    // moved using the new scaled size so that no gap is left inside the square.
                    if (scaleX < minScaleXY) {
                        moveMatrixValues[0] = minScaleXY;
                        moveMatrixValues[4] = minScaleXY;
                        // A left or top edge that is inside the square is snapped back to the
                        // margin.
                        if (transX > cropMargin) {
                            moveMatrixValues[2] = cropMargin;
                        }
                        if (transY > cropMargin) {
                            moveMatrixValues[5] = cropMargin;
                        }
                        // The right-edge fix applies only when the right gap exceeds transX; it
                        // then shifts the image so its right edge lands on screenWidth -
                        // cropMargin and overrides any left snap.
                        if (scaleWidth + transX < screenWidth - cropMargin
                                && transX < offsetRight) {
                            float scaledRight = bitmapWidth * minScaleXY + transX;
                            moveMatrixValues[2] = transX + ((screenWidth - cropMargin)
                                    - scaledRight);
                        }
                        if (scaleHeight + transY < screenWidth - cropMargin
                                && transY < offsetBottom) {
                            float scaledBottom = bitmapHeight * minScaleXY + transY;
                            moveMatrixValues[5] = (screenWidth - cropMargin)
                                    - scaledBottom + transY;
                        }
                        imageMatrix.setValues(moveMatrixValues);
                    } else if (scaleX < minScaleXY * 5) {
                        if (transX > cropMargin) {
                            moveMatrixValues[2] = cropMargin;
                        }
                        if (transY > cropMargin) {
                            moveMatrixValues[5] = cropMargin;
                        }
                        if (scaleWidth + transX < screenWidth - cropMargin
                                && transX < offsetRight) {
                            moveMatrixValues[2] = transX + ((screenWidth - cropMargin)
                                    - (scaleWidth + transX));
                        }
                        if (scaleHeight + transY < screenWidth - cropMargin
                                && transY < offsetBottom) {
                            moveMatrixValues[5] = transY + ((screenWidth - cropMargin)
                                    - (scaleHeight + transY));
                        }
                        imageMatrix.setValues(moveMatrixValues);
                    } else {
                        // Above 5x the minimum, the scale is pulled back to exactly 5 * minScaleXY
                        // about the pinch midpoint, e.g. scale 8 with a minimum of 1.333 gives a
                        // factor of 6.667 / 8 = 0.833; the translation is not corrected in this
                        // branch.
                        imageMatrix.postScale(minScaleXY * 5 / moveMatrixValues[0],
                                minScaleXY * 5 / moveMatrixValues[0], midPoint.x, midPoint.y);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Dragging rebuilds from the snapshot plus the total offset from the start
                    // point, so repeated moves do not add up.
                    if (touchMode == MODE_DRAG) {
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == MODE_ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            imageMatrix.set(savedMatrix);
                            // Example: fingers that started 200 px apart and are now 300 px apart
                            // scale the snapshot by 1.5 around the midpoint.
                            float scale = newDist / oldDist;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clamping is done only after a single-finger drag; after a pinch, touchMode
                    // is already NONE, so the last finger up leaves the matrix as it is.
                    if (touchMode == MODE_DRAG) {
                        float[] lastMatrixValues = new float[9];
                        imageMatrix.getValues(lastMatrixValues);
                        float transX = lastMatrixValues[2];
                        float transY = lastMatrixValues[5];
                        float scaleX = lastMatrixValues[0];
                        float scaleY = lastMatrixValues[4];
                        float scaleWidth = bitmapWidth * scaleX;
                        float scaleHeight = bitmapHeight * scaleY;
                        float offsetRight = screenWidth - scaleWidth - transX;
                        float offsetBottom = screenWidth - scaleHeight - transY;
                        // Same edge corrections as the pinch-release case, with the scale left
                        // unchanged.
                        if (transX > cropMargin) {
                            lastMatrixValues[2] = cropMargin;
                        }
                        if (transY > cropMargin) {
                            lastMatrixValues[5] = cropMargin;
                        }
                        if (scaleWidth + transX < screenWidth - cropMargin
                                && transX < offsetRight) {
                            lastMatrixValues[2] = transX + ((screenWidth - cropMargin)
                                    - (scaleWidth + transX));
                        }
                        if (scaleHeight + transY < screenWidth - cropMargin
                                && transY < offsetBottom) {
                            lastMatrixValues[5] = transY + ((screenWidth - cropMargin)
                                    - (scaleHeight + transY));
                        }
                        imageMatrix.setValues(lastMatrixValues);
                        touchMode = MODE_NONE;
                    }
                    break;
                default:
                    break;
            }
            // The matrix is reapplied on every event, and returning true keeps the rest of the
            // gesture coming to this listener.
            pictureImage.setImageBitmap(bitmap);
            pictureImage.setImageMatrix(imageMatrix);
            return true;
        }
    }


    protected class CropTask extends AsyncTask<Void, Void, Void> {
        private File tempFile;
        private String tempUrl;

        @Override
        protected Void doInBackground(Void... params) {
            float[] valuesThree = new float[9];
            imageMatrix.getValues(valuesThree);
            float transX = valuesThree[2];
            float transY = valuesThree[5];
            float scaleX = valuesThree[0];
            // Inverts the matrix: screen point (cropMargin, cropMargin) maps to bitmap
            // ((cropMargin - trans) / scale). E.g. margin 60, trans (60, -200) and scale 1.333
            // give left 0 and top 195, with side 960 / 1.333 = 720. scaleX is used for both axes
            // because every scale here is uniform.
            int left = (int) ((cropMargin - transX) / scaleX);
            int top = (int) ((cropMargin - transY) / scaleX);
            int cropWidth = (int) ((screenWidth - (cropMargin * 2)) / scaleX);
            int cropHeight = (int) ((screenWidth - (cropMargin * 2)) / scaleX);

            // The release clamping is what keeps this square inside the bitmap; createBitmap
            // throws if the region goes past its edges.
            Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, left, top,
                    cropWidth, cropHeight);
            cropedBitmap = PhotoSelection.compressBitmap(cropedBitmap, 40);
            // The result overwrites the working file, which is the file uploadPortrait sends.
            PhotoSelection.saveBitmap(cropedBitmap, thumbnailPath,
                    Bitmap.CompressFormat.PNG);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread once the file has been saved, so the upload
            // starts only after the crop is on disk.
            uploadPortrait(result);
        }

        protected void uploadPortrait(Void result) {
            Map<String, String> moreParams = new HashMap<>();
            moreParams.put("suffix", "png");
            // Missing uid or token in the login_info preferences are sent as empty strings.
            moreParams.put("uid", loginPrefs.getString("uid", ""));
            // This activity is set as the upload listener so that onUploadComplete receives the
            // server response.
            UploadManager.getInstance().setUploadListener(CropUserPortraitActivity.this);
            UploadManager.getInstance().uploadFile(
                    thumbnailPath,
                    loginPrefs.getString("token", ""),
                    MoviesHttpApi.getApiHost()
                            + "kuaikan/apiimgupload_json.so?apiversion=2",
                    moreParams);
        }
    }

    @Override
    public void onUploadComplete(int respCode, String message) {
        // Fields the response lacks stay empty strings; a JSON parse failure leaves all three
        // empty, yet RESULT_OK is still set and the screen finishes.
        String newImgUrl = "";
        String code = "";
        String msg = "";
        try {
            JSONObject object = new JSONObject(message);
            if (object != null) {
                code = object.optString("code");
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject != null) {
                    newImgUrl = dataObject.optString("url");
                }
                msg = object.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_NEW_IMG_URL, newImgUrl);
        data.putExtra("code", code);
        data.putExtra("msg", msg);
        setResult(RESULT_OK, data);
        if (!"1".equals(1)) {
            uploading = false;
        }
        finish();
    }

    @Override
    public void onUploadProgress(int index) {
    }

    @Override
    public void onUploadFailed(int index) {
    }

    public static void copyFile(String oldPath, String toPath) {
        // Copies the file in 1 KB chunks and does nothing when the source is missing. Any
        // exception, including the one thrown by a null source path, is printed and swallowed, so
        // the caller carries on with whatever is already at toPath.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                // copy as raw bytes so image data is not altered by charset decoding
                FileInputStream input = new FileInputStream(oldfile);
                FileOutputStream output = new FileOutputStream(toPath);
                byte[] buffer = new byte[1024];
                while ((byteread = input.read(buffer)) != -1) {
                    bytesum += byteread;
                    output.write(buffer, 0, byteread);
                }
                input.close();
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
