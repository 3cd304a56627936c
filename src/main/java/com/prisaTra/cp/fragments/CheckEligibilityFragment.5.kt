package com.prisaTra.cp.fragments

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject
import java.util.Locale

class CheckEligibilityFragment : Fragment() {

    private var act: AppCompatActivity?= null

    //Init arrays
    lateinit var arrayLoanTenure: MutableList<Int>
    private var arrayLoanAmt = IntArray(60);
    private var arrayEmployType = ArrayList<String>()
    private var arraySalaryMode = ArrayList<String>()
    private var arrayResidenceType = ArrayList<String>()

    // json: loan, personal, employment and financial details, in that order
    private fun fastCheckLoanEligibility(vararg json: JSONObject) {
        val headers = HashMap<String, String>();
        var fastUrl = Urls.CHECK_LOAN_ELIGIBILITY
        fastUrl += "csrf_token="+ Urls.getCsrfTokenOfBorrower(act!!)+"&session_id="+Urls.getSessionIdOfBorrower(act!!)
        val http = HttpCalls(act!!, "Update eligibility Detail", fastUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                try
                {
                    Log.d("ResponseCheckElig_",response?.toString())
                    if(isError)
                        return
                    if (response != null) {
                        val isElgibible = response.getBoolean("eligible")
                        if (isElgibible && response.has("lowesetInterest") &&
                                response.has("highestInterest") && response.has("couponCode"))  //If coupon code recieved
                        {
                            onPaymentResponse(true,0.0,response.getString("couponCode"))
                        }

                        //If response has coupon code then don't ask for payment
                        if(response.has("couponCode"))
                            onPaymentResponse(true,0.0,response.getString("couponCode"))
                        else
                            (getAct() as ApplyLoanSignUpActivity).showUserDetailsForm()
                    } else {
                        showError("Invalid response from server")
                    }
                } catch (e: Exception) {
                    Log.d("Exception_", "" + e)
                    showError("Parse Error")
                }
            }
        }, null)

        //Add json body
        try
        {
            val reqJson = JSONObject()
            reqJson.put("loanDetails", json[0])
            reqJson.put("personalDetails", json[1])
            reqJson.put("employementDetails", json[2])
            reqJson.put("financialDetails", json[3])
            reqJson.put("cp_id", UserDetails(act!!).userModel.cp_id)
            reqJson.put("empType",selectedEmployType.trim().replace("-"," "))

            Log.d("loanDetails",json[0].toString())
            Log.d("personalDetails",json[1].toString())
            Log.d("employementDetails",json[2].toString())
            Log.d("financialDetails",json[3].toString())
            Log.d("empType",selectedEmployType.trim().replace("-"," "))
            Log.d("Json_Check_Elig", reqJson.toString())

            http.fastCall(headers, HttpCalls.METHOD_POST, reqJson)
        }
        catch (e : Exception)
    {Log.d("JsonPrepareExc",""+e)}
    }

    private fun onPaymentResponse(isSuccess : Boolean, amtPayable: Double,  couponCode : String = "", jsonPayU : JSONObject = JSONObject())
    {
        if(!ConnectionDetector.isConnectingToInternet(act!!))
        {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        if(!isSuccess) {
            Log.d("TAG", "Oops!\nYour payment failed")
            return
        }

        //Check Coupon Code
        val isCCApplied = if(amtPayable <= 0) true else false

        // Confirm the payment with the server
        val http = HttpCalls(act!!, "Confirming Payment", Urls.PAYMENT_SUCCESS+"csrf_token="+Urls.getCsrfTokenOfBorrower(act!!)+"&session_id="+ Urls.getSessionIdOfBorrower(act!!),
                object : HttpCalls.OnResponseListener{
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        if(isError) return
                        try {

                            val status = json!!.getBoolean("status")
                            if (status)
                            {
                                (getAct() as ApplyLoanSignUpActivity).onClickPay(amtPayable)
                            }
                            else
                                DialogInfo.showError(getAct()!!, ErrorsMsgs.ERR_API_MSG)
                        }
                        catch (e : Exception){
                            Log.d("Exc_Payment", ""+e)
                            DialogInfo.showError(getAct()!!, ErrorsMsgs.ERR_API_MSG)
                        }
                    }
                }, null)
        val headers = HashMap<String, String>()
        try
        {
            val reqJson = JSONObject()
            if(couponCode.trim().length > 0)
            {
                reqJson.put("couponCode", couponCode)
            }
            reqJson.put("mihpayid", if(isCCApplied) "" else jsonPayU.getString("id"))
            reqJson.put("status", if(isCCApplied) "success" else jsonPayU.getString("status"))
            reqJson.put("success", true)
            reqJson.put("amount", String.format(Locale.US, "%.02f", amtPayable).toDouble())
            reqJson.put("txnid", if(isCCApplied) "" else jsonPayU.getString("txnid"))
            reqJson.put("email", GetSetSharedPrefs(act!!).getString("BR_EMAIL"))
            reqJson.put("phone", GetSetSharedPrefs(act!!).getString("BR_PHONE"))
            reqJson.put("firstname", GetSetSharedPrefs(act!!).getString("BR_FNAME"))
            reqJson.put("lastname", GetSetSharedPrefs(act!!).getString("BR_LNAME"))

            Log.d("JSON_construct", reqJson.toString())
            http.fastCall(headers, HttpCalls.METHOD_POST, reqJson)
        }
        catch (e : Exception)
        {
            Log.d("JsonPrepareExc",""+e)
        }
    }

    private fun fillArrays()
    {
        //Filling amount array
        var i = 0
        for (amt in 5000..300000 step 5000)
            arrayLoanAmt[i++] = amt
        //Filling tenure array
        arrayLoanTenure.add(3)
        arrayLoanTenure.add(4)
        arrayLoanTenure.add(5)
        arrayLoanTenure.add(6)
        arrayLoanTenure.add(9)
        arrayLoanTenure.add(12)
        arrayLoanTenure.add(15)
        arrayLoanTenure.add(18)
        arrayLoanTenure.add(21)
        arrayLoanTenure.add(24)
        arrayLoanTenure.add(27)
        arrayLoanTenure.add(30)
        arrayLoanTenure.add(33)
        arrayLoanTenure.add(36)

        //fill other array - employmentType, payMode, residence type
        arrayEmployType = act!!.resources.getStringArray(R.array.arrayEmployType).toList() as ArrayList<String>
        arraySalaryMode = act!!.resources.getStringArray(R.array.arraySalaryMode).toList() as ArrayList<String>
        arrayResidenceType = act!!.resources.getStringArray(R.array.arrayResidenceType).toList() as ArrayList<String>
    }

    companion object {
        var selectedEmployType = ""
    }

}// Required empty public constructor
