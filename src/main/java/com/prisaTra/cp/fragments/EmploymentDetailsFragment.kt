/*
 * Shows and saves the employment part of a multi-step form, with one of three sections (Salaried,
 * Self-Employed, Business) visible according to the shared static
 * CheckEligibilityFragment.selectedEmployType. When its view is created it sets up drawables,
 * tooltips, watchers and click handlers, then fetches earlier saved details with a GET request.
 * The response can change the shared employment type before it fills the matching section and the
 * office address. Typing a valid office pin code starts a second request that fills city and
 * state. Save and Next run areAllFieldsValidated, build a JSON body with getEmploymentJsonBody and
 * POST it, and Next then moves the registration stage on and hands control back to the host
 * activity.
 */
package com.prisaTra.cp.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.formsInfo.RegistrationStage
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

import org.json.JSONObject

/**
 * The host must be an AppCompatActivity for onAttach and an ApplyLoanSignUpActivity for the
 * Previous and Next handlers, because both casts are unchecked and throw ClassCastException on any
 * other host.
 */
class EmploymentDetailsFragment : Fragment() {
    /**
     * Set in onAttach and used as the Context for every helper, dialog and request, so no helper
     * may run before the fragment is attached.
     */
    lateinit var act: AppCompatActivity
    /**
     * Null until onCreateView inflates the layout; every helper dereferences it with !!, so they
     * must run only after inflation, which onCreateView's call order ensures.
     */
    var parentView: View? = null
    /**
     * Written only by the save callback: the "saved" flag from the response on success, false on a
     * failed request or an unparsable reply.
     */
    var responseOk = false
    /**
     * Empty means no choice yet; clicks on linIndividual or linFirm, or a loaded
     * "emp_self_firm_type", set it to "Individual" or "Firm". Self-Employed validation fails while
     * it is blank, and the save body sends it lower-cased.
     */
    var selectedIndividualFirm = ""
    /**
     * Holds the outcome of the most recent areAllFieldsValidated call; each failing branch sets it
     * false and only a full pass sets it true.
     */
    var fieldsValidated = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // activity is non-null during onAttach, so the cast fails only if the host is not an
        // AppCompatActivity.
        act = activity as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(
            R.layout.fragment_layout_form_employment_details_4,
            container, false
        )
        // An empty listener makes the root clickable, so taps on blank areas of the form are
        // consumed here and do not reach views stacked behind the fragment.
        parentView?.setOnClickListener { }

        // init also calls initTooltip twice (directly and through
        // showLayoutBasedOnEmploymentType), and it runs again on the next line; each call uses the
        // current selectedEmployType.
        init()
        // Watchers are attached before the fetch, so text set later by fillOfficeDetails passes
        // through them; in particular the pin code watcher fires and starts a city lookup.
        textChangeListeners()
        initTooltip()
        // Listeners are set before the fetch so that fillEmploymentDetailsUI's performClick on
        // linIndividual or linFirm has a handler to run. The fetch runs once per created view, so
        // returning to the screen keeps fields the user has edited but not yet saved.
        onClickListeners()
        // The request is asynchronous, so the form first shows the type chosen earlier in the flow
        // and may switch to another section when the response maps a different employment type.
        fastViewEmploymentDetails()

        return parentView
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Prepares the static look of the form: the selected type label, the leading drawable of each
     * field, the visible section and the tooltips.
     */
    private fun init() {
        // This label shows the raw shared value; fastViewEmploymentDetails rewrites it after
        // mapping the server's type.
        parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtEmploymentTypeSelected).text =
            CheckEligibilityFragment.selectedEmployType

        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation),
            R.drawable.ic_check_eligibility_company_name_city
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmailId),
            R.drawable.ic_sign_up_email
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName),
            R.drawable.ic_check_eligibility_company_name_city
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEmailId),
            R.drawable.ic_sign_up_email
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessWebsite),
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessPan),
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessTin),
            R.drawable.ic_sign_up_aadhar_pan
        )
        // Assigning filters replaces any filters the field already had; AllCaps turns typed "abc"
        // into "ABC" and LengthFilter stops input at 10 characters.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessPan)
            .filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedEmailId),
            R.drawable.ic_sign_up_email
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedWebsite),
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice),
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice),
            R.drawable.ic_check_eligibility_pin_code
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice),
            R.drawable.ic_user_details_city
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice),
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStdCode),
            R.drawable.ic_std_landline_phone
        )
        SetDefaultDrawables.setDrawable(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber),
            R.drawable.ic_std_landline_phone
        )

        // This also calls initTooltip, so the call below is the second one made from init.
        showLayoutBasedOnEmploymentType()

        initTooltip()
    }

    /**
     * Applies the common tooltips first, then the type-specific ones, so for the address and pin
     * code fields the type-specific call is the last one made.
     */
    private fun initTooltip() {
        TooltipUiView.applyTooltip(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice),
            TooltipText.MSG_PIN_CODE_OFFICE
        )
        TooltipUiView.applyTooltip(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice),
            TooltipText.MSG_OFFICE_ADDRESS
        )
        TooltipUiView.applyTooltip(
            act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber),
            TooltipText.MSG_CONTACT_DETAILS
        )

        // The comparisons here ignore case, unlike the exact matches in
        // showLayoutBasedOnEmploymentType; the values the fetch stores are already in the matching
        // case, so both agree for them.
        if (CheckEligibilityFragment.selectedEmployType.equals("business", true)) {
            // For Business the address and pin code fields get business texts, applied after the
            // common office texts above.
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice),
                TooltipText.MSG_BUSINESS_ADDRESS
            )
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice),
                TooltipText.MSG_BUSINESS_PIN_CODE
            )
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName),
                TooltipText.MSG_BUSINESS_NAME
            )
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEmailId),
                TooltipText.MSG_BUSINESS_EMAIL_ID
            )
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessTin),
                TooltipText.MSG_BUSINESS_TAN
            )
        } else if (CheckEligibilityFragment.selectedEmployType.equals("Self-Employed", true)) {
            // For Self-Employed the email tooltip goes on the self-employed email field, not the
            // salaried one.
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice),
                TooltipText.MSG_OFFICE_ADDRESS
            )
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedEmailId),
                TooltipText.MSG_OFFICIAL_EMAIL_ID_FIRM
            )
        } else {
            // Every other value, "Salaried" and any unmatched type included, gets the salaried
            // tooltips.
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice),
                TooltipText.MSG_OFFICE_ADDRESS
            )
            TooltipUiView.applyTooltip(
                act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmailId),
                TooltipText.MSG_OFFICIAL_EMAIL_ID
            )
        }
    }

    /**
     * Pairs each field with a MyTextWatcher built from its hint, its error message and the error
     * TextView next to it; only the office pin code gets a custom watcher, since it also has to
     * drive the city and state lookup.
     */
    private fun textChangeListeners() {
        val etDesignation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation)
        etDesignation.addTextChangedListener(
            MyTextWatcher(
                act, Hints.DESIGNATION, etDesignation,
                ErrorsMsgs.ERR_DESIGNATION, parentView!!.findViewById(R.id.txtDesignationError)
            )
        )

        val etEmailId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmailId)
        etEmailId.addTextChangedListener(
            MyTextWatcher(
                act, Hints.EMAIL, etEmailId,
                ErrorsMsgs.ERR_EMAIL, parentView!!.findViewById(R.id.txtEmailIdError)
            )
        )

        val etBusinessName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName)
        etBusinessName.addTextChangedListener(
            MyTextWatcher(
                act, Hints.BUS_NAME, etBusinessName,
                ErrorsMsgs.ERR_BUSINESS_NAME, parentView!!.findViewById(R.id.txtBusinessNameError)
            )
        )

        // Business and self-employed email fields reuse ERR_EMAIL, the same message as the
        // salaried email.
        val etBusinessEmailId =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEmailId)
        etBusinessEmailId.addTextChangedListener(
            MyTextWatcher(
                act, Hints.BUS_EMAIL_ID, etBusinessEmailId,
                ErrorsMsgs.ERR_EMAIL, parentView!!.findViewById(R.id.txtBusinessEmailIdError)
            )
        )

        val etBusinessWebsite =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessWebsite)
        etBusinessWebsite.addTextChangedListener(
            MyTextWatcher(
                act, Hints.BUS_WEBSITE, etBusinessWebsite,
                ErrorsMsgs.ERR_WEBSITE, parentView!!.findViewById(R.id.txtBusinessWebsiteError)
            )
        )

        val etBusinessPan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessPan)
        etBusinessPan.addTextChangedListener(
            MyTextWatcher(
                act, Hints.PAN, etBusinessPan,
                ErrorsMsgs.ERR_PAN, parentView!!.findViewById(R.id.txtBusinessPanError)
            )
        )

        val etBusinessTin = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessTin)
        etBusinessTin.addTextChangedListener(
            MyTextWatcher(
                act, Hints.BUS_TAN, etBusinessTin,
                ErrorsMsgs.ERR_TAN_NUMBER, parentView!!.findViewById(R.id.txtBusinessTinError)
            )
        )

        val etSelfEmployedEmailId =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedEmailId)
        etSelfEmployedEmailId.addTextChangedListener(
            MyTextWatcher(
                act, Hints.SELF_EMAIL_ID, etSelfEmployedEmailId,
                ErrorsMsgs.ERR_EMAIL, parentView!!.findViewById(R.id.txtSelfEmployedEmailIdError)
            )
        )

        val etSelfEmployedWebsite =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedWebsite)
        etSelfEmployedWebsite.addTextChangedListener(
            MyTextWatcher(
                act, Hints.WEBSITE, etSelfEmployedWebsite,
                ErrorsMsgs.ERR_WEBSITE, parentView!!.findViewById(R.id.txtSelfEmployedWebsiteError)
            )
        )

        val etAddressOffice = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice)
        etAddressOffice.addTextChangedListener(
            MyTextWatcher(
                act, Hints.ADDRESS, etAddressOffice,
                ErrorsMsgs.ERR_ADDRESS, parentView!!.findViewById(R.id.txtAddressOfficeError)
            )
        )

        // This watcher also fires on setText, so the pin code loaded by fillOfficeDetails triggers
        // a lookup just as typing does.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //If validations are true, then initiate the call to get city and state
                    //of office here

                    val strPinCode = s.toString().trim()
                    // Each edit that passes checkPinCode starts a new lookup request; an empty or
                    // failing value clears city and state right away, so deleting one digit of a
                    // valid pin wipes both.
                    if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                        //If the pin code entered is valid do this
                        MyValidations.setValid(
                            act,
                            parentView!!.findViewById(R.id.txtPinCodeOfficeError), parentView!!.findViewById(
                                R.id.etPinCodeOffice
                            )
                        )
                        // The field is marked valid before the request; the lookup's error path
                        // can mark it invalid again once the reply arrives.
                        fastViewCity(strPinCode)
                    } else {
                        //If the pin code entered is invalid do this
                        setInvalidCityStateUI()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int,
                    count: Int
                ) {
                }

            })

        // City and state get plain watchers too, which also fire when the lookup or
        // setInvalidCityStateUI writes into these fields.
        val etCityOffice = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice)
        etCityOffice.addTextChangedListener(
            MyTextWatcher(
                act, Hints.CITY, etCityOffice,
                ErrorsMsgs.ERR_VALID_CITY, parentView!!.findViewById(R.id.txtCityOfficeError)
            )
        )

        val etStateOffice = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice)
        etStateOffice.addTextChangedListener(
            MyTextWatcher(
                act, Hints.STATE, etStateOffice,
                ErrorsMsgs.ERR_VALID_STATE, parentView!!.findViewById(R.id.txtStateOfficeError)
            )
        )

        val etStdCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStdCode)
        etStdCode.addTextChangedListener(
            MyTextWatcher(
                act, Hints.STD_CODE, etStdCode,
                ErrorsMsgs.ERR_STD_CODE, parentView!!.findViewById(R.id.txtStdCodeError)
            )
        )

        val etPhoneNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber)
        etPhoneNumber.addTextChangedListener(
            MyTextWatcher(
                act, Hints.PHONE_NUMBER, etPhoneNumber,
                ErrorsMsgs.ERR_PHONE_NUMBER, parentView!!.findViewById(R.id.txtPhoneNumberError)
            )
        )
    }

    /**
     * Matches the shared type exactly and case-sensitively; a value matching none of the three
     * leaves each section's visibility as the layout defines it.
     */
    private fun showLayoutBasedOnEmploymentType() {
        when (CheckEligibilityFragment.selectedEmployType) {
            "Salaried" -> {
                parentView!!.findViewById<LinearLayout>(R.id.linSalariedType)
                    .visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linBusinessType)
                    .visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployedType)
                    .visibility = View.GONE
            }
            "Self-Employed" -> {
                parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployedType)
                    .visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linSalariedType)
                    .visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linBusinessType)
                    .visibility = View.GONE
            }
            "Business" -> {
                parentView!!.findViewById<LinearLayout>(R.id.linBusinessType)
                    .visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linSalariedType)
                    .visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployedType)
                    .visibility = View.GONE
            }
        }
        // Re-applying tooltips here keeps them in step with the section when the fetch changes the
        // type after the first layout pass.
        initTooltip()
    }

    /**
     * Loads the saved employment record and fills the form. The csrf_token and session_id are
     * appended directly after the URL constant, so the constant must end where a query parameter
     * can follow.
     */
    private fun fastViewEmploymentDetails() {
        val strUrl = "${Urls.VIEW_EMPLOYMENT_DETAILS_FORM_4}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        //Create the call
        val call = HttpCalls(
            act,
            "Fetching Employment Details",
            strUrl,
            null,
            object : HttpCalls.OnStringResponseListener {
                // Runs when the request finishes, either with the raw response text or with
                // isError set and details in anError.
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // A failed fetch is only logged; no dialog is shown and the form keeps its
                    // initial, mostly empty state.
                    if (isError) {
                        Log.d(
                            "Error:", "${anError?.errorBody}\n" +
                                    "${anError?.errorDetail}\n" +
                                    "${anError?.errorCode}"
                        )
                    } else {
                        try {
                            val theResponse = JSONObject(strResponse)

                            // getString throws if the key is missing, which lands in the catch
                            // below and shows the parse error dialog; a JSON null comes back as
                            // the text "null".
                            val strEmployType = theResponse.getString("emp_type")
                                .trim()
                            // Treats "null", empty and "false" as no saved record and stops before
                            // touching the form or the shared type.
                            if (strEmployType.equals("null", true)
                                || strEmployType.equals("", true)
                                || strEmployType.equals("false", true)) {
                                return
                            }

                            // All of these keys are read before anything is filled, so one missing
                            // key aborts the whole fill, employment fields included.
                            val officeAddress = theResponse.getJSONObject("officeAddress")
                            val strAddress = officeAddress.getString("address")
                            val strPinCode = officeAddress.getString("pincode")
                            val strCity = officeAddress.getString("city")
                            val strState = officeAddress.getString("state")

                            val strStdCode = theResponse.getString("emp_std_code")
                            val strPhoneNo = theResponse.getString("emp_land_no")

                            //Map the server's employment type to the one used by the form
                            Log.d("EmpType", strEmployType)
                            // Case-insensitive substring checks in this order map the server value
                            // onto the form's names, for example "Self Employed" with a space
                            // becomes "Self-Employed" with a hyphen. A value matching none of them
                            // leaves the shared type as it was.
                            when{
                                strEmployType.contains("Salaried", true) -> {
                                    // This writes the static shared field, so other screens
                                    // reading CheckEligibilityFragment.selectedEmployType see the
                                    // loaded type too.
                                    CheckEligibilityFragment.selectedEmployType = "Salaried"
                                }

                                strEmployType.contains("Self Employed", true) -> {
                                    CheckEligibilityFragment.selectedEmployType = "Self-Employed"
                                }

                                strEmployType.contains("Business", true) -> {
                                    CheckEligibilityFragment.selectedEmployType = "Business"
                                }
                            }

                            parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtEmploymentTypeSelected)
                                .text = CheckEligibilityFragment.selectedEmployType

                            // Called before the address check, so employment fields are filled
                            // even when no office address has been saved.
                            fillEmploymentDetailsUI(theResponse)

                            //If the address is found empty or null then return
                            if (strAddress.equals("null", true)
                                || strAddress.equals("", true)
                                || strAddress.equals("false", true)) {
                                return
                            }

                            // fillOfficeDetails reads the array by position: 0 address, 1 pin
                            // code, 2 city, 3 state.
                            fillOfficeDetails(
                                arrayOf(
                                    strAddress, strPinCode,
                                    strCity, strState
                                ),
                                strStdCode, strPhoneNo
                            )
                        } catch (e: Exception) {
                            // A malformed or incomplete response shows the parse error dialog;
                            // fields already set before the failure keep their values.
                            Log.d("ParseErrorEmployment", "$e")
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }
        )

        //Make key value pair or json body here and fire the request
        val myMap = HashMap<String, String>()

        //Make the call now
        call.fastCall(myMap, HttpCalls.METHOD_GET)
    }

    /**
     * Shows the section for the (possibly just remapped) type first, then fills only the fields of
     * that section from the response.
     */
    private fun fillEmploymentDetailsUI(theResponse: JSONObject) {
        showLayoutBasedOnEmploymentType()

        try {
            val strEmployeeEmail = theResponse.getString("emp_official_email")
            // A blank "emp_official_email" stops here, so no section fields are filled and no
            // Individual/Firm choice is made, which leaves validation to ask for it later.
            if (strEmployeeEmail.trim().isEmpty())
                return

            // Matches the exact values set by the mapping in fastViewEmploymentDetails; any other
            // type fills nothing.
            when (CheckEligibilityFragment.selectedEmployType) {
                "Salaried" -> {
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation)
                        .setText(theResponse.getString("emp_sal_desg").trim())
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmailId)
                        .setText(strEmployeeEmail.trim())
                }
                "Self-Employed" -> {
                    val strTypeIndividualFirm = theResponse.getString("emp_self_firm_type")

                    when{
                        // "individual" is tested before "firm"; text containing neither leaves
                        // selectedIndividualFirm as it was.
                        strTypeIndividualFirm.contains("individual", true) -> {
                            selectedIndividualFirm = "Individual"
                            // performClick runs the handler set in onClickListeners, which swaps
                            // the selection images and hides the type error; that is why
                            // onClickListeners must run before the fetch.
                            parentView!!.findViewById<LinearLayout>(R.id.linIndividual)
                                .performClick()
                        }

                        strTypeIndividualFirm.contains("firm", true) -> {
                            selectedIndividualFirm = "Firm"
                            parentView!!.findViewById<LinearLayout>(R.id.linFirm)
                                .performClick()
                        }
                    }

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedEmailId)
                        .setText(strEmployeeEmail.trim())

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedWebsite)
                        .setText(theResponse.getString("emp_comp_website").trim())
                }

                "Business" -> {
                    // Business fields are filled from the company keys of the same response; a
                    // missing key throws and shows the parse error after the fields already set.
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName)
                        .setText(theResponse.getString("emp_comp_name").trim())
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEmailId)
                        .setText(theResponse.getString("emp_official_email"))
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessWebsite)
                        .setText(theResponse.getString("emp_comp_website"))
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessPan)
                        .setText(theResponse.getString("emp_comp_pan"))
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessTin)
                        .setText(theResponse.getString("emp_comp_tan"))
                }
            }
        } catch (e: Exception) {
            // Errors here are caught separately, so the caller still goes on to fill the office
            // address afterwards.
            Log.d("ParseError_EmpDetails", "$e")
            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
        }
    }

    /**
     * Writes the office fields in address, pin code, city, state order. The pin code is set before
     * city and state, so if its watcher finds it invalid and clears them, the server's city and
     * state written next replace the cleared text; a later lookup reply can overwrite them again.
     */
    private fun fillOfficeDetails(
        addressDetails: Array<String>,
        strStdCode: String, strPhoneNo: String
    ) {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice)
            .setText(addressDetails[0])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice)
            .setText(addressDetails[1])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice)
            .setText(addressDetails[2])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice)
            .setText(addressDetails[3])

        // isDigit accepts any Unicode decimal digit, not only ASCII 0-9, so such text passes and
        // is shown as well.
        if (strStdCode.trim().isNotEmpty() && strStdCode.trim().all { it.isDigit() }) {
            try {
                // Digits-only text is shown as is, so leading zeros such as in "011" are kept.
                // Other text, such as "null", leaves the field blank.
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStdCode)
                    .setText(strStdCode.trim())
            } catch (e: Exception) {
                Log.d("InvalidStdCode", "$e")
            }
        }
        // A phone value with spaces or a leading "+" fails this check and leaves the field blank.
        if (strPhoneNo.trim().isNotEmpty() && strPhoneNo.trim().all { it.isDigit() }) {
            try {
                // Digits-only text is shown as is, so long numbers and leading zeros are kept.
                // Other text, such as "null", leaves the field blank.
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber)
                    .setText(strPhoneNo.trim())
            } catch (e: Exception) {
                Log.d("InvalidPhone", "$e")
            }

        }
    }

    /**
     * Looks up city and state for a pin code by appending it directly to Urls.PIN_CODE_SEARCH and
     * handling the reply as a JSON object.
     */
    private fun fastViewCity(strPinCode: String) {
        val strUrl = "${Urls.PIN_CODE_SEARCH}${strPinCode}"
        val call = HttpCalls(
            act,
            "Fetching city and state",
            strUrl,
            object : HttpCalls.OnResponseListener {
                // Replies arrive asynchronously, so when several lookups overlap, the last reply
                // to arrive decides city and state.
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    try {
                        if (!isError) {
                            // Html.fromHtml decodes markup in the reply, turning "&amp;" into "&",
                            // before the text is trimmed.
                            val strCity = Html.fromHtml(json?.getString("pin_city"))
                                .toString().trim()
                            val strState = Html.fromHtml(json?.getString("pin_state"))
                                .toString().trim()
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice)
                                .setText(strCity)
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice)
                                .setText(strState)
                            // Marks the pin code valid once city and state have been filled from
                            // the lookup.
                            MyValidations.setValid(
                                act,
                                parentView!!.findViewById(R.id.txtPinCodeOfficeError),
                                parentView!!.findViewById(R.id.etPinCodeOffice)
                            )
                        } else {
                            // A failed lookup is treated like an invalid pin: city and state are
                            // cleared and the pin error is shown.
                            setInvalidCityStateUI()
                        }
                        // The keyboard is hidden after either outcome, but since this call sits
                        // inside the try, a parse exception above skips it.
                        HideSoftKeyboard.hideSoftKeyboard(
                            act,
                            parentView!!.findViewById(R.id.etPinCodeOffice)
                        )
                    } catch (e: java.lang.Exception) {
                        // A reply without "pin_city" or "pin_state" is only logged; city and state
                        // keep whatever they held before.
                        Log.d("ExceptionCityState", "$e")
                    }
                }
            },
            null
        )

        call.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Used when the pin code is empty, fails checkPinCode or its lookup fails; clearing city and
     * state also fires their watchers.
     */
    private fun setInvalidCityStateUI() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice).setText("")
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice).setText("")
        MyValidations.setNotValid(
            act,
            parentView!!.findViewById(R.id.txtPinCodeOfficeError), ErrorsMsgs.ERR_VALID_PIN_CODE,
            parentView!!.findViewById(R.id.etPinCodeOffice)
        )
    }

    /**
     * Wires the Individual/Firm pair and the three buttons; it must run before
     * fastViewEmploymentDetails so that performClick during the fill has handlers to run.
     */
    private fun onClickListeners() {
        // Individual and Firm act as a radio pair: the chosen one gets the blue circle, the other
        // the white circle, and the missing-type error is hidden.
        parentView!!.findViewById<LinearLayout>(R.id.linIndividual).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                parentView!!.findViewById<ImageView>(R.id.imgIndividual)
                    .setImageResource(R.drawable.circle_blue)
                parentView!!.findViewById<ImageView>(R.id.imgFirm)
                    .setImageResource(R.drawable.circle_white)
                selectedIndividualFirm = "Individual"
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorSelfEmployedType)
                    .visibility = View.GONE
            }
        })

        parentView!!.findViewById<LinearLayout>(R.id.linFirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                parentView!!.findViewById<ImageView>(R.id.imgIndividual)
                    .setImageResource(R.drawable.circle_white)
                parentView!!.findViewById<ImageView>(R.id.imgFirm)
                    .setImageResource(R.drawable.circle_blue)
                selectedIndividualFirm = "Firm"
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorSelfEmployedType)
                    .visibility = View.GONE
            }
        })

        // Previous hands straight back to the host activity without validating or saving.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnPreviousEmploymentDetails).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (act as ApplyLoanSignUpActivity).onEmploymentDetailsPreviousClick()
            }
        })

        // Save validates, then posts with goToNextScreen false, so the user stays here and gets a
        // success dialog.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSaveEmploymentDetails).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //Validate all the fields here
                if (areAllFieldsValidated()) {
                    fastSaveEmploymentDetails(false)
                }
            }
        })

        // Next posts with goToNextScreen true; the move to the next step happens only after the
        // server replies with saved set to true.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnNextEmploymentDetails).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (areAllFieldsValidated()) {
                    fastSaveEmploymentDetails(true)
                }
            }
        })
    }

    /**
     * Checks the visible section, then the office fields shared by every type, stopping at the
     * first failure: it marks that field, sets fieldsValidated false and returns false.
     * Type-section failures other than the Business website, PAN and TAN scroll the form to the
     * top; later failures leave the scroll position alone. A type matching none of the three skips
     * straight to the office fields.
     */
    private fun areAllFieldsValidated(): Boolean {
        when (CheckEligibilityFragment.selectedEmployType) {
            "Salaried" -> {
                val strDesignation = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation)
                    .text.toString().trim()
                val strSalariedEmailId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmailId)
                    .text.toString().trim()

                // An empty designation gets ERR_DESIGNATION and a non-empty one that fails
                // checkName gets ERR_DESIGNATION_INVALID.
                if (strDesignation.isEmpty() || !MyValidations.checkName(strDesignation)) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtDesignationError),
                        if (strDesignation.isEmpty()) ErrorsMsgs.ERR_DESIGNATION else ErrorsMsgs.ERR_DESIGNATION_INVALID,
                        parentView!!.findViewById(R.id.etDesignation)
                    )
                    return false
                }

                if (strSalariedEmailId.isEmpty() || !MyValidations.checkEmail(
                        strSalariedEmailId
                    )
                ) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtEmailIdError), ErrorsMsgs.ERR_EMAIL,
                        parentView!!.findViewById(R.id.etEmailId)
                    )
                    return false
                }
            }

            "Self-Employed" -> {

                val strEmailId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedEmailId)
                    .text.toString().trim()
                val strWebsite = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedWebsite)
                    .text.toString().trim()

                // Blank means neither Individual nor Firm was chosen; the dedicated error text is
                // shown instead of a field error.
                if (selectedIndividualFirm.trim().isEmpty()) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorSelfEmployedType).visibility = View.VISIBLE
                    return false
                }

                // Both an empty and a malformed address get the same ERR_EMAIL message.
                if (strEmailId.isEmpty()) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtSelfEmployedEmailIdError),
                        ErrorsMsgs.ERR_EMAIL,
                        parentView!!.findViewById(R.id.etSelfEmployedEmailId)
                    )
                    return false
                } else if (!MyValidations.checkEmail(strEmailId)) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtSelfEmployedEmailIdError),
                        ErrorsMsgs.ERR_EMAIL,
                        parentView!!.findViewById(R.id.etSelfEmployedEmailId)
                    )
                    return false
                }

                // The website is optional; Patterns.WEB_URL also accepts a value without a scheme,
                // such as "example.com".
                if (strWebsite.isNotEmpty()) {
                    if (!Patterns.WEB_URL.matcher(strWebsite).matches()) {
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act,
                            parentView!!.findViewById(R.id.txtSelfEmployedWebsiteError),
                            ErrorsMsgs.ERR_WEBSITE,
                            parentView!!.findViewById(R.id.etSelfEmployedWebsite)
                        )
                        return false
                    }
                }

            }

            "Business" -> {
                val strBusinessName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName)
                    .text.toString().trim()
                val strBusinessEmailId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEmailId)
                    .text.toString().trim()
                val strBusinessWebsite = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessWebsite)
                    .text.toString().trim()
                val strBusinessPan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessPan)
                    .text.toString().trim()
                val strBusinessTan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessTin)
                    .text.toString().trim()

                if (strBusinessName.isEmpty()) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtBusinessNameError),
                        ErrorsMsgs.ERR_BUSINESS_NAME,
                        parentView!!.findViewById(R.id.etBusinessName)
                    )
                    return false
                }

                if (strBusinessEmailId.isEmpty()) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtBusinessEmailIdError),
                        ErrorsMsgs.ERR_EMAIL,
                        parentView!!.findViewById(R.id.etBusinessEmailId)
                    )
                    return false
                } else if (!MyValidations.checkEmail(strBusinessEmailId)) {
                    parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView4).scrollTo(0, 0)
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtBusinessEmailIdError),
                        ErrorsMsgs.ERR_EMAIL,
                        parentView!!.findViewById(R.id.etBusinessEmailId)
                    )
                    return false
                }

                // Optional like the self-employed website, but a failure here does not scroll to
                // the top.
                if (strBusinessWebsite.isNotEmpty()) {
                    if (!Patterns.WEB_URL.matcher(strBusinessWebsite).matches()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act,
                            parentView!!.findViewById(R.id.txtBusinessWebsiteError),
                            ErrorsMsgs.ERR_WEBSITE,
                            parentView!!.findViewById(R.id.etBusinessWebsite)
                        )
                        return false
                    }
                }

                // The PAN is required and must pass checkPan; the field's input filters already
                // force capitals and at most 10 characters.
                if (strBusinessPan.isEmpty() || !MyValidations.checkPan(
                        strBusinessPan
                    )
                ) {
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act,
                        parentView!!.findViewById(R.id.txtBusinessPanError),
                        ErrorsMsgs.ERR_PAN,
                        parentView!!.findViewById(R.id.etBusinessPan)
                    )
                    return false
                }

                // The TAN is optional, and only its length is checked: "ABCD12345E" passes, "ABC"
                // fails, and no character rule applies.
                if (strBusinessTan.isNotEmpty()) {
                    if (strBusinessTan.length != 10) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act,
                            parentView!!.findViewById(R.id.txtBusinessTinError),
                            ErrorsMsgs.ERR_TAN_NUMBER,
                            parentView!!.findViewById(R.id.etBusinessTin)
                        )
                        return false
                    }
                }

            }
        }

        // These office fields are required or checked for every employment type, after the type
        // section has passed.
        val strAddress = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice)
            .text.toString().trim()
        val strPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice)
            .text.toString().trim()
        val strCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice)
            .text.toString().trim()
        val strState = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice)
            .text.toString().trim()
        val strStdCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStdCode)
            .text.toString().trim()
        val strPhoneNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber)
            .text.toString().trim()

        if (strAddress.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act,
                parentView!!.findViewById(R.id.txtAddressOfficeError), ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById(R.id.etAddressOffice)
            )
            return false
        }

        if (strPinCode.isEmpty() || !MyValidations.checkPinCode(
                strPinCode
            )
        ) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act,
                parentView!!.findViewById(R.id.txtPinCodeOfficeError),
                ErrorsMsgs.ERR_VALID_PIN_CODE,
                parentView!!.findViewById(R.id.etPinCodeOffice)
            )
            return false
        }

        // City and state are normally filled by the pin code lookup but can be typed by hand; only
        // emptiness is checked.
        if (strCity.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act,
                parentView!!.findViewById(R.id.txtCityOfficeError),
                ErrorsMsgs.ERR_VALID_CITY,
                parentView!!.findViewById(R.id.etCityOffice)
            )
            return false
        }

        if (strState.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act,
                parentView!!.findViewById(R.id.txtStateOfficeError),
                ErrorsMsgs.ERR_VALID_STATE,
                parentView!!.findViewById(R.id.etStateOffice)
            )
            return false
        }

        // The STD code is optional; when given it needs at least 3 characters, so "11" fails and
        // "011" passes, and no upper limit is checked here.
        if (strStdCode.isNotEmpty()) {
            if (strStdCode.length < 3) {
                fieldsValidated = false
                MyValidations.setNotValid(
                    act,
                    parentView!!.findViewById(R.id.txtStdCodeError),
                    ErrorsMsgs.ERR_STD_CODE,
                    parentView!!.findViewById(R.id.etStdCode)
                )
                return false
            }
        }

        // The phone number is optional; when given it needs at least 6 characters, and no upper
        // limit is checked here.
        if (strPhoneNumber.isNotEmpty()) {
            if (strPhoneNumber.length < 6) {
                fieldsValidated = false
                MyValidations.setNotValid(
                    act,
                    parentView!!.findViewById(R.id.txtPhoneNumberError),
                    ErrorsMsgs.ERR_PHONE_NUMBER,
                    parentView!!.findViewById(R.id.etPhoneNumber)
                )
                return false
            }
        }

        // Reached only when every check for the current type and all office checks have passed.
        fieldsValidated = true
        return fieldsValidated
    }

    /**
     * Builds the POST body: personalDetails (type, officeAddress, stdCode, phNumber, empty
     * mobileNum), empType, empty email and key, empDetails for the current type, and commonFields.
     * commonFields is the very same object as personalDetails, so its contents appear twice in the
     * serialized body.
     */
    private fun getEmploymentJsonBody(): JSONObject {
        try {
            //This is the json submission object
            val submissionObject = JSONObject()

            //This is the personal details object
            val personalDetailsObject = JSONObject()
            // Turns "Self-Employed" into "Self Employed", the spaced form the fetch mapping reads
            // back; the other two types pass through unchanged.
            personalDetailsObject.put("type", CheckEligibilityFragment.selectedEmployType
                .replace("-", " "))

            //This is the office address object
            val officeAddressObject = JSONObject()
            // Each office value is the trimmed text of its field; JSONObject serializes it through
            // toString.
            officeAddressObject.put(
                "address",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice)?.text
                    ?.trim()
            )
            officeAddressObject.put(
                "pincode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice)?.text
                    ?.trim()
            )
            officeAddressObject.put(
                "city",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice)?.text
                    ?.trim()
            )
            officeAddressObject.put(
                "state",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice)?.text
                    ?.trim()
            )
            personalDetailsObject.put("officeAddress", officeAddressObject)
            personalDetailsObject.put(
                "stdCode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStdCode)?.text
                    ?.trim()
            )
            personalDetailsObject.put(
                "phNumber",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber)?.text
                    ?.trim()
            )

            officeAddressObject.put(
                "address",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddressOffice).text!!
                    .trim()
            )
            officeAddressObject.put(
                "pincode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCodeOffice).text!!
                    .trim()
            )
            officeAddressObject.put(
                "city",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCityOffice).text!!
                    .trim()
            )
            officeAddressObject.put(
                "state",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStateOffice).text!!
                    .trim()
            )

            //And ultimately add this to the personal details object
            personalDetailsObject.put("officeAddress", officeAddressObject)
            personalDetailsObject.put(
                "stdCode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStdCode).text!!
                    .trim()
            )
            personalDetailsObject.put(
                "phNumber",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPhoneNumber).text!!
                    .trim()
            )
            // mobileNum here, and email and key below, are always sent as empty strings.
            personalDetailsObject.put("mobileNum", "")

            //Add employee details to the submission object
            submissionObject.put("personalDetails", personalDetailsObject)
            // empType repeats the converted type, so it also carries the spaced "Self Employed"
            // form.
            submissionObject.put(
                "empType", personalDetailsObject.getString("type")
            )
            submissionObject.put("email", "")
            submissionObject.put("key", "")

            //Here goes the empDetails object
            val empDetails = JSONObject()

            // Matches the converted type, which is why the self-employed case uses a space, not a
            // hyphen; an unmatched type leaves empDetails as an empty object.
            when (personalDetailsObject.getString("type")) {
                "Salaried" -> {
                    val emailId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmailId)
                        ?.text?.trim()
                    val designation =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDesignation)
                            ?.text?.trim()

                    empDetails.put("designation", designation)
                    empDetails.put("emailID", emailId)
                }

                "Self Employed" -> {
                    // Sends "individual" or "firm"; validation has already rejected a blank choice
                    // for this type.
                    val type = selectedIndividualFirm.trim().toLowerCase()
                    val emailId =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedEmailId)
                            .text!!.trim()
                    val website =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedWebsite)
                            .text!!.trim()

                    empDetails.put("type", type)
                    empDetails.put("emailID", emailId)
                    empDetails.put("website", website)
                }

                "Business" -> {
                    val businessName =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName)?.text?.trim()
                    val email =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEmailId)
                            ?.text?.trim()
                    val website =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessWebsite)
                            ?.text?.trim()
                    val pan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessPan)?.text?.trim()
                    val tan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessTin)?.text?.trim()

                    empDetails.put("name", businessName)
                    empDetails.put("email", email)
                    empDetails.put("website", website)
                    empDetails.put("pan", pan)
                    empDetails.put("tan", tan)
                }

            }

            // empDetails goes in only after the type-specific branch has filled it.
            submissionObject.put("empDetails", empDetails)

            submissionObject.put("commonFields", personalDetailsObject)

            return submissionObject
        } catch (e: Exception) {
            Log.d("Exception_", "$e")
            return JSONObject()
        }
    }

    /**
     * Posts the form and then either moves on (goToNextScreen true) or shows a success dialog;
     * callers run areAllFieldsValidated first.
     */
    private fun fastSaveEmploymentDetails(goToNextScreen: Boolean) {
        // Connectivity is checked only before saving; without a connection nothing is built or
        // sent and the connection error dialog is shown.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        //Make json body
        val bodyJson = getEmploymentJsonBody()

        //Show the json object
        Log.d("JsonConstruct", bodyJson.toString())

        //Get the post url
        val strUrl = "${Urls.SUBMIT_EMPLOYMENT_DETAILS_FORM_4}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        //Create the call
        val call = HttpCalls(
            act,
            "Saving Employment Details",
            strUrl,
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // A failed request logs, clears responseOk and shows the API error.
                    if (isError) {
                        responseOk = false
                        Log.d("Error:", "${anError?.errorCode.toString()}\n" +
                                "${anError?.errorBody}\n${anError?.errorDetail}")
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            val theResponse = JSONObject(strResponse)
                            // getBoolean throws if "saved" is missing, which leads to the parse
                            // error below; besides JSON booleans it also accepts the strings
                            // "true" and "false".
                            responseOk = theResponse.getBoolean("saved")
                            // A well-formed reply with saved false shows the generic API error,
                            // and the user stays on this screen.
                            if (responseOk) {
                                //Do this if response is ok
                                if (goToNextScreen){
                                    // The registration stage update is called with the same submit
                                    // URL, before the activity is told to move on; this callback
                                    // does not wait for any result from it.
                                    RegistrationStage.fastUpdateRegStage(
                                        act,
                                        "${Urls.SUBMIT_EMPLOYMENT_DETAILS_FORM_4}csrf_token=${Urls.getCsrfTokenOfBorrower(
                                                                act
                                                            )}&session_id=${Urls.getSessionIdOfBorrower(
                                                                act
                                                            )}")
                                (act as ApplyLoanSignUpActivity).onEmploymentDetailsNextClick()
                                } else {
                                    // A plain save leaves the form and its values as they are and
                                    // only confirms with a dialog.
                                    DialogInfo.showSuccess(act, "Your employment details have been successfully saved!")
                                }
                            } else {
                                //Do this if there is some error occurred
                                DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            // An unparsable reply counts as not saved, even though the request
                            // itself succeeded.
                            responseOk = false
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                            Log.d("Exception_Emp_submit", "$e")
                        }
                    }
                }
            }
        )

        //Make key value pair or json body here and fire the request
        val myMap = HashMap<String, String>()

        //Make the call now
        call.fastCall(myMap, HttpCalls.METHOD_POST, bodyJson)
    }

}
