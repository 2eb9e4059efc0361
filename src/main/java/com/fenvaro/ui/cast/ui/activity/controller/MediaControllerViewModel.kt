/*
 * Exposes cast playback state to a controller screen as LiveData and forwards user actions to the
 * shared CastManager component. connect must run first: it initializes control for the current
 * media's file path and registers callbacks whose events update the LiveData fields. Every action
 * method uses a safe call on CastManager.castComponent, so it does nothing while no component
 * exists. Clearing the view model and calling bindControl both register callbacks that release
 * CastManager.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.ui.cast.data.bean.MediaBean
import com.fenvaro.ui.cast.CastManager
import castmedia.CastMediaManager
import kotlinx.coroutines.launch
import enums.TransportState

class MediaControllerViewModel(application: Application) : AndroidViewModel(application) {
    val loading: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val muted: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val currentMedia: MutableLiveData<MediaBean> = MutableLiveData<MediaBean>()
    val playbackFinished: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * Holds the two values from the position callback, in the order the callback passes them.
     */
    val progress: MutableLiveData<Array<Int?>> = MutableLiveData<Array<Int?>>()
    val controlsEnabled: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    val playMode: MutableLiveData<Int?> = MutableLiveData<Int?>()
    val errorMessage: MutableLiveData<String?> = MutableLiveData<String?>()


    /**
     * Read by the transport callback and reset to false by the stop callback.
     */
    private var disconnecting = false

    /**
     * Starts in the loading state with controls enabled until connect's callbacks report
     * otherwise.
     */
    init {
        loading.value = true
        controlsEnabled.value = true
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the volume, then installs two callbacks, each of which releases CastManager
        // whichever one fires.
        CastManager.castComponent?.setVolume(null)
        CastManager.castComponent?.setCallbacks({
            CastManager.release()
        }
        ) {
            CastManager.release()
        }
    }



    /**
     * Forwards to increaseVolume on the component, while pause forwards to decreaseVolume.
     */
    fun play() {
        CastManager.castComponent?.increaseVolume()
    }

    fun pause() {
        CastManager.castComponent?.decreaseVolume()
    }


    /**
     * When isRest is true, CastManager is released before control is initialized again. All
     * LiveData writes here run on viewModelScope's main dispatcher.
     */
    fun connect(lifecycle: Lifecycle, isRest:Boolean = false) {
        viewModelScope.launch {
            loading.value = true
            controlsEnabled.value = true
            if(isRest){
                CastManager.release()
            }
            // Publishes the current media at once when CastManager is already initialized, without
            // waiting for initControl.
            if (CastManager.isInitialized()) {
                this@MediaControllerViewModel.currentMedia.value =  CastMediaManager.getCurrentMedia()
            }
            CastManager.initControl(CastMediaManager.getCurrentMedia()?.filePath?: null, lifecycle) { castComponent ->
                castComponent.setStopCallback {
                    // Clears loading, refreshes the current media and calls play on the component.
                    disconnecting = false
                    this@MediaControllerViewModel.loading.value = false
                    this@MediaControllerViewModel.currentMedia.value = CastMediaManager.getCurrentMedia()
                    CastManager.castComponent?.play()
                }
                castComponent.setMuteCallback() { mute ->
                    muted.value = mute
                }
                castComponent.setPlayCallback {
                    playbackFinished.value = true
                }
                castComponent.setPauseCallback {
                    // Records play mode 1, and bindControl's callbacks reset it to 0.
                    playMode.value = 1
                }
                castComponent.setPositionCallback() { left, right ->
                    progress.value = arrayOf(left, right)
                }
                castComponent.setTransportCallback { transportState ->
                    if (disconnecting) {
                        progress.value = arrayOf(0, 0)
                        controlsEnabled.value = true
                    } else {
                        controlsEnabled.value =
                            (transportState == TransportState.TRANSITIONING || transportState == TransportState.STOPPED || transportState == TransportState.NO_MEDIA_PRESENT || transportState == TransportState.OTHER)
                    }
                }
                castComponent.setErrorCallback { errorStateBean ->
                    Log.d("CastDebug", "MediaControllerActivity: onCastPlayErrorStateListener -> $errorStateBean")
                    errorMessage.value = errorStateBean
                }
            }
        }
    }

    fun setVolume(progress: Int) {
        CastManager.castComponent?.setVolume(progress)
    }

    fun seekTo(value: Long) {
        CastManager.castComponent?.seekTo(value)
    }

    /**
     * Replaces the component's callbacks so that either one releases CastManager and sets play
     * mode 0.
     */
    fun bindControl() {
        CastManager.castComponent?.setCallbacks({
            CastManager.release()
            playMode.value = 0
        }
        ) {
            CastManager.release()
            playMode.value = 0
        }
    }

    /**
     * Forwards to togglePlayPause on the component.
     */
    fun stop() {
        CastManager.castComponent?.togglePlayPause()
    }
}
