/*
 * Handles a tap on a loan purpose in the selection dialog. It closes the dialog and stores both
 * the shown name and the matching model id on the fragment. It then fills the field and refreshes
 * its validation state and colour.
 */
package com.prisaTra.cp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations

internal class LoanPurposeItemListener(private val outer: LoanPurposeClickListener, private val dialogInfo: DialogInfo, private val arrStrLoanPurpose: ArrayList<String>) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dialogInfo.dialog.dismiss()
        outer.fragment.selectedLoanPurpose = arrStrLoanPurpose[position]
        // The same position is used on arrayLoanPurpose, which lines up with arrStrLoanPurpose
        // only while that list is unchanged since the dialog opened.
        outer.fragment.selectedLoanPurposeId = outer.fragment.arrayLoanPurpose[position].id
        outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose).setText(outer.fragment.selectedLoanPurpose)
        MyValidations.setValidDropDown(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose), outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose))
        MyTextWatcher.colorSwitchAsPerData(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose))
    }
}
