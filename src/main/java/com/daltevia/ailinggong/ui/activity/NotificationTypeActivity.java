/*
 * Lists three message types with unread dots and opens NotificationListActivity for the chosen
 * one. On creation it asks NotificationPresenter for the page at offset 0. showNotifications then
 * shows the dot of each type that has at least one unread item in that page. Tapping a row hides
 * its dot before opening the list. The mark-all-read text sends a request through the presenter,
 * and allSetToReadView hides all three dots.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.view.INotificationView;

import java.util.List;

public class NotificationTypeActivity extends BaseActivity  implements INotificationView{
    public static final int MESSAGE_GO_BACK = 0x1002;
    @InjectView(R.id.layout_salary_msg)
    LinearLayout layoutSalaryMsg;
    @InjectView(R.id.layout_task_msg)
    LinearLayout layoutTaskMsg;
    @InjectView(R.id.layout_system_msg)
    LinearLayout layoutSystemMsg;
    @InjectView(R.id.tv_salarymsg_dot)
    TextView tvSalarymsgDot;
    @InjectView(R.id.tv_taskmsg_dot)
    TextView tvTaskmsgDot;
    @InjectView(R.id.tv_systemmsg_dot)
    TextView tvSystemmsgDot;
    @InjectView(R.id.tv_allmsg_read)
    TextView tvAllmsgRead;
    NotificationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification_type);
        super.onCreate(savedInstanceState);

        ButterKnife.inject(this);
        presenter = new NotificationPresenter(this);
        presenter.loadNotifications(0,"https");
    }

    /**
     * Rows pass type codes "3", "2" and "0": the same codes that showNotifications checks and that
     * NotificationListActivity maps to titles.
     */
    @OnClick({R.id.tv_allmsg_read, R.id.layout_salary_msg, R.id.layout_task_msg, R.id.layout_system_msg, R.id.action_go_back })
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                // Back returns RESULT_OK with an empty intent to a caller that started this screen
                // for a result.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.tv_allmsg_read:
                setAllReadMsg();
                break;
            case R.id.layout_salary_msg:
                // The dot is hidden as soon as the row is tapped, before the list screen has
                // loaded anything.
                tvSalarymsgDot.setVisibility(View.GONE);
                Intent salaryIntent = new Intent(NotificationTypeActivity.this, NotificationListActivity.class);
                salaryIntent.putExtra(NotificationListActivity.MSG_TYPE, "3");
                startActivity(salaryIntent);
                break;
            case R.id.layout_task_msg:
                tvTaskmsgDot.setVisibility(View.GONE);
                Intent taskIntent = new Intent(NotificationTypeActivity.this, NotificationListActivity.class);
                taskIntent.putExtra(NotificationListActivity.MSG_TYPE, "2");
                startActivity(taskIntent);
                break;
            case R.id.layout_system_msg:
                tvSystemmsgDot.setVisibility(View.GONE);
                Intent systemIntent = new Intent(NotificationTypeActivity.this, NotificationListActivity.class);
                systemIntent.putExtra(NotificationListActivity.MSG_TYPE, "0");
                startActivity(systemIntent);
                break;
        }
    }

    @Override
    public void showNotifications(List<Notification> notifications, int start) {
        // show an unread dot for each message type that has unread items
        for(Notification notification:notifications) {
            // Read items and items of any other type change nothing. This loop only turns dots on,
            // so a dot shown earlier stays visible.
            if(notification.getStatus().equals("0") && notification.getType().equals("3")) {
                tvSalarymsgDot.setVisibility(View.VISIBLE);
            } else if(notification.getStatus().equals("0") && notification.getType().equals("2")) {
                tvTaskmsgDot.setVisibility(View.VISIBLE);
            } else if(notification.getStatus().equals("0") && notification.getType().equals("0")) {
                tvSystemmsgDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void allSetToReadView() {
        // Callback for the mark-all-read request; hides all three dots together.
        tvSalarymsgDot.setVisibility(View.GONE);
        tvTaskmsgDot.setVisibility(View.GONE);
        tvSystemmsgDot.setVisibility(View.GONE);
    }

    @Override
    public void singleMsgReadSuccess(String msgId,String status) {

    }

    /**
     * Errors are ignored on this screen, so the dots keep their current state.
     */
    @Override
    public void serverExecption(String source, int start, String msgid) {

    }

    /**
     * Recreates the presenter if it is null, then sends the mark-all-read request.
     */
    public void setAllReadMsg() {
        if(presenter == null) {
            presenter = new NotificationPresenter(this);
        }

        presenter.setAllReadMsg("https");
    }

}
