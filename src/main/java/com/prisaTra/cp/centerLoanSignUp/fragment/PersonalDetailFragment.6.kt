package com.prisaTra.cp.centerLoanSignUp.fragment

import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import org.json.JSONObject

class PersonalDetailFragment : Fragment()  {
    var parentView: View?=null
    var act: AppCompatActivity?=null
    /**
     * Starts true. Only a server reply with a count other than "0" sets it false.
     */
    private var voterOk = true
    private var allFieldsOk = false
    private var lastButtonSuccess = false


    // Asks the server whether the voter id is already registered and marks the field accordingly.
    private fun fastCheckVoterNo(strVoter: String) {
        // When offline no request is made, so voterOk and the field keep their previous state.
        if (ConnectionDetector.isConnectingToInternet(act!!))
        {
            val url = Urls.CHECK_VOTER
            Log.d("panCard", url + "")

            val jsonObject= JSONObject()
            jsonObject.apply {
                put("voterId",strVoter)
            }
            // The progress indicator is turned off for this check. A failed call still shows an
            // error dialog.
            HttpCalls(act!!, "Checking voter id number",
                    url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    if (isError)
                    {
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    }
                    else
                    {
                        try {

                            // Only a count of exactly "0" marks the id as free. A null reply goes
                            // to the taken branch. A reply without "count" throws, is only logged,
                            // and leaves both flags unchanged.
                            if (json?.getString("count") == "0")
                            {

                                voterOk = true
                                MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter))

                            } else {
                                // A taken voter id also clears the whole-form flag. allFieldsOk
                                // then stays false until other code sets it again.
                                allFieldsOk = false
                                voterOk = false

                                MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter), "This Voter Id number is already registered with us.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter))
                            }
                        } catch (e: Exception) {
                            Log.d("ExceptionAadhar_", "" + e.toString())
                        }
                    }
                }
            }, null).apply { showProgress = false }.fastCall(HashMap(), HttpCalls.METHOD_POST, jsonObject)
        }
    }

    fun showErrorApi(msg: String?) {
        if (act != null) {
            val errorDialog = DialogInfo(act!!)
            // A dialog is not shown on a finishing activity, since its window may already be gone.
            if (!act!!.isFinishing) {
                errorDialog.showErrorDialog("$msg", true)
            }
        }
    }
    internal fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {

        var strMonth = getMonthName(strMonth)
        // For example, month "11" and day "3" give "December 3, " followed by the year. An unknown
        // month leaves a leading space.
        et.setText(strMonth + " " + strDay + ", " + strYear)
    }

    // Month index is zero-based: "0" is January.
    private fun getMonthName(month: String): String {
       return when (month) {
            "0" -> "January"
            "1" -> "February"
            "2" -> "March"
            "3" -> "April"
            "4" -> "May"
            "5" -> "June"
            "6" -> "July"
            "7" -> "August"
            "8" -> "September"
            "9" -> "October"
            "10" -> "November"
            "11" -> "December"
            else -> ""
        }
    }

    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).text="";
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility=View.GONE
    }


}
