/*
 * Hosts a Weex-rendered resume editing page inside a frame layout and acts as that page's native
 * side. Initial data from the intent goes to renderJs, and the rendered view is attached once
 * onViewCreated hands over the Weex instance. The page sends requests back as Otto bus events,
 * which start photo capture, gallery picking or a birth date picker. The results of those, of the
 * city pickers and of photo uploads go back to the page as infoChange global events, each with an
 * updateType key. The bus registration made in onCreate is undone in onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.bottomPicker.DatePickerDialog;
import com.daltevia.ailinggong.ui.widget.bottomPicker.DateUtil;
import com.daltevia.ailinggong.util.AnimationUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.IUserView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyResumeEditActivity extends PickPhotoActivity implements IUserView, IJsRenderListener {
    private User currentUser;
    @InjectView(R.id.action_go_back)
    View actionBack;
    @InjectView(R.id.action_save)
    View actionSave;
    @InjectView(R.id.resume_edit_layout)
    FrameLayout resumeEditView;
    /**
     * Set only in onViewCreated, so it stays null until the page has rendered. Every infoChange
     * event is sent through it.
     */
    WXSDKInstance mWXSDKInstance;
    Dialog dateDialog;
    private UserPresenter presenter;
    /**
     * Holds the JSON text passed to renderJs; it stays empty when the intent has no weex_data
     * entry.
     */
    private StringBuilder initJsonData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume_edit);
        ButterKnife.inject(this);
        // Registering here lets the bus deliver ModifyResumeEditEvent to onEditMyResumeViewEvent.
        BusProvider.getInstance().register(this);
        initJsonData = new StringBuilder();
        Bundle arguments = this.getIntent().getExtras();
        if (arguments != null) {
            SerializableBaseMap weexData = (SerializableBaseMap) arguments.get("weex_data");
            if(weexData != null) {
                // The value is read through toString, so any object stored under initData is
                // accepted.
                String infoData = weexData.getMap().get("initData").toString();
                // The last character is dropped and a closing brace appended, so the text always
                // ends with a brace: "{a:1}" stays "{a:1}", and "{a:1," becomes "{a:1}".
                initJsonData.append(infoData.substring(0, infoData.length() - 1));
                initJsonData.append("}");
            }
        }
        // This activity is passed as the render listener, so onViewCreated receives the rendered
        // view and instance.
        renderJs("recu-my-resume-edit.js",initJsonData.toString(),"简历编辑",this);
        currentUser = BizLogic.getCurrentUser();
        // The presenter reports back through the IUserView callbacks below, such as
        // photoUploadSuccess and photoUploadFail.
        presenter = new UserPresenter(this);
        initWidgets();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyResumeEditActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeEditActivity");
    }
    @Override
    public void onDestroy() {
        // The catch keeps a failed unregister from skipping super.onDestroy; the failure is only
        // logged.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        super.onDestroy();
    }

    /**
     * Back finishes with the animation helper. Save does not save anything natively; it asks the
     * Weex page to do so by sending infoChange with updateType saveUserInfo. That call is skipped
     * while the page has not rendered.
     */
    @OnClick({R.id.action_go_back, R.id.action_save})
    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            AnimationUtil.finishActivityAnimation(this);
        } else if (view.getId() == R.id.action_save) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("updateType", "saveUserInfo");
            if (mWXSDKInstance != null) {
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }
        }
    }

    private void initWidgets() {
        // This replaces the back view's listener installed by ButterKnife.inject, so back clicks
        // reach this listener instead of onClick; both end in the same animated finish.
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(MyResumeEditActivity.this);
            }
        });
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        resumeEditView.addView(view);
    }

    /**
     * 点击头像获取来源
     */
    public void clickAvater() {
        // cancelClick starts the camera and defineClick opens the gallery.
        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {
                doTakePhoto();
            }

            @Override
            public void defineClick() {
                doPickPhotoFromGallery();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_avater_source), SliceApp.CONTEXT.getString(R.string.text_take_photo)
                , SliceApp.CONTEXT.getString(R.string.text_pick_photo),true);
    }

    /**
     * Dispatches on eventType, and blank or unrecognised types are ignored. saveInfoSuccess ends
     * the screen with RESULT_OK and an Intent carrying no extras, so the caller only learns that
     * saving succeeded.
     */
    @Subscribe
    public void onEditMyResumeViewEvent(AppEvent.ModifyResumeEditEvent event) {
        if(!StringUtil.isBlank(event.eventType)) {
            if(event.eventType.equals("selectPhoto")) {
                clickAvater();
            } else if(event.eventType.equals("takePhoto")) {
                doTakePhoto();
            } else if(event.eventType.equals("selectLocalPhoto")){
                doPickPhotoFromGallery();
            } else if(event.eventType.equals("selectBrithdate")){
                showDateDialog();
            } else if(event.eventType.equals("saveInfoSuccess")){
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
    /**
     * Request codes for the city pickers; their results are read in onActivityResult from the
     * cityId and cityName extras.
     */
    public static final int CHOOSE_ADDRESS = 1;
    public static final int CHOOSE_DOMICILE = 2;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only RESULT_OK results send data to the page. A cancelled camera capture only sets the
        // stytemCamera preference to false.
        if (resultCode == RESULT_OK) {
            // 3023: photo taken with the camera
            if (requestCode == CODE_TAKE_PHOTO) {
                // mUriTemp is where the camera photo was written; once processPhoto reports the
                // image ready, that file path is uploaded.
                processPhoto(mUriTemp, new PickPhotoActivity.OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {
                        uploadUserPhoto(mUriTemp.getPath());
                    }
                }, new EvidenceRequest());
            // 3021: photo picked from the gallery
            } else if (requestCode == CODE_PICK_PHOTO) {
                // The gallery result is resolved to a file path and wrapped as a file Uri, so
                // processPhoto and the upload both work from a plain path.
                final Uri selectedImage = Uri.parse("file://" + getPath(this, data.getData()));
                processPhoto(selectedImage, new PickPhotoActivity.OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {
                        uploadUserPhoto(selectedImage.getPath());
                    }
                }, new EvidenceRequest());
            } else if (requestCode == CHOOSE_ADDRESS) {
                // cityId falls back to 0 when the extra is absent; the name and id are sent
                // together with updateType resumeAddress.
                int cityId = data.getIntExtra("cityId", 0);
                String cityName = data.getStringExtra("cityName");
                HashMap<String, Object> params = new HashMap<>();
                params.put("resumeAddress", cityName);
                params.put("resumeAddressId", cityId);
                params.put("updateType", "resumeAddress");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            } else if (requestCode == CHOOSE_DOMICILE) {
                // Same as the address branch, but with the resumeDomicile keys.
                int cityId = data.getIntExtra("cityId", 0);
                String cityName = data.getStringExtra("cityName");
                HashMap<String, Object> params = new HashMap<>();
                params.put("resumeDomicile", cityName);
                params.put("resumeDomicileId", cityId);
                params.put("updateType", "resumeDomicile");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == CODE_TAKE_PHOTO) {
                SliceApp.PREF.putBoolean("stytemCamera", false);
            }
        }
        // super runs after every branch, so the base class also sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void uploadUserPhoto(final String photoPath) {
        // The "other" type is passed unchanged, and the presenter answers through
        // photoUploadSuccess or photoUploadFail.
        presenter.uploadPhoto(photoPath, "other");
    }

    @Override
    public void updateUserShowWeiget() {
    }

    @Override
    public void photoUploadSuccess(String photoPath) {
        toast(SliceApp.CONTEXT.getString(R.string.upload_success));
        HashMap<String, Object> params = new HashMap<>();
        // The path returned by the upload goes to the page as resumePhotoUrl.
        params.put("resumePhotoUrl", photoPath);
        params.put("updateType", "resumePhotoUrl");
        mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
    }

    @Override
    public void photoUploadFail() {
        toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
    }

    @Override
    public void resetAccountDialog() {
    }

    private void showDateDialog() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);

        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dateArray) {
                // Month and day are zero-padded to two digits while the year is written as is:
                // {1990, 3, 7} gives "1990-03-07" and {2001, 11, 25} gives "2001-11-25".
                String dateStr = dateArray[0] + "-" + (dateArray[1] > 9 ? dateArray[1] : "0" + dateArray[1])
                        + "-" + (dateArray[2] > 9 ? dateArray[2] : "0" + dateArray[2]);
                HashMap<String, Object> params = new HashMap<>();
                params.put("resumeBirthdate", dateStr);
                params.put("updateType","resumeBirthdate");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }

            @Override
            public void onCancel() {

            }
        }).setMinYear(1900).setMaxYear(2050);

        int year = DateUtil.getYear();

        // The upper year bound of 2050 set above is replaced by the current year. Month and day
        // limits come from positions 1 and 2 of today's parsed date, so the upper limit follows
        // today, while 1900 stays the lower bound.
        builder.setMaxYear(year);
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

        // A new dialog is built on each request and kept in dateDialog.
        dateDialog = builder.create();
        dateDialog.show();
    }

}
