package com.prisaTra.cp.fragments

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
import org.json.JSONObject

// Builds the loan, personal, employment and financial detail JSON objects from the
// values typed into the form's fields.
class CheckEligibilityFragment : Fragment() {

    private var selectedDobCal: Calendar?=null

    lateinit var selectedJoinDateCal: Calendar
    lateinit var selectedStayingSinceCal: Calendar


    private var selectedState=""
    private var selectedLoanTenure=0
    private var selectedLoanPurposeId=0

    private var selectedSalaryMode = ""
    private var selectedResidenceType = ""

    private var selectedGuarantorDetail = ""

    private var selectedLoanRunning = ""
    private var selectedCreditCard = ""
    private var selectedOwnHouse = ""

    private var selectedLoanRunningSpouse = ""
    private var selectedCreditCardSpouse = ""
    private var selectedUnpaidEmi = ""
    private var selectedWriteOff = ""

    companion object {
        /**
         * These live in the companion object, so every instance of this fragment shares them and
         * they keep their values after the fragment is recreated. selectedEmployType picks which
         * branch getEmploymentDetailsJson fills.
         */
        private var selectedEmployType = ""
        private var singleOrMarried = ""
    }

    private var parentView: View? = null

    private fun getLoanDetailsJson(strLoanDesc:String):JSONObject{
        val jsonObject = JSONObject()
        // toInt throws NumberFormatException on a blank or non-numeric amount, or one beyond Int
        // range. parentView must already be set.
        jsonObject.put("desiredAmount", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).text.toString().trim().toInt())
        jsonObject.put("tenure", selectedLoanTenure)
        jsonObject.put("purpose", selectedLoanPurposeId)
        jsonObject.put("description", strLoanDesc)
        return jsonObject
    }

    private fun getPersonalDetailsJson(isMarried:Boolean):JSONObject{
        val jsonObject = JSONObject()
        jsonObject.put("married", isMarried)
        // If no birth date was picked, the dateOfBirth key is left out rather than sent empty.
        if (selectedDobCal!=null) {
            jsonObject.put("dateOfBirth", getTimeZoneDate(selectedDobCal!!))
        }
        jsonObject.put("pincode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).text.toString().trim())
        jsonObject.put("city", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).text.toString().trim())
        jsonObject.put("state", selectedState)
        return jsonObject
    }

    private fun getTimeZoneDate(cal:Calendar):String{
        // The 'Z' is a literal, so the zone is forced to UTC to make the suffix true. For example,
        // local 00:00 at UTC+05:30 is written as 18:30:00.000Z on the previous day.
        val dateFormat= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone= TimeZone.getTimeZone("UTC")
        val myDate=dateFormat.format(cal.time)
        Log.d("TimeZoneDefault",""+myDate)
        return myDate
    }

    private fun getEmploymentDetailsJson():JSONObject{
        val jsonObject = JSONObject()
        // Any type other than these three leaves the object empty.
        when(selectedEmployType){
            "Salaried"->{
                jsonObject.put("compName", parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString().trim())
                jsonObject.put("monthlyIncome", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary).text.toString().trim().toLong())
                jsonObject.put("empType", selectedSalaryMode)
                // selectedJoinDateCal is lateinit, so it must be set before a Salaried submission
                // or this throws.
                jsonObject.put("workingSince", getTimeZoneDate(selectedJoinDateCal))
                // A blank years or months field counts as 0 so toInt does not throw. Non-numeric
                // text still throws.
                val years: String = if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim().isEmpty()) {
                    "0"
                }else{
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim()
                }
                val months: String = if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim().isEmpty()) {
                    "0"
                }else{
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim()
                }

                jsonObject.put("expYear", years.toInt())
                jsonObject.put("expMonth", months.toInt())
                // The salaried branch sends established as an empty string, so the key exists for
                // every handled type.
                jsonObject.put("established", "")
            }
            "Business"->{
                jsonObject.put("type", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessType).text.toString().trim())
                // Turnover and profit go through toLong, so a blank field throws.
                jsonObject.put("grossTurnover", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover).text.toString().trim().toLong())
                jsonObject.put("grossAnnualProfit", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualProfit).text.toString().trim().toLong())
                jsonObject.put("established", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).text.toString().trim())
            }
            "Self-Employed"->{
                jsonObject.put("type", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType).text.toString().trim())
                jsonObject.put("grossTurnover", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualTurnover).text.toString().trim().toLong())
                jsonObject.put("grossAnnualProfit", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualProfit).text.toString().trim().toLong())
                jsonObject.put("established", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp).text.toString().trim())
            }
        }
        return jsonObject
    }

    private fun getFinancialDetails():JSONObject{

        val jsonObject= JSONObject()
        jsonObject.put("houseType", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType).text.toString().trim())
        jsonObject.put("otherMonthlyIncome", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtherMonthlyIncome).text.toString().trim())
        jsonObject.put("empType", selectedSalaryMode)
        // Yes/no selections match only the exact lowercase "yes". The residence and marital checks
        // below ignore case.
        jsonObject.put("loanRunning", selectedLoanRunning=="yes")
        // The EMI field is read only while a loan is running. Otherwise an empty string is sent.
        jsonObject.put("runningLoanEmi", if(selectedLoanRunning=="yes")parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt).text.toString().trim(
        ) else "")
        jsonObject.put("creditCard", selectedCreditCard=="yes")
        jsonObject.put("creditCardOutstanding", if(selectedCreditCard=="yes")parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2).text.
            toString().
            trim() else "")
        jsonObject.put("cibilScore", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCibilScore).text.toString().trim())
        jsonObject.put("canProvideGurantor", selectedGuarantorDetail=="yes")
        jsonObject.put("monthlyRent", if(selectedResidenceType.equals("Rented",true))parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount).
            text.
            toString().trim() else "")
        // selectedStayingSinceCal is read only for a rented home, so it must be set in that case.
        jsonObject.put("stayingSince", if(selectedResidenceType.equals("Rented",true))getTimeZoneDate
            (selectedStayingSinceCal) else "")
        jsonObject.put("anyOtherOwnHouse", selectedOwnHouse=="yes")
        if(singleOrMarried.equals("married",true)) {
            jsonObject.put("spouseLoanRunning", selectedLoanRunningSpouse == "yes")
            jsonObject.put("spouseRunningLoanEmi", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmtSpouse).text.toString().trim())
            jsonObject.put("spouseCreditCard", selectedCreditCardSpouse == "yes")
            jsonObject.put("spouceCreditCardOutstanding", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2Spouse).text.toString().trim())
            jsonObject.put("spouseMonthlyIncome", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome).text.toString().trim())
        }else{
            jsonObject.put("spouseLoanRunning", false)
            jsonObject.put("spouseRunningLoanEmi", "")
            jsonObject.put("spouseCreditCard", false)
            jsonObject.put("spouceCreditCardOutstanding", "")
            jsonObject.put("spouseMonthlyIncome", "")
        }
        jsonObject.put("settlementin24Months", selectedWriteOff=="yes")
        jsonObject.put("unpaidEMIin3Months", selectedUnpaidEmi=="yes")
        return jsonObject
    }

}
