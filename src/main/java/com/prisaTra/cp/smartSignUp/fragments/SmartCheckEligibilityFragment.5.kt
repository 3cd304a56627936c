package com.prisaTra.cp.smartSignUp.fragments

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class SmartCheckEligibilityFragment : Fragment() {

    private var rootView: View? = null
    private var parentView: View? = null
    private var selectedDobCal: Calendar? = null
    private var backPress: Boolean? = false
    private var selectedLoanTenure = 0
    private var selectedState: String? = ""
    private var selectedSalaryMode: String? = ""
    private var selectedResidenceType: String? = ""
    private var selectedGuarantorDetail: String? = ""
    private var selectedLoanRunning: String? = ""
    private var selectedCreditCard: String? = ""
    lateinit var selectedJoinDateCal: Calendar
    lateinit var selectedStayingSinceCal: Calendar
    private var selectedOwnHouse: String? = ""
    private var selectedUnpaidEmi: String? = ""
    private var selectedWriteOff: String? = ""
    private fun getEducationalDetailsJson(): JSONObject {
        // Any exception while reading the views is logged, and an empty object is returned instead
        // of being thrown.
        try {
            val educationalJsonObj = JSONObject()
            val collegeJsonObj = JSONObject()

            val strDegreeName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).text.toString()
            collegeJsonObj.put("degree", strDegreeName.trim())

            val strGraduationYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).text.toString()
            collegeJsonObj.put("year", strGraduationYear.trim())

            return collegeJsonObj
        } catch (e: Exception) {
            Log.d("ExceptionGeneratingJson", "" + e)
            return JSONObject()
        }

    }

    @Throws(JSONException::class)
    private fun getLoanDetailsJson(strLoanDesc: String): JSONObject {
        val loanDetailsObj = JSONObject()

        val strLoanAmount = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).text.toString()
        // toInt() throws NumberFormatException on a blank or non-numeric amount. That exception is
        // not a JSONException and is not caught here.
        loanDetailsObj.put("desiredAmount", strLoanAmount.trim().toInt())
        loanDetailsObj.put("tenure", selectedLoanTenure)
        loanDetailsObj.put("purpose", 1)
        loanDetailsObj.put("description", strLoanDesc)

        return loanDetailsObj
    }

    @Throws(JSONException::class)
    private fun getPersonalDetailsJson(isMarried: Boolean): JSONObject {
        val personalDetailsObj = JSONObject()
        personalDetailsObj.put("married", isMarried)

        // With no date picked, "dateOfBirth" is left out entirely rather than sent empty.
        if (selectedDobCal != null) {
            val strDob = getTimeZoneDate(selectedDobCal!!)
            personalDetailsObj.put("dateOfBirth", strDob)
        }

        val strPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).text.toString()
        personalDetailsObj.put("pincode", strPinCode.trim())

        val strCityName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).text.toString()
        personalDetailsObj.put("city", strCityName.trim())

        // In Android's org.json, putting a null value removes the key, so a null state leaves
        // "state" out.
        personalDetailsObj.put("state", selectedState)

        return personalDetailsObj
    }

    // Formats the calendar time as an ISO-8601 UTC timestamp
    private fun getTimeZoneDate(cal: Calendar): String {
        // Locale.US keeps the digits ASCII whatever the device locale is, and the UTC zone set
        // next makes the literal 'Z' true. A calendar at local 00:00 in a UTC+05:30 zone is
        // written as 18:30 of the previous day.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val strDate = dateFormatter.format(cal.time)
        Log.d("TimeZoneDefault", "" + strDate)
        return strDate

    }

    companion object {
        const val PREFS_FILE_NAME = "SignUp"
        /**
         * Companion vars are shared by every instance of this fragment and outlive any one of
         * them.
         */
        var selectedEmployType = ""
        var selectedWithdrawlLoan = ""
        var selectedRepayLimit = ""
    }


    @Throws(JSONException::class)
    private fun getEmploymentDetailsJson(): JSONObject {
        val employmentJsonObj = JSONObject()

        // An employment type that matches no branch, including the initial "", returns an empty
        // object.
        when (selectedEmployType) {
            "Salaried" -> {
                // Defaults of "0" let blank experience fields go out as 0 instead of failing
                // toInt(). Non-numeric text still throws.
                var strExpYear = "0"
                var strExpMonths = "0"
                if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim().isNotEmpty()) {
                    strExpYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim()
                }

                if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim().isNotEmpty()) {
                    strExpMonths = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim()
                }

                val strCompName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString()
                employmentJsonObj.put("compName", strCompName.trim())

                val strDesignation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation).text.toString()
                employmentJsonObj.put("designation", strDesignation.trim())

                val strMonthlyIncome = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary).text.toString()
                // toLong() throws NumberFormatException on a blank or non-numeric salary, and the
                // caller gets it.
                employmentJsonObj.put("monthlyIncome", strMonthlyIncome.trim().toLong())

                employmentJsonObj.put("empType", selectedSalaryMode)

                var strWorkingSince = ""
                // selectedJoinDateCal is lateinit, so reaching this branch before a join date is
                // picked throws UninitializedPropertyAccessException.
                strWorkingSince = getTimeZoneDate(selectedJoinDateCal)
                employmentJsonObj.put("workingSince", strWorkingSince)

                employmentJsonObj.put("expYear", strExpYear.toInt())
                employmentJsonObj.put("expMonth", strExpMonths.toInt())
                employmentJsonObj.put("established", "")
            }
            "Self-Employed" -> {
                val strProfessionType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType).text.toString()
                employmentJsonObj.put("type", strProfessionType.trim())

                val strEstablished = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp).text.toString()
                employmentJsonObj.put("established", strEstablished.trim())
                employmentJsonObj.put("grossTurnover", "0") /*by default*/
                employmentJsonObj.put("grossAnnualProfit", "0") /*by default*/
            }
            "Business" -> {
                employmentJsonObj.put("type", "")
                val strBusinessName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName).text.toString()
                employmentJsonObj.put("name", strBusinessName.trim())

                val strEstYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).text.toString()
                employmentJsonObj.put("established", strEstYear.trim())

                val strAnnualTurnOver = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover).text.toString()
                // A blank turnover throws NumberFormatException here, as with the salary.
                employmentJsonObj.put("grossTurnover", strAnnualTurnOver.trim().toLong())

                employmentJsonObj.put("grossAnnualProfit", "0") /*by default*/
            }
        }

        return employmentJsonObj
    }

    @Throws(JSONException::class)
    private fun getFinancialDetails(): JSONObject {
        val finanicalObj = JSONObject()

        val strHouseType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType).text.toString()
        finanicalObj.put("houseType", strHouseType.trim())

        finanicalObj.put("empType", selectedSalaryMode)
        // The match is case-sensitive against "yes". Null or any other value gives false, and the
        // other yes/no flags below work the same way.
        finanicalObj.put("loanRunning", if (selectedLoanRunning == "yes") true else false)

        finanicalObj.put("runningLoanEmi", "")

        finanicalObj.put("creditCard", if (selectedCreditCard == "yes") true else false)
        finanicalObj.put("creditCardOutstanding", "")
        finanicalObj.put("cibilScore", "")
        finanicalObj.put("canProvideGurantor", if (selectedGuarantorDetail == "yes") true else false)

        var strMonthRent = ""
        // Unlike the yes/no flags, this check ignores case.
        if (selectedResidenceType.equals("Rented", true)) {
            strMonthRent = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount).text.toString().trim()
        }

        // For a residence type other than rented, the rent and stayingSince go out as empty
        // strings.
        finanicalObj.put("monthlyRent", strMonthRent)

        var strStayingSince = ""
        if (selectedResidenceType.equals("Rented", true)) {
            // selectedStayingSinceCal is read only for a rented residence, so it must be set
            // before this runs whenever that type is chosen.
            strStayingSince = getTimeZoneDate(selectedStayingSinceCal)
        }
        finanicalObj.put("stayingSince", strStayingSince)

        finanicalObj.put("anyOtherOwnHouse", if (selectedOwnHouse == "yes") true else false)

        finanicalObj.put("spouseLoanRunning", false)
        finanicalObj.put("spouseRunningLoanEmi", "")
        finanicalObj.put("spouseCreditCard", false)
        finanicalObj.put("spouceCreditCardOutstanding", "")
        finanicalObj.put("spouseMonthlyIncome", "")

        finanicalObj.put("settlementin24Months", if (selectedWriteOff == "yes") true else false)
        finanicalObj.put("unpaidEMIin3Months", if (selectedUnpaidEmi == "yes") true else false)

        return finanicalObj
    }

}
