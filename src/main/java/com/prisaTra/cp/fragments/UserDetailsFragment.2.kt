package com.prisaTra.cp.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

/**
 * Wires live validation for the father's name, dependent ages and two address blocks. The two
 * address blocks use different error messages.
 */
class UserDetailsFragment : Fragment() {

    /**
     * Nullable, but every listener dereferences it with !!, so it must be non-null whenever a
     * watcher fires.
     */
    var parentView:View? = null
    private lateinit var act: AppCompatActivity

    /**
     * Needs parentView set and act assigned before it is called. Otherwise the !! throws a
     * NullPointerException, or act throws UninitializedPropertyAccessException. Every cast to
     * TextInputEditText assumes MyEditTextSemiBold is one, or it throws ClassCastException. Each
     * field gets its own watcher and error view. Only the pin codes use inline watchers, because
     * they also drive the city and state fields.
     */
    private fun textChangeListeners() {

        //First name of father
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).addTextChangedListener(
            MyTextWatcher(act, Hints.FIRST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather) as TextInputEditText, "First Name of father is required.", parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather) as TextView)
        )

        //Middle Name of father
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).addTextChangedListener(
            MyTextWatcher(act, Hints.MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather) as TextInputEditText, ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather) as TextView)
        )

        //Last name of father
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).addTextChangedListener(
            MyTextWatcher(act, Hints.LAST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather) as TextInputEditText, "Last Name of father is required.", parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather) as TextView)
        )

        //Dependent 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).addTextChangedListener(
            MyTextWatcher(act, Hints.AGE_DEPENDENT_1, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1) as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1) as TextView)
        )

        //Dependent 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).addTextChangedListener(
            MyTextWatcher(act, Hints.AGE_DEPENDENT_2, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2) as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2) as TextView)
        )

        //Dependent 3
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).addTextChangedListener(
            MyTextWatcher(act, Hints.AGE_DEPENDENT_3, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3) as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent3) as TextView)
        )

        /**************** Address 1 Details **************/
        //Address 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).addTextChangedListener(
            MyTextWatcher(act, Hints.ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error) as TextView)
        )

        //City 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).addTextChangedListener(
            MyTextWatcher(act, Hints.CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as TextInputEditText, ErrorsMsgs.ERR_VALID_CITY, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error) as TextView)
        )

        //State 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).addTextChangedListener(
            MyTextWatcher(act, Hints.STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as TextInputEditText, ErrorsMsgs.ERR_VALID_STATE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error) as TextView)
        )

        //PinCode 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).addTextChangedListener(object : TextWatcher {
            // Runs after every edit to etPinCode1, including text set by code, and validates the
            // whole trimmed value.
            override fun afterTextChanged(p0: Editable?) {
                val strPinCode = p0.toString().trim()
                // An empty pin code counts as invalid, so clearing the field takes the else branch
                // rather than leaving the last valid state.
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                    // Runs only after the pin code has been marked valid. It gets the address 1
                    // city and state fields and the pin code's own error view.
                    fastViewCityState(
                        strPinCode,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as EditText,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as EditText,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                } else {
                    // Receives the same city and state fields as the lookup, so both pin code
                    // branches act on the same address 1 views.
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as EditText,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as EditText,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )

                }

            }

            // Left empty; only afterTextChanged reacts to edits.
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        /**************** Address 2 Details **************/
        //PinCode 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).addTextChangedListener(object : TextWatcher {
            // Same flow as pin code 1, but it targets the address 2 views and depends on
            // chkSameAddress.
            override fun afterTextChanged(p0: Editable?) {
                val strPinCode = p0.toString().trim()
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )
                    // When the same-address box is ticked, the address 2 pin code does not look up
                    // city and state, so etCity2 and etState2 are not overwritten. The valid
                    // styling above is still applied either way.
                    if (!parentView?.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)!!.isChecked){
                        fastViewCityState(
                            strPinCode,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as EditText,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as EditText,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                        )
                    }
                } else {
                    // This runs whether or not the same-address box is ticked, so an empty or
                    // rejected second pin code always reaches the invalid UI.
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as EditText,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as EditText,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )

                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })


        //2. Address 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).addTextChangedListener(
            MyTextWatcher(act, Hints.ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as TextInputEditText, ErrorsMsgs.ERR_ADDRESS, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error) as TextView)
        )

        //3. City 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).addTextChangedListener(
            MyTextWatcher(act, Hints.CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as TextInputEditText, ErrorsMsgs.ERR_CITY, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error) as TextView)
        )

        //4. State 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).addTextChangedListener(
            MyTextWatcher(act, Hints.STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as TextInputEditText, ErrorsMsgs.ERR_STATE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error) as TextView)
        )

    }

}
