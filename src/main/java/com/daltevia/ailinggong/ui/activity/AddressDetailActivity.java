/*
 * Lets the user pick an address on a locked map: onCreate disables gestures, zooms and starts
 * location updates every 2000 ms. The first valid fix centres the map, shows the street address as
 * the default choice, uses the user's avatar as the location icon and starts one nearby search
 * that fills the list. Tapping a list entry selects it and places a single marker there; tapping
 * the current-address row goes back to the located address and removes the marker. Confirming
 * returns the selection to the caller under SELECT_POI_KEY. The selection, the marker and the
 * first-fix flag are shared by the location listener, the list listener and OnClick.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.MyAddressDetail;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.adapter.PoiListAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.CircleImageView;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.LogUtils;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;

/**
 * 地址详情
 */
public class AddressDetailActivity extends BaseActivity {

    /**
     * These six views are assigned by the view injector during onCreate, which is why they are not
     * private.
     */
    MapView mMapView;
    RecyclerView poiRecycleView;
    LinearLayout addressContainer;
    TextView curAddress;
    ImageView poiCheck;
    ImageView selPosition;
    /**
     * Taken from mMapView in onCreate; every map call below depends on it.
     */
    private BaiduMap mBaiduMap = null;
    /**
     * Used twice: by the zoom animation at startup and as the zoom when the map is centred on the
     * first fix.
     */
    private float zoom = 19F;
    private MarkerOptions myOptions;
    /**
     * At most one selection marker exists: the old one is removed before a new one is added, and
     * it is removed when the current address is chosen.
     */
    private Marker myMarker;
    private BitmapDescriptor mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point);
    private BitmapDescriptor myLocationDes = null;

    /**
     * Street address from the first valid fix; reused when the user taps the current-address row
     * again.
     */
    private String currentAddressStr;

    public static final String SELECT_POI_KEY = "select_poi_key";

    /**
     * The value select_sure returns. It stays null until the first fix or a list tap sets it.
     */
    private MyAddressDetail selectedAddress;// 用户选择的地址
    /**
     * Location updates keep arriving every 2000 ms; this flag lets the one-time setup in the
     * listener run only for the first valid fix.
     */
    private boolean ifFirstLoadData = true;

    private PoiListAdapter poiListAdapter;

    /**
     * Created by getNearByPois and destroyed in onDestroy.
     */
    private PoiSearch mPoiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);

        // Must run before any view is used; mMapView is null until the injector fills it.
        ButterKnife.inject(this);

        mBaiduMap = mMapView.getMap();
        // Hides the map view's second child, but only when it is an ImageView or ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // With all gestures off, the map stays where the code puts it: the first fix and the
        // marker placement.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        // initData uses mBaiduMap, so it must come after getMap above.
        initData();

        poiListAdapter = new PoiListAdapter();
        poiRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        poiRecycleView.setAdapter(poiListAdapter);
        poiRecycleView.setItemAnimator(null);
        // With no item animator and room for 100 cached item views, list updates redraw rows
        // directly.
        poiRecycleView.setItemViewCacheSize(100);

        poiListAdapter.setItemClickListener(new PoiListAdapter.ItemClickListener() {
            // A list tap makes that entry the selection, greys out the current-address row, hides
            // selPosition and moves the marker to the entry's lat/lon.
            @Override
            public void onPoiItemClick(int position, MyAddressDetail myAddress) {
                selectedAddress = myAddress;

                addressContainer.setBackgroundResource(R.drawable.bg_border_gray);
                poiCheck.setBackgroundResource(R.drawable.ic_not_select_circle);

                selPosition.setVisibility(View.GONE);

                if (myMarker != null) {
                    myMarker.remove();
                    myMarker = null;
                }

                // add marker to bmap
                LatLng target = new LatLng(myAddress.getLat(), myAddress.getLon());
                myOptions = new MarkerOptions().position(target).icon(mIconLocation).zIndex(9).title("select_address").draggable(false);
                myOptions.animateType(MarkerOptions.MarkerAnimateType.jump);
                // Anchor (0.5, 1) puts the bottom centre of the icon on the selected point.
                myOptions.anchor(0.5f, 1);

                // addOverlay returns the overlay built from the options, cast here to Marker so it
                // can be removed later; setToTop draws it above other overlays.
                myMarker = (Marker) mBaiduMap.addOverlay(myOptions);
                myMarker.setToTop();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Zooms first, then turns on the my-location layer before any fix can arrive.
     */
    public void initData() {

        changeMapZoom(zoom);

        mBaiduMap.setMyLocationEnabled(true);
        startLocating();
    }

    private void changeMapZoom(float zoom) {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 开启定位业务
     */
    private void startLocating() {
        // Requests bd09ll coordinates with address text, GPS allowed, in high-accuracy mode,
        // repeating every 2000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
        option.setIsNeedAddress(true); // 需要地址信息
        option.setOpenGps(true); // 使用gps
        option.setLocationNotify(true); // gps有效时输出GPS结果
        option.setScanSpan(2000); // 发起定位请求的间隔，单位毫秒

        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is registered before start so that the first fix reaches it.
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(bdAbstractLocationListener);
        locationClient.start();

    }

    private LocationClient locationClient;

    private BDAbstractLocationListener bdAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location, or a coordinate equal to Double.MIN_VALUE or 0.0, counts as no fix
            // and is skipped without touching the flag.
            if (bdLocation == null || bdLocation.getLongitude() == Double.MIN_VALUE
                    || bdLocation.getLatitude() == Double.MIN_VALUE
                    || bdLocation.getLongitude() == 0.0
                    || bdLocation.getLatitude() == 0.0) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().direction(0).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            // Every valid fix moves the location dot; everything below runs only once.
            mBaiduMap.setMyLocationData(locData);

            if (ifFirstLoadData) {
                // The avatar view is turned into a bitmap and becomes the icon of the location
                // layer in NORMAL mode.
                Bitmap avatarBitmap = changeAvatarView2Bitmap();

                myLocationDes = BitmapDescriptorFactory.fromBitmap(avatarBitmap);

                MyLocationConfiguration locConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, myLocationDes);
                mBaiduMap.setMyLocationConfigeration(locConfig);

                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

                currentAddressStr = bdLocation.getAddrStr();
                curAddress.setText(currentAddressStr);

                addressContainer.setBackgroundResource(R.drawable.bg_border_yellow);
                poiCheck.setBackgroundResource(R.drawable.ic_select_circle);

                // set default select address
                selectedAddress = new MyAddressDetail();
                selectedAddress.setAddress(currentAddressStr);

                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(zoom).build());
                // A NullPointerException from setMapStatus is logged and ignored, so setup still
                // goes on to the nearby search.
                try {
                    mBaiduMap.setMapStatus(u);
                } catch (NullPointerException e) {
                    Logger.d("daltevia", "baidu accidental null pointer");
                }

                getNearByPois(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Cleared only after the search has started, so later fixes just update the
                // location dot.
                ifFirstLoadData = false;
            }
        }
    };

    /**
     * Releases the POI search, turns off the location layer and destroys the map view before
     * calling super. Bus unregistration and the location-client shutdown come after it.
     */
    @Override
    protected void onDestroy() {
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Stopping and unregistering the location client is wrapped so that any exception here is
        // swallowed and does not interrupt destruction.
        try {
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(bdAbstractLocationListener);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时必须执行mMapView.onResume()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // 在activity执行onPause时必须执行mMapView.onPause()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Handles the three click targets wired by the view injector.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.action_return:// back
                finish();
                break;

            // Highlights the current-address row, clears the list selection, resets the selection
            // to the located address, removes the marker and shows selPosition, undoing what a
            // list tap does.
            case R.id.address_container:// select current address
                addressContainer.setBackgroundResource(R.drawable.bg_border_yellow);
                poiCheck.setBackgroundResource(R.drawable.ic_select_circle);

                if (poiListAdapter != null) {
                    poiListAdapter.selectNone();
                }

                // set default select address
                selectedAddress = new MyAddressDetail();
                selectedAddress.setAddress(currentAddressStr);

                if (myMarker != null) {
                    myMarker.remove();
                    myMarker = null;
                }

                selPosition.setVisibility(View.VISIBLE);

                break;

            // Returns selectedAddress with RESULT_OK, then closes.
            case R.id.select_sure: //ok
                Intent intent = new Intent();
                intent.putExtra(SELECT_POI_KEY, selectedAddress);
                setResult(RESULT_OK, intent);

                finish();
                break;

        }
    }

    /**
     * Creates a new PoiSearch and keeps it in the field so onDestroy can free it; the flag makes
     * this run once per activity.
     */
    private void getNearByPois(final double lat, final double lon) {

        // 创建地理坐标基本数据结构的实例。
        final LatLng target = new LatLng(lat, lon);

        // 创建POI检索实例
        mPoiSearch = PoiSearch.newInstance();

        // 创建POI检索监听者
        // 该监听者可以得到PoiResult、PoiDetailResult、PoiIndoorResult类型检索结果
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // 获取POI检索结果
                LogUtils.d("=====onGetPoiResult");
                ArrayList<PoiInfo> pois = (ArrayList<PoiInfo>) poiResult.getAllPoi();
                // When getAllPoi gives null, the list is left as it is.
                if (pois != null) {
                    LogUtils.d(pois);
                    ArrayList<MyAddressDetail> dataList = new ArrayList<>();

                    // Each PoiInfo becomes a MyAddressDetail with its address and name; lat/lon
                    // are copied only when the info has a location, so entries without one keep
                    // the model's defaults.
                    for (int i = 0; i < pois.size(); i++) {
                        PoiInfo info = pois.get(i);

                        LogUtils.d(info);

                        MyAddressDetail address = new MyAddressDetail();

                        address.setAddress(info.getAddress());
                        address.setName(info.getName());

                        if (info.getLocation() != null) {
                            LatLng localLatLng = info.getLocation();
                            address.setLat(localLatLng.latitude);
                            address.setLon(localLatLng.longitude);
                        }

                        dataList.add(address);
                    }

                    // The converted list goes to the adapter, then the whole list is redrawn.
                    poiListAdapter.addPois(dataList);
                    poiListAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                // 获取Place详情页检索结果
                LogUtils.d("=====onGetPoiDetailResult");
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                LogUtils.d("=====onGetPoiDetailResult");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                // 获取室内图检索结果
                LogUtils.d("=====onGetPoiIndoorResult");
            }
        };

        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        // 调用searchNearbyAPI，发送检索请求
        PoiNearbySearchOption o = new PoiNearbySearchOption();

        // Searches around the fix for several keywords joined by '$', within radius 500, at most
        // 20 results per page, with scope 2.
        o.location(target).keyword("门址$公司企业$美食$酒店$房地产").radius(500).pageCapacity(20).scope(2);
        mPoiSearch.searchNearby(o);
    }

    /**
     * Builds the location icon: inflates the avatar layout and starts a Glide load with a
     * placeholder when the current user has a non-blank avatar path, then draws the view into a
     * bitmap.
     */
    private Bitmap changeAvatarView2Bitmap() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_avatar, null);
        CircleImageView iv_avatar = view.findViewById(R.id.iv_avatar);

        User user = BizLogic.getCurrentUser();

        if (user != null && StringUtil.isNotBlank(user.avatarpath)) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.hd_default_avatar);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(user.avatarpath).apply(options).into(iv_avatar);
        }

        view.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED specs lets the view take its own natural size. Laying it out
        // at (0, 0) with that size is needed before the drawing cache has anything to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        // createBitmap copies the drawing cache, so the returned bitmap does not depend on the
        // view's cache.
        return Bitmap.createBitmap(view.getDrawingCache());
    }
}
