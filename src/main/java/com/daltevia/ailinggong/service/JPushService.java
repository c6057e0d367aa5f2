package com.daltevia.ailinggong.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送常驻服务
 */

public class JPushService extends JCommonService {
}
