/*
 * Holds the camera page's recording status as LiveData, starting at STATUS_NOT_PREPARED, and
 * provides a data-binding adapter that maps a status to the capture button image.
 */
package com.daltevia.ailinggong.montage.page.camera;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltevia.ailinggong.R;

public class PageViewModel extends ViewModel {
    static final int STATUS_NOT_PREPARED = 0;
    static final int STATUS_READY = 1;
    static final int STATUS_RECORDING = 2;
    static final int STATUS_FINISH = 3;
    public MutableLiveData<Integer> status = new MutableLiveData<>();
    public int btnImage;

    public PageViewModel(){
        status.setValue( 0 );
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    /**
     * Replaces the LiveData object itself, so observers of the previous one see no later values.
     */
    public void setStatus(MutableLiveData<Integer> status) {
        this.status = status;
    }

    public int getBtnImage() {
        return btnImage;
    }

    public void setBtnImage(int btnImage) {
        this.btnImage = btnImage;
    }

    /**
     * Not-prepared and ready both show the start image, while recording and finish each have their
     * own image; any other value leaves the image unchanged.
     */
    @BindingAdapter("bind:btnImage")
    public static void setBtnImage(ImageView btn,int status){
        switch (status){
            case STATUS_NOT_PREPARED:
            case STATUS_READY:
                btn.setImageResource( R.drawable.start_capture );
                break;
            case STATUS_RECORDING:
                btn.setImageResource( R.drawable.taking_capture );
                break;
            case STATUS_FINISH:
                btn.setImageResource( R.drawable.finish_capture );
                break;
                default:
                    break;
        }
    }

}
