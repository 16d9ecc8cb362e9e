/*
 * Builds one page of recommended-video covers as a grid of cells inside a FrameLayout, and turns
 * touches and taps on those cells into Handler messages. The constructor picks one of two layout
 * builders by UIconfig.recommendStyled. Both builders compute each cell's index into
 * recommendInfo's cover list from row, column and page, and store that index as the cell's view
 * id. Each cell starts a CoverImageTask that fetches its cover through RecommendImageCache, a file
 * cache and the network. The listeners later read the view id back to find the same cover item, so
 * the id and the list index must stay in step.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.report.CustomEventReporter;
import com.tencent.qqlive.mediaplayer.storage.FileUtil;
import com.tencent.qqlive.mediaplayer.storage.StorageUtil;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RecommendCoverView extends FrameLayout {
    private Context context;
    /**
     * Set by whichever layout builder runs; the listeners read it at event time to map a cell's
     * view id to a cover item.
     */
    private RecommendInfo recommendInfo;
    /**
     * True gives six items per page in three rows, false gives four items in two rows.
     */
    private boolean wideMode = false;

    /**
     * The listener fields are already assigned when this body runs, because field initializers run
     * right after super(context), so the builders can attach them. page selects which slice of the
     * cover list this view shows.
     */
    public RecommendCoverView(Context context, RecommendInfo recommendInfo, int page, UIControllerListener listener, Handler handler, boolean isWideMode) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.wideMode = isWideMode;

        // Exactly one builder runs. The styled one puts text left of the image, adds a VIP label
        // and attaches only the touch listener.
        if (UIconfig.recommendStyled) {
            buildStyledLayout(recommendInfo, page);
            return;
        }
        buildDefaultLayout(recommendInfo, page);
    }

    /**
     * Loads one cover bitmap off the main thread and sets it on the ImageView given at
     * construction. Only urls[0] is read, so the caller must pass the image URL as the first
     * execute argument.
     */
    class CoverImageTask extends AsyncTask<String, Void, Bitmap> {
        private String ImageUrl;
        private ImageView imageView;

        public CoverImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a null result leaves the placeholder set by the layout
            // builder in place.
            showBitmap(bitmap);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return loadBitmap(urls);
        }

        protected Bitmap loadBitmap(String... urls) {
            this.ImageUrl = urls[0];
            // An in-memory hit skips the file cache and the network. A miss goes to fetchBitmap,
            // which fills the memory cache when it decodes an image.
            Bitmap cached = RecommendImageCache.getInstance().get(this.ImageUrl);
            return cached == null ? fetchBitmap(this.ImageUrl) : cached;
        }

        protected void showBitmap(Bitmap bitmap) {
            if (!(bitmap == null || this.imageView == null)) {
                this.imageView.setImageBitmap(bitmap);
            }
        }

        // Downloads the image into the "recommend" cache folder unless it is already there,
        // then decodes it; falls back to the bundled default image.
        private Bitmap fetchBitmap(String str) {
            Bitmap bitmap = null;
            // The cache file name is the part of the URL after its last slash, so .../a/cover.jpg
            // and .../b/cover.jpg both map to the same file, recommend/cover.jpg.
            File cacheFile = StorageUtil.getFile(RecommendCoverView.this.context, "recommend", str.substring(str.lastIndexOf("/") + 1));
            // An existing file is decoded as it is, with no network request.
            if (!cacheFile.exists()) {
                BufferedInputStream bufferedInputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    File targetFile = StorageUtil.getFile(RecommendCoverView.this.context, "recommend", str.substring(str.lastIndexOf("/") + 1));
                    // If the file cannot be created nothing is downloaded; the later decode of the
                    // empty or missing file yields null, which leads to the bundled default.
                    if (true == FileUtil.createFile(targetFile)) {
                        httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                        // Connect timeout is 5 s and read timeout 15 s; hitting either throws and
                        // lands in the catch block.
                        httpURLConnection.setConnectTimeout(5000);
                        httpURLConnection.setReadTimeout(15000);
                        bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = bufferedInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, read);
                            // The output is flushed after every 1024-byte chunk. A download that
                            // fails part way is removed in the catch block below.
                            bufferedOutputStream.flush();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removing the partial file means the next call retries the download instead
                    // of decoding a truncated image.
                    cacheFile.delete();
                } finally {
                    // Each stream and the connection are null-checked because the failure may come
                    // before any of them is opened.
                    try {
                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }
                        if (bufferedOutputStream != null) {
                            bufferedOutputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (str != null) {
                String absolutePath = cacheFile.getAbsolutePath();
                // decodeFile returns null for a missing or undecodable file instead of throwing,
                // which sends control on to the default image.
                bitmap = BitmapFactory.decodeFile(absolutePath);
                if (bitmap != null) {
                    // Only decoded downloads are cached in memory, keyed by the full URL; the
                    // default image is decoded anew on each failure and never cached.
                    RecommendImageCache.getInstance().put(str, bitmap);
                    return bitmap;
                }
            }
            try {
                // Fallback for any failed fetch is the bundled asset Recommend/default.png. If
                // even that cannot be opened, null is returned and onPostExecute leaves the view
                // unchanged.
                return BitmapFactory.decodeStream(RecommendCoverView.this.context.getAssets().open(new StringBuilder().append("Recommend/").append("default.png").toString()));
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
        }
    }

    /**
     * Each styled cell shows a text block (title plus VIP label) left of the cover image. There
     * are itemsPerPage / 2 rows, with two cells per row in landscape and one in portrait. For
     * example, wide mode in landscape gives 3 rows of 2 cells for list indexes page*6 to page*6+5,
     * while portrait only fills indexes page*itemsPerPage up to page*itemsPerPage + rows - 1.
     */
    private void buildStyledLayout(RecommendInfo recommendInfo, int page) {
        this.recommendInfo = recommendInfo;
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int itemsPerPage = 4;
        if (this.wideMode) {
            itemsPerPage = 6;
        }
        int columns = 2;
        // The same portrait check decides text sizes, weights and margins further down.
        if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
            columns = 1;
        }
        for (int row = 0; row < itemsPerPage / 2; row++) {
            LinearLayout rowLayout = new LinearLayout(this.context);
            rowLayout.setGravity(Gravity.TOP);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < columns; column++) {
                LinearLayout itemLayout = new LinearLayout(this.context);
                itemLayout.setGravity(Gravity.CENTER);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The id is row * columns + itemsPerPage * page + column. For example, in wide mode
                // on page 1 at row 2, column 1, the id is 4 + 6 + 1 = 11. In portrait, with one
                // column, the rows show consecutive items.
                itemLayout.setId((row * columns) + (itemsPerPage * page) + column);
                // Only the touch listener is attached here, so in this mode taps reach the handler
                // as what 10 on ACTION_UP.
                itemLayout.setOnTouchListener(this.touchListener);
                ImageView imageView = new ImageView(this.context);
                imageView.setAdjustViewBounds(true);
                imageView.setMaxHeight(100);
                imageView.setMaxWidth(100);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                CoverImageTask coverImageTask = new CoverImageTask(imageView);
                try {
                    // The index equals the cell id. If it is past the end of the list, get throws
                    // before execute is called, so no task runs and the cell keeps the
                    // placeholder.
                    coverImageTask.execute(new String[]{recommendInfo.getCoverItemsList().get((row * columns) + (itemsPerPage * page) + column).getImageUrl()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The placeholder is set right after the task starts. onPostExecute is
                    // delivered later on the main thread, so the downloaded image replaces this
                    // one and not the other way round.
                    imageView.setImageBitmap(BitmapFactory.decodeStream(this.context.getAssets().open(new StringBuilder().append("Recommend/").append("default.png").toString())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                TextView titleView = new TextView(this.context);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setTextColor(Color.rgb(255, 255, 255));
                // Single-column cells get 2 title lines and two-column cells get 3, with overflow
                // cut off by an ending ellipsis.
                if (columns == 1) {
                    titleView.setLines(2);
                } else {
                    titleView.setLines(3);
                }
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
                }
                try {
                    titleView.setText(recommendInfo.getCoverItemsList().get((row * columns) + (itemsPerPage * page) + column).getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayout textLayout = new LinearLayout(this.context);
                textLayout.setGravity(Gravity.CENTER);
                textLayout.setOrientation(LinearLayout.VERTICAL);
                textLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                TextView vipLabel = new TextView(this.context);
                vipLabel.setGravity(Gravity.TOP);
                vipLabel.setTextColor(Color.rgb(225, 198, 103));
                vipLabel.setEllipsize(TextUtils.TruncateAt.END);
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    vipLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                } else {
                    vipLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                }
                try {
                    // VIP items get the gold label text; other items get empty text. A bad index
                    // leaves the label empty.
                    if (recommendInfo.getCoverItemsList().get((row * columns) + (itemsPerPage * page) + column).isVip()) {
                        vipLabel.setText("星河影视VIP专享");
                    } else {
                        vipLabel.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textLayout.addView(vipLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams textParams;
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait splits the cell by weight 0.35 for text and 0.65 for the image;
                    // landscape uses 0.4 and 0.6.
                    textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.35f);
                    textParams.leftMargin = (int) (15.0f * Utils.density);
                    textParams.rightMargin = (int) (10.0f * Utils.density);
                    // alignBottom moves the 5 dp gap, times Utils.density, from the top edge to
                    // the bottom edge.
                    if (UIconfig.layoutConfig.alignBottom) {
                        textParams.bottomMargin = (int) (5.0f * Utils.density);
                    } else {
                        textParams.topMargin = (int) (5.0f * Utils.density);
                    }
                } else {
                    textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f);
                    // column % 2 == 1 is the right-hand column in landscape. Outer edges get 20
                    // and inner edges 10, each multiplied by Utils.density.
                    if (column % 2 == 1) {
                        textParams.leftMargin = (int) (10.0f * Utils.density);
                    } else {
                        textParams.leftMargin = (int) (20.0f * Utils.density);
                    }
                    textParams.rightMargin = (int) (10.0f * Utils.density);
                    textParams.topMargin = (int) (8.0f * Utils.density);
                }
                // Text is added before the image, so it sits on the left of the horizontal cell.
                itemLayout.addView(textLayout, textParams);
                LinearLayout.LayoutParams imageParams;
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.65f);
                    imageParams.rightMargin = (int) (15.0f * Utils.density);
                    if (UIconfig.layoutConfig.alignBottom) {
                        imageParams.bottomMargin = (int) (5.0f * Utils.density);
                    } else {
                        imageParams.topMargin = (int) (5.0f * Utils.density);
                    }
                } else {
                    imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.6f);
                    if (column % 2 == 1) {
                        imageParams.rightMargin = (int) (20.0f * Utils.density);
                    } else {
                        imageParams.rightMargin = (int) (10.0f * Utils.density);
                    }
                    imageParams.topMargin = (int) (8.0f * Utils.density);
                }
                itemLayout.addView(imageView, imageParams);
                // Each cell gets weight 1, so the cells of a row share its width equally.
                rowLayout.addView(itemLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            }
            // Every row gets the same weight 0.5, so two or three rows split the height equally.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
            rowParams.gravity = Gravity.CENTER;
            linearLayout.addView(rowLayout, rowParams);
        }
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.TOP;
        addView(linearLayout, rootParams);
    }

    /**
     * Same grid, index and id scheme as buildStyledLayout, but the image sits on the left and only
     * the title is shown on the right. Cells here also get the click listener, which sends the
     * chosen item to the handler.
     */
    private void buildDefaultLayout(RecommendInfo recommendInfo, int page) {
        this.recommendInfo = recommendInfo;
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int itemsPerPage = 4;
        if (this.wideMode) {
            itemsPerPage = 6;
        }
        int columns = 2;
        if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
            columns = 1;
        }
        for (int row = 0; row < itemsPerPage / 2; row++) {
            LinearLayout rowLayout = new LinearLayout(this.context);
            rowLayout.setGravity(Gravity.TOP);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < columns; column++) {
                LinearLayout itemLayout = new LinearLayout(this.context);
                itemLayout.setGravity(Gravity.CENTER);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.setId((row * columns) + (itemsPerPage * page) + column);
                itemLayout.setOnTouchListener(this.touchListener);
                // Works with the touch listener: in this mode onTouch returns false, so the view
                // still handles the touch itself and fires this click.
                itemLayout.setOnClickListener(this.clickListener);
                ImageView imageView = new ImageView(this.context);
                imageView.setAdjustViewBounds(true);
                imageView.setMaxHeight(100);
                imageView.setMaxWidth(100);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                CoverImageTask coverImageTask = new CoverImageTask(imageView);
                try {
                    coverImageTask.execute(new String[]{recommendInfo.getCoverItemsList().get((row * columns) + (itemsPerPage * page) + column).getImageUrl()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(this.context.getAssets().open(new StringBuilder().append("Recommend/").append("default.png").toString())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                TextView titleView = new TextView(this.context);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setTextColor(Color.rgb(255, 255, 255));
                if (columns == 1) {
                    titleView.setLines(2);
                } else {
                    titleView.setLines(3);
                }
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                }
                try {
                    titleView.setText(recommendInfo.getCoverItemsList().get((row * columns) + (itemsPerPage * page) + column).getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams imageParams;
                // Portrait weights are 0.65 for the image and 0.35 for the title; landscape splits
                // them evenly at 0.5 each.
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.65f);
                    imageParams.leftMargin = (int) (15.0f * Utils.density);
                    if (UIconfig.layoutConfig.alignBottom) {
                        imageParams.bottomMargin = (int) (5.0f * Utils.density);
                    } else {
                        imageParams.topMargin = (int) (5.0f * Utils.density);
                    }
                } else {
                    imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
                    // In landscape the right column's image gets a 5 dp left margin and the left
                    // column's 20 dp, each times Utils.density.
                    if (column % 2 == 1) {
                        imageParams.leftMargin = (int) (5.0f * Utils.density);
                    } else {
                        imageParams.leftMargin = (int) (20.0f * Utils.density);
                    }
                    imageParams.topMargin = (int) (8.0f * Utils.density);
                }
                // The image is added first, so it sits left of the title.
                itemLayout.addView(imageView, imageParams);
                LinearLayout.LayoutParams textParams;
                if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.35f);
                    textParams.leftMargin = (int) (10.0f * Utils.density);
                    textParams.rightMargin = (int) (15.0f * Utils.density);
                    if (UIconfig.layoutConfig.alignBottom) {
                        textParams.bottomMargin = (int) (5.0f * Utils.density);
                    } else {
                        textParams.topMargin = (int) (5.0f * Utils.density);
                    }
                } else {
                    textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
                    textParams.leftMargin = (int) (20.0f * Utils.density);
                    textParams.rightMargin = (int) (20.0f * Utils.density);
                    textParams.topMargin = (int) (8.0f * Utils.density);
                }
                itemLayout.addView(titleView, textParams);
                rowLayout.addView(itemLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
            rowParams.gravity = Gravity.CENTER;
            linearLayout.addView(rowLayout, rowParams);
        }
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.TOP;
        addView(linearLayout, rootParams);
    }

    /**
     * Receives every message this view sends. When it is null, onTouch returns false at once, and
     * in onClick the send throws and is caught.
     */
    private Handler handler;
    /**
     * Assigned as a field initializer, so it exists before the constructor calls a layout builder.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The builder set the view id to the item's list index, so reading it back finds
                // the tapped item. An index out of range throws and is caught, so nothing is sent
                // and nothing is reported.
                RecommendInfo.CoverItem coverItem = RecommendCoverView.this.recommendInfo.getCoverItemsList().get(view.getId());
                Message message = new Message();
                // what 10 carries the chosen cover item in obj.
                message.what = 10;
                message.obj = coverItem;
                RecommendCoverView.this.handler.sendMessage(message);
                // Sent only after the message succeeds; it records the requested vid, the item's
                // report id and the rtype.
                CustomEventReporter.reportEvent("finish_recommend_click", "vid", RecommendCoverView.this.recommendInfo.getRequestVid(), "rlist", RecommendCoverView.this.recommendInfo.getCoverItemsList().get(view.getId()).getReportId(), "rtype", RecommendCoverView.this.recommendInfo.getRtype());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends press-state messages, each with what 11, the cell id in arg1 and the item or null in
     * obj, except ACTION_UP in styled mode.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Ids above 24 and a missing handler are ignored; returning false lets the view handle
            // the event normally.
            if (view.getId() > 24 || RecommendCoverView.this.handler == null) {
                return false;
            }
            // In styled mode, DOWN sends 11 with the item, UP sends 10 with no item, CANCEL sends
            // 11 with a null item, and each returns true to consume the event. Any other action,
            // such as ACTION_MOVE, falls through to the path below.
            if (UIconfig.recommendStyled) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Message message = new Message();
                        message.what = 11;
                        message.arg1 = view.getId();
                        try {
                            message.obj = RecommendCoverView.this.recommendInfo.getCoverItemsList().get(view.getId());
                        } catch (Exception e) {
                            // A bad index still sends the message, only with a null item.
                            message.obj = null;
                        }
                        RecommendCoverView.this.handler.sendMessage(message);
                        return true;
                    case MotionEvent.ACTION_UP:
                        Message message2 = new Message();
                        message2.what = 10;
                        // Unlike onClick, this what 10 message carries no obj and sends no report
                        // event.
                        RecommendCoverView.this.handler.sendMessage(message2);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        Message message3 = new Message();
                        message3.what = 11;
                        message3.arg1 = view.getId();
                        message3.obj = null;
                        RecommendCoverView.this.handler.sendMessage(message3);
                        return true;
                    default:
                        break;
                }
            }
            // Reached for every event in default mode and for other actions in styled mode; the
            // handler is non-null here because of the first check.
            if (RecommendCoverView.this.handler != null) {
                Message message4 = new Message();
                message4.what = 11;
                message4.arg1 = view.getId();
                try {
                    message4.obj = RecommendCoverView.this.recommendInfo.getCoverItemsList().get(view.getId());
                } catch (Exception e) {
                    message4.obj = null;
                }
                RecommendCoverView.this.handler.sendMessage(message4);
            }
            // Returning false lets the view go on to its own touch handling, which in default mode
            // fires clickListener.
            return false;
        }
    };
}
