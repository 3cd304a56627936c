/*
 * Opens a selection dialog of residence types on click. On a pick it closes the dialog, saves the
 * string on the fragment, shows it in the residence-type field and lets the fragment's
 * decideSelectedResidenceTypeUI adjust the form, before clearing the field's error state through
 * MyValidations.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

class ResidenceTypeClickListener(private val fragment: SmartCheckEligibilityFragment):View.OnClickListener {

    override fun onClick(view: View?) {
        val dialogInfo = DialogInfo(fragment.act!!)
        dialogInfo.showDialogSelectStringArray("Select Residence Type",fragment.arrayResidenceType,object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                dialogInfo.dialog.dismiss()
                // Unlike the employment type, this choice lives on the fragment instance.
                fragment.selectedResidenceType = fragment.arrayResidenceType[position]
                fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType).setText(fragment.selectedResidenceType)

                // Runs only after selectedResidenceType holds the new pick, so the fragment sees
                // the current choice.
                fragment.decideSelectedResidenceTypeUI()

                MyValidations.setValidDropDown(fragment.act!!,fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorResidenceType),fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType))
            }
        })
    }
}
