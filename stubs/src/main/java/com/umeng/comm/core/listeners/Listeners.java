/* Stand-in for the Umeng community SDK core's Listeners (not served by any registry): the callback
 * types its requests report through. */
package com.umeng.comm.core.listeners;

public final class Listeners {

    private Listeners() {
    }

    /** Told when a request starts and handed its response when it ends. */
    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }

    /** A FetchListener whose onStart does nothing unless overridden. */
    public abstract static class SimpleFetchListener<T> implements FetchListener<T> {
        @Override
        public void onStart() {
        }
    }
}
