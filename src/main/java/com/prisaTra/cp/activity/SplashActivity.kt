/*
 * Shows a fullscreen splash, then makes entry depend on a server version check, runtime
 * permissions and a three-second delay before routing. onCreate loads the images and asks
 * AppUpdate to check the version with this activity as listener. onAppVersionOk then starts init,
 * while needToUpdateVersion shows the update dialog instead. init reads the saved user and the
 * "permissionDone" preference: "0" triggers the permission request, and any other value goes
 * straight to the timer. The timer opens the dashboard when a user email is stored, otherwise
 * login, and onDestroy cancels it so no navigation fires after the activity is gone.
 */
package com.prisaTra.cp.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.AppSignatureHelper
import com.prisaTra.cp.utils.AppUpdate
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import kotlinx.android.synthetic.main.activity_splash.*

import java.util.ArrayList

import org.jetbrains.anko.startActivity

class SplashActivity : AppCompatActivity(), AppUpdate.AppVersionListener {

    private lateinit var userModel: UserModel
    private lateinit var mPref: GetSetSharedPrefs
    /**
     * Held so onDestroy can cancel a pending navigation.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // Image load failures are only logged, so the version check still runs.
        try {
            Glide.with(this).load(R.drawable.img_splash_logo).into(imgSplashLogo)
            Glide.with(this).load(R.drawable.bg).into(imgBg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkAppVersion()
    }

    private fun checkAppVersion() {
        AppUpdate(this).fastCheckAppVersionServer(this)
    }

    private fun init() {
        // Loaded here rather than in onCreate because init runs only after the version check
        // passes; goToNextActivity reads it.
        userModel = UserDetails(this).getUserModel()
        mPref = GetSetSharedPrefs(this)
        // An unset key reads as "", and it is normalised to "0" so a first launch requests
        // permissions.
        if (mPref.getString("permissionDone") == "") {
            mPref.putString("permissionDone", "0")
        }
        if (mPref.getString("permissionDone") == "0") {
            showPermissions()
        } else {
            goToNextActivity()
        }
    }

    private fun showPermissions() {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.CAMERA)

        Dexter.withActivity(this).withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // All five permissions must be granted. Any denial stores "0" and closes the
                    // activity, so the next launch asks again.
                    if (report?.areAllPermissionsGranted()!!) {
                        mPref.putString("permissionDone", "1")
                        goToNextActivity()
                    } else {
                        mPref.putString("permissionDone", "0")
                        finish()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing a rationale, so the system dialog is
                    // shown again.
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    private fun goToNextActivity() {
        // The interval equals the total, so onTick has no work to do and onFinish fires once after
        // three seconds.
        timer = object : CountDownTimer(3000, 3000) {
            override fun onFinish() {
                when {
                    // A non-empty stored email counts as signed in.
                    userModel.userEmail.isNotEmpty() -> startActivity<DashboardActivity>()
                    else -> startActivity<LoginActivity>()
                }
                // Logs the computed app signatures each time the splash finishes.
                Log.d(
                    "App Signatures",
                    AppSignatureHelper(this@SplashActivity).getAppSignatures().toString()
                )
                finish()
            }

            override fun onTick(p0: Long) {

            }
        }.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 reruns the permission request whether the result was OK or cancelled;
        // other result codes are ignored.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                showPermissions()
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                showPermissions()
            }
        }
    }

    override fun onAppVersionOk() {
        Log.d("app version","app version is updated")
        init()
    }

    override fun needToUpdateVersion() {
        AppUpdate(this).showAppUpdateDialog()
    }

    override fun onDestroy() {
        // Cancelled before super, so leaving during the delay does not start the next screen.
        timer?.cancel()
        super.onDestroy()
    }
}
