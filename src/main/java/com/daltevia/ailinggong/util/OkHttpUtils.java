/*
 * Sends asynchronous GET and form-POST requests through one shared OkHttp client and reports each
 * outcome to a ResultCallback on the main thread. get and post build the request, turning a
 * malformed URL into an immediate failure, then enqueue it. The response handler turns a non-2xx
 * status into an IOException and passes the body on either as raw text or parsed by Gson into the
 * type captured from the callback's generic argument.
 */
package com.daltevia.ailinggong.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp3 的简单封装：异步 GET / 表单 POST，结果在主线程回调（用于访问第三方接口，如微信、银行卡归属地）。
 */
public final class OkHttpUtils {

    /**
     * Shared by every request; a connect over 15 s or a read or write over 20 s ends in onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private static final Gson GSON = new Gson();

    private static Handler mainHandler;

    private OkHttpUtils() {
    }

    /**
     * Asynchronous GET; the callback runs on the main thread.
     */
    public static void get(String url, ResultCallback<?> callback) {
        Request request;
        try {
            // url() throws IllegalArgumentException for text that is not a valid http or https
            // URL.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            // Even this failure is posted to the main thread, so the callback never runs inside
            // get itself.
            deliverFailure(callback, e);
            return;
        }
        enqueue(request, callback);
    }

    /**
     * Asynchronous form POST of params (null for none) with the given headers (null for none);
     * the callback runs on the main thread.
     */
    public static void post(String url, ResultCallback<?> callback, List<Param> params, Headers headers) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Param param : params) {
                // Null params and params with a null key are skipped; Param("a", null) is sent as
                // a=.
                if (param != null && param.key != null) {
                    body.add(param.key, param.value == null ? "" : param.value);
                }
            }
        }
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).post(body.build());
            if (headers != null) {
                builder.headers(headers);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, e);
            return;
        }
        enqueue(request, callback);
    }

    private static void enqueue(Request request, final ResultCallback<?> callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, freeing the connection; a null
                // body is simply not closed.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A 404 becomes an IOException whose message starts "HTTP 404", and the
                        // body is left unread.
                        deliverFailure(callback, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    String text = body == null ? "" : body.string();
                    deliverSuccess(callback, text);
                } catch (Exception e) {
                    // Also catches a Gson parse error from deliverSuccess, because parsing runs
                    // here on the OkHttp thread before anything is posted.
                    deliverFailure(callback, e);
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliverSuccess(final ResultCallback callback, String text) {
        if (callback == null) {
            return;
        }
        final Object result;
        // Any other type, including a parameterized one such as a list of beans, goes through
        // Gson.
        if (callback.type == String.class || callback.type == Object.class) {
            result = text;
        } else {
            result = GSON.fromJson(text, callback.type);
        }
        runOnMain(() -> callback.onSuccess(result));
    }

    private static void deliverFailure(final ResultCallback<?> callback, final Exception e) {
        if (callback == null) {
            return;
        }
        runOnMain(() -> callback.onFailure(e));
    }

    /**
     * Synchronized because OkHttp worker threads and the calling thread both reach it, and the
     * handler is created lazily here.
     */
    private static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Result of a request. T is String for the raw body, or a bean type that the JSON body is
     * parsed into.
     */
    public abstract static class ResultCallback<T> {

        final Type type;

        public ResultCallback() {
            // For an anonymous new ResultCallback<Bean>() {} the superclass is parameterized and
            // type becomes Bean; when the direct superclass is raw, the body is delivered as a
            // String.
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            } else {
                type = String.class;
            }
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }

    /**
     * One form field of a POST.
     */
    public static class Param {
        final String key;
        final String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
