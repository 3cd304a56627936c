/*
 * Asks for runtime permissions for an activity and returns true only when all requested ones are
 * already granted. When one is missing, it starts the system request and returns false, so the
 * caller must wait for the activity's permission result callback. Both public checks use the same
 * request code.
 */
package com.prisaTra.cp.utils

import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

object MarshmallowPermissions {
    var REQUEST_CODE_PERMISSION = 10
        private set

    fun singlePermissionGranted(act: AppCompatActivity, permission: String): Boolean {
        return if (!isPermissionGranted(act, permission)) {
            ActivityCompat.requestPermissions(act, arrayOf(permission), REQUEST_CODE_PERMISSION)
            false
        } else {
            true
        }
    }

    fun multiplePermissionsGranted(act: AppCompatActivity, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (!isPermissionGranted(act, permission)) {
                // Asks for the whole array, including any already granted, as soon as the first
                // missing permission is found.
                ActivityCompat.requestPermissions(act, permissions, REQUEST_CODE_PERMISSION)
                return false
            }
        }
        return true
    }

    private fun isPermissionGranted(act: AppCompatActivity, permission: String): Boolean {
        // Below API 23, every permission counts as granted.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (act.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    }
}
