/*
 * Collects one step of a loan sign-up form: the father's name, up to three dependents' ages, a
 * permanent and a local address and, when the stored user model asks for it, bank details. When
 * the view is created, the fragment loads the user model, sets up and wires the fields, and then
 * fetches saved details from the server to prefill them. Listeners are attached before the
 * prefill, so prefilled text fires the same watchers as typing, including the pin code and IFSC
 * lookups. Save and Next both run areAllFieldsValidated and then post getUserDetailsJson; Next
 * also updates the registration stage and asks the host activity to move on. Shared state lives in
 * the companion selectedAccType, in selectedNoOfDependents and in a marital value held on
 * SmartCheckEligibilityFragment.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.formsInfo.RegistrationStage
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_AGE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_CITY
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_MIDDLE_NAME
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PERMANENT_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PIN_CODE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_STATE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_UC_ACCOUNT_NO
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_UC_ACCOUNT_TYPEE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_UC_IFSC_CODE
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.smart_fragment_layout_form_user_details_3.view.*

import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

/**
 * The host must be an AppCompatActivity, and Next also needs a SmartLoanSignUpActivity. Most
 * methods reach views through parentView with non-null assertions, so they can only run between
 * onCreateView and the loss of that view.
 */
class SmartUserDetailsFragment : Fragment() {

    companion object {
        /**
         * Kept in the companion object, so every instance of this fragment shares one value, and
         * it outlives a single view. The account type picker sets it; a new instance resets it.
         */
        var selectedAccType = ""
    }

    init {
        selectedAccType = ""
    }

    /**
     * Holds the saved flag from the last save response, and is reset to false when that response
     * cannot be parsed. Only the save callback reads it.
     */
    private var responseOk: Boolean = false
    /**
     * Written only by areAllFieldsValidated. It becomes true only at the end of the address
     * checks, after every earlier check has passed.
     */
    private var fieldsValidated: Boolean = false
    /**
     * Assigned again on each IFSC lookup, and dismissed by that request's callbacks. Reading it
     * before the first lookup throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogPleaseWait: Dialog
    /**
     * Loaded in init. Its bank_detail_required flag is tested in three places: the bank section's
     * visibility, validation and the posted JSON.
     */
    private lateinit var mCpModel: UserModel
    /**
     * Set in onAttach, so it is ready before onCreateView runs init.
     */
    lateinit var act: AppCompatActivity
    /**
     * Declared nullable, but dereferenced with non-null assertions everywhere after inflation.
     */
    var parentView: View? = null
    /**
     * Filled by fillArrays. The account type picker reads it both for its labels and for the
     * picked position.
     */
    var arrayAccountType: ArrayList<String> = ArrayList()
    /**
     * Expected to be 0 to 3. It is set by the dependents click listener wired in onClickListeners
     * and by the prefill. It decides which dependent rows are shown, validated and posted.
     */
    var selectedNoOfDependents = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        this.act = context as AppCompatActivity
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        parentView =
            inflater.inflate(R.layout.smart_fragment_layout_form_user_details_3, container, false)
        // Consume clicks on the root so they do not reach views underneath
        parentView?.setOnClickListener { }
        // init goes first because it loads mCpModel and wires the account type picker. The
        // watchers are then attached before the prefill, so text set by fastViewUserDetails
        // triggers them as well.
        init()
        textChangeListeners()
        // These steps run once per created view, so returning to the screen keeps fields the user
        // has edited but not yet saved.
        onClickListeners()
        // It is safe for this to run after onClickListeners, because the list is read only when
        // the picker dialog opens.
        fillArrays()
        // Runs last. It starts an asynchronous request, and the setText calls in its callback pass
        // through the watchers and the checkbox listener attached above.
        fastViewUserDetails()

        return parentView
    }


    override fun onStart() {
        super.onStart()
    }


    private fun fillArrays() {
        // This replaces the whole list with the resource array once per created view. The picker
        // positions index this list, so the resource order is the order shown.
        arrayAccountType =
            act.resources.getStringArray(R.array.arrayAccountType).toList() as ArrayList<String>
    }

    private fun init() {
        // Reads the stored user model through UserDetails, once per created view, so a changed
        // bank_detail_required flag takes effect only on the next view.
        mCpModel = UserDetails(act).getUserModel()

        // Father's First Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etFirstNameFather),
            R.drawable.ic_sign_up_name
        )

        // Father's Middle Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etMiddleNameFather),
            R.drawable.ic_sign_up_name
        )

        // Father's Last Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etLastNameFather),
            R.drawable.ic_sign_up_name
        )

        // Address 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAddress1),
            R.drawable.ic_check_eligibility_residence
        )

        // Pin code 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etPinCode1),
            R.drawable.ic_check_eligibility_pin_code
        )

        // City 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etCity1),
            R.drawable.ic_user_details_city
        )

        // State 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etState1),
            R.drawable.ic_user_details_state_website
        )

        // Address 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAddress2),
            R.drawable.ic_check_eligibility_residence
        )

        // Pin code 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etPinCode2),
            R.drawable.ic_check_eligibility_pin_code
        )

        // City 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etCity2),
            R.drawable.ic_user_details_city
        )

        // State 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etState2),
            R.drawable.ic_user_details_state_website
        )

        // No. of Dependents
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etNoOfDependents),
            R.drawable.ic_sign_up_male
        )
        SetDefaultDrawables.setDrawableRightDropDown(
            act,
            parentView!!.findViewById(R.id.etNoOfDependents)
        )

        // Name of Dependent 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etDependent1),
            R.drawable.ic_sign_up_name
        )

        // Name of Dependent 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etDependent2),
            R.drawable.ic_sign_up_name
        )

        // Name of Dependent 3
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etDependent3),
            R.drawable.ic_sign_up_name
        )

        // Account Holder Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAccHolderName),
            R.drawable.ic_sign_up_name
        )

        // Account Number
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAccNum),
            R.drawable.ic_sign_up_aadhar_pan
        )

        // IFSC
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etIFSC),
            R.drawable.ic_check_eligibility_card
        )

        //Account Type
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAccType),
            R.drawable.ic_check_eligibility_description
        )
        SetDefaultDrawables.setDrawableRightDropDown(
            act,
            parentView!!.findViewById(R.id.etAccType)
        )

        //IFSC AllCaps, max 11 characters
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC).filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(11)
        )

        // Validation and getUserDetailsJson use this same test, so a hidden bank section is
        // neither checked nor sent.
        if (mCpModel.bank_detail_required == "1") {
            parentView!!.findViewById<LinearLayout>(R.id.linBankDetails).visibility = View.VISIBLE
        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linBankDetails).visibility = View.GONE
        }

        // Account type picker
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType)
            .setOnClickListener {
                // The dialog lists arrayAccountType in order, and the tapped position indexes that
                // same list. Position 1 of a three-item array picks the second resource string.
                AlertDialog.Builder(act)
                    .setItems(arrayAccountType.toTypedArray()) { _, position ->
                        selectedAccType = arrayAccountType[position]
                        // The companion value is set before the text. Validation and the posted
                        // accType read selectedAccType, not this field.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType)
                            .setText(selectedAccType)
                    }
                    .show()
            }
        // Tooltips are attached after the drawables, on fields that init has already set up.
        initTooltip()
    }

    // Attaches the tooltips to the name, address, pin code and bank account fields.
    private fun initTooltip() {
        // Only the father's first name gets a tooltip among the name fields, and only the second
        // address line gets an address tooltip.
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
            TooltipText.MSG_FATHER_NAME
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1),
            TooltipText.MSG_PIN_CODE_PERMANENT
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2),
            TooltipText.MSG_ADDRESS_CURRENT
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2),
            TooltipText.MSG_PIN_CODE
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccHolderName),
            TooltipText.MSG_ACCOUNT_NAME
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccNum),
            TooltipText.MSG_ACCOUNT_NO
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC),
            TooltipText.MSG_IFSC_CODE
        )

    }

    /**
     * Most fields get a MyTextWatcher built with a hint, an error message and the TextView that
     * shows the error. The two pin codes and the IFSC get their own watchers, because a valid
     * value there also starts a network lookup. All of these watchers fire on programmatic setText
     * as well as on typing.
     */
    private fun textChangeListeners()
    {
        // The message text here matches the literal used for the same field in
        // areAllFieldsValidated, so the field shows the same error while typing and when the form
        // is submitted.
        parentView!!.etFirstNameFather.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.FIRST_NAME, parentView!!.etFirstNameFather as TextInputEditText, "First Name of father is required.",
            parentView!!.txtErrorFirstNameFather)
        )
        parentView!!.etMiddleNameFather.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.MIDDLE_NAME, parentView!!.etMiddleNameFather as TextInputEditText, ErrorsMsgs.ERR_MIDDLE_NAME,
            parentView!!.txtErrorMiddleNameFather)
        )
        parentView!!.etLastNameFather.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.LAST_NAME, parentView!!.etLastNameFather as TextInputEditText, "Last Name of father is required.",
            parentView!!.txtErrorLastNameFather)
        )
        // The three dependent age watchers share ERR_AGE and differ only in their hint and error
        // view.
        parentView!!.etDependent1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.AGE_DEPENDENT_1, parentView!!.etDependent1 as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.txtErrorDependent1)
        )
        parentView!!.etDependent2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.AGE_DEPENDENT_2, parentView!!.etDependent2 as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.txtErrorDependent2)
        )
        parentView!!.etDependent3.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.AGE_DEPENDENT_3, parentView!!.etDependent3 as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.txtErrorDependent3)
        )
        // The account holder and account number watchers are attached even when the bank section
        // is hidden; a hidden field simply never changes.
        parentView!!.etAccHolderName.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.UC_ACCOUNT_NAME, parentView!!.etAccHolderName as TextInputEditText, ErrorsMsgs.ERR_UC_ACCOUNT_NAME, parentView!!.txtErrorAccHolderName)
        )
        parentView!!.etAccNum.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.UC_ACCOUNT_NO, parentView!!.etAccNum as TextInputEditText, ErrorsMsgs.ERR_UC_ACCOUNT_NO, parentView!!.txtErrorAccNum)
        )
        parentView!!.etIFSC.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(input: Editable?) {
                val strIFSC = input.toString().trim()
                // Every change that leaves a trimmed value passing checkValidIFSC starts a new
                // bank lookup. Empty or failing text is marked invalid straight away, with no
                // request.
                if(strIFSC.isNotEmpty() && MyValidations.checkValidIFSC(strIFSC))
                   // This call only marks the field valid or invalid when the response arrives;
                   // the watcher sets no state of its own for a valid code.
                   getBankAndBranchNameFromIFSC(strIFSC)
                else
                    MyValidations.setNotValid(
                        act as Activity,
                        parentView!!.txtIFSC,
                        ErrorsMsgs.ERR_UC_IFSC_CODE,
                        parentView!!.etIFSC as TextInputEditText
                    )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        ////////    ADD LISTENER FOR PERMANENT ADDRESS//////////
        parentView!!.etAddress1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.ADDRESS, parentView!!.etAddress1 as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS, parentView!!.txtAddress1Error)
        )

        parentView!!.etCity1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.CITY, parentView!!.etCity1 as TextInputEditText, ErrorsMsgs.ERR_VALID_CITY, parentView!!.txtCity1Error)
        )
        parentView!!.etState1.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.STATE, parentView!!.etState1 as TextInputEditText, ErrorsMsgs.ERR_VALID_STATE, parentView!!.txtState1Error)
        )
        // Any edit that leaves the permanent pin code invalid clears city 1 and state 1 through
        // setInvalidPinCodeUI. A city typed by hand is therefore lost whenever the pin code
        // becomes invalid.
        parentView!!.etPinCode1.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(input: Editable?) {
                val strPinCode = input.toString().trim()
                if(strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)){
                    // The field is marked valid before the lookup, and the lookup confirms or
                    // reverses that state when it returns.
                    MyValidations.setValid(
                        act as Activity,
                        parentView!!.txtPinCode1Error,
                        parentView!!.etPinCode1 as TextInputEditText
                    )
                    // The lookup writes its result into the permanent city and state fields and
                    // reports errors on the pin code's own error view.
                    fastViewCityState(
                        strPinCode = strPinCode,
                        etCity = parentView!!.etCity1, etState =  parentView!!.etState1,
                        txtError = parentView!!.txtPinCode1Error, etPinCode = parentView!!.etPinCode1 as TextInputEditText)
                }
                else{
                    setInvalidPinCodeUI(
                        etCity = parentView!!.etCity1,
                        etState = parentView!!.etState1, txtError = parentView!!.txtPinCode1Error, etPinCode =  parentView!!.etPinCode1 as TextInputEditText
                    )
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        ////////////////////////////////////////////////////////////


        ////////    ADD LISTENER FOR CORRESPONDENT ADDRESS//////////
        parentView!!.etPinCode2.addTextChangedListener(object: TextWatcher{
            // Mirrors the permanent pin code watcher for the local address fields, apart from the
            // same-address check below.
            override fun afterTextChanged(input: Editable?) {
                val pinCode = input.toString().trim()
                // When the checkbox copies the permanent address, it writes this field while the
                // box is already checked. The copy therefore skips the lookup and keeps the copied
                // city and state.
                if(pinCode.isNotEmpty() && MyValidations.checkPinCode(pinCode)){
                    MyValidations.setValid(act as Activity, parentView!!.txtPinCode2Error, parentView!!.etPinCode2 as TextInputEditText)
                    // City and state are only looked up when not copied from the first address
                    if(!parentView!!.chkSameAddress.isChecked){
                        fastViewCityState(strPinCode = pinCode,
                            etCity = parentView!!.etCity2, etState = parentView!!.etState2,
                            txtError = parentView!!.txtPinCode2Error,
                            etPinCode = parentView!!.etPinCode2 as TextInputEditText)
                    }

                }
                else{
                    // An invalid local pin code clears city 2 and state 2, even while those fields
                    // are disabled by the checkbox.
                    setInvalidPinCodeUI(
                        etCity = parentView!!.etCity2,
                        etState = parentView!!.etState2, txtError = parentView!!.txtPinCode2Error,
                        etPinCode = parentView!!.etPinCode2 as TextInputEditText)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The local address fields use ERR_ADDRESS, ERR_CITY and ERR_STATE, the same constants
        // areAllFieldsValidated uses for them.
        parentView!!.etAddress2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.ADDRESS, parentView!!.etAddress2 as TextInputEditText, ErrorsMsgs.ERR_ADDRESS, parentView!!.txtAddress2Error)
        )
        parentView!!.etCity2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.CITY, parentView!!.etCity2 as TextInputEditText, ErrorsMsgs.ERR_CITY, parentView!!.txtCity2Error)
        )
        parentView!!.etState2.addTextChangedListener(
            MyTextWatcher(act as Activity, Hints.STATE, parentView!!.etState2 as TextInputEditText, ErrorsMsgs.ERR_STATE, parentView!!.txtState2Error)
        )

        ////////////////////////////////////////////////////////////

    }

    /**
     * Looks up the bank and branch for an IFSC code and uses the outcome only to mark the IFSC
     * field valid or invalid. Each call makes a new progress dialog, replacing dialogPleaseWait,
     * and both callbacks dismiss it.
     */
    private fun getBankAndBranchNameFromIFSC(ifscCode: String) {
        dialogPleaseWait =
            HttpCalls.getMyProgressDialog(act, getString(R.string.app_name))
        // The networking library is initialised again on every lookup, before the request is
        // built.
        AndroidNetworking.initialize(act)
        // The trimmed code is appended directly to the lookup URL. The request goes through the
        // client returned by GetCertifiedClient.
        AndroidNetworking.get(Urls.GET_BRANCH_BANK_NAME + ifscCode)
            .setOkHttpClient(GetCertifiedClient.getClient(act!!))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // The response body is only logged. Any successful response marks the IFSC field
                // valid, whatever the body contains.
                override fun onResponse(response: JSONObject) {
                    dialogPleaseWait!!.dismiss()
                    try {
                        Log.d("TAG", response.toString())
                        MyValidations.setValid(act, parentView!!.findViewById(R.id.txtIFSC), parentView!!.findViewById(R.id.etIFSC))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        dialogPleaseWait!!.dismiss()
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                    }
                }

                // Only error code 402 marks the field invalid. Any other failure just shows a
                // short toast and leaves the field in whatever valid or invalid state it already
                // had.
                override fun onError(anError: ANError) {
                    Log.d("Errrr", "" + anError.errorBody)
                    dialogPleaseWait!!.dismiss()
                    if (anError.errorCode == 402) {
                        MyValidations.setNotValid(
                            act, parentView!!.findViewById(R.id.txtIFSC),
                            ErrorsMsgs.ERR_UC_IFSC_CODE, parentView!!.findViewById(R.id.etIFSC)
                        )
                    } else
                        Toast.makeText(act, ErrorsMsgs.ERR_UC_IFSC_CODE, Toast.LENGTH_SHORT)
                            .show()
                }
            })
    }

    /**
     * Shows the first selectedNoOfDependents dependent rows and hides the rest; for example, 2
     * shows rows 1 and 2 and hides row 3. Hidden rows keep their text, but validation and the
     * posted JSON read only rows up to the count. It is public, so the dependents click listener
     * can call it after changing the count.
     */
    fun onNoOfDependentsSelected() {
        when (selectedNoOfDependents) {
            0 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
                return
            }
            1 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            2 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            3 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility =
                    View.VISIBLE
            }
            else -> {
            }
        }
    }

    private fun onClickListeners() {
        // The listener gets this fragment, so it can set selectedNoOfDependents and call
        // onNoOfDependentsSelected.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents)
            .setOnClickListener(OnNoOfDependentsClickListener(this@SmartUserDetailsFragment))
        // Checking the box copies the permanent address into the local fields and locks them.
        // Unchecking only unlocks them and leaves the copied text in place.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    val strAdd1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString()
                        .trim()
                    val strPin1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString()
                        .trim()
                    val strCity1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString()
                        .trim()
                    val strState1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text
                        .toString().trim()
                    // The copy is allowed only when all four permanent values are present and the
                    // pin code passes checkPinCode. City and state may come from the lookup or
                    // from typing.
                    if (strAdd1.isNotEmpty() && strPin1.isNotEmpty() && MyValidations.checkPinCode(
                            strPin1
                        ) && strCity1.isNotEmpty() && strState1.isNotEmpty()
                    ) {
                        // Each setText here fires the matching local watcher. The local pin code
                        // watcher sees the box already checked, so it does no lookup that could
                        // overwrite the copied city and state.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(strAdd1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(strPin1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(strCity1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(strState1)
                        // The fields are disabled only after the copy, and disabled fields keep
                        // their text. getUserDetailsJson still posts the copied values as the
                        // local address.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setEnabled(false)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setEnabled(false)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setEnabled(false)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setEnabled(false)
                    } else {
                        DialogInfo.showError(
                            act,
                            "Please fill all the permanent address details first"
                        )
                        // Unchecking here calls this listener again with isChecked false. That
                        // runs the else branch, which enables the local fields.
                        parentView!!.findViewById<MyCheckBoxRegular>(
                            R.id.chkSameAddress
                        ).setChecked(false)
                    }
                } else {

                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setEnabled(true)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setEnabled(true)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setEnabled(true)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setEnabled(true)
                }
            }
        // Save posts the form and shows a success dialog. Nothing is posted unless validation
        // passes.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSaveUserDetails)
            .setOnClickListener(View.OnClickListener {
                if (areAllFieldsValidated())
                    fastSaveUserDetails(false)
            })
        // Next posts the same JSON and, on success, updates the registration stage and moves the
        // host activity on.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnNextUserDetails)
            .setOnClickListener(View.OnClickListener { //call api to fast save data and go to next frag
                if (areAllFieldsValidated())
                    fastSaveUserDetails(true)
            })
    }

    // Checks the father's name, dependents, bank details and addresses,
    // and reports the first invalid field.
    private fun areAllFieldsValidated(): Boolean {
        // Every value is read and trimmed up front, including fields in hidden sections. Hidden
        // values are used only by checks that are switched on.
        val strFatherFirstName = parentView!!.etFirstNameFather.text.toString().trim()
        val strFatherMiddleName = parentView!!.etMiddleNameFather.text.toString().trim()
        val strFatherLastName = parentView!!.etLastNameFather.text.toString().trim()
        val age1 = parentView!!.etDependent1.text.toString().trim()
        val age2 = parentView!!.etDependent2.text.toString().trim()
        val age3 = parentView!!.etDependent3.text.toString().trim()

        val strAccHolderName = parentView!!.etAccHolderName.text.toString().trim()
        val strAccNumber = parentView!!.etAccNum.text.toString().trim()
        val strIFSC = parentView!!.etIFSC.text.toString().trim()
        val strAddress1 = parentView!!.etAddress1.text.toString().trim()
        val strPinCode1 = parentView!!.etPinCode1.text.toString().trim()
        val strCity1 = parentView!!.etCity1.text.toString().trim()
        val strState1 = parentView!!.etState1.text.toString().trim()
        val strAddress2 = parentView!!.etAddress2.text.toString().trim()
        val strPinCode2 = parentView!!.etPinCode2.text.toString().trim()
        val strCity2 = parentView!!.etCity2.text.toString().trim()
        val strState2 = parentView!!.etState2.text.toString().trim()

        // Checks run in the order the form shows them and stop at the first failure. Only that
        // field gets an error, so fixing one problem can reveal the next on the following tap.
        if (strFatherFirstName.isEmpty() || !MyValidations.checkName(strFatherFirstName)) {
            fieldsValidated = false
            parentView!!.nestedScrollView3.scrollTo(0, 0)
            MyValidations.setNotValid(act, parentView!!.txtErrorFirstNameFather, "First Name of father is required.", parentView!!.etFirstNameFather)
            return false
        }
        // The middle name is optional, but a non-empty value must still pass checkName.
        if (!strFatherMiddleName.isEmpty() && !MyValidations.checkName(strFatherMiddleName)){
            fieldsValidated = false
            parentView!!.nestedScrollView3.scrollTo(0, 0)
            MyValidations.setNotValid(act, parentView!!.txtErrorMiddleNameFather, ERR_MIDDLE_NAME, parentView!!.etMiddleNameFather)
            return false
        }
        if (strFatherLastName.isEmpty() || !MyValidations.checkName(strFatherLastName)) {
            fieldsValidated = false
            parentView!!.nestedScrollView3.scrollTo(0, 0)
            MyValidations.setNotValid(act, parentView!!.txtErrorLastNameFather, "Last Name of father is required.", parentView!!.etLastNameFather)
            return false
        }
        // The dependent checks only return false. They do not scroll or change fieldsValidated.
        // With one dependent, age 1 must be present and valid.
        if (selectedNoOfDependents == 1) {
            if (age1.isEmpty() || !isValidAge(age1)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            }
        } else if (selectedNoOfDependents == 2) {
            // For two or three dependents, every row is checked for emptiness before any age is
            // parsed. With two dependents, age1 "abc" and age2 empty, the error appears on
            // dependent 2 first.
            if (age1.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (age2.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            }
            if (!isValidAge(age1)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (!isValidAge(age2)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            }
        } else if(selectedNoOfDependents == 3){
            if (age1.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (age2.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            } else if (age3.isEmpty()) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent3, ERR_AGE, parentView!!.etDependent3)
                return false
            }
            if (!isValidAge(age1)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent1, ERR_AGE, parentView!!.etDependent1)
                return false
            } else if (!isValidAge(age2)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent2, ERR_AGE, parentView!!.etDependent2)
                return false
            } else if (!isValidAge(age3)) {
                MyValidations.setNotValid(act, parentView!!.txtErrorDependent3, ERR_AGE, parentView!!.etDependent3)
                return false
            }
        }
        // The bank checks run only when the section is shown. Like the name checks, they scroll to
        // the top before marking the field.
        if (mCpModel.bank_detail_required == "1") {
            if (strAccHolderName.isEmpty() || !MyValidations.checkName(strAccHolderName)) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtErrorAccHolderName, "Account Holder Name required.", parentView!!.etAccHolderName)
                return false
            }
            // This tests the companion value set by the picker or the prefill, not the field text,
            // so typed text cannot satisfy it.
            if (selectedAccType.isEmpty()) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtErrorAccType, ERR_UC_ACCOUNT_TYPEE, parentView!!.etAccType)
                return false
            }
            // Only the length is checked here, trimmed. An 8-character number fails, while 9 or 18
            // characters pass, whatever the characters are.
            if (strAccNumber.isEmpty() || strAccNumber.length !in 9..18) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtErrorAccNum, ERR_UC_ACCOUNT_NO, parentView!!.etAccNum)
                return false
            }
            if (strIFSC.isEmpty() || !MyValidations.checkValidIFSC(strIFSC)) {
                fieldsValidated = false
                parentView!!.nestedScrollView3.scrollTo(0, 0)
                MyValidations.setNotValid(act, parentView!!.txtIFSC, ERR_UC_IFSC_CODE, parentView!!.etIFSC)
                return false
            }
        }
        // The address checks mark the field without scrolling.
        if (strAddress1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(act, parentView!!.txtAddress1Error, ERR_PERMANENT_ADDRESS, parentView!!.etAddress1)
            return false
        }
        // The checks are nested. A valid permanent pin code is required before city 1, state 1,
        // address 2 and the local pin code are checked, and then city 2 and state 2. An empty or
        // invalid permanent pin code fails at the outer else below.
        if (!strPinCode1.isEmpty() && MyValidations.checkPinCode(strPinCode1)) {
            if (strCity1.isEmpty()) {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtCity1Error, ERR_CITY, parentView!!.etCity1)
                return false
            } else if (strState1.isEmpty()) {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtState1Error, ERR_STATE, parentView!!.etState1)
                return false
            } else if (strAddress2.isEmpty()) {
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtAddress2Error, ERR_ADDRESS, parentView!!.etAddress2)
                return false
            } else if (!strPinCode2.isEmpty() && MyValidations.checkPinCode(strPinCode2)) {
                if (strCity2.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(act, parentView!!.txtCity2Error, ERR_CITY, parentView!!.etCity2)
                    return false
                } else if (strState2.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(act, parentView!!.txtState2Error, ERR_STATE, parentView!!.etState2)
                    return false
                } else {
                    // This is the only place fieldsValidated becomes true, after city 2 and state
                    // 2 are both non-empty.
                    fieldsValidated = true
                }
            } else {
                // An empty or invalid local pin code fails here, after address 2 has passed.
                fieldsValidated = false
                MyValidations.setNotValid(act, parentView!!.txtPinCode2Error, ERR_PIN_CODE, parentView!!.etPinCode2)
                return false
            }
        } else {
            fieldsValidated = false
            MyValidations.setNotValid(act, parentView!!.txtPinCode1Error, ERR_PIN_CODE, parentView!!.etPinCode1)
            return false
        }

        // At this point the value is always true, since every failing branch above has already
        // returned false.
        return fieldsValidated
    }

    /**
     * Parses the trimmed age as an integer and accepts 1 to 150. For example, "42" passes; "0" and
     * "151" fail; and "abc" throws NumberFormatException, which is caught, so it fails.
     */
    private fun isValidAge(strAge: String): Boolean {
        var isValid = false
        try {
            val age = Integer.parseInt(strAge)
            if (age in 1..150) {
                isValid = true
            }
        } catch (e: Exception) {}
        return isValid
    }

    // Loads the user's saved personal details and fills the form with them
    private fun fastViewUserDetails() {
        // When offline, the connection error is shown and the form stays empty until the view is
        // created again.
        if (ConnectionDetector.isConnectingToInternet(act)) {
            // A GET request with the borrower's csrf token and session id as query parameters. The
            // JSON listener slot is null, so the result arrives as a string.
            HttpCalls(act, "Fetching user details",
                    Urls.VIEW_USER_DETAILS_PERSONAL_FORM_3 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act),
                    null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (!isError) {
                        try {
                            val response = JSONObject(strResponse!!)
                            // A married value of S in any case maps to "single" and anything else
                            // to "married". getUserDetailsJson maps the value back when saving.
                            SmartCheckEligibilityFragment.singleOrMarried = if (response.getString("married").equals("S", true)) "single" else "married"
                            val strAddress = response.getJSONObject("localAddress").getString("address")
                            val strPinCode = response.getJSONObject("localAddress").getString("pincode")
                            val strCity = response.getJSONObject("localAddress").getString("city")
                            val strState = response.getJSONObject("localAddress").getString("state")
                            val strPerAddress = response.getJSONObject("permanentAddress").getString("address")
                            val strPerPinCode = response.getJSONObject("permanentAddress").getString("pincode")
                            val strPerCity = response.getJSONObject("permanentAddress").getString("city")
                            val strPerState = response.getJSONObject("permanentAddress").getString("state")
                            // A missing key, or any value other than "on" or "true" in any case,
                            // leaves the checkbox unchecked.
                            val isPerAddressSame = try {
                                val value = response.getString("ud_curnt_addrs_same_as_prmanent")
                                value.equals("on", true)||value.equals("true", true)
                            } catch (e: Exception) {
                                false
                            }
                            val strFathersFirstName = response.getJSONObject("fathersName").getString("firstName").trim()
                            val strFathersMiddleName = response.getJSONObject("fathersName").getString("middleName").trim()
                            val strFathersLastName = response.getJSONObject("fathersName").getString("lastName").trim()
                            // A father's first name that is blank or the text null ends the
                            // prefill here, with no field filled, the dependents untouched and
                            // selectedAccType unchanged.
                            if (strFathersFirstName.equals("null", true)|| strFathersFirstName
                                            .equals("", true)) {
                                return
                            }
                            // replace removes every case-insensitive occurrence of the text null,
                            // so a JSON null read as the string "null" becomes empty.
                            val strHusbandFName = response.getJSONObject("spouseName").getString("firstName").replace("null", "", true)
                            val strHusbandMName = response.getJSONObject("spouseName").getString("middleName").replace("null", "", true)
                            val strHusbandLName = response.getJSONObject("spouseName").getString("lastName").replace("null", "", true)
                            val strAccNo = response.getJSONObject("bankDetail").getString("user_acc_no").replace("null", "", true)
                            val strAccHolderName = response.getJSONObject("bankDetail").getString("user_acc_holder_name").replace("null", "", true)
                            val strIFSC = response.getJSONObject("bankDetail").getString("user_ifsc_code").replace("null", "", true)
                            val strAccType = response.getJSONObject("bankDetail").getString("user_acc_type").replace("null", "", true)
                            // Dependents come as the string form of a JSON value. "{}", "null" or
                            // empty means no dependents.
                            val strDependents = response.getString("dependentsArr").trim()
                            if (strDependents == "{}" || strDependents.equals("null", true) || strDependents.isEmpty()) {
                                selectedNoOfDependents = 0
                                onNoOfDependentsSelected()
                            } else {
                                // The keys "1", "2" and "3" are tested in order, so the count ends
                                // at the highest key present. {"1":"30","2":"5"} fills two rows
                                // and sets the count to 2.
                                val jsonDP = JSONObject(strDependents)
                                if (jsonDP.has("1")) {
                                    selectedNoOfDependents = 1
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).setText(jsonDP.getString("1").trim())
                                }
                                if (jsonDP.has("2")) {
                                    selectedNoOfDependents = 2
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).setText(jsonDP.getString("2").trim())
                                }
                                if (jsonDP.has("3")) {
                                    selectedNoOfDependents = 3
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).setText(jsonDP.getString("3").trim())
                                }
                                onNoOfDependentsSelected()
                            }
                            // Set before the fields are filled, so validation accepts the account
                            // type without the picker being used. A null type read as "null"
                            // becomes empty and fails validation.
                            selectedAccType = strAccType
                            // The array order must match the indexes fillUserDetailsUI reads. The
                            // checkbox flag is passed separately.
                            fillUserDetailsUI(arrayOf(strFathersFirstName, strFathersMiddleName, strFathersLastName,strHusbandFName,strHusbandMName,strHusbandLName,strPerAddress, strPerPinCode, strPerCity, strPerState, strAddress, strPinCode, strCity, strState, strAccNo, strAccHolderName, strIFSC, strAccType), isPerAddressSame)
                        } catch (e: Exception) {
                            // A missing key or a non-object value stops the prefill at that point,
                            // but dependents set earlier stay as they were.
                            Log.d("Form3_json_exception", "" + e)
                        }
                    }
                }
            }).fastCall(HashMap(), HttpCalls.METHOD_GET)
        } else {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
        }
    }

    /**
     * Expects the 18-value layout built in fastViewUserDetails: 0-2 father, 6-9 permanent address
     * (fields 1), 10-13 local address (fields 2), 14-17 bank details.
     */
    private fun fillUserDetailsUI(arrUserValues: Array<String>, perAddressSame: Boolean) {
        // Each setText fires that field's watcher. Setting pin code 1 starts a city and state
        // lookup whose result replaces the saved city and state when it arrives, and setting the
        // IFSC starts a bank lookup.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).setText(arrUserValues[0])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).setText(arrUserValues[1])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).setText(arrUserValues[2])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(arrUserValues[6])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(arrUserValues[7])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(arrUserValues[8])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(arrUserValues[9])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(arrUserValues[10])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(arrUserValues[11])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(arrUserValues[12])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(arrUserValues[13])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccNum).setText(arrUserValues[14])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccHolderName).setText(arrUserValues[15])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC).setText(arrUserValues[16])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType).setText(arrUserValues[17])
        // The checkbox is set last, after the permanent fields are filled. Setting it to true runs
        // the copy listener, which overwrites the local fields with the permanent ones, or shows
        // an error and unchecks the box if the permanent fields are incomplete. Setting false on
        // an unchecked box changes nothing.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = perAddressSame
    }

    /**
     * Fills city and state from a pin code lookup and sets the pin code's error state from the
     * result. When offline it returns silently and leaves the fields as they are.
     */
    private fun fastViewCityState(strPinCode: String, etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            return
        }
        // The JSON listener slot is used here, and the string listener is null.
        HttpCalls(act, "Fetching City and State", Urls.PIN_CODE_SEARCH + strPinCode,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        try {
                            if (!isError) {
                                // Html.fromHtml decodes any HTML entities in the returned names
                                // before they are trimmed and written.
                                val city = Html.fromHtml(json?.getString("pin_city")).toString().trim()
                                val state = Html.fromHtml(json?.getString("pin_state")).toString().trim()
                                etCity.setText(city)
                                etState.setText(state)
                                MyValidations.setValid(act, txtError, etPinCode)
                            } else {
                                // A failed lookup clears city and state and shows the invalid pin
                                // code error.
                                setInvalidPinCodeUI(etCity, etState, txtError, etPinCode)
                            }
                            // Both pin code fields are passed when hiding the keyboard, whichever
                            // one started the lookup.
                            HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1))
                            HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                        } catch (e: Exception) {
                            Log.d("ExceptionCity", ""+e)
                        }
                    }
                }, null).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Clearing city and state keeps values from an earlier pin code from staying next to a code
     * that is now invalid.
     */
    private fun setInvalidPinCodeUI(etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity.setText("")
        etState.setText("")
    }

    /**
     * Any exception while reading fields, such as a blank or non-numeric dependent age, makes
     * this return an empty JSONObject, which is then posted as is.
     */
    private fun getUserDetailsJson(): JSONObject {
        return try {
            val formDataObj = JSONObject()


            // The count the picker (or the prefill) chose; the field text is empty after a prefill.
            val numOfDependents = selectedNoOfDependents

            // Posted as a string, for example "2", while the ages are posted as numbers.
            formDataObj.put("noOfDependents", numOfDependents.toString())

            val dependentsArr = JSONArray()


            // Rows past the count are never read. Each age in a counted row is parsed with toInt,
            // so for example "42" is posted as 42.
            when (numOfDependents) {

                0 ->{

                }

                1 -> {
                    // JSONArray.put with an index writes each age at its row's position, so row 1
                    // is element 0.
                    dependentsArr.put(0, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim().toInt())


                }

                2 -> {
                    dependentsArr.put(0, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim().toInt())
                    dependentsArr.put(1, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).text.toString().trim().toInt())

                }

                3 -> {
                    dependentsArr.put(0, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim().toInt())
                    dependentsArr.put(1, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).text.toString().trim().toInt())
                    dependentsArr.put(2, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).text.toString().trim().toInt())

                }


            }

            formDataObj.put("dependentsArr", dependentsArr)




            val permAddObj = JSONObject()
            // The permanent address comes from the fields numbered 1. The prefill reads the same
            // data under the key permanentAddress.
            permAddObj.put("address", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim())
            permAddObj.put("pincode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim())
            permAddObj.put("city", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim())
            permAddObj.put("state", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim())

            formDataObj.put("permAddress", permAddObj)

            val localAddObj = JSONObject()
            // The local address comes from the fields numbered 2, which may hold a copy made by
            // the same-address checkbox.
            localAddObj.put("address", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim())
            localAddObj.put("pincode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim())
            localAddObj.put("city", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim())
            localAddObj.put("state", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim())

            formDataObj.put("localAddress", localAddObj)

            // Sent as a JSON boolean taken from the checkbox, whereas the prefill accepts "on" or
            // "true" strings.
            formDataObj.put("permAddressSameAsLocal", parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)

            val fathersNameObj = JSONObject()
            fathersNameObj.put("firstName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim())
            fathersNameObj.put("middleName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim())
            fathersNameObj.put("lastName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim())

            formDataObj.put("fathersName", fathersNameObj)

            val spouseNameObj = JSONObject()
            // The spouse name is always sent with three empty parts.
            spouseNameObj.put("firstName", "")
            spouseNameObj.put("middleName", "")
            spouseNameObj.put("lastName", "")

            formDataObj.put("spouseName", spouseNameObj)


            // Only "single", in any case, becomes "S". "married", or any other value left in the
            // shared field, becomes "M".
            formDataObj.put("married", if (SmartCheckEligibilityFragment.singleOrMarried.equals("single", ignoreCase = true))  "S" else "M")

            // The bank block is added only when the section is shown, which matches the validation
            // gate.
            if (mCpModel.bank_detail_required == "1") {

                val bankDetailObj = JSONObject()
                bankDetailObj.put("accNumber", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccNum).text.toString().trim())
                bankDetailObj.put("accHolderName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccHolderName).text.toString().trim())
                bankDetailObj.put("ifscCode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC).text.toString().trim())
                // The account type comes from the companion value, not from the field text.
                bankDetailObj.put("accType", selectedAccType)


                formDataObj.put("bankDetail", bankDetailObj)

            }
            Log.d("JsonConstruct", formDataObj.toString())
            formDataObj
        } catch (e: Exception) {
            Log.d("GenerateJsonForm3", "" + e)
            JSONObject()
        }
    }

    /**
     * Posts the form for both Save and Next. goToNextScreen decides what happens after the server
     * confirms the save.
     */
    private fun fastSaveUserDetails(goToNextScreen: Boolean) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // Built the same way as the prefill URL, but with the submit endpoint.
        val url = StringBuilder()
            .append(Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3)
            .append("csrf_token=")
            .append(Urls.getCsrfTokenOfBorrower(act))
            .append("&session_id=")
            .append(Urls.getSessionIdOfBorrower(act))
            .toString()

        val userDetailsListener = object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // When isError is true the API error is shown.
                if (!isError) {
                    try {
                        val responseObj = JSONObject(strResponse)
                        // getBoolean throws if saved is missing or not a boolean. The catch below
                        // then shows the parse error.
                        responseOk = responseObj.getBoolean("saved")

                        if (responseOk) {
                            if (goToNextScreen) {
                                // The registration stage update is given the same submit URL with
                                // the current token and session id.
                                RegistrationStage.fastUpdateRegStage(
                                    act, Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 +
                                        "csrf_token=" +
                                        Urls.getCsrfTokenOfBorrower(act) +
                                        "&session_id=" +
                                        Urls.getSessionIdOfBorrower(act)
                                )

                                (act as SmartLoanSignUpActivity).onUserDetailsNextClick()
                            } else {
                                DialogInfo.showSuccess(
                                    act, "Your user details have been successfully saved"
                                )
                            }
                        } else {
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                        }
                    } catch (ex: Exception) {
                        // A malformed or unexpected body resets responseOk before the parse error
                        // is shown.
                        responseOk = false

                        Log.d("ExceptionForm3Save", "" + ex)
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                    }
                } else {
                    DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                }
            }
        }

        // getUserDetailsJson runs here, as an argument, so the posted JSON reflects the fields at
        // the moment of the tap. The JSON listener slot is null.
        HttpCalls(act, "Saving User Details", url, null, userDetailsListener).fastCall(HashMap(),
            HttpCalls.METHOD_POST,
            getUserDetailsJson()
        )
    }

}
