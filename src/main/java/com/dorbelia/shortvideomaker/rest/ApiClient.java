/*
 * Builds Retrofit clients against one base URL with Gson conversion and long HTTP timeouts;
 * createService returns any given service interface, while getAPIInterface returns ApiInterface
 * directly.
 */
package com.dorbelia.shortvideomaker.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    // The system property "api.base.url" points the app at another server.
    public static final String API_BASE_URL = System.getProperty("api.base.url", "https://slideshow.example/Apps/Slideshow/api/v1/");

    /**
     * Shared by every createService call, which sets its client and then builds from it.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());
    /**
     * callTimeout bounds the whole call at two minutes and connecting also gets two, while single
     * reads and writes each get three.
     */
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder()
                    .callTimeout(2, TimeUnit.MINUTES)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES);

    public static <S> S createService(Class<S> serviceClass) {
        // A fresh OkHttpClient is built from the shared builder on every call.
        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }


    public static ApiInterface getAPIInterface() {
        Gson gson = new GsonBuilder().setLenient().create();
        return new Retrofit.Builder()
                .baseUrl(ApiClient.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build().create(ApiInterface.class);
    }
}
