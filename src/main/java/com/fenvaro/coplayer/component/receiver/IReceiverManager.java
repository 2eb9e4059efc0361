/*
 * Defines the contract between a player and its covers: covers are registered under string keys,
 * and they share one ReceiverOperator of key/value pairs. Value listeners name the keys they care
 * about through filterKeys, and change listeners hear of each cover added or removed.
 */
package com.fenvaro.coplayer.component.receiver;

import com.fenvaro.coplayer.component.cover.BaseCover;

/**
 * The covers of a player by key, and the value store they share.
 */
public interface IReceiverManager {

    void addReceiver(String key, BaseCover cover);

    void removeReceiver(String key);

    BaseCover getReceiver(String key);

    ReceiverOperator getReceiverOperator();

    interface OnReceiverValueUpdateListener {
        /**
         * Read on every put, so the set of keys may change between puts; the array must not be
         * null.
         */
        String[] filterKeys();

        void onReceiverValueUpdate(String key, Object value);
    }

    interface OnReceiverChangeListener {
        void onReceiverAdd(String key, BaseCover cover);

        void onReceiverRemove(String key, BaseCover cover);
    }
}
