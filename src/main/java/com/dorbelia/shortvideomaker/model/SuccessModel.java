/*
 * Holds the success field of a server reply, which Gson reads from JSON as a string.
 */
package com.dorbelia.shortvideomaker.model;

import com.google.gson.annotations.SerializedName;

public class SuccessModel {

    @SerializedName("success")
    private String success;

    public String getSuccess() {
        return success;
    }
}
