/*
 * Runs a device search and connect screen: startDiscovery builds a DeviceScanner tied to the given
 * lifecycle, and its callbacks feed the LiveData fields. Added devices go to savedDevices or
 * newDevices depending on a recent-device table lookup, removed ones go to removedDevices, and the
 * end of a search posts null to searchStatus. connect reports through connectResult: 0 when it
 * starts, -1 on failure, and 1 on success. The stopped flag is set by stop and cleared by connect,
 * so a connect callback that arrives after stop does nothing. connect, rescan and disconnect act
 * only once startDiscovery has created a scanner.
 */
package com.fenvaro.ui.cast.ui.activity.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.cast_component.DeviceScanner
import com.fenvaro.ui.cast.CastManager
import entity.RecentDevice
import database.AppDatabase
import castmedia.CastMediaManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.mm2d.upnp.Device
import caststate.CastStateManager

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    val savedDevices = MutableLiveData<Device>()
    val newDevices = MutableLiveData<Device>()
    val removedDevices = MutableLiveData<Device>()
    val searchStatus = MutableLiveData<Int?>()
    val connectResult = MutableLiveData<Int>()

    private var discoveryManager: DeviceScanner? = null
    private var discoveryJob: Job? = null

    private var stopped = false

    init {
        CastStateManager.initialize(application)
    }


    /**
     * Runs on IO because it queries the database. A device counts as saved only when a stored row
     * matches both its friendly name and its UDN.
     */
    private suspend fun checkDevice(device: Device) = withContext(Dispatchers.IO) {
        val name = device.friendlyName
        val udn = device.udn
        val recentDeviceDao = AppDatabase.getInstance().recentDeviceDao()
        val savedDevice = recentDeviceDao.findDevice(name, udn)
        delay(200)
        // Set on the main thread: posted values close together would merge into the last one.
        withContext(Dispatchers.Main) {
            if (savedDevice != null) {
                savedDevices.value = device
            } else {
                newDevices.value = device
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        discoveryManager?.release()
        discoveryManager = null
    }

    fun stop() {
        stopped = true
        discoveryManager?.stopSearch()
        discoveryJob?.cancel()
        CastStateManager.currentDevice = null
    }

    fun connect(device: Device, clearMediaData: Boolean) {
        val currentDevice = CastStateManager.currentDevice
        // Asking for the device that is already current returns at once, so connectResult is not
        // reset to 0.
        if (currentDevice != null && currentDevice == device) return
        stopped = false
        connectResult.postValue(0)
        // With no scanner (before startDiscovery or after disconnect), nothing happens and
        // connectResult stays at 0.
        discoveryManager?.connectDevice(device) { success ->
            discoveryJob = viewModelScope.launch(Dispatchers.Main) {
                if (stopped) return@launch
                if (!success) {
                    delay(1500)
                    connectResult.postValue(-1)
                } else {
                    CastManager.release(clearMediaData)
                    CastStateManager.currentDevice = device
                    if (clearMediaData) {
                        CastMediaManager.setCurrentMedia(null)
                    }
                    // This is a separate coroutine in viewModelScope, not a child of discoveryJob,
                    // so stop does not cancel the insert.
                    viewModelScope.launch(Dispatchers.IO) {
                        AppDatabase.getInstance().recentDeviceDao().insert(
                            RecentDevice(
                                0L,
                                device.friendlyName,
                                device.ipAddress,
                                device.udn
                            )
                        )
                    }
                    delay(1500)
                    connectResult.postValue(1)
                }
            }
        }
    }

    fun disconnect() {
        discoveryManager?.release()
        discoveryManager = null
    }

    fun rescan() {
        discoveryManager?.scheduleStop()
    }

    fun startDiscovery(lifecycle: Lifecycle) {
        // discoveryManager stays null until the coroutine below runs on Main, so connect, rescan
        // and disconnect called in that gap find no scanner.
        discoveryManager?.release()
        discoveryManager = null
        viewModelScope.launch(Dispatchers.Main) {
            discoveryManager = DeviceScanner.DeviceScannerBuilder(lifecycle).apply {
                configure {
                    setDeviceAddedCallback { device ->
                        viewModelScope.launch(Dispatchers.IO) {
                            checkDevice(device)
                        }
                    }
                    setDeviceRemovedCallback { device ->
                        viewModelScope.launch(Dispatchers.Main) {
                            removedDevices.value = device
                        }

                    }
                    setFinishedCallback {
                        viewModelScope.launch(Dispatchers.Main) {
                            // A null status marks the end of the search.
                            searchStatus.postValue(null)
                        }
                    }
                }
            }.build()
        }
    }

}
