/*
 * Controls casting for the image screen and reports through stateLiveData when the screen should
 * close. startCasting sets up control of a path on CastManager, stopCasting and onCleared replace
 * the component's two callbacks, and resetCastState clears the shared CastStateManager and
 * CastManager state before posting -1.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.fenvaro.ui.cast.CastManager
import enums.CastStateType
import caststate.CastStateManager

class ImageControllerViewModel (application: Application) : AndroidViewModel(application) {

    val stateLiveData = MutableLiveData<Int>()

    /**
     * postValue lets the cast callbacks deliver -1 from any thread.
     */
    private fun resetCastState() {
        CastStateManager.mediaType = CastStateType.NONE
        CastManager.clearPath()
        stateLiveData.postValue(-1)
    }


    override fun onCleared() {
        super.onCleared()
        // Once the view model is cleared, either callback only releases CastManager instead of
        // resetting state and posting -1.
        CastManager.castComponent?.setCallbacks(
            { CastManager.release() }, { CastManager.release() }
        )
    }

    fun startCasting(lifecycle: Lifecycle, mediaPath: String?, mediaTitle: String?) {
        // A null or empty path or title skips casting entirely, and the screen stays open.
        if (!mediaPath.isNullOrEmpty() && !mediaTitle.isNullOrEmpty()) {
            CastManager.initControl(mediaPath, lifecycle) {
                it.setStopCallback {
                    CastManager.castComponent?.play()
                }
                it.setPlayCallback {
                    resetCastState()
                }
            }
        }
    }

    fun stopCasting() {
        // Whichever of the two callbacks fires next resets state and posts -1, which finishes the
        // activity.
        CastManager.castComponent?.setCallbacks(
            { resetCastState() }, { resetCastState() }
        )
    }
}
