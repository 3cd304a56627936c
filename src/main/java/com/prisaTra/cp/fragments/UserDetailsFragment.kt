/*
 * Loads an applicant's saved personal details from the server into a form, checks the entries as
 * they are typed and again on submit, and posts them back as JSON. onAttach keeps the host
 * activity in act. onCreateView inflates parentView, decorates the fields, attaches text watchers
 * and click listeners, and only then starts the fetch, so prefilled text passes through those
 * watchers and the same-address listener. The marital status is held in CheckEligibilityFragment's
 * companion; the fetch may overwrite it, and it decides spouse visibility, spouse validation and
 * the spouse and married parts of the payload. A valid pin code triggers a lookup that fills city
 * and state.
 */
package com.prisaTra.cp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText
import android.widget.LinearLayout
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import android.app.Activity
import androidx.core.widget.NestedScrollView
import com.prisaTra.cp.fragments.CheckEligibilityFragment.Companion.singleOrMarried
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_AGE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_CITY
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_MIDDLE_NAME
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PERMANENT_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PIN_CODE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_STATE
import com.prisaTra.cp.utils.MyValidations.checkName
import com.prisaTra.cp.utils.MyValidations.checkPinCode
import com.prisaTra.cp.utils.MyValidations.setNotValid
import android.text.Html
import android.util.Log
import com.androidnetworking.error.ANError
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.formsInfo.RegistrationStage
import org.json.JSONArray
import java.util.HashMap

/**
 * Form screen for father's and spouse's names, two addresses with pin code, city and state, and up
 * to three dependents.
 *
 * Wires live validation for the father's name, dependent ages and two address blocks. The two
 * address blocks use different error messages.
 *
 * Collects the applicant's father, dependent, spouse and two address entries, and checks them in a
 * fixed order before the form can move on.
 *
 * Collects the personal-details form and posts it as the third loan form.
 */
class UserDetailsFragment : Fragment() {

    //    variables
    /**
     * Must be assigned before decideSingleOrMarried or onNoOfDependentsSelected runs, or access
     * throws UninitializedPropertyAccessException.
     *
     * Must be initialised before validation, since every error path casts it to Activity to show
     * the message.
     *
     * Must be assigned before fastSaveUserDetails runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var act: AppCompatActivity
    /**
     * UI Variables
     *
     * Nullable, but every listener dereferences it with !!, so it must be non-null whenever a
     * watcher fires.
     *
     * Must be set to the inflated layout before areAllFieldsValidated runs; every lookup there
     * uses !! and throws if this is still null.
     */
    internal var parentView: View? = null
    /**
     * Result of the last areAllFieldsValidated run. The method returns this flag at its end, so
     * every branch that does not return early must set it to false or true before falling through.
     */
    private var fieldsValidated: Boolean = false
    /**
     * Holds the "saved" flag of the last parsed save response, and is forced to false when that
     * response fails to parse; it is read only inside the same save callback, right after being
     * set.
     */
    private var responseOk: Boolean = false
    /**
     * selected number of dependents
     *
     * Only 1, 2 or 3 trigger dependent age checks; 0 or any other value skips them entirely.
     */
    internal var selectedNoOfDependents: Int = 0
    /**
     * Whether the spouse watchers are already attached to the current inflated view.
     */
    private var spouseWatchersAdded: Boolean = false


    /**
     * The host must be an AppCompatActivity, or this cast throws ClassCastException while
     * attaching. Every dialog, network call and drawable helper later uses this act reference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    /**
     * Each call inflates a new view, so everything wired below belongs to that view only. The
     * order of the steps matters, because the fetch at the end writes into fields whose watchers
     * and listeners must already exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_layout_form_user_details_3, container, false)
        // Consume clicks on the root so they don't reach views underneath
        parentView?.setOnClickListener { }
        // The new view's spouse fields carry no watchers yet, so the flag must start false here;
        // if it were left true from an earlier view, decideSingleOrMarried would never wire the
        // spouse fields of this one.
        spouseWatchersAdded = false
        // init needs parentView to be set. Through decideSingleOrMarried it also reads the marital
        // status that CheckEligibilityFragment holds at creation time, before any server value
        // arrives.
        init()
        textChangeListeners()
        // Listeners and the detail fetch run once per created view, so returning to the screen
        // keeps fields the user has edited but not yet saved.
        onClickListeners()
        // Started after all listeners are attached, so text set from its response fires the pin
        // code watchers and the same-address listener.
        fastViewUserDetails()
        return parentView
    }


    override fun onStart() {
        super.onStart()
    }


    /**
     * Gives each father, address and dependent field its left icon, then settles spouse visibility
     * and tooltips. Every findViewById result here is cast to MyEditTextSemiBold, so a layout that
     * changes the type of one of these views fails here with ClassCastException.
     */
    private fun init() {

        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etFirstNameFather) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etMiddleNameFather) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etLastNameFather) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etAddress1) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_residence)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etPinCode1) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_pin_code)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etCity1) as MyEditTextSemiBold, R.drawable.ic_user_details_city)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etState1) as MyEditTextSemiBold, R.drawable.ic_user_details_state_website)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etAddress2) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_residence)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etPinCode2) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_pin_code)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etCity2) as MyEditTextSemiBold, R.drawable.ic_user_details_city)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etState2) as MyEditTextSemiBold, R.drawable.ic_user_details_state_website)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etNoOfDependents) as MyEditTextSemiBold, R.drawable.ic_sign_up_male)
        // The dependents count field gets both the icon set above and a right-hand drop-down
        // marker; its click listener is attached in onClickListeners.
        SetDefaultDrawables.setDrawableRightDropDown(act, parentView!!.findViewById<View>(R.id.etNoOfDependents) as MyEditTextSemiBold)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etDependent1) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etDependent2) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etDependent3) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)


        // Called here with whatever status CheckEligibilityFragment currently holds. The fetch
        // response can call it again after changing that status, which is why the spouse watchers
        // are guarded by spouseWatchersAdded.
        decideSingleOrMarried()
        initTooltip()

    }

    /**
     * Adds tooltips to five fields: father's first name, spouse's first name, both pin codes and
     * the second address. The spouse tooltip is attached even when the spouse section is hidden.
     */
    private fun initTooltip() {
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etFirstNameFather) as MyEditTextSemiBold, TooltipText.MSG_FATHER_NAME)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etFirstNameSpouse) as MyEditTextSemiBold, TooltipText.MSG_SPOUSE_NAME)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etPinCode1) as MyEditTextSemiBold, TooltipText.MSG_PIN_CODE_PERMANENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etAddress2) as MyEditTextSemiBold, TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etPinCode2) as MyEditTextSemiBold, TooltipText.MSG_PIN_CODE)
    }


    /**
     * Attaches one watcher to each field of the father, the dependents and both address blocks.
     * Most use MyTextWatcher with a hint key, a message and an error view, while the two pin code
     * fields get inline watchers that also drive the city and state lookup.
     */
    private fun textChangeListeners() {

        //First name of father
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).addTextChangedListener(
            MyTextWatcher(act, Hints.FIRST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather) as TextInputEditText, "First Name of father is required.", parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather) as TextView)
        )

        //Middle Name of father
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).addTextChangedListener(
            MyTextWatcher(act, Hints.MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather) as TextInputEditText, ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather) as TextView)
        )

        //Last name of father
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).addTextChangedListener(
            MyTextWatcher(act, Hints.LAST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather) as TextInputEditText, "Last Name of father is required.", parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather) as TextView)
        )

        //Dependent 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).addTextChangedListener(
            MyTextWatcher(act, Hints.AGE_DEPENDENT_1, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1) as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1) as TextView)
        )

        //Dependent 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).addTextChangedListener(
            MyTextWatcher(act, Hints.AGE_DEPENDENT_2, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2) as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2) as TextView)
        )

        //Dependent 3
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).addTextChangedListener(
            MyTextWatcher(act, Hints.AGE_DEPENDENT_3, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3) as TextInputEditText, ErrorsMsgs.ERR_AGE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent3) as TextView)
        )

        /**************** Address 1 Details **************/
        //Address 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).addTextChangedListener(
            MyTextWatcher(act, Hints.ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error) as TextView)
        )

        //City 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).addTextChangedListener(
            MyTextWatcher(act, Hints.CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as TextInputEditText, ErrorsMsgs.ERR_VALID_CITY, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error) as TextView)
        )

        //State 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).addTextChangedListener(
            MyTextWatcher(act, Hints.STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as TextInputEditText, ErrorsMsgs.ERR_VALID_STATE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error) as TextView)
        )

        //PinCode 1
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).addTextChangedListener(object : TextWatcher {
            // Runs after every edit of the first pin code. Trimming first means a pasted code with
            // surrounding spaces is still checked as the bare code.
            override fun afterTextChanged(p0: Editable?) {
                val strPinCode = p0.toString().trim()
                // Both a non-empty value and a passing checkPinCode are needed. An empty field
                // takes the else branch, so clearing the pin code also clears city 1 and state 1.
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                    // Every edit that leaves a valid code starts its own lookup, including the
                    // setText done by fillUserDetailsUI. The response fills city 1 and state 1.
                    fastViewCityState(
                        strPinCode,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as EditText,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as EditText,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                } else {
                    // An invalid or empty code reports ERR_VALID_PIN_CODE and empties city 1 and
                    // state 1, so the city and state from an earlier code do not stay beside a new
                    // one.
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as EditText,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as EditText,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )

                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        /**************** Address 2 Details **************/
        //PinCode 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).addTextChangedListener(object : TextWatcher {
            // Makes the same check as the first pin code, with one difference: the lookup is
            // skipped while chkSameAddress is checked.
            override fun afterTextChanged(p0: Editable?) {
                val strPinCode = p0.toString().trim()
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )
                    // While the box is checked, the second address is a copy of the first,
                    // including city and state. The copy itself sets this field, and because the
                    // box is already checked at that moment, the copy starts no request.
                    if (!parentView?.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)!!.isChecked){
                        fastViewCityState(
                            strPinCode,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as EditText,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as EditText,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                        )
                    }
                } else {
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as EditText,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as EditText,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )

                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })


        //2. Address 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).addTextChangedListener(
            MyTextWatcher(act, Hints.ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as TextInputEditText, ErrorsMsgs.ERR_ADDRESS, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error) as TextView)
        )

        //3. City 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).addTextChangedListener(
            MyTextWatcher(act, Hints.CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as TextInputEditText, ErrorsMsgs.ERR_CITY, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error) as TextView)
        )

        //4. State 2
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).addTextChangedListener(
            MyTextWatcher(act, Hints.STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as TextInputEditText, ErrorsMsgs.ERR_STATE, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error) as TextView)
        )

    }


    /**
     * shows the spouse section and adds text change listeners for input validation when married,
     * hides the spouse section otherwise
     */
    private fun decideSingleOrMarried() {
        // This is an exact, case-sensitive match on "married". The fetch writes only "single" or
        // "married", but any other value set elsewhere hides the section.
        if (CheckEligibilityFragment.singleOrMarried == "married") {
            parentView!!.findViewById<LinearLayout>(R.id.linSpouse).visibility = View.VISIBLE
            SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse), R.drawable.ic_sign_up_name)
            // Watchers are attached only once per inflated view, so repeated calls add no more
            // per spouse field. The casts below need each MyEditTextSemiBold to be a
            // TextInputEditText, or they throw ClassCastException.
            SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse), R.drawable.ic_sign_up_name)

            if (!spouseWatchersAdded) {
            //First Name
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).addTextChangedListener(
                MyTextWatcher(act, Hints.FIRST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse) as TextInputEditText, "First Name of spouse is required.", parentView!!.findViewById(R.id.txtErrorFirstNameSpouse) as TextView))
            //Middle Name
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).addTextChangedListener(
                MyTextWatcher(act, Hints.MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse) as TextInputEditText, ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.findViewById(R.id.txtErrorMiddleNameSpouse) as TextView))
            //Last Name
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).addTextChangedListener(
                MyTextWatcher(act, Hints.LAST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse) as TextInputEditText, "Last Name of spouse is required.", parentView!!.findViewById(R.id.txtErrorLastNameSpouse) as TextView))
                spouseWatchersAdded = true
            }

        } else {
            // Hiding the section keeps any text in the spouse fields. For the statuses the fetch
            // writes, validation skips those fields and getUserDetailsJson sends empty spouse
            // names, so hidden text is neither checked nor sent.
            parentView!!.findViewById<LinearLayout>(R.id.linSpouse).visibility = View.GONE
        }
    }

    /**
     * shows one dependent section per selected dependent and hides the rest
     */
    fun onNoOfDependentsSelected() {
        // Shows the first N dependent rows for N from 0 to 3. Any other count matches no branch
        // and leaves the current visibility unchanged. Hidden rows keep their text, but validation
        // and getUserDetailsJson read only the first N rows; for example, a count of 1 ignores an
        // age left in row 3.
        when (selectedNoOfDependents) {
            3 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.VISIBLE
            }
            2 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            1 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            0 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
        }

    }



    // Wires up the click and check listeners of the user details screen: the dependents field,
    // the same-address checkbox that copies and locks the permanent address, and the
    // save and next buttons that validate and then save the details.
    private fun onClickListeners() {
        // The listener is given the fragment itself. selectedNoOfDependents and
        // onNoOfDependentsSelected are visible outside the class, so other code can set the count
        // and refresh the rows.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents).setOnClickListener(DependentsClickListener(this))

        // Checking the box copies the first address into the second and locks the copies.
        // Unchecking only unlocks them and leaves the copied text in place.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).setOnCheckedChangeListener { _, b ->
            if (b) {
                val add1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
                val pin1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
                val city1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
                val state1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()
                // The copy happens only if every permanent field is filled and pin code 1 passes
                // checkPinCode. For example, a filled address with an empty state shows the error,
                // and the box goes back to unchecked.
                if (add1.isNotEmpty() && pin1.isNotEmpty() && MyValidations.checkPinCode(pin1) && city1.isNotEmpty() && state1.isNotEmpty()) {
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(add1)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(pin1)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(city1)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(state1)
                    // The locked copies stay as they were copied until the box is unchecked; edits
                    // made to the first address later are not copied across.
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = false
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = false
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = false
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = false
                } else {
                    DialogInfo.showError(
                        act,
                        "Please fill all the permanent address details first"
                    )
                    // Unchecking from inside the listener calls it again with false, which runs
                    // the unlock branch; that only re-enables fields this path never disabled.
                    parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = false
                }
            } else {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = true
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = true
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = true
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = true
            }
        }

        // Save and Next share the same validation, and a failed check stops here. Only the flag
        // passed to fastSaveUserDetails differs, choosing between a success dialog and moving on
        // to the next form.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSaveUserDetails).setOnClickListener {
            if (areAllFieldsValidated()) {
                fastSaveUserDetails(false)
            }
        }

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnNextUserDetails).setOnClickListener {
            if (areAllFieldsValidated()) {
                fastSaveUserDetails(true)
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: father's names, then
     * dependent ages for the selected count, then spouse names when married, then the address 1
     * and address 2 fields. Only failures in the name sections scroll the form to the top;
     * dependent and address failures report through setNotValid without scrolling.
     */
    private fun areAllFieldsValidated(): Boolean {
        // All values are read and trimmed up front, including the spouse fields and hidden
        // dependent fields, so a name made only of spaces counts as empty.
        val strFirstNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        val strMiddleNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        val strLastNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()

        val strAge1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim()
        val strAge2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).text.toString().trim()
        val strAge3 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).text.toString().trim()

        val strFirstNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).text.toString().trim()
        val strMiddleNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).text.toString().trim()
        val strLastNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).text.toString().trim()

        val address1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
        val pinCode1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
        val city1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
        val state1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()

        val address2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
        val pinCode2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
        val city2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
        val state2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()

        // The father's first name must be non-empty and pass checkName. Failing either jumps to
        // the outer else, which reports the father's first name and returns false through
        // fieldsValidated.
        if (strFirstNameFather.isNotEmpty() && checkName(strFirstNameFather)) {
            // The middle name is optional: empty text passes, and only non-empty text that fails
            // checkName is reported. This branch does not return early; it sets fieldsValidated to
            // false and falls through to the final return.
            if (strMiddleNameFather.isNotEmpty() && !checkName(strMiddleNameFather)) {
                fieldsValidated = false
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                setNotValid(
                    act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather),
                    ERR_MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
                )
            } else if (strLastNameFather.isNotEmpty() && checkName(strLastNameFather)) {

                // Only counts 1 to 3 are checked. For each count, every required age is first
                // tested for emptiness and only then for range. With two dependents, an empty
                // second age is reported before an out-of-range first age; for example, "0" and ""
                // reports dependent 2.
                when (selectedNoOfDependents) {
                    1 -> {
                        if (strAge1.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            // Dependent failures return false directly without touching
                            // fieldsValidated, so the flag keeps its value from the previous run.
                            return false
                        } else if (!isValidAge(strAge1)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        }
                    }
                    2 -> {
                        if (strAge1.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (strAge2.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        } else if (!isValidAge(strAge1)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (!isValidAge(strAge2)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        }
                    }
                    3 -> {
                        if (strAge1.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (strAge2.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        } else if (strAge3.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent3),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3)
                            )
                            return false
                        } else if (!isValidAge(strAge1)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (!isValidAge(strAge2)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        } else if (!isValidAge(strAge3)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent3),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3)
                            )
                            return false
                        }
                    }
                }

                // Uses equals, so the match is case-sensitive like decideSingleOrMarried. When it
                // matches, the spouse's first and last names are required and the middle name is
                // optional, and then the same address checks run as in the single branch.
                if (singleOrMarried.equals("married")) {
                    if (strFirstNameSpouse.isEmpty() || !checkName(strFirstNameSpouse)) {
                        fieldsValidated = false
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameSpouse),
                            "First Name of spouse is required.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse)
                        )
                        return false
                    } else if (strMiddleNameSpouse.isNotEmpty() && !checkName(
                            strMiddleNameSpouse
                        )
                    ) {
                        fieldsValidated = false
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameSpouse),
                            ERR_MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse)
                        )
                        return false
                    } else if (strLastNameSpouse.isEmpty() || !checkName(
                            strLastNameSpouse
                        )
                    ) {
                        fieldsValidated = false
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameSpouse),
                            "Last Name of spouse is required.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse)
                        )
                        return false
                    } else if (address1.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                            ERR_PERMANENT_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                        )
                        return false
                    } else if (pinCode1.isEmpty() || !checkPinCode(pinCode1)) {
                        // An empty pin code and one that fails checkPinCode both report
                        // ERR_PIN_CODE, whereas the live watcher reports ERR_VALID_PIN_CODE for
                        // the same cases.
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                            ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                        )
                        return false
                    } else if (city1.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                            ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                        )
                        return false
                    } else if (state1.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                            ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                        )
                        return false
                    } else if (address2.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                            ERR_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
                        )
                        return false
                    } else if (pinCode2.isEmpty() || !checkPinCode(pinCode2)) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
                        )
                        return false
                    } else if (city2.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                            ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
                        )
                        return false
                    } else if (state2.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                            ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
                        )
                        return false
                    } else {
                        // Setting true here is repeated by the statement after the if chain, so
                        // both the married and single paths end with fieldsValidated true.
                        fieldsValidated = true
                    }
                } else if (address1.isEmpty()) {
                    // A single status, or any status other than an exact "married", skips the
                    // spouse fields and checks the two address blocks in the same order as the
                    // married branch.
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                        ERR_PERMANENT_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                    )
                    return false
                } else if (pinCode1.isEmpty() || !checkPinCode(pinCode1)) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                    )
                    return false
                } else if (city1.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                        ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                    )
                    return false
                } else if (state1.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                        ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                    )
                    return false
                } else if (address2.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                        ERR_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
                    )
                    return false
                } else if (pinCode2.isEmpty() || !checkPinCode(pinCode2)) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
                    )
                    return false
                } else if (city2.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                        ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
                    )
                    return false
                } else if (state2.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                        ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
                    )
                    return false
                }
                // Reached only when the dependent, spouse and address checks have all passed,
                // since every failure among them returned false.
                fieldsValidated = true
            } else {
                // Reached when the middle name passed but the last name is empty or fails
                // checkName.
                fieldsValidated = false
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                setNotValid(
                    act as Activity,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather),
                    "Last Name of father is required.",
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
                )
            }
        } else {
            fieldsValidated = false
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
            setNotValid(
                act as Activity,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather),
                "First Name of father is required.",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
            )
        }
        // Returns false for the father-name failures, which set the flag without returning early.
        // It returns true only after the success paths above have set it.
        return fieldsValidated
    }


    /**
     * Accepts whole numbers from 1 to 150 inclusive: "1" and "150" pass, while "0", "151", "-3",
     * "4.5" and "abc" fail. A parse failure throws NumberFormatException, which the catch turns
     * into false.
     */
    private fun isValidAge(strAge: String): Boolean {
        var ageAnswer = false
        try {
            val age: Int = strAge.toInt()
            if (age in 1..150) {
                ageAnswer = true
            }
        } catch (ex: Exception) {
        }
        return ageAnswer
    }

    /**
     * Fetches the stored details, passing the borrower's csrf token and session id as query
     * parameters, and fills the form from the response. With no connection it shows ERR_CONNECTION
     * and fetches nothing; a transport error returns silently and leaves the form as inflated.
     */
    private fun fastViewUserDetails() {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            //           show error and return
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        var strUrl = Urls.VIEW_USER_DETAILS_PERSONAL_FORM_3

        strUrl += "csrf_token=" + Urls.getCsrfTokenOfBorrower(act)
        strUrl += "&session_id=" + Urls.getSessionIdOfBorrower(act)

        // HttpCalls receives no JSON listener here and a string listener instead, so the response
        // arrives as raw text that is parsed below.
        val objHttp = HttpCalls(act, "Fetching user details", strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    return
                }
                try {
                    val details: JSONObject = JSONObject(strResponse)
                    // A "married" value of "S", in any case, sets the status to single; any other
                    // value, including "M", sets it to married. The status is stored in
                    // CheckEligibilityFragment's companion, so validation and the payload follow
                    // the server's value.
                    CheckEligibilityFragment.singleOrMarried = if (details.getString("married").equals("S", true))
                        "single"
                    else
                        "married"
                    // Re-run so the spouse section matches the server's status before the spouse
                    // names are filled. spouseWatchersAdded keeps the watchers from being attached
                    // twice if init already attached them.
                    decideSingleOrMarried()
//                    Local address
                    val objLocalAddress: JSONObject = details.getJSONObject("localAddress")
                    // getJSONObject and getString throw when a key is missing, and the outer catch
                    // then only logs, so a response without either address object fills nothing at
                    // all.
                    val strLAddress1: String = objLocalAddress.getString("address")
                    val strLPinCode: String = objLocalAddress.getString("pincode")
                    val strLCity: String = objLocalAddress.getString("city")
                    val strLState: String = objLocalAddress.getString("state")
//                 permanent address
                    val objPermanentAddress: JSONObject = details.getJSONObject("permanentAddress")
                    val strPAddress1: String = objPermanentAddress.getString("address")
                    val strPPinCode: String = objPermanentAddress.getString("pincode")
                    val strPCity: String = objPermanentAddress.getString("city")
                    val strPState: String = objPermanentAddress.getString("state")

//                    Same Address or not
                    var isPermanentAddressSame = false
                    // The same-address flag is optional: a missing key leaves it false, and only
                    // "on" or "true", in any case, set it to true.
                    try {
                        isPermanentAddressSame = (details.getString("ud_curnt_addrs_same_as_prmanent")
                                .equals("on", true) ||
                                details.getString("ud_curnt_addrs_same_as_prmanent")
                                        .equals("true", true))
                    } catch (exInner: Exception) {
                    }
//                    Father name
                    val objFatherName: JSONObject = details.getJSONObject("fathersName")
                    val strFirstNameFather: String = objFatherName.getString("firstName").trim()
                    val strMiddleNameFather: String = objFatherName.getString("middleName").trim()
                    val strLastNameFather: String = objFatherName.getString("lastName").trim()
//                    Validate for empty firstName
                    if (strFirstNameFather.equals("null", true) || strFirstNameFather.equals("", true)) {
                        // With no father's first name, or with the text "null", the fill stops
                        // here; by then only the spouse section's visibility has changed.
                        return
                    }
//                    Spouse name
                    val objSpouseName: JSONObject = details.getJSONObject("spouseName")

                    // Every occurrence of "null", in any case, is removed, so a stored null name
                    // becomes an empty field.
                    val strFirstNameSpouse: String = objSpouseName.getString("firstName")
                            .replace("null", "", true)
                    val strMiddleNameSpouse: String = objSpouseName.getString("middleName")
                            .replace("null", "", true)
                    val strLastNameSpouse: String = objSpouseName.getString("lastName")
                            .replace("null", "", true)
//                    dependents count
                    val strDependents: String = details.getString("dependentsArr").trim()
                    // The dependents value is read as text. An empty object "{}", "null" or empty
                    // text means no dependents, and all rows are hidden.
                    if (strDependents == "{}" || strDependents.equals("null", true) || strDependents.isEmpty()) {
                        selectedNoOfDependents = 0
                        onNoOfDependentsSelected()
                    } else {
                        // A non-empty value must parse as a JSON object keyed "1" to "3"; anything
                        // else throws, and the catch skips the rest of the prefill.
                        val objDependents: JSONObject = JSONObject(strDependents)
                        // The count ends as the highest key present. For example,
                        // {"1":"7","2":"35"} sets the count to 2 and fills rows 1 and 2 with 7 and
                        // 35. Filling a row also fires its age watcher.
                        if (objDependents.has("1")) {
                            selectedNoOfDependents = 1
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).setText(objDependents.getString("1").trim())
                        }
                        if (objDependents.has("2")) {
                            selectedNoOfDependents = 2
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).setText(objDependents.getString("2").trim())
                        }
                        if (objDependents.has("3")) {
                            selectedNoOfDependents = 3
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).setText(objDependents.getString("3").trim())
                        }
//                        Update UI for how many dependents to show ?
                        onNoOfDependentsSelected()
                    }
                    // The order must match the indexes read in fillUserDetailsUI: father 0 to 2,
                    // spouse 3 to 5, permanent address 6 to 9, local address 10 to 13.
                    fillUserDetailsUI(arrayOf(strFirstNameFather, strMiddleNameFather, strLastNameFather,
                            strFirstNameSpouse, strMiddleNameSpouse, strLastNameSpouse,
                            strPAddress1, strPPinCode, strPCity, strPState,
                            strLAddress1, strLPinCode, strLCity, strLState),
                            isPermanentAddressSame)
                } catch (ex: Exception) {
                    // Any parse failure above only logs. Fields filled before the failure keep
                    // their values.
                    Log.d("Form3_json_exception", "" + ex)
                }
            }
        })
        // The query parameters are already in the URL, so an empty map is passed with GET.
        objHttp.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    // Values in order: father's first/middle/last name, spouse's first/middle/last name,
    // permanent address/pin code/city/state, local address/pin code/city/state
    private fun fillUserDetailsUI(arrUserValues: Array<String>, isPermanentAddressSame: Boolean) {
        // The index order must match the array built in fastViewUserDetails. The setText calls
        // fire the watchers attached to these fields, so prefilled values are checked as if they
        // had been typed.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).setText(arrUserValues[0])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).setText(arrUserValues[1])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).setText(arrUserValues[2])
        // Spouse names are written only for an exact "married", so a single applicant's stored
        // spouse names are dropped.
        if (CheckEligibilityFragment.singleOrMarried.equals("married")) {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).setText(arrUserValues[3])
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).setText(arrUserValues[4])
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).setText(arrUserValues[5])
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(arrUserValues[6])
        // Setting pin code 1 fires its watcher: a valid code starts a city and state lookup, and
        // an invalid one clears city 1 and state 1. That is why the stored city and state are
        // written after it, so they are not lost to that clearing.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(arrUserValues[7])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(arrUserValues[8])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(arrUserValues[9])

        // Pin code 2 likewise triggers its lookup unless chkSameAddress is already checked on this
        // view; the box itself is set only afterwards, at the end.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(arrUserValues[10])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(arrUserValues[11])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(arrUserValues[12])
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(arrUserValues[13])
        // Setting the box to true fires the same-address listener. That listener either overwrites
        // the second address with the first and locks it, or shows an error and unchecks the box
        // if the first address is incomplete. Setting the box to its current value fires nothing.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = isPermanentAddressSame

    }


    /**
     * Looks up city and state for a pin code and writes them into the given fields, treating a
     * failed response as an invalid code. With no connection it returns without any message and
     * leaves city and state as they are.
     */
    private fun fastViewCityState(strPinCode: String, etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            return
        }
        // The pin code is appended straight to the search URL.
        val strUrl = Urls.PIN_CODE_SEARCH + strPinCode

        // Here the JSON listener is given and the string listener slot is null, the reverse of the
        // detail fetch and the save.
        val objHttp = HttpCalls(act, "Fetching City and State",
                strUrl, object : HttpCalls.OnResponseListener {

            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    if (!isError) {
//                        Set / default values
                        val strCity: String = Html.fromHtml(json?.getString("pin_city")).toString().trim()
                        // pin_city and pin_state pass through Html.fromHtml, so HTML entities in
                        // them are decoded (for example, "&amp;" becomes "&"), and surrounding
                        // spaces are trimmed.
                        val strState: String = Html.fromHtml(json?.getString("pin_state")).toString().trim()
                        // These setText calls fire the city and state watchers, so the looked-up
                        // values are checked like typed ones.
                        etCity.setText(strCity)
                        etState.setText(strState)
//                        Check pin code not invalid
                        MyValidations.setValid(act, txtError, etPinCode)
                    } else {
                        // A failed lookup reports the code as invalid and empties city and state,
                        // the same as a code that fails checkPinCode.
                        setInvalidPinCodeUI(etCity, etState, txtError, etPinCode)
                    }
                    // Hides the keyboard for both pin code fields after either lookup, whichever
                    // field started it. This also runs for failed lookups and for lookups started
                    // by the prefill.
                    HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1))
                    HideSoftKeyboard.hideSoftKeyboard(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                } catch (ex: Exception) {
                    Log.d("ExceptionCity", "" + ex)
                }
            }
        }, null)
        objHttp.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Shared by both pin code watchers and the lookup callback. Clearing city and state fires
     * their own watchers, which then see empty text.
     */
    private fun setInvalidPinCodeUI(etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity.setText("")
        etState.setText("")
    }


    /**
     * Builds the save body from the current field text. Any exception while building, such as a
     * dependent age that does not parse as an Int, is logged and an empty JSONObject is returned
     * instead, and that empty object is what gets posted.
     */
    private fun getUserDetailsJson(): JSONObject {
        val userDetailsJson = JSONObject()

        try {

            // Number of dependents and Dependent's Ages
            // The count the picker (or the prefill) chose; the field text is empty after a prefill.
            val noOfDep = selectedNoOfDependents
            // The count goes out as text, for example "2", while the ages below go out as numbers.
            userDetailsJson.put("noOfDependents", noOfDep.toString())      // 0 for 0 dependents

            val dependentsArr = JSONArray()                                 // [] for 0 dependents
            // Only counts 1 to 3 add ages; any other count leaves the array empty. Validation has
            // already checked the first N rows, so toInt succeeds for them.
            if (noOfDep > 0) {
                when (noOfDep) {
                    1 -> {
                        val etDep1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                        // Each age sits at its zero-based slot; for example, ages 7 and 35 give
                        // [7,35].
                        dependentsArr.put(0, etDep1.getText().toString().trim().toInt())
                    }
                    2 -> {
                        val etDep1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                        dependentsArr.put(0, etDep1.getText().toString().trim().toInt())

                        val etDep2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                        dependentsArr.put(1, etDep2.getText().toString().trim().toInt())
                    }
                    3 -> {
                        val etDep1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                        dependentsArr.put(0, etDep1.getText().toString().trim().toInt())

                        val etDep2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                        dependentsArr.put(1, etDep2.getText().toString().trim().toInt())

                        val etDep3 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3)
                        dependentsArr.put(2, etDep3.getText().toString().trim().toInt())
                    }
                }
            }
            userDetailsJson.put("dependentsArr", dependentsArr)


            // Permanent Address Details
            val address1 = JSONObject()

            val etAddress = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
            address1.put("address", etAddress.text.toString().trim())

            val etPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
            address1.put("pincode", etPinCode.text.toString().trim())

            val etCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
            address1.put("city", etCity.text.toString().trim())

            val etState = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
            address1.put("state", etState.text.toString().trim())

            // Saved under "permAddress" and "localAddress", while the fetch reads
            // "permanentAddress" and "localAddress".
            userDetailsJson.put("permAddress", address1)


            // Local Address Details
            val address2 = JSONObject()

            val etAddress2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
            address2.put("address", etAddress2.text.toString().trim())

            val etPinCode2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
            address2.put("pincode", etPinCode2.text.toString().trim())

            val etCity2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
            address2.put("city", etCity2.text.toString().trim())

            val etState2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
            address2.put("state", etState2.text.toString().trim())

            userDetailsJson.put("localAddress", address2)


            // Same as Address
            val chkSameAsAddress = parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)
            // The checkbox state is sent as a boolean under "permAddressSameAsLocal", while the
            // fetch reads the flag as text from "ud_curnt_addrs_same_as_prmanent".
            userDetailsJson.put("permAddressSameAsLocal", chkSameAsAddress.isChecked)


            // Father's Details
            val fathersName = JSONObject()

            val etFirstName1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
            fathersName.put("firstName", etFirstName1.text.toString().trim())

            val etMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
            fathersName.put("middleName", etMiddleName.text.toString().trim())

            val etLastName1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
            fathersName.put("lastName", etLastName1.text.toString().trim())

            userDetailsJson.put("fathersName", fathersName)


            // Spouse's Details
            val isMarried = CheckEligibilityFragment.singleOrMarried.equals("married", ignoreCase = true)

            // Spouse names go out empty unless the status is married, matched case-insensitively
            // here, so text left in the hidden spouse fields is not sent for a single applicant.
            val spouseName = JSONObject()

            spouseName.put("firstName", if (isMarried) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).text.toString().trim() else "")

            spouseName.put("middleName", if (isMarried) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).text.toString().trim() else "")

            spouseName.put("lastName", if (isMarried) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).text.toString().trim() else "")

            userDetailsJson.put("spouseName", spouseName)


            // Marital Status
            userDetailsJson.put("married", if (CheckEligibilityFragment.singleOrMarried.equals("single", ignoreCase = true)) "S" else "M")


            // The married value is "S" only for a case-insensitive "single"; every other status,
            // including "married", sends "M". The finished body is written to the debug log.
            Log.d("JsonConstruct", userDetailsJson.toString())

        } catch (e: Exception) {
            Log.d("GenerateJsonForm3", "$e")
            return JSONObject()
        }

        return userDetailsJson
    }

    /**
     * Posts the form body with the borrower's csrf token and session id in the URL. goToNextScreen
     * decides what a successful save does: true moves the registration stage and the host activity
     * on, and false shows a success dialog. Without a connection it shows ERR_CONNECTION and sends
     * nothing.
     */
    private fun fastSaveUserDetails(goToNextScreen:Boolean) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // The csrf token and session id are read once when this call is built, and read again
        // separately for the stage update after a successful Next.
        val saveUserDetails = HttpCalls(act, "Saving User Details",
                Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 +
                        "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) +
                        "&session_id=" + Urls.getSessionIdOfBorrower(act),
                null,
                object : HttpCalls.OnStringResponseListener {
                    override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                        // Transport errors show an error dialog and return, and responseOk keeps
                        // its previous value.
                        if (isError) {
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                            return
                        }

                        try {
                            // The response must be a JSON object with a boolean "saved". A missing
                            // key or non-JSON text throws and lands in the catch, which shows
                            // ERR_API_PARSE.
                            val json = JSONObject(strResponse)

                            // A "saved" value of false shows ERR_API_MSG, the same message as a
                            // transport error.
                            responseOk = json.getBoolean("saved")

                            if (responseOk) {
                                // Next first calls RegistrationStage.fastUpdateRegStage with the
                                // same submit URL, then asks the host to open the next form. The
                                // host must be an ApplyLoanSignUpActivity; otherwise the cast
                                // throws inside the try and the parse-error dialog appears.
                                if (goToNextScreen) {
                                    // updating reg_stage
                                    RegistrationStage.fastUpdateRegStage(act,
                                            Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 +
                                                    "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) +
                                                    "&session_id=" + Urls.getSessionIdOfBorrower(act))

                                    // Going to next form
                                    (act as ApplyLoanSignUpActivity).onUserDetailsNextClick()
                                } else DialogInfo.showSuccess(act, "Your user details have been successfully saved")
                            } else DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)

                        } catch (e: Exception) {
                            // Parse failures, and any exception thrown by the Next steps inside
                            // the try, force responseOk to false before the dialog is shown.
                            responseOk = false
                            Log.d("ExceptionForm3Save", "$e")
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                        }

                    }
                })

        // getUserDetailsJson runs when this call is made, after validation has passed, so the body
        // reflects the fields at the moment of the tap.
        saveUserDetails.fastCall(HashMap(), HttpCalls.METHOD_POST, getUserDetailsJson())
    }
}
