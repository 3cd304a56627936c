package com.prisaTra.cp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.SetDefaultDrawables

// Prepares the loan description hint and applies the drawables and right-side
// dropdown icons to the eligibility form's input fields.
class CheckEligibilityFragment : Fragment() {
    private var act: AppCompatActivity? = null
    private var parentView: View? = null

    /**
     * Public and nullable. Readers outside this class see null until init has run with both fields
     * set.
     */
    var arrayLoanTenure: MutableList<Int>? = null

    /**
     * Looks up every form field by id on each call and gives it its leading icon. Fields picked
     * from a list (tenure, purpose, employment type, salary mode, residence type) also get a
     * right-side dropdown icon after their leading icon.
     */
    private fun init() {
        // Nothing is set up unless both the activity and the root view are present. Every !! below
        // depends on this check, because neither field is reassigned within this method.
        if (act == null || parentView == null) return

        // Each call replaces the list with a new empty one, so any tenures collected earlier are
        // dropped. Until init gets past the guard, the field stays null.
        arrayLoanTenure = ArrayList<Int>()

        val txtLoanDescExample = parentView!!.findViewById<MyTextViewRegular>(R.id.txtLoanDescExample)
        // The hint is a single HTML string. Only the colour marks "Click here" apart from the
        // surrounding black text. Rewording it must keep each font tag closed, or the colour
        // spills into the next segment.
        txtLoanDescExample.text = HtmlText.fromHtml("<font color=#000000> Please describe about your loan requirement which can help you in attracting prospective investors.</font> <font color=#ff4d00>Click here</font> <font color=#000000> to see an example.</font>")

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLoanAmt), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLoanTenure), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLoanPurpose), R.drawable.ic_check_eligibility_purpose_mode)

        // Dropdown icons are applied only after the same field's leading icon has been set above.
        SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById(R.id.etLoanTenure))
        SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById(R.id.etLoanPurpose))

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etDateOfBirth), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPinCode), R.drawable.ic_check_eligibility_pin_code)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etCity), R.drawable.ic_check_eligibility_company_name_city)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etEmployType), R.drawable.ic_sign_up_male)

        SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById(R.id.etEmployType))

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etCompanyName), R.drawable.ic_check_eligibility_company_name_city)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMonthlySalary), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etSalaryMode), R.drawable.ic_check_eligibility_purpose_mode)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etJoinDate), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etWorkExpYears), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etWorkExpMonths), R.drawable.ic_check_eligibility_calendar)

        SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById(R.id.etSalaryMode))

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etTotalProExp), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etProfessionType), R.drawable.ic_check_eligibility_type)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etAnnualTurnover), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etAnnualProfit), R.drawable.ic_check_eligibility_profit)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etBusinessEstYear), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etBusinessType), R.drawable.ic_check_eligibility_type)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etBusinessAnnualTurnover), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etBusinessAnnualProfit), R.drawable.ic_check_eligibility_profit)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etResidenceType), R.drawable.ic_check_eligibility_residence)

        SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById(R.id.etResidenceType))

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMonthlyRentAmount), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etStayingSince), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etOtherMonthlyIncome), R.drawable.ic_check_eligibility_purpose_mode)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etTotalEmiAmt), R.drawable.ic_check_eligibility_purpose_mode)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etTotalEmiAmt2), R.drawable.ic_check_eligibility_purpose_mode)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etCibilScore), R.drawable.ic_check_eligibility_score)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etSpouseMonthlyIncome), R.drawable.ic_check_eligibility_purpose_mode)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etTotalEmiAmtSpouse), R.drawable.ic_check_eligibility_purpose_mode)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etTotalEmiAmt2Spouse), R.drawable.ic_check_eligibility_purpose_mode)
    }

}
