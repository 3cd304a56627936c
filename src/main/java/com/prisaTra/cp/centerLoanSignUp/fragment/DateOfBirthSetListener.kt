package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.DatePickerDialog
import android.util.Log
import android.widget.DatePicker

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations

import java.util.Calendar

class DateOfBirthSetListener(private val owner: DateOfBirthClickListener)
    : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(v: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        //retain selected date of birth
        owner.fragment.selectedDob = "$year-$month-$dayOfMonth"
        // A fresh Calendar keeps the current time of day; only the date fields are replaced.
        owner.fragment.selectedDobCal = Calendar.getInstance()

        try {
            owner.fragment.selectedDobCal!!.set(Calendar.YEAR, year)
            owner.fragment.selectedDobCal!!.set(Calendar.MONTH, month)
            owner.fragment.selectedDobCal!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        } catch (e: Exception) {
            Log.d("SelectedDateSet_listen", "" + e)
        }

        //put the selected date into the date of birth field
        val etDob = owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
        // The month is still zero-based.
        owner.fragment.filterAndSetDate(dayOfMonth.toString(), month.toString(), year.toString(), etDob)

        //mark date of birth as valid after date selection
        MyValidations.setValid(
            owner.fragment.act!!,
            owner.fragment.parentView!!.findViewById(R.id.txtErrorDateOfBirth),
            owner.fragment.parentView!!.findViewById(R.id.etDateOfBirth)
        )

        //update the text color as per the entered data
        MyTextWatcher.colorSwitchAsPerData(owner.fragment.act!!, owner.fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth))
    }
}
