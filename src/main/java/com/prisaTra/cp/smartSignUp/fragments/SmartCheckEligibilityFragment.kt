/*
 * Runs the loan eligibility step of the smart sign-up flow. The fragment builds the form, prefills
 * it from the borrower's saved loan and education details, checks it on submit and posts it to the
 * eligibility endpoint. Saved data goes from fastViewPreviousLoanDetails and
 * fastViewEducationalDetails into the fill*UI methods. At submit, the fields and the selected*
 * properties feed the get*Json builders. A reply carrying a coupon code goes through
 * onPaymentResponse before sendEducationAndEmploymentDetails, which asks SmartLoanSignUpActivity
 * to show the user details form. Marital status and employment type live in the companion, so
 * every instance shares them.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_layout_smart_check_eligiblity_2.view.*
import org.jetbrains.anko.imageResource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Form state lives in two places. The first is the text of the views, which submit reads again.
 * The second is the selected* properties, which pickers and the prefill set, and which validation
 * and the JSON builders read instead of the views. The host activity must be an AppCompatActivity.
 * sendEducationAndEmploymentDetails also needs it to be a SmartLoanSignUpActivity.
 */
class SmartCheckEligibilityFragment : Fragment() {

    /**
     * Companion values are shared by every instance of this fragment and outlive any single one.
     * The init block clears singleOrMarried and selectedEmployType each time an instance is built.
     * The other two keep whatever was last stored.
     */
    companion object {
        const val PREFS_FILE_NAME = "SignUp"
        // An empty value means neither Single nor Married has been chosen yet; the submit handler
        // checks for it.
        var singleOrMarried = ""
        /**
         * Holds one of the employment type labels. The submit handler, getEmploymentDetailsJson
         * and fillEmploymentDetailsUI all match "Salaried", "Self-Employed" and "Business"
         * exactly. Both request bodies send it with the hyphen replaced by a space.
         */
        var selectedEmployType = ""
        var selectedWithdrawlLoan = ""
        var selectedRepayLimit = ""
    }

    /**
     * Assigned in onAttach and read with !! throughout. Every listener and network callback here
     * therefore expects the fragment to still be attached when it runs.
     */
    var act: AppCompatActivity? = null
    /**
     * All field lookups go through this view; it stays null until onCreateView inflates the
     * layout.
     */
    var parentView: View? = null
    private var rootView: View? = null
    private var backPress: Boolean? = false
    /**
     * The submit handler only checks that this is non-empty, while the personal details JSON takes
     * the date from selectedDobCal. fillPersonalDetailsUI writes it as year-month-day with a
     * zero-based month.
     */
    var selectedDob = ""
    /**
     * Set by the pin code lookup in fastViewCity and cleared by setInvalidPinCOdeUI. It is sent as
     * the state in the personal details JSON, so it stays empty until a lookup succeeds.
     */
    var selectedState = ""
    var arrayEmployType = arrayListOf<String>()
    var arrayCompanyName = arrayListOf<String>()
    var arraySalaryMode = arrayListOf<String>()
    /**
     * One of the arraySalaryMode labels, chosen by the prefill. It is sent as empType in both the
     * employment and the financial JSON.
     */
    var selectedSalaryMode = ""
    /**
     * The submit handler uses only this string to test that a join date exists.
     * selectedJoinDateCal must be assigned alongside it, because getEmploymentDetailsJson reads
     * the calendar, not this text.
     */
    internal var selectedJoinDate = ""

    var arrayResidenceType = arrayListOf<String>()
    var selectedResidenceType = ""
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     * Inside the submit handler's try that becomes the invalid-values toast; in
     * sendEducationAndEmploymentDetails it is only logged.
     */
    lateinit var selectedJoinDateCal: Calendar
    var selectedDobCal: Calendar? = null

    /**
     * These hold "yes" or "no", copied from the saved details in fastViewPreviousLoanDetails.
     * getFinancialDetails turns the exact value "yes" into true and everything else, including the
     * empty start value, into false.
     */
    var selectedGuarantorDetail = ""
    var selectedLoanRunning = ""
    var selectedCreditCard = ""
    internal var selectedStayingSince = ""
    var selectedOwnHouse = ""
    var selectedLoanRunningSpouse = ""
    var selectedCreditCardSpouse = ""
    var selectedUnpaidEmi = ""
    var selectedWriteOff = ""

    /**
     * getFinancialDetails reads this only when the residence type is Rented. The submit handler
     * checks the Staying Since text, not this calendar, so the two have to be set together.
     */
    lateinit var selectedStayingSinceCal: Calendar
    private var selectedIndividualFirm = ""
    /**
     * Sized for exactly the 60 steps fillArrays writes, 5,000 to 300,000. A wider range or a
     * smaller step would run past the end of the array.
     */
    var arrayLoanAmt = IntArray(60)
    /**
     * Created in init and filled in fillArrays, so fillArrays must run after init has assigned it.
     */
    lateinit var arrayLoanTenure: MutableList<Int>
    var selectedGradYear = 0
    /**
     * Parsed from the amount field at submit and from bloan_amount in the prefill;
     * fillLoanDetailsUI writes it back into the field.
     */
    var selectedLoanAmt = 0L
    /**
     * Tenure in months. 0 means none chosen, which the submit handler rejects; the prefill sets it
     * from bloan_tenure.
     */
    var selectedLoanTenure = 0

    /**
     * Runs on every construction, so a new instance starts with no marital status and no
     * employment type even if an earlier instance stored values in the shared companion.
     */
    init {
        singleOrMarried = ""
        selectedEmployType = ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host is not an AppCompatActivity, so this
        // fragment can only be attached to one.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the container adds the returned view itself.
        parentView = inflater.inflate(R.layout.fragment_layout_smart_check_eligiblity_2, container, false)
        // An empty listener makes the root clickable, so taps on blank space are consumed here and
        // do not reach views underneath the fragment.
        parentView?.setOnClickListener { }
        // The order matters. init creates arrayLoanTenure before fillArrays fills it, and
        // fillArrays also starts the saved details fetch. onClickListeners then wires the single,
        // married, individual and firm rows that the prefill later clicks with performClick.
        init()
        applyTextChangeListeners()
        initTooltip()
        fillArrays()
        onClickListeners()
        return parentView
    }

    override fun onStart() {
        super.onStart()
        // The form setup and the saved-details fetch run once per view in onCreateView.

    }

    // Sets up the drawables of the eligibility form fields once the activity and the root view are available.
    private fun init(){
        // Drawables and the tenure list are set up only when both the activity and the view exist.
        // If either were null, arrayLoanTenure would stay unassigned and fillArrays would throw on
        // its first add.
        if (act != null && parentView != null) {

            arrayLoanTenure = mutableListOf()

            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt), R.drawable.ic_check_eligibility_amount)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure), R.drawable.ic_check_eligibility_calendar)
            // Tenure, employment type and residence type are chosen from lists, so these three
            // fields also get the drop-down arrow on the right.
            SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure))
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode), R.drawable.ic_check_eligibility_pin_code)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity), R.drawable.ic_check_eligibility_company_name_city)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType), R.drawable.ic_sign_up_male)
            SetDefaultDrawables.setDrawableRightDropDown(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType))
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation), R.drawable.ic_check_eligibility_company_name_city)
            SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName), R.drawable.ic_check_eligibility_company_name_city)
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

    /**
     * Watches an AutoCompleteTextView through TextWatcherOfMyTextChangeListener. For the high
     * degree field an empty value shows ERR_HIGH_DEGREE on its error label, and any other value
     * clears it and loads degree suggestions.
     */
    inner class MyTextChangeListener(val autoCompleteTextView: AutoCompleteTextView, val txtError: TextView) {

        // The fragment this listener belongs to; TextWatcherOfMyTextChangeListener reads it.
        val fragment: SmartCheckEligibilityFragment
            get() = this@SmartCheckEligibilityFragment

        val myTextWatcher: TextWatcher = TextWatcherOfMyTextChangeListener(this)
    }

    private fun applyTextChangeListeners() {
        // Each MyTextWatcher gets the activity, a hint, the field, its error message and its error
        // label. Pin code, work experience, company name and high degree get their own watchers
        // further down.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.LOAN_AMT,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt) as TextInputEditText,
                ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.PIN_CODE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText,
                ErrorsMsgs.ERR_PIN_CODE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity) as TextInputEditText,
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCity) as TextView))

        // A second watcher on the pin code field, added after the MyTextWatcher above. Every
        // change that passes checkPinCode starts a city lookup; every other change marks the field
        // invalid and clears the city and state.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(str: Editable?) {

                val strPinCode = str.toString().trim()

                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {

                    MyValidations.setValid(act!! as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode) as TextView,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode) as TextInputEditText)

                    // The field is read again instead of reusing strPinCode; both hold the same
                    // trimmed text. setText on the pin code also fires this watcher, so the
                    // prefill's setText starts a lookup too.
                    fastViewCity(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).text.toString().trim())
                } else {

                    // An empty field lands here as well, so clearing the pin code wipes the city
                    // and selectedState at once.
                    setInvalidPinCOdeUI()
                }
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.DESIGNATION,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation) as TextInputEditText,
                ErrorsMsgs.ERR_DESIGNATION,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtDesignationError) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.BUS_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName) as TextInputEditText,
                ErrorsMsgs.ERR_BUSINESS_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtBusinessNameError) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.MONTHLY_SALARY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary) as TextInputEditText,
                ErrorsMsgs.ERR_MONTHLY_SALARY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary) as TextView))

        // Changes to years and to months both rerun validateWorkExperience, so either field
        // refreshes the shared work experience error label.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                validateWorkExperience()
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                validateWorkExperience()
            }
        })

        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.COMPANY_NAME,
                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName) as AutoCompleteTextView,
                ErrorsMsgs.ERR_COMPANY_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCompanyName) as TextView))

        // A threshold of 1 lets the suggestion list open from the first typed character.
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).threshold = 1

        // Every non-empty change sends a company search. fastSearchCompanyNames drops any reply
        // whose query no longer matches the field, so only the latest text fills the list.
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(str: Editable?) {

                val strCoName = str.toString().trim()

                Log.d("AfterTextChange", strCoName)

                if (strCoName.isNotEmpty()) {

                    fastSearchCompanyNames(strCoName)

                }
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.TOT_PROF_EXP,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp) as TextInputEditText,
                ErrorsMsgs.ERR_TOT_PROF_EXP,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTotalProExp) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.PROF_TYPE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType) as TextInputEditText,
                ErrorsMsgs.ERR_PROF_TYPE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorProfessionType) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.BUS_EST_YEAR,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear) as TextInputEditText,
                ErrorsMsgs.ERR_BUS_EST,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.MONTHLY_RENT_AMT,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount) as TextInputEditText,
                ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlyRentAmount) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.STAYING_SINCE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince) as TextInputEditText,
                ErrorsMsgs.ERR_STAYING_CURRENT,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorStayingSince) as TextView))

        // The high degree field uses MyTextChangeListener rather than MyTextWatcher. The listener
        // object is built here, and only its myTextWatcher is attached to the field.
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).addTextChangedListener(MyTextChangeListener(
                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree) as AutoCompleteTextView,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtHighDegreeError) as TextView).myTextWatcher)

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).addTextChangedListener(MyTextWatcher(
                act!! as Activity,
                Hints.GRADUATION_YEAR,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation) as TextInputEditText,
                ErrorsMsgs.ERR_GRADUATION_YEAR,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtGraduationError) as TextView))
    }

    // Wires the click handlers of the eligibility form and validates the entered details before the eligibility check
    private fun onClickListeners() {
        // Tenure is chosen through LoanTenureClickListener. The submit handler reads
        // selectedLoanTenure, not this field's text, and the prefill writes both.
        parentView!!.etLoanTenure.setOnClickListener(LoanTenureClickListener(this))

// Select if user is Single OR Married
        parentView!!.linSingle.setOnClickListener {
            // Selecting a row fills its circle and empties the other. It stores the lowercase
            // value compared at submit and in getPersonalDetailsJson, and it hides the
            // missing-choice error. fillPersonalDetailsUI reuses these handlers through
            // performClick.
            parentView!!.imgSingle.setImageResource(R.drawable.circle_blue)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_white)
            singleOrMarried = "single"
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }
        parentView!!.linMarried.setOnClickListener {
            parentView!!.imgSingle.setImageResource(R.drawable.circle_white)
            parentView!!.imgMarried.setImageResource(R.drawable.circle_blue)
            singleOrMarried = "married"
            parentView!!.txtErrorSingleMarried.visibility = View.GONE
        }

        // The fragment itself is passed to each picker, which stores the picked value on it. The
        // same setup is used for join date, staying since and graduation.
        parentView!!.etDateOfBirth.setOnClickListener(DobClickListener(this))

        // The items of arrayEmployType, "Salaried", "Self-Employed" and "Business", are matched
        // word for word by the `when` in the submit handler. Renaming one in that array without
        // renaming it there drops that type's field checks.
        parentView!!.etEmployType.setOnClickListener(EmployTypeClickListener(this))

        parentView!!.etJoinDate.setOnClickListener(JoinDateClickListener(this))

        parentView!!.etStayingSince.setOnClickListener(StayingSinceClickListener(this))

        // "Rented" in arrayResidenceType must match the residence `when` in the submit handler.
        // The other types have no branch there, so they need neither rent nor a staying-since date.
        parentView!!.etResidenceType.setOnClickListener(ResidenceTypeClickListener(this))


        // Checks run in a fixed order: loan amount, tenure, marital status, date of birth, pin
        // code and city. Then come degree, graduation year, the employment type branch and the
        // residence type branch. The first failure marks its field and returns, so only one error
        // shows per tap. Only the loan amount and tenure errors scroll back to the top.
        parentView!!.btnCheckEligibility.setOnClickListener {
            // Catches anything the checks or the JSON builders throw, such as toLong or toInt on
            // text that is not a number. Those cases show one general toast instead of a field
            // error.
            try {

                //Check if all data is valid or not
                var strLoanAmt = parentView!!.etLoanAmt.text.toString()
                strLoanAmt = strLoanAmt.trim()
                if (strLoanAmt == "") {
                    parentView!!.nestedScrollView2.scrollTo(0, 0)
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.txtErrorLoanAmt,
                        ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                        parentView!!.etLoanAmt
                    )
                    return@setOnClickListener
                } else {

                    // A non-numeric amount such as "12a" throws NumberFormatException here and
                    // ends in the toast, not in the amount error.
                    selectedLoanAmt = strLoanAmt.toLong()

                    // Accepts 1 to 500,000: 500000 passes and 500001 is rejected, although
                    // arrayLoanAmt from fillArrays stops at 300,000.
                    if (selectedLoanAmt < 1 || selectedLoanAmt > 500000) {

                        parentView!!.nestedScrollView2.scrollTo(0, 0)
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.txtErrorLoanAmt,
                            ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                            parentView!!.etLoanAmt
                        )
                        return@setOnClickListener
                    }
                    else if (selectedLoanAmt%1 != 0L){
                        parentView!!.nestedScrollView2.scrollTo(0, 0)
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.txtErrorLoanAmt,
                            ErrorsMsgs.ERR_INVALID_LOAN_AMT,
                            parentView!!.etLoanAmt
                        )
                        return@setOnClickListener
                    }
                    else if (selectedLoanTenure <= 0){
                        parentView!!.nestedScrollView2.scrollTo(0, 0)
                        MyValidations.setNotValidNoCrossDropDown(
                            act!!,
                            parentView!!.txtErrorLoanTenure,
                            ErrorsMsgs.ERR_LOAN_TENURE,
                            parentView!!.etLoanTenure
                        )
                        return@setOnClickListener
                    }
                    else{

                        // The companion value stays empty until a row is tapped or the prefill
                        // clicks one. This error is shown by visibility alone, with no field
                        // marking.
                        if (singleOrMarried == "") {
                            parentView!!.txtErrorSingleMarried.visibility = View.VISIBLE
                            return@setOnClickListener
                        }

                        if (selectedDob.trim().isEmpty()) {

                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorDateOfBirth,
                                ErrorsMsgs.ERR_DOB,
                                parentView!!.etDateOfBirth
                            )
                            return@setOnClickListener
                        }

                        var strPincode = parentView!!.etPinCode.text.toString()
                        strPincode = strPincode.trim()
                        // Uses the same checkPinCode test as the pin code watcher. Unlike the
                        // watcher, a failure here leaves the city untouched.
                        if (strPincode.isEmpty() || !MyValidations.checkPinCode(strPincode)) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorPinCode,
                                ErrorsMsgs.ERR_PIN_CODE,
                                parentView!!.etPinCode
                            )
                            return@setOnClickListener
                        }

                       var strCity = parentView!!.etCity.text.toString()
                        strCity = strCity.trim()
                        // The city is normally written by fastViewCity, so it is empty when no pin
                        // lookup has succeeded and the user has not typed one.
                        if (strCity.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtErrorCity,
                                ErrorsMsgs.ERR_CITY,
                                parentView!!.etCity
                            )
                            return@setOnClickListener
                        }

                        var strHighestEdu = parentView!!.etHighDegree.text.toString()
                        strHighestEdu = strHighestEdu.trim()

                        var strGraduation = parentView!!.etGraduation.text.toString()
                        strGraduation = strGraduation.trim()

                        // Degree is checked before graduation year, and both only for being
                        // non-empty; the year gets no range test here.
                        if (strHighestEdu.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtHighDegreeError, ErrorsMsgs.ERR_HIGH_DEGREE, parentView!!.etHighDegree
                            )
                            return@setOnClickListener
                        }
                        else if (strGraduation.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.txtGraduationError,
                                ErrorsMsgs.ERR_GRADUATION_YEAR,
                                parentView!!.etGraduation
                            )
                            return@setOnClickListener
                        }


                        // Only the three labels listed get field checks. An empty type is an
                        // error, and any other value passes with no employment checks at all.
                        var strEmployType = selectedEmployType
                        strEmployType = strEmployType.trim()
                        when(strEmployType){
                            "Salaried" -> {
                                var strCompany = parentView!!.etCompanyName.text.toString()
                                strCompany = strCompany.trim()

                                var strSalary = parentView!!.etMonthlySalary.text.toString()
                                strSalary = strSalary.trim()

                                var strJoinDate = selectedJoinDate

                                var strCurrentYears = parentView!!.etWorkExpYears.text.toString()
                                strCurrentYears = strCurrentYears.trim()

                                var strCurrentMonths = parentView!!.etWorkExpMonths.text.toString()
                                strCurrentMonths = strCurrentMonths.trim()

                                var strDesignation = parentView!!.etDesignation.text.toString()
                                strDesignation = strDesignation.trim()

                                // Salaried details are checked in order: company, designation,
                                // salary, join date, months, then the combined experience checks.
                                if (strCompany.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorCompanyName, ErrorsMsgs.ERR_COMPANY_NAME, parentView!!.etCompanyName
                                    )
                                    return@setOnClickListener
                                }
                                else if (strDesignation.isEmpty() || !MyValidations.checkName(
                                        strDesignation
                                    )){
                                    // An empty designation gets ERR_DESIGNATION and one that fails
                                    // checkName gets ERR_DESIGNATION_INVALID.
                                    var errMsg = ErrorsMsgs.ERR_DESIGNATION
                                    if (strDesignation.isEmpty())
                                        errMsg = ErrorsMsgs.ERR_DESIGNATION
                                    else
                                        errMsg = ErrorsMsgs.ERR_DESIGNATION_INVALID

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtDesignationError, errMsg, parentView!!.etDesignation
                                    )
                                    return@setOnClickListener
                                }
                                else if (strSalary.isEmpty()){
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlySalary,
                                        ErrorsMsgs.ERR_MONTHLY_SALARY,
                                        parentView!!.etMonthlySalary
                                    )
                                    return@setOnClickListener
                                }
                                else {

                                    try {

                                        // A salary that is not a number is only logged by the
                                        // catch below, and checking goes on.
                                        // getEmploymentDetailsJson later calls toLong on the same
                                        // text, which throws and ends in the toast.
                                        val salary = strSalary.toLong()
                                        if (salary <=0 ){
                                            MyValidations.setNotValid(
                                                act!!,
                                                parentView!!.txtErrorMonthlySalary,
                                                ErrorsMsgs.ERR_MONTHLY_SALARY,
                                                parentView!!.etMonthlySalary
                                            )
                                            return@setOnClickListener
                                        }

                                    }
                                    catch(e:Exception) {
                                        Log.d("Salary_not_numeric", ""+e)
                                    }

                                    if (strJoinDate.isEmpty()){
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorJoinDate,
                                            ErrorsMsgs.ERR_JOIN_DATE,
                                            parentView!!.etJoinDate
                                        )
                                        return@setOnClickListener
                                    }
                                    else{
                                        // An empty years field counts as 0. An empty months field
                                        // is treated differently: the next check rejects it.
                                        if (strCurrentYears.isEmpty())
                                            strCurrentYears = "0"

                                        // Months that are empty or above 11, such as 12, are an
                                        // error. Non-numeric months make toInt throw into the
                                        // outer catch.
                                        if (strCurrentMonths.isEmpty() || strCurrentMonths.toInt() > 11){
                                            MyValidations.setNotValid(
                                                act!!,
                                                parentView!!.txtErrorWorkExpMonths,
                                                ErrorsMsgs.ERR_WORK_EXP_MONTHS,
                                                parentView!!.etWorkExpMonths
                                            )
                                            return@setOnClickListener
                                        }
                                        else{

                                            // With years "" (taken as "0") and months "0", the
                                            // experience error text is set here directly and
                                            // submission stops.
                                            if (strCurrentYears.toInt() == 0 && strCurrentMonths.toInt() == 0){
                                                parentView!!.txtErrorWorkExp.visibility = View.VISIBLE
                                                parentView!!.txtErrorWorkExp.text = "Please provide total work experience you have"
                                                return@setOnClickListener
                                            }
                                            else{

                                                parentView!!.txtErrorWorkExp.visibility = View.GONE

                                                //Set default drawable if year and months both are not zero
                                                SetDefaultDrawables.setDrawable(
                                                    act!!,
                                                    parentView!!.etWorkExpMonths,
                                                    R.drawable.ic_check_eligibility_calendar
                                                )

                                                // validateWorkExperience reads the untrimmed field
                                                // text again. A value with surrounding spaces makes
                                                // its toInt throw into the outer catch even after
                                                // the trimmed checks above passed.
                                                if (!validateWorkExperience()){
                                                    return@setOnClickListener
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            "Self-Employed" -> {
                                var strTotalProExp = parentView!!.etTotalProExp.text.toString()
                                strTotalProExp = strTotalProExp.trim()

                                var strProfessionalType = parentView!!.etProfessionType.text.toString()
                                strProfessionalType = strProfessionalType.trim()

                                // Self-Employed needs total professional experience and profession
                                // type, each checked only for being non-empty.
                                if (strTotalProExp.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorTotalProExp,
                                        ErrorsMsgs.ERR_TOT_PROF_EXP,
                                        parentView!!.etTotalProExp
                                    )
                                    return@setOnClickListener
                                } else if (strProfessionalType.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorProfessionType,
                                        ErrorsMsgs.ERR_PROF_TYPE,
                                        parentView!!.etProfessionType
                                    )
                                    return@setOnClickListener
                                }
                            }
                            "Business" -> {

                                var strBusinessName = parentView!!.etBusinessName.text.toString()
                                strBusinessName = strBusinessName.trim()

                                var strYear = parentView!!.etBusinessEstYear.text.toString()
                                strYear = strYear.trim()

                                var strTurnover = parentView!!.etBusinessAnnualTurnover.text.toString()
                                strTurnover = strTurnover.trim()

                                if (strBusinessName.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtBusinessNameError, ErrorsMsgs.ERR_BUSINESS_NAME, parentView!!.etBusinessName
                                    )
                                    return@setOnClickListener
                                } else if (strYear.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorBusinessEstYear, ErrorsMsgs.ERR_BUS_EST, parentView!!.etBusinessEstYear
                                    )
                                    return@setOnClickListener
                                }
                                // The year must parse as an Int from 1000 to the current calendar
                                // year. A year after the current one and text such as "19a0" both
                                // end with ERR_BUS_EST.
                                try {
                                    val numYear = strYear.toInt()
                                    if (numYear < 1000 || numYear > Calendar.getInstance().get(Calendar.YEAR)) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorBusinessEstYear, ErrorsMsgs.ERR_BUS_EST, parentView!!.etBusinessEstYear
                                        )
                                        return@setOnClickListener
                                    }
                                } catch (e: Exception) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorBusinessEstYear, ErrorsMsgs.ERR_BUS_EST, parentView!!.etBusinessEstYear
                                    )
                                    return@setOnClickListener
                                }

                                if (strTurnover.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorBusinessAnnualTurnover,
                                        ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                        parentView!!.etBusinessAnnualTurnover
                                    )
                                    return@setOnClickListener
                                } else {
                                    // A turnover that is not a number makes toLong throw, which
                                    // ends in the toast rather than in ERR_GROSS_ANNUAL_TURNOVER.
                                    if (strTurnover.toLong() <= 0) {
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorBusinessAnnualTurnover,
                                            ErrorsMsgs.ERR_GROSS_ANNUAL_TURNOVER,
                                            parentView!!.etBusinessAnnualTurnover
                                        )
                                        return@setOnClickListener
                                    }
                                }
                            }
                            "" -> {
                                MyValidations.setNotValidNoCrossDropDown(
                                    act!!,
                                    parentView!!.txtErrorEmployType,
                                    ErrorsMsgs.ERR_EMPLOY_TYPE,
                                    parentView!!.etEmployType
                                )
                                return@setOnClickListener
                            }
                        }

                        // selectedResidenceType comes from the picker or the prefill, not from the
                        // residence field's text, although getFinancialDetails sends the field
                        // text as houseType.
                        var strResidenceType = selectedResidenceType
                        strResidenceType = strResidenceType.trim()
                        when(strResidenceType){
                            "Rented"->{
                                var strMonthlyRent = parentView!!.etMonthlyRentAmount.text.toString()
                                strMonthlyRent = strMonthlyRent.trim()

                                var strStayingSince = parentView!!.etStayingSince.text.toString()
                                strStayingSince = strStayingSince.trim()

                                if (strMonthlyRent.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlyRentAmount,
                                        ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                        parentView!!.etMonthlyRentAmount
                                    )
                                    return@setOnClickListener

                                }

                                // For Rented, the rent must parse as a positive Long: "0" and
                                // "abc" both show ERR_MONTHLY_RENT_AMT. Staying Since then only
                                // has to be non-empty.
                                try {
                                    val numRentAmt = strMonthlyRent.toLong()
                                    if (numRentAmt <= 0){
                                        MyValidations.setNotValid(
                                            act!!,
                                            parentView!!.txtErrorMonthlyRentAmount,
                                            ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                            parentView!!.etMonthlyRentAmount
                                        )
                                        return@setOnClickListener
                                    }

                                }
                                catch(e:Exception){
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorMonthlyRentAmount,
                                        ErrorsMsgs.ERR_MONTHLY_RENT_AMT,
                                        parentView!!.etMonthlyRentAmount
                                    )
                                    return@setOnClickListener
                                }
                                if (strStayingSince.isEmpty()) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.txtErrorStayingSince,
                                        ErrorsMsgs.ERR_STAYING_CURRENT,
                                        parentView!!.etStayingSince
                                    )
                                    return@setOnClickListener
                                }
                            }
                            "" -> {
                                MyValidations.setNotValidNoCrossDropDown(
                                    act!!,
                                    parentView!!.txtErrorResidenceType,
                                    ErrorsMsgs.ERR_RESI_TYPE,
                                    parentView!!.etResidenceType
                                )
                                return@setOnClickListener
                            }
                        }

                        //Get all data from JSON to proceed for eligibility check list
                        val jsonForLoanDetails = getLoanDetailsJson("")
                        val jsonForPersonalDetails = getPersonalDetailsJson(singleOrMarried == "married")
                        val jsonForEducationalDetails = getEducationalDetailsJson()
                        val jsonForEmploymentDetails = getEmploymentDetailsJson()
                        val jsonForFinancialDetails = getFinancialDetails()

                        // fastCheckLoanEligibility reads its arguments by index: 0 to 3 are loan,
                        // personal, employment and financial. This order must not change.
                        fastCheckLoanEligibility(jsonForLoanDetails, jsonForPersonalDetails, jsonForEmploymentDetails, jsonForFinancialDetails, jsonForEducationalDetails)
                    }
                }

            } catch (e: Exception) {
                // Any exception from the checks or the builders lands here. The toast does not say
                // which field is wrong.
                Log.d("Invalid_value", ""+e)
                Toast.makeText(act!!, "Please correct the invalid values", Toast.LENGTH_SHORT).show()
            }
        }


        // The Individual and Firm rows set selectedIndividualFirm and their circles the same way
        // the marital rows do. fillEmploymentDetailsUI clicks them through performClick.
        parentView!!.linIndividual.setOnClickListener {
            parentView!!.imgIndividual.imageResource = R.drawable.circle_blue
            parentView!!.imgFirm.imageResource = R.drawable.circle_white
            selectedIndividualFirm = "Individual"
            parentView!!.txtErrorSelfEmployedType.visibility = View.GONE
        }

        parentView!!.linFirm.setOnClickListener {
            parentView!!.imgIndividual.imageResource = R.drawable.circle_white
            parentView!!.imgFirm.imageResource = R.drawable.circle_blue
            selectedIndividualFirm = "Firm"
            parentView!!.txtErrorSelfEmployedType.visibility = View.GONE
        }

        // The graduation year is only checked for being non-empty at submit.
        // getEducationalDetailsJson sends this field's text as year.
        parentView!!.etGraduation.setOnClickListener(GraduationYearClickListener(this))


    }

    /**
     * Returns only degree and year, read from the fields as trimmed text. On any exception it
     * returns an empty object, so the request that embeds it still goes out.
     */
    private fun getEducationalDetailsJson(): JSONObject {
        try {
            val educationalJsonObj = JSONObject()
            val collegeJsonObj = JSONObject()

            val strDegreeName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).text.toString()
            collegeJsonObj.put("degree", strDegreeName.trim())

            val strGraduationYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).text.toString()
            collegeJsonObj.put("year", strGraduationYear.trim())

            return collegeJsonObj
        } catch (e: Exception) {
            Log.d("ExceptionGeneratingJson", "" + e)
            return JSONObject()
        }

    }

    /**
     * The amount is read again from the field. toInt is enough because submit has already limited
     * it to 500,000. purpose is fixed, and description is whatever the caller passes, which is
     * empty from the submit handler.
     */
    @Throws(JSONException::class)
    private fun getLoanDetailsJson(strLoanDesc: String): JSONObject {
        val loanDetailsObj = JSONObject()

        val strLoanAmount = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt).text.toString()
        loanDetailsObj.put("desiredAmount", strLoanAmount.trim().toInt())
        loanDetailsObj.put("tenure", selectedLoanTenure)
        loanDetailsObj.put("purpose", 1)
        loanDetailsObj.put("description", strLoanDesc)

        return loanDetailsObj
    }

    /**
     * married is the caller's boolean. dateOfBirth is added only when selectedDobCal is set, so a
     * date held only in selectedDob is not sent. Pin code and city come from the fields, and state
     * from the last pin lookup.
     */
    @Throws(JSONException::class)
    private fun getPersonalDetailsJson(isMarried: Boolean): JSONObject {
        val personalDetailsObj = JSONObject()
        personalDetailsObj.put("married", isMarried)

        if (selectedDobCal != null) {
            val strDob = getTimeZoneDate(selectedDobCal!!)
            personalDetailsObj.put("dateOfBirth", strDob)
        }

        val strPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode).text.toString()
        personalDetailsObj.put("pincode", strPinCode.trim())

        val strCityName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).text.toString()
        personalDetailsObj.put("city", strCityName.trim())

        personalDetailsObj.put("state", selectedState)

        return personalDetailsObj
    }

    // Formats the calendar time as an ISO-8601 UTC timestamp
    private fun getTimeZoneDate(cal: Calendar): String {
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // Converting to UTC can move the date. A calendar at 00:00 local time on a device at
        // UTC+5:30 formats as 18:30:00.000Z on the previous day. Locale.US keeps the digits ASCII.
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val strDate = dateFormatter.format(cal.time)
        Log.d("TimeZoneDefault", "" + strDate)
        return strDate

    }

    /**
     * Reads only the fields that belong to selectedEmployType; any other value returns an empty
     * object. The Salaried branch needs a numeric salary and an assigned selectedJoinDateCal, or
     * it throws to the caller.
     */
    @Throws(JSONException::class)
    private fun getEmploymentDetailsJson(): JSONObject {
        val employmentJsonObj = JSONObject()

        when (selectedEmployType) {
            "Salaried" -> {
                // Empty years or months default to "0". So an empty months field is sent as 0
                // here, while the submit check rejects it.
                var strExpYear = "0"
                var strExpMonths = "0"
                if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim().isNotEmpty()) {
                    strExpYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim()
                }

                if (parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim().isNotEmpty()) {
                    strExpMonths = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim()
                }

                val strCompName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString()
                employmentJsonObj.put("compName", strCompName.trim())

                val strDesignation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation).text.toString()
                employmentJsonObj.put("designation", strDesignation.trim())

                val strMonthlyIncome = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary).text.toString()
                employmentJsonObj.put("monthlyIncome", strMonthlyIncome.trim().toLong())

                employmentJsonObj.put("empType", selectedSalaryMode)

                var strWorkingSince = ""
                // The join date is sent as the UTC timestamp of selectedJoinDateCal. For a
                // prefilled date, that includes the time of day when the prefill ran.
                strWorkingSince = getTimeZoneDate(selectedJoinDateCal)
                employmentJsonObj.put("workingSince", strWorkingSince)

                employmentJsonObj.put("expYear", strExpYear.toInt())
                employmentJsonObj.put("expMonth", strExpMonths.toInt())
                employmentJsonObj.put("established", "")
            }
            "Self-Employed" -> {
                // Profession type is sent as type and the total professional experience text as
                // established. Turnover and profit go as the string "0".
                val strProfessionType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType).text.toString()
                employmentJsonObj.put("type", strProfessionType.trim())

                val strEstablished = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp).text.toString()
                employmentJsonObj.put("established", strEstablished.trim())
                employmentJsonObj.put("grossTurnover", "0") /*by default*/
                employmentJsonObj.put("grossAnnualProfit", "0") /*by default*/
            }
            "Business" -> {
                // For Business, type is sent empty. The turnover goes as a Long, so non-numeric
                // text throws to the caller.
                employmentJsonObj.put("type", "")
                val strBusinessName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName).text.toString()
                employmentJsonObj.put("name", strBusinessName.trim())

                val strEstYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).text.toString()
                employmentJsonObj.put("established", strEstYear.trim())

                val strAnnualTurnOver = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover).text.toString()
                employmentJsonObj.put("grossTurnover", strAnnualTurnOver.trim().toLong())

                employmentJsonObj.put("grossAnnualProfit", "0") /*by default*/
            }
        }

        return employmentJsonObj
    }

    /**
     * Residence type is read from the field text, not from selectedResidenceType. Each yes/no flag
     * is true only for the exact lowercase "yes". The spouse entries are sent as false or empty
     * strings.
     */
    @Throws(JSONException::class)
    private fun getFinancialDetails(): JSONObject {
        val finanicalObj = JSONObject()

        val strHouseType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType).text.toString()
        finanicalObj.put("houseType", strHouseType.trim())

        finanicalObj.put("empType", selectedSalaryMode)
        finanicalObj.put("loanRunning", if (selectedLoanRunning == "yes") true else false)

        finanicalObj.put("runningLoanEmi", "")

        finanicalObj.put("creditCard", if (selectedCreditCard == "yes") true else false)
        finanicalObj.put("creditCardOutstanding", "")
        finanicalObj.put("cibilScore", "")
        finanicalObj.put("canProvideGurantor", if (selectedGuarantorDetail == "yes") true else false)

        // Rent and staying-since are sent only when the residence type is Rented, compared
        // ignoring case; otherwise both are empty strings. For Rented, selectedStayingSinceCal
        // must be assigned or this read throws.
        var strMonthRent = ""
        if (selectedResidenceType.equals("Rented", true)) {
            strMonthRent = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount).text.toString().trim()
        }

        finanicalObj.put("monthlyRent", strMonthRent)

        var strStayingSince = ""
        if (selectedResidenceType.equals("Rented", true)) {
            strStayingSince = getTimeZoneDate(selectedStayingSinceCal)
        }
        finanicalObj.put("stayingSince", strStayingSince)

        finanicalObj.put("anyOtherOwnHouse", if (selectedOwnHouse == "yes") true else false)

        finanicalObj.put("spouseLoanRunning", false)
        finanicalObj.put("spouseRunningLoanEmi", "")
        finanicalObj.put("spouseCreditCard", false)
        finanicalObj.put("spouceCreditCardOutstanding", "")
        finanicalObj.put("spouseMonthlyIncome", "")

        finanicalObj.put("settlementin24Months", if (selectedWriteOff == "yes") true else false)
        finanicalObj.put("unpaidEMIin3Months", if (selectedUnpaidEmi == "yes") true else false)

        return finanicalObj
    }

    /**
     * Posts the form to the eligibility endpoint with csrf_token and session_id appended from
     * Urls. The body wraps the first four objects with a fixed product_id, the user's cp_id and
     * the employment type with its hyphen replaced by a space. For example, "Self-Employed"
     * becomes "Self Employed".
     */
    private fun fastCheckLoanEligibility(vararg json: JSONObject) {
        val functionName = "Update eligibility Detail"

        val headers = HashMap<String, String>()

        val calls = HttpCalls(act!!, functionName, Urls.CHECK_LOAN_ELIGIBILITY+"csrf_token=" +
                Urls.getCsrfTokenOfBorrower(act!!) + "&session_id="+
                Urls.getSessionIdOfBorrower(act!!), object : HttpCalls.OnResponseListener {
            // A reply with couponCode confirms a zero-amount payment with that coupon through
            // onPaymentResponse. A reply without one goes straight to
            // sendEducationAndEmploymentDetails. getBoolean throws when eligible is missing, so
            // such a reply shows Parse Error even if it has a coupon.
            override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    Log.d("ResponseCheckElig_", jsonObject.toString())

                    if (!isError) {
                        if (jsonObject != null) {
                            if (jsonObject.getBoolean("eligible")
                                    && jsonObject.has("lowesetInterest")
                                    && jsonObject.has("highestInterest")
                                && jsonObject.has("couponCode")) {

                                    onPaymentResponse(true, 0.0, jsonObject.getString("couponCode"))
                            } else if (jsonObject.has("couponCode")){
                                onPaymentResponse(true, 0.0, jsonObject.getString("couponCode"))
                            }else{
                                sendEducationAndEmploymentDetails()
                            }
                        } else {
                            showError("Invalid response from server")
                        }
                    } else {
                        showError(ErrorsMsgs.ERR_API_MSG)
                    }
                } catch (e: Exception) {
                    Log.d("Exception_", "" + e)
                    showError("Parse Error")
                }
            }
        }, null)

        try {
            val jsonObject = JSONObject()
            jsonObject.put("product_id", "18")
            jsonObject.put("loanDetails", json[0])
            jsonObject.put("personalDetails", json[1])
            jsonObject.put("employementDetails", json[2])
            jsonObject.put("financialDetails", json[3])
            jsonObject.put("cp_id", UserDetails(act!!).userModel.cp_id)
            jsonObject.put("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("loanDetails", json[0].toString())
            Log.d("personalDetails", json[1].toString())
            Log.d("employementDetails", json[2].toString())
            Log.d("financialDetails", json[3].toString())
            Log.d("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("Json_Check_Elig", jsonObject.toString())

            // An exception while building the body is only logged: no request is sent and no error
            // dialog is shown from here.
            calls.fastCall(headers, HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            Log.d("JsonPrepareExc", "" + e)
        }
    }

    /**
     * Confirms a payment with the server and, when the reply has status true, continues to
     * sendEducationAndEmploymentDetails. The connection check runs before anything else. isSuccess
     * false only logs.
     */
    private fun onPaymentResponse(isSuccess: Boolean, amtPayable: Double, couponCode: String = "",
                                   jsonPayU: JSONObject = JSONObject()) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        if (isSuccess) {
            // A zero amount has no PayU transaction behind it
            val isZeroPayment = amtPayable <= 0.0

            val functionName = "Confirming Payment"

            val calls = HttpCalls(act!!, functionName, Urls.PAYMENT_SUCCESS+"csrf_token=" +
                    Urls.getCsrfTokenOfBorrower(act!!) + "&session_id="+
                    Urls.getSessionIdOfBorrower(act!!), object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                    if (!isError) {
                        try {
                            // jsonObject!! throws on a null body, and the catch turns that into
                            // the API error dialog, the same one shown for status false.
                            if (jsonObject!!.getBoolean("status")) {
                                sendEducationAndEmploymentDetails()
                            } else {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exc_Payment", "" + e)
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }

                    } else {
                        showError(ErrorsMsgs.ERR_API_MSG)
                    }
                }
            }, null)

            try {
                val jsonObject = JSONObject()
                if (couponCode.trim().isNotEmpty())
                    jsonObject.put("couponCode", couponCode)
                // For a non-zero amount, jsonPayU must hold id, status and txnid. A missing key
                // throws, the catch logs it and nothing is posted. For a zero amount these go as
                // empty strings with status "success".
                jsonObject.put("mihpayid", if (isZeroPayment) "" else jsonPayU.getString("id"))
                jsonObject.put("status", if (isZeroPayment) "success" else jsonPayU.getString("status"))
                jsonObject.put("success", true)
                // The amount is rounded to two decimals through text: 199.999 becomes "200.00" and
                // then 200.0, while 0.0 stays 0.0.
                val amount = String.format(Locale.US, "%.02f", amtPayable)
                jsonObject.put("amount", amount.toDouble())
                jsonObject.put("txnid", if (isZeroPayment) "" else jsonPayU.getString("txnid"))

                // Contact details come from the shared preference keys BR_EMAIL, BR_PHONE,
                // BR_FNAME and BR_LNAME, each read through a new GetSetSharedPrefs.
                jsonObject.put("email", GetSetSharedPrefs(act!!).getString("BR_EMAIL"))
                jsonObject.put("phone", GetSetSharedPrefs(act!!).getString("BR_PHONE"))
                jsonObject.put("firstname", GetSetSharedPrefs(act!!).getString("BR_FNAME"))
                jsonObject.put("lastname", GetSetSharedPrefs(act!!).getString("BR_LNAME"))
                Log.d("JSON_construct", jsonObject.toString())

                calls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonObject)
            } catch (e: Exception) {
                Log.d("JsonPrepareExc", "" + e)
            }

        } else {
            Log.d("TAG", "Oops!\nYour payment failed")
        }
    }
    /**
     * Sends the employment and education objects together with the spaced employment type. Any
     * non-null reply without an error moves the activity to the user details form, whatever the
     * reply contains. The cast requires the host to be a SmartLoanSignUpActivity.
     */
    private fun sendEducationAndEmploymentDetails() {
        val functionName = "Update eligibility Detail"

        val headers = HashMap<String, String>()

        val calls = HttpCalls(act!!, functionName, Urls.SEND_EDUCATION_AND_EMPLOYMENT_DETAILS+"csrf_token=" +
                Urls.getCsrfTokenOfBorrower(act!!) + "&session_id="+
                Urls.getSessionIdOfBorrower(act!!), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    Log.d("ResponseCheckElig_", jsonObject?.toString())

                    if (isError) {
                        showError(ErrorsMsgs.ERR_API_MSG)
                    } else {
                        if (jsonObject != null) {
                            (act as SmartLoanSignUpActivity).showUserDetailsForm()
                        } else {
                            showError("Invalid response from server")
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception_", "" + e)
                    showError("Parse Error")
                }
            }
        }, null)

        try {
            val jsonObject = JSONObject()
            // Both builders read the current fields again, so any edits made after the eligibility
            // call are what get sent. The log lines below build both objects a second time.
            jsonObject.put("empDetails", getEmploymentDetailsJson())
            jsonObject.put("educationalForm", getEducationalDetailsJson())
            jsonObject.put("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("empDetails", getEmploymentDetailsJson().toString())
            Log.d("educationalForm", getEducationalDetailsJson().toString())
            Log.d("empType", selectedEmployType.trim().replace("-"," "))
            Log.d("Json_Check_Elig", jsonObject.toString())

            calls.fastCall(headers, HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            Log.d("JsonPrepareExc", "" + e)
        }
    }

    /*fill loan amount and tenure array*/
    private fun fillArrays() {
        // Counting 5,000 to 300,000 in steps of 5,000 gives 60 values for indexes 0 to 59: index 0
        // holds 5,000, index 1 holds 10,000 and index 59 holds 300,000.
        var iter = 0
        for (i in 5_000..(5_000 * 60) step 5_000) {
            arrayLoanAmt[iter] = i
            iter++
        }

        // Tenures in months: 14 values from 3 to 36, with steps of 1 up to 6 and steps of 3 after
        // that.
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


        // Kotlin's toList returns an ArrayList for arrays of two or more items, which this cast
        // needs, so each of these string arrays must keep at least two entries. arraySalaryMode
        // must also keep cash, cheque and credit at indexes 0, 1 and 2 for
        // fillEmploymentDetailsUI.
        arrayEmployType = act!!.resources.getStringArray(R.array.arrayEmployType).toList() as ArrayList<String>

        arraySalaryMode = act!!.resources.getStringArray(R.array.arraySalaryMode).toList() as ArrayList<String>

        arrayResidenceType = act!!.resources.getStringArray(R.array.arrayResidenceType).toList() as ArrayList<String>


        // The prefill starts only after the three arrays are assigned, because
        // fillEmploymentDetailsUI indexes arraySalaryMode.
        fastViewPreviousLoanDetails()
    }


    /*attach tooltips to the form fields*/
    private fun initTooltip() {
        // The business name tooltip is added only when selectedEmployType is Business at the
        // moment the view is created. A type chosen or prefilled later does not add it.
        if (act != null && parentView != null) {

            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt), TooltipText.MSG_LOAN_AMOUNT)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), TooltipText.MSG_DATE_OF_BIRTH)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode), TooltipText.MSG_PIN_CODE)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary), TooltipText.MSG_MONTHLY_SALARY)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType), TooltipText.MSG_PROFESSION_TYPE)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType), TooltipText.MSG_RESIDENCE_TYPE)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince), TooltipText.MSG_STAYING_CURRENT_RESIDENCE)

            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree), TooltipText.MSG_HIGH_DEGREE)

            if(selectedEmployType.equals("Business", true)){
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName), TooltipText.MSG_BUSINESS_NAME)

            }
        }
    }




    /* get city and state details for the pin code from the server*/
    private fun fastViewCity(strPinCode: String) {
        // Every caller here first passes the pin code through checkPinCode.
        val urls = Urls.PIN_CODE_SEARCH + strPinCode

        HttpCalls(
            act!!,
            "Fetching City",
            urls,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(result: JSONObject?, isError: Boolean, anError: ANError?) {

                    try {
                        if (!isError) {
                            // Html.fromHtml decodes HTML entities in the city and state before
                            // they are trimmed. The city set below replaces any typed or prefilled
                            // city with the server's answer.
                            val strCity: String = Html.fromHtml(result?.getString("pin_city")).toString()

                            val city = strCity.trim()
                            selectedState = Html.fromHtml(result?.getString("pin_state")).toString().trim()

                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText(city)
                            MyValidations.setValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode),
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
                            )


                        } else {
                            setInvalidPinCOdeUI()
                        }
                        // The keyboard is hidden after both a found and a failed lookup.
                        HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode))

                    } catch (e: Exception) {
                        // A missing pin_city or pin_state throws and is only logged. The city
                        // field and selectedState then keep whatever they held.
                        Log.d("ExceptionCity", "" + e)
                    }

                }
            },
            null
        ).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /*validate work experience: months must not exceed 11 and the total must not be zero*/
    fun validateWorkExperience(): Boolean {
        // Reads the raw field text, and empty years or months count as 0. Years "2" with months ""
        // pass. Months "12" shows the invalid-experience text, and years "0" with months "0" asks
        // for experience. Each result is written to the shared txtErrorWorkExp label.
        var strYears = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString()
        var strMonths = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString()

        if (strYears.isEmpty()) {
            strYears = "0"
        }


        if (strMonths.isEmpty()) {
            strMonths = "0"
        }

        if (strMonths.toInt() > 11) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please enter valid work experience"
            return false
        }

        if (strYears.toInt() == 0 && strMonths.toInt() == 0) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please provide total work experience you have"
            return false
        } else {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.GONE
        }

        return true
    }

    /**
     * Besides marking the pin code invalid, this clears the city field and selectedState, so
     * neither holds a location from an earlier pin code.
     */
    private fun setInvalidPinCOdeUI() {
        MyValidations.setNotValid(
            act!!,
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode),
            ErrorsMsgs.ERR_PIN_CODE,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText("")
        selectedState = ""
    }

    /**
     * Does nothing while offline. The query is URL-encoded, and the progress indicator is turned
     * off for these calls.
     */
    private fun fastSearchCompanyNames(strCoName: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return

        val httpCalls = HttpCalls(
            act!!,
            "",
            Urls.COMPANY_SEARCH + Uri.encode(strCoName),
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (strResponse != null) {
                        // A reply for text the field no longer holds is dropped. For example,
                        // results for "ac" that arrive after the user typed "acm" never replace
                        // newer suggestions.
                        if (parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString().trim() != strCoName) {
                            return
                        }
                        try {
                            val jArray = JSONArray(strResponse)

                            // arrayCompanyName is cleared and refilled in place for each reply,
                            // skipping blank names. A new adapter over it is set each time.
                            arrayCompanyName.clear()

                            (0 until jArray.length())
                                .asSequence()
                                .map { jArray.getString(it) }
                                .forEach {
                                    if (it.trim().isNotEmpty())
                                        arrayCompanyName.add(it)

                                    Log.d("CompanyName", it)
                                }

                            //company names set to adapter
                            val adapterCompany = ArrayAdapter<String>(
                                act!!,
                                R.layout.row_company_name,
                                arrayCompanyName
                            )
                            parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                .setAdapter(adapterCompany)

                            // The drop-down is opened here only for one-character input; with no
                            // names it is closed.
                            if (arrayCompanyName.size > 0) {
                                if (strCoName.length == 1)
                                    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                        .showDropDown()
                            } else {
                                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                                    .dismissDropDown()
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_Search_Co", "$e")
                        }
                    }
                }
            }
        ).apply {
            setShowProgress(false)
        }

        httpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Shows the dialog only while the activity exists and is not finishing.
     */
    private fun showError(strMsg: String) {
        if (act != null && !act!!.isFinishing)
            DialogInfo.showError(act!!, strMsg)
    }

    /**
     * Fetches the borrower's saved eligibility details, copies them into the form and the
     * selected* properties, then chains to fastViewEducationalDetails. While offline it shows the
     * connection error and skips the whole prefill.
     */
    private fun fastViewPreviousLoanDetails() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showError(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        HttpCalls(
            act!!,
            "Fetching Loan Details",
            Urls.VIEW_LOAN_ELIGIBILITY_DETAILS +
                    "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) +
                    "&session_id=" + Urls.getSessionIdOfBorrower(act!!),
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (!isError) {
                        try {
                            Log.d("ResponseLoanDetails", strResponse)
                            if (strResponse == null)
                                return

                            // The body passes through Html.fromHtml before parsing, which decodes
                            // any HTML entities in it.
                            val jsoResponse = JSONObject(Html.fromHtml(strResponse).toString().trim())
                            val strLoanAmt = jsoResponse.getString("bloan_amount")
                            Log.d("LoanAMount",strLoanAmt)
                            // The amount may carry decimals: "25000.00" becomes 25000 through
                            // toFloat. A missing key or an unparsable value throws, and the catch
                            // only logs it, so the form stays empty.
                            selectedLoanAmt = strLoanAmt.toFloat().toLong()
                            selectedLoanTenure = jsoResponse.getString("bloan_tenure").toInt()

                            //check if loan amount is empty or not positive then no need to fill any data
                            if (strLoanAmt.trim().isEmpty())
                                return

                            // A zero or negative saved amount, such as "0.00", ends the prefill
                            // here. selectedLoanAmt and selectedLoanTenure already hold the parsed
                            // values by then.
                            if (strLoanAmt.toDouble() <= 0)
                                return

                            //fill loan details
                            fillLoanDetailsUI()

                            //fill personal details
                            singleOrMarried =
                                if (jsoResponse.getString("married").equals("S", true)) "single" else "married"

                            val jsoAddress = jsoResponse.getJSONObject("localAddress")
                            val strPinCode = jsoAddress.getString("pincode")
                            val strCity = jsoAddress.getString("city")

                            // An "S" in married, ignoring case, means single, and any other value
                            // means married; fillPersonalDetailsUI then clicks the matching row.
                            // The date of birth is parsed as a Long and handed to
                            // DateTimeUtils.toCalendar.
                            val calendarDob = DateTimeUtils.toCalendar(jsoResponse.getString("dateOfBirth").toLong())
                            fillPersonalDetailsUI(strPinCode, strCity, calendarDob)

                            //fill employment details
                            fillEmploymentDetailsUI(jsoResponse.getString("empType"),jsoResponse)

                            //fill finance details
                            val strResidenceType = jsoResponse.getString("residence_type")
                            // The order of these tests matters. "Parental" contains "rent", so the
                            // parent test must stay ahead of the rent test. A value matching none
                            // leaves selectedResidenceType unchanged.
                            when {
                                strResidenceType.contains("own",true) ->
                                    selectedResidenceType = "Own"
                                strResidenceType.contains("parent",true) -> {
                                    selectedResidenceType = "Parental"
                                }
                                strResidenceType.contains("rent",true) ->
                                    selectedResidenceType = "Rented"
                            }

                            // The guarantor and own-house answers accept yes or true in any case;
                            // everything else becomes "no".
                            val isGuarantorAvailable = jsoResponse.getString("has_guarantor").let {
                                it.equals("yes", true) || it.equals("true", true)
                            }
                            selectedGuarantorDetail = if (isGuarantorAvailable) "yes" else "no"

                            val isOwnHouseAvailable = jsoResponse.getString("have_any_own_house").let {
                                it.equals("yes", true) || it.equals("true", true)
                            }
                            selectedOwnHouse = if (isOwnHouseAvailable) "yes" else "no"

                            val strMonthlyRent = jsoResponse.getString("rented_amount").trim()
                            val strStayingSince = jsoResponse.getString("stayingSince").trim()
                            fillFinancialDetailsUI(strMonthlyRent,strStayingSince)

                            //fill experience
                            val strLoanRunning = jsoResponse.getString("loan_running").trim()
                            val strCreditCard = jsoResponse.getString("credit_card").trim()
                            val strLoanRunningSpouse = jsoResponse.getString("umd_spouse_loan_running").trim()
                            val strCreditCardSpouse = jsoResponse.getString("umd_spouse_credit_card").trim()
                            val strWriteOffInLast24Months =
                                jsoResponse.getString("any_writeoff_inlast24months").trim()
                            val strUnpaidEMI = jsoResponse.getString("any_unpaid_emi_inlast3months").trim()

                            // isNegative maps null, no, false and empty to "no". Any other text,
                            // such as "1" or "Y", becomes "yes".
                            selectedLoanRunning = if (isNegative(strLoanRunning)) "no" else "yes"
                            selectedCreditCard = if (isNegative(strCreditCard)) "no" else "yes"
                            selectedLoanRunningSpouse = if (isNegative(strLoanRunningSpouse)) "no" else "yes"
                            selectedCreditCardSpouse = if (isNegative(strCreditCardSpouse)) "no" else "yes"
                            selectedWriteOff = if (isNegative(strWriteOffInLast24Months)) "no" else "yes"
                            selectedUnpaidEmi = if (isNegative(strUnpaidEMI)) "no" else "yes"

                            // Education is fetched only when the loan details were filled without
                            // an early return or an exception, so either of those also skips it.
                            fastViewEducationalDetails()
                        } catch (e: Exception) {
                            Log.d("ExceptionLoanDetails", "$e")
                        }
                    }
                }
            }
        ).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Fetches saved education details and fills degree and graduation year. An empty saved degree
     * leaves both fields untouched. A request error is only logged, while a parse failure shows
     * ERR_API_PARSE.
     */
    private fun fastViewEducationalDetails() {
        HttpCalls(
            act!!,
            "Fetching Loan Details",
            Urls.VIEW_EDUCATIONAL_DETAILS_FORM_5 +
                    "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) +
                    "&session_id=" + Urls.getSessionIdOfBorrower(act!!),
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (isError) {
                        Log.d(
                            "Error:",
                            "${anError?.errorBody}\n" +
                                    "${anError?.errorDetail}\n" +
                                    "${anError?.errorCode}"
                        )
                    } else {
                        try {
                            val jsoResponse = JSONObject(strResponse)
                            val strHighDegree = jsoResponse.getString("oth_degree").trim()
                            val strGraduationYear = jsoResponse.getString("oth_graduation_year").trim()

                            //check if highest qualifications does not exist then no need to fill anything
                            if (strHighDegree.isEmpty())
                                return

                            fillEducationalDetailsUI(strHighDegree, strGraduationYear)
                        } catch (e: Exception) {
                            Log.d("ParseErrorEducation", "$e")
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }
        ).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    // Fills the employment, personal, loan, education and financial detail fields of the
    // eligibility form and sets their dates.
    private fun fillEducationalDetailsUI(strHighDegree: String, strGraduationYear: String) {
        // Only the degree and graduation year fields are set. Setting the degree text also runs
        // its MyTextChangeListener watcher.
        val etHighDegree = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree)
        etHighDegree.setText(strHighDegree)
        val etGraduation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation)
        etGraduation.setText(strGraduationYear)
    }

    /**
     * The comparison ignores case, so "NO", "False" and "null" count as negative, as does the
     * empty string. Whitespace is not trimmed here, so callers trim first.
     */
    private fun isNegative(str: String): Boolean {
        return str.equals("null", true) ||
                str.equals("no", true) ||
                str.equals("false", true) ||
                str.isEmpty()
    }

    private fun fillLoanDetailsUI() {
        val etLoanAmt = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt)
        // The amount is written as a whole number and the tenure as text such as "12 months".
        // Setting the amount fires its MyTextWatcher.
        etLoanAmt.setText(selectedLoanAmt.toString())

        val etLoanTenure = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanTenure)
        etLoanTenure.setText("$selectedLoanTenure months")
    }

    private fun fillPersonalDetailsUI(pinCode: String, city: String, calendarDob: Calendar) {
        // performClick runs the listeners from onClickListeners, which set singleOrMarried and
        // hide the error. A value other than single or married selects neither row.
        if (singleOrMarried == "single") {
            val linSingle = parentView!!.findViewById<LinearLayout>(R.id.linSingle)
            linSingle.performClick()
        } else if (singleOrMarried == "married") {
            val linMarried = parentView!!.findViewById<LinearLayout>(R.id.linMarried)
            linMarried.performClick()
        }

        val etPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
        // Setting the pin code fires its watcher. A valid saved pin therefore starts a city lookup
        // whose answer later replaces the city set just below.
        etPinCode.setText(pinCode.trim())

        val etCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity)
        etCity.setText(city.trim())

        val year = calendarDob[Calendar.YEAR]
        val month = calendarDob[Calendar.MONTH]
        val day = calendarDob[Calendar.DAY_OF_MONTH]

        // selectedDob keeps the zero-based month: a birth date of 10 May in year Y is stored as
        // "Y-4-10" and shown as "May 10, Y".
        selectedDobCal = calendarDob
        selectedDob = "$year-$month-$day"

        Log.d("SelectedDob_", selectedDob)

        val strDay = day.toString()
        val strMonth = month.toString()
        val strYear = year.toString()

        val etDateOfBirth = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
        filterAndSetDate(strDay, strMonth, strYear, etDateOfBirth!!)
    }

    /**
     * Writes the date as "Month day, year" with no zero padding. Day "5", month "7" and year Y
     * give "August 5, Y".
     */
    internal fun filterAndSetDate(
        strDay: String,
        strMonth: String,
        strYear: String,
        et: EditText
    ) {
        val monthValue: String = getMonthName(strMonth)

        val date = "$monthValue $strDay, $strYear"

        et.setText(date)
    }

    // Month is zero-based, as in Calendar.MONTH
    private fun getMonthName(month: String): String {
        // Any text outside "0" to "11", including a one-based "12", gives an empty name, so the
        // written date would begin with a space.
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

    /**
     * Maps the saved employment type to one of the three labels by substring, shows that section
     * and fills its fields. Anything containing neither salaried nor business, even an empty
     * string, becomes Self-Employed. An exception inside the when is logged and stops filling the
     * rest of that section.
     */
    private fun fillEmploymentDetailsUI(
        selectedEmploymentTypeReceived: String,
        jsonEmploymentList: JSONObject

    ) {
        selectedEmployType = when {
            selectedEmploymentTypeReceived.contains(
                "salaried",
                true
            ) -> "Salaried"
            selectedEmploymentTypeReceived.contains(
                "business",
                true
            ) -> "Business"
            else -> "Self-Employed"
        }

        val etEmployType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmployType)
        etEmployType.setText(selectedEmployType)

        try {
            when (selectedEmployType) {
                "Salaried" -> {
                    showSalariedEmployType()
                    val etCompanyName = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName)
                    etCompanyName.setText(jsonEmploymentList.getString("emp_comp_name"))

                    val etMonthlySalary = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary)
                    etMonthlySalary.setText(jsonEmploymentList.getString("fin_monthly_salary"))

                    val etDesignation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation)
                    etDesignation.setText(jsonEmploymentList.getString("designation"))

                    val apiSalaryMode = jsonEmploymentList.getString("fin_salary_mode")

                    // Indexes 0, 1 and 2 of arraySalaryMode must stay cash, cheque and credit. A
                    // mode matching none leaves selectedSalaryMode as it was.
                    when {
                        apiSalaryMode.contains(
                            "cash",
                            true
                        ) -> selectedSalaryMode = arraySalaryMode[0]
                        apiSalaryMode.contains(
                            "cheque",
                            true
                        ) -> selectedSalaryMode = arraySalaryMode[1]
                        apiSalaryMode.contains(
                            "credit",
                            true
                        ) -> selectedSalaryMode = arraySalaryMode[2]
                    }

                    val apiEmployWorkYear = jsonEmploymentList.getString("emp_sal_work_year")
                    val apiEmployWorkMonth = jsonEmploymentList.getString("emp_sal_work_month")

                    // Non-numeric year or month values are shown as "0" rather than left blank.
                    try {
                        val empWorkYearInt = apiEmployWorkYear.toInt()
                        val etWorkExpYears =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                        etWorkExpYears.setText(empWorkYearInt.toString())
                    } catch (e: NumberFormatException) {
                        val etWorkExpYears =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears)
                        etWorkExpYears.setText("0")
                    }

                    try {
                        val empWorkMonthInt = apiEmployWorkMonth.toInt()
                        val etWorkExpMonths =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                        etWorkExpMonths.setText(empWorkMonthInt.toString())
                    } catch (e: NumberFormatException) {
                        val etWorkExpMonths =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths)
                        etWorkExpMonths.setText("0")
                    }

                    val apiEmployJoinDate = jsonEmploymentList.getString("emp_self_exp") //dd-mm-yyyy

                    val validJoinDate = apiEmployJoinDate.trim()

                    if (
                        validJoinDate.isNotEmpty() &&
                        !validJoinDate.equals("null", true)
                    ) {
                        // A dd-mm-yyyy date such as "15-08-Y" gives day 15, zero-based month 7 and
                        // year Y, stored as "Y-7-15". Text with fewer than three parts throws, and
                        // the outer catch stops the fill.
                        val joinDateSplit = validJoinDate.split("-") //dd-mm-yyyy
                        val yearReceived = joinDateSplit[2].toInt()
                        val monthReceived = joinDateSplit[1].toInt() - 1
                        val dayReceived = joinDateSplit[0].toInt()

                        selectedJoinDate = "$yearReceived-$monthReceived-$dayReceived"

                        // Calendar.getInstance starts at the current moment, and only the date
                        // fields are replaced. The time of day stays, and getTimeZoneDate sends it
                        // too.
                        selectedJoinDateCal = Calendar.getInstance()
                        selectedJoinDateCal.set(Calendar.YEAR, yearReceived)
                        selectedJoinDateCal.set(Calendar.MONTH, monthReceived)
                        selectedJoinDateCal.set(Calendar.DAY_OF_MONTH, dayReceived)

                        val strDay = dayReceived.toString()
                        val strMonth = monthReceived.toString()
                        val strYear = yearReceived.toString()

                        val etJoinDate =
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate)
                        filterAndSetDate(strDay, strMonth, strYear, etJoinDate!!)
                    }
                }

                "Self-Employed" -> {
                    showSelfEmployedEmployType()
                    val apiProfessionType = jsonEmploymentList.getString("em_self_profession")
                    val apiTotalYearProfession = jsonEmploymentList.getString("established")
                    val etProfessionType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType)
                    etProfessionType.setText(apiProfessionType)

                    val etTotalProExp = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etTotalProExp)
                    etTotalProExp.setText(apiTotalYearProfession)

                    val apiSelfFirmType = jsonEmploymentList.getString("emp_self_firm_type")

                    // Firm type is matched by substring ignoring case. performClick runs the row
                    // listener, which sets selectedIndividualFirm again and updates the circles.
                    if (apiSelfFirmType.contains("individual", true)) {
                        selectedIndividualFirm = "Individual"
                        val linIndividual = parentView!!.findViewById<LinearLayout>(R.id.linIndividual)
                        linIndividual.performClick()
                    } else if (apiSelfFirmType.contains("firm", true)) {
                        selectedIndividualFirm = "Firm"
                        val linFirm = parentView!!.findViewById<LinearLayout>(R.id.linFirm)
                        linFirm.performClick()
                    }

                }
                "Business" -> {
                    showBusinessType()
                    // Turnover, established year and name are set as the raw strings from the
                    // server, and submit validates them again.
                    val apiBusinessTurnover = jsonEmploymentList.getString("fin_annual_turnover")
                    val apiBusinessEstYear = jsonEmploymentList.getString("established")
                    val apiBusinessName = jsonEmploymentList.getString("emp_comp_name")
                    val etBusinessEstYear = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear)
                    etBusinessEstYear.setText(apiBusinessEstYear)

                    val etBusinessName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName)
                    etBusinessName.setText(apiBusinessName)

                    val etBusinessAnnualTurnover = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessAnnualTurnover)
                    etBusinessAnnualTurnover.setText(apiBusinessTurnover)
                }
            }
        } catch (e: Exception) {
            Log.d("ExcEmploymentDetails", "" + e)
        }
    }

    private fun fillFinancialDetailsUI(
        strMonthlyRent: String,
        strStayingSince: String
    ) {
        // Writes selectedResidenceType into the field, then shows or hides the rented section to
        // match, before filling the rented fields.
        val etResidenceType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType)
        etResidenceType.setText(selectedResidenceType)
        decideSelectedResidenceTypeUI()

        if (selectedResidenceType.equals("Rented", true)) {

            val etMonthlyRentAmount = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyRentAmount)
            etMonthlyRentAmount.setText(strMonthlyRent)

            val apiStayingSince = strStayingSince //dd-mm-yyyy

            // Empty dates and dates containing nan or null are skipped. Otherwise the text is
            // split as dd-mm-yyyy like the join date. A malformed date throws out of this method
            // into the prefill's catch, which also skips the experience flags and the education
            // fetch.
            if (
                !apiStayingSince.contains("nan", true) &&
                apiStayingSince.isNotEmpty() &&
                !apiStayingSince.contains("null", true)
            ) {
                val apiStayingSinceSplit = apiStayingSince.split("-")
                val yearReceived = apiStayingSinceSplit[2].toInt()
                val monthReceived = apiStayingSinceSplit[1].toInt() - 1
                val dayReceived = apiStayingSinceSplit[0].toInt()

                selectedStayingSince = "$yearReceived-$monthReceived-$dayReceived"

                selectedStayingSinceCal = Calendar.getInstance()
                selectedStayingSinceCal.set(Calendar.YEAR, yearReceived)
                selectedStayingSinceCal.set(Calendar.MONTH, monthReceived)
                selectedStayingSinceCal.set(Calendar.DAY_OF_MONTH, dayReceived)

                val strDay = dayReceived.toString()
                val strMonth = monthReceived.toString()
                val strYear = yearReceived.toString()

                val etStayingSince = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince)
                filterAndSetDate(strDay, strMonth, strYear, etStayingSince!!)
            }
        }
    }

    /**
     * Each show* method makes one of the three employment sections visible and hides the other
     * two.
     */
    internal fun showSalariedEmployType() {
        val linSalaried = parentView!!.findViewById<LinearLayout>(R.id.linSalaried)
        linSalaried.visibility = View.VISIBLE
        val linSelfEmployed = parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed)
        linSelfEmployed.visibility = View.GONE
        val linBusiness = parentView!!.findViewById<LinearLayout>(R.id.linBusiness)
        linBusiness.visibility = View.GONE
    }

    internal fun showSelfEmployedEmployType() {
        val linSalaried = parentView!!.findViewById<LinearLayout>(R.id.linSalaried)
        linSalaried.visibility = View.GONE
        val linSelfEmployed = parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed)
        linSelfEmployed.visibility = View.VISIBLE
        val linBusiness = parentView!!.findViewById<LinearLayout>(R.id.linBusiness)
        linBusiness.visibility = View.GONE
    }

    internal fun showBusinessType() {
        parentView!!.findViewById<LinearLayout>(R.id.linSalaried).setVisibility(View.GONE)
        parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed)
            .setVisibility(View.GONE)
        parentView!!.findViewById<LinearLayout>(R.id.linBusiness).setVisibility(View.VISIBLE)
    }

    /**
     * Own and Parental hide the rented section and Rented shows it; any other value leaves its
     * visibility as it was.
     */
    internal fun decideSelectedResidenceTypeUI() {
        when (selectedResidenceType) {
            "Own", "Parental" -> parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected)
                .setVisibility(
                    View.GONE
                )

            "Rented" -> parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected)
                .setVisibility(
                    View.VISIBLE
                )
        }
    }

    /**
     * Fetches suggestions for strInput and puts them on the given field. It uses the same
     * stale-reply check and drop-down rules as fastSearchCompanyNames, and does nothing while
     * offline.
     */
    fun fastViewSuggestions(
        strInput: String,
        strUrl: String,
        autoCompleteTextView: AutoCompleteTextView
    ) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) return

        val arrayString: ArrayList<String> = ArrayList<String>()
        // The input is URL-encoded and appended to strUrl, so strUrl must end where the query value
        // belongs.
        HttpCalls(
            act!!,
            "",
            strUrl + Uri.encode(strInput),
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (strResponse != null) {
                        // The reply is dropped when the field's trimmed text has changed since the
                        // request, so only suggestions for the current input reach the adapter.
                        if (autoCompleteTextView.text.toString().trim() != strInput) {
                            return
                        }
                        try {
                            val jsonArray: JSONArray = JSONArray(strResponse)
                            arrayString.clear()
                            (0 until jsonArray.length())
                                .asSequence()
                                .map { jsonArray.getString(it) }
                                .forEach {
                                    if (it.trim().length > 0) {
                                        arrayString.add(it)
                                    }
                                }


                            val companyNameAdapter: ArrayAdapter<String> =
                                ArrayAdapter<String>(
                                    act!!,
                                    R.layout.row_company_name,
                                    arrayString
                                )
                            autoCompleteTextView.setAdapter<ArrayAdapter<String>>(companyNameAdapter)
                            if (arrayString.size > 0) {
                                if (strInput.length == 1) autoCompleteTextView.showDropDown()
                            } else autoCompleteTextView.dismissDropDown()
                        } catch (e: Exception) {
                            Log.d("Exception_Search_", "" + e)
                        }
                    }
                }
            }).apply { showProgress = false }.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }
}
