package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.SetDefaultDrawables

class SmartCheckEligibilityFragment : Fragment(){

    private var parentView: View? = null

    private var act: AppCompatActivity? = null

    /**
     * Assigned only inside init() once both act and parentView are set; it has no value before
     * that.
     */
    lateinit var arrayLoanTenure: MutableList<Int>

    // Sets up the drawables of the eligibility form fields once the activity and the root view are available.
    private fun init(){
        // If either field is still null, the whole setup is skipped and arrayLoanTenure stays
        // unassigned, so reading it afterwards throws UninitializedPropertyAccessException.
        if (act != null && parentView != null) {

            // Every call to init() replaces the list with an empty one, so earlier entries are
            // dropped.
            arrayLoanTenure = mutableListOf()

            // The !! operators depend on the null check above; both fields are read again on every
            // line.
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt), R.drawable.ic_check_eligibility_amount)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure), R.drawable.ic_check_eligibility_calendar)
            // etLoanTenure gets a field icon and a drop-down marker; etEmployType and
            // etResidenceType use the same pairing.
            SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure))
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode), R.drawable.ic_check_eligibility_pin_code)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity), R.drawable.ic_check_eligibility_company_name_city)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType), R.drawable.ic_sign_up_male)
            SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType))
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation), R.drawable.ic_check_eligibility_company_name_city)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName), R.drawable.ic_check_eligibility_company_name_city)
            // The type argument must match the view class declared in the layout for this id, or
            // the cast throws ClassCastException; etCompanyName follows the same rule.
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree), R.drawable.ic_education_high_degree)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName), R.drawable.ic_check_eligibility_company_name_city)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary), R.drawable.ic_check_eligibility_amount)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType), R.drawable.ic_check_eligibility_type)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover), R.drawable.ic_check_eligibility_amount)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType), R.drawable.ic_check_eligibility_residence)
            SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType))
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount), R.drawable.ic_check_eligibility_amount)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince), R.drawable.ic_check_eligibility_calendar)
        }
    }

}
