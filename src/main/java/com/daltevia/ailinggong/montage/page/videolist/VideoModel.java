/*
 * Holds one video entry's state: its uri and slot, its duration in seconds with a matching m:ss
 * string, and a snapshot bitmap. It also holds LiveData for progress, completion, hint text and
 * disabled flags, each created lazily on first get. Static helpers push values into views: the
 * snapshot into an ImageView, progress and disabled state into a ProgressCircleView, and a
 * disabled flag into one of two hint strings.
 */
package com.daltevia.ailinggong.montage.page.videolist;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.Serializable;

public class VideoModel extends ViewModel implements Serializable {
    String uri;
    int slot;
    /**
     * Display form of timeInt, set by setTimeInt; setTime overwrites it without changing timeInt.
     */
    String time;
    int timeInt;
    Bitmap snapshot;



    MutableLiveData<Boolean> isUploadDisabled;
    MutableLiveData<Boolean> isDisabled;

    public void setTextHint(MutableLiveData<String> textHint) {
        this.textHint = textHint;
    }

    /**
     * Created without an initial value, so it holds null until something sets it.
     */
    public MutableLiveData<String> getTextHint() {
        if(textHint==null) {
            textHint = new MutableLiveData<>();
        }
        return textHint;
    }

    MutableLiveData<String> textHint;

    /**
     * Starts at 0. setProgress replaces the whole LiveData, which leaves observers on the old
     * instance.
     */
    public MutableLiveData<Integer> getProgress() {
        if (progress == null) {
            progress = new MutableLiveData<>();
            progress.setValue(0);
        }
        return progress;
    }

    public void setProgress(MutableLiveData<Integer> progress) {
        this.progress = progress;
    }

    MutableLiveData<Integer> progress;

    public MutableLiveData<Boolean> getIsComplete() {
        if (isComplete == null) {
            isComplete = new MutableLiveData<>();
            isComplete.setValue(false);
        }
        return isComplete;

    }

    public void setIsComplete(MutableLiveData<Boolean> isComplete) {
        this.isComplete = isComplete;
    }

    MutableLiveData<Boolean> isComplete;

    public int getTimeInt() {
        return timeInt;
    }

    /**
     * Keeps the two fields in step by reformatting time on every call.
     */
    public void setTimeInt(int timeInt) {
        this.timeInt = timeInt;
        this.time = formatTime();
    }

    /**
     * Starts false. This class has no setter for it, so callers change it through the returned
     * LiveData.
     */
    public MutableLiveData<Boolean> getIsUploadDisabled() {
        if(isUploadDisabled == null) {
            isUploadDisabled = new MutableLiveData<>();
            isUploadDisabled.setValue(false);
        }
        return isUploadDisabled;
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
     * Minutes are not split into hours: 125 gives "2:05" and 3725 gives "62:05". Seconds below 10
     * get a leading zero.
     */
    private String formatTime() {
        String time;
        int second = timeInt % 60;
        int minute = timeInt / 60;
        if (second < 10) {
            time = minute + ":0" + second;
        } else {
            time = minute + ":" + second;
        }
        return time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }



    public VideoModel(String uri, int slot) {
        this.uri = uri;
        this.slot = slot;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public static void setBtnImage(ImageView iv, Bitmap picture) {
        iv.setImageBitmap(picture);
    }

    public static void setViewProgress(ProgressCircleView view, int progress) {
        view.setProgress(progress);
    }

    public static void setDisabled(ProgressCircleView view, boolean disabled) {

        view.toggleDisabled(disabled);
    }

    public static final String TEXT_HINT_UPLOADING = "上传中，请勿退出";
    public static final String TEXT_HINT_RETRY = "上传中断，点击继续";
    /**
     * Disabled shows the retry hint; otherwise the uploading hint is shown.
     */
    public static void setDisabledText(TextView view, boolean disabled) {
        if (disabled) {
            view.setText(TEXT_HINT_RETRY);
        } else {
            view.setText(TEXT_HINT_UPLOADING);
        }
    }
}
