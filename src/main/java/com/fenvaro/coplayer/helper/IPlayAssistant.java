/*
 * Implemented by PlayerAssistant, which passes itself to PlayEventHelper; getState returns one of
 * its STATE_ constants.
 */
package com.fenvaro.coplayer.helper;

/**
 * The player controls a PlayEventHelper may use.
 */
public interface IPlayAssistant {
    void pause();

    void resume();

    void seekTo(int msc);

    void replay(int msc);

    void stop();

    void reset();

    int getState();
}
