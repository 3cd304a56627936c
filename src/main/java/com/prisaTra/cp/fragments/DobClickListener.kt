/*
 * Opens a date-of-birth picker for the eligibility form when the attached view is clicked. It
 * starts at the fragment's earlier choice if there is one, and otherwise at the latest allowed
 * date. It then hands the result to DobDateSetListener.
 */
package com.prisaTra.cp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import java.util.Calendar

internal class DobClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Latest selectable date of birth: 12 years before today
        val cal: Calendar = Calendar.getInstance()
        cal.add(Calendar.YEAR, -12)
        var year = cal.get(Calendar.YEAR)
        var month = cal.get(Calendar.MONTH)
        var day = cal.get(Calendar.DAY_OF_MONTH)
        // A stored date replaces the default starting date, but the picker's upper limit below
        // still comes from cal.
        if (fragment.selectedDobCal != null) {
            try {
                year = fragment.selectedDobCal!!.get(Calendar.YEAR)
                month = fragment.selectedDobCal!!.get(Calendar.MONTH)
                day = fragment.selectedDobCal!!.get(Calendar.DAY_OF_MONTH)
            } catch (e: Exception) {
                Log.d("SelectedDateSet", "" + e)
            }
        }
        val dpd = DatePickerDialog(
            fragment.act!!,
            DobDateSetListener(this),
            year,
            month,
            day
        )
        val picker = dpd.datePicker
        // Dates later than exactly 12 years before now cannot be picked, for example anything
        // after 2012-03-05 when today is 2024-03-05.
        picker.maxDate = cal.timeInMillis
        dpd.show()
    }
}
