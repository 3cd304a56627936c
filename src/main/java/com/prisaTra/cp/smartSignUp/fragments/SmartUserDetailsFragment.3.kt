package com.prisaTra.cp.smartSignUp.fragments

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

class SmartUserDetailsFragment : Fragment() {

    private lateinit var act: AppCompatActivity
    /**
     * Nullable, but every access below assumes it is non-null.
     */
    var parentView: View?= null

    /**
     * Call only after act and parentView are set; act is lateinit and every parentView use is
     * forced with !!, so an earlier call throws. Each call adds another watcher to every field, so
     * calling it twice doubles the validation work.
     */
    private fun textChangeListeners()
    {
        // The edit fields are cast to TextInputEditText. If the layout uses another view type,
        // this throws ClassCastException when the listeners are attached.
        parentView!!.etFirstNameFather.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.FIRST_NAME, parentView!!.etFirstNameFather as TextInputEditText, "First Name of father is required.",
            parentView!!.txtErrorFirstNameFather)
        )
        parentView!!.etMiddleNameFather.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.MIDDLE_NAME, parentView!!.etMiddleNameFather as TextInputEditText, ErrorsMsgs.ERR_MIDDLE_NAME,
            parentView!!.txtErrorMiddleNameFather)
        )
        parentView!!.etLastNameFather.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.LAST_NAME, parentView!!.etLastNameFather as TextInputEditText, "Last Name of father is required.",
            parentView!!.txtErrorLastNameFather)
        )
        // The three dependent age fields share ERR_AGE, but each has its own error view, so one
        // error never hides another.
        parentView!!.etDependent1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.AGE_DEPENDENT_1, parentView!!.etDependent1 as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.txtErrorDependent1)
        )
        parentView!!.etDependent2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.AGE_DEPENDENT_2, parentView!!.etDependent2 as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.txtErrorDependent2)
        )
        parentView!!.etDependent3.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.AGE_DEPENDENT_3, parentView!!.etDependent3 as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.txtErrorDependent3)
        )
        parentView!!.etAccHolderName.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.UC_ACCOUNT_NAME, parentView!!.etAccHolderName as TextInputEditText, ErrorsMsgs.ERR_UC_ACCOUNT_NAME, parentView!!.txtErrorAccHolderName)
        )
        parentView!!.etAccNum.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.UC_ACCOUNT_NO, parentView!!.etAccNum as TextInputEditText, ErrorsMsgs.ERR_UC_ACCOUNT_NO, parentView!!.txtErrorAccNum)
        )
        parentView!!.etIFSC.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(input: Editable?) {
                val strIFSC = input.toString().trim()
                // Only a non-empty code that passes checkValidIFSC starts the bank and branch
                // lookup. An empty or failing code marks the IFSC field not valid with
                // ERR_UC_IFSC_CODE.
                if(strIFSC.isNotEmpty() && MyValidations.checkValidIFSC(strIFSC))
                   // This runs on every edit that leaves a valid code. Adding or removing
                   // surrounding spaces repeats the lookup, because the text is trimmed first.
                   getBankAndBranchNameFromIFSC(strIFSC)
                else
                    MyValidations.setNotValid(
                        act as Activity,
                        parentView!!.txtIFSC,
                        ErrorsMsgs.ERR_UC_IFSC_CODE,
                        parentView!!.etIFSC as TextInputEditText
                    )
            }

            // Required by TextWatcher; all checks run in afterTextChanged, after the text is
            // final.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        ////////    ADD LISTENER FOR PERMANENT ADDRESS//////////
        parentView!!.etAddress1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.ADDRESS, parentView!!.etAddress1 as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS, parentView!!.txtAddress1Error)
        )

        parentView!!.etCity1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.CITY, parentView!!.etCity1 as TextInputEditText, ErrorsMsgs.ERR_VALID_CITY, parentView!!.txtCity1Error)
        )
        parentView!!.etState1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.STATE, parentView!!.etState1 as TextInputEditText, ErrorsMsgs.ERR_VALID_STATE, parentView!!.txtState1Error)
        )
        parentView!!.etPinCode1.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(input: Editable?) {
                val strPinCode = input.toString().trim()
                // The pin code is trimmed before the check, so surrounding spaces never make it
                // invalid. Empty input always takes the invalid branch.
                if(strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)){
                    MyValidations.setValid(
                        act as Activity,
                        parentView!!.txtPinCode1Error,
                        parentView!!.etPinCode1 as TextInputEditText
                    )
                    // City and state for the permanent address are filled from the pin code on
                    // every valid edit. No checkbox applies here, unlike the correspondence
                    // address.
                    fastViewCityState(
                        strPinCode = strPinCode,
                        etCity = parentView!!.etCity1, etState =  parentView!!.etState1,
                        txtError = parentView!!.txtPinCode1Error, etPinCode = parentView!!.etPinCode1 as TextInputEditText)
                }
                else{
                    // Empty or invalid input passes the city and state fields to
                    // setInvalidPinCodeUI along with the pin code error view.
                    setInvalidPinCodeUI(
                        etCity = parentView!!.etCity1,
                        etState = parentView!!.etState1, txtError = parentView!!.txtPinCode1Error, etPinCode =  parentView!!.etPinCode1 as TextInputEditText
                    )
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        ////////////////////////////////////////////////////////////


        ////////    ADD LISTENER FOR CORRESPONDENT ADDRESS//////////
        parentView!!.etPinCode2.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(input: Editable?) {
                val pinCode = input.toString().trim()
                if(pinCode.isNotEmpty() && MyValidations.checkPinCode(pinCode)){
                    MyValidations.setValid(act as Activity, parentView!!.txtPinCode2Error, parentView!!.etPinCode2 as TextInputEditText)
                    // City and state are only looked up when not copied from the first address
                    if(!parentView!!.chkSameAddress.isChecked){
                        fastViewCityState(strPinCode = pinCode,
                            etCity = parentView!!.etCity2, etState = parentView!!.etState2,
                            txtError = parentView!!.txtPinCode2Error,
                            etPinCode = parentView!!.etPinCode2 as TextInputEditText)
                    }

                }
                else{
                    // This reset runs whether or not chkSameAddress is checked, unlike the valid
                    // branch, where the city and state lookup is skipped for a copied address.
                    setInvalidPinCodeUI(
                        etCity = parentView!!.etCity2,
                        etState = parentView!!.etState2, txtError = parentView!!.txtPinCode2Error,
                        etPinCode = parentView!!.etPinCode2 as TextInputEditText)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        parentView!!.etAddress2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.ADDRESS, parentView!!.etAddress2 as TextInputEditText, ErrorsMsgs.ERR_ADDRESS, parentView!!.txtAddress2Error)
        )
        parentView!!.etCity2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.CITY, parentView!!.etCity2 as TextInputEditText, ErrorsMsgs.ERR_CITY, parentView!!.txtCity2Error)
        )
        parentView!!.etState2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.STATE, parentView!!.etState2 as TextInputEditText, ErrorsMsgs.ERR_STATE, parentView!!.txtState2Error)
        )

        ////////////////////////////////////////////////////////////

    }

}
