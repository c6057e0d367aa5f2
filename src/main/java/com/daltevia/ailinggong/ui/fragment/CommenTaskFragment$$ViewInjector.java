/*
 * Puts the view with id commen_task_layout into CommenTaskFragment.commenTaskLayout, and reset
 * sets that field back to null.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class CommenTaskFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final CommenTaskFragment target, Object source) {
        target.commenTaskLayout = (RelativeLayout) finder.findRequiredView(source, R.id.commen_task_layout, "field 'commenTaskLayout'");
    }
    
    public static void reset(final CommenTaskFragment target) {
        target.commenTaskLayout = null;
    }
}
