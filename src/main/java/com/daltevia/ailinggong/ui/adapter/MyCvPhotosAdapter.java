package com.daltevia.ailinggong.ui.adapter;

import java.util.List;

/**
 * Strip of the photos CvImageBrowseActivity is about to stitch, in stitching order; tapping one
 * hands its path back to the screen (CvImageBrowseActivity implements the ItemClickListener itself).
 */
public class MyCvPhotosAdapter extends MyCameraPhotosAdapter {

    /**
     * Appends the photos in order; blank paths are skipped.
     */
    public void addPaths(List<String> newPaths) {
        if (newPaths == null) {
            return;
        }
        for (String path : newPaths) {
            addPath(path);
        }
    }
}
