package com.obrovex.downloadservice;

/**
 * Told about a download: its progress text, then its end (the download name, or null on failure).
 */
public interface IDownloadUpdate {
    void downloadedOk1(String name);

    void updateStatus(String text);
}
