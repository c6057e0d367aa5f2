/*
 * Binds the views of ExamineCauseFragment and routes clicks on two of them to its onClick(View).
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ExamineCauseFragment$$ViewInjector
{
    /**
     * background is both stored and wired to onClick, so a tap outside the dialog reaches the
     * fragment.
     */
    public static void inject(final ButterKnife.Finder finder, final ExamineCauseFragment target, Object source) {
        (target.background = finder.findRequiredView(source, R.id.bg, "field 'background' and method 'onClick'")).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                target.onClick(view);
            }
        });
        target.dialog = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
        target.rvCauseList = (RecyclerView) finder.findRequiredView(source, R.id.cause_list, "field 'rvCauseList'");
        target.etWriteCause = (EditText) finder.findRequiredView(source, R.id.tv_write_cause, "field 'etWriteCause'");
        // The confirm button is only wired to onClick, not stored in a field.
        finder.findRequiredView(source, R.id.btn_confirm_cause, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                target.onClick(view);
            }
        });
    }
    
    /**
     * Only clears the stored fields; the click listeners stay on the views.
     */
    public static void reset(final ExamineCauseFragment target) {
        target.background = null;
        target.dialog = null;
        target.rvCauseList = null;
        target.etWriteCause = null;
    }
}
