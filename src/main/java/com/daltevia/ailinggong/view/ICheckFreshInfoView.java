package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.CheckFreshInfo;

/**
 * Callbacks for loading the current user's fresh info, or the defaults when it is unavailable.
 */
public interface ICheckFreshInfoView {

    void setInfo(CheckFreshInfo freshInfo);

    void setDefaultInfo();

}
