package com.prisaTra.cp.smartSignUp.fragments

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

class SmartCheckEligibilityFragment : Fragment() {

    /**
     * Root of the inflated layout. Every findViewById in applyTextChangeListeners depends on it
     * being non-null.
     */
    var parentView: View? = null
    /**
     * Host activity handed to MyTextWatcher and MyValidations. It must be non-null whenever a
     * watcher fires.
     */
    var act: AppCompatActivity? = null

    /**
     * Handles an AutoCompleteTextView that has no MyTextWatcher. An empty value shows the error on
     * both views, takes focus and reopens the dropdown so a choice can be picked again.
     */
    inner class MyTextChangeListener(val autoCompleteTextView: AutoCompleteTextView, val txtError: TextView) {

        val myTextWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(str: Editable?) {

                // The trim drops every character up to and including a space, so "  " or a lone
                // tab counts as empty.
                val strInput = str.toString().trim { it <= ' ' }

                if (strInput.isEmpty()) {

                    // The error is set on the separate label and on the field itself, and both are
                    // cleared together in the else branch.
                    txtError.setError(ErrorsMsgs.ERR_HIGHEDU)
                    txtError.visibility = View.VISIBLE
                    autoCompleteTextView.setError(ErrorsMsgs.ERR_HIGHEDU)
                    // Focus and the dropdown are forced on every edit that leaves the field empty,
                    // not only on the first one.
                    autoCompleteTextView.requestFocus()
                    autoCompleteTextView.showDropDown()

                } else {

                    txtError.visibility = View.GONE
                    autoCompleteTextView.error = null
                }
            }
        }
    }

    /**
     * Precondition: parentView and act must be set before this is called, or the !! lookups throw.
     * Each call adds another set of watchers, so it should run once per view.
     */
    private fun applyTextChangeListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.LOAN_AMT,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt) as TextInputEditText,
                ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.PIN_CODE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText,
                ErrorsMsgs.ERR_PIN_CODE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity) as TextInputEditText,
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCity) as TextView))

        // etPinCode already has the MyTextWatcher added above, and watchers run in the order they
        // were added. This one runs second on every edit, so its valid or invalid state for
        // txtErrorPinCode is the one left showing.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(str: Editable?) {

                val strPinCode = str.toString().trim()

                // Checking for empty text first sends a cleared field to the invalid-pin UI
                // without calling checkPinCode.
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {

                    MyValidations.setValid(act!! as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText)

                    // fastViewCity runs only after the pin passes checkPinCode, and gets the
                    // trimmed field text, which equals strPinCode.
                    fastViewCity(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).text.toString().trim())
                } else {

                    setInvalidPinCOdeUI()
                }
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.DESIGNATION,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation) as TextInputEditText,
                ErrorsMsgs.ERR_DESIGNATION,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtDesignationError) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.BUS_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName) as TextInputEditText,
                ErrorsMsgs.ERR_BUSINESS_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtBusinessNameError) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.MONTHLY_SALARY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary) as TextInputEditText,
                ErrorsMsgs.ERR_MONTHLY_SALARY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary) as TextView))

        // The years field and the months field both call validateWorkExperience, so editing either
        // one rechecks the pair together.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                validateWorkExperience()
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                validateWorkExperience()
            }
        })

        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.COMPANY_NAME,
                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName) as AutoCompleteTextView,
                ErrorsMsgs.ERR_COMPANY_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCompanyName) as TextView))

        // With a threshold of 1, the suggestion dropdown can open after the first typed character.
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).threshold = 1

        // etCompanyName also has two watchers. The MyTextWatcher above handles the error state,
        // and this one only starts the name search.
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(str: Editable?) {

                val strCoName = str.toString().trim()

                // Logs the trimmed company name on every edit, including empty ones.
                Log.d("AfterTextChange", strCoName)

                // Blank or whitespace-only input never starts a search, so clearing the field
                // leaves the last suggestions in place.
                if (strCoName.isNotEmpty()) {

                    fastSearchCompanyNames(strCoName)

                }
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.TOT_PROF_EXP,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp) as TextInputEditText,
                ErrorsMsgs.ERR_TOT_PROF_EXP,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTotalProExp) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.PROF_TYPE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType) as TextInputEditText,
                ErrorsMsgs.ERR_PROF_TYPE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorProfessionType) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.BUS_EST_YEAR,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear) as TextInputEditText,
                ErrorsMsgs.ERR_BUS_EST,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.MONTHLY_RENT_AMT,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount) as TextInputEditText,
                ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlyRentAmount) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.STAYING_SINCE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince) as TextInputEditText,
                ErrorsMsgs.ERR_STAYING_CURRENT,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorStayingSince) as TextView))

        // A new MyTextChangeListener is made here and only its myTextWatcher is registered, so
        // etHighDegree gets one watcher bound to its own error label.
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).addTextChangedListener(MyTextChangeListener(
                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree) as AutoCompleteTextView,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtHighDegreeError) as TextView).myTextWatcher)

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.GRADUATION_YEAR,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation) as TextInputEditText,
                ErrorsMsgs.ERR_GRADUATION_YEAR,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtGraduationError) as TextView))
    }

}
