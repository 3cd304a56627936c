/*
 * Checks one form field after every edit and updates its error label and field indicator. Each
 * watcher is built with an Activity, a hint key that picks the rule, the field, a default error
 * message and the label. afterTextChanged trims the text, branches on hint, and ends in one of the
 * show helpers, which hand off to MyValidations or SetDefaultDrawables. For ID-like fields it also
 * passes the accepted text to an optional listener. Name fields and IFSC input are rewritten in
 * place through setText, which notifies the field's TextWatchers, so an attached watcher runs its
 * branch again on the rewritten text.
 */
package com.prisaTra.cp.utils

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prisaTra.cp.R
import com.google.android.material.textfield.TextInputEditText

import java.util.Calendar

import org.jetbrains.anko.textColor

/**
 * One instance serves one field; the hint given at construction stays fixed and selects the rule
 * applied to every edit.
 */
@Suppress("NAME_SHADOWING")
class MyTextWatcher : TextWatcher {

    /**
     * Used as the Context for colors and passed to every MyValidations and SetDefaultDrawables
     * call.
     */
    var act: Activity
    /**
     * Compared with the Hints constants in afterTextChanged; at most one branch runs per edit, and
     * a hint matching no branch leaves the field untouched.
     */
    var hint: String
    /**
     * Set by three of the four constructors; every branch except COMPANY_NAME reads it, so a
     * watcher built with the AutoCompleteTextView constructor must only get a hint whose branch
     * avoids et, because reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var et: TextInputEditText
    /**
     * Set only by the third constructor and read only through the COMPANY_NAME helpers.
     */
    lateinit var autoCompleteTextView: AutoCompleteTextView
    /**
     * Default message shown by showError(); a few branches pass their own ErrorsMsgs message
     * instead.
     */
    var strErrorMsg: String
    /**
     * Label that receives the status text; the password branch also sets its text and color
     * directly.
     */
    var txtError: TextView
    /**
     * Set only by the last constructor and read only by the CONFIRM_PASS branch, which compares
     * against its trimmed text.
     */
    lateinit var etCompare: EditText
    /**
     * Null unless the second constructor is used; the null-safe calls make notifying it optional.
     */
    var idListener: OnFieldValidatedCheckIdListener? = null

    /**
     * Common form for fields whose result shows only on txtError and et.
     */
    constructor(act: Activity, hint: String, et: TextInputEditText, strErrorMsg: String, txtError: TextView) {
        this.act = act
        this.hint = hint
        this.et = et
        this.strErrorMsg = strErrorMsg
        this.txtError = txtError
    }

    /**
     * Adds the listener that ID-like branches such as AADHAR, PAN, MOBILE and EMAIL notify after
     * the input passes.
     */
    constructor(act: Activity, hint: String, et: TextInputEditText, strErrorMsg: String, txtError: TextView, idListener: OnFieldValidatedCheckIdListener?) {
        this.act = act
        this.hint = hint
        this.et = et
        this.strErrorMsg = strErrorMsg
        this.txtError = txtError
        this.idListener = idListener
    }

    /**
     * Targets an AutoCompleteTextView instead of et; only the COMPANY_NAME branch works with this
     * form.
     */
    constructor(act: Activity, hint: String, autoCompleteTextView: AutoCompleteTextView, strErrorMsg: String, txtError: TextView) {
        this.act = act
        this.hint = hint
        this.autoCompleteTextView = autoCompleteTextView
        this.strErrorMsg = strErrorMsg
        this.txtError = txtError
    }

    /**
     * Adds the field to compare against, which the CONFIRM_PASS hint needs.
     */
    constructor(act: Activity, hint: String, et: TextInputEditText, strErrorMsg: String, txtError: TextView, etCompare: EditText) {
        this.act = act
        this.hint = hint
        this.et = et
        this.strErrorMsg = strErrorMsg
        this.txtError = txtError
        this.etCompare = etCompare
    }

    /**
     * Required by TextWatcher; all checking happens in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Each branch ends in one of four outcomes: valid, error, valid-blank through
     * MyValidations.setValidBlank, or no call at all, which keeps whatever state the previous edit
     * left.
     */
    override fun afterTextChanged(s: Editable?) {
        // Trimming first means leading or trailing spaces never affect a check; a null s becomes
        // the text "null" through Kotlin's nullable toString.
        val strInput = s.toString().trim()

        when (hint) {
            // Required name fields: empty shows the default error, otherwise the first letter is
            // capitalized in place and checkName decides, using the text as read before
            // capitalizing.
            Hints.FIRST_NAME, Hints.LAST_NAME, Hints.UC_BANK_NAME, Hints.FATHER_FIRST_NAME, Hints.FATHER_LAST_NAME, Hints.UC_ACCOUNT_NAME -> {
                if (strInput.isEmpty()) {
                    Log.d("ErrMsg", strErrorMsg)
                    showError()
                } else {
                    if (strInput.isNotEmpty()) {
                        capitalizeFirstLetter(strInput)
                    }
                    if (!MyValidations.checkName(strInput)) {
                        showError()
                    } else {
                        showValidated()
                    }
                }
            }
            // The branch name is required but not passed to checkName, so any non-empty text is
            // valid after capitalizing.
            Hints.UC_BRANCH_NAME -> {
                if (strInput.isEmpty()) {
                    Log.d("ErrMsg", strErrorMsg)
                    showError()
                } else {
                    if (strInput.isNotEmpty()) {
                        capitalizeFirstLetter(strInput)
                    }

                    showValidated()

                }
            }
            // Optional name fields: empty is marked valid-blank rather than an error; other text
            // is capitalized and then judged by checkName.
            Hints.MIDDLE_NAME, Hints.FATHER_MIDDLE_NAME, Hints.GROUP_LAST_NAME, Hints.GROUP_FATHER_LAST_NAME, Hints.OPTIONAL_LAST_NAME, Hints.OPTIONAL_FATHER_LAST_NAME -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    if (strInput.isNotEmpty() && !MyValidations.checkName(strInput)) {
                        capitalizeFirstLetter(strInput)
                        showError()
                    } else {
                        capitalizeFirstLetter(strInput)
                        showValidated()
                    }
                }
            }
            // Same optional-name rule as the branch above, applied to NAME.
            Hints.NAME -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    if (strInput.isNotEmpty() && !MyValidations.checkName(strInput)) {
                        capitalizeFirstLetter(strInput)
                        showError()
                    } else {
                        capitalizeFirstLetter(strInput)
                        showValidated()
                    }
                }
            }
            // Same optional-name rule, applied to RELATIONSHIP.
            Hints.RELATIONSHIP -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    if (strInput.isNotEmpty() && !MyValidations.checkName(strInput)) {
                        capitalizeFirstLetter(strInput)
                        showError()
                    } else {
                        capitalizeFirstLetter(strInput)
                        showValidated()
                    }
                }
            }
            // Only the length is checked, so any 12 characters pass and are sent to the listener;
            // inner spaces count, so "1234 5678 9012" (14 characters) shows the error.
            Hints.AADHAR -> {
                if ((strInput.isEmpty()) || strInput.length != 12) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }

            // Group Leader Details Validation Here :
            Hints.GROUP_ID -> {
                // Any non-empty text passes; this branch and the ID branches after it notify the
                // listener only after showValidated, never on failure.
                if (strInput.isEmpty()) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }
            Hints.REF_CODE -> {
                if (strInput.isEmpty()) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }
            Hints.PAN -> {
                // Empty input fails before checkPan is called; the PAN format itself is left to
                // checkPan.
                if (strInput.isEmpty() || !MyValidations.checkPan(strInput)) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }
            Hints.GROUP_VOTER -> {
                if (strInput.isEmpty() || !MyValidations.checkVoter(strInput)) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }

            Hints.GROUP_PAN -> {
                // Optional PAN: empty input leaves the indicator unchanged but still notifies the
                // listener with an empty string; non-empty input must pass checkPan.
                if (strInput.isEmpty()) {
                    idListener?.onFieldValidatedCheckId(strInput)
                } else {
                    if (!MyValidations.checkPan(strInput)) {
                        showError()
                    } else {
                        showValidated()
                        idListener?.onFieldValidatedCheckId(strInput)
                    }
                }
            }
            Hints.MOBILE -> {
                // Format is left to checkMobile; AGENT_MOBILE below uses the separate
                // checkAgentMobile.
                if (strInput.isEmpty() || !MyValidations.checkMobile(strInput)) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }
            Hints.AGENT_MOBILE -> {
                if (strInput.isEmpty() || !MyValidations.checkAgentMobile(strInput)) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }
            Hints.EMAIL -> {
                if (strInput.isEmpty() || !MyValidations.checkEmail(strInput)) {
                    showError()
                } else {
                    showValidated()
                    idListener?.onFieldValidatedCheckId(strInput)
                }
            }
            Hints.PASSWORD -> {
                // The label color is set to red explicitly because showValidatedPassword may have
                // turned it green on an earlier strong entry.
                if (strInput.isEmpty()) {
                    txtError.textColor = ContextCompat.getColor(act, R.color.colorErrorRed)
                    showError()
                } else {
                    // Non-empty input always shows a strength message chosen by checkPassword; the
                    // weak state also sets the error drawable on et.
                    if (MyValidations.checkPassword(strInput)) {
                        showValidatedPassword()
                    } else {
                        showInvalidatedPassword()
                    }
                }

            }
            Hints.CONFIRM_PASS -> {
                if (strInput.isEmpty()) {
                    showError()
                } else {
                    // Exact, case-sensitive comparison of trimmed text; it runs only when this
                    // field changes, so editing etCompare later does not update the result shown
                    // here.
                    if (strInput == etCompare.text.toString().trim()) {
                        showValidated()
                    } else {
                        showError()
                    }
                }
            }
            Hints.UC_ACCOUNT_NO -> {
                if (strInput.isEmpty()) {
                    showError()
                } else {
                    // Only the character count is checked, 9 to 18 inclusive: "123456789" passes,
                    // "12345678" fails.
                    when (strInput.length) {
                        in 9..18 -> {
                            showValidated()
                        }
                        else -> {
                            showError()
                        }
                    }
                }
            }

            Hints.UC_IFSC_CODE -> {
                // Validation runs only when the text is already uppercase, so text with no
                // lowercase letters, such as "0001", goes straight to the check.
                val upperCased = strInput.uppercase()
                if (strInput == upperCased) {


                    // An empty string equals its uppercase form, so clearing the field reaches
                    // this check and shows the error.
                    if (strInput.isEmpty()) {
                        showError()
                    } else {

                        if (MyValidations.checkValidIFSC(strInput)) {

                            showValidated()
                        } else {
                            showError()
                        }
                    }


                } else {
                    // The lowercase input is replaced with its uppercase form, for example "sbin0"
                    // becomes "SBIN0". The setText call re-enters this watcher, and on that pass
                    // strInput equals upperCased, so the IFSC check runs then.
                    et.setText(upperCased.uppercase())
                    // Places the cursor after the last character of the rewritten, trimmed text.
                    et.setSelection(strInput.length)
                }
            }


            Hints.LOAN_AMT -> {

                if (strInput.isEmpty()) {
                    showError()
                } else {
                    // Non-numeric or overflowing text becomes 0 here, which falls outside the
                    // range and shows the error.
                    val value = getValidLongData(strInput)
                    // Accepts 1 to 500000 inclusive: "500000" passes, "500001" and "0" fail.
                    when (value) {
                        in 1..500000 -> {

                            if (value % 1 == 0L) {
                                    showValidated()
                                }
                                else {
                                    showError()
                                }
                        }
                        else -> {
                            showError()
                        }
                    }

                }


            }


            Hints.LOAN_AMT_CENTER -> {

                if (strInput.isEmpty()) {
                    showError()
                } else {
                    val value = getValidLongData(strInput)
                    // Accepts 3000 to 50000 inclusive: "2999" fails, "3000" and "50000" pass.
                    when (value) {
                        in 3000..50000 -> {
                            showValidated()



                        }
                        else -> {
                            showError()
                        }
                    }

                }


            }

            // This branch and the plain branches after it only require non-empty text.
            Hints.LOAN_DESC -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }
            Hints.UC_ID -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }
            Hints.UC_MARITAL_ADD -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.UC_KIT_AMT -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.UC_DOWN_PAYMENT -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.UC_KIT_TYPE -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.UC_OFFICE -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.PIN_CODE -> {
                // Empty input fails first; the PIN format itself is left to checkPinCode.
                if (strInput.isEmpty() || !MyValidations.checkPinCode(strInput)) {
                    showError()
                } else {
                    showValidated()
                }
            }
            Hints.CITY -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }
            Hints.COMPANY_NAME -> {
                // Both outcomes act on autoCompleteTextView rather than et, so this hint pairs
                // with the AutoCompleteTextView constructor.
                if (strInput.isNotEmpty()) {
                    showValidatedAutoCompleteTextView()
                } else {
                    showErrorCompanyName()
                }
            }

            Hints.MONTHLY_SALARY -> {
                // Optional amount: empty is valid-blank and a positive number is valid; zero,
                // negative or non-numeric text makes no call.
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    val value = getValidLongData(strInput)
                    if (value > 0) {
                        showValidated()
                    }
                }
            }

            Hints.WORK_EXP_YEARS -> {
                // Zero years, including non-numeric text parsed as 0, counts as blank; a negative
                // number makes no update.
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    val value = getValidIntData(strInput)
                    if (value == 0) {
                        MyValidations.setValidBlank(act, txtError, et)
                    } else {
                        if (value > 0) {
                            showValidated()
                        }
                    }
                }
            }

            Hints.WORK_EXP_MONTHS -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    // Example: "0" and "abc" both parse to 0 and show blank, "11" passes, "12" and
                    // "-1" show the error.
                    val value = getValidIntData(strInput)
                    if (value == 0) {
                        MyValidations.setValidBlank(act, txtError, et)
                    } else {
                        when (value) {
                            in 1..11 -> {
                                showValidated()
                            }
                            else -> {
                                showError()
                            }
                        }
                    }
                }
            }

            Hints.TOT_PROF_EXP -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.PROF_TYPE -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            // Empty input makes no update at all; a positive number is valid and anything else
            // leaves the previous state.
            Hints.GROSS_ANN_TURNOVER -> {
                if (strInput.isNotEmpty()) {
                    val value = getValidLongData(strInput)
                    if (value > 0) {
                        showValidated()
                    }
                }
            }

            Hints.GROSS_ANN_PROFIT -> {
                // There is no error case here: empty text leaves the state unchanged.
                if (strInput.isNotEmpty()) {
                    showValidated()
                }
            }

            Hints.BUS_EST_YEAR -> {
                if (strInput.isNotEmpty()) {
                    val value = getValidIntData(strInput)
                    // validateYear marks the field valid itself on success, so only failure is
                    // handled here, with its own message; "999" and "abc" (parsed as 0) fail, and
                    // so does next year.
                    if (!validateYear(value)) {
                        MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_BUS_EST, et)
                    }
                }
            }

            Hints.BUS_TYPE -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                }
            }

            Hints.MONTHLY_RENT_AMT -> {
                // Empty input shows the rent-specific message through the public showError
                // overload; zero or non-numeric text makes no update.
                if (strInput.isNotEmpty()) {
                    val value = getValidLongData(strInput)
                    if (value > 0) {
                        showValidated()
                    }
                } else {
                    showError(ErrorsMsgs.ERR_MONTHLY_RENT_AMT)
                }
            }

            Hints.STAYING_SINCE -> {
                if (strInput.isEmpty()) {
                    // Empty input uses a specific message instead of strErrorMsg; any non-empty
                    // text passes.
                    MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_STAYING_CURRENT, et)
                } else {
                    showValidated()
                }
            }

            Hints.SPOUSE_MONTHLY_INCOME, Hints.OTHER_MONTHLY_INCOME, Hints.MONTHLY_INCOME -> {
                // Optional incomes: blank is valid-blank, positive is valid, and zero or
                // non-numeric text leaves the prior state.
                if (strInput.isNotEmpty()) {
                    val value = getValidLongData(strInput)
                    if (value > 0) {
                        showValidated()
                    }
                } else {
                    MyValidations.setValidBlank(act, txtError, et)
                }
            }

            Hints.TOTAL_EMI -> {
                // Required amount: empty shows the error, positive passes, and zero or non-numeric
                // text makes no update.
                if (strInput.isNotEmpty()) {
                    val value = getValidLongData(strInput)
                    if (value > 0) {
                        showValidated()
                    }
                } else {
                    showError()
                }
            }

            Hints.CIBIL_SCORE -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    // Any integer is accepted, with no range. Non-numeric text is logged and shows
                    // the error.
                    try {
                        strInput.toInt()
                        showValidated()
                    } catch (e: NumberFormatException) {
                        Log.d("cibil score", e.toString())
                        showError()
                    }
                }
            }

            Hints.AGE_DEPENDENT_1, Hints.AGE_DEPENDENT_2, Hints.AGE_DEPENDENT_3, Hints.AGE -> {
                if (strInput.isEmpty()) {
                    showError()
                } else {
                    // Ages from 1 to 150 inclusive are valid. Non-integer text shows the error.
                    try {
                        val value = strInput.toInt()
                        when (value) {
                            in 1..150 -> {
                                showValidated()
                            }
                            else -> {
                                showError()
                            }
                        }
                    } catch (ex: Exception) {
                        showError()
                    }
                }
            }

            Hints.ADDRESS -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            // Unlike ADDRESS, the second address line is optional, so empty is valid-blank instead
            // of an error.
            Hints.ADDRESS2 -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    MyValidations.setValidBlank(act, txtError, et)
                }
            }

            Hints.STATE -> {
                if (strInput.isNotEmpty()) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.DESIGNATION -> {
                // Three outcomes: a name that passes checkName, empty text with the default
                // message, or non-empty text failing checkName with ERR_DESIGNATION_INVALID.
                if (strInput.isNotEmpty() && MyValidations.checkName(strInput)) {
                    showValidated()
                } else if (strInput.isEmpty()) {
                    showError()
                } else if (!MyValidations.checkName(strInput)) {
                    MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_DESIGNATION_INVALID, et)
                }
            }

            Hints.BUS_NAME -> {
                // Unlike DESIGNATION, empty and failing text share the default message.
                if (strInput.isNotEmpty() && MyValidations.checkName(strInput)) {
                    showValidated()
                } else {
                    showError()
                }
            }
            Hints.BUS_TAN -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    // Only the length is checked: exactly 10 characters pass.
                    if (strInput.isNotEmpty() && strInput.length == 10) {
                        showValidated()
                    } else {
                        showError()
                    }
                }
            }

            Hints.SELF_EMAIL_ID, Hints.BUS_EMAIL_ID -> {
                // No blank case here, so empty text is judged by checkEmail like any other input.
                if (MyValidations.checkEmail(strInput)) {
                    showValidated()
                } else {
                    showError()
                }
            }

            Hints.WEBSITE, Hints.BUS_WEBSITE -> {
                if (strInput.isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    // Uses the Android Patterns.WEB_URL regex, and matches() requires the whole
                    // trimmed text to match.
                    if (strInput.isNotEmpty() && Patterns.WEB_URL.matcher(strInput).matches()) {
                        showValidated()
                    } else {
                        showError()
                    }
                }
            }

            Hints.STD_CODE, Hints.PHONE_NUMBER -> {
                if (strInput.trim().isEmpty()) {
                    MyValidations.setValidBlank(act, txtError, et)
                } else {
                    if (strInput.isNotEmpty()) {
                        // STD code needs at least 3 characters and phone number at least 6;
                        // shorter text makes no update, so "12" for STD_CODE changes nothing while
                        // "123" is valid.
                        if (strInput.length >= 3 && hint.equals(Hints.STD_CODE, ignoreCase = true)) {
                            MyValidations.setValid(act, txtError, et)
                        } else if (strInput.length >= 6 && hint.equals(Hints.PHONE_NUMBER, ignoreCase = true)) {
                            MyValidations.setValid(act, txtError, et)
                        }
                    } else {
                        MyValidations.setValidBlank(act, txtError, et)
                    }
                }
            }

            Hints.HIGH_DEGREE, Hints.COLLEGE_NAME, Hints.SPECIALIZATION, Hints.GRADUATION_YEAR -> {
                // Any non-empty text is valid for these fields, and GRADUATION_YEAR gets no range
                // check.
                if (strInput.trim().isNotEmpty()) {
                    MyValidations.setValid(act, txtError, et)
                } else {
                    showError()
                }
            }

        }
    }

    /**
     * Marks et valid through MyValidations.setValid.
     */
    private fun showValidated() {
        MyValidations.setValid(act, txtError, et)
    }

    /**
     * Shows a fixed strong-password message in green and the validated right drawable on et.
     */
    private fun showValidatedPassword() {
        txtError.visibility = View.VISIBLE
        txtError.text = "Your Password is Strong"
        txtError.textColor = ContextCompat.getColor(act, R.color.colorGreen)
        SetDefaultDrawables.setDrawableRightValidated(act, et)
    }

    /**
     * Shows a fixed weak-password message in red and the error right drawable on et.
     */
    private fun showInvalidatedPassword() {
        txtError.visibility = View.VISIBLE
        txtError.text = "Your Password is Weak"
        txtError.textColor = ContextCompat.getColor(act, R.color.colorErrorRed)
        SetDefaultDrawables.setDrawableRightError(act, et)
    }

    private fun showValidatedAutoCompleteTextView() {
        MyValidations.setValid(act, txtError, autoCompleteTextView)
    }

    /**
     * Uses the message given at construction.
     */
    private fun showError() {
        MyValidations.setNotValid(act, txtError, strErrorMsg, et)
    }

    /**
     * Overload for branches that need a message other than strErrorMsg, such as the monthly rent
     * amount.
     */
    fun showError(strErrMsg: String) {
        MyValidations.setNotValid(act, txtError, strErrMsg, et)
    }

    /**
     * Error state for the AutoCompleteTextView, with the default message.
     */
    fun showErrorCompanyName() {
        MyValidations.setNotValid(act, txtError, strErrorMsg, autoCompleteTextView)
    }

    /**
     * Accepts years from 1000 up to the current year inclusive, read from the device calendar at
     * each call; on success it also calls showValidated, so callers only handle the false case.
     */
    fun validateYear(year: Int): Boolean {
        if ((year < 1000 || year > Calendar.getInstance().get(Calendar.YEAR))) {
            return false
        }
        showValidated()
        return true
    }

    // Capitalizes the first letter and lowercases the rest, writing the result back to the EditText
    private fun capitalizeFirstLetter(strInput: String) {

        // Callers pass only non-empty text, since substring(0, 1) throws on an empty string.
        var strSmall = strInput.substring(0, 1)

        // Rewrites only when uppercasing changes the first character: "rAHUL" becomes "Rahul",
        // while "RAHUL" and "1abc" stay as typed.
        if (strSmall != strSmall.uppercase()) {
            strSmall = if (strInput.length == 1) {
                strSmall.uppercase()
            } else {
                "${strSmall.uppercase()}${strInput.substring(1).lowercase()}"
            }
            // setText notifies the field's TextWatchers, so an attached watcher reruns on "Rahul";
            // that pass finds an uppercase first letter and skips the rewrite, which keeps this to
            // one extra call.
            et.setText(strSmall)
            // The rewritten text has the same length as strInput, so the cursor lands at its end.
            et.setSelection(strInput.length)
        }

    }

    /**
     * Required by TextWatcher; nothing is done while the text is changing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Returns 0 for blank text, text containing "null" in any case, and anything toLong rejects,
     * including decimals, separators and values beyond Long range; "2500" gives 2500 but "2,500"
     * gives 0, and callers treat 0 as not a positive amount.
     */
    private fun getValidLongData(strInput: String): Long {
        return try {

            if (strInput.trim().isNotEmpty() && !strInput.trim().contains("null", ignoreCase = true)) {
                strInput.toLong()
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Same rules as getValidLongData but for Int, so "3000000000" exceeds the Int range and gives
     * 0.
     */
    private fun getValidIntData(strInput: String): Int {
        return try {
            if (strInput.trim().isNotEmpty() && !strInput.trim().contains("null", ignoreCase = true)) {
                strInput.toInt()
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }


    /**
     * Receives the trimmed text of an ID-like field once its branch accepts it; GROUP_PAN also
     * sends an empty string when its field is cleared.
     */
    interface OnFieldValidatedCheckIdListener {
        fun onFieldValidatedCheckId(strId: String)

    }

    companion object {
        fun colorSwitchAsPerData(act: Activity, et: AutoCompleteTextView) {
        }

        fun colorSwitchAsPerData(act: Activity, et: TextInputEditText) {
        }
    }
}
