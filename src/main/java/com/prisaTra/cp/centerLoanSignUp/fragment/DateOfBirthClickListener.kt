/*
 * Opens a date-of-birth picker limited to dates between 55 and 21 years before today, and hands
 * the chosen date to DateOfBirthSetListener. The dialog starts on the date the fragment kept from
 * an earlier pick, or else on the same day 21 years back.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.DatePickerDialog
import android.util.Log
import android.view.View

import java.util.Calendar

class DateOfBirthClickListener(val fragment: PersonalDetailFragment) : View.OnClickListener{
    override fun onClick(view: View?) {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -21) //maximum year to select min 21 yrs
        var year = cal.get(Calendar.YEAR)
        var month = cal.get(Calendar.MONTH)
        var dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)

        //for min date
        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.YEAR, -55) // set 55 year back from today

        // selectedDobCal is set by DateOfBirthSetListener, so a reopened picker shows the previous
        // choice; if reading it fails, the 21-years-back default stays.
        if (fragment.selectedDobCal != null) {
            try {
                year = fragment.selectedDobCal!!.get(Calendar.YEAR)
                month = fragment.selectedDobCal!!.get(Calendar.MONTH)
                dayOfMonth = fragment.selectedDobCal!!.get(Calendar.DAY_OF_MONTH)
            } catch (e: Exception) {
                Log.d("SelectedDateSet", "" + e)
            }
        }

        val dialog = DatePickerDialog(
            fragment.act!!, DateOfBirthSetListener(this), year, month, dayOfMonth
        )
        //for max and min dates
        dialog.datePicker.maxDate = cal.timeInMillis
        // Example: on a given day in year Y, only that day in Y-55 through that day in Y-21 can be
        // picked.
        dialog.datePicker.minDate = maxDate.timeInMillis
        dialog.show()
    }
}
