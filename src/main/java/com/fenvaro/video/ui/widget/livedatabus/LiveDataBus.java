/*
 * Keeps one shared live data per string key in a process-wide singleton. The first call to with
 * for a key creates it, and every later call for that key gets the same object cast to the
 * caller's type.
 */
package com.fenvaro.video.ui.widget.livedatabus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by key: each key has one live data that senders set and pages observe. An
 * observer gets only the values set after it subscribed, so an old event (such as
 * "onBackPressed") does not reach a page opened later.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, BusLiveData<Object>> mBus = new HashMap<>();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new key at the same moment cannot create two
     * live datas. The type argument only shapes the cast, so a key needs one value type everywhere
     * it is used.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        BusLiveData<Object> liveData = mBus.get(key);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            mBus.put(key, liveData);
        }
        return (MutableLiveData<T>) liveData;
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int mVersion;

        @Override
        public void setValue(T value) {
            // The counter is raised before dispatch, so observers called by super.setValue already
            // see the new version. postValue also ends up here on the main thread.
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Example: after two events mVersion is 2. An observer added now records start 2, so
            // its wrapper drops the replay of the last value and passes on only the third and
            // later values.
            final int start = mVersion;
            super.observe(owner, value -> {
                if (mVersion > start) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
