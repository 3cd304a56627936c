/*
 * When clicked, opens a list dialog of the fragment's employment types and handles the choice with
 * EmployTypeItemListener.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo

internal class EmployTypeClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialogInfo = DialogInfo(fragment.act!!)
        // The same DialogInfo is passed in so the item listener can dismiss it.
        val listener = EmployTypeItemListener(this, dialogInfo)
        dialogInfo.showDialogSelectStringArray("Select Employment Type", fragment.arrayEmployType, listener)
    }
}
