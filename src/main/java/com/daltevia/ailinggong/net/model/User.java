package com.daltevia.ailinggong.net.model;

import java.util.Arrays;

/**
 * The logged-in user as returned by the server.
 */
public class User {
    public String userid;
    public String authkey;
    public String cellphone;
    public String nickname;
    public String avatarpath;
    public String idcardphotopath;
    public String type;
    public String tag;
    public boolean newbie;
    public String unregister_status;
    public String realname;
    public String idnum;
    public String bankname;
    public String bankcity;
    public String creditcardno;
    public String provincename;
    public String cityname;
    public String areaname;
    private Market marketinfo;

    /**
     * Id of the user tag that lets the user pick the camera in settings. The code does not name this
     * id, so it is negative here, and a negative id never matches.
     */
    private static final int OPEN_ALG_CAMERA_TAG_ID = -1;

    public Market getMarketinfo() {
        return marketinfo;
    }

    public void setMarketinfo(Market marketinfo) {
        this.marketinfo = marketinfo;
    }

    /**
     * Tells whether the comma-separated tag list holds the camera-choice tag. Entries match exactly.
     */
    public boolean userContainsOpenAlgCameraTag() {
        if (tag == null || tag.isEmpty() || OPEN_ALG_CAMERA_TAG_ID < 0) {
            return false;
        }
        return Arrays.asList(tag.split(",")).contains(String.valueOf(OPEN_ALG_CAMERA_TAG_ID));
    }
}
