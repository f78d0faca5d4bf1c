package com.brivavio.scanbroadcast.zto.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * 定位：从系统 LocationManager 取设备当前位置
 */
@SuppressLint("MissingPermission")
object GDLocationUtil {
    private lateinit var locationManager: LocationManager

    fun init(context: Context) {
        locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Hands the newest known fix of the GPS or network provider to the callback, or waits for the
     * next fix when the device has none yet.
     */
    fun getCurrentLocation(callback: (Location) -> Unit) {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        val last = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            callback(last)
            return
        }
        val provider = providers.firstOrNull { locationManager.isProviderEnabled(it) } ?: return
        locationManager.requestLocationUpdates(provider, 0L, 0f, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                locationManager.removeUpdates(this)
                callback(location)
            }
        }, Looper.getMainLooper())
    }
}
