/*
 * Opens a date picker for the join date, preset to the fragment's stored join date or to today;
 * JoinDateSetListener then writes the pick back into the fragment.
 */
package com.prisaTra.cp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import java.util.Calendar

class JoinDateClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        var month = c.get(Calendar.MONTH)
        var day = c.get(Calendar.DAY_OF_MONTH)
        // If reading the stored calendar throws, the picker opens on today.
        try {
            year = fragment.selectedJoinDateCal.get(Calendar.YEAR)
            month = fragment.selectedJoinDateCal.get(Calendar.MONTH)
            day = fragment.selectedJoinDateCal.get(Calendar.DAY_OF_MONTH)
        }catch (e:Exception){
            Log.d("JoinDateSelectedExc", "$e")
        }
        // date picker dialog
        val datePickerDialog = DatePickerDialog(
            fragment.act!!, JoinDateSetListener(this),year, month, day)
        // Caps the picker at now, so future dates cannot be picked.
        datePickerDialog.datePicker.maxDate = c.timeInMillis
        datePickerDialog.show()
    }
}
