package com.prisaTra.cp.smartSignUp.fragments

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
import java.util.HashMap

class SmartUserDetailsFragment : Fragment() {

    private lateinit var act: AppCompatActivity

    private var parentView: View? = null

    private var selectedNoOfDependents = 0

    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance and survives this
         * fragment being recreated.
         */
        var selectedAccType = ""
    }

    private fun isValidAge(strAge: String): Boolean {
        var isValid = false
        try {
            val age = Integer.parseInt(strAge)
            // Accepts whole numbers 1 to 150 inclusive; text that does not parse as an Int,
            // including values too large for it, gives false.
            if (age in 1..150) {
                isValid = true
            }
        } catch (e: Exception) {}
        return isValid
    }

    // Loads the user's saved personal details and fills the form with them
    private fun fastViewUserDetails() {
        if (ConnectionDetector.isConnectingToInternet(act)) {
            HttpCalls(act, "Fetching user details",
                    Urls.VIEW_USER_DETAILS_PERSONAL_FORM_3 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act),
                    null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // On a failed request nothing is shown and the form stays as it was.
                    if (!isError) {
                        try {
                            val response = JSONObject(strResponse!!)
                            // Only "S" (any case) maps to single; every other value counts as
                            // married. This sets a shared value on SmartCheckEligibilityFragment,
                            // not on this fragment.
                            SmartCheckEligibilityFragment.singleOrMarried = if (response.getString("married").equals("S", true)) "single" else "married"
                            val strAddress = response.getJSONObject("localAddress").getString("address")
                            val strPinCode = response.getJSONObject("localAddress").getString("pincode")
                            val strCity = response.getJSONObject("localAddress").getString("city")
                            val strState = response.getJSONObject("localAddress").getString("state")
                            val strPerAddress = response.getJSONObject("permanentAddress").getString("address")
                            val strPerPinCode = response.getJSONObject("permanentAddress").getString("pincode")
                            val strPerCity = response.getJSONObject("permanentAddress").getString("city")
                            val strPerState = response.getJSONObject("permanentAddress").getString("state")
                            // A missing key, or any value other than "on" or "true" (any case),
                            // leaves the same-address box unchecked.
                            val isPerAddressSame = try {
                                val value = response.getString("ud_curnt_addrs_same_as_prmanent")
                                value.equals("on", true)||value.equals("true", true)
                            } catch (e: Exception) {
                                false
                            }
                            val strFathersFirstName = response.getJSONObject("fathersName").getString("firstName").trim()
                            val strFathersMiddleName = response.getJSONObject("fathersName").getString("middleName").trim()
                            val strFathersLastName = response.getJSONObject("fathersName").getString("lastName").trim()
                            // A blank or literal "null" father's first name ends the fill here, so
                            // no address, spouse, bank or dependent value is shown, and
                            // selectedAccType keeps its previous value.
                            if (strFathersFirstName.equals("null", true)|| strFathersFirstName
                                            .equals("", true)) {
                                return
                            }
                            // org.json getString returns the text "null" for a JSON null, so every
                            // "null" in any case is removed to leave the field blank.
                            val strHusbandFName = response.getJSONObject("spouseName").getString("firstName").replace("null", "", true)
                            val strHusbandMName = response.getJSONObject("spouseName").getString("middleName").replace("null", "", true)
                            val strHusbandLName = response.getJSONObject("spouseName").getString("lastName").replace("null", "", true)
                            val strAccNo = response.getJSONObject("bankDetail").getString("user_acc_no").replace("null", "", true)
                            val strAccHolderName = response.getJSONObject("bankDetail").getString("user_acc_holder_name").replace("null", "", true)
                            val strIFSC = response.getJSONObject("bankDetail").getString("user_ifsc_code").replace("null", "", true)
                            val strAccType = response.getJSONObject("bankDetail").getString("user_acc_type").replace("null", "", true)
                            val strDependents = response.getString("dependentsArr").trim()
                            // "{}", "null" and an empty value all mean no dependents; the count is
                            // reset to 0 so the dependent fields match.
                            if (strDependents == "{}" || strDependents.equals("null", true) || strDependents.isEmpty()) {
                                selectedNoOfDependents = 0
                                onNoOfDependentsSelected()
                            } else {
                                val jsonDP = JSONObject(strDependents)
                                // Later checks overwrite the count, so it ends at the highest key
                                // present: keys "1" and "3" give 3 dependents.
                                if (jsonDP.has("1")) {
                                    selectedNoOfDependents = 1
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).setText(jsonDP.getString("1").trim())
                                }
                                if (jsonDP.has("2")) {
                                    selectedNoOfDependents = 2
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).setText(jsonDP.getString("2").trim())
                                }
                                if (jsonDP.has("3")) {
                                    selectedNoOfDependents = 3
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).setText(jsonDP.getString("3").trim())
                                }
                                onNoOfDependentsSelected()
                            }
                            selectedAccType = strAccType
                            // fillUserDetailsUI reads this array by position, so the order must
                            // stay in step with its indices; 3 to 5 (spouse names) are passed but
                            // never shown.
                            fillUserDetailsUI(arrayOf(strFathersFirstName, strFathersMiddleName, strFathersLastName,strHusbandFName,strHusbandMName,strHusbandLName,strAddress, strPinCode, strCity, strState, strPerAddress, strPerPinCode, strPerCity, strPerState, strAccNo, strAccHolderName, strIFSC, strAccType), isPerAddressSame)
                        } catch (e: Exception) {
                            Log.d("Form3_json_exception", "" + e)
                        }
                    }
                }
            }).fastCall(HashMap(), HttpCalls.METHOD_GET)
        } else {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
        }
    }

    /**
     * Expects the 18-value layout built in fastViewUserDetails: 0-2 father, 6-9 local address,
     * 10-13 permanent address, 14-17 bank details.
     */
    private fun fillUserDetailsUI(arrUserValues: Array<String>, perAddressSame: Boolean) {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).setText(arrUserValues[0])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).setText(arrUserValues[1])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).setText(arrUserValues[2])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(arrUserValues[6])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(arrUserValues[7])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(arrUserValues[8])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(arrUserValues[9])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(arrUserValues[10])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(arrUserValues[11])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(arrUserValues[12])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(arrUserValues[13])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccNum).setText(arrUserValues[14])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccHolderName).setText(arrUserValues[15])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC).setText(arrUserValues[16])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType).setText(arrUserValues[17])
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = perAddressSame
    }

    private fun fastViewCityState(strPinCode: String, etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        // When offline this returns without any message, unlike fastViewUserDetails, which shows
        // an error dialog.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            return
        }
        HttpCalls(act, "Fetching City and State", Urls.PIN_CODE_SEARCH + strPinCode,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        try {
                            if (!isError) {
                                // Html.fromHtml turns HTML entities in the returned names into
                                // plain text before they are shown.
                                val city = Html.fromHtml(json?.getString("pin_city")).toString().trim()
                                val state = Html.fromHtml(json?.getString("pin_state")).toString().trim()
                                etCity.setText(city)
                                etState.setText(state)
                                MyValidations.setValid(act, txtError, etPinCode)
                            } else {
                                setInvalidPinCodeUI(etCity, etState, txtError, etPinCode)
                            }
                            // The keyboard is closed for both pin code fields whichever one
                            // started the lookup.
                            HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1))
                            HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                        } catch (e: Exception) {
                            Log.d("ExceptionCity", ""+e)
                        }
                    }
                }, null).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * City and state are cleared so values from an earlier valid pin code do not remain next to an
     * invalid one.
     */
    private fun setInvalidPinCodeUI(etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity.setText("")
        etState.setText("")
    }

}
