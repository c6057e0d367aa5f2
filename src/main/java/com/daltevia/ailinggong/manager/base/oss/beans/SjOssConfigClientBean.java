/*
 * Holds OSS credentials and converts them to and from OSSTicket. The expiration string is also
 * parsed into epoch milliseconds. Converting back to OSSTicket copies only the four string fields,
 * so expirationTimeMillis is dropped, and a ticket-to-bean-to-ticket round trip keeps the same
 * values.
 */
package com.daltevia.ailinggong.manager.base.oss.beans;

import com.google.gson.annotations.SerializedName;
import com.daltevia.ailinggong.net.model.OSSTicket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * oss配置
 */
public class SjOssConfigClientBean {

    /**
     * Gson reads and writes this field under the JSON name "Expiration", while the other fields
     * use their own names.
     */
    @SerializedName("Expiration")
    private String expiration;

    private String accessKeyId;

    private String accessKeySecret;

    private String securityToken;

    private long expirationTimeMillis;


    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpirationTimeMillis() {
        return expirationTimeMillis;
    }

    public void setExpirationTimeMillis(long expirationTimeMillis) {
        this.expirationTimeMillis = expirationTimeMillis;
    }

    public static SjOssConfigClientBean ossTicketToClientBean(OSSTicket ossTicket) {
        SjOssConfigClientBean clientBean = new SjOssConfigClientBean();
        clientBean.setAccessKeyId(ossTicket.getAccessKeyId());
        clientBean.setAccessKeySecret(ossTicket.getAccessKeySecret());
        clientBean.setSecurityToken(ossTicket.getSecurityToken());
        // Set from the same string as expiration. It is -1 when that string does not parse.
        clientBean.setExpirationTimeMillis(convertToBeijingMillis(ossTicket.getExpiration()));
        clientBean.setExpiration(ossTicket.getExpiration());
        return clientBean;
    }

    public static OSSTicket clientBeanToOssTicket(SjOssConfigClientBean clientBean) {
        OSSTicket ossTicket = new OSSTicket();

        ossTicket.setAccessKeyId(clientBean.getAccessKeyId());
        ossTicket.setSecurityToken(clientBean.getSecurityToken());
        ossTicket.setAccessKeySecret(clientBean.getAccessKeySecret());
        ossTicket.setExpiration(clientBean.getExpiration());

        return ossTicket;
    }

    /**
     * Parses the string as UTC using the pattern with a literal Z, and returns epoch milliseconds.
     * A string that does not fit the pattern, such as one with fractional seconds, throws
     * ParseException, which is caught, and the result is -1.
     */
    private static long convertToBeijingMillis(String isoTime) {
        long result = -1;
        try {
            // 定义日期时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            // 解析UTC时间字符串为日期对象
            Date date = sdf.parse(isoTime);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
