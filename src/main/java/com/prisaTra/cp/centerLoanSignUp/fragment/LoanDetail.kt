/*
 * Collects a borrower's loan request (amount, tenure, purpose, employment type,
 * employment-specific details and monthly income) and posts it to the server. After inflation,
 * init wires up the field watchers and requests configuration. The response reaches
 * setDataOnViews, which fills the four option lists and the amount limits. Spinner listeners copy
 * each choice into string fields. The submit button runs isAllFieldsAreValid, then a confirm
 * dialog, then submitLoanDetails; on a true status it asks the host activity to show bank details.
 * The option lists and spinner positions must stay in step, because validation and submission read
 * values by list index.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.adapter.LoanDetailListAdapter
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class LoanDetail : Fragment() {
  /**
   * Host activity, stored in onAttach and used as the context for every dialog, request and
   * adapter; the cast there throws ClassCastException if the host is not an AppCompatActivity.
   */
  var act: AppCompatActivity? = null
  var parentView: View? = null
  override fun onAttach(context: Context) {
    super.onAttach(context)
    act = context as AppCompatActivity
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Every view lookup in this class goes through parentView, so it must be set before init runs.
    parentView = inflater.inflate(R.layout.fragment_loan_detail2, container, false)
    // init runs before the view is returned, so it can look up children on parentView directly.
    init()
    return parentView
  }

  fun init() {

    // Each input gets a leading drawable; amount fields share one icon and the date and experience
    // fields share the calendar icon.
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.etLoanAmount) as EditText, R.drawable.ic_check_eligibility_amount)
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.etBusinessEstYear) as EditText, R.drawable.ic_check_eligibility_calendar)
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.monthlyIncomeBorrower) as EditText, R.drawable.ic_check_eligibility_amount)
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.etCompanyName) as EditText, R.drawable.ic_check_eligibility_company_name_city)
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.etJoinDate) as EditText, R.drawable.ic_check_eligibility_calendar)
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.etWorkExpYears) as EditText, R.drawable.ic_check_eligibility_calendar)
    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById<View>(R.id.etWorkExpMonths) as EditText, R.drawable.ic_check_eligibility_calendar)

    // This tooltip is fixed; the loan amount tooltip is applied later in setDataOnViews, once the
    // limits are known.
    TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<View>(R.id.monthlyIncomeBorrower), TooltipText.MSG_MONTHLY_INCOME_BORROWER)

    // The income field gets the shared watcher, built from its hint, error message and error view.
    parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower).addTextChangedListener(MyTextWatcher(act!!, Hints.MONTHLY_SALARY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower), ErrorsMsgs.ERR_MONTHLY_INCOME, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary)))
    // Re-checks the loan amount on every edit against the current inclusive limits. With the
    // defaults, "2500" shows the error, while "3000" and "50000" both pass.
    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmount).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable?) {
        // An empty field counts as invalid and scrolls the form to the top so the error is in
        // view.
        if (s.toString().trim().isEmpty()) {
          parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).text = ErrorsMsgs.ERR_INVALID_LOAN_AMT
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).visibility = View.VISIBLE
        } else if (s.toString().toInt() >= minAmount.toInt() && s.toString().toInt() <= maxAmount.toInt()) {
          MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmount))
        } else {
          parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).text = ErrorsMsgs.ERR_INVALID_LOAN_AMT
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).visibility = View.VISIBLE
        }
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

    
    // The establishment year field gets the same shared watcher, with its own hint, message and
    // error view.
    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).addTextChangedListener(MyTextWatcher(act!!, Hints.BUS_TYPE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear), ErrorsMsgs.ERR_BUS_EST, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear)))
    // Both work experience fields call validateWorkExperience, so the combined error updates when
    // either one changes; the Boolean result is not used here.
    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable?) {
        validateWorkExperience()
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable?) {
        validateWorkExperience()
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })


    // The company field has two watchers: this shared one for its error state and the search
    // watcher below.
    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).addTextChangedListener(MyTextWatcher(act!!, Hints.COMPANY_NAME, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName), ErrorsMsgs.ERR_COMPANY_NAME, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCompanyName)))

    // A threshold of 1 lets the suggestion dropdown open after a single typed character.
    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).threshold = 1
    parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }

      // Each non-blank edit starts a company search; a blank field sends no request.
      override fun afterTextChanged(str: Editable?) {
        val strCoName = str.toString().trim()
        Log.d("AfterTextChange", strCoName)
        if (strCoName.isNotEmpty()) {
          fastSearchCompanyNames(strCoName)
        }
      }
    })

    // The configuration request is issued before the click and spinner listeners are attached.
    getConfiguration()
    onClick()
  }

  private fun onClick() {

    // Validation runs first; submitLoanDetails runs only from the confirm dialog's callback, so
    // cancelling sends nothing.
    parentView!!.findViewById<MyButtonSemiBold>(R.id.btnLoanSubmit).setOnClickListener(object : View.OnClickListener {
      override fun onClick(p0: View?) {
        if (isAllFieldsAreValid()) {
          DialogInfo(act as CenterLoanSignUpActivity).showConfirmDialog { submitLoanDetails() }
        }
      }
    })

    // Position 0 is the "Select" placeholder that setDataOnViews inserts. Choosing it empties
    // loanTenure, which isAllFieldsAreValid then treats as missing.
    parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, p3: Long) {
        // Only emptiness of the stored string is checked later; the value actually sent is read
        // from loanTenureList by the spinner position.
        if (position != 0) {
          // parent is the spinner itself, and findViewById returns the view whose own id matches, so
          // this reads the spinner's current item.
          loanTenure = parent.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).selectedItem.toString()
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).text = ""
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).visibility = View.GONE
        } else {
          loanTenure = ""
        }
      }

      override fun onNothingSelected(p0: AdapterView<*>) {

      }
    }

    // Same pattern as tenure: a real choice fills loanPurpose and hides its error, and the
    // placeholder empties it.
    parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, p3: Long) {
        if (position != 0) {
          loanPurpose = parent.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).selectedItem.toString()
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).text = ""
          parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).visibility = View.GONE

        } else {
          loanPurpose = ""
        }
      }

      override fun onNothingSelected(p0: AdapterView<*>) {

      }
    }

    // Same pattern for the business or profession type, whose label changes with the employment
    // type.
    parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, p3: Long) {
        if (position != 0) {
          businessType = parent.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).selectedItem.toString()
          parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).text = ""
          parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).visibility = View.GONE
        } else {
          businessType = ""
        }
      }

      override fun onNothingSelected(p0: AdapterView<*>) {

      }

    }

    // The establishment year field responds to taps through a listener that receives this
    // fragment.
    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setOnClickListener(LoanDetailEmploymentYearClickListener(this))

    // A real choice shows the establishment-year section and lets totalExperienceSet pick the
    // rest. The placeholder hides all three type-specific sections and clears their values.
    parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parent: AdapterView<*>, p1: View?, position: Int, p3: Long) {
        // The raw position is recorded before the placeholder check, so it is 0 when nothing is
        // chosen.
        positionOfEmploymentType = position
        if (position != 0) {
          employmentType = parent.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItem.toString()
          parentView!!.findViewById<MyTextViewRegular>(R.id.etEmploymentTypeSpinnererror).text = ""
          parentView!!.findViewById<MyTextViewRegular>(R.id.etEmploymentTypeSpinnererror).visibility = View.GONE
          // Shown here for every real choice; totalExperienceSet hides it again for the salaried
          // case.
          parentView!!.findViewById<LinearLayout>(R.id.businessEstablishYearLayout).visibility = View.VISIBLE

          totalExperienceSet(position)
        } else {
          employmentType = ""
          parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText("")
          totalExperience = ""
          businessType = ""
          parentView!!.findViewById<LinearLayout>(R.id.BusinessTypeLayout).visibility = View.GONE
          parentView!!.findViewById<LinearLayout>(R.id.businessEstablishYearLayout).visibility = View.GONE
          parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.GONE
        }
      }

      override fun onNothingSelected(p0: AdapterView<*>) {

      }

    }

    // The join date field responds to taps through its own listener, which also receives this
    // fragment.
    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate).setOnClickListener(LoanDetailJoinDateClickListener(this))
  }

  // Shows the fields that belong to the selected employment type and resets the business/profession inputs
  private fun totalExperienceSet(position: Int) {
    // The branch comes from the spinner's current item in mEmploymentTypeList, not from the
    // position argument. Its loanValue is compared against exact strings, and every branch resets
    // the establishment year text and the business type selection.
    if (mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue == "Salaried Employee") {
      parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.VISIBLE
      parentView!!.findViewById<LinearLayout>(R.id.BusinessTypeLayout).visibility = View.GONE
      parentView!!.findViewById<LinearLayout>(R.id.businessEstablishYearLayout).visibility = View.GONE
      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText("")
      parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).setSelection(0)
      totalExperience = ""
      businessType = ""
    } else if (mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue == "Business") {
      parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.GONE
      parentView!!.findViewById<LinearLayout>(R.id.BusinessTypeLayout).visibility = View.VISIBLE
      parentView!!.findViewById<CustomTextInputLayout>(R.id.inpBusinessEstYear).hint = "Borrower's business establishment year"
      parentView!!.findViewById<MyTextViewSemiBold>(R.id.etBusinessType).text = "Borrower's Business Type"
      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText("")
      parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).setSelection(0)
      totalExperience = ""
      businessType = ""

    } else {
      // Any other type value reuses the same inputs, relabelled for profession type and total
      // professional experience in years.
      parentView!!.findViewById<LinearLayout>(R.id.linSalaried).visibility = View.GONE
      parentView!!.findViewById<LinearLayout>(R.id.BusinessTypeLayout).visibility = View.VISIBLE
      parentView!!.findViewById<CustomTextInputLayout>(R.id.inpBusinessEstYear).hint = "Total Professional Experience (Years)"
      parentView!!.findViewById<MyTextViewSemiBold>(R.id.etBusinessType).text = "Profession Type"
      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText("")
      parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).setSelection(0)
      totalExperience = ""
      businessType = ""
    }
  }

  /**
   * Default inclusive limits for the loan amount, replaced by setDataOnViews when configuration
   * arrives.
   */
  var minAmount: String = "3000"
  var maxAmount: String = "50000"
  /**
   * The "result" member is itself a JSON string, so it is parsed again for each key read. A
   * missing key throws, and getConfiguration's catch turns that into the parse error dialog.
   */
  private fun setDataOnViews(response: JSONObject) {
    val mEmpList = JSONArray(JSONObject(response.getString("result")).getString("empList"))
    val mPurposeList = JSONArray(JSONObject(response.getString("result")).getString("loanPurposeList_CENTER"))
    val mLoanTenureList = JSONArray(JSONObject(response.getString("result")).getString("TENURE_LIST_CENTER"))
    val mBusinessTypeList = JSONArray(JSONObject(response.getString("result")).getString("businessTypeList"))
    val mBusinessExpList = JSONArray(JSONObject(response.getString("result")).getString("businessExperienceList"))

    // These limits feed the amount watcher, the tooltip and isAllFieldsAreValid.
    minAmount = JSONObject(response.getString("result")).getString("MIN_AMOUNT_LIMIT_CENTER")
    maxAmount = JSONObject(response.getString("result")).getString("MAX_AMOUNT_LIMIT_CENTER")
    // With the defaults, the tooltip would read "(1) Minimum loan amount is Rs 3000 (2) Maximum
    // loan amount is Rs 50000".
    TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<View>(R.id.etLoanAmount), "(1) Minimum loan amount is Rs " + minAmount + " (2) Maximum loan amount is Rs " + maxAmount)

    // The lists are cleared first, so a recreated view does not repeat the entries.
    mEmploymentTypeList.clear()
    loanTenureList.clear()
    loanPurposeList.clear()
    businessTypeList.clear()
    // Each server entry becomes a LoanDetailModel built from its "value" and "label" strings.
    for (i in 0 until mEmpList.length()) {
      mEmploymentTypeList.add(LoanDetailModel(mEmpList.getJSONObject(i).getString("value"), mEmpList.getJSONObject(i).getString("label")))
    }
    // The placeholder goes to index 0, so spinner position n maps to server item n-1. For example,
    // if the server sends two employment types, the spinner has three rows.
    mEmploymentTypeList.add(0, LoanDetailModel("0", "Select"))
    // The list is passed to the adapter, and the code later indexes the same list by spinner
    // position.
    parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).adapter = LoanDetailListAdapter(act!!, mEmploymentTypeList)


    for (i in 0 until mLoanTenureList.length()) {
      loanTenureList.add(LoanDetailModel(mLoanTenureList.getJSONObject(i).getString("value"), mLoanTenureList.getJSONObject(i).getString("label")))
    }
    loanTenureList.add(0, LoanDetailModel("0", "Select"))
    parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).adapter = LoanDetailListAdapter(act!!, loanTenureList)


    for (i in 0 until mPurposeList.length()) {
      loanPurposeList.add(LoanDetailModel(mPurposeList.getJSONObject(i).getString("value"), mPurposeList.getJSONObject(i).getString("label")))
    }
    loanPurposeList.add(0, LoanDetailModel("0", "Select"))
    parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).adapter = LoanDetailListAdapter(act!!, loanPurposeList)

    for (i in 0 until mBusinessTypeList.length()) {
      businessTypeList.add(LoanDetailModel(mBusinessTypeList.getJSONObject(i).getString("value"), mBusinessTypeList.getJSONObject(i).getString("label")))
    }
    businessTypeList.add(0, LoanDetailModel("0", "Select"))
    parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).adapter = LoanDetailListAdapter(act!!, businessTypeList)
  }

  /**
   * Indexed by the employment spinner's selected position in totalExperienceSet,
   * isAllFieldsAreValid and submitLoanDetails, so it must hold the same rows as that spinner's
   * adapter.
   */
  val mEmploymentTypeList = mutableListOf<LoanDetailModel>()
  private val loanTenureList = mutableListOf<LoanDetailModel>()
  private val loanPurposeList = mutableListOf<LoanDetailModel>()
  private val businessTypeList = mutableListOf<LoanDetailModel>()
  /**
   * An empty string means no choice was made (the placeholder or nothing yet); the validation
   * checks read these fields.
   */
  private var loanTenure: String = ""
  private var loanPurpose: String = ""
  private var businessType: String = ""

  /**
   * Required to be non-empty for the business and professional types; every type change in the
   * shown code resets it to "".
   */
  var totalExperience: String = ""
  private var positionOfEmploymentType = 0
  private var employmentType: String = ""


  /**
   * Checks run in a fixed order: amount, tenure, purpose, employment type, type-specific fields,
   * then income. The first failure shows its own error and returns false, so only one new error
   * appears per tap.
   */
  private fun isAllFieldsAreValid(): Boolean {
    val income: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower).text.toString().trim()
    val loanAmount: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmount).text.toString().trim()
    if (loanAmount.trim().isEmpty()) {
      parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).text = ErrorsMsgs.ERR_INVALID_LOAN_AMT
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).visibility = View.VISIBLE
      return false
    } else if (loanAmount.toInt() >= minAmount.toInt() && loanAmount.toInt() <= maxAmount.toInt()) {
      if (loanTenure.trim().isEmpty()) {
        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).text = ErrorsMsgs.ERR_LOAN_TENURE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanTenure).visibility = View.VISIBLE
        return false
      } else if (loanPurpose.trim().isEmpty()) {
        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).text = ErrorsMsgs.ERR_LOAN_PURPOSE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanPurpose).visibility = View.VISIBLE
        return false
      } else if (employmentType.trim().isEmpty()) {
        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
        parentView!!.findViewById<MyTextViewRegular>(R.id.etEmploymentTypeSpinnererror).text = ErrorsMsgs.ERR_EMPLOY_TYPE
        parentView!!.findViewById<MyTextViewRegular>(R.id.etEmploymentTypeSpinnererror).visibility = View.VISIBLE
        return false
      } else if (mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue == "Salaried Employee") {
        val strComp: String = parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString().trim()
        var strJoinDate: String = ""
        // The join date check uses selectedJoinDate rather than the join date field's text.
        strJoinDate = selectedJoinDate
        val strWorkExpTemp: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim()
        val strWorkExpMonths: String = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim()

        if (strComp.isEmpty()) {
          MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorCompanyName), ErrorsMsgs.ERR_COMPANY_NAME, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName))
          return false
        } else if (strJoinDate.isEmpty()) {
          MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorJoinDate), ErrorsMsgs.ERR_JOIN_DATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etJoinDate))
          return false
        } else {
          // validateWorkExperience shows its own message, so only false is returned here.
          if (!validateWorkExperience()) {
            return false
          }
        }
      } else if (mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue == "Business") {
        if (businessType.trim().isEmpty()) {
          parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
          parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).text = ErrorsMsgs.ERR_BUSINESS_TYPE
          parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).visibility = View.VISIBLE
          return false
        } else if (totalExperience.isEmpty()) {
          MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear), ErrorsMsgs.ERR_BUS_EST, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear))
          return false
        }
      } else if (mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue == "Self Employed Professional") {
        if (businessType.trim().isEmpty()) {
          parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
          parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).text = ErrorsMsgs.ERR_PROF_TYPE
          parentView!!.findViewById<MyTextViewRegular>(R.id.etBusinessTypeSpinnererror).visibility = View.VISIBLE
          return false
        } else if (totalExperience.isEmpty()) {
          MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear), ErrorsMsgs.ERR_TOT_PROF_EXP, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear))
          return false
        }
      }
      // Income is checked last, and only after the amount is in range and the type-specific checks
      // pass.
      if (income.isEmpty()) {
        MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary), ErrorsMsgs.ERR_MONTHLY_INCOME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower))
        return false

      } else if (income.toLong() <= 0) {
        MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMonthlySalary), "Borrower's monthly income must be greater than 0.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower))
        return false

      } else {
        return true
      }
    } else {
      parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, 0)
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).text = ErrorsMsgs.ERR_INVALID_LOAN_AMT
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLoanAmt).visibility = View.VISIBLE
      return false
    }
  }

  /**
   * No dialog is shown when the activity is gone or finishing; appending "" gives showErrorDialog
   * a non-null String.
   */
  fun showErrorApi(msg: String?) {
    if (act != null) {
      val dialogInfo = DialogInfo(act!!)
      if (!act!!.isFinishing) {
        dialogInfo.showErrorDialog(msg + "", true)
      }
    }
  }

  /**
   * Read in submitLoanDetails for salaried borrowers, so it must be assigned before submission;
   * reading a lateinit property first throws UninitializedPropertyAccessException.
   */
  lateinit var selectedJoinDateCal: Calendar
  /**
   * Compared only for emptiness in isAllFieldsAreValid; the submitted date comes from
   * selectedJoinDateCal instead.
   */
  var selectedJoinDate: String = ""
  /**
   * Builds the request with session id and CSRF token as query parameters, fills the JSON body
   * from the fields and the lists, then posts it. Without a connection it shows an error and sends
   * nothing.
   */
  internal fun submitLoanDetails() {
    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
      showErrorApi(ErrorsMsgs.ERR_CONNECTION)
      return
    }

    val pd = HttpCalls.getMyProgressDialog(act!!, "Please wait")
    pd.show()

    val calls = HttpCalls(
        act!!, "Notifying", Urls.ADD_GROUP_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" +
        Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" +
        Urls.getCsrfTokenOfBorrower(act!!),
        object : HttpCalls.OnResponseListener {
          override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
            // Dismissed first, so the progress dialog closes on every outcome.
            pd.dismiss()
            if (isError) {
              showErrorApi(ErrorsMsgs.ERR_API_MSG)
            } else {
              try {
                // Only a true status moves on to bank details. A false status keeps the user on
                // this screen and shows the generic API error.
                if (json!!.getBoolean("status")) {
                  (act as CenterLoanSignUpActivity).showBankDetailDetail()
                } else {
                  showErrorApi(ErrorsMsgs.ERR_API_MSG)
                }
              } catch (e: Exception) {
                // A null json or a missing "status" member lands here and shows the parse error
                // instead.
                Log.d("Exception_SignUp", e.toString() + "")
                showErrorApi(ErrorsMsgs.ERR_API_PARSE)
              }
            }
          }
        }, null
    )

    val jo = JSONObject()
    jo.put("fin_income", parentView!!.findViewById<MyEditTextSemiBold>(R.id.monthlyIncomeBorrower).text.toString().trim())
    jo.put("amount", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmount).text.toString().trim())
    // Tenure, purpose, business type and employment type are sent as loanValue from each list at
    // the spinner's position, not as the stored selection strings.
    jo.put("tenure", loanTenureList[parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanTenureSpinner).selectedItemPosition].loanValue)
    jo.put("purpose_id", loanPurposeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etLoanPurposeSpinner).selectedItemPosition].loanValue)
    // Sent for every employment type; for a salaried borrower the business spinner was reset to 0,
    // so the placeholder's "0" is sent.
    jo.put("em_self_profession", businessTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etBusinessTypeSpinner).selectedItemPosition].loanValue)

    jo.put("emp_type", mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue)
    jo.put("emp_total_professional_exp", totalExperience)

    // Spouse income and profession fields are always sent with fixed values.
    jo.put("umd_spouse_income", "0")
    jo.put("spouse_other_income", "0")
    jo.put("spouse_self_exp", "0")
    jo.put("spouse_self_profession", "")

    // Company name and work experience are sent whatever the type, including when their section is
    // hidden.
    jo.put("data_emp_comp_name", parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).text.toString().trim())
    jo.put("data_emp_sal_work_month", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString().trim())
    jo.put("data_emp_sal_work_year", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString().trim())
    var workingSince = ""
    // workingSince is filled only for salaried borrowers, formatted from selectedJoinDateCal;
    // other types send "".
    if (mEmploymentTypeList[parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue == "Salaried Employee") {
      workingSince = DateTimeUtils.getTimeZoneDate(selectedJoinDateCal)
    }
    jo.put("workingSince", workingSince)

    Log.d("Data", jo.toString())

    // The request is made with showProgress off; the dialog created above is the one dismissed in
    // the response listener.
    calls.showProgress = false
    // Sent as a POST with an empty map and jo as the body.
    calls.fastCall(HashMap(), HttpCalls.METHOD_POST, jo)
  }

  /**
   * Fetches the option lists and amount limits. Offline, it shows an error and returns, leaving
   * the spinners without adapters and the limits at their defaults.
   */
  private fun getConfiguration() {
    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
      DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
      return
    }

    try {
      val calls = HttpCalls(act!!, "Residence Detail", Urls.GET_LOAN_DETAILS
                                                       + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!),
          object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
              if (isError) {
                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
              } else {
                try {
                  // Status is read with getString, which gives "true" for a JSON boolean true as
                  // well as for the string, unlike the getBoolean check on submit.
                  if (response != null && response.getString("status") == "true") {
                    setDataOnViews(response)
                  } else {
                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                  }

                } catch (e: Exception) {
                  Log.d("Exception_SignUp", e.toString() + "")
                  DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                }
              }
            }
          }, null)
      calls.showProgress = false
      calls.fastCall(HashMap(), HttpCalls.METHOD_GET)

    } catch (e: Exception) {
      Log.d("JsonPrepareSignUp", "" + e)
    }

  }

  /**
   * Internal, so other classes in this module can call it. It writes the date as "<Month> <day>,
   * <year>" into the given field; for example, day "7" and month "2" give "March 7, " followed by
   * the year.
   */
  internal fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {
    val str = getMonthName(strMonth) + " " + strDay + ", " + strYear
    et.setText(str)
  }

  // Month index is zero-based ("0" is January)
  private fun getMonthName(month: String?): String {
    // Any month outside "0".."11", including null, stays "", so the date text then starts with a
    // space.
    var strMonth = ""
    when (month) {
      "0" -> strMonth = "January"
      "1" -> strMonth = "February"
      "2" -> strMonth = "March"
      "3" -> strMonth = "April"
      "4" -> strMonth = "May"
      "5" -> strMonth = "June"
      "6" -> strMonth = "July"
      "7" -> strMonth = "August"
      "8" -> strMonth = "September"
      "9" -> strMonth = "October"
      "10" -> strMonth = "November"
      "11" -> strMonth = "December"
    }
    return strMonth
  }

  /**
   * Backing list for the suggestion adapter, cleared and refilled on each successful search.
   */
  var arrayCompanyName: ArrayList<String> = arrayListOf()
  /**
   * Searches company names for the typed text, URL-encoded into the request path. Offline it
   * returns quietly, since it runs on every keystroke.
   */
  private fun fastSearchCompanyNames(strCoName: String) {

    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
      return
    }

    val calls = HttpCalls(act!!, "", Urls.COMPANY_SEARCH + android.net.Uri.encode(strCoName), null, object : HttpCalls.OnStringResponseListener {
      override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
        if (strResponse != null) {
          var jsonArray: JSONArray
          try {
            jsonArray = JSONArray(strResponse)
            // Cleared only after the response parses as a JSON array, so a malformed response
            // leaves the earlier names in place.
            arrayCompanyName.run { this.clear() }
            jsonArray.run {
              (0 until this.length()).asSequence()
                  .map { this[it].toString() }
                  .forEach {
                    // Blank entries are dropped, but every entry is still logged.
                    if (it.trim().isNotEmpty()) arrayCompanyName.add(it)
                    Log.d("CompanyName", it)
                  }
            }

            // A new adapter is set on each response, replacing the previous suggestions.
            val adapter = ArrayAdapter(act!!, R.layout.row_company_name, arrayCompanyName)
            parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).setAdapter(adapter)
            // The dropdown is opened explicitly only for a one-character query, and an empty
            // result closes it.
            if (arrayCompanyName.isNotEmpty()) {
              if (strCoName.length == 1) parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).showDropDown()
            } else parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCompanyName).dismissDropDown()

          } catch (e: Exception) {
            Log.d("Exception_Search_Co", "" + e)
          }
        }
      }
    })
    calls.showProgress = false
    calls.fastCall(HashMap(), HttpCalls.METHOD_GET)
  }

  /**
   * Blank fields count as "0". Months above 11 fail first; then a total of zero fails. For
   * example, years "" with months "12" shows the invalid message, years "0" with months "0" asks
   * for experience, and years "2" with months "" passes.
   */
  fun validateWorkExperience(): Boolean {
    var strExpYr = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString()
    var strExpMonth = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString()

    if (strExpYr.isEmpty()) {
      strExpYr = "0"
    }
    if (strExpMonth.isEmpty()) {
      strExpMonth = "0"
    }
    if (strExpMonth.toInt() > 11) {
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please enter valid work experience"
      return false
    } else if (strExpYr.toInt() == 0 && strExpMonth.toInt() == 0) {
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please provide total work experience you have"
      return false
    } else {
      parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.GONE
      return true
    }
  }


}
