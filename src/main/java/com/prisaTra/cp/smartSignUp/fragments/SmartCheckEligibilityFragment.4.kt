package com.prisaTra.cp.smartSignUp.fragments

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_smart_check_eligibility.view.*
import org.jetbrains.anko.imageResource

class SmartCheckEligibilityFragment : Fragment() {

    companion object {
        /**
         * This lives in the companion object, so one value is shared by every instance of this
         * fragment and outlives any single view.
         */
        var selectedEmployType = ""
    }

    var act: AppCompatActivity? = null
    var parentView: View? = null
    private var selectedIndividualFirm = ""
    var selectedDob = ""
    private var selectedJoinDate = ""
    var selectedResidenceType = ""


    // Wires the click handlers of the eligibility form and validates the entered details before the eligibility check
    private fun onClickListeners() {
        parentView!!.etLoanTenure.setOnClickListener {
            showLoanTenureDialog()
        }

// Select if user is Single OR Married
        parentView!!.linSingle.setOnClickListener {
            parentView!!.imgSingle.setImageResource(R.drawable.circle_blue)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_white)
            // The submit handler compares this with "" to detect that no choice was made. These
            // are the only two values it is set to.
            singleOrMarried = "single"
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }
        parentView!!.linMarried.setOnClickListener {
            parentView!!.imgSingle.setImageResource(R.drawable.circle_white)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_blue)
            singleOrMarried = "married"
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }

        parentView!!.etDateOfBirth.setOnClickListener {
            // The fragment itself is passed as the receiver of the picked date. The same picker
            // setup is repeated for join date, staying since and graduation.
            val datePickerDialogFragment: TimePickerLibrary = DatePickerBuilder(act!!, this)
                .setFragmentManager(childFragmentManager)
                ?.setStyleResId(R.style.BeautifulDatePickerDialogTheme)
                ?.setShowCurrentDate(false)
                ?.build()

            // `show()` is called on the built picker. It relies on the builder chain returning a
            // picker.
            datePickerDialogFragment.show()
        }

        parentView!!.etEmployType.setOnClickListener {
            val employTypeList = ArrayList<String>()
            employTypeList.add("Salaried")
            employTypeList.add("Self-Employed")
            employTypeList.add("Business")

            // The items "Salaried", "Self-Employed" and "Business" are matched word for word by
            // the `when` in the submit handler. Renaming one here without renaming it there drops
            // that type's field checks.
            val druptasVibuestFragmentDialog: DropDownDialog = DropDownDialog(act!!, this,
                employTypeList, "Employ Type", "employ_type")
            druptasVibuestFragmentDialog.show()
        }

        parentView!!.etJoinDate.setOnClickListener {
            val datePickerDialogFragment: TimePickerLibrary = DatePickerBuilder(act!!, this)
                .setFragmentManager(childFragmentManager)
                ?.setStyleResId(R.style.BeautifulDatePickerDialogTheme)
                ?.setShowCurrentDate(false)
                ?.build()

            datePickerDialogFragment.show()
        }

        parentView!!.etStayingSince.setOnClickListener {
            val datePickerDialogFragment: TimePickerLibrary = DatePickerBuilder(act!!, this)
                .setFragmentManager(childFragmentManager)
                ?.setStyleResId(R.style.BeautifulDatePickerDialogTheme)
                ?.setShowCurrentDate(false)
                ?.build()

            datePickerDialogFragment.show()
        }

        parentView!!.etResidenceType.setOnClickListener {
            val employTypeList = ArrayList<String>()
            // "Rented" must match the residence `when` in the submit handler. "Owned" has no
            // branch there, so it needs neither rent nor a staying-since date.
            employTypeList.add("Rented")
            employTypeList.add("Owned")

            val druptasVibuestFragmentDialog: DropDownDialog = DropDownDialog(act!!, this,
                employTypeList, "Residence Type", "resi_type")
            druptasVibuestFragmentDialog.show()
        }


        // Each check returns on its first failure, so only one error is shown per tap. The order
        // of the checks decides which field the user is sent to first.
        parentView!!.btnCheckEligibility.setOnClickListener {
            try {

                //Check if all data is valid or not
                var strLoanAmt = parentView!!.etLoanAmt.text.toString()
                strLoanAmt = strLoanAmt.trim()
                if (strLoanAmt == "") {
                    // Only the loan amount and tenure errors scroll the form back to the top. The
                    // later field errors do not scroll.
                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                } else {

                    // `toLong()` throws on anything that is not a whole number in Long range, such
                    // as "12.5" or "1,000". That exception is caught by the outer handler, which
                    // shows a toast instead of a field error.
                    selectedLoanAmt = strLoanAmt.toLong()

                    // The accepted loan amount runs from 1 to 500000 inclusive. For example,
                    // 500000 passes and 500001 is rejected.
                    if (selectedLoanAmt < 1 || selectedLoanAmt > 500000) {

                        parentView!!.nestedScrollView2.scrollTo(0, 0)
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.txtErrorLoanAmt,
                            ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                            parentView!!.etLoanAmt
                        )
                        return@setOnClickListener
                    }
                    else if (selectedLoanAmt%1 != 0L){
                        parentView!!.nestedScrollView2.scrollTo(0, 0)
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.txtErrorLoanAmt,
                            ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                            parentView!!.etLoanAmt
                        )
                        return@setOnClickListener
                    }
                    else if (selectedLoanTenure <= 0){
                        parentView!!.nestedScrollView2.scrollTo(0, 0)
                        MyValidations.setNotValidNoCrossDropDown(
                            act!!,
                            parentView!!.txtErrorLoanTenure,
                            ErrorsMsgs.ERR_LOAN_TENURE,
                            parentView!!.etLoanTenure
                        )
                        return@setOnClickListener
                    }
                    else{

                        // An empty value means neither Single nor Married was tapped. The tap
                        // handlers above set it to "single" or "married".
                        if (singleOrMarried == "") {
                            parentView!!.txtErrorSingleMarried.visibility = View.VISIBLE
                            return@setOnClickListener
                        }

                        // The date of birth is read from the picked value, not from the field's
                        // text. The picker must store it in `selectedDob` for this check to pass.
                        if (selectedDob.trim().isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorDateOfBirth,
                                ErrorsMsgs.ERR_DOB,
                                parentView!!.etDateOfBirth
                            )
                            return@setOnClickListener
                        }

                        // Surrounding spaces are trimmed before the pin code checks, so " " counts
                        // as empty.
                        var strPincode = parentView!!.etPinCode.text.toString()
                        strPincode = strPincode.trim()
                        // An empty pin code is rejected before `checkPinCode` is called.
                        if (strPincode.isEmpty() || !MyValidations.checkPinCode(strPincode)) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorPinCode,
                                ErrorsMsgs.ERR_PIN_CODE,
                                parentView!!.etPinCode
                            )
                            return@setOnClickListener
                        }

                       var strCity = parentView!!.etCity.text.toString()
                        strCity = strCity.trim()
                        if (strCity.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorCity,
                                ErrorsMsgs.ERR_CITY,
                                parentView!!.etCity
                            )
                            return@setOnClickListener
                        }

                        var strHighestEdu = parentView!!.etHighDegree.text.toString()
                        strHighestEdu = strHighestEdu.trim()

                        var strGraduation = parentView!!.etGraduation.text.toString()
                        strGraduation = strGraduation.trim()

                        // Highest degree is checked before graduation. When both are missing, only
                        // the degree error shows.
                        if (strHighestEdu.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtHighDegreeError, ErrorsMsgs.ERR_HIGH_DEGREE, parentView!!.etHighDegree
                            )
                            return@setOnClickListener
                        }
                        else if (strGraduation.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtGraduationError,
                                ErrorsMsgs.ERR_GRADUATION_YEAR,
                                parentView!!.etGraduation
                            )
                            return@setOnClickListener
                        }


                        // The employment type is read from the shared companion value rather than
                        // from the field's text.
                        var strEmployType = selectedEmployType
                        strEmployType = strEmployType.trim()
                        // The labels here must match the dropdown items added for employ type
                        // exactly. The value is trimmed first, so a blank or whitespace-only
                        // choice lands in the "" branch. Because this `when` has no else branch,
                        // any other value passes with no employment checks.
                        when(strEmployType){
                            "Salaried" -> {
                                var strCompany = parentView!!.etCompanyName.text.toString()
                                strCompany = strCompany.trim()

                                var strSalary = parentView!!.etMonthlySalary.text.toString()
                                strSalary = strSalary.trim()

                                var strJoinDate = selectedJoinDate

                                var strCurrentYears = parentView!!.etWorkExpYears.text.toString()
                                strCurrentYears = strCurrentYears.trim()

                                var strCurrentMonths = parentView!!.etWorkExpMonths.text.toString()
                                strCurrentMonths = strCurrentMonths.trim()

                                var strDesignation = parentView!!.etDesignation.text.toString()
                                strDesignation = strDesignation.trim()

                                // Among the salaried fields, the company name is checked first,
                                // then designation, salary, join date and experience.
                                if (strCompany.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorCompanyName, ErrorsMsgs.ERR_COMPANY_NAME, parentView!!.etCompanyName
                                    )
                                    return@setOnClickListener
                                }
                                else if (strDesignation.isEmpty() || !MyValidations.checkName(
                                        strDesignation
                                    )){
                                    // The designation gets one of two messages: the "missing"
                                    // message when empty, and the "invalid" message when
                                    // `checkName` rejects it.
                                    var errMsg = ErrorsMsgs.ERR_DESIGNATION
                                    if (strDesignation.isEmpty())
                                        errMsg = ErrorsMsgs.ERR_DESIGNATION
                                    else
                                        errMsg = ErrorsMsgs.ERR_DESIGNATION_INVALID

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtDesignationError, errMsg, parentView!!.etDesignation
                                    )
                                    return@setOnClickListener
                                }
                                else if (strSalary.isEmpty()){
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlySalary,
                                        ErrorsMsgs.ERR_MONTHLY_SALARY,
                                        parentView!!.etMonthlySalary
                                    )
                                    return@setOnClickListener
                                }
                                else {

                                    try {

                                        val numSalar = strSalary.toLong()
                                        if (numSalar <=0 ){
                                            MyValidations.setNotValid(
                                                act!!,
                                                parentView!!.txtErrorMonthlySalary,
                                                ErrorsMsgs.ERR_MONTHLY_SALARY,
                                                parentView!!.etMonthlySalary
                                            )
                                            return@setOnClickListener
                                        }

                                    }
                                    catch(e:Exception) {
                                        Log.d("Salary_not_numeric", ""+e)
                                    }

                                    // The join date is read from the picked value, not from the
                                    // field's text, so the picker must set `selectedJoinDate`.
                                    if (strJoinDate.isEmpty()){
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorJoinDate,
                                            ErrorsMsgs.ERR_JOIN_DATE,
                                            parentView!!.etJoinDate
                                        )
                                        return@setOnClickListener
                                    }
                                    else{
                                        // Blank years are treated as 0, so the `toInt()` on years
                                        // below cannot throw on an empty string.
                                        if (strCurrentYears.isEmpty())
                                            strCurrentYears = "0"

                                        if (strCurrentMonths.isEmpty())
                                            return@setOnClickListener
                                        else if (strCurrentMonths.toInt() > 11){
                                            MyValidations.setNotValid(
                                                act!!,
                                                parentView!!.txtErrorWorkExpMonths,
                                                ErrorsMsgs.ERR_WORK_EXP_MONTHS,
                                                parentView!!.etWorkExpMonths
                                            )
                                            return@setOnClickListener
                                        }
                                        else{

                                            // Zero years and zero months together are rejected.
                                            // One side being non-zero is enough, for example 0
                                            // years and 3 months.
                                            if (strCurrentYears.toInt() == 0 && strCurrentMonths.toInt() == 0){
                                                parentView!!.txtErrorWorkExp.visibility = View.VISIBLE
                                                parentView!!.txtErrorWorkExp.text = "Please provide total work experience you have"
                                                return@setOnClickListener
                                            }
                                            else{

                                                // Once experience is non-zero, the combined
                                                // work-experience error is hidden again.
                                                parentView!!.txtErrorWorkExp.visibility = View.GONE

                                                //Set default drawable if year and months both are not zero
                                                SetDefaultDrawables.setDrawable(
                                                    act!!,
                                                    parentView!!.etWorkExpMonths,
                                                    R.drawable.ic_check_eligibility_calendar
                                                )

                                                // This is the last salaried check. The tap stops
                                                // here whenever `validateWorkExperience` returns
                                                // false.
                                                if (!validateWorkExperience()){
                                                    return@setOnClickListener
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            "Self-Employed" -> {
                                var strTotalProExp = parentView!!.etTotalProExp.text.toString()
                                strTotalProExp = strTotalProExp.trim()

                                var strProfessionalType = parentView!!.etProfessionType.text.toString()
                                strProfessionalType = strProfessionalType.trim()

                                // Self-employed needs both total professional experience and
                                // profession type. The Individual/Firm choice is not checked here.
                                if (strTotalProExp.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalProExp,
                                        ErrorsMsgs.ERR_TOT_PROF_EXP,
                                        parentView!!.etTotalProExp
                                    )
                                    return@setOnClickListener
                                } else if (strProfessionalType.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorProfessionType,
                                        ErrorsMsgs.ERR_PROF_TYPE,
                                        parentView!!.etProfessionType
                                    )
                                    return@setOnClickListener
                                }
                            }
                            "Business" -> {

                                var strBusinessName = parentView!!.etBusinessName.text.toString()
                                strBusinessName = strBusinessName.trim()

                                var strYear = parentView!!.etBusinessEstYear.text.toString()
                                strYear = strYear.trim()

                                var strTurnover = parentView!!.etBusinessAnnualTurnover.text.toString()
                                strTurnover = strTurnover.trim()

                                if (strBusinessName.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtBusinessNameError, ErrorsMsgs.ERR_BUSINESS_NAME, parentView!!.etBusinessName
                                    )
                                    return@setOnClickListener
                                } else if (strYear.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorBusinessEstYear, ErrorsMsgs.ERR_BUS_EST, parentView!!.etBusinessEstYear
                                    )
                                    return@setOnClickListener
                                }
                                try {
                                    val numYear = strYear.toInt()
                                    // The establishment year must lie between 1000 and the
                                    // device's current calendar year, both inclusive. A year ahead
                                    // of the device clock is rejected.
                                    if (numYear < 1000 || numYear > Calendar.getInstance().get(Calendar.YEAR)) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorBusinessEstYear, ErrorsMsgs.ERR_BUS_EST, parentView!!.etBusinessEstYear
                                        )
                                        return@setOnClickListener
                                    }
                                } catch (e: Exception) {
                                }

                                if (strTurnover.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorBusinessAnnualTurnover,
                                        ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                        parentView!!.etBusinessAnnualTurnover
                                    )
                                    return@setOnClickListener
                                } else {
                                    // The turnover must be above zero. A non-numeric turnover
                                    // throws here and is handled by the outer catch with a toast.
                                    if (strTurnover.toLong() <= 0) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorBusinessAnnualTurnover,
                                            ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                            parentView!!.etBusinessAnnualTurnover
                                        )
                                        return@setOnClickListener
                                    }
                                }
                            }
                            "" -> {
                                MyValidations.setNotValidNoCrossDropDown(
                                    act!!,
                                    parentView!!.txtErrorEmployType,
                                    ErrorsMsgs.ERR_EMPLOY_TYPE,
                                    parentView!!.etEmployType
                                )
                                return@setOnClickListener
                            }
                        }

                        var strResidenceType = selectedResidenceType
                        strResidenceType = strResidenceType.trim()
                        // This `when` also has no else branch. Any residence value other than
                        // "Rented" or blank goes straight on to building the request.
                        when(strResidenceType){
                            "Rented"->{
                                var strTotalProExp = parentView!!.etMonthlyRentAmount.text.toString()
                                strTotalProExp = strTotalProExp.trim()

                                // The staying-since date is read from the field's text, unlike the
                                // join date, which comes from `selectedJoinDate`.
                                var strStayingSince = parentView!!.etStayingSince.text.toString()
                                strStayingSince = strStayingSince.trim()

                                // The rent amount must be present. The staying-since date is
                                // checked after it.
                                if (strTotalProExp.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlyRentAmount,
                                        ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                        parentView!!.etMonthlyRentAmount
                                    )
                                    return@setOnClickListener

                                }

                                try {
                                    val numRentAmt = strTotalProExp.toLong()
                                    if (numRentAmt <= 0){
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorMonthlyRentAmount,
                                            ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                            parentView!!.etMonthlyRentAmount
                                        )
                                        return@setOnClickListener
                                    }

                                }
                                catch(e:Exception){

                                }
                                if (strStayingSince.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorStayingSince,
                                        ErrorsMsgs.ERR_STAYING_CURRENT,
                                        parentView!!.etStayingSince
                                    )
                                    return@setOnClickListener
                                }
                            }
                            "" -> {
                                MyValidations.setNotValidNoCrossDropDown(
                                    act!!,
                                    parentView!!.txtErrorResidenceType,
                                    ErrorsMsgs.ERR_RESI_TYPE,
                                    parentView!!.etResidenceType
                                )
                                return@setOnClickListener
                            }
                        }

                        //Get all data from JSON to proceed for eligibility check list
                        val jsonForLoanDetails = getLoanDetailsJson("")
                        // The personal details get a married flag, which is true only when the
                        // Married option was tapped.
                        val jsonForPersonalDetails = getPersonalDetailsJson(singleOrMarried == "married")
                        val jsonForEducationalDetails = getEducationalDetailsJson()
                        val jsonForEmploymentDetails = getEmploymentDetailsJson()
                        val jsonForFinancialDetails = getFinancialDetails()

                        // This point is reached only when every check above has passed for the
                        // chosen employment and residence types.
                        fastCheckLoanEligibility(jsonForLoanDetails, jsonForPersonalDetails, jsonForEmploymentDetails, jsonForFinancialDetails, jsonForEducationalDetails)
                    }
                }

            } catch (e: Exception) {
                // This catch covers number parsing failures and null views or activity across the
                // whole handler. All of them show the same generic toast.
                Log.d("Invalid_value", ""+e)
                Toast.makeText(act!!, "Please correct the invalid values", Toast.LENGTH_SHORT).show()
            }
        }


        parentView!!.linIndividual.setOnClickListener {
            // Tapping one option marks it blue and the other white, so only one of Individual or
            // Firm appears selected.
            parentView!!.imgIndividual.imageResource = R.drawable.circle_blue
            parentView!!.imgFirm.imageResource = R.drawable.circle_white
            selectedIndividualFirm = "Individual"
            parentView!!.txtErrorSelfEmployedType.visibility = View.GONE
        }

        parentView!!.linFirm.setOnClickListener {
            parentView!!.imgIndividual.imageResource = R.drawable.circle_white
            parentView!!.imgFirm.imageResource = R.drawable.circle_blue
            selectedIndividualFirm = "Firm"
            parentView!!.txtErrorSelfEmployedType.visibility = View.GONE
        }

        parentView!!.etGraduation.setOnClickListener {
            val datePickerDialogFragment: TimePickerLibrary = DatePickerBuilder(act!!, this)
                .setFragmentManager(childFragmentManager)
                ?.setStyleResId(R.style.BeautifulDatePickerDialogTheme)
                ?.setShowCurrentDate(false)
                ?.build()

            datePickerDialogFragment.show()
        }


    }



}
