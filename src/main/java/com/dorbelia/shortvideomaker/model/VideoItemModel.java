package com.dorbelia.shortvideomaker.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video template of the server's item list; the file names are relative to the media folders.
 */
public class VideoItemModel {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("image_url")
    private String image_url;

    @SerializedName("video_url")
    private String video_url;

    @SerializedName("zip_file")
    private String zipFile;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getZipFile() {
        return zipFile;
    }
}
