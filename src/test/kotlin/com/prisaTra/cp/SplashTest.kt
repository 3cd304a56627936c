/*
 * Robolectric tests of the splash screen's start-up. With the default version setting, the splash
 * ends on the log-in screen and stores that permissions were handled. With a higher server
 * version, it shows an update dialog whose OK button opens the app's Play Store page and starts no
 * other screen. The version setting goes back to "4.1" after every test, so a change made by one
 * test doesn't carry into the next.
 */
package com.prisaTra.cp

import com.prisaTra.cp.activity.LoginActivity
import com.prisaTra.cp.activity.SplashActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val backend = AppHost.boot()

    @After
    fun resetVersion() {
        backend.settings.put("cp_app_version", "4.1")
    }

    @Test
    fun startReachesLoginWhenNoPartnerIsStored() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.follow(splash, LoginActivity::class.java)
        assertEquals("1", com.prisaTra.cp.utils.GetSetSharedPrefs(splash).getString("permissionDone"))
    }

    @Test
    fun newerServerVersionShowsTheUpdateDialogAndGoesNowhere() {
        // This is set before the activity is built, so the splash reads "4.2" when it checks the
        // version.
        backend.settings.put("cp_app_version", "4.2")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<MyButtonSemiBold>(R.id.btnOk) != null } == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<MyButtonSemiBold>(R.id.btnOk).performClick()
        // Robolectric's nextStartedActivity takes each started intent off its queue. So the null
        // check below only sees activities started after the store intent.
        val store = shadowOf(splash).nextStartedActivity
        assertNotNull(store)
        assertEquals("https://play.google.com/store/apps/details?id=com.prisaTra.cp", store.dataString)
        AppHost.waitFor("the start delay to pass") { true }
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
