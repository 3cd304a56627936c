/*
 * Handles a tap on the graduation-year list. It closes the dialog, writes the tapped year into
 * etGraduation and stores it as an Int in selectedGradYear.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo

internal class GraduationYearItemClickListener(
    private val fragment: SmartCheckEligibilityFragment,
    private val dialogSelect:DialogInfo,
    private val arrayYears: ArrayList<String>
) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {

        dialogSelect.dialog.dismiss()
        fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation)
            .setText(arrayYears[position])

        // Entries built by GraduationYearClickListener are digit strings, so toInt parses them
        // back to the year.
        fragment.selectedGradYear = arrayYears[position].toInt()
    }

}
