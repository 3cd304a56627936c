package com.prisaTra.cp.utils

import android.app.Activity
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prisaTra.cp.R

/**
 * Field states and format checks shared by the forms. The set* functions only change the error
 * text under a field and the field's right-hand drawable; the left icon is kept. The check*
 * functions test a value that the callers have already trimmed, and they return false for "".
 */
object MyValidations {

    private val REGEX_NAME = Regex("^[A-Za-z]+([ .'-]+[A-Za-z]+)*[ .]*$")
    private val REGEX_MOBILE = Regex("^[0-9]{7,15}$")
    private val REGEX_AGENT_MOBILE = Regex("^[6-9][0-9]{9}$")
    private val REGEX_PAN = Regex("^[A-Z]{5}[0-9]{4}[A-Z]$")
    private val REGEX_PIN_CODE = Regex("^[1-9][0-9]{5}$")
    private val REGEX_IFSC = Regex("^[A-Z]{4}0[A-Z0-9]{6}$")
    private val REGEX_VOTER = Regex("^[A-Z]{3}[0-9]{7}$")
    private val REGEX_VOTER_OLD = Regex("^[A-Z]{2}/[0-9]{2}/[0-9]{3}/[0-9]{6,7}$")

    /**
     * Hides the error text and marks the field as validated.
     */
    fun setValid(act: Activity, txtError: TextView, etView: EditText) {
        txtError.visibility = View.GONE
        SetDefaultDrawables.setDrawableRightValidated(act, etView)
    }

    /**
     * Shows errMsg in red under the field and marks the field with the error drawable.
     */
    fun setNotValid(act: Activity, txtError: TextView, errMsg: String, etView: EditText) {
        showError(act, txtError, errMsg)
        SetDefaultDrawables.setDrawableRightError(act, etView)
    }

    /**
     * Neutral state for an optional field left blank: no error text and no right-hand mark.
     */
    fun setValidBlank(act: Activity, txtError: TextView, etView: EditText) {
        txtError.visibility = View.GONE
        SetDefaultDrawables.clearDrawableRight(act, etView)
    }

    /**
     * Like setValid, but for a drop-down field: the arrow stays instead of the validated mark.
     */
    fun setValidDropDown(act: Activity, txtError: TextView, etView: EditText) {
        txtError.visibility = View.GONE
        SetDefaultDrawables.setDrawableRightDropDown(act, etView)
    }

    /**
     * Like setNotValid, but for a drop-down field: the message shows and the arrow stays, with no
     * error mark.
     */
    fun setNotValidNoCrossDropDown(act: Activity, txtError: TextView, errMsg: String, etView: EditText) {
        showError(act, txtError, errMsg)
        SetDefaultDrawables.setDrawableRightDropDown(act, etView)
    }

    private fun showError(act: Activity, txtError: TextView, errMsg: String) {
        // The colour is set every time, because the password strength message may have turned
        // the same view green.
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
    }

    /**
     * Letters only, in words joined by spaces, dots, apostrophes or hyphens, e.g. "Anil Kumar",
     * "D'Souza" or "Sr. Manager". Digits and other symbols fail.
     */
    fun checkName(name: String): Boolean {
        return REGEX_NAME.matches(name)
    }

    fun checkEmail(email: String): Boolean {
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Digits only, 7 to 15 of them, so numbers under any country code pass. The exact 10-digit
     * rule for "+91" is applied by the callers, which know the selected country code.
     */
    fun checkMobile(mobile: String): Boolean {
        return REGEX_MOBILE.matches(mobile)
    }

    /**
     * The agent's number has no country code picker, so it must be an Indian mobile number:
     * 10 digits starting with 6, 7, 8 or 9.
     */
    fun checkAgentMobile(mobile: String): Boolean {
        return REGEX_AGENT_MOBILE.matches(mobile)
    }

    /**
     * Five letters, four digits and a letter, e.g. "ABCDE1234F". The PAN fields upper-case their
     * input, so lower case fails here.
     */
    fun checkPan(pan: String): Boolean {
        return REGEX_PAN.matches(pan)
    }

    /**
     * Six digits not starting with 0.
     */
    fun checkPinCode(pinCode: String): Boolean {
        return REGEX_PIN_CODE.matches(pinCode)
    }

    /**
     * Four letters for the bank, a 0, then six letters or digits for the branch, e.g.
     * "SBIN0001234". Only upper case passes.
     */
    fun checkValidIFSC(ifsc: String): Boolean {
        return REGEX_IFSC.matches(ifsc)
    }

    /**
     * 8 to 14 characters without spaces, with at least one upper-case letter, one lower-case
     * letter, one digit and one special character (ERR_PASSWORD_LOGIN states the same rule).
     */
    fun checkPassword(password: String): Boolean {
        if (password.length !in 8..14 || password.any { it.isWhitespace() }) {
            return false
        }
        return password.any { it in 'A'..'Z' } &&
                password.any { it in 'a'..'z' } &&
                password.any { it in '0'..'9' } &&
                password.any { !it.isLetterOrDigit() }
    }

    /**
     * A voter id (EPIC) number: three letters and seven digits, e.g. "ABC1234567". The older
     * "AB/12/123/123456" form, which still fits the field's 17-character cap, passes too.
     */
    fun checkVoter(voter: String): Boolean {
        val strVoter = voter.uppercase()
        return REGEX_VOTER.matches(strVoter) || REGEX_VOTER_OLD.matches(strVoter)
    }
}
