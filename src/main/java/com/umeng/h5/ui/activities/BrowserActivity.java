/*
 * Full-screen host activity for the H5 browser fragment. onCreate initialises the community SDK,
 * inflates the container layout, reuses a BrowserFragment found by its class-name tag or creates
 * one, and then attaches or shows it. Back presses go to the fragment first, which steps back
 * through web history before the activity is allowed to close.
 */
package com.umeng.h5.ui.activities;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Window;

import com.umeng.comm.core.nets.uitls.AESException;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.h5.core.CommunitySDK;
import com.umeng.h5.core.impl.CommunityFactory;
import com.umeng.h5.ui.fragment.BrowserFragment;

public class BrowserActivity extends FragmentActivity {
    /**
     * The system fragment manager
     */
    private FragmentManager mFragmentManager;
    private BrowserFragment browserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //初始化sdk
        try {
            initSDK();
        } catch (AESException e) {
            // An AESException is only printed; the layout and fragment are still set up.
            e.printStackTrace();
        }
        // Must come after requestWindowFeature, since Android rejects window features requested
        // once content is set.
        setContentView(ResFinder.getLayout("umeng_comm_h5_main_layout"));
        mFragmentManager = getSupportFragmentManager();
        // add fragment
        browserFragment = (BrowserFragment) mFragmentManager.findFragmentByTag(
                BrowserFragment.class.getName());
        // On recreation the manager may already hold the fragment under its class-name tag, which
        // addFragment also uses, so it is reused instead of duplicated.
        if (browserFragment == null) {
            browserFragment = new BrowserFragment();
        }
        addFragment(ResFinder.getId("umeng_comm_fragment_container"), browserFragment);
    }

    /**
     * init sdk
     *
     * @throws AESException
     */
    private void initSDK() throws AESException {
        //获取CommunitySDK实例
        CommunitySDK commSDK = CommunityFactory.getCommSDK(this);
        commSDK.initSDK(this);
    }


    /**
     * 添加Fragment
     *
     * @param id
     * @param fragment
     */
    public void addFragment(int id, Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (!isFragmentAdded(fragment)) {
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the cost of that change being lost on restore.
            ft.add(id, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
        } else {
            ft.show(fragment).commitAllowingStateLoss();
        }

    }

    /**
     * 查询当前Fragment是否在FragmentManager进行管理
     *
     * @param fragment
     * @return
     */
    public boolean isFragmentAdded(Fragment fragment) {
        if (fragment != null) {
            // Lookup is by the fragment's class name, so any fragment of the same class counts as
            // added.
            return mFragmentManager.findFragmentByTag(fragment.getClass().getName()) != null;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns false it has already navigated back in the web view, so the
        // activity stays open.
        if (browserFragment.allowBackPressed()) {
            super.onBackPressed();
        }
    }
}
