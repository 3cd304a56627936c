package com.prisaTra.cp.fragments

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
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.model.LoanPurposeModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class CheckEligibilityFragment : Fragment() {

    var act: AppCompatActivity? = null
    var selectedLoanAmt: Long = 0
    var selectedLoanPurposeId: Int = 0
    var selectedLoanTenure: Int = 0
    private var arrayLoanPurpose = ArrayList<LoanPurposeModel>()
    private var selectedLoanPurpose = ""
    var parentView: View? = null
    var arrayCompanyName = ArrayList<String>()
    private fun fastSearchCompanyNames(strCoName: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            // Runs with showProgress = false, unlike the loan details fetch, so no progress
            // indicator appears.
            HttpCalls(act!!, "", Urls.COMPANY_SEARCH + strCoName, null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (strResponse != null) {
                        try {
                            // If the body is not a JSON array, this throws before the clear and
                            // the previous suggestions are kept.
                            val jsonArr = JSONArray(strResponse)
                            // New results replace those of the previous query instead of adding to
                            // them.
                            arrayCompanyName.clear()
                            for (company in (0..(jsonArr.length() - 1))
                                .asSequence()
                                .map { jsonArr.getJSONObject(it).getString(EmploymentDetailsFragment.JsonKeysEmpType.COMPANY_NAME) }) {
                                // Blank names are logged but never offered as suggestions.
                                if (company.trim().isNotEmpty()) {
                                    arrayCompanyName.add(company)
                                }
                                Log.d("CompanyName", company)
                            }
                            parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                    .setAdapter(ArrayAdapter(act!!, R.layout.row_company_name, arrayCompanyName))
                            if (arrayCompanyName.size > 0) {
                                // The dropdown is opened explicitly only for a one-character
                                // query.
                                if (strCoName.length == 1) {
                                    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).showDropDown()
                                }
                            } else {
                                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).dismissDropDown()
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_Search_Co", "" + e)
                        }
                    }
                }
            }).apply { showProgress = false }.fastCall(HashMap(), HttpCalls.METHOD_GET)
        }
    }

    /**
     * Shown only while an activity is attached and not finishing.
     */
    private fun showError(strMsg: String) {
        if (act != null) {
            if (!act!!.isFinishing) {
                DialogInfo.showError(act!!, strMsg)
            }
        }
    }

    private fun fastViewPreviousLoanDetails() {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            HttpCalls(act!!, "Fetching Loan Details", "${Urls.VIEW_LOAN_ELIGIBILITY_DETAILS}csrf_token=${Urls.getCsrfTokenOfBorrower(act!!)}&session_id=${Urls.getSessionIdOfBorrower(act!!)}", null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // A failed request shows nothing. Only the offline case reports an error to
                    // the user.
                    if (!isError) {
                        try {
                            Log.d("ResponseLoanDetails", strResponse)
                            if (strResponse != null) {
                                // Markup is stripped and entities decoded before parsing, so a
                                // body like {&quot;bloan_amount&quot;:...} still parses as JSON.
                                val str = Html.fromHtml(strResponse).toString().trim()
                                val joResponse = JSONObject(str)
                                val loanAMt = joResponse.getString("bloan_amount")
                                Log.d("LoanAMount", "" + loanAMt)
                                // Goes through Float so decimal strings are accepted, and the
                                // fraction is dropped; for example "150000.75" becomes 150000.
                                selectedLoanAmt = loanAMt.toFloat().toLong()
                                selectedLoanTenure = joResponse.getString("bloan_tenure").toInt()
                                selectedLoanPurposeId = joResponse.getString("bloan_purpose").toInt()
                                val loanDesc = joResponse.getString("bloan_desc")
                                // The form is filled only for a positive amount. The three
                                // selected loan fields above are updated even when it is not.
                                if (loanAMt.trim().isNotEmpty() && loanAMt.toDouble() > 0) {
                                    fillLoanDetailsUI(loanDesc)
                                    // Only "S", ignoring case, means single. Any other value,
                                    // including empty, means married.
                                    singleOrMarried =
                                        if (joResponse.getString("married").equals("S", true)) "single" else "married"
                                    /*Personal Details*/
                                    val joLocalAddress = joResponse.getJSONObject("localAddress")
                                    val pinCode = joLocalAddress.getString("pincode")
                                    val city = joLocalAddress.getString("city")
                                    val strDob = joResponse.getString("dateOfBirth")
                                    // dateOfBirth must be numeric. Otherwise toLong throws and the
                                    // remaining sections stay unfilled.
                                    val calendarDob = DateTimeUtils.toCalendar(strDob.toLong())
                                    fillPersonalDetailsUI(pinCode, city, calendarDob)
                                    /*Emp Details*/
                                    val selectedEmploymentTypeReceived = joResponse.getString("empType")
                                    fillEmploymentDetailsUI(selectedEmploymentTypeReceived, joResponse)
                                    /*Finances*/
                                    val strResidenceType = joResponse.getString("residence_type")
                                    // The first match wins, so a value containing both "own" and
                                    // "rent" maps to Own. A value matching none leaves
                                    // selectedResidenceType unchanged.
                                    if (strResidenceType.contains("own", true)) {
                                        selectedResidenceType = "Own"
                                    } else if (strResidenceType.contains("rent", true)) {
                                        selectedResidenceType = "Rented"
                                    } else if (strResidenceType.contains("parent", true)) {
                                        selectedResidenceType = "Parental"
                                    }
                                    val hasGuarantorDetailReceived = joResponse.getString("has_guarantor")
                                    // Only "yes" or "true", ignoring case, mean yes. Anything else
                                    // means no, which is the reverse default of isNegative.
                                    selectedGuarantorDetail = if (hasGuarantorDetailReceived.equals("yes", true) ||
                                        hasGuarantorDetailReceived.equals("true", true)
                                    ) {
                                        "yes"
                                    } else {
                                        "no"
                                    }
                                    val hasOwnHouseReceived = joResponse.getString("have_any_own_house")
                                    selectedOwnHouse = if (hasOwnHouseReceived.equals("yes", true) ||
                                        hasOwnHouseReceived.equals("true", true)) "yes" else "no"
                                    val strMonthlyRent = joResponse.getString("rented_amount").trim()
                                    val strStayingSince = joResponse.getString("stayingSince").trim()
                                    val strSpouseIncome = joResponse.getString("spouse_income").trim()
                                    var strOtherMonthlyIncome = joResponse.getString("other_monthly_income").trim()
                                    try {
                                        // Zero, negative or non-numeric income is cleared so the
                                        // field shows blank; for example "0" and "n/a" both become
                                        // "".
                                        if (strOtherMonthlyIncome.toLong() <= 0) {
                                            strOtherMonthlyIncome = ""
                                        }
                                    } catch (e: Exception) {
                                        strOtherMonthlyIncome = ""
                                    }
                                    fillFinancialDetailsUI(strMonthlyRent, strStayingSince, strOtherMonthlyIncome, strSpouseIncome)
                                    /*Loans Details*/
                                    val strLoanRunning = joResponse.getString("loan_running").trim()
                                    val strCreditCard = joResponse.getString("credit_card").trim()
                                    val strLoanRunningSpouse = joResponse.getString("umd_spouse_loan_running").trim()
                                    val strCreditCardSpouse = joResponse.getString("umd_spouse_credit_card").trim()
                                    val strWriteOff = joResponse.getString("any_writeoff_inlast24months").trim()
                                    val strUnpaidEmi = joResponse.getString("any_unpaid_emi_inlast3months").trim()
                                    selectedLoanRunning = if (isNegative(strLoanRunning)) "no" else "yes"
                                    selectedCreditCard = if (isNegative(strCreditCard)) "no" else "yes"
                                    selectedLoanRunningSpouse = if (isNegative(strLoanRunningSpouse)) "no" else "yes"
                                    selectedCreditCardSpouse = if (isNegative(strCreditCardSpouse)) "no" else "yes"
                                    selectedWriteOff = if (isNegative(strWriteOff)) "no" else "yes"
                                    selectedUnpaidEmi = if (isNegative(strUnpaidEmi)) "no" else "yes"
                                    /*Any other Details*/
                                    val strEmiLoanAmt = joResponse.getString("total_current_emi").trim()
                                    val strCreditCardOutstandingAmt = joResponse.getString("cc_amt_outstanding").trim()
                                    val strCibilScore = joResponse.getString("bloan_usr_cibil_score").trim()
                                    val strEmiLoanAmtSpouse = joResponse.getString("umd_spouse_total_current_emi").trim()
                                    val strCreditCardOutstandingAmtSpouse = joResponse.getString("umd_spousecc_amt_outstanding").trim()
                                    fillOtherDetailsUI(strEmiLoanAmt, strCreditCardOutstandingAmt, strCibilScore, strEmiLoanAmtSpouse, strCreditCardOutstandingAmtSpouse)
                                }
                            }
                        } catch (e: Exception) {
                            // Any missing key or bad number ends filling here. Sections already
                            // filled keep their values.
                            Log.d("ExceptionLoanDetails", "" + e)
                        }
                    }
                }
            }).fastCall(HashMap(), HttpCalls.METHOD_GET)
        } else {
            showError(ErrorsMsgs.ERR_CONNECTION)
        }
    }

    /**
     * Empty, "no", "false" or the literal "null" count as negative, ignoring case. The string
     * "null" is what JSONObject.getString gives for a JSON null. Any other value, including "0",
     * counts as yes.
     */
    private fun isNegative(str: String): Boolean {
        return (str.equals("null", true) || str.equals("no", true) || str.equals("false", true) || str.isEmpty())
    }

    private fun fillLoanDetailsUI(loanDesc: String) {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).setText("$selectedLoanAmt")
        // Shown with a unit suffix, for example 12 becomes "12 months".
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure).setText("${selectedLoanTenure} months")
        // The last purpose with a matching id wins. With no match, selectedLoanPurpose keeps its
        // previous value, so arrayLoanPurpose must be loaded before this runs.
        arrayLoanPurpose.forEach { if (it.id == selectedLoanPurposeId) selectedLoanPurpose = it.purpose }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose).setText(selectedLoanPurpose)
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanDescription).setText(loanDesc)
    }

    /**
     * These are shared by every instance and outlive any single fragment.
     */
    companion object {
        var selectedEmployType = ""
        var singleOrMarried = ""
    }
}
