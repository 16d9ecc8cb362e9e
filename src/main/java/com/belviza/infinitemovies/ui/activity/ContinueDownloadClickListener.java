/*
 * Holds every argument of a pending addDownloadTask call until the user confirms; the values are
 * fixed when the dialog is built.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.DialogInterface;
import android.util.SparseArray;

import com.belviza.infinitemovies.model.Episode;

/**
 * "Continue" in the mobile-network dialog: the episode is added and downloaded anyway.
 */
class ContinueDownloadClickListener implements DialogInterface.OnClickListener {

	private final AddDownLoadActivity activity;
	private final int urlIndex;
	private final SparseArray<Boolean> definitionList;
	private final String albumId;
	private final Episode episode;
	private final String flag;
	private final int addTime;

	ContinueDownloadClickListener(AddDownLoadActivity activity, int urlIndex,
			SparseArray<Boolean> definitionList, String albumId, Episode episode, String flag, int addTime) {
		this.activity = activity;
		this.urlIndex = urlIndex;
		this.definitionList = definitionList;
		this.albumId = albumId;
		this.episode = episode;
		this.flag = flag;
		this.addTime = addTime;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The order is: close the dialog, add the download task, then show the result for the same
		// urlIndex.
		dialog.dismiss();
		activity.addDownloadTask(urlIndex, definitionList, albumId, episode, flag, addTime);
		activity.showAddResult(urlIndex);
	}
}
