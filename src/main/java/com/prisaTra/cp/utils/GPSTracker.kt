package com.prisaTra.cp.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log

import androidx.core.content.ContextCompat

/**
 * Reads the device's last known location once, when it is constructed. It asks for no fresh fix,
 * so a device that has not located itself recently gives none. The location permissions must
 * already be granted (the splash screen asks for them); without them nothing is read.
 */
class GPSTracker(private val ctx: Context) {

    /**
     * 0.0 unless a location was found. Check canGetLocation first.
     */
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set

    private var location: Location? = null

    init {
        location = readLastKnownLocation()
        location?.let {
            latitude = it.latitude
            longitude = it.longitude
        }
    }

    /**
     * True only when a location was found, so latitude and longitude hold real values.
     */
    fun canGetLocation(): Boolean {
        return location != null
    }

    /**
     * Takes the newest last-known fix from the GPS and network providers that are enabled and
     * allowed. GPS needs the fine permission; the network provider works with either.
     */
    @SuppressLint("MissingPermission")
    private fun readLastKnownLocation(): Location? {
        val fineGranted = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseGranted = isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        if (!fineGranted && !coarseGranted) {
            return null
        }
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null

        val providers = ArrayList<String>()
        if (fineGranted) {
            providers.add(LocationManager.GPS_PROVIDER)
        }
        providers.add(LocationManager.NETWORK_PROVIDER)

        var best: Location? = null
        for (provider in providers) {
            try {
                if (!lm.isProviderEnabled(provider)) {
                    continue
                }
                val loc = lm.getLastKnownLocation(provider) ?: continue
                if (best == null || loc.time > best.time) {
                    best = loc
                }
            } catch (e: Exception) {
                // A provider missing on the device, or a permission revoked meanwhile.
                Log.d("GPSTracker", "" + e)
            }
        }
        return best
    }

    private fun isGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
    }
}
