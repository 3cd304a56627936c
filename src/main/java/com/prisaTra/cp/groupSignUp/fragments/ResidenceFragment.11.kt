package com.prisaTra.cp.groupSignUp.fragments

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

class ResidenceFragment : Fragment() {

    private var parentView : View?= null

    var selectedDate = ""
    var selectedDateCal : Calendar? = null

    private var typeOfResidence = ""

    private val mResidenceData : List<LoanDetailModel>? = Utils.getTypeOfResidenceDataList()
    private var bankPref : GuarantorPrefData? = null

    // Restores the saved residence choice, staying-since date and address details into the form views.
    private fun setData(){
        // The saved value is compared only with the first three residence entries, so the list
        // must hold at least three. If none match, no radio button is checked and typeOfResidence
        // stays empty.
        if (bankPref!!.gettypeResidence() == mResidenceData!![0].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).isChecked = true
            typeOfResidence = mResidenceData!![0].loanValue
        }else if (bankPref!!.gettypeResidence() == mResidenceData[1].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).isChecked = true
            typeOfResidence = mResidenceData!![1].loanValue
        }else if (bankPref!!.gettypeResidence() == mResidenceData[2].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).isChecked = true
            typeOfResidence = mResidenceData!![2].loanValue
        }
        if (bankPref?.stayingSince != ""){
            selectedDate = bankPref!!.stayingSince
            // A stored value with three dash-separated parts is read as day, month and year. Any
            // other shape leaves selectedDate set but the calendar and the date field untouched.
            val date = selectedDate.split("-")
            if (date.size == 3){
                val mnth = getMonthNumber(date[1])
                selectedDateCal = Calendar.getInstance()
                // If parsing fails, the fields already set are kept and the rest keep their
                // current-time values. The error is only logged.
                try {
                    selectedDateCal!!.set(Calendar.YEAR,Integer.parseInt(date[2]))
                    selectedDateCal!!.set(Calendar.MONTH,mnth )
                    selectedDateCal!!.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date[0]))
                }catch (e: Exception){
                    Log.d("SelectedDateSet_listen","$e")
                }
                // This runs even when parsing failed. It receives the numeric month from
                // getMonthNumber, not the stored month text.
                filterAndSetDate(date[0],mnth.toString(),date[2],parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))
            }
        }
        // Empty saved fields are skipped, so the views keep whatever text they already hold.
        if (bankPref?.pinCodeParmanent != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(bankPref?.pinCodeParmanent)
        }
        if (bankPref?.getcityParmanent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(bankPref?.getcityParmanent())
        }
        if (bankPref?.getstateParmanent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(bankPref?.getstateParmanent())
        }
        if (bankPref?.address1Parmanent != "") {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(bankPref?.address1Parmanent)
        }
        if (bankPref?.address2Parmanent != "") {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).setText(bankPref?.address2Parmanent)
        }
        // The checkbox state is restored only when the permanent first address line is non-empty.
        if (bankPref?.address1Parmanent != "") {
            parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = bankPref!!.getisChecked()
        }
        if (bankPref?.pinCodeCurrent != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(bankPref?.pinCodeCurrent)
        }
        if (bankPref?.getcityCurrent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(bankPref?.getcityCurrent())
        }
        if (bankPref?.getstateCurrent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(bankPref?.getstateCurrent())
        }
        if (bankPref?.address1Current != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(bankPref?.address1Current)
        }
        if (bankPref?.address2Current != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText(bankPref?.address2Current)
        }
    }

}
