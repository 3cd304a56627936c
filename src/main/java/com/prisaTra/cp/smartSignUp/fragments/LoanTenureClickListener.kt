/*
 * On click, opens a new DialogInfo selection list over fragment.arrayLoanTenure, with
 * LoanTenureItemClickListener handling the choice.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo

internal class LoanTenureClickListener(private val fragment: SmartCheckEligibilityFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {

        val dialogInfo = DialogInfo(fragment.act!!)
        val listener = LoanTenureItemClickListener(fragment, dialogInfo)
        dialogInfo.showDialogSelect(
            "Select Loan Tenure", fragment.arrayLoanTenure,
            2, listener
        )
    }

}
