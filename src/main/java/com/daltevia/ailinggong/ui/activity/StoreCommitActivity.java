/*
 * Hosts the Weex page store-commit.js inside storeCommitView and serves requests the page posts as
 * StoreCommitEvent objects on the Otto bus, dispatched by eventType. Results go back to the page
 * in three ways: refreshInstance data (nearbyStores, addPhotoPaths), a global "infoChange" event
 * tagged with an updateType, or a bridge callback keyed by the event's callbackId. The state of
 * pickerCallbackId decides which of two photo-upload flows onActivityResult runs. When it is
 * empty, uploadPhoto starts every upload at once, counts finished ones in photoUploadIndex, and
 * then fetches the device location once through getLocation. Otherwise uploadFile uploads files
 * from the Photo folder one by one and answers the stored callback. mWXSDKInstance is only set by
 * onViewCreated, so any result bound for the page needs rendering to have finished first.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.MyAddressDetail;
import com.daltevia.ailinggong.net.model.MyLocation;
import com.daltevia.ailinggong.net.model.MyPoiInfo;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.LogUtils;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @desc WEEX门店提交页
 */
public class StoreCommitActivity extends PickPhotoActivity implements IJsRenderListener {

    /**
     * Set in onViewCreated; stays null until the Weex page has rendered.
     */
    WXSDKInstance mWXSDKInstance;
    /**
     * Per-user temp folder handed to the picker for "addImage"; it is the same path as
     * PhotoDirPath.
     */
    private String cacheDir;
    /**
     * OSS URLs gathered by the uploadPhoto callbacks for the current batch; it is replaced with a
     * new list before each batch, and its order follows completion order, not selection order.
     */
    ArrayList<String> urlList;
    ArrayList<String> photoList;//待上传图片地址集合

    HashMap<String, String> nativeUrlMap = new HashMap<>();//Key 为本地地址  value 为OSS地址
    /**
     * Counts finished uploads in the current uploadPhoto batch, failures included, so the batch
     * ends when it equals photoList.size().
     */
    private int photoUploadIndex = 0;
    /**
     * Request code for AddressDetailActivity, matched in onActivityResult to forward the chosen
     * address to the page.
     */
    private static final int GO_ADDRESS_DETAIL_REQUEST = 342;

    /**
     * Empty means the next picker result goes to the door-head upload flow. Non-empty means it
     * goes to the multi-file uploadFile flow and is answered through this Weex callback id.
     */
    public String pickerCallbackId = "";
    /**
     * Filled from the "ossPath" parameter of each "chooseImage" event and cleared first, so it
     * only holds the latest request's entries.
     */
    private ArrayList<String> pickerOssPath = new ArrayList<>();
    //多选上传图片
    private String ossMultipleImagePath;
    /**
     * "chooseImage" with multiple=true deletes and recreates this folder, and onActivityResult
     * scans its Photo subfolder for files to upload.
     */
    private String PhotoDirPath;
    @InjectView(R.id.store_commit_view)
    RelativeLayout storeCommitView;

    @Override
    protected void onCreate(Bundle bundle) {
        // ButterKnife.inject must run after setContentView so storeCommitView can be found, and
        // before renderJs so onViewCreated has a container to add to.
        super.onCreate(bundle);
        setContentView(R.layout.activity_store_commit);
        ButterKnife.inject(this);
        // Registering makes onWeexStoreViewEvent receive events; onDestroy unregisters.
        BusProvider.getInstance().register(this);
        // Stores null under "oss_token_key" before any upload starts; a failed uploadPhoto later
        // writes an empty string to the same key.
        SliceApp.PREF.putObject("oss_token_key", null);

        //渲染Weex
        renderJs("store-commit.js", null, "门店信息提交", this);

        //照片上传设置缓存路径
        String temPhotoDir;
        // For a current user with userid 42, this gives TEMP_CACHE_DIR + "/42-store_photo", so
        // each user gets their own folder.
        temPhotoDir = AppConfig.TEMP_CACHE_DIR + File.separator + BizLogic.getCurrentUser().userid + "-store_photo";
        // The Thumbnail and Photo subfolders are created only when this call returns true.
        if (FileUtil.createDirIfNotExisted(temPhotoDir, false)) {
            FileUtil.createDirIfNotExisted(temPhotoDir + File.separator + "Thumbnail", false);
            FileUtil.createDirIfNotExisted(temPhotoDir + File.separator + "Photo", false);
        }
        cacheDir = temPhotoDir;
        PhotoDirPath = temPhotoDir;

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Kept so that event handlers and upload callbacks can refresh the page or fire events on
        // it.
        mWXSDKInstance = instance;
        storeCommitView.addView(view);
    }

    public void onClick(View v) {
        // Only the return button, wired by the view injector, is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.action_return:
                finish();
                break;
        }
    }

    /**
     * Weex 门店界面事件
     *
     * @param event
     */
    @Subscribe
    public void onWeexStoreViewEvent(AppEvent.StoreCommitEvent event) {
        // An event with a blank type is dropped. Otherwise the first matching branch below handles
        // it, and unknown types fall through without effect.
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        //上传图片----------------------------------------------
        if (event.eventType.equals("addImage")) {
            // Clearing the id sends the coming picker result to the door-head upload branch of
            // onActivityResult.
            pickerCallbackId = "";
            EvidenceRequest request = new EvidenceRequest();
            // doMyTaskPhoto comes from PickPhotoActivity and uses cacheDir; its result is handled
            // in onActivityResult.
            doMyTaskPhoto(cacheDir, request, 0, false);

            //查看大图------------------------------------------------------
        } else if (event.eventType.equals("lookEvidence")) {
            String url = null;
            if (event.params.get("url") != null) {
                url = event.params.get("url").toString();
            }

            // A blank or missing "url" stops here, even when "urls" is present.
            if (StringUtil.isBlank(url)) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            ArrayList<String> startScaleUrlList = new ArrayList<String>();

            if (event.params.get("urls") != null) {
                // "urls" is read as a collection of strings. An empty collection returns without
                // opening the viewer.
                list.addAll((Collection<? extends String>) event.params.get("urls"));
                if (list.size() == 0) {
                    return;
                }
                // The start position is the url's place in the list: with urls [a, b, c] and url b
                // the index is 1. A url missing from the list gives -1.
                int index = list.indexOf(url);
                for (int i = 0; i < list.size(); i++) {
                    startScaleUrlList.add(list.get(i));
                }
                startActivity(ViewImageActivity.getIntent(StoreCommitActivity.this, startScaleUrlList, index));
            } else {
                // Without "urls" only the single image is shown.
                startActivity(ViewImageActivity.getIntent(StoreCommitActivity.this, url));
            }

            //获取POI点---------------------------------------------------------------
        } else if (event.eventType.equals("getNearbyPois")) {
            // A missing coordinate stays "0", so the search is centred on 0 for that axis.
            // Non-numeric text makes parseDouble below throw.
            String latitude = "0";
            String longitude = "0";
            if (event.params.get("latitude") != null) {
                latitude = event.params.get("latitude").toString();
            }
            if (event.params.get("longitude") != null) {
                longitude = event.params.get("longitude").toString();
            }


            //搜索附近POI
            final LatLng locationLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

            // Each event gets its own PoiSearch, which the listener destroys once the nearby
            // result arrives.
            final PoiSearch poiSearch = PoiSearch.newInstance();

            OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
                public void onGetPoiResult(PoiResult result) {
                    poiSearch.destroy();
                    // A null POI list ends the handling with no refresh. An empty list still
                    // refreshes the page with an empty nearbyStores list.
                    ArrayList<PoiInfo> resultList = (ArrayList<PoiInfo>) result.getAllPoi();
                    if (resultList != null) {
                        ArrayList<MyPoiInfo> myPoiList = new ArrayList<MyPoiInfo>();
                        for (int i = 0; i < resultList.size(); i++) {
                            PoiInfo poiInfo = resultList.get(i);
                            LogUtils.d(poiInfo);
                            MyPoiInfo myPoiInfo = new MyPoiInfo();
                            // The type "poi" marks nearby-search entries, while the suggestion and
                            // detail branches use "suggestion_store".
                            myPoiInfo.setType("poi");
                            myPoiInfo.setUid(poiInfo.getUid());
                            myPoiInfo.setPhone(poiInfo.getPhoneNum());
                            myPoiInfo.setCity(poiInfo.getCity());
                            if (poiInfo.getLocation() != null) {
                                LatLng location = poiInfo.getLocation();
                                MyLocation myLocation = new MyLocation();
                                myLocation.setLat(location.latitude);
                                myLocation.setLng(location.longitude);
                                myPoiInfo.setLocation(myLocation);
                                //baidumapsdk.DistanceUtil 本地计算距离
                                double dis = DistanceUtil.getDistance(locationLatLng, location);
                                // "#.00" keeps exactly two decimals and may drop a zero integer
                                // part, for example 123.456 becomes "123.46" and 0.5 becomes
                                // ".50".
                                DecimalFormat df = new DecimalFormat("#.00");
                                myPoiInfo.setDistance(df.format(dis));
                            }
                            myPoiInfo.setAddress(poiInfo.getAddress());
                            myPoiInfo.setArea(poiInfo.getArea());
                            myPoiInfo.setTag(poiInfo.getTag());
                            myPoiInfo.setDetailInfo(poiInfo.getPoiDetailInfo());
                            myPoiInfo.setName(poiInfo.getName());
                            myPoiInfo.setProvince(poiInfo.getProvince());
                            myPoiList.add(myPoiInfo);
                        }
                        // Results are dropped if the page is not yet rendered; otherwise the whole
                        // nearbyStores list is replaced.
                        if (mWXSDKInstance != null) {
                            Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                            renderUpdateData.put("nearbyStores", myPoiList);
                            mWXSDKInstance.refreshInstance(renderUpdateData);
                        }
                    }
                }

                // The detail and indoor callbacks only log here, because this search only runs
                // searchNearby.
                public void onGetPoiDetailResult(PoiDetailResult result) {
                    LogUtils.d("=====onGetPoiDetailResult");
                }

                public void onGetPoiDetailResult(PoiDetailSearchResult result) {
                    LogUtils.d("=====onGetPoiDetailResult");
                }

                public void onGetPoiIndoorResult(PoiIndoorResult result) {
                    LogUtils.d("=====onGetPoiIndoorResult");
                }
            };
            poiSearch.setOnGetPoiSearchResultListener(poiListener);
            //获取POI信息 固定搜索附近300米范围内的【便利 | 超市】
            PoiNearbySearchOption poiOption = new PoiNearbySearchOption();
            // Besides the radius and keyword in the comment above, pageCapacity(20) asks for 20
            // results per page, radiusLimit(true) keeps them inside the radius, and scope(2) is
            // passed as given.
            poiOption.location(locationLatLng).radius(300).radiusLimit(true).keyword("便利$超市").pageCapacity(20).scope(2);
            poiSearch.searchNearby(poiOption);
            //获取输入提示---------------------------------------------------------------
        } else if (event.eventType.equals("getInputSuggestion")) {
            // A missing "keyword" ends the handling; "city" is read as a String and used as the
            // suggestion city.
            if (event.params.get("keyword") == null) {
                return;
            }
            String keyword = event.params.get("keyword").toString();
            String city = (String) event.params.get("city");
            String latitude = null;
            String longitude = null;
            if (event.params.get("lat") != null) {
                latitude = event.params.get("lat").toString();
            }
            if (event.params.get("lon") != null) {
                longitude = event.params.get("lon").toString();
            }
            LatLng locationLatLng = null;
            // A location is built only when both "lat" and "lon" are non-blank; otherwise it stays
            // null.
            if (StringUtil.isNotBlank(latitude) && StringUtil.isNotBlank(longitude)) {
                locationLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            }

            // A final copy is needed so the anonymous listener can capture the location.
            final LatLng finalLocationLatLng = locationLatLng;
            final SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
            OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
                public void onGetSuggestionResult(SuggestionResult result) {
                    // The suggestion search is destroyed as soon as its single result arrives.
                    suggestionSearch.destroy();
                    List<SuggestionResult.SuggestionInfo> resultList = result.getAllSuggestions();
                    if (resultList != null) {
                        ArrayList<MyPoiInfo> myPoiList = new ArrayList<MyPoiInfo>();
                        for (int i = 0; i < resultList.size(); i++) {
                            SuggestionResult.SuggestionInfo suggestionInfo = resultList.get(i);
                            LogUtils.d(suggestionInfo);
                            MyPoiInfo myPoiInfo = new MyPoiInfo();
                            myPoiInfo.setType("suggestion_store");
                            myPoiInfo.setUid(suggestionInfo.getUid());
                            myPoiInfo.setCity(suggestionInfo.getCity());
                            if (suggestionInfo.getPt() != null) {
                                LatLng location = suggestionInfo.getPt();
                                MyLocation myLocation = new MyLocation();
                                myLocation.setLat(location.latitude);
                                myLocation.setLng(location.longitude);
                                myPoiInfo.setLocation(myLocation);
                                //baidumapsdk.DistanceUtil 本地计算距离
                                double dis = DistanceUtil.getDistance(finalLocationLatLng, location);
                                DecimalFormat df = new DecimalFormat("#.00");
                                myPoiInfo.setDistance(df.format(dis));
                            }
                            myPoiInfo.setAddress(suggestionInfo.getAddress());
                            myPoiInfo.setArea(suggestionInfo.getDistrict());
                            myPoiInfo.setTag(suggestionInfo.getTag());
                            myPoiInfo.setName(suggestionInfo.getKey());
                            //名字跟详细地址不能为空
                            if (StringUtil.isNotBlank(myPoiInfo.getName()) && StringUtil.isNotBlank(myPoiInfo.getAddress())) {
                                myPoiList.add(myPoiInfo);
                            }
                        }

                        if (mWXSDKInstance != null) {
                            Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                            renderUpdateData.put("nearbyStores", myPoiList);
                            mWXSDKInstance.refreshInstance(renderUpdateData);
                        }
                    }
                }
            };
            suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);

            // citylimit(true) limits the suggestions to the given city.
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .city(city).keyword(keyword).citylimit(true).location(locationLatLng));

//获取POI详情---------------------------------------------------------------
        } else if (event.eventType.equals("getPoiDetail")) {
            // Without a "uid" no detail search is made.
            if (event.params.get("uid") == null) {
                return;
            }

            String uid = event.params.get("uid").toString();
            final PoiSearch mPoiSearch = PoiSearch.newInstance();

            OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult result) {

                }

                //获取POI详情结果返回
                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult result) {

                    // The detail search is destroyed once its result arrives.
                    mPoiSearch.destroy();
                    ArrayList<PoiDetailInfo> poiDetailInfoList = (ArrayList<PoiDetailInfo>) result.getPoiDetailInfoList();
                    if (poiDetailInfoList != null) {
                        // Only the first detail entry is used. Its fields are copied the same way
                        // as nearby POIs, but no distance is set.
                        PoiDetailInfo detailInfo = poiDetailInfoList.get(0);
                        if (detailInfo != null) {
                            MyPoiInfo myPoiInfo = new MyPoiInfo();
                            myPoiInfo.setType("suggestion_store");
                            myPoiInfo.setUid(detailInfo.getUid());
                            myPoiInfo.setCity(detailInfo.getCity());
                            if (detailInfo.getLocation() != null) {
                                LatLng location = detailInfo.getLocation();
                                MyLocation myLocation = new MyLocation();
                                myLocation.setLat(location.latitude);
                                myLocation.setLng(location.longitude);
                                myPoiInfo.setLocation(myLocation);
                            }
                            myPoiInfo.setAddress(detailInfo.getAddress());
                            myPoiInfo.setArea(detailInfo.getArea());
                            myPoiInfo.setTag(detailInfo.getTag());
                            myPoiInfo.setDetailInfo(detailInfo);
                            myPoiInfo.setName(detailInfo.getName());
                            myPoiInfo.setProvince(detailInfo.getProvince());

                            Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                            renderUpdateData.put("updateType", "poiInfo");
                            renderUpdateData.put("poiInfo", myPoiInfo);
                            // The detail goes back as a global "infoChange" event with updateType
                            // "poiInfo", not through refreshInstance.
                            mWXSDKInstance.fireGlobalEventCallback("infoChange", renderUpdateData);
                        }
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult result) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult result) {

                }
            };
            // 设置poi查询结果监听者
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUids(uid));

            //店铺信息提交页时 返回事件---------------------------------------------------------------
        } else if (event.eventType.equals("popView")) {

            // Returns RESULT_OK with an empty Intent to whatever started this page.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            //点击地址跳转附近门店详情------------------------------------------------------

        } else if (event.eventType.equals("mapScanDetailAddress")) {
            Intent intent = new Intent(this, AddressDetailActivity.class);
            // REORDER_TO_FRONT brings an AddressDetailActivity already in the task to the front
            // instead of creating another. Its choice returns under GO_ADDRESS_DETAIL_REQUEST.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, GO_ADDRESS_DETAIL_REQUEST);
        } else if (event.eventType.equals("chooseImage")) {
            // Without a callbackId the previous value stays, for example the empty string set by
            // "addImage".
            if (event.callbackId != null) {
                pickerCallbackId = event.callbackId;
            }
            pickerOssPath.clear();
            // "ossPath" is expected as a fastjson JSONArray; when it is absent the list stays
            // empty.
            JSONArray ossPathArray = (JSONArray) event.params.get("ossPath");
            if (ossPathArray != null) {
                for (int i = 0; i < ossPathArray.size(); i++) {
                    pickerOssPath.add(ossPathArray.getString(i));
                }
            }
            // "multiple" is unboxed directly, so every "chooseImage" event must carry it as a
            // Boolean.
            boolean isMultiple = (Boolean) event.params.get("multiple");
            Log.v("isMultiple", "isMultiple :" + isMultiple);

            if (isMultiple) {
                // "path" becomes the OSS prefix that onActivityResult joins with each file name.
                ossMultipleImagePath = (String) event.params.get("path");
                // Emptying the folder first means the later scan of Photo only finds files from
                // this selection, not from earlier picks.
                FileUtil.deleteDir(PhotoDirPath);
                if (FileUtil.createDirIfNotExisted(PhotoDirPath, false)) {
                    FileUtil.createDirIfNotExisted(PhotoDirPath + File.separator + "Thumbnail", false);
                    FileUtil.createDirIfNotExisted(PhotoDirPath + File.separator + "Photo", false);
                }
                EvidenceRequest request = new EvidenceRequest();
                doMyTaskPhoto(PhotoDirPath, request, 0, false);
            } else {
                // A single-image request goes to doTakePhoto, inherited from PickPhotoActivity.
                doTakePhoto();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before super.onDestroy, matching the register call in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //多选图片的逻辑
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_CAMERA_PHOTOS) {
            if (pickerCallbackId.equals("")) {
                //处理选图结果，最多取9张
                if (data.getStringArrayListExtra("resultPhotos") != null) {
                    photoList = data.getStringArrayListExtra("resultPhotos");
                    // At most 9 photos go up: if 12 are returned, only the first 9 are copied into
                    // photoList.
                    if (data.getStringArrayListExtra("resultPhotos").size() > 9) {
                        photoList = new ArrayList<>();
                        for (int i = 0; i < 9; i++) {
                            photoList.add(data.getStringArrayListExtra("resultPhotos").get(i));
                        }
                    } else {
                        photoList = data.getStringArrayListExtra("resultPhotos");
                    }
                    //逐张上传
                    urlList = new ArrayList<>();
                    photoUploadIndex = 0;
                    for (int i = 0; i < photoList.size(); i++) {
                        // All uploads start at once, one OssUploader each, with no waiting between
                        // them.
                        uploadPhoto(photoList.get(i));
                    }

                }
            } else {
                //取出本地图片地址（跳过文件名含下划线的），拼接成OSS上传路径
                File file = new File(PhotoDirPath + File.separator + "Photo");
                if (file.exists()) {
                    File[] childrenFiles = file.listFiles();
                    // listFiles is read directly here, so an empty folder is skipped by the length
                    // check.
                    if (childrenFiles.length > 0) {
                        ArrayList<String> nativeList = new ArrayList<String>();
                        ArrayList<String> fileNameList = new ArrayList<String>();
                        // This local list shadows the urlList field and collects the URLs of the
                        // sequential uploadFile chain.
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (File childFile : childrenFiles) {

                            int condResult = childFile.getName().indexOf("_");
                            // Files whose names contain "_" are skipped: "a_b.jpg" is left out,
                            // while "ab.jpg" is uploaded.
                            if (condResult == -1) {
                                String absolutePath = childFile.getAbsolutePath();
                                String relultPathArray = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                                // The OSS name is the prefix plus the part after the last "/":
                                // "/…/Photo/ab.jpg" with prefix P becomes P + "ab.jpg".
                                String relultUrl = ossMultipleImagePath + relultPathArray;
                                nativeList.add(absolutePath);
                                fileNameList.add(relultUrl);
                            }

                        }

                        if (!nativeList.isEmpty()) {
                            showTextProgressDialog("上传中");
                            // The chain starts at index 0; uploadFile moves to each next file only
                            // after the previous one succeeds.
                            uploadFile(nativeList, fileNameList, urlList, 0, pickerCallbackId);
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == CODE_PANORAMA) {
            //处理拍照结果
            if (data.getStringArrayListExtra("resultPhotos") != null) {
                // The panorama result is uploaded without the 9-photo cap used in the branch
                // above.
                photoList = data.getStringArrayListExtra("resultPhotos");

                //逐张上传
                urlList = new ArrayList<>();
                photoUploadIndex = 0;
                for (int i = 0; i < photoList.size(); i++) {
                    uploadPhoto(photoList.get(i));
                }

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == GO_ADDRESS_DETAIL_REQUEST) {
            // The address chosen in AddressDetailActivity arrives as the "select_poi_key" extra.
            // It is sent to the page as updateType "updatePOIFromDetailAddress" only if the page
            // has rendered.
            MyAddressDetail detailInfo = (MyAddressDetail) data.getSerializableExtra("select_poi_key");
            if (detailInfo != null) {
                if (mWXSDKInstance != null) {
                    Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                    renderUpdateData.put("poiInfo", detailInfo);
                    renderUpdateData.put("updateType", "updatePOIFromDetailAddress");
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", renderUpdateData);
                }
            }

        }
    }

    /**
     * Uploads one door-head photo under the current user's id, which is passed for both id
     * arguments. Callbacks add its URL to urlList and advance photoUploadIndex, and whichever
     * callback finishes the batch notifies the page.
     */
    private void uploadPhoto(final String path) {
        //上传门头照
        new OssUploader(SliceApp.CONTEXT).uploadDoorHeadCert(BizLogic.getCurrentUser().userid,
                BizLogic.getCurrentUser().userid, path, new OnUploadListener() {
                    public void onUploadSuccess(String ossUrl) {
                        Log.d("---------", "----onUploadSuccess---url-" + ossUrl);
                        // The progress dialog, opened by onUploadProgress, is closed after every
                        // single success.
                        dismissProgressDialog();
                        urlList.add(ossUrl);
                        photoUploadIndex++;
                        // Records which local file produced which OSS URL.
                        nativeUrlMap.put(path, ossUrl);

                        // Both callbacks check the count. The Weex update fires from the callback
                        // that brings photoUploadIndex up to photoList.size().
                        if (photoUploadIndex == photoList.size()) {
                            if (mWXSDKInstance != null) {

                                Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                                renderUpdateData.put("addPhotoPaths", urlList);
                                mWXSDKInstance.refreshInstance(renderUpdateData);
                                // The same map is reused: after the refresh it gets updateType
                                // added, so the "infoChange" event also carries addPhotoPaths.
                                renderUpdateData.put("updateType", "photoUploadFinish");
                                mWXSDKInstance.fireGlobalEventCallback("infoChange", renderUpdateData);

                                // Fetches the location once, after the whole batch has finished.
                                getLocation();

                            }
                        }
                    }

                    public void onUploadFail(String message) {
                        dismissProgressDialog();
                        toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
                        photoUploadIndex++;
                        SliceApp.PREF.putString("oss_token_key", "");
                        // A batch ending in failure notifies only if some upload succeeded. For
                        // example, 3 photos with 2 successes still send 2 URLs, but 3 failures
                        // send nothing and skip the location lookup.
                        if (photoUploadIndex == photoList.size() && !urlList.isEmpty() && mWXSDKInstance != null) {
                            Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                            renderUpdateData.put("addPhotoPaths", urlList);
                            mWXSDKInstance.refreshInstance(renderUpdateData);
                            renderUpdateData.put("updateType", "photoUploadFinish");
                            mWXSDKInstance.fireGlobalEventCallback("infoChange", renderUpdateData);
                            getLocation();
                        }
                    }

                    public void onUploadProgress(int progress) {
                        // Every progress report shows the dialog; each success or failure closes
                        // it.
                        showProgressDialog();
                    }
                });

    }

    /**
     * Asks once for a high-accuracy, GPS-enabled fix with address, using coordinate type "bd09ll".
     * The fix is sent to the page as an "infoChange" event with updateType "locationUpdate".
     */
    private void getLocation() {
        final LocationClientOption option = new LocationClientOption();

        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        try {
            // mWXSDKInstance is non-null here because each caller checks it first. Failures
            // while building or starting the client are only printed.
            final LocationClient locationClient = new LocationClient(mWXSDKInstance.getContext());
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Unregistering and stopping on the first fix means each call sends at most
                    // one location update.
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                    MyLocation myLocation = new MyLocation();
                    myLocation.setLat(location.getLatitude());
                    myLocation.setLng(location.getLongitude());

                    Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                    renderUpdateData.put("location", myLocation);
                    renderUpdateData.put("updateType", "locationUpdate");
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", renderUpdateData);
                }
            });
            locationClient.start();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uploads nativeList[index] under the name fileNameList[index], then calls itself with index +
     * 1. For 3 files that is index 0, then 1, then 2, and the last success sends all URLs to the
     * Weex callback callbackId.
     */
    public void uploadFile(final ArrayList<String> nativeList, final ArrayList<String> fileNameList, final ArrayList<String> urlList,
                           final int index, final String callbackId) {
        OssUploader ossUpLoadManage = new OssUploader(SliceApp.CONTEXT);
        ossUpLoadManage.uploadPublicFile(nativeList.get(index), fileNameList.get(index), new OnUploadListener() {
            public void onUploadSuccess(String ossUrl) {
                urlList.add(ossUrl);
                // Any index below size - 1 continues the chain; the last index ends it.
                if (index < nativeList.size() - 1) {
                    uploadFile(nativeList, fileNameList, urlList, index + 1, callbackId);
                } else {
                    dismissProgressDialog();
                    // The URLs are copied into a fastjson JSONArray under "urls" and sent through
                    // WXBridgeManager to callbackId on this page's instance.
                    JSONArray datas = new JSONArray();
                    for (int i = 0; i < urlList.size(); i++) {
                        datas.add(urlList.get(i));
                    }
                    Map<String, Object> renderUpdateData = new HashMap<String, Object>();
                    renderUpdateData.put("urls", datas);
                    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,
                            renderUpdateData);
                }

            }

            @Override
            public void onUploadFail(String errMsg) {
                // A failure stops the chain: the remaining files are not uploaded, and the Weex
                // callback is never called.
                dismissProgressDialog();
                toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
            }

            @Override
            public void onUploadProgress(int progress) {

            }
        });

    }
}
