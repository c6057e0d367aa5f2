/*
 * Keeps the display screen's image and click targets in step with a PageViewModel and a
 * PageHandler through the bit mask mDirtyFlags. setPageModel, setHandler and changes to the
 * model's previewImageUrl LiveData each set one bit and request a rebind. executeBindings swaps
 * the mask for zero under the lock and redoes only the affected work. The URL string is handed,
 * together with displayImage, to the static PageViewModel.setImage. The handler is wrapped in two
 * reusable listeners that send image taps to onImageClick and save-button taps to
 * onSaveImageClick.
 */
package com.lorromex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;

public class DisplayBindingImpl extends DisplayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The three views with ids but no expressions go to slots 3, 4 and 5 of the bindings
        // array, and the constructor reads them back at those indexes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.display_subtitle, 3);
        sViewsWithIds.put(R.id.display_table_header, 4);
        sViewsWithIds.put(R.id.display_result_list, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private com.lorromex.android.databinding.DisplayBindingImpl.OnClickListenerImpl mHandlerOnSaveImageClickAndroidViewViewOnClickListener;
    /**
     * Cached listeners that are created on first need and re-pointed at the current handler on
     * each rebind.
     */
    private com.lorromex.android.databinding.DisplayBindingImpl.OnClickListenerImpl1 mHandlerOnImageClickAndroidViewViewOnClickListener;

    public DisplayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DisplayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observation slot serves previewImageUrl; the views follow the order DisplayBinding
        // expects, taken from slots 1, 5, 3, 4 and 2.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[2]
            );
        // Tags are cleared only on the views that take expressions (image, root and save button).
        this.displayImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.saveBtn.setTag(null);
        setRootTag(root);
        // Runs last because the rebind it requests reads the view fields set above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of both masks tested in executeBindings, so the next pass loads
                // the image and both listeners.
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
        // Id 1 goes to setHandler and id 3 to setPageModel, the ids those setters notify; any
        // other id returns false.
        if (1 == variableId) {
            setHandler((com.daltevia.ailinggong.montage.page.display.PageHandler) variable);
        }
        else if (3 == variableId) {
            setPageModel((com.daltevia.ailinggong.montage.page.display.PageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.daltevia.ailinggong.montage.page.display.PageHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 appears only in mask 0xa, so a new handler refreshes the click listeners but
            // not the image.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setPageModel(@Nullable com.daltevia.ailinggong.montage.page.display.PageViewModel PageModel) {
        this.mPageModel = PageModel;
        synchronized(this) {
            // Bit 0x4 appears only in mask 0xd, so a new model rereads previewImageUrl, moves the
            // slot 0 registration to it and reloads the image.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observation slot registered.
        switch (localFieldId) {
            case 0 :
                return onChangePageModelPreviewImageUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePageModelPreviewImageUrl(androidx.lifecycle.MutableLiveData<java.lang.String> PageModelPreviewImageUrl, int fieldId) {
        // Only fieldId 0 marks the URL dirty with bit 0x1; any other id returns false.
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
            // Swapped inside the lock, so bits set during this pass survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.daltevia.ailinggong.montage.page.display.PageHandler handler = mHandler;
        com.lorromex.android.databinding.DisplayBindingImpl.OnClickListenerImpl handlerOnSaveImageClickAndroidViewViewOnClickListener = null;
        com.daltevia.ailinggong.montage.page.display.PageViewModel pageModel = mPageModel;
        java.lang.String pageModelPreviewImageUrlGet = null;
        com.lorromex.android.databinding.DisplayBindingImpl.OnClickListenerImpl1 handlerOnImageClickAndroidViewViewOnClickListener = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> pageModelPreviewImageUrl = null;

        // 0xa combines the handler bit with the full-refresh bit 0x8.
        if ((dirtyFlags & 0xaL) != 0) {



                // read handler != null
                boolean handlerJavaLangObjectNull = false;
                // read handler
                handlerJavaLangObjectNull = (handler) != (null);
            // With a null handler, both listener locals stay null and the later setOnClickListener
            // calls remove the listeners.
            if (handlerJavaLangObjectNull) {


                        // The listener is made once, then pointed at the current non-null handler.
                        if (handler != null) {
                            // read handler::onSaveImageClick
                            handlerOnSaveImageClickAndroidViewViewOnClickListener = (((mHandlerOnSaveImageClickAndroidViewViewOnClickListener == null) ? (mHandlerOnSaveImageClickAndroidViewViewOnClickListener = new com.lorromex.android.databinding.DisplayBindingImpl.OnClickListenerImpl()) : mHandlerOnSaveImageClickAndroidViewViewOnClickListener).setValue(handler));
                        }
                        if (handler != null) {
                            // read handler::onImageClick
                            handlerOnImageClickAndroidViewViewOnClickListener = (((mHandlerOnImageClickAndroidViewViewOnClickListener == null) ? (mHandlerOnImageClickAndroidViewViewOnClickListener = new com.lorromex.android.databinding.DisplayBindingImpl.OnClickListenerImpl1()) : mHandlerOnImageClickAndroidViewViewOnClickListener).setValue(handler));
                        }
            }
        }
        // Example: a URL change alone sets 0x1; 0x1 & 0xd is nonzero while 0x1 & 0xa is zero, so
        // the image reloads and the listeners stay as they are.
        if ((dirtyFlags & 0xdL) != 0) {

                    if (pageModel != null) {
                        // read pageModel.previewImageUrl
                        pageModelPreviewImageUrl = pageModel.getPreviewImageUrl();
                    }

                    // Registered even when null, so slot 0 follows whatever the current model
                    // returns.
                    updateLiveDataRegistration(0, pageModelPreviewImageUrl);


                    if (pageModelPreviewImageUrl != null) {
                        // read pageModel.previewImageUrl.getValue()
                        pageModelPreviewImageUrlGet = pageModelPreviewImageUrl.getValue();
                    }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null model or a null LiveData passes a null URL to setImage.
            com.daltevia.ailinggong.montage.page.display.PageViewModel.setImage(this.displayImage, pageModelPreviewImageUrlGet);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.displayImage.setOnClickListener(handlerOnImageClickAndroidViewViewOnClickListener);
            this.saveBtn.setOnClickListener(handlerOnSaveImageClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.daltevia.ailinggong.montage.page.display.PageHandler value;
        /**
         * Returns null for a null handler, so the result can go straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.daltevia.ailinggong.montage.page.display.PageHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings attaches this object only after setValue with a non-null handler.
            this.value.onSaveImageClick(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but forwards taps on displayImage to onImageClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.daltevia.ailinggong.montage.page.display.PageHandler value;
        public OnClickListenerImpl1 setValue(com.daltevia.ailinggong.montage.page.display.PageHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onImageClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pageModel.previewImageUrl
        flag 1 (0x2L): handler
        flag 2 (0x4L): pageModel
        flag 3 (0x8L): null
    flag mapping end*/
}
