/*
 * Stores a date chosen in the join-date picker on the fragment in two forms: as text, and as a
 * Calendar that JoinDateClickListener reads to preset the next picker. It then shows the date in
 * the field and clears that field's error.
 */
package com.prisaTra.cp.fragments

import android.app.DatePickerDialog
import android.widget.DatePicker
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

class JoinDateSetListener(val owner: JoinDateClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based as the picker supplies it, so 5 March 2020 is stored as
        // 2020-2-5.
        owner.fragment.selectedJoinDate = "$year" + "-" + "$monthOfYear" + "-" + "$dayOfMonth"
        owner.fragment.selectedJoinDateCal = Calendar.getInstance()
        owner.fragment.selectedJoinDateCal.set(Calendar.YEAR, year)
        owner.fragment.selectedJoinDateCal.set(Calendar.MONTH, monthOfYear)
        owner.fragment.selectedJoinDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        owner.fragment.filterAndSetDate("$dayOfMonth", "$monthOfYear", "$year", owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate))
        MyValidations.setValid(owner.fragment.act!!, owner.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorJoinDate), owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate))
    }
}
