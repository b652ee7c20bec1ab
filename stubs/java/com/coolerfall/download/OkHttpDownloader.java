// Stand-in for the coolerfall Android-Http-Download-Manager's OkHttpDownloader: that library is not
// served by any registry here. It makes the GET calls of a download through the given OkHttpClient.
package com.coolerfall.download;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class OkHttpDownloader {

    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    Call newCall(String url) {
        return client.newCall(new Request.Builder().url(url).build());
    }
}
