/*
 * Holds the Gson-parsed reply of the items-list request, whose JSON array under "itemDetails"
 * becomes a list of VideoItemModel objects.
 */
package com.dorbelia.shortvideomaker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideosItemsResponse {

    @SerializedName("itemDetails")
    private ArrayList<VideoItemModel> itemDetails;

    public ArrayList<VideoItemModel> getVideoItemDetails () {
        return itemDetails;
    }

    public void setItemDetails (ArrayList<VideoItemModel> itemDetails) {
        this.itemDetails = itemDetails;
    }
}
