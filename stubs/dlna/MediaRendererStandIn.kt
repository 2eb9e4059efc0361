// Stand-in for a DLNA media renderer (a TV): answers SSDP M-SEARCH on loopback and the AVTransport/RenderingControl SOAP actions over HTTP.
package dlna

import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Plays nothing: it keeps the transport state, URI, position, volume and mute the actions set, and
 * reads the first bytes of each URI it is given, as a renderer would start fetching it.
 * ssdpAddress is "127.0.0.1:port", the value for the upnp.ssdp.address setting.
 */
class MediaRendererStandIn(val friendlyName: String = "Living room TV", val durationMs: Long = 600_000) {

    val udn = "uuid:" + java.util.UUID.randomUUID()
    /**
     * SSDP is answered only on this loopback unicast socket and no NOTIFY announcements are sent,
     * unlike a UPnP device, which listens on the multicast group and announces itself; a control
     * point finds this one only by sending M-SEARCH to ssdpAddress.
     */
    private val ssdp = DatagramSocket(0, InetAddress.getLoopbackAddress())
    private val http = object : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response = handle(session)
    }
    val ssdpAddress: String get() = "127.0.0.1:${ssdp.localPort}"

    @Volatile var transportState = "NO_MEDIA_PRESENT"
    @Volatile var currentUri = ""
    @Volatile var currentUriMetaData = ""
    @Volatile var fetchedBytes: ByteArray = ByteArray(0)
    @Volatile var volume = 20
    @Volatile var mute = false
    val actions: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private var positionMs = 0L
    private var playingSince = 0L

    fun start(): MediaRendererStandIn {
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        Thread({ answerSearches() }, "renderer-ssdp").apply { isDaemon = true }.start()
        return this
    }

    fun stop() {
        ssdp.close()
        http.stop()
    }

    @Synchronized
    fun positionMs(): Long =
        if (transportState == "PLAYING") minOf(durationMs, positionMs + System.currentTimeMillis() - playingSince) else positionMs

    private fun answerSearches() {
        val buffer = ByteArray(2048)
        while (!ssdp.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                ssdp.receive(packet)
            } catch (e: java.io.IOException) {
                return
            }
            val request = String(packet.data, 0, packet.length)
            if (!request.startsWith("M-SEARCH")) continue
            val st = request.lines().firstOrNull { it.startsWith("ST:", true) }?.substringAfter(':')?.trim()
            if (st != "ssdp:all" && st != DEVICE_TYPE && st != "upnp:rootdevice") continue
            // One reply is sent at once, always with the device type as ST; a UPnP device waits a
            // random delay bounded by MX, answers upnp:rootdevice with that ST and answers
            // ssdp:all once per device and service.
            val reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n" +
                "LOCATION: http://127.0.0.1:${http.listeningPort}/description.xml\r\n" +
                "SERVER: Linux/5 UPnP/1.0 StandIn/1.0\r\nST: $DEVICE_TYPE\r\nUSN: $udn::$DEVICE_TYPE\r\n\r\n").toByteArray()
            ssdp.send(DatagramPacket(reply, reply.size, packet.socketAddress))
        }
    }

    /**
     * Subscriptions to the eventSubURL paths the description lists get 404 here, so no state
     * changes are ever sent, where a UPnP service accepts SUBSCRIBE there.
     */
    private fun handle(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response = when (session.uri) {
        "/description.xml" -> xml(description())
        "/AVTransport.xml" -> xml(scpd(AV_TRANSPORT))
        "/RenderingControl.xml" -> xml(scpd(RENDERING_CONTROL))
        "/AVTransport/control", "/RenderingControl/control" -> control(session)
        else -> NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "")
    }

    private fun control(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
        val files = HashMap<String, String>()
        session.parseBody(files)
        val soapAction = session.headers["soapaction"].orEmpty().trim('"')
        val serviceType = soapAction.substringBefore('#')
        val name = soapAction.substringAfter('#')
        val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        val document = factory.newDocumentBuilder().parse(ByteArrayInputStream(files["postData"].orEmpty().toByteArray()))
        val args = HashMap<String, String>()
        var node = document.getElementsByTagNameNS(serviceType, name).item(0)?.firstChild
        while (node != null) {
            if (node is Element) args[node.localName] = node.textContent
            node = node.nextSibling
        }
        // InstanceID and Channel are never checked, so any value reaches the same single state,
        // where a renderer faults on an unknown instance.
        actions += name
        // Unknown actions and bad arguments also get 701 here, where UPnP answers them with 401
        // and 402.
        val out = act(name, args) ?: return fault(701, "Transition not available")
        val body = out.entries.joinToString("") { "<${it.key}>${escape(it.value)}</${it.key}>" }
        return xml(envelope("<u:${name}Response xmlns:u=\"$serviceType\">$body</u:${name}Response>"))
    }

    /** The output arguments, or null when the action is not possible in the current state. */
    @Synchronized
    private fun act(name: String, args: Map<String, String>): Map<String, String>? = when (name) {
        "SetAVTransportURI" -> {
            currentUri = args["CurrentURI"].orEmpty()
            currentUriMetaData = args["CurrentURIMetaData"].orEmpty()
            fetchedBytes = try {
                URL(currentUri).openStream().use { it.readNBytes(64 * 1024) }
            } catch (e: Exception) {
                ByteArray(0)
            }
            positionMs = 0
            transportState = "STOPPED"
            emptyMap()
        }
        "Play" -> if (currentUri.isEmpty()) null else {
            if (transportState != "PLAYING") playingSince = System.currentTimeMillis()
            transportState = "PLAYING"
            emptyMap()
        }
        "Pause" -> if (transportState != "PLAYING") null else {
            positionMs = positionMs()
            transportState = "PAUSED_PLAYBACK"
            emptyMap()
        }
        "Stop" -> {
            positionMs = 0
            transportState = if (currentUri.isEmpty()) "NO_MEDIA_PRESENT" else "STOPPED"
            emptyMap()
        }
        "Seek" -> util.TimeFormatter.parseTime(args["Target"]).takeIf { it >= 0 }?.let {
            positionMs = it.toLong()
            playingSince = System.currentTimeMillis()
            emptyMap()
        }
        "GetTransportInfo" -> {
            // A track played to its end stops.
            if (transportState == "PLAYING" && positionMs() >= durationMs) {
                positionMs = durationMs
                transportState = "STOPPED"
            }
            mapOf(
            "CurrentTransportState" to transportState, "CurrentTransportStatus" to "OK", "CurrentSpeed" to "1")
        }
        "GetPositionInfo" -> positionMs().let {
            val time = util.TimeFormatter.formatTime(it)
            mapOf("Track" to "1", "TrackDuration" to util.TimeFormatter.formatTime(durationMs), "TrackMetaData" to "",
                "TrackURI" to currentUri, "RelTime" to time, "AbsTime" to time, "RelCount" to "0", "AbsCount" to "0")
        }
        "GetMediaInfo" -> mapOf("NrTracks" to "1", "MediaDuration" to util.TimeFormatter.formatTime(durationMs),
            "CurrentURI" to currentUri, "CurrentURIMetaData" to currentUriMetaData)
        "GetVolume" -> mapOf("CurrentVolume" to volume.toString())
        "SetVolume" -> args["DesiredVolume"]?.toIntOrNull()?.let { volume = it; emptyMap() }
        "GetMute" -> mapOf("CurrentMute" to if (mute) "1" else "0")
        "SetMute" -> { mute = args["DesiredMute"] == "1"; emptyMap() }
        else -> null
    }

    private fun description() = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">" +
        "<specVersion><major>1</major><minor>0</minor></specVersion><device>" +
        "<deviceType>$DEVICE_TYPE</deviceType><friendlyName>${escape(friendlyName)}</friendlyName><UDN>$udn</UDN>" +
        "<serviceList>" + listOf("AVTransport", "RenderingControl").joinToString("") {
            "<service><serviceType>urn:schemas-upnp-org:service:$it:1</serviceType>" +
                "<serviceId>urn:upnp-org:serviceId:$it</serviceId><SCPDURL>/$it.xml</SCPDURL>" +
                "<controlURL>/$it/control</controlURL><eventSubURL>/$it/event</eventSubURL></service>"
        } + "</serviceList></device></root>"

    private fun scpd(actions: Map<String, List<String>>): String {
        val variables = LinkedHashSet<String>()
        val list = actions.entries.joinToString("") { (action, arguments) ->
            "<action><name>$action</name><argumentList>" + arguments.joinToString("") { spec ->
                val (direction, argument, variable) = spec.split(' ')
                variables += variable
                "<argument><name>$argument</name><direction>$direction</direction>" +
                    "<relatedStateVariable>$variable</relatedStateVariable></argument>"
            } + "</argumentList></action>"
        }
        val table = variables.joinToString("") { variable ->
            "<stateVariable sendEvents=\"no\"><name>$variable</name><dataType>string</dataType>" +
                (ALLOWED[variable]?.joinToString("", "<allowedValueList>", "</allowedValueList>") {
                    "<allowedValue>$it</allowedValue>"
                } ?: "") + "</stateVariable>"
        }
        return "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">" +
            "<actionList>$list</actionList><serviceStateTable>$table</serviceStateTable></scpd>"
    }

    private fun fault(code: Int, description: String) = NanoHTTPD.newFixedLengthResponse(
        NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/xml; charset=\"utf-8\"", envelope(
            "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>" +
                "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>$code</errorCode>" +
                "<errorDescription>$description</errorDescription></UPnPError></detail></s:Fault>"
        )
    )

    private fun envelope(body: String) = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
        "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>$body</s:Body></s:Envelope>"

    private fun xml(text: String) = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml; charset=\"utf-8\"", text)

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private companion object {
        const val DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1"
        const val ID = "in InstanceID A_ARG_TYPE_InstanceID"
        const val CHANNEL = "in Channel A_ARG_TYPE_Channel"
        val AV_TRANSPORT = mapOf(
            "SetAVTransportURI" to listOf(ID, "in CurrentURI AVTransportURI", "in CurrentURIMetaData AVTransportURIMetaData"),
            "GetMediaInfo" to listOf(ID, "out NrTracks NumberOfTracks", "out MediaDuration CurrentMediaDuration",
                "out CurrentURI AVTransportURI", "out CurrentURIMetaData AVTransportURIMetaData"),
            "GetTransportInfo" to listOf(ID, "out CurrentTransportState TransportState",
                "out CurrentTransportStatus TransportStatus", "out CurrentSpeed TransportPlaySpeed"),
            "GetPositionInfo" to listOf(ID, "out Track CurrentTrack", "out TrackDuration CurrentTrackDuration",
                "out TrackMetaData CurrentTrackMetaData", "out TrackURI CurrentTrackURI", "out RelTime RelativeTimePosition",
                "out AbsTime AbsoluteTimePosition", "out RelCount RelativeCounterPosition", "out AbsCount AbsoluteCounterPosition"),
            "Play" to listOf(ID, "in Speed TransportPlaySpeed"),
            "Pause" to listOf(ID),
            "Stop" to listOf(ID),
            "Seek" to listOf(ID, "in Unit A_ARG_TYPE_SeekMode", "in Target A_ARG_TYPE_SeekTarget")
        )
        val RENDERING_CONTROL = mapOf(
            "GetVolume" to listOf(ID, CHANNEL, "out CurrentVolume Volume"),
            "SetVolume" to listOf(ID, CHANNEL, "in DesiredVolume Volume"),
            "GetMute" to listOf(ID, CHANNEL, "out CurrentMute Mute"),
            "SetMute" to listOf(ID, CHANNEL, "in DesiredMute Mute")
        )
        val ALLOWED = mapOf(
            "A_ARG_TYPE_SeekMode" to listOf("TRACK_NR", "REL_TIME", "ABS_TIME"),
            "A_ARG_TYPE_Channel" to listOf("Master"),
            "TransportState" to listOf("STOPPED", "PLAYING", "PAUSED_PLAYBACK", "TRANSITIONING", "NO_MEDIA_PRESENT")
        )
    }
}
