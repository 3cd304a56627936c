package com.prisaTra.cp.smartSignUp.fragments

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

// Fills the employment, personal, loan, education and financial detail fields of the
// eligibility form and sets their dates.
class SmartCheckEligibilityFragment : Fragment() {

    private var parentView: View? = null
    private var selectedLoanAmt = 0L
    private var selectedLoanTenure = 0

    private var selectedIndividualFirm = ""
    private var selectedDob = ""
    private var selectedDobCal: Calendar? = null
    private var arraySalaryMode = ArrayList<String>()
    private var selectedSalaryMode = ""
    internal var selectedJoinDate = ""
    /**
     * This is lateinit, so reading it before a join date has been parsed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedJoinDateCal: Calendar
    private var selectedResidenceType = ""
    internal var selectedStayingSince = ""
    /**
     * Reading this before a Rented staying-since date has been parsed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedStayingSinceCal: Calendar

    private fun fillEducationalDetailsUI(strHighDegree: String, strGraduationYear: String) {
        val etHighDegree = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree)
        etHighDegree.setText(strHighDegree)
        val etGraduation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation)
        etGraduation.setText(strGraduationYear)
    }

    /**
     * Empty text and case-insensitive "null", "no" or "false" count as negative. Whitespace-only
     * text does not.
     */
    private fun isNegative(str: String): Boolean {
        return str.equals("null", true) ||
                str.equals("no", true) ||
                str.equals("false", true) ||
                str.isEmpty()
    }

    private fun fillLoanDetailsUI() {
        val etLoanAmt = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt)
        etLoanAmt.setText(selectedLoanAmt.toString())

        val etLoanTenure = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure)
        // The tenure is shown with its unit, e.g. 24 becomes "24 months".
        etLoanTenure.setText("$selectedLoanTenure months")
    }

    private fun fillPersonalDetailsUI(pinCode: String, city: String, calendarDob: Calendar) {
        // performClick runs the row's own click handling, so the selection state updates as if the
        // user had tapped it. Any value other than "single" or "married" leaves both rows
        // unclicked.
        if (singleOrMarried == "single") {
            val linSingle = parentView!!.findViewById<LinearLayout>(R.id.linSingle)
            linSingle.performClick()
        } else if (singleOrMarried == "married") {
            val linMarried = parentView!!.findViewById<LinearLayout>(R.id.linMarried)
            linMarried.performClick()
        }

        val etPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        // Surrounding spaces are removed before display.
        etPinCode.setText(pinCode.trim())

        val etCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity)
        etCity.setText(city.trim())

        val year = calendarDob[Calendar.YEAR]
        val month = calendarDob[Calendar.MONTH]
        val day = calendarDob[Calendar.DAY_OF_MONTH]

        selectedDobCal = calendarDob
        // The month stays zero-based here too, so 5 January 1990 is stored as "1990-0-5". This
        // matches the join-date and staying-since formats.
        selectedDob = "$year-$month-$day"

        Log.d("SelectedDob_", selectedDob)

        val strDay = day.toString()
        val strMonth = month.toString()
        val strYear = year.toString()

        val etDateOfBirth = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
        filterAndSetDate(strDay, strMonth, strYear, etDateOfBirth!!)
    }

    internal fun filterAndSetDate(
        strDay: String,
        strMonth: String,
        strYear: String,
        et: EditText
    ) {
        // A month outside "0" to "11" maps to "", which yields text such as " 15, 2019".
        val monthValue: String = getMonthName(strMonth)

        val date = "$monthValue $strDay, $strYear"

        et.setText(date)
    }

    // Month is zero-based, as in Calendar.MONTH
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

    private fun fillEmploymentDetailsUI(
        selectedEmploymentTypeReceived: String,
        jsonEmploymentList: JSONObject

    ) {
        // Matching is by case-insensitive substring, and "salaried" is tested before "business".
        // Anything else, including an empty string, falls through to Self-Employed.
        selectedEmployType = when {
            selectedEmploymentTypeReceived.contains(
                "salaried",
                true
            ) -> "Salaried"
            selectedEmploymentTypeReceived.contains(
                "business",
                true
            ) -> "Business"
            else -> "Self-Employed"
        }

        val etEmployType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType)
        etEmployType.setText(selectedEmployType)

        // Any exception in this block is only logged, including a missing JSON key in getString, a
        // short index list or a date without three numeric parts. Fields set before the failure
        // keep their values, and the ones after it stay unfilled.
        try {
            when (selectedEmployType) {
                "Salaried" -> {
                    showSalariedEmployType()
                    val etCompanyName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                    etCompanyName.setText(jsonEmploymentList.getString("emp_comp_name"))

                    val etMonthlySalary = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary)
                    etMonthlySalary.setText(jsonEmploymentList.getString("fin_monthly_salary"))

                    val etDesignation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation)
                    etDesignation.setText(jsonEmploymentList.getString("designation"))

                    val apiSalaryMode = jsonEmploymentList.getString("fin_salary_mode")

                    // Index 0, 1 and 2 of arraySalaryMode are read as cash, cheque and credit. If
                    // the list holds fewer entries, the lookup throws and the outer catch skips
                    // every salaried field after this point. If no keyword matches,
                    // selectedSalaryMode keeps its previous value.
                    when {
                        apiSalaryMode.contains(
                            "cash",
                            true
                        ) -> selectedSalaryMode = arraySalaryMode[0]
                        apiSalaryMode.contains(
                            "cheque",
                            true
                        ) -> selectedSalaryMode = arraySalaryMode[1]
                        apiSalaryMode.contains(
                            "credit",
                            true
                        ) -> selectedSalaryMode = arraySalaryMode[2]
                    }

                    val apiEmployWorkYear = jsonEmploymentList.getString("emp_sal_work_year")
                    val apiEmployWorkMonth = jsonEmploymentList.getString("emp_sal_work_month")

                    // A value that is not an integer, empty text included, shows as "0". A padded
                    // value such as "05" shows as "5".
                    try {
                        val empWorkYearInt = apiEmployWorkYear.toInt()
                        val etWorkExpYears =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                        etWorkExpYears.setText(empWorkYearInt.toString())
                    } catch (e: NumberFormatException) {
                        val etWorkExpYears =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                        etWorkExpYears.setText("0")
                    }

                    try {
                        val empWorkMonthInt = apiEmployWorkMonth.toInt()
                        val etWorkExpMonths =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                        etWorkExpMonths.setText(empWorkMonthInt.toString())
                    } catch (e: NumberFormatException) {
                        val etWorkExpMonths =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                        etWorkExpMonths.setText("0")
                    }

                    val apiEmployJoinDate = jsonEmploymentList.getString("emp_self_exp") //dd-mm-yyyy

                    val validJoinDate = apiEmployJoinDate.trim()

                    // The literal text "null" counts as no date, in any letter case.
                    if (
                        validJoinDate.isNotEmpty() &&
                        !validJoinDate.equals("null", true)
                    ) {
                        val joinDateSplit = validJoinDate.split("-") //dd-mm-yyyy
                        val yearReceived = joinDateSplit[2].toInt()
                        // Subtracting 1 turns the 1-based month of the dd-mm-yyyy text into
                        // Calendar's zero-based month. For example, "15-08-2019" gives year 2019,
                        // month 7 and day 15, is shown as "August 15, 2019", and is stored as
                        // "2019-7-15" with no zero padding.
                        val monthReceived = joinDateSplit[1].toInt() - 1
                        val dayReceived = joinDateSplit[0].toInt()

                        selectedJoinDate = "$yearReceived-$monthReceived-$dayReceived"

                        // getInstance starts from the current moment, so only year, month and day
                        // are replaced and the time of day is today's.
                        selectedJoinDateCal = Calendar.getInstance()
                        selectedJoinDateCal.set(Calendar.YEAR, yearReceived)
                        selectedJoinDateCal.set(Calendar.MONTH, monthReceived)
                        selectedJoinDateCal.set(Calendar.DAY_OF_MONTH, dayReceived)

                        val strDay = dayReceived.toString()
                        val strMonth = monthReceived.toString()
                        val strYear = yearReceived.toString()

                        val etJoinDate =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                        filterAndSetDate(strDay, strMonth, strYear, etJoinDate!!)
                    }
                }

                "Self-Employed" -> {
                    showSelfEmployedEmployType()
                    val apiProfessionType = jsonEmploymentList.getString("em_self_profession")
                    val apiTotalYearProfession = jsonEmploymentList.getString("established")
                    val etProfessionType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType)
                    etProfessionType.setText(apiProfessionType)

                    val etTotalProExp = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp)
                    etTotalProExp.setText(apiTotalYearProfession)

                    val apiSelfFirmType = jsonEmploymentList.getString("emp_self_firm_type")

                    // "individual" is tested before "firm". If neither matches,
                    // selectedIndividualFirm keeps its previous value and no row is clicked.
                    if (apiSelfFirmType.contains("individual", true)) {
                        selectedIndividualFirm = "Individual"
                        val linIndividual = parentView!!.findViewById<LinearLayout>(R.id.linIndividual)
                        linIndividual.performClick()
                    } else if (apiSelfFirmType.contains("firm", true)) {
                        selectedIndividualFirm = "Firm"
                        val linFirm = parentView!!.findViewById<LinearLayout>(R.id.linFirm)
                        linFirm.performClick()
                    }

                }
                "Business" -> {
                    showBusinessType()
                    val apiBusinessTurnover = jsonEmploymentList.getString("fin_annual_turnover")
                    val apiBusinessEstYear = jsonEmploymentList.getString("established")
                    val apiBusinessName = jsonEmploymentList.getString("emp_comp_name")
                    val etBusinessEstYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear)
                    etBusinessEstYear.setText(apiBusinessEstYear)

                    val etBusinessName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName)
                    etBusinessName.setText(apiBusinessName)

                    val etBusinessAnnualTurnover = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover)
                    etBusinessAnnualTurnover.setText(apiBusinessTurnover)
                }
            }
        } catch (e: Exception) {
            Log.d("ExcEmploymentDetails", "" + e)
        }
    }

    private fun fillFinancialDetailsUI(
        strMonthlyRent: String,
        strStayingSince: String
    ) {
        val etResidenceType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType)
        etResidenceType.setText(selectedResidenceType)
        decideSelectedResidenceTypeUI()

        // The rent and staying-since fields are filled only for Rented. Other residence types
        // leave them untouched.
        if (selectedResidenceType.equals("Rented", true)) {

            val etMonthlyRentAmount = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount)
            etMonthlyRentAmount.setText(strMonthlyRent)

            val apiStayingSince = strStayingSince //dd-mm-yyyy

            // These are substring tests, so any value containing "nan" or "null" in any case is
            // skipped.
            if (
                !apiStayingSince.contains("nan", true) &&
                apiStayingSince.isNotEmpty() &&
                !apiStayingSince.contains("null", true)
            ) {
                val apiStayingSinceSplit = apiStayingSince.split("-")
                val yearReceived = apiStayingSinceSplit[2].toInt()
                // Same conversion as for the join date: dd-mm-yyyy with a 1-based month becomes
                // Calendar's zero-based month, so "03-01-2020" gives month 0 and shows "January 3,
                // 2020".
                val monthReceived = apiStayingSinceSplit[1].toInt() - 1
                val dayReceived = apiStayingSinceSplit[0].toInt()

                selectedStayingSince = "$yearReceived-$monthReceived-$dayReceived"

                selectedStayingSinceCal = Calendar.getInstance()
                selectedStayingSinceCal.set(Calendar.YEAR, yearReceived)
                selectedStayingSinceCal.set(Calendar.MONTH, monthReceived)
                selectedStayingSinceCal.set(Calendar.DAY_OF_MONTH, dayReceived)

                val strDay = dayReceived.toString()
                val strMonth = monthReceived.toString()
                val strYear = yearReceived.toString()

                val etStayingSince = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince)
                filterAndSetDate(strDay, strMonth, strYear, etStayingSince!!)
            }
        }
    }

    /**
     * Exactly one of the three employment sections is left visible.
     */
    internal fun showSalariedEmployType() {
        val linSalaried = parentView!!.findViewById<LinearLayout>(R.id.linSalaried)
        linSalaried.visibility = View.VISIBLE
        val linSelfEmployed = parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed)
        linSelfEmployed.visibility = View.GONE
        val linBusiness = parentView!!.findViewById<LinearLayout>(R.id.linBusiness)
        linBusiness.visibility = View.GONE
    }

    internal fun showSelfEmployedEmployType() {
        val linSalaried = parentView!!.findViewById<LinearLayout>(R.id.linSalaried)
        linSalaried.visibility = View.GONE
        val linSelfEmployed = parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed)
        linSelfEmployed.visibility = View.VISIBLE
        val linBusiness = parentView!!.findViewById<LinearLayout>(R.id.linBusiness)
        linBusiness.visibility = View.GONE
    }

    /**
     * These values are shared by every instance of the fragment and outlive any single one.
     * singleOrMarried stays "married" until something changes it.
     */
    companion object {
        private var selectedEmployType = ""
        private var singleOrMarried = "married"
    }
}
