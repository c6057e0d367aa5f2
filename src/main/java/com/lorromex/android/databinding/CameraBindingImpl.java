/*
 * Wires the camera screen. The center button image follows the page model's status LiveData, the
 * back and album images call the handler, and the center button calls handler.onStart with the
 * current page model. mDirtyFlags uses 0x1 for a status value, 0x2 for handler, 0x4 for page model
 * and 0x8 for full invalidation. executeBindings snapshots and clears these bits, then applies the
 * groups masked by 0xa (back and album listeners), 0xd (button image) and 0x8 (center click). The
 * back and album listeners are cached objects rebound to the current handler, while the center
 * listener is created once and reads the handler when clicked.
 */
package com.lorromex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorromex.android.R;

public class CameraBindingImpl extends CameraBinding implements com.lorromex.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views with no expressions take slots 4 to 6, after the tagged root and the three
        // image views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_texture, 4);
        sViewsWithIds.put(R.id.main, 5);
        sViewsWithIds.put(R.id.camera_operator_area, 6);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Reused across passes; each pass swaps only the handler inside rather than allocating a new
     * listener.
     */
    private com.lorromex.android.databinding.CameraBindingImpl.OnClickListenerImpl mAlbumClickListenerValue;
    private com.lorromex.android.databinding.CameraBindingImpl.OnClickListenerImpl1 mBackClickListenerValue;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public CameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root, 1 center button, 2 back, 3 album, 4 texture, 5 main, 6 operator
        // area.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes the page model's status.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (com.daltevia.ailinggong.montage.page.camera.CameraTextureView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            );
        this.cameraOperatorCenterbtn.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.lorromex.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 lies inside masks 0xa, 0xd and 0x8, so a full invalidate reapplies every
                // group.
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
        // Ids 1 and 3 route to handler and page model; any other id returns false.
        if (1 == variableId) {
            setHandler((com.daltevia.ailinggong.montage.page.camera.CameraViewHandler) variable);
        }
        else if (3 == variableId) {
            setPageModel((com.daltevia.ailinggong.montage.page.camera.PageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.daltevia.ailinggong.montage.page.camera.CameraViewHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 passes mask 0xa, so the back and album listeners are rewired on the next
            // pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setPageModel(@Nullable com.daltevia.ailinggong.montage.page.camera.PageViewModel PageModel) {
        this.mPageModel = PageModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the status LiveData registered in executeBindings.
                return onChangePageModelStatus((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePageModelStatus(androidx.lifecycle.MutableLiveData<java.lang.Integer> PageModelStatus, int fieldId) {
        // Only fieldId 0 marks bit 0x1, and returning true tells the base class a rebind is
        // needed.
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
        com.daltevia.ailinggong.montage.page.camera.CameraViewHandler handler = mHandler;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> pageModelStatus = null;
        java.lang.Integer pageViewModelStatusGetValue = null;
        boolean handlerJavaLangObjectNull = false;
        com.daltevia.ailinggong.montage.page.camera.PageViewModel pageModel = mPageModel;
        int androidxDatabindingViewDataBinding0UnboxPageViewModelStatusGetValue = 0;
        com.lorromex.android.databinding.CameraBindingImpl.OnClickListenerImpl handlerOnAlbum = null;
        com.lorromex.android.databinding.CameraBindingImpl.OnClickListenerImpl1 handlerOnBack = null;

        // Mask 0xa covers handler or invalidate. With a null handler both listener locals stay
        // null, so null listeners are set on the back and album views.
        if ((dirtyFlags & 0xaL) != 0) {
            // read handler != null
            handlerJavaLangObjectNull = (handler) != (null);
            // Each listener is created lazily once; setValue then stores the handler and returns
            // that same instance.
            if (handlerJavaLangObjectNull) {


                // read handler::onAlbum
                handlerOnAlbum = (((mAlbumClickListenerValue == null) ? (mAlbumClickListenerValue = new com.lorromex.android.databinding.CameraBindingImpl.OnClickListenerImpl()) : mAlbumClickListenerValue)).setValue(handler);
                // read handler::onBack
                handlerOnBack = (((mBackClickListenerValue == null) ? (mBackClickListenerValue = new com.lorromex.android.databinding.CameraBindingImpl.OnClickListenerImpl1()) : mBackClickListenerValue)).setValue(handler);
            }
        }
        // Mask 0xd covers status, page model or invalidate, so a handler change alone skips the
        // image update.
        if ((dirtyFlags & 0xdL) != 0) {


                if (pageModel != null) {
                    // read pageModel.status
                    pageModelStatus = pageModel.getStatus();
                }
                // Moves slot 0's observation to the current page model's status, so later value
                // changes mark bit 0x1.
                updateLiveDataRegistration(0, pageModelStatus);


                if (pageModelStatus != null) {
                    // read pageModel.status.getValue()
                    pageViewModelStatusGetValue = pageModelStatus.getValue();
                }


                // a missing status counts as 0
                androidxDatabindingViewDataBinding0UnboxPageViewModelStatusGetValue = androidx.databinding.ViewDataBinding.safeUnbox(pageViewModelStatusGetValue);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.mboundView2.setOnClickListener(handlerOnBack);
            this.mboundView3.setOnClickListener(handlerOnAlbum);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: a status value of 2 passes 2, while no page model or no value passes 0.
            com.daltevia.ailinggong.montage.page.camera.PageViewModel.setBtnImage(this.cameraOperatorCenterbtn, androidxDatabindingViewDataBinding0UnboxPageViewModelStatusGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Set only on full invalidation; the listener reads handler and page model at click
            // time.
            this.cameraOperatorCenterbtn.setOnClickListener(mCallback2);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.daltevia.ailinggong.montage.page.camera.PageViewModel pageModel = mPageModel;
        com.daltevia.ailinggong.montage.page.camera.CameraViewHandler handler = mHandler;
        boolean handlerJavaLangObjectNull = false;

        // Ignores the click when no handler is set; the page model may be null and is passed as
        // is.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onStart(callbackArg_0, pageModel);
        }
    }
    /**
     * Adapts the handler's onBack to OnClickListener. setValue returns null for a null handler,
     * otherwise it returns itself.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.daltevia.ailinggong.montage.page.camera.CameraViewHandler value;
        public OnClickListenerImpl1 setValue(com.daltevia.ailinggong.montage.page.camera.CameraViewHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls onBack on whichever handler setValue last stored.
            this.value.onBack(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.daltevia.ailinggong.montage.page.camera.CameraViewHandler value;
        public OnClickListenerImpl setValue(com.daltevia.ailinggong.montage.page.camera.CameraViewHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls onAlbum on whichever handler setValue last stored.
            this.value.onAlbum(arg0); 
        }
    }
}
