package com.prisaTra.cp.fragments

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

import org.json.JSONObject

class SignUpFragment : Fragment(),SmsBrListener {
    private var act: AppCompatActivity? = null
    private var parentView: View? = null

    var hashMapParams = HashMap<String, String>()
    private var lastButtonSuccess = false
    private var allFieldsOk = false
    private var otpReceivedEmail = "1234"

    private fun setupLinks(txtTerms: TextView, strTerms: String) {
        txtTerms.text = Html.fromHtml(strTerms)
        txtTerms.movementMethod = LinkMovementMethod.getInstance()
        txtTerms.setLinkTextColor(ContextCompat.getColor(act!!,R.color.colorPrimaryDark))
    }

    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false

        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text = ""
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.GONE
    }

    private fun otpTextChangeListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val otpEntered = s.toString().trim()
                validateOtp(otpEntered,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText,1)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val otpEntered = s.toString().trim()
                validateOtp(otpEntered,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText,2)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun validateOtp(otpEntered: String,txtError:TextView,et:TextInputEditText,mobileOrEmail:Int):Boolean {
        if (otpEntered.isEmpty()) {
            decideMsgOTP(mobileOrEmail, txtError,et)
            return false
        }else{
            MyValidations.setValidBlank(act!!, txtError,et)

            if (otpEntered.length==6 && mobileOrEmail==1) {
                fastVerifyEmailMobileOtpInstant("",Urls.VERIFY_MOBILE_OTP + hashMapParams["mobileNum"]+"/"+otpEntered)
            }else{
                if (otpEntered.length==6 && mobileOrEmail==2) {
                    fastVerifyEmailMobileOtpInstant("",Urls.VERIFY_EMAIL_OTP + hashMapParams["emailID"]+"/"+otpEntered)
                }
            }
        }

        return true
    }

    private var comingFromGoogle:Boolean?=false
    fun fastVerifyEmailMobileOtp(waitMsg: String, url: String) {
        if (url.contains(Urls.VERIFY_MOBILE_OTP,true)){
            MyValidations.setValidBlank(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
        }else{
            MyValidations.setValidBlank(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText)
        }
        
        val httpCalls = HttpCalls(act!!, waitMsg, url, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressSignUp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        val jo = json
                        val valid = jo?.getString("valid")
                        if (valid == "true") {
                            if (url.contains(Urls.VERIFY_MOBILE_OTP,true)){
                                MyValidations.setValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
                            }else {
                                MyValidations.setValid(
                                    act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText
                                )
                            }
                            // Unless signing up via Google, a verified mobile OTP is followed by the e-mail OTP check
                            if (!comingFromGoogle!!){
                                if (waitMsg.equals("Verifying Mobile OTP", true)) {
                                    fastVerifyEmailMobileOtp("Verifying E-mail OTP",Urls.VERIFY_EMAIL_OTP + hashMapParams["emailID"]+"/"+otpReceivedEmail)
                                }else{
                                    fastSignUp()
                                }
                            }else{
                                fastSignUp()
                            }

                        } else {
                            hideProgressSignUp()
                            if (url.contains(Urls.VERIFY_MOBILE_OTP,true)){
                                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),"Invalid mobile OTP",parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
                            }else{
                                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),"Invalid email OTP",parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText)
                            }
                        }
                    } catch (e: Exception) {
                        hideProgressSignUp()
                        Log.d("Exception_SignUp", e.toString())
                    }
                }
            }
        }, null)
        val paramsh = HashMap<String, String>()
        paramsh["partner"] = "false"

        httpCalls.showProgress = false
        httpCalls.fastCall(paramsh, HttpCalls.METHOD_GET)
    }

}
