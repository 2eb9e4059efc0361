/*
 * Blocking HTTP helpers that return the response body as one string, or an empty string when the
 * status is not 200 or an exception is raised inside the request. httpGet and httpPost share the
 * same connection setup and line-reading loop, and httpPost first form-encodes its parameters with
 * encodeParams. Both disconnect in finally whatever the outcome. They block on network I/O, so on
 * Android a call from the main thread fails inside the try and returns an empty string.
 */
package network

import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

object HttpHelper {

    fun httpGet(link: String): String {
        // URL parsing and openConnection sit outside the try, so a malformed link or a failure to
        // open propagates to the caller instead of yielding an empty string.
        val url = URL(link)

        var urlConnection = url.openConnection() as HttpURLConnection
        try {
            urlConnection.requestMethod = "GET"
            // Reads time out after 10 seconds, while connecting may wait up to 600000 ms, which is
            // ten minutes.
            urlConnection.readTimeout = 10000
            urlConnection.connectTimeout = 600000

            // If http.agent is unset, this cast throws, and the catch below turns that into an
            // empty result.
            val agent = System.getProperty("http.agent") as String
            urlConnection.setRequestProperty("User-Agent", agent)

            urlConnection.connect()

            // Only exactly 200 counts; any other status, including other 2xx codes, is logged and
            // falls through to the empty return.
            if (urlConnection.responseCode == HttpsURLConnection.HTTP_OK) {
                val `in` = BufferedReader(InputStreamReader(urlConnection.inputStream))
                val result = StringBuilder()
                var inputLine: String? = `in`.readLine()
                while (!(inputLine == null)) {
                    // readLine strips line endings, so a body with the line "a" followed by the
                    // line "b" comes back as "ab".
                    result.append(inputLine)
                    inputLine = `in`.readLine()
                }
                `in`.close()
                return result.toString()
            } else {
                Log.i("LyricScript", "HTTP get not ok")
            }
        } catch (e: Exception) {
            // Every exception is swallowed here, so callers cannot tell a failure from an empty
            // body.
            e.printStackTrace()
        } finally {
            urlConnection.disconnect()
        }

        return ""
    }

    @Throws(UnsupportedEncodingException::class)
    private fun encodeParams(params: List<Pair<String, String>>): String {
        val result = StringBuilder()

        var first = true
        for (pair in params) {
            if (first) {
                first = false
            } else {
                result.append("&")
            }

            result.append(URLEncoder.encode(pair.first, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(pair.second, "UTF-8"))
        }

        return result.toString()
    }

    @Throws(IOException::class)
    fun httpPost(link: String, params: List<Pair<String, String>>): String {
        val url = URL(link)

        var urlConnection = url.openConnection() as HttpURLConnection
        try {
            urlConnection.readTimeout = 10000
            urlConnection.connectTimeout = 600000
            urlConnection.requestMethod = "POST"
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            urlConnection.addRequestProperty("Accept", "*/*")

            val agent = System.getProperty("http.agent") as String
            urlConnection.setRequestProperty("User-Agent", agent)
            urlConnection.doInput = true
            urlConnection.doOutput = true

            // Opening the output stream already opens the connection, so the body must be written
            // here, and the later connect() has no further effect.
            val os = urlConnection.outputStream
            val writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
            writer.write(encodeParams(params))
            writer.flush()
            writer.close()
            os.close()

            urlConnection.connect()

            // The status rule and line joining are the same as in httpGet: only 200 returns a
            // body, and line endings are dropped.
            if (urlConnection.responseCode == HttpsURLConnection.HTTP_OK) {
                val `in` = BufferedReader(InputStreamReader(urlConnection.inputStream))
                val result = StringBuilder()
                var inputLine: String? = `in`.readLine()
                while (!(inputLine == null)) {
                    result.append(inputLine)
                    inputLine = `in`.readLine()
                }
                `in`.close()
                return result.toString()
            } else {
                Log.i("LyricScript", "HTTP post not ok")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            urlConnection.disconnect()
        }

        return ""
    }
}
