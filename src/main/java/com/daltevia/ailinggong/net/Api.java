/*
 * Declares, for Retrofit, the app's HTTP calls: task lists and task state changes, login and
 * registration, messages, profile edits, stores, markets and withdrawals. Every method except
 * getOSSTicket returns an rx Observable, whose request Retrofit starts when it is subscribed. Most
 * calls carry a caller-supplied timestamp and, as their last parameter, a sig. GET calls send sig
 * in the query, while POST calls send it as a form field. Query fragments fixed inside a path are
 * kept, and the @Query arguments are appended after them.
 */
package com.daltevia.ailinggong.net;

import com.daltevia.ailinggong.net.model.ApkVersion;
import com.daltevia.ailinggong.net.model.CheckFreshInfo;
import com.daltevia.ailinggong.net.model.CozeToken;
import com.daltevia.ailinggong.net.model.ActivityConfig;
import com.daltevia.ailinggong.net.model.LauchAction;
import com.daltevia.ailinggong.net.model.Market;
import com.daltevia.ailinggong.net.model.NotReadMsg;
import com.daltevia.ailinggong.net.model.OSSTicket;
import com.daltevia.ailinggong.net.model.StoreDetail;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.CaptchaCodeRes;
import com.daltevia.ailinggong.net.response.LoginRes;
import com.daltevia.ailinggong.net.response.NotificationListRes;
import com.daltevia.ailinggong.net.response.RegisterRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.net.response.StoreListRes;
import com.daltevia.ailinggong.net.response.TaskListRes;
import com.daltevia.ailinggong.net.response.TaskVieStatusRes;
import com.daltevia.ailinggong.net.response.VideoListRes;
import com.daltevia.ailinggong.net.response.WithdrawListRes;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * An implementation comes from Retrofit's RestAdapter.create, and every path below resolves
 * against that adapter's endpoint. Many names are overloaded, and Java picks the overload by
 * argument count because nearly all parameters are Strings.
 */
public interface Api {
    /**
     * This is the smallest signed form: userid, timestamp and sig, a triple that recurs through
     * most calls below.
     */
    @GET("/check_freshinfo")
    Observable<Response<CheckFreshInfo>> checkFreshInfo(@Query("userid") String userid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    @GET("/launch_page_activity_list")
    Observable<Response<LauchAction>> lauchActivityList();

    /**
     * The page size is fixed at 20 in the path, and callers page with start. For userid "7" and
     * start 40 the request is /user_task_archive?pagesize=20&userid=7&start=40&timestamp=…&sig=….
     */
    @GET("/user_task_archive?pagesize=20")
    Observable<Response<TaskListRes>> getArchivedTasks(@Query("userid") String userid, @Query("start") int start, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Besides the fixed pagesize and cellphonetype, it sends orderby and city as given. The
     * accepted orderby values are not constrained by this declaration.
     */
    @GET("/task?pagesize=20&cellphonetype=10")
    Observable<Response<TaskListRes>> getAllTasks(@Query("userid") String userid, @Query("orderby") String orderby, @Query("start") int start, @Query("city") String city, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * The status filter is fixed in the path here, and no cellphonetype is sent. getMyTasks below
     * takes status as a caller-supplied String instead.
     */
    @GET("/user_task?pagesize=20&status=5,6")
    Observable<Response<TaskListRes>> getMyFinishedTasks(@Query("userid") String userid, @Query("start") int start, @Query("timestamp") String timestamp, @Query("sig") String sig);

    @GET("/user_task?pagesize=20&cellphonetype=10")
    Observable<Response<TaskListRes>> getMyTasks(@Query("userid") String userid, @Query("start") int start, @Query("status") String status, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * It shares the task_nearby action with getMyNearbyTasks below, and the two differ only in the
     * fixed pagesize: 20 here, 100 there. Coordinates are Strings, so the caller decides their
     * formatting.
     */
    @GET("/index.php?action=task_nearby&pagesize=20&cellphonetype=10")
    Observable<Response<TaskListRes>> getMyNearbyTwentyTasks(@Query("userid") String userid, @Query("start") int start, @Query("orderby") String orderby, @Query("distance") String distance, @Query("lat") String lat, @Query("lon") String lon, @Query("timestamp") String timestamp, @Query("sig") String sig);

    @GET("/index.php?action=task_nearby&pagesize=100&cellphonetype=10")
    Observable<Response<TaskListRes>> getMyNearbyTasks(@Query("userid") String userid, @Query("start") int start, @Query("orderby") String orderby, @Query("distance") String distance, @Query("lat") String lat, @Query("lon") String lon, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Here pagesize, cellphonetype and start are all caller-supplied Strings, so nothing in the
     * path fixes them. keyword is sent as given before timestamp and sig.
     */
    @GET("/index.php?action=task_nearby")
    Observable<Response<TaskListRes>> getMyNearbyTasksByKeyword(@Query("userid") String userid, @Query("distance") String distance, @Query("pagesize") String pagesize, @Query("cellphonetype") String cellphonetype, @Query("start") String start, @Query("orderby") String orderby, @Query("lat") String lat, @Query("lon") String lon, @Query("keyword") String keyword, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * The parameter list is identical to getMyNearbyTwentyTasks, but the index.php action is
     * task_frontpage.
     */
    @GET("/index.php?action=task_frontpage&pagesize=20&cellphonetype=10")
    Observable<Response<TaskListRes>> getMyHomeTasks(@Query("userid") String userid, @Query("start") int start, @Query("orderby") String orderby, @Query("distance") String distance, @Query("lat") String lat, @Query("lon") String lon, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * It takes the same parameters as getAllTasks, a city rather than coordinates, but goes
     * through the index.php route with the task_noloc action.
     */
    @GET("/index.php?action=task_noloc&pagesize=20&cellphonetype=10")
    Observable<Response<TaskListRes>> getEeayTasks(@Query("userid") String userid, @Query("orderby") String orderby, @Query("start") int start, @Query("city") String city, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Unlike the task lists, pagesize is not fixed in the path; the caller passes it as a String.
     */
    @GET("/index.php?action=educationvideo_list")
    Observable<Response<VideoListRes>> getVidiosInfo(@Query("userid") String userid, @Query("start") int start, @Query("pagesize") String pagesize, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * date is sent as the caller's String, and this declaration imposes no format on it.
     */
    @GET("/user_task?pagesize=20")
    Observable<Response<TaskListRes>> getMyTodayTasks(@Query("userid") String userid, @Query("date") String date, @Query("start") int start, @Query("timestamp") String timestamp, @Query("sig") String sig);

    @GET("/user_detail")
    Observable<Response<User>> getUserDetail(@Query("userid") String userid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * taskid identifies the task, and the payload is a single Task rather than a TaskListRes page.
     */
    @GET("/task_detail")
    Observable<Response<Task>> getTaskDetail(@Query("userid") String userid, @Query("taskid") String taskid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Messages are paged like the task lists: 20 per request, with the caller choosing start.
     */
    @GET("/user_msg?pagesize=20")
    Observable<Response<NotificationListRes>> getNotifications(@Query("userid") String userid, @Query("start") int start, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * op is passed through as given, so the same endpoint can serve different counting modes
     * chosen by the caller.
     */
    @GET("/user_msg_unreadcount")
    Observable<Response<NotReadMsg>> getNotReadMsgNumber(@Query("userid") String userid, @Query("op") String op, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * There are three /login overloads. This one and the next are form POSTs that put password and
     * sig in the body and the other values in the query. This one adds captchacode.
     */
    @FormUrlEncoded
    @POST("/login")
    Observable<Response<Object>> login(@Query("cellphone") String cellphone, @Query("cellphonetype") String cellphonetype, @Field("password") String password, @Query("captchacode") String captchaCode, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/login")
    Observable<Response<Object>> login(@Query("cellphone") String cellphone, @Query("cellphonetype") String cellphonetype, @Field("password") String password, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * This GET overload sends password and sig in the query string and carries no timestamp. It is
     * typed to LoginRes, while the POST forms use Object.
     */
    @GET("/login")
    Observable<Response<LoginRes>> login(@Query("cellphone") String cellphone, @Query("password") String password, @Query("sig") String sig);

    /**
     * There are two overloads of the order call. This 13-argument one adds market_gatherinfo as a
     * form field. The larger values go in the form body, while sec_consumed, interrupted_times and
     * outrange_times are query Strings that callers format themselves.
     */
    @FormUrlEncoded
    @POST("/sjuser_order_manage")
    Observable<Response<Task>> newFinishOrder(@Query("userid") String userid, @Query("op") String op, @Query("orderid") String orderid, @Field("templateresultjson") String templateResultJson, @Field("location") String location, @Field("checkinlocation") String checkinlocation, @Field("cacheuploadstatus") String cacheuploadstatus, @Query("timestamp") String timestamp, @Query("sec_consumed") String secConsumed, @Query("interrupted_times") String interruptTimes, @Query("outrange_times") String outrangeTimes,@Field("market_gatherinfo") String market_gatherinfo, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/sjuser_order_manage")
    Observable<Response<Task>> newFinishOrder(@Query("userid") String userid, @Query("op") String op, @Query("orderid") String orderid, @Field("templateresultjson") String templateResultJson, @Field("location") String location, @Field("checkinlocation") String checkinlocation, @Field("cacheuploadstatus") String cacheuploadstatus, @Query("timestamp") String timestamp, @Query("sec_consumed") String secConsumed, @Query("interrupted_times") String interruptTimes, @Query("outrange_times") String outrangeTimes, @Field("sig") String sig);

    /**
     * Nine declarations POST to /user_task_manage, and op selects the action. This one is the
     * smallest, with sig as the only form field.
     */
    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * The four updateCacheTemplateTaskStatus overloads have 12, 9, 7 and 6 arguments. The
     * 9-argument form drops the three counters, the 7-argument form also drops checkinlocation and
     * timestamp, and the 6-argument form drops location as well.
     */
    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateCacheTemplateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("templateresultjson") String templateResultJson, @Field("location") String location, @Field("checkinlocation") String checkinlocation, @Field("cacheuploadstatus") String cacheuploadstatus, @Query("timestamp") String timestamp, @Query("sec_consumed") String secConsumed, @Query("interrupted_times") String interruptTimes, @Query("outrange_times") String outrangeTimes, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateCacheTemplateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("templateresultjson") String templateResultJson, @Field("location") String location, @Field("checkinlocation") String checkinlocation, @Field("cacheuploadstatus") String cacheuploadstatus, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateCacheTemplateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("templateresultjson") String templateResultJson, @Field("location") String location, @Field("cacheuploadstatus") String cacheuploadstatus, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateCacheTemplateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("templateresultjson") String templateResultJson, @Field("cacheuploadstatus") String cacheuploadstatus, @Field("sig") String sig);

    /**
     * Only cacheuploadstatus and sig go in the form body; timestamp stays in the query.
     */
    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> cacheUpdateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("cacheuploadstatus") String cacheuploadstatus, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * Retrofit takes request keys from the annotations, not the Java names. So token is sent as
     * userid and setted_read as op.
     */
    @GET("/user_msg_manage")
    Observable<Response<Object>> setSingleMsgRead(@Query("msgid") String msgid, @Query("userid") String token, @Query("op") String setted_read, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * It is the same endpoint as setSingleMsgRead but without msgid; which message set op affects
     * is left to the value passed.
     */
    @GET("/user_msg_manage")
    Observable<Response<Object>> setAllMsgRead(@Query("userid") String token, @Query("op") String setted_allread, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Three of the /user_modify form POSTs each send one path field (avatarpath, idcardphotopath
     * or photopath). The raw List payload gives callers no element typing.
     */
    @FormUrlEncoded
    @POST("/user_modify")
    Observable<Response<List>> updateUserAvatar(@Query("userid") String token, @Field("avatarpath") String avatarpath, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/user_modify")
    Observable<Response<List>> updateUserIdPhoto(@Query("userid") String token, @Field("idcardphotopath") String idcardphotopath, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/user_modify")
    Observable<Response<List>> updateUserPhoto(@Query("userid") String token, @Field("photopath") String photopath, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * This is a GET on the same /user_modify path, with type in the query rather than a form body.
     */
    @GET("/user_modify")
    Observable<Response<List>> updateUsertype(@Query("userid") String token, @Query("type") String type, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * nickname and password travel together in the form body, so this call always sends both
     * fields.
     */
    @FormUrlEncoded
    @POST("/user_modify")
    Observable<Response<List>> userModify(@Query("userid") String token, @Field("nickname") String nickname, @Field("password") String password, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * This GET also targets /user_modify, with password in the query string, and its payload is
     * typed Object where the other /user_modify calls use List.
     */
    @GET("/user_modify")
    Observable<Response<Object>> modifyPassword(@Query("userid") String userid, @Query("password") String password, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * This is the only declaration with a fixed request header, so Retrofit adds SJ-Version to
     * every vieTask request.
     */
    @GET("/task_vie")
    @Headers("SJ-Version: 0.3")
    Observable<Response<List>> vieTask(@Query("userid") String token, @Query("taskid") String taskid, @Query("cellphonetype") String cellphonetype, @Query("timestamp") String timestamp, @Query("sig") String sig);


    /**
     * It takes no arguments and sends no sig or timestamp.
     */
    @GET("/get_captcha_code")
    Observable<Response<CaptchaCodeRes>> getCaptchaCode();

    /**
     * The return type is not an Observable, so Retrofit runs this request synchronously on the
     * calling thread. On network or HTTP failure it throws a RetrofitError instead of emitting an
     * error.
     */
    @GET("/upload_ticket")
    Response<OSSTicket> getOSSTicket(@Query("userid") String token, @Query("ossid") String ossid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * platform and code are sent as given, alongside timestamp and sig, and the payload is
     * untyped.
     */
    @GET("/weixin_authcode_validate")
    Observable<Response<Object>> wxAuthorizationcode(@Query("platform") String platform, @Query("code") String code, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * wxBind and wxBindCheck send the same sjtoken, unionid, platform, openid and json query
     * values, and wxBind adds cellphone and vcode. json is a query value, so Retrofit URL-encodes
     * the caller's text into the query string.
     */
    @FormUrlEncoded
    @POST("/weixin_account_bind")
    Observable<Response<LoginRes>> wxBind(@Query("sjtoken") String sjtoken, @Query("unionid") String unionid, @Query("platform") String platform, @Query("openid") String openid, @Query("json") String json, @Query("cellphone") String cellphone, @Query("vcode") String vcode, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/weixin_binding_check")
    Observable<Response<LoginRes>> wxBindCheck(@Query("sjtoken") String sjtoken, @Query("unionid") String unionid, @Query("platform") String platform, @Query("openid") String openid, @Query("json") String json, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * getVcode further down declares the identical request on /vcode with the same three
     * parameters.
     */
    @GET("/vcode")
    Observable<Response<Object>> getVCode(@Query("cellphone") String cellphone, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * These are /register forms with 6, 5 and 4 arguments; the 6-argument form sends both referrer
     * and referrercode in the form body.
     */
    @FormUrlEncoded
    @POST("/register")
    Observable<Response<RegisterRes>> register(@Field("cellphone") String cellphone, @Field("vcode") String vcode, @Field("referrer") String referrer, @Field("referrercode") String referrercode, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/register")
    Observable<Response<RegisterRes>> register(@Field("cellphone") String cellphone, @Field("vcode") String vcode, @Field("referrer") String referrer, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * With referrercode alone, the signature would be five Strings, the same as the referrer
     * overload, which Java cannot overload. So this form carries its own name.
     */
    @FormUrlEncoded
    @POST("/register")
    Observable<Response<RegisterRes>> register2(@Field("cellphone") String cellphone, @Field("vcode") String vcode, @Field("referrercode") String referrercode, @Query("timestamp") String timestamp, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/register")
    Observable<Response<RegisterRes>> register(@Field("cellphone") String cellphone, @Field("vcode") String vcode, @Query("timestamp") String timestamp, @Field("sig") String sig);


    /**
     * It sends cellphone and vcode to /vcode_verify; the method name does not affect the request.
     */
    @GET("/vcode_verify")
    Observable<Response<Object>> updateBankApply(@Query("cellphone") String telephoneNumber, @Query("vcode") String vCode, @Query("timestamp") String timestamp, @Query("sig") String sig);

    @GET("/vcode")
    Observable<Response<Object>> getVcode(@Query("cellphone") String cellphone, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * It shares /login with the password overloads: logintype goes in the query, and vcode takes
     * password's place in the form body.
     */
    @FormUrlEncoded
    @POST("/login")
    Observable<Response<Object>> vCodeLogin(@Query("logintype") String logintype, @Query("cellphone") String cellphone, @Field("vcode") String vcode, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * No timestamp is sent here; the signed set is deviceno, userid and sig.
     */
    @GET("/coze_token")
    Observable<Response<CozeToken>> cozeLogin(@Query("deviceno") String deviceno, @Query("userid") String userid, @Query("sig") String sig);

    @GET("/index.php?action=user_easemob_register")
    Observable<Response<Object>> requestRegisterHX(@Query("userid") String userid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Like getCaptchaCode and checkUpdate, this sends no parameters and no sig.
     */
    @GET("/get_reinforce_switch")
    Observable<Response<Object>> getReinForceSwitch();

    /**
     * This is the only POST that sends timestamp as a form field next to sig; userid alone stays
     * in the query.
     */
    @FormUrlEncoded
    @POST("/heartbeat")
    Observable<Response<Object>> heartbeat(@Query("userid") String userid, @Field("location") String location, @Field("extinfo") String extinfo, @Field("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * The payload is a typed list of TaskVieStatusRes, not a single object.
     */
    @GET("/task_vie_result")
    Observable<Response<List<TaskVieStatusRes>>> getTaskVieStatus(@Query("userid") String userid, @Query("taskid") String taskid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * The lat and lon Strings are sent as given with the taskid; the result is untyped.
     */
    @GET("/user_location_verify")
    Observable<Response<Object>> checkUserLocation(@Query("userid") String userid, @Query("taskid") String taskid, @Query("lat") String lat, @Query("lon") String lon, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * Only userid and sig are sent, and the payload is a plain String.
     */
    @GET("/duiba_autologin")
    Observable<Response<String>> duibaLogin(@Query("userid") String userid, @Query("sig") String sig);

    /**
     * These two getMyNearbyTasks overloads send no start parameter, only a pagesize String. The
     * second coordinate pair is declared lon_user then lat_user, the reverse of lat then lon, so
     * callers must match that order.
     */
    @GET("/index.php?action=task_nearby")
    Observable<Response<TaskListRes>> getMyNearbyTasks(@Query("userid") String userid, @Query("distance") String distance, @Query("pagesize") String pagesize, @Query("cellphonetype") String cellphonetype, @Query("lat") String lat, @Query("lon") String lon, @Query("lon_user") String lon_user, @Query("lat_user") String lat_user, @Query("skip_shopverify") String skip_shopverify, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * It is the same as the previous overload plus keyword, placed just before sig. The 12
     * arguments distinguish it from the 11-argument form.
     */
    @GET("/index.php?action=task_nearby")
    Observable<Response<TaskListRes>> getMyNearbyTasks(@Query("userid") String userid, @Query("distance") String distance, @Query("pagesize") String pagesize, @Query("cellphonetype") String cellphonetype, @Query("lat") String lat, @Query("lon") String lon, @Query("lon_user") String lon_user, @Query("lat_user") String lat_user, @Query("skip_shopverify") String skip_shopverify, @Query("timestamp") String timestamp, @Query("keyword") String keyword,@Query("sig") String sig);

    /**
     获取附近店铺
     */
    @GET("/app/frontpage")
   Observable<Response<StoreListRes>>  getNearbyStores(@Query("distance") String distance,@Query("latitude") String lat, @Query("longitude") String lon, @Query("from") String from, @Query("size") String size, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     获取店铺详细信息
     */
    @GET("/app/shop/{id}")
   Observable<Response<StoreDetail>> getStoreDetail(@Path("id") String shopID);


    /**
     * Every value, including userid, is a form field, and no timestamp is sent.
     */
    @FormUrlEncoded
    @POST("/save_know_from")
    Observable<Response<Object>> saveRegisterFrom(@Field("userid") String userid, @Field("know_from") String know_from, @Field("sig") String sig);


    /**
     * This unsigned call has no parameters, and its ApkVersion payload comes inside the Response
     * envelope.
     */
    @GET("/checkforupdate")
    Observable<Response<ApkVersion>> checkUpdate();

    /**
     * score and comment are sent in the query string and only sig in the form body; no timestamp
     * is sent.
     */
    @FormUrlEncoded
    @POST("/add_market_map_comments")
    Observable<Response<Object>>  commitMapComments(@Query("userid") String userId, @Query("marketid") String marketId, @Query("score") String score, @Query("comment") String comment, @Field("sig") String sig);

    /**
     * fairid is sent as given with the usual userid, timestamp and sig.
     */
    @GET("/fair_action_trigger")
    Observable<Response<Object>>  fairActionEvent(@Query("userid") String userid, @Query("fairid") String fairid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * The occupation and questionnaire ids go in the query, so the form body holds sig alone.
     */
    @FormUrlEncoded
    @POST("/occupation_questionnaire")
    Observable<Response<Task>> commitOccupationQuestionnaire(@Query("userid") String userid, @Query("op") String op,@Query("occupation_id")String occupationId,@Query("questionnaire_id")String questionnaireId, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * The activity centre config comes without the Response envelope.
     */
    @GET("/activity_info")
    Observable<ActivityConfig> getActivityInfo(@Query("userid") String userid, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * The parameter order puts timestamp before userid, unlike the other signed calls, so
     * positional callers must follow it.
     */
    @GET("/umeng_community_cookie")
    Observable<Response<Object>> getUmengCommunityCookie(@Query("timestamp") String timestamp, @Query("userid") String userid, @Query("sig") String sig);

    /**
     * Only cellphone and sig are sent, with no timestamp.
     */
    @GET("/reset_pwd_vcode")
    Observable<Response<Object>> resetPwdGetVcode(@Query("cellphone") String cellphone, @Query("sig") String sig);

    /**
     * Every value is a form field, and the payload is typed as a User.
     */
    @FormUrlEncoded
    @POST("/reset_pwd_apply")
    Observable<Response<User>> resetPwdApply(@Field("cellphone") String cellphone, @Field("vcode") String vcode, @Field("sig") String sig);

    /**
     * It is paged like the task lists, with a fixed pagesize of 20 and a caller-chosen start.
     */
    @GET("/withdraw_history?pagesize=20")
    Observable<Response<WithdrawListRes>> getWithdrawHistory(@Query("userid") String userid, @Query("start") int start, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * It pages with page rather than start, with the page size fixed at 20. The payload is a typed
     * list of Market.
     */
    @GET("/market_search?pagesize=20")
    Observable<Response<List<Market>>> searchMarket(@Query("keyword") String keyword, @Query("cityname") String cityname, @Query("page") int page, @Query("timestamp") String timestamp, @Query("sig") String sig);

    /**
     * marketid goes in the form body, while userid and timestamp stay in the query.
     */
    @FormUrlEncoded
    @POST("/user_market_modify")
    Observable<Response<Object>> updateUserMarket(@Query("userid") String userid, @Field("marketid") String marketid, @Query("timestamp") String timestamp, @Field("sig") String sig);

    /**
     * All bank fields and userid are form fields, and there is no timestamp.
     */
    @FormUrlEncoded
    @POST("/user_bank_modify")
    Observable<Response<Object>> updateBankCard(@Field("userid") String userid, @Field("realname") String realname, @Field("creditcardno") String creditcardno, @Field("bankname") String bankname, @Field("bankcity") String bankcity, @Field("idnum") String idnum, @Field("sig") String sig);

    /**
     * There are two overloads with 5 and 6 arguments. The 6-argument form adds location as a form
     * field next to templateresultjson.
     */
    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateTemplateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("templateresultjson") String templateResultJson, @Field("sig") String sig);

    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateTemplateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("templateresultjson") String templateResultJson, @Field("location") String location, @Field("sig") String sig);

    /**
     * This shares its name with the 5-argument updateTaskStatus at the top. Here the sixth
     * argument slot holds photocertlist and location form fields in place of timestamp.
     */
    @FormUrlEncoded
    @POST("/user_task_manage")
    Observable<Response<Task>> updateTaskStatus(@Query("userid") String userid, @Query("op") String op, @Query("taskid") String taskid, @Field("photocertlist") String photocertlist, @Field("location") String location, @Field("sig") String sig);
}
