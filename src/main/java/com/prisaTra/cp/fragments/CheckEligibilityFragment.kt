/*
 * Drives a loan eligibility form: loan amount, tenure and purpose, personal details, one of three
 * employment sections, residence, and yes/no questions about loans, cards, write-offs and unpaid
 * EMIs. onCreateView wires icons, watchers, tooltips, option lists and click handlers, then
 * fetches loan purposes, whose reply triggers a fetch of saved answers that refills the form,
 * partly by replaying clicks on the yes/no rows. The check button validates top to bottom, stops
 * at the first error, then builds four JSON objects and posts them. A coupon code in the reply
 * leads to payment confirmation; otherwise the host activity shows its user details form.
 */
package com.prisaTra.cp.fragments

import android.content.Context
import android.os.Bundle
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.model.LoanPurposeModel
import java.util.Calendar
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.SetDefaultDrawables
import android.app.Dialog
import android.util.Log
import android.widget.Toast
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations
import kotlinx.android.synthetic.main.dialog_loan_desc_example.*
import kotlinx.android.synthetic.main.fragment_layout_check_eligiblity_2.view.*
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import com.androidnetworking.error.ANError
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import android.app.Activity
import android.text.Html
import android.widget.EditText
import android.widget.TextView
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONArray
import android.widget.ArrayAdapter
import com.prisaTra.cp.utils.DateTimeUtils
import java.util.ArrayList
import android.widget.LinearLayout
import android.widget.ImageView
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.Hints
import android.widget.AutoCompleteTextView
import android.text.TextWatcher
import android.text.Editable

class CheckEligibilityFragment: Fragment() {

	/**
	 * These values live on the class, not the instance, so every instance shares them and they
	 * persist after this fragment is destroyed.
	 */
	// These two choices live in the companion, so every instance of this fragment shares them and
	// they outlive any single instance. A newly created fragment clears both to empty strings
	// when it is constructed.
	companion object {
		/**
		 * Highest value the months box may hold; validateWorkExperience rejects anything above it,
		 * so 1 year 12 months must be entered as 2 years 0 months.
		 */
		private const val MAX_WORK_EXPERIENCE_MONTH = 11
		/**
		 * These live in the companion object, so every instance of this fragment shares them; a
		 * new instance resets them when it is constructed. selectedEmployType picks which
		 * branch getEmploymentDetailsJson fills.
		 */
		var selectedEmployType: String = ""
		/**
		 * Kept in the companion object, so this value is shared by every instance of this fragment
		 * and outlives any single one. A new instance resets it to an empty string.
		 */
		var singleOrMarried: String = ""
	}

	/**
	 * Because the two values are shared, constructing another instance of this fragment also
	 * blanks the marital and employment choices of any instance already showing, while the circles
	 * and texts that instance already drew stay as they were.
	 */
	init {
		selectedEmployType = ""
		singleOrMarried = ""
	}

	/**
	 * Set in onAttach by casting the context, so this fragment can only be attached to an
	 * AppCompatActivity. Most methods dereference it with !!, so they must not run before
	 * attachment.
	 */
	var act: AppCompatActivity? = null
	/**
	 * Root of the inflated layout; every field lookup, whether through findViewById or through
	 * synthetic properties such as parentView!!.etLoanAmt, goes through it, so those lookups need
	 * onCreateView to have run.
	 */
	var parentView: View? = null
	/**
	 * Sixty slots, filled by fillArrays with 5000 to 300000 in steps of 5000, which is exactly
	 * sixty values, so the slot count and the step must change together.
	 */
	var arrayLoanAmt: IntArray = IntArray(60)
	//Init arrays
	lateinit var arrayLoanTenure: MutableList<Int>
	/**
	 * Loan purposes from the server, cleared and refilled on each fetch. fillLoanDetailsUI looks a
	 * saved purpose id up in this list to get its title, so the list must be filled before saved
	 * answers are applied.
	 */
	var arrayLoanPurpose: ArrayList<LoanPurposeModel> = ArrayList()
	/**
	 * Requested amount. Submit reads it from the field and range-checks it; saved answers set it
	 * by parsing the stored amount as a float and truncating, so 25000.75 becomes 25000.
	 */
	var selectedLoanAmt: Long = 0
	/**
	 * Tenure in months; zero stands for none chosen, and submit rejects zero or less. Saved
	 * answers set it from bloan_tenure.
	 */
	var selectedLoanTenure: Int = 0
	var selectedLoanPurpose: String = ""
	/**
	 * Zero stands for no purpose chosen; submit requires both this id and selectedLoanPurpose.
	 * getLoanDetailsJson sends the id, not the title.
	 */
	var selectedLoanPurposeId: Int = 0
	/**
	 * Submit only checks that this is non-empty. The prefill writes it as year-month-day with a
	 * zero-based month, e.g. 1990-0-15 for 15 January 1990.
	 */
	var selectedDob: String = ""
	/**
	 * When set, getPersonalDetailsJson sends it as a UTC timestamp under dateOfBirth; when null
	 * that key is left out of the request.
	 */
	var selectedDobCal: Calendar? = null
	/**
	 * State name from the last successful pin code lookup; setInvalidPinCOdeUI clears it so it
	 * cannot outlive the pin it came from. Sent as state with the personal details.
	 */
	var selectedState: String = ""
	var arrayEmployType: ArrayList<String> = ArrayList()
	/**
	 * Suggestions for the company name field, cleared and refilled from each search reply that
	 * still matches the typed text.
	 */
	var arrayCompanyName: ArrayList<String> = ArrayList()
	/**
	 * Loaded from resources. fillEmploymentDetailsUI picks entries 0, 1 and 2 for saved modes
	 * containing cash, cheque and credit, so the resource order must match those keywords and hold
	 * at least three entries.
	 */
	var arraySalaryMode: ArrayList<String> = ArrayList()
	/**
	 * Empty means not chosen and fails the Salaried checks. The same value is sent as empType in
	 * both the employment and the financial JSON.
	 */
	var selectedSalaryMode: String = ""
	/**
	 * Read by getEmploymentDetailsJson for a Salaried submit and throws if never assigned. In the
	 * code here the prefill assigns it together with selectedJoinDate, the string that submit
	 * checks.
	 */
	lateinit var selectedJoinDateCal: Calendar
	/**
	 * Submit only tests that this is non-empty; the prefill writes it as year-month-day with a
	 * zero-based month.
	 */
	var selectedJoinDate: String = ""
	var arrayResidenceType: ArrayList<String> = ArrayList()
	/**
	 * One of Own, Parental or Rented, matched exactly by decideSelectedResidenceTypeUI and by
	 * submit. Empty blocks submit, and only Rented leads to further questions.
	 */
	var selectedResidenceType: String = ""
	/**
	 * yes or no, set by the guarantor rows that decideSelectedResidenceTypeUI wires only for
	 * Rented; empty blocks a Rented submit. Sent as canProvideGurantor, true only for yes.
	 */
	var selectedGuarantorDetail: String = ""
	/**
	 * Like the other yes/no fields below, this stays empty until answered, then holds yes or no.
	 * Empty makes submit show that question's error; getFinancialDetails turns only the exact
	 * lowercase yes into true.
	 */
	var selectedLoanRunning: String = ""
	var selectedCreditCard: String = ""
	/**
	 * Read by getFinancialDetails only for Rented, where it becomes stayingSince, and throws if
	 * never assigned. The prefill assigns it when the saved date parses.
	 */
	lateinit var selectedStayingSinceCal: Calendar
	/**
	 * The prefill writes this as year-month-day with a zero-based month; submit checks the staying
	 * since field text, not this string.
	 */
	var selectedStayingSince: String = ""
	/**
	 * yes or no from the own-house rows, which are wired only for Rented; sent as
	 * anyOtherOwnHouse.
	 */
	var selectedOwnHouse: String = ""
	var selectedLoanRunningSpouse: String = ""
	var selectedCreditCardSpouse: String = ""
	/**
	 * Answered by the unpaid EMI rows and the write-off rows below it; submit requires both, and
	 * they are sent as unpaidEMIin3Months and settlementin24Months.
	 */
	var selectedUnpaidEmi: String = ""
	var selectedWriteOff: String = ""

	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The cast throws ClassCastException for a host that is not an AppCompatActivity. Later
		// code also casts act to ApplyLoanSignUpActivity when the eligibility check or payment
		// succeeds.
		act = context as AppCompatActivity
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Inflate the layout for this fragment
		parentView = inflater.inflate(R.layout.fragment_layout_check_eligiblity_2, container, false)
		// Empty listener so taps on the root view are consumed
		parentView?.setOnClickListener { }
		
		// Order matters: init creates arrayLoanTenure before fillArrays fills it, and the watchers
		// and click handlers must exist before fastViewLoanPurpose starts the prefill, which sets
		// texts that fire the watchers and calls performClick on rows whose handlers come from
		// onClickListeners.
		init()
		applyTextChangeListeners()
		initTooltip()
		fillArrays()
		onClickListeners()
		fastViewLoanPurpose()
		
		return parentView
	}

	/**
	 * Runs on every return to the started state. The one-time setup runs once per view in
	 * onCreateView.
	 */
	override fun onStart() {
		super.onStart()
	}
	

    // Prepares the loan description hint and applies the drawables and right-side
    // dropdown icons to the eligibility form's input fields.

    private fun init() {
        // act comes from onAttach and parentView from onCreateView just before this call, so in
        // that sequence neither is null and the setup runs.
        if (act == null || parentView == null) return

        // Each call replaces the list with a new empty one, so any tenures collected earlier are
        // dropped. Until init gets past the guard, the field stays uninitialised.
        arrayLoanTenure = ArrayList<Int>()

        val txtLoanDescExample = parentView!!.findViewById<MyTextViewRegular>(R.id.txtLoanDescExample)
        // The whole label is the tap target: onClickListeners makes any tap on it open the example
        // dialog, so the highlighted span is visual only.
        txtLoanDescExample.text = HtmlText.fromHtml("<font color=#000000> Please describe about your loan requirement which can help you in attracting prospective investors.</font> <font color=#ff4d00>Click here</font> <font color=#000000> to see an example.</font>")

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLoanAmt), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLoanTenure), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLoanPurpose), R.drawable.ic_check_eligibility_purpose_mode)

        // Only fields picked from a list, such as tenure, purpose, employment type, salary mode
        // and residence type, also get the right-side dropdown arrow, marking them as tapped
        // rather than typed.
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


    /**
     * Live checks while typing: the pin code fetches its city and state, the work experience is
     * rechecked as a pair, and the company name searches the server for suggestions.
     */
    private fun applyTextChangeListeners() {
        val etPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        val etCompanyName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
        etPinCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including setText from the prefill. While the text fails
                // checkPinCode the error shows and city and state are cleared; every edit that
                // passes sends a new lookup.
                val strPinCode = s.toString().trim()
                if (MyValidations.checkPinCode(strPinCode)) fastViewCity(strPinCode) else setInvalidPinCOdeUI()
            }
        })
        // One watcher instance serves both boxes, since a change to either can make the pair valid
        // or invalid; entering 12 months fails even when years is filled.
        val workExpWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                validateWorkExperience()
            }
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).addTextChangedListener(workExpWatcher)
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).addTextChangedListener(workExpWatcher)
        // A threshold of 1 lets suggestions appear after one character, matching
        // fastSearchCompanyNames, which opens the dropdown itself only for one-character queries.
        etCompanyName.threshold = 1
        etCompanyName.addTextChangedListener(MyTextWatcher(act!!, Hints.COMPANY_NAME, etCompanyName,
            ErrorsMsgs.ERR_COMPANY_NAME, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCompanyName)))
        // Runs on the same edits as the MyTextWatcher added above and adds a server search for the
        // trimmed text; blank text sends nothing and keeps the last suggestions.
        etCompanyName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isNotEmpty()) fastSearchCompanyNames(s.toString().trim())
            }
        })
        // The remaining typed fields each get only a MyTextWatcher, through watch.
        watch(R.id.etLoanAmt, Hints.LOAN_AMT, ErrorsMsgs.ERR_INVALID_LOAN_AMT, R.id.txtErrorLoanAmt)
        watch(R.id.etCity, Hints.CITY, ErrorsMsgs.ERR_CITY, R.id.txtErrorCity)
        watch(R.id.etMonthlySalary, Hints.MONTHLY_SALARY, ErrorsMsgs.ERR_MONTHLY_SALARY, R.id.txtErrorMonthlySalary)
    }

    /**
     * Looks up the field and its error label by id and attaches a MyTextWatcher with the given
     * hint and message; etId must name a MyEditTextSemiBold or the typed lookup throws.
     */
    private fun watch(etId: Int, hint: String, errMsg: String, txtErrorId: Int) {
        val et = parentView!!.findViewById<MyEditTextSemiBold>(etId)
        et.addTextChangedListener(MyTextWatcher(act!!, hint, et, errMsg, parentView!!.findViewById<MyTextViewRegular>(txtErrorId)))
    }

    /**
     * Dropdown fields delegate to separate listener objects that receive this fragment, while
     * yes/no pairs are handled inline. Each inline pair follows one pattern: store the answer,
     * swap the filled and empty circles, show or hide the dependent section, and hide that
     * question's error. The prefill reuses these handlers through performClick.
     */
    private fun onClickListeners() {

        parentView!!.etLoanTenure.setOnClickListener(LoanTenureClickListener(this))

        parentView!!.etLoanPurpose.setOnClickListener(LoanPurposeClickListener(this))

        // for single or married
        parentView!!.linSingle.setOnClickListener{
            parentView!!.imgSingle.setImageResource(R.drawable.circle_blue)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_white)
            singleOrMarried = "single"

            parentView!!.linSpouseFinancialDetails.visibility = View.GONE
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }

        parentView!!.linMarried.setOnClickListener{
            parentView!!.imgSingle.setImageResource(R.drawable.circle_white)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_blue)
            singleOrMarried = "married"

            parentView!!.linSpouseFinancialDetails.visibility = View.VISIBLE
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }

        parentView!!.etDateOfBirth.setOnClickListener(DobClickListener(this))

        parentView!!.etEmployType.setOnClickListener(EmployTypeClickListener(this))

        parentView!!.etJoinDate.setOnClickListener(JoinDateClickListener(this))

        parentView!!.etStayingSince.setOnClickListener(StayingSinceClickListener(this))

        parentView!!.etResidenceType.setOnClickListener(ResidenceTypeClickListener(this))

        // Yes reveals the EMI amount field, which submit then requires to be above zero.
        parentView!!.linYesLoan.setOnClickListener {
            parentView!!.imgYesLoan.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoLoan.setImageResource(R.drawable.circle_white)
            selectedLoanRunning = "yes"
            parentView!!.linYesFieldsLoan.visibility = View.VISIBLE
            parentView!!.txtErrorLoanRunningYesNo.visibility = View.GONE
        }

        parentView!!.linNoLoan.setOnClickListener {
            parentView!!.imgYesLoan.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoLoan.setImageResource(R.drawable.circle_accent)
            selectedLoanRunning = "no"
            parentView!!.linYesFieldsLoan.visibility = View.GONE
            parentView!!.txtErrorLoanRunningYesNo.visibility = View.GONE
        }

        // Yes reveals the card outstanding field, which submit then requires to be above zero.
        parentView!!.linYesCard.setOnClickListener {
            parentView!!.imgYesCard.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoCard.setImageResource(R.drawable.circle_white)
            parentView!!.linYesHaveCard.visibility = View.VISIBLE
            selectedCreditCard = "yes"
            parentView!!.txtErrorCreditCardYesNo.visibility = View.GONE

        }

        parentView!!.linNoCard.setOnClickListener {
            parentView!!.imgYesCard.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoCard.setImageResource(R.drawable.circle_accent)
            parentView!!.linYesHaveCard.visibility = View.GONE
            selectedCreditCard = "no"
            parentView!!.txtErrorCreditCardYesNo.visibility = View.GONE
        }

        // The spouse rows mirror the applicant's, and submit checks them only when the marital
        // answer is married.
        parentView!!.linYesLoanSpouse.setOnClickListener {
            parentView!!.imgYesLoanSpouse.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoLoanSpouse.setImageResource(R.drawable.circle_white)
            selectedLoanRunningSpouse = "yes"
            parentView!!.linYesFieldsLoanSpouse.visibility = View.VISIBLE
            parentView!!.txtErrorLoanRunningYesNoSpouse.visibility = View.GONE
        }

        parentView!!.linNoLoanSpouse.setOnClickListener {
            parentView!!.imgYesLoanSpouse.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoLoanSpouse.setImageResource(R.drawable.circle_accent)
            selectedLoanRunningSpouse = "no"
            parentView!!.linYesFieldsLoanSpouse.visibility = View.GONE
            parentView!!.txtErrorLoanRunningYesNoSpouse.visibility = View.GONE
        }

        parentView!!.linYesCardSpouse.setOnClickListener {
            parentView!!.imgYesCardSpouse.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoCardSpouse.setImageResource(R.drawable.circle_white)
            parentView!!.linYesHaveCardSpouse.visibility = View.VISIBLE
            selectedCreditCardSpouse = "yes"
            parentView!!.txtErrorCreditCardYesNoSpouse.visibility = View.GONE

        }

        parentView!!.linNoCardSpouse.setOnClickListener {
            parentView!!.imgYesCardSpouse.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoCardSpouse.setImageResource(R.drawable.circle_accent)
            parentView!!.linYesHaveCardSpouse.visibility = View.GONE
            selectedCreditCardSpouse = "no"
            parentView!!.txtErrorCreditCardYesNoSpouse.visibility = View.GONE
        }

        // Write-off and unpaid EMI rows have no dependent section; they only record the answer and
        // clear the error.
        parentView!!.linYesWriteOff.setOnClickListener {
            parentView!!.imgYesWriteOff.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoWriteOff.setImageResource(R.drawable.circle_white)
            selectedWriteOff = "yes"
            parentView!!.txtErrorWriteOff.visibility = View.GONE
        }

        parentView!!.linNoWriteOff.setOnClickListener {
            parentView!!.imgYesWriteOff.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoWriteOff.setImageResource(R.drawable.circle_accent)
            selectedWriteOff = "no"
            parentView!!.txtErrorWriteOff.visibility = View.GONE
        }

        parentView!!.linYesUnpaidEmi.setOnClickListener {
            parentView!!.imgYesUnpaidEmi.setImageResource(R.drawable.circle_accent)
            parentView!!.imgNoUnpaidEmi.setImageResource(R.drawable.circle_white)
            selectedUnpaidEmi = "yes"
            parentView!!.txtErrorUnpaidEmi.visibility = View.GONE
        }

        parentView!!.linNoUnpaidEmi.setOnClickListener {
            parentView!!.imgYesUnpaidEmi.setImageResource(R.drawable.circle_white)
            parentView!!.imgNoUnpaidEmi.setImageResource(R.drawable.circle_accent)
            selectedUnpaidEmi = "no"
            parentView!!.txtErrorUnpaidEmi.visibility = View.GONE
        }

        // Builds the example dialog from its layout and wires the close icon, looked up on the
        // dialog itself, to dismiss it.
        parentView!!.txtLoanDescExample.setOnClickListener {

            val dialog: Dialog = MyDialog(act!!).getMyDialog(R.layout.dialog_loan_desc_example)

            dialog.imgClose.setOnClickListener(DismissDialogListener(dialog!!))
            dialog.show()
        }

        // Runs the checks in a fixed order and returns at the first failure, so at most one new
        // error appears per tap. The first five checks also scroll the form to the top, where the
        // loan fields are. Any exception escaping the checks, such as a number that fails toLong,
        // ends in the catch at the bottom with a short toast instead of a field error.
        parentView!!.btnCheckEligibility.setOnClickListener {

            try {

                val loanAmt = parentView!!.etLoanAmt.text.toString().trim()
                if (loanAmt == "") {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                }

                // Non-digit text, or a value beyond the Long range, throws here and reaches the
                // toast in the outer catch.
                selectedLoanAmt = loanAmt.toLong()

                // The accepted range is 1 to 500000 inclusive: 500000 passes, while 0 and 500001
                // fail.
                if (selectedLoanAmt < 1L || selectedLoanAmt > 500000L) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                }

                if ((selectedLoanAmt % 1L) != 0L) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                }

                // Zero means no tenure has been picked.
                if (selectedLoanTenure <= 0) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValidNoCrossDropDown(
                        act!!,
                        parentView!!.txtErrorLoanTenure,
                        ErrorsMsgs.ERR_LOAN_TENURE,
                        parentView!!.etLoanTenure
                    )
                    return@setOnClickListener
                }

                // The title can stay empty after a prefill whose saved id is not in
                // arrayLoanPurpose, which stops submit here.
                if (selectedLoanPurpose.trim().isEmpty() || selectedLoanPurposeId == 0) {

                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValidNoCrossDropDown(
                        act!!,
                        parentView!!.txtErrorLoanPurpose,
                        ErrorsMsgs.ERR_LOAN_PURPOSE,
                        parentView!!.etLoanPurpose
                    )
                    return@setOnClickListener
                }

                // Checks from here on mark the field without scrolling.
                val desc = parentView!!.etLoanDescription.text.toString().trim()
                if (desc.isEmpty()) {


                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanDescription,
                        ErrorsMsgs.ERR_LOAN_DESC,
                        parentView!!.etLoanDescription
                    )
                    return@setOnClickListener
                }

                // Empty until a marital row is tapped or replayed by the prefill; only the label
                // is shown, since there is no text field to mark.
                if (singleOrMarried == "") {

                    parentView!!.txtErrorSingleMarried.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // Only presence is checked; no age rule is applied.
                if (selectedDob.trim().isEmpty()) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorDateOfBirth,
                        ErrorsMsgs.ERR_DOB,
                        parentView!!.etDateOfBirth
                    )
                    return@setOnClickListener
                }

                val pinCode = parentView!!.etPinCode.text.toString().trim()

                // An empty code is rejected before checkPinCode is consulted.
                if (pinCode.isEmpty() || MyValidations.checkPinCode(pinCode) == false) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorPinCode,
                        ErrorsMsgs.ERR_PIN_CODE,
                        parentView!!.etPinCode
                    )
                    return@setOnClickListener
                }

                // The city may come from the pin lookup or be typed; only non-blank text is
                // required.
                val city = parentView!!.etCity.text.toString()
                if (city.trim().isEmpty()) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorCity,
                        ErrorsMsgs.ERR_CITY,
                        parentView!!.etCity
                    )
                    return@setOnClickListener
                }

                // Chooses the checks by employment type. The three names must match the strings
                // set by fillEmploymentDetailsUI; any other non-empty value matches no branch and
                // passes with no employment checks.
                when (selectedEmployType.trim()) {

                    "" -> {

                        MyValidations.setNotValidNoCrossDropDown(
                            act!!,
                            parentView!!.txtErrorEmployType,
                            ErrorsMsgs.ERR_EMPLOY_TYPE,
                            parentView!!.etEmployType
                        )
                        return@setOnClickListener
                    }

                    "Salaried" -> {
                        val companyName =
                            parentView!!.etCompanyName.text.toString().trim()
                        val monthlySalary =
                            parentView!!.etMonthlySalary.text.toString().trim()
                        // The join date is taken from the stored string rather than from the field
                        // text.
                        val joinDate = selectedJoinDate
                        val workExpYears = parentView!!.etWorkExpYears.text.toString().trim()
                        val workExpMonths = parentView!!.etWorkExpMonths.text.toString().trim()


                        if (companyName.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorCompanyName,
                                ErrorsMsgs.ERR_COMPANY_NAME,
                                parentView!!.etCompanyName
                            )

                            return@setOnClickListener
                        }

                        if (monthlySalary.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorMonthlySalary,
                                ErrorsMsgs.ERR_MONTHLY_SALARY,
                                parentView!!.etMonthlySalary
                            )

                            return@setOnClickListener
                        } else {
                            // A non-numeric salary is only logged here; it then fails when
                            // getEmploymentDetailsJson converts it with toLong, which lands in the
                            // outer catch and its toast.
                            try {

                                val salaryNum: Long? = monthlySalary.toLong()
                                if (salaryNum!! <= 0) {

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlySalary,
                                        ErrorsMsgs.ERR_MONTHLY_SALARY,
                                        parentView!!.etMonthlySalary
                                    )

                                    return@setOnClickListener
                                }
                            } catch (e: Exception) {
                                Log.d("Salary_not_numeric", "" + e)
                            }
                        }

                        if (selectedSalaryMode.equals("")) {
                            MyValidations.setNotValidNoCrossDropDown(
                                act!!,
                                parentView!!.txtErrorSalaryMode,
                                ErrorsMsgs.ERR_SALARY_MODE,
                                parentView!!.etSalaryMode
                            )
                            return@setOnClickListener
                        }

                        // Empty until a join date is chosen or prefilled.
                        if (joinDate.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorJoinDate,
                                ErrorsMsgs.ERR_JOIN_DATE,
                                parentView!!.etJoinDate
                            )

                            return@setOnClickListener
                        }

                        // validateWorkExperience shows its own message on the work experience
                        // label, so no field is marked here.
                        if (validateWorkExperience() == false) return@setOnClickListener

                    }

                    "Self-Employed" -> {

                        val totalProExp = parentView!!.etTotalProExp.text.toString().trim()
                        val profType = parentView!!.etProfessionType.text.toString().trim()
                        val annualTurnover = parentView!!.etAnnualTurnover.text.toString().trim()
                        val annualProfit = parentView!!.etAnnualProfit.text.toString().trim()

                        // Self-Employed requires total professional experience, profession type,
                        // turnover and profit, checked in that order; experience and type only
                        // need non-blank text.
                        if (totalProExp.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorTotalProExp,
                                ErrorsMsgs.ERR_TOT_PROF_EXP,
                                parentView!!.etTotalProExp
                            )

                            return@setOnClickListener

                        }

                        if (profType.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorProfessionType,
                                ErrorsMsgs.ERR_PROF_TYPE,
                                parentView!!.etProfessionType
                            )

                            return@setOnClickListener

                        }

                        if (annualTurnover.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorAnnualTurnover,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                parentView!!.etAnnualTurnover
                            )

                            return@setOnClickListener

                        } else {
                            // As with the salary, a non-numeric turnover is only logged here and
                            // fails later when getEmploymentDetailsJson converts it.
                            try {

                                val turnoverMonthly: Long? = annualTurnover.toLong()
                                if (turnoverMonthly!! <= 0) {

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorAnnualTurnover,
                                        ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                        parentView!!.etAnnualTurnover
                                    )

                                    return@setOnClickListener
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_turnover", "" + e)
                            }
                        }

                        // Profit is only checked for presence, so a negative figure such as -2000
                        // passes and is sent as -2000.
                        if (annualProfit.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorAnnualProfit,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_PROFIT,
                                parentView!!.etAnnualProfit
                            )

                            return@setOnClickListener

                        }

                    }

                    "Business" -> {

                        val businessEstYear = parentView!!.etBusinessEstYear.text.toString().trim()
                        val businessType = parentView!!.etBusinessType.text.toString().trim()
                        val businessAnnualTurnover =
                            parentView!!.etBusinessAnnualTurnover.text.toString().trim()
                        val businessAnnualProfit =
                            parentView!!.etBusinessAnnualProfit.text.toString().trim()

                        if (businessEstYear.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessEstYear,
                                ErrorsMsgs.ERR_BUS_EST,
                                parentView!!.etBusinessEstYear
                            )
                            return@setOnClickListener
                        }

                        // The year must parse and lie between 1000 and the current calendar year
                        // inclusive; next year, or text such as 19x5, marks the field.
                        try {
                            val bsYear = businessEstYear.toInt()

                            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

                            if (bsYear < 1000 || bsYear > currentYear) {

                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorBusinessEstYear,
                                    ErrorsMsgs.ERR_BUS_EST,
                                    parentView!!.etBusinessEstYear
                                )
                                return@setOnClickListener
                            }
                        } catch (e: Exception) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessEstYear,
                                ErrorsMsgs.ERR_BUS_EST,
                                parentView!!.etBusinessEstYear
                            )
                            return@setOnClickListener
                        }

                        if (businessType.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessType,
                                ErrorsMsgs.ERR_BUS_TYPE,
                                parentView!!.etBusinessType
                            )
                            return@setOnClickListener
                        }

                        if (businessAnnualTurnover.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessAnnualTurnover,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                parentView!!.etBusinessAnnualTurnover
                            )
                            return@setOnClickListener
                        } else {
                            // No inner try here, so a non-numeric turnover ends in the outer
                            // catch's toast rather than a field error.
                            val turnover: Long? = businessAnnualTurnover.toLong()
                            if (turnover!! <= 0) {

                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorBusinessAnnualTurnover,
                                    ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                    parentView!!.etBusinessAnnualTurnover
                                )
                                return@setOnClickListener
                            }
                        }

                        // As for Self-Employed, profit only needs non-blank text.
                        if (businessAnnualProfit.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorBusinessAnnualProfit,
                                ErrorsMsgs.ERR_GROSS_ANNUAL_PROFIT,
                                parentView!!.etBusinessAnnualProfit
                            )
                            return@setOnClickListener
                        }

                    }
                }

                // Own and Parental need nothing further; Rented adds four answers, checked in this
                // order: own house, guarantor, rent amount, staying since.
                when (selectedResidenceType.trim()) {
                    "" -> {

                        MyValidations.setNotValidNoCrossDropDown(
                            act!!,
                            parentView!!.txtErrorResidenceType,
                            ErrorsMsgs.ERR_RESI_TYPE,
                            parentView!!.etResidenceType
                        )
                        return@setOnClickListener
                    }

                    "Rented" -> {
                        // These two answers only show their labels, since they are row choices
                        // whose handlers decideSelectedResidenceTypeUI wires.
                        if (selectedOwnHouse == "") {

                            parentView!!.txtErrorOwnHouse.visibility = View.VISIBLE

                            return@setOnClickListener
                        }

                        if (selectedGuarantorDetail == "") {

                            parentView!!.txtErrorGuarantorYesNo.visibility = View.VISIBLE

                            return@setOnClickListener
                        }

                        val monthlyRentAmount =
                            parentView!!.etMonthlyRentAmount.text.toString().trim()

                        if (monthlyRentAmount.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorMonthlyRentAmount,
                                ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                parentView!!.etMonthlyRentAmount
                            )

                            return@setOnClickListener
                        } else {
                            // Unlike the salary, a non-numeric rent marks the field here instead
                            // of passing through.
                            try {

                                val rentAmt: Long? = monthlyRentAmount.toLong()

                                if (rentAmt!! <= 0) {

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlyRentAmount,
                                        ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                        parentView!!.etMonthlyRentAmount
                                    )

                                    return@setOnClickListener
                                }
                            } catch (e: Exception) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorMonthlyRentAmount,
                                    ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                    parentView!!.etMonthlyRentAmount
                                )
                                return@setOnClickListener
                            }
                        }

                        // Presence is checked on the field text, while getFinancialDetails sends
                        // selectedStayingSinceCal.
                        val stayingCurrentLoc = parentView!!.etStayingSince.text.toString().trim()

                        if (stayingCurrentLoc.isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorStayingSince,
                                ErrorsMsgs.ERR_STAYING_CURRENT,
                                parentView!!.etStayingSince
                            )

                            return@setOnClickListener
                        }
                    }
                }

                // Read once here and used by the optional income check and the spouse checks
                // below.
                val otherMonthlyIncome = parentView!!.etOtherMonthlyIncome.text.toString().trim()
                val spouseMonthlyIncome = parentView!!.etSpouseMonthlyIncome.text.toString().trim()

                val emiAmtSpouse = parentView!!.etTotalEmiAmtSpouse.text.toString().trim()
                val creditCardAmtSpouse =
                    parentView!!.etTotalEmiAmt2Spouse.text.toString().trim()

                // Other income is optional, but if present must be above zero; non-numeric text
                // throws and ends in the outer catch.
                if (otherMonthlyIncome.isNotEmpty() && otherMonthlyIncome.toLong()!! <= 0) {

                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorOtherMonthlyIncome,
                        ErrorsMsgs.ERR_OTHER_SPOUSE_MONTHLY_INCOME,
                        parentView!!.etOtherMonthlyIncome
                    )

                    return@setOnClickListener
                }

                if (selectedLoanRunning == "") {
                    parentView!!.txtErrorLoanRunningYesNo.visibility = View.VISIBLE
                    return@setOnClickListener
                } else {

                    // Only yes needs more: the EMI amount must be present and above zero.
                    when (selectedLoanRunning) {

                        // if self has running loan
                        "yes" -> {
                            val emi = parentView!!.etTotalEmiAmt.text.toString().trim()

                            if (emi.isEmpty()) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorTotalEmiAmt,
                                    ErrorsMsgs.ERR_EMI_AMOUNT,
                                    parentView!!.etTotalEmiAmt
                                )
                                return@setOnClickListener
                            } else {
                                // A non-numeric EMI throws here and reaches the outer catch.
                                if (emi.toLong() <= 0) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmt,
                                        ErrorsMsgs.ERR_EMI_AMOUNT,
                                        parentView!!.etTotalEmiAmt
                                    )
                                    return@setOnClickListener
                                }
                            }

                        }

                    }
                }

                if (selectedCreditCard == "") {
                    parentView!!.txtErrorCreditCardYesNo.visibility = View.VISIBLE
                    return@setOnClickListener
                } else {

                    // Only yes needs more: the outstanding amount must parse and be above zero,
                    // and non-numeric text marks the field.
                    when (selectedCreditCard) {

                        // if self has credit card
                        "yes" -> {
                            val creditCardAmt = parentView!!.etTotalEmiAmt2.text.toString().trim()

                            if (creditCardAmt.isEmpty()) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorTotalEmiAmt2,
                                    ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                    parentView!!.etTotalEmiAmt2
                                )
                                return@setOnClickListener
                            } else {
                                try {
                                    if (creditCardAmt.toLong() <= 0) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorTotalEmiAmt2,
                                            ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                            parentView!!.etTotalEmiAmt2
                                        )
                                        return@setOnClickListener
                                    }
                                } catch (e: Exception) {

                                    Log.d("SelfCreditCardExc", "" + e)
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmt2,
                                        ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                        parentView!!.etTotalEmiAmt2
                                    )
                                    return@setOnClickListener

                                }
                            }

                        }

                    }
                }


                // Spouse questions apply only when married. Spouse income is optional but must be
                // above zero when given; non-numeric text throws to the outer catch.
                if (singleOrMarried.equals("married", true)) {
                    if (spouseMonthlyIncome.isNotEmpty() && spouseMonthlyIncome.toLong()!! <= 0) {

                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.txtErrorSpouseMonthlyIncome,
                            ErrorsMsgs.ERR_OTHER_SPOUSE_MONTHLY_INCOME,
                            parentView!!.etSpouseMonthlyIncome
                        )

                        return@setOnClickListener
                    }

                    // When the spouse has a loan, the EMI must parse and be at least 1.
                    if (selectedLoanRunningSpouse == "") {
                        parentView!!.txtErrorLoanRunningYesNoSpouse.visibility = View.VISIBLE
                        return@setOnClickListener
                    } else {
                        if (selectedLoanRunningSpouse.equals("yes", true)) {
                            if (emiAmtSpouse.isEmpty()) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.txtErrorTotalEmiAmtSpouse,
                                    ErrorsMsgs.ERR_EMI_AMOUNT,
                                    parentView!!.etTotalEmiAmtSpouse
                                )
                                return@setOnClickListener
                            } else {
                                try {
                                    if (emiAmtSpouse.toLong()!! < 1L) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorTotalEmiAmtSpouse,
                                            ErrorsMsgs.ERR_EMI_AMOUNT,
                                            parentView!!.etTotalEmiAmtSpouse
                                        )
                                        return@setOnClickListener
                                    }
                                } catch (e: Exception) {
                                    Log.d("InvalidAmtEmiSpou", "" + e)

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmtSpouse,
                                        ErrorsMsgs.ERR_EMI_AMOUNT,
                                        parentView!!.etTotalEmiAmtSpouse
                                    )
                                    return@setOnClickListener

                                }

                            }
                        }
                    }

                    // credit card
                    if (selectedCreditCardSpouse == "") {
                        parentView!!.txtErrorCreditCardYesNoSpouse.visibility = View.VISIBLE
                        return@setOnClickListener
                    } else {

                        // The when over a Boolean covers both outcomes; false needs nothing more.
                        when (selectedCreditCardSpouse.equals("yes", true)) {

                            // if spouse has credit card
                            true -> {

                                if (creditCardAmtSpouse.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalEmiAmt2Spouse,
                                        ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                        parentView!!.etTotalEmiAmt2Spouse
                                    )
                                    return@setOnClickListener
                                } else {
                                    try {
                                        if (creditCardAmtSpouse.toLong() < 1L) {
                                            MyValidations.setNotValid(
                                                act!!,
                                                parentView!!.txtErrorTotalEmiAmt2Spouse,
                                                ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                                parentView!!.etTotalEmiAmt2Spouse
                                            )
                                            return@setOnClickListener
                                        }
                                    } catch (e: Exception) {

                                        Log.d("Exc_spouse_credit_card", "" + e)
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorTotalEmiAmt2Spouse,
                                            ErrorsMsgs.ERR_CREDIT_CARD_AMOUNT,
                                            parentView!!.etTotalEmiAmt2Spouse
                                        )
                                        return@setOnClickListener

                                    }
                                }
                            }
                            false -> {}

                        }
                    }


                }

                // any outstanding write-off
                if (selectedWriteOff == "") {
                    parentView!!.txtErrorWriteOff.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // any unpaid emi
                if (selectedUnpaidEmi == "") {
                    parentView!!.txtErrorUnpaidEmi.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // Reached only when every check above has passed. The four objects are passed
                // positionally, and fastCheckLoanEligibility reads them by index in this order.
                val objectLoanDetails = getLoanDetailsJson(desc)
                // married is true only for the exact lowercase married set by the row handler or
                // the prefill.
                val objectPersonalInfo = getPersonalDetailsJson((singleOrMarried == "married"))
                val objectEmploymentDetails = getEmploymentDetailsJson()
                val objectFinancialInfo = getFinancialDetails()

                fastCheckLoanEligibility(
                    objectLoanDetails,
                    objectPersonalInfo,
                    objectEmploymentDetails,
                    objectFinancialInfo
                )

            } catch (e: Exception) {
                Log.d("Invalid_value", "" + e)
                Toast.makeText(
                    act!!,
                    "Please correct the invalid values",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        }
    }

    // Builds the loan, personal, employment and financial detail JSON objects from the
    // values typed into the form's fields.

    private fun getLoanDetailsJson(strLoanDesc:String):JSONObject{
        val jsonObject = JSONObject()
        // desiredAmount is read again from the field and parsed as Int; the submit check has
        // already limited it to 1 to 500000, which fits.
        jsonObject.put("desiredAmount", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).text.toString().trim().toInt())
        jsonObject.put("tenure", selectedLoanTenure)
        jsonObject.put("purpose", selectedLoanPurposeId)
        jsonObject.put("description", strLoanDesc)
        return jsonObject
    }

    private fun getPersonalDetailsJson(isMarried:Boolean):JSONObject{
        val jsonObject = JSONObject()
        jsonObject.put("married", isMarried)
        // married comes from the argument; dateOfBirth is left out when no calendar is set; pin
        // and city are the field texts and state is what the pin lookup returned.
        if (selectedDobCal!=null) {
            jsonObject.put("dateOfBirth", getTimeZoneDate(selectedDobCal!!))
        }
        jsonObject.put("pincode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).text.toString().trim())
        jsonObject.put("city", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).text.toString().trim())
        jsonObject.put("state", selectedState)
        return jsonObject
    }

    private fun getTimeZoneDate(cal:Calendar):String{
        // Formats in UTC with a literal Z, so the date can shift: a calendar at 00:30 on 15
        // January 1990 in a zone five hours ahead of UTC gives 1990-01-14T19:30:00.000Z.
        val dateFormat= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone= TimeZone.getTimeZone("UTC")
        val myDate=dateFormat.format(cal.time)
        Log.d("TimeZoneDefault",""+myDate)
        return myDate
    }

    private fun getEmploymentDetailsJson():JSONObject{
        val jsonObject = JSONObject()
        // Keys depend on the employment type, and an unmatched type yields an empty object.
        // Salaried sends established as an empty string, Self-Employed sends the total
        // professional experience text there, and Business sends the establishment year.
        when(selectedEmployType){
            "Salaried"->{
                jsonObject.put("compName", parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString().trim())
                jsonObject.put("monthlyIncome", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary).text.toString().trim().toLong())
                jsonObject.put("empType", selectedSalaryMode)
                jsonObject.put("workingSince", getTimeZoneDate(selectedJoinDateCal))
                // Blank years or months are sent as 0; 3 years with a blank months box become
                // expYear 3 and expMonth 0.
                val years: String = if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim().isEmpty()) {
                    "0"
                }else{
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim()
                }
                val months: String = if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim().isEmpty()) {
                    "0"
                }else{
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim()
                }

                jsonObject.put("expYear", years.toInt())
                jsonObject.put("expMonth", months.toInt())
                jsonObject.put("established", "")
            }
            "Business"->{
                jsonObject.put("type", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessType).text.toString().trim())
                jsonObject.put("grossTurnover", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover).text.toString().trim().toLong())
                jsonObject.put("grossAnnualProfit", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualProfit).text.toString().trim().toLong())
                jsonObject.put("established", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).text.toString().trim())
            }
            "Self-Employed"->{
                jsonObject.put("type", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType).text.toString().trim())
                jsonObject.put("grossTurnover", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualTurnover).text.toString().trim().toLong())
                jsonObject.put("grossAnnualProfit", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualProfit).text.toString().trim().toLong())
                jsonObject.put("established", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp).text.toString().trim())
            }
        }
        return jsonObject
    }

    private fun getFinancialDetails():JSONObject{

        // Amounts go out as trimmed strings, not numbers, and yes/no answers become true only for
        // an exact lowercase yes. Rent and stayingSince are empty strings unless the residence is
        // Rented, and spouse keys are false or empty unless married.
        val jsonObject= JSONObject()
        // houseType is the residence field text, not selectedResidenceType.
        jsonObject.put("houseType", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType).text.toString().trim())
        jsonObject.put("otherMonthlyIncome", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtherMonthlyIncome).text.toString().trim())
        jsonObject.put("empType", selectedSalaryMode)
        jsonObject.put("loanRunning", selectedLoanRunning=="yes")
        // The EMI text is sent only when the loan answer is yes; otherwise an empty string goes
        // out.
        jsonObject.put("runningLoanEmi", if(selectedLoanRunning=="yes")parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt).text.toString().trim(
        ) else "")
        jsonObject.put("creditCard", selectedCreditCard=="yes")
        jsonObject.put("creditCardOutstanding", if(selectedCreditCard=="yes")parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2).text.
            toString().
            trim() else "")
        jsonObject.put("cibilScore", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCibilScore).text.toString().trim())
        jsonObject.put("canProvideGurantor", selectedGuarantorDetail=="yes")
        jsonObject.put("monthlyRent", if(selectedResidenceType.equals("Rented",true))parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount).
            text.
            toString().trim() else "")
        // For types other than Rented an empty string is sent and selectedStayingSinceCal is not
        // read at all.
        jsonObject.put("stayingSince", if(selectedResidenceType.equals("Rented",true))getTimeZoneDate
            (selectedStayingSinceCal) else "")
        jsonObject.put("anyOtherOwnHouse", selectedOwnHouse=="yes")
        if(singleOrMarried.equals("married",true)) {
            jsonObject.put("spouseLoanRunning", selectedLoanRunningSpouse == "yes")
            // When married, the spouse EMI and card amounts are sent as typed even if that spouse
            // answer is no.
            jsonObject.put("spouseRunningLoanEmi", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmtSpouse).text.toString().trim())
            jsonObject.put("spouseCreditCard", selectedCreditCardSpouse == "yes")
            jsonObject.put("spouceCreditCardOutstanding", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2Spouse).text.toString().trim())
            jsonObject.put("spouseMonthlyIncome", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome).text.toString().trim())
        }else{
            jsonObject.put("spouseLoanRunning", false)
            jsonObject.put("spouseRunningLoanEmi", "")
            jsonObject.put("spouseCreditCard", false)
            jsonObject.put("spouceCreditCardOutstanding", "")
            jsonObject.put("spouseMonthlyIncome", "")
        }
        jsonObject.put("settlementin24Months", selectedWriteOff=="yes")
        jsonObject.put("unpaidEMIin3Months", selectedUnpaidEmi=="yes")
        return jsonObject
    }


    // json: loan, personal, employment and financial details, in that order
    private fun fastCheckLoanEligibility(vararg json: JSONObject) {
        val headers = HashMap<String, String>();
        var fastUrl = Urls.CHECK_LOAN_ELIGIBILITY
        // The token pair is appended right after the base URL with no separator, so the base URL
        // must already end where query parameters can follow.
        fastUrl += "csrf_token="+ Urls.getCsrfTokenOfBorrower(act!!)+"&session_id="+Urls.getSessionIdOfBorrower(act!!)
        val http = HttpCalls(act!!, "Update eligibility Detail", fastUrl, object : HttpCalls.OnResponseListener {
            // An error reply shows the API message, and a missing eligible key throws and shows
            // Parse Error. With couponCode present, payment confirmation runs; without it, the
            // host, cast to ApplyLoanSignUpActivity, shows its user details form.
            override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                try
                {
                    Log.d("ResponseCheckElig_",response?.toString())
                    if(isError) {
                        showError(ErrorsMsgs.ERR_API_MSG)
                        return
                    }
                    if (response != null) {
                        val isElgibible = response.getBoolean("eligible")
                        //If response has coupon code then don't ask for payment
                        if(response.has("couponCode"))
                            // The coupon path passes amount 0.0, which onPaymentResponse treats as
                            // coupon-covered, so no payment data is needed.
                            onPaymentResponse(true,0.0,response.getString("couponCode"))
                        else
                            (act as ApplyLoanSignUpActivity).showUserDetailsForm()
                    } else {
                        showError("Invalid response from server")
                    }
                } catch (e: Exception) {
                    Log.d("Exception_", "" + e)
                    showError("Parse Error")
                }
            }
        }, null)

        //Add json body
        try
        {
            // All four objects are needed: with fewer, json[n] throws, the catch only logs, and no
            // request is sent.
            val reqJson = JSONObject()
            reqJson.put("loanDetails", json[0])
            reqJson.put("personalDetails", json[1])
            reqJson.put("employementDetails", json[2])
            reqJson.put("financialDetails", json[3])
            reqJson.put("cp_id", UserDetails(act!!).userModel.cp_id)
            // Hyphens become spaces, so Self-Employed is sent as Self Employed.
            reqJson.put("empType",selectedEmployType.trim().replace("-"," "))

            Log.d("loanDetails",json[0].toString())
            Log.d("personalDetails",json[1].toString())
            Log.d("employementDetails",json[2].toString())
            Log.d("financialDetails",json[3].toString())
            Log.d("empType",selectedEmployType.trim().replace("-"," "))
            Log.d("Json_Check_Elig", reqJson.toString())

            http.fastCall(headers, HttpCalls.METHOD_POST, reqJson)
        }
        catch (e : Exception)
    {Log.d("JsonPrepareExc",""+e)}
    }

    /**
     * Checks connectivity first, then stops with only a log on a failed payment. A non-positive
     * amount takes the coupon path, sending empty ids with status success, so jsonPayU is not
     * read; a positive amount needs jsonPayU to hold id, status and txnid, or getString throws and
     * only a log follows.
     */
    private fun onPaymentResponse(isSuccess : Boolean, amtPayable: Double,  couponCode : String = "", jsonPayU : JSONObject = JSONObject())
    {
        if(!ConnectionDetector.isConnectingToInternet(act!!))
        {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        if(!isSuccess) {
            Log.d("TAG", "Oops!\nYour payment failed")
            return
        }

        //Check Coupon Code
        val isCCApplied = if(amtPayable <= 0) true else false

        // Confirm the payment with the server
        val http = HttpCalls(act!!, "Confirming Payment", Urls.PAYMENT_SUCCESS+"csrf_token="+Urls.getCsrfTokenOfBorrower(act!!)+"&session_id="+ Urls.getSessionIdOfBorrower(act!!),
                object : HttpCalls.OnResponseListener{
                    // On an error reply the API error dialog shows; on status true the host, cast
                    // to ApplyLoanSignUpActivity, gets onClickPay with the same amount, and a
                    // false status shows the API error.
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        if(isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            return
                        }
                        try {

                            // json!! throws on a null body, and the catch turns that into the API
                            // error dialog too.
                            val status = json!!.getBoolean("status")
                            if (status)
                            {
                                (act as ApplyLoanSignUpActivity).onClickPay(amtPayable)
                            }
                            else
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }
                        catch (e : Exception){
                            Log.d("Exc_Payment", ""+e)
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }
                    }
                }, null)
        val headers = HashMap<String, String>()
        try
        {
            val reqJson = JSONObject()
            // The coupon key is included only when a non-blank code was passed.
            if(couponCode.trim().length > 0)
            {
                reqJson.put("couponCode", couponCode)
            }
            reqJson.put("mihpayid", if(isCCApplied) "" else jsonPayU.getString("id"))
            reqJson.put("status", if(isCCApplied) "success" else jsonPayU.getString("status"))
            reqJson.put("success", true)
            // Rounded to two decimals with a US locale, so the decimal mark is a dot, then parsed
            // back: 199.999 becomes 200.0.
            reqJson.put("amount", String.format(Locale.US, "%.02f", amtPayable).toDouble())
            reqJson.put("txnid", if(isCCApplied) "" else jsonPayU.getString("txnid"))
            // Contact details come from shared preferences under the BR_ keys, not from the form.
            reqJson.put("email", GetSetSharedPrefs(act!!).getString("BR_EMAIL"))
            reqJson.put("phone", GetSetSharedPrefs(act!!).getString("BR_PHONE"))
            reqJson.put("firstname", GetSetSharedPrefs(act!!).getString("BR_FNAME"))
            reqJson.put("lastname", GetSetSharedPrefs(act!!).getString("BR_LNAME"))

            Log.d("JSON_construct", reqJson.toString())
            http.fastCall(headers, HttpCalls.METHOD_POST, reqJson)
        }
        catch (e : Exception)
        {
            Log.d("JsonPrepareExc",""+e)
        }
    }

    /**
     * Fills the fixed option lists; init must have run first, since it creates arrayLoanTenure.
     */
    private fun fillArrays()
    {
        //Filling amount array
        var i = 0
        // i runs from 0 to 59: slot 0 holds 5000 and slot 59 holds 300000.
        for (amt in 5000..300000 step 5000)
            arrayLoanAmt[i++] = amt
        //Filling tenure array
        arrayLoanTenure.clear()
        // Tenure choices in months: 3 to 6 one by one, then every 3 months up to 36.
        arrayLoanTenure.add(3)
        arrayLoanTenure.add(4)
        arrayLoanTenure.add(5)
        arrayLoanTenure.add(6)
        arrayLoanTenure.add(9)
        arrayLoanTenure.add(12)
        arrayLoanTenure.add(15)
        arrayLoanTenure.add(18)
        arrayLoanTenure.add(21)
        arrayLoanTenure.add(24)
        arrayLoanTenure.add(27)
        arrayLoanTenure.add(30)
        arrayLoanTenure.add(33)
        arrayLoanTenure.add(36)

        //fill other array - employmentType, payMode, residence type
        arrayEmployType = act!!.resources.getStringArray(R.array.arrayEmployType).toList() as ArrayList<String>
        // Salary modes, in the order that fillEmploymentDetailsUI relies on.
        arraySalaryMode = act!!.resources.getStringArray(R.array.arraySalaryMode).toList() as ArrayList<String>
        arrayResidenceType = act!!.resources.getStringArray(R.array.arrayResidenceType).toList() as ArrayList<String>
    }

    /**
     * Treats blank boxes as 0, then rejects more than 11 months or a zero total with the matching
     * message; otherwise hides the error and returns true. For example, 2 and blank pass, blank
     * and 12 fail, blank and blank fail. Called on each edit of either box and again by submit for
     * Salaried.
     */
    fun validateWorkExperience(): Boolean {
        var strYear: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString()
        var strMonth: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString()

        if (strYear.isEmpty()) {
            strYear = "0"
        }

        if (strMonth.isEmpty()) {
            strMonth = "0"
        }

        if (strMonth.toInt() > MAX_WORK_EXPERIENCE_MONTH) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please enter valid work experience"
            return false
        } else if (strYear.toInt() == 0 && strMonth.toInt() == 0) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please provide total work experience you have"
            return false
        }

        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.GONE
        return true
    }

    private fun initTooltip() {
        // Attaches one tooltip per listed field; nothing happens if act or parentView is missing.
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt), TooltipText.MSG_LOAN_AMOUNT)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), TooltipText.MSG_DATE_OF_BIRTH)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode), TooltipText.MSG_PIN_CODE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary), TooltipText.MSG_MONTHLY_SALARY)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType), TooltipText.MSG_PROFESSION_TYPE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessType), TooltipText.MSG_BUSINESS_TYPE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType), TooltipText.MSG_RESIDENCE_TYPE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince), TooltipText.MSG_STAYING_CURRENT_RESIDENCE)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt), TooltipText.MSG_TOTAL_EMI_AMOUNT)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalEmiAmt2), TooltipText.MSG_CREDIT_CARD_AMOUNT)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome), TooltipText.MSG_SPOUSE_INCOME)
        }
    }

    // When triggered by a tap on the loan purpose field, the field is opened again once the list is loaded.
    internal fun fastViewLoanPurpose(loanPurposeClicked: Boolean = false) {

        // Offline, only the connection error shows, and neither purposes nor saved answers are
        // fetched.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showError(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // The body is a JSON array of objects with mst_prps_id and mst_prps_title. The list is
        // cleared before parsing, so a failure part way leaves only the items read so far.
        HttpCalls(act!!, "Fetching Loan Purpose", Urls.VIEW_LOAN_PURPOSE, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, mError: ANError?) {
                if (strResponse != null) {
                    try {
                        arrayLoanPurpose.clear()
                        val array = JSONArray(strResponse)
                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            val mstPrpsId = obj.getInt("mst_prps_id")
                            val mstPrpsTitle = obj.getString("mst_prps_title")
                            val model = LoanPurposeModel(mstPrpsId, mstPrpsTitle)
                            arrayLoanPurpose.add(model)
                        }

                        if (arrayLoanPurpose.size > 0) {
                            if (loanPurposeClicked) {
                                // Clicks the field again now that the list is filled, so its click
                                // listener runs with the purposes available.
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose).performClick()
                            }
                        } else {
                            if (loanPurposeClicked)
                                showError("Unable to retrieve loan purpose")
                        }
                        // Runs after every parse that gets this far, even with an empty list, so
                        // each call of this method also re-fetches and reapplies the saved
                        // answers.
                        fastViewPreviousLoanDetails()
                    } catch (e: Exception) {
                        Log.d("ExceptionLoanPurpose", "" + e)
                        if (loanPurposeClicked)
                            showError("Parse Error")
                    }
                }
            }
        }).fastCall(HashMap(), HttpCalls.Companion.METHOD_GET)
    }

    private fun fastViewCity(strPinCode: String) {
        // Looks up the pin and takes pin_city and pin_state from the reply, decoding HTML
        // entities. Success fills the city and calls setValid on the pin field, and an error reply
        // runs setInvalidPinCOdeUI; either way the keyboard is hidden. A missing key is only
        // logged and leaves the city as it was.
        HttpCalls(act!!, "Fetching City", Urls.PIN_CODE_SEARCH+strPinCode, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, isError: Boolean, mError: ANError?) {
                try {
                    if (!isError) {
                        val strCity = Html.fromHtml(response?.getString("pin_city")).toString().trim()
                        selectedState = Html.fromHtml(response?.getString("pin_state")).toString().trim()

                        // setText fires the city field's MyTextWatcher just as a typed change
                        // would.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText(strCity)

                        MyValidations.setValid(act as Activity, parentView?.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView, parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText)
                    } else {
                        setInvalidPinCOdeUI()
                    }
                    HideSoftKeyboard.hideSoftKeyboard(act as Activity, parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as EditText)
                } catch (e: Exception) {
                    Log.d("ExceptionCity", "" + e)
                }
            }
        }, null).fastCall(HashMap(), HttpCalls.Companion.METHOD_GET)
    }

    private fun setInvalidPinCOdeUI() {
        // Clears city and state together, so values from an earlier valid code are not submitted
        // with a new invalid one.
        MyValidations.setNotValid(act as Activity, parentView?.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView, ErrorsMsgs.ERR_PIN_CODE, parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText)
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText("")
        selectedState = ""
    }


    private fun fastSearchCompanyNames(strCoName: String) {
        // Offline, nothing is sent. The query is URI-encoded, and the apply block turns off the
        // progress display for this call.
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            HttpCalls(act!!, "", Urls.COMPANY_SEARCH + Uri.encode(strCoName), null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (strResponse != null) {
                        // Drops replies for text the user has since changed: if the query was Ab
                        // and the field now reads Abc, the Ab reply is ignored.
                        if (parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString().trim() != strCoName) {
                            return
                        }
                        try {
                            val jsonArr = JSONArray(strResponse)
                            arrayCompanyName.clear()
                            // Blank names are skipped but still logged.
                            for (company in (0..(jsonArr.length() - 1))
                                .asSequence()
                                .map(FastSearchCompanyNameLambda(jsonArr))) {
                                if (company.trim().isNotEmpty()) {
                                    arrayCompanyName.add(company)
                                }
                                Log.d("CompanyName", company)
                            }
                            // A fresh adapter is set on every accepted reply; the dropdown is
                            // opened here only for one-character queries and closed when nothing
                            // matched.
                            parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                    .setAdapter(ArrayAdapter(act!!, R.layout.row_company_name, arrayCompanyName))
                            if (arrayCompanyName.size > 0) {
                                if (strCoName.length == 1) {
                                    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).showDropDown()
                                }
                            } else {
                                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).dismissDropDown()
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_Search_Co", "" + e)
                        }
                    }
                }
            }).apply { showProgress = false }.fastCall(HashMap(), HttpCalls.METHOD_GET)
        }
    }

    private fun showError(strMsg: String) {
        // Skips the dialog when the activity is gone or finishing, since network callbacks may
        // arrive after the screen has been left.
        if (act != null) {
            if (!act!!.isFinishing) {
                DialogInfo.showError(act!!, strMsg)
            }
        }
    }

    private fun fastViewPreviousLoanDetails() {
        // Fetches the saved answers and, when the saved amount is above zero, refills the form
        // section by section. Any exception stops the refill where it happens and is only logged,
        // so earlier sections stay filled and later ones do not.
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            HttpCalls(act!!, "Fetching Loan Details", "${Urls.VIEW_LOAN_ELIGIBILITY_DETAILS}csrf_token=${Urls.getCsrfTokenOfBorrower(act!!)}&session_id=${Urls.getSessionIdOfBorrower(act!!)}", null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (!isError) {
                        try {
                            Log.d("ResponseLoanDetails", strResponse)
                            if (strResponse != null) {
                                // Markup is stripped and entities decoded before parsing, so a
                                // body like {&quot;bloan_amount&quot;:...} still parses as JSON.
                                val str = Html.fromHtml(strResponse).toString().trim()
                                // JSONObject throws if the decoded text is not an object, and the
                                // catch below only logs it.
                                val joResponse = JSONObject(str)
                                val loanAmt = joResponse.getString("bloan_amount")
                                Log.d("LoanAMount", "" + loanAmt)
                                selectedLoanAmt = loanAmt.toFloat().toLong()
                                // Tenure and purpose id are stored before the amount check below,
                                // so they take the saved values even when the amount is 0 and
                                // nothing is shown.
                                selectedLoanTenure = joResponse.getString("bloan_tenure").toInt()
                                selectedLoanPurposeId = joResponse.getString("bloan_purpose").toInt()
                                val loanDesc = joResponse.getString("bloan_desc")
                                // A saved amount of 0 or less skips all of the UI filling below.
                                if (loanAmt.trim().isNotEmpty() && loanAmt.toDouble() > 0) {
                                    fillLoanDetailsUI(loanDesc)
                                    // Only S, in either case, means single; any other value,
                                    // including empty, means married. It must be set before
                                    // fillPersonalDetailsUI, which replays the matching row.
                                    singleOrMarried =
                                        if (joResponse.getString("married").equals("S", true)) "single" else "married"
                                    /*Personal Details*/
                                    val joLocalAddress = joResponse.getJSONObject("localAddress")
                                    val pinCode = joLocalAddress.getString("pincode")
                                    val city = joLocalAddress.getString("city")
                                    val strDob = joResponse.getString("dateOfBirth")
                                    // The date of birth arrives as a number, which
                                    // DateTimeUtils.toCalendar turns into a calendar.
                                    val calendarDob = DateTimeUtils.toCalendar(strDob.toLong())
                                    fillPersonalDetailsUI(pinCode, city, calendarDob)
                                    /*Emp Details*/
                                    val selectedEmploymentTypeReceived = joResponse.getString("empType")
                                    fillEmploymentDetailsUI(selectedEmploymentTypeReceived, joResponse)
                                    /*Finances*/
                                    val strResidenceType = joResponse.getString("residence_type")
                                    // Matched by substring in this order, so a value containing
                                    // own wins over parent or rent, and a value with none of them
                                    // keeps the previous selection.
                                    if (strResidenceType.contains("own", true)) {
                                        selectedResidenceType = "Own"
                                    } else if (strResidenceType.contains("parent", true)) {
                                        selectedResidenceType = "Parental"
                                    } else if (strResidenceType.contains("rent", true)) {
                                        selectedResidenceType = "Rented"
                                    }
                                    val hasGuarantorDetailReceived = joResponse.getString("has_guarantor")
                                    // yes or true, in any case, count as yes; anything else,
                                    // including the text null, is no.
                                    selectedGuarantorDetail = if (hasGuarantorDetailReceived.equals("yes", true) ||
                                        hasGuarantorDetailReceived.equals("true", true)
                                    ) {
                                        "yes"
                                    } else {
                                        "no"
                                    }
                                    val hasOwnHouseReceived = joResponse.getString("have_any_own_house")
                                    selectedOwnHouse = if (hasOwnHouseReceived.equals("yes", true) ||
                                        hasOwnHouseReceived.equals("true", true)) "yes" else "no"
                                    // Rent, staying since and spouse income are passed on trimmed;
                                    // fillFinancialDetailsUI decides how each is shown.
                                    val strMonthlyRent = joResponse.getString("rented_amount").trim()
                                    val strStayingSince = joResponse.getString("stayingSince").trim()
                                    val strSpouseIncome = joResponse.getString("spouse_income").trim()
                                    var strOtherMonthlyIncome = joResponse.getString("other_monthly_income").trim()
                                    // Zero, negative or non-numeric income is blanked, because
                                    // submit rejects a present value that is not above zero.
                                    try {
                                        if (strOtherMonthlyIncome.toLong() <= 0) {
                                            strOtherMonthlyIncome = ""
                                        }
                                    } catch (e: Exception) {
                                        strOtherMonthlyIncome = ""
                                    }
                                    fillFinancialDetailsUI(strMonthlyRent, strStayingSince, strOtherMonthlyIncome, strSpouseIncome)
                                    /*Loans Details*/
                                    val strLoanRunning = joResponse.getString("loan_running").trim()
                                    val strCreditCard = joResponse.getString("credit_card").trim()
                                    // Each key read here must exist, or getString throws and the
                                    // rest of the refill is skipped.
                                    val strLoanRunningSpouse = joResponse.getString("umd_spouse_loan_running").trim()
                                    val strCreditCardSpouse = joResponse.getString("umd_spouse_credit_card").trim()
                                    val strWriteOff = joResponse.getString("any_writeoff_inlast24months").trim()
                                    val strUnpaidEmi = joResponse.getString("any_unpaid_emi_inlast3months").trim()
                                    // isNegative maps null, no, false and empty to no; anything
                                    // else, such as 1 or Y, becomes yes.
                                    selectedLoanRunning = if (isNegative(strLoanRunning)) "no" else "yes"
                                    selectedCreditCard = if (isNegative(strCreditCard)) "no" else "yes"
                                    selectedLoanRunningSpouse = if (isNegative(strLoanRunningSpouse)) "no" else "yes"
                                    selectedCreditCardSpouse = if (isNegative(strCreditCardSpouse)) "no" else "yes"
                                    selectedWriteOff = if (isNegative(strWriteOff)) "no" else "yes"
                                    selectedUnpaidEmi = if (isNegative(strUnpaidEmi)) "no" else "yes"
                                    /*Any other Details*/
                                    val strEmiLoanAmt = joResponse.getString("total_current_emi").trim()
                                    val strCreditCardOutstandingAmt = joResponse.getString("cc_amt_outstanding").trim()
                                    val strCibilScore = joResponse.getString("bloan_usr_cibil_score").trim()
                                    val strEmiLoanAmtSpouse = joResponse.getString("umd_spouse_total_current_emi").trim()
                                    val strCreditCardOutstandingAmtSpouse = joResponse.getString("umd_spousecc_amt_outstanding").trim()
                                    // Must run after the flags above are set, since it replays the
                                    // rows from them.
                                    fillOtherDetailsUI(strEmiLoanAmt, strCreditCardOutstandingAmt, strCibilScore, strEmiLoanAmtSpouse, strCreditCardOutstandingAmtSpouse)
                                }
                            }
                        } catch (e: Exception) {
                            Log.d("ExceptionLoanDetails", "" + e)
                        }
                    }
                }
            }).fastCall(HashMap(), HttpCalls.METHOD_GET)
        } else {
            showError(ErrorsMsgs.ERR_CONNECTION)
        }
    }

    private fun isNegative(str: String): Boolean {
        // Case-insensitive, but whitespace is not trimmed here, so callers trim first.
        return (str.equals("null", true) || str.equals("no", true) || str.equals("false", true) || str.isEmpty())
    }

    private fun fillLoanDetailsUI(loanDesc: String) {
        // Relies on arrayLoanPurpose being filled, which holds because this is reached from
        // fastViewPreviousLoanDetails after the purposes load. An id with no match leaves
        // selectedLoanPurpose unchanged.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).setText("$selectedLoanAmt")
        // Shown as, for example, 12 months, while selectedLoanTenure keeps the bare number.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure).setText("${selectedLoanTenure} months")
        arrayLoanPurpose.forEach { if (it.id == selectedLoanPurposeId) selectedLoanPurpose = it.purpose }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanPurpose).setText(selectedLoanPurpose)
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanDescription).setText(loanDesc)
    }
    private fun fillPersonalDetailsUI(
        pinCode: String,
        city: String,
        calendarDob: Calendar
    ) {
        // performClick runs the row handler from onClickListeners, which stores the marital value
        // again and shows or hides the spouse section.
        if (singleOrMarried == "single") {
            parentView!!.findViewById<LinearLayout>(R.id.linSingle)
                .performClick()
        } else if (singleOrMarried == "married") {
            parentView!!.findViewById<LinearLayout>(R.id.linMarried)
                .performClick()
        }

        val etPinCode =parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        // Setting the pin fires its watcher; if checkPinCode accepts it, fastViewCity runs, which
        // sets selectedState and may later overwrite the city set just below.
        etPinCode.setText(pinCode.trim())
        val etCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity)
        etCity.setText(city.trim())
        val year = calendarDob.get(Calendar.YEAR)
        val month = calendarDob.get(Calendar.MONTH)
        val day = calendarDob.get(Calendar.DAY_OF_MONTH)
        selectedDobCal = calendarDob
        // For 15 January 1990 this yields 1990-0-15 here and January 15, 1990 in the field.
        selectedDob = "" + year + "-" + month + "-" + day

        Log.d("SelectedDob_", selectedDob)

        val strDay = day.toString()
        val strMonth = month.toString()
        val strYear = year.toString()
        filterAndSetDate(
            strDay, strMonth,
            strYear, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
        )
    }

    fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {
        // Builds Month D, YYYY from a zero-based month string: 5, 2, 2020 gives March 5, 2020; an
        // unknown month leaves a leading space before the day.
        et.setText(getMonthName(strMonth) + " " + strDay + ", " + strYear)
    }

    // Months are zero-based, as returned by Calendar.MONTH
    private fun getMonthName(month: String): String {
        // Any value outside 0 to 11 returns an empty string.
        return when (month) {
            "0" -> "January"
            "1" -> "February"
            "2" -> "March"
            "3" -> "April"
            "4" -> "May"
            "5" -> "June"
            "6" -> "July"
            "7" -> "August"
            "8" -> "September"
            "9" -> "October"
            "10" -> "November"
            "11" -> "December"
            else -> ""
        }
    }


    private fun fillEmploymentDetailsUI(
        selectedEmploymentTypeReceived: String,
        json: JSONObject
    ) {
        // Maps the saved type by substring: salaried, then business, else Self-Employed, so a
        // blank or unknown value becomes Self-Employed. It then shows that section and fills its
        // fields; a missing key throws and leaves the rest of the section unfilled, with only a
        // log.
        if (selectedEmploymentTypeReceived.contains("salaried", true)) {
            selectedEmployType = "Salaried"

        } else if (selectedEmploymentTypeReceived.contains("business", true)) {
            selectedEmployType = "Business"
        } else {
            selectedEmployType = "Self-Employed"
        }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType).setText(selectedEmployType)

        try {
            when (selectedEmployType) {
                "Salaried" -> {
                    // Shown first, which also wires the salary mode field's click listener.
                    showSalariedEmployType()
                    // Setting the company name fires its watchers, which start a company search
                    // for the saved name.
                    val strCompanyName = json.getString("emp_comp_name")
                    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                        .setText(strCompanyName)
                    val strMonthlySalary = json.getString("fin_monthly_salary")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary)
                        .setText(strMonthlySalary)
                    val strSalaryMode = json.getString("fin_salary_mode")
                    // A mode containing none of the keywords leaves selectedSalaryMode as it was.
                    if (strSalaryMode.contains("cash", true))
                        selectedSalaryMode = arraySalaryMode.get(0)
                    else if (strSalaryMode.contains("cheque", true))
                        selectedSalaryMode = arraySalaryMode.get(1)
                    else if (strSalaryMode.contains("credit", true))
                        selectedSalaryMode = arraySalaryMode.get(2)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSalaryMode)
                        .setText(selectedSalaryMode)

                    val strTenureYears = json.getString("emp_sal_work_year")
                    val strTenureMonths = json.getString("emp_sal_work_month")

                    // Unparseable years or months fall back to 0, which validateWorkExperience
                    // rejects only if both are 0.
                    try {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                            .setText((Integer.parseInt(strTenureYears)).toString())
                    } catch (ex: NumberFormatException) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                            .setText("0")
                    }

                    try {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                            .setText((Integer.parseInt(strTenureMonths)).toString())
                    } catch (ex: NumberFormatException) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                            .setText("0")
                    }

                    // Join date text is day-month-year: 15-06-2018 gives day 15, month index 5 and
                    // year 2018, stored as 2018-5-15 and shown as June 15, 2018. Fewer than three
                    // parts throws and is caught below.
                    val strJoinDate = json.getString("emp_self_exp").trim()
                    if (strJoinDate.length > 0 &&
                        !strJoinDate.equals("null", true)
                    ) {
                        val arrayJoinDate = strJoinDate.split("-")
                        val year = Integer.parseInt(arrayJoinDate[2])
                        val month = Integer.parseInt(arrayJoinDate[1]) - 1
                        val day = Integer.parseInt(arrayJoinDate[0])
                        selectedJoinDate = "" + year + "-" + month + "-" + day
                        // A fresh calendar keeps the current time of day; only the date fields are
                        // replaced.
                        selectedJoinDateCal = Calendar.getInstance()
                        selectedJoinDateCal.set(Calendar.YEAR, year)
                        selectedJoinDateCal.set(Calendar.MONTH, month)
                        selectedJoinDateCal.set(Calendar.DAY_OF_MONTH, day)
                        val strDay = day.toString()
                        val strMonth = month.toString()
                        val strYear = year.toString()
                        filterAndSetDate(
                            strDay,
                            strMonth,
                            strYear,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                        )
                    }
                }
                "Self-Employed" -> {
                    showSelfEmployedEmployType()
                    val strProfessionType = json.getString("em_self_profession")
                    val strAnnualTurnover = json.getString("fin_annual_turnover")
                    val strAnnualProfit = json.getString("fin_income")
                    // established is shown in the total professional experience field, mirroring
                    // getEmploymentDetailsJson, which sends that field as established.
                    val strTotalExp = json.getString("established")

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType)
                        .setText(strProfessionType)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualTurnover)
                        .setText(strAnnualTurnover)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAnnualProfit)
                        .setText(strAnnualProfit)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp)
                        .setText(strTotalExp)

                }
                "Business" -> {
                    showBusinessType()
                    val strBusinessType = json.getString("emp_bus_type")
                    val strAnnualTurnover = json.getString("fin_annual_turnover")
                    val strAnnualProfit = json.getString("fin_income")
                    val strEstYear = json.getString("established")

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessType)
                        .setText(strBusinessType)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover)
                        .setText(strAnnualTurnover)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualProfit)
                        .setText(strAnnualProfit)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear)
                        .setText(strEstYear)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d("ExcEmploymentDetails", "" + e)
        }

    }

    private fun fillFinancialDetailsUI(
        strMonthlyRent: String,
        strStayingSince: String,
        strOtherMonthlyIncome: String,
        strSpouseIncome: String
    ) {
        // Residence text is set first, then decideSelectedResidenceTypeUI wires the rented rows,
        // which must happen before the performClick calls below can reach their handlers.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType)
            .setText(selectedResidenceType)

        decideSelectedResidenceTypeUI()


        if (selectedResidenceType.equals("Rented", true)) {

            if (selectedGuarantorDetail.equals("yes", true))
                parentView!!.findViewById<LinearLayout>(R.id.linYesRented)
                    .performClick()
            else
                parentView!!.findViewById<LinearLayout>(R.id.linNoRented)
                    .performClick()

            if (selectedOwnHouse.equals("yes", true))
                parentView!!.findViewById<LinearLayout>(R.id.linYesOwnHouse)
                    .performClick()
            else
                parentView!!.findViewById<LinearLayout>(R.id.linNoOwnHouse)
                    .performClick()

            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount)
                .setText(strMonthlyRent)

            // A value containing nan, in any case, is skipped; otherwise a non-blank value without
            // null is parsed as day-month-year like the join date. No try surrounds this parse, so
            // a malformed date throws to the catch in fastViewPreviousLoanDetails.
            if (strStayingSince.contains("nan", true)) {
            } else if (strStayingSince.length > 0 && !strStayingSince.contains("null", true)) {

                val arrayStayingSince = strStayingSince.split("-")
                val year = Integer.parseInt(arrayStayingSince[2])
                val month = Integer.parseInt(arrayStayingSince[1]) - 1
                val day = Integer.parseInt(arrayStayingSince[0])
                // Same zero-based form as the join date, e.g. 2019-2-1 for 01-03-2019.
                selectedStayingSince = "" + year + "-" + month + "-" + day
                selectedStayingSinceCal = Calendar.getInstance()
                selectedStayingSinceCal.set(Calendar.YEAR, year)
                selectedStayingSinceCal.set(Calendar.MONTH, month)
                selectedStayingSinceCal.set(Calendar.DAY_OF_MONTH, day)

                val strDay = day.toString()
                val strMonth = month.toString()
                val strYear = year.toString()
                filterAndSetDate(
                    strDay,
                    strMonth,
                    strYear,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince)
                )
            }

        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linNoRented)
                .performClick()
        }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtherMonthlyIncome)
            .setText(strOtherMonthlyIncome)
        try {
            if (singleOrMarried.equals("married", true)) {
                // A spouse income of exactly 0 is shown blank, because submit rejects a present
                // value that is not above zero.
                if (strSpouseIncome != "0")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome)
                        .setText(strSpouseIncome)
                else
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSpouseMonthlyIncome)
                        .setText("")

                val linSpouse = parentView!!.findViewById<LinearLayout>(R.id.linSpouse)
                linSpouse.visibility = View.VISIBLE
            } else {
                val linSpouse = parentView!!.findViewById<LinearLayout>(R.id.linSpouse)
                linSpouse.visibility = View.GONE
            }
        } catch (ex: java.lang.Exception) {
        }
    }



    // The members below cover filling in
    // the other-details form, switching the visible employment-type and residence-type
    // sections, and wiring the yes/no click handlers.

    private fun fillOtherDetailsUI(strEmiLoanAmt: String, strCreditCardOutstandingAmt: String, strCibilScore: String, strEmiLoanAmtSpouse: String, strCreditCardOutstandingAmtSpouse: String) {

        // Each row click comes before its amount, since the handler is what reveals the amount
        // section; the spouse rows are replayed whether or not the marital answer is married.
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

        // Blank, or the text null, leaves the score field as it is.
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
     * After any one of these three methods exactly one employment section is visible. Only this
     * one sets the salary mode listener, so that field responds only once the Salaried section has
     * been shown.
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

    internal fun decideSelectedResidenceTypeUI() {

        // Own and Parental hide the rented fields; Rented shows them and sets fresh listeners on
        // the four guarantor and own-house rows, replacing any earlier ones. Any other value,
        // including empty, changes nothing.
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

                // Each row stores its answer, hides that question's error and swaps the circles;
                // submit reads these answers only for Rented.
                parentView!!.findViewById<LinearLayout>(R.id.linYesRented).setOnClickListener {
                    selectedGuarantorDetail = "yes"
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGuarantorYesNo).visibility = View.GONE
                    parentView!!.findViewById<ImageView>(R.id.imgYesRented).setImageResource(R.drawable.circle_accent)
                    parentView!!.findViewById<ImageView>(R.id.imgNoRented).setImageResource(R.drawable.circle_white)
                }

                parentView!!.findViewById<LinearLayout>(R.id.linNoRented).setOnClickListener {
                    selectedGuarantorDetail = "no"
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGuarantorYesNo).visibility = View.GONE
                    parentView!!.findViewById<ImageView>(R.id.imgYesRented).setImageResource(R.drawable.circle_white)
                    parentView!!.findViewById<ImageView>(R.id.imgNoRented).setImageResource(R.drawable.circle_accent)
                }

                parentView!!.findViewById<LinearLayout>(R.id.linYesOwnHouse).setOnClickListener {
                    selectedOwnHouse = "yes"
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOwnHouse).visibility = View.GONE
                    parentView!!.findViewById<ImageView>(R.id.imgYesOwnHouse).setImageResource(R.drawable.circle_accent)
                    parentView!!.findViewById<ImageView>(R.id.imgNoOwnHouse).setImageResource(R.drawable.circle_white)
                }

                parentView!!.findViewById<LinearLayout>(R.id.linNoOwnHouse).setOnClickListener {
                    selectedOwnHouse = "no"
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOwnHouse).visibility = View.GONE
                    parentView!!.findViewById<ImageView>(R.id.imgYesOwnHouse).setImageResource(R.drawable.circle_white)
                    parentView!!.findViewById<ImageView>(R.id.imgNoOwnHouse).setImageResource(R.drawable.circle_accent)
                }
            }
        }

    }
}
