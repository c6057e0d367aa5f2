/*
 * Binds the views of TaskStepsExamineActivity's layout. inject looks up each view by id in source
 * through the Finder, stores five of them into the activity's fields and routes clicks on four
 * views to the activity's single OnClick method. reset clears the same five fields.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskStepsExamineActivity$$ViewInjector {

	public static void inject(ButterKnife.Finder finder, final TaskStepsExamineActivity target, Object source) {
		View view;
		// The third argument describes the binding for the error that findRequiredView raises when
		// the id is absent from source.
		view = finder.findRequiredView(source, R.id.step_photos, "field 'rvStepPhotos'");
		target.rvStepPhotos = (RecyclerView) view;
		view = finder.findRequiredView(source, R.id.tv_hint_currphoto_page, "field 'tvHintcurrphotoPage'");
		target.tvHintcurrphotoPage = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_hint_currphoto_next, "field 'tvNext' and method 'OnClick'");
		target.tvNext = (TextView) view;
		// Each listener forwards the clicked view, so OnClick can tell the buttons apart by id.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.OnClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_hint_currphoto_first,
				"field 'tvLast' and method 'OnClick'");
		target.tvLast = (TextView) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.OnClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
		target.layoutTop = (LinearLayout) view;
		// The back and photo-setting views are wired only for clicks and are not kept in fields.
		view = finder.findRequiredView(source, R.id.tv_back, "method 'OnClick'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.OnClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_photo_setting, "method 'OnClick'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.OnClick(p0);
			}
		});
	}

	/**
	 * Only the field references are nulled; the click listeners stay set on the views.
	 */
	public static void reset(TaskStepsExamineActivity target) {
		target.rvStepPhotos = null;
		target.tvHintcurrphotoPage = null;
		target.tvNext = null;
		target.tvLast = null;
		target.layoutTop = null;
	}
}
