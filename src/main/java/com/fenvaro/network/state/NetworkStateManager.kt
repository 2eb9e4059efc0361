/*
 * A process-wide singleton that keeps a LiveData of the connection kind. The value is seeded
 * synchronously from the active network on creation, then updated from the default-network
 * callback registered in init. That callback stays registered for the life of the instance.
 */
package com.fenvaro.network.state

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import network.NetworkState

/** Follows the default network and publishes its kind. */
class NetworkStateManager private constructor(application: Application) {

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Property initialisers run in order, so connectivityManager is already set when
     * currentState() seeds the value, before the callback exists.
     */
    private val state = MutableLiveData(currentState())

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                // postValue is used because these callbacks arrive off the main thread; observers
                // get only the latest posted value.
                state.postValue(stateOf(capabilities))
            }

            override fun onLost(network: Network) {
                state.postValue(NetworkState.NONE)
            }
        })
    }

    fun getNetworkStateLiveData(): LiveData<NetworkState> = state

    private fun currentState(): NetworkState =
        connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
            ?.let { stateOf(it) } ?: NetworkState.NONE

    /**
     * WIFI wins when a network reports both transports; anything else, e.g. ethernet, is OTHER.
     */
    private fun stateOf(capabilities: NetworkCapabilities): NetworkState = when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.WIFI
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.MOBILE
        else -> NetworkState.OTHER
    }

    companion object {
        @Volatile
        private var instance: NetworkStateManager? = null

        fun getInstance(application: Application): NetworkStateManager =
            instance ?: synchronized(this) { instance ?: NetworkStateManager(application).also { instance = it } }
    }
}
