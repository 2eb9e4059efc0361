/*
 * Wraps a UPnP control point that reports found and lost devices to registered listeners, and
 * checks whether a chosen device answers a transport query. The control point starts as soon as an
 * instance is built. stopClient shuts down polling, the timeout timer and the client.
 * connectDevice arms a one-second watchdog timer, then calls GetTransportInfo on the device's
 * AVTransport service. Every outcome cancels that timer and posts the Boolean result on the main
 * dispatcher.
 */
package com.fenvaro.cast_component.model

import android.util.Log
import caststate.CastStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ServiceLookup
import net.mm2d.upnp.ControlPoint
import net.mm2d.upnp.ControlPointFactory
import net.mm2d.upnp.Device
import java.util.concurrent.atomic.AtomicBoolean

class DeviceKeepAliveManager {
    private var timer: java.util.Timer? = null
    /**
     * Set by each connectDevice call and read on the timer's thread to measure how long the
     * pending query has waited.
     */
    private var lastActivityTime = 0L
    private val listeners = mutableListOf<ConnectionListener>()
    private var pollJob: Job? = null
    /**
     * Lets stopClient run its teardown and onStopped notifications only once per start.
     */
    private val running = AtomicBoolean(false)
    private val pollingActive = AtomicBoolean(false)
    private var client: ControlPoint? = null

    interface ConnectionListener {
        fun onDeviceAdded(device: Device)
        fun onDeviceRemoved(device: Device)
        fun onStopped()
    }

    private val deviceListener = object : ControlPoint.DiscoveryListener {
        override fun onDiscover(device: Device) {
            listeners.forEach { it.onDeviceAdded(device) }
        }

        override fun onLost(device: Device) {
            listeners.forEach { it.onDeviceRemoved(device) }
        }
    }

    fun addListener(listener: ConnectionListener) {
        // A listener added twice is kept once, so it gets one callback per event.
        if (!listeners.contains(listener)) listeners += listener
    }

    private fun cancelTimer() {
        // Nulling the field lets the next connectDevice create a fresh timer, since a cancelled
        // Timer cannot schedule again.
        timer?.apply { cancel(); purge() }
        timer = null
    }

    init {
        startClient()
    }

    private fun startClient() {
        // Restarting a running client first tears it down, which also fires onStopped on every
        // listener.
        if (running.get()) {
            stopClient()
        }
        running.set(true)
        client = ControlPointFactory.builder().build().apply {
            addDiscoveryListener(deviceListener)
            initialize()
            start()
        }
    }

    private fun searchDevices() {
        if (!running.get()) return
        client?.search()
    }

    private fun stopClient() {
        // getAndSet makes a second call, such as dispose after dispose, return at once.
        if (!running.getAndSet(false)) return
        stopPolling()
        listeners.forEach { it.onStopped() }
        cancelTimer()
        client?.run {
            synchronized(this) {
                stop()
            }
        }
        client = null
    }

    fun stopTimer() {
        cancelTimer()
    }

    fun connectDevice(
        device: Device,
        callback: (isConnectSuccess: Boolean) -> Unit
    ) {
        lastActivityTime = System.currentTimeMillis()

        // A second connectDevice reuses the timer and resets lastActivityTime, so it pushes back
        // the timeout of any earlier pending task too.
        if (timer == null) {
            timer = java.util.Timer()
        }
        // Reports a failed connection once 31 seconds pass without an answer
        timer?.schedule(object : java.util.TimerTask() {
            override fun run() {
                val currentTime = System.currentTimeMillis()
                // The task runs at 0, 1000, 2000 ms and so on, so it first sees 31000 ms elapsed
                // on about its 32nd run. It then reports false and cancels every task on the
                // shared timer.
                if (currentTime - lastActivityTime >= 31_000) {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.invoke(false)
                    }
                    cancelTimer()
                }
            }
        }, 0, 1000)

        val service = ServiceLookup.findService(
            device,
            "urn:upnp-org:serviceId:AVTransport"
        )

        // Without an AVTransport service the check fails at once, with no wait for the watchdog.
        if (service == null) {
            cancelTimer()
            CoroutineScope(Dispatchers.Main).launch {
                callback.invoke(false)
            }
            return
        }
        val actionGetTransportInfo = ServiceLookup.findAction(
            service,
            "GetTransportInfo"
        )
        if (actionGetTransportInfo == null) {
            cancelTimer()
            CoroutineScope(Dispatchers.Main).launch {
                callback.invoke(false)
            }
            return
        }
        Log.d("Halvard", "connectDevice2: device -> $device.....")
        actionGetTransportInfo.invoke(
            mapOf("InstanceID" to "0"),
            true,
            { map ->
                Log.d("Halvard", "service GetTransportInfo result -> $map")
                // An empty reply or one lacking the status key counts as a failure.
                if (map.isEmpty() || !map.containsKey("CurrentTransportStatus")) {
                    cancelTimer()
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.invoke(false)
                    }
                    return@invoke
                }
                // Any status other than ERROR_OCCURRED, for example OK, counts as success. The
                // device is recorded as current before the callback runs.
                if (map["CurrentTransportStatus"] != "ERROR_OCCURRED") {
                    cancelTimer()
                    CoroutineScope(Dispatchers.Main).launch {
                        CastStateManager.currentDevice = device
                        callback.invoke(true)
                    }
                } else {
                    cancelTimer()
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.invoke(false)
                    }
                }
            },
            { error ->
                Log.d("Halvard", "service GetTransportInfo error -> $error")
                cancelTimer()
                CoroutineScope(Dispatchers.Main).launch {
                    callback.invoke(false)
                }
            }
        )
    }

    fun dispose() {
        // Listeners get onStopped before they are cleared.
        stopClient()
        listeners.clear()
    }

    fun restart() {
        stopPolling()
        // Stops and starts the same client without touching the running flag. With no client, only
        // polling restarts.
        client?.apply {
            stop()
            start()
        }
        startPolling()
    }

    fun removeListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    // Searches for devices once a second until polling is stopped
    fun startPolling() {
        // getAndSet clears a live loop's flag and cancels its job before a new loop is launched.
        if (pollingActive.getAndSet(false)) stopPolling()
        pollJob = CoroutineScope(Dispatchers.IO).launch {
            pollingActive.set(true)
            while (pollingActive.get()) {
                // searchDevices does nothing while the client is stopped, but the loop keeps
                // waking every second.
                searchDevices()
                kotlinx.coroutines.delay(1_000)
            }
        }
    }

    fun stopPolling() {
        // The loop ends at its next flag check, and cancel also ends the pending delay.
        pollingActive.set(false)
        pollJob?.cancel()
    }
}
