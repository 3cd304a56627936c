package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.RadioButton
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
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import java.util.Calendar
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class ResidentDetail : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null
    var selectedDateCal: Calendar? = null
    var selectedDate = ""
    private var typeOfResidence: String = ""

    private val jsonObject = JSONObject()

    /**
     * Loads the saved address of loanId, sending the borrower's session id and CSRF token as query
     * parameters.
     */
    private fun getResidenceDetails(loanId: String, dialog: Dialog) {
        val url = Urls.GET_RESIDENCE_DETAILS + loanId + "?next=1&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
        Log.e("GET_BORROWER_DETAILS", url)
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!! as Activity, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val http = HttpCalls(act!! as Activity, "Residence Detail", Urls.GET_RESIDENCE_DETAILS + loanId + "?next=1&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!), object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                    // Dismissed before branching so the dialog closes on both the error and the
                    // success path.
                    dialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!! as Activity, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            val residenceDetail = response?.getJSONObject("address")
                            Log.e("Response", ">>> " + residenceDetail?.length())
                            // An empty "address" object fills nothing. A missing key or a null
                            // response throws, and the catch below reports it as a parse error.
                            if (residenceDetail?.length()!! > 0) {
                                setResidenceDetails(residenceDetail!!)
                            }
                        } catch (e: Exception) {
                            Log.d("Tag", e.toString())
                            DialogInfo.showError(act!! as Activity, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }, null)
            // Progress is shown by the passed dialog, which the response handler dismisses.
            http.showProgress = false
            http.fastCall(HashMap<String, String>(), HttpCalls.METHOD_GET)
        } catch (e: java.lang.Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    /**
     * getString throws on the first missing key, and fields filled before that point keep their
     * new text.
     */
    @Throws(JSONException::class)
    private fun setResidenceDetails(residenceDetail: JSONObject) {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(residenceDetail.getString("ud_prmanent_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(residenceDetail.getString("ud_prmanent_city"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(residenceDetail.getString("ud_prmanent_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(residenceDetail.getString("ud_prmanent_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).setText(residenceDetail.getString("ud_prmanent_addrs2"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(residenceDetail.getString("ud_curnt_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(residenceDetail.getString("ud_curnt_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(residenceDetail.getString("ud_curnt_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(residenceDetail.getString("ud_curnt_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText(residenceDetail.getString("ud_curnt_addrs2"))

        // A residence_type other than these three leaves the radio buttons and typeOfResidence as
        // they were.
        if (residenceDetail.getString("residence_type") == "own_house") {
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).isChecked = true
            typeOfResidence = "own_house"
        } else if (residenceDetail.getString("residence_type") == "parental_house") {
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).isChecked = true
            typeOfResidence = "parental_house"
        } else if (residenceDetail.getString("residence_type") == "with_relatives") {
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).isChecked = true
            typeOfResidence = "with_relatives"
        }


        // Stored as day-month-year
        selectedDate = residenceDetail.getString("ud_curnt_living_since")
        val stringArray = selectedDate.split("-")
        // Any value not split into exactly three parts leaves selectedDateCal and the staying-at
        // field untouched, while selectedDate still keeps the raw string.
        if (stringArray.size == 3) {
            // Calendar months are zero-based
            val monthPosition = stringArray[1].toInt() - 1

            // Only year, month and day are set, so the time of day stays at the moment this runs.
            selectedDateCal = Calendar.getInstance()
            try {
                selectedDateCal!!.set(Calendar.YEAR, stringArray[2].toInt())
                selectedDateCal!!.set(Calendar.MONTH, monthPosition)
                selectedDateCal!!.set(Calendar.DAY_OF_MONTH, stringArray[0].toInt())
            } catch (e: Exception) {
                Log.d("SelectedDateSet_listen", "" + e)
            }


            // The month handed on is the zero-based one, so "05-03-2020" passes "05", "2" and
            // "2020".
            filterAndSetDate(
                    stringArray[0],
                    monthPosition.toString(),
                    stringArray[2],
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
            )

        }

        // Only the exact string "on" checks the box. Every other value unchecks it.
        val isPermanentSameAsCurrent = residenceDetail.getString("ud_curnt_addrs_same_as_prmanent") == "on"
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = isPermanentSameAsCurrent
    }

    private fun initTooltip() {
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1), TooltipText.MSG_PIN_CODE_PERMANENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2), TooltipText.MSG_PIN_CODE)
    }
}
