/*
 * Receives connectivity callbacks from the system and forwards each network gain or loss, after
 * logging it, to a Listener.
 */
package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import timber.log.Timber

class NetworkMonitor(var context: Context?, private var listener: Listener?) :
    ConnectivityManager.NetworkCallback() {
    /**
     * Matches networks with either cellular or Wi-Fi transport.
     */
    var networkRequest: NetworkRequest? =
        NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()

    var connectivityManager: ConnectivityManager? = null

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Timber.d("Network Connected $network")

        // The listener must be non-null when callbacks arrive, or the !! throws
        // NullPointerException.
        listener!!.onNetworkAvailable(network)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Timber.d("Network Disconnect $network")
        listener!!.onNetworkLost(network)
    }

    /**
     * Both methods receive the network object passed to the callback.
     */
    interface Listener {
        fun onNetworkAvailable(network: Network?)
        fun onNetworkLost(network: Network?)
    }
}
