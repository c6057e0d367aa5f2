package com.daltevia.ailinggong.net.model;

/**
 * Latest app version as returned by the update check: version name, change log, forced flag and
 * download URL.
 */
public class ApkVersion {
    private String vision;
    private String changelog;
    private String force_update;
    private String loadurl;

    public String getVision() {
        return vision;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getForce_update() {
        return force_update;
    }

    public String getLoadurl() {
        return loadurl;
    }
}
