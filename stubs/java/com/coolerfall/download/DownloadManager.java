// Stand-in for the coolerfall Android-Http-Download-Manager's DownloadManager: that library is not
// served by any registry here. Real downloads through the OkHttpDownloader on a pool of worker
// threads: GET the url, write the body to the destination file, report progress, retry as asked.
// Every callback runs on the main thread; cancel(id) stops a queued or running download, deletes
// its partial file and no callback of it runs afterwards; release() does so for all of them.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadManager {

    /** The status reported when no HTTP status came back (the connection or the file failed). */
    private static final int STATUS_NO_RESPONSE = -1;

    private final OkHttpDownloader downloader;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(OkHttpDownloader downloader, int threadPoolSize) {
        this.downloader = downloader;
        final AtomicInteger threadCount = new AtomicInteger();
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "download-" + threadCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Idle workers end, so a manager that is dropped keeps no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the download and returns its id. */
    public int add(DownloadRequest request) {
        Task task = new Task(lastId.incrementAndGet(), request);
        tasks.put(task.id, task);
        task.future = executor.submit(task);
        return task.id;
    }

    /** Stops the download with this id; an unknown or finished id is ignored. */
    public void cancel(int downloadId) {
        Task task = tasks.remove(downloadId);
        if (task == null) {
            return;
        }
        task.cancelled = true;
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
        if (task.future != null) {
            task.future.cancel(true);
        }
        // Also here, in case the worker had already finished writing.
        task.discardFile();
    }

    /** Cancels every download and stops the workers; the manager takes no more requests. */
    public void release() {
        for (Integer id : tasks.keySet()) {
            cancel(id);
        }
        executor.shutdownNow();
    }

    private final class Task implements Runnable {
        final int id;
        final DownloadRequest request;
        volatile boolean cancelled;
        volatile Call call;
        volatile Future<?> future;
        volatile File madeDir;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public void run() {
            try {
                int status = STATUS_NO_RESPONSE;
                String message = "";
                for (int attempt = 0; attempt <= request.retryTime && !cancelled; attempt++) {
                    if (attempt > 0) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                request.downloadCallback.onRetry(id);
                            }
                        });
                        Thread.sleep(request.retryIntervalMillis);
                    }
                    status = STATUS_NO_RESPONSE;
                    try {
                        call = downloader.newCall(request.url);
                        if (cancelled) {
                            return;
                        }
                        Response response = call.execute();
                        try {
                            status = response.code();
                            if (response.isSuccessful()) {
                                write(response.body());
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tasks.remove(id);
                                        request.downloadCallback.onSuccess(id, request.destinationFilePath);
                                    }
                                });
                                return;
                            }
                            message = "HTTP " + status + " " + response.message();
                        } finally {
                            response.close();
                        }
                    } catch (Exception e) {
                        // IO errors (also while writing the file) and bad URLs count as a failed attempt.
                        status = STATUS_NO_RESPONSE;
                        message = String.valueOf(e);
                    }
                }
                final int finalStatus = status;
                final String finalMessage = message;
                post(new Runnable() {
                    @Override
                    public void run() {
                        tasks.remove(id);
                        request.downloadCallback.onFailure(id, finalStatus, finalMessage);
                    }
                });
            } catch (InterruptedException e) {
                // Only cancel() interrupts a worker.
            } finally {
                if (cancelled) {
                    discardFile();
                }
            }
        }

        /** Deletes the (partial) file and a folder this download made for it, if now empty. */
        void discardFile() {
            if (request.destinationFilePath != null) {
                new File(request.destinationFilePath).delete();
            }
            File dir = madeDir;
            if (dir != null) {
                dir.delete();
            }
        }

        private void write(ResponseBody body) throws IOException {
            final long total = body.contentLength();
            File destination = new File(request.destinationFilePath);
            File parent = destination.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                if (!parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                madeDir = parent;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    request.downloadCallback.onStart(id, total);
                }
            });
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(destination);
            long written = 0;
            try {
                byte[] buffer = new byte[8192];
                // Real time (System.nanoTime), which also runs under a test's paused clock.
                long lastReport = System.nanoTime();
                for (int count; (count = in.read(buffer)) != -1; ) {
                    if (cancelled) {
                        throw new IOException("Cancelled");
                    }
                    out.write(buffer, 0, count);
                    written += count;
                    long now = System.nanoTime();
                    if (now - lastReport >= TimeUnit.MILLISECONDS.toNanos(request.progressIntervalMillis)) {
                        lastReport = now;
                        postProgress(written, total);
                    }
                }
            } finally {
                out.close();
            }
            // The last report has the real total even when the length was not sent ahead.
            postProgress(written, total >= 0 ? total : written);
        }

        private void postProgress(final long written, final long total) {
            post(new Runnable() {
                @Override
                public void run() {
                    request.downloadCallback.onProgress(id, written, total);
                }
            });
        }

        /** Runs the callback on the main thread unless the download was cancelled by then. */
        private void post(final Runnable callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.run();
                    }
                }
            });
        }
    }

    public static final class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 1;

        /** Accepted; callbacks go to the main thread whatever the context. */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(downloader, threadPoolSize);
        }
    }
}
