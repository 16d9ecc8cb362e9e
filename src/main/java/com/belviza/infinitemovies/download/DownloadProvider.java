/*
 * Holds every job in one of two lists: queued ones (waiting, running, paused or failed) and
 * completed ones, with downloadCompleted moving a job between them. Every change tells the owning
 * manager's observers, and every getter returns a fresh copy taken under the lock.
 */
package com.belviza.infinitemovies.download;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The download jobs: those queued (waiting, running, paused) and those completed.
 */
public class DownloadProvider {

    private final DownloadManager manager;
    private final ArrayList<DownloadJob> queued = new ArrayList<DownloadJob>();
    private final ArrayList<DownloadJob> completed = new ArrayList<DownloadJob>();

    public DownloadProvider(DownloadManager manager) {
        this.manager = manager;
    }

    /** false when a job for the same video and episode is already there */
    public synchronized boolean queueDownload(DownloadJob job) {
        // A queued or completed job for the same mid and episode index rejects the new one; null
        // mids never match.
        for (DownloadJob other : getAllDownloads()) {
            if (sameEpisode(other.getEntity(), job.getEntity())) {
                return false;
            }
        }
        queued.add(job);
        manager.notifyObservers();
        return true;
    }

    public synchronized void downloadCompleted(DownloadJob job) {
        queued.remove(job);
        completed.add(job);
        // Observers get onDownloadEnd here, not onDownloadChanged.
        manager.notifyDownloadEnd();
    }

    public synchronized void removeDownload(DownloadJob job) {
        queued.remove(job);
        completed.remove(job);
        manager.notifyObservers();
    }

    /** the job's entity changed (a new folder): tell the screens */
    public void updateDownloadEntity(DownloadJob job) {
        manager.notifyObservers();
    }

    public synchronized ArrayList<DownloadJob> getQueuedDownloads() {
        return new ArrayList<DownloadJob>(queued);
    }

    public synchronized ArrayList<DownloadJob> getCompletedDownloads() {
        return new ArrayList<DownloadJob>(completed);
    }

    public synchronized ArrayList<DownloadJob> getAllDownloads() {
        // Completed jobs come first, then queued ones in the order they were added.
        ArrayList<DownloadJob> all = new ArrayList<DownloadJob>(completed);
        all.addAll(queued);
        return all;
    }

    /** the jobs grouped by video, in the order each video was first added */
    public synchronized SparseArray<DownloadFolderJob> getFolderJobs() {
        SparseArray<DownloadFolderJob> folders = new SparseArray<DownloadFolderJob>();
        ArrayList<String> mids = new ArrayList<String>();
        for (DownloadJob job : getAllDownloads()) {
            DownloadEntity entity = job.getEntity();
            // Folders take positions in getAllDownloads' order, so completed videos come first.
            // Example: jobs for A, B, A give folder 0 for A with two jobs and folder 1 for B.
            int pos = mids.indexOf(entity.getMid());
            if (pos < 0) {
                pos = mids.size();
                mids.add(entity.getMid());
                // A folder's name comes from the first job seen for that video.
                folders.put(pos, new DownloadFolderJob(entity.getMid(), entity.getFolderName(), pos));
            }
            folders.get(pos).getDownloadJobs().put(entity.getIndex(), job);
        }
        return folders;
    }

    private static boolean sameEpisode(DownloadEntity a, DownloadEntity b) {
        return a.getMid() != null && a.getMid().equals(b.getMid()) && a.getIndex() == b.getIndex();
    }
}
