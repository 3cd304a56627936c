/*
 * Handles a tap on a loan tenure in the selection dialog. It closes the dialog and parses the
 * chosen entry into an integer month count on the fragment. It then shows that count with a unit
 * suffix, clears the field's error state and updates its colour.
 */
package com.prisaTra.cp.fragments

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations

internal class LoanTenureItemListener(private val outer: LoanTenureClickListener, private val dialogInfo: DialogInfo) : AdapterView.OnItemClickListener {
    @SuppressLint("SetTextI18n")
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

        dialogInfo.dialog.dismiss()
        // toInt() requires the entry to be a plain integer string and throws NumberFormatException
        // otherwise; for example "24" becomes 24.
        outer.fragment.selectedLoanTenure = (outer.fragment.arrayLoanTenure[position]).toInt()
        // The field shows the parsed number plus " months", so 24 appears as "24 months".
        outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure).setText("${outer.fragment.selectedLoanTenure} months")
        MyValidations.setValidDropDown(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure), outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure))
        MyTextWatcher.colorSwitchAsPerData(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure))
    }
}
