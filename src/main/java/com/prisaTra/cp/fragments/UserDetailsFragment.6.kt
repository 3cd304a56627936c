package com.prisaTra.cp.fragments

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class UserDetailsFragment : Fragment() {

    //    variables
    private lateinit var act: AppCompatActivity

    var parentView: View? = null

    var selectedNoOfDependents: Int = 0

    private fun isValidAge(strAge: String): Boolean {
        var ageAnswer = false
        try {
            val age: Int = strAge.toInt()
            // The range 1 to 150 is inclusive. Non-numeric, blank or out-of-Int-range input fails
            // to parse and gives false.
            if (age in 1..150) {
                ageAnswer = true
            }
        } catch (ex: Exception) {
        }
        return ageAnswer
    }

    private fun fastViewUserDetails() {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            //           show error and return
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        var strUrl = Urls.VIEW_USER_DETAILS_PERSONAL_FORM_3

        // Parameters are appended straight to the base URL, so that constant must already end
        // where a query string can continue.
        strUrl += "csrf_token=" + Urls.getCsrfTokenOfBorrower(act)
        strUrl += "&session_id=" + Urls.getSessionIdOfBorrower(act)

        val objHttp = HttpCalls(act, "Fetching user details", strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // Request errors end here silently. Only a missing connection shows a dialog.
                if (isError) {
                    return
                }
                try {
                    val strData: JSONObject = JSONObject(strResponse)
                    // Only "S" (any case) means single; any other value counts as married. A
                    // missing "married" key throws, and the catch below ends the fill.
                    CheckEligibilityFragment.singleOrMarried = if (strData.getString("married").equals("S", true))
                        "single"
                    else
                        "married"
                    decideSingleOrMarried()
//                    Local address
                    val objLocalAddress: JSONObject = strData.getJSONObject("localAddress")
                    val strLAddress1: String = objLocalAddress.getString("address")
                    val strLPinCode: String = objLocalAddress.getString("pincode")
                    val strLCity: String = objLocalAddress.getString("city")
                    val strLState: String = objLocalAddress.getString("state")
//                 permanent address
                    val objPermanentAddress: JSONObject = strData.getJSONObject("permanentAddress")
                    val strPAddress1: String = objPermanentAddress.getString("address")
                    val strPPinCode: String = objPermanentAddress.getString("pincode")
                    val strPCity: String = objPermanentAddress.getString("city")
                    val strPState: String = objPermanentAddress.getString("state")

//                    Same Address or not
                    var isPermanentAddressSame = false
                    // This flag is optional. A missing key keeps it false, and both "on" and
                    // "true" (any case) count as same address.
                    try {
                        isPermanentAddressSame = (strData.getString("ud_curnt_addrs_same_as_prmanent")
                                .equals("on", true) ||
                                strData.getString("ud_curnt_addrs_same_as_prmanent")
                                        .equals("true", true))
                    } catch (exInner: Exception) {
                    }
//                    Father name
                    val objFatherName: JSONObject = strData.getJSONObject("fathersName")
                    val strFirstNameFather: String = objFatherName.getString("firstName").trim()
                    val strMiddleNameFather: String = objFatherName.getString("middleName").trim()
                    val strLastNameFather: String = objFatherName.getString("lastName").trim()
//                    Validate for empty firstName
                    if (strFirstNameFather.equals("null", true) || strFirstNameFather.equals("", true)) {
                        return
                    }
//                    Spouse name
                    val objSpouseName: JSONObject = strData.getJSONObject("spouseName")

                    // This removes every "null" anywhere in the value, ignoring case, not just a
                    // whole-value match. A JSON null read as "null" becomes empty this way.
                    val strFirstNameSpouse: String = objSpouseName.getString("firstName")
                            .replace("null", "", true)
                    val strMiddleNameSpouse: String = objSpouseName.getString("middleName")
                            .replace("null", "", true)
                    val strLastNameSpouse: String = objSpouseName.getString("lastName")
                            .replace("null", "", true)
//                    dependents count
                    val strDependents: String = strData.getString("dependentsArr").trim()
                    // The server sends dependents as a string holding JSON. "{}", "null" (any
                    // case) and blank all mean zero dependents.
                    if (strDependents == "{}" || strDependents.equals("null", true) || strDependents.isEmpty()) {
                        selectedNoOfDependents = 0
                        onNoOfDependentsSelected()
                    } else {
                        val objDependents: JSONObject = JSONObject(strDependents)
                        // Later keys overwrite the count, so it ends as the highest key present
                        // among "1" to "3". For example, {"1":..,"3":..} gives 3 and leaves
                        // etDependent2 untouched. Keys above "3" are ignored.
                        if (objDependents.has("1")) {
                            selectedNoOfDependents = 1
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).setText(objDependents.getString("1").trim())
                        }
                        if (objDependents.has("2")) {
                            selectedNoOfDependents = 2
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).setText(objDependents.getString("2").trim())
                        }
                        if (objDependents.has("3")) {
                            selectedNoOfDependents = 3
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).setText(objDependents.getString("3").trim())
                        }
//                        Update UI for how many dependents to show ?
                        onNoOfDependentsSelected()
                    }
                    // The order must match the indexes read in fillUserDetailsUI: father 0 to 2,
                    // spouse 3 to 5, local address 6 to 9, permanent address 10 to 13.
                    fillUserDetailsUI(arrayOf(strFirstNameFather, strMiddleNameFather, strLastNameFather,
                            strFirstNameSpouse, strMiddleNameSpouse, strLastNameSpouse,
                            strLAddress1, strLPinCode, strLCity, strLState,
                            strPAddress1, strPPinCode, strPCity, strPState),
                            isPermanentAddressSame)
                } catch (ex: Exception) {
                    // Parse failures are only logged. Fields and the married state set before the
                    // failure stay as they are.
                    Log.d("Form3_json_exception", "" + ex)
                }
            }
        })
        objHttp.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    // Values in order: father's first/middle/last name, spouse's first/middle/last name,
    // local address/pin code/city/state, permanent address/pin code/city/state
    private fun fillUserDetailsUI(arrUserValues: Array<String>, isPermanentAddressSame: Boolean) {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).setText(arrUserValues[0])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).setText(arrUserValues[1])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).setText(arrUserValues[2])
        // Spouse values are written only when married, so for a single user indexes 3 to 5 are
        // dropped.
        if (CheckEligibilityFragment.singleOrMarried.equals("married")) {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).setText(arrUserValues[3])
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).setText(arrUserValues[4])
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).setText(arrUserValues[5])
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(arrUserValues[6])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(arrUserValues[7])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(arrUserValues[8])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(arrUserValues[9])

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(arrUserValues[10])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(arrUserValues[11])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(arrUserValues[12])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(arrUserValues[13])
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = isPermanentAddressSame

    }


    private fun fastViewCityState(strPinCode: String, etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            return
        }
        // The pin code is appended as-is with no encoding.
        val strUrl = Urls.PIN_CODE_SEARCH + strPinCode

        val objHttp = HttpCalls(act, "Fetching City and State",
                strUrl, object : HttpCalls.OnResponseListener {

            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    if (!isError) {
//                        Set / default values
                        val strCity: String = Html.fromHtml(json?.getString("pin_city")).toString().trim()
                        val strState: String = Html.fromHtml(json?.getString("pin_state")).toString().trim()
                        etCity.setText(strCity)
                        etState.setText(strState)
//                        Check pin code not invalid
                        MyValidations.setValid(act, txtError, etPinCode)
                    } else {
                        // A failed lookup clears city and state, so values from an earlier valid
                        // pin code don't linger.
                        setInvalidPinCodeUI(etCity, etState, txtError, etPinCode)
                    }
                    // The keyboard is hidden from both pin code fields whichever one started the
                    // lookup.
                    HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1))
                    HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                } catch (ex: Exception) {
                    Log.d("ExceptionCity", "" + ex)
                }
            }
        }, null)
        objHttp.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    private fun setInvalidPinCodeUI(etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity.setText("")
        etState.setText("")
    }

}
