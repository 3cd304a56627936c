/*
 * When clicked, lists loan purposes by name in a selection dialog, or asks the fragment to load
 * them first if none are held yet.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.model.LoanPurposeModel

internal class LoanPurposeClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // An empty list opens no dialog and calls fastViewLoanPurpose(true) instead.
        if (fragment.arrayLoanPurpose.size > 0) {
            val dialogInfo = DialogInfo(fragment.act!!)
            val arrStr = ArrayList<String>()
            // The names are copied in list order, so a dialog position matches the same index in
            // arrayLoanPurpose.
            fragment.arrayLoanPurpose.forEach { loanPurposeModel: LoanPurposeModel ->
                arrStr.add(loanPurposeModel.purpose)
            }
            val listener = LoanPurposeItemListener(this, dialogInfo, arrStr)
            dialogInfo.showDialogSelectStringArray("Select Loan Purpose", arrStr, listener)
        } else {
            fragment.fastViewLoanPurpose(true)
        }
    }
}
