/*
 * Holds the video list page's UI state as LiveData, each created lazily on first get with a
 * default value. Static helpers restyle the start and add buttons. The remote status field carries
 * one of the STATUS_ codes and starts at STATUS_CREATE_REMOTE_NOT_BEGIN.
 */
package com.daltevia.ailinggong.montage.page.videolist;

import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltevia.ailinggong.R;

public class PageViewModel extends ViewModel {

    /**
     * Defaults on first get: adding is enabled, starting the concat is disabled, and the guide is
     * shown.
     */
    MutableLiveData<Boolean> isEnableAdd;
    MutableLiveData<Boolean> isEnableStartConcat;
    MutableLiveData<Boolean> isShowGuide;

    MutableLiveData<Integer> taskRemoteStatus;

    /**
     * These are the values stored in taskRemoteStatus; 0 matches the default set by
     * getTaskRemoteStatus.
     */
    static final int STATUS_CREATE_REMOTE_NOT_BEGIN = 0;
    static final int STATUS_CREATE_REMOTE_UPLOADING = 1;
    static final int STATUS_CREATE_REMOTE_ERROR = 2;
    static final int STATUS_UPLOAD_REMOTE_ERROR = 3;
    static final int STATUS_START_REMOTE_ERROR = 4;
    static final int STATUS_START_REMOTE_SUCCESS = 5;


    /**
     * Defaults to false on first get.
     */
    MutableLiveData<Boolean> isDisabled;

    /**
     * Creates the LiveData with a first value of true on the first call. Later calls return the
     * same object, so bindings keep observing one instance.
     */
    public MutableLiveData<Boolean> getIsEnableAdd() {
        if (isEnableAdd == null) {
            isEnableAdd = new MutableLiveData<>();
            isEnableAdd.setValue(true);
        }
        return isEnableAdd;
    }

    /**
     * Replacing the object leaves observers attached to the old instance, so this must run before
     * anything binds to the getter. The other setters follow the same rule.
     */
    public void setIsEnableAdd(MutableLiveData<Boolean> isEnableAdd) {
        this.isEnableAdd = isEnableAdd;
    }

    public MutableLiveData<Boolean> getIsEnableStartConcat() {
        if(isEnableStartConcat == null) {
            isEnableStartConcat = new MutableLiveData<>();
            isEnableStartConcat.setValue(false);
        }
        return isEnableStartConcat;
    }

    public void setIsEnableStartConcat(MutableLiveData<Boolean> isEnableStartConcat) {
        this.isEnableStartConcat = isEnableStartConcat;
    }

    public MutableLiveData<Boolean> getIsShowGuide() {
        if(isShowGuide == null) {
            isShowGuide = new MutableLiveData<>();
            isShowGuide.setValue(true);
        }
        return isShowGuide;
    }

    public void setIsShowGuide(MutableLiveData<Boolean> isShowGuide) {
        this.isShowGuide = isShowGuide;
    }

    public MutableLiveData<Integer> getTaskRemoteStatus() {
        if (taskRemoteStatus == null) {
            taskRemoteStatus = new MutableLiveData<>();
            taskRemoteStatus.setValue(0);
        }
        return taskRemoteStatus;
    }

    public void setTaskRemoteStatus(MutableLiveData<Integer> taskRemoteStatus) {
        this.taskRemoteStatus = taskRemoteStatus;
    }

    public MutableLiveData<Boolean> getIsDisabled() {
        if(isDisabled == null) {
            isDisabled = new MutableLiveData<>();
            isDisabled.setValue(false);
        }
        return isDisabled;
    }

    public void setIsDisabled(MutableLiveData<Boolean> isDisabled) {
        this.isDisabled = isDisabled;
    }

    /**
     * When enabled, the button gets the blank background with blue text. When disabled, it shares
     * the disabled drawable and gray text with setStartAdd.
     */
    public static void setStartEnable(Button btn, boolean enable) {
        if (enable) {
            btn.setBackground(AppCompatResources.getDrawable(btn.getContext(), R.drawable.btn_primary_bg_blank_large));
            btn.setTextColor(btn.getResources().getColor(R.color.colorPrimaryBlue));
        } else {
            btn.setBackground(AppCompatResources.getDrawable(btn.getContext(), R.drawable.btn_primary_bg_disabled_large));
            btn.setTextColor(btn.getResources().getColor(R.color.fontGray));
        }
    }

    /**
     * When enabled, the button gets the normal filled background with white text.
     */
    public static void setStartAdd(Button btn, boolean enable) {
        if (enable) {
            btn.setBackground(AppCompatResources.getDrawable(btn.getContext(), R.drawable.btn_primary_bg_normal_large));
            btn.setTextColor(btn.getResources().getColor(R.color.fontWhite));
        } else {
            btn.setBackground(AppCompatResources.getDrawable(btn.getContext(), R.drawable.btn_primary_bg_disabled_large));
            btn.setTextColor(btn.getResources().getColor(R.color.fontGray));
        }
    }
}
