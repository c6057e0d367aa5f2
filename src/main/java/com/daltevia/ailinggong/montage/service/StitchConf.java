/*
 * Process-wide configuration read once from the asset demo/conf.json, whose keys ak, sk and apiUrl
 * fill the app key, secret key and API URL. getInstance uses double-checked locking on a volatile
 * field so the file is parsed once. A read or parse failure is rethrown unchecked and leaves the
 * instance unset, so a later call tries again. getDomainUrl derives the scheme-and-host base from
 * the API URL.
 */
package com.daltevia.ailinggong.montage.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.baidu.ai.utils.FileUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息对象
 */
public class StitchConf {
    private String appKey;
    private String secretKey;
    private String apiUrl;
    private static volatile StitchConf instance;

    public static StitchConf getInstance(Context appContext) {
        if (instance == null) {
            synchronized (StitchConf.class) {
                if (instance == null) {
                    StitchConf conf = new StitchConf();
                    try {
                        AssetManager am = appContext.getAssets();
                        String json = FileUtil.readAssetFileUtf8String(am, "demo/conf.json");
                        conf.parse(json);
                        // instance is assigned only after a full parse, so other threads never see
                        // a half-filled object.
                        instance = conf;
                    } catch (IOException e) {
                        throw new RuntimeException("read assets file demo/conf.json error", e);
                    } catch (JSONException e) {
                        throw new RuntimeException("pares json error demo/conf.json ", e);
                    }
                }
            }
        }
        return instance;
    }

    private StitchConf() {
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Setters change the single shared instance for every holder of it.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getDomainUrl() {
        String urlFull = getApiUrl();
        // keep the part before the first '/' after the scheme, like http://host:80/path -> http://host:80
        int index = urlFull.indexOf('/', 8);
        return index < 0 ? urlFull : urlFull.substring(0, index);
    }

    private void parse(String json) throws JSONException {
        JSONObject conf = new JSONObject(json);
        // getString throws JSONException when a key is missing, and getInstance turns that into a
        // RuntimeException.
        appKey = conf.getString("ak");
        secretKey = conf.getString("sk");
        apiUrl = conf.getString("apiUrl");
    }
}
