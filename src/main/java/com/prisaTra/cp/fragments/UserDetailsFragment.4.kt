package com.prisaTra.cp.fragments

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

class UserDetailsFragment() : Fragment() {
    var parentView: View? = null

    // Wires up the click and check listeners of the user details screen: the dependents field,
    // the same-address checkbox that copies and locks the permanent address, and the
    // save and next buttons that validate and then save the details.
    private fun onClickListeners() {
        // parentView must be set before this runs, or every !! here throws.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents).setOnClickListener {
            // The last option is text, so the field can hold "6 or more" rather than only a
            // number.
            val options = arrayOf("0", "1", "2", "3", "4", "5", "6 or more")
            AlertDialog.Builder(act).setTitle("Select No Of Dependents")
                .setItems(options) { dialog, which ->
                    dialog.dismiss()
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents).setText(options[which])
                }.show()
        }

        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).setOnCheckedChangeListener { _, b ->
            if (b) {
                val add1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
                val pin1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
                val city1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
                val state1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()
                // The pin code must also pass MyValidations.checkPinCode, so a filled but invalid
                // pin blocks copying just like an empty field.
                if (add1.isNotEmpty() && pin1.isNotEmpty() && MyValidations.checkPinCode(pin1) && city1.isNotEmpty() && state1.isNotEmpty()) {
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(add1)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(pin1)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(city1)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(state1)
                    // The copied fields are disabled so they cannot drift from the first address
                    // while the box stays checked.
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = false
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = false
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = false
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = false
                } else {
                    DialogInfo.showError(
                        act,
                        "Please fill all the permanent address details first"
                    )
                    // Unchecking here fires this listener again with false, which runs the else
                    // branch and re-enables the second address fields.
                    parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = false
                }
            } else {
                // Unchecking keeps the copied values and only makes the fields editable again.
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = true
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = true
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = true
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = true
            }
        }

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSaveUserDetails).setOnClickListener {
            if (areAllFieldsValidated()) {
                fastSaveUserDetails(false)
            }
        }

        // Runs the same validation as save; only the flag passed to fastSaveUserDetails differs.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnNextUserDetails).setOnClickListener {
            if (areAllFieldsValidated()) {
                fastSaveUserDetails(true)
            }
        }
    }
}
