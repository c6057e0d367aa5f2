/*
 * Binds the activity to its layout. inject looks up three required views by resource id and stores
 * them in the activity's fields, and sends clicks on the return and reload buttons to the
 * activity's onClick. reset clears those field references again. inject needs a source whose views
 * already exist, because findRequiredView searches that source.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class WeexPublicActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final WeexPublicActivity target, Object source) {
        target.weexLayout = (RelativeLayout) finder.findRequiredView(source, R.id.weex_view_layout, "field \'weexLayout\'");
        target.tvWeexTitle = (TextView) finder.findRequiredView(source, R.id.weex_view_title, "field \'tvWeexTitle\'");
        target.errorDefaultLayout = (LinearLayout) finder.findRequiredView(source, R.id.network_error_layout, "field \'errorDefaultLayout\'");
        // Both buttons share one handler target, and WeexPublicActivity.onClick tells them apart
        // by view id.
        finder.findRequiredView(source, R.id.action_return, "method \'onClick\'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.bt_again_load, "method \'onClick\'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.onClick(view);
            }
        });
    }

    public static void reset(WeexPublicActivity target) {
        target.weexLayout = null;
        target.tvWeexTitle = null;
        target.errorDefaultLayout = null;
    }
}
