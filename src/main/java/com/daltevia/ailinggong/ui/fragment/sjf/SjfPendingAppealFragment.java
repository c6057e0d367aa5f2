/*
 * Fragment that adds only a debug log of its own class name under a fixed tag when it is created,
 * on top of BaseFragment's onCreate.
 */
package com.daltevia.ailinggong.ui.fragment.sjf;

import android.os.Bundle;

import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.Logger;

public class SjfPendingAppealFragment extends BaseFragment {

    private static final String TAG= "-----";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG,"SjfPendingAppealFragment");
    }
}
