/*
 * On click, shows a dialog listing the fragment's salary modes; SalaryModeItemClickListener
 * handles the choice and closes the dialog.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo

class SalaryModeClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        val info = DialogInfo(fragment.act!!)
        info.showDialogSelectStringArray("Select Salary Mode", fragment.arraySalaryMode, SalaryModeItemClickListener(this, info))
    }
}
