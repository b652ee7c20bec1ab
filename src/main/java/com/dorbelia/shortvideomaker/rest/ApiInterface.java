/*
 * Declares the server endpoints as Retrofit calls, each POSTing form-encoded fields to a path
 * under the base URL; the list endpoints return parsed models, the counter endpoints a
 * SuccessModel.
 */
package com.dorbelia.shortvideomaker.rest;

import com.dorbelia.shortvideomaker.model.SuccessModel;
import com.dorbelia.shortvideomaker.model.VideosItemsResponse;
import com.dorbelia.shortvideomaker.model.VideosListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {


    @FormUrlEncoded
    @POST("itemslist")
    Call<VideosItemsResponse> getVideoItems(@Field("row_no") String row_no);

    @FormUrlEncoded
    @POST("allvideos")
    Call<VideosListModel> getVideosVthUserId(@Field("user_id") String user_id);

    /**
     * The likes, views and downloads endpoints each send only the numeric video id.
     */
    @FormUrlEncoded
    @POST("likes")
    Call<SuccessModel> postVideoLikesCountToServer(@Field("id") int id);

    @FormUrlEncoded
    @POST("views")
    Call<SuccessModel> postVideosViewsCountToServer(@Field("id") int id);


    @FormUrlEncoded
    @POST("downloads")
    Call<SuccessModel> postVideosDownloadsCountToServer(@Field("id") int id);

    /**
     * Sends the user id and the video id together in one form body.
     */
    @FormUrlEncoded
    @POST("seenvideos")
    Call<SuccessModel> postUser_VideoId(@Field("user_id") String user_id,
                                                       @Field("video_id") int video_id);

}
