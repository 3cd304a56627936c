package com.prisaTra.cp.utils

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device has a connected network before a server call is tried. */
object ConnectionDetector {
    @Suppress("DEPRECATION")
    fun isConnectingToInternet(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
