/*
 * Enum of four download outcomes: success, valid URL, invalid URL and file error.
 */
package com.belviza.infinitemovies.model;

public enum DownloadStatus {
    DOWNLOAD_SUCCESS,
    DOWNLOAD_URL_VALID,
    DOWNLOAD_URL_INVALID,
    DOWNLOAD_FILE_ERROR
}
