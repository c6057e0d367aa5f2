/*
 * Hosts the Weex car report form page, gives it the launch parameters as JSON, and turns its image
 * requests into photo capture and OSS upload. An Otto CarReportEvent "addImage" picks the system
 * camera (cameraMode 0) or the custom full-screen capture (cameraMode 1). onActivityResult
 * receives the photo or photos, and uploadPhoto sends each one to OSS, collecting the URIs in
 * urlList; ossPresenter.loadImages is then given that list, and getImageUrls pushes the public
 * URLs back to the page. A Baidu location client keeps latitude and longitude current for tagging
 * evidence. ossFilePath, imageKey, cameraMode, photoList and urlList carry state across these
 * asynchronous steps.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.ShowUrls;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;
import com.daltevia.ailinggong.presenter.OssPresenter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.IOssView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CarReportFormActivity extends PickPhotoActivity implements IJsRenderListener,IOssView {
    RelativeLayout easyTaskLayout;
    WXSDKInstance mWXSDKInstance;
    /**
     * Stays null when the launch extras carry no weex_data map, and renderJs then receives "{}".
     */
    private String initJsonData = null;

    /**
     * 证件照
     */
    private String cacheDir;//缓存拍照目录
    private String ossFilePath;//Oss中的图片目录
    /**
     * Set by an addImage event; getImageUrls uses it as the key for the returned URLs, and the
     * value "codeImages" selects the custom capture.
     */
    private String imageKey;
    private OssPresenter ossPresenter;
    /**
     * Counts finished uploads in a batch, failures included; the batch is complete when it equals
     * photoList.size().
     */
    private int photoUploadIndex = 0;
    private int cameraMode = 0;//0表示手机系统自带的拍照方式；1表示自定义的全屏拍照方式
    /**
     * Local paths from a CODE_CAMERA_PHOTOS result, only filled for batch capture.
     */
    ArrayList<String> photoList;
    /**
     * OSS URIs of the current capture, recreated per result and filled by upload callbacks in the
     * order they complete.
     */
    ArrayList<String> urlList;
    /**
     * Passed to the capture helpers; addImage stamps it with the current location before
     * capturing.
     */
    private EvidenceRequest evidenceRequest = new EvidenceRequest();
    private double latitude;//纬度
    private double longitude;//经度
    private LocationClient locationClient = null;
    private BDAbstractLocationListener mBDLocationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_report_form);
        ButterKnife.inject(this);
        // Registration lets onCarReportViewEvent receive bus events; onDestroy unregisters.
        BusProvider.getInstance().register(this);


        //获取从js页面传递过来的参数。
        Bundle bundle = getIntent().getExtras();
        // The calling page's map is serialized with Gson so the page gets it back as JSON, e.g. a
        // map plate→"A1" becomes {"plate":"A1"}.
        SerializableBaseMap serializableBaseMap = (SerializableBaseMap) bundle.get("weex_data");
        if (serializableBaseMap != null){
            Map<String,Object> map = serializableBaseMap.getMap();
            Gson gson = new Gson();
            initJsonData = gson.toJson(map);//把传递过来的参数转成Json格式，然后传递到js页面
        }


        // The view produced by renderJs is delivered to onViewCreated through the listener passed
        // last.
        renderJs("car-report-form.js", initJsonData != null ? initJsonData : "{}", "汽车问卷form", this);



        // A per-user capture folder, e.g. user 42 gets TEMP_CACHE_DIR/42-car_report_photo.
        String cacheDir = AppConfig.TEMP_CACHE_DIR + File.separator + BizLogic.getCurrentUser().userid + "-car_report_photo";
        boolean create = FileUtil.createDirIfNotExisted(cacheDir, false);
        // The Thumbnail and Photo subfolders are created only when the call for the base folder
        // returns true.
        if (create) {
            FileUtil.createDirIfNotExisted(cacheDir + File.separator + "Thumbnail", false);
            FileUtil.createDirIfNotExisted(cacheDir + File.separator + "Photo", false);
        }
        // The local variable shadows the field, so the path is copied here for later capture
        // calls.
        this.cacheDir = cacheDir;
        ossPresenter = new OssPresenter(this);

        try{
            locationClient = new LocationClient(this);
        }catch (Exception e){

            e.printStackTrace();
        }

//设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a repeating fix every 45,000 ms (45 s) while the client runs, besides the
        // immediate request below.
        option.setScanSpan(45_000);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClient.setLocOption(option);
        mBDLocationListener = new MyBDLocationListener();
        //注册位置监听器
        locationClient.registerLocationListener(mBDLocationListener);
        // Results from both start and requestLocation arrive in MyBDLocationListener.
        locationClient.start();
        locationClient.requestLocation();





    }

    /**
     * Keeps the latest valid fix in latitude and longitude and persists it as a MyBDLocation under
     * user_location_info.
     */
    private class MyBDLocationListener extends BDAbstractLocationListener {


        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result, or a coordinate equal to Double.MIN_VALUE or exactly 0.0, counts as a
            // failed fix, so the fields keep their previous values (0.0 until the first good fix).
            if (bdLocation == null || bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE
                    || bdLocation.getLongitude() == 0.0 || bdLocation.getLatitude() == 0.0) { // 定位失败
                return;
            }

            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();


            MyBDLocation myBDLocation = new MyBDLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getCity(),
                    bdLocation.getDistrict(), bdLocation.getAddrStr() , bdLocation.getRadius(),bdLocation.getNetworkLocationType());

            SliceApp.PREF.putObject("user_location_info", myBDLocation);


        }
    }

    /**
     * Until this runs mWXSDKInstance is null, and getImageUrls sends nothing to the page.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;

        easyTaskLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Stopping the client ends the periodic updates so the listener no longer writes into this
        // activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(mBDLocationListener);
            locationClient.stop();
        }
        super.onDestroy();

    }

    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
        }
    }

    /**
     * addImage starts a capture and lookEvidence opens ViewImageActivity; a blank or other event
     * type is ignored.
     */
    @Subscribe
    public void onCarReportViewEvent(AppEvent.CarReportEvent event) {
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        String url = null;
        if (event.eventType.equals("addImage")) {
            // Stamped as "longitude,latitude", e.g. "116.4,39.9"; before any fix it is "0.0,0.0".
            evidenceRequest.setLocation(longitude +","+latitude);
            if(event.params != null){
                //OSS存放的图片路径
                if(event.params.get("ossFilePath") != null){
                    ossFilePath = event.params.get("ossFilePath").toString();
                }else{
                    // Cleared so a path from an earlier request is not reused.
                    ossFilePath = null;
                }

                // Without imageKey nothing is captured; "codeImages" uses the custom capture and
                // any other key the system camera.
                if(event.params.get("imageKey") != null){
                    imageKey = event.params.get("imageKey").toString();
                    if(!imageKey.equals("codeImages")) {
                        cameraMode = 0;

                        doTakePhoto();
                    }else{
                        cameraMode = 1;
                        doMyTaskPhoto(cacheDir, evidenceRequest, 0, false);
                    }
                }
            }else{
                // With no params the custom capture is used and imageKey keeps its previous value.
                cameraMode = 1;
                doMyTaskPhoto(cacheDir, evidenceRequest, 0, false);
            }
        }else if(event.eventType.equals("lookEvidence")){
            // A non-empty urls list opens the viewer on the whole list, starting at url's index (0
            // when url is blank); otherwise only url is shown.
            if (event.params.get("url") != null) {
                url = event.params.get("url").toString();
            }
            ArrayList<String> urlList = new ArrayList<>();
            if(event.params.get("urls") != null){
                urlList.addAll((Collection<? extends String>) event.params.get("urls"));
                if(urlList.size()==0){
                    startActivity(ViewImageActivity.getIntent(CarReportFormActivity.this, url));
                }else{
                    int defaultPosition = 0;
                    if (StringUtil.isNotBlank(url)) {
                        defaultPosition = urlList.indexOf(url);
                    }
                    startActivity(ViewImageActivity.getIntent(CarReportFormActivity.this, urlList, defaultPosition));
                }

            }else{
                startActivity(ViewImageActivity.getIntent(CarReportFormActivity.this, url));
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and picker results give one photo that is processed and then uploaded;
        // CODE_CAMERA_PHOTOS gives a list of paths uploaded as a batch; other results are ignored.
        if ((resultCode == RESULT_OK) && (requestCode == CODE_TAKE_PHOTO || requestCode == CODE_PICK_PHOTO)) {
            Uri dataUri = (requestCode == CODE_TAKE_PHOTO)
                    ? Uri.parse(UPLOAD_AVATAR.getAbsolutePath())
                    : Uri.parse("file://" + getPath(this, data.getData()));
            processPhoto(dataUri, new OnImageProcessedListener() {
                @Override
                public void onImageProcessed(Photo photo) {
                    // Reset per photo so a single upload reports only its own URI.
                    urlList = new ArrayList<>();
                    uploadPhoto(photo.getNativePhotoPath(),ossFilePath);
                }
            }, evidenceRequest);
        } else if ((resultCode == RESULT_OK) && (requestCode == CODE_CAMERA_PHOTOS) && (data.getStringArrayListExtra("resultPhotos") != null)) {
            photoList = data.getStringArrayListExtra("resultPhotos");
            urlList = new ArrayList<>();
            // Restarted so completion is seen when it reaches photoList.size(); the loop starts
            // every upload at once, so with 3 photos the third callback to arrive ends the batch.
            photoUploadIndex = 0;
            for (int i = 0; i < photoList.size(); i++) {
                uploadPhoto(photoList.get(i), ossFilePath);
            }
        }
    }

    /**
     * Uploads one file into the OSS folder given as fileName (the page's ossFilePath) and handles
     * the result in the listener.
     */
    private void uploadPhoto(String imagePath, String fileName) {
        OssUploader ossUploader = new OssUploader(SliceApp.CONTEXT);
        ossUploader.uploadCarReportCert(fileName,imagePath, new OnUploadListener() {
            @Override
            public void onUploadSuccess(String uri) {
                Log.d("---------","----onUploadSuccess---url-"+uri);
                dismissProgressDialog();
                urlList.add(uri);
                // In batch mode loadImages runs once after the last callback; in single mode it
                // runs after each success.
                if(cameraMode == 1){
                    photoUploadIndex++;
                    if (photoUploadIndex == photoList.size()) {
                        ossPresenter.loadImages(urlList);
                    }
                }else {
                    ossPresenter.loadImages(urlList);
                }

            }

            @Override
            public void onUploadProgress(int progress) {
                showProgressDialog();
            }

            @Override
            public void onUploadFail(String errorMsg) {
                dismissProgressDialog();
                toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
                // Failures also advance the counter so a batch with a failed photo still
                // completes; loadImages then runs only if something succeeded, e.g. 2 of 3 uploads
                // give 2 URLs.
                photoUploadIndex++;
                if (cameraMode == 1 && photoUploadIndex == photoList.size() && !urlList.isEmpty()) {
                    ossPresenter.loadImages(urlList);
                }
                SliceApp.PREF.putObject("oss_token_key", null);
            }
        });
    }

    /**
     * Sends the public URLs to the page twice: refreshInstance with the imageKey entry, then a
     * carReportDataChange global event that also carries the private OSS URIs from urlList.
     */
    @Override
    public void getImageUrls(ShowUrls urls) {
        if (mWXSDKInstance != null){
            Map<String,Object> map = new HashMap<>();
            map.put(imageKey,urls.getUrl());
            mWXSDKInstance.refreshInstance(map);
            // The same map is reused after refreshInstance, so the event still carries the
            // imageKey entry.
            map.put("updateType","photoUploadFinish");
            map.put("imageKey",imageKey);
            map.put("privateImageUrls",urlList);
            map.put("publicImageUrls",urls.getUrl());
            mWXSDKInstance.fireGlobalEventCallback("carReportDataChange",map);
        }
    }

    /**
     * A failure is only logged, and the page receives no event.
     */
    @Override
    public void serverExecption(String msg) {
        Log.e("---------","取私通图片失败---"+msg);
    }
}
