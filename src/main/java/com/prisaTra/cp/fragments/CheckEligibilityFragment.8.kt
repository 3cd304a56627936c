package com.prisaTra.cp.fragments

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import org.json.JSONObject
import java.util.Calendar

class CheckEligibilityFragment : Fragment() {

    companion object {
        /**
         * Kept in the companion object, so this value is shared by every instance of this fragment
         * and outlives any single one. A new instance starts with whatever the previous one left
         * here.
         */
        private var singleOrMarried = ""
        private var selectedEmployType = ""
    }

    private var parentView: View? = null
    private lateinit var selectedDobCal: Calendar
    private var selectedDob = ""

    private fun fillPersonalDetailsUI(
        pinCode: String,
        city: String,
        calendarDob: Calendar
    ) {
        // performClick runs the layout's own click listener, giving the same state as a user tap.
        // Any value other than "single" or "married" clicks neither option.
        if (singleOrMarried == "single") {
            parentView!!.findViewById<LinearLayout>(R.id.linSingle)
                .performClick()
        } else if (singleOrMarried == "married") {
            parentView!!.findViewById<LinearLayout>(R.id.linMarried)
                .performClick()
        }

        val etPinCode =parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        etPinCode.setText(pinCode.trim())
        val etCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity)
        etCity.setText(city.trim())
        val year = calendarDob.get(Calendar.YEAR)
        val month = calendarDob.get(Calendar.MONTH)
        val day = calendarDob.get(Calendar.DAY_OF_MONTH)
        // Stores the caller's Calendar object itself, so later changes to it by either side are
        // seen by both.
        selectedDobCal = calendarDob
        // The month stays zero-based, so 15 August 1990 is stored as "1990-7-15", not as an ISO
        // date.
        selectedDob = "" + year + "-" + month + "-" + day

        Log.d("SelectedDob_", selectedDob)

        val strDay = day.toString()
        val strMonth = month.toString()
        val strYear = year.toString()
        filterAndSetDate(
            strDay, strMonth,
            strYear, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
        )
    }

    fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {
        // For example, day "15", month "7" and year "1990" give "August 15, 1990". A month outside
        // 0–11 gives " 15, 1990".
        et.setText(getMonthName(strMonth) + " " + strDay + ", " + strYear)
    }

    // Months are zero-based, as returned by Calendar.MONTH
    private fun getMonthName(month: String): String {
        return when (month) {
            "0" -> "January"
            "1" -> "February"
            "2" -> "March"
            "3" -> "April"
            "4" -> "May"
            "5" -> "June"
            "6" -> "July"
            "7" -> "August"
            "8" -> "September"
            "9" -> "October"
            "10" -> "November"
            "11" -> "December"
            else -> ""
        }
    }


    private var arraySalaryMode = ArrayList<String>()
    private var selectedSalaryMode = ""
    var selectedJoinDate = ""

    lateinit var selectedJoinDateCal: Calendar
    lateinit var selectedStayingSinceCal: Calendar

    private fun fillEmploymentDetailsUI(
        selectedEmploymentTypeReceived: String,
        json: JSONObject
    ) {
        // Checked in this order, so a value containing both words counts as Salaried. Any value
        // matching neither word becomes Self-Employed.
        if (selectedEmploymentTypeReceived.contains("salaried", true)) {
            selectedEmployType = "Salaried"

        } else if (selectedEmploymentTypeReceived.contains("business", true)) {
            selectedEmployType = "Business"
        } else {
            selectedEmployType = "Self-Employed"
        }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType).setText(selectedEmployType)

        // getString throws JSONException when a key is missing. The catch below only logs it, so
        // fields after the failing key keep their old contents.
        try {
            when (selectedEmployType) {
                "Salaried" -> {
                    showSalariedEmployType()
                    val strCompanyName = json.getString("emp_comp_name")
                    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                        .setText(strCompanyName)
                    val strMonthlySalary = json.getString("fin_monthly_salary")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary)
                        .setText(strMonthlySalary)
                    val strSalaryMode = json.getString("fin_salary_mode")
                    // arraySalaryMode must hold cash, cheque and credit at indexes 0, 1 and 2. If
                    // it has fewer entries, get throws and the rest of the salaried fields are
                    // skipped. If nothing matches, the previous selectedSalaryMode is shown again.
                    if (strSalaryMode.contains("cash", true))
                        selectedSalaryMode = arraySalaryMode.get(0)
                    else if (strSalaryMode.contains("cheque", true))
                        selectedSalaryMode = arraySalaryMode.get(1)
                    else if (strSalaryMode.contains("credit", true))
                        selectedSalaryMode = arraySalaryMode.get(2)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSalaryMode)
                        .setText(selectedSalaryMode)

                    val strTenureYears = json.getString("emp_sal_work_year")
                    val strTenureMonths = json.getString("emp_sal_work_month")

                    // Parsing turns "05" into "5". Any value that is not an integer, including
                    // "null", is shown as "0".
                    try {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                            .setText((Integer.parseInt(strTenureYears)).toString())
                    } catch (ex: NumberFormatException) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                            .setText("0")
                    }

                    try {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                            .setText((Integer.parseInt(strTenureMonths)).toString())
                    } catch (ex: NumberFormatException) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                            .setText("0")
                    }

                    // Expects "dd-MM-yyyy". For example, "05-03-2020" gives day 5, zero-based
                    // month 2 and year 2020, stored as "2020-2-5" and shown as "March 5, 2020". A
                    // different shape throws, and the outer catch leaves the join date unset.
                    val strJoinDate = json.getString("emp_self_exp").trim()
                    if (strJoinDate.length > 0 &&
                        !strJoinDate.equals("null", true)
                    ) {
                        val arrayJoinDate = strJoinDate.split("-")
                        val year = Integer.parseInt(arrayJoinDate[2])
                        val month = Integer.parseInt(arrayJoinDate[1]) - 1
                        val day = Integer.parseInt(arrayJoinDate[0])
                        selectedJoinDate = "" + year + "-" + month + "-" + day
                        // Only year, month and day are set, so the time of day stays at the moment
                        // of the call.
                        selectedJoinDateCal = Calendar.getInstance()
                        selectedJoinDateCal.set(Calendar.YEAR, year)
                        selectedJoinDateCal.set(Calendar.MONTH, month)
                        selectedJoinDateCal.set(Calendar.DAY_OF_MONTH, day)
                        val strDay = day.toString()
                        val strMonth = month.toString()
                        val strYear = year.toString()
                        filterAndSetDate(
                            strDay,
                            strMonth,
                            strYear,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                        )
                    }
                }
                "Self-Employed" -> {
                    showSelfEmployedEmployType()
                    val strProfessionType = json.getString("em_self_profession")
                    val strAnnualTurnover = json.getString("fin_annual_turnover")
                    val strAnnualProfit = json.getString("fin_income")
                    val strTotalExp = json.getString("established")

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType)
                        .setText(strProfessionType)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualTurnover)
                        .setText(strAnnualTurnover)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualProfit)
                        .setText(strAnnualProfit)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp)
                        .setText(strTotalExp)

                }
                "Business" -> {
                    showBusinessType()
                    val strBusinessType = json.getString("emp_bus_type")
                    val strAnnualTurnover = json.getString("fin_annual_turnover")
                    val strAnnualProfit = json.getString("fin_income")
                    val strEstYear = json.getString("established")

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessType)
                        .setText(strBusinessType)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover)
                        .setText(strAnnualTurnover)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualProfit)
                        .setText(strAnnualProfit)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear)
                        .setText(strEstYear)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d("ExcEmploymentDetails", "" + e)
        }

    }

    private var selectedResidenceType = ""
    private var selectedGuarantorDetail = ""
    private var selectedOwnHouse = ""
    var selectedStayingSince = ""


    private fun fillFinancialDetailsUI(
        strMonthlyRent: String,
        strStayingSince: String,
        strOtherMonthlyIncome: String,
        strSpouseIncome: String
    ) {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType)
            .setText(selectedResidenceType)

        // Relies on selectedResidenceType being set before this method is called.
        decideSelectedResidenceTypeUI()


        if (selectedResidenceType.equals("Rented", true)) {

            // Any value other than "yes" counts as no, including an empty string. The same applies
            // to selectedOwnHouse.
            if (selectedGuarantorDetail.equals("yes", true))
                parentView!!.findViewById<LinearLayout>(R.id.linYesRented)
                    .performClick()
            else
                parentView!!.findViewById<LinearLayout>(R.id.linNoRented)
                    .performClick()

            if (selectedOwnHouse.equals("yes", true))
                parentView!!.findViewById<LinearLayout>(R.id.linYesOwnHouse)
                    .performClick()
            else
                parentView!!.findViewById<LinearLayout>(R.id.linNoOwnHouse)
                    .performClick()

            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount)
                .setText(strMonthlyRent)

            // Values containing "nan" are skipped and leave etStayingSince unchanged. Otherwise
            // the date uses the same "dd-MM-yyyy" parsing and zero-based month as the join date. A
            // malformed date throws here, because this method has no catch around it.
            if (strStayingSince.contains("nan", true)) {
            } else if (strStayingSince.length > 0 && !strStayingSince.contains("null", true)) {

                val arrayStayingSince = strStayingSince.split("-")
                val year = Integer.parseInt(arrayStayingSince[2])
                val month = Integer.parseInt(arrayStayingSince[1]) - 1
                val day = Integer.parseInt(arrayStayingSince[0])
                selectedStayingSince = "" + year + "-" + month + "-" + day
                selectedStayingSinceCal = Calendar.getInstance()
                selectedStayingSinceCal.set(Calendar.YEAR, year)
                selectedStayingSinceCal.set(Calendar.MONTH, month)
                selectedStayingSinceCal.set(Calendar.DAY_OF_MONTH, day)

                val strDay = day.toString()
                val strMonth = month.toString()
                val strYear = year.toString()
                filterAndSetDate(
                    strDay,
                    strMonth,
                    strYear,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince)
                )
            }

        } else {
            // A non-rented residence always selects the "no" guarantor option.
            parentView!!.findViewById<LinearLayout>(R.id.linNoRented)
                .performClick()
        }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtherMonthlyIncome)
            .setText(strOtherMonthlyIncome)
        // Any exception in this block is ignored, leaving linSpouse at its previous visibility.
        try {
            if (singleOrMarried.equals("married", true)) {
                // Only the exact string "0" is shown as empty; "0.0" is shown as it is.
                if (strSpouseIncome != "0")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome)
                        .setText(strSpouseIncome)
                else
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome)
                        .setText("")

                val linSpouse = parentView!!.findViewById<LinearLayout>(R.id.linSpouse)
                linSpouse.visibility = View.VISIBLE
            } else {
                val linSpouse = parentView!!.findViewById<LinearLayout>(R.id.linSpouse)
                linSpouse.visibility = View.GONE
            }
        } catch (ex: java.lang.Exception) {
        }
    }


}
