/*
 * Shows a paged list of videos. VideoPresenter loads a page from an offset, and showVideos either
 * replaces or appends the adapter data and stores the next offset. Scrolling near the end requests
 * the next page, and pull-to-refresh restarts from offset 0. The isLoadingMore and loadAll flags
 * stop repeated or needless scroll requests, and the refresh spinner serves as the progress
 * indicator.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.ActInfoManager;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Video;
import com.daltevia.ailinggong.presenter.VideoPresenter;
import com.daltevia.ailinggong.ui.adapter.VideoAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.daltevia.ailinggong.view.IVideoView;

import java.util.List;

public class VideoListActivity extends BaseActivity implements IVideoView{

    @InjectView(R.id.rv_videos)
    RecyclerView rvVideos;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.place_holder)
    View placeHolder;
    @InjectView(R.id.action_go_back)
    View actionBack;

    private VideoAdapter adapter;
    /**
     * Set when a scroll request starts and cleared by showVideos or a loadVideos error, so
     * scrolling runs only one page request at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Offset of the next page: 0 means the first page, and showVideos replaces it with the start
     * value the presenter passes back.
     */
    private int startId = 0;
    private VideoPresenter presenter;
    /**
     * Set when an empty page arrives after the first one; it stops scroll loading until a refresh
     * clears it.
     */
    private boolean loadAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ButterKnife.inject(this);
        initWidgets();
        presenter = new VideoPresenter(this);
        // The first page loads from offset 0, and the same "https" argument is passed on every
        // call.
        presenter.loadVideos(0,"https");
        ActInfoManager.getInstance().checkHook(this,"EVENT_ENTER_MSG_CENTER");
    }

    private void initWidgets() {
        adapter = new VideoAdapter();
        rvVideos.setAdapter(adapter);

        adapter.setItemClickListener((video)->{
            // Clicking a video shows the warning dialog only when Wi-Fi is not active.
            if(!NetWorkUtil.isWifiActive())
            {
                wifiMsgDialog(video);
            }
        });

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvVideos.setLayoutManager(mLayoutManager);
        rvVideos.setHasFixedSize(false);
        rvVideos.setItemAnimator(new DefaultItemAnimator());

        rvVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag further down the list scrolls instead of refreshing.
                if(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                    refreshLayout.setEnabled(true);
                }else {
                    refreshLayout.setEnabled(false);
                }

                RecyclerView.LayoutManager layoutManager = rvVideos.getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // A page is requested once the last visible item is within the final two positions
                // while scrolling down; with 20 items, reaching position 18 triggers it.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (!isLoadingMore && !loadAll) {
                        isLoadingMore = true;
                        presenter.loadVideos(startId, "https");
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(()->{
            // Resetting the offset and the end flag means the next result replaces the adapter
            // data.
            startId = 0;
            loadAll = false;
            presenter.loadVideos(startId,"https");
        });

        actionBack.setOnClickListener(v -> finish());
    }

    @Override
    public void showVideos(List<Video> videos, int start) {
        isLoadingMore = false;
        // An empty page at offset 0 means there are no videos, so the placeholder replaces the
        // list; an empty later page marks the end and shows the no-more message.
        if(videos.isEmpty()) {
            if (startId == 0) {
                placeHolder.setVisibility(View.VISIBLE);
                rvVideos.setVisibility(View.INVISIBLE);
            } else {
                startId = start;
                loadAll = true;
                toast(getString(R.string.msg_no_more));
            }
        }else {
            placeHolder.setVisibility(View.GONE);
            rvVideos.setVisibility(View.VISIBLE);
            // startId still holds the requested offset here, so 0 replaces the data and anything
            // else appends. It is then set to the returned start; if that is 20, the next scroll
            // asks for offset 20.
            if(startId==0){
                adapter.setData(videos);
            }else {
                adapter.addData(videos);
            }
            startId = start;
        }
    }

    @Override
    public void serverExecption(String source,int start) {
        // Only loadVideos failures are handled; they clear the loading flag so scrolling can
        // request again, and they stop the refresh spinner.
        if(source.equals("loadVideos")){
            isLoadingMore = false;
            dismissProgressDialog();
        }
    }

    public void wifiMsgDialog(Video video){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(SliceApp.CONTEXT.getString(R.string.text_notwifi));
        builder.setPositiveButton(SliceApp.CONTEXT.getString(R.string.confirm), (dialogInterface, i) -> {

        });
        builder.setNegativeButton(SliceApp.CONTEXT.getString(R.string.cancel),null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void showProgressDialog() {
        // The refresh layout's spinner stands in for a progress dialog.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void dismissProgressDialog() {
        refreshLayout.setRefreshing(false);
    }
}
