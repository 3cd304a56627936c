package com.prisaTra.cp.centerLoanSignUp.fragment

import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject

class ResidentDetail : Fragment() {

    var act: AppCompatActivity? = null
    private val jsonObject: JSONObject = JSONObject()

    fun fastUploadResidenceDetail() {

        // act must be set before any call here; a null act throws before the connectivity check.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            val myProgressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            myProgressDialog.show()

            // The query carries next=1 plus the borrower's session id and CSRF token.
            val httpCalls = HttpCalls(act!!,
                    "Residence Detail",
                    Urls.RESIDENCE_DETAIL_SUBMIT +
                            "next=1" + "&" +
                            Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" +
                            Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!),
                    object : HttpCalls.OnResponseListener {
                        override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                            // The dialog is dismissed before branching, so error, success and
                            // parse-failure paths all close it.
                            myProgressDialog.dismiss()

                            Log.d("onResponseReceived", json.toString())

                            if (isError) {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)

                            } else {
                                try {
                                    val status = json?.getString("status")

                                    // Only the status text "true" counts as success. A null json
                                    // gives a null status and shows the API error, while a missing
                                    // "status" key throws into the parse error path.
                                    if (status == "true") {

                                        // A missing "result" object drops into the parse error path
                                        json!!.getJSONObject("result")
                                        (act as CenterLoanSignUpActivity).onBackPressed()
                                        // Clearing loanId runs only after a successful submit, so
                                        // a failed call leaves it in place. If act is not a
                                        // CenterLoanSignUpActivity, the cast throws and the parse
                                        // error dialog is shown instead.
                                        GetSetSharedPrefs(act as CenterLoanSignUpActivity).putString("loanId","")

                                    } else {
                                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                    }
                                } catch (e: Exception) {
                                    Log.d("Exception_SignUp", e.toString())
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                                }
                            }
                        }

                    },
                    null
            )

            // The dialog shown above is dismissed in the listener, so the call's own progress
            // display is turned off.
            httpCalls.setShowProgress(false)

            Log.d("Data", jsonObject.toString())
            httpCalls.fastCall(HashMap<String, Any>(), HttpCalls.METHOD_POST, jsonObject)

        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }


    private fun checkLoanStatus(loanId: String) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            val myProgressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            myProgressDialog.show()
            Log.d("urls",Urls.GET_CIBIL_SCORE+loanId)
            val httpCalls = HttpCalls(act!!,
                    "Residence Detail",
                    Urls.GET_CIBIL_SCORE+loanId,
                    object : HttpCalls.OnResponseListener {
                        // Only failures are surfaced here; a successful response is just logged.
                        override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                            myProgressDialog.dismiss()

                            Log.d("onResponseReceived", json.toString())

                            if (isError) {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        }
                    },
                    null
            )

            httpCalls.setShowProgress(false)

            httpCalls.fastCall(HashMap<String, Any>(), HttpCalls.METHOD_GET)

        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }
}
