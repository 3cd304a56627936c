package com.prisaTra.cp.groupSignUp.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations

/**
 * Holds the personal-details form state for group sign-up. The flags and selections below are read
 * by isAllFieldsAreValid, and their starting values decide which checks pass before the user
 * touches the form.
 */
class PersonalDetailFragment : Fragment() {

    var selectedDob = ""
    /**
     * Only while this is "+91" does the mobile number have to be exactly 10 characters (see the
     * last check). Any other code skips that length rule.
     */
    var selectedCountryCode = "+91"
    /**
     * aadharOk and voterOk start true, so an untouched flag does not block those checks. mobileOk
     * and panOk start false, so a mobile number, or any non-empty PAN, is rejected until something
     * sets them true.
     */
    private var aadharOk = true
    private var mobileOk = false
    private var panOk = false
    private var voterOk = true
    /**
     * Starts as "M", so the marital-status check passes unless this is cleared to "".
     */
    private var marriedStatus = "M"
    private var isGroupLeader = ""
    var act: AppCompatActivity? = null
    private var selectedGroupId = ""
    private var selectedCenterId = ""
    var parentView: View? = null

    /**
     * Checks the personal details form field by field. At the first invalid field it
     * scrolls to it and/or shows its error and returns false; returns true if all are valid.
     */
    private fun isAllFieldsAreValid(): Boolean {
        // Every field is trimmed, so leading or trailing spaces never count as content. parentView
        // must be set before this runs, or the !! throws. act must be non-null whenever a
        // setNotValid branch is reached.
        val firstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
        val middleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
        val lastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
        val aadhar = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
        val mobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()

        val fatherLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
        val fatherFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        val fatherMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        val voter = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()
        val pan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()

        val husbandFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
        val husbandMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
        val husbandLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()

        // The order of these branches is the order the user is walked through the form. Only the
        // first failing field is reported, so reordering changes which error appears first.
        return if (isGroupLeader == "") {
            setInvalidVariables()
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<MyTextViewSemiBold>(R.id.borrower_leader_text)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLeader).visibility = View.VISIBLE
            return false
        } else if (selectedCenterId == "") {
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<AppCompatSpinner>(R.id.centerId)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.errorCenterId).visibility = View.VISIBLE
            return false
        } else if (selectedGroupId == "") {
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<LinearLayout>(R.id.group_id_view)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.errorGroupId).visibility = View.VISIBLE
            return false
        } else if (firstName.isEmpty() || !MyValidations.checkName(firstName)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName)
            )
            return false
        } else if (middleName.isNotEmpty() && (middleName.isEmpty() || !MyValidations.checkName(
                middleName
            ))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleName),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName)
            )
            return false
        } else if (lastName.isNotEmpty() &&
            (lastName.isEmpty() || !MyValidations.checkName(lastName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastName),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName)
            )
            return false
        } else if (marriedStatus == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView)
                .scrollTo(0, parentView!!.findViewById<RadioGroup>(R.id.maritalStatusGroup).bottom)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.VISIBLE
            return false
        } else if (aadhar.isEmpty() || aadhar.length != 12 || !aadharOk) {
            setInvalidVariables()
            if (aadhar.isEmpty() || aadhar.length != 12) {
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorAadhar),
                    ErrorsMsgs.ERR_AADHAR,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar)
                )
            }
            return false
        } else if (pan.isNotEmpty() && (pan.length != 10 || !panOk)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan),
                ErrorsMsgs.ERR_PAN,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan)
            )
            return false
        } else if (voter.isEmpty() || !voterOk) {
            setInvalidVariables()
            if (voter.isEmpty()) {
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter),
                    ErrorsMsgs.ERR_VOTER,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                )
            }
            return false
        } else if (selectedDob.trim().isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView)
                .scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpDateOfBirth).bottom)
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth),
                ErrorsMsgs.ERR_DOB,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
            )
            return false
        } else if (fatherFirstName.isEmpty() || !MyValidations.checkName(fatherFirstName)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather),
                ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
            )
            return false
        } else if (fatherMiddleName.isNotEmpty() &&
            (fatherMiddleName.isEmpty() || !MyValidations.checkName(fatherMiddleName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather),
                ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
            )
            return false
        } else if (fatherLastName.isNotEmpty() &&
            (fatherLastName.isEmpty() || !MyValidations.checkName(fatherLastName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather),
                ErrorsMsgs.ERR_FATHER_LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
            )
            return false
        } else if (husbandFirstName.isEmpty() || !MyValidations.checkName(husbandFirstName)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameHusband),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband)
            )
            return false
        } else if (husbandMiddleName.isNotEmpty() &&
            (husbandMiddleName.isEmpty() || !MyValidations.checkName(husbandMiddleName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameHusband),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband)
            )
            return false
        } else if (husbandLastName.isNotEmpty() &&
            (husbandLastName.isEmpty() || !MyValidations.checkName(husbandLastName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameHusband),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband)
            )
            return false
        } else if (mobile.isEmpty() || !MyValidations.checkMobile(mobile) || !mobileOk) {
            setInvalidVariables()
            if (mobile.isEmpty() || !MyValidations.checkMobile(mobile)) {
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                    ErrorsMsgs.ERR_MOBILE,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
                )
            }
            return false
        } else if (selectedCountryCode.equals("+91", ignoreCase = true) && mobile.length != 10) {
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                ErrorsMsgs.ERR_VALID_MOBILE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
            )
            return false
        } else {
            return true
        }
    }

}
