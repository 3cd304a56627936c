/*
 * Shows a date-of-birth picker for the guarantor fragment, limited to dates from 55 to 21 years
 * before today, and opens it on the fragment's last chosen date when there is one. The chosen date
 * is written to the fragment both as a dash-joined string and as a Calendar. It is then handed to
 * filterAndSetDate for the etDateOfBirth field, after which MyValidations and MyTextWatcher mark
 * that field valid and recolour it. The Calendar stored here is what the submit listener later
 * reads for the spouse_dob parameter.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

internal class DobPickerClickListener(private val fragment: GuarantorFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Selectable birth dates lie between 55 and 21 years back
        val latestDob = Calendar.getInstance()
        latestDob.add(Calendar.YEAR, -21)

        val earliestDob = Calendar.getInstance()
        earliestDob.add(Calendar.YEAR, -55)

        // With no previous selection, the dialog opens on the latest allowed date, which is
        // today's day and month 21 years back.
        var initialYear = latestDob.get(Calendar.YEAR)
        var initialMonth = latestDob.get(Calendar.MONTH)
        var initialDay = latestDob.get(Calendar.DAY_OF_MONTH)


        if (fragment.selectedDobCal != null) {
            try {
                initialYear = fragment.selectedDobCal!!.get(Calendar.YEAR)
                initialMonth = fragment.selectedDobCal!!.get(Calendar.MONTH)
                initialDay = fragment.selectedDobCal!!.get(Calendar.DAY_OF_MONTH)
            } catch (e: java.lang.Exception) {
                Log.d("SelectedDateSet", e.toString() + "")
            }
        }

        val datePickerDialog = android.app.DatePickerDialog(
            fragment.act!!, android.app.DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                fragment.selectedDob = year.toString() + "-" + monthOfYear + "-" + dayOfMonth
                // A fresh Calendar keeps the current time of day, and only its year, month and day
                // are replaced.
                fragment.selectedDobCal = Calendar.getInstance()

                try {
                    fragment.selectedDobCal!!.set(Calendar.YEAR, year)
                    fragment.selectedDobCal!!.set(Calendar.MONTH, monthOfYear)
                    fragment.selectedDobCal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                } catch (e: java.lang.Exception) {
                    Log.d("SelectedDateSet_listen", e.toString() + "")
                }
                fragment.filterAndSetDate(
                    dayOfMonth.toString(),
                    monthOfYear.toString(),
                    "" + year,
                    fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
                )
                MyValidations.setValid(
                    fragment.act!!,
                    fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth),
                    fragment.parentView!!.findViewById<TextInputEditText>(R.id.etDateOfBirth)
                )
                MyTextWatcher.colorSwitchAsPerData(
                    fragment.act!!,
                    fragment.parentView!!.findViewById<TextInputEditText>(R.id.etDateOfBirth)
                )
            },
            initialYear, initialMonth, initialDay
        )
        // Both bounds come from Calendars taken when the dialog opens, so they carry the current
        // time of day as well.
        datePickerDialog.datePicker.maxDate = latestDob.timeInMillis
        datePickerDialog.datePicker.minDate = earliestDob.timeInMillis
        datePickerDialog.show()
    }
}
