package com.daltevia.ailinggong.util;

import android.content.Context;
import android.content.Intent;

import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.ui.activity.ALGRecordActivity;

/**
 * 构造取证页面的启动 Intent。
 */
public final class PickImageIntentWrapper {

    private PickImageIntentWrapper() {
    }

    /**
     * Intent for the recorder screen in record mode. It records to filePath and, when done,
     * returns result code 8888 with the path under "record_result_path". request carries the
     * evidence rules (e.g. the minimum duration) and must not be null.
     */
    public static Intent getMyRecordIntent(Context context, String filePath, EvidenceRequest request) {
        Intent intent = new Intent(context, ALGRecordActivity.class);
        intent.putExtra("source", ALGRecordActivity.SOURCE_RECORD);
        intent.putExtra("filePath", filePath);
        intent.putExtra(ALGRecordActivity.EVIDENCE_REQUEST, request);
        return intent;
    }
}
