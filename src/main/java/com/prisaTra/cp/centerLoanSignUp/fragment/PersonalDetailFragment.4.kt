package com.prisaTra.cp.centerLoanSignUp.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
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

class PersonalDetailFragment : Fragment() {

    var parentView: View? = null
    var act: AppCompatActivity? = null
    /**
     * An invalid mobile number sets this back to false.
     */
    private var allFieldsOk = false
    /**
     * Only "+91" turns on the ten-digit mobile length check below. Any other code sends the number
     * straight to fastCheckMobile.
     */
    var selectedCountryCode = "+91"

    /**
     * These live on the class, not on one fragment instance, so every instance shares them and
     * they keep their values after the fragment is gone.
     */
    companion object {
        var panNumber: String = ""
        var aadharNumber: String = ""
        var voterNumber: String = ""
    }

    /**
     * Needs parentView and act set first, since every lookup uses !! and throws otherwise. Each
     * call adds one more watcher to every field, so it should run once per inflated view.
     */
    private fun applyTextChangeListeners() {

        //text change listeners start here
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).addTextChangedListener(
                MyTextWatcher(
                act!!,
                Hints.FIRST_NAME,
                parentView!!.findViewById(R.id.etFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById(R.id.txtErrorFirstName)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.MIDDLE_NAME,
                        parentView!!.findViewById(R.id.etMiddleName),
                        ErrorsMsgs.ERR_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.txtErrorMiddleName)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_LAST_NAME,
                        parentView!!.findViewById(R.id.etLastName),
                        ErrorsMsgs.ERR_LAST_NAME,
                        parentView!!.findViewById(R.id.txtErrorLastName)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.FATHER_FIRST_NAME,
                        parentView!!.findViewById(R.id.etFirstNameFather),
                        ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                        parentView!!.findViewById(R.id.txtErrorFirstNameFather)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.FATHER_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.etMiddleNameFather),
                        ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.txtErrorMiddleNameFather)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_FATHER_LAST_NAME,
                        parentView!!.findViewById(R.id.etLastNameFather),
                        ErrorsMsgs.ERR_FATHER_LAST_NAME,
                        parentView!!.findViewById(R.id.txtErrorLastNameFather)))

        // The listener is called with the entered text once MyTextWatcher passes it, and it hides
        // the keyboard before the Aadhaar check starts.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.AADHAR,
                        parentView!!.findViewById(R.id.etAadhar),
                        ErrorsMsgs.ERR_AADHAR,
                        parentView!!.findViewById(R.id.txtErrorAadhar),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            override fun onFieldValidatedCheckId(strId: String) {
                                //check Aadhaar validator below
                                HideSoftKeyboard.hideSoftKeyboard(act!!,
                                        parentView!!.findViewById(R.id.etAadhar))
                                fastCheckAadhar(strId)
                            }
                        }))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_PAN,
                        parentView!!.findViewById(R.id.etPan),
                        ErrorsMsgs.ERR_PAN,
                        parentView!!.findViewById(R.id.txtErrorPan),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            override fun onFieldValidatedCheckId(strId: String) {
                                // An empty PAN is not checked. The error is hidden and the default
                                // icon comes back, so clearing the field undoes an earlier error
                                // state. Aadhaar and voter have no such branch.
                                if (strId.isEmpty()) {
                                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan).visibility = View.GONE
                                    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
                                } else {
                                    //check PAN validator below
                                    HideSoftKeyboard.hideSoftKeyboard(act!!,
                                            parentView!!.findViewById(R.id.etPan))
                                    fastCheckPan(strId)
                                }
                            }
                        }))


        // Same flow as Aadhaar: hide the keyboard, then check the voter number.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_VOTER,
                        parentView!!.findViewById(R.id.etVoter),
                        ErrorsMsgs.ERR_VOTER,
                        parentView!!.findViewById(R.id.txtErrorVoter),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            override fun onFieldValidatedCheckId(strId: String) {
                                //check voter id validator below
                                HideSoftKeyboard.hideSoftKeyboard(act!!,
                                        parentView!!.findViewById(R.id.etVoter))
                                fastCheckVoterNo(strId)
                            }
                        }))

        // The husband fields reuse the applicant's first, middle and last name hints and error
        // messages, so they show the same wording.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.FIRST_NAME,
                        parentView!!.findViewById(R.id.etFirstNameHusband),
                        ErrorsMsgs.ERR_FIRST_NAME,
                        parentView!!.findViewById(R.id.txtErrorFirstNameHusband)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.MIDDLE_NAME,
                        parentView!!.findViewById(R.id.etMiddleNameHusband),
                        ErrorsMsgs.ERR_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.txtErrorMiddleNameHusband)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_LAST_NAME,
                        parentView!!.findViewById(R.id.etLastNameHusband),
                        ErrorsMsgs.ERR_LAST_NAME,
                        parentView!!.findViewById(R.id.txtErrorLastNameHusband)))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.MOBILE,
                        parentView!!.findViewById(R.id.etMobile),
                        ErrorsMsgs.ERR_MOBILE,
                        parentView!!.findViewById(R.id.txtErrorMobile),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            override fun onFieldValidatedCheckId(strId: String) {
                                // The comparison ignores case, but a dial code has no letters, so
                                // only the exact "+91" matches.
                                if(selectedCountryCode.equals("+91",ignoreCase = true)){
                                    // With "+91", any length other than 10 fails. For example, 9
                                    // or 11 digits show ERR_VALID_MOBILE.
                                    if (strId.length != 10) {
                                        MyValidations.setNotValid(act!!,
                                                parentView!!.findViewById(R.id.txtErrorMobile),
                                                ErrorsMsgs.ERR_VALID_MOBILE,
                                                parentView!!.findViewById(R.id.etMobile))
                                        // Clearing the flag and putting the button label back to
                                        // "Send OTP" undoes any state left from an earlier valid
                                        // number.
                                        allFieldsOk = false
                                        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Send OTP"
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).requestFocus()
                                        // Returning here means fastCheckMobile never runs for a
                                        // number of the wrong length.
                                        return
                                    }
                                    else{
                                        // Clears the error before the mobile check so a corrected
                                        // number no longer shows the old message.
                                        MyValidations.setValid(act!!,
                                                parentView!!.findViewById(R.id.txtErrorMobile),
                                                parentView!!.findViewById(R.id.etMobile))
                                    }
                                }
                                //check validator phone below
                                fastCheckMobile(strId)
                            }
                        }))

        // A plain TextWatcher is used here, not MyTextWatcher, so every change runs validateOtp
        // with no hint or error-message handling in between.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed so spaces before or after the code don't count toward it.
                val otpEntered = s.toString().trim()
                validateOtp(otpEntered, parentView!!.findViewById(R.id.txtErrorOtpMobile),
                        parentView!!.findViewById(R.id.etOtpMobile))

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        )
        //text change listeners end here
    }
}
