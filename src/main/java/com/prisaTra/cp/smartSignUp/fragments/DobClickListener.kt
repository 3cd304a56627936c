/*
 * Opens a date-of-birth picker for SmartCheckEligibilityFragment. It starts on the date already
 * chosen if there is one, and otherwise on the day exactly 21 years before today. No later date
 * can be picked, and the chosen date is passed to DobDateSetListener.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import java.util.Calendar

internal class DobClickListener(private val fragment: SmartCheckEligibilityFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentDate = Calendar.getInstance()
        // Shifting today back 21 years gives both the default starting date and the upper limit
        // set on the picker below.
        currentDate.add(Calendar.YEAR, -21)
        var year = currentDate.get(Calendar.YEAR)
        var month = currentDate.get(Calendar.MONTH)
        var dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH)

        if (fragment.selectedDobCal != null) {
            try {
                year = fragment.selectedDobCal!!.get(Calendar.YEAR)
                month = fragment.selectedDobCal!!.get(Calendar.MONTH)
                dayOfMonth = fragment.selectedDobCal!!.get(Calendar.DAY_OF_MONTH)
            } catch (e: Exception) {
                Log.d("SelectedDateSet", "" + e)
            }
        }

        val datePickerDialog = DatePickerDialog(
            fragment.act!!, DobDateSetListener(fragment),
            year, month, dayOfMonth
        )
        val datePicker = datePickerDialog.datePicker
        datePicker.maxDate = currentDate.timeInMillis
        datePickerDialog.show()
    }

}
