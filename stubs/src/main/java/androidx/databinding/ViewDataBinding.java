/* Stand-in for the data binding ViewDataBinding (databinding-runtime is not served by any registry): maps the
 * tagged views of a layout, schedules executeBindings on the main looper, and observes LiveData for bindings. */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout/";

    /** Root view -> its binding (set by setRootTag); weak both ways, since a binding refers to its root. */
    private static final Map<View, WeakReference<ViewDataBinding>> sBindingsByRoot = new WeakHashMap<>();

    private final View mRoot;
    private final LiveDataSlot[] mLiveDataSlots;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            LifecycleOwner owner = mLifecycleOwner;
            if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return; // stays pending; StartObserver runs it when the owner starts
            }
            synchronized (ViewDataBinding.this) {
                mRebindPending = false;
            }
            executePendingBindings();
        }
    };

    private boolean mRebindPending;
    private boolean mExecuting;
    private LifecycleOwner mLifecycleOwner;
    private LifecycleEventObserver mStartObserver;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        toBindingComponent(bindingComponent); // the app has no binding adapters that need it; only checked
        mRoot = root;
        mLiveDataSlots = new LiveDataSlot[localFieldCount];
    }

    private static DataBindingComponent toBindingComponent(Object bindingComponent) {
        if (bindingComponent == null) {
            return null;
        }
        if (!(bindingComponent instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("Not a DataBindingComponent: " + bindingComponent.getClass());
        }
        return (DataBindingComponent) bindingComponent;
    }

    /** Marks every binding expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    /** Called when the observed object in slot {@code localFieldId} changed; true means a rebind is needed. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Writes the dirty expressions into the views. */
    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    // ---- inflating and binding -----------------------------------------------------------------------------

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                toBindingComponent(bindingComponent));
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(toBindingComponent(bindingComponent), view, layoutId);
    }

    static ViewDataBinding getBindingForRoot(View root) {
        synchronized (sBindingsByRoot) {
            WeakReference<ViewDataBinding> binding = sBindingsByRoot.get(root);
            return binding == null ? null : binding.get();
        }
    }

    /** Records this binding as the one for {@code view}, so binding the same root again returns it. */
    protected void setRootTag(View view) {
        synchronized (sBindingsByRoot) {
            sBindingsByRoot.put(view, new WeakReference<>(this));
        }
    }

    /**
     * Walks the view tree under {@code root} and returns an array of {@code numBindings} views: a view
     * tagged "binding_N" goes to index N, the root tagged "layout/name_N" to index N, and an untagged view
     * whose id is a key of {@code viewsWithIds} to the index stored for that id. The app's layouts have no
     * {@code <include>} bindings, so {@code includes} is not used.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapView(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        boolean mapped = false;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            int index = -1;
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX)) {
                index = parseIndex(text, text.lastIndexOf('_') + 1);
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = parseIndex(text, BINDING_TAG_PREFIX.length());
            }
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                mapped = true;
            }
        }
        if (!mapped && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }

    private static int parseIndex(String text, int start) {
        if (start <= 0 || start >= text.length()) {
            return -1;
        }
        try {
            return Integer.parseInt(text.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- rebinding -----------------------------------------------------------------------------------------

    /**
     * Schedules executePendingBindings on the main looper (one pending run at a time). With a lifecycle owner
     * that is not started yet, the run waits until the owner reaches STARTED.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mRebindPending) {
                return;
            }
            mRebindPending = true;
        }
        LifecycleOwner owner = mLifecycleOwner;
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        mMainHandler.post(mRebindRunnable);
    }

    private synchronized boolean isRebindPending() {
        return mRebindPending;
    }

    /** Runs executeBindings now if anything is dirty. */
    public void executePendingBindings() {
        if (mExecuting) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    /**
     * Sets the owner whose lifecycle observed LiveData follow. Bindings wait while the owner is below STARTED
     * and run when it starts.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null && mStartObserver != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mStartObserver);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (mStartObserver == null) {
                mStartObserver = new StartObserver(this);
            }
            lifecycleOwner.getLifecycle().addObserver(mStartObserver);
        }
        for (LiveDataSlot slot : mLiveDataSlots) {
            if (slot != null) {
                slot.observe(lifecycleOwner);
            }
        }
    }

    // ---- LiveData observation ------------------------------------------------------------------------------

    /**
     * Makes slot {@code localFieldId} observe {@code observable} (null stops observing). A change of its value
     * calls onFieldChange(localFieldId, observable, 0) and, if that returns true, requests a rebind.
     * Returns true if the observed object changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveDataSlot slot = mLiveDataSlots[localFieldId];
        if (slot == null) {
            if (observable == null) {
                return false;
            }
            slot = new LiveDataSlot(this, localFieldId);
            mLiveDataSlots[localFieldId] = slot;
        } else if (slot.mLiveData == observable) {
            return false;
        }
        slot.setTarget(observable, mLifecycleOwner);
        return true;
    }

    private void onLiveDataChanged(int localFieldId, Object observable) {
        if (onFieldChange(localFieldId, observable, 0)) {
            requestRebind();
        }
    }

    /** Runs a waiting rebind once the lifecycle owner starts. */
    private static final class StartObserver implements LifecycleEventObserver {
        private final WeakReference<ViewDataBinding> mBinding;

        StartObserver(ViewDataBinding binding) {
            mBinding = new WeakReference<>(binding);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            ViewDataBinding binding = mBinding.get();
            if (binding != null && event == Lifecycle.Event.ON_START && binding.isRebindPending()) {
                binding.mRebindRunnable.run();
            }
        }
    }

    /** One observed LiveData of a binding. */
    private static final class LiveDataSlot implements Observer<Object> {
        private final WeakReference<ViewDataBinding> mBinding;
        private final int mLocalFieldId;
        private LiveData<?> mLiveData;
        private LifecycleOwner mObservingWith;

        LiveDataSlot(ViewDataBinding binding, int localFieldId) {
            mBinding = new WeakReference<>(binding);
            mLocalFieldId = localFieldId;
        }

        void setTarget(LiveData<?> liveData, LifecycleOwner owner) {
            stopObserving();
            mLiveData = liveData;
            observe(owner);
        }

        /** (Re)observes the current LiveData with the given owner; without an owner nothing is observed. */
        @SuppressWarnings("unchecked")
        void observe(LifecycleOwner owner) {
            stopObserving();
            if (mLiveData != null && owner != null) {
                mObservingWith = owner;
                ((LiveData<Object>) mLiveData).observe(owner, this);
            }
        }

        @SuppressWarnings("unchecked")
        private void stopObserving() {
            if (mLiveData != null && mObservingWith != null) {
                ((LiveData<Object>) mLiveData).removeObserver(this);
            }
            mObservingWith = null;
        }

        @Override
        public void onChanged(Object value) {
            ViewDataBinding binding = mBinding.get();
            if (binding != null) {
                binding.onLiveDataChanged(mLocalFieldId, mLiveData);
            } else {
                stopObserving();
            }
        }
    }

    // ---- helpers used by generated code --------------------------------------------------------------------

    /** Unboxes a possibly null Integer, treating null as 0. */
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /** Describes {@code <include>}d layouts of a binding; the app's layouts have none, so it carries nothing. */
    public static class IncludedLayouts {
    }
}
