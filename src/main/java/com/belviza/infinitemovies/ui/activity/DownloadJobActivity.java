/*
 * Lists DownloadJob entries, reading them from the DownloadManager held by the application. While
 * resumed, the screen is a registered observer. Every change notice posts refresh to the main
 * thread, and refresh rebuilds jobs from the queue or from the matching folders. A click acts on
 * the job at that row, then notifies all observers, which in turn refreshes this screen too.
 */
package com.belviza.infinitemovies.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.DownloadFolderJob;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadManager;
import com.belviza.infinitemovies.download.DownloadObserver;

import java.util.ArrayList;

/**
 * The episodes of one downloaded video ("mediaId"), or with "index" -1 the jobs still in progress.
 * A tap plays a finished episode, pauses a running one and resumes any other.
 */
public class DownloadJobActivity extends BaseSecondaryActivity implements DownloadObserver,
        AdapterView.OnItemClickListener {

    private DownloadManager downloadManager;
    private String mediaId;
    /**
     * -1 selects the queued jobs. Any other value shows the folders whose media id equals mediaId.
     */
    private int index;
    private final ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
    private JobAdapter adapter;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_job);
        downloadManager = MoviesApplication.getInstance().getDownloadManager();
        // A missing "index" defaults to -1, so the screen then shows queued jobs and never reads
        // mediaId.
        index = getIntent().getIntExtra("index", -1);
        mediaId = getIntent().getStringExtra("mediaId");
        String mediaName = getIntent().getStringExtra("mediaName");
        ((TextView) findViewById(R.id.download_job_title)).setText(index == -1
                ? getString(R.string.downloading_title) : mediaName);
        ListView listView = (ListView) findViewById(R.id.download_job_list);
        adapter = new JobAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so only a visible screen gets notices. The
        // refresh that follows picks up anything that changed while paused.
        downloadManager.registerDownloadObserver(this);
        refresh();
    }

    @Override
    protected void onPause() {
        // Deregistered before super.onPause, so it stops receiving notices as soon as pausing
        // starts.
        downloadManager.deregisterDownloadObserver(this);
        super.onPause();
    }

    private void refresh() {
        // jobs is rebuilt from scratch every time. The adapter reads it directly, so it is changed
        // only on the main thread.
        jobs.clear();
        if (index == -1) {
            jobs.addAll(downloadManager.getQueuedDownloads());
        } else {
            SparseArray<DownloadFolderJob> folders = downloadManager.getProvider().getFolderJobs();
            for (int i = 0; i < folders.size(); i++) {
                // Every folder with a matching media id adds its jobs. getMediaId() is called on
                // each folder, so it must not return null.
                if (folders.valueAt(i).getMediaId().equals(mediaId)) {
                    SparseArray<DownloadJob> folderJobs = folders.valueAt(i).getDownloadJobs();
                    for (int j = 0; j < folderJobs.size(); j++) {
                        jobs.add(folderJobs.valueAt(j));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes jobs directly, because the adapter reads the same list.
        DownloadJob job = jobs.get(position);
        if (job.getStatus() == DownloadJob.STATUS_COMPLETE) {
            downloadManager.playVideo(job);
        } else if (job.getStatus() == DownloadJob.STATUS_DOWNLOADING) {
            job.pauseOnOther(DownloadJob.EXCEPTION_NONE);
        } else {
            job.start();
        }
        // Notifying all observers makes every registered screen, this one included, redraw with
        // the new status.
        downloadManager.notifyObservers();
    }

    @Override
    public void onDownloadChanged(DownloadManager manager) {
        // Notices may come from another thread, so the refresh is posted to a handler created with
        // the activity on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onDownloadEnd(DownloadManager manager) {
        // The end of a download is shown the same way as any other change.
        onDownloadChanged(manager);
    }

    private class JobAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; no job id is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.download_job_item, parent, false);
            }
            DownloadJob job = jobs.get(position);
            ((TextView) convertView.findViewById(R.id.download_job_name)).setText(job.getEntity().getDisplayName());
            String state;
            if (job.getStatus() == DownloadJob.STATUS_COMPLETE) {
                state = getString(R.string.download_complete_txt);
            } else if (job.getStatus() == DownloadJob.STATUS_DOWNLOADING) {
                // Example: a running job at 45 percent with rate R shows "45% R". A job that is
                // neither complete nor running shows its percent and the paused text.
                state = job.getProgress() + "% " + job.getRate();
            } else {
                state = job.getProgress() + "% " + getString(R.string.download_paused_txt);
            }
            ((TextView) convertView.findViewById(R.id.download_job_state)).setText(state);
            return convertView;
        }
    }
}
