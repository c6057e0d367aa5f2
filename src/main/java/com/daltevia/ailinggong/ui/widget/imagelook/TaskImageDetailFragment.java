/*
 * Shows a single image from a URL in a zoomable PhotoView, with a progress spinner over it.
 * newInstance stores the URL in the argument bundle, onCreate reads it back, and onCreateView
 * starts a Glide load into the view. A listener on that load hides the spinner whether the load
 * succeeds or fails. A single tap anywhere on the image closes the hosting activity.
 */
package com.daltevia.ailinggong.ui.widget.imagelook;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltevia.ailinggong.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TaskImageDetailFragment extends Fragment {

    private PhotoView mImageView;

    private ProgressBar progressBar;

    private String mImageUrl;

    private PhotoClickListener photoClickListener;

    public interface PhotoClickListener{
        void onPhotoClick();
    }

    public void setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    /**
     * Puts the URL in the arguments bundle under "url" instead of a field, so the platform can
     * rebuild the fragment with the same URL after recreation; onCreate reads the same key back.
     */
    public static TaskImageDetailFragment newInstance(String imageUrl) {
        final TaskImageDetailFragment f = new TaskImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without arguments, for example not through newInstance, gets a null
        // URL.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        progressBar = v.findViewById(R.id.loading);
        mImageView = v.findViewById(R.id.image);

        // Both callbacks return false, so Glide still handles the result itself: it sets the
        // drawable on success and any error placeholder on failure. The listener only hides the
        // spinner.
        Glide.with(this).load(mImageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(mImageView);

        mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A tap finishes the entire hosting activity, not only this fragment;
                // requireActivity throws if the fragment is no longer attached.
                requireActivity().finish();
            }
        });

        return v;
    }
}
