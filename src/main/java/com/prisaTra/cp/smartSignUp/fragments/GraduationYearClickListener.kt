/*
 * On click, builds the years from 1960 up to the current year as strings and shows them in a
 * DialogInfo selection list. The same list goes to GraduationYearItemClickListener so that
 * positions match.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import com.prisaTra.cp.dialogs.DialogInfo
import java.util.ArrayList
import java.util.Calendar

internal class GraduationYearClickListener(private val fragment: SmartCheckEligibilityFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        val arrayYears = ArrayList<String>()

        val calender = Calendar.getInstance()
        val currentYear = calender.get(Calendar.YEAR)

        // The range is inclusive and ascending, so if the current year is Y the list starts at
        // 1960 and has Y - 1959 entries.
        for (i in 1960..currentYear) {
            arrayYears.add(i.toString())
        }

        val dialogSelect = DialogInfo(fragment.act!!)
        val listener = GraduationYearItemClickListener(fragment, dialogSelect, arrayYears)
        dialogSelect.showDialogSelectStringArray(
            "Select Graduation Year",
            arrayYears, listener
        )

    }

}
