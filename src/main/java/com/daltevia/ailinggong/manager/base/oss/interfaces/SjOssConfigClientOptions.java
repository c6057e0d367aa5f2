/*
 * Interface for reading the OSS client configuration, fetching it again, and saving it, all as a
 * SjOssConfigClientBean.
 */
package com.daltevia.ailinggong.manager.base.oss.interfaces;

import com.daltevia.ailinggong.manager.base.oss.beans.SjOssConfigClientBean;

public interface SjOssConfigClientOptions {

    SjOssConfigClientBean getConfigInfo();

    SjOssConfigClientBean refreshConfigInfo();

    void saveConfigInfo(SjOssConfigClientBean configInfo);

}
