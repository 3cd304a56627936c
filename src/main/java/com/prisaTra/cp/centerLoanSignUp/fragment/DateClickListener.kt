/*
 * Opens a date picker for the staying-at field of the ResidentDetail it is built with. The picker
 * starts on the detail's last chosen date, or on today if there is none, and no later date than
 * today can be chosen. When a date is picked, it is stored on the detail both as a string and as a
 * Calendar, written to the field, and the field's error state is cleared.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import android.widget.DatePicker

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations

import java.util.Calendar

class DateClickListener(val detail: ResidentDetail) : View.OnClickListener {
    override fun onClick(v: View?) {
        val c = Calendar.getInstance()
        var initialYear: Int = c.get(Calendar.YEAR)
        var initialMonth = c.get(Calendar.MONTH)
        var initialDay = c.get(Calendar.DAY_OF_MONTH)

        // A date picked earlier takes precedence over today, so reopening the picker shows the
        // previous choice.
        if (detail.selectedDateCal != null) {
            try {
                initialYear = detail.selectedDateCal!!.get(Calendar.YEAR)
                initialMonth = detail.selectedDateCal!!.get(Calendar.MONTH)
                initialDay = detail.selectedDateCal!!.get(Calendar.DAY_OF_MONTH)
            } catch (ex: java.lang.Exception) {
                Log.d("SelectedDateSet", ex.toString())
            }
        }

        // The month argument is counted from 0, as DatePicker gives it, so 5 January 2020 is
        // stored as "2020-0-5" with no zero padding.
        val datePickerDialog = DatePickerDialog(detail.act!!, DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
            detail.selectedDate = year.toString() + "-" + month + "-" + dayOfMonth.toString()
            // The fresh Calendar keeps the current time of day; only its year, month and day are
            // replaced.
            detail.selectedDateCal = Calendar.getInstance()
            try {
                detail.selectedDateCal!!.set(Calendar.YEAR, year)
                detail.selectedDateCal!!.set(Calendar.MONTH, month)
                detail.selectedDateCal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            } catch (ex: java.lang.Exception) {
                Log.d("SelectedDateSet_listen", ex.toString())
            }
            // The same unpadded day, zero-based month and year strings are passed on to be
            // formatted into the staying-at field.
            detail.filterAndSetDate(dayOfMonth.toString(), month.toString(), year.toString(), detail.parentView!!.findViewById(R.id.etStayingAt))

            // Picking a date counts as valid input, so any error text shown earlier for this field
            // is reset.
            MyValidations.setValid(detail.act!!, detail.parentView!!.findViewById(R.id.txtStayingAtError), detail.parentView!!.findViewById(R.id.etStayingAt))


            MyTextWatcher.colorSwitchAsPerData(detail.act!!, detail.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))


        }, initialYear, initialMonth, initialDay)
        // no date after today can be picked
        datePickerDialog.datePicker.maxDate = c.timeInMillis
        datePickerDialog.show()
    }
}
