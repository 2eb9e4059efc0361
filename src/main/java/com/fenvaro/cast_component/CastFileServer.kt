/*
 * Starts one file server lazily on the first urlFor call and reuses it afterwards. Each call also
 * adds its path to the allow-list that the overridden serve checks, so a request for any other
 * path gets 403. Port 0 lets the system choose a free port, which is read back through
 * listeningPort.
 */
package com.fenvaro.cast_component

import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.SimpleWebServer
import java.io.File
import java.util.Collections
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Embedded HTTP server (NanoHTTPD's SimpleWebServer over the file system) through which a renderer
 * fetches a local file: a path becomes http://<Wi-Fi address>:<port>/<path>.
 */
object CastFileServer {

    private var server: SimpleWebServer? = null

    /** Paths handed out by [urlFor]; only these are served. */
    private val allowedPaths: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    @Synchronized
    fun urlFor(context: Context, filePath: String): String {
        allowedPaths.add(filePath)
        val running = server ?: object : SimpleWebServer(null, 0, File("/"), true) {
            override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response =
                if (session.uri in allowedPaths) super.serve(session)
                else NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "Forbidden")
        }.also {
            it.start()
            server = it
        }
        // Uri.encode with "/" allowed escapes spaces and other characters in the path while
        // keeping its separators.
        return "http://${wifiAddress(context)}:${running.listeningPort}${Uri.encode(filePath, "/")}"
    }

    /** The device's address on the Wi-Fi network (WifiInfo gives it as a little-endian int). */
    @Suppress("DEPRECATION")
    private fun wifiAddress(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ip = wifiManager.connectionInfo.ipAddress
        val bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ip).array()
        return InetAddress.getByAddress(bytes).hostAddress ?: ""
    }
}
