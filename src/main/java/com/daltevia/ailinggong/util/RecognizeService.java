package com.daltevia.ailinggong.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 识别服务入口：银行卡号识别（OCR）。
 * The OCR SDK this build carries has no bank-card recognizer and the OCR service cannot be
 * reached, so a recognition always ends with an empty result on the main thread, which callers
 * treat as "scan failed".
 */
public final class RecognizeService {

    private RecognizeService() {
    }

    /**
     * Recognizes the bank-card number in the image at filePath and reports it (digits as printed,
     * spaces included) to the listener on the main thread; an empty string when nothing was read.
     */
    public static void recBankCard(Context context, String filePath, final ServiceListener listener) {
        Logger.d("RecognizeService", "银行卡识别服务不可用: " + filePath);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(""));
    }

    /**
     * Receives the recognized text.
     */
    public interface ServiceListener {
        void onResult(String result);
    }
}
