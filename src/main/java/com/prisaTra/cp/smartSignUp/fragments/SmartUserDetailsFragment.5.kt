package com.prisaTra.cp.smartSignUp.fragments

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_AGE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_CITY
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_MIDDLE_NAME
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PERMANENT_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PIN_CODE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_STATE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_UC_ACCOUNT_NO
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_UC_ACCOUNT_TYPEE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_UC_IFSC_CODE
import com.prisaTra.cp.utils.MyValidations
import kotlinx.android.synthetic.main.fragment_smart_user_details.view.*

class SmartUserDetailsFragment : Fragment() {

    internal lateinit var act: AppCompatActivity
    internal var parentView: View? = null
    // Set to true only when every check passes. Each failed check returns false straight away, so
    // the final return can only yield true.
    private var fieldsValidated: Boolean = false
    companion object {
        /**
         * Kept in the companion object, so the value is shared by every instance of this fragment.
         * An empty string means no account type was picked, and that fails the bank check.
         */
        private var selectedAccType: String = ""
    }
    private lateinit var mCpModel: UserModel
    // Sets how many dependent age fields are required. With 0, or any value outside 1..3, all age
    // checks are skipped.
    internal var selectedNoOfDependents: Int = 0

    // Checks the father's name, dependents, bank details and addresses,
    // and reports the first invalid field.
    private fun areAllFieldsValidated(): Boolean {
        // Requires parentView to be set; the !! calls throw while it is null. Values are trimmed,
        // so input made only of spaces counts as empty.
        val strFatherFirstName = parentView!!.etFirstNameFather.text.toString().trim()
        val strFatherMiddleName = parentView!!.etMiddleNameFather.text.toString().trim()
        val strFatherLastName = parentView!!.etLastNameFather.text.toString().trim()
        val age1 = parentView!!.etDependent1.text.toString().trim()
        val age2 = parentView!!.etDependent2.text.toString().trim()
        val age3 = parentView!!.etDependent3.text.toString().trim()

        val strAccHolderName = parentView!!.etAccHolderName.text.toString().trim()
        val strAccNumber = parentView!!.etAccNum.text.toString().trim()
        val strIFSC = parentView!!.etIFSC.text.toString().trim()
        val strAddress1 = parentView!!.etAddress1.text.toString().trim()
        val strPinCode1 = parentView!!.etPinCode1.text.toString().trim()
        val strCity1 = parentView!!.etCity1.text.toString().trim()
        val strState1 = parentView!!.etState1.text.toString().trim()
        val strAddress2 = parentView!!.etAddress2.text.toString().trim()
        val strPinCode2 = parentView!!.etPinCode2.text.toString().trim()
        val strCity2 = parentView!!.etCity2.text.toString().trim()
        val strState2 = parentView!!.etState2.text.toString().trim()

        if (strFatherFirstName.isEmpty() || !MyValidations.checkName(strFatherFirstName)) {
            fieldsValidated = false
            parentView!!.nestedScrollView3.scrollTo(0, 0)
            MyValidations.setNotValid(act, parentView!!.txtErrorFirstNameFather, "First Name of father is required.", parentView!!.etFirstNameFather)
            return false
        }
        // The middle name is optional. It is checked only when something was entered.
        if (!strFatherMiddleName.isEmpty() && !MyValidations.checkName(strFatherMiddleName)){
            fieldsValidated = false
            parentView!!.nestedScrollView3.scrollTo(0, 0)
            MyValidations.setNotValid(act, parentView!!.txtErrorMiddleNameFather, ERR_MIDDLE_NAME, parentView!!.etMiddleNameFather)
            return false
        }
        if (strFatherLastName.isEmpty() || !MyValidations.checkName(strFatherLastName)) {
            fieldsValidated = false
            parentView!!.nestedScrollView3.scrollTo(0, 0)
            MyValidations.setNotValid(act, parentView!!.txtErrorLastNameFather, "Last Name of father is required.", parentView!!.etLastNameFather)
            return false
        }
        // Only the first failure is reported, in field order: father's names, dependents, bank
        // details, first address, second address.
        if (selectedNoOfDependents == 1) {
            if (age1.isEmpty() || !isValidAge(age1)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            }
        } else if (selectedNoOfDependents == 2) {
            // All emptiness checks run before any age check. For example, with age1 "200" and age2
            // empty, the error is shown on dependent 2 first.
            if (age1.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (age2.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            }
            if (!isValidAge(age1)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (!isValidAge(age2)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            }
        } else if(selectedNoOfDependents == 3){
            if (age1.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (age2.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            } else if (age3.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent3, ERR_AGE, parentView!!.etDependent3)
                return false
            }
            if (!isValidAge(age1)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (!isValidAge(age2)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            } else if (!isValidAge(age3)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent3, ERR_AGE, parentView!!.etDependent3)
                return false
            }
        }
        // Bank fields are checked only when this flag is exactly "1". Any other value skips them
        // all.
        if (mCpModel.bank_detail_required == "1") {
            if (strAccHolderName.isEmpty() || !MyValidations.checkName(strAccHolderName)) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtErrorAccHolderName, "Account Holder Name required.", parentView!!.etAccHolderName)
                return false
            }
            if (selectedAccType.isEmpty()) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtErrorAccType, ERR_UC_ACCOUNT_TYPEE, parentView!!.etAccType)
                return false
            }
            // The range is inclusive. For example, a length of 8 is rejected, while lengths 9 and
            // 18 pass.
            if (strAccNumber.isEmpty() || strAccNumber.length !in 9..18) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtErrorAccNum, ERR_UC_ACCOUNT_NO, parentView!!.etAccNum)
                return false
            }
            if (strIFSC.isEmpty() || !MyValidations.checkValidIFSC(strIFSC)) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtIFSC, ERR_UC_IFSC_CODE, parentView!!.etIFSC)
                return false
            }
        }
        if (strAddress1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(act, parentView!!.txtAddress1Error, ERR_PERMANENT_ADDRESS, parentView!!.etAddress1)
            return false
        }
        // An empty or invalid pin code reports the pin code error. In that case city, state and
        // the second address are not checked.
        if (!strPinCode1.isEmpty() && MyValidations.checkPinCode(strPinCode1)) {
            if (strCity1.isEmpty()) {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtCity1Error, ERR_CITY, parentView!!.etCity1)
                return false
            } else if (strState1.isEmpty()) {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtState1Error, ERR_STATE, parentView!!.etState1)
                return false
            } else if (strAddress2.isEmpty()) {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtAddress2Error, ERR_ADDRESS, parentView!!.etAddress2)
                return false
            } else if (!strPinCode2.isEmpty() && MyValidations.checkPinCode(strPinCode2)) {
                if (strCity2.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(act, parentView!!.txtCity2Error, ERR_CITY, parentView!!.etCity2)
                    return false
                } else if (strState2.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(act, parentView!!.txtState2Error, ERR_STATE, parentView!!.etState2)
                    return false
                } else {
                    // This is the only place that marks the form valid. It is reached only after
                    // both addresses are complete.
                    fieldsValidated = true
                }
            } else {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtPinCode2Error, ERR_PIN_CODE, parentView!!.etPinCode2)
                return false
            }
        } else {
            fieldsValidated = false
            MyValidations.setNotValid(act, parentView!!.txtPinCode1Error, ERR_PIN_CODE, parentView!!.etPinCode1)
            return false
        }

        return fieldsValidated
    }


}
