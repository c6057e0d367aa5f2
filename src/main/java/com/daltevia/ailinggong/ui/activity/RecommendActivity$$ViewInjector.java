/*
 * Binds RecommendActivity's views after its layout is set: inject fills recommendView and forwards
 * back-button clicks to the activity's onClick, and reset clears the field again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class RecommendActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RecommendActivity target, Object source) {
        // The last argument names the binding in the error ButterKnife raises when the id is
        // missing from the inflated layout.
        target.recommendView = (RelativeLayout) finder.findRequiredView(source, R.id.recommend_view, "field 'recommendView'");
        finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Only the field is cleared; the click listener stays attached to the back-button view.
     */
    public static void reset(RecommendActivity target) {
        target.recommendView = null;
    }
}
