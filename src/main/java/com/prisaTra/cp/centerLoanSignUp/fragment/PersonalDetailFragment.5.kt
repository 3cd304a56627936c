package com.prisaTra.cp.centerLoanSignUp.fragment

import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.prisaTra.cp.R
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import java.util.HashMap

import org.json.JSONObject

/**
 * Includes the online checks for Aadhaar, PAN, mobile and voter ID numbers,
 * which query the server and mark each field as valid or already registered.
 */
class PersonalDetailFragment : Fragment() {

    var parentView: View? = null
    var act: AppCompatActivity? = null
    /**
     * These checks only ever clear allFieldsOk when a duplicate is found. Nothing here sets it
     * back to true.
     */
    private var allFieldsOk = false
    private var mobileOk = false
    private var panOk = false
    /**
     * Aadhaar and voter ID start as passing, so they block only when a server check reports a
     * duplicate. Mobile and PAN start false and need a check that returns a count of "0".
     */
    private var aadharOk = true
    private var voterOk = true

    var selectedCountryCode = "+91";
    
    /**
     * Asks the server whether this Aadhaar number is already registered, marks the field valid or
     * not, and updates aadharOk.
     */
    private fun fastCheckAadhar(strAadhar: String) {
        // act must be set before this is called. With no connection nothing is requested and the
        // flags stay unchanged.
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url = Urls.CHECK_AADHAR + strAadhar + "/?"

            val httpCalls = HttpCalls(act!!,
                    "Checking aadhar number",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            // A failed call only shows an error. aadharOk and allFieldsOk keep
                            // their previous values.
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                // getString turns a numeric count into text, so both 0 and "0"
                                // count as not registered. A missing "count" key throws, is logged
                                // below, and leaves the flags and field state as they were.
                                if (response?.getString("count") == "0") {
                                    aadharOk = true
                                    // parentView is read when the response arrives, not when the
                                    // request is made. If it is null then, the exception is caught
                                    // and logged below.
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar),
                                            parentView!!.findViewById(R.id.etAadhar))
                                } else {
                                    allFieldsOk = false
                                    aadharOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar),
                                            "This Aadhaar number is already registered with us.",
                                            parentView!!.findViewById(R.id.etAadhar))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionAadhar_", e.toString())

                            }
                        }
                    },
                    null)
            // The outcome shows only through the field's error view, with no progress indicator.
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }


    fun fastCheckPan(strPan: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url = Urls.CHECK_PAN + strPan.toString() + "/i2i_users||usr_pan?"

            val httpCalls = HttpCalls(act!!,
                    "Checking PAN",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    panOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorPan),
                                            parentView!!.findViewById(R.id.etPan))
                                } else {
                                    allFieldsOk = false
                                    panOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorPan),
                                            "This PAN is already registered with us.",
                                            parentView!!.findViewById(R.id.etPan))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionPan_SignUp", e.toString())
                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }

    /**
     * Checks the mobile number locally for +91, then asks the server about an existing
     * registration, and updates mobileOk.
     */
    private fun fastCheckMobile(strMobile: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {

            try {
                // The 10-digit rule applies only to +91, compared ignoring case. For example, 7
                // digits with +91 is rejected with no request, while any length under another
                // country code goes to the server. Only leading and trailing spaces are trimmed
                // for the count.
                if (selectedCountryCode.equals("+91",true) && strMobile.trim().length!=10){
                    allFieldsOk = false
                    mobileOk = false
                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE,
                            parentView!!.findViewById(R.id.etMobile))
                    return
                }
            }catch (e:Exception){

            }

            // The length check used the trimmed value, but the untrimmed number is what goes into
            // the URL.
            val url = Urls.CHECK_PHONE + strMobile + "/?"

            val httpCalls = HttpCalls(act!!,
                    "Checking mobile number",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    mobileOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile),
                                            parentView!!.findViewById(R.id.etMobile))
                                } else {
                                    allFieldsOk = false
                                    mobileOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile),
                                            "This mobile number is already registered with us.",
                                            parentView!!.findViewById(R.id.etMobile))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionAadhar_", e.toString())

                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }


    private fun fastCheckVoter(strVoter: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url = Urls.CHECK_VOTER + strVoter + "/?"
            Log.d("panCard", url)

            val httpCalls = HttpCalls(act!!,
                    "Checking voter id number",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    voterOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorVoter),
                                            parentView!!.findViewById(R.id.etVoter))
                                } else {
                                    allFieldsOk = false
                                    voterOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorVoter),
                                            "This Voter Id number is already registered with us.",
                                            parentView!!.findViewById(R.id.etVoter))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionAadhar_", e.toString())

                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }

}
