package com.daltevia.ailinggong.net.model;

import java.util.Date;

/**
 * Field names match the JSON keys, so renaming one breaks Gson mapping. A null starttime or
 * endtime means that side has no bound.
 */
public class ActivityInformation {
    public String name; // 活动编号
    public String act_class; //活动类型
    public String chinesename; //中文名称
    public Date starttime; // 活动开始时间
    public Date endtime; // 活动结束时间
    public String starthour; // 活动开始时间
    public String endhour; // 活动结束时间
    public String rule; // 周规则
    public String target_client_action; //触发的客户端事件
    public int target_client_action_count; // 触发客户端事件次数, 9999代表不限次数
    public int target_client_action_type; // 客户端展现类型: 0网页容器 1 Dialog(带分享) 2 Dialog(仅图片) 3 Dialog(带链接)
    public String client_trigger_url; // 触发链接
    public String client_trigger_img; // 触发图片
    public String client_trigger_content; // 触发弹窗内容
    public String client_trigger_title; // 触发弹窗标题
    public String client_trigger_share_img; // 分享图片
    public String client_trigger_share_callback; // 分享后回调接口
    public String target_api_action; // 触发的后端事件
    public String target_api_sub_action; // 触发的后端子事件
    public String target_admin_action; // 触发的Admin事件
}
