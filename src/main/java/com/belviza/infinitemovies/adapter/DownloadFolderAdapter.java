/*
 * Binds the rows of the download list, where each row is one folder of download jobs kept in a
 * SparseArray and read by adapter position through valueAt. A folder with more than one job is
 * drawn as a folder row showing its episode count and a shared unwatched marker. A folder with one
 * job is drawn as that job, either as a finished file with its size and last play position or as a
 * running job with progress and a status text. Edit mode and the checkedStates list, which is
 * indexed by row position, together drive the delete checkboxes. toggleSelection keeps
 * checkedCount in sync and reports it to the hosting DownloadActivity. When adInfo is set, one row
 * near the top of the list also gets an ad container.
 */
package com.belviza.infinitemovies.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.DownloadRecordDao;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadFolderJob;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadUtils;
import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.ui.activity.DownloadActivity;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belviza.infinitemovies.view.NoScrollListView;
import com.belviza.infinitemovies.view.SplashAdView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Row positions are the indices passed to data.valueAt, so they follow the SparseArray's key order
 * and not the keys themselves.
 */
public class DownloadFolderAdapter extends SparseArrayBaseAdapter<DownloadFolderJob> {

    /**
     * Play history lookup, used to show how far a finished single video was watched.
     */
    private DownloadRecordDao historyManager;
    public DownloadActivity downloadActivity;
    public static String TAG = "DownloadFolderAdapter";
    /**
     * Number of selected episodes, not rows: selecting a folder row adds the number of jobs in
     * that folder.
     */
    public int checkedCount;
    /**
     * One flag per row position, true when that row is ticked for deletion; updateCheckBox grows
     * it on demand when a position is past its end.
     */
    public ArrayList<Boolean> checkedStates;
    private Downloader downloader;
    /**
     * Ad settings; while null, showAdAt does nothing and rows show no ad.
     */
    private AdDataBean adInfo;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /** 是否处于编辑(删除)状态 */
    private boolean editMode;

    /**
     * Builds the checked flags before any row is drawn, so the first getView call in edit mode
     * finds a list to read.
     */
    public DownloadFolderAdapter(SparseArray<DownloadFolderJob> data,
                                 DownloadActivity activity) {
        super(data, activity);
        downloadActivity = activity;
        historyManager = DownloadRecordDao.getInstance(downloadActivity);
        initCheckedStates();
        downloader = new Downloader(downloadActivity);
        preferences = downloadActivity.getSharedPreferences("setting_relative_sharepreference",
                Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView posterView;
        TextView nameView, sizeView;
        TextView statusView;
        ProgressBar progressBar;
        RelativeLayout videoLayout;
        ToggleButton deleteCheckBox;
        Button h;
        LinearLayout folderLayout;
        ImageView folderIcon, unwatchedMark;
        View adContainerOne;
        View adContainerTwo;
    }


    /**
     * 初始化CheckBox选中状态集合
     */
    private void initCheckedStates() {
        // Sizes the list from the total download count in the download manager, not from the row
        // count, so it can be longer or shorter than data; updateCheckBox pads it if a row
        // position falls past its end.
        checkedStates = new ArrayList<Boolean>();
        for (int index = 0; index < MoviesApplication.getInstance().getDownloadManager()
                .getAllDownloads().size(); index++) {
            checkedStates.add(false);
        }
    }

    /**
     * Every visibility that differs between folder rows and single rows is set again on each call,
     * because a recycled view may still show the state of a row of the other kind.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = downloadActivity.getLayoutInflater().inflate(
                    R.layout.download_row, null);
            holder.adContainerOne = contentView.findViewById(R.id.nativeADContainerone);
            holder.adContainerTwo = contentView.findViewById(R.id.nativeADContainertwo);
            holder.posterView = (ImageView) contentView
                    .findViewById(R.id.left_image_iv);
            holder.nameView = (TextView) contentView
                    .findViewById(R.id.downloadName);
            holder.sizeView = (TextView) contentView
                    .findViewById(R.id.downloadLength);
            holder.statusView = (TextView) contentView
                    .findViewById(R.id.rowProgress);
            holder.progressBar = (ProgressBar) contentView
                    .findViewById(R.id.ProgressBar);
            holder.videoLayout = (RelativeLayout) contentView.findViewById(R.id.videolayout_new);
            holder.deleteCheckBox = (ToggleButton) contentView.findViewById(R.id.btnDelete);
            holder.folderLayout = (LinearLayout) contentView.findViewById(R.id.iv_folder);
            holder.folderIcon = (ImageView) contentView.findViewById(R.id.totalvideos_iv);
            holder.unwatchedMark = (ImageView) contentView.findViewById(R.id.ifwatch);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Both ad containers are hidden first on every bind; showAdAt then turns on at most one of
        // them for the chosen row, so a recycled view never carries an ad to the wrong row.
        holder.adContainerOne.setVisibility(View.GONE);
        holder.adContainerTwo.setVisibility(View.GONE);
        // This check fails only when valueAt returns null, and then the row is returned unchanged
        // from its last use.
        if (data.valueAt(position) instanceof DownloadFolderJob) {
            final DownloadFolderJob downloadFolderJob = data.valueAt(position);
            showAdAt(holder, position, contentView);
            // More than one job means a folder row; exactly one job means the job itself is shown,
            // with no folder decoration.
            if (downloadFolderJob.getDownloadJobs().size() > 1) {
                holder.folderLayout.setVisibility(View.VISIBLE);
                // The folder poster comes from the first job's image URL, falling back to the
                // launcher icon when that URL is empty.
                if (!TextUtils.isEmpty(downloadFolderJob.getDownloadJobs()
                        .valueAt(0).getEntity().getImgUrl())) {
                    ImageLoader.getInstance().displayImage(
                            downloadFolderJob.getDownloadJobs().valueAt(0)
                                    .getEntity().getImgUrl(), holder.posterView);
                } else {
                    holder.posterView.setImageResource(R.drawable.ic_launcher);
                }
                holder.nameView.setText(downloadFolderJob.getMediaName());
                // Shows the number of jobs in the folder, for example a folder of 3 jobs shows
                // "已缓存3集".
                holder.sizeView.setText("已缓存"
                        + downloadFolderJob.getDownloadJobs().size() + "集");
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.folderIcon.setVisibility(View.VISIBLE);
                // updateCheckBox runs after folderIcon is shown, because in edit mode it hides it
                // again to make room for the checkbox.
                updateCheckBox(holder, position);
                // The flag stays true only if no job in the folder has ifWatch equal to "true".
                // The unwatched marker is shown when none of the episodes has been watched.
                boolean ifWatchAllFlag = true;// 默认文件夹内的视频都未看过
                for (int index = 0; index < downloadFolderJob.getDownloadJobs()
                        .size(); index++) {
                    DownloadJob downloadJob = downloadFolderJob
                            .getDownloadJobs().valueAt(index);
                    if (downloadJob != null && "true".equals(downloadJob.getEntity().getIfWatch())) {
                        ifWatchAllFlag = false;
                        continue;
                    }
                }
                // As an example, a folder of three jobs in which only the second has ifWatch
                // "true" clears the flag and hides the marker.
                if (ifWatchAllFlag) {
                    holder.unwatchedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.unwatchedMark.setVisibility(View.GONE);
                }
            } else {
                // Single-job row: folder icon and folder layout are hidden so a recycled folder
                // row does not keep them.
                final DownloadJob downloadJob = downloadFolderJob
                        .getDownloadJobs().valueAt(0);
                holder.folderIcon.setVisibility(View.GONE);
                holder.folderLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(downloadJob.getEntity().getImgUrl())) {
                    ImageLoader.getInstance().displayImage(
                            downloadJob.getEntity().getImgUrl(),
                            holder.posterView);
                } else {
                    holder.posterView.setImageResource(R.drawable.ic_launcher);
                }
                holder.nameView.setText(downloadJob.getEntity()
                        .getDisplayName());
                // Default size text is downloaded over total; the finished and waiting branches
                // below may replace it.
                holder.sizeView.setText(DownloadUtils.getDownloadedSize(downloadJob
                        .getDownloadedSize()) + "MB/" + DownloadUtils.getTotalSize(downloadJob.getTotalSize()) + "MB");

                // A progress of exactly 100 counts as finished; any other value takes the
                // in-progress branch.
                if (downloadJob.getProgress() == 100) {
                    bindFinishedSize(holder, downloadJob.getEntity(), position);
                    // Any ifWatch value other than "true", including null, counts as unwatched and
                    // shows the marker.
                    if (!"true".equals(downloadJob.getEntity().getIfWatch())) {
                        holder.unwatchedMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.unwatchedMark.setVisibility(View.GONE);
                    }
                    // The play record is matched by the entity's mid and porder; when one exists
                    // the status line shows its seek position formatted as a play length.
                    PlayRecord record = historyManager.findByAidAndPorder(
                            downloadJob.getEntity().getMid(), downloadJob
                                    .getEntity().getPorder());
                    if (record != null) {
                        holder.statusView.setText(downloadActivity
                                .getString(R.string.vertical_line_record,
                                        AppInfoUtil.formatPlayLength(
                                                record.getSeekHistory(),
                                                downloadActivity)));
                        holder.statusView.setVisibility(View.VISIBLE);
                    } else {
                        holder.statusView.setVisibility(View.GONE);
                    }
                } else {
                    // bindProgress first sets the status to the current rate; the switch then
                    // overwrites it only for statuses 0, 3 and 4, and any other status keeps the
                    // rate text.
                    bindProgress(holder, downloadJob, position);
                    switch (downloadJob.getStatus()) {
                        case 0:
                        case 3:
                            holder.statusView.setText(downloadActivity.getString(
                                    R.string.parentheses_inside_txt,
                                    "暂停中"));
                            showExceptionText(holder, downloadJob);
                            break;
                        case 4:
                            holder.statusView.setText(downloadActivity.getString(
                                    R.string.parentheses_inside_txt,
                                    "等待中"));
                            // A waiting job with no progress shows "0MB" as its downloaded part
                            // instead of the value from getDownloadedSize.
                            if (downloadJob.getProgress() == 0) {
                                holder.sizeView.setText("0MB/" + DownloadUtils.getTotalSize(downloadJob.getTotalSize()) + "MB");
                            }
                            break;
                    }
                }
            }
        }
        return contentView;
    }

    /**
     * Chooses one ad row: the last row when there are at most five rows, else the row at position
     * 4. For example 3 rows put it at position 2 and 8 rows at position 4; a single row always
     * gets it. In edit mode both containers are hidden and no ad is placed.
     */
    private void showAdAt(ViewHolder holder, int position, View contentView) {
        if (adInfo != null) {
            if (editMode) {
                holder.adContainerOne.setVisibility(View.GONE);
                holder.adContainerTwo.setVisibility(View.GONE);
                return;
            }
            // Only ad type "7" is placed in this list; other types leave both containers hidden.
            if ("7".equalsIgnoreCase(adInfo.getAdType())) {
                if (data.size() == 1) {
                    showAd(holder, adInfo, contentView);
                } else if (data.size() == 2 && position == 1) {
                    showAd(holder, adInfo, contentView);
                } else if (data.size() == 3 && position == 2) {
                    showAd(holder, adInfo, contentView);
                } else if (data.size() == 4 && position == 3) {
                    showAd(holder, adInfo, contentView);
                } else if (data.size() >= 5 && position == 4) {
                    showAd(holder, adInfo, contentView);
                }
            }
        }
    }

    /**
     * Ad show type "0" uses the first container and "1" the second; any other value shows nothing.
     * The container is made visible before loading, so it stays visible even when loading is
     * skipped.
     */
    private void showAd(ViewHolder holder, AdDataBean bean,
                        View contentView) {

        if ("0".equalsIgnoreCase(bean.getAdShowType())) {
            holder.adContainerOne.setVisibility(View.VISIBLE);
            // While a NoScrollListView reports scrolling, no SplashAdView is created, so binds
            // during a scroll do not start an ad load.
            if (getListView() instanceof NoScrollListView
                    && ((NoScrollListView) getListView()).isScrolling()) {
            } else {
                SplashAdView adView = new SplashAdView(downloadActivity, "one",
                        contentView, "download_one");
                adView.loadAd(bean.getAdId());
            }
        } else if ("1".equalsIgnoreCase(bean.getAdShowType())) {
            holder.adContainerTwo.setVisibility(View.VISIBLE);
            if (getListView() instanceof NoScrollListView
                    && ((NoScrollListView) getListView()).isScrolling()) {
            } else {
                SplashAdView adView = new SplashAdView(downloadActivity, "two",
                        contentView, "download_two");
                adView.loadAd(bean.getAdId());
            }
        }
    }

    /**
     * Resumes one job. If its saved path no longer exists, the path change dialog is shown
     * instead, and its confirm button calls back here with the new path. When the entity is null
     * nothing is started.
     */
    public void resumeDownload(final DownloadJob downloadJob, final ViewHolder holder) {
        if (!downloadJob.isCurrentPathExist()) {
            showPathChangeDialog(downloadActivity, downloadJob, holder);
        } else {
            if (downloadJob.getEntity() != null) {
                // Fills an empty entity path from the job's destination before starting, so the
                // job has a path to write to.
                if (TextUtils.isEmpty(downloadJob.getEntity().getPath())
                        && !TextUtils.isEmpty(downloadJob.getmDestination())) {
                    downloadJob.getEntity().setPath(
                            downloadJob.getmDestination());
                }
                downloadJob.start();
                // A null holder is allowed; then only the job starts and no row text changes. With
                // a holder, the status shows a zero rate until the next bind shows the real one.
                if (holder != null) {
                    holder.statusView.setText(downloadActivity.getString(
                            R.string.parentheses_inside_txt,
                            0.0 + "KB/s"));
                }
            }
        }
    }

    /**
     * The bar max is 100, matching getProgress's scale where 100 is the finished case in getView.
     */
    private void bindProgress(ViewHolder holder, DownloadJob downloadJob,
                              final int position) {
        holder.statusView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(downloadJob.getProgress());
        holder.statusView.setText(downloadActivity.getString(
                R.string.parentheses_inside_txt,
                downloadJob.getRate()));
        updateCheckBox(holder, position);
    }

    /**
     * 删除时,控制checkbox是否可见
     */
    private void updateCheckBox(ViewHolder holder, final int position) {
        // In edit mode the checkbox image is first reset to unchecked, then set from
        // checkedStates, so a recycled row never shows another row's tick.
        if (editMode) {
            holder.deleteCheckBox
                    .setBackgroundDrawable(downloadActivity.getResources().getDrawable(
                            R.drawable.pic_localvideo_uncheck));
            // Pads with false until position is a valid index. For example, size 3 and position 5
            // run index 2 to 4, adding three entries for a size of 6.
            if (position >= checkedStates.size()) {
                for (int index = checkedStates.size() - 1; index < position; index++) {
                    checkedStates.add(false);
                }
            }
            if (position < checkedStates.size()) {
                if (checkedStates.get(position) == true) {
                    holder.deleteCheckBox.setBackgroundDrawable(downloadActivity.getResources()
                            .getDrawable(R.drawable.pic_localvideo_checked));
                } else {
                    holder.deleteCheckBox.setBackgroundDrawable(downloadActivity.getResources()
                            .getDrawable(R.drawable.pic_localvideo_uncheck));
                }
            }
            // Hiding folderIcon here leaves room for the checkbox, which is why folder rows call
            // this after showing the icon.
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            holder.folderIcon.setVisibility(View.GONE);
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Size text for a finished single job, read from the file on disk through DownloadHelper
     * rather than from the job's counters.
     */
    private void bindFinishedSize(ViewHolder holder, DownloadEntity entity,
                                  final int position) {
        holder.progressBar.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
        // A size of zero on disk is shown as completed with the file-removed message, and the
        // progress bar and status stay hidden.
        if (DownloadHelper.getDownloadedFileSize(entity, entity.getPath()) == 0) {
            holder.sizeView.setText("已完成/"
                    + downloadActivity.getString(R.string.file_has_been_removed));
        } else if ("m3u8".equals(entity.getDownloadType())) {
            // For m3u8 entries, a stored size below 1024 * 1024 is replaced by the measured size
            // and written into the entity, so later binds reuse it.
            if (entity.getFileSize() < 1024 * 1024) {
                entity.setFileSize(DownloadHelper.getDownloadedFileSize(
                        entity, entity.getPath()));
            }
            holder.sizeView.setText(DownloadUtils.getTotalSize(entity.getFileSize()) + "MB");
        } else {
            holder.sizeView.setText(DownloadUtils.getTotalSize(DownloadHelper.getDownloadedFileSize(
                    entity, entity.getPath()))
                    + "MB");
        }
        // Called last so the checkbox state matches edit mode after the size text is set.
        updateCheckBox(holder, position);
    }

    /**
     * Replaces the paused text with a reason chosen by exception type: 5 gives the network
     * message, 2 and 4 the storage card message, and 3 the space message. Any other type leaves
     * "暂停中" in place.
     */
    private void showExceptionText(ViewHolder holder, DownloadJob downloadJob) {
        if (downloadJob.getExceptionType() == 5) {
            holder.statusView.setText(downloadActivity.getString(
                    R.string.parentheses_inside_txt,
                    downloadActivity.getString(R.string.net_shutdown)));
        }
        if (downloadJob.getExceptionType() == 4) {
            holder.statusView.setText(downloadActivity.getString(
                    R.string.parentheses_inside_txt,
                    downloadActivity.getString(R.string.no_sdcard_added)));
        }
        if (downloadJob.getExceptionType() == 3) {
            holder.statusView.setText(downloadActivity.getString(
                    R.string.parentheses_inside_txt,
                    downloadActivity.getString(R.string.no_space_tip)));
        }
        if (downloadJob.getExceptionType() == 2) {
            holder.statusView.setText(downloadActivity.getString(
                    R.string.parentheses_inside_txt,
                    downloadActivity.getString(R.string.no_sdcard_added)));
        }
    }

    /**
     * The view must be a row built by getView, because its tag is read as a ViewHolder. Assumes
     * checkedStates already has an entry for position.
     */
    public void toggleSelection(int position, View view) {
        ToggleButton toggleButton = ((ViewHolder) view.getTag()).deleteCheckBox;
        // A folder's job count is added or removed as a whole, so ticking a folder of 4 jobs adds
        // 4 to checkedCount.
        int size = data.valueAt(position).getDownloadJobs().size();
        if (checkedStates.get(position)) {
            toggleButton.setBackgroundDrawable(downloadActivity.getResources()
                    .getDrawable(R.drawable.pic_localvideo_uncheck));
            checkedCount -= size;
            checkedStates.set(position, false);
        } else {
            toggleButton.setBackgroundDrawable(downloadActivity.getResources()
                    .getDrawable(R.drawable.pic_localvideo_checked));
            checkedCount += size;
            checkedStates.set(position, true);
        }
        // When the count drops to zero the activity is told the selection is cleared instead of
        // being sent a count of 0.
        if (checkedCount == 0) {
            downloadActivity.onSelectionCleared();
        } else if (checkedCount > 0) {
            updateSelectedCount();
        }
    }

    /**
     * Offers a new storage root for a job whose saved path is gone. The root is the current
     * download path cut before the app folder, for example "/a/b/<app dir>/c" becomes "/a/b".
     * Nothing is shown when context is null.
     */
    public void showPathChangeDialog(final Context context, final DownloadJob downloadJob, final ViewHolder holder) {
        if (context != null) {
            String currentPath = DownloadHelper.getDownloadPath();
            // The path is cut only when it contains the app folder; otherwise the full download
            // path is offered as the root.
            if (!StringUtils2.isEmpty(currentPath) && currentPath.contains("/" + DeviceUtils2.getAppDirName())) {
                currentPath = currentPath.substring(0, currentPath.indexOf("/" + DeviceUtils2.getAppDirName()));
            }
            // If the cut root equals the job's old destination, the root of
            // DeviceUtils2.DEFAULT_STORAGE_PATH is offered instead, so the dialog proposes a
            // different place.
            if (currentPath.equals(downloadJob.getmDestination())) {
                String newPath = DeviceUtils2.DEFAULT_STORAGE_PATH;
                currentPath = newPath.substring(0, newPath.indexOf("/" + DeviceUtils2.getAppDirName()));
            }
            final String newPath = currentPath;
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.tip)
                    .setMessage(context.getString(R.string.sd_change_message_before) + downloadJob.getmDestination() + context.getString(R.string.sd_change_message_middle) + newPath + context.getString(R.string.sd_change_message_after))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, the job is given the app folder under newPath, the
                            // root offered in the dialog. The change is saved before resuming, and
                            // resumeDownload checks the path again.
                            downloadJob.setmDestination(newPath + "/" + DeviceUtils2.getAppDirName());
                            downloadJob.getEntity().setPath(newPath + "/" + DeviceUtils2.getAppDirName());
                            MoviesApplication.getInstance().getDownloadManager().getProvider().updateDownloadEntity(downloadJob);
                            resumeDownload(downloadJob, holder);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back dismisses only on its first key event, not on repeats;
                            // returning false lets the dialog's own key handling still run.
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getRepeatCount() == 0) {
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
            // Cancel and back only close the dialog; the job keeps its old destination and is not
            // resumed.
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * Read by callers to tell whether rows currently show delete checkboxes.
     */
    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag; rows change at their next getView, so callers refresh the list after
     * changing it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 更新视频选中数目
     */
    public void updateSelectedCount() {
        // Passes checkedCount, which counts episodes, so the activity receives episodes and not
        // rows.
        downloadActivity.updateSelectedCount(checkedCount);
    }

    /**
     * Returns the ad settings last given to setAdInfo, or null if none were set.
     */
    public AdDataBean getAdInfo() {
        return adInfo;
    }

    /**
     * Takes effect at the next bind, when showAdAt reads it to pick the ad row.
     */
    public void setAdInfo(AdDataBean adInfo) {
        this.adInfo = adInfo;
    }
}
