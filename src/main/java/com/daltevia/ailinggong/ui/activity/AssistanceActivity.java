/*
 * Hosts the assistance chat fragment inside assistance_container and sends back presses to it. The
 * start intent's extras, including imName, become the fragment's arguments; when the activity is
 * recreated, the fragment manager's restored fragment is used instead of adding a second one.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.CustomerService;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.AssistanceFragment;
import com.daltevia.ailinggong.util.ActivityHolder;

public class AssistanceActivity extends BaseActivity {
    private AssistanceFragment chatFragment;
    private CustomerService customerConfig;


    /**
     * Builds the intent with imName as an extra; openChat passes it on to the fragment as an
     * argument.
     */
    public static Intent getStartIntent(Context context,String imName) {
        Intent intent = new Intent(context, AssistanceActivity.class);
        intent.putExtra("imName",imName);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistance);
        openChat();


    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment's leaveFragment alone decides what back does.
        chatFragment.leaveFragment();
    }

    void openChat() {
        try {
            // Refreshes check info on the main activity first. Any exception anywhere in this
            // setup is caught and ignored, so onCreate still completes.
            ActivityHolder.getInstance().getMainActivity().getCheckFreshInfo();
            chatFragment = new AssistanceFragment();
            // customerConfig is read from the new fragment before it is attached.
            customerConfig =  chatFragment.getCustomerInfo();
            // When the intent has no extras, an empty Bundle is used so the fragment still gets
            // arguments.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            chatFragment.setArguments(bundle);

            // Allows the commit after state is saved. If the activity is restored, the saved
            // fragment is restored by the fragment manager and used; a new one is added only when
            // none is there.
            AssistanceFragment restored = (AssistanceFragment) getSupportFragmentManager().findFragmentById(R.id.assistance_container);
            if (restored != null) {
                chatFragment = restored;
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.assistance_container, chatFragment).commitAllowingStateLoss();
            }

        } catch (Exception e) {

        }
    }
}
