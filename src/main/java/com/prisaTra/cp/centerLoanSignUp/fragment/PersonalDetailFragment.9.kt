package com.prisaTra.cp.centerLoanSignUp.fragment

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
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject
import java.util.Calendar
import java.util.HashMap

class PersonalDetailFragment : Fragment() {

    var parentView: View? = null
    var act: AppCompatActivity?=null
    private var progressSignUp: Dialog? = null
    private lateinit var mCpModel: UserModel
    private var marriedStatus = ""
    private var genderStatus = ""
    var hashMapParams = HashMap<String, String>()
    var selectedDobCal: Calendar? = null
    private var centerId = ""
    private var otpReceivedMobile = "1234"
    private var allFieldsOk = false


    companion object {
        var panNumber = ""
        var aadharNumber = ""
        var voterNumber = ""

    }


    fun fastSignUp() {
        if (progressSignUp == null) {
            progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Signing up")
        }
        showProgressSignUp()
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val calls = HttpCalls(act!!,
            "Signing up",
            Urls.BORROWER_REGISTRATION,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    if (isError) {
                        hideProgressSignUp()
                        Log.d("error", anError!!.errorBody)
                        val jsonObject =
                            JSONObject(anError.errorBody).getJSONObject("result")
                        showErrorApi(jsonObject.getString("message"))
                    } else {
                        try {
                            fastNotifyAfterSignUp(
                                json?.getJSONObject("result")!!.getString("session_id").toString(),
                                json.getJSONObject("result").getString("csrf_token").toString()
                            )

                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            hideProgressSignUp()
                            showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }


            },
            null)


        val cp_id = mCpModel.cp_id
        run {
            aadharNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString()
                .trim()
            panNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString()
                .trim()

            voterNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString()
                .trim()
        }

        hashMapParams.clear()

        hashMapParams.put(
            "usr_fname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString()
                    .trim()
            )
        )

        hashMapParams.put(
            "usr_mname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString()
                    .trim()
            )
        )

        hashMapParams.put(
            "usr_lname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString()
                    .trim()
            )
        )
        hashMapParams.put(
            "usr_mobile",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
        )

        hashMapParams.put("usr_aadhar", aadharNumber)
        hashMapParams.put("usr_pan", panNumber)
        hashMapParams.put("voter_id", voterNumber)
        hashMapParams.put("usr_gender", genderStatus)
        hashMapParams.put("usr_martial_status", marriedStatus)
        hashMapParams.put("usr_dob", DateTimeUtils.getTimeZoneDate(selectedDobCal!!))

        hashMapParams.put(
            "usr_father_fname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString()
                    .trim()
            )
        )

        hashMapParams.put(
            "usr_father_mname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString()
                    .trim()
            )
        )
        hashMapParams.put(
            "usr_father_lname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString()
                    .trim()
            )
        )

        hashMapParams.put("is_borrower_group_leader", "0")

        hashMapParams.put("group_id", "0")
        hashMapParams.put("parentID", "")
        hashMapParams.put("cp_id", cp_id)
        hashMapParams.put("deviceid", "")
        hashMapParams.put("usr_otp_status", "1")
        allFieldsOk = true
        hashMapParams.put("mobileOTP", otpReceivedMobile)
        hashMapParams.put(
            "spouse_fname",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString()
                .trim()
        )

        hashMapParams.put(
            "spouse_mname",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString()
                .trim()
        )
        hashMapParams.put(
            "spouse_lname",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString()
                .trim()
        )

        hashMapParams.put(
            "borrower_center_id",
            centerId
        )


        try {
            val jsonFullObj = JSONObject()
            jsonFullObj.put("mobileOTP", otpReceivedMobile)
            val json=JSONObject()
            for ((key, value) in hashMapParams) {
                json.put(key, value)
            }

            jsonFullObj.put("user", json)

            Log.d("JsonSIgnUp", jsonFullObj.toString())

            calls.setShowProgress(false)
            calls.fastCall(hashMapParams, HttpCalls.METHOD_POST, jsonFullObj)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", e.toString() + "")
        }
    }

    private fun fastNotifyAfterSignUp(sessionId: String, csrfToken: String) {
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

        val calls = HttpCalls(act!!,
            "Notifying",
            Urls.NOTIFY_SIGN_UP,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    hideProgressSignUp()
                    if (isError) {
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    }
                }
            },
            null)


        hashMapParams.put("csrf_token", csrfToken)
        hashMapParams.put("session_id", sessionId)

        calls.setShowProgress(false)
        calls.fastCall(hashMapParams, HttpCalls.METHOD_GET)
    }

    private fun validateOtp(
        otpEntered: String,
        txtError: TextView,
        et: TextInputEditText
    ): Boolean {
        if (otpEntered.isEmpty()) {
            decideMsgOTP(txtError, et)

            return false
        } else if (otpEntered.length == 6) {
            MyValidations.setValidBlank(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
            )
        }
        return true
    }

}
