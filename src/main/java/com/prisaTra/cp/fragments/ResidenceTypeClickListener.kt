/*
 * On click, shows a dialog listing the fragment's residence types; ResidenceTypeItemClickListener
 * handles the choice and closes the dialog.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo

class ResidenceTypeClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        val info = DialogInfo(fragment.act!!)
        info.showDialogSelectStringArray("Select Residence Type", fragment.arrayResidenceType, ResidenceTypeItemClickListener(this, info))
    }
}
