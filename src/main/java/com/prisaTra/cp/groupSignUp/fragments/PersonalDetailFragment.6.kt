package com.prisaTra.cp.groupSignUp.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText

class PersonalDetailFragment : Fragment() {

    /**
     * These belong to the class, not the instance. Values outlive a recreated fragment and are
     * shared by every PersonalDetailFragment.
     */
    companion object {
        var panNumber: String = ""
        var aadharNumber: String = ""
        var voterNumber: String = ""
    }

    /**
     * Must be assigned before applyTextChangeListeners runs, and again before any listener fires,
     * since every callback dereferences it with !!.
     */
    internal var act: AppCompatActivity? = null
    internal var parentView: View? = null
    /**
     * Set to false when the mobile number fails its length check.
     */
    private var allFieldsOk: Boolean = false

    /**
     * Drives the mobile length rule below. With the +91 default, the 10-digit check applies until
     * this is changed.
     */
    internal var selectedCountryCode = "+91"

    /**
     * Needs act and parentView set and the layout to hold every id below with the cast types, or a
     * !! or a cast throws. Each call adds another watcher to every field, so calling it twice
     * would run each validation twice per edit.
     */
    private fun applyTextChangeListeners() {
        (parentView!!.findViewById<View>(R.id.etFirstName) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FIRST_NAME,
                parentView!!.findViewById<View>(R.id.etFirstName) as TextInputEditText,
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorFirstName) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etMiddleName) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.etMiddleName) as TextInputEditText,
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorMiddleName) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etLastName) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.OPTIONAL_LAST_NAME,
                parentView!!.findViewById<View>(R.id.etLastName) as TextInputEditText,
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorLastName) as MyTextViewRegular
            )
        )

        (parentView!!.findViewById<View>(R.id.etFirstNameFather) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FATHER_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.etFirstNameFather) as TextInputEditText,
                ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorFirstNameFather) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etMiddleNameFather) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FATHER_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.etMiddleNameFather) as TextInputEditText,
                ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorMiddleNameFather) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etLastNameFather) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.OPTIONAL_FATHER_LAST_NAME,
                parentView!!.findViewById<View>(R.id.etLastNameFather) as TextInputEditText,
                ErrorsMsgs.ERR_FATHER_LAST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorLastNameFather) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etAadhar) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.AADHAR,
                parentView!!.findViewById<View>(R.id.etAadhar) as TextInputEditText,
                ErrorsMsgs.ERR_AADHAR,
                parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!,
                            parentView!!.findViewById(R.id.etAadhar)
                        )
                        // Unlike PAN, the Aadhar and voter listeners have no empty branch and pass
                        // every id they receive straight to the check.
                        fastCheckAadhar(strId)
                    }
                })
        )
        (parentView!!.findViewById<View>(R.id.etPan) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.GROUP_PAN,
                parentView!!.findViewById<View>(R.id.etPan) as TextInputEditText,
                ErrorsMsgs.ERR_PAN,
                parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // An empty PAN hides the error and restores the default icon instead of
                        // being checked, so a blank PAN field is not reported as an error.
                        if (strId.isEmpty()) {
                            (parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular).visibility =
                                    View.GONE
                            SetDefaultDrawables.setDrawable(
                                act!!, parentView!!.findViewById<View>(R.id.etPan) as EditText,
                                R.drawable.ic_sign_up_aadhar_pan
                            )
                        } else {
                            HideSoftKeyboard.hideSoftKeyboard(
                                act!!,
                                parentView!!.findViewById(R.id.etPan)
                            )
                            fastCheckPan(strId)
                        }
                    }
                })
        )
        (parentView!!.findViewById<View>(R.id.etVoter) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.GROUP_VOTER,
                parentView!!.findViewById<View>(R.id.etVoter) as TextInputEditText,
                ErrorsMsgs.ERR_VOTER,
                parentView!!.findViewById<View>(R.id.txtErrorVoter) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!,
                            parentView!!.findViewById(R.id.etVoter)
                        )
                        fastCheckVoterNo(strId)
                    }
                })
        )
        (parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.MOBILE,
                parentView!!.findViewById<View>(R.id.etMobile) as TextInputEditText,
                ErrorsMsgs.ERR_MOBILE,
                parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    // Only the +91 code gets a length check here. Any other code goes straight to
                    // fastCheckMobile with whatever value the watcher passed.
                    override fun onFieldValidatedCheckId(strId: String) {
                        // Numbers with the +91 code must have exactly 10 digits
                        if (selectedCountryCode.equals("+91", ignoreCase = true)) {
                            // A 9- or 11-digit entry stops here with an error shown, so under +91
                            // fastCheckMobile only ever receives a 10-digit value.
                            if (strId.length != 10) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    ErrorsMsgs.ERR_VALID_MOBILE,
                                    parentView!!.findViewById<View>(R.id.etMobile) as TextInputEditText
                                )
                                // Cleared, and the button label put back to its initial text, so
                                // the form is not treated as complete while the number has the
                                // wrong length.
                                allFieldsOk = false
                                (parentView!!.findViewById<View>(R.id.btnSendOtp) as MyButtonSemiBold).text =
                                        "Send OTP"
                                parentView!!.findViewById<View>(R.id.etMobile).requestFocus()
                                // Returning here keeps fastCheckMobile from running on a rejected
                                // number.
                                return
                            } else {
                                MyValidations.setValid(
                                    act!!,
                                    parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etMobile) as TextInputEditText
                                )
                            }
                        }

                        // Reached for a 10-digit +91 number, or for a number of any length under
                        // another code.
                        fastCheckMobile(strId)
                    }
                })
        )

        (parentView!!.findViewById<View>(R.id.etOtpMobile) as MyEditTextSemiBold).addTextChangedListener(
            object : TextWatcher {

                // Only afterTextChanged does work. The other two callbacks exist because
                // TextWatcher requires them.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Runs on every edit, deletions included, so validateOtp sees partial codes as
                // well as complete ones. Surrounding spaces are trimmed first.
                override fun afterTextChanged(s: Editable?) {
                    val otpEntered = s.toString().trim()
                    validateOtp(
                        otpEntered,
                        parentView!!.findViewById<View>(R.id.txtErrorOtpMobile) as MyTextViewRegular,
                        parentView!!.findViewById<View>(R.id.etOtpMobile) as TextInputEditText
                    )
                }
            }
        )

        (parentView!!.findViewById<View>(R.id.etFirstNameHusband) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FIRST_NAME,
                parentView!!.findViewById<View>(R.id.etFirstNameHusband) as TextInputEditText,
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorFirstNameHusband) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etMiddleNameHusband) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.etMiddleNameHusband) as TextInputEditText,
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorMiddleNameHusband) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etLastNameHusband) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.OPTIONAL_LAST_NAME,
                parentView!!.findViewById<View>(R.id.etLastNameHusband) as TextInputEditText,
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorLastNameHusband) as MyTextViewRegular
            )
        )
    }

}
