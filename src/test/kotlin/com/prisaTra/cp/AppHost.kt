package com.prisaTra.cp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test host: the backend stand-in, started once, and helpers to drive the app as a person would. */
object AppHost {
    val backend: Backend by lazy { Backend().also { System.setProperty("cp.backend", it.start()) } }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Starts the backend and grants the permissions the start screen asks for. */
    fun boot(): Backend {
        val b = backend
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
        )
        // A device always has an ANDROID_ID (LoginActivity logs it and sends it with the PIN); Robolectric's is unset.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        return b
    }

    /** Runs the main looper (advancing its clock) until cond holds; network replies arrive meanwhile. */
    fun waitFor(what: String, timeoutMs: Long = 30_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for: $what")
            Thread.sleep(10)
        }
    }

    /** Waits for `from` to start another activity, then brings that one up and returns it. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        waitFor("${cls.simpleName} to start") {
            next = next ?: shadowOf(from).nextStartedActivity
            next != null
        }
        check(next!!.component!!.className == cls.name) { "Started ${next!!.component!!.className}, not ${cls.name}" }
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Logs a partner in with its PIN on the log-in screen, and waits for the dashboard to start. */
    fun logInWithPin(pin: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<PinEntryEditText>(R.id.pinView).setText(pin)
        login.findViewById<View>(R.id.btnLoginPin).performClick()
        waitFor("the dashboard to start") { shadowOf(login).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
    }

    fun type(v: View, text: String) = (v as EditText).setText(text)

    /** Every text on screen, in tree order, for assertions and for printing the screen. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
