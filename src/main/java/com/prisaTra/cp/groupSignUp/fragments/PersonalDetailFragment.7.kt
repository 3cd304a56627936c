package com.prisaTra.cp.groupSignUp.fragments

import android.util.Log
import android.view.View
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

class PersonalDetailFragment : Fragment() {
    var act: AppCompatActivity? = null
    var parentView: View? = null

    /**
     * Only failures ever change this, by clearing it to false; no check here sets it back to true.
     */
    private var allFieldsOk = false

    /**
     * Aadhaar and Voter ID start as passing, so they block nothing until a server check reports a
     * duplicate.
     */
    private var aadharOk = true
    /**
     * PAN and mobile start as failing and become true only when the server returns a count of "0".
     */
    private var panOk = false
    private var voterOk = true
    private var mobileOk = false

    var selectedCountryCode = "+91"

    private fun fastCheckAadhar(strAadhar: String) {
        // Without a connection the check is skipped, and the flag keeps whatever value it had
        // before.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        val reqUrl = Urls.CHECK_AADHAR + strAadhar + "/?"

        HttpCalls(act!!, "Checking aadhar number", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    // If "count" is missing, getString throws, the exception is logged, and
                    // neither the flag nor the field's error state changes. If json is null, the
                    // comparison with "0" is false, so the number is treated as already
                    // registered.
                    try {
                        //0 Means not present
                        if (json?.getString("count") == "0") {
                            aadharOk = true

                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etAadhar) as MyEditTextSemiBold)
                        } else {
                            // Clears the overall flag as well as the Aadhaar flag, so one
                            // duplicate is enough to block the form.
                            allFieldsOk = false
                            aadharOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                    "This Aadhaar number is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etAadhar) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString() + "")
                    }
                }
            }
        }, null).apply {
            // The check runs in the background with no progress indicator.
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)

    }

    /**
     * Check pan number online
     */

    fun fastCheckPan(strPan: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        // Unlike the other checks, the PAN URL has an extra path segment after the number.
        val reqUrl = Urls.CHECK_PAN + strPan + "/i2i_users||usr_pan?"
        HttpCalls(act!!, "Checking PAN", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            panOk = true

                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etPan) as MyEditTextSemiBold)
                        } else {
                            allFieldsOk = false
                            panOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                    "This PAN is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etPan) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Check Mobile number online
     */
    private fun fastCheckMobile(strMobile: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        try {
            // The 10-digit rule applies only to "+91", matched case-insensitively, and is measured
            // on the trimmed input. For example, "98765 4321" is 10 characters and passes this
            // check. Other country codes skip the length check and go straight to the server.
            if (selectedCountryCode.equals("+91", true) && strMobile.trim().toString().length != 10) {
                allFieldsOk = false
                mobileOk = false
                MyValidations.setNotValid(
                        act = act!!,
                        txtError = parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                        errMsg = ErrorsMsgs.ERR_VALID_MOBILE,
                        etView = parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold)
                // An invalid length is rejected locally, so no request is sent for it.
                return
            }
        } catch (e: Exception) {
        }

        // The number is placed in the URL path, and "partner=false" is sent as a GET parameter.
        val reqUrl = Urls.CHECK_PHONE + strMobile + "/?"
        HttpCalls(act!!, "Checking mobile number", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            mobileOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold)
                        } else {
                            allFieldsOk = false
                            mobileOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    "This mobile number is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString() + "")
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Check Voter Id online
     */

    private fun fastCheckVoter(strVoter: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        val reqUrl = Urls.CHECK_VOTER + strVoter + "/?"
        Log.d("panCard", reqUrl)
        HttpCalls(act!!, "Checking voter id number", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        //0 Means not present
                        if (json?.getString("count") == "0") {
                            // This sets only the Voter flag; the overall flag is left as it was.
                            voterOk = true

                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorVoter) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etVoter) as MyEditTextSemiBold)
                        } else {
                            allFieldsOk = false
                            voterOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorVoter) as MyTextViewRegular,
                                    "This Voter Id number is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etVoter) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString() + "")
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    fun showErrorApi(msg: String?) {
        act?.let {
            val info = DialogInfo(it)
            // Showing a dialog on a finishing activity would fail because its window is being torn
            // down, so the error is dropped instead.
            if (!act!!.isFinishing) {
                info.showErrorDialog(msg + "", true)
            }
        }
    }
}
