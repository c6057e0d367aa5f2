/* Stand-in for the Umeng community SDK core's Request (not served by any registry): collects the
 * subclass's parameters and makes a real HTTP call with HttpURLConnection to Constants.UMENG_H5_HOST_URL
 * + path on a worker thread, then hands the parsed response to the listener on the main thread.
 * When no reply can be had, the response has no JSON and errCode ERR_NO_REPLY. */
package com.umeng.comm.core.nets;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T extends Response> {

    public enum HttpType {
        GET, POST
    }

    private static final String TAG = "Request";
    private static final int ERR_NO_REPLY = -1;
    private static final int TIMEOUT_MS = 15000;

    protected final Params mParams = new Params();
    private final HttpType mHttpType;
    private final String mPath;
    private final Listeners.FetchListener<T> mListener;

    public Request(HttpType httpType, String path, Listeners.FetchListener<T> listener) {
        mHttpType = httpType;
        mPath = path;
        mListener = listener;
    }

    /** Fills mParams; subclasses add their own after calling super. */
    protected void prepareParams() {
    }

    /** Sends the request on a worker thread; the listener gets onStart now and onComplete later. */
    public void performAsync(final Class<T> responseClass) {
        mParams.clear();
        prepareParams();
        if (mListener != null) {
            mListener.onStart();
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final T response = execute(responseClass);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onComplete(response);
                        }
                    }
                });
            }
        }, "umeng-comm-request");
        worker.start();
    }

    private T execute(Class<T> responseClass) {
        HttpURLConnection connection = null;
        try {
            String base = Constants.UMENG_H5_HOST_URL;
            if (base == null || base.isEmpty()) {
                throw new IOException("no community host set");
            }
            String address = base.endsWith("/") ? base + mPath : base + "/" + mPath;
            String query = mParams.encode();
            if (mHttpType == HttpType.GET && !query.isEmpty()) {
                address += (address.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(mHttpType.name());
            if (mHttpType == HttpType.POST) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            T response = newResponse(responseClass, new JSONObject(text));
            if (status >= 400 && response.errCode == 0) {
                response.errCode = status;
            }
            return response;
        } catch (Exception e) {
            Log.e(TAG, "request " + mPath + " failed: " + e);
            T response = newResponse(responseClass, null);
            response.errCode = ERR_NO_REPLY;
            return response;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static <R> R newResponse(Class<R> responseClass, JSONObject json) {
        try {
            return responseClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (json != null) {
                // the subclass could not parse this reply: treat it as no reply
                return newResponse(responseClass, null);
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(responseClass + " needs a public (JSONObject) constructor", e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The request's parameters, sent as the query (GET) or as a form body (POST). */
    public static class Params {
        private final Map<String, String> mBody = new LinkedHashMap<>();

        public void addBodyParam(String key, String value) {
            mBody.put(key, value);
        }

        void clear() {
            mBody.clear();
        }

        String encode() {
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : mBody.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return sb.toString();
        }
    }
}
