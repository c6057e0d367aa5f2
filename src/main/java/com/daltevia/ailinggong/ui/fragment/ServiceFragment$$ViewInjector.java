/*
 * Binds the views of ServiceFragment's layout to its fields and sends clicks from eight of those
 * views to the fragment's single onClick method. inject must run after the layout is inflated,
 * with source being the inflated content view. reset drops the seven view fields once that view
 * tree is no longer used.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ServiceFragment$$ViewInjector {
    /**
     * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here
     * instead of leaving a null field. The quoted string names the field or method that needed the
     * view, for that failure's message.
     */
    public static void inject(ButterKnife.Finder finder, final ServiceFragment target, Object source) {
        View view;
        // action_return is both stored in a field and made clickable, so the local variable is
        // kept for the listener.
        view = finder.findRequiredView(source, R.id.action_return, "field 'actionReturn' and method 'onClick'");
        target.actionReturn = (LinearLayout) view;
        // Each listener only forwards to target.onClick, which tells the views apart by their id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.title = (TextView) finder.findRequiredView(source, R.id.title_homepage, "field 'title'");
        target.serviceMoreMenuView = (ListView) finder.findRequiredView(source, R.id.service_more_menu, "field 'serviceMoreMenuView'");
        // rootView is the overlay behind the drop-down menu; tapping it reaches onClick, which
        // closes the menu.
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView' and method 'onClick'");
        target.rootView = (FrameLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.llAiLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_ai_layout, "field 'llAiLayout'");
        // viewLine is stored as a plain View, with no cast.
        target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.helpLayout = (LinearLayout) finder.findRequiredView(source, R.id.help_layout, "field 'helpLayout'");
        // The remaining six ids, the more button, the help link and the four questions, get click
        // handlers only; no field keeps them.
        view = finder.findRequiredView(source, R.id.action_more, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.look_more_help, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.question1, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.question2, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.question3, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.question4, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls the seven view fields so the fragment holds no reference to a discarded view tree.
     * Listeners set by inject stay on the views themselves, because this method does not touch
     * them.
     */
    public static void reset(ServiceFragment target) {
        target.actionReturn = null;
        target.title = null;
        target.serviceMoreMenuView = null;
        target.rootView = null;
        target.llAiLayout = null;
        target.viewLine = null;
        target.helpLayout = null;
    }
}
