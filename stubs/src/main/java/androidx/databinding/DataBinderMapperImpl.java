/* Stand-in for the app-level androidx.databinding.DataBinderMapperImpl that the Android build normally
 * generates: loads the app module's mapper and, through collectDependencies, the mappers it depends on, and
 * asks them in turn. */
package androidx.databinding;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG = "DataBinderMapperImpl";

    /** The app module's own mapper; loaded by name so this class does not depend on the app's sources. */
    private static final String APP_MAPPER = "com.lorromex.android.DataBinderMapperImpl";

    private final List<DataBinderMapper> mMappers = new ArrayList<>();
    private final Set<Class<?>> mLoaded = new HashSet<>();

    public DataBinderMapperImpl() {
        try {
            // When the app module's mapper class cannot be loaded or built, this stub only logs
            // and keeps an empty list, so every lookup then gives null or 0; the generated class
            // names that mapper directly in its constructor, so a missing mapper fails the build
            // instead.
            Object mapper = Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance();
            addMapper((DataBinderMapper) mapper);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "No data binding mapper " + APP_MAPPER + ": " + e);
        }
    }

    private void addMapper(DataBinderMapper mapper) {
        if (!mLoaded.add(mapper.getClass())) {
            return;
        }
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
