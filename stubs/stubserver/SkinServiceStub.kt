// Stand-in for the online skin server: the skin list and each skin's file, from the skins it holds.
package stubserver

import com.google.gson.Gson

/** Answers skins/list and skins/file/<skin name>; anything else gets 404. */
class SkinServiceStub {
    private class Skin(val id: Long, val name: String, val skinName: String, val accent: String)

    private val skins = listOf(
        Skin(101, "Midnight", "midnight.skin", "#FF3D7BF7"),
        Skin(102, "Sunset", "sunset.skin", "#FFFF7043"),
        Skin(103, "Forest", "forest.skin", "#FF43A047")
    )
    private val gson = Gson()
    val server = LoopbackHttpServer(::answer)

    private fun answer(path: String, q: Map<String, String>): String? = when {
        path == "skins/list" -> gson.toJson(skins.map {
            mapOf("id" to it.id, "name" to it.name, "skinName" to it.skinName, "url" to "${server.baseUrl}skins/file/${it.skinName}")
        })
        path.startsWith("skins/file/") -> skins.firstOrNull { it.skinName == path.removePrefix("skins/file/") }
            ?.let { gson.toJson(mapOf("name" to it.name, "accent" to it.accent)) }
        else -> null
    }

    companion object {
        private var running: SkinServiceStub? = null

        /** One server per process; later calls return the running one. */
        @JvmStatic
        @Synchronized
        fun start(): SkinServiceStub = running ?: SkinServiceStub().also { running = it }
    }
}
