/*
 * Reports whether the Activity behind a Context is destroyed; a non-Activity Context fails the
 * cast.
 */
package com.fenvaro.videolibrary.utils

import android.app.Activity
import android.content.Context

object ActivityUtils {
    /**
     * 判断Activity是否销毁
     */
    fun isActivityDestroyed(context: Context): Boolean {
        return (context as Activity).isDestroyed
    }
}
