/*
 * Shows a date picker for the join date. It opens on the previously chosen date, or on today, and
 * is capped at the moment of the click. A picked date is kept on the fragment twice, as a
 * year-month-day string and as a fresh Calendar. It is then passed as day, month and year strings
 * to the fragment's filterAndSetDate to fill the join-date field, and MyValidations.setValid
 * resets the field's error label. The fragment's activity and parent view must be non-null both
 * when the click happens and when the date is set.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import android.widget.DatePicker
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

class JoinDateClickListener(private val fragment: SmartCheckEligibilityFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        val c = Calendar.getInstance()
        var mYear = c.get(Calendar.YEAR)
        var mMonth = c.get(Calendar.MONTH)
        var mDay = c.get(Calendar.DAY_OF_MONTH)
        // Falls back to today when no join date has been chosen yet
        try {
            mYear = fragment.selectedJoinDateCal.get(Calendar.YEAR);
            mMonth =fragment.selectedJoinDateCal.get(Calendar.MONTH)
            mDay = fragment.selectedJoinDateCal.get(Calendar.DAY_OF_MONTH)
        }catch(e:Exception) {
            Log.d("JoinDateSelectedExc","$e")
        }
        val dpd = DatePickerDialog(
            fragment.act!!,
            object  : DatePickerDialog.OnDateSetListener{
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

                    // month is zero-based, so 15 January 2020 is stored as "2020-0-15".
                    fragment.selectedJoinDate = "${year}-${month}-${dayOfMonth}"
                    // A new Calendar from getInstance keeps the current time of day. Only year,
                    // month and day are replaced, so the stored value is not at midnight.
                    fragment.selectedJoinDateCal = Calendar.getInstance()
                    fragment.selectedJoinDateCal.set(Calendar.YEAR,year)
                    fragment.selectedJoinDateCal.set(Calendar.MONTH,month)
                    fragment.selectedJoinDateCal.set(Calendar.DAY_OF_MONTH,dayOfMonth)

                    val df = year.toString()
                    val dm = month.toString()
                    val dd = dayOfMonth.toString()

                    // The arguments go in day, month, year order, and the month is still
                    // zero-based, for example "0" for January.
                    fragment.filterAndSetDate(dd,dm,df,fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate))
                    MyValidations.setValid(
                        fragment.act!!,
                        fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorJoinDate),
                        fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                    )

                }

            }, mYear, mMonth, mDay
        )

        // Uses c, read at the click, so no day after today can be chosen, even if an earlier join
        // date is preselected.
        dpd.datePicker.maxDate = c.timeInMillis
        dpd.show()
    }
}
