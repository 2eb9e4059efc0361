/*
 * Read-only view of the player that covers poll, for example BaseCover's once-a-second timer
 * reading position and duration.
 */
package com.fenvaro.coplayer.component;

/**
 * Read-only player state for covers. States: -1 error, 0 idle, 1 initialized, 2 prepared,
 * 3 started, 4 paused, 5 stopped, 6 completed.
 */
public interface IPlayerState {
    int getState();

    int getCurrentPosition();

    int getDuration();

    boolean isBuffering();
}
