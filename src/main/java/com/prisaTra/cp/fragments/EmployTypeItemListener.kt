/*
 * Handles a tap on an employment type in the selection dialog. It closes the dialog, stores the
 * chosen text in a companion-level field of CheckEligibilityFragment and shows it in the field. It
 * switches the form's sections to match the choice and clears the field's error state.
 */
package com.prisaTra.cp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

internal class EmployTypeItemListener(private val outer: EmployTypeClickListener, private val dialogInfo: DialogInfo) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dialogInfo.dialog.dismiss()
        // The position indexes arrayEmployType, the same list the dialog was built from in
        // EmployTypeClickListener.
        CheckEligibilityFragment.selectedEmployType = outer.fragment.arrayEmployType[position]
        outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType).setText(CheckEligibilityFragment.selectedEmployType)
        // Only these three exact strings change the visible sections; any other value leaves the
        // layout as it is.
        when (CheckEligibilityFragment.selectedEmployType) {
            "Salaried" -> {
                outer.fragment.showSalariedEmployType()
            }
            "Self-Employed" -> {
                outer.fragment.showSelfEmployedEmployType()
            }
            "Business" -> {
                outer.fragment.showBusinessType()
            }
        }
        // This runs whatever was chosen, so the error state is cleared even when no section switch
        // happened.
        MyValidations.setValidDropDown(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmployType), outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType))
    }
}
