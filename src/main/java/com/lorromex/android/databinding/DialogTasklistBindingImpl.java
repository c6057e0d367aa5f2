/*
 * Keeps a five-view dialog in step with a DialogViewModel and a DialogViewHandler by recording
 * what changed in the bit mask mDirtyFlags. setItem, setHandler and the LiveData callbacks routed
 * through onFieldChange each set one bit and ask for a rebind. executeBindings then takes and
 * clears the mask under the lock and refreshes only the views whose inputs changed. The item's
 * four MutableLiveData<String> properties are watched in observation slots 0 to 3 and feed the
 * title, content, left and right text views. The handler is wrapped in two reusable click
 * listeners that forward taps on the third and fourth text views to onLeftButtonClick and
 * onRightButtonClick.
 */
package com.lorromex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DialogTasklistBindingImpl extends DialogTasklistBinding  {

    /**
     * There are no included layouts and no id-only views, so all five views are located through
     * mapBindings without an id table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows the item's title.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Shows the item's content.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Shows the left button text and receives the left click listener.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Shows the right button text and receives the right click listener.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    // variables
    private com.lorromex.android.databinding.DialogTasklistBindingImpl.OnClickListenerImpl mHandlerOnRightButtonClickAndroidViewViewOnClickListener;
    /**
     * Cached listener objects that are reused across rebinds; each one is created on first need
     * and then re-pointed at the current handler through setValue.
     */
    private com.lorromex.android.databinding.DialogTasklistBindingImpl.OnClickListenerImpl1 mHandlerOnLeftButtonClickAndroidViewViewOnClickListener;

    public DialogTasklistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of view slots, indexes 0 to 4, that mapBindings fills from the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogTasklistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 reserves one observation slot for each LiveData property of the item, matching the
        // four cases in onFieldChange.
        super(bindingComponent, root, 4
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the view's tag once the view is held in its field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Runs last because the rebind it requests reads all five view fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with just bit 0x40, which is part of every
                // mask tested in executeBindings, so the next pass sets every text and both
                // listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a LiveData change that has not
            // been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 1 and 2 are the ids that setHandler and setItem pass to notifyPropertyChanged; any
        // other id returns false and the object is ignored, while a value of the wrong type throws
        // ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setHandler((com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler) variable);
        }
        else if (2 == variableId) {
            setItem((com.daltevia.ailinggong.montage.ui.dialog.DialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x10 appears only in mask 0x50, so a new handler refreshes the two click
            // listeners and leaves the texts alone.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setItem(@Nullable com.daltevia.ailinggong.montage.ui.dialog.DialogViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x20 is in all four text masks but not in 0x50, so a new item rereads and
            // re-registers every LiveData without touching the listeners.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 title, 1 right button
        // text, 2 left button text, 3 content; an unknown slot returns false, meaning there is
        // nothing to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeItemRightBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeItemLeftBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeItemContent((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ItemTitle, int fieldId) {
        // Only fieldId 0 marks the title dirty; any other id returns false and leaves the mask
        // unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemRightBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> ItemRightBtnText, int fieldId) {
        // Same rule as the title, setting bit 0x2 for the right button text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemLeftBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> ItemLeftBtnText, int fieldId) {
        // Same rule, setting bit 0x4 for the left button text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemContent(androidx.lifecycle.MutableLiveData<java.lang.String> ItemContent, int fieldId) {
        // Same rule, setting bit 0x8 for the content.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and zeroed inside the lock, so bits set while this pass runs are
            // kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitleGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemContent = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemLeftBtnText = null;
        // Item and handler are read into locals once, so the whole pass works from one pair.
        com.daltevia.ailinggong.montage.ui.dialog.DialogViewModel item = mItem;
        com.lorromex.android.databinding.DialogTasklistBindingImpl.OnClickListenerImpl handlerOnRightButtonClickAndroidViewViewOnClickListener = null;
        com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler handler = mHandler;
        java.lang.String itemContentGet = null;
        java.lang.String itemLeftBtnTextGet = null;
        java.lang.String itemRightBtnTextGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemRightBtnText = null;
        com.lorromex.android.databinding.DialogTasklistBindingImpl.OnClickListenerImpl1 handlerOnLeftButtonClickAndroidViewViewOnClickListener = null;

        // 0x50 combines the handler bit with the full-refresh bit 0x40.
        if ((dirtyFlags & 0x50L) != 0) {



                // read handler != null
                boolean handlerJavaLangObjectNull = false;
                // read handler
                handlerJavaLangObjectNull = (handler) != (null);
            // When the handler is null, both listener locals stay null and the later
            // setOnClickListener calls remove the click listeners.
            if (handlerJavaLangObjectNull) {


                        // Creates the listener once, then re-points it; setValue returns the
                        // listener itself because the handler is non-null here.
                        if (handler != null) {
                            // read handler::onRightButtonClick
                            handlerOnRightButtonClickAndroidViewViewOnClickListener = (((mHandlerOnRightButtonClickAndroidViewViewOnClickListener == null) ? (mHandlerOnRightButtonClickAndroidViewViewOnClickListener = new com.lorromex.android.databinding.DialogTasklistBindingImpl.OnClickListenerImpl()) : mHandlerOnRightButtonClickAndroidViewViewOnClickListener).setValue(handler));
                        }
                        if (handler != null) {
                            // read handler::onLeftButtonClick
                            handlerOnLeftButtonClickAndroidViewViewOnClickListener = (((mHandlerOnLeftButtonClickAndroidViewViewOnClickListener == null) ? (mHandlerOnLeftButtonClickAndroidViewViewOnClickListener = new com.lorromex.android.databinding.DialogTasklistBindingImpl.OnClickListenerImpl1()) : mHandlerOnLeftButtonClickAndroidViewViewOnClickListener).setValue(handler));
                        }
            }
        }
        // 0x6f is the union of the four text masks below, so all LiveData work is skipped when
        // only the handler changed.
        if ((dirtyFlags & 0x6fL) != 0) {


            // Example: a title change alone sets 0x1; 0x1 & 0x61 is nonzero, but 0x1 & 0x62, 0x64
            // and 0x68 are all zero, so only the title is reread and only the first text view is
            // updated.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                    }

                    // Called even with a null LiveData, so slot 0 always tracks whatever the
                    // current item returns; changes to it come back through onFieldChange case 0.
                    updateLiveDataRegistration(0, itemTitle);


                    // A null item or a null LiveData leaves the text null, and that null is passed
                    // to setText as is.
                    if (itemTitle != null) {
                        // read item.title.getValue()
                        itemTitleGet = itemTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (item != null) {
                        // read item.rightBtnText
                        itemRightBtnText = item.getRightBtnText();
                    }

                    // Slot 1 watches the right button text, matching onFieldChange case 1.
                    updateLiveDataRegistration(1, itemRightBtnText);


                    if (itemRightBtnText != null) {
                        // read item.rightBtnText.getValue()
                        itemRightBtnTextGet = itemRightBtnText.getValue();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (item != null) {
                        // read item.leftBtnText
                        itemLeftBtnText = item.getLeftBtnText();
                    }

                    // Slot 2 watches the left button text, matching case 2.
                    updateLiveDataRegistration(2, itemLeftBtnText);


                    if (itemLeftBtnText != null) {
                        // read item.leftBtnText.getValue()
                        itemLeftBtnTextGet = itemLeftBtnText.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (item != null) {
                        // read item.content
                        itemContent = item.getContent();
                    }

                    // Slot 3 watches the content, matching case 3.
                    updateLiveDataRegistration(3, itemContent);


                    if (itemContent != null) {
                        // read item.content.getValue()
                        itemContentGet = itemContent.getValue();
                    }
            }
        }
        // The setText calls reuse the masks from the reads, so a view is written only when its
        // string was just read.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemTitleGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemContentGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemLeftBtnTextGet);
        }
        // Both listeners are set together and may be null.
        if ((dirtyFlags & 0x50L) != 0) {

            this.mboundView3.setOnClickListener(handlerOnLeftButtonClickAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(handlerOnRightButtonClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemRightBtnTextGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to.
         */
        private com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler value;
        public OnClickListenerImpl setValue(com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler value) {
            this.value = value;
            // Returning null for a null handler lets the result go straight to setOnClickListener
            // to remove the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings attaches this object only after setValue with a non-null handler, so
            // value is set by the time a click arrives.
            this.value.onRightButtonClick(arg0); 
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, but forwards taps on the third text view to
     * onLeftButtonClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler value;
        public OnClickListenerImpl1 setValue(com.daltevia.ailinggong.montage.ui.dialog.DialogViewHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLeftButtonClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.title
        flag 1 (0x2L): item.rightBtnText
        flag 2 (0x4L): item.leftBtnText
        flag 3 (0x8L): item.content
        flag 4 (0x10L): handler
        flag 5 (0x20L): item
        flag 6 (0x40L): null
    flag mapping end*/
}
