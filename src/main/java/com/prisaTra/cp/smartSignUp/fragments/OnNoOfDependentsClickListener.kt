/*
 * On click, offers the fixed choices 0 to 3 in a DialogInfo list. The picked entry is parsed to an
 * Int, stored in the fragment's selectedNoOfDependents and shown in etNoOfDependents. After that,
 * fragment.onNoOfDependentsSelected is called, so the fragment reacts once both the field and the
 * stored count hold the new value.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo

class OnNoOfDependentsClickListener(val fragment: SmartUserDetailsFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // choices offered for the number of dependents
        val arrStrNoDependents = ArrayList<String>()
        arrStrNoDependents.add("0")
        arrStrNoDependents.add("1")
        arrStrNoDependents.add("2")
        arrStrNoDependents.add("3")
        val dialogInfo = DialogInfo(fragment.act)
        val onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                dialogInfo.dialog.dismiss()
                // position indexes the same list given to the dialog, so position 2 yields "2" and
                // then the Int 2.
                fragment.selectedNoOfDependents = arrStrNoDependents[position].toInt()
                fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents)
                    .setText(fragment.selectedNoOfDependents.toString().trim())
                fragment.onNoOfDependentsSelected()
            }

        }
        dialogInfo.showDialogSelectStringArray(
            "Select no. of dependents",
            arrStrNoDependents,
            onItemClickListener
        )
    }

}
