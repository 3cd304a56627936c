package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class ResidentDetail : Fragment() {

    private var parentView: View? = null
    private var act: AppCompatActivity? = null

    //fetch city and state from pin code
    private fun fastViewCityState(strPinCode: String, etCity: EditText, etState: EditText, txtError: TextView, etPinCode1: TextInputEditText) {
        // When offline, nothing is requested or shown, and any earlier city or state stays in
        // place.
        if (!ConnectionDetector.isConnectingToInternet(act!! as Context)) {
            return
        }
        val params = HashMap<String, String>()
        val httpCalls = HttpCalls(act!! as Activity, "Fetching City and State", Urls.PIN_CODE_SEARCH + strPinCode, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    if (!isError) {
                        // getString throws when either key is absent; that lands in the catch
                        // below, so the fields stay unchanged and the keyboard is not hidden.
                        val strCity = Html.fromHtml(json?.getString("pin_city")).toString().trim()
                        val strState = Html.fromHtml(json?.getString("pin_state")).toString().trim()
                        etCity.setText(strCity)
                        etState.setText(strState)
                        MyValidations.setValid(act!! as Activity, txtError, etPinCode1)
                    } else {
                        setInvalidPinCodeUI(etCity, etState, txtError, etPinCode1)
                    }
                    // Runs after success and failure alike, hiding the keyboard for both pin code
                    // fields.
                    HideSoftKeyboard.hideSoftKeyboard(act!! as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etPinCode1))
                    HideSoftKeyboard.hideSoftKeyboard(act!! as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etPinCode2))
                } catch (e: Exception) {
                    Log.d("ExceptionCity", "" + e)
                }
            }
        }, null)
        // The pin code travels in the URL, so params stays empty.
        httpCalls.fastCall(params, HttpCalls.METHOD_GET)
    }


    /**
     * Clears city and state so values from an earlier valid pin code do not stay beside an invalid
     * one.
     */
    private fun setInvalidPinCodeUI(etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act!! as Activity, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity.setText("")
        etState.setText("")
    }
}
