/*
 * Shows a paged list of notifications for one message type. NotificationPresenter does the loading
 * and reports back through the INotificationView methods here. onCreate takes the type from the
 * intent and sets the title, wires the list, then requests the first page from offset 0. Scrolling
 * near the end requests the page at startId, and pull-to-refresh resets startId to 0.
 * isLoadingMore and loadAll keep the scroll listener from sending a request while one is pending
 * or after an empty page.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.ActInfoManager;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.ui.adapter.NotificationAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.INotificationView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NotificationListActivity extends BaseActivity implements INotificationView {

    /**
     * Intent extra key for the message type string; NotificationTypeActivity passes "3", "2" or
     * "0".
     */
    public static final String MSG_TYPE = "msg_type";

    @InjectView(R.id.action_go_back)
    View actionBack;
    @InjectView(R.id.title_homepage)
    TextView tvTopTitle;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.rv_notifications)
    RecyclerView rvNotifications;

    @InjectView(R.id.place_holder)
    View placeHolder;

    private NotificationAdapter adapter;
    private NotificationPresenter presenter;
    /**
     * Set when a scroll starts a page load. Cleared by showNotifications or by a loadNotifications
     * failure, so only one scroll request is in flight at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Offset for the next request. At 0, the next non-empty page replaces the list instead of
     * being appended. It is updated from the start value reported with each page.
     */
    private int startId = 0;
    /**
     * Set once a later page comes back empty; blocks scroll loading until a refresh clears it.
     */
    private boolean loadAll = false;
    private String currMsgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        ButterKnife.inject(this);
        currMsgType = getIntent().getStringExtra(MSG_TYPE);
        // A missing extra falls back to "3", the same code the salary row passes.
        if (currMsgType == null) {
            currMsgType = "3";
        }
        // A type other than these three leaves the layout's default title.
        if(currMsgType.equals("3")) {
            tvTopTitle.setText(getString(R.string.text_salary_msg));
        } else if(currMsgType.equals("2")) {
            tvTopTitle.setText(getString(R.string.text_task_msg));
        } else if(currMsgType.equals("0")) {
            tvTopTitle.setText(getString(R.string.text_system_msg));
        }
        initWidgets();

        presenter = new NotificationPresenter(this);
        // The first load uses offset 0, matching startId's initial value, so its result goes
        // through setData.
        presenter.loadNotifications(0,"https");
        ActInfoManager.getInstance().checkHook(this,"EVENT_ENTER_MSG_CENTER");
        MobclickAgent.onEvent(this, "messageid");
        // Registered on the shared bus here and unregistered in onDestroy; the two calls must stay
        // paired.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initWidgets() {
        adapter = new NotificationAdapter();
        rvNotifications.setAdapter(adapter);
        adapter.setItemClickListener((Notification notification) -> {
            // Only unread items (status "0") are reported as read; singleMsgReadSuccess later
            // updates the row. The detail screen opens either way, with the notification's fields
            // as extras.
            if(notification.getStatus().equals("0")) {
                presenter.setSingleMsgRead(notification.getMsgid(),"https");
            }
            Intent intent = new Intent(NotificationListActivity.this, MessageDetailsActivity.class);
            intent.putExtra("msgTitle", notification.getTitle());
            intent.putExtra("msgContent", notification.getContent());
            intent.putExtra("msgTime", notification.getCreatetime());
            intent.putExtra("msgType", notification.getType());
            startActivity(intent);
        });

        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rvNotifications.setLayoutManager(mLinearLayoutManager);
        rvNotifications.setHasFixedSize(false);
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // pull-to-refresh only when the list is scrolled to the top
                if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                LinearLayoutManager layoutManager= (LinearLayoutManager) rvNotifications.getLayoutManager();
                final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Loads the next page when the user scrolls down and the last visible position is
                // within two of the end. For example, with 20 items, position 18 becoming visible
                // triggers it.
                if(lastVisibleItem >= (totalItemCount - 2) && dy > 0) {
                    if(!isLoadingMore && !loadAll){
                        isLoadingMore = true;
                        presenter.loadNotifications(startId, "https");
                    }
                }
            }
        });

        // Restarts paging: startId 0 makes the next non-empty page go through setData, and
        // clearing loadAll turns scroll loading back on.
        refreshLayout.setOnRefreshListener(() -> {
            startId = 0;
            loadAll = false;
            presenter.loadNotifications(startId, "https");
        });

        actionBack.setOnClickListener((view) -> {
            finish();
        });

    }

    @Override
    public void showNotifications(List<Notification> notifications, int start) {
        isLoadingMore = false;
        if (notifications.isEmpty()) {
            if (startId == 0) {
                placeHolder.setVisibility(View.VISIBLE);
                rvNotifications.setVisibility(View.INVISIBLE);
            } else {
                startId = start;
                loadAll = true;
                toast(getString(R.string.msg_no_more));
            }
        } else {
            placeHolder.setVisibility(View.GONE);
            rvNotifications.setVisibility(View.VISIBLE);
            if (startId == 0) {
                adapter.setData(notifications,currMsgType);
            }else{
                adapter.addData(notifications,currMsgType);
            }
            // Stored after setData or addData is chosen, because that choice reads the old
            // startId.
            startId = start;
        }
    }

    @Override
    public void allSetToReadView() {

    }

    @Override
    public void singleMsgReadSuccess(String msgId,String status) {
        // Applies the status returned for a single-read request to the matching adapter row.
        adapter.updateNotificationStatus(msgId,status);
    }

    @Override
    public void serverExecption(String source, int start, String msgid) {
        // the failed request is not repeated; reset the list state so it can be loaded again
        if(source.equals("loadNotifications")) {
            isLoadingMore = false;
            // Stops the refresh spinner turned on by showProgressDialog.
            dismissProgressDialog();
        }
    }

    @Override
    public void showProgressDialog() {

        // Posted to the layout's queue, so the spinner is switched on during a later pass of the
        // UI thread rather than inside this call.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
        });
    }

    @Override
    public void dismissProgressDialog() {
        refreshLayout.setRefreshing(false);
    }
}
