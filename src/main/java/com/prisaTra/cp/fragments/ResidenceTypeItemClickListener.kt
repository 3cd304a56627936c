/*
 * Handles a pick in the residence-type list. It closes the dialog, stores the picked entry on the
 * fragment and shows it in the field. It then lets the fragment adjust its layout for that type
 * and clears the field's error.
 */
package com.prisaTra.cp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations

class ResidenceTypeItemClickListener(
    val owner: ResidenceTypeClickListener,
    private val dialogInfo: DialogInfo
) : AdapterView.OnItemClickListener{
    override fun onItemClick(adapter: AdapterView<*>?, v: View?, position: Int, id: Long) {
        dialogInfo.dialog.dismiss()
        // position indexes arrayResidenceType, the same array the dialog was given to list.
        owner.fragment.selectedResidenceType = owner.fragment.arrayResidenceType.get(position)
        owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType).setText(owner.fragment.selectedResidenceType)
        owner.fragment.decideSelectedResidenceTypeUI()
        MyValidations.setValidDropDown(owner.fragment.act!!, owner.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorResidenceType), owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType))
    }
}
