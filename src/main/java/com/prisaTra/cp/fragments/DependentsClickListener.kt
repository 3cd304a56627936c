/*
 * Opens a single-choice dialog offering 0 to 3 dependents and hands the tap to
 * DependentsItemClickListener, together with the dialog and the same list.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo

class DependentsClickListener(val fragment: UserDetailsFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Select No. Of Dependents From Dropdown
        val arrNoOfDependents = ArrayList<String>()
        // Entries are numeric strings because the item listener turns the tapped one into a number
        // with toInt.
        arrNoOfDependents.add("0")
        arrNoOfDependents.add("1")
        arrNoOfDependents.add("2")
        arrNoOfDependents.add("3")

        val dialogObj = DialogInfo(fragment.act)
        dialogObj.showDialogSelectStringArray("Select no. of dependents", arrNoOfDependents, DependentsItemClickListener(this, dialogObj, arrNoOfDependents))
    }
}
