/*
 * Builds a POST request to v2/user/token whose body holds one encrypted_data parameter. That
 * parameter is a JSON object with the app key and, if one is stored, the saved user id, encrypted
 * through AESUtils.
 */
package com.umeng.comm.core.nets.requests;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.AccessTokenResponse;
import com.umeng.comm.core.nets.uitls.AESException;
import com.umeng.comm.core.nets.uitls.AESUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  获取用户的访问token
 */
public class AccessTokenRequest extends Request {

    public AccessTokenRequest(Listeners.SimpleFetchListener<AccessTokenResponse> listener) {
        super(HttpType.POST, "v2/user/token", listener);
    }

    @Override
    protected void prepareParams() {
        super.prepareParams();
        try {
            JSONObject jsonObject = new JSONObject();
            // With an empty default, a missing saved id leaves uid out of the JSON instead of
            // sending it empty.
            String originId = DeviceUtils.getContext().getSharedPreferences("umeng_comm_user_info",Context.MODE_PRIVATE).getString("id","");
            if(!TextUtils.isEmpty(originId)) {
                jsonObject.put("uid", originId);
            }
            jsonObject.put("ak", Constants.UMENG_APPKEY);

            // If building the JSON or encrypting it throws, the error is only logged and
            // prepareParams returns without adding encrypted_data.
            mParams.addBodyParam("encrypted_data", AESUtils.getEncryptedMap(jsonObject.toString()));

        }catch (JSONException e) {
            Log.e("um error", e.toString());
        }catch (AESException e) {
            Log.e("um error", e.toString());
        }
    }

}
