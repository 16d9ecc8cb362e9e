/*
 * Shows the shared DownloadManager's download folders in a list, with a header for queued jobs
 * (summed speed and count) and a hot-download grid loaded from the network below it. Between
 * onResume and onPause the fragment observes the manager, and each change posts refreshRunnable,
 * which rebuilds or updates the DownloadFolderAdapter and then recomputes the empty state, rate
 * text and header visibility. The host DownloadActivity drives edit mode through onEditClick,
 * toggleSelectAll and onDeleteClick, and selections live in the adapter's checkedStates and
 * checkedCount. A delete stops observing, removes the checked folders' jobs, then sends a message
 * that ends edit mode, re-registers and notifies so the list redraws.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.DownloadFolderAdapter;
import com.belviza.infinitemovies.adapter.HotSearchAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.download.DownloadFolderJob;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadManager;
import com.belviza.infinitemovies.download.DownloadObserver;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.HotItem;
import com.belviza.infinitemovies.model.HotList;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.HotListParser;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.DownloadActivity;
import com.belviza.infinitemovies.ui.activity.DownloadJobActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.CommonTitleView;
import com.belviza.infinitemovies.view.NoScrollListView;
import com.belnodex.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载列表
 */
public class DownloadListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        DownloadObserver {

    private static final String TAG = "DownloadListFragment";
    /**
     * Created in onActivityCreated; refreshRunnable is posted here so onDownloadChanged touches
     * views only on the thread that created this handler, whatever thread delivers the callback.
     */
    private Handler handler;
    private DownloadManager downloadManager;
    private NoScrollListView downloadListView;
    /**
     * Replaced by refreshFolders whenever the folder count changes; onEditClick and onDeleteClick
     * fall back to the list's current adapter while this is still null.
     */
    public DownloadFolderAdapter adapter;
    private ViewGroup rootView;
    /**
     * Folder count last bound to the list; refreshFolders compares it with the provider's count to
     * decide whether the existing adapter needs notifyDataSetChanged.
     */
    private int folderCount = 0;
    private LinearLayout downingFolderLayout;
    private TextView deleteIcon;
    private LinearLayout deleteLayout;
    private TextView selectAllView;
    private TextView confirmDeleteText;
    private TextView rateText;
    private TextView downingCountText;
    private LinearLayout emptyLayout;
    /**
     * The host cast to DownloadActivity; the fragment calls setEditVisible and rightFirstText on
     * it, so it only works inside that activity.
     */
    private DownloadActivity activity;
    private GridView hotGridView;
    private CommonTitleView hotTitleView;
    private TextView middleTitle;
    private HotListTask hotListTask;
    /**
     * Stays null until HotListTask succeeds; updateEmptyState and updateHotVisibility treat null
     * or empty as having no hot section.
     */
    private List<HotItem> hotList;
    private Dialog waitingDialog;
    /**
     * Cached after the first successful ad request, so loadAd asks the network only once and
     * afterwards just hands the ad to each new adapter.
     */
    private AdDataBean adData;

    private View titleLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // deleteIcon and deleteLayout belong to the activity's layout, not the inflated one, so
        // they are looked up through getActivity().
        rootView = (ViewGroup) inflater.inflate(R.layout.download, container, false);
        deleteIcon = (TextView) getActivity().findViewById(R.id.deleteicon);
        deleteLayout = (LinearLayout) getActivity().findViewById(R.id.delete_layout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPause and onResume use this handler, so it must exist before the fragment first
        // resumes; this callback runs earlier.
        handler = new Handler();
        // The application-wide download manager; every folder query, queue query, delete and
        // playback goes through it.
        downloadManager = MoviesApplication.getInstance().getDownloadManager();
        activity = (DownloadActivity) getActivity();
        middleTitle = (TextView) getActivity().findViewById(R.id.download_middle_title);
        // 全部选择按钮
        selectAllView = (TextView) getActivity().findViewById(R.id.allselect);
        confirmDeleteText = (TextView) getActivity().findViewById(R.id.confirm_delete);

        // 下载中文件夹
        downingFolderLayout = (LinearLayout) getActivity().findViewById(R.id.tv_downing_folder);
        // The downloading header starts visible; updateListVisibility hides it on the first
        // refresh when no jobs are queued.
        downingFolderLayout.setVisibility(View.VISIBLE);
        rateText = (TextView) getActivity().findViewById(R.id.rate_text);
        downingCountText = (TextView) getActivity().findViewById(R.id.downing_folder_count);

        // rootView is assigned in onCreateView, which runs before this callback, so the views
        // inside the inflated layout are looked up here.
        if (rootView != null) {
            titleLayout = rootView.findViewById(R.id.downloaded_title_layout);
            rootView.findViewById(R.id.right_close_iv).setVisibility(View.GONE);
            RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.header_rl);
            // setBackground exists only from API 16, so older devices keep the layout's own
            // background and padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackground(getResources().getDrawable(
                        R.drawable.rectangle_with_bottom_border));
                layout.setPadding(0, ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8));
            }
            ((TextView) rootView.findViewById(R.id.title_tv)).setText(R.string.download_complete_txt);
            downloadListView = (NoScrollListView) rootView.findViewById(R.id.DownloadListView);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.tv_downitem_none);
            downloadListView.setOnItemClickListener(this);

            // 热门下载标题
            hotTitleView = (CommonTitleView) rootView.findViewById(R.id.hot_download_title_tv);
            hotTitleView.setTitleText(getResources().getString(R.string.hot_download_title_txt));
            hotTitleView.setCloseVisible(false);
            // 热门下载列表
            hotGridView = (GridView) rootView.findViewById(R.id.hot_download_gv);
        }
        // Taps on the header go to onClick, which opens DownloadJobActivity with index -1.
        downingFolderLayout.setOnClickListener(this);

        // The hot list is requested once per activity creation; the parsed result comes back
        // through HotListTask.onSuccess into onHotListLoaded.
        hotListTask = new HotListTask(getActivity());
        hotListTask.start();
    }

    /**
     * Requests the ad for the download slot only while no ad has arrived; once adData is set, each
     * adapter built by refreshFolders just receives the cached ad.
     */
    private void loadAd() {
        if (adData == null) {
            MoviesApplication.getInstance().getAdManager()
                    .requestAd("download", new AdCallback());
            LogUtil.logError(TAG, "request addata !!!!end!!!!");
        } else {
            bindAdData();
        }
    }

    /**
     * Does nothing before refreshFolders has created an adapter; the ad is applied later, when the
     * next new adapter calls loadAd.
     */
    private void bindAdData() {
        if (adapter != null) {
            adapter.setAdInfo(adData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Removing pending refreshes before deregistering stops an already queued runnable from
        // updating views while the fragment is paused.
        handler.removeCallbacks(refreshRunnable);
        downloadManager.deregisterDownloadObserver(this);
        super.onPause();
        LogUtil.logInfo(TAG, "--onPause()---");
    }

    @Override
    public void onResume() {
        // Registering and then calling notifyObservers forces an immediate refresh, so changes
        // made while the fragment was paused appear on return.
        downloadManager.registerDownloadObserver(this);
        downloadManager.notifyObservers();
        super.onResume();
        LogUtil.logInfo(TAG, "--onResume()---");
    }

    @Override
    public void onDownloadChanged(DownloadManager manager) {
        // Posting instead of calling refreshFolders directly defers the view work to the handler's
        // thread and to after the manager's current call.
        handler.post(refreshRunnable);
    }

    /**
     * Only onDownloadChanged drives the list; end notifications leave the views unchanged.
     */
    @Override
    public void onDownloadEnd(DownloadManager manager) {

    }

    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshFolders();
        }
    };

    /**
     * A new adapter is built when none is set, when the provider returns null, or when the folder
     * count differs from the adapter's; for example, an adapter showing 3 folders and a provider
     * now holding 2 yield a fresh adapter, folderCount 2 and a rebound ad.
     */
    private void refreshFolders() {
        SparseArray<DownloadFolderJob> folders = downloadManager.getProvider().getFolderJobs();
        adapter = (DownloadFolderAdapter) downloadListView.getAdapter();
        if (adapter == null || folders == null || folders.size() != adapter.getCount()) {
            adapter = new DownloadFolderAdapter(folders, (DownloadActivity) getActivity());
            adapter.setData(folders);
            if (folders != null) {
                folderCount = folders.size();
            }
            downloadListView.setAdapter(adapter);
            adapter.setListView(downloadListView);
            loadAd();
        } else {
            // Sizes already match the adapter here, so this fires only when folderCount has
            // drifted from it, and a redraw is enough.
            if (folderCount != folders.size()) {
                folderCount = folders.size();
                adapter.notifyDataSetChanged();
            }
        }

        // Order matters: updateEmptyState may hide the list, and updateListVisibility afterwards
        // shows it again whenever jobs are queued outside edit mode.
        updateEmptyState();
        updateRateAndCount();
        updateListVisibility();

        // The activity's edit button is shown only while at least one folder exists.
        if (folders != null && folders.size() > 0) {
            activity.setEditVisible(true);
        } else {
            activity.setEditVisible(false);
        }
    }

    /**
     * Reads adapter, so this runs only after refreshFolders has bound one; in that case the list
     * is forced visible and the empty view hidden even if the folder list is empty.
     */
    private void updateListVisibility() {
        ArrayList<DownloadJob> downs = downloadManager.getProvider().getQueuedDownloads();

        if (downs != null && downs.size() > 0 && !adapter.getEditMode()) {
            downingFolderLayout.setVisibility(View.VISIBLE);
            downloadListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            downingFolderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each job's rate text loses its KB/s suffix and is parsed as a float, and the results are
     * summed; for example, "12.5KB/s" and "7KB/s" give "19.5KB/s", which is shown only when the
     * loop found a job with status 2, otherwise "0KB/s". The count text is the number of queued
     * jobs.
     */
    private void updateRateAndCount() {
        ArrayList<DownloadJob> downs = downloadManager.getProvider().getQueuedDownloads();
        float rateCount = 0f;
        boolean allPause = true;
        for (DownloadJob job : downs) {
            rateCount += Float.parseFloat(job.getRate().replace("KB/s", ""));
            // a single job with status 2 makes the summed rate visible
            allPause = job.getStatus() == 2 ? false : allPause;
        }

        if (allPause) {
            rateText.setText("0KB/s");
        } else {
            rateText.setText(rateCount + "KB/s");
        }
        downingCountText.setText(downs.size() + "");
    }

    /**
     * With no rows, the list and its title are hidden; the empty placeholder appears only when no
     * hot items exist either, so the hot grid takes its place.
     */
    private void updateEmptyState() {
        if (downloadListView.getCount() > 0) {
            downloadListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            downloadListView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            if (hotList==null || hotList.size() < 1) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In edit mode a tap only toggles that row's selection and opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getEditMode()) {
            adapter.toggleSelection(position, view);
        } else {
            DownloadFolderJob folderJob = getFolderJob(position);
            // A folder holding one job plays that job directly; folders with several jobs open
            // DownloadJobActivity instead.
            if (folderJob.getDownloadJobs().size() == 1) {
                DownloadJob job = folderJob.getDownloadJobs().valueAt(0);
                // Playback needs a progress of at least 10, a resolvable absolute path, a non-zero
                // downloaded size and an existing file; each failed check shows its own toast and
                // nothing plays.
                if (job.getProgress() >= 10) {
                    if (DownloadHelper.getAbsolutePath(job.getEntity(), job.getEntity().getPath())
                            == null ||
                            DownloadHelper.getDownloadedFileSize(job.getEntity(),
                                    job.getEntity().getPath()) == 0) {
                        Toast.makeText(getActivity(), R.string.file_has_been_removed,
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        String path = DownloadHelper.getPath(job.getEntity(), job.getEntity().getPath());
                        if (!TextUtils.isEmpty(path)) {
                            if (new File(path).exists()) {
                                Map<String, String> params = StatsReporter
                                        .buildParamMap("0", "",
                                                "0", "-",
                                                job.getEntity().getMid(), "-");
                                params.put("cur_url", StatConfig2.downloadPage);
                                StatsReporter.reportMappedAction(params, getActivity());
                                downloadManager.playVideo(job);
                                // Notifying after playVideo lets observers, this fragment
                                // included, redraw with the manager's updated state.
                                downloadManager.notifyObservers();
                            } else {
                                ToastUtils.showLongToastRes(getActivity(), R.string.filedeletetip);
                            }
                        } else {
                            ToastUtils.showLongToastRes(getActivity(), R.string.filedeletetip);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.download_can_play_rate,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // The stats event carries the folder's media id; the intent passes the row
                // position with the media name and id so DownloadJobActivity can find the folder.
                Map<String, String> params = StatsReporter
                        .buildParamMap("0", "",
                                "0", "-",
                                folderJob.getMediaId(), "-");
                params.put("cur_url", StatConfig2.downloadPage);
                StatsReporter.reportMappedAction(params, getActivity());
                Intent intent = new Intent(getActivity(), DownloadJobActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("mediaName", folderJob.getMediaName());
                intent.putExtra("mediaId", folderJob.getMediaId());
                startActivity(intent);
            }
        }
    }

    /**
     * Reads from the list's current adapter rather than the field, so the position always matches
     * the rows on screen.
     */
    private DownloadFolderJob getFolderJob(int pos) {
        return (DownloadFolderJob) downloadListView.getAdapter().getItem(pos);
    }

    /**
     * 点击编辑 编辑状态下全选显示出来
     *
     * @param view
     */
    public void onEditClick(View view) {
        // Toggles edit mode. Leaving it resets the button text to edit, hides the given view,
        // clears every selection and restores the downloading header and hot grid; entering it
        // shows the view and hides both.
        if (downloadListView != null) {
            if (adapter == null) {
                adapter = (DownloadFolderAdapter) downloadListView.getAdapter();
            }
            if (adapter != null) {
                if (adapter.getEditMode()) {
                    ((DownloadActivity) getActivity()).rightFirstText.setText(getResources().getString(
                            R.string.edit));
                    view.setVisibility(View.GONE);
                    adapter.setEditMode(false);
                    // checkedCount and checkedStates are cleared together because toggleSelectAll
                    // and onDeleteClick rely on the count matching the true entries.
                    adapter.checkedCount = 0;
                    for (int i = 0; i < adapter.checkedStates.size(); i++) {
                        adapter.checkedStates.set(i, false);
                    }
                    updateListVisibility();
                    updateHotVisibility(true);
                } else {
                    ((DownloadActivity) getActivity()).rightFirstText.setText(getResources().getString(
                            R.string.done));
                    view.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                    downingFolderLayout.setVisibility(View.GONE);
                    updateHotVisibility(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The confirmation appears only in edit mode with at least one row checked; any other tap is
     * ignored.
     */
    public void onDeleteClick(View view) {
        if (downloadListView != null) {
            if (adapter == null) {
                adapter = (DownloadFolderAdapter) downloadListView.getAdapter();
            }
            if (adapter != null) {
                if (adapter.getEditMode() && adapter.checkedCount > 0) {
                    showDeleteConfirm(view);
                }
            }
        }
    }

    /**
     * Runs deleteSelectedJobs on a background thread behind a waiting dialog, then repeats the
     * wrap-up that messageHandler performs for message 3003.
     */
    private class DeleteTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(getActivity(), false, R.string.deleting);
        }

        @Override
        protected Object doInBackground(Object... params) {
            deleteSelectedJobs();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissWaitingDialog();
            setEditMode(false);
            downloadManager.registerDownloadObserver(DownloadListFragment.this);
            ToastUtils.showLongToastWithDuration(getActivity(), R.string.delete_success,
                    Toast.LENGTH_SHORT);
            if (DownloadActivity.containSizeManager != null) {
                DownloadActivity.containSizeManager.ansynHandlerSdcardSize();
            }

            downloadManager.notifyObservers();
        }
    }

    /**
     * Leaves edit mode and unchecks every row only when the list has rows; unlike onEditClick it
     * leaves the header, hot grid and button text as they are.
     */
    public void clearSelection() {
        if (adapter.getEditMode()) {
            if (adapter.getCount() > 0) {
                adapter.setEditMode(false);
                adapter.checkedCount = 0;
                for (int i = 0; i < adapter.checkedStates.size(); i++) {
                    adapter.checkedStates.set(i, false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The select-all total comes from the manager's getRemainCount, not the adapter. When
     * checkedCount already equals it, every row is unchecked and the label returns to plain text
     * in the all_select color; otherwise checkedCount takes that total, so a total of 4 shows
     * delete_up followed by "(4)" in the red_f9362a color.
     */
    public void toggleSelectAll() {
        if (adapter != null) {
            ArrayList<Boolean> checkedStates = adapter.checkedStates;
            if (adapter.checkedCount == getRemainCount()) {
                if (confirmDeleteText != null) {
                    confirmDeleteText.setText(R.string.delete_up);
                }
                confirmDeleteText.setTextColor(getResources().getColor(R.color.all_select));
                adapter.checkedCount = 0;
                // Both loops index checkedStates up to adapter.getCount(), so the list must hold
                // at least one entry per row.
                for (int i = 0; i < adapter.getCount(); i++) {
                    checkedStates.set(i, false);
                }
            } else {
                adapter.checkedCount = getRemainCount();
                String delete = getActivity().getString(R.string.delete_up) + "(" +
                        adapter.checkedCount + ")";
                if (confirmDeleteText != null) {
                    confirmDeleteText.setText(delete);
                }
                confirmDeleteText.setTextColor(getResources().getColor(R.color.red_f9362a));
                for (int i = 0; i < adapter.getCount(); i++) {
                    checkedStates.set(i, true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The message joins delete_up, the checked count and delete_below; with 3 rows checked the
     * number 3 sits between the two strings. Any exception while building or showing the dialog is
     * printed and the screen stays as it was.
     */
    private void showDeleteConfirm(final View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tip);
            int count = adapter.checkedCount;
            builder.setMessage(getString(R.string.delete_up) + count + getString(R.string.delete_below));

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteIcon.setText(getResources().getString(R.string.edit));
                    // Confirming resets the activity's delete icon text to edit, deletes the
                    // checked folders and hides the given view; cancelling only closes the dialog.
                    deleteSelectedAndFinish();
                    view.setVisibility(View.GONE);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion runs on the calling thread between showing the dialog and sending 3003;
     * messageHandler then does the wrap-up as a later message.
     */
    private void deleteSelectedAndFinish() {
        showWaitingDialog(getActivity(), false, R.string.deleting);
        deleteSelectedJobs();
        messageHandler.sendEmptyMessage(3003);
    }

    /**
     * Hands the flag to the adapter, updates the activity's edit button from the manager's
     * completed downloads, and clears every selection.
     */
    private void setEditMode(boolean isEditMode) {
        adapter.setEditMode(isEditMode);
        updateCompletedState();
        adapter.checkedCount = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.checkedStates.size(); i++) {
                adapter.checkedStates.set(i, false);
            }
        }
    }

    /**
     * The observer is removed first so change notifications fired during deletion do not trigger
     * refreshes while the data is being edited; messageHandler or DeleteTask registers it again.
     */
    private void deleteSelectedJobs() {
        ArrayList<Boolean> checkedStates = adapter.checkedStates;
        downloadManager.deregisterDownloadObserver(this);

        SparseArray<DownloadFolderJob> data = adapter.getData();
        ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
        // Checked positions map to folders through valueAt(i); the folders' getIndex keys are
        // collected first and removed in a second pass, because deleting inside this loop would
        // shift the later valueAt positions. For example, checked rows 0 and 2 with keys 5 and 9
        // gather 5 and 9, then each folder's jobs are deleted and its key removed.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                DownloadFolderJob job = data.valueAt(i);

                if (job != null) {
                    deleteIndexs.add(job.getIndex());
                }
            }
        }

        for (int key : deleteIndexs) {
            SparseArray<DownloadJob> jobs = data.get(key).getDownloadJobs();
            for (int i = 0; i < jobs.size(); i++) {
                downloadManager.deleteDownload(jobs.valueAt(i));
            }
            data.delete(key);
        }
        
        // Once the deleted jobs are gone, the manager is asked to start the next task in its
        // queue.
        downloadManager.startNextTask();
    }

    /**
     * Built with the no-argument Handler constructor when the fragment is constructed, so it runs
     * on that thread's looper. Message 3003 finishes a delete: it closes the dialog, leaves edit
     * mode, re-registers the observer, shows a toast, refreshes the storage size when the
     * activity's size manager exists, and notifies observers so refreshFolders redraws.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3003:
                    dismissWaitingDialog();
                    setEditMode(false);
                    downloadManager.registerDownloadObserver(DownloadListFragment.this);
                    ToastUtils.showLongToastWithDuration(getActivity(), R.string.delete_success,
                            Toast.LENGTH_SHORT);
                    if (DownloadActivity.containSizeManager != null) {
                        DownloadActivity.containSizeManager.ansynHandlerSdcardSize();
                    }
                    downloadManager.notifyObservers();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Every call creates a new dialog and replaces the field; the cancelable flag covers both the
     * back key and touches outside the dialog.
     */
    private void showWaitingDialog(Context context, boolean isCancelable, int messagesId) {
        waitingDialog = new Dialog(context, R.style.waiting);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        TextView textView = (TextView) waitingDialog.findViewById(R.id.waiting_text);
        textView.setText(messagesId);
        waitingDialog.setCanceledOnTouchOutside(isCancelable);
        waitingDialog.setCancelable(isCancelable);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog has been created or the current one is already closed.
     */
    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.cancel();
        }
    }

    /**
     * Counts every download the manager holds, whatever its state.
     */
    public int getDownloadCount() {
        return downloadManager.getAllDownloads().size();
    }

    /**
     * toggleSelectAll treats this number as the total when selecting all rows.
     */
    public int getRemainCount() {
        return downloadManager.getRemainNum();
    }

    /**
     * The activity's edit button shows only while the manager reports at least one completed
     * download.
     */
    private void updateCompletedState() {
        boolean hasDownloadComplete = MoviesApplication.getInstance().getDownloadManager().getCompletedDownloads().size() > 0 ;
        if (hasDownloadComplete) {
            ((DownloadActivity) getActivity()).setEditVisible(true);
        }else {
            ((DownloadActivity) getActivity()).setEditVisible(false);
        }
    }

    /**
     * The downloading header opens DownloadJobActivity with index -1 and no media extras, while
     * folder rows pass their own position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_downing_folder:
                Intent intent = new Intent(getActivity(), DownloadJobActivity.class);
                intent.putExtra("index", -1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * 处理热门下载
     */

    private void onHotListLoaded(HotList data) {
        // Null results or lists are ignored; an empty list is stored but shows nothing. With
        // items, the placeholder is hidden, the title and grid are shown, and each tap reports
        // stats with rank position + 1 (the third tile sends "3") and opens VideoDetailActivity
        // with a ChannelData holding the item's aid and name.
        if (data != null && data.getHotList() != null) {
            hotList = data.getHotList();
            if (hotList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                updateHotVisibility(true);
                HotSearchAdapter hotGridAdapter = new HotSearchAdapter(getActivity(), hotList);
                hotGridView.setAdapter(hotGridAdapter);
                hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (hotList.get(position) != null) {
                            Map<String, String> params = StatsReporter
                                    .buildParamMap("0", "",
                                            "0", "-",
                                            hotList.get(position).getAid(), "-");
                            params.put("rank", (position + 1) + "");
                            params.put("cur_url", StatConfig2.downloadPage);
                            StatsReporter.reportMappedAction(params, getActivity());
                            Bundle data = new Bundle();
                            ChannelData album = new ChannelData();
                            album.setAid(hotList.get(position).getAid());
                            album.setName(hotList.get(position).getName());
                            data.putSerializable("album_data", album);
                            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtras(data);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
        }

    }
    
    /**
     * Casts the response to AdDataBean; a failed request is only logged and returns false. A
     * non-null ad is cached in adData and bound to the current adapter.
     */
    private class AdCallback implements RequestCallback {

        @Override
        public void onRequestSuccess(int requestId, Response response) {
            onAdReceived(requestId, (AdDataBean) response);
        }

        @Override
        public boolean onRequestFailed() {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!请求广告数据失败!!!!!!!!!!!!!!");
            return false;
        }

        public void onAdReceived(int requestId, AdDataBean topic) {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!AdDataBean：" + topic);
            if (topic != null) {
                LogUtil.logError(TAG, "!!!!请求广告数据成功!!!!");
                adData = topic;
                bindAdData();
            }
        }

        @Override
        public void onPreRequest() {

        }
    }

    /**
     * createCall builds the hot-download API call with HotListParser, and onSuccess passes the
     * parsed HotList to onHotListLoaded. The network and error callbacks only defer to BaseLoader,
     * so on failure the hot section stays hidden.
     */
    private class HotListTask extends BaseLoader<HotList> {

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();

        }

        @Override
        public void onRequestError(int errorCode, String msg) {
            super.onRequestError(errorCode, msg);

        }

        @Override
        public boolean canRequest() {
            if (hotListTask != null && !hotListTask.isCancelled()) {
                hotListTask.cancel();
            }
            return super.canRequest();
        }

        public HotListTask(Context context) {
            super(context);
        }

        @Override
        public ApiResult<HotList> createCall() {
            return MoviesHttpApi.loadHotDownload(new HotListParser());
        }

        @Override
        public void onSuccess(int code, HotList result) {
            onHotListLoaded(result);
        }
    }

    /**
     * The flag takes effect only when hot items exist; otherwise the title and grid stay hidden,
     * so leaving edit mode never shows an empty hot section.
     */
    private void updateHotVisibility(boolean visible) {
        if (hotList != null && hotList.size() >= 1) {
            if (visible) {
                hotTitleView.setVisibility(View.VISIBLE);
                hotGridView.setVisibility(View.VISIBLE);
            } else {
                hotTitleView.setVisibility(View.GONE);
                hotGridView.setVisibility(View.GONE);
            }
        } else {
            hotTitleView.setVisibility(View.GONE);
            hotGridView.setVisibility(View.GONE);
        }
    }
}
