/*
 * Handles the loan-status HTTP response for a ResidentDetail. It first closes the progress dialog.
 * On status "success" it opens the loan detail screen; otherwise it shows the response's msg plus
 * each error DESCRIPTION, and goes back when that dialog is dismissed. Transport failures and
 * parse failures each show a generic error.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Dialog
import android.util.Log

import com.androidnetworking.error.ANError
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls

import org.json.JSONArray
import org.json.JSONObject

class LoanStatusResponseListener(private val detail : ResidentDetail, private val dialog : Dialog) : HttpCalls.OnResponseListener {
    override fun onResponseReceived(json: JSONObject?, isError: Boolean, error: ANError?) {
        // The progress dialog is dismissed before any branch runs, so it closes on both success
        // and failure.
        dialog.dismiss()
        if(isError)
            DialogInfo.showError(detail.act!!, ErrorsMsgs.ERR_API_MSG)
        else {

            try {
                // A null json fails this comparison and falls into the error branch.
                if (json?.getString("status") == "success") {
                    (detail.act as CenterLoanSignUpActivity).showLoanDetail()
                } else {
                    //show error

                    var error = DialogInfo(detail.act!!)
                    var errors = json?.getString("msg").toString()

                    val errorArray = json?.getString("error")
                    // The "error" field holds a JSON array written as a string. For example, msg
                    // "Failed" with descriptions A and B builds "Failed,\n A,\n B.".
                    var jsonArray = JSONArray(errorArray)
                    for (i in 0 until jsonArray.length()) {
                        var errorIn = jsonArray.getJSONObject(i)
                        errors += ",\n " + errorIn?.getString("DESCRIPTION").toString()
                    }

                    error.showErrorDialog(errors+".", true, "Oops!")
                    // Closing the error dialog triggers a back press, which leaves the sign-up
                    // screen.
                    error.dialog.setOnDismissListener {
                        (detail.act as CenterLoanSignUpActivity).onBackPressed()
                    }
                }


            } catch (ex: Exception) {
                // A missing key, a malformed array or a failed cast to CenterLoanSignUpActivity
                // all end up here and show the parse-error message.
                Log.d("Exception_SignUp", ex.toString())
                DialogInfo.showError(detail.act!!, ErrorsMsgs.ERR_API_PARSE)
            }
        }
    }
}
