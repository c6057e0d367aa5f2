/* Part of the CameraX stand-in (not served by any registry): a ListenableFuture that is already done with a value;
   as CameraX hands its provider over only once it has initialised, listeners are given to their executor on a later
   turn of the main looper, not inside the caller's current message (e.g. not before an activity's first layout). */
package androidx.camera.lifecycle;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

final class CompletedFuture<V> implements ListenableFuture<V> {

    private final V value;

    CompletedFuture(V value) {
        this.value = value;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        new Handler(Looper.getMainLooper()).post(() -> executor.execute(listener));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        return value;
    }
}
