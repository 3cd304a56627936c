package com.prisaTra.cp.centerLoanSignUp.fragment

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "RedundantSemicolon",
    "UNUSED_VALUE", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "RedundantUnitExpression")
class ResidentDetail : Fragment() {
    var selectedDate: String = ""
    private var fieldsValidated: Boolean = false
    private var typeOfResidence: String = ""
    private var isBackAadharUploaded: Boolean = false
    private var isFrontAadharUploaded: Boolean = false
    var act: AppCompatActivity? = null
    var parentView: View? = null
    private val KEY_PAN: String = ""
    private val KEY_AADHAR_FRONT: String = ""
    private val KEY_AADHAR_BACK: String = ""
    private val KEY_VOTER_FRONT: String = ""
    private val KEY_VOTER_BACK: String = ""
    private val arrayKeys = ArrayList<String>()

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one error is shown
     * per call. Needs parentView and act to be set, or the !! lookups throw.
     */
    private fun areAllFieldsValidated(): Boolean {
        val residAddress1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
        val residPinCode1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
        val residCity1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
        val residState1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()

        val residAddress2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
        val residPinCode2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
        val residCity2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
        val residState2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()



        // Residence type and staying-since date come first. A failure here scrolls to the top,
        // since these inputs sit above the address blocks.
        if (typeOfResidence == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).visibility = View.VISIBLE
            return false
        } else if (selectedDate.trim().isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtStayingAtError),
                ErrorsMsgs.ERR_STAYING_CURRENT,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
            )
            return false
        } else if (residPinCode1.isEmpty() || !MyValidations.checkPinCode(
                residPinCode1
            )
        ) {
            // The address-field branches do not return early. They set fieldsValidated to false
            // and fall through to the final return, which gives false.
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                ErrorsMsgs.ERR_PIN_CODE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
            )
        } else if (residCity1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
            )
        } else if (residState1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                ErrorsMsgs.ERR_STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
            )
        } else if (residAddress1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
            )
        } else if (residPinCode2.isEmpty() || !MyValidations.checkPinCode(
                residPinCode2
            )
        ) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                ErrorsMsgs.ERR_PIN_CODE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
            )
        } else if (residCity2.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
            )
        } else if (residState2.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                ErrorsMsgs.ERR_STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
            )
        } else if (residAddress2.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
            )
        } else if (!isFrontAadharUploaded) {
            setErrorFile(
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError),
                "Please upload a copy of front view of Aadhar  Card."
            )
            // Scrolls to the top of the Aadhar input so its error is in view.
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharCard).top
            )
            return false
        } else if (!isBackAadharUploaded) {
            setErrorFile(
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError),
                "Please upload a copy of back view of Aadhar Card."
            )
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharBackCard).top
            )
            return false
        } else {
            // This is the only branch that sets fieldsValidated to true. A later call can still
            // reset it to false.
            fieldsValidated = true
        }
        // Reached on field failures, giving false, or on full success, giving true.
        return fieldsValidated
    }

    private fun fillArrayKeysForCheckingUploaded() {
        // Clears first so repeated calls do not add duplicate keys.
        arrayKeys.clear()
        // The order of these adds sets each key's index. The check below starts from index 0.
        arrayKeys.add(KEY_PAN)
        arrayKeys.add(KEY_AADHAR_FRONT)
        arrayKeys.add(KEY_AADHAR_BACK)
        arrayKeys.add(KEY_VOTER_FRONT)
        arrayKeys.add(KEY_VOTER_BACK)

        fastCheckAlreadyUploadedDoc(0)
    }
}
