/* Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): an image for a marker, held as a
 * Bitmap or loaded on first use from a resource or asset with the map view's context. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resourceId;
    private final String assetName;
    private boolean recycled;

    BitmapDescriptor(Bitmap bitmap) {
        this(bitmap, 0, null);
    }

    BitmapDescriptor(int resourceId) {
        this(null, resourceId, null);
    }

    BitmapDescriptor(String assetName) {
        this(null, 0, assetName);
    }

    private BitmapDescriptor(Bitmap bitmap, int resourceId, String assetName) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.assetName = assetName;
    }

    /**
     * Releases this descriptor's image. Markers already added keep the image they took when added, so the app may
     * recycle a descriptor right after adding its marker.
     */
    public synchronized void recycle() {
        recycled = true;
        bitmap = null;
    }

    /** The image, loading it with {@code context} if needed; null if recycled or it can't be loaded. */
    synchronized Bitmap getBitmap(Context context) {
        if (recycled) {
            return null;
        }
        if (bitmap == null && context != null) {
            if (resourceId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            } else if (assetName != null) {
                try (InputStream in = context.getAssets().open(assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }
}
