package com.prisaTra.cp.centerLoanSignUp.fragment

import android.util.Log
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import java.util.Calendar

class ResidentDetail: Fragment() {

     var parentView: View? = null
    private var typeOfResidence =""

    private var bankPref: GuarantorPrefData?=null


    var selectedDate: String = ""
    var selectedDateCal: Calendar?=null

    private val mResidenceData: List<LoanDetailModel>


    // Maps an English month name to its zero-based Calendar month; unknown names give 0
    private fun getMonthNumber(month: String): Int {
        var monthNumber = 0
        when (month) {
            "January" -> monthNumber = 0
            "February" -> monthNumber = 1
            "March" -> monthNumber = 2
            "April" -> monthNumber = 3
            "May" -> monthNumber = 4
            "June" -> monthNumber = 5
            "July" -> monthNumber = 6
            "August" -> monthNumber = 7
            "September" -> monthNumber = 8
            "October" -> monthNumber = 9
            "November" -> monthNumber = 10
            "December" -> monthNumber = 11
        }
        return monthNumber
    }

    private fun setData(){

        // Assumes bankPref, parentView and at least three mResidenceData entries; the first
        // matching entry wins, and with no match no button is checked and typeOfResidence keeps
        // its value.
        if (bankPref!!.gettypeResidence() == mResidenceData[0].getLoanValue()){
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).run {
                isChecked = true
                typeOfResidence = mResidenceData[0].getLoanValue()
            }
        }
        else if (bankPref!!.gettypeResidence() == mResidenceData[1].getLoanValue()){
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).run {
                isChecked = true
                typeOfResidence = mResidenceData[1].getLoanValue()
            }
        }
        else if (bankPref!!.gettypeResidence() == mResidenceData[2].getLoanValue()){
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).run {
                isChecked = true
                typeOfResidence = mResidenceData[2].getLoanValue()
            }
        }


        if(bankPref?.getStayingSince() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt).run {
                setText(bankPref?.getStayingSince())
            }
            selectedDate=bankPref!!.getStayingSince()
            val separatedDate = selectedDate.split("-")
            // Expects "day-MonthName-year", e.g. "05-March-2019" gives YEAR 2019, MONTH 2,
            // DAY_OF_MONTH 5; any other shape leaves the raw text shown and selectedDateCal
            // unchanged.
            if (separatedDate.size == 3) {
                // An unrecognised month name silently becomes 0, i.e. January.
                var month = getMonthNumber(separatedDate[1])
                selectedDateCal = Calendar.getInstance()
                // A non-numeric part stops the remaining sets, so the calendar can keep today's
                // values in later fields; the error is only logged.
                try {
                    selectedDateCal!!.set(Calendar.YEAR, separatedDate[2].toInt())
                    selectedDateCal!!.set(Calendar.MONTH, month)
                    selectedDateCal!!.set(Calendar.DAY_OF_MONTH, separatedDate[0].toInt())
                } catch (e: java.lang.Exception) {
                    Log.d("SelectedDateSet_listen", "" + e)
                }

                // Runs even if parsing failed, and receives the zero-based month as a string, so
                // "March" is passed as "2".
                filterAndSetDate(
                    separatedDate[0],
                    month.toString(),
                    separatedDate[2], parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
                )
            }
        }

        if(bankPref?.getPinCodeParmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).run {
                setText(bankPref?.getPinCodeParmanent())
            }
        }
        if(bankPref?.getcityParmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).run {
                setText(bankPref?.getcityParmanent())
            }
        }
        if(bankPref?.getstateParmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).run {
                setText(bankPref?.getstateParmanent())
            }
        }
        if(bankPref?.getAddress1Parmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).run {
                setText(bankPref?.getAddress1Parmanent())
            }
        }
        if(bankPref?.getAddress2Parmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).run {
                setText(bankPref?.getAddress2Parmanent())
            }
        }
        // The same-address checkbox is restored only when a permanent first address line was
        // saved.
        if(bankPref?.getAddress1Parmanent() != "")
        {
            parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).run {
                isChecked = bankPref!!.getisChecked()
            }
        }
        // Current-address fields are filled independently of the checkbox state, so both address
        // blocks can show saved text together.
        if(bankPref?.getPinCodeCurrent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).run {
                setText(bankPref?.getPinCodeCurrent())
            }
        }
        if(bankPref?.getcityCurrent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).run {
                setText(bankPref?.getcityCurrent())
            }
        }
        if(bankPref?.getstateCurrent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).run {
                setText(bankPref?.getstateCurrent())
            }
        }
        if(bankPref?.getAddress1Current() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).run {
                setText(bankPref?.getAddress1Current())
            }
        }
        if(bankPref?.getAddress2Current() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).run {
                setText(bankPref?.getAddress2Current())
            }
        }
    }


}
