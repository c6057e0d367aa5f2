/*
 * Turns the login reply's JSON into a CommUser stored as result. The static helpers are also
 * usable on any user JSON object, with parseUserIconUrl handling both icon formats.
 */
package com.umeng.h5.core.nets.responses;

import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.h5.core.beans.CommUser;

import org.json.JSONObject;

public class LoginResponse extends AbsResponse<CommUser> {
    public LoginResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void parseJsonObject() {
        this.result = jsonToCommUser(mJsonObject);
    }

    /**
     * A null object returns null. Missing string keys become "" and missing numbers become 0
     * through the opt getters.
     */
    public static CommUser jsonToCommUser(JSONObject jsonObject){
        CommUser user = new CommUser();
        if (jsonObject == null) {
            user = null;
        } else {
            user.id = jsonObject.optString("id");
            user.iconUrl = parseUserIconUrl(jsonObject);
            user.name = jsonObject.optString("name");
            user.level = jsonObject.optInt("level");
            user.score = jsonObject.optInt("score");
            user.sourceUid = jsonObject.optString("source_uid");
            user.levelTitle = jsonObject.optString("level_title");
            // Only 1 maps to MALE, and 0, 2 or an absent key all become FEMALE.
            user.gender = jsonObject.optInt("gender") == 1 ? CommUser.Gender.MALE : CommUser.Gender.FEMALE;
            // The custom field is set only when the key exists, so an absent key leaves the
            // CommUser's own value.
            if (jsonObject.has("custom")) {
                user.customField = jsonObject.optString("custom");
            }
            user.score = jsonObject.optInt("score");
        }

        return user;
    }


    /**
     * 解析用户中的用户头像
     * @param creatorJsonObject
     * @return 通过creatorJsonObject，返回用户头像的url
     */
    public static String parseUserIconUrl(JSONObject creatorJsonObject){
        String str_icon_url = "";
        if(creatorJsonObject != null){
            JSONObject icon_urlJson = creatorJsonObject.optJSONObject("icon_url");
            if (icon_urlJson != null) {
                str_icon_url = icon_urlJson.optString("240");
            } else {
                str_icon_url = creatorJsonObject.optString("icon_url");
            }
        }

        return str_icon_url;

    }

}
