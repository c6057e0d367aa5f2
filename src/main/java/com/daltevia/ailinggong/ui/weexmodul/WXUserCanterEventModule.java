/*
 * Exposes user-center actions to Weex pages, where each method either opens a native screen or
 * posts an event. Navigation methods build an Intent against the Context of the Weex instance that
 * owns this module, sometimes adding the page's map or a string as extras. Event methods wrap
 * their arguments in an AppEvent type and post it on the shared BusProvider bus. The effect of an
 * event method depends on which screen has subscribed to that event type at the time.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.AboutUsActivity;
import com.daltevia.ailinggong.ui.activity.AddMarketActivity;
import com.daltevia.ailinggong.ui.activity.AddValueActivity;
import com.daltevia.ailinggong.ui.activity.IdCardVerifyActivity;
import com.daltevia.ailinggong.ui.activity.ModifyNicknameActivity;
import com.daltevia.ailinggong.ui.activity.ModifyUserInfoActivity;
import com.daltevia.ailinggong.ui.activity.MyFaceLivenessActivity;
import com.daltevia.ailinggong.ui.activity.RecommendActivity;
import com.daltevia.ailinggong.ui.activity.SetPasswordActivity;
import com.daltevia.ailinggong.ui.activity.SettingActivity;
import com.daltevia.ailinggong.ui.activity.ShowBankActivity;
import com.daltevia.ailinggong.ui.activity.WeexPublicActivity;
import com.daltevia.ailinggong.ui.activity.WithdrawActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.FaceCheckUtil;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXUserCanterEventModule extends WXModule {
    // 跳转基本信息页
    @WXModuleAnno
    public void modifyUserInfo() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), ModifyUserInfoActivity.class));
    }

    // 跳转提现账户详情页
    @WXModuleAnno
    public void openBankCard() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), ShowBankActivity.class));
    }

    // 跳转工作信息录入页
    @WXModuleAnno
    public void openWorkInfo(Map<String, Object> map){
        // A Bundle holds only Serializable or Parcelable values, and a plain Map is neither, so
        // the page's map is wrapped in SerializableBaseMap. WeexPublicActivity has to read it back
        // under the key weex_data.
        Intent intent = new Intent(mWXSDKInstance.getContext(), WeexPublicActivity.class);
        SerializableBaseMap data = new SerializableBaseMap();
        data.setMap(map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("weex_data", data);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    // 跳转个人市场页
    @WXModuleAnno
    public void openMyMarket() {
        // The Intent comes from AddMarketActivity.startFromSetting rather than being built here,
        // so that factory method decides how the screen is set up for this launch.
        mWXSDKInstance.getContext().startActivity(AddMarketActivity.startFromSetting(mWXSDKInstance.getContext()));
    }

    // 跳转余额提现页
    @WXModuleAnno
    public void openWithdraw() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), WithdrawActivity.class));
    }

    // 跳转优惠券页
    @WXModuleAnno
    public void openMyticket() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), AddValueActivity.class));
    }

    // 跳转关于我们页
    @WXModuleAnno
    public void openAboutUs() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), AboutUsActivity.class));
    }

    // 跳转推荐注册页
    @WXModuleAnno
    public void openRecommend() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), RecommendActivity.class));
    }

    // 跳转实名认证页
    @WXModuleAnno
    public void openIdAuthen() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), IdCardVerifyActivity.class));
    }

    // 触发获取身份证图片
    @WXModuleAnno
    public void getIDcardImage(Map<String, Object> button) {
        BusProvider.getInstance().post(new AppEvent.IdVerifyViewEvent(button));
    }

    // 跳转人脸识别页面
    @WXModuleAnno
    public void startFaceDetection() {
        // startActivityForResult exists only on Activity, so nothing happens when the Weex
        // instance was created with another kind of Context.
        if (mWXSDKInstance.getContext() instanceof Activity){
            // The scene is stored in FaceCheckUtil rather than in the Intent, so it is set before
            // the liveness screen starts.
            FaceCheckUtil.setFaceCheckScene(0);
            Activity activity = (Activity)mWXSDKInstance.getContext();
            Intent intent = new Intent(activity, MyFaceLivenessActivity.class);
            // The result returns to this Activity's onActivityResult with request code 123, which
            // the receiving code has to match.
            activity.startActivityForResult(intent, 123);
        }
    }

    // 点击提交工作信息
    @WXModuleAnno
    public void updateWorkInfoEvent(String action, Map<String, Object> button) {
        // Both values go into WorkInfoEvent as given, and this module does not check action or the
        // map.
        BusProvider.getInstance().post(new AppEvent.WorkInfoEvent(action, button));
    }

    // 触发刷新账户页面
    @WXModuleAnno
    public void accountShowViewEvent(String action) {
        BusProvider.getInstance().post(new AppEvent.ShowBankEvent(action));
    }

    // 触发更新银行卡信息
    @WXModuleAnno
    public void accountBankViewEvent(String action, Map<String, Object> button) {
        BusProvider.getInstance().post(new AppEvent.UpdateBankEvent(action, button));
    }

    // 触发更新支付宝信息
    @WXModuleAnno
    public void accountAlipayViewEvent(String action, Map<String, Object> button){
        BusProvider.getInstance().post(new AppEvent.UpdateAlipayEvent(action, button));
    }

    // 触发刷新提现页
    @WXModuleAnno
    public void withdrawViewEvent(String action) {
        BusProvider.getInstance().post(new AppEvent.WithdrawViewEvent(action));
    }

    // 触发关于我们页面事件
    @WXModuleAnno
    public void aboutUsViewEvent(String action, Map<String, Object> button) {
        BusProvider.getInstance().post(new AppEvent.AboutUsViewEvent(action, button));
    }

    // 触发关闭页面
    @WXModuleAnno
    public void dismissView(String action) {
        // No Activity is finished here. Closing depends on a subscriber to DismissViewEvent acting
        // on action.
        BusProvider.getInstance().post(new AppEvent.DismissViewEvent(action));
    }

    // 触发设置新密码
    @WXModuleAnno
    public void modifyPwdViewEvent(String action, Map<String, Object> button) {
        BusProvider.getInstance().post(new AppEvent.ModifyPwViewEvent(action, button));
    }

    // 显示修改密码页面
    @WXModuleAnno
    public void openModifyPsd(String source) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), SetPasswordActivity.class);
        // source is passed under the extra key set_pwd_source, and a null source stores a null
        // extra rather than leaving the key out.
        intent.putExtra("set_pwd_source", source);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    // 修改昵称页面
    @WXModuleAnno
    public void modifyNickName() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), ModifyNicknameActivity.class));
    }

    // 触发修改头像
    @WXModuleAnno
    public void modifyAvater(){
        // Unlike the other event methods, this one takes nothing from the page and always posts
        // the fixed action string modifyAvater.
        BusProvider.getInstance().post(new AppEvent.ModifyUserinfoViewEvent("modifyAvater"));
    }

    // 刷新个人市场数量
    @WXModuleAnno
    public void updateMarketCount(Map<String, Object> button){
        // The page's map travels in ModifyMarketViewEvent to whichever subscriber refreshes the
        // market count.
        BusProvider.getInstance().post(new AppEvent.ModifyMarketViewEvent(button));
    }

    // 打开设置页面
    @WXModuleAnno
    public void openSetting(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), SettingActivity.class));
    }
}
