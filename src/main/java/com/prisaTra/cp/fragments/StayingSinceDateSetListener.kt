/*
 * Stores a date chosen in the staying-since picker on the fragment in two forms: as text, and as a
 * Calendar that StayingSinceClickListener reads to preset the next picker. It then shows the date
 * in the field and clears its error.
 */
package com.prisaTra.cp.fragments

import android.app.DatePickerDialog
import android.widget.DatePicker
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

class StayingSinceDateSetListener(val owner: StayingSinceClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based as the picker supplies it, so 5 March 2020 is stored as
        // 2020-2-5.
        owner.fragment.selectedStayingSince = "$year" + "-" + "$monthOfYear" + "-" + "$dayOfMonth"
        // A fresh Calendar keeps the current time of day; only the date fields are replaced.
        owner.fragment.selectedStayingSinceCal = Calendar.getInstance()
        owner.fragment.selectedStayingSinceCal.set(Calendar.YEAR, year)
        owner.fragment.selectedStayingSinceCal.set(Calendar.MONTH, monthOfYear)
        owner.fragment.selectedStayingSinceCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        owner.fragment.filterAndSetDate("$dayOfMonth", "$monthOfYear", "$year", owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince))
        MyValidations.setValid(owner.fragment.act!!, owner.fragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorStayingSince), owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince))
    }
}
