/*
 * Analyzes CameraX frames with an ML Kit scanner limited to QR codes. For each frame with image
 * data it builds a scanner client and runs it with the frame's reported rotation. On success it
 * converts the frame to a Bitmap on a background executor, then posts the bitmap and the barcode
 * list to DetectionCallback on the main thread. The ImageProxy is closed after that hand-off,
 * after a scan failure, or at once when there is no image.
 */
package com.daltevia.ailinggong.util.mlkit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class QRCodeAnalyzer implements ImageAnalysis.Analyzer {

    private final BarcodeScannerOptions options;
    private final DetectionCallback onDetect;

    /**
     * A single thread, so frame conversions run one at a time in arrival order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    public interface DetectionCallback {
        void onDetect(Bitmap bitmap, List<Barcode> qrCodeList);
    }

    public QRCodeAnalyzer(DetectionCallback callback) {
        this.onDetect = callback;
        // 配置识别选项
        this.options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build();
    }

    @Override
    public void analyze(@NonNull ImageProxy imageProxy) {
        // Frames without a media Image are closed at once, because an unclosed ImageProxy holds
        // back delivery of further frames.
        if (imageProxy.getImage() != null) {
            InputImage image = InputImage.fromMediaImage(imageProxy.getImage(),
                    imageProxy.getImageInfo().getRotationDegrees());
            scanImage(image, imageProxy);
        } else {
            imageProxy.close();
        }
    }

    private void scanImage(InputImage image, ImageProxy imageProxy) {
        BarcodeScanner scanner = BarcodeScanning.getClient(options);

        Task<List<Barcode>> result = scanner.process(image)
                .addOnSuccessListener(qrCodeList -> {
                    // 处理检测到的二维码
                    executor.execute(() -> {
                        try {
                            Bitmap bitmap = Utils.convertYUV420ToBitmapJava(imageProxy);
                            // The conversion reads the proxy's planes, so the proxy is closed only
                            // afterwards. The callback gets the frame rotated 90 degrees, and it
                            // also fires when no QR code was found.
                            handler.post(() -> onDetect.onDetect(Utils.rotateBitmap(bitmap,90), qrCodeList));
                            imageProxy.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            imageProxy.close();
                        }
                    });
                })
                .addOnFailureListener(e -> {
                    // 处理识别失败
                    e.printStackTrace();
                    imageProxy.close();
                })
                .addOnCompleteListener(task -> {
                    // Runs after either the success or the failure listener and releases the
                    // scanner created for this frame.
                    scanner.close();
                });
    }
}
