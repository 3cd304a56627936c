/*
 * Handles a tap on the loan tenure list. It closes the dialog, stores the tapped tenure and shows
 * it in etLoanTenure with a months suffix, then refreshes that field's validation and colour.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations

internal class LoanTenureItemClickListener(
    private val fragment: SmartCheckEligibilityFragment,
    private val dialogInfo: DialogInfo
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        dialogInfo.dialog.dismiss()
        // position indexes fragment.arrayLoanTenure, the same array LoanTenureClickListener shows,
        // so both must use the same order.
        fragment.selectedLoanTenure =
            fragment.arrayLoanTenure[position]
        // A stored value of 12 is shown as "12 months".
        fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure)
            .setText("${fragment.selectedLoanTenure} months")
        MyValidations.setValidDropDown(
            fragment.act!!,
            fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure),
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure)
        )

        MyTextWatcher.colorSwitchAsPerData(
            fragment.act!!,
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure)
        )
    }

}
