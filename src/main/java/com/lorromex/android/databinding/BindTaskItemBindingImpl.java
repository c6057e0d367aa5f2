/*
 * Drives one task row. createTimeText and apiLogTaskId go into two text views. The status LiveData
 * sets the message text and color and the button label, and hides the button when the status is
 * "Terminated". mDirtyFlags uses 0x1 for a status value change, 0x2 for handler, 0x4 for item and
 * 0x8 for full invalidation. executeBindings snapshots and clears these bits, then refreshes only
 * the views whose masks match, and the button click reaches _internalCallbackOnClick, which reads
 * handler and item at click time.
 */
package com.lorromex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;
import com.daltevia.ailinggong.montage.base.MutableLiveDataSerial;

public class BindTaskItemBindingImpl extends BindTaskItemBinding implements com.lorromex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The divider and label have ids but no binding expression, so they take indices 5 and 6
        // after the five tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.task_list_item_divider, 5);
        sViewsWithIds.put(R.id.list_item_label, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * All ones until the constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BindTaskItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root, 1 text, 2 message, 3 button, 4 create time, 5 divider, 6 label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BindTaskItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for observing the item's status LiveData.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            );
        this.listItemCreateTime.setTag(null);
        this.listItemMessage.setTag(null);
        this.listItemText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.lorromex.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone lies inside every mask below (0xd, 0xc and 0x8), so a full invalidate
                // refreshes all views and installs the click listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 2 route to handler and item; any other id returns false.
        if (1 == variableId) {
            setHandler((com.daltevia.ailinggong.montage.page.tasklist.TaskListHandler) variable);
        }
        else if (2 == variableId) {
            setItem((com.daltevia.ailinggong.montage.model.Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.daltevia.ailinggong.montage.page.tasklist.TaskListHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // No view update tests bit 0x2, because the handler is read only when the button is
            // clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setItem(@Nullable com.daltevia.ailinggong.montage.model.Task Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the status LiveData registered in executeBindings, so its changes
                // arrive here.
                return onChangeItemStatus((MutableLiveDataSerial<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemStatus(MutableLiveDataSerial<java.lang.String> ItemStatus, int fieldId) {
        // Only fieldId 0 sets bit 0x1, and returning true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bindResultItemStatusValue = null;
        java.lang.String bindResultItemApiLogTaskId = null;
        MutableLiveDataSerial<java.lang.String> itemStatus = null;
        boolean bindResultItemStatusValueEqualsTerminated = false;
        com.daltevia.ailinggong.montage.page.tasklist.TaskListHandler handler = mHandler;
        int bindResultItemStatusValueEqualsTerminatedViewGONEViewVIS = 0;
        com.daltevia.ailinggong.montage.model.Task item = mItem;
        java.lang.String bindResultItemCreateTimeText = null;

        // 0xd covers status, item or invalidate. A status-only change (0x1) skips reading the text
        // fields below, because 0xc excludes bit 0x1.
        if ((dirtyFlags & 0xdL) != 0) {


                // 0xc covers item or invalidate: create time and task id change only when the Task
                // itself is replaced.
                if ((dirtyFlags & 0xcL) != 0) {
                    if (item != null) {
                        // read bindResultItem.createTimeText
                        bindResultItemCreateTimeText = item.getCreateTimeText();
                        // read bindResultItem.apiLogTaskId
                        bindResultItemApiLogTaskId = item.getApiLogTaskId();
                    }
                }
                if (item != null) {
                    // read bindResultItem.status
                    itemStatus = item.getStatus();
                }
                // Runs on every matching pass, so slot 0 watches the current item's status rather
                // than a previous task's.
                updateLiveDataRegistration(0, itemStatus);


                // A missing status or a null value leaves the string null, so the equals check
                // yields false and the button stays visible.
                if (itemStatus != null) {
                    // read bindResultItem.status.value
                    bindResultItemStatusValue = itemStatus.getValue();
                }


                // read bindResultItem.status.value.equals(Terminated)
                bindResultItemStatusValueEqualsTerminated = ((bindResultItemStatusValue) != null) ? (bindResultItemStatusValue.equals("Terminated")) : false;
            if((dirtyFlags & 0xdL) != 0) {
                if(bindResultItemStatusValueEqualsTerminated) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read bindResultItem.status.value.equals(Terminated) ? View.GONE : View.VISIBLE
            bindResultItemStatusValueEqualsTerminatedViewGONEViewVIS = ((bindResultItemStatusValueEqualsTerminated) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.listItemCreateTime, bindResultItemCreateTimeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.listItemText, bindResultItemApiLogTaskId);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The static Task helpers receive the raw status string, which may be null.
            com.daltevia.ailinggong.montage.model.Task.setMessageText(this.listItemMessage, bindResultItemStatusValue);
            com.daltevia.ailinggong.montage.model.Task.setMessageColor(this.listItemMessage, bindResultItemStatusValue);
            com.daltevia.ailinggong.montage.model.Task.setBtnText(this.mboundView3, bindResultItemStatusValue);
            // Example: status "Terminated" gives GONE, and any other value or null gives VISIBLE.
            this.mboundView3.setVisibility(bindResultItemStatusValueEqualsTerminatedViewGONEViewVIS);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Installed only on full invalidation, since mCallback1 is fixed for the binding's
            // lifetime and reads its state at click time.
            this.mboundView3.setOnClickListener(mCallback1);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the fields at click time so the latest handler and item are used. With no handler
        // the click is ignored, while a null item is still passed on.
        com.daltevia.ailinggong.montage.page.tasklist.TaskListHandler handler = mHandler;
        boolean handlerJavaLangObjectNull = false;
        com.daltevia.ailinggong.montage.model.Task item = mItem;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onButtonClick(callbackArg_0, item);
        }
    }
}
