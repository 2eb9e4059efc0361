/*
 * Holds the single media item chosen for casting and builds media objects from a file path
 * according to the media type currently set in CastStateManager; unknown types yield null.
 */
package castmedia

import android.content.Context
import caststate.CastStateManager
import enums.CastStateType
import com.fenvaro.ui.cast.data.bean.MediaBean
import com.fenvaro.ui.cast.CastManager
import media.MediaQuery
import media.PathUtils

object CastMediaManager {

    private var currentMedia: MediaBean? = null

    fun getCurrentMedia(): MediaBean? = currentMedia

    fun loadMedia(context: Context, path: String): MediaBean? {
        return when (CastStateManager.mediaType) {
            CastStateType.IMAGE -> {
                MediaBean(PathUtils.getNameFromPath(path), filePath = path)
            }

            CastStateType.VIDEO -> MediaQuery.queryVideoBean(context, path)
            CastStateType.AUDIO -> MediaQuery.queryAudioBean(context, path)
            else -> null
        }
    }

    fun setCurrentMedia(mediaBean: MediaBean?) {
        // The CastManager path is cleared on every call, even when the new media is null, before
        // the item is stored.
        CastManager.currentPath = null
        currentMedia = mediaBean
    }
}
