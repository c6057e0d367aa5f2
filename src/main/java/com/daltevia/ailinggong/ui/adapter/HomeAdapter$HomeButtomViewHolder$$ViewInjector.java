/*
 * Binds the views of one task row to the fields of a HomeAdapter.HomeButtomViewHolder, and later
 * clears them. inject looks up each id on source through the finder, casts the view to the field's
 * type and stores it. reset sets the same ten fields back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class HomeAdapter$HomeButtomViewHolder$$ViewInjector {
    /**
     * Every lookup is required, so the finder fails with the quoted field description when the id
     * is missing from source. A view of the wrong class fails at its cast. iconBg is stored as a
     * plain View, so any view class works for that id.
     */
    public static void inject(ButterKnife.Finder finder, final HomeAdapter.HomeButtomViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) view;
        view = finder.findRequiredView(source, R.id.market, "field 'market'");
        target.market = (TextView) view;
        view = finder.findRequiredView(source, R.id.salary, "field 'salary'");
        target.salary = (TextView) view;
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = (TextView) view;
        view = finder.findRequiredView(source, R.id.icon_bg, "field 'iconBg'");
        target.iconBg = view;
        view = finder.findRequiredView(source, R.id.icon_text, "field 'iconTxt'");
        target.iconTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.status, "field 'status'");
        target.status = (TextView) view;
        view = finder.findRequiredView(source, R.id.hint_over, "field 'hintOver'");
        target.hintOver = (ImageView) view;
        view = finder.findRequiredView(source, R.id.error_task_image, "field 'errorTaskImg'");
        target.errorTaskImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_task_stick, "field 'taskStick'");
        target.taskStick = (TextView) view;
    }

    /**
     * Drops each reference set by inject, field for field, so the holder no longer points at the
     * row's views after the reset.
     */
    public static void reset(HomeAdapter.HomeButtomViewHolder target) {
        target.title = null;
        target.market = null;
        target.salary = null;
        target.time = null;
        target.iconBg = null;
        target.iconTxt = null;
        target.status = null;
        target.hintOver = null;
        target.errorTaskImg = null;
        target.taskStick = null;
    }
}
