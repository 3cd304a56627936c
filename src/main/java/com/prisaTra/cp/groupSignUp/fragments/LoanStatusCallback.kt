/*
 * Handles the loan status response for ResidenceFragment. A request error shows a generic API
 * error. A "success" status opens the loan detail on the activity. Any other status shows a
 * combined error message, and closing that dialog navigates back. Any exception while reading the
 * response shows a parse error instead.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.util.Log
import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONArray
import org.json.JSONObject

internal class LoanStatusCallback(private val fragment: ResidenceFragment, private val dialog: Dialog) : HttpCalls.OnResponseListener
{
    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
        // The progress dialog is dismissed before any branch, so it closes on every outcome,
        // including parse failures.
        dialog.dismiss()

        if(isError)
        {
            DialogInfo.showError(fragment.act!!, ErrorsMsgs.ERR_API_MSG)
        }
        else
        {
            try
            {
                val status=json?.getString("status")
                if (status.equals("success")){

                    // The activity must be a GroupLoanSignUpActivity; a failed cast throws inside
                    // the try and ends in the parse-error dialog.
                    val act = (fragment.act as GroupLoanSignUpActivity)
                    act.showLoanDetail(true)
                }
                else
                {
                    val dialogInfo = DialogInfo(fragment.act!!)
                    var msg=json?.getString("msg").toString()
                    val errorResponse = json?.getString("error")
                    // "error" must hold a JSON array encoded as a string; otherwise the
                    // constructor throws and the catch shows the parse error.
                    val arr = JSONArray(errorResponse)
                    for(i in 0 until arr.length())
                    {
                        val obj = arr.getJSONObject(i)
                        // For msg "Rejected" with descriptions "A" and "B", the final text is
                        // "Rejected,\n A,\n B.".
                        msg+=",\n "+obj?.getString("DESCRIPTION").toString()
                    }
                    msg+="."
                    dialogInfo.showErrorDialog(msg,true,"Oops!")

                    // The dismiss listener is attached after the dialog is shown, and it sends the
                    // activity back however the dialog is closed.
                    dialogInfo.dialog.setOnDismissListener {
                        val act = (fragment.act as GroupLoanSignUpActivity)
                        act.onBackPressed()
                    }

                }
            }
            catch(err:Exception)
            {
                Log.d("Exception_SignUp",err.toString())
                DialogInfo.showError(fragment.act!!,ErrorsMsgs.ERR_API_PARSE)
            }
        }
    }
}
