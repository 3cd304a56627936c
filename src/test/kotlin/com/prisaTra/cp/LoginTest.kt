/*
 * Robolectric tests of the log-in screen. Each test builds LoginActivity, either directly or
 * through SplashActivity, drives its views, and checks what it starts, what it shows, and what
 * UserDetails stores against the backend that AppHost.boot returns. awaitDashboard and
 * shownDialogTexts wait through AppHost.waitFor because server replies arrive after the click. A
 * successful log-in is confirmed twice: by the partner stored on the device, and by the backend's
 * sessions map linking the stored session id to that partner's cp_id.
 */
package com.prisaTra.cp

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.activity.LoginActivity
import com.prisaTra.cp.activity.SplashActivity
import com.prisaTra.cp.userDetails.UserDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Booted per test instance; its sessions map is read to check which cp_id a stored session id
     * belongs to.
     */
    private val backend = AppHost.boot()

    /** The log-in screen as Splash starts it (no e-mail stored, no extras). */
    private fun loginScreen(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Generic findViewById, so each call site names the view type it needs, as in
     * view<PinEntryEditText>.
     */
    private fun <T : View> LoginActivity.view(id: Int): T = findViewById(id)

    /**
     * Returns the intent the log-in screen started once the reply has been handled. It first
     * checks that the intent targets DashboardActivity and that the log-in screen is finishing.
     */
    private fun awaitDashboard(login: LoginActivity): Intent {
        var next: Intent? = null
        AppHost.waitFor("DashboardActivity to start") {
            // Robolectric's nextStartedActivity removes the intent from its queue, so the first
            // non-null one is kept rather than asked for again on the next check.
            next = next ?: shadowOf(login).nextStartedActivity
            next != null
        }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        assertTrue(login.isFinishing)
        return next!!
    }

    /**
     * Waits until the latest dialog is showing, then reads every text in its window.
     */
    private fun shownDialogTexts(): List<String> {
        AppHost.waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun emailLoginFromTheStartStoresThePartnerAndOpensTheDashboard() {
        // Starts from the splash screen, so the log-in screen under test is the one Splash opens.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val login = AppHost.follow(splash, LoginActivity::class.java)
        AppHost.type(login.view(R.id.etEmail), "agent@partner.example")
        AppHost.type(login.view(R.id.etPassword), "Secret@123")
        // Ticking remember-me is what makes partner.rememberMe true below; the PIN test leaves it
        // unticked and expects false.
        login.view<View>(R.id.chkRememberMe).performClick()
        login.view<View>(R.id.btnLoginEmail).performClick()
        awaitDashboard(login)

        val partner = UserDetails(login).getUserModel()
        assertEquals("12", partner.cp_id)
        assertEquals("Asha Kulkarni", partner.userFName)
        assertEquals("agent@partner.example", partner.userEmail)
        // The flag as the backend sent it for this partner; partner 13 in the PIN test gets "1".
        assertEquals("0", partner.allowedCPForSmallBorrowerReg)
        assertTrue(partner.rememberMe)
        // The stored session id must be a live backend session that belongs to the same cp_id.
        assertEquals("12", backend.sessions[partner.userSessionId])
    }

    @Test
    fun pinLoginStoresThePartnerWithoutEmailAndOpensTheDashboard() {
        val login = loginScreen()
        // The PIN alone identifies the partner: no e-mail is typed, and the stored e-mail stays
        // empty.
        login.view<PinEntryEditText>(R.id.pinView).setText("2345")
        login.view<View>(R.id.btnLoginPin).performClick()
        awaitDashboard(login)

        val partner = UserDetails(login).getUserModel()
        assertEquals("13", partner.cp_id)
        assertEquals("1", partner.allowedCPForSmallBorrowerReg)
        assertEquals("", partner.userEmail)
        assertFalse(partner.rememberMe)
        assertEquals("13", backend.sessions[partner.userSessionId])
    }

    @Test
    fun managerRowsOpenMailAndDialer() {
        val login = loginScreen()
        login.view<View>(R.id.linManagerEmail).performClick()
        // Each click starts one activity, and reading nextStartedActivity consumes it, so the
        // second read sees only the dialer intent.
        val mail = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("loan@lender.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals("channelPartner Borrower App", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        login.view<View>(R.id.linManagerPhone).performClick()
        val dial = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals("tel:+91-555 555 0100", dial.dataString)
    }

    @Test
    fun emailChecksShowTheirMessageAndShakeWithoutCallingTheServer() {
        val login = loginScreen()
        val emailError = login.view<TextView>(R.id.txtErrorEmail)
        // An address with no dot after the @ fails the e-mail check.
        AppHost.type(login.view(R.id.etEmail), "agent@partner")
        AppHost.type(login.view(R.id.etPassword), "Secret@123")
        login.view<View>(R.id.btnLoginEmail).performClick()
        assertEquals(View.VISIBLE, emailError.visibility)
        assertEquals("Please enter valid email id.", emailError.text.toString())
        // A non-null animation is the shake started on the error line.
        assertNotNull(emailError.animation)

        AppHost.type(login.view(R.id.etEmail), "agent@partner.example")
        AppHost.type(login.view(R.id.etPassword), "")
        login.view<View>(R.id.btnLoginEmail).performClick()
        // Once the e-mail is valid its error hides, and the password check reports instead.
        assertEquals(View.GONE, emailError.visibility)
        assertEquals("Please enter Password.", login.view<TextView>(R.id.txtErrorPassword).text.toString())
        // The condition is true at once; the check after it confirms that neither click started
        // any activity.
        AppHost.waitFor("a moment") { true }
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun refusedLoginShowsAuthorizationErrorWithTheServersMessage() {
        val login = loginScreen()
        AppHost.type(login.view(R.id.etEmail), "agent@partner.example")
        AppHost.type(login.view(R.id.etPassword), "Wrong@123")
        login.view<View>(R.id.btnLoginEmail).performClick()
        // Waits for the error title itself, because a progress dialog may be the latest dialog
        // before the reply arrives.
        AppHost.waitFor("the refusal dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.txtErrorTitle)?.visibility == View.VISIBLE
        }
        assertEquals(listOf("Authorization Error", "The e-mail or password is not correct."), shownDialogTexts().take(2))
        assertNull(shadowOf(login).nextStartedActivity)
        // An empty cp_id shows that nothing was stored for the refused log-in.
        assertEquals("", UserDetails(login).getUserModel().cp_id)
    }

    @Test
    fun pinShorterThanFourDigitsIsRefusedOnTheScreen() {
        val login = loginScreen()
        // Three digits against a four-digit PIN are refused on the screen with a dialog, before
        // anything is started.
        login.view<PinEntryEditText>(R.id.pinView).setText("123")
        login.view<View>(R.id.btnLoginPin).performClick()
        assertTrue(shownDialogTexts().contains("Please enter your 4 digit pin to log-in"))
        AppHost.waitFor("a moment") { true }
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
