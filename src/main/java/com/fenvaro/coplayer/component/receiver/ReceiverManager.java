/*
 * Keeps covers by key in the order they were added and links them to a Host, which is the player.
 * Covers read player state and send events through this manager, and change listeners learn of
 * every add and remove so the player can add or drop the cover's view. addReceiver binds the key
 * and this manager to a cover before announcing it, and removeReceiver announces before unbinding.
 */
package com.fenvaro.coplayer.component.receiver;

import android.os.Bundle;

import com.fenvaro.coplayer.component.IPlayerState;
import com.fenvaro.coplayer.component.cover.BaseCover;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Covers in the order they were added; the attached player view follows adds and removes.
 */
public class ReceiverManager implements IReceiverManager {
    /**
     * The insertion order of this map is the order in which getReceivers returns covers, and so
     * the order in which they receive player events.
     */
    private final Map<String, BaseCover> mReceivers = new LinkedHashMap<>();
    private final ReceiverOperator mOperator = new ReceiverOperator();
    private final List<OnReceiverChangeListener> mChangeListeners = new ArrayList<>();
    /**
     * Null until a player calls setHost; while it is null, getPlayerState returns null and cover
     * events are dropped.
     */
    private Host mHost;

    /**
     * The player the covers are attached to: their state source and the target of their events.
     */
    public interface Host {
        IPlayerState getPlayerState();

        void onReceiverEvent(int eventCode, Bundle bundle);
    }

    public void setHost(Host host) {
        mHost = host;
    }

    public IPlayerState getPlayerState() {
        return mHost == null ? null : mHost.getPlayerState();
    }

    /**
     * Cover requests reach the player here, which hands them to its PlayEventHelper.
     */
    public void dispatchReceiverEvent(int eventCode, Bundle bundle) {
        if (mHost != null) {
            mHost.onReceiverEvent(eventCode, bundle);
        }
    }

    @Override
    public void addReceiver(String key, BaseCover cover) {
        // Adding under a used key first removes the old cover, so listeners see a remove before
        // the add.
        removeReceiver(key);
        cover.bindKey(key);
        // The cover is bound to key and manager before onReceiverBind and before listeners run, so
        // its view can be placed while it is fully bound.
        cover.bindReceiverManager(this);
        mReceivers.put(key, cover);
        cover.onReceiverBind();
        // Iterates a copy so a listener may add or remove listeners during the callback.
        for (OnReceiverChangeListener listener : new ArrayList<>(mChangeListeners)) {
            listener.onReceiverAdd(key, cover);
        }
    }

    @Override
    public void removeReceiver(String key) {
        BaseCover cover = mReceivers.remove(key);
        if (cover == null) {
            return;
        }
        // Listeners run while the cover is still bound, so the player can drop its view before the
        // cover is unbound.
        for (OnReceiverChangeListener listener : new ArrayList<>(mChangeListeners)) {
            listener.onReceiverRemove(key, cover);
        }
        cover.onReceiverUnBind();
        cover.bindReceiverManager(null);
    }

    @Override
    public BaseCover getReceiver(String key) {
        return mReceivers.get(key);
    }

    @Override
    public ReceiverOperator getReceiverOperator() {
        return mOperator;
    }

    public List<BaseCover> getReceivers() {
        // Returns a copy, so callers may add or remove receivers while they iterate.
        return new ArrayList<>(mReceivers.values());
    }

    public void addOnReceiverChangeListener(OnReceiverChangeListener listener) {
        // A listener that is already registered (by equals) is not added again, so it is never
        // called twice per change.
        if (!mChangeListeners.contains(listener)) {
            mChangeListeners.add(listener);
        }
    }

    public void removeOnReceiverChangeListener(OnReceiverChangeListener listener) {
        mChangeListeners.remove(listener);
    }
}
