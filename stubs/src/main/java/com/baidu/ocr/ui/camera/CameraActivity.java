/* Stand-in for the Baidu OCR UI's CameraActivity (not served by any registry): the capture screen is a camera device,
 * so it takes one plain grey frame, writes it as a JPEG to the caller's "outputFilePath" and answers RESULT_OK with the
 * caller's "contentType"; when the file can't be written it answers RESULT_CANCELED. */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        String path = getIntent().getStringExtra("outputFilePath");
        setResult(RESULT_CANCELED);
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
            } catch (IOException e) {
                // no frame written: cancelled
            }
        }
        finish();
    }
}
