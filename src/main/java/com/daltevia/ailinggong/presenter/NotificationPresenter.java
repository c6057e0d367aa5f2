package com.daltevia.ailinggong.presenter;

import android.util.Log;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.view.INotificationView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 通知
 *
 */
public class NotificationPresenter extends BasePresenter {
    INotificationView view;
    private NoreadMsgChangeEvent noreadMsgChangeEvent;

    public NotificationPresenter(INotificationView view) {
        this.view = view;
    }

    /**
     * The signature covers pagesize 20, start, userid and timestamp. The same timestamp string
     * goes into the request, so the signed values must match what is sent.
     */
    public void loadNotifications(int start, String channel) {

        final String timestamp = DateUtil.getCurrentTime();

        view.showProgressDialog();

        String sign = new SignUtil.SignBuilder().put("pagesize", "20")
                .put("start", start + "")
                .put("userid", BizLogic.getCurrentUser().userid)
                .put("timestamp", timestamp)
                .build();

        restClient.checkoutChannel(channel);
        restClient.provideApi().getNotifications(BizLogic.getCurrentUser().userid, start, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res->{
                    view.dismissProgressDialog();
                    if (res.ret==0) {
                        view.showNotifications(res.detail.list,res.detail.start);
                    } else {
                        view.toast(res.msg);
                    }
                }, err->{
                    // Network errors only dismiss the dialog; no message reaches the user.
                    view.dismissProgressDialog();
                });

    }

    /**
     * 获取未读消息数量
     */
    public void getNotReadMsgNumber() {
        final String timestamp = DateUtil.getCurrentTime();
        final User user = BizLogic.getCurrentUser();
        //userid 为 1 时不获取未读消息数量
        if(user.userid.equals("1"))
        {
            return ;
        }
        String sign = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("op", "read")
                .put("timestamp", timestamp)
                .build();
        restClient.provideApi().getNotReadMsgNumber(BizLogic.getCurrentUser().userid, "read", timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.ret == 0) {
                        // The listener is optional and set through setNoreadEvent; without it the
                        // fetched count is dropped.
                        if (noreadMsgChangeEvent != null) {
                            Log.v("TEST", "res.detail.getUnreadcount():" + res.detail.getUnreadcount());
                            noreadMsgChangeEvent.noreadMsgViewRefresh(res.detail.getUnreadcount());
                        }

                    } else {
                        Logger.d(NotificationPresenter.class.getName().toString(), "network");
                    }
                }, throwable -> {
                    // The call name and -1 are passed so the view can tell which request failed.
                    view.serverExecption("getNotReadMsgNumber", -1,
                            null);
                });
    }

    /**
     * setAllReadMsg after switching the client to channel ("http" or "https").
     */
    public void setAllReadMsg(String channel) {
        restClient.checkoutChannel(channel);
        setAllReadMsg();
    }

    /**
     * The op value "readall" appears both in the signature and in the request; the two must stay
     * equal.
     */
    public void setAllReadMsg() {
        final String timestamp = DateUtil.getCurrentTime();

        String sign = new SignUtil.SignBuilder()
                .put("userid", BizLogic.getCurrentUser().userid)
                .put("op", "readall")
                .put("timestamp", timestamp)
                .build();
        restClient.provideApi().setAllMsgRead(BizLogic.getCurrentUser().userid, "readall", timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.ret == 0) {
                      if (null!=view){
                          view.allSetToReadView();
                      }

                    } else {
                        Logger.d(NotificationPresenter.class.getName().toString(), "network");
                    }

                }, throwable -> {

                });
    }

    /**
     * setSingleMsgRead after switching the client to channel ("http" or "https").
     */
    public void setSingleMsgRead(final String msgid, String channel) {
        restClient.checkoutChannel(channel);
        setSingleMsgRead(msgid);
    }

    /**
     * 将单挑消息置为已读
     *
     * @param msgid
     */
    public void setSingleMsgRead(final String msgid) {
        final String timestamp = DateUtil.getCurrentTime();
        String sign = new SignUtil.SignBuilder()
                .put("msgid", msgid)
                .put("userid", BizLogic.getCurrentUser().userid)
                .put("op", "read")
                .put("timestamp", timestamp)
                .build();
        restClient.provideApi().setSingleMsgRead(msgid, BizLogic.getCurrentUser().userid, "read", timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.ret == 0) {
                       if (null!=view){
                           // The view is told only after the server confirms, and it receives the
                           // msgid with "1".
                           view.singleMsgReadSuccess(msgid, "1");
                       }

                    } else {
                        Logger.d(NotificationPresenter.class.getName().toString(), "network");
                    }

                }, throwable -> {
                    // On failure the msgid goes to the view so it knows which message was not
                    // updated.
                    view.serverExecption("", -1,
                            msgid);
                });
    }

    /**
     * 设置监听
     *
     * @param noreadMsgChangeEvent
     */
    public void setNoreadEvent(NoreadMsgChangeEvent noreadMsgChangeEvent) {
        // Only one listener is kept; a new call replaces it and null removes it.
        this.noreadMsgChangeEvent = noreadMsgChangeEvent;
    }

    public interface NoreadMsgChangeEvent {
        void noreadMsgViewRefresh(int count);
    }
}
