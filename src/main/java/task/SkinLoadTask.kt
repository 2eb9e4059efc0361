/*
 * Runs as an AsyncTask: doInBackground picks local or online skins by pageType, and onPostExecute
 * hands the list to the callback on the main thread. For page 0 it reads a JSON array from baseUrl
 * plus "skins/list", parses it with Gson and downloads each skin through the repository. Any
 * exception on that path yields an empty list, so the callback still runs unless the task was
 * cancelled, in which case AsyncTask skips onPostExecute.
 */
package task

import android.os.AsyncTask
import callback.SkinLoadCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fenvaro.music.player.base.BaseApplication
import fenvaro.music.player.skin.net.MySkinEntity
import repository.SkinRepository
import java.net.URL

/**
 * Loads the skins of a skin page: page 0 the online list (each skin's file is fetched so it can be
 * applied), other pages the skins already downloaded.
 */
@Suppress("DEPRECATION")
class SkinLoadTask(private val pageType: Int) : AsyncTask<Void, Void, List<MySkinEntity>>() {
    private var callback: SkinLoadCallback? = null

    fun setCallback(callback: SkinLoadCallback?) {
        this.callback = callback
    }

    override fun doInBackground(vararg params: Void?): List<MySkinEntity> {
        val repository = SkinRepository.getInstance(BaseApplication.getInstance())
        // Any page number other than 0 returns the downloaded skins without touching the network.
        if (pageType != 0) return repository.localSkins()
        return try {
            val online: List<MySkinEntity> = Gson().fromJson(
                URL(baseUrl + "skins/list").readText(), object : TypeToken<List<MySkinEntity>>() {}.type
            )
            // filter builds the whole list before onEach starts, so isCancelled is read only
            // before the downloads begin.
            online.filter { !isCancelled }.onEach { repository.download(it) }
        } catch (e: Exception) {
            // Network, parse and download errors all end here.
            e.printStackTrace()
            emptyList()
        }
    }

    override fun onPostExecute(result: List<MySkinEntity>) {
        callback?.onSkinsLoaded(result)
    }

    companion object {
        /** Address of the skin server, a setting: system property "skinservice.baseurl" or set here. */
        @JvmStatic
        var baseUrl: String = System.getProperty("skinservice.baseurl") ?: ""
    }
}
