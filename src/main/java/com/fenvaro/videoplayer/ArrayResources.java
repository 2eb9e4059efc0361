/*
 * Holds four public int constants, compile-time values that Java copies into the code using them.
 */
package com.fenvaro.videoplayer;

public abstract class ArrayResources {
    public static final int sleep_timer_array = 0x7f030028;
    public static final int video_eq_name = 0x7f030035;
    public static final int video_eq_room = 0x7f030036;
    public static final int video_eq_value = 0x7f030037;
}
