// Stand-in for the mmupnp library (net.mm2d.upnp, not on Maven Central): SSDP discovery (M-SEARCH, unicast responses) and a GENA event receiver.
package net.mm2d.upnp

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import org.w3c.dom.Document

class ControlPoint internal constructor() {

    interface DiscoveryListener {
        fun onDiscover(device: Device)
        fun onLost(device: Device)
    }

    private val listeners = mutableListOf<DiscoveryListener>()
    private val devices = LinkedHashMap<String, Device>()
    private val expiry = HashMap<String, Long>()
    private val pending = HashSet<String>()
    private var socket: DatagramSocket? = null
    private var eventServer: ServerSocket? = null
    private var timer: Timer? = null
    internal val eventPort: Int get() = eventServer?.localPort ?: 0

    fun addDiscoveryListener(listener: DiscoveryListener) {
        synchronized(listeners) { listeners += listener }
    }

    fun initialize() {}

    fun start() {
        if (socket != null) return
        val datagram = DatagramSocket()
        socket = datagram
        timer = Timer("upnp-timer", true)
        Thread({ receive(datagram) }, "upnp-ssdp").apply { isDaemon = true }.start()
        try {
            val server = ServerSocket(0)
            eventServer = server
            Thread({ acceptEvents(server) }, "upnp-event").apply { isDaemon = true }.start()
        } catch (e: IOException) {
            eventServer = null
        }
    }

    fun stop() {
        socket?.close()
        socket = null
        eventServer?.close()
        eventServer = null
        timer?.cancel()
        timer = null
        val lost = synchronized(devices) { devices.values.toList().also { devices.clear(); expiry.clear() } }
        lost.forEach { device -> listeners().forEach { it.onLost(device) } }
    }

    /** Sends an M-SEARCH to the SSDP address (setting upnp.ssdp.address, host:port[,host:port]) and drops devices whose max-age ran out. */
    fun search(st: String? = null) {
        val datagram = socket ?: return
        val target = System.getProperty(ADDRESS_SETTING) ?: "239.255.255.250:1900"
        val message = "M-SEARCH * HTTP/1.1\r\nHOST: $target\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n" +
            "ST: ${st ?: "ssdp:all"}\r\n\r\n"
        val now = System.currentTimeMillis()
        val expired = synchronized(devices) {
            expiry.filterValues { it < now }.keys.mapNotNull { expiry.remove(it); devices.remove(it) }
        }
        expired.forEach { device -> listeners().forEach { it.onLost(device) } }
        Action.EXECUTOR.execute {
            try {
                val bytes = message.toByteArray()
                // Several addresses (comma-separated) stand for the devices a multicast search reaches.
                for (each in target.split(',')) {
                    val address = InetSocketAddress(each.substringBeforeLast(':'), each.substringAfterLast(':').toInt())
                    datagram.send(DatagramPacket(bytes, bytes.size, address))
                }
            } catch (e: IOException) {
                // The socket was closed by stop().
            }
        }
    }

    internal fun schedule(delayMs: Long, task: () -> Unit) {
        try {
            timer?.schedule(object : TimerTask() { override fun run() = task() }, delayMs)
        } catch (e: IllegalStateException) {
            // Timer already cancelled.
        }
    }

    private fun listeners() = synchronized(listeners) { listeners.toList() }

    private fun receive(datagram: DatagramSocket) {
        val buffer = ByteArray(8192)
        while (!datagram.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                datagram.receive(packet)
            } catch (e: IOException) {
                return
            }
            val lines = String(packet.data, 0, packet.length).split("\r\n")
            if (!lines.first().startsWith("HTTP/1.1 200")) continue
            val headers = lines.drop(1).filter { ':' in it }
                .associate { it.substringBefore(':').trim().uppercase() to it.substringAfter(':').trim() }
            val location = headers["LOCATION"] ?: continue
            val uuid = headers["USN"]?.substringBefore("::") ?: continue
            val maxAge = headers["CACHE-CONTROL"]?.substringAfter("max-age=", "1800")?.trim()?.toLongOrNull() ?: 1800
            val ip = packet.address.hostAddress ?: continue
            synchronized(devices) {
                if (devices.containsKey(uuid)) {
                    expiry[uuid] = System.currentTimeMillis() + maxAge * 1000
                    null
                } else if (pending.add(uuid)) uuid else null
            } ?: continue
            Action.EXECUTOR.execute { load(uuid, location, ip, maxAge) }
        }
    }

    /** Reads the device description and its services, then reports the device. */
    private fun load(uuid: String, location: String, ip: String, maxAge: Long) {
        val device = try {
            val localAddress = java.net.Socket().use {
                val url = URL(location)
                it.connect(InetSocketAddress(url.host, if (url.port == -1) 80 else url.port), Action.TIMEOUT)
                it.localAddress.hostAddress
            }
            Device(this, location, ip, localAddress ?: "", fetch(location)).also { it.loadServices() }
        } catch (e: Exception) {
            null
        }
        val added = synchronized(devices) {
            pending.remove(uuid)
            if (device == null || socket == null) false else {
                devices[uuid] = device
                expiry[uuid] = System.currentTimeMillis() + maxAge * 1000
                true
            }
        }
        if (added) listeners().forEach { it.onDiscover(device!!) }
    }

    /** Answers each NOTIFY with 200 OK; no event listener is registered, so the events are read and dropped. */
    private fun acceptEvents(server: ServerSocket) {
        while (!server.isClosed) {
            try {
                server.accept().use { client ->
                    val input = client.getInputStream().bufferedReader()
                    val length = input.lineSequence().takeWhile { it.isNotEmpty() }.toList()
                        .firstOrNull { it.startsWith("Content-Length", true) }
                        ?.substringAfter(':')?.trim()?.toIntOrNull() ?: 0
                    repeat(length) { input.read() }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".toByteArray())
                }
            } catch (e: IOException) {
                // Closed by stop(), or a broken notification.
            }
        }
    }

    internal companion object {
        const val ADDRESS_SETTING = "upnp.ssdp.address"

        @Throws(IOException::class)
        fun fetch(url: String): Document {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = Action.TIMEOUT
                connection.readTimeout = Action.TIMEOUT
                if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("$url: HTTP ${connection.responseCode}")
                return Action.parse(connection.inputStream)
            } finally {
                connection.disconnect()
            }
        }
    }
}

object ControlPointFactory {
    class Builder internal constructor() {
        fun build(): ControlPoint = ControlPoint()
    }

    fun builder(): Builder = Builder()
}
