/*
 * Shows nearby tasks on a Baidu map and a route to one chosen target. Fixes from LocationClient
 * update myLatLng. The first fix after startLocating either loads tasks around the start centre
 * or, when a market was passed in, enters route mode. Map pans, keyword searches, place picks and
 * the store-check toggle all go through loadNearbyTasks, and TaskPresenter answers through the
 * ITaskView callbacks, which fill tasks, the markers and CommenTaskFragment. While inRouteMode is
 * set, pans do not reload and results are ignored; exitRouteMode restores the markers and reloads
 * around the last target.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.MyAddressDetail;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.presenter.TaskPresenter;
import com.daltevia.ailinggong.ui.adapter.PoiListAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.CommenTaskFragment;
import com.daltevia.ailinggong.ui.widget.RadarLayout;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ITaskView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图找任务（百度地图）。
 * 任务模式：以地图中心为圆心查附近 5km 的任务（TaskPresenter.getNearbyTask），在地图上打点，列表由
 * CommenTaskFragment（commen-tasklist.js）显示；可按关键字搜任务或搜地点，可隐藏需门店审核的任务。
 * 路线模式：点中一个任务，或由 openModule("地图") 带市场坐标打开时，显示到目标的直线距离、驾车/公交/步行的
 * 预计用时，并可调起百度地图导航。
 */
public class MapActivity extends BaseActivity implements ITaskView, CommenTaskFragment.TaskClickListener {

    private static final String TAG = "MapActivity";

    /**
     * The start-centre extras are doubles, while the market extras are text read by parseLatLng.
     * Route mode needs both a market id and a parseable, non-zero coordinate pair.
     */
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_MARKET_ID = "marketid";
    public static final String EXTRA_MARKET_LONGITUDE = "market_longitude";
    public static final String EXTRA_MARKET_LATITUDE = "market_latitude";

    /**
     * Search radius in metres.
     */
    private static final String SEARCH_DISTANCE = "5000";
    /**
     * A pan shorter than this (metres) does not reload the tasks.
     */
    private static final double RELOAD_DISTANCE = 500;
    /**
     * Used on start, after picking a place and after leaving a route. The zoom buttons step the
     * level by one only while it is below 21 or above 3.
     */
    private static final float DEFAULT_ZOOM = 15f;
    /**
     * Source tag handed to CommenTaskFragment.setTaskList with every list.
     */
    private static final String TASK_LIST_SOURCE = "map_task_list";
    /**
     * Each flag is set when the user dismisses its help overlay, so that overlay keeps appearing
     * until it has been dismissed once.
     */
    private static final String PREF_TASK_NOTICE_SHOWN = "IF_SHOWED_MAP_TASK_NOTICE";
    private static final String PREF_ROUTE_NOTICE_SHOWN = "IF_SHOWED_MAP_ROUTE_NOTICE";

    /**
     * Route types index ROUTE_SPEED and ROUTE_NAVI_MODE, so the order of those arrays must follow
     * these values.
     */
    private static final int ROUTE_DRIVE = 0;
    private static final int ROUTE_BUS = 1;
    private static final int ROUTE_WALK = 2;
    /**
     * Average speeds in metres per minute used for the time estimates: about 30, 15 and 5 km/h.
     */
    private static final double[] ROUTE_SPEED = {500, 250, 80};
    private static final String[] ROUTE_NAVI_MODE = {"driving", "transit", "walking"};

    /**
     * Views filled by ButterKnife.inject in onCreate. They are null until that call, so nothing
     * may touch them before it.
     */
    FrameLayout layoutBmapView;
    TextView findTaskCount;
    TextView tvSumMoney;
    ImageView ivMyLocationPas;
    RadarLayout myLocationRadar;
    LinearLayout routePlanLayout;
    ImageView routePlanDrive;
    ImageView routePlanBus;
    ImageView routePlanWalk;
    TextView routePlanDriveMin;
    TextView routePlanBusMin;
    TextView routePlanWalkMin;
    ViewPager routePlanBusVp;
    FrameLayout addMarketHelpFrame;
    FrameLayout routePlanHelpFrame;
    LinearLayout multiRoutePlan;
    FrameLayout multiRoutePlanReview;
    FrameLayout allTaskLayout;
    LinearLayout rpBusLayout;
    LinearLayout rpWalkLayout;
    LinearLayout taskSearchLayout;
    EditText searchTask;
    FrameLayout cacelLayout;
    FrameLayout rvNearTaskList;
    FrameLayout frameNoData;
    FrameLayout routeDiatanceLayout;
    TextView routeDiatanceText;
    LinearLayout naviNoticeLayout;
    LinearLayout hideStoreCheckTaskLayout;
    ImageView hideStoreCheckTaskIv;
    RecyclerView poiRecycleView;
    LinearLayout searchTab;
    LinearLayout searchTabContent;
    TextView searchTabLoaction;
    TextView searchTabTask;
    TextView searchMode;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient locationClient;
    private SuggestionSearch suggestionSearch;
    private TaskPresenter presenter;
    private CommenTaskFragment taskListFragment;
    /**
     * Icons are built once per screen and shared by every task marker and target marker.
     */
    private final BitmapDescriptor taskIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_store_marker);
    private final BitmapDescriptor targetIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point);

    /**
     * Kept in step with the map by onMapStatusChangeFinish, moveMap and the zoom buttons.
     */
    private float zoom = DEFAULT_ZOOM;
    /**
     * Latest valid fix. It is null until the first one, and loadNearbyTasks requests nothing while
     * it is null.
     */
    private LatLng myLatLng;
    /**
     * City of the latest fix that named one. It narrows place suggestions in doSearch.
     */
    private String myCity;
    /**
     * Centre asked for by the caller, used for the first load only.
     */
    private LatLng startCenter;
    /**
     * Current map centre, updated whenever the map stops moving.
     */
    private LatLng centerLatLng;
    /**
     * Centre of the last task request. A new centre within RELOAD_DISTANCE of it does not reload.
     */
    private LatLng lastLoadCenter;
    /**
     * True from startLocating until a valid fix arrives. Only that fix recentres the map and loads
     * tasks or rebuilds the route.
     */
    private boolean waitingFirstFix = true;

    /**
     * Sent with every task request and flipped by hide_store_check_task_layout.
     */
    private boolean skipStoreVerify = false;
    /**
     * Chooses what doSearch does: filter tasks by keyword, or look up places by name.
     */
    private boolean searchByTask = true;
    /**
     * Keyword of the last task search. Null or blank means no filter.
     */
    private String keyword;

    /**
     * tasks and taskMarkers are rebuilt together. Each marker's title is its task's index in
     * tasks, so tasks must not change without a redraw.
     */
    private final List<Task> tasks = new ArrayList<>();
    private final List<Marker> taskMarkers = new ArrayList<>();

    /**
     * While set, pans do not reload, showTaskList drops results, and back leaves the route.
     */
    private boolean inRouteMode = false;
    /**
     * True when opened for one market (openModule "地图" with marketid): leaving the route then closes
     * the screen.
     */
    private boolean openedForMarket = false;
    /**
     * Set in onCreate for a market, so the first fix goes straight to the route. It is then set by
     * enterRouteMode and cleared by exitRouteMode.
     */
    private LatLng routeTarget;
    private String routeTargetName;
    /**
     * Kept across routes, so a new route starts with the last chosen travel mode.
     */
    private int routeType = ROUTE_DRIVE;
    /**
     * At most one target marker exists. Its title is the target name, not an index.
     */
    private Marker targetMarker;

    /**
     * A null coordinate becomes 0, which onCreate treats as having no start centre.
     */
    public static Intent getMapActivityIntent(Context context, Double longitude, Double latitude) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_LONGITUDE, longitude == null ? 0d : longitude);
        intent.putExtra(EXTRA_LATITUDE, latitude == null ? 0d : latitude);
        return intent;
    }

    /**
     * Opens the route to one market. marketLongitude and marketLatitude are bd09ll coordinates as
     * text.
     */
    public static Intent getMapActivityIntent(Context context, Double longitude, Double latitude,
                                              String marketId, String marketLongitude, String marketLatitude) {
        // Reuses the plain intent for the start centre, then adds the market id and the market
        // coordinates as text.
        Intent intent = getMapActivityIntent(context, longitude, latitude);
        intent.putExtra(EXTRA_MARKET_ID, marketId);
        intent.putExtra(EXTRA_MARKET_LONGITUDE, marketLongitude);
        intent.putExtra(EXTRA_MARKET_LATITUDE, marketLatitude);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Views must be bound before initMap, initSearch and the visibility calls below use them.
        ButterKnife.inject(this);

        // A (0, 0) start point means "around me".
        double longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0d);
        double latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0d);
        // Both values must be non-zero. A pair with only one zero, such as latitude 31 with
        // longitude 0, is also ignored and the map centres on the user.
        if (longitude != 0d && latitude != 0d) {
            startCenter = new LatLng(latitude, longitude);
        }
        LatLng market = parseLatLng(getIntent().getStringExtra(EXTRA_MARKET_LATITUDE), getIntent().getStringExtra(EXTRA_MARKET_LONGITUDE));
        // Coordinates without a market id are ignored, and the screen opens in task mode.
        if (StringUtil.isNotBlank(getIntent().getStringExtra(EXTRA_MARKET_ID)) && market != null) {
            openedForMarket = true;
            routeTarget = market;
        }

        initMap();
        initSearch();
        initTaskList();
        routePlanBusVp.setVisibility(View.GONE);
        // Created before locating starts, since the first fix may call loadNearbyTasks, which uses
        // the presenter.
        presenter = new TaskPresenter(this);

        // The task help overlay never appears on a screen opened for one market.
        if (!openedForMarket && !SliceApp.PREF.getBoolean(PREF_TASK_NOTICE_SHOWN, false)) {
            addMarketHelpFrame.setVisibility(View.VISIBLE);
        }
        startLocating();
    }

    private void initMap() {
        // The MapView is created in code and added to layoutBmapView, which is why the lifecycle
        // methods below forward to this instance.
        mMapView = new MapView(this);
        layoutBmapView.addView(mMapView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Rotation and tilt are turned off, so the map stays flat and north-up.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        mBaiduMap.setMyLocationEnabled(true);
        // Only the zoom is set here. The centre waits for the first fix.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // zoom and centerLatLng follow every finished move, including those started by
                // moveMap and the zoom buttons.
                zoom = status.zoom;
                centerLatLng = status.target;
                // Panning the map searches around the new centre, unless a route is shown.
                if (!inRouteMode && myLatLng != null && (lastLoadCenter == null
                        || DistanceUtil.getDistance(lastLoadCenter, status.target) > RELOAD_DISTANCE)) {
                    // For example, after a load at A, a 300 m pan does nothing and a 600 m pan
                    // reloads around the new centre. Before the first fix nothing loads, because
                    // myLatLng is null.
                    loadNearbyTasks(status.target);
                }
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Task markers carry their index in tasks as the title.
                int index = parseIndex(marker.getTitle());
                // The target marker's title is a name, which parses to -1. It fails this check,
                // and returning false leaves its click to the map.
                if (index >= 0 && index < tasks.size()) {
                    onTaskClick(tasks.get(index));
                    return true;
                }
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Tapping the map closes the search-mode menu.
                searchTabContent.setVisibility(View.GONE);
            }

            @Override
            public void onMapPoiClick(MapPoi poi) {
            }
        });
    }

    private void initSearch() {
        searchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode button toggles the menu that holds the task and place tabs.
                searchTabContent.setVisibility(searchTabContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        searchTabTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchByTask(true);
            }
        });
        searchTabLoaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchByTask(false);
            }
        });
        searchTask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or an Enter key-down. Returning true
                // consumes the key, so no newline is inserted.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        poiRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // Place suggestions arrive asynchronously through showSuggestions.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                showSuggestions(result);
            }
        });
    }

    private void initTaskList() {
        taskListFragment = new CommenTaskFragment();
        // The fragment reports list taps back through onTaskClick, the same path as marker taps.
        taskListFragment.setTaskClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.map_task_list, taskListFragment)
                .commit();
    }

    /**
     * Location fixes come every 3 s. Only the first one after start or refresh moves the map and
     * loads tasks; later ones just move the location dot.
     */
    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes with zero or Double.MIN_VALUE coordinates are dropped before any state
            // changes, so myLatLng keeps the last good fix.
            if (bdLocation == null || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE
                    || bdLocation.getLatitude() == 0 || bdLocation.getLongitude() == 0) {
                return;
            }
            myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // A fix without a city keeps the previous one.
            if (StringUtil.isNotBlank(bdLocation.getCity())) {
                myCity = bdLocation.getCity();
            }
            // The location dot moves with every valid fix, including those after the first.
            mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build());
            if (!waitingFirstFix) {
                return;
            }
            waitingFirstFix = false;
            myLocationRadar.stop();
            // A route target, either the market from onCreate or a route still shown at a refresh,
            // gets its distance and times rebuilt from this fix.
            if (routeTarget != null) {
                enterRouteMode(routeTarget, routeTargetName);
            } else {
                LatLng center = startCenter != null ? startCenter : myLatLng;
                // Cleared after first use, so a later refresh centres on the user and not on the
                // caller's start point.
                startCenter = null;
                moveMap(center, zoom);
                loadNearbyTasks(center);
            }
        }
    };

    private void startLocating() {
        myLocationRadar.start();
        waitingFirstFix = true;
        // The first call builds and starts the client: bd09ll coordinates to match the map and
        // parseLatLng input, address data for the city, and a fix every 3000 ms. Later calls, from
        // the refresh button, only ask the running client for a fix.
        if (locationClient == null) {
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setScanSpan(3000);
            try {
                // If the client cannot be built, locationClient stays null, so a later refresh
                // tries again. Until then there is no fix and nothing loads.
                locationClient = new LocationClient(this);
            } catch (Exception e) {
                Logger.e(TAG, "LocationClient", e);
                myLocationRadar.stop();
                toast(getString(R.string.map_location_fail));
                return;
            }
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        } else {
            locationClient.requestLocation();
        }
    }

    private void moveMap(LatLng target, float zoomLevel) {
        // zoom takes the new level at once, before the status-change callback confirms it.
        zoom = zoomLevel;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target).zoom(zoomLevel).build()));
    }

    /**
     * Asks for the tasks around center; the user's own position is sent along for the distances.
     */
    private void loadNearbyTasks(LatLng center) {
        // Without a fix nothing is requested, and lastLoadCenter keeps its old value.
        if (center == null || myLatLng == null) {
            return;
        }
        // Recorded before the answer arrives, so a pan made during the request is measured against
        // this centre.
        lastLoadCenter = center;
        // The radar runs until showTaskList or getTaskError stops it.
        myLocationRadar.start();
        String lat = String.valueOf(center.latitude);
        String lon = String.valueOf(center.longitude);
        String latUser = String.valueOf(myLatLng.latitude);
        String lonUser = String.valueOf(myLatLng.longitude);
        // The keyword applies only in task search mode. After switching to place mode it is kept
        // but not sent.
        if (searchByTask && StringUtil.isNotBlank(keyword)) {
            presenter.getNearbyTask(lat, lon, lonUser, latUser, SEARCH_DISTANCE, skipStoreVerify, keyword);
        } else {
            presenter.getNearbyTask(lat, lon, lonUser, latUser, SEARCH_DISTANCE, skipStoreVerify);
        }
    }

    @Override
    public void showTaskList(List<Task> taskList, int start) {
        myLocationRadar.stop();
        // An answer that arrives after a route was opened is dropped, leaving the earlier tasks
        // for exitRouteMode to redraw.
        if (inRouteMode) {
            return;
        }
        // The list is replaced, not appended, so marker indices start again at 0.
        tasks.clear();
        if (taskList != null) {
            tasks.addAll(taskList);
        }
        drawTaskMarkers();

        // Salaries are summed as BigDecimal. For example, "12.50" and "7.5" give 20.00, shown as
        // "20" after stripTrailingZeros and toPlainString.
        BigDecimal sum = BigDecimal.ZERO;
        for (Task task : tasks) {
            if (StringUtil.isNotBlank(task.getSalary())) {
                try {
                    sum = sum.add(new BigDecimal(task.getSalary().trim()));
                } catch (NumberFormatException e) {
                    // A non-numeric salary is left out of the total.
                }
            }
        }
        findTaskCount.setText(getString(R.string.map_find_task_count, tasks.size()));
        tvSumMoney.setText(getString(R.string.map_sum_money, sum.stripTrailingZeros().toPlainString()));
        frameNoData.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        // The fragment gets a copy, so later clears of tasks leave its list alone.
        taskListFragment.setTaskList(TASK_LIST_SOURCE, new ArrayList<>(tasks));
    }

    @Override
    public void showKeywordTaskList(List<Task> taskList) {
        // Keyword results are drawn exactly like nearby results.
        showTaskList(taskList, 0);
    }

    @Override
    public void getTaskError() {
        myLocationRadar.stop();
        // Earlier tasks and markers stay. The empty notice shows only when there are none and no
        // route is open.
        frameNoData.setVisibility(tasks.isEmpty() && !inRouteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void resetAccountDialog() {
        showHintDialog(SliceApp::resetAccount, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                SliceApp.CONTEXT.getString(R.string.text_hint_reset_login),
                SliceApp.CONTEXT.getString(R.string.text_reset_login), false);
    }

    @Override
    public void serverExecption(String source, TaskPresenter.OrderBy orderBy, int start, String msg,
                                boolean today, String lat, String lon, String distance) {
        // Only logged. The screen keeps whatever it already shows.
        Logger.d(TAG, source + " failed: " + msg);
    }

    private void drawTaskMarkers() {
        clearTaskMarkers();
        for (int i = 0; i < tasks.size(); i++) {
            LatLng position = parseLatLng(tasks.get(i).getLatitude(), tasks.get(i).getLongitude());
            // A task without usable coordinates gets no marker but keeps its index, so the titles
            // of later markers still match their positions in tasks.
            if (position == null) {
                continue;
            }
            Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                    .position(position)
                    .icon(taskIcon)
                    .title(String.valueOf(i)));
            taskMarkers.add(marker);
        }
    }

    private void clearTaskMarkers() {
        for (Marker marker : taskMarkers) {
            marker.remove();
        }
        taskMarkers.clear();
    }

    /**
     * A task chosen on the map or in the list: shows the route to it.
     */
    @Override
    public void onTaskClick(Task task) {
        if (task == null) {
            return;
        }
        LatLng position = parseLatLng(task.getLatitude(), task.getLongitude());
        if (position == null) {
            toast(getString(R.string.map_task_no_location));
            return;
        }
        // Prefers the market name, then the task title. enterRouteMode falls back to
        // R.string.map_route_target when both are blank.
        String name = task.getMarketinfo() != null && StringUtil.isNotBlank(task.getMarketinfo().getMarketname())
                ? task.getMarketinfo().getMarketname() : task.getTitle();
        enterRouteMode(position, name);
    }

    private void enterRouteMode(LatLng target, String name) {
        inRouteMode = true;
        routeTarget = target;
        routeTargetName = StringUtil.isNotBlank(name) ? name : getString(R.string.map_route_target);

        // Hides every task-mode control and the task markers. The tasks list itself is kept for
        // exitRouteMode.
        rvNearTaskList.setVisibility(View.GONE);
        poiRecycleView.setVisibility(View.GONE);
        frameNoData.setVisibility(View.GONE);
        taskSearchLayout.setVisibility(View.GONE);
        hideStoreCheckTaskLayout.setVisibility(View.GONE);
        allTaskLayout.setVisibility(View.GONE);
        ivMyLocationPas.setVisibility(View.GONE);
        addMarketHelpFrame.setVisibility(View.GONE);
        clearTaskMarkers();

        if (targetMarker != null) {
            targetMarker.remove();
        }
        // Any earlier target marker was removed above, so at most one stays on the map.
        targetMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(target).icon(targetIcon).title(routeTargetName));

        routePlanLayout.setVisibility(View.VISIBLE);
        naviNoticeLayout.setVisibility(View.VISIBLE);
        // Without a fix the distance row and the time labels are not updated.
        if (myLatLng != null) {
            double distance = DistanceUtil.getDistance(myLatLng, target);
            routeDiatanceLayout.setVisibility(View.VISIBLE);
            routeDiatanceText.setText(getString(R.string.map_route_distance, formatDistance(distance)));
            // Estimates use the straight-line distance. For example, 2400 m gives drive 5 min, bus
            // 10 min and walk 30 min.
            routePlanDriveMin.setText(getString(R.string.map_route_minutes, estimateMinutes(distance, ROUTE_DRIVE)));
            routePlanBusMin.setText(getString(R.string.map_route_minutes, estimateMinutes(distance, ROUTE_BUS)));
            routePlanWalkMin.setText(getString(R.string.map_route_minutes, estimateMinutes(distance, ROUTE_WALK)));
        }
        // Re-applies the kept travel mode to the icons and labels.
        selectRouteType(routeType);
        showWholeRoute();
        // The route help overlay returns on every route until it has been dismissed once.
        if (!SliceApp.PREF.getBoolean(PREF_ROUTE_NOTICE_SHOWN, false)) {
            routePlanHelpFrame.setVisibility(View.VISIBLE);
        }
    }

    private void exitRouteMode() {
        inRouteMode = false;
        if (targetMarker != null) {
            targetMarker.remove();
            targetMarker = null;
        }
        // rvNearTaskList and the no-data frame stay hidden here. The list comes back through the
        // list button, and the no-data frame through the next answer.
        routePlanLayout.setVisibility(View.GONE);
        routeDiatanceLayout.setVisibility(View.GONE);
        routePlanHelpFrame.setVisibility(View.GONE);
        taskSearchLayout.setVisibility(View.VISIBLE);
        hideStoreCheckTaskLayout.setVisibility(View.VISIBLE);
        allTaskLayout.setVisibility(View.VISIBLE);
        ivMyLocationPas.setVisibility(View.VISIBLE);
        // Redraws markers for the tasks kept from before the route.
        drawTaskMarkers();
        // The target is read before it is cleared. The map then recentres there and reloads, so
        // the list shows tasks around where the route led.
        LatLng lastTarget = routeTarget;
        routeTarget = null;
        moveMap(lastTarget, DEFAULT_ZOOM);
        loadNearbyTasks(lastTarget);
    }

    private void selectRouteType(int type) {
        // Only the highlight and routeType change. The shown times stay the same, and
        // startNavigation reads routeType.
        routeType = type;
        routePlanDrive.setAlpha(type == ROUTE_DRIVE ? 1f : 0.4f);
        routePlanBus.setAlpha(type == ROUTE_BUS ? 1f : 0.4f);
        routePlanWalk.setAlpha(type == ROUTE_WALK ? 1f : 0.4f);
        routePlanDriveMin.setSelected(type == ROUTE_DRIVE);
        routePlanBusMin.setSelected(type == ROUTE_BUS);
        routePlanWalkMin.setSelected(type == ROUTE_WALK);
    }

    /**
     * Centres the map between the user and the target at a zoom that shows both.
     */
    private void showWholeRoute() {
        if (routeTarget == null) {
            return;
        }
        if (myLatLng == null) {
            moveMap(routeTarget, DEFAULT_ZOOM);
            return;
        }
        double distance = DistanceUtil.getDistance(myLatLng, routeTarget);
        LatLng middle = new LatLng((myLatLng.latitude + routeTarget.latitude) / 2, (myLatLng.longitude + routeTarget.longitude) / 2);
        // Each zoom level halves the metres shown: about 18 for 100 m, 15 for 800 m, 11 for 13 km.
        float fitZoom = (float) (18 - Math.log(Math.max(distance, 100) / 100d) / Math.log(2));
        // For example, 3200 m gives 18 - log2(32) = 13. Distances under 100 m count as 100 m, and
        // the result is kept within 3 to 19.
        moveMap(middle, Math.max(3f, Math.min(19f, fitZoom)));
    }

    /**
     * Hands the route over to the Baidu Maps app in the chosen travel mode.
     */
    private void startNavigation() {
        if (routeTarget == null) {
            return;
        }
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (myLatLng != null) {
            uri.append("origin=latlng:").append(myLatLng.latitude).append(",").append(myLatLng.longitude)
                    .append("|name:").append(getString(R.string.map_my_location)).append("&");
        }
        uri.append("destination=latlng:").append(routeTarget.latitude).append(",").append(routeTarget.longitude)
                .append("|name:").append(routeTargetName)
                .append("&coord_type=bd09ll&mode=").append(ROUTE_NAVI_MODE[routeType])
                .append("&src=").append(getPackageName());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())));
        } catch (ActivityNotFoundException e) {
            toast(getString(R.string.map_no_baidu_app));
        }
    }

    private void setSearchByTask(boolean byTask) {
        // Switching mode only relabels the search box. It runs no search and keeps keyword.
        searchByTask = byTask;
        if (byTask) {
            searchMode.setText(R.string.map_search_mode_task);
            searchTask.setHint(R.string.map_search_task_hint);
        } else {
            searchMode.setText(R.string.map_search_mode_location);
            searchTask.setHint(R.string.map_search_location_hint);
        }
        searchTabContent.setVisibility(View.GONE);
    }

    private void doSearch() {
        AndroidUtil.hideKeyboard(searchTask);
        searchTabContent.setVisibility(View.GONE);
        String text = searchTask.getText().toString().trim();
        // The clear button shows only while there is text.
        cacelLayout.setVisibility(StringUtil.isNotBlank(text) ? View.VISIBLE : View.GONE);
        if (searchByTask) {
            // Empty text clears the filter, so the reload below brings back the unfiltered list.
            keyword = text;
            poiRecycleView.setVisibility(View.GONE);
            // Searches around the map centre, or around the user before the map has reported a
            // centre.
            loadNearbyTasks(centerLatLng != null ? centerLatLng : myLatLng);
        } else if (StringUtil.isNotBlank(text)) {
            // The city of the last fix narrows suggestions. Without one, an empty city is sent.
            suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                    .city(StringUtil.isNotBlank(myCity) ? myCity : "")
                    .keyword(text));
        }
    }

    private void showSuggestions(SuggestionResult result) {
        List<MyAddressDetail> places = new ArrayList<>();
        if (result != null && result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                // Suggestions without coordinates cannot be shown on the map.
                if (info.getPt() == null) {
                    // A suggestion without coordinates cannot be shown on the map, so it is
                    // skipped.
                    continue;
                }
                MyAddressDetail place = new MyAddressDetail();
                place.setName(info.getKey());
                // Falls back to the district when the address is blank.
                place.setAddress(StringUtil.isNotBlank(info.getAddress()) ? info.getAddress() : info.getDistrict());
                place.setLat(info.getPt().latitude);
                place.setLon(info.getPt().longitude);
                places.add(place);
            }
        }
        if (places.isEmpty()) {
            poiRecycleView.setVisibility(View.GONE);
            toast(getString(R.string.map_no_place));
            return;
        }
        // A new adapter per search: PoiListAdapter only appends.
        PoiListAdapter adapter = new PoiListAdapter();
        // A fresh adapter per search means earlier results never mix in.
        adapter.addPois(places);
        adapter.setItemClickListener(new PoiListAdapter.ItemClickListener() {
            @Override
            public void onPoiItemClick(int position, MyAddressDetail markInfo) {
                poiRecycleView.setVisibility(View.GONE);
                LatLng place = new LatLng(markInfo.getLat(), markInfo.getLon());
                // lastLoadCenter becomes this place, so when the move finishes its callback sees
                // almost no distance and does not load a second time.
                moveMap(place, DEFAULT_ZOOM);
                loadNearbyTasks(place);
            }
        });
        poiRecycleView.setAdapter(adapter);
        poiRecycleView.setVisibility(View.VISIBLE);
    }

    private void clearSearch() {
        AndroidUtil.hideKeyboard(searchTask);
        searchTask.setText("");
        cacelLayout.setVisibility(View.GONE);
        poiRecycleView.setVisibility(View.GONE);
        searchTabContent.setVisibility(View.GONE);
        // Reloads only if a keyword filter was active. Clearing a place search just hides its
        // list.
        boolean hadKeyword = StringUtil.isNotBlank(keyword);
        keyword = null;
        if (hadKeyword) {
            loadNearbyTasks(centerLatLng != null ? centerLatLng : myLatLng);
        }
    }

    /**
     * Click target of every view bound in MapActivity$$ViewInjector.
     */
    public void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.action_return) {
            onBackPressed();
        } else if (id == R.id.iv_refresh_mylocation) {
            // The next fix recentres on the user (or refreshes the route distance).
            startLocating();
        } else if (id == R.id.map_zoom_in) {
            // Steps one level per tap, and stops stepping once the level is at least 21 or at most
            // 3.
            if (zoom < 21) {
                zoom += 1;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
            }
        } else if (id == R.id.map_zoom_out) {
            if (zoom > 3) {
                zoom -= 1;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
            }
        } else if (id == R.id.add_market_frame_notice) {
            addMarketHelpFrame.setVisibility(View.GONE);
            // Saving the flag keeps the overlay hidden on later visits.
            SliceApp.PREF.putBoolean(PREF_TASK_NOTICE_SHOWN, true);
        } else if (id == R.id.multi_route_plan_frame_notice) {
            routePlanHelpFrame.setVisibility(View.GONE);
            SliceApp.PREF.putBoolean(PREF_ROUTE_NOTICE_SHOWN, true);
        } else if (id == R.id.layout_show_map_list) {
            // Shows or hides the task list panel over the map.
            rvNearTaskList.setVisibility(rvNearTaskList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.hide_store_check_task_layout) {
            // Flipping the flag reloads around the current centre, or around the user if the map
            // has reported no centre yet.
            skipStoreVerify = !skipStoreVerify;
            hideStoreCheckTaskIv.setImageResource(skipStoreVerify ? R.drawable.ic_select_circle : R.drawable.ic_not_select_circle);
            loadNearbyTasks(centerLatLng != null ? centerLatLng : myLatLng);
        } else if (id == R.id.cacel_layout) {
            clearSearch();
        } else if (id == R.id.route_plan_drive) {
            selectRouteType(ROUTE_DRIVE);
        } else if (id == R.id.route_plan_bus) {
            selectRouteType(ROUTE_BUS);
        } else if (id == R.id.route_plan_walk) {
            selectRouteType(ROUTE_WALK);
        } else if (id == R.id.multi_route_plan_review) {
            // Re-fits the map to the user and the target after the user has moved it.
            showWholeRoute();
        } else if (id == R.id.multi_route_plan) {
            startNavigation();
        } else if (id == R.id.return_route_plan) {
            leaveRoute();
        }
    }

    private void leaveRoute() {
        // A screen opened for one market has no task mode to return to, so it closes.
        if (openedForMarket) {
            finish();
        } else {
            exitRouteMode();
        }
    }

    @Override
    public void onBackPressed() {
        // In task mode, back first closes an open place list and then leaves. A market screen
        // leaves at once, because enterRouteMode has hidden the place list.
        if (inRouteMode && !openedForMarket) {
            exitRouteMode();
        } else if (poiRecycleView.getVisibility() == View.VISIBLE) {
            poiRecycleView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of resume and pause, as the Baidu map SDK requires.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map is destroyed, so no late fix reaches the listener,
        // which sets data on mBaiduMap.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        myLocationRadar.stop();
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Blank, non-numeric or zero values give null, which callers treat as having no location.
     * Values are trimmed first, so " 31.2 " parses. Note that latitude comes first.
     */
    private static LatLng parseLatLng(String latitude, String longitude) {
        if (StringUtil.isBlank(latitude) || StringUtil.isBlank(longitude)) {
            return null;
        }
        try {
            double lat = Double.parseDouble(latitude.trim());
            double lon = Double.parseDouble(longitude.trim());
            if (lat == 0 || lon == 0) {
                return null;
            }
            return new LatLng(lat, lon);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A title that is null or not an integer, such as a target name, gives -1.
     */
    private static int parseIndex(String title) {
        try {
            return Integer.parseInt(title);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Rounds up and never shows less than one minute. For example, 30 m walking gives 30 / 80 =
     * 0.375, shown as 1.
     */
    private static int estimateMinutes(double distance, int type) {
        return (int) Math.max(1, Math.ceil(distance / ROUTE_SPEED[type]));
    }

    /**
     * 850 m gives "850m", 12345 m gives "12.3km".
     */
    private static String formatDistance(double distance) {
        if (distance < 1000) {
            // Metres are truncated, so 999.9 m gives "999m".
            return ((int) distance) + "m";
        }
        // The one-decimal scale is kept, so 2000 m gives "2.0km".
        return new BigDecimal(distance / 1000).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }
}
