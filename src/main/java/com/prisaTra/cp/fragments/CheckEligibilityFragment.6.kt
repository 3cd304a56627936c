package com.prisaTra.cp.fragments

import android.app.Activity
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
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.model.LoanPurposeModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.google.android.material.textfield.TextInputEditText

import org.json.JSONArray
import org.json.JSONObject

class CheckEligibilityFragment : Fragment() {
    companion object {
        private const val MAX_WORK_EXPERIENCE_MONTH = 11
    }

    var parentView: View? = null
    var act: AppCompatActivity? = null

    fun validateWorkExperience(): Boolean {
        var strYear: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString()
        var strMonth: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString()

        // A blank field counts as zero, so two blank fields fail the both-zero check below instead
        // of failing the month parse.
        if (strYear.isEmpty()) {
            strYear = "0"
        }

        if (strMonth.isEmpty()) {
            strMonth = "0"
        }

        // Months over 11 are rejected, because a full year belongs in the years field. This check
        // runs first, so 0 years and 14 months shows the invalid message, not the
        // missing-experience one.
        if (strMonth.toInt() > MAX_WORK_EXPERIENCE_MONTH) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please enter valid work experience"
            return false
        } else if (strYear.toInt() == 0 && strMonth.toInt() == 0) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please provide total work experience you have"
            return false
        }

        // The error text is hidden only when validation passes, which clears any message left by
        // an earlier failed check.
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.GONE
        return true
    }

    private fun initTooltip() {
        // Tooltips are attached only once both the activity and the inflated view are set.
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt) as View, TooltipText.MSG_LOAN_AMOUNT)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth) as View, TooltipText.MSG_DATE_OF_BIRTH)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as View, TooltipText.MSG_PIN_CODE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary) as View, TooltipText.MSG_MONTHLY_SALARY)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType) as View, TooltipText.MSG_PROFESSION_TYPE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessType) as View, TooltipText.MSG_BUSINESS_TYPE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType) as View, TooltipText.MSG_RESIDENCE_TYPE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince) as View, TooltipText.MSG_STAYING_CURRENT_RESIDENCE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt) as View, TooltipText.MSG_TOTAL_EMI_AMOUNT)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2) as View, TooltipText.MSG_CREDIT_CARD_AMOUNT)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome) as View, TooltipText.MSG_SPOUSE_INCOME)
        }
    }

    var selectedState = ""

    // When triggered by a tap on the loan purpose field, the field is opened again once the list is loaded.
    private fun fastViewLoanPurpose(loanPurposeClicked: Boolean = false) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showError(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        HttpCalls(act!!, "Fetching Loan Purpose", Urls.VIEW_LOAN_PURPOSE, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, mError: ANError?) {
                // A null response is ignored, with no message shown.
                if (strResponse != null) {
                    try {
                        // The list is cleared before parsing so a repeat fetch replaces the
                        // entries instead of adding to them. If parsing throws partway, the
                        // entries read so far stay in the list.
                        arrayLoanPurpose.clear()
                        val array = JSONArray(strResponse)
                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            val mstPrpsId = obj.getInt("mst_prps_id")
                            val mstPrpsTitle = obj.getString("mst_prps_title")
                            val model = LoanPurposeModel(mstPrpsId, mstPrpsTitle)
                            arrayLoanPurpose.add(model)
                        }

                        if (arrayLoanPurpose.size > 0) {
                            // The field is clicked again only when the user's tap started this
                            // fetch, so a background load never opens it.
                            if (loanPurposeClicked) {
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose).performClick()
                            }
                        } else {
                            if (loanPurposeClicked)
                                showError("Unable to retrieve loan purpose")
                        }
                        // This runs after the purposes are stored, even when the list is empty. It
                        // does not run when parsing throws or the response is null.
                        fastViewPreviousLoanDetails()
                    } catch (e: Exception) {
                        Log.d("ExceptionLoanPurpose", "" + e)
                        if (loanPurposeClicked)
                            showError("Parse Error")
                    }
                }
            }
        }).fastCall(HashMap(), HttpCalls.Companion.METHOD_GET)
    }

    private fun fastViewCity(strPinCode: String) {
        HttpCalls(act!!, "Fetching City", Urls.PIN_CODE_SEARCH+strPinCode, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, isError: Boolean, mError: ANError?) {
                try {
                    if (!isError) {
                        val strCity = Html.fromHtml(response?.getString("pin_city")).toString().trim()
                        // The state is kept here, not in a view, and is reset together with the
                        // city whenever the PIN code is invalid.
                        selectedState = Html.fromHtml(response?.getString("pin_state")).toString().trim()

                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText(strCity)

                        MyValidations.setValid(act as Activity, parentView?.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView, parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText)
                    } else {
                        setInvalidPinCOdeUI()
                    }
                    // The keyboard is hidden after both a valid and an invalid PIN code.
                    HideSoftKeyboard.hideSoftKeyboard(act as Activity, parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as EditText)
                } catch (e: Exception) {
                    Log.d("ExceptionCity", "" + e)
                }
            }
        }, null).fastCall(HashMap(), HttpCalls.Companion.METHOD_GET)
    }

    private fun setInvalidPinCOdeUI() {
        MyValidations.setNotValid(act as Activity, parentView?.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView, ErrorsMsgs.ERR_PIN_CODE, parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText)
        // The city and state are cleared along with the error, so a rejected PIN code never keeps
        // the values from an earlier valid one.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText("")
        selectedState = ""
    }

}
