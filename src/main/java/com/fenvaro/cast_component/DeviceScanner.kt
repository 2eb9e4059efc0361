/*
 * Runs device discovery through the shared keep-alive manager from CastStateManager and reports
 * found, lost and finished events to callbacks from its builder. Construction registers it as a
 * listener and starts polling at once. After that the lifecycle drives it: each resume restarts
 * the search after a second, each pause stops polling, and destroy releases the listener and
 * disposes the manager. Observer registration and removal run on the main dispatcher, while the
 * delayed restart runs on the default one.
 */
package com.fenvaro.cast_component

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.cast_component.model.DeviceKeepAliveManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import caststate.CastStateManager
import net.mm2d.upnp.Device

class DeviceScanner(
    private val builder: DeviceScannerBuilder,
    lifecycle: Lifecycle
) : DefaultLifecycleObserver, DeviceKeepAliveManager.ConnectionListener {

    private var model: DeviceKeepAliveManager? = null
    private var delayedJob: Job? = null

    init {
        // Lifecycle observers must be added on the main thread; launching queues the call there,
        // so attachModel and startPolling below run before registration.
        CoroutineScope(Dispatchers.Main).launch {
            lifecycle.addObserver(this@DeviceScanner)
        }
        attachModel()
        model?.startPolling()
    }

    private fun attachModel() {
        // The model is the manager's shared keep-alive instance, so other users of it see the same
        // polling state.
        model = CastStateManager.manager.keepAliveManager
        model?.let {
            it.addListener(this)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        scheduleStop()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Polling stops on every pause; the next resume starts it again through the delayed
        // restart.
        model?.stopPolling()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
        // Removal is likewise dispatched to the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            owner.lifecycle.removeObserver(this@DeviceScanner)
        }
    }

    override fun onStopped() {
        // The model's stop report reaches callers as the finished event.
        builder.callbacks?.fireFinished()
    }

    override fun onDeviceAdded(device: Device) {
        builder.callbacks?.fireDeviceAdded(device)
    }

    override fun onDeviceRemoved(device: Device) {
        builder.callbacks?.fireDeviceRemoved(device)
    }

    fun stopSearch() {
        model?.stopTimer()
    }

    fun connectDevice(device: Device, callback: (Boolean) -> Unit) {
        model?.connectDevice(device, callback)
    }

    fun release() {
        model?.stopPolling()
        model?.removeListener(this)
        // Disposes the whole manager, not only this scanner's listener, so anything else relying
        // on it is affected.
        CastStateManager.manager.dispose()
    }

    fun scheduleStop() {
        // Cancelling the previous job leaves only the latest restart pending: two resumes 500 ms
        // apart cancel the first job during its delay and give one restart one second after the
        // second resume.
        delayedJob?.cancel()
        // Restart the search after a one-second delay
        delayedJob = CoroutineScope(Dispatchers.Default).launch {
            delay(1000)
            model?.restart()
        }
    }

    class DeviceScannerBuilder(
        private val lifecycle: Lifecycle
    ) {

        private var _callbacks: DeviceScannerCallbacks? = null
        val callbacks get() = _callbacks

        fun build() = DeviceScanner(this, lifecycle)

        /**
         * Takes a receiver lambda, so setters are called unqualified inside it; unlike the
         * CastControl builder it returns nothing, and a second call replaces every handler.
         */
        fun configure(result: DeviceScannerCallbacks.() -> Unit) {
            val callbacks = DeviceScannerCallbacks()
            result(callbacks)
            _callbacks = callbacks
        }
    }

    class DeviceScannerCallbacks {

        private var onFinished: (() -> Unit)? = null
        private var onDeviceAdded: ((Device) -> Unit)? = null
        private var onDeviceRemoved: ((Device) -> Unit)? = null

        internal fun fireFinished(){
            onFinished?.invoke()
        }

        internal fun fireDeviceAdded(device: Device){
            onDeviceAdded?.invoke(device)
        }

        internal fun fireDeviceRemoved(device: Device){
            onDeviceRemoved?.invoke(device)
        }
        fun setFinishedCallback(callback: () -> Unit) {
            onFinished = callback
        }

        fun setDeviceAddedCallback(callback: (Device) -> Unit) {
            onDeviceAdded = callback
        }

        fun setDeviceRemovedCallback(callback: (Device) -> Unit) {
            onDeviceRemoved = callback
        }
    }
}
