/*
 * Shows the photo paths handed in by the starting intent as a horizontal strip. On the stitch
 * button it joins them into one image with ImageUtil.stitcherPhotos on a computation thread, then
 * returns that image's path to the caller. The path moves from the worker thread to the
 * main-thread subscriber through the panoPhotoPath field, not through the emitted item. Tapping a
 * thumbnail opens ViewImageActivity, and the exit text closes the screen without setting a result.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.adapter.MyCvPhotosAdapter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.ImageUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CvImageBrowseActivity extends PickPhotoActivity implements MyCvPhotosAdapter.ItemClickListener{

    /**
     * Key of the result-intent extra that carries the path of the stitched image back to the
     * caller.
     */
    public static final String CV_PHOTO_DIR = "panophotoDir";
    public static final String TAG="CvImageBrowseActivity";
    @InjectView(R.id.my_camera_photos)
    RecyclerView myCameraPhptos;

    MyCvPhotosAdapter myCameraPhotosAdapter;
    @InjectView(R.id.stitcher_btn)
    Button stitcherBtn;
    @InjectView(R.id.bt_exit_camera)
    TextView exit;

    private ArrayList<String> photoList;
    private String resultDir;
    /**
     * Written on the computation thread and read on the main thread after onNext. If stitching
     * returns null it stays null, and the screen stays open.
     */
    String panoPhotoPath;
    /**
     * Taken from the "stitcherDirect" extra, 0 when absent, and passed unchanged as the first
     * argument of stitcherPhotos.
     */
    private int stitcherDirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cv_img_browse);
        ButterKnife.inject(this);

        // The extras must be read before initWidgets, because the adapter is filled from photoList
        // there.
        photoList = getIntent().getStringArrayListExtra("resultPhotos");
        resultDir = getIntent().getStringExtra("cvphotodir");
        stitcherDirect = getIntent().getIntExtra("stitcherDirect", 0);
        initWidgets();
    }


    private void initWidgets() {

        myCameraPhptos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        myCameraPhotosAdapter = new MyCvPhotosAdapter();
        myCameraPhptos.setAdapter(myCameraPhotosAdapter);
        myCameraPhotosAdapter.setItemClickListener(this);
        // A missing or empty list leaves the strip empty, but the stitch button still passes the
        // same list to stitcherPhotos.
        if (photoList != null && photoList.size() != 0)
            myCameraPhotosAdapter.addPaths(photoList);
    }

    @OnClick({R.id.stitcher_btn, R.id.bt_exit_camera})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.stitcher_btn:
                showProgressDialog();
                // The body runs on Schedulers.computation, so the stitching does not block the UI.
                // Any exception it throws reaches onError, which closes the progress dialog and
                // shows the failure text.
                Observable.create(subscriber -> {
                    try {
                        panoPhotoPath =ImageUtil.stitcherPhotos(stitcherDirect, photoList, resultDir);
                        // The emitted item is only a completion signal; the result travels through
                        // panoPhotoPath.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ignored -> {
                                    Log.d("----------------", "拼接完成");
                                    dismissProgressDialog();
                                    // When the path is null, the dialog closes but no result is
                                    // set and the activity is not finished.
                                    if (panoPhotoPath != null) {
                                        Intent intent = new Intent();
                                        intent.putExtra(CV_PHOTO_DIR, panoPhotoPath);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                                , throwable -> {
                                    dismissProgressDialog();
                                    toast(SliceApp.CONTEXT.getString(R.string.text_image_fail));
                                }
                        );
                break;
            case R.id.bt_exit_camera:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(String url, int position) {
        if (url != null) {
            startActivity(ViewImageActivity.getIntent(this, "file://" + url));
        }
    }
}
