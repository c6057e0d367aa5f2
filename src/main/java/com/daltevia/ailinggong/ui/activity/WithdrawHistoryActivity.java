/*
 * Shows the current user's withdrawal history as a paged list with pull-to-refresh and loading on
 * scroll. Each page is requested by loadWithdrawHistories with a start cursor, and the start value
 * returned with the page is kept in startId for the next request. showWithdrawHistory decides
 * whether a page replaces the list, extends it, shows the placeholder or marks the end. The
 * isLoadingMore and loadAll flags gate further scroll loads. The refresh spinner also serves as
 * the progress indicator.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.model.WithdrawHistory;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.net.response.WithdrawListRes;
import com.daltevia.ailinggong.ui.adapter.WithdrawHistoryAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.AnimationUtil;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.Logger;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class WithdrawHistoryActivity extends BaseActivity {

    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.rv_withdraw_history)
    RecyclerView rvHistories;

    @InjectView(R.id.place_holder)
    View placeHolder;

    @InjectView(R.id.action_go_back)
    View actionBack;

    private WithdrawHistoryAdapter adapter;

    /**
     * Cursor for the next page: 0 means the first page, otherwise the start value returned with
     * the last non-empty page.
     */
    private int startId;

    /**
     * Blocks overlapping scroll loads while a page request is in flight.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a later page comes back empty, and stops scroll loads until a refresh clears it.
     */
    private boolean loadAll = false;

    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_history);
        ButterKnife.inject(this);

        refreshLayout.setColorSchemeColors(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));

        // Read before the first load because each request is built from currentUser.userid.
        currentUser = BizLogic.getCurrentUser();
        initWidgets();

        // startId is still 0 here, so the first page replaces the adapter's contents.
        loadWithdrawHistories(0, "https");
    }

    @OnClick({
            R.id.action_go_back
    })
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.action_go_back:
                AnimationUtil.finishActivityAnimation(this);
                break;
        }
    }


    private void initWidgets() {

        adapter = new WithdrawHistoryAdapter();
        rvHistories.setAdapter(adapter);
        rvHistories.setLayoutManager(new LinearLayoutManager(this));
        rvHistories.setItemAnimator(new DefaultItemAnimator());

        rvHistories.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                RecyclerView.LayoutManager manager = rvHistories.getLayoutManager();
                // The cast holds because initWidgets sets a LinearLayoutManager just above.
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // Example: with 20 items, count - 2 is 18, so showing position 18 or 19 while
                // scrolling down starts a load.
                int count = manager.getItemCount();

                // Load the next page when scrolling down near the end of the list
                if(last >= count - 2 && dy > 0 && ! isLoadingMore && ! loadAll) {

                    // Set before the request so repeated scroll events don't fire duplicate loads.
                    // showWithdrawHistory clears it, as does a failed request.
                    isLoadingMore = true;
                    loadWithdrawHistories(startId, "https");
                }
            }
        });

        refreshLayout.setOnRefreshListener(() -> {
            // Resetting startId makes showWithdrawHistory replace the list instead of appending,
            // and clearing loadAll turns scroll loads back on.
            startId = 0;
            loadAll = false;
            loadWithdrawHistories(startId, "https");
        });

        actionBack.setOnClickListener(v -> finish());
    }

    private void showWithdrawHistory(List<WithdrawHistory> histories, int start) {

        // Cleared on every successful response, whether or not the page has items.
        isLoadingMore = false;

        if(histories.isEmpty()) {

            // startId still holds the cursor this request was sent with, so 0 means the very first
            // page came back empty.
            if(startId == 0) {
                placeHolder.setVisibility(View.VISIBLE);
                rvHistories.setVisibility(View.INVISIBLE);
            }
            else {
                startId = start;
                // Stops further scroll loads, because an empty later page marks the end of the
                // history.
                loadAll = true;

                toast(getString(R.string.msg_no_more));
            }
        }
        else {

            placeHolder.setVisibility(View.GONE);
            rvHistories.setVisibility(View.VISIBLE);

            // A first page, from the initial load or a refresh, replaces the items; a later page
            // is appended.
            if(startId == 0) {
                adapter.updateHistory(histories);
            }
            else {
                adapter.addHistory(histories);
            }

            // The start value from the server becomes the cursor for the next scroll load.
            startId = start;
        }
    }

    @Override
    public void showProgressDialog() {
        // Posting queues setRefreshing on the view's message queue instead of calling it at once.
        refreshLayout.post(() -> refreshLayout.setRefreshing(true));
    }

    @Override
    public void dismissProgressDialog() {
        refreshLayout.setRefreshing(false);
    }

    private void loadWithdrawHistories(int start, final String channel) {

        try{
            // A NullPointerException here is caught and logged, so the request still goes out.
            showProgressDialog();
        }catch (NullPointerException e){
            Logger.d("daltevia", "魅族MX3空指针");
        }


        String timestamp = DateUtil.getCurrentTime();
        // The signature is built from the userid, a page size of 20, start and timestamp, and the
        // same timestamp is sent with the request.
        String sig = new SignUtil.SignBuilder()
                .put("userid", currentUser.userid)
                .put("pagesize", "20")
                .put("start", start + "")
                .put("timestamp", timestamp)
                .build();

        // The channel is selected before provideApi builds the call.
        RestClient.getInstance().checkoutChannel(channel);

        RestClient.getInstance().provideApi()
                .getWithdrawHistory(currentUser.userid, start, timestamp, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissProgressDialog();
                    // ret 0 marks success; any other value shows the server's message and releases
                    // the scroll lock.
                    if(res.ret == 0) {
                        showWithdrawHistory(res.detail.list, res.detail.start);
                    } else {
                        isLoadingMore = false;
                        toast(res.msg);
                    }
                }, throwable -> {
                    dismissProgressDialog();
                    // On a network or parsing error only the spinner and the scroll lock are
                    // reset; no message is shown.
                    isLoadingMore = false;
                });
    }
}
