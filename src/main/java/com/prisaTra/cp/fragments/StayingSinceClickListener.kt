/*
 * Opens a date picker for the staying-since date, preset to the fragment's stored date or to
 * today; StayingSinceDateSetListener then writes the pick back into the fragment.
 */
package com.prisaTra.cp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import java.util.Calendar

class StayingSinceClickListener(val fragment: CheckEligibilityFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Get Current Date
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        var month = c.get(Calendar.MONTH)
        var day = c.get(Calendar.DAY_OF_MONTH)
        // If reading the stored calendar throws, the picker opens on today.
        try {
            year = fragment.selectedStayingSinceCal.get(Calendar.YEAR)
            month = fragment.selectedStayingSinceCal.get(Calendar.MONTH)
            day = fragment.selectedStayingSinceCal.get(Calendar.DAY_OF_MONTH)
        }catch (e:Exception){
            Log.d("StaySinceSelectedExc", "$e")
        }
        // date picker dialog
        val datePickerDialog = DatePickerDialog(
            fragment.act!!,StayingSinceDateSetListener(this), year,month,day)
        // Caps the picker at now, so future dates cannot be picked.
        datePickerDialog.datePicker.maxDate = c.timeInMillis
        datePickerDialog.show()
    }
}
