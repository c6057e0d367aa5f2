/*
 * Binds UpdateIdCardActivity's views: inject looks up the container into modifyBankView and routes
 * clicks on the back action to the activity's OnClick, and reset clears the container field again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class UpdateIdCardActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final UpdateIdCardActivity target, Object source)
    {
        // findRequiredView fails instead of returning null when the id is absent from source.
        View view = finder.findRequiredView(source, R.id.modify_idcard_view, "field 'modifyBankView'");
        target.modifyBankView = ((RelativeLayout)view);
        finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                target.OnClick(clickedView);
            }
        });
    }
    
    public static void reset(UpdateIdCardActivity target)
    {
        target.modifyBankView = null;
    }
}
