/*
 * Binds the title, content, creation time and status icon views of a
 * NotificationAdapter.ViewHolder by their layout ids, and resets them to null. inject is reached
 * from ButterKnife.inject in the holder's constructor, and findRequiredView fails, naming the
 * field, when an id is missing from the item layout.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class NotificationAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NotificationAdapter.ViewHolder target, Object source) {
        target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.content = (TextView) finder.findRequiredView(source, R.id.content, "field 'content'");
        // The field names differ from their ids here, so renaming tv_msg_createtime or
        // ic_msg_image in the layout requires changing this mapping as well.
        target.createtime = (TextView) finder.findRequiredView(source, R.id.tv_msg_createtime, "field 'createtime'");
        target.msgImage = (ImageView) finder.findRequiredView(source, R.id.ic_msg_image, "field 'msgImage'");
    }

    public static void reset(NotificationAdapter.ViewHolder target) {
        target.title = null;
        target.content = null;
        target.createtime = null;
        target.msgImage = null;
    }
}
