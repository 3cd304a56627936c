/*
 * Runs the loan-detail step of a group loan sign-up. It inflates the form, fetches option lists
 * for loan amount, tenure, purpose, business type and experience from the server, and fills seven
 * spinners with them. Each spinner's selection listener copies the chosen item into a string
 * field, or clears that field when the placeholder at position 0 is picked. isAllFieldsAreValid
 * then checks those fields and the income edit texts in a fixed order. A valid form opens a
 * confirm dialog whose callback posts the collected values, and a true status asks the hosting
 * activity to show the guarantor form.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.adapter.LoanDetailListAdapter
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Needs an AppCompatActivity host, and the confirm and success paths cast it further to
 * GroupLoanSignUpActivity without a check. The saved marital status "M" switches the second
 * earner's labels, tooltips and messages between husband and son wording.
 */
class LoanDetailFragment : Fragment()  {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so init can use it;
     * every later use dereferences it with !!.
     */
    var act: AppCompatActivity? = null
    /**
     * Root of the inflated layout; every view lookup in this fragment goes through it.
     */
    var parentView: View?=null

    /**
     * Each selection string stays empty until a non-placeholder spinner item is picked, and goes
     * back to empty when position 0 is picked; isAllFieldsAreValid treats empty as missing.
     */
    private var loanAmount=""
    private  var loanTenure=""
    private var loanPurpose=""
    private var businessType=""
    /**
     * Unlike most other selections, the two experience strings are also sent unchanged in the
     * submit payload, so the server receives the selected item's string form rather than its
     * loanValue.
     */
    var totalExperience=""

    /**
     * Second earner's selections, standing for the husband or the son depending on the saved
     * marital status.
     */
    private var businessTypeHusband=""
    var totalExperienceHusband=""

    /**
     * Option lists filled by setDataOnViews. Each gets a Select placeholder at index 0, so a list
     * index equals the spinner position. businessData and businessExpData each back two spinners.
     */
    private val tenureData: MutableList<LoanDetailModel> = ArrayList()
    private val purposeData: MutableList<LoanDetailModel> = ArrayList()
    private val mAmountData: MutableList<LoanDetailModel> = ArrayList()
    private val businessData: MutableList<LoanDetailModel> = ArrayList()
    private val businessExpData: MutableList<LoanDetailModel> = ArrayList()

    /**
     * Inflates the layout and wires it up at once, returning the same view that was stored in
     * parentView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_loan_detail, container, false)
        init()
        return parentView
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        act=context as AppCompatActivity
    }
    private fun init(){
        // Starts the option-list request first. The spinners have no adapters, and so report no
        // selections, until its response arrives.
        getConfiguration()
        SetDefaultDrawables.setDrawable(act!!,parentView!!.findViewById(R.id.monthlyIncomeBorrower), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!,parentView!!.findViewById(R.id.monthlyIncomeOfHusband), R.drawable.ic_check_eligibility_amount)
        SetDefaultDrawables.setDrawable(act!!,parentView!!.findViewById(R.id.otherIncomeOfHusband), R.drawable.ic_check_eligibility_company_name_city)
        SetDefaultDrawables.setDrawable(act!!,parentView!!.findViewById(R.id.etBusinessEstYear), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!,parentView!!.findViewById(R.id.etHubBusinessEstYear), R.drawable.ic_check_eligibility_calendar)
        // Both calls read the same saved marital status; "M" selects husband wording, and any
        // other value, null included, selects son wording.
        addTextChangeListener(GetSetSharedPrefs(act!!).getString("updateMarriedStatus"))
        isHusbandOrSon(GetSetSharedPrefs(act!!).getString("updateMarriedStatus"))
        // Listeners are attached to spinners that may not have adapters yet; they begin firing
        // once setDataOnViews assigns adapters.
        setOnClickListener()
    }
    /**
     * Retitles the shared second-earner views. The same view ids serve both husband and son, and
     * only their text and hints change.
     */
    private fun isHusbandOrSon(obj:String?)
    {
        if(obj == "M")
        {
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.etHusbandBusinessType).text=act?.getString(R.string.husband_s_business_profession_type)
            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpHubBusinessEstYear).hint=act?.getString(R.string.husband_s_business_establishment_year)
            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpmonthlyIncomeOfHusband).hint=act?.getString(R.string.husband_s_monthly_income_estimated)
        }
        else
        {
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.etHusbandBusinessType).text=act?.getString(R.string.son_s_business_profession_type)
            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpHubBusinessEstYear).hint=act?.getString(R.string.son_s_business_establishment_year)
            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpmonthlyIncomeOfHusband).hint=act?.getString(R.string.son_s_monthly_income_estimated)
        }
        // Tooltips follow the same marital-status choice, so the tooltip text matches the labels
        // set above.
        initTooltip(obj)
    }
    private fun initTooltip(isHusband:String?) {
        // Returns without applying any tooltip if the fragment has no activity or no view yet.
        if (act == null || parentView == null) return

        TooltipUiView.applyTooltip(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower),
            TooltipText.MSG_MONTHLY_INCOME_BORROWER
        )
        if(isHusband == "M"){
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband),
                TooltipText.MSG_MONTHLY_INCOME_HUSBAND
            )
        }else{
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband),
                TooltipText.MSG_MONTHLY_INCOME_SON
            )
        }

        TooltipUiView.applyTooltip(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.otherIncomeOfHusband),
            TooltipText.MSG_MONTHLY_OTHER_INCOME
        )
    }
    /**
     * Attaches one MyTextWatcher per income field, each bound to its own error text view. All
     * three use the monthly salary hint and differ only in their error message.
     */
    private fun addTextChangeListener(obj:String?)
    {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower).addTextChangedListener(MyTextWatcher(
            act!!,Hints.MONTHLY_SALARY,parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower),ErrorsMsgs.ERR_MONTHLY_INCOME,
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.otherIncomeOfHusband).addTextChangedListener(MyTextWatcher(
            act!!,Hints.MONTHLY_SALARY,parentView!!.findViewById<MyEditTextSemiBold>(R.id.otherIncomeOfHusband),ErrorsMsgs.ERR_MONTHLY_SALARY_OTHER,
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtherIncomeOfHusband)))

        // The second earner's field keeps one view id; only the error message changes between
        // husband and son.
        if(obj == "M") {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband)
                .addTextChangedListener(
                    MyTextWatcher(
                        act!!,
                        Hints.MONTHLY_SALARY,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband),
                        ErrorsMsgs.ERR_MONTHLY_SALARY_HUSBAND,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalaryHusband)
                    )
                )
        }
        else
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband)
                .addTextChangedListener(
                    MyTextWatcher(
                        act!!,
                        Hints.MONTHLY_SALARY,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband),
                        ErrorsMsgs.ERR_MONTHLY_SALARY_SON,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalaryHusband)
                    )
                )
        }
    }
    /**
     * All six spinner listeners share one pattern. Position 0 is the Select placeholder added in
     * setDataOnViews, so it empties the field; any other position stores the item and hides that
     * field's error text. Android also reports the initial selection when an adapter is attached,
     * which resets each field to empty.
     */
    private fun setOnClickListener() {
        parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                if (position != 0) {
                    // The listener's parentView parameter is the spinner itself and shadows the
                    // fragment field. This lookup therefore finds the spinner by its own id, and
                    // the next lines need the qualified this@LoanDetailFragment to reach the
                    // layout.
                    loanTenure=parentView.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).selectedItem.toString()
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).text = ""
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).visibility= View.GONE
                } else {
                    loanTenure=""
                }
            }
            // Left empty, so the stored value keeps its last state.
            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }
        parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                if (position != 0) {
                    loanPurpose=parentView.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).selectedItem.toString()
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).text = ""
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).visibility= View.GONE
                } else {
                    loanPurpose=""
                }
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }
        parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                if (position != 0) {
                    businessType=parentView.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).selectedItem.toString()
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).text = ""
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).visibility= View.GONE

                } else {
                    businessType=""
                }
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }
        parentView!!.findViewById<AppCompatSpinner>(R.id.etTotalExpSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                if (position != 0) {
                    totalExperience=parentView.findViewById<AppCompatSpinner>(R.id.etTotalExpSpinner).selectedItem.toString()
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.totalexpError).text = ""
                    this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.totalexpError).visibility= View.GONE

                    // Rewrites the closed spinner's text with a unit. For example, position 1 with
                    // label 2 shows "2 Year", and position 3 with label 5 shows "5 Years". The
                    // singular is chosen by position, not by the label's value, and the index into
                    // businessExpData matches because this spinner's adapter is built from that
                    // list.
                    if(position==1) {
                        (selectedItemView?.findViewById<View>(R.id.text1) as? TextView)?.text =
                            "" + businessExpData[position].loanLabel + " Year"
                    }
                    else if(position>=1)
                    {
                        (selectedItemView?.findViewById<View>(R.id.text1) as? TextView)?.text =
                            "" + businessExpData[position].loanLabel + " Years"
                    }
                } else {
                    totalExperience=""
                }
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }
        parentView!!.findViewById<AppCompatSpinner>(R.id.etHusbandBusinessTypeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                    if (position != 0) {
                        businessTypeHusband=parentView.findViewById<AppCompatSpinner>(R.id.etHusbandBusinessTypeSpinner).selectedItem.toString()
                        this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandBusinessType).text = ""
                        this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandBusinessType).visibility= View.GONE

                    } else {
                        businessTypeHusband=""
                    }
                }
                override fun onNothingSelected(parentView: AdapterView<*>) {

                }
            }
        parentView!!.findViewById<AppCompatSpinner>(R.id.etTotalHusbandExpSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                    if (position != 0) {
                        totalExperienceHusband=parentView.findViewById<AppCompatSpinner>(R.id.etTotalHusbandExpSpinner).selectedItem.toString()
                        this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandExp).text = ""
                        this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandExp).visibility= View.GONE
                        // Same rewrite as the borrower's experience spinner. This spinner is also
                        // backed by businessExpData, so the same index lookup applies.
                        if(position==1) {
                            (selectedItemView?.findViewById<View>(R.id.text1) as? TextView)?.text =
                                "" + businessExpData[position].loanLabel + " Year"
                        }
                        else if(position>=1)
                        {
                            (selectedItemView?.findViewById<View>(R.id.text1) as? TextView)?.text =
                                "" + businessExpData[position].loanLabel + " Years"
                        }

                    } else {
                        totalExperienceHusband=""
                    }
                }
                override fun onNothingSelected(parentView: AdapterView<*>) {

                }
            }
        parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanAmountt).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long ) {
                    if (position != 0) {
                        loanAmount=parentView.findViewById<AppCompatSpinner>(R.id.etLoanAmountt).selectedItem.toString()
                        this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).text = ""
                        this@LoanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).visibility= View.GONE
                        (selectedItemView?.findViewById<View>(R.id.text1) as? TextView)?.text =getString(R.string.rs_symbol_new)+mAmountData[position].loanLabel

                    } else {
                        loanAmount=""
                    }
                }
                override fun onNothingSelected(parentView: AdapterView<*>) {

                }
            }

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnLoanSubmit).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(views: View?) {
                if(isAllFieldsAreValid()){
                    // Validation runs before the confirm dialog, and submitLoanDetails runs only
                    // from the dialog's callback, so an invalid form sends no request.
                    DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog { submitLoanDetails() }
                }
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setOnClickListener { }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etHubBusinessEstYear).setOnClickListener { }
    }
    /**
     * Checks fields in a fixed order and stops at the first failure, showing only that field's
     * error and returning false. The first four checks also scroll the form back to the top. The
     * second-earner checks run only once every borrower check has passed.
     */
    private fun isAllFieldsAreValid(): Boolean {
        val monthlyIncomeOfBorrower = parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower).text.toString().trim()
        val monthlyIncomeOfHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband).text.toString().trim()
        // Read from shared preferences again under the same key init used, so the branch below
        // matches the labels shown.
        val maritalStatus = GetSetSharedPrefs(act!!).getString("updateMarriedStatus")
        if(loanAmount.trim().isEmpty()){
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).text=ErrorsMsgs.ERR_LOAN_AMT
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).visibility= View.VISIBLE
            return false
        }
        else if(loanTenure.trim().isEmpty()){
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).text=ErrorsMsgs.ERR_LOAN_TENURE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).visibility= View.VISIBLE
            return false
        }
        else if(loanPurpose.trim().isEmpty()){
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).text=ErrorsMsgs.ERR_LOAN_PURPOSE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).visibility= View.VISIBLE
            return false
        }
        else if(businessType.trim().isEmpty()){
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).text=ErrorsMsgs.ERR_BUSINESS_TYPE
            parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).visibility= View.VISIBLE
            return false
        }
        else if(totalExperience.isEmpty()){
            parentView!!.findViewById<MyTextViewRegular>(R.id.totalexpError).text=ErrorsMsgs.ERR_TOT_EXP
            parentView!!.findViewById<MyTextViewRegular>(R.id.totalexpError).visibility= View.VISIBLE
            return false
        }
        else if(monthlyIncomeOfBorrower.isEmpty()){
            MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary),ErrorsMsgs.ERR_MONTHLY_INCOME,parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower))
            return false
        }
        else if(monthlyIncomeOfBorrower.toLong() <=0){
            MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary),
                "Borrower's monthly income must be greater than 0.",parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower))
            return false
        }
        else if(maritalStatus == "M"){
            if(businessTypeHusband.trim().isEmpty()){
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandBusinessType).text=ErrorsMsgs.ERR_HUSBAND_BUS_TYPE
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandBusinessType).visibility= View.VISIBLE
                return false
            }
            else if(totalExperienceHusband.isEmpty()){
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandExp).text=ErrorsMsgs.ERR_TOT_PROF_EXP_HUSBAND
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandExp).visibility= View.VISIBLE
                return false
            }
            else if(monthlyIncomeOfHusband.isEmpty()){
                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalaryHusband),ErrorsMsgs.ERR_MONTHLY_SALARY_HUSBAND,parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband))
                return false
            }
            else if(monthlyIncomeOfHusband.toLong() <=0){
                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalaryHusband),
                    "Husband's monthly income must be greater than 0.",parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband))
                return false
            }
        }
        else{
            if(businessTypeHusband.trim().isEmpty()){
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandBusinessType).text=ErrorsMsgs.ERR_SON_BUS_TYPE
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandBusinessType).visibility= View.VISIBLE
                return false
            }
            else if(totalExperienceHusband.isEmpty()){
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandExp).text=ErrorsMsgs.ERR_TOT_EXP
                parentView!!.findViewById<MyTextViewRegular>(R.id.errorHusbandExp).visibility= View.VISIBLE
                return false
            }
            else if(monthlyIncomeOfHusband.isEmpty()){
                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalaryHusband),ErrorsMsgs.ERR_MONTHLY_SALARY_SON,parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband))
                return false
            }
            else if(monthlyIncomeOfHusband.toLong() <=0){
                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalaryHusband),
                    "Son's monthly income must be greater than 0.",parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband))
                return false
            }
        }

        // Reached only when every borrower check passed and the second-earner checks found nothing
        // missing.
        return true
    }
    /**
     * Without a connection, only an error dialog appears and the spinners stay without adapters.
     * Loan amount then stays empty, so validation stops at its first check.
     */
    private fun getConfiguration() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
        } else {
            try {
                // The borrower's session id and CSRF token go into the query string. The request
                // is sent as GET with an empty parameter map.
                val callsConfig = HttpCalls(act!!, "Residence Detail",(Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)),object :HttpCalls.OnResponseListener  {
                    override fun onResponseReceived(result: JSONObject?, isError: Boolean, error: ANError?) {
                        if (isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                // Compares the string form of the status field with "true". Any
                                // other value, or a null result, shows the generic API error.
                                // Exceptions thrown while filling the views, including from
                                // setDataOnViews, land in the catch and show the parse error.
                                if (result?.getString("status") == "true") {
                                    setDataOnViews(result!!)
                                } else {
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                            }
                        }
                    }
                }, null)
                // The call shows no progress indicator of its own, since this request loads in the
                // background.
                callsConfig.setShowProgress(false)
                callsConfig.fastCall(
                    HashMap(), HttpCalls.METHOD_GET
                )
            } catch (e: Exception) {
                // Failures while building or sending the request are only logged, and no dialog
                // appears.
                Log.d("JsonPrepareSignUp", "" + e)
            }
        }
    }
    /**
     * Expects result to hold five lists, each an array of objects with value and label. All five
     * are parsed before the stored lists are cleared, so a missing list throws before any spinner
     * changes.
     */
    private fun setDataOnViews(response: JSONObject) {
        val loanAmountArray = JSONArray(JSONObject(response.getString("result")).getString("loanAmountList"))
        val loanPurposeArray=JSONArray(JSONObject(response.getString("result")).getString("loanPurposeList"))
        val tenureArray =JSONArray(JSONObject(response.getString("result")).getString("tenureList"))
        val businessArray =JSONArray(JSONObject(response.getString("result")).getString("businessTypeList"))
        val busExpArray =JSONArray(JSONObject(response.getString("result")).getString("businessExperienceList"))
        // These lists are cleared first, so each call replaces whatever entries they already
        // hold.
        mAmountData.clear()
        purposeData.clear()
        tenureData.clear()
        businessData.clear()
        businessExpData.clear()
        for (i in 0 until loanAmountArray.length()) {
            // Keeps the server's order. The placeholder is inserted at index 0 after the loop,
            // shifting every entry up by one, so the first server amount ends at spinner position
            // 1.
            mAmountData.add(LoanDetailModel(loanAmountArray.getJSONObject(i).getString("value"),loanAmountArray.getJSONObject(i).getString("label")))
        }
        // The "0" value and "Select" label mark the placeholder that every listener treats as no
        // choice.
        mAmountData.add(0, LoanDetailModel("0", "Select"))
        for (i in 0 until loanPurposeArray.length()) {
            purposeData.add(LoanDetailModel(loanPurposeArray.getJSONObject(i).getString("value"),loanPurposeArray.getJSONObject(i).getString("label")))
        }
        purposeData.add(0, LoanDetailModel("0", "Select"))
        for (i in 0 until tenureArray.length()) {
            tenureData.add(LoanDetailModel(tenureArray.getJSONObject(i).getString("value"),tenureArray.getJSONObject(i).getString("label")))
        }
        tenureData.add(0, LoanDetailModel("0", "Select"))
        for (i in 0 until businessArray.length()) {
            businessData.add(LoanDetailModel(businessArray.getJSONObject(i).getString("value"),businessArray.getJSONObject(i).getString("label")))
        }
        businessData.add(0, LoanDetailModel("0", "Select"))
        for (i in 0 until busExpArray.length()) {
            businessExpData.add(LoanDetailModel(busExpArray.getJSONObject(i).getString("value"),busExpArray.getJSONObject(i).getString("label")))
        }
        businessExpData.add(0, LoanDetailModel("0", "Select"))
        // Attaching new adapters resets each spinner's selection, which the listeners report as
        // position 0, emptying the stored selections. Two spinners share businessData and two
        // share businessExpData, so each pair shows the same options.
        parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanAmountt).adapter = LoanDetailListAdapter(act!!,mAmountData)
        parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).adapter = LoanDetailListAdapter(act!!,tenureData)
        parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).adapter = LoanDetailListAdapter(act!!,purposeData)
        parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).adapter = LoanDetailListAdapter(act!!,businessData)
        parentView!!.findViewById<AppCompatSpinner>(R.id.etTotalExpSpinner).adapter = LoanDetailListAdapter(act!!,businessExpData)
        parentView!!.findViewById<AppCompatSpinner>(R.id.etHusbandBusinessTypeSpinner).adapter = LoanDetailListAdapter(act!!,businessData)
        parentView!!.findViewById<AppCompatSpinner>(R.id.etTotalHusbandExpSpinner).adapter = LoanDetailListAdapter(act!!,businessExpData)
    }

    /**
     * Public entry point used as the confirm dialog's callback. It builds the POST body from the
     * current view state. Income fields are sent as trimmed text, spinner choices as the loanValue
     * of the item at the selected position, and the two experience fields as the stored selection
     * strings.
     */
    fun submitLoanDetails(){
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
        } else {
            // This manual progress dialog takes the place of the call's built-in one, which is
            // switched off below. The callback dismisses it before any other handling, on success
            // and error alike.
            val progressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            progressDialog.show()
            val submitLoanCall = HttpCalls(act!!, "Notifying",(Urls.ADD_GROUP_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)) ,object  : HttpCalls.OnResponseListener {
                override fun onResponseReceived(result: JSONObject?, isError: Boolean, error: ANError?) {
                    progressDialog.dismiss()
                    if(isError){
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    }else {
                        // checking response
                        try {
                            // Only a true status moves on to the guarantor form. A false status
                            // keeps this form and shows the server's message, and a missing status
                            // or null result goes to the parse error.
                            if (result!!.getBoolean("status")) {
                                (act as GroupLoanSignUpActivity).showGuarantorDetailForm()
                            } else showErrorApi(result.optString("message", ErrorsMsgs.ERR_API_MSG))
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            },null)
            // The body is built after the call object but before fastCall, so the request carries
            // these values. The second-earner values go under the spouse keys for husband and son
            // alike.
            val myParams = JSONObject()
            myParams.put("fin_income", parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower).text.toString().trim())
            myParams.put("umd_spouse_income", parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeOfHusband).text.toString().trim())
            myParams.put("spouse_other_income", parentView!!.findViewById<MyEditTextSemiBold>(R.id.otherIncomeOfHusband).text.toString().trim())
            // Position 0 would send the placeholder value "0". Validation before the confirm
            // dialog requires a non-empty selection, which only a non-zero position sets.
            myParams.put("amount", mAmountData[parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanAmountt).selectedItemPosition].loanValue)
            myParams.put("tenure", tenureData[parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).selectedItemPosition].loanValue)
            myParams.put("purpose_id", purposeData[parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).selectedItemPosition].loanValue)
            myParams.put("em_self_profession",businessData[parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).selectedItemPosition].loanValue)
            myParams.put("spouse_self_exp", totalExperienceHusband)
            myParams.put("emp_total_professional_exp", totalExperience)
            myParams.put("spouse_self_profession", businessData[parentView!!.findViewById<AppCompatSpinner>(R.id.etHusbandBusinessTypeSpinner).selectedItemPosition].loanValue)

            Log.d("Data",myParams.toString())
            submitLoanCall.setShowProgress(false)
            submitLoanCall.fastCall(
                HashMap(), HttpCalls.METHOD_POST,myParams
            )
        }
    }
    /**
     * Shows an error dialog only while an activity is attached and not finishing; otherwise the
     * message is dropped.
     */
    fun showErrorApi(alertMessage: String){
        if (act != null) {
            val alert = DialogInfo(act!!)
            if (!act!!.isFinishing)
                alert.showErrorDialog(alertMessage + "", true)
        }
    }
}
