package com.prisaTra.cp.groupSignUp.fragments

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

/**
 * Holds the residence step's state. act and parentView must be set before validation runs, because
 * every view lookup dereferences them with !!.
 */
class ResidenceFragment : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null
    var selectedDate: String = ""
    /**
     * An empty string means no residence type was chosen, and validation stops at the first check.
     */
    private var typeOfResidence: String = ""

    /**
     * Every path that reaches the final return assigns this first, so it always reflects the
     * latest call. It becomes true only when every check passes.
     */
    private var fieldsValidated = false
    /**
     * All four upload flags start false. Validation fails until each is true, checked in the order
     * front Aadhar, back Aadhar, front Voter, back Voter.
     */
    private var isFrontAadharUploaded: Boolean = false
    private var isBackAadharUploaded: Boolean = false
    private var isFrontVoterUploaded: Boolean = false
    private var isBackVoterUploaded: Boolean = false

    // Checks the residence type, stay date, both address blocks and the uploaded
    // Aadhar/Voter card images, showing the first error found.
    private fun areAllFieldsValidated(): Boolean {
        // Trimming with it <= ' ' strips spaces and ASCII control characters from both ends, so "
        // \t12 Main St\n" becomes "12 Main St" and a field of only tabs or newlines counts as
        // empty.
        val address1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim { it <= ' ' }
        val pinCode1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim { it <= ' ' }
        val city1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim { it <= ' ' }
        val state1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim { it <= ' ' }
        val address2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim { it <= ' ' }
        val pinCode2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim { it <= ' ' }
        val city2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim { it <= ' ' }
        val state2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim { it <= ' ' }

        // Only txtError's visibility changes here. The view scrolls to the top first so the flag
        // is in view.
        if (typeOfResidence == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).visibility = View.VISIBLE
            return false
        } else {


            // The stay date is checked before either address, so a blank date hides every address
            // error.
            if (selectedDate.trim { it <= ' ' }.isEmpty()) {
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtStayingAtError),
                    ErrorsMsgs.ERR_STAYING_CURRENT,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
                )

                return false
            } else if (!pinCode1.isEmpty() && MyValidations.checkPinCode(
                    pinCode1
                )
            ) {


                // Reached only when pin code 1 is non-empty and passes checkPinCode. Otherwise the
                // final else flags pin code 1 before city, state or address 1 are looked at.
                if (city1.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                        ErrorsMsgs.ERR_CITY,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                    )

                } else if (state1.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                        ErrorsMsgs.ERR_STATE,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                    )

                } else {
                    // Address 1 is checked after city 1 and state 1. The second block instead
                    // checks pin, city, state and then address.
                    if (address1.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                            ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                        )

                        return false
                    } else if (pinCode2.isEmpty() || !MyValidations.checkPinCode(
                            pinCode2
                        )
                    ) {
                        // This branch and the city 1 and state 1 branches have no return of their
                        // own. They still yield false through fieldsValidated at the end.
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            ErrorsMsgs.ERR_PIN_CODE,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
                        )

                    } else if (city2.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                            ErrorsMsgs.ERR_CITY,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
                        )

                        return false
                    } else if (state2.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                            ErrorsMsgs.ERR_STATE,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
                        )

                        return false
                    } else if (address2.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                            ErrorsMsgs.ERR_ADDRESS,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
                        )

                        return false
                    } else if (!isFrontAadharUploaded) {

                        // Upload errors scroll to the matching input layout's top so the missing
                        // document is in view. Address field errors do not scroll.
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError),
                            "Please upload a copy of " + "front view of Aadhar  Card."
                        )

                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharCard).top
                        )
                        return false

                    } else if (!isBackAadharUploaded) {
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError),
                            "Please upload a copy of " + "back view of Aadhar Card."
                        )
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharBackCard).top
                        )
                        return false

                    } else if (!isFrontVoterUploaded) {
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError),
                            "Please upload a copy of " + "front view of Voter  Card."
                        )
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpVoterIdCard).top
                        )
                        return false


                    } else if (!isBackVoterUploaded) {
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpVoterIdBackCard).top
                        )
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError),
                            "Please upload a copy of " + "back view of Voter Card."
                        )
                        return false

                    } else {
                        // This is the only place fieldsValidated becomes true.
                        fieldsValidated = true
                    }
                }


            } else {
                fieldsValidated = false
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                    ErrorsMsgs.ERR_PIN_CODE,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                )

            }


            // Returns false for every address or pin code error above that did not return early.
            return fieldsValidated

        }


    }


}
