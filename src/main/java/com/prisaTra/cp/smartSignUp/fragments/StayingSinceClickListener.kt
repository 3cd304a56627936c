/*
 * Lets the user pick the date since which they have stayed at their residence, through a
 * DatePickerDialog seeded from the fragment's earlier choice or from today. On confirmation the
 * fragment receives a zero-based-month string in selectedStayingSince and a matching Calendar in
 * selectedStayingSinceCal. The date is then formatted into the staying-since field through
 * filterAndSetDate, and its error text is cleared. The flow matches the join-date picker but
 * writes to a separate pair of fragment fields and views, so the two dates never overwrite each
 * other.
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

class StayingSinceClickListener(private val fragment: SmartCheckEligibilityFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        val c = Calendar.getInstance()
        var mYear = c.get(Calendar.YEAR)
        var mMonth = c.get(Calendar.MONTH)
        var mDay = c.get(Calendar.DAY_OF_MONTH)
        // Falls back to today when no staying-since date has been chosen yet
        try {
            // Any exception while reading the stored Calendar is only logged, and the picker opens
            // on today's date.
            mYear = fragment.selectedStayingSinceCal.get(Calendar.YEAR);
            mMonth =fragment.selectedStayingSinceCal.get(Calendar.MONTH)
            mDay = fragment.selectedStayingSinceCal.get(Calendar.DAY_OF_MONTH)
        }catch(e:Exception) {
            Log.d("StaySinceSelectedExc","$e")
        }
        val dpd = DatePickerDialog(
            fragment.act!!,
            object  : DatePickerDialog.OnDateSetListener{
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

                    // month counts from zero, so 3 March 2018 becomes "2018-2-3".
                    fragment.selectedStayingSince = "${year}-${month}-${dayOfMonth}"
                    // Replacing the Calendar rather than mutating the old one means a failed read
                    // on the next click no longer falls back to today.
                    fragment.selectedStayingSinceCal = Calendar.getInstance()
                    fragment.selectedStayingSinceCal.set(Calendar.YEAR,year)
                    fragment.selectedStayingSinceCal.set(Calendar.MONTH,month)
                    fragment.selectedStayingSinceCal.set(Calendar.DAY_OF_MONTH,dayOfMonth)

                    val df = year.toString()
                    val dm = month.toString()
                    val dd = dayOfMonth.toString()

                    // Passed as day, month, year strings, with the month unadjusted, so 3 March
                    // arrives as "3", "2", "2018".
                    fragment.filterAndSetDate(dd,dm,df,fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince))
                    MyValidations.setValid(
                        fragment.act!!,
                        fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorStayingSince),
                        fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince)
                    )
                }
            }, mYear, mMonth, mDay
        )

        // The cap comes from the click time, so the staying-since date can be today or any earlier
        // day, never a later one.
        dpd.datePicker.maxDate = c.timeInMillis
        dpd.show()
    }
}
