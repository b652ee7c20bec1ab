/*
 * Holds the Gson-parsed reply of the all-videos request, mapping the JSON array "videoDetails" to
 * a list of VideoslistBean entries.
 */
package com.dorbelia.shortvideomaker.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideosListModel {


    @SerializedName("videoDetails")
    private List<VideoslistBean> videoDetails;

    public List<VideoslistBean> getVideoDetails() {
        return videoDetails;
    }

    public void setVideoDetails(List<VideoslistBean> videoDetails) {
        this.videoDetails = videoDetails;
    }
}
