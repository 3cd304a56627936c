package com.prisaTra.cp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations
import kotlinx.android.synthetic.main.fragment_sign_up.view.*

class SignUpFragment : Fragment(), SmsBrListener {

    var act: AppCompatActivity? = null
    var parentView: View? = null
    // Must be assigned before validation runs, since cp_id and agent_number_required are read from
    // it; otherwise access throws UninitializedPropertyAccessException.
    private lateinit var mCpModel: UserModel
    var selectedCountryCode = "+91"
    private var selectedGender = ""
    // These flags start false, so PAN, email and mobile fail validation until something sets them
    // true.
    private var emailOk = false
    private var panOk = false
    private var mobileOk = false


    /**
     * Validate all fields in order; the first one that fails shows its error.
     */
    private fun isAllFieldsAreValid(): Boolean {
        // parentView and act must be non-null when this runs, or the !! calls throw.
        val firstName = parentView!!.etFirstName.text.toString().trim()
        val middleName = parentView!!.etMiddleName.text.toString().trim()
        val lastName = parentView!!.etLastName.text.toString().trim()
        val pan = parentView!!.etPan.text.toString().trim()
        val mobile = parentView!!.etMobile.text.toString().trim()
        val agentNumber = parentView!!.etAgentMobile.text.toString().trim()
        val email = parentView!!.etEmail.text.toString().trim()
        // Both passwords are trimmed, so surrounding spaces are ignored when they are checked and
        // compared.
        val password = parentView!!.etPasword.text.toString().trim()
        val confirmPassword = parentView!!.etConfirmPasword.text.toString().trim()
        val panel_code = mCpModel.cp_id
        val checkBox = parentView!!.has_referral_code
        // Only the final else sets this, so any failed check makes the method return false.
        var checkFinalStatus = false

        // The referral code is checked before every other field, and only when the box is ticked.
        if (checkBox.isChecked && panel_code.isEmpty()) {
            MyValidations.setNotValid(act!!, parentView!!.txtErrorRefCode, ErrorsMsgs.ERR_REF_CODE, parentView!!.etRefCode)
        } else if (mCpModel.agent_number_required=="1" && agentNumber.length!=10){
            // The agent number is required only when the flag is the string "1", and it must then
            // be exactly 10 characters.
            MyValidations.setNotValid(act!!, parentView!!.txtAgentMobile, ErrorsMsgs.ERR_AGENT_MOBILE, parentView!!.etAgentMobile)
        } else if (selectedGender == "") {

            // Only gender and name failures scroll to the top.
            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            parentView!!.txtErrorGender.visibility = View.VISIBLE

        } else if (firstName.isEmpty() || !MyValidations.checkName(firstName)) {

            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorFirstName, ErrorsMsgs.ERR_FIRST_NAME, parentView!!.etFirstName)

        } else if (middleName.isNotEmpty() && !MyValidations.checkName(middleName)) {

            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorMiddleName, ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.etMiddleName)

        } else if (lastName.isEmpty() || !MyValidations.checkName(lastName)) {

            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorLastName, ErrorsMsgs.ERR_LAST_NAME, parentView!!.etLastName)

        } else if (pan.isEmpty() || !MyValidations.checkPan(pan) || !panOk) {

            setInvalidVariables()
            // If the format passes but panOk is false, no error is set here, yet the method still
            // returns false.
            if (pan.isEmpty() || !MyValidations.checkPan(pan)) {
                MyValidations.setNotValid(act!!, parentView!!.txtErrorPan, ErrorsMsgs.ERR_PAN, parentView!!.etPan)
            }

        } else if (email.isEmpty() || !MyValidations.checkEmail(email) || !emailOk) {

            setInvalidVariables()
            if (email.isEmpty() || !MyValidations.checkEmail(email)) {
                MyValidations.setNotValid(act!!, parentView!!.txtErrorEmail, ErrorsMsgs.ERR_EMAIL, parentView!!.etEmail)
            }

        } else if (password.isEmpty() || !MyValidations.checkPassword(password)) {

            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorPassword, ErrorsMsgs.ERR_PASSWORD, parentView!!.etPasword)

        } else if (confirmPassword.isEmpty() || password != confirmPassword) {

            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorConfirmPassword, ErrorsMsgs.ERR_CONFIRM_PASS,
                parentView!!.etConfirmPasword)

        } else if (mobile.isEmpty() || !MyValidations.checkMobile(mobile) || !mobileOk) {

            setInvalidVariables()
            if (mobile.isEmpty() || !MyValidations.checkMobile(mobile)) {
                MyValidations.setNotValid(act!!, parentView!!.txtErrorMobile, ErrorsMsgs.ERR_MOBILE, parentView!!.etMobile)
            }
        } else if (selectedCountryCode.equals("+91",true) && mobile.length!=10) {
            // With +91 the mobile number must be exactly 10 characters; other country codes rely
            // on checkMobile alone.
            MyValidations.setNotValid(act!!, parentView!!.txtErrorMobile, ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.etMobile)
        } else {

            checkFinalStatus = true
        }
        return checkFinalStatus

    }

}
