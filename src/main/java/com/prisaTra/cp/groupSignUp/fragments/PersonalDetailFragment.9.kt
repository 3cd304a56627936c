package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.TextView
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
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class PersonalDetailFragment : Fragment() {

    /**
     * Held in the companion object, so these values are shared by every instance of this fragment
     * and outlive any single one.
     */
    companion object {
        var panNumber = ""
        var aadharNumber = ""
        var voterNumber = ""
    }

    var act: AppCompatActivity? = null
    var parentView: View? = null

    private var allFieldsOk = false
    private var lastButtonSuccess = false


    private var progressSignUp: Dialog? = null
    private var progressSendingOtp: Dialog? = null

    var hashMapParams = HashMap<String, String?>()


    /**
     * Only an empty OTP fails. A non-empty OTP of any length returns true. At exactly 6 characters
     * the error on the mobile OTP field is cleared, whatever views were passed in.
     */
    private fun validateOtp(otpEntered: String, txtError: TextView, et: TextInputEditText): Boolean {
        var validField = true
        when {
            otpEntered.isEmpty() -> {
                validField = false
                decideMsgOTP(txtError, et)

            }
            otpEntered.length == 6 -> {
                MyValidations.setValidBlank(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
                )

            }

        }
        return validField
    }

    /**
     * Resets both flags and hides the mobile OTP error, so the checks must pass again before
     * sign-up can go on.
     */
    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).text = ""
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.GONE
    }

    private var selectedGroupId = ""
    private fun callBorrowerRegistrstionAPI() {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }


        // Sends the field hashMapParams as a POST. This fragment shows and hides its own OTP
        // dialog, so the built-in progress of HttpCalls is turned off.
        val httpCalls = HttpCalls(act!!, "Sign Up", Urls.BORROWER_GENERATE_OTP,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                        if (isError) {
                            hideProgressOtp()
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                hideProgressOtp()
                                val jsonObjectResult = jsonObject!!.getJSONObject("result")
                                    ?: throw NullPointerException()
                                // The flag arrives as a string. Any value other than "true" is
                                // treated as a failure.
                                if (jsonObjectResult.getString("otpSent")=="true") {

                                    // The OTP is only shown on staging and QA servers
                                    if (jsonObject.getJSONObject("result").has("mobileOtp") &&
                                        (Urls.BASE_URL.toLowerCase().contains("staging") || Urls.BASE_URL.toLowerCase().contains("qai2i"))
                                    ) {
                                        DialogInfo.showError(
                                                act
                                                        ?: throw NullPointerException(), "Mobile OTP: " +
                                                jsonObject.getJSONObject("result").getString("mobileOtp")
                                        )
                                    }
                                    onOtpReceived()

                                }else{
                                    hideProgressOtp()
                                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                hideProgressOtp()
                                showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                            }
                            Log.d("response", jsonObject.toString())
                        }
                    }
                }, null)

        httpCalls.setShowProgress(false)
        httpCalls.fastCall(hashMapParams, HttpCalls.Companion.METHOD_POST)
    }

    /**
     * If the dialog was never created, the !! throws and the error is only logged. Callers do not
     * need to check first.
     */
    private fun hideProgressOtp() {
        try {
            if (progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }

    private fun showProgressOtp() {
        try {
            if (!progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }

    /**
     * Strings of length 0 or 1 are returned unchanged. For example, "dELHI" becomes "Delhi". Each
     * part is trimmed after case change, so surrounding spaces are dropped.
     */
    private fun capitalizeFirstLetter(strName: String): String {
        var strInitialCapitalize = strName
        if (strName.length > 1) {
            strInitialCapitalize = (strName.substring(0, 1).toUpperCase().trim() + strName.substring(1).toLowerCase().trim())
        }
        return strInitialCapitalize
    }

    /*This functions checks PAN,Aadhar,Phone,Mobile exists or not*/
    private var panOk = false
    private var aadharOk = true
    private var mobileOk = false

    /**
     * Checks one field per call and chains to the next index only when the server reports count
     * "0". With 3 fields the order is Aadhar (0), PAN (1), phone (2). With any other size it is
     * Aadhar (0), phone (1). startIndex must be a valid index for that layout.
     */
    fun fastCheckPanAadharEmailPhone(arrayFields: Array<String>, startIndex: Int) {
        var index = startIndex
        var apiUrl = ""
        var fieldStr = ""
        var progressMsg = ""
        var tableField = ""

        if (arrayFields.size == 3) {
            when (startIndex) {
                0 -> {
                    apiUrl = Urls.CHECK_AADHAR
                    index =0
                    fieldStr = "This Aadhar number is already registered with us."
                    progressMsg="Checking aadhar number"

                }
                1 -> {
                    apiUrl = Urls.CHECK_PAN
                    index = 1
                    fieldStr = "This PAN Number is already registered with us."
                    progressMsg="Checking PAN Number"
                    // Only the PAN check names a table. The other URLs end in "/?" because
                    // tableField stays empty.
                    tableField = "i2i_users||usr_pan"
                }
                2 -> {
                    apiUrl = Urls.CHECK_PHONE
                    index = 2
                    fieldStr = "This mobile number is already registered with us."
                    progressMsg="Checking phone number"
                }

            }
        } else {
            when (startIndex) {
                0 -> {
                    apiUrl = Urls.CHECK_AADHAR
                    index  = 0
                    fieldStr = "This Aadhar number is already registered with us."
                    progressMsg="Checking aadhar number"
                }
                1 -> {
                    apiUrl = Urls.CHECK_PHONE
                    index = 1
                    fieldStr = "This mobile number is already registered with us."
                    progressMsg="Checking phone number"
                }
            }

        }

        // For example, with 3 fields and index 1 this is CHECK_PAN + PAN + "/i2i_users||usr_pan?".
        val url = apiUrl + arrayFields[index] + "/" + tableField + "?"
        val checkFastEmailPan = HttpCalls(act!!, progressMsg, url, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (jsonObject?.getString("count") == "0") {
                            // This is reached only after the last field in the chain has come back
                            // with count "0". Only then are all the ok flags set and registration
                            // attempted.
                            if (index < arrayFields.size - 1) {
                                fastCheckPanAadharEmailPhone(arrayFields, index + 1)
                            } else {
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                mobileOk = true
                                // Registration needs a group. Without one, the chain ends with an
                                // error and allFieldsOk is set back to false.
                                if(selectedGroupId!=""){
                                    callBorrowerRegistrstionAPI()
                                }else{
                                    hideProgressOtp()
                                    allFieldsOk = false
                                    showErrorApi("Please select valid Group ID.")
                                }

                            }
                        } else {

                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(fieldStr)

                        }
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        showErrorApi("Parsing Error")
                    }

                }
            }

        }, null)
        // This local map hides the field of the same name. The check sends only partner=false, not
        // the sign-up params.
        val hashMapParams = HashMap<String, String>()
        hashMapParams["partner"] = "false"
        checkFastEmailPan.setShowProgress(false)
        checkFastEmailPan.fastCall(hashMapParams, HttpCalls.Companion.METHOD_GET)
    }


    internal fun hideProgressSignUp() {

        try {
            if (progressSignUp!!.isShowing)
                progressSignUp!!.dismiss()
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }

    }
}
