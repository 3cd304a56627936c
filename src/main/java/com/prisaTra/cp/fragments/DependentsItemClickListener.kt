/*
 * Handles a tap in the dependents dialog by closing the dialog, storing the chosen count on
 * UserDetailsFragment, showing it in the dependents field and then notifying the fragment.
 */
package com.prisaTra.cp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo

class DependentsItemClickListener(private val owner: DependentsClickListener, private val dialogInfo: DialogInfo, private val arrNoOfDependents: ArrayList<String>) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        dialogInfo.dialog.dismiss()

        // The tapped position indexes the same list the dialog shows, so position 2 reads "2" and
        // stores the count 2.
        owner.fragment.selectedNoOfDependents = arrNoOfDependents[position].toInt()
        owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents).setText(owner.fragment.selectedNoOfDependents.toString().trim())

        owner.fragment.onNoOfDependentsSelected()
    }
}
