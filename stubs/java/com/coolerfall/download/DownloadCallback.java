// Stand-in for the coolerfall Android-Http-Download-Manager's DownloadCallback: that library is not
// served by any registry here. Callers override what they need; every method is called on the main
// thread, and none after the download is cancelled.
package com.coolerfall.download;

public abstract class DownloadCallback {

    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
