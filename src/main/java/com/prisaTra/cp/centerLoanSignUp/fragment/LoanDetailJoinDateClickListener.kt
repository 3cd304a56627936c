/*
 * Shows a date picker for the join date of the held LoanDetail, starting at the previously picked
 * date or at today. A chosen date is stored both as a text form and as a Calendar, shown in
 * etJoinDate and marked valid. The picker does not allow dates after today.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

class LoanDetailJoinDateClickListener(
    private val detail: LoanDetail?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Setting today data and time data values in year, month, day integer variables respectively
        val calender = Calendar.getInstance()
        // Today's values stay in place if reading the earlier pick below throws.
        var mYear = calender.get(Calendar.YEAR)
        var mMonth = calender.get(Calendar.MONTH)
        var mDay = calender.get(Calendar.DAY_OF_MONTH)
        try {
            // Any exception here, such as a null detail, is only logged, and the dialog then opens
            // on today.
            mYear =detail?.selectedJoinDateCal!!.get(Calendar.YEAR)
            mMonth =detail.selectedJoinDateCal.get(Calendar.MONTH)
            mDay = detail.selectedJoinDateCal.get(Calendar.DAY_OF_MONTH)
        } catch (e: Exception) {
            Log.d("JoinDateSelectedExc", "" + e)
        }

        // Getting the Date Picker Dialog
        val datePickerDialog =
            DatePickerDialog(detail!!.act!!, DatePickerDialog.OnDateSetListener(function = { view, year, monthOfYear, dayOfMonth ->
                // Formatting the date
                detail.selectedJoinDate = year.toString() + "-" + monthOfYear + "-" + dayOfMonth

                detail.selectedJoinDateCal = Calendar.getInstance()

                detail.selectedJoinDateCal.set(Calendar.YEAR, year)
                detail.selectedJoinDateCal.set(Calendar.MONTH, monthOfYear)
                detail.selectedJoinDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // Show the picked date in the join date field
                detail.filterAndSetDate(
                    dayOfMonth.toString(),
                    monthOfYear.toString(),
                    year.toString(),
                    detail.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                )
                MyValidations.setValid(
                    detail.act!!,
                    detail.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorJoinDate),
                    detail.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                )
            }), mYear, mMonth, mDay)

        // calender is still the today instance, so later days cannot be picked.
        datePickerDialog.datePicker.maxDate = calender.timeInMillis

        // Show the Date Picker Dialog on Screen.
        datePickerDialog.show()
    }
}
