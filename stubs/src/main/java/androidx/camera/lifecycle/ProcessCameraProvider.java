/* Stand-in for CameraX's ProcessCameraProvider (not served by any registry): keeps which use cases are bound to
   which lifecycle and starts/stops them with it (STARTED..STOPPED, unbound on DESTROY); no real camera is opened. */
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProcessCameraProvider {

    private static ProcessCameraProvider instance;

    private final Context appContext;
    private final Map<LifecycleOwner, Binding> bindings = new IdentityHashMap<>();

    private ProcessCameraProvider(Context appContext) {
        this.appContext = appContext;
    }

    @NonNull
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new ProcessCameraProvider(app != null ? app : context);
        }
        return new CompletedFuture<>(instance);
    }

    @NonNull
    public Camera bindToLifecycle(@NonNull LifecycleOwner owner, @NonNull CameraSelector selector,
                                  @NonNull UseCase... useCases) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind use cases to a destroyed lifecycle");
        }
        // This stub reads only the selector's lens facing and never checks that the device has
        // such a lens, so a selector that no camera matches still binds, using the fixed 270 or 90
        // orientation; CameraX throws IllegalArgumentException when the selector resolves to no
        // camera.
        Integer facing = selector.getLensFacing();
        boolean front = facing != null && facing == CameraSelector.LENS_FACING_FRONT;
        List<UseCase> toActivate = new ArrayList<>();
        Binding binding;
        boolean isNew;
        synchronized (this) {
            for (UseCase uc : useCases) {
                for (Map.Entry<LifecycleOwner, Binding> e : bindings.entrySet()) {
                    if (e.getKey() != owner && e.getValue().useCases.contains(uc)) {
                        throw new IllegalStateException("Use case already bound to a different lifecycle.");
                    }
                }
            }
            binding = bindings.get(owner);
            isNew = binding == null;
            if (isNew || binding.useCases.isEmpty()) {
                BoundCamera camera = new BoundCamera(front, sensorOrientation(front));
                if (isNew) {
                    binding = new Binding(owner, camera);
                    bindings.put(owner, binding);
                } else {
                    binding.camera = camera;
                }
            } else if (binding.camera.frontFacing != front) {
                throw new IllegalArgumentException("The lifecycle is already bound to a different camera.");
            }
        }
        if (isNew) {
            // Replays the events up to the current state; the binding has no use cases yet.
            lifecycle.addObserver(binding);
        }
        boolean started = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        synchronized (this) {
            for (UseCase uc : useCases) {
                if (binding.useCases.add(uc) && started) {
                    toActivate.add(uc);
                }
            }
        }
        for (UseCase uc : toActivate) {
            uc.onCameraActive(binding.camera.getSensorRotationDegrees(), binding.camera.frontFacing);
        }
        return binding.camera;
    }

    public void unbindAll() {
        List<UseCase> all = new ArrayList<>();
        synchronized (this) {
            for (Binding b : bindings.values()) {
                all.addAll(b.useCases);
                b.useCases.clear();
            }
        }
        for (UseCase uc : all) {
            uc.onCameraInactive();
        }
    }

    /** Reads the lens's orientation from CameraManager when the device lists it; else the usual 90 (back) / 270 (front). */
    private int sensorOrientation(boolean front) {
        int wanted = front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try {
            CameraManager cm = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
            if (cm != null) {
                for (String id : cm.getCameraIdList()) {
                    CameraCharacteristics c = cm.getCameraCharacteristics(id);
                    Integer lf = c.get(CameraCharacteristics.LENS_FACING);
                    Integer so = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    if (lf != null && lf == wanted && so != null) {
                        return so;
                    }
                }
            }
        } catch (Exception ignored) {
            // no camera service / no such lens: fall through
        }
        return front ? 270 : 90;
    }

    /** The use cases bound to one lifecycle; follows its start/stop/destroy. */
    private final class Binding implements LifecycleEventObserver {
        final LifecycleOwner owner;
        BoundCamera camera;
        final Set<UseCase> useCases = new LinkedHashSet<>();

        Binding(LifecycleOwner owner, BoundCamera camera) {
            this.owner = owner;
            this.camera = camera;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            List<UseCase> current;
            BoundCamera cam;
            synchronized (ProcessCameraProvider.this) {
                current = new ArrayList<>(useCases);
                cam = camera;
                if (event == Lifecycle.Event.ON_DESTROY) {
                    useCases.clear();
                    bindings.remove(owner);
                }
            }
            if (event == Lifecycle.Event.ON_START) {
                for (UseCase uc : current) {
                    uc.onCameraActive(cam.getSensorRotationDegrees(), cam.frontFacing);
                }
            } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
                for (UseCase uc : current) {
                    uc.onCameraInactive();
                }
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
            }
        }
    }
}
