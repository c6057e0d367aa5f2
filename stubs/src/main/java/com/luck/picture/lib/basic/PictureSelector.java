/* Stand-in for PictureSelector (a 2-class stand-in instead of the served AAR's dependency tree): reads
 * the picked items from a result Intent's clip data or data; the MIME type comes from the Intent's
 * type or the file extension. */
package com.luck.picture.lib.basic;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public final class PictureSelector {

    private PictureSelector() {
    }

    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(toMedia(uri, data.getType()));
                }
            }
        }
        if (result.isEmpty() && data.getData() != null) {
            result.add(toMedia(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, String intentType) {
        String realPath = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        String mimeType = intentType;
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null && !extension.isEmpty()) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return new LocalMedia(uri.toString(), realPath, mimeType);
    }
}
