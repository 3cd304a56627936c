/*
 * Handles a pick in the salary-mode list. It closes the dialog, stores the picked entry on the
 * fragment, shows it in the field and clears the field's error, with no further layout change.
 */
package com.prisaTra.cp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

class SalaryModeItemClickListener(val owner: SalaryModeClickListener, private val dialogInfo: DialogInfo) :
    AdapterView.OnItemClickListener{
    override fun onItemClick(adapter: AdapterView<*>?, v: View?, position: Int, id: Long) {
        dialogInfo.dialog.dismiss()
        // position indexes arraySalaryMode, the same array the dialog was given to list.
        owner.fragment.selectedSalaryMode = owner.fragment.arraySalaryMode.get(position)
        owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSalaryMode).setText(owner.fragment.selectedSalaryMode)
        MyValidations.setValidDropDown(owner.fragment.act!!, owner.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorSalaryMode), owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSalaryMode))
    }
}
