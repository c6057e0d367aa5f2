/*
 * Shows one tab of appeal orders, filtered by an AppealStatus read from the fragment arguments,
 * with paging, pull-to-refresh and search. Requests go through SjfPresenter, which calls back
 * setAppealOrderList or setAppealPendingOrderList; both feed updateAppealList, which replaces the
 * list on page 1 and appends on later pages. current_page is shared state: refresh and search
 * reset it to 1, and load-more increments it before requesting. Appeal counts are passed on to the
 * host activity.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;
import com.daltevia.ailinggong.net.model.sjf.AppealStatus;
import com.daltevia.ailinggong.presenter.SjfPresenter;
import com.daltevia.ailinggong.ui.activity.SjfAppealActivity;
import com.daltevia.ailinggong.ui.activity.SjfAppealDetailActivity;
import com.daltevia.ailinggong.ui.adapter.SjfAppealAdapter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.view.ISjfView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申诉订单列表（Tab Fragment）
 */
public class SjfAppealListFragment extends BaseFragment implements ISjfView {
    private static final String TAG = "-----";

    /** 根据状态加载对应的订单列表 */
    private AppealStatus appealStatus;
    /** 页码(从1开始) */
    private int current_page = 1;
    /**
     * Page size sent with every list request.
     */
    private final int per_page = 20;
    /**
     * Null until setSearchText is called; it is passed to the presenter as is.
     */
    private String searchText;

    private RecyclerView recyclerView;
    private LinearLayout EmptyView;

    /**
     * Created in the field initializer with this fragment as its view, so callbacks can arrive as
     * soon as a request is made.
     */
    private final SjfPresenter sjfPresenter = new SjfPresenter(this);
    /**
     * The same list instance is given to the adapter and changed in place, so the adapter sees
     * updates after notifyDataSetChanged.
     */
    private final List<AppealItem> appeals = new ArrayList<>();;
    /**
     * A tapped item opens its detail screen by id; requireContext throws if the fragment is no
     * longer attached.
     */
    private final SjfAppealAdapter sjfAppealAdapter = new SjfAppealAdapter(appeals, item -> {
        Log.d(TAG, "打开详情页:" + "打开详情页 ");
        SjfAppealDetailActivity.startActivity(requireContext(), item.getId());
    });

    public SjfAppealListFragment() {
    }

    /**
     * Stores the status as its int value under "appealStatus", the key onCreateView reads back.
     */
    public static SjfAppealListFragment newInstance(AppealStatus appealStatus) {
        Bundle args = new Bundle();
        args.putInt("appealStatus", appealStatus.getValue());
        SjfAppealListFragment fragment = new SjfAppealListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "SjfAllAppealFragment");
        final Bundle args = getArguments();
        // A missing key yields 0, which AppealStatus.getAppealStatus maps to a status.
        this.appealStatus = AppealStatus.getAppealStatus(args.getInt("appealStatus", 0));
        return inflater.inflate(R.layout.fragment_sjf_appeal_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up here, after inflation, and the adapter is attached before any data
        // arrives.
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.EmptyView = view.findViewById(R.id.emptyView);
        this.recyclerView.setAdapter(sjfAppealAdapter);
        this.recyclerView.setLayoutManager( new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));

        final SmartRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh animation ends after a fixed 2000 ms, whether or not the data has
                // arrived.
                refreshLayout.finishRefresh(2000);
                // Back to page 1 so the response replaces the list instead of being appended.
                current_page = 1;
                getTaskList();
                // 刷新数量
                sjfPresenter.getAppealCount(searchText);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // Incremented before the request, e.g. from 1 to 2, so updateAppealList appends
                // the reply.
                current_page++;
                getTaskList();
            }
        });

    }

    // --------------------------------------------------------------
    //  业务处理方法
    // --------------------------------------------------------------

    private void getTaskList(String searchText) {
        showProgressDialog();
        // ALL and PENDING_APPEAL have dedicated presenter calls; the other tabs send a list of
        // status values to filter on. Any other status sends no request.
        switch (appealStatus) {
            case ALL: {
                sjfPresenter.getAppealOrderList(current_page, per_page, searchText);
                break;
            }
            case PENDING_APPEAL: {
                sjfPresenter.getAppealPendingOrderList(current_page, per_page, searchText);
                break;
            }
            case PENDING_REVIEW: {
                ArrayList<Integer> filters = new ArrayList<>();
                filters.add(AppealStatus.PENDING_REVIEW.getValue());
                sjfPresenter.getAppealOrderList(current_page, per_page, filters, searchText);
                break;
            }
            // The completed tab covers five final states, so all five values go in one filter
            // list.
            case APPEAL_APPROVED: { // 申诉完成：有【申诉通过,不通过,过期,复审过期,放弃申诉】这5种状态而来的
                ArrayList<Integer> filters = new ArrayList<>();
                filters.add(AppealStatus.APPEAL_APPROVED.getValue());
                filters.add(AppealStatus.APPEAL_REJECTED.getValue());
                filters.add(AppealStatus.APPEAL_EXPIRED.getValue());
                filters.add(AppealStatus.REVIEW_EXPIRED.getValue());
                filters.add(AppealStatus.WAIVE_APPEAL.getValue());
                sjfPresenter.getAppealOrderList(current_page, per_page, filters, searchText);
                break;
            }
        }
    }

    private void getTaskList() {
        this.getTaskList(this.searchText);
    }

    private void updateAppealList(List<AppealItem> result) {
        // Only page 1 replaces the content and toggles the empty view; later pages just append, so
        // an empty later page changes nothing visible.
        if (current_page == 1) {
            this.appeals.clear();
            this.appeals.addAll(result);

            if (this.appeals.isEmpty()) {
                this.EmptyView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.EmptyView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            this.appeals.addAll(result);
        }

        sjfAppealAdapter.notifyDataSetChanged();
    }

    /**
     * Resets to page 1, reloads and refreshes the counts. getTaskList switches on appealStatus, so
     * this must run after onCreateView has set it.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        this.current_page = 1;
        this.getTaskList(this.searchText);
        // 刷新数量
        sjfPresenter.getAppealCount(this.searchText);
    }

    // --------------------------------------------------------------
    //  生命周期
    // --------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
    }

    // --------------------------------------------------------------
    //  接口回调
    // --------------------------------------------------------------

    @Override
    public void setAppealOrderList(List<AppealItem> result) {
        this.updateAppealList(result);
    }

    @Override
    public void setAppealPendingOrderList(List<AppealItem> result) {
        this.updateAppealList(result);
    }

    /**
     * Detail, submit, upload and waive callbacks are not used by this list and do nothing.
     */
    @Override
    public void setAppealOrderDetail(AppealDetail item) {
    }

    @Override
    public void setAppealCount(AppealCount result) {
        // 将数量交给宿主Activity显示
        SjfAppealActivity activity = (SjfAppealActivity) getActivity();
        if (activity != null) {
            activity.setAppealCount(result);
        }
    }

    @Override
    public void setSubmitAppealOrderResult(boolean result) {
    }

    @Override
    public void onUploadSuccess(String result) {
    }

    @Override
    public void onVideoUploadSuccess(String videoUrl, String imgUrl) {
    }

    @Override
    public void setWaiveAppealOrder() {
    }

}
