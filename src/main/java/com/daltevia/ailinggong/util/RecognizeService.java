package com.daltevia.ailinggong.util;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * 识别服务入口：银行卡号识别（OCR）。
 * Hands the photo to the OCR SDK; its answer comes back on the main thread.
 */
public final class RecognizeService {

    private RecognizeService() {
    }

    /**
     * Recognizes the bank-card number in the image at filePath and reports it (digits as printed,
     * spaces included) to the listener on the main thread. A failed recognition is logged with its
     * error and reported as an empty string, which callers treat as "scan failed".
     */
    public static void recBankCard(Context context, String filePath, final ServiceListener listener) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                if (listener != null) {
                    listener.onResult(result.getBankCardNumber());
                }
            }

            @Override
            public void onError(OCRError error) {
                Logger.d("RecognizeService", "银行卡识别失败: " + error.getErrorCode() + " " + error.getMessage());
                if (listener != null) {
                    listener.onResult("");
                }
            }
        });
    }

    /**
     * Receives the recognized text.
     */
    public interface ServiceListener {
        void onResult(String result);
    }
}
