/*
 * Shows a half-screen sheet that lists markets for a city and lets the user pick one. onCreateView
 * injects the views and then runs initWidget, which slides the sheet in, restores the city from
 * preferences and loads page 1. Searching, pull-to-refresh and a city returned from the city
 * picker all reset currentPage to 1 and call queryMarketByCity. That method replaces the list on
 * page 1 and appends on later pages. Tapping a market sends it to the server; on success the host
 * activity, which must implement OnFragmentInteractionListener, is told, the stored user is
 * updated and the sheet slides out and pops itself off the back stack.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.Market;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.activity.ChooseCityActivity;
import com.daltevia.ailinggong.ui.adapter.SelectMarketListAdapter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择市场页面
 *
 */
public class MarketListFragment extends BaseFragment {

    /**
     * Passed to startActivityForResult for the city picker and matched again in onActivityResult.
     */
    public static final int REQUEST_CHOOSE_CITY = 0xc9;
    /**
     * Milliseconds, shared by the fade and slide animations on both show and dismiss so they end
     * together.
     */
    private static final long ANIMATION_DURATION = 200;
    @InjectView(R.id.market_list_data)
    RecyclerView rvMarketList;

    private SelectMarketListAdapter adapter;
    @InjectView(R.id.bg)
    View background;
    @InjectView(R.id.dialog)
    View dialog;
    @InjectView(R.id.action_city)
    TextView actionCity;
    //搜索栏
    @InjectView(R.id.et_search_market)
    EditText etSearchMarket;
    //第一页的城市(暂时)
    private String currentCity = null;
    private OnFragmentInteractionListener mListener;
    /**
     * 1-based page number sent to the server; reset to 1 for each new search, refresh or city, and
     * decremented when a request fails.
     */
    private int currentPage = 1;
    private boolean isLoadingMore = false;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Set once an empty page comes back; cleared by refresh and by a city change.
     */
    private boolean loadAll = false;
    //市场是否没有填  暂时可以忽略？
    private boolean isFirst = false;

    /**
     * The arguments are read back in onCreate, but initWidget later replaces currentCity with the
     * stored preference.
     */
    public static MarketListFragment newInstance(String currentCity, boolean isFirst) {
        MarketListFragment fragment = new MarketListFragment();
        Bundle args = new Bundle();
        args.putString("currentCity", currentCity);
        args.putBoolean("isFirst", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentCity = getArguments().getString("currentCity");
            isFirst = getArguments().getBoolean("isFirst");
        }
    }

    /**
     * Injection must run before initWidget, which uses every injected field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_list, container, false);
        ButterKnife.inject(this, view);

        initWidget();
        return view;
    }

    /**
     * The dialog y animates from the content view's measured height to that height minus 444dp.
     * For example, with content 2000px tall and 444dp converting to 1332px, y moves from 2000 to
     * 668 over 200ms while the background fades in.
     */
    private void initWidget() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
        anim.setDuration(ANIMATION_DURATION);
        anim.start();
        //半屏dialog高度 444dp
        ObjectAnimator dialogAnim = ObjectAnimator.ofFloat(dialog, "y",
                getActivity().findViewById(android.R.id.content).getMeasuredHeight(),
                getActivity().findViewById(android.R.id.content).getMeasuredHeight() - DensityUtil.dip2px(getActivity(), 444));
        dialogAnim.setDuration(ANIMATION_DURATION);
        dialogAnim.start();
        adapter = new SelectMarketListAdapter();
        rvMarketList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMarketList.setAdapter(adapter);
        // Tapping a row does not add the market locally; it goes through modifyUserMarket, and the
        // host is notified only after the server accepts it.
        adapter.setCallback((itemView, position) -> {
            Market market = adapter.getItem(position);
            modifyUserMarket(market, "https");
        });
        // The stored preference wins over the constructor argument, so a blank preference leaves
        // the button showing the choose-city label.
        currentCity = SliceApp.PREF.getString("current_city");
        if (StringUtil.isNotBlank(currentCity)) {
            actionCity.setText(currentCity);
        } else {
            actionCity.setText(getResources().getString(R.string.choose_city));
        }
        //查询市场
        if (!actionCity.getText().equals(getResources().getString(R.string.choose_city))) {
            queryMarketByCity("", currentCity, currentPage, "https");
        }
        etSearchMarket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires on every edit, so each typed character starts a new page-1 query with the full
            // current text.
            @Override
            public void afterTextChanged(Editable s) {
                String keywords = etSearchMarket.getText().toString();
                currentPage = 1;
                //姓名搜索具体的市场名称
                queryMarketByCity(keywords, currentCity, currentPage, "https");
            }
        });
        rvMarketList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = ((LinearLayoutManager) rvMarketList.getLayoutManager());
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                int totalItemCount = rvMarketList.getLayoutManager().getItemCount();
            }
        });
        //重新加载
        refreshLayout.setOnRefreshListener(() -> {
            // Keeps the typed keyword, so a refresh reloads the current search instead of the
            // unfiltered list.
            currentPage = 1;
            loadAll = false;
            queryMarketByCity(etSearchMarket.getText().toString(), currentCity, currentPage, "https");
        });
    }

    /**
     * Mirrors the entry animation, running y from the raised position back to the bottom edge.
     */
    private void dismiss(){
        //接下来消失
        ObjectAnimator anim = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f);
        anim.setDuration(ANIMATION_DURATION);
        anim.start();
        ObjectAnimator dialogAnim = ObjectAnimator.ofFloat(dialog, "y",
                getActivity().findViewById(android.R.id.content).getMeasuredHeight() - DensityUtil.dip2px(getActivity(), 444),
                getActivity().findViewById(android.R.id.content).getMeasuredHeight());
        dialogAnim.setDuration(ANIMATION_DURATION);
        dialogAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } catch (Exception e) {

                }
            }
        });
        dialogAnim.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement OnFragmentInteractionListener fails here with
        // ClassCastException, when it is attached.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * 页面跳转后返回执行的代码
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the city picker counts; the city is taken from the "city"
        // extra and becomes the new currentCity before page 1 is reloaded with the current
        // keyword.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_CITY) {
            String cityName = data.getStringExtra("city");
            actionCity.setText(cityName);
            loadAll = false;
            currentPage = 1;
            currentCity = cityName;
            queryMarketByCity(etSearchMarket.getText().toString(), cityName, currentPage, "https");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * toolbar and bottom_bar are wired here but do nothing, so clicks on them start no action; bg
     * and btn_cancel both close the sheet.
     */
    @OnClick({R.id.bg, R.id.action_city, R.id.btn_cancel, R.id.toolbar, R.id.bottom_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.action_city:  //跳转到城市选择
                startActivityForResult(new Intent(getActivity(), ChooseCityActivity.class), REQUEST_CHOOSE_CITY);
                break;
            case R.id.toolbar:
            case R.id.bottom_bar:
                break;
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onAddMarket(Market market);
    }

    /**
     * The signature covers keyword, cityname, a fixed pagesize of 20, page and the timestamp; the
     * timestamp value is also sent with the request. The refresh spinner is turned on before
     * sending and off in both result paths. Results are handled on the main thread, where the
     * views and adapter are touched.
     */
    public void queryMarketByCity(String keyword, String city, int page, String channel) {
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder()
                .put("keyword", keyword)
                .put("cityname", city)
                .put("pagesize", "20")
                .put("page", "" + page)
                .put("timestamp", timestamp)
                .build();
        refreshLayout.setRefreshing(true);
        // The channel is selected on the shared RestClient before provideApi is called.
        RestClient.getInstance().checkoutChannel(channel);
        RestClient.getInstance().provideApi()
                .searchMarket(keyword, city, page, timestamp, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            isLoadingMore = false;
                            refreshLayout.setRefreshing(false);
                            // ret 0 means success; any other value carries a message in msg.
                            if (res.ret == 0) {
                                // An empty page sets loadAll. On page 1 it also clears the list,
                                // so a search with no matches shows no previous results.
                                if (res.detail.isEmpty()) {
                                    // Compares the fragment's currentPage, not the page argument.
                                    // Every caller in this class passes currentPage, so the two
                                    // match.
                                    if (currentPage == 1) {
                                        adapter.updateMarketList(res.detail);
                                    }
                                    toast(getString(R.string.msg_no_more));
                                    loadAll = true;
                                } else {
                                    // Page 1 replaces the adapter contents; later pages append to
                                    // them.
                                    if (currentPage == 1) {
                                        adapter.updateMarketList(res.detail);
                                    } else {
                                        adapter.addMarkets(res.detail);
                                    }
                                }
                            } else {
                                toast(res.msg);
                                // Undoes the page so that a later load asks for the same page
                                // again; the error path below does the same.
                                currentPage--;
                            }
                        },
                        e -> {
                            refreshLayout.setRefreshing(false);
                            isLoadingMore = false;
                            currentPage--;
                        });
    }

    /**
     * The request is signed over userid, marketid and the timestamp. A success response takes
     * effect only while a listener is attached: the host gets the market, the cached user's market
     * is replaced and saved, a ProfileChangedEvent is posted and the sheet is dismissed. With no
     * listener the response changes nothing on the client.
     */
    private void modifyUserMarket(Market market, String channel) {
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        String sig = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("marketid", market.getId())
                .put("timestamp", timestamp)
                .build();
        RestClient.getInstance().checkoutChannel(channel);
        RestClient.getInstance().provideApi()
                .updateUserMarket(user.userid, market.getId(), timestamp, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.ret == 0) {
                        if (mListener != null) {
                            mListener.onAddMarket(market);
                            //更新当前用户并存储
                            user.setMarketinfo(market);
                            BizLogic.updateUser(user);
                            BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
                            dismiss();
                        }
                    } else {
                        toast(res.msg);
                    }
                }, e -> {
                    // Falls back to the exception's toString when it has no message, so the toast
                    // never shows null.
                    toast(e.getMessage() != null ? e.getMessage() : e.toString());
                });
    }
}
