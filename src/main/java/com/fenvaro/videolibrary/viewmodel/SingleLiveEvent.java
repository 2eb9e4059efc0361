/*
 * A MutableLiveData that hands each value set through setValue to an observer at most once.
 * setValue raises the pending flag, and the wrapping observer clears it atomically before
 * forwarding. A value that LiveData re-delivers, for example to an observer that subscribes again,
 * is therefore dropped.
 */
package com.fenvaro.videolibrary.viewmodel;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending;

    public SingleLiveEvent() {
        pending = new AtomicBoolean(false);
    }

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        // Each value set is delivered only once, to whichever observer sees it first.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag must be raised before super.setValue, because that call dispatches straight
        // away to active observers, and the wrapper would otherwise find nothing pending.
        pending.set(true);
        super.setValue(t);
    }
}
