/*
 * Serializable holder for host settings, version strings, client model, device number and
 * environment name, all public and null by default.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

public class WebConfig implements Serializable {

    public ApiHost apiHost;
    public WebHost webHost;
    public String version;
    public String phoneVersion;

    public String clientModel;
    public String deviceNumber;
    public String env;

}
