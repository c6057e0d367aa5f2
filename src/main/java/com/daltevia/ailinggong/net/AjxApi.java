/*
 * Retrofit declaration of one POST whose body is an OssUrlRequestBody, answered with ShowUrls
 * inside the shared Response envelope.
 */
package com.daltevia.ailinggong.net;

import com.daltevia.ailinggong.net.model.OssUrlRequestBody;
import com.daltevia.ailinggong.net.model.ShowUrls;
import com.daltevia.ailinggong.net.response.Response;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface AjxApi {

    @POST("/api/alg/signed_oss_url")
    Observable<Response<ShowUrls>> getImageUrls(@Body OssUrlRequestBody body);
}
