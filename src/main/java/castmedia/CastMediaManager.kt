package castmedia

import android.content.Context
import caststate.CastStateManager
import casttype.CastStateType
import com.fenvaro.ui.cast.data.bean.MediaBean
import com.fenvaro.ui.cast.manager.CastManager
import media.MediaQuery
import media.PathUtils

object CastMediaManager {

    private var currentMedia: MediaBean? = null

    fun getCurrentMedia(): MediaBean? = currentMedia

    fun loadMedia(context: Context, path: String): MediaBean? {
        // The query used depends on the current cast state; any type other than image, video or
        // audio gives null.
        return when (CastStateManager.getCastStateType()) {
            CastStateType.IMAGE -> {
                // Images are built straight from the path without a media query.
                MediaBean(PathUtils.getNameFromPath(path), path = path)
            }

            CastStateType.VIDEO -> MediaQuery.queryVideoBean(context, path)
            CastStateType.AUDIO -> MediaQuery.queryAudioBean(context, path)
            else -> null
        }
    }

    fun setCurrentMedia(mediaBean: MediaBean?) {
        // The cast manager's path is cleared every time, even when the new media is null.
        CastManager.setCurrentPath(null)
        currentMedia = mediaBean
    }
}
