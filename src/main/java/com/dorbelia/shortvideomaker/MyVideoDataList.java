package com.dorbelia.shortvideomaker;

/**
 * A saved video of My creations.
 */
public class MyVideoDataList {

    private String path;

    public MyVideoDataList(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
