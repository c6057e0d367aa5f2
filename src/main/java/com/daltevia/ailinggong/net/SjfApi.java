/*
 * Declares, as a Retrofit interface, the HTTP calls for appeals, signed URLs and QR-code
 * recognition. Retrofit builds the implementation. Each method returns an RxJava Observable whose
 * request runs once it is subscribed to, with the payload wrapped in Response.
 */
package com.daltevia.ailinggong.net;

import com.daltevia.ailinggong.net.model.QrcodeResponse;
import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;
import com.daltevia.ailinggong.net.model.sjf.OSSSignedURL;
import com.daltevia.ailinggong.net.response.PageListResponse;
import com.daltevia.ailinggong.net.response.Response;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface SjfApi {
    /**
     * Every map entry becomes a query parameter, so the caller chooses the parameter names and
     * values.
     */
    @GET("/app/h5/oss/get-signed-url")
    Observable<Response<OSSSignedURL>> getSignedUrl(@QueryMap Map<String,String> map);

    /**
     * Pages are requested through the current_page and per_page form fields, and the order_number
     * argument is sent under the form key keyword.
     */
    @FormUrlEncoded
    @POST("/app/h5/appeal/pending-appeal-list")
    Observable<Response<PageListResponse<AppealItem>>> appealPendingOrderList(
            @Field("current_page") int currentPage,
            @Field("per_page") int perPage,
            @Field("keyword") String order_number
    );

    @FormUrlEncoded
    @POST("/app/h5/appeal/appeal-order-list")
    Observable<Response<PageListResponse<AppealItem>>> appealAllOrderList(
            @Field("current_page") int currentPage,
            @Field("per_page") int perPage,
            @Field("keyword") String order_number
    );

    /**
     * Uses the same path as appealAllOrderList, but the map goes out as the request body through
     * the converter instead of as form fields.
     */
    @POST("/app/h5/appeal/appeal-order-list")
    Observable<Response<PageListResponse<AppealItem>>> appealOrderList(
            @Body Map<String,Object> map
    );

    /**
     * The header marks the body as JSON, and the map is serialized into that body.
     */
    @Headers("Content-Type: application/json")
    @POST("/app/h5/appeal/create")
    Observable<Response<Object>> submitAppealOrder(@Body Map<String,Object> map);

    @FormUrlEncoded
    @POST("/app/h5/appeal/waive")
    Observable<Response<Object>> appealWaiveOrder(@Field("order_id") String orderId);

    /**
     * orderId fills the {id} segment of the path.
     */
    @GET("/app/h5/appeal/order-detail/{id}")
    Observable<Response<AppealDetail>> appealOrderDetail(@Path("id") int orderId);

    @GET("/app/h5/appeal/count")
    Observable<Response<AppealCount>> appealCount(
            @Query ("keyword") String keyword);

    @POST("/app/alg/recognize_qrcode")
    Observable<Response<QrcodeResponse>> recognizeQrcode(@Body Map<String,Object> map);
}
