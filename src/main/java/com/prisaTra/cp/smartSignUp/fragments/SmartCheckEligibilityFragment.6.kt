package com.prisaTra.cp.smartSignUp.fragments

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject
import java.util.Locale

class SmartCheckEligibilityFragment : Fragment() {

    companion object {
        var selectedEmployType = ""
        var singleOrMarried = ""
    }

    private var act: AppCompatActivity? = null

    private fun fastCheckLoanEligibility(vararg json: JSONObject) {
        val functionName = "Update eligibility Detail"

        val headers = HashMap<String, String>()

        val calls = HttpCalls(act!!, functionName, Urls.CHECK_LOAN_ELIGIBILITY+"csrf_token=" +
                Urls.getCsrfTokenOfBorrower(act!!) + "&session_id="+
                Urls.getSessionIdOfBorrower(act!!), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    Log.d("ResponseCheckElig_", jsonObject.toString())

                    if (!isError) {
                        if (jsonObject != null) {
                            if (jsonObject.getBoolean("eligible")
                                    && jsonObject.has("lowesetInterest")
                                    && jsonObject.has("highestInterest")
                                && jsonObject.has("couponCode")) {

                                    onPaymentResponse(true, 0.0, jsonObject.getString("couponCode"))
                            } else if (jsonObject.has("couponCode")){
                                onPaymentResponse(true, 0.0, jsonObject.getString("couponCode"))
                            }else{
                                sendEducationAndEmploymentDetails()
                            }
                        } else {
                            showError("Invalid response from server")
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception_", "" + e)
                    showError("Parse Error")
                }
            }
        }, null)

        try {
            val jsonObject = JSONObject()
            jsonObject.put("product_id", "18")
            jsonObject.put("loanDetails", json[0])
            jsonObject.put("personalDetails", json[1])
            jsonObject.put("employementDetails", json[2])
            jsonObject.put("financialDetails", json[3])
            jsonObject.put("cp_id", UserDetails(act!!).userModel.cp_id)
            jsonObject.put("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("loanDetails", json[0].toString())
            Log.d("personalDetails", json[1].toString())
            Log.d("employementDetails", json[2].toString())
            Log.d("financialDetails", json[3].toString())
            Log.d("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("Json_Check_Elig", jsonObject.toString())

            calls.fastCall(headers, HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            Log.d("JsonPrepareExc", "" + e)
        }
    }

    private fun onPaymentResponse(isSuccess: Boolean, amtPayable: Double, couponCode: String = "",
                                   jsonPayU: JSONObject = JSONObject()) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        if (isSuccess) {
            // A zero amount has no PayU transaction behind it
            val isZeroPayment = amtPayable <= 0.0

            val functionName = "Confirming Payment"

            val calls = HttpCalls(act!!, functionName, Urls.PAYMENT_SUCCESS+"csrf_token=" +
                    Urls.getCsrfTokenOfBorrower(act!!) + "&session_id="+
                    Urls.getSessionIdOfBorrower(act!!), object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                    if (!isError) {
                        try {
                            if (jsonObject!!.getBoolean("status")) {
                                sendEducationAndEmploymentDetails()
                            } else {
                                DialogInfo.showError(getAct()!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exc_Payment", "" + e)
                            DialogInfo.showError(getAct()!!, ErrorsMsgs.ERR_API_MSG)
                        }

                    }
                }
            }, null)

            try {
                val jsonObject = JSONObject()
                if (couponCode.trim().isNotEmpty())
                    jsonObject.put("couponCode", couponCode)
                jsonObject.put("mihpayid", if (isZeroPayment) "" else jsonPayU.getString("id"))
                jsonObject.put("status", if (isZeroPayment) "success" else jsonPayU.getString("status"))
                jsonObject.put("success", true)
                val amount = String.format(Locale.US, "%.02f", amtPayable)
                jsonObject.put("amount", amount.toDouble())
                jsonObject.put("txnid", if (isZeroPayment) "" else jsonPayU.getString("txnid"))

                jsonObject.put("email", GetSetSharedPrefs(act!!).getString("BR_EMAIL"))
                jsonObject.put("phone", GetSetSharedPrefs(act!!).getString("BR_PHONE"))
                jsonObject.put("firstname", GetSetSharedPrefs(act!!).getString("BR_FNAME"))
                jsonObject.put("lastname", GetSetSharedPrefs(act!!).getString("BR_LNAME"))
                Log.d("JSON_construct", jsonObject.toString())

                calls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonObject)
            } catch (e: Exception) {
                Log.d("JsonPrepareExc", "" + e)
            }

        } else {
            Log.d("TAG", "Oops!\nYour payment failed")
        }
    }
    private fun sendEducationAndEmploymentDetails() {
        val functionName = "Update eligibility Detail"

        val headers = HashMap<String, String>()

        val calls = HttpCalls(act!!, functionName, Urls.SEND_EDUCATION_AND_EMPLOYMENT_DETAILS+"csrf_token=" +
                Urls.getCsrfTokenOfBorrower(act!!) + "&session_id="+
                Urls.getSessionIdOfBorrower(act!!), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    Log.d("ResponseCheckElig_", jsonObject?.toString())

                    if (isError) {
                        showError(ErrorsMsgs.ERR_API_MSG)
                    } else {
                        if (jsonObject != null) {
                            (getAct() as SmartLoanSignUpActivity).showUserDetailsForm()
                        } else {
                            showError("Invalid response from server")
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception_", "" + e)
                    showError("Parse Error")
                }
            }
        }, null)

        try {
            val jsonObject = JSONObject()
            jsonObject.put("empDetails", getEmploymentDetailsJson())
            jsonObject.put("educationalForm", getEducationalDetailsJson())
            jsonObject.put("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("empDetails", getEmploymentDetailsJson().toString())
            Log.d("educationalForm", getEducationalDetailsJson().toString())
            Log.d("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("Json_Check_Elig", jsonObject.toString())

            calls.fastCall(headers, HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            Log.d("JsonPrepareExc", "" + e)
        }
    }

}
