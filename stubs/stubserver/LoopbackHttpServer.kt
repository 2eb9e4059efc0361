// Stand-in: a minimal HTTP/1.1 server on the loopback interface that the replacement services below answer through.
package stubserver

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * Serves GET (and POST, body ignored) requests on an ephemeral loopback port. [handle] gets the
 * path without its leading slash and the decoded query parameters, and returns a JSON body, or
 * null for 404.
 */
open class LoopbackHttpServer(private val handle: (String, Map<String, String>) -> String?) {
    private val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    /** Base address with a trailing slash, e.g. for CooService.baseUrl. */
    val baseUrl: String = "http://${socket.inetAddress.hostAddress}:${socket.localPort}/"

    init {
        thread(isDaemon = true, name = "loopback-http") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    private fun serve(client: Socket): Unit = client.use {
        val reader = BufferedReader(InputStreamReader(it.getInputStream(), Charsets.UTF_8))
        // A request line with no target closes the connection with no reply, where an HTTP/1.1
        // server would answer 400.
        val target = reader.readLine()?.split(" ")?.getOrNull(1) ?: return@use
        while (reader.readLine()?.isNotEmpty() == true) Unit
        val path = target.substringBefore('?').trimStart('/')
        val query = target.substringAfter('?', "").split('&').filter { p -> p.isNotEmpty() }
            .associate { p ->
                URLDecoder.decode(p.substringBefore('='), "UTF-8") to
                        URLDecoder.decode(p.substringAfter('=', ""), "UTF-8")
            }
        // A handler that throws is answered as 404 here, where HTTP servers by convention answer
        // 500.
        val body = try { handle(path, query) } catch (e: Exception) { null }
        val bytes = (body ?: "{\"head\":{\"code\":404,\"msg\":\"not found\"}}").toByteArray()
        val status = if (body != null) "200 OK" else "404 Not Found"
        it.getOutputStream().apply {
            write(("HTTP/1.1 $status\r\nContent-Type: application/json; charset=utf-8\r\n" +
                    "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
            write(bytes)
            flush()
        }
    }

    fun close() = socket.close()
}
