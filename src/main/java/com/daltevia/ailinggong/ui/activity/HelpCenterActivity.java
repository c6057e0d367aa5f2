package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.HelpFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity implements IJsRenderListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // Defaults to 0 when the extra is absent and is passed to HelpFragment under the same key.
        int openQuestion = getIntent().getIntExtra("openQuestion", 0);
        HelpFragment fragment = new HelpFragment();
        //其中Bundle类似于Map类，专门用来保存一个个键值对
        //新建一个bundle对象
        Bundle bundle = new Bundle();
        //设置参数,把传进来的类型传给HelpFragment
        bundle.putInt("openQuestion", openQuestion);
        fragment.setArguments(bundle);
        // Commits even after state is saved. If the activity is restored, the saved fragment is
        // restored by the fragment manager, so a new one is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.help_view, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bound to the back button and the search field by HelpCenterActivity$$ViewInjector.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
            case R.id.et_search_help:
                startActivity(new Intent(this, TeachSearchActivity.class));
                break;
        }
    }
}
