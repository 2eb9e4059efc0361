/*
 * Thin lookups on the UPnP library: a service by id within a device and an action by name within a
 * service, each nullable.
 */
package util

import net.mm2d.upnp.Action
import net.mm2d.upnp.Device
import net.mm2d.upnp.Service

/** Finds a device's service by its serviceId and a service's action by name. */
object ServiceLookup {
    fun findService(device: Device, serviceId: String): Service? = device.findServiceById(serviceId)

    fun findAction(service: Service, name: String): Action? = service.findAction(name)
}
