package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject
import java.util.Calendar
import java.util.HashMap

class PersonalDetailFragment : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null
    var selectedDobCal: Calendar? = null
    var hashMapParams = HashMap<String, String?>()
    private var selectedGroupId = ""
    private var isGroupLeader = ""
    private var marriedStatus = "M"
    private var otpReceivedMobile = "1234"
    private var allFieldsOk = false
    private lateinit var mCpModel: UserModel
    private var progressSignUp: Dialog? = null

    companion object {
        var aadharNumber = ""
        var voterNumber = ""
        var panNumber = ""
    }

    ///fastSignUp BEGIN for fast api calls
    fun fastSignUp() {
        if (progressSignUp == null) {
            progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Signing up")
        }

        //show loading
        showProgressSignUp()

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // Parameters trim + cleaning
        val usrFName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
        )
        val usrMName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
        )
        val usrLName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
        )
        val usrMobile =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
        aadharNumber =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
        panNumber =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
        voterNumber =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()
        val usrDobCal = selectedDobCal
        val usrMartialStatus = marriedStatus
        val usrGender = "F"
        val usrFatherFName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        )
        val usrFatherMName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        )
        val usrFatherLName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
        )

        // is group leader API expects 0 or 1
        val isBorrowerLeaderValue = if (isGroupLeader == "Yes") {
            "1"
        } else {
            "0"
        }

        // some usual field to send to cp api
        val groupId = selectedGroupId
        val agentId = ""
        val cpId = mCpModel.cp_id
        val deviceId = ""
        val usrOtpStatus = "1"

        // prepare data for sign up
        hashMapParams.clear()
        hashMapParams["usr_fname"] = usrFName
        hashMapParams["usr_mname"] = usrMName
        hashMapParams["usr_lname"] = usrLName
        hashMapParams["usr_mobile"] = usrMobile
        hashMapParams["usr_aadhar"] = aadharNumber
        hashMapParams["usr_pan"] = panNumber
        hashMapParams["voter_id"] = voterNumber
        hashMapParams["usr_gender"] = usrGender
        hashMapParams["usr_martial_status"] = usrMartialStatus
        hashMapParams["usr_dob"] = DateTimeUtils.getTimeZoneDate(usrDobCal!!)
        hashMapParams["usr_father_fname"] = usrFatherFName
        hashMapParams["usr_father_mname"] = usrFatherMName
        hashMapParams["usr_father_lname"] = usrFatherLName
        hashMapParams["is_borrower_group_leader"] = isBorrowerLeaderValue
        hashMapParams["group_id"] = groupId
        hashMapParams["parentID"] = agentId
        hashMapParams["cp_id"] = cpId
        hashMapParams["deviceid"] = deviceId
        hashMapParams["usr_otp_status"] = usrOtpStatus
        allFieldsOk = true

        val usrMobileOtp = otpReceivedMobile
        hashMapParams["mobileOTP"] = usrMobileOtp

        // spouse details
        hashMapParams["spouse_fname"] =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
        hashMapParams["spouse_mname"] =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
        hashMapParams["spouse_lname"] =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()

        // response handler for sign up
        val onResponse = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, err: ANError?) {

                if (error) {
                    //error
                    hideProgressSignUp()
                    Log.d("error", err!!.errorBody)
                    val errorNew = JSONObject(err.errorBody).getJSONObject("result")
                    showErrorApi(errorNew.getString("message"))
                } else {
                    //loaded
                    try {
                        Log.d("result", "sign up response received")
                        val result = response?.getJSONObject("result")
                        // sessionid
                        val sessionId = result!!.getString("session_id").toString()
                        //csrf_token
                        val csrfToken =
                            response!!.getJSONObject("result").getString("csrf_token").toString()

                        // after sign up
                        fastNotifyAfterSignUp(sessionId, csrfToken)

                    } catch (er: Exception) {
                        Log.d("Exception_SignUp", er.toString())
                        hideProgressSignUp()
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }

        // init calls for sign up
        val calls = HttpCalls(act!!, "Signing up", Urls.BORROWER_REGISTRATION, onResponse, null)

        try {
            // prepare final json
            val mainObject = JSONObject()
            mainObject.put("mobileOTP", otpReceivedMobile)
            val jsonObject = JSONObject()
            for ((k, v) in hashMapParams) {
                jsonObject.put(k, v)
            }
            mainObject.put("user", jsonObject)
            Log.d("JsonSIgnUp", "sign up request prepared")

            // final call for posting data
            calls.setShowProgress(false)
            calls.fastCall(hashMapParams, HttpCalls.METHOD_POST, mainObject)
        } catch (ex: Exception) {
            Log.d("JsonPrepareSignUp", ex.toString())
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
        val calls = HttpCalls(act!!, "Notifying", Urls.NOTIFY_SIGN_UP, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, err: ANError?) {
                hideProgressSignUp()
                if (error) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                }
            }
        }, null)

        // prepare data for notify after sign up
        hashMapParams["csrf_token"] = csrfToken
        hashMapParams["session_id"] = sessionId
        calls.setShowProgress(false)
        calls.fastCall(hashMapParams, HttpCalls.METHOD_GET)
    }
    ///fastSignUp END for fast api calls

    fun onOtpReceived() {

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Sent(Resend ?)"

        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text =
            "An OTP has been sent to your mobile number."

        decideMsgOTP(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
        )
    }

}
