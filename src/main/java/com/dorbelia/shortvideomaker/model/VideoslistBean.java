/*
 * Gson fills each field from the JSON key named in its annotation; there are no setters, so the
 * values are only read through the getters.
 */
package com.dorbelia.shortvideomaker.model;

import com.google.gson.annotations.SerializedName;

/**
 * A status video of the server's list, with its counts as the server keeps them.
 */
public class VideoslistBean {

    @SerializedName("id")
    private String id;

    @SerializedName("videoname")
    private String videoname;

    @SerializedName("video_url")
    private String video_url;

    @SerializedName("vsize")
    private String vsize;

    /**
     * The counts arrive and stay as strings, so any arithmetic or sorting needs them parsed first,
     * and a key missing from the reply leaves the field null.
     */
    @SerializedName("views")
    private String views;

    @SerializedName("likes")
    private String likes;

    @SerializedName("downloads")
    private String downloads;

    public String getId() {
        return id;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVsize() {
        return vsize;
    }

    public String getViews() {
        return views;
    }

    public String getLikes() {
        return likes;
    }

    public String getDownloads() {
        return downloads;
    }
}
