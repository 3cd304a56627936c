/*
 * Takes the date chosen in the date-of-birth picker and writes it back into
 * CheckEligibilityFragment. It saves a string and a Calendar, and the Calendar is what
 * DobClickListener reads to reopen at the same date. It then fills the date field, marks it valid
 * and updates its colour through the shared validation and watcher helpers.
 */
package com.prisaTra.cp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.widget.DatePicker
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

internal class DobDateSetListener(private val outer: DobClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year:Int, monthOfYear: Int, dayOfMonth: Int) {
        outer.fragment.selectedDob = "$year-$monthOfYear-$dayOfMonth"

        // A fresh Calendar keeps the current time of day, and only its year, month and day are
        // overwritten, so the picker can be reopened on this exact date.
        outer.fragment.selectedDobCal = Calendar.getInstance()
        try {
            outer.fragment.selectedDobCal!!.set(Calendar.YEAR, year)
            outer.fragment.selectedDobCal!!.set(Calendar.MONTH, monthOfYear)
            outer.fragment.selectedDobCal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        } catch (e: Exception) {
            Log.d("SelectedDateSet_listen", "" + e)
        }

        // The field text is built from the raw day, month and year values by the fragment's own
        // formatter rather than from selectedDob.
        outer.fragment.filterAndSetDate(dayOfMonth.toString(), monthOfYear.toString(), year.toString(), outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth))
        MyValidations.setValid(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth), outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth))
        MyTextWatcher.colorSwitchAsPerData(outer.fragment.act!!, outer.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth))
    }
}
