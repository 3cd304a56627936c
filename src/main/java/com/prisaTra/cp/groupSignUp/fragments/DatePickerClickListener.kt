/*
 * Opens a date picker for the fragment's staying-at date. The picker starts at the fragment's last
 * chosen date, or today if there is none, and no later day can be picked. A chosen date replaces
 * the fragment's selectedDate string and selectedDateCal, which the next click reads back. The
 * day, month and year then go to filterAndSetDate for the etStayingAt field, and that field is
 * passed to the validation and colour helpers.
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
import java.util.Calendar

internal class DatePickerClickListener(private val fragment: ResidenceFragment) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val calendar = Calendar.getInstance()
        var mYear = calendar.get(Calendar.YEAR)
        var mMonth = calendar.get(Calendar.MONTH)
        var mDay = calendar.get(Calendar.DAY_OF_MONTH)

        // A previous pick takes over from today as the dialog's starting date, so reopening the
        // picker shows the last choice.
        if(fragment.selectedDateCal!=null)
        {
            try
            {
                mYear = fragment.selectedDateCal!!.get(Calendar.YEAR)
                mMonth = fragment.selectedDateCal!!.get(Calendar.MONTH)
                mDay = fragment.selectedDateCal!!.get(Calendar.DAY_OF_MONTH)
            }
            catch(err:Exception)
            {
                Log.d("SelectedDateSet",""+err)
            }

        }

        val datePickerDialog = DatePickerDialog(fragment.act!!,DatePickerDialog.OnDateSetListener{ _, year, month, day ->

            fragment.selectedDate = "$year-$month-$day"
            // This new Calendar keeps the current time of day, because only year, month and day
            // are overwritten below.
            fragment.selectedDateCal = Calendar.getInstance()
            try
            {
                fragment.selectedDateCal!!.set(Calendar.YEAR, year)
                fragment.selectedDateCal!!.set(Calendar.MONTH, month)
                fragment.selectedDateCal!!.set(Calendar.DAY_OF_MONTH, day)
            }
            catch(err:Exception)
            {
                Log.d("SelectedDateSet_listen",""+err)
            }
            // DatePickerDialog gives a zero-based month, and it is passed on unchanged, so 5 March
            // 2020 arrives as "5", "2", "2020".
            fragment.filterAndSetDate(""+day, ""+month, ""+year, fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))

            // This runs only when a date is set, so cancelling the dialog leaves the field's
            // validation state as it was.
            MyValidations.setValid(fragment.act!!,fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtStayingAtError),fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))
            MyTextWatcher.colorSwitchAsPerData(fragment.act!!,fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))

        }, mYear, mMonth, mDay)
        // No date after today can be picked
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        datePickerDialog.show()
    }
}
