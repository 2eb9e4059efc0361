/*
 * Process-wide cast state kept in one object. initialize must run with the Application before any
 * renderer model is built, because mediaRendererFor reads context. Setting a different
 * currentDevice resets and drops the current renderer. Manager creates the keep-alive manager
 * lazily and makes a new one after dispose.
 */
package caststate

import android.app.Application
import com.fenvaro.cast_component.model.DeviceKeepAliveManager
import com.fenvaro.cast_component.model.MediaRendererModel
import enums.CastStateType
import net.mm2d.upnp.Device

/**
 * Shared cast state: the app context, the connected device, its renderer model and what is being
 * cast. The manager owns the discovery client and the renderer model built for a device.
 */
object CastStateManager {

    /**
     * lateinit, so reading it before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var context: Application
        private set

    var mediaType: CastStateType = CastStateType.NONE

    /** The connected device. Another device drops the renderer model built for the old one. */
    var currentDevice: Device? = null
        set(value) {
            // This also runs when the device is set to null; setting the same device again keeps
            // the renderer.
            if (value != field) manager.setStopPending()
            field = value
        }

    /**
     * Only Manager writes this: mediaRendererFor sets it and setStopPending clears it.
     */
    var mediaRenderer: MediaRendererModel? = null
        private set

    val manager = Manager()

    fun initialize(application: Application) {
        context = application
    }

    class Manager internal constructor() {
        private var keepAlive: DeviceKeepAliveManager? = null

        /** The discovery client; a new one is started after dispose. */
        val keepAliveManager: DeviceKeepAliveManager
            get() = keepAlive ?: DeviceKeepAliveManager().also { keepAlive = it }

        fun mediaRendererFor(device: Device): MediaRendererModel =
            MediaRendererModel(context, device).also { mediaRenderer = it }

        /** Stops the renderer and releases its model; the next control builds a new one. */
        fun setStopPending() {
            // reset runs before the reference is dropped.
            mediaRenderer?.reset()
            mediaRenderer = null
        }

        fun dispose() {
            keepAlive?.dispose()
            keepAlive = null
        }
    }
}
