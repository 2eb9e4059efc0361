package com.fenvaro.video.mediadiscoverer.data;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData that hands each value set through setValue to an observer at most once. A value already
 * consumed is not replayed on re-subscribe or configuration change.
 */
public class SingleLiveData<T> extends LiveData<T> {

    private static final String TAG = "SingleLiveData";
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Every observer is wrapped around the same pending flag, so with several observers only
        // the first to run sees the value.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Wrap the observer so each pending value is delivered only once
        super.observe(owner, t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    protected void setValue(T t) {
        // Set before super.setValue so the flag is already raised when the wrapped observer is
        // dispatched synchronously.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
