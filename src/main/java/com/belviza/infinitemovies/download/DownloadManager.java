/*
 * Collects entities picked for download and sends each one to the download service by intent; the
 * service creates the jobs and queues them in the DownloadProvider this manager owns. The manager
 * also deletes, restarts and plays downloads, and relays changes to registered observers. Jobs
 * call it from their worker threads, so observers may run off the main thread.
 */
package com.belviza.infinitemovies.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belviza.infinitemovies.database.DownloadRecordDao;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.letv.component.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's downloads: entities chosen on the add-download screen go to the download service
 * (download()), the provider keeps the jobs, and observers (the download screens) are told of
 * changes.
 */
public class DownloadManager {

    /** the download service (service/DownloadService) and what it is started with */
    private static final String SERVICE_CLASS = "com.belviza.infinitemovies.service.DownloadService";
    private static final String ACTION_ADD_TO_DOWNLOAD = "add_to_download";
    private static final String EXTRA_DOWNLOAD_ENTITY = "download_entity";

    /**
     * Starts both the service and the player; playVideo adds FLAG_ACTIVITY_NEW_TASK, which a
     * non-activity context needs.
     */
    private final Context context;
    private final DownloadProvider provider;
    private final List<DownloadObserver> observers = new ArrayList<DownloadObserver>();

    /** the entities chosen for download and not yet handed to the service */
    public ArrayList<DownloadEntity> entitys = new ArrayList<DownloadEntity>();

    public DownloadManager(Context context) {
        this.context = context;
        // The provider calls back into this manager to notify observers.
        this.provider = new DownloadProvider(this);
    }

    public DownloadProvider getProvider() {
        return provider;
    }

    /**
     * Only collects; nothing is sent until download().
     */
    public void add(DownloadEntity entity) {
        entitys.add(entity);
    }

    /** hands every chosen entity to the download service, which queues and starts its job */
    public void download() {
        // One intent per entity; the service receives each one separately.
        for (DownloadEntity entity : entitys) {
            Intent intent = new Intent(ACTION_ADD_TO_DOWNLOAD);
            intent.setClassName(context, SERVICE_CLASS);
            intent.putExtra(EXTRA_DOWNLOAD_ENTITY, entity);
            context.startService(intent);
        }
        // A fresh list, so a second call sends nothing until new entities are added.
        entitys = new ArrayList<DownloadEntity>();
    }

    public ArrayList<DownloadJob> getAllDownloads() {
        return provider.getAllDownloads();
    }

    public ArrayList<DownloadJob> getCompletedDownloads() {
        return provider.getCompletedDownloads();
    }

    public ArrayList<DownloadJob> getQueuedDownloads() {
        return provider.getQueuedDownloads();
    }

    public int getRemainNum() {
        // Counts every job not yet completed, failed ones included, since only completion moves a
        // job out of the queue.
        return provider.getQueuedDownloads().size();
    }

    /** stops the job, removes it and its files: an m3u8 folder with all it holds, an mp4 with its own folder */
    public void deleteDownload(DownloadJob job) {
        // Pausing first stops the worker at its next chunk, so it writes no more into the file
        // about to be deleted.
        if (job.getStatus() == DownloadJob.STATUS_DOWNLOADING) {
            job.pauseOnOther(DownloadJob.EXCEPTION_NONE);
        }
        provider.removeDownload(job);
        File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getmDestination()));
        FileUtils.deleteFile(file);
        // An mp4 saved in a folder named by its save name leaves that folder behind; File.delete
        // removes a folder only once it is empty.
        if (file.getParentFile().getName().equals(job.getEntity().getSaveName())) {
            file.getParentFile().delete();
        }
    }

    /** starts the first waiting or paused job */
    public void startNextTask() {
        // Queue order is the order jobs were added; failed jobs are skipped and only one job
        // starts per call.
        for (DownloadJob job : provider.getQueuedDownloads()) {
            if (job.getStatus() == DownloadJob.STATUS_WAIT || job.getStatus() == DownloadJob.STATUS_PAUSE) {
                job.start();
                return;
            }
        }
    }

    /** plays the downloaded file in the app's own player, as a one-item local play list */
    public void playVideo(DownloadJob job) {
        DownloadEntity entity = job.getEntity();
        File file = new File(DownloadHelper.getAbsolutePath(entity, job.getmDestination()));
        // An m3u8 download is a folder, so the playlist file inside it is what plays.
        boolean m3u8 = "m3u8".equals(entity.getDownloadType());
        ArrayList<String> playUrls = new ArrayList<String>();
        // an m3u8 folder plays its playlist through the local proxy, which takes the file's path
        playUrls.add(m3u8 ? new File(file, DownloadJob.playlistName(entity)).getPath() : Uri.fromFile(file).toString());
        LocalPlayItem item = new LocalPlayItem();
        item.setId(entity.getId());
        item.setAid(entity.getMid());
        item.setPorder(entity.getPorder());
        item.setName(entity.getMedianame());
        item.setPlay_url(playUrls);
        item.setDownType(entity.getDownloadType());
        ArrayList<LocalPlayItem> items = new ArrayList<LocalPlayItem>(1);
        items.add(item);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setIsLocalVideo(true);
        videoInfo.setmLocalDataLists(items);
        videoInfo.setPorder(entity.getPorder());
        videoInfo.setAid(entity.getMid());
        // the play record of the download, where the player keeps the position it stopped at
        PlayRecord record = DownloadRecordDao.getInstance(context).findByAidAndPorder(entity.getMid(), entity.getPorder());
        videoInfo.setmPlayRecord(record != null ? record : new PlayRecord());
        Intent intent = new Intent(context, PlayActivitySelfOwn.class);
        intent.putExtra("play_data", videoInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** marks the download of the entity's episode (by id) as watched, or not */
    public void setIfWatch(DownloadEntity entity, String ifWatch) {
        for (DownloadJob job : provider.getAllDownloads()) {
            // A null id matches nothing; every job with the same id is marked.
            if (entity.getId() != null && entity.getId().equals(job.getEntity().getId())) {
                job.getEntity().setIfWatch(ifWatch);
            }
        }
        notifyObservers();
    }

    public synchronized void registerDownloadObserver(DownloadObserver observer) {
        // Registering twice has no effect.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deregisterDownloadObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    public synchronized void notifyObservers() {
        // Iterates a copy, so an observer may deregister itself inside the callback.
        for (DownloadObserver observer : new ArrayList<DownloadObserver>(observers)) {
            observer.onDownloadChanged(this);
        }
    }

    /**
     * Package-private; DownloadProvider calls it when a job moves to the completed list.
     */
    synchronized void notifyDownloadEnd() {
        for (DownloadObserver observer : new ArrayList<DownloadObserver>(observers)) {
            observer.onDownloadEnd(this);
        }
    }
}
