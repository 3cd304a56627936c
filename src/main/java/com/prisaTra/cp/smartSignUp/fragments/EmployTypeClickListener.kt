/*
 * Opens a selection dialog of employment types on click. On a pick it closes the dialog, stores
 * the chosen string on the fragment's companion, writes it into the employment-type field, calls
 * the fragment method that matches the string, and then marks the drop-down valid. All state it
 * reads and changes belongs to the SmartCheckEligibilityFragment passed in, so that fragment's
 * activity and parent view must be set before any click.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

class EmployTypeClickListener(private val fragment: SmartCheckEligibilityFragment):View.OnClickListener {

    override fun onClick(view: View?) {
        val dialogInfo = DialogInfo(fragment.act!!)
        dialogInfo.showDialogSelectStringArray("Select Employment Type",fragment.arrayEmployType,object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                dialogInfo.dialog.dismiss()

                // Stored on the companion, so every fragment instance sees the same choice.
                SmartCheckEligibilityFragment.selectedEmployType = fragment.arrayEmployType[position]
                fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType).setText(SmartCheckEligibilityFragment.selectedEmployType)

                // Matching is exact and case-sensitive. Any other entry still fills the field and
                // is marked valid, but it calls none of these fragment methods.
                when (SmartCheckEligibilityFragment.selectedEmployType) {
                    "Business" -> fragment.showBusinessType()
                    "Self-Employed" -> fragment.showSelfEmployedEmployType()
                    "Salaried" -> fragment.showSalariedEmployType()
                }

                MyValidations.setValidDropDown(fragment.act!!,fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmployType),fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType))
            }
        })
    }
}
