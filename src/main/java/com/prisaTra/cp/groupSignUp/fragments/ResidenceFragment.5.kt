package com.prisaTra.cp.groupSignUp.fragments

import android.app.Activity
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
 * Fragment for the residence form, with two address blocks: the first with fields suffixed 1, the
 * second with fields suffixed 2.
 */
class ResidenceFragment : Fragment() {

    /**
     * Must be set before addTextChangeListener runs. The watchers also read it when text changes,
     * so clearing it while the views live makes later typing throw.
     */
    private var act: AppCompatActivity? = null
    /**
     * Looked up with findViewById on every keystroke, so it must stay non-null for as long as the
     * watchers can fire.
     */
    private var parentView: View? = null

    // Wires up the address, city, state and pin code text watchers on the residence form
    private fun addTextChangeListener() {

        // Each call registers a further watcher, so this method should run only once per view. The
        // casts need MyEditTextSemiBold to be a TextInputEditText and MyTextViewRegular to be a
        // TextView, or they throw ClassCastException.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS2,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2) as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtParmanentAddress1Error2) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.CITY,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as TextInputEditText, ErrorsMsgs.ERR_VALID_CITY,parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.STATE,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as TextInputEditText, ErrorsMsgs.ERR_VALID_STATE,parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error) as TextView))

        // Pin code 1 drives the city and state lookup for the first block.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(input: Editable?) {
                val strPinCode = input.toString()
                // Trimmed first, so surrounding spaces neither count as input nor fail the pin
                // check.
                val etPinCode = strPinCode.trim()

                // isNotEmpty short-circuits, so checkPinCode is never called with an empty string.
                // An empty pin code takes the invalid branch.
                if (etPinCode.isNotEmpty() && MyValidations.checkPinCode(etPinCode)) {
                    MyValidations.setValid(act!! as Activity,parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText)
                    fastViewCityState(
                        etPinCode,
                      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                      parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                    )
                } else {
                    // Runs on every edit that leaves the pin code empty or failing checkPinCode,
                    // and receives etCity1 and etState1 as well.
                    setInvalidPinCodeUI(
                       parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                         parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                         parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                         parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                    )
                }
            }

        })


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                
            }

            override fun afterTextChanged(input: Editable?) {
                val strPinCode = input.toString()
                val etPinCode = strPinCode.trim()
                
                if(etPinCode.isNotEmpty() && MyValidations.checkPinCode(etPinCode))
                {
                    MyValidations.setValid(act!! as Activity,parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText)
                    // When chkSameAddress is checked, the second block skips the city and state
                    // lookup, but the pin code is still marked valid.
                    if(!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)
                    {
                        fastViewCityState(etPinCode,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                    }
                }
                else
                {
                    // Unlike the valid branch, this runs whatever the checkbox state is, so an
                    // invalid pin code 2 always reaches etCity2 and etState2.
                    setInvalidPinCodeUI(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                }

            }
        })

        // The second block uses ERR_ADDRESS, ERR_CITY and ERR_STATE. The first block uses
        // ERR_PERMANENT_ADDRESS, ERR_VALID_CITY and ERR_VALID_STATE.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as TextInputEditText, ErrorsMsgs.ERR_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS2,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2) as TextInputEditText, ErrorsMsgs.ERR_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddress2Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.CITY,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as TextInputEditText, ErrorsMsgs.ERR_CITY,parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.STATE,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as TextInputEditText, ErrorsMsgs.ERR_STATE,parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error) as TextView))

    }


}
