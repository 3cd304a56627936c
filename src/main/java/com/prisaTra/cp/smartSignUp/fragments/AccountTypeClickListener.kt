/*
 * Shows a dialog listing the fragment's arrayAccountType when the view is clicked. Choosing an
 * entry stores it in the shared SmartUserDetailsFragment.selectedAccType, writes it into etAccType
 * and calls MyValidations to update txtErrorAccType. The fragment's parentView must be set before
 * a choice is made, because it is dereferenced with !!.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

class AccountTypeClickListener(val fragment: SmartUserDetailsFragment) :View.OnClickListener {

    override fun onClick(view: View?) {
        // A new DialogInfo is built on each click, and the item listener closes over it so it
        // dismisses that same dialog.
        val dialogInfo = DialogInfo(fragment.act)
        val onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                dialogInfo.dialog.dismiss()
                // position indexes arrayAccountType, the same list passed to
                // showDialogSelectStringArray below, so the two must stay the same list.
                SmartUserDetailsFragment.selectedAccType = fragment.arrayAccountType[position]
                fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType).setText(SmartUserDetailsFragment.selectedAccType)
                // setValid only runs for a non-empty choice, while setValidDropDown below runs for
                // every choice.
                if (SmartUserDetailsFragment.selectedAccType.length > 0) {
                    MyValidations.setValid(fragment.act,
                        fragment.parentView!!.findViewById<MyTextViewRegular>(
                            R.id.txtErrorAccType),
                        fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType))
                }
                MyValidations.setValidDropDown(fragment.act,
                    fragment.parentView!!.findViewById<MyTextViewRegular>(
                        R.id.txtErrorAccType),
                    fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType))

            }
        }
        dialogInfo.showDialogSelectStringArray("Select Account Type",fragment. arrayAccountType, onItemClickListener)
    }

}
