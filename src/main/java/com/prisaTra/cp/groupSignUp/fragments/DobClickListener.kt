/*
 * Opens a date-of-birth picker limited to ages between 21 and 55 years. It opens on the last
 * chosen date when there is one. The pick is kept on the fragment both as a "year-month-day"
 * string and as a Calendar, which the next click reads back, and is then written into the date
 * field.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

import java.util.Calendar

class DobClickListener(var fragment: PersonalDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Today minus 21 years serves as both the default selection and the latest date allowed,
        // e.g. the same day and month, 21 years back.
        val currentCalendar = Calendar.getInstance()
        currentCalendar.add(Calendar.YEAR, -21)
        var year = currentCalendar.get(Calendar.YEAR)
        var month = currentCalendar.get(Calendar.MONTH)
        var day = currentCalendar.get(Calendar.DATE)

        val minCalendar = Calendar.getInstance()
        // Today minus 55 years becomes the earliest date the picker allows.
        minCalendar.add(Calendar.YEAR, -55)

        // A date picked earlier replaces the default, so the dialog reopens on it.
        if (fragment.selectedDobCal != null) {
            try {
                year = fragment.selectedDobCal!!.get(Calendar.YEAR)
                month = fragment.selectedDobCal!!.get(Calendar.MONTH)
                day = fragment.selectedDobCal!!.get(Calendar.DATE)
            } catch (e: Exception) {
                Log.d("SelectedDateSet", "" + e)
            }
        }

        val datePickerDialog = DatePickerDialog(fragment.act!!,
                DatePickerDialog.OnDateSetListener { view1, year, month, day ->
                    fragment.selectedDob = "$year-$month-$day"
                    // A fresh Calendar keeps the current time of day; only year, month and day are
                    // replaced.
                    fragment.selectedDobCal = Calendar.getInstance()
                    try {
                        fragment.selectedDobCal!!.set(Calendar.YEAR, year)
                        fragment.selectedDobCal!!.set(Calendar.MONTH, month)
                        fragment.selectedDobCal!!.set(Calendar.DATE, day)
                    } catch (e: Exception) {
                        Log.d("SelectedDateSet_listen", "" + e)
                    }
                    var dayString = day.toString()
                    var monthString = month.toString()
                    var yearString = year.toString()
                    fragment.filterAndSetDate(dayString, monthString, yearString, (fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth) as EditText))
                    // After the date is written, the field is marked valid and recoloured for
                    // holding data.
                    MyValidations.setValid(fragment.act!!, (fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth) as TextView), fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth) as TextInputEditText)
                    MyTextWatcher.colorSwitchAsPerData(fragment.act!!, (fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth) as TextInputEditText))
                },
                year,
                month,
                day)

        datePickerDialog.datePicker.maxDate = currentCalendar.timeInMillis
        datePickerDialog.datePicker.minDate = minCalendar.timeInMillis
        datePickerDialog.show()
    }
}
