package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

/**
 * Fields are checked one after another, and the OTP is requested only after every check reports no
 * existing registration.
 */
class PersonalDetailFragment : Fragment() {

    private var parentView: View? = null
    private var progressSignUp: Dialog? = null
    private var hashMapParams = HashMap<String, String>()

    private var progressSendingOtp: Dialog? = null

    /**
     * If the dialog was never created, the !! throws, and the error is only logged.
     */
    private fun hideProgressOtp() {
        try {
            if (progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }

    }

    private fun showProgressOtp() {
        try {
            if (!progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }
    }

    /**
     * Marks the OTP field as not valid right away so the user is prompted to enter the code that
     * was just sent.
     */
    fun onOtpReceived() {

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Sent(Resend ?)"
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text = "An OTP has been sent to your mobile number."
        decideMsgOTP(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
        )
    }

    private fun decideMsgOTP(txtError: TextView, et: TextInputEditText) {
        MyValidations.setNotValid(
            act!!,
            txtError,
            "Please enter OTP sent to your mobile",
            et
        )
    }

    private fun showProgressSignUp() {
        try {
            if (!progressSignUp!!.isShowing) {
                progressSignUp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }
    }

    private fun hideProgressSignUp() {
        try {
            if (progressSignUp!!.isShowing) {
                progressSignUp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }
    }

    private var act: AppCompatActivity? = null

    /**
     * Posts hashMapParams. Every path through the callback hides progressSendingOtp, so the dialog
     * never stays open.
     */
    private fun callBorrowerRegistrstionAPI() {


        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showErrorApi(
                ErrorsMsgs.ERR_CONNECTION
            )
            return
        }

        HttpCalls(
            act!!, "Sign Up", Urls.BORROWER_GENERATE_OTP,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(
                    json: JSONObject?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    // The return inside the inline run leaves onResponseReceived, so no parsing or
                    // logging happens after an error.
                    if (isError)
                        run {
                            hideProgressOtp()

                            showErrorApi(ErrorsMsgs.ERR_API_MSG)

                            return
                        }
                    try {
                        hideProgressOtp()

                        val result = json!!.getJSONObject("result")

                        // getString turns a JSON boolean into text, so both true and "true" match.
                        if (result.getString("otpSent") == "true") {
                            if (json.getJSONObject("result").has("mobileOtp")) {
                                // On staging and QA servers the OTP is shown directly
                                if (Urls.BASE_URL.toLowerCase().contains("staging") || Urls.BASE_URL.toLowerCase().contains(
                                        "qai2i"
                                    )
                                ) {
                                    DialogInfo.showError(
                                        act!!,
                                        "Mobile OTP: " + json.getJSONObject("result").getString("mobileOtp")
                                    )
                                }
                            }
                            onOtpReceived()

                        } else {
                            hideProgressOtp()

                            showErrorApi(ErrorsMsgs.ERR_API_MSG)

                        }
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressOtp()

                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }

                    // This also runs after a parse failure, so the raw response is still logged.
                    Log.d("response", json.toString())
                }
            }, null).apply {
            showProgress = false
        }.fastCall(hashMapParams, HttpCalls.METHOD_POST)
    }


    private var allFieldsOk = false
    private var panOk = false
    private var mobileOk = false
    /**
     * Unlike the other flags, this starts as true.
     */
    private var aadharOk = true

    // Checks the fields one after another for an existing registration; once all are free the OTP is requested
    fun fastCheckPanAadharEmailPhone(
        arrayFields: Array<String>,
        startIndex: Int,
        isPan: Int = 0
    ) {
        var indexField = startIndex
        var url = ""
        var title = ""
        var errMsg = ""

        var keyName = ""

        // Check order depends on size and isPan. Size 3 with isPan 0 checks aadhar, PAN, phone.
        // Size 3 with isPan 1 checks aadhar, phone, PAN. Size 2, or any other isPan, checks aadhar
        // then phone.
        if (arrayFields.size == 3 && isPan == 0) {

            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR

            } else if (indexField == 1) {

                // Only the PAN check adds keyName to the path. The other checks end in "/?".
                keyName = "i2i_users||usr_pan"
                indexField = 1
                title = "Checking PAN Number"
                errMsg = "This PAN Number is already registered with us."
                url = Urls.CHECK_PAN

            } else if (indexField == 2) {

                indexField = 2
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            }
        } else if (arrayFields.size == 2) {
            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR


            } else if (indexField == 1) {

                indexField = 1
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            }
        } else if (arrayFields.size == 3 && isPan == 1) {

            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR

            } else if (indexField == 1) {

                indexField = 1
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            } else if (indexField == 2) {

                keyName = "i2i_users||usr_pan"
                indexField = 2
                title = "Checking PAN Number"
                errMsg = "This PAN Number is already registered with us."
                url = Urls.CHECK_PAN

            }
        } else {
            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR

            } else if (indexField == 1) {

                indexField = 1
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            }
        }



        // arrayFields[indexField] becomes a path segment, giving for example CHECK_PHONE + number
        // + "/?". An index past the array's end throws here.
        HttpCalls(act!!, title, url + arrayFields[indexField] + "/" + keyName + "?",
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(
                    json: JSONObject?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (isError)
                        run {

                            showErrorApi(ErrorsMsgs.ERR_API_MSG)

                            return
                        }
                    try {

                        // A count of "0" means the value is not registered yet. Any other count,
                        // or a missing count, stops the chain and shows errMsg for the field being
                        // checked.
                        if (json?.getString("count") == "0") {

                            if (indexField < arrayFields.size - 1) {
                                // The callback captures indexField, so it is advanced here and
                                // passed as the next startIndex. For example, with size 3, index 0
                                // leads to 1, then 2, and then registration starts.
                                indexField++
                                fastCheckPanAadharEmailPhone(
                                    arrayFields,
                                    indexField,
                                    isPan
                                )
                            } else {

                                // This is reached only after the last field passes, so all flags
                                // are set together just before the OTP is requested.
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                mobileOk = true
                                callBorrowerRegistrstionAPI()
                            }


                        } else {
                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(errMsg)

                        }

                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())

                        // On a parse failure the chain stops without requesting the OTP.
                        showErrorApi("Parsing Error")
                    }
                }
            }, null).apply {
            showProgress = false
        }.fastCall(
            hashMapOf("partner" to "false"),
            HttpCalls.METHOD_GET
        )
    }

    fun showErrorApi(msg: String) {

        DialogInfo.showError(act!!, msg)
    }

    companion object {
        /**
         * These are companion values, so they are shared by every instance and outlive any single
         * fragment.
         */
        var panNumber = ""
        var aadharNumber = ""
        var voterNumber = ""
    }
}
