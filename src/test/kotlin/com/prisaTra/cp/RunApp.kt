package com.prisaTra.cp

import com.prisaTra.cp.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a person would: the backend stand-in, then the manifest's launcher, and prints
 * the screen the user reaches. Run with the command in the README (not part of `mvn test`).
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun start() {
        AppHost.boot()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.waitFor("the app to leave the start screen", 15_000) { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<android.app.Activity>
        val screen = Robolectric.buildActivity(cls, next).setup().get()
        AppHost.waitFor("the screen to settle") { true }
        println("=== Screen reached: ${cls.simpleName} ===")
        AppHost.texts(screen.window.decorView).forEach { println("  $it") }
    }
}
