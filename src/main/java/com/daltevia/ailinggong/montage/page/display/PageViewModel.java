/*
 * Holds the display page's state for the activity and its binding. The preview URL is LiveData so
 * the layout refreshes when it is set. The full image URL and task id are plain fields, and a flag
 * blocks repeated saves. The static binding adapter loads an image with Picasso from a web URL or
 * a local path.
 */
package com.daltevia.ailinggong.montage.page.display;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.squareup.picasso.Picasso;

import java.io.File;

public class PageViewModel extends ViewModel {
public MutableLiveData<String> previewImageUrl = new MutableLiveData<>();
    String imageUrl;
    String tid;
    /**
     * Set true by the save click and reset to false by the download worker.
     */
    boolean isDownloading = false;

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public String getImageUrl(){
            return  imageUrl;
    }

    public MutableLiveData<String> getPreviewImageUrl(){
            return  previewImageUrl ;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPreviewImageUrl(MutableLiveData<String> previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
    }

    public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    }

    @BindingAdapter("imageUrl")
    public static void setImage(ImageView view, String imageUrl){
            // A null or empty value leaves the view unchanged. Strings starting with http load
            // from the network and anything else loads as a local File, e.g. a package path ending
            // in stitch_full.jpg.
            if(!TextUtils.isEmpty(imageUrl)){
                if(imageUrl.startsWith("http")){
                    Picasso.with(view.getContext()).load(imageUrl).fit().centerInside().into(view);
                }else {
                    Picasso.with(view.getContext()).load(new File(imageUrl)).fit().centerInside().into(view);
                }
            }
    }
}
