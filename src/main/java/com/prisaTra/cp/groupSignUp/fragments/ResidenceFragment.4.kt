package com.prisaTra.cp.groupSignUp.fragments

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject

/**
 * Every method dereferences act with !!, so act must be set before any call, and the sign-up flow
 * casts it to GroupLoanSignUpActivity.
 */
class ResidenceFragment : Fragment() {
    var act: AppCompatActivity? = null
    private val jsonObject = JSONObject()

    fun fastUploadResidenceDetail() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val progressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            progressDialog.show()
            // Query parameters are appended straight onto RESIDENCE_DETAIL_SUBMIT, so that
            // constant has to end where a parameter can follow.
            val urls =
                Urls.RESIDENCE_DETAIL_SUBMIT + "next=1" + "&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                    act!!
                ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
            // Each response path dismisses the dialog shown above, whether the call failed or
            // succeeded.
            val calls = HttpCalls(act!!, "Residence Detail", urls, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                    progressDialog.dismiss()
                    Log.d("onResponseReceived", response.toString())
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // A null response or any status other than the string "true" shows the
                            // API error.
                            if (response?.getString("status") == "true") {
                                // Fails into the parse error branch when "result" is missing
                                response.getJSONObject("result")
                                (act as GroupLoanSignUpActivity).onBackPressed()
                                // The stored loanId is overwritten only after a successful submit,
                                // once navigation back has been requested.
                                GetSetSharedPrefs(act as GroupLoanSignUpActivity).putString(
                                    "loanId",
                                    ""
                                )
                            } else DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", "$e")
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }, null)
            calls.setShowProgress(false)
            Log.d("Data", jsonObject.toString())
            // The body is posted with an empty header map.
            calls.fastCall(
                HashMap(),
                HttpCalls.METHOD_POST,
                jsonObject
            )
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "$e")
        }
    }

    private fun checkLoanStatus(loanId: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val progressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            progressDialog.show()
            Log.d("urls", Urls.GET_CIBIL_SCORE + loanId)
            // loanId is appended to GET_CIBIL_SCORE with no separator added.
            val calls = HttpCalls(
                act!!,
                "Residence Detail",
                Urls.GET_CIBIL_SCORE + loanId,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                        progressDialog.dismiss()
                        Log.d("onResponseReceived", response.toString())
                        // A successful response is only logged; only the error case reaches the
                        // user.
                        if (isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }
                    }
                },
                null
            )
            calls.setShowProgress(false)
            calls.fastCall(HashMap(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "$e")
        }
    }

}
