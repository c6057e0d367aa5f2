/*
 * Shows a Baidu map centred on the user's position and plots nearby stores on it as coloured
 * markers. A location client feeds fixes to one listener, and the first good fix after a start or
 * refresh centres the map, sets the avatar icon and asks the presenter for stores around that
 * point; every finished pan or zoom asks again around the new centre. showStoreList merges each
 * response into the two store lists by id, gives each new id a marker type in map, then restarts
 * AddMarketPointTask, whose post-execute step adds markers for on-screen stores, removes
 * off-screen ones and draws a dotted line through the user's own stores. Tapping a marker fetches
 * that store's detail, which shows as a view pinned to the map until the map itself is tapped.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.StoreDetail;
import com.daltevia.ailinggong.net.model.StoreMapMarkerOverlay;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.StoreListRes;
import com.daltevia.ailinggong.presenter.StorePresenter;
import com.daltevia.ailinggong.ui.activity.ViewImageActivity;
import com.daltevia.ailinggong.ui.adapter.MyStorePhotosAdapter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.ui.widget.CircleImageView;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.DialogUtils;
import com.daltevia.ailinggong.util.LogUtils;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IStoreView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地图
 */

public class MapStoreFragment extends BaseFragment implements IStoreView {

    public static final String MY_LOCATION = "mylocation";
    /**
     * Read from the assets folder customMapConfig/ and copied into the app's files directory by
     * getCustomStyleFilePath, since the map view loads its custom style from a file path.
     */
    private static final String CUSTOM_MAP_CONFIG_BUILDING_JSON = "custom_map_config_building.json";//自定义地图样式
    private BaiduMap mBaiduMap = null;
    /**
     * Last fix that passed the validity check in the location listener.
     */
    private BDLocation currentBDLocation;
    // 是否是第一次定位空
    private boolean ifFirstLoadData = true;
    /**
     * Current map zoom level; starts at 15, is stepped by the zoom buttons and is overwritten with
     * the real level each time the map finishes moving, so the buttons always step from what is on
     * screen.
     */
    private float zoom = 15f;
    /**
     * Coordinates of the last good fix; they are the centre of the first store query after a start
     * or refresh.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private float mCurrentAccracy;
    private float mCurrentX;
    /**
     * At most one task is pending: showStoreList and onStop cancel the previous one before it can
     * reconcile markers.
     */
    private AddMarketPointTask addMarketPointTask;
    private View storeInfoview;
    private AddStoreListener addStoreListener;
    /**
     * Removed and cleared whenever a map move starts.
     */
    private Marker myMarker;
    /**
     * Holds only the most recent running-man animation overlay, because each showGIFMarker call
     * overwrites it.
     */
    private Overlay manRunOverlay;
    /**
     * The dotted line through the user's own stores; it is removed before a new one is added, so
     * only one line is ever on the map.
     */
    private Overlay routeOverlay;
    /**
     * Overlays that already have a running-man animation, checked with contains so showGIFMarker
     * adds at most one animation for each of them.
     */
    private List<StoreMapMarkerOverlay> runGifShown = new ArrayList<>();
    /**
     * Store markers currently on the map. showMarker reads it to skip a second marker at the same
     * coordinates, and the reconcile pass reads it to remove markers that left the screen.
     */
    private List<Marker> listMarkers = new ArrayList<>();
    private LocationClient locationClient;
    /**
     * Store id as a string mapped to its marker description. Entries are only ever added, so a
     * store keeps the type and running flag from the response in which it first appeared.
     */
    private Map<String, StoreMapMarkerOverlay> map = new HashMap<>();
    private BDAbstractLocationListener bdAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes with a latitude or longitude of exactly 0 or Double.MIN_VALUE are dropped, so
            // the map never centres on or queries around such a point.
            if (bdLocation == null || bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0) {
                return;
            }
            mCurrentLantitude = bdLocation.getLatitude();
            mCurrentLongitude = bdLocation.getLongitude();
            currentBDLocation = bdLocation;
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(mCurrentX).accuracy(mCurrentAccracy)
                    .latitude(mCurrentLantitude).longitude(mCurrentLongitude).build();
            // The location dot moves on every good fix, not only on the first one after a refresh.
            mBaiduMap.setMyLocationData(locData);
            if (ifFirstLoadData) {
                // Swaps the default location icon for the user's avatar once the image has loaded.
                addAvatarMarker();
                // showStoreList measures each store's distance from this point when it decides
                // whether the store gets the running animation.
                startLatlng = new LatLng(mCurrentLantitude, mCurrentLongitude);
                MapStatus mapStatus = new MapStatus.Builder().target(startLatlng).zoom(zoom).build();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mBaiduMap.setMapStatus(mapStatusUpdate);
                // The query uses the fix just received, so a refresh that reset lat/lon to 0 still
                // searches around the user.
                if (presenter != null)
                    presenter.getNearbyStore(mCurrentLantitude + "", mCurrentLongitude + "",  "5000", "0", "20");
                // Cleared only after the query has been sent, so the fixes that keep arriving do
                // not pull the map back while the user pans.
                ifFirstLoadData = false;
            }
        }
    };
    private LatLng startLatlng;
    /**
     * Map centre recorded when a pan or zoom finishes; refresh resets it to 0 but does not read
     * it.
     */
    private double lat;
    private double lon;
    /**
     * Left at package visibility so the view injector can assign it.
     */
    MapView mMapView;
    private StorePresenter presenter;
    private List<StoreListRes.ShoplistBean.StoreBean> storeListSum = new ArrayList<>();//周边附近的
    private List<StoreListRes.ShoplistBean.StoreBean> selfposBeanList = new ArrayList<>();//我自己的
    /**
     * Coordinates of the user's own stores in the order they were first mapped; this list only
     * grows and feeds the dotted route line.
     */
    private List<LatLng> myStorePoints = new ArrayList<>();

    public void setAddStoreListener(AddStoreListener addStoreListener) {
        this.addStoreListener = addStoreListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject has to run before initMap, because initMap reads mMapView straight away.
        View view = inflater.inflate(R.layout.fragment_map_store, container, false);
        ButterKnife.inject(this, view);
        initMap();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment lifecycle: it is resumed after super.onResume and
        // paused before super.onPause.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancelling the pending task means its post-execute step, which edits markers, does not
        // run while the fragment is stopped.
        if (addMarketPointTask != null && !addMarketPointTask.isCancelled()) {
            addMarketPointTask.cancel(true);
            addMarketPointTask = null;
            System.gc();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The location layer is turned off before the map view is destroyed. The location client
        // is stopped after super.onDestroy, and any exception from stopping it is swallowed.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        try {
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(bdAbstractLocationListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Single click handler for the five views bound by the injector, chosen by view id.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                getActivity().finish();
                break;
            case R.id.iv_refresh_mylocation:
                // Resets the zoom to 15 and sets the first-fix flag, so the next good fix
                // recentres at that zoom and queries stores around the user again.
                ifFirstLoadData = true;
                zoom = 15f;
                lat = 0;
                lon = 0;
                startLocating();
                break;
            case R.id.map_zoom_in:
                // The step runs only while zoom is at most 20 (or at least 2 when zooming out).
                // For example 20 goes to 21 and then stops, while a pinch that left 20.5 makes
                // this button do nothing.
                if (zoom <= 20) {
                    zoom += 1;
                    changeMapZoom(zoom);
                }
                break;
            case R.id.map_zoom_out:
                if (zoom >= 2) {
                    zoom -= 1;
                    changeMapZoom(zoom);
                }
                break;
            case R.id.store_commit:
                // Once this preference is true the host listener is called at once; otherwise a
                // hint dialog appears asking for up to 9 storefront photos, and its confirm button
                // calls the listener instead.
                if (SliceApp.PREF.getBoolean("NOT_OPEN_STORE_COMMIT_HINT_ANYMORE", false)) {
                    if (addStoreListener != null)
                        addStoreListener.onAddStoreClick();
                } else {
                    DialogUtils.showStoreCommitDialog(getActivity(), new DialogUtils.DialogDefineClick() {
                        @Override
                        public void defineClick() {
                            if (addStoreListener != null)
                                addStoreListener.onAddStoreClick();
                        }
                    }, "提示", "请按示例拍摄店铺门头照片，不超过9张", "确定", false);
                }
                break;
        }
    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        // Hides the map view's second child only when it is an ImageView or ZoomControls; any
        // other type at that index stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Rotation and overlook gestures are off, which keeps the map north-up with no tilt;
        // ifPointInScreen relies on this when it compares against the screen corners.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        // The style file is copied into place before custom styling is switched on.
        String customStyleFilePath = getCustomStyleFilePath(getActivity(), CUSTOM_MAP_CONFIG_BUILDING_JSON);//加载自定义地图
        mMapView.setMapCustomStylePath(customStyleFilePath);
        mMapView.setMapCustomStyleEnable(true);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);//设置地图层级
        mBaiduMap.animateMapStatus(u);
        // The location layer is enabled and the presenter created before locating starts, because
        // the location listener writes location data and calls the presenter on the first fix.
        mBaiduMap.setMyLocationEnabled(true);
        presenter = new StorePresenter(this);
        mBaiduMap.setOnMapStatusChangeListener(new MyMapMoveListener());
        setFlagImageClick();
        startLocating();
        // Tapping empty map closes the store info view, if one is open.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (storeInfoview != null) {
                    mMapView.removeView(storeInfoview);
                    storeInfoview = null;
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * The parameter shadows the zoom field; callers pass the value they have just stored in it.
     */
    private void changeMapZoom(float zoom) {
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);//设置地图层级
        mBaiduMap.animateMapStatus(u);
    }

    private void startLocating() {
        // bd09ll coordinates, high-accuracy mode with GPS and address lookup, and a 2000 ms scan
        // span, so fixes keep arriving every two seconds until the client is stopped.
        LocationClientOption mOption = new LocationClientOption();
        mOption.setCoorType("bd09ll");//设置坐标类型
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        mOption.setLocationNotify(true);
        mOption.setScanSpan(2000);
        // The old client is stopped and unregistered first, so only one client ever delivers fixes
        // to the shared listener.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(bdAbstractLocationListener);
        }
        // If the client cannot be created, the method returns and no location updates arrive until
        // the next refresh.
        try {
            locationClient = new LocationClient(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        locationClient.setLocOption(mOption);
        locationClient.registerLocationListener(bdAbstractLocationListener);
        locationClient.start();
    }

    @Override
    public void showStoreList(StoreListRes res) {
        final StoreListRes.ShoplistBean shoplist = res.getShoplist();
        if (res.getSelfpos() != null) {
            // Adds only ids not already in the list, so repeat queries do not duplicate stores;
            // for example, a list holding ids 3 and 7 that receives 7 and 9 gains only 9.
            for (int i = 0; i < res.getSelfpos().size(); i++) {
                StoreListRes.ShoplistBean.StoreBean storeItem = res.getSelfpos().get(i);
                boolean addFlag = false;
                for (int j = 0; j < selfposBeanList.size(); j++) {
                    if (selfposBeanList.get(j).getId() == storeItem.getId())
                        addFlag = true;
                }
                if (!addFlag)
                    selfposBeanList.add(storeItem);
            }
        }
        if (shoplist != null) {
            List<StoreListRes.ShoplistBean.StoreBean> list = shoplist.getData();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    StoreListRes.ShoplistBean.StoreBean storeItem = list.get(i);
                    boolean addFlag = false;
                    for (int j = 0; j < storeListSum.size(); j++) {
                        if (storeListSum.get(j).getId() == storeItem.getId())
                            addFlag = true;
                    }
                    if (!addFlag)
                        storeListSum.add(storeItem);
                }
            }
        }
        // Gives a marker description to every nearby store with non-blank coordinates whose id is
        // not yet in map.
        for (int i = 0; i < storeListSum.size(); i++) {
            StoreListRes.ShoplistBean.StoreBean listBean = storeListSum.get(i);
            if (listBean == null)
                continue;
            StoreListRes.ShoplistBean.StoreBean.LocationBean location = listBean.getLocation();
            if (location == null)
                continue;
            String lat = location.getLat();
            String lon = location.getLon();
            if (StringUtil.isNotBlank(lat) && StringUtil.isNotBlank(lon)) {
                StoreMapMarkerOverlay overlay = map.get(listBean.getId() + "");
                // These two values decide the running-animation flag below.
                long secondDiff = DateUtil.dateCurrentDiff(listBean.getSubmitted_at());
                double dis = DistanceUtil.getDistance(startLatlng, new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
                int source_type = listBean.getSource_type();
                LogUtils.d(secondDiff + "=====" + dis);
                if (overlay == null) {
                    //是自己提交的商户用不同色显示
                    if (BizLogic.getCurrentUser().userid.equals(listBean.getUserid() + "")) {
                        if (listBean.getStatus() == 1) {//入库流程
                            map.put(listBean.getId() + "", new StoreMapMarkerOverlay(4, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                        } else if (listBean.getStatus() == 3) {//被拒绝
                            map.put(listBean.getId() + "", new StoreMapMarkerOverlay(5, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                        } else {//提交正常补贴
                            map.put(listBean.getId() + "", new StoreMapMarkerOverlay(2, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                        }
                    } else {
                        if (listBean.getStatus() == 1) {//入库流程店铺
                            // The flag is true only when source_type is 2, the date difference is
                            // under 5*60*1000 = 300000, and the distance from the first fix is
                            // above 0 and under 1000 m. For example, a store 400 m away with a
                            // difference of 120000 qualifies, but one at exactly the fix point
                            // does not.
                            map.put(listBean.getId() + "", new StoreMapMarkerOverlay(3, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), source_type == 2 && secondDiff < 5 * 60 * 1000 && dis < 1000 && dis > 0));
                        } else if (listBean.getStatus() == 3) {//拒绝补贴店铺
                            map.put(listBean.getId() + "", new StoreMapMarkerOverlay(5, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                        } else {//正常补贴店铺
                            map.put(listBean.getId() + "", new StoreMapMarkerOverlay(1, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), source_type == 2 && secondDiff < 5 * 60 * 1000 && dis < 1000 && dis > 0));
                        }
                    }
                }
            }
        }
        // Own stores use the own-store types. A point is added to the route only when the id is
        // new to map, so a store already mapped from the nearby list adds no point.
        for (int i = 0; i < selfposBeanList.size(); i++) {
            StoreListRes.ShoplistBean.StoreBean listBean = selfposBeanList.get(i);
            if (listBean == null)
                continue;
            StoreListRes.ShoplistBean.StoreBean.LocationBean location = listBean.getLocation();
            if (location == null)
                continue;
            String lat = location.getLat();
            String lon = location.getLon();
            if (StringUtil.isNotBlank(lat) && StringUtil.isNotBlank(lon)) {
                StoreMapMarkerOverlay existingOverlay = map.get(listBean.getId() + "");
                if (existingOverlay == null) {
                    if (listBean.getStatus() == 1) {//入库流程
                        map.put(listBean.getId() + "", new StoreMapMarkerOverlay(4, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                    } else if (listBean.getStatus() == 3) {//被拒绝
                        map.put(listBean.getId() + "", new StoreMapMarkerOverlay(5, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                    } else {//提交正常补贴
                        map.put(listBean.getId() + "", new StoreMapMarkerOverlay(2, Double.parseDouble(lat), Double.parseDouble(lon), listBean.getAddress(), false));
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    myStorePoints.add(latLng);
                }
            }
        }
        // The previous task is cancelled and a new one started. Its background step does nothing,
        // so the marker pass runs on the UI thread once the task completes.
        if (addMarketPointTask != null && !addMarketPointTask.isCancelled()) {
            addMarketPointTask.cancel(true);
            addMarketPointTask = null;
            System.gc();
        }
        addMarketPointTask = new AddMarketPointTask();
        addMarketPointTask.execute();
    }

    @Override
    public void getStoreDetail(StoreDetail marketDetail) {
        showStoreInfoPop(marketDetail);
    }

    @Override
    public void getStoreError() {

    }

    public void setFlagImageClick() {
        // A marker's title holds its store id. Markers without a title, such as the running
        // animation, are ignored.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (StringUtil.isNotBlank(marker.getTitle())) {
                    StoreListRes.ShoplistBean.StoreBean storeBean = null;
                    // The nearby list is searched first and the own list only on a miss; if
                    // several entries match, the last one wins.
                    for (int i = 0; i < storeListSum.size(); i++) {
                        StoreListRes.ShoplistBean.StoreBean storeItem = storeListSum.get(i);
                        if (marker.getTitle().equals(storeItem.getId() + "")) {
                            storeBean = storeItem;
                        }
                    }
                    if (storeBean == null) {
                        for (int i = 0; i < selfposBeanList.size(); i++) {
                            StoreListRes.ShoplistBean.StoreBean storeItem = selfposBeanList.get(i);
                            if (marker.getTitle().equals(storeItem.getId() + "")) {
                                storeBean = storeItem;
                            }
                        }
                    }
                    if (storeBean != null) {
                        // Any open info view is removed before the new detail is requested, so at
                        // most one is shown at a time.
                        if (storeInfoview != null) {
                            mMapView.removeView(storeInfoview);
                            storeInfoview = null;
                        }
                        if (presenter != null)
                            presenter.getStoreDetail(marker.getTitle());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Copies the asset to the files directory and returns the copy's path. The whole file is read
     * into a buffer sized by available() and written over any old copy; if closing a stream fails,
     * null is returned.
     */
    private String getCustomStyleFilePath(Context context, String customStyleFileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String filePath = null;
        try {
            inputStream = context.getAssets()
                    .open("customMapConfig/" + customStyleFileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            filePath = context.getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/" + customStyleFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                return null;
            }
        }
        return (filePath + "/" + customStyleFileName);
    }

    public void showMarker(StoreMapMarkerOverlay overlay, String id) {
        if (overlay != null) {
            // The marker is drawn from a plain TextView whose background depends on the type; a
            // type outside 1 to 5 leaves the background unset.
            TextView markview = new TextView(getActivity());
            if (overlay.getMarketType() == 1) {
                markview.setBackgroundResource(R.drawable.ic_store_marker);
            } else if (overlay.getMarketType() == 2) {
                markview.setBackgroundResource(R.drawable.ic_my_store);
            } else if (overlay.getMarketType() == 3) {
                markview.setBackgroundResource(R.drawable.ic_store_review);
            } else if (overlay.getMarketType() == 4) {
                markview.setBackgroundResource(R.drawable.ic_my_store_review);
            } else if (overlay.getMarketType() == 5) {
                markview.setBackgroundResource(R.drawable.ic_store_review_fail);
            }
            boolean showFlag = true;
            // A marker is skipped if another marker already sits at exactly the same coordinates,
            // so two stores at one point show one marker carrying the first store's title.
            for (int i = 0; i < listMarkers.size(); i++) {
                Marker markeritem = listMarkers.get(i);
                LatLng latLng = markeritem.getPosition();
                if (latLng.latitude == overlay.getLat() && latLng.longitude == overlay.getLon()) {
                    showFlag = false;
                }
            }
            if (showFlag) {
                LatLng p = new LatLng(overlay.getLat(), overlay.getLon());
                try {
                    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromView(markview);
                    MarkerOptions option = new MarkerOptions().position(p)
                            .icon(mCurrentMarker).title(id).zIndex(99);
                    option.animateType(MarkerOptions.MarkerAnimateType.none);
                    Marker baimapMarker = (Marker) mBaiduMap.addOverlay(option);
                    listMarkers.add(baimapMarker);
                    //手动释放
                    mCurrentMarker.recycle();
                } catch (OutOfMemoryError e) {
                    Logger.d("daltevia", "OutOfMemory");
                }
            }
        }
    }

    /**
     * Same placement rules as showMarker, with the icon made by changeMarkerView2Bitmap. It is
     * called only for overlays whose running flag is set, and showStoreList sets that flag only
     * for types 1 and 3.
     */
    public void showHaveRunGifMarker(StoreMapMarkerOverlay overlay, String id) {
        if (overlay != null) {
            Bitmap bitmap = null;
            if (overlay.getMarketType() == 1) {
                bitmap = changeMarkerView2Bitmap(R.drawable.ic_store_marker);
            } else if (overlay.getMarketType() == 2) {
                bitmap = changeMarkerView2Bitmap(R.drawable.ic_my_store);
            } else if (overlay.getMarketType() == 3) {
                bitmap = changeMarkerView2Bitmap(R.drawable.ic_store_review);
            } else if (overlay.getMarketType() == 4) {
                bitmap = changeMarkerView2Bitmap(R.drawable.ic_my_store_review);
            }
            boolean showFlag = true;
            for (int i = 0; i < listMarkers.size(); i++) {
                Marker markeritem = listMarkers.get(i);
                LatLng latLng = markeritem.getPosition();
                if (latLng.latitude == overlay.getLat() && latLng.longitude == overlay.getLon()) {
                    showFlag = false;
                }
            }
            if (showFlag) {
                LatLng p = new LatLng(overlay.getLat(), overlay.getLon());
                try {
                    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
                    MarkerOptions option = new MarkerOptions().position(p)
                            .icon(mCurrentMarker).title(id).zIndex(99);
                    option.animateType(MarkerOptions.MarkerAnimateType.none);
                    Marker baimapMarker = (Marker) mBaiduMap.addOverlay(option);
                    listMarkers.add(baimapMarker);
                    //手动释放
                    bitmap.recycle();
                } catch (OutOfMemoryError e) {
                    Logger.d("daltevia", "OutOfMemory");
                }
            }
        }
    }

    /**
     * Adds an animated running-figure marker at the store's point, once for each overlay.
     */
    public void showGIFMarker(StoreMapMarkerOverlay overlay) {
        if (overlay != null && !runGifShown.contains(overlay)) {
            LatLng p = new LatLng(overlay.getLat(), overlay.getLon());
            try {
                //准备 marker 的图片
                BitmapDescriptor map01 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_1);
                BitmapDescriptor map02 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_2);
                BitmapDescriptor map03 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_3);
                BitmapDescriptor map04 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_4);
                BitmapDescriptor map05 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_5);
                BitmapDescriptor map06 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_6);
                BitmapDescriptor map07 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_7);
                BitmapDescriptor map08 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_8);
                BitmapDescriptor map09 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_9);
                BitmapDescriptor map10 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_10);
                BitmapDescriptor map11 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_11);
                BitmapDescriptor map12 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_12);
                BitmapDescriptor map13 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_13);
                BitmapDescriptor map14 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_14);
                BitmapDescriptor map15 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_15);
                BitmapDescriptor map16 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_16);
                BitmapDescriptor map17 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_17);
                BitmapDescriptor map18 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_18);
                BitmapDescriptor map19 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_19);
                BitmapDescriptor map20 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_20);
                BitmapDescriptor map21 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_21);
                BitmapDescriptor map22 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_22);
                BitmapDescriptor map23 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_23);
                BitmapDescriptor map24 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_24);
                BitmapDescriptor map25 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_25);
                BitmapDescriptor map26 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_26);
                BitmapDescriptor map27 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_27);
                BitmapDescriptor map28 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_28);
                BitmapDescriptor map29 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_29);
                BitmapDescriptor map30 = BitmapDescriptorFactory.fromResource(R.drawable.run_man_30);
                // 准备 marker 的选项
                List<BitmapDescriptor> giflist = new ArrayList<>();
                //从 30 张图片中只取部分作为动画帧
                giflist.add(map01);
                giflist.add(map04);
                giflist.add(map07);
                giflist.add(map10);
                giflist.add(map16);
                giflist.add(map22);
                giflist.add(map28);
                giflist.add(map30);
                // zIndex 0 places the animation below the store marker at the same point, which
                // uses zIndex 99.
                MarkerOptions ooD = new MarkerOptions().position(p).icons(giflist).zIndex(0);
                // 添加在地图中
                manRunOverlay = mBaiduMap.addOverlay(ooD);
                runGifShown.add(overlay);
            } catch (OutOfMemoryError e) {
                Logger.d("daltevia", "OutOfMemory");
            }
        }
    }

    /**
     * Converts the screen points (0, 43) and (screen width, screen height) to map coordinates and
     * tests the point strictly inside them, so the top 43 pixels count as off screen and a point
     * exactly on an edge returns false. With no map or projection it returns false.
     */
    private boolean ifPointInScreen(double lat, double lon) {
        if (mBaiduMap != null) {
            Point topLeft = new Point();
            topLeft.x = 0;
            topLeft.y = 43;
            Point bottomRight = new Point();
            bottomRight.x = DensityUtil.screenWidthInPix(getActivity());
            bottomRight.y = DensityUtil.screenHeightInPix(getActivity());
            Projection p = mBaiduMap.getProjection();
            if (p != null) {
                LatLng topLeftLatLng = p.fromScreenLocation(topLeft);
                LatLng bottomRightLatLng = p.fromScreenLocation(bottomRight);
                if (lat > bottomRightLatLng.latitude && lat < topLeftLatLng.latitude && lon > topLeftLatLng.longitude && lon < bottomRightLatLng.longitude) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Inflates the marker layout, measures it with no size limit, lays it out at that size and
     * copies its drawing cache into a new bitmap.
     */
    private Bitmap changeMarkerView2Bitmap(int res) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View markerView = inflater.inflate(R.layout.view_store_marker, null);
        ImageView imageView = (ImageView) markerView.findViewById(R.id.iv_marker);
        imageView.setBackgroundResource(res);
        markerView.setDrawingCacheEnabled(true);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        markerView.measure(w, h);
        markerView.layout(0, 0,
                markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight());

        markerView.buildDrawingCache();
        return Bitmap.createBitmap(markerView.getDrawingCache());
    }

    private void showStoreInfoPop(StoreDetail marketDetail) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Kept in the field so a map tap or the next marker tap can remove it.
        storeInfoview = inflater.inflate(R.layout.dialog_store_info, null);
        TextView store_name = (TextView) storeInfoview.findViewById(R.id.store_name);
        TextView store_address = (TextView) storeInfoview.findViewById(R.id.store_address);
        RecyclerView recycler_view = (RecyclerView) storeInfoview.findViewById(R.id.recycler_view);
        double lat = marketDetail.getLatitude();
        double lon = marketDetail.getLongitude();
        // mapMode pins the view to the store's coordinates, so it moves with the map as the user
        // pans.
        MapViewLayoutParams llp = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(new LatLng(lat, lon))
                .width(MapViewLayoutParams.WRAP_CONTENT)
                .height(MapViewLayoutParams.WRAP_CONTENT).build();
        mMapView.addView(storeInfoview, llp);
        store_name.setText(marketDetail.getName());
        store_address.setText(marketDetail.getAddress());
        // Storefront photos appear in a three-column grid, and tapping one opens it in the image
        // viewer.
        recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        MyStorePhotosAdapter adapter = new MyStorePhotosAdapter();
        recycler_view.setAdapter(adapter);
        recycler_view.setItemAnimator(null);
        adapter.setItemClickListener(new MyStorePhotosAdapter.ItemClickListener() {
            @Override
            public void onItemImageClick(String url, int position) {
                Intent intent = ViewImageActivity.getIntent(getActivity(), url);
                startActivity(intent);
            }
        });
        List<String> shop_front = marketDetail.getShop_front();
        if (shop_front != null) {
            for (int i = 0; i < shop_front.size(); i++) {
                adapter.addImage(shop_front.get(i));
            }
        }

    }

    private void addAvatarMarker() {
        // Does nothing unless the user has a non-blank avatar path, and the default location icon
        // stays until the image loads.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_avatar_marker, null);
        final CircleImageView iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
        User user = BizLogic.getCurrentUser();
        if (user != null && StringUtil.isNotBlank(user.avatarpath)) {
            Glide.with(getActivity())
                    .load(user.avatarpath)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.hd_default_avatar))
                    .into(iv_avatar);
            // The second load fills the ImageView with the real bitmap and then renders the whole
            // view into a bitmap, which becomes the location icon in NORMAL mode.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(user.avatarpath)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            iv_avatar.setImageBitmap(resource);
                            view.setDrawingCacheEnabled(true);
                            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            view.measure(w, h);
                            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

                            view.buildDrawingCache();
                            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                            BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
                            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker);
                            mBaiduMap.setMyLocationConfigeration(config);//默认为小蓝点
                        }
                    });
        }
    }

    /**
     * Same as the refresh button, but the current zoom is kept.
     */
    public void refreshMap() {
        ifFirstLoadData = true;
        lat = 0;
        lon = 0;
        startLocating();
    }

    /**
     * Runs its work in onPostExecute on the UI thread, where the store lists, map and marker list
     * are also changed.
     */
    private class AddMarketPointTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        // Marker and overlay changes run on the UI thread, where the store lists and the map are
        // also changed.
        private Object reconcileMarkers() {
            // For each id, a marker with that title counts as shown. Every off-screen marker is
            // removed from the map during the scan and dropped from listMarkers at the end of that
            // id's pass. An id with no marker gets one if its point is on screen. Any exception
            // ends this first pass.
            Set<String> keys = map.keySet();
            List removeitemlist = new ArrayList<Marker>();
            try {
                for (String key : keys) {
                    boolean isfind = false;
                    for (int i = 0; i < listMarkers.size(); i++) {
                        Marker markeritem = listMarkers.get(i);
                        if (markeritem.getTitle().equals(key)) {
                            isfind = true;
                        }
                        if (!ifPointInScreen(markeritem.getPosition().latitude, markeritem.getPosition().longitude)) {
                            removeitemlist.add(markeritem);
                            markeritem.remove();
                        }
                    }
                    if (!isfind) {
                        StoreMapMarkerOverlay overlay = map.get(key);
                        if (overlay != null) {
                            if (ifPointInScreen(overlay.getLat(), overlay.getLon())) {
                                if (overlay.isShowRun()) {
                                    showHaveRunGifMarker(overlay, key);
                                    showGIFMarker(overlay);
                                } else {
                                    showMarker(overlay, key);
                                }
                            }
                        }
                    }
                    listMarkers.removeAll(removeitemlist);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is reused for off-screen nearby stores. Dropping them from storeListSum
            // lets later queries add them again, while their entry in map stays.
            removeitemlist.clear();
            for (int i = 0; i < storeListSum.size(); i++) {
                StoreListRes.ShoplistBean.StoreBean listBean = storeListSum.get(i);
                if (listBean == null)
                    continue;
                StoreListRes.ShoplistBean.StoreBean.LocationBean location = listBean.getLocation();
                if (location == null)
                    continue;
                String lat = location.getLat();
                String lon = location.getLon();
                if (StringUtil.isNotBlank(lat) && StringUtil.isNotBlank(lon)) {
                    if (!ifPointInScreen(Double.parseDouble(lat), Double.parseDouble(lon))) {
                        removeitemlist.add(listBean);
                    }
                }
            }
            storeListSum.removeAll(removeitemlist);
            // A line needs at least two points. One arrow texture is used, and every point gets
            // texture index 0.
            if (myStorePoints.size() >= 2) {
                List<BitmapDescriptor> giflist = new ArrayList<>();
                List<Integer> index = new ArrayList<>();
                giflist.add(BitmapDescriptorFactory.fromAsset("icon_road_yellow_arrow.png"));
                for (int i = 0; i < myStorePoints.size(); i++) {
                    index.add(0);
                }
                OverlayOptions polylineOverlay = new PolylineOptions().width(15).zIndex(0).textureIndex(index).customTextureList(giflist).dottedLine(true).points(myStorePoints);
                if (routeOverlay != null)
                    routeOverlay.remove();
                routeOverlay = mBaiduMap.addOverlay(polylineOverlay);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Called on the UI thread after the empty background step finishes.
            reconcileMarkers();
        }
    }

    /**
     * Implemented by the host so the commit button can start adding a store.
     */
    public interface AddStoreListener {
        void onAddStoreClick();
    }

    // 地图状态改变相关监听器
    class MyMapMoveListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Records the new centre and zoom, then queries stores around the centre with the same
            // radius and paging arguments as the first query.
            LatLng latLng = mapStatus.target;
            lat = latLng.latitude;
            lon = latLng.longitude;
            zoom = mapStatus.zoom;
            if (presenter != null)
                presenter.getNearbyStore(lat + "", lon + "", "5000", "0", "20");
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // The marker is removed as soon as any map move begins.
            if (myMarker != null) {
                myMarker.remove();
                myMarker = null;
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }
    }

}
