package com.prisaTra.cp.fragments

import android.content.IntentFilter
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.smsReceivers.SmsBrReceiver
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.CpPanAadharModel
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.json.JSONObject

// This file is one part of the SignUpFragment class. It covers the OTP checks,
// the sign-up and notify calls, the SMS receiver setup and teardown, and the
// error dialog. The parts it uses from elsewhere in the class are listed here:
//   fun hideProgressSignUp()
class SignUpFragment : Fragment(), SmsBrListener {
    /**
     * Shared across all instances and read when the CpPanAadharModel is built after notify.
     */
    companion object {
        var panNumber = ""
        var aadharNumber = ""
    }

    private var act: AppCompatActivity? = null

    private lateinit var mCpModel: UserModel


    var parentView: View? = null

    private var smsReceiver: SmsBrReceiver? = null

    private var otpReceivedEmail = "1234"
    private var otpReceivedMobile = "1234"
    private var hashMapParams = HashMap<String, String>()

    private fun fastVerifyEmailMobileOtpInstant(waitMsg: String, url: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // The match ignores case. Any URL without VERIFY_MOBILE_OTP is treated as the email check.
        if (url.contains(Urls.VERIFY_MOBILE_OTP, true)) {
            // Clears the previous error state before the request, so a stale message never shows
            // while the call runs.
            MyValidations.setValidBlank(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
        } else {
            MyValidations.setValidBlank(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
        }

        val iResponseListener = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(resp: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    // On a transport error nothing is shown and the field stays blank.
                    if (!isError) {

                        // org.json getString also turns a boolean true into "true", so both forms
                        // pass. A missing key throws and is only logged, which leaves the field
                        // blank.
                        if (resp?.getString("valid") == "true") {
                            if (url.contains(Urls.VERIFY_MOBILE_OTP, true)) {
                                MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
                            } else {
                                MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
                            }

                        } else {
                            if (url.contains(Urls.VERIFY_MOBILE_OTP, true)) {
                                MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), "Invalid mobile OTP", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
                            } else {
                                MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), "Invalid email OTP", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
                            }


                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception_SignUp", e.toString())
                }
            }
        }

        val iHttpCalls = HttpCalls(act!!, waitMsg, url, iResponseListener, null)
        val hashMap = HashMap<String, String>()
        hashMap["partner"] = "false"
        iHttpCalls.setShowProgress(false)
        iHttpCalls.fastCall(hashMap, HttpCalls.METHOD_GET)
    }

    fun fastSignUp() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            // Every early exit hides the sign-up progress first, so the spinner never outlives the
            // flow.
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val iResponseListener = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(resp: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressSignUp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        // getString throws when either key is missing. The catch below turns that
                        // into ERR_API_PARSE, and the progress is hidden on that path too.
                        fastNotifyAfterSignUp(resp?.getString("session_id").toString(), resp?.getString("csrf_token").toString())
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressSignUp()
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }


        val iHttpCalls = HttpCalls(act!!, "Signing up", Urls.SIGN_UP, iResponseListener, null)

        hashMapParams["emailOTP"] = otpReceivedEmail
        hashMapParams["mobileOTP"] = otpReceivedMobile

        try {
            val jObjectParams = JSONObject()
            jObjectParams.put("emailOTP", otpReceivedEmail)
            jObjectParams.put("mobileOTP", otpReceivedMobile)
            jObjectParams.put("emailID", hashMapParams["emailID"])
            jObjectParams.put("cp_id", mCpModel.cp_id)
            val jObjectOtherInfo = JSONObject()
            // Every entry is copied under "user", including the two OTP keys set just above and
            // any csrf_token or session_id left from an earlier notify call.
            for (key in hashMapParams.keys) {
                jObjectOtherInfo.put(key, hashMapParams[key])
            }
            jObjectParams.put("user", jObjectOtherInfo)

            iHttpCalls.setShowProgress(false)
            iHttpCalls.fastCall(hashMapParams, HttpCalls.METHOD_POST, jObjectParams)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }


    }

    private fun fastNotifyAfterSignUp(sessionId: String, csrfToken: String) {
        // The caller passes resp?.getString(..).toString(), so a null response arrives as the
        // literal text "null" rather than as null.
        if (sessionId == "null" || csrfToken == "null") {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_API_MSG)
            return
        }
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val iHttpCalls = HttpCalls(act!!, "Notifying", Urls.NOTIFY_SIGN_UP, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(resp: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressSignUp()
                    // The error path stores the same model as the success path, so a failed notify
                    // still leaves the session usable. The timestamp is in seconds, e.g.
                    // 1700000000123 ms becomes "1700000000".
                    LoginFragment.mCpPanAadharModel = CpPanAadharModel(
                        mCpModel.cp_id!!,
                        mCpModel.name!!,
                        mCpModel.address!!,
                        panNumber,
                        aadharNumber,
                        "none",
                        "0",
                        "0",
                        csrfToken,
                        sessionId,
                        (System.currentTimeMillis() / 1000L).toString(),
                        "signup"
                    )


                } else {
                    try {
                        LoginFragment.mCpPanAadharModel = CpPanAadharModel(
                            mCpModel.cp_id!!,
                            mCpModel.name!!,
                            mCpModel.address!!,
                            panNumber,
                            aadharNumber,
                            "none",
                            "0",
                            "0",
                            csrfToken,
                            sessionId,
                            (System.currentTimeMillis() / 1000L).toString(),
                            "signup"
                        )


                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressSignUp()
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }, null)


        // These stay in hashMapParams after this call, so a later fastSignUp also copies them into
        // its "user" object.
        hashMapParams["csrf_token"] = csrfToken
        hashMapParams["session_id"] = sessionId


        iHttpCalls.setShowProgress(false)
        iHttpCalls.fastCall(hashMapParams, HttpCalls.METHOD_GET)


    }

    private fun capitalizeFirstLetter(strName: String): String {
        // Input of one character or none is returned unchanged, not upper-cased. "rAHUL" becomes
        // "Rahul".
        if (strName.length > 1) {
            return strName.substring(0, 1).toUpperCase().trim() + strName.substring(1).toLowerCase().trim()
        }
        return strName

    }


    /*OTP RELATED*/
    private fun setUpSmsReceiver() {
        smsReceiver = SmsBrReceiver()
        smsReceiver!!.setSmsListener(this)
        smsReceiver!!.setUpSmsRetriever(act!!)

        val intentFilter = IntentFilter().apply { addAction(SmsRetriever.SMS_RETRIEVED_ACTION) }
        // Registered on the application context with SmsRetriever.SEND_PERMISSION, so only a
        // sender holding that permission can deliver. onDestroy must unregister from this same
        // context.
        act!!.applicationContext.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Null unless setUpSmsReceiver ran, so this skips unregistering a receiver that was never
        // registered.
        if (smsReceiver != null) {
            act!!.applicationContext.unregisterReceiver(smsReceiver)
            smsReceiver!!.cancelTimeout()
        }
    }

    override fun onMessageReceived(message: String?) {
        var code = ""
        val startIndex = message!!.indexOf(".")

        // Starts six characters before the first period and keeps everything after it, so "code
        // 123456. Valid" becomes "123456. Valid" before trim. With no period, or fewer than six
        // characters before it, the start index is negative and substring throws.
        code = message.substring(startIndex - 6)
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText(code.trim())
    }

    fun showErrorApi(msg: String) {
        act?.let {
            val dialogInfo = DialogInfo(it)
            // No dialog is shown while the activity is finishing, and nothing is shown when act is
            // null.
            if (!act!!.isFinishing) dialogInfo.showErrorDialog("$msg", true)
        }
    }

}
