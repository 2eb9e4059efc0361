package repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fenvaro.music.player.skin.net.MySkinEntity
import java.io.File
import java.net.URL

/**
 * Skin files downloaded to the app's files (skins/<skin name>), with the list of the skins
 * downloaded so far (skins/skins.json).
 */
class SkinRepository private constructor(context: Context) {
    private val dir = File(context.filesDir, "skins").apply { mkdirs() }
    private val index = File(dir, "skins.json")
    private val gson = Gson()

    fun isSkinAvailable(skinName: String?): Boolean = skinName != null && File(dir, skinName).isFile

    fun getSkinFile(skinName: String?): File? = if (isSkinAvailable(skinName)) File(dir, skinName!!) else null

    /** Skins whose files are here. */
    @Synchronized
    fun localSkins(): List<MySkinEntity> {
        if (!index.isFile) return emptyList()
        val saved: List<MySkinEntity> = gson.fromJson(index.readText(), object : TypeToken<List<MySkinEntity>>() {}.type)
        return saved.filter { isSkinAvailable(it.skinName) }
    }

    /** Fetches the skin's file unless it is here already, and records the skin. */
    @Synchronized
    fun download(skin: MySkinEntity) {
        if (!isSkinAvailable(skin.skinName)) {
            val part = File(dir, skin.skinName + ".part")
            URL(skin.url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(File(dir, skin.skinName))
        }
        val skins = localSkins().filter { it.id != skin.id } + skin
        index.writeText(gson.toJson(skins))
    }

    companion object {
        @Volatile
        private var instance: SkinRepository? = null

        @JvmStatic
        fun getInstance(context: Context): SkinRepository =
            instance ?: synchronized(this) { instance ?: SkinRepository(context.applicationContext).also { instance = it } }
    }
}
