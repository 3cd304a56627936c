/*
 * Handles the date chosen in the date-of-birth picker. It stores the date on the fragment as text
 * and as a Calendar, then passes day, month and year to filterAndSetDate along with the
 * etDateOfBirth field. Finally it runs MyValidations.setValid and
 * MyTextWatcher.colorSwitchAsPerData on that field.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.widget.DatePicker
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

internal class DobDateSetListener (private val fragment: SmartCheckEligibilityFragment) :
        DatePickerDialog.OnDateSetListener {

        override fun onDateSet(
            datePicker: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int
        ) {
            // DatePicker months are zero-based and the parts are not padded, so day 5 of January
            // in year Y is stored as "Y-0-5".
            fragment.selectedDob = "$year-$month-$dayOfMonth"
            // The fresh Calendar keeps the current time of day and only year, month and day are
            // replaced; DobClickListener reads these back to reopen the picker on this date.
            fragment.selectedDobCal = Calendar.getInstance()
            try {
                fragment.selectedDobCal!!.set(Calendar.YEAR, year)
                fragment.selectedDobCal!!.set(Calendar.MONTH, month)
                fragment.selectedDobCal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            } catch (e: Exception) {
                Log.d("SelectedDateSet_listen", "" + e)
            }

            fragment.filterAndSetDate(
                dayOfMonth.toString(),
                month.toString(),
                year.toString(),
                fragment.parentView!!.findViewById(R.id.etDateOfBirth)
            )
            MyValidations.setValid(
                fragment.act!!,
                fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth),
                fragment.parentView!!.findViewById(R.id.etDateOfBirth)
            )

            MyTextWatcher.colorSwitchAsPerData(
                fragment.act!!,fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
            )
        }



}
