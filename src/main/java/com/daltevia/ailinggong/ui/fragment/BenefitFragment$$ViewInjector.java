/*
 * Puts the view with id benefit_view into BenefitFragment.benefitLayout, and reset sets that field
 * back to null.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class BenefitFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final BenefitFragment target, Object source) {
        target.benefitLayout = (FrameLayout) finder.findRequiredView(source, R.id.benefit_view, "field 'benefitLayout'");
    }
    
    public static void reset(final BenefitFragment target) {
        target.benefitLayout = null;
    }
}
