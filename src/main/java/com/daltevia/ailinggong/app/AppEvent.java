/*
 * Holds the app's event payloads as nested static classes, each a plain carrier whose constructor
 * fills public fields and which has no other behaviour. Several carry no data at all, so a
 * receiver can tell them apart only by their class. Most of the rest pair an eventType string with
 * a Map<String, Object> of parameters. Fields are public and not final, so any holder can
 * overwrite them after construction. Each map is kept as the same object that was passed in and is
 * never copied here, so later changes made by the sender are seen by whoever reads the event.
 */
package com.daltevia.ailinggong.app;

import com.daltevia.ailinggong.net.model.Task;

import java.util.Map;

/**
 * The outer class only groups the event types; it has no fields or methods, and no instance of it
 * is needed because every nested class is static.
 */
public class AppEvent {

    /**
     * Carries one string: the constructor argument named from ends up in the field named status.
     */
    public static class RefreshTaskEvent {
        public RefreshTaskEvent(String from) {
            this.status = from;
        }

        /**
         * Set only through the constructor argument; it is null if the caller passes null.
         */
        public String status;
    }

    /**
     * Pairs a task id with a status string; both are stored exactly as given, with no check for
     * null or empty values.
     */
    public static class TaskStatusEvent {
        public TaskStatusEvent(String id, String status) {
            this.taskid = id;
            this.status = status;
        }

        public String taskid;
        public String status;
    }

    public static class ProfileChangedEvent {
    }

    /**
     * Names the task to be replaced by its old id and carries the whole replacement Task object;
     * nothing ties the two together, so newTask may have a different id from oldTaskId.
     */
    public static class ReplaceTaskEvent {
        public ReplaceTaskEvent(String oldId, Task newTask) {
            this.oldTaskId = oldId;
            this.newTask = newTask;
        }

        /**
         * Stored as given; it is not checked against newTask.
         */
        public String oldTaskId;
        public Task newTask;
    }

    /**
     * Same shape as TaskStatusEvent, except that the id goes into msgid instead of taskid.
     */
    public static class NotificationStatusEvent {
        public NotificationStatusEvent(String id, String status) {
            this.msgid = id;
            this.status = status;
        }

        public String msgid;
        public String status;
    }

    /**
     * Payload-free marker; receivers tell it apart from the other events only by its class.
     */
    public static class AgreeJobTermEvent{}
    /**
     * Wraps one int; the constructor copies its argument into y unchanged, with no range check.
     */
    public static class IsShowHomeTitle{
        public IsShowHomeTitle(int y){
            this.y = y;
        }
        public int y;
    }
    /**
     * 打开地图页
     */
    public static class StartMap{}
    /**
     * 微信分享回调
     */
    public static class WXshareCallback{
        /**
         * Stores the callback result string as passed; a null argument stays null.
         */
        public WXshareCallback(String result){
            this.result = result;
        }
        public String result;
    }
    public static class UpdateActEvent{}
    // 登录流程
    public static class Register1Event{}
    public static class Register2Event{}
    // 取消任务
    public static class CancelTaskEvent{}
    public static class WithDrawEvent{}
    /**
     * 修改头像
     */
    public static class ModifyAvaterEvent{}
    /**
     * 装数据流程
     */
    public static class DataCaptureEvent {
        /**
         * The constructor argument is stored in authkey and is the only data this event carries.
         */
        public DataCaptureEvent(String key){
            authkey = key;
        }
        public String authkey;
    }
    ///////////////////// UICallback /////////////////
    /**
     * 首页Box
     */
    public static class HomeBoxEvent {
        /**
         * Stored as given by the constructor; it may be null.
         */
        public String title;
        public Map<String, Object> params;
        /**
         * Stores the title and the parameter map; the map stays the caller's own object.
         */
        public HomeBoxEvent(String title, Map<String, Object> params){
            this.title = title;
            this.params = params;
        }
    }

    /**
     * 工作列表
     */
    public static class JobListEvent{
        public String eventType;//点击类型
        public Map<String, Object> params;
        /**
         * Both arguments are stored as given, so params may be null and must be checked before
         * keys are looked up in it.
         */
        public JobListEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }

    /**
     * 显示银行卡列表
     */
    public static class ShowBankEvent{
        public String eventType;//点击类型
        /**
         * Carries only a click type; this event has no parameter map.
         */
        public ShowBankEvent(String type){
            this.eventType = type;
        }
    }

    /**
     * 提现界面跳转埋点
     */
    public static class WithdrawViewEvent {
        public String eventType;//点击的哪个类型
        public WithdrawViewEvent(String eventType){
            this.eventType = eventType;
        }
    }
    /**
     * 修改密码埋点
     */
    public static class ModifyPwViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        /**
         * Like the other eventType-plus-params events that follow, it keeps both arguments without
         * validation, so an unknown type string or a null map reaches the reader unchanged.
         */
        public ModifyPwViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 关于我们跳转埋点
     */
    public static class AboutUsViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public AboutUsViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 步骤执行页跳转埋点
     */
    public static class TaskDetailViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public TaskDetailViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 任务小结页跳转埋点
     */
    public static class TaskStepViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public TaskStepViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 查询SKU结果页跳转埋点
     */
    public static class BarcodeTaskStepViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public BarcodeTaskStepViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 推荐榜单页跳转埋点
     */
    public static class RecommendViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public RecommendViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 我的界面的简历跳转埋点
     */
    public static class MyResumeViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public MyResumeViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改我的简历_基本信息跳转埋点
     */
    public static class ModifyResumeInfoEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public ModifyResumeInfoEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改我的简历_工作经验跳转埋点
     */
    public static class ModifyResumeExperienceEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public ModifyResumeExperienceEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改我的简历_个人技能跳转埋点
     */
    public static class ModifyResumeSkillEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public ModifyResumeSkillEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改我的简历_自我介绍跳转埋点
     */
    public static class ModifyResumeIntroEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public ModifyResumeIntroEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改我的简历_职业意向跳转埋点
     */
    public static class ModifyResumeIntentEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public ModifyResumeIntentEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 城市切换页跳转埋点
     */
    public static class CitySelectEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public CitySelectEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 首页任务详情页跳转埋点
     */
    public static class JobDetailEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public JobDetailEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 我的消息
     */
    public static class MyNotificationEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public MyNotificationEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 类型消息
     */
    public static class MyTypeNotificationEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public MyTypeNotificationEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改支付宝
     */
    public static class UpdateAlipayEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public UpdateAlipayEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改简历
     */
    public static class ModifyResumeEditEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public ModifyResumeEditEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 派单教程
     */
    public static class TeachViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public TeachViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 关闭弹窗事件
     */
    public static class DismissViewEvent {
        public String eventType;//点击的哪个类型
        /**
         * Carries only the type and nothing else.
         */
        public DismissViewEvent(String eventType){
            this.eventType = eventType;
        }
    }
    /**
     * 修改用户信息
     */
    public static class ModifyUserinfoViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        /**
         * The only constructor sets eventType alone, so params stays null unless it is assigned
         * directly after construction.
         */
        public ModifyUserinfoViewEvent(String eventType){
            this.eventType = eventType;
        }
    }
    /**
     * Carries only a parameter map, with no eventType field.
     */
    public static class IdVerifyViewEvent {
        public Map<String, Object> params;
        public IdVerifyViewEvent(Map<String, Object> params){
            this.params = params;
        }
    }
    /**
     * Same as IdVerifyViewEvent: the event holds a map and nothing else.
     */
    public static class ModifyMarketViewEvent {
        public Map<String, Object> params;
        public ModifyMarketViewEvent(Map<String, Object> params){
            this.params = params;
        }
    }
    /**
     * 场景执行页跳转埋点
     */
    public static class CommenTaskListpViewEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public CommenTaskListpViewEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 商超列表页跳转埋点
     */
    public static class StoreCommitEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        /**
         * Filled by the three-argument constructor; the two-argument form leaves it null, so
         * readers must allow for both cases.
         */
        public String callbackId;
        public StoreCommitEvent(String eventType, Map<String, Object> params, String callbackId){
            this.eventType = eventType;
            this.params = params;
            this.callbackId = callbackId;
        }
        /**
         * Leaves callbackId null; use the other constructor when an id must travel with the event.
         */
        public StoreCommitEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 车贷页跳转埋点
     */
    public static class CarReportEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public CarReportEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 公共组件埋点
     */
    public static class PublicViewtEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public String callbackId;
        /**
         * Unlike StoreCommitEvent, this class has a single constructor, so callbackId is always
         * set from its argument, though that argument may itself be null.
         */
        public PublicViewtEvent(String eventType, Map<String, Object> params, String callbackId){
            this.eventType = eventType;
            this.params = params;
            this.callbackId = callbackId;
        }
    }

    /**
     * 修改工作信息
     */
    public static class WorkInfoEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public WorkInfoEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改银行卡
     */
    public static class UpdateBankEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public UpdateBankEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
    /**
     * 修改身份证
     */
    public static class UpdateIdCardEvent {
        public String eventType;//点击的哪个类型
        public Map<String, Object> params;
        public UpdateIdCardEvent(String eventType, Map<String, Object> params){
            this.eventType = eventType;
            this.params = params;
        }
    }
}
