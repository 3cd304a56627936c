package com.prisaTra.cp.smartSignUp.fragments

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class SmartCheckEligibilityFragment : Fragment() {

    /**
     * These values are shared by every instance of the fragment and outlive any single one.
     */
    companion object {
        var selectedEmployType = ""
        var singleOrMarried = ""
    }

    var act: AppCompatActivity? = null
    var parentView: View? = null
    var arrayCompanyName = ArrayList<String>()
    private var selectedState = ""

    /**
     * City and state are cleared as well, so values from an earlier valid pin code do not remain.
     */
    private fun setInvalidPinCOdeUI() {
        MyValidations.setNotValid(
            act!!,
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode),
            ErrorsMsgs.ERR_PIN_CODE,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText("")
        selectedState = ""
    }

    private fun fastSearchCompanyNames(strCoName: String) {
        // With no connection the search returns silently, with no error dialog.
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return

        val httpCalls = HttpCalls(
            act!!,
            "",
            Urls.COMPANY_SEARCH + strCoName,
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // A null body is ignored. A non-null body is parsed whether or not isError is
                    // set.
                    if (strResponse != null) {
                        try {
                            val jArray = JSONArray(strResponse)

                            // The shared list is cleared before refilling, so names from an
                            // earlier query do not mix with this result. The adapter below is
                            // built on this same list.
                            arrayCompanyName.clear()

                            (0 until jArray.length())
                                .asSequence()
                                .map { jArray.getString(it) }
                                .forEach {
                                    // Blank names are skipped for the list, but every entry is
                                    // still logged.
                                    if (it.trim().isNotEmpty())
                                        arrayCompanyName.add(it)

                                    Log.d("CompanyName", it)
                                }

                            //company names set to adapter
                            val adapterCompany = ArrayAdapter<String>(
                                act!!,
                                R.layout.row_company_name,
                                arrayCompanyName
                            )
                            parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                .setAdapter(adapterCompany)

                            // An empty result closes any drop-down still open from an earlier
                            // query.
                            if (arrayCompanyName.size > 0) {
                                // The drop-down is forced open only when the query is one
                                // character. For longer queries it is left as the view has it.
                                if (strCoName.length == 1)
                                    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                        .showDropDown()
                            } else {
                                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                    .dismissDropDown()
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_Search_Co", "$e")
                        }
                    }
                }
            }
        ).apply {
            // No progress indicator is shown for this search.
            setShowProgress(false)
        }

        httpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    private fun showError(strMsg: String) {
        // The dialog is shown only while the activity exists and is not finishing. Showing a
        // dialog on a finishing activity can fail.
        if (act != null && !act!!.isFinishing)
            DialogInfo.showError(act!!, strMsg)
    }

    private fun fastViewPreviousLoanDetails() {
        // Unlike the company search, a missing connection here is reported to the user.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showError(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        HttpCalls(
            act!!,
            "Fetching Loan Details",
            Urls.VIEW_LOAN_ELIGIBILITY_DETAILS +
                    "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) +
                    "&session_id=" + Urls.getSessionIdOfBorrower(act!!),
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // When isError is set, nothing is shown or logged.
                    if (!isError) {
                        try {
                            Log.d("ResponseLoanDetails", strResponse)
                            if (strResponse == null)
                                return

                            // The body goes through Html.fromHtml and trim before parsing, so HTML
                            // entities are decoded and surrounding whitespace is removed before
                            // JSONObject sees it.
                            val jsoResponse = JSONObject(Html.fromHtml(strResponse).toString().trim())
                            val strLoanAmt = jsoResponse.getString("bloan_amount")
                            Log.d("LoanAMount",strLoanAmt)
                            // toFloat().toLong() drops any fraction, so "1500.5" becomes 1500.
                            // Amount and tenure are stored before the emptiness and sign checks
                            // below, so they are kept even when the form is not filled.
                            selectedLoanAmt = strLoanAmt.toFloat().toLong()
                            selectedLoanTenure = jsoResponse.getString("bloan_tenure").toInt()

                            //check if loan amount is empty or not positive then no need to fill any data
                            if (strLoanAmt.trim().isEmpty())
                                return

                            // A zero or negative amount stops here, so no loan, personal,
                            // employment, finance or education fields are filled.
                            if (strLoanAmt.toDouble() <= 0)
                                return

                            //fill loan details
                            fillLoanDetailsUI()

                            //fill personal details
                            singleOrMarried =
                                if (jsoResponse.getString("married").equals("S", true)) "single" else "married"

                            val jsoAddress = jsoResponse.getJSONObject("localAddress")
                            val strPinCode = jsoAddress.getString("pincode")
                            val strCity = jsoAddress.getString("city")

                            val calendarDob = DateTimeUtils.toCalendar(jsoResponse.getString("dateOfBirth").toLong())
                            fillPersonalDetailsUI(strPinCode, strCity, calendarDob)

                            //fill employment details
                            fillEmploymentDetailsUI(jsoResponse.getString("empType"),jsoResponse)

                            //fill finance details
                            val strResidenceType = jsoResponse.getString("residence_type")
                            // The first matching branch wins, so the order of the contains checks
                            // decides the result. A value matching none leaves
                            // selectedResidenceType as it was.
                            when {
                                strResidenceType.contains("own",true) ->
                                    selectedResidenceType = "Own"
                                strResidenceType.contains("rent",true) ->
                                    selectedResidenceType = "Rented"
                                strResidenceType.contains("parent",true) -> {
                                    selectedResidenceType = "Parental"
                                }
                            }

                            // Only "yes" or "true", in any case, counts as available. Empty or
                            // other values give "no".
                            val isGuarantorAvailable = jsoResponse.getString("has_guarantor").let {
                                it.equals("yes", true) || it.equals("true", true)
                            }
                            selectedGuarantorDetail = if (isGuarantorAvailable) "yes" else "no"

                            val isOwnHouseAvailable = jsoResponse.getString("have_any_own_house").let {
                                it.equals("yes", true) || it.equals("true", true)
                            }
                            selectedOwnHouse = if (isOwnHouseAvailable) "yes" else "no"

                            val strMonthlyRent = jsoResponse.getString("rented_amount").trim()
                            val strStayingSince = jsoResponse.getString("stayingSince").trim()
                            fillFinancialDetailsUI(strMonthlyRent,strStayingSince)

                            //fill experience
                            val strLoanRunning = jsoResponse.getString("loan_running").trim()
                            val strCreditCard = jsoResponse.getString("credit_card").trim()
                            val strLoanRunningSpouse = jsoResponse.getString("umd_spouse_loan_running").trim()
                            val strCreditCardSpouse = jsoResponse.getString("umd_spouse_credit_card").trim()
                            val strWriteOffInLast24Months =
                                jsoResponse.getString("any_writeoff_inlast24months").trim()
                            val strUnpaidEMI = jsoResponse.getString("any_unpaid_emi_inlast3months").trim()

                            // Each flag is "no" only when isNegative accepts the trimmed value,
                            // and "yes" otherwise.
                            selectedLoanRunning = if (isNegative(strLoanRunning)) "no" else "yes"
                            selectedCreditCard = if (isNegative(strCreditCard)) "no" else "yes"
                            selectedLoanRunningSpouse = if (isNegative(strLoanRunningSpouse)) "no" else "yes"
                            selectedCreditCardSpouse = if (isNegative(strCreditCardSpouse)) "no" else "yes"
                            selectedWriteOff = if (isNegative(strWriteOffInLast24Months)) "no" else "yes"
                            selectedUnpaidEmi = if (isNegative(strUnpaidEMI)) "no" else "yes"

                            // The education request is made only after every field above parsed.
                            // An exception anywhere earlier skips it.
                            fastViewEducationalDetails()
                        } catch (e: Exception) {
                            Log.d("ExceptionLoanDetails", "$e")
                        }
                    }
                }
            }
        ).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    private fun fastViewEducationalDetails() {
        HttpCalls(
            act!!,
            "Fetching Loan Details",
            Urls.VIEW_EDUCATIONAL_DETAILS_FORM_5 +
                    "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) +
                    "&session_id=" + Urls.getSessionIdOfBorrower(act!!),
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // Request errors are only logged. A parse failure shows ERR_API_PARSE.
                    if (isError) {
                        Log.d(
                            "Error:",
                            "${anError?.errorBody}\n" +
                                    "${anError?.errorDetail}\n" +
                                    "${anError?.errorCode}"
                        )
                    } else {
                        try {
                            val jsoResponse = JSONObject(strResponse)
                            val strHighDegree = jsoResponse.getString("oth_degree").trim()
                            val strGraduationYear = jsoResponse.getString("oth_graduation_year").trim()

                            //check if highest qualifications does not exist then no need to fill anything
                            if (strHighDegree.isEmpty())
                                return

                            fillEducationalDetailsUI(strHighDegree, strGraduationYear)
                        } catch (e: Exception) {
                            Log.d("ParseErrorEducation", "$e")
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }
        ).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }
}
