// Stand-in for the coolerfall Android-Http-Download-Manager's DownloadRequest: that library is not
// served by any registry here. What to fetch, where to write it, how often to retry and report.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public final class DownloadRequest {

    final String url;
    final int retryTime;
    final long retryIntervalMillis;
    final long progressIntervalMillis;
    final String destinationFilePath;
    final DownloadCallback downloadCallback;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        retryTime = builder.retryTime;
        retryIntervalMillis = builder.retryIntervalMillis;
        progressIntervalMillis = builder.progressIntervalMillis;
        destinationFilePath = builder.destinationFilePath;
        downloadCallback = builder.downloadCallback != null ? builder.downloadCallback : new DownloadCallback() {
        };
    }

    public static final class Builder {
        private String url;
        private int retryTime;
        private long retryIntervalMillis;
        private long progressIntervalMillis;
        private String destinationFilePath;
        private DownloadCallback downloadCallback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** How many times a failed download is tried again. */
        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /** onProgress is reported at most once per interval, and once more at the end. */
        public Builder progressInterval(long interval, TimeUnit unit) {
            progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /** Accepted; requests run in the order they are added. */
        public Builder priority(Priority priority) {
            return this;
        }

        /** Accepted; the download does not check the kind of network. */
        public Builder allowedNetworkTypes(int allowedNetworkTypes) {
            return this;
        }

        public Builder destinationFilePath(String destinationFilePath) {
            this.destinationFilePath = destinationFilePath;
            return this;
        }

        public Builder downloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
