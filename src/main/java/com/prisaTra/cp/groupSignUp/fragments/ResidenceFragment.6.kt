package com.prisaTra.cp.groupSignUp.fragments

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
import java.util.HashMap
import org.json.JSONObject

class ResidenceFragment : Fragment() {
    private var parentView: View? = null
    private var act: AppCompatActivity? = null

    // Looks up the city and state for the PIN code and fills them in, or marks the PIN code invalid.
    private fun fastViewCityState(
            strPinCode: String,
            etCity: EditText?,
            etState: EditText?,
            txtError: TextView,
            etPinCode: TextInputEditText
    ) {
        // When offline no request is sent, and the fields and error state are left untouched.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) return

        val httpCalls = HttpCalls(act!!, "Fetching City and State", Urls.PIN_CODE_SEARCH + strPinCode,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                        try {
                            if (!isError) {

                                // Html.fromHtml decodes any HTML entities in the server's city and
                                // state before trimming. A missing "pin_city" or "pin_state" key
                                // throws here, so the fields stay unchanged and the keyboard stays
                                // open.
                                val strPostOffice = Html.fromHtml(response?.getString("pin_city")).toString().trim()
                                val strState = Html.fromHtml(response?.getString("pin_state")).toString().trim()

                                etCity!!.setText(strPostOffice)
                                etState!!.setText(strState)

                                MyValidations.setValid(act!!, txtError, etPinCode)
                            } else {
                                setInvalidPinCodeUI(etCity, etState, txtError, etPinCode)
                            }

                            // Both PIN fields lose the keyboard, whichever one triggered the
                            // lookup, after either success or failure.
                            HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById<View>(R.id.etPinCode1) as MyEditTextSemiBold)
                            HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById<View>(R.id.etPinCode2) as MyEditTextSemiBold)

                        } catch (e: Exception) {
                            // Any failure is only logged, so the form keeps whatever it showed
                            // before.
                            Log.d("ExceptionCity", "" + e)
                        }

                    }
                }, null)
        // The PIN code is already in the URL, so the GET request sends no parameters.
        httpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * City and state are cleared so values from an earlier valid PIN code are not kept next to an
     * invalid one.
     */
    private fun setInvalidPinCodeUI(etCity: EditText?, etState: EditText?, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act!!, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity!!.setText("")
        etState!!.setText("")
    }

}
