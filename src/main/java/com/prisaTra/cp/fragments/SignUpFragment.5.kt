package com.prisaTra.cp.fragments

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
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

import org.json.JSONObject

class SignUpFragment : Fragment(), SmsBrListener {

    companion object {
        var aadharNumber: String = ""
        var panNumber: String = ""
    }


    internal var act: AppCompatActivity? = null

    internal var selectedCountryCode = "+91";
    internal var parentView: View? = null

    internal var hashMapParams = HashMap<String, String>()

    private var allFieldsOk = false
    private var emailOk = false
    private var mobileOk = false

    private var comingFromGoogle: Boolean? = false
    private fun fastCheckEmail(strEmail: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        val obj = HttpCalls(act!!, "Checking e-mail address", (Urls.CHECK_EMAIL + strEmail + "/i2i_users||usr_email?"), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, errResp: ANError?) {

                if (error) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {

                    try {
                        if (response?.getString("count") == "0") {
                            emailOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail))
                        } else {
                            allFieldsOk = false
                            emailOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail), "This Email-Id is already registered with us.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail))
                        }
                    } catch (e: Exception) {
                        Log.d("ExcEmail_SignUp", e.toString())
                    }
                }
            }
        }, null)
        obj.showProgress = false
        val hashMapParams = HashMap<String, String>()
        hashMapParams.put("partner", "false")
        obj.fastCall(hashMapParams, HttpCalls.METHOD_GET)


    }

    private fun fastCheckMobile(strMobile: String?) {
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return

        try {
            if (selectedCountryCode.equals("+91", true))
                if (strMobile!!.trim().length != 10) {
                    allFieldsOk = false
                    mobileOk = false
                    MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile))
                    return;
                }
        } catch (e: Exception) {
        }

        val obj = HttpCalls(act!!, "Checking mobile number", (Urls.CHECK_PHONE + strMobile + "/?"), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, errResp: ANError?) {

                if (error) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (response?.getString("count") == "0") {
                            mobileOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile))
                        } else {
                            allFieldsOk = false
                            mobileOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile), "This mobile number is already registered with us.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile))
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString())
                    }
                }
            }
        }, null)
        obj.showProgress = false
        val hashMapParams = HashMap<String, String>()
        hashMapParams.put("partner", "false")
        obj.fastCall(hashMapParams, HttpCalls.METHOD_GET)


    }

    fun fastGenerateOTP() {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        setUpSmsReceiver()

        for (mp in hashMapParams.entries)
            Log.d("SignUp", mp.key + "  " + mp.value)

        val obj = HttpCalls(act!!, "Sending OTP", Urls.GENERATE_OTP, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, errResp: ANError?) {
                if (error) {
                    hideProgressOtp();
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        hideProgressOtp();
                        val jsonObject = response


                        if (jsonObject?.getString("otpSent") == "true") {
                            if (jsonObject.has("emailOTP") && jsonObject.has("mobileOTP")) {
                                // OTPs are only shown in a dialog on staging / QA servers
                                if (Urls.BASE_URL.toLowerCase().contains("staging") || Urls.BASE_URL.toLowerCase().contains("qai2i"))
                                    DialogInfo.showError(act!!, "Email OTP: " + jsonObject.getString("emailOTP") + "\nMobile OTP: " + jsonObject.getString("mobileOTP"))
                            }
                            onOtpReceived();
                        } else
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }


        }, null)

        obj.showProgress = false
        Log.e("OTPReq", ">>> " + hashMapParams)
        obj.fastCall(hashMapParams, HttpCalls.METHOD_POST)

    }

    fun onOtpReceived() {

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setText("Sent(Resend ?)")
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        if (comingFromGoogle!!)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).setText("An OTP has been sent to your mobile number.")
        else
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).setText("An OTP has been sent to your mobile number\nAn OTP has been sent to your e-mail address.")
        decideMsgOTP(1, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
        decideMsgOTP(2, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
    }


    private fun decideMsgOTP(mobileOrEmail: Int, txtError: TextView, et: TextInputEditText) {

        var msg = "Please enter OTP sent to your mobile";
        if (mobileOrEmail != 1)
            msg = "Please enter OTP sent to your email"

        MyValidations.setNotValid(act!!, txtError, msg, et)
    }


}
