package com.prisaTra.cp

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetCertifiedClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

// The steps of the center and group sign-ups, driven as a person would: each action waits until the
// requests it started have been answered and their replies handled.

/** Waits until every request has been answered and its reply handled. */
fun settle() {
    val calls = GetCertifiedClient.getClient(AppHost.app).dispatcher()
    AppHost.waitFor("the replies") { calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 }
    AppHost.waitFor("the replies to be handled") { true }
}

fun location(on: Boolean) =
    shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

/**
 * With GPS off, the sign-up that open starts asks for the location settings, shows the GPS error and no step while
 * it stays off, and opens its first step T once it is on and the error is dismissed.
 */
inline fun <reified T : Fragment> locationGateAsksAgainUntilItIsOn(open: () -> FragmentActivity) {
    location(false)
    val act = open()
    AppHost.waitFor("the location prompt") { shadowOf(act).peekNextStartedActivityForResult() != null }
    val prompt = shadowOf(act).nextStartedActivityForResult
    assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.action)
    shadowOf(act).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null)
    AppHost.waitFor("the GPS error") { dialogText().contains(ErrorsMsgs.ERR_GPS) }
    assertTrue(act.supportFragmentManager.fragments.isEmpty())
    location(true)
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
    fragment<T>(act)
}

/** Waits for the step fragment of type T to be the sign-up's last one, resumed, and returns it. */
inline fun <reified T : Fragment> fragment(act: FragmentActivity): T {
    AppHost.waitFor("${T::class.java.simpleName} to open") { act.supportFragmentManager.fragments.lastOrNull().let { it is T && it.isResumed } }
    return act.supportFragmentManager.fragments.last() as T
}

fun click(f: Fragment, id: Int) {
    f.requireView().findViewById<View>(id).performClick()
    settle()
}

fun type(f: Fragment, id: Int, s: String) {
    AppHost.type(f.requireView().findViewById(id), s)
    settle()
}

fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

fun spinner(f: Fragment, id: Int) = f.requireView().findViewById<Spinner>(id)

fun select(f: Fragment, id: Int, position: Int) {
    spinner(f, id).setSelection(position)
    settle()
}

fun pickDate(year: Int, month: Int, day: Int) {
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    picker.updateDate(year, month, day)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    settle()
}

fun confirm() {
    AppHost.waitFor("the confirm dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

fun dialogText(): String =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppHost.texts(it.window!!.decorView).joinToString("\n") } ?: ""

/** Picks a document file (a JPEG photo for a .jpg name) for the upload field and waits for its label to say it was uploaded. */
fun upload(f: Fragment, field: Int, name: String, label: Int) {
    val file = File(AppHost.app.cacheDir, name).apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
    if (name.endsWith(".jpg")) android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file.outputStream())
    click(f, field)
    AppHost.waitFor("the picker dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.linDoc)?.isShown == true }
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.linDoc).performClick()
    val act = f.requireActivity()
    val request = shadowOf(act).nextStartedActivityForResult
    shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    shadowOf(act).clearNextStartedActivities()
    AppHost.waitFor("$name to upload") { text(f, label) == "Document uploaded successfully." && f.requireView().findViewById<View>(label).isShown }
}
