/*
 * Builds the encrypted body of the login request whose reply is parsed as a LoginResponse.
 * prepareParams gathers the user's source id and source, the optional WeChat union id and naming
 * rules, and nested user_info and score_info objects into one JSON object. It prefixes the
 * serialized text with its byte length, encrypts it with AESUtils and sends it as
 * "encrypted_data". The password and the public rule fields are read only when prepareParams runs,
 * so setPassWord and the field assignments must come first. An optional "self_account" source flag
 * is sent in plain form beside the encrypted data.
 */
package com.umeng.h5.core.nets.requests;

import android.text.TextUtils;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.uitls.AESException;
import com.umeng.comm.core.nets.uitls.AESUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.h5.core.beans.CommUser;
import com.umeng.h5.core.beans.Source;
import com.umeng.h5.core.nets.responses.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求
 */


public class AuthTokenRequest extends Request<LoginResponse> {

    private CommUser mUser = null;
    /**
     * A null user leaves the payload as "{}", and that empty object is still encrypted and sent.
     */
    public AuthTokenRequest(CommUser user, HttpType httpType, String path, Listeners.FetchListener<LoginResponse> fetchListener) {
        super(httpType, path, fetchListener);
        this.mUser = user;
    }

    /**
     * Added as "name_p" only when non-null and not DEFAULT, and the length rule below follows the
     * same test.
     */
    public CommUser.USERNAME_RULE mRule;
    public CommUser.USERNAME_LEN_RULE mUserNameLenRule;
    private String passWord;
    /**
     * The value is held until prepareParams, which puts it in user_info only when it is non-empty.
     */
    public void setPassWord(String password){
        passWord = password;
    }
    @Override
    protected void prepareParams() {
        super.prepareParams();
        try {

            JSONObject jsonObjectData = new JSONObject();

            if(mUser != null){
                jsonObjectData.put("source_uid", mUser.id);
                jsonObjectData.put("source", mUser.source);


                // The union id is added only for WeChat sources and only when Constants.WX_UID is
                // non-empty.
                if(mUser.source ==  Source.WEIXIN && !TextUtils.isEmpty(Constants.WX_UID)){
                    jsonObjectData.put("wxunionid", Constants.WX_UID);
                }


                if(mRule != null && mRule != CommUser.USERNAME_RULE.DEFAULT){
                    jsonObjectData.put("name_p", mRule.toString());
                }

                if(mUserNameLenRule != null && mUserNameLenRule != CommUser.USERNAME_LEN_RULE.DEFAULT){
                    jsonObjectData.put("name_l", mUserNameLenRule.toString());
                }

                JSONObject jsonUserInfo = new JSONObject();

                if(!TextUtils.isEmpty(mUser.name)){
                    jsonUserInfo.put("name", mUser.name);
                }

                if(!TextUtils.isEmpty(mUser.iconUrl))
                    jsonUserInfo.put("icon_url", mUser.iconUrl);

                if(!TextUtils.isEmpty(mUser.customField))
                    jsonUserInfo.put("custom", mUser.customField);

                // The password travels inside user_info, so it is covered by the same encryption
                // as the rest of the payload.
                if (!TextUtils.isEmpty(passWord))
                    jsonUserInfo.put("password", passWord);

                // Only MALE gives 1, and any other gender, null included, is sent as 0.
                int gender = 0;
                if(mUser.gender == CommUser.Gender.MALE){
                    gender = 1;
                }

                jsonUserInfo.put("gender", gender);

                jsonUserInfo.put("age", mUser.age);

                jsonObjectData.put("user_info", jsonUserInfo);

                //积分信息
                JSONObject scoreObject = new JSONObject();
                scoreObject.put("score", mUser.score);
                scoreObject.put("level", mUser.level);
                scoreObject.put("level_title", mUser.levelTitle);

                jsonObjectData.put("score_info", scoreObject);
            }

            String data = jsonObjectData.toString();
            // The length and text are joined as a string, so "{}" gives "2{}". Multi-byte
            // characters make the prefix exceed the character count.
            mParams.addBodyParam("encrypted_data", AESUtils.getEncryptedMaph5(data.getBytes().length + data));

            if (mUser != null && mUser.isSelfCount == 1) {
                mParams.addBodyParam("source", "self_account");
            }
        }catch (AESException e) {
            Log.e("AuthCookieRequest", "##data is null\n" + e.getMessage());
        } catch (JSONException e) {
            Log.e("AuthCookieRequest", e.toString());
        }
    }
}
