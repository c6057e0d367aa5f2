/* Stand-in for the Baidu OCR UI's CameraActivity (not served by any registry): the OCR capture screen isn't
 * available, so it finishes at once with RESULT_CANCELED and writes no image. */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
