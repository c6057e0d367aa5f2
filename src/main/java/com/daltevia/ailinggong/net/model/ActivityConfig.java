/*
 * Holds the activity list plus the activity-center URL and image.
 */
package com.daltevia.ailinggong.net.model;

import java.util.ArrayList;

public class ActivityConfig {
    public ArrayList<ActivityInformation> online_acts;
    public String client_actcenter_url;
    public String client_actcenter_img;
}
