/*
 * Handles the sign-up HTTP response for SignUpFragment. On an error it shows a generic API
 * message. On success it reads the notification text and saves the returned user id, the submitted
 * form fields and the session tokens into shared preferences. It then shows a success dialog, and
 * dismissing that dialog runs SignUpDismissListener, which passes control back to the hosting
 * activity. Any exception while parsing or storing shows a parse error instead.
 */
package com.prisaTra.cp.fragments

import android.util.Log
import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject

class SignUpResponseListener(val fragment: SignUpFragment, private val csrfToken: String,
                             private val sessionId: String) : HttpCalls.OnResponseListener {

    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
        // This runs before the branch, so the progress indicator is hidden after both an error and
        // a success.
        fragment.hideProgressSignUp()

        if (isError) {
            fragment.showErrorApi(ErrorsMsgs.ERR_API_MSG)
        } else {
            try {
                // These defaults stay when the notifications array is empty; otherwise only the
                // first entry's subject and text are used.
                var notifSubject = "Basic Registration Successful"
                var notifMsg = "Congratulations!! You have completed your basic registration at channelPartner Funding. Please fill up the rest of the form to complete the registration process."

                val notifArr = json!!.getJSONArray("notifications")
                if (notifArr.length() > 0) {
                    val notifObj = notifArr.getJSONObject(0)
                    notifSubject = notifObj.getString("g_subject")
                    notifMsg = notifObj.getString("g_text")
                }

                // get userId from json and set into Shared Prefs
                GetSetSharedPrefs(fragment.act!!).putString("BR_USR_ID", json.getString("id"))

                // Store values in SharedPrefs
                GetSetSharedPrefs(fragment.act!!).putString("BR_FNAME", fragment.hashMapParams["firstName"].toString())
                GetSetSharedPrefs(fragment.act!!).putString("BR_LNAME", fragment.hashMapParams["lastName"].toString())
                GetSetSharedPrefs(fragment.act!!).putString("BR_EMAIL", fragment.hashMapParams["emailID"].toString())
                GetSetSharedPrefs(fragment.act!!).putString("BR_PHONE", fragment.hashMapParams["mobileNum"].toString())

                // These tokens come from the constructor, not from the response JSON.
                GetSetSharedPrefs(fragment.act!!).putString("CSRF_TOKEN_BR", csrfToken)
                GetSetSharedPrefs(fragment.act!!).putString("SESSION_ID_BR", sessionId)

                // Show app msg
                val dialogObj = DialogInfo(fragment.act!!)
                dialogObj.showSuccessDialog(notifMsg, notifSubject)
                // The listener gets this object so that it can reach the fragment and its
                // activity.
                dialogObj.dialog.setOnDismissListener(SignUpDismissListener(this))
            } catch (exception: Exception) {
                Log.d("Exception_SignUp", exception.toString())
                fragment.showErrorApi(ErrorsMsgs.ERR_API_PARSE)
            }
        }
    }
}
