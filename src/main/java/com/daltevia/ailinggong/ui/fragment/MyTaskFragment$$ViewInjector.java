/*
 * Fills a MyTaskFragment's view fields from its layout: inject finds the task layout, the bot
 * entry and the count label by id, casts each to its widget type and assigns it, and reset sets
 * all three back to null.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyTaskFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.MyTaskFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.my_task_layout, "field 'myTaskLayout'");
        target.myTaskLayout = (RelativeLayout) view;
        // The same bot_entry id is cast to LinearLayout here, so the layout used with this
        // fragment must declare it as one or the cast fails.
        view = finder.findRequiredView(source, R.id.bot_entry, "field 'botEntry'");
        target.botEntry = (LinearLayout) view;
        // The appeal count field is filled from the order_count id, not an id of matching name.
        view = finder.findRequiredView(source, R.id.order_count, "field 'appealCountView'");
        target.appealCountView = (TextView) view;
    }

    /**
     * Clears exactly the fields set in inject, in the same order.
     */
    public static void reset(com.daltevia.ailinggong.ui.fragment.MyTaskFragment target) {
        target.myTaskLayout = null;
        target.botEntry = null;
        target.appealCountView = null;
    }
}
