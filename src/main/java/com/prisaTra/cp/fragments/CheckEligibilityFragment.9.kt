package com.prisaTra.cp.fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular

// This file holds one section of the CheckEligibilityFragment class. It covers filling in
// the other-details form, switching the visible employment-type and residence-type
// sections, and wiring the yes/no click handlers. The rest of the class lives in other files.
// Members used here but declared elsewhere:
//   fun getParentView(): View?
//   fun setSelectedGuarantorDetail(selectedGuarantorDetail: String)
//   fun setSelectedOwnHouse(selectedOwnHouse: String)
class CheckEligibilityFragment : Fragment() {

    /**
     * These are shared by every instance of the fragment and outlive any single view, so a new
     * fragment starts with the last values set.
     */
    companion object {
        var singleOrMarried: String = ""
        var selectedEmployType = ""
    }

    /*----- private variables------*/

    private var selectedLoanRunning: String = ""
    private var selectedCreditCard: String = ""

    private var selectedLoanRunningSpouse: String = ""
    private var selectedCreditCardSpouse: String = ""
    private var selectedUnpaidEmi: String = ""
    private var selectedWriteOff: String = ""

    /**
     * Every method here dereferences this with !!, so each one throws if it is called before the
     * view is set or after it is cleared.
     */
    private var parentView: View? = null;

    private var selectedResidenceType: String = ""


    /**
     * Each yes/no answer is applied with performClick so the option's own click listener runs, as
     * if the user had tapped it. Those listeners must be attached before this runs, otherwise the
     * clicks change nothing. Any value other than "yes" (case ignored), including an empty one,
     * selects the No option.
     */
    private fun fillOtherDetailsUI(strEmiLoanAmt: String, strCreditCardOutstandingAmt: String, strCibilScore: String, strEmiLoanAmtSpouse: String, strCreditCardOutstandingAmtSpouse: String) {

        if (selectedLoanRunning.equals("yes", ignoreCase = true)) {
            parentView!!.findViewById<LinearLayout>(R.id.linYesLoan).performClick()
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt).setText(strEmiLoanAmt)

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoLoan).performClick()
        }
        if (selectedCreditCard.equals("yes", ignoreCase = true)) {

            parentView!!.findViewById<LinearLayout>(R.id.linYesCard).performClick()
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2).setText(strCreditCardOutstandingAmt)

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoCard).performClick()
        }

        if (selectedLoanRunningSpouse.equals("yes", ignoreCase = true)) {

            parentView!!.findViewById<LinearLayout>(R.id.linYesLoanSpouse).performClick()
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmtSpouse).setText(strEmiLoanAmtSpouse)

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoLoanSpouse).performClick()
        }
        if (selectedCreditCardSpouse.equals("yes", ignoreCase = true)) {

            parentView!!.findViewById<LinearLayout>(R.id.linYesCardSpouse).performClick()
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2Spouse).setText(strCreditCardOutstandingAmtSpouse)

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoCardSpouse).performClick()
        }

        // A CIBIL score that is empty or the literal text "null" (case ignored) is skipped, so the
        // field keeps whatever text it already had.
        if (strCibilScore.isNotEmpty()) {
            if (!strCibilScore.equals("null", ignoreCase = true)) {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCibilScore).setText(strCibilScore)
            }
        }

        if (selectedWriteOff.equals("yes", ignoreCase = true)) {

            parentView!!.findViewById<LinearLayout>(R.id.linYesWriteOff).performClick()

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoWriteOff).performClick()
        }

        if (selectedUnpaidEmi.equals("yes", ignoreCase = true)) {

            parentView!!.findViewById<LinearLayout>(R.id.linYesUnpaidEmi).performClick()

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoUnpaidEmi).performClick()
        }

    }

    /**
     * The three show methods keep exactly one of the salaried, self-employed and business sections
     * visible. Only the salaried one attaches a listener to the salary-mode field.
     */
    internal fun showSalariedEmployType() {
        parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.VISIBLE
        parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed).visibility = View.GONE
        parentView!!.findViewById<LinearLayout>(R.id.linBusiness).visibility = View.GONE

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSalaryMode).setOnClickListener(SalaryModeClickListener(this))
    }

    internal fun showSelfEmployedEmployType() {
        parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.GONE
        parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed).visibility = View.VISIBLE
        parentView!!.findViewById<LinearLayout>(R.id.linBusiness).visibility = View.GONE
    }

    internal fun showBusinessType() {
        parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.GONE
        parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed).visibility = View.GONE
        parentView!!.findViewById<LinearLayout>(R.id.linBusiness).visibility = View.VISIBLE
    }

    /**
     * Matching is exact and case-sensitive, unlike the "yes" checks above. Any value other than
     * "Own", "Parental" or "Rented", including an empty one, leaves visibility and listeners as
     * they were.
     */
    internal fun decideSelectedResidenceTypeUI() {

        when (selectedResidenceType) {
            "Own" -> {
                parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linYesFieldsGuarantor).visibility = View.GONE
            }
            "Parental" -> {
                parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linYesFieldsGuarantor).visibility = View.GONE
            }
            "Rented" -> {
                parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linYesFieldsGuarantor).visibility = View.VISIBLE

                // setOnClickListener replaces any earlier listener, so calling this again for
                // "Rented" rebinds the handlers instead of stacking them.
                parentView!!.findViewById<LinearLayout>(R.id.linYesRented).setOnClickListener {
                    setSelectedGuarantorDetail("yes")
                    // The view is looked up again when the click happens, not when the handler is
                    // attached. Tapping Yes or No clears the guarantor error and marks only the
                    // tapped circle.
                    getParentView()!!.findViewById<MyTextViewRegular>(R.id.txtErrorGuarantorYesNo).visibility = View.GONE
                    getParentView()!!.findViewById<ImageView>(R.id.imgYesRented).setImageResource(R.drawable.circle_accent)
                    getParentView()!!.findViewById<ImageView>(R.id.imgNoRented).setImageResource(R.drawable.circle_white)
                }

                parentView!!.findViewById<LinearLayout>(R.id.linNoRented).setOnClickListener {
                    setSelectedGuarantorDetail("no")
                    getParentView()!!.findViewById<MyTextViewRegular>(R.id.txtErrorGuarantorYesNo).visibility = View.GONE
                    getParentView()!!.findViewById<ImageView>(R.id.imgYesRented).setImageResource(R.drawable.circle_white)
                    getParentView()!!.findViewById<ImageView>(R.id.imgNoRented).setImageResource(R.drawable.circle_accent)
                }

                parentView!!.findViewById<LinearLayout>(R.id.linYesOwnHouse).setOnClickListener {
                    setSelectedOwnHouse("yes")
                    getParentView()!!.findViewById<MyTextViewRegular>(R.id.txtErrorOwnHouse).visibility = View.GONE
                    getParentView()!!.findViewById<ImageView>(R.id.imgYesOwnHouse).setImageResource(R.drawable.circle_accent)
                    getParentView()!!.findViewById<ImageView>(R.id.imgNoOwnHouse).setImageResource(R.drawable.circle_white)
                }

                parentView!!.findViewById<LinearLayout>(R.id.linNoOwnHouse).setOnClickListener {
                    setSelectedOwnHouse("no")
                    getParentView()!!.findViewById<MyTextViewRegular>(R.id.txtErrorOwnHouse).visibility = View.GONE
                    getParentView()!!.findViewById<ImageView>(R.id.imgYesOwnHouse).setImageResource(R.drawable.circle_white)
                    getParentView()!!.findViewById<ImageView>(R.id.imgNoOwnHouse).setImageResource(R.drawable.circle_accent)
                }
            }
        }

    }
}
