/*
 * Handles the server reply to the fast sign-up request. On success it takes the notice title and
 * text from the first entry of the reply's notifications array. It saves the new user id, the
 * sign-up form values, the CSRF token and the session id in shared preferences. It then shows a
 * success dialog, and closing that dialog moves the activity on to the residence step. A failed
 * call, or a reply that cannot be parsed, shows an error through the fragment instead.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.util.Log

import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls

import org.json.JSONObject

class FastNotifyResponseListener(
    val fragment: PersonalDetailFragment,
    private val csrfToken: String,
    private val sessionId: String
)
    : HttpCalls.OnResponseListener {

    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
        // The progress indicator is hidden first so that it closes on every outcome, error or not.
        fragment.hideProgressSignUp()
        if (isError) {
            fragment.showErrorApi(ErrorsMsgs.ERR_API_MSG)
            return
        }
        try {
            val notificationsArray = json!!.getJSONArray("notifications")
            var gSubject = "Basic Registration Successful"
            var gText = "Congratulations!! You have completed your basic registration at Bluecrest Lending. Please fill up the rest of the form to complete the registration process."
            // An empty array keeps the built-in title and text; if the first entry lacks either
            // key, getString throws and the parse error is shown with no dialog.
            if (notificationsArray.length() > 0) {
                val notificationsObj = notificationsArray.getJSONObject(0)
                gSubject = notificationsObj.getString("g_subject")
                gText = notificationsObj.getString("g_text")
            }

            // A reply without id throws here before any preference is written; a later failure
            // leaves the keys already saved in place.
            GetSetSharedPrefs(fragment.act!!).putString("BR_USR_ID", json.getString("id"))
            // The sign-up map holds no e-mail, so BR_EMAIL is stored empty.
            GetSetSharedPrefs(fragment.act!!).putString("BR_FNAME", fragment.hashMapParams["usr_fname"].toString())
            // For a missing key, toString() on the nullable value stores the text "null" here, as
            // for the first name and the phone, while the e-mail line stores an empty string.
            GetSetSharedPrefs(fragment.act!!).putString("BR_LNAME", fragment.hashMapParams["usr_lname"].toString())
            GetSetSharedPrefs(fragment.act!!).putString("BR_EMAIL", fragment.hashMapParams["emailID"].orEmpty())
            GetSetSharedPrefs(fragment.act!!).putString("BR_PHONE", fragment.hashMapParams["usr_mobile"].toString())
            GetSetSharedPrefs(fragment.act!!).putString("CSRF_TOKEN_BR", csrfToken)
            GetSetSharedPrefs(fragment.act!!).putString("SESSION_ID_BR", sessionId)

            val dialogInfo = DialogInfo(fragment.act!!)
            dialogInfo.showSuccessDialog(gText, gSubject)
            // The listener is attached after the dialog is shown, so closing it in any way
            // advances to the residence details.
            dialogInfo.dialog.setOnDismissListener(FastNotifyDismissListener(this))

        } catch (e: Exception) {
            Log.d("Exception_SignUp", e.toString())
            fragment.showErrorApi(ErrorsMsgs.ERR_API_PARSE)
        }
    }
}
