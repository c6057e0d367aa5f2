/*
 * Fills one result row: the four text views show the item's number, name, amount and prop. They
 * are recomputed whenever setItem or invalidateAll marks the binding dirty. mDirtyFlags uses 0x1
 * for a new item and 0x2 for full invalidation. executeBindings takes and clears these bits under
 * the lock, then updates the views if either bit is set. No observable field is watched, so a
 * change inside a ResultItem shows only after setItem or invalidateAll runs again.
 */
package com.lorromex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BindResultItemBindingImpl extends BindResultItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-only views, mapBindings collects just the five views
        // that carry binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BindResultItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Count 5 sizes the array: index 0 is the root LinearLayout, and 1 to 4 are the text views
        // for number, name, amount and prop.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BindResultItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.displayTableHeader.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass writes all four views even if setItem is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a full invalidate replaces any partial bits.
                // 0x2 alone already passes the 0x3 mask.
                mDirtyFlags = 0x2L;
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
        // Variable id 2 is the item; any other id returns false so the caller can tell it was not
        // handled.
        if (2 == variableId) {
            setItem((com.daltevia.ailinggong.montage.model.ResultItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.daltevia.ailinggong.montage.model.ResultItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // The lock guards mDirtyFlags against executeBindings, which reads and clears it under
            // the same monitor.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every id, since the constructor registered zero local fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and resets together, so a setItem arriving during this pass sets fresh bits
        // and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringValueOfBindResultItemItemNo = null;
        java.lang.String javaLangStringValueOfBindResultItemItemAmount = null;
        java.lang.String bindResultItemItemName = null;
        java.lang.String bindResultItemItemProp = null;
        com.daltevia.ailinggong.montage.model.ResultItem bindResultItemItem = mItem;
        int bindResultItemItemAmount = 0;

        // Mask 0x3 covers both the item bit and the invalidation bit. Example: after one setItem,
        // dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, name and prop stay null and the amount stays 0.
                if (bindResultItemItem != null) {
                    bindResultItemItemProp = bindResultItemItem.getProp();
                    // read bindResultItem.item.name
                    bindResultItemItemName = bindResultItemItem.getName();
                    javaLangStringValueOfBindResultItemItemNo = bindResultItemItem.getNo();
                    // read bindResultItem.item.amount
                    bindResultItemItemAmount = bindResultItemItem.getAmount();
                }


                // without an item these become "null" and "0"
                javaLangStringValueOfBindResultItemItemNo = java.lang.String.valueOf(javaLangStringValueOfBindResultItemItemNo);
                // read String.valueOf(bindResultItem.item.amount)
                javaLangStringValueOfBindResultItemItemAmount = java.lang.String.valueOf(bindResultItemItemAmount);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Name and prop may be null here when no item is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, javaLangStringValueOfBindResultItemItemNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, bindResultItemItemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, javaLangStringValueOfBindResultItemItemAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, bindResultItemItemProp);
        }
    }
}
