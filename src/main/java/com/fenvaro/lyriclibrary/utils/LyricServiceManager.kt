/*
 * Process-wide holder of the bound LyricService. It forwards panel calls to that service and
 * reports connect and disconnect to the listener given at initialize(). Calls made while no
 * service is bound do nothing.
 */
package com.fenvaro.lyriclibrary.utils

import android.app.Application
import android.content.Context
import service.LyricService

/** Connects the floating lyric service and forwards the panel calls to it. */
class LyricServiceManager private constructor(val application: Application, private val listener: ServiceListener) {

    interface ServiceListener {
        fun onServiceConnected()
        fun onServiceDisconnected()
    }

    private var service: LyricService? = null

    fun bindService(service: LyricService) {
        this.service = service
        listener.onServiceConnected()
    }

    fun disconnect() {
        service = null
        listener.onServiceDisconnected()
    }

    fun setPanelVisible(context: Context, visible: Boolean) {
        service?.setPanelVisible(visible)
    }

    /**
     * The service is released first and then dropped. disconnect() notifies the listener even when
     * no service was bound.
     */
    fun release() {
        service?.release()
        disconnect()
    }

    companion object {
        /**
         * Stays null until initialize() is called. A second initialize() replaces the instance,
         * including its listener and any bound service.
         */
        private var instance: LyricServiceManager? = null

        @JvmStatic
        fun initialize(application: Application, listener: ServiceListener) {
            instance = LyricServiceManager(application, listener)
        }

        @JvmStatic
        fun getInstance(): LyricServiceManager =
            instance ?: throw IllegalStateException("LyricServiceManager.initialize was not called")
    }
}
