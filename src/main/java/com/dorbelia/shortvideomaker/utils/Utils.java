package com.dorbelia.shortvideomaker.utils;

import com.dorbelia.shortvideomaker.model.VideoItemModel;

public class Utils {

    /**
     * The template last tapped in a grid, handed to the preview screen.
     */
    public static VideoItemModel static_video_model_data;
}
