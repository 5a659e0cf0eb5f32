/*
 * Reports whether the device's active network uses Wi-Fi, cellular or Ethernet. It reads
 * NetworkCapabilities on API 23 and later, and the older NetworkInfo type below that. No active
 * network, or any other transport, gives false.
 */
package co.selnotix.connect.common

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import androidx.core.content.ContextCompat

import co.selnotix.connect.core.base.Dapi

class InternetConnectivityProcessor {
    /**
     * Callers need the ACCESS_NETWORK_STATE permission; the lint check for it is silenced here.
     */
    @SuppressLint("MissingPermission")
    fun isConnected(): Boolean {
        var result = false
        // Dapi.application must be set first, or the !! throws.
        val cm = ContextCompat.getSystemService(Dapi.application!!, ConnectivityManager::class.java)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cm.run {
                cm.activeNetwork?.run {
                    // Capabilities are null for a network the system no longer knows, which leaves
                    // result false.
                    cm.getNetworkCapabilities(this)?.run {
                        result = when {
                            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                            else -> false
                        }
                    }
                }
            }
        } else {
            cm.run {
                cm.activeNetworkInfo?.run {
                    result = when (type) {
                        ConnectivityManager.TYPE_WIFI -> true
                        ConnectivityManager.TYPE_MOBILE -> true
                        ConnectivityManager.TYPE_ETHERNET -> true
                        else -> false
                    }
                }
            }
        }
        return result
    }
}
