package com.prisaTra.cp.centerLoanSignUp.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
 * Fragment for the resident address form. It has a permanent address block (fields ending in 1)
 * and a current address block (fields ending in 2).
 */
class ResidentDetail: Fragment() {

    /**
     * Both act and parentView must be assigned before addTextChangeListener runs. Every access
     * uses !!, so a null here throws NullPointerException.
     */
    var act: AppCompatActivity? = null
    var parentView: View? = null


    /**
     * Each call attaches new watchers, so calling this twice on the same view makes every field
     * validate twice. Each cast to TextInputEditText needs the view to be of that type, or it
     * throws ClassCastException.
     */
    private fun addTextChangeListener() {

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as TextInputEditText,
                ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error) as TextView
            )
        )
        // The second permanent address line uses ERR_PERMANENT_ADDRESS, the same message as the
        // first line.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS2,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2) as TextInputEditText,
                ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtParmanentAddress1Error2) as TextView
            )
        )

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as TextInputEditText,
                ErrorsMsgs.ERR_VALID_CITY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as TextInputEditText,
                ErrorsMsgs.ERR_VALID_STATE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error) as TextView
            )
        )
        // Pin code fields have their own watcher instead of MyTextWatcher, because a valid code
        // also drives the city and state lookup.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Surrounding spaces are trimmed, so whitespace-only input is empty and takes the
                // invalid branch. A null Editable becomes the text "null" through Kotlin's
                // toString.
                val strPinCode = s.toString().trim()
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                    // setValid runs before the lookup, so anything the lookup writes to
                    // txtPinCode1Error comes after it.
                    fastViewCityState(
                        strPinCode,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                } else {
                    // Empty or failing pin codes go through setInvalidPinCodeUI, which also gets
                    // the permanent city and state fields.
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                }
            }
        })
        // Same as the permanent pin code watcher, but the lookup also depends on chkSameAddress.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val strPinCode = s.toString().trim()
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )
                    // The current address city and state are only looked up when it differs from the permanent one
                    if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)
                        fastViewCityState(
                            strPinCode,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                        )
                } else {
                    // This branch does not check chkSameAddress, so an invalid code still passes
                    // etCity2 and etState2 to setInvalidPinCodeUI.
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )
                }
            }
        })

        // Current address lines use ERR_ADDRESS. Permanent ones use ERR_PERMANENT_ADDRESS.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as TextInputEditText,
                ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS2,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2) as TextInputEditText,
                ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddress2Error) as TextView
            )
        )

        // Current city and state use ERR_CITY and ERR_STATE. The permanent ones use ERR_VALID_CITY
        // and ERR_VALID_STATE.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as TextInputEditText,
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as TextInputEditText,
                ErrorsMsgs.ERR_STATE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error) as TextView
            )
        )

    }


}
