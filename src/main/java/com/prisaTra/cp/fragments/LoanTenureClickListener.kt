/*
 * When clicked, opens a selection dialog of the fragment's loan tenure values and handles the
 * choice with LoanTenureItemListener.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo

internal class LoanTenureClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener{
    override fun onClick(view: View?) {
        val dialogInfo = DialogInfo(fragment.act!!)
        val listener = LoanTenureItemListener(this, dialogInfo)
        dialogInfo.showDialogSelect("Select Loan Tenure", fragment.arrayLoanTenure, 2, listener)
    }
}
