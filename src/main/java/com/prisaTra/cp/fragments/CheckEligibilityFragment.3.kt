package com.prisaTra.cp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar
import kotlinx.android.synthetic.main.dialog_loan_desc_example.*
import kotlinx.android.synthetic.main.fragment_check_eligibility.view.*

class CheckEligibilityFragment : Fragment() {


    // Both must be set before `onClickListeners()` runs or any handler fires. Every access uses
    // `!!`, so a null here throws.
    var act: AppCompatActivity? = null
    var parentView: View? = null

    // An empty string means "not chosen yet". The submit checks compare against `""`, so a cleared
    // selection must be reset to `""`, not to null or a blank.
    var selectedLoanPurpose = ""
    var selectedDob = ""
    var selectedJoinDate = ""
    var selectedResidenceType = ""
    var selectedLoanRunning = ""
    var selectedCreditCard = ""

    // These two choices live in the companion, so every instance of this fragment shares them and
    // they outlive any single instance. A newly created fragment starts with the last marital
    // status and employment type picked, not with empty strings.
    companion object{
        var selectedEmployType = ""
        var singleOrMarried = ""
    }

    // Wires every click handler on the inflated view. It must run after `parentView` is set, since
    // each line dereferences it with `!!`.
    private fun onClickListeners() {

        parentView!!.etLoanTenure.setOnClickListener(LoanTenureClickListener(this))

        parentView!!.etLoanPurpose.setOnClickListener(LoanPurposeClickListener(this))

        // for single or married
        parentView!!.linSingle.setOnClickListener{
            // Picking a status also clears its error text. "single" hides the spouse section,
            // "married" shows it, and the spouse checks later follow the stored string, not the
            // section's visibility.
            parentView!!.imgSingle.setImageResource(R.drawable.circle_blue)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_white)
            singleOrMarried = "single"

            parentView!!.linSpouseFinancialDetails.visibility = View.GONE
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }

        parentView!!.linMarried.setOnClickListener{
            parentView!!.imgSingle.setImageResource(R.drawable.circle_white)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_blue)
            singleOrMarried = "married"

            parentView!!.linSpouseFinancialDetails.visibility = View.VISIBLE
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }

        parentView!!.etDateOfBirth.setOnClickListener(DateOfBirthClickListener(this))

        parentView!!.etEmployType.setOnClickListener(EmployTypeClickListener(this))

        parentView!!.etJoinDate.setOnClickListener(JoinDateClickListener(this))

        parentView!!.etStayingSince.setOnClickListener(StayingSinceClickListener(this))

        parentView!!.etResidenceType.setOnClickListener(ResidenceTypeClickListener(this))

        // "Yes" reveals the EMI amount fields and "No" hides them. The typed text is kept when
        // hidden, but it is checked only while the choice is "yes".
        parentView!!.linYesLoan.setOnClickListener {
            parentView!!.imgYesLoan.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoLoan.setImageResource(R.drawable.circle_white)
            selectedLoanRunning = "yes"
            parentView!!.linYesFieldsLoan.visibility = View.VISIBLE
            parentView!!.txtErrorLoanRunningYesNo.visibility = View.GONE
        }

        parentView!!.linNoLoan.setOnClickListener {
            parentView!!.imgYesLoan.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoLoan.setImageResource(R.drawable.circle_accent)
            selectedLoanRunning = "no"
            parentView!!.linYesFieldsLoan.visibility = View.GONE
            parentView!!.txtErrorLoanRunningYesNo.visibility = View.GONE
        }

        // Same pattern for credit cards: "Yes" shows the card amount field, and either choice
        // clears the yes/no error.
        parentView!!.linYesCard.setOnClickListener {
            parentView!!.imgYesCard.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoCard.setImageResource(R.drawable.circle_white)
            parentView!!.linYesHaveCard.visibility = View.VISIBLE
            selectedCreditCard = "yes"
            parentView!!.txtErrorCreditCardYesNo.visibility = View.GONE

        }

        parentView!!.linNoCard.setOnClickListener {
            parentView!!.imgYesCard.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoCard.setImageResource(R.drawable.circle_accent)
            parentView!!.linYesHaveCard.visibility = View.GONE
            selectedCreditCard = "no"
            parentView!!.txtErrorCreditCardYesNo.visibility = View.GONE
        }

        // The spouse loan and card toggles mirror the self ones. Their stored values matter only
        // when the status is "married".
        parentView!!.linYesLoanSpouse.setOnClickListener {
            parentView!!.imgYesLoanSpouse.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoLoanSpouse.setImageResource(R.drawable.circle_white)
            selectedLoanRunningSpouse = "yes"
            parentView!!.linYesFieldsLoanSpouse.visibility = View.VISIBLE
            parentView!!.txtErrorLoanRunningYesNoSpouse.visibility = View.GONE
        }

        parentView!!.linNoLoanSpouse.setOnClickListener {
            parentView!!.imgYesLoanSpouse.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoLoanSpouse.setImageResource(R.drawable.circle_accent)
            selectedLoanRunningSpouse = "no"
            parentView!!.linYesFieldsLoanSpouse.visibility = View.GONE
            parentView!!.txtErrorLoanRunningYesNoSpouse.visibility = View.GONE
        }

        parentView!!.linYesCardSpouse.setOnClickListener {
            parentView!!.imgYesCardSpouse.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoCardSpouse.setImageResource(R.drawable.circle_white)
            parentView!!.linYesHaveCardSpouse.visibility = View.VISIBLE
            selectedCreditCardSpouse = "yes"
            parentView!!.txtErrorCreditCardYesNoSpouse.visibility = View.GONE

        }

        parentView!!.linNoCardSpouse.setOnClickListener {
            parentView!!.imgYesCardSpouse.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoCardSpouse.setImageResource(R.drawable.circle_accent)
            parentView!!.linYesHaveCardSpouse.visibility = View.GONE
            selectedCreditCardSpouse = "no"
            parentView!!.txtErrorCreditCardYesNoSpouse.visibility = View.GONE
        }

        // Write-off and unpaid EMI are plain yes/no answers with no extra fields. Both must be
        // chosen before submission.
        parentView!!.linYesWriteOff.setOnClickListener {
            parentView!!.imgYesWriteOff.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoWriteOff.setImageResource(R.drawable.circle_white)
            selectedWriteOff = "yes"
            parentView!!.txtErrorWriteOff.visibility = View.GONE
        }

        parentView!!.linNoWriteOff.setOnClickListener {
            parentView!!.imgYesWriteOff.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoWriteOff.setImageResource(R.drawable.circle_accent)
            selectedWriteOff = "no"
            parentView!!.txtErrorWriteOff.visibility = View.GONE
        }

        parentView!!.linYesUnpaidEmi.setOnClickListener {
            parentView!!.imgYesUnpaidEmi.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoUnpaidEmi.setImageResource(R.drawable.circle_white)
            selectedUnpaidEmi = "yes"
            parentView!!.txtErrorUnpaidEmi.visibility = View.GONE
        }

        parentView!!.linNoUnpaidEmi.setOnClickListener {
            parentView!!.imgYesUnpaidEmi.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoUnpaidEmi.setImageResource(R.drawable.circle_accent)
            selectedUnpaidEmi = "no"
            parentView!!.txtErrorUnpaidEmi.visibility = View.GONE
        }

        parentView!!.txtLoanDescExample.setOnClickListener {

            // The dialog layout must contain `imgClose`, because the synthetic lookup on `dialog`
            // resolves it from `dialog_loan_desc_example`.
            val dialog: Dialog = MyDialog(act!!).getMyDialog(R.layout.dialog_loan_desc_example)

            dialog.imgClose.setOnClickListener(DialogCloseClickListener(dialog!!))
            dialog.show()
        }

        parentView!!.btnCheckEligibility.setOnClickListener {

            // Every check runs in a fixed order and the first one that fails ends the handler with
            // `return@setOnClickListener`, so only one error is shown per tap. A number that will
            // not parse, such as "12a" or a value past Long range, throws from
            // `toLong()`/`toInt()` and lands in the outer catch unless an inner try wraps it.
            try {

                val loanAmt = parentView!!.etLoanAmt.text.toString().trim()
                if (loanAmt == "") {

                    // The loan fields sit at the top of the scroll view, so scrolling to 0,0
                    // brings the error into view. Checks from the description onward do not
                    // scroll.
                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                }

                // The parsed amount is stored before the range check, so a rejected value stays in
                // `selectedLoanAmt`.
                selectedLoanAmt = loanAmt.toLong()

                // Accepted amounts run from 1 to 500000 inclusive. For example, 0 and 500001 both
                // show `ERR_INVALID_LOAN_AMT`.
                if (selectedLoanAmt < 1L || selectedLoanAmt > 500000L) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                }

                if ((selectedLoanAmt % 1L) != 0L) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                }

                // The tenure must be above zero. Zero or a negative value counts as not chosen.
                if (selectedLoanTenure <= 0) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValidNoCrossDropDown(
                        act!!,
                        parentView!!.txtErrorLoanTenure,
                        ErrorsMsgs.ERR_LOAN_TENURE,
                        parentView!!.etLoanTenure
                    )
                    return@setOnClickListener
                }

                // Both the purpose text and a non-zero purpose id are needed. Text without a
                // matching id still fails.
                if (selectedLoanPurpose.trim().isEmpty() || selectedLoanPurposeId == 0) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValidNoCrossDropDown(
                        act!!,
                        parentView!!.txtErrorLoanPurpose,
                        ErrorsMsgs.ERR_LOAN_PURPOSE,
                        parentView!!.etLoanPurpose
                    )
                    return@setOnClickListener
                }

                // The description is required, but no length limit is enforced here.
                val desc = parentView!!.etLoanDescription.text.toString().trim()
                if (desc.isEmpty()) {


                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanDescription,
                        ErrorsMsgs.ERR_LOAN_DESC,
                        parentView!!.etLoanDescription
                    )
                    return@setOnClickListener
                }

                // Marital status has no input field to flag, so only the error text is shown.
                if (singleOrMarried == "") {

                    parentView!!.txtErrorSingleMarried.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                if (selectedDob.trim().isEmpty()) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorDateOfBirth,
                        ErrorsMsgs.ERR_DOB,
                        parentView!!.etDateOfBirth
                    )
                    return@setOnClickListener
                }

                val pinCode = parentView!!.etPinCode.text.toString().trim()

                // An empty PIN is rejected before `checkPinCode` is called. Either case shows
                // `ERR_PIN_CODE`.
                if (pinCode.isEmpty() || MyValidations.checkPinCode(pinCode) == false) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorPinCode,
                        ErrorsMsgs.ERR_PIN_CODE,
                        parentView!!.etPinCode
                    )
                    return@setOnClickListener
                }

                // The city is trimmed only for the emptiness test. The untrimmed text is what
                // stays in `city`.
                val city = parentView!!.etCity.text.toString()
                if (city.trim().isEmpty()) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorCity,
                        ErrorsMsgs.ERR_CITY,
                        parentView!!.etCity
                    )
                    return@setOnClickListener
                }

                // The employment branch is picked by the trimmed type, so a whitespace-only value
                // counts as unset. Only "Salaried", "Self-Employed" and "Business" have field
                // checks; any other non-empty value passes straight through to the residence
                // checks.
                when (selectedEmployType.trim()) {

                    "" -> {

                        MyValidations.setNotValidNoCrossDropDown(
                            act!!,
                            parentView!!.txtErrorEmployType,
                            ErrorsMsgs.ERR_EMPLOY_TYPE,
                            parentView!!.etEmployType
                        )
                        return@setOnClickListener
                    }

                    "Salaried" -> {
                        val companyName =
                            parentView!!.etCompanyName.text.toString().trim()
                        val monthlySalary =
                            parentView!!.etMonthlySalary.text.toString().trim()
                        val joinDate = selectedJoinDate
                        val workExpYears = parentView!!.etWorkExpYears.text.toString().trim()
                        val workExpMonths = parentView!!.etWorkExpMonths.text.toString().trim()


                        if (companyName.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorCompanyName,
                                ErrorsMsgs.ERR_COMPANY_NAME,
                                parentView!!.etCompanyName
                            )

                            return@setOnClickListener
                        }

                        if (monthlySalary.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorMonthlySalary,
                                ErrorsMsgs.ERR_MONTHLY_SALARY,
                                parentView!!.etMonthlySalary
                            )

                            return@setOnClickListener
                        } else {
                            try {

                                val salaryNum: Long? = monthlySalary.toLong()
                                // Zero or a negative salary is rejected with the salary error.
                                if (salaryNum!! <= 0) {

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlySalary,
                                        ErrorsMsgs.ERR_MONTHLY_SALARY,
                                        parentView!!.etMonthlySalary
                                    )

                                    return@setOnClickListener
                                }
                            } catch (e: Exception) {
                                Log.d("Salary_not_numeric", "" + e)
                            }
                        }

                        // Salary mode uses the dropdown error style, like the other picked values,
                        // and not the typed-field style.
                        if (selectedSalaryMode.equals("")) {
                            MyValidations.setNotValidNoCrossDropDown(
                                act!!,
                                parentView!!.txtErrorSalaryMode,
                                ErrorsMsgs.ERR_SALARY_MODE,
                                parentView!!.etSalaryMode
                            )
                            return@setOnClickListener
                        }

                        // The join date is taken from `selectedJoinDate`, which a picker sets, and
                        // not from the text field.
                        if (joinDate.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorJoinDate,
                                ErrorsMsgs.ERR_JOIN_DATE,
                                parentView!!.etJoinDate
                            )

                            return@setOnClickListener
                        }

                        // A false result stops the submission. No message is shown from this
                        // handler, so any error display depends on `validateWorkExperience()`
                        // itself.
                        if (validateWorkExperience() == false) return@setOnClickListener

                    }

                    "Self-Employed" -> {

                        val totalProExp = parentView!!.etTotalProExp.text.toString().trim()
                        val profType = parentView!!.etProfessionType.text.toString().trim()
                        val annualTurnover = parentView!!.etAnnualTurnover.text.toString().trim()
                        val annualProfit = parentView!!.etAnnualProfit.text.toString().trim()

                        if (totalProExp.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorTotalProExp,
                                ErrorsMsgs.ERR_TOT_PROF_EXP,
                                parentView!!.etTotalProExp
                            )

                            return@setOnClickListener

                        }

                        if (profType.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorProfessionType,
                                ErrorsMsgs.ERR_PROF_TYPE,
                                parentView!!.etProfessionType
                            )

                            return@setOnClickListener

                        }

                        if (annualTurnover.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorAnnualTurnover,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                parentView!!.etAnnualTurnover
                            )

                            return@setOnClickListener

                        } else {
                            try {

                                val turnoverMonthly: Long? = annualTurnover.toLong()
                                // Zero or negative turnover is rejected with
                                // `ERR_GROSS_ANNUAL_TURNOVER`.
                                if (turnoverMonthly!! <= 0) {

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorAnnualTurnover,
                                        ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                        parentView!!.etAnnualTurnover
                                    )

                                    return@setOnClickListener
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_turnover", "" + e)
                            }
                        }

                        if (annualProfit.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorAnnualProfit,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_PROFIT,
                                parentView!!.etAnnualProfit
                            )

                            return@setOnClickListener

                        }

                    }

                    "Business" -> {

                        val businessEstYear = parentView!!.etBusinessEstYear.text.toString().trim()
                        val businessType = parentView!!.etBusinessType.text.toString().trim()
                        val businessAnnualTurnover =
                            parentView!!.etBusinessAnnualTurnover.text.toString().trim()
                        val businessAnnualProfit =
                            parentView!!.etBusinessAnnualProfit.text.toString().trim()

                        if (businessEstYear.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessEstYear,
                                ErrorsMsgs.ERR_BUS_EST,
                                parentView!!.etBusinessEstYear
                            )
                            return@setOnClickListener
                        }

                        try {
                            val bsYear = businessEstYear.toInt()

                            // The year comes from the device clock and default time zone. The
                            // upper bound therefore moves with the device date.
                            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

                            // The year must fall between 1000 and the device's current calendar
                            // year, both inclusive. A year one past the current one is rejected,
                            // and so is a three-digit year such as 999.
                            if (bsYear < 1000 || bsYear > currentYear) {

                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorBusinessEstYear,
                                    ErrorsMsgs.ERR_BUS_EST,
                                    parentView!!.etBusinessEstYear
                                )
                                return@setOnClickListener
                            }
                        } catch (e: Exception) {
                            // do nothing
                        }

                        if (businessType.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessType,
                                ErrorsMsgs.ERR_BUS_TYPE,
                                parentView!!.etBusinessType
                            )
                            return@setOnClickListener
                        }

                        if (businessAnnualTurnover.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessAnnualTurnover,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                parentView!!.etBusinessAnnualTurnover
                            )
                            return@setOnClickListener
                        } else {
                            // This `toLong()` has no local try. Non-numeric turnover therefore
                            // falls through to the outer catch and its toast, instead of the
                            // field's own error.
                            val turnover: Long? = businessAnnualTurnover.toLong()
                            if (turnover!! <= 0) {

                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorBusinessAnnualTurnover,
                                    ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                    parentView!!.etBusinessAnnualTurnover
                                )
                                return@setOnClickListener
                            }
                        }

                        if (businessAnnualProfit.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessAnnualProfit,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_PROFIT,
                                parentView!!.etBusinessAnnualProfit
                            )
                            return@setOnClickListener
                        }

                    }
                }

                // Only "Rented" has extra required fields. Any other non-empty residence type
                // skips the rent, own-house, guarantor and staying-since checks.
                when (selectedResidenceType.trim()) {
                    "" -> {

                        MyValidations.setNotValidNoCrossDropDown(
                            act!!,
                            parentView!!.txtErrorResidenceType,
                            ErrorsMsgs.ERR_RESI_TYPE,
                            parentView!!.etResidenceType
                        )
                        return@setOnClickListener
                    }

                    "Rented" -> {
                        // For "Rented" the own-house and guarantor choices must be made before the
                        // rent amount is looked at. Each has only a visibility error, with no
                        // field focus.
                        if (selectedOwnHouse == "") {

                            parentView!!.txtErrorOwnHouse.visibility = View.VISIBLE

                            return@setOnClickListener
                        }

                        if (selectedGuarantorDetail == "") {

                            parentView!!.txtErrorGuarantorYesNo.visibility = View.VISIBLE

                            return@setOnClickListener
                        }

                        val monthlyRentAmount =
                            parentView!!.etMonthlyRentAmount.text.toString().trim()

                        if (monthlyRentAmount.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorMonthlyRentAmount,
                                ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                parentView!!.etMonthlyRentAmount
                            )

                            return@setOnClickListener
                        } else {
                            try {

                                val rentAmt: Long? = monthlyRentAmount.toLong()

                                // The rent must be greater than zero. A zero rent shows
                                // `ERR_MONTHLY_RENT_AMT`.
                                if (rentAmt!! <= 0) {

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlyRentAmount,
                                        ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                        parentView!!.etMonthlyRentAmount
                                    )

                                    return@setOnClickListener
                                }
                            } catch (e: Exception) {
                            }
                        }

                        // Staying-since is read from its text field and is required only for
                        // rented homes.
                        val stayingCurrentLoc = parentView!!.etStayingSince.text.toString().trim()

                        if (stayingCurrentLoc.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorStayingSince,
                                ErrorsMsgs.ERR_STAYING_CURRENT,
                                parentView!!.etStayingSince
                            )

                            return@setOnClickListener
                        }
                    }
                }

                // Spouse values are read for every submission but are used only in the married
                // branch below.
                val otherMonthlyIncome = parentView!!.etOtherMonthlyIncome.text.toString().trim()
                val spouseMonthlyIncome = parentView!!.etSpouseMonthlyIncome.text.toString().trim()

                val emiAmtSpouse = parentView!!.etTotalEmiAmtSpouse.text.toString().trim()
                val creditCardAmtSpouse =
                    parentView!!.etTotalEmiAmt2Spouse.text.toString().trim()

                // Other income is optional, but when present it must be a positive whole number.
                // Text that will not parse goes to the outer catch.
                if (otherMonthlyIncome.isNotEmpty() && otherMonthlyIncome.toLong()!! <= 0) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorOtherMonthlyIncome,
                        ErrorsMsgs.ERR_OTHER_SPOUSE_MONTHLY_INCOME,
                        parentView!!.etOtherMonthlyIncome
                    )

                    return@setOnClickListener
                }

                // An empty choice shows the yes/no error. "no" needs nothing further, and only
                // "yes" requires a positive EMI amount.
                if (selectedLoanRunning == "") {
                    parentView!!.txtErrorLoanRunningYesNo.visibility = View.VISIBLE
                    return@setOnClickListener
                } else {

                    when (selectedLoanRunning) {

                        // if self has running loan
                        "yes" -> {
                            val emi = parentView!!.etTotalEmiAmt.text.toString().trim()

                            if (emi.isEmpty()) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorTotalEmiAmt,
                                    ErrorsMsgs.ERR_EMI_AMOUNT,
                                    parentView!!.etTotalEmiAmt
                                )
                                return@setOnClickListener
                            } else {
                                // `toLong()` here has no local try, so a non-numeric EMI reaches
                                // the outer catch. Zero or a negative value gets the EMI field
                                // error.
                                if (emi.toLong() <= 0) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmt,
                                        ErrorsMsgs.ERR_EMI_AMOUNT,
                                        parentView!!.etTotalEmiAmt
                                    )
                                    return@setOnClickListener
                                }
                            }

                        }

                    }
                }

                // The card choice must be made. Only "yes" makes the card amount field required.
                if (selectedCreditCard == "") {
                    parentView!!.txtErrorCreditCardYesNo.visibility = View.VISIBLE
                    return@setOnClickListener
                } else {

                    when (selectedCreditCard) {

                        // if self has credit card
                        "yes" -> {
                            val creditCardAmt = parentView!!.etTotalEmiAmt2.text.toString().trim()

                            if (creditCardAmt.isEmpty()) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorTotalEmiAmt2,
                                    ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                    parentView!!.etTotalEmiAmt2
                                )
                                return@setOnClickListener
                            } else {
                                try {
                                    // A card amount of zero or less fails, and so does text that
                                    // will not parse. Both show `ERR_CREDIT_CARD_AMOUNT` on the
                                    // self card field.
                                    if (creditCardAmt.toLong() <= 0) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorTotalEmiAmt2,
                                            ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                            parentView!!.etTotalEmiAmt2
                                        )
                                        return@setOnClickListener
                                    }
                                } catch (e: Exception) {

                                    Log.d("SelfCreditCardExc", "" + e)
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmt2,
                                        ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                        parentView!!.etTotalEmiAmt2
                                    )
                                    return@setOnClickListener

                                }
                            }

                        }

                    }
                }


                // Spouse income, spouse EMI and spouse credit card are checked only when the
                // status is "married" (any case). For "single" they are skipped even if the hidden
                // fields still hold text.
                if (singleOrMarried.equals("married", true)) {
                    // Spouse income follows the same rule as other income: it may be empty, but if
                    // given it must parse and be greater than zero.
                    if (spouseMonthlyIncome.isNotEmpty() && spouseMonthlyIncome.toLong()!! <= 0) {

                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.txtErrorSpouseMonthlyIncome,
                            ErrorsMsgs.ERR_OTHER_SPOUSE_MONTHLY_INCOME,
                            parentView!!.etSpouseMonthlyIncome
                        )

                        return@setOnClickListener
                    }

                    // The spouse loan choice is required when married. The EMI amount is checked
                    // only for "yes", compared without regard to case.
                    if (selectedLoanRunningSpouse == "") {
                        parentView!!.txtErrorLoanRunningYesNoSpouse.visibility = View.VISIBLE
                        return@setOnClickListener
                    } else {
                        if (selectedLoanRunningSpouse.equals("yes", true)) {
                            if (emiAmtSpouse.isEmpty()) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorTotalEmiAmtSpouse,
                                    ErrorsMsgs.ERR_EMI_AMOUNT,
                                    parentView!!.etTotalEmiAmtSpouse
                                )
                                return@setOnClickListener
                            } else {
                                try {
                                    // A spouse EMI must be at least 1. Text that will not parse
                                    // shows the same field error here rather than the generic
                                    // toast.
                                    if (emiAmtSpouse.toLong()!! < 1L) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorTotalEmiAmtSpouse,
                                            ErrorsMsgs.ERR_EMI_AMOUNT,
                                            parentView!!.etTotalEmiAmtSpouse
                                        )
                                        return@setOnClickListener
                                    }
                                } catch (e: Exception) {
                                    Log.d("InvalidAmtEmiSpou", "" + e)

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmtSpouse,
                                        ErrorsMsgs.ERR_EMI_AMOUNT,
                                        parentView!!.etTotalEmiAmtSpouse
                                    )
                                    return@setOnClickListener

                                }

                            }
                        }
                    }

                    // credit card
                    if (selectedCreditCardSpouse == "") {
                        parentView!!.txtErrorCreditCardYesNoSpouse.visibility = View.VISIBLE
                        return@setOnClickListener
                    } else {

                        when (selectedCreditCardSpouse.equals("yes", true)) {

                            // if spouse has credit card
                            true -> {

                                if (creditCardAmtSpouse.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmt2Spouse,
                                        ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                        parentView!!.etTotalEmiAmt2Spouse
                                    )
                                    return@setOnClickListener
                                } else {
                                    try {
                                        if (creditCardAmtSpouse.toLong() < 1L) {
                                            MyValidations.setNotValid(
                                                act!!,
                                                parentView!!.txtErrorTotalEmiAmt2Spouse,
                                                ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                                parentView!!.etTotalEmiAmt2Spouse
                                            )
                                            return@setOnClickListener
                                        }
                                    } catch (e: Exception) {

                                        Log.d("Exc_spouse_credit_card", "" + e)

                                    }
                                }
                            }

                        }
                    }


                }

                // any outstanding write-off
                if (selectedWriteOff == "") {
                    parentView!!.txtErrorWriteOff.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // any unpaid emi
                if (selectedUnpaidEmi == "") {
                    parentView!!.txtErrorUnpaidEmi.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // The JSON builders run only after every check above has passed. `desc` is passed
                // already trimmed, and the personal-details builder gets `true` only for an exact
                // lowercase "married".
                val objectLoanDetails = getLoanDetailsJson(desc)
                val objectPersonalInfo = getPersonalDetailsJson((singleOrMarried == "married"))
                val objectEmploymentDetails = getEmploymentDetailsJson()
                val objectFinancialInfo = getFinancialDetails()

                fastCheckLoanEligibility(
                    objectLoanDetails,
                    objectPersonalInfo,
                    objectEmploymentDetails,
                    objectFinancialInfo
                )

            } catch (e: Exception) {
                // This catch-all also handles parse failures that escape the inner tries, such as
                // loan amount, business turnover, self EMI, other income and spouse income. No
                // field is highlighted in that case; the user only sees this generic toast.
                Log.d("Invalid_value", "" + e)
                Toast.makeText(
                    act!!,
                    "Please correct the invalid values",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        }
    }
}
