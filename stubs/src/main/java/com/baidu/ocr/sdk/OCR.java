/* Stand-in for the Baidu OCR SDK's OCR entry point (not served by any registry): the OCR service can't be reached
 * here, so getting a token and recognising an ID card or a bank card all fail through the listener's onError on the
 * main thread. */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    /** Error code for "the network request to the service failed". */
    private static final int NETWORK_REQUEST_FAILED = 283504;

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Fails: no token can be had without the service. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        fail(listener, "OCR service is not available: no access token");
    }

    /** The licence obtained with the token; null, since no token is ever obtained. */
    public String getLicense() {
        return null;
    }

    /** Fails: ID cards can't be recognised without the service. */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        fail(listener, "OCR service is not available: ID card not recognised");
    }

    /** Fails: bank cards can't be recognised without the service. */
    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        fail(listener, "OCR service is not available: bank card not recognised");
    }

    private void fail(final OnResultListener<?> listener, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(NETWORK_REQUEST_FAILED, message));
            }
        });
    }
}
