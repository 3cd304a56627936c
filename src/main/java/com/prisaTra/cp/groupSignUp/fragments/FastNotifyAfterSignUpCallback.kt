/*
 * Handles the server reply to the quick sign-up request. An error reply shows a generic API
 * message. A successful reply supplies a dialog title and text, and the user id is saved to shared
 * preferences along with the submitted name, email, phone, CSRF token and session id. A success
 * dialog is then shown, and dismissing it moves the host activity to the residence details step.
 * Any parse failure shows a parse error instead.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.util.Log

import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls

import org.json.JSONObject

class FastNotifyAfterSignUpCallback(var fragment: PersonalDetailFragment, var csrfToken: String, var sessionId: String) : HttpCalls.OnResponseListener {
    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
        // Progress is hidden first, so it goes away on both error and success.
        fragment.hideProgressSignUp()
        if (isError) {
            fragment.showErrorApi(ErrorsMsgs.ERR_API_MSG)
        } else {
            try {
                var jsArray = json!!.getJSONArray("notifications")
                val title: String
                val message: String
                // Only the first notification is used; an empty array falls back to the fixed
                // title and message below.
                if (jsArray.length() > 0) {
                    var jsNotif = jsArray.getJSONObject(0)
                    title = jsNotif.getString("g_subject")
                    message = jsNotif.getString("g_text")
                } else {
                    title = "Basic Registration Successful"
                    message = "Congratulations!! You have completed your basic registration at Brightway Finance. Please fill up the rest of the form to complete the registration process."
                }
                val prefs = GetSetSharedPrefs(fragment.act!!)
                // A missing "id" throws before any preference is written, landing in the
                // parse-error branch.
                val userID: String = json.getString("id")
                prefs.putString("BR_USR_ID", userID)
                //SAVE DATA TO LOCAL
                GetSetSharedPrefs(fragment.act!!).putString("BR_FNAME", fragment.hashMapParams.get("usr_fname").toString())
                GetSetSharedPrefs(fragment.act!!).putString("BR_LNAME", fragment.hashMapParams.get("usr_lname").toString())
                GetSetSharedPrefs(fragment.act!!).putString("BR_EMAIL", fragment.hashMapParams.get("emailID").toString())
                GetSetSharedPrefs(fragment.act!!).putString("BR_PHONE", fragment.hashMapParams.get("usr_mobile").toString())
                GetSetSharedPrefs(fragment.act!!).putString("CSRF_TOKEN_BR", csrfToken)
                GetSetSharedPrefs(fragment.act!!).putString("SESSION_ID_BR", sessionId)
                //SHOW DIALOG
                val dialogInfo = DialogInfo(fragment.act!!)
                dialogInfo.showSuccessDialog(message, title)
                // The cast requires act to be a GroupLoanSignUpActivity.
                dialogInfo.dialog.setOnDismissListener {
                    if (fragment.getArguments()!!.getBoolean("fromSmart", false)) {
                        (fragment.act as GroupLoanSignUpActivity).showResidenceDetail()
                    } else {
                        (fragment.act as GroupLoanSignUpActivity).showResidenceDetail()
                    }
                }
            } catch (e: Exception) {
                Log.d("Exception_SignUp", e.toString())
                fragment.showErrorApi(ErrorsMsgs.ERR_API_PARSE)
            }
        }
    }
}
