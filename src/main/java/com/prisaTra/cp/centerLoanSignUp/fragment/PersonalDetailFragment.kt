/*
 * Runs a borrower sign-up form. It validates names, identity numbers, birth date, gender, marital
 * status and mobile, checks the identity numbers and mobile on the server for existing
 * registrations, requests an OTP and then posts the registration. Field watchers start single
 * server checks that set aadharOk, panOk, voterOk and mobileOk, and isAllFieldsAreValid combines
 * these flags with the field text. Send OTP validates, fills hashMapParams and starts
 * fastCheckPanAadharEmailPhone, which checks one field per request and asks for the OTP once every
 * reply has count "0". Sign Up needs allFieldsOk, an OTP and both terms ticked; fastSignUp posts
 * the data and passes the returned tokens to fastNotifyAfterSignUp.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar
import java.util.HashMap
import org.jetbrains.anko.imageResource
import org.json.JSONObject

/**
 * Includes the online checks for Aadhaar, PAN, mobile and voter ID numbers,
 * which query the server and mark each field as valid or already registered.
 *
 * Fields are checked one after another, and the OTP is requested only after every check reports no
 * existing registration.
 */
class PersonalDetailFragment : Fragment() {

    /**
     * These values live on the class, not the instance, so every PersonalDetailFragment shares
     * them and they outlast the fragment's view.
     *
     * These live on the class, not on one fragment instance, so every instance shares them and
     * they keep their values after the fragment is gone.
     */
    companion object {
        /**
         * Filled from the trimmed PAN text on every Send OTP click and again in fastSignUp, so it
         * holds the last submitted value, not the live field text. An empty string means the
         * optional PAN was left blank.
         */
        var panNumber: String = ""
        /**
         * Written at the same two points as panNumber. When Send OTP stores it,
         * isAllFieldsAreValid has just required exactly 12 characters.
         */
        var aadharNumber: String = ""
        /**
         * Written at the same two points as panNumber. Send OTP looks at whether the voter field
         * is empty to decide whether to start fastCheckVoterNo alongside the chain.
         */
        var voterNumber: String = ""
    }

    /**
     * Set in onAttach and dereferenced with !! throughout, so any method here that runs before
     * attach throws NullPointerException. It also serves as the Context for dialogs, HTTP calls
     * and connectivity checks.
     */
    var act: AppCompatActivity? = null
    /**
     * Assigned only in onCreateView, and nothing in this class resets it to null. Every view
     * lookup goes through it, including lookups inside server reply callbacks, so those always
     * reach the most recently inflated layout.
     */
    var parentView: View? = null
    /**
     * Replaced with the trimmed OTP text once Sign Up finds the OTP field non-empty. fastSignUp
     * sends it twice: at the top of the JSON body and as mobileOTP inside the user object.
     */
    private var otpReceivedMobile = "1234"
    // Parent Parameters
    var hashMapParams: HashMap<String, String> = HashMap()
    /**
     * Loaded in init from UserDetails before onClick wires the buttons. Both the Send OTP click
     * and fastSignUp read cp_id from it, so reading it before init would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCpModel: UserModel
    /**
     * Created on the first Send OTP click and reused after that. It stays on screen through the
     * whole duplicate-check chain and the OTP request, and each reply that ends that flow
     * dismisses it.
     */
    private var progressSendingOtp: Dialog? = null
    /**
     * Created on the first fastSignUp call and reused after that. It stays visible from the
     * registration POST into fastNotifyAfterSignUp, which hides it on its own early exits.
     */
    private var progressSignUp: Dialog? = null
    private var lastButtonSuccess: Boolean = false
    /**
     * Send OTP and fastSignUp both pass this with !! to DateTimeUtils.getTimeZoneDate, so it must
     * be non-null before either runs. isAllFieldsAreValid checks only selectedDob, so whatever
     * sets the date has to set both values together; this class only reads them.
     */
    var selectedDobCal: Calendar? = null
    /**
     * If this is blank or empty, isAllFieldsAreValid scrolls to the date-of-birth row, shows
     * ERR_DOB and fails.
     */
    var selectedDob: String = ""
    /**
     * Only "+91" turns on the ten-digit mobile length check below. Any other code sends the number
     * straight to fastCheckMobile.
     *
     * The 10-digit mobile rule applies only while this equals "+91".
     */
    var selectedCountryCode = "+91"
    /**
     * Holds "M" or "F" from the two gender rows and is sent as usr_gender. Empty means no choice
     * has been made yet; isAllFieldsAreValid rejects that before it looks at any name.
     */
    private var genderStatus: String = ""
    /**
     * "M" shows the spouse section and makes the spouse first name required; "S" hides that
     * section and empties its three fields. An empty value fails validation once every earlier
     * field has passed.
     */
    private var marriedStatus: String = ""
    /**
     * Aadhaar and voter ID start as passing, so they block only when a server check reports a
     * duplicate. Mobile and PAN start false and need a check that returns a count of "0".
     *
     * Starts true, so a 12-character Aadhar passes unless this is cleared.
     *
     * Unlike the other flags except voterOk, this starts as true.
     */
    private var aadharOk: Boolean = true
    /**
     * Set true only by fastCheckPan on a count of "0" or at the end of a clean Send OTP chain.
     * isAllFieldsAreValid consults it only when the PAN field is non-empty, so its value does not
     * matter while PAN is blank.
     */
    private var panOk: Boolean = false
    /**
     * Starts true. Only a server reply with a count other than "0" sets it false.
     *
     * Starts true, so a non-empty voter number passes unless this is cleared.
     */
    private var voterOk: Boolean = true
    /**
     * isAllFieldsAreValid requires this for any mobile number, so the mobile watcher's server
     * check must have returned a count of "0" before Send OTP can pass validation. A wrong +91
     * length caught in the watcher leaves it unchanged. fastCheckMobile's own length check and any
     * duplicate reply set it false.
     */
    private var mobileOk: Boolean = false
    /**
     * An invalid mobile number sets this back to false.
     *
     * The field checks fastCheckAadhar, fastCheckPan, fastCheckMobile, fastCheckVoter and
     * fastCheckVoterNo only ever clear allFieldsOk when a duplicate is found. None of them sets it
     * back to true.
     */
    private var allFieldsOk: Boolean = false
    /**
     * Read from the center_id argument in init and added to hashMapParams, as borrower_center_id,
     * only by fastSignUp. The Send OTP click removes that key before requesting the OTP.
     */
    private var centerId: String = ""

    /**
     * The cast requires the host to be an AppCompatActivity; any other Context throws
     * ClassCastException before the view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    /**
     * Inflates without attaching to container, then runs init on the new view. Because init runs
     * on each call, a recreated view gets fresh listeners, while flags such as mobileOk keep their
     * values from the previous view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_personal_detail_field, container, false)
        init()
        return parentView
    }

    /**
     * Must run after onAttach and after parentView is inflated, since every step uses act!! and
     * parentView!!. mCpModel is loaded before onClick so the button handlers can read cp_id. A
     * missing or null center_id argument throws NullPointerException here, when the form opens.
     */
    fun init() {
        centerId = arguments?.getString("center_id") ?: throw NullPointerException()
        // Both terms texts come from string resources holding HTML with links; setupLinks makes
        // those links tappable.
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms1),
            act!!.getString(R.string.terms_sign_up_1)
        )
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms2),
            act!!.getString(R.string.terms_sign_up_2)
        )
        // Gives each input its default leading icon. The PAN watcher puts the same PAN icon back
        // when that field is emptied.
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
            R.drawable.ic_sign_up_name
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar),
            R.drawable.ic_sign_up_aadhar_pan
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan),
            R.drawable.ic_sign_up_aadhar_pan
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile),
            R.drawable.ic_sign_up_otp
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.maritalStatus),
            R.drawable.ic_sign_up_male
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth),
            R.drawable.ic_check_eligibility_calendar
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter),
            R.drawable.ic_sign_up_aadhar_pan
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
            R.drawable.ic_sign_up_name
        )

        // AllCaps upper-cases typed PAN letters, and LengthFilter stops input at 10 characters,
        // the exact length isAllFieldsAreValid demands for a non-empty PAN. Assigning filters
        // replaces any filters the layout declared.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(10)
        )
        // Voter numbers are also forced to upper case, with a cap of 17 characters. No other
        // length or format rule applies to them in this class, only the server's duplicate check.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(17)
        )

        mCpModel = UserDetails(act!!).getUserModel()
        initTooltip()
        applyTextChangeListeners()
        onClick()
    }

    /**
     * Adds tooltips to the applicant, father and spouse name fields and to the Aadhaar, PAN,
     * date-of-birth and voter fields; the mobile and OTP fields get none. Unlike the rest of init,
     * the null guard makes this do nothing before attach or inflation.
     */
    private fun initTooltip() {
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName), TooltipText.MSG_FIRST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName), TooltipText.MSG_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName), TooltipText.MSG_LAST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar), TooltipText.MSG_AADHAR_NO)


            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather), TooltipText.MSG_FATHER_FIRST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather), TooltipText.MSG_FATHER_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather), TooltipText.MSG_FATHER_LAST_NAME)

            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan), TooltipText.MSG_PAN_NO)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), TooltipText.MSG_DATE_OF_BIRTH)

            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter), TooltipText.MSG_VOTER_NO)

            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband), TooltipText.MSG_SPOUSE_FIRST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband), TooltipText.MSG_SPOUSE_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband), TooltipText.MSG_SPOUSE_LAST_NAME)
        }
    }

    /**
     * Shows HTML text with clickable links
     * @param txtTerms is the [TextView] which holds the text
     * @param strTerms HTML text containing the links
     */
    private fun setupLinks(txtTerms: TextView, strTerms: String) {
        // HtmlText.fromHtml turns the HTML markup of the terms string into styled text with link
        // spans.
        txtTerms.text = HtmlText.fromHtml(strTerms)
        // Without LinkMovementMethod the link spans would display but would not respond to taps.
        txtTerms.movementMethod = LinkMovementMethod.getInstance()
        txtTerms.setLinkTextColor(ContextCompat.getColor(act!! as Context, R.color.colorPrimaryDark))
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "rAJ" becomes "Raj" and
     * "mcDonald" becomes "Mcdonald". Strings of length 0 or 1 come back unchanged, so a single "r"
     * stays lower case. Every name sent to the server passes through this except the spouse names.
     */
    private fun capitalizeFirstLetter(strName: String): String {
        if (strName.length > 1) {
            return strName.substring(0, 1).toUpperCase().trim() + strName.substring(1).toLowerCase().trim()
        }
        return strName
    }

    // Wires up the click listeners of the personal detail form: sending the OTP, signing up,
    // the marital status and gender selectors, the date of birth and the country code.
    private fun onClick() {
        // Validation runs first and may show the error for the first bad field. On success the
        // request map is rebuilt from the current fields, allFieldsOk is set true, the Sending OTP
        // dialog is shown and the duplicate-check chain starts. Nothing is sent if the device is
        // offline.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setOnClickListener {

            if (!isAllFieldsAreValid()) {
                return@setOnClickListener
            }

            val firstName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString()
                    .trim()
            val midName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString()
                    .trim()
            val lastName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString()
                    .trim()
            val mobile =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString()
                    .trim()

            val fatherName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString()
                    .trim()
            val fatherMidName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString()
                    .trim()
            val fatherLastName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString()
                    .trim()

            var cpId = mCpModel.cp_id

            // The companion copies are refreshed from the fields on each Send OTP, before the
            // chain reads them from the arrays below.
            aadharNumber =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
            panNumber =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
            voterNumber =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()


            // Names go through capitalizeFirstLetter; the mobile, Aadhaar, voter and PAN values
            // are sent exactly as trimmed.
            hashMapParams["usr_fname"] = capitalizeFirstLetter(firstName)
            hashMapParams["usr_mname"] = capitalizeFirstLetter(midName)
            hashMapParams["usr_lname"] = capitalizeFirstLetter(lastName)
            hashMapParams["usr_mobile"] = mobile
            hashMapParams["usr_aadhar"] = aadharNumber
            hashMapParams["voter_id"] = voterNumber


            hashMapParams["usr_pan"] = panNumber
            hashMapParams["usr_gender"] = genderStatus
            hashMapParams["usr_martial_status"] = marriedStatus
            // Requires selectedDobCal; the validation above checks only selectedDob.
            hashMapParams["usr_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal!!)
            hashMapParams["usr_father_fname"] = capitalizeFirstLetter(fatherName)
            hashMapParams["usr_father_mname"] = capitalizeFirstLetter(fatherMidName)
            hashMapParams["usr_father_lname"] = capitalizeFirstLetter(fatherLastName)
            // Fixed values sent with every OTP request; fastSignUp writes the same ones for the
            // registration.
            hashMapParams["is_borrower_group_leader"] = "0"
            hashMapParams["group_id"] = "0"
            hashMapParams["parentID"] = ""
            hashMapParams["cp_id"] = cpId
            hashMapParams["deviceid"] = ""

            hashMapParams["usr_otp_status"] = "1"

            // fastSignUp adds these five keys to the same map, so they can still be present after
            // an earlier sign-up attempt. Removing them keeps the OTP, the spouse names and the
            // center id out of the OTP request.
            hashMapParams.remove("mobileOTP")
            hashMapParams.remove("spouse_fname")
            hashMapParams.remove("spouse_mname")
            hashMapParams.remove("spouse_lname")
            hashMapParams.remove("borrower_center_id")


            // Set true before the checks start. A duplicate found by the chain or by any field
            // watcher sets it back to false, and the Sign Up click refuses to continue while it is
            // false.
            allFieldsOk = true


            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                return@setOnClickListener
            }


            // Built once and reused by later clicks; showProgressOtp shows it only if it is not
            // already visible.
            if (progressSendingOtp == null) {
                progressSendingOtp =
                    HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
            }
            showProgressOtp()

            // The optional PAN and voter fields decide the plan. Both filled: chain Aadhaar, PAN
            // and mobile, plus a separate voter check. PAN only: chain Aadhaar, mobile and PAN
            // with isPan 1. Voter only: chain Aadhaar and mobile, plus the voter check. Neither:
            // chain Aadhaar and mobile. fastCheckVoterNo runs alongside the chain, not inside it,
            // so its reply never holds back the OTP request; it can only clear voterOk and
            // allFieldsOk.
            if (parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().length > 0
                && parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoter)?.text.toString().length > 0
            )
            {

                      // With three values and the default isPan of 0, index 1 is treated as the
                      // PAN, so the PAN must stay in the middle of this array.
                      fastCheckPanAadharEmailPhone(
                          arrayOf(
                              aadharNumber,
                              panNumber,
                              mobile
                          ), 0
                      )

                    // Also check Voter number.
                        fastCheckVoterNo(voterNumber)

            } else if (parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().length > 0) {
                // isPan 1 tells the chain that the PAN is the third value. With the default 0,
                // this order would send the mobile number to the PAN check.
                fastCheckPanAadharEmailPhone(
                    arrayOf(
                        aadharNumber,
                        mobile,
                        panNumber
                    ), 0, 1
                )

            } else if (parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoter)?.text.toString().length > 0) {
                fastCheckPanAadharEmailPhone(
                    arrayOf(
                        aadharNumber,
                        mobile
                    ), 0
                )
                fastCheckVoterNo(voterNumber)

            } else {
                fastCheckPanAadharEmailPhone(
                    arrayOf(
                        aadharNumber,
                        mobile
                    ), 0
                )
            }
        }

        // Runs the same validation again, then requires allFieldsOk, a non-empty OTP and both
        // terms boxes, stopping at the first problem with its own message. Most failing validation
        // branches call setInvalidVariables, which clears allFieldsOk, so after fixing such a
        // field the user must send the OTP again. The confirm dialog opens only when everything
        // passes and the device is online.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp).setOnClickListener {
            lastButtonSuccess = allFieldsOk
            if (!isAllFieldsAreValid()) {
                return@setOnClickListener
            }
            if (!allFieldsOk) {
                // Emptying the OTP field fires its TextWatcher, and validateOtp with empty text
                // shows the enter-OTP message under the field.
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText("")
                showErrorApi("Please send and validate otp, then try again!!")
                return@setOnClickListener
            }

            val otpMobile =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).text.toString()
                    .trim()
            if (otpMobile.isEmpty()) {
                lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.VISIBLE
                decideMsgOTP(
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
                )
                return@setOnClickListener
            }
            // The typed OTP is kept for fastSignUp to send. No rule is applied here beyond being
            // non-empty.
            otpReceivedMobile = otpMobile

            // The boxes are checked in order, so when both are unticked only the first error
            // shows.
            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1).isChecked) {
                lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2).isChecked) {
                lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility = View.VISIBLE
                return@setOnClickListener
            }
            lastButtonSuccess = true

            // Connectivity is checked so the confirm dialog is not opened offline; fastSignUp
            // checks it again before posting.
            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                return@setOnClickListener
            }

            // The cast requires the host to be CenterLoanSignUpActivity; any other
            // AppCompatActivity throws ClassCastException on this click. The dialog receives a
            // FastSignUpAction built on this fragment.
            DialogInfo(act as CenterLoanSignUpActivity)
                .showConfirmDialog(FastSignUpAction(this@PersonalDetailFragment))
        }

        // Marks the applicant as married: swaps the radio images, stores "M", hides the marital
        // error and shows the spouse section, whose first name then becomes required.
        parentView!!.findViewById<LinearLayout>(R.id.linMarried).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMarried)
                .imageResource = R.drawable.circle_blue
            parentView!!.findViewById<ImageView>(R.id.imgUnMarried)
                .imageResource = R.drawable.circle_white
            marriedStatus = "M"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.GONE
            parentView!!.findViewById<LinearLayout>(R.id.husbandDetail).visibility = View.VISIBLE
        }

        // Marks the applicant as single and empties the three spouse fields, so fastSignUp sends
        // blank spouse names. isAllFieldsAreValid skips the spouse checks for "S".
        parentView!!.findViewById<LinearLayout>(R.id.linUnmarried).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMarried)
                .imageResource = R.drawable.circle_white
            parentView!!.findViewById<ImageView>(R.id.imgUnMarried)
                .imageResource = R.drawable.circle_blue
            marriedStatus = "S"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.GONE
            parentView!!.findViewById<LinearLayout>(R.id.husbandDetail).visibility = View.GONE
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).setText("")
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).setText("")
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).setText("")
        }

        // Date of birth and country code are handled by separate listener objects that are given
        // this fragment.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
            .setOnClickListener(DateOfBirthClickListener(this))
        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode)
            .setOnClickListener(CountryPickerClickListener(this))

        // The gender rows work like the marital rows: the chosen image turns blue, the other turns
        // white, and the gender error is hidden.
        parentView!!.findViewById<LinearLayout>(R.id.linMale).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMale)
                .imageResource = R.drawable.circle_blue
            parentView!!.findViewById<ImageView>(R.id.imgFemale)
                .imageResource = R.drawable.circle_white
            genderStatus = "M"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility = View.GONE
        }

        parentView!!.findViewById<LinearLayout>(R.id.linFemale).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMale)
                .imageResource = R.drawable.circle_white
            parentView!!.findViewById<ImageView>(R.id.imgFemale)
                .imageResource = R.drawable.circle_blue
            genderStatus = "F"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility = View.GONE
        }


    }

    /**
     * Attaches one TextWatcher per field. Plain MyTextWatcher instances take a hint, an error
     * message and an error view. The Aadhaar, PAN, voter and mobile watchers also take a callback
     * that starts the matching server duplicate check, which is how the per-field flags change
     * while the user types.
     */
    private fun applyTextChangeListeners() {

        //text change listeners start here
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).addTextChangedListener(
                MyTextWatcher(
                act!!,
                Hints.FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById(R.id.txtErrorFirstName)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.MIDDLE_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
                        ErrorsMsgs.ERR_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.txtErrorMiddleName)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_LAST_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
                        ErrorsMsgs.ERR_LAST_NAME,
                        parentView!!.findViewById(R.id.txtErrorLastName)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.FATHER_FIRST_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
                        ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                        parentView!!.findViewById(R.id.txtErrorFirstNameFather)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.FATHER_MIDDLE_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather),
                        ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.txtErrorMiddleNameFather)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_FATHER_LAST_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather),
                        ErrorsMsgs.ERR_FATHER_LAST_NAME,
                        parentView!!.findViewById(R.id.txtErrorLastNameFather)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.AADHAR,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar),
                        ErrorsMsgs.ERR_AADHAR,
                        parentView!!.findViewById(R.id.txtErrorAadhar),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            // Hides the keyboard before the request; fastCheckAadhar updates
                            // aadharOk and the Aadhaar error view when the reply arrives.
                            override fun onFieldValidatedCheckId(strId: String) {
                                //check Aadhaar validator below
                                HideSoftKeyboard.hideSoftKeyboard(act!!,
                                        parentView!!.findViewById(R.id.etAadhar))
                                fastCheckAadhar(strId)
                            }
                        }))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_PAN,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan),
                        ErrorsMsgs.ERR_PAN,
                        parentView!!.findViewById(R.id.txtErrorPan),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            override fun onFieldValidatedCheckId(strId: String) {
                                // An emptied PAN field gets no server call: the error is hidden
                                // and the default icon restored, and panOk keeps its last value.
                                if (strId.isEmpty()) {
                                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan).visibility = View.GONE
                                    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
                                } else {
                                    //check PAN validator below
                                    HideSoftKeyboard.hideSoftKeyboard(act!!,
                                            parentView!!.findViewById(R.id.etPan))
                                    fastCheckPan(strId)
                                }
                            }
                        }))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_VOTER,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter),
                        ErrorsMsgs.ERR_VOTER,
                        parentView!!.findViewById(R.id.txtErrorVoter),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            // Voter ids use the POST-based fastCheckVoterNo, the same check that
                            // Send OTP starts.
                            override fun onFieldValidatedCheckId(strId: String) {
                                //check voter id validator below
                                HideSoftKeyboard.hideSoftKeyboard(act!!,
                                        parentView!!.findViewById(R.id.etVoter))
                                fastCheckVoterNo(strId)
                            }
                        }))

        // The spouse fields reuse the applicant's first, middle and last name hints and error
        // messages.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.FIRST_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                        ErrorsMsgs.ERR_FIRST_NAME,
                        parentView!!.findViewById(R.id.txtErrorFirstNameHusband)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.MIDDLE_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                        ErrorsMsgs.ERR_MIDDLE_NAME,
                        parentView!!.findViewById(R.id.txtErrorMiddleNameHusband)))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.GROUP_LAST_NAME,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                        ErrorsMsgs.ERR_LAST_NAME,
                        parentView!!.findViewById(R.id.txtErrorLastNameHusband)))


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).addTextChangedListener(
                MyTextWatcher(
                        act!!,
                        Hints.MOBILE,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile),
                        ErrorsMsgs.ERR_MOBILE,
                        parentView!!.findViewById(R.id.txtErrorMobile),
                        object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                            // With +91 the number must be exactly 10 characters. Nine or eleven
                            // characters show ERR_VALID_MOBILE, clear allFieldsOk, reset the Send
                            // OTP label, refocus the field and skip the server. A 10-character
                            // number is marked valid and then checked on the server. With any
                            // other country code, every length goes straight to fastCheckMobile.
                            override fun onFieldValidatedCheckId(strId: String) {
                                if(selectedCountryCode.equals("+91",ignoreCase = true)){
                                    if (strId.length != 10) {
                                        MyValidations.setNotValid(act!!,
                                                parentView!!.findViewById(R.id.txtErrorMobile),
                                                ErrorsMsgs.ERR_VALID_MOBILE,
                                                parentView!!.findViewById(R.id.etMobile))
                                        // mobileOk is left as it was. isAllFieldsAreValid repeats
                                        // the ten-digit rule, so an earlier true does not let a
                                        // short number through.
                                        allFieldsOk = false
                                        // Resetting the label undoes the "Sent(Resend ?)" text
                                        // that onOtpReceived sets.
                                        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Send OTP"
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).requestFocus()
                                        return
                                    }
                                    else{
                                        MyValidations.setValid(act!!,
                                                parentView!!.findViewById(R.id.txtErrorMobile),
                                                parentView!!.findViewById(R.id.etMobile))
                                    }
                                }
                                //check validator phone below
                                fastCheckMobile(strId)
                            }
                        }))

        // Every edit runs validateOtp. Empty text shows the enter-OTP message, exactly six
        // characters clear it, and any other length leaves the error view as it was. The Boolean
        // that validateOtp returns is not used here.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val otpEntered = s.toString().trim()
                validateOtp(otpEntered, parentView!!.findViewById(R.id.txtErrorOtpMobile),
                        parentView!!.findViewById(R.id.etOtpMobile))

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        )
        //text change listeners end here
    }

    /**
     * GETs CHECK_AADHAR + number + "/?" with partner=false. Offline it does nothing, leaving
     * aadharOk as it was, and an HTTP error only shows the API error dialog. A count of "0" sets
     * aadharOk and marks the field valid. Any other count, or a null body, marks it as registered
     * and clears allFieldsOk and aadharOk. A body without count throws inside the try and is only
     * logged.
     */
    private fun fastCheckAadhar(strAadhar: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url = Urls.CHECK_AADHAR + strAadhar + "/?"

            val httpCalls = HttpCalls(act!!,
                    "Checking aadhar number",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    aadharOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar),
                                            parentView!!.findViewById(R.id.etAadhar))
                                } else {
                                    allFieldsOk = false
                                    aadharOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar),
                                            "This Aadhaar number is already registered with us.",
                                            parentView!!.findViewById(R.id.etAadhar))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionAadhar_", e.toString())

                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }


    /**
     * Same flow as fastCheckAadhar, but for PAN. The URL ends with the same key suffix that
     * fastCheckPanAadharEmailPhone uses for PAN, and the result sets panOk. Unlike the other
     * single-field checks, this one is public.
     */
    fun fastCheckPan(strPan: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url = Urls.CHECK_PAN + strPan.toString() + "/i2i_users||usr_pan?"

            val httpCalls = HttpCalls(act!!,
                    "Checking PAN",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    panOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorPan),
                                            parentView!!.findViewById(R.id.etPan))
                                } else {
                                    allFieldsOk = false
                                    panOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorPan),
                                            "This PAN is already registered with us.",
                                            parentView!!.findViewById(R.id.etPan))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionPan_SignUp", e.toString())
                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }

    /**
     * Same flow as fastCheckAadhar, but for mobile numbers, and it sets mobileOk. It first repeats
     * the +91 ten-digit rule; on a wrong length it also clears mobileOk and allFieldsOk without
     * contacting the server.
     */
    private fun fastCheckMobile(strMobile: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {

            try {
                if (selectedCountryCode.equals("+91",true) && strMobile.trim().length!=10){
                    allFieldsOk = false
                    mobileOk = false
                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE,
                            parentView!!.findViewById(R.id.etMobile))
                    return
                }
            }catch (e:Exception){

            }

            // The URL carries the number without selectedCountryCode.
            val url = Urls.CHECK_PHONE + strMobile + "/?"

            val httpCalls = HttpCalls(act!!,
                    "Checking mobile number",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    mobileOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile),
                                            parentView!!.findViewById(R.id.etMobile))
                                } else {
                                    allFieldsOk = false
                                    mobileOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile),
                                            "This mobile number is already registered with us.",
                                            parentView!!.findViewById(R.id.etMobile))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionAadhar_", e.toString())

                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }


    private fun fastCheckVoter(strVoter: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url = Urls.CHECK_VOTER + strVoter + "/?"
            Log.d("panCard", url)

            val httpCalls = HttpCalls(act!!,
                    "Checking voter id number",
                    url,
                    HttpCalls.OnResponseListener { response: JSONObject?, isError, _ ->
                        if (isError) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                if (response?.getString("count") == "0") {
                                    voterOk = true
                                    MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorVoter),
                                            parentView!!.findViewById(R.id.etVoter))
                                } else {
                                    allFieldsOk = false
                                    voterOk = false
                                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorVoter),
                                            "This Voter Id number is already registered with us.",
                                            parentView!!.findViewById(R.id.etVoter))
                                }
                            } catch (e: Exception) {
                                Log.d("ExceptionAadhar_", e.toString())

                            }
                        }
                    },
                    null)
            httpCalls.setShowProgress(false)
            val params = HashMap<String, String>()
            params["partner"] = "false"
            httpCalls.fastCall(params, HttpCalls.METHOD_GET)
        }
    }

    // Asks the server whether the voter id is already registered and marks the field accordingly.
    private fun fastCheckVoterNo(strVoter: String) {
        // Offline nothing happens, and voterOk keeps its value.
        if (ConnectionDetector.isConnectingToInternet(act!!))
        {
            val url = Urls.CHECK_VOTER
            Log.d("panCard", url + "")

            // Unlike the other duplicate checks, the voter id travels in a JSON body with a single
            // voterId key, posted to the bare CHECK_VOTER URL with no query parameters.
            val jsonObject= JSONObject()
            jsonObject.apply {
                put("voterId",strVoter)
            }
            HttpCalls(act!!, "Checking voter id number",
                    url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    if (isError)
                    {
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    }
                    else
                    {
                        try {

                            // Counts are handled as in the other checks: "0" sets voterOk and
                            // marks the field valid. Any other value, or a null body, marks it as
                            // registered and clears allFieldsOk.
                            if (json?.getString("count") == "0")
                            {

                                voterOk = true
                                MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter))

                            } else {
                                allFieldsOk = false
                                voterOk = false

                                MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter), "This Voter Id number is already registered with us.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter))
                            }
                        } catch (e: Exception) {
                            Log.d("ExceptionAadhar_", "" + e.toString())
                        }
                    }
                }
            }, null).apply { showProgress = false }.fastCall(HashMap(), HttpCalls.METHOD_POST, jsonObject)
        }
    }

    /**
     * Does nothing when act is null, and skips the dialog while the activity is finishing, so
     * errors from replies that arrive as the screen closes are dropped. A null msg is shown as the
     * text "null" through the string template.
     */
    fun showErrorApi(msg: String?) {
        if (act != null) {
            val errorDialog = DialogInfo(act!!)
            if (!act!!.isFinishing) {
                errorDialog.showErrorDialog("$msg", true)
            }
        }
    }
    /**
     * Expects the month as a zero-based index string: day "5", month "0" and year "1990" write
     * "January 5, 1990". A month outside "0" to "11" gives an empty name, so the field reads " 5,
     * 1990". It only fills the text; selectedDob and selectedDobCal are not set here.
     */
    internal fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {

        var strMonth = getMonthName(strMonth)
        et.setText(strMonth + " " + strDay + ", " + strYear)
    }

    // Month index is zero-based: "0" is January.
    private fun getMonthName(month: String): String {
       // Any other string returns empty, including "12" and padded forms such as "01".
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
     * Called by most failing validation branches. Clearing allFieldsOk makes Sign Up demand a new
     * Send OTP. The OTP error line is emptied and hidden so it does not stay next to the field
     * error.
     */
    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).text="";
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility=View.GONE
    }

    // Checks the fields in order and shows the error of the first invalid one.
    private fun isAllFieldsAreValid(): Boolean {
        // All fields are read and trimmed up front. The checks then run in a fixed order: gender,
        // applicant names, Aadhaar, PAN, voter, birth date, father names, marital status, spouse
        // names, mobile. Only the mobile step can return true.
        val sFirstName: String
        val sMiddleName: String
        val sLastName: String
        val sMobile: String
        val sAadhar: String
        val sVoter: String
        val sFirstNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        val sMiddleNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        val sLastNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
        sFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
        sMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
        sLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
        sAadhar = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
        sMobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
        sVoter = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()
        val sPan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
        val sFirstNameHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
        val sMiddleNameHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
        val sLastNameHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()

        // Gender is checked first, and this is the only check that scrolls with
        // Constants.scrollToView.
        if (genderStatus == "") {
            setInvalidVariables()
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<LinearLayout>(R.id.genderLayout)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility = View.VISIBLE
            return false
        }
        // The first name is required and must pass checkName; if it fails, the outer else near the
        // end reports it. Middle and last names are optional and are checked only when non-empty.
        if (!sFirstName.isEmpty() && MyValidations.checkName(sFirstName)) {
            if (!sMiddleName.isEmpty() && (sMiddleName.isEmpty() || !MyValidations.checkName(
                    sMiddleName
                ))
            ) {
                // Middle and last name failures do not return here; they fall through to the final
                // return false.
                setInvalidVariables()
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleName),
                    ErrorsMsgs.ERR_MIDDLE_NAME,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName)
                )
            } else if (!sLastName.isEmpty() && !MyValidations.checkName(sLastName)) {
                setInvalidVariables()
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastName),
                    ErrorsMsgs.ERR_LAST_NAME,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName)
                )
            } else {
                // Aadhaar is required, with exactly 12 characters and aadharOk. When the length is
                // right but aadharOk is false, no new message is set, so the field keeps the
                // duplicate message from the server check.
                if (sAadhar.isEmpty() || sAadhar.length != 12 || !aadharOk) {
                    setInvalidVariables()
                    if (sAadhar.isEmpty() || sAadhar.length != 12) {
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorAadhar),
                            ErrorsMsgs.ERR_AADHAR,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar)
                        )
                    }
                    return false
                }
                // PAN is optional, but a non-empty value needs exactly 10 characters and panOk.
                // For example, a correct 10-character PAN still fails until fastCheckPan has
                // returned a count of "0".
                if (!sPan.isEmpty() && (sPan.length != 10 || !panOk)) {

                    setInvalidVariables()
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan),
                        ErrorsMsgs.ERR_PAN,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan)
                    )
                } else {
                    // The voter id is optional and has no length rule. A non-empty value fails
                    // only when a server reply has cleared voterOk.
                    if (!sVoter.isEmpty() && !voterOk) {
                        setInvalidVariables()
                        if (!sVoter.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter),
                                ErrorsMsgs.ERR_VOTER,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                            )
                        }
                        return false
                    }
                    // The birth date is read from selectedDob, not from the text field. This
                    // branch shows ERR_DOB but does not call setInvalidVariables, so allFieldsOk
                    // keeps its value; it ends at the final return false.
                    val strDOB = selectedDob
                    if (strDOB.trim().isEmpty()) {
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<LinearLayout>(R.id.dateOfBirthLayout).top
                        )

                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth),
                            ErrorsMsgs.ERR_DOB,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
                        )

                    } else if (!sFirstNameFather.isEmpty() && MyValidations.checkName(
                            sFirstNameFather
                        )
                    ) {

                        // The father's first name is required; its failure is the else near the
                        // end. The father's middle and last names are optional and are checked
                        // only when non-empty.
                        if (!sMiddleNameFather.isEmpty() && (sMiddleNameFather.isEmpty() || !MyValidations.checkName(
                                sMiddleNameFather
                            ))
                        ) {
                            setInvalidVariables()
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather),
                                ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
                            )
                        } else if (!sLastNameFather.isEmpty() && !MyValidations.checkName(
                                sLastNameFather
                            )
                        ) {
                            setInvalidVariables()
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather),
                                ErrorsMsgs.ERR_FATHER_LAST_NAME,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
                            )
                        } else {
                            // Marital status is checked only after all earlier fields pass. Like
                            // the date branch, it scrolls but leaves allFieldsOk unchanged.
                            if (marriedStatus == "") {
                                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                                    0,
                                    parentView!!.findViewById<LinearLayout>(R.id.MarritalLayout).top
                                )
                                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.VISIBLE
                                return false
                            }
                            if (marriedStatus == "M") {
                                // For married applicants the spouse first name is required and the
                                // middle and last names are optional. Each failure returns false
                                // at once.
                                if (sFirstNameHusband.isEmpty() || !MyValidations.checkName(
                                        sFirstNameHusband
                                    )
                                ) {
                                    setInvalidVariables()

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameHusband),
                                        ErrorsMsgs.ERR_FIRST_NAME,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband)
                                    )
                                    return false
                                }
                                if (!sMiddleNameHusband.isEmpty() && (sMiddleNameHusband.isEmpty() || !MyValidations.checkName(
                                        sMiddleNameHusband
                                    ))
                                ) {

                                    setInvalidVariables()
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameHusband),
                                        ErrorsMsgs.ERR_MIDDLE_NAME,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband)
                                    )
                                    return false
                                }
                                if (!sLastNameHusband.isEmpty() && (sLastNameHusband.isEmpty() || !MyValidations.checkName(
                                        sLastNameHusband
                                    ))
                                ) {

                                    setInvalidVariables()
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameHusband),
                                        ErrorsMsgs.ERR_LAST_NAME,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband)
                                    )
                                    return false
                                }
                            }
                            // Returns true only when the mobile is non-empty, passes checkMobile,
                            // has mobileOk true and, for +91, has exactly 10 characters. Example:
                            // with +91, mobileOk still true from an earlier number, and 11 digits
                            // that pass checkMobile, ERR_VALID_MOBILE is shown and false is
                            // returned without setInvalidVariables.
                            return if (!sMobile.isEmpty() && (MyValidations.checkMobile(sMobile) && mobileOk)) {

                                if (selectedCountryCode.equals(
                                        "+91",
                                        ignoreCase = true
                                    ) && sMobile.length != 10
                                ) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                                        ErrorsMsgs.ERR_VALID_MOBILE,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
                                    )
                                    false
                                } else {
                                    true
                                }
                            } else {
                                // Reached when the mobile is empty, fails checkMobile, or mobileOk
                                // is false. Only the first two cases set ERR_MOBILE; when mobileOk
                                // alone is false, the duplicate message from the server check
                                // stays in place.
                                setInvalidVariables()
                                if (sMobile.isEmpty() || !MyValidations.checkMobile(sMobile)) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                                        ErrorsMsgs.ERR_MOBILE,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
                                    )
                                }
                                false
                            }
                        }
                    } else {

                        // The father's first name is missing or fails checkName.
                        setInvalidVariables()
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather),
                            ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
                        )
                    }
                }
            }
        } else {
            // The applicant's first name is missing or fails checkName; no later field is
            // examined.
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName)
            )
        }
        // Failure branches that do not return on their own end here.
        return false
    }

    /**
     * If the dialog was never created, the !! throws and the catch only logs it, so an early call
     * changes nothing apart from the log line.
     */
    private fun hideProgressOtp() {
        try {
            if (progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }

    }

    /**
     * Handles null the same way as hideProgressOtp. The isShowing test prevents showing the dialog
     * twice when Send OTP is tapped again.
     */
    private fun showProgressOtp() {
        try {
            if (!progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }
    }

    /**
     * Runs when the server reports the OTP as sent. It relabels the button for resending, shows
     * the sent message, and puts the enter-OTP message under the OTP field until six characters
     * are typed.
     */
    fun onOtpReceived() {

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Sent(Resend ?)"
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text = "An OTP has been sent to your mobile number."
        decideMsgOTP(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
        )
    }

    /**
     * The single source of the enter-OTP message. It is used after sending, for empty input in
     * validateOtp, and when Sign Up finds the field empty.
     */
    private fun decideMsgOTP(txtError: TextView, et: TextInputEditText) {
        MyValidations.setNotValid(
            act!!,
            txtError,
            "Please enter OTP sent to your mobile",
            et
        )
    }

    /**
     * Same pattern as showProgressOtp, for the sign-up dialog created in fastSignUp.
     */
    private fun showProgressSignUp() {
        try {
            if (!progressSignUp!!.isShowing) {
                progressSignUp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }
    }

    fun hideProgressSignUp() {
        try {
            if (progressSignUp!!.isShowing) {
                progressSignUp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", e.toString() + "")
        }
    }

    /**
     * Posts hashMapParams to BORROWER_GENERATE_OTP. It runs only after
     * fastCheckPanAadharEmailPhone has finished with every reply at count "0", and it dismisses
     * the Sending OTP dialog on every outcome. onOtpReceived runs only when result.otpSent equals
     * "true". Any other value shows the generic API error, and a missing result or null body shows
     * the parse error.
     */
    private fun callBorrowerRegistrstionAPI() {


        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressOtp()
            showErrorApi(
                ErrorsMsgs.ERR_CONNECTION
            )
            return
        }

        HttpCalls(
            act!!, "Sign Up", Urls.BORROWER_GENERATE_OTP,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(
                    json: JSONObject?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    // run is inline, so this return leaves onResponseReceived and skips the
                    // parsing below.
                    if (isError)
                        run {
                            hideProgressOtp()

                            showErrorApi(ErrorsMsgs.ERR_API_MSG)

                            return
                        }
                    try {
                        hideProgressOtp()

                        val result = json!!.getJSONObject("result")

                        if (result.getString("otpSent") == "true") {
                            if (json.getJSONObject("result").has("mobileOtp")) {
                                // On staging and QA servers the OTP is shown directly
                                if (Urls.BASE_URL.toLowerCase().contains("staging") || Urls.BASE_URL.toLowerCase().contains(
                                        "qai2i"
                                    )
                                ) {
                                    DialogInfo.showError(
                                        act!!,
                                        "Mobile OTP: " + json.getJSONObject("result").getString("mobileOtp")
                                    )
                                }
                            }
                            onOtpReceived()

                        } else {
                            hideProgressOtp()

                            showErrorApi(ErrorsMsgs.ERR_API_MSG)

                        }
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressOtp()

                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }

                    Log.d("response", json.toString())
                }
            }, null).apply {
            // The fragment shows and hides its own Sending OTP dialog around this call.
            showProgress = false
        }.fastCall(hashMapParams, HttpCalls.METHOD_POST)
    }

    // Checks the fields one after another for an existing registration; once all are free the OTP is requested
    fun fastCheckPanAadharEmailPhone(
        arrayFields: Array<String>,
        startIndex: Int,
        isPan: Int = 0
    ) {
        // arrayFields holds the values to check in order, and startIndex selects the one for this
        // request. isPan matters only for three values: 0 means the PAN is at index 1, and 1 means
        // it is at index 2. Each reply either calls this method again with the next index or ends
        // the chain.
        var indexField = startIndex
        var url = ""
        var title = ""
        var errMsg = ""

        var keyName = ""

        // Three values with isPan 0, as Send OTP passes them: index 0 goes to CHECK_AADHAR, index
        // 1 to CHECK_PAN with the PAN key, and index 2 to CHECK_PHONE.
        if (arrayFields.size == 3 && isPan == 0) {

            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR

            } else if (indexField == 1) {

                keyName = "i2i_users||usr_pan"
                indexField = 1
                title = "Checking PAN Number"
                errMsg = "This PAN Number is already registered with us."
                url = Urls.CHECK_PAN

            } else if (indexField == 2) {

                indexField = 2
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            }
        } else if (arrayFields.size == 2) {
            // Two values are always Aadhaar then mobile, and keyName stays empty.
            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR


            } else if (indexField == 1) {

                indexField = 1
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            }
        } else if (arrayFields.size == 3 && isPan == 1) {

            // Three values with isPan 1: Aadhaar, then mobile, then PAN at index 2.
            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR

            } else if (indexField == 1) {

                indexField = 1
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            } else if (indexField == 2) {

                keyName = "i2i_users||usr_pan"
                indexField = 2
                title = "Checking PAN Number"
                errMsg = "This PAN Number is already registered with us."
                url = Urls.CHECK_PAN

            }
        } else {
            // Any other shape uses the two-value mapping.
            if (indexField == 0) {

                indexField = 0
                title = "Checking aadhar number"
                errMsg = "This Aadhar number is already registered with us."
                url = Urls.CHECK_AADHAR

            } else if (indexField == 1) {

                indexField = 1
                title = "Checking phone number"
                errMsg = "This mobile number is already registered with us."
                url = Urls.CHECK_PHONE

            }
        }



        // The URL is base + value + "/" + keyName + "?". Aadhaar and mobile give base + value +
        // "/?", the same form fastCheckAadhar and fastCheckMobile build; PAN gives base + PAN +
        // "/" + key + "?", as fastCheckPan does.
        HttpCalls(act!!, title, url + arrayFields[indexField] + "/" + keyName + "?",
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(
                    json: JSONObject?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    // run is inline, so this return ends the handler; the chain stops with the
                    // dialog hidden.
                    if (isError)
                        run {
                            hideProgressOtp()

                            showErrorApi(ErrorsMsgs.ERR_API_MSG)

                            return
                        }
                    try {

                        // A null body compares unequal to "0" and is reported as a duplicate of
                        // the current field. A body without count throws and shows "Parsing
                        // Error".
                        if (json?.getString("count") == "0") {

                            // Requests go out one at a time, each after the previous reply. With
                            // three values, indexes 0 and 1 recurse to the next index and index 2
                            // finishes.
                            if (indexField < arrayFields.size - 1) {
                                indexField++
                                fastCheckPanAadharEmailPhone(
                                    arrayFields,
                                    indexField,
                                    isPan
                                )
                            } else {

                                // No field in the chain is registered, so the flags are set true
                                // before the OTP request. voterOk is left to fastCheckVoterNo.
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                mobileOk = true
                                callBorrowerRegistrstionAPI()
                            }


                        } else {
                            // A duplicate ends the chain: the dialog is hidden, allFieldsOk is
                            // cleared and the field-specific message is shown in a dialog. The
                            // per-field flag and error view are left as they were.
                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(errMsg)

                        }

                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())

                        hideProgressOtp()
                        showErrorApi("Parsing Error")
                    }
                }
            }, null).apply {
            // HttpCalls' progress option is switched off; the fragment's own dialog covers the
            // whole chain.
            showProgress = false
        }.fastCall(
            hashMapOf("partner" to "false"),
            HttpCalls.METHOD_GET
        )
    }

    /**
     * Builds the registration afresh from the current field text, posts it to
     * BORROWER_REGISTRATION as JSON, and on success hands the returned session_id and csrf_token
     * to fastNotifyAfterSignUp. The Signing up dialog is shown first and is hidden on the offline,
     * HTTP error and parse failure paths.
     */
    fun fastSignUp() {
        if (progressSignUp == null) {
            progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Signing up")
        }
        showProgressSignUp()
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val calls = HttpCalls(act!!,
            "Signing up",
            Urls.BORROWER_REGISTRATION,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    // On an HTTP error it tries to read result.message from the error body and
                    // show it. A missing error, a non-JSON body or a missing key falls back to the
                    // generic API error.
                    if (isError) {
                        hideProgressSignUp()
                        try {
                            Log.d("error", anError?.errorBody + "")
                            val jsonObject =
                                JSONObject(anError!!.errorBody).getJSONObject("result")
                            showErrorApi(jsonObject.getString("message"))
                        } catch (e: Exception) {
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        }
                    } else {
                        try {
                            // getString turns a JSON null into the text "null", which
                            // fastNotifyAfterSignUp rejects. A missing result or a null body
                            // throws and shows the parse error.
                            fastNotifyAfterSignUp(
                                json?.getJSONObject("result")!!.getString("session_id").toString(),
                                json.getJSONObject("result").getString("csrf_token").toString()
                            )

                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            hideProgressSignUp()
                            showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }


            },
            null)


        val cp_id = mCpModel.cp_id
        // The companion copies are refreshed here too, so they match what this request sends.
        run {
            aadharNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString()
                .trim()
            panNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString()
                .trim()

            voterNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString()
                .trim()
        }

        // Clearing drops everything that earlier calls left, including csrf_token and session_id
        // from a previous notify, so the map then holds only the keys put below.
        hashMapParams.clear()

        hashMapParams.put(
            "usr_fname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString()
                    .trim()
            )
        )

        hashMapParams.put(
            "usr_mname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString()
                    .trim()
            )
        )

        hashMapParams.put(
            "usr_lname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString()
                    .trim()
            )
        )
        hashMapParams.put(
            "usr_mobile",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
        )

        hashMapParams.put("usr_aadhar", aadharNumber)
        hashMapParams.put("usr_pan", panNumber)
        hashMapParams.put("voter_id", voterNumber)
        hashMapParams.put("usr_gender", genderStatus)
        hashMapParams.put("usr_martial_status", marriedStatus)
        // selectedDobCal must be non-null here as well.
        hashMapParams.put("usr_dob", DateTimeUtils.getTimeZoneDate(selectedDobCal!!))

        hashMapParams.put(
            "usr_father_fname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString()
                    .trim()
            )
        )

        hashMapParams.put(
            "usr_father_mname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString()
                    .trim()
            )
        )
        hashMapParams.put(
            "usr_father_lname",
            capitalizeFirstLetter(
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString()
                    .trim()
            )
        )

        hashMapParams.put("is_borrower_group_leader", "0")

        hashMapParams.put("group_id", "0")
        hashMapParams.put("parentID", "")
        hashMapParams.put("cp_id", cp_id)
        hashMapParams.put("deviceid", "")
        hashMapParams.put("usr_otp_status", "1")
        allFieldsOk = true
        // mobileOTP goes into the map and, below, also at the top of the JSON body.
        hashMapParams.put("mobileOTP", otpReceivedMobile)
        // Spouse names are sent trimmed but not capitalised, and they are empty for single
        // applicants.
        hashMapParams.put(
            "spouse_fname",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString()
                .trim()
        )

        hashMapParams.put(
            "spouse_mname",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString()
                .trim()
        )
        hashMapParams.put(
            "spouse_lname",
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString()
                .trim()
        )

        // The center_id from the fragment arguments is sent only with the registration.
        hashMapParams.put(
            "borrower_center_id",
            centerId
        )


        // The body has mobileOTP at the top level and a user object holding every map entry, so
        // mobileOTP appears twice, as in
        // {"mobileOTP":"123456","user":{"usr_fname":"Raj",...,"mobileOTP":"123456"}}. The map is
        // also passed as the params argument of fastCall.
        try {
            val jsonFullObj = JSONObject()
            jsonFullObj.put("mobileOTP", otpReceivedMobile)
            val json=JSONObject()
            for ((key, value) in hashMapParams) {
                json.put(key, value)
            }

            jsonFullObj.put("user", json)

            Log.d("JsonSIgnUp", jsonFullObj.toString())

            calls.setShowProgress(false)
            calls.fastCall(hashMapParams, HttpCalls.METHOD_POST, jsonFullObj)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", e.toString() + "")
        }
    }

    /**
     * Continues the sign-up with the tokens from the registration reply by sending a GET to
     * NOTIFY_SIGN_UP. getString yields the string "null" for a JSON null, so if either token is
     * null the flow ends with the generic error and the sign-up dialog hidden.
     */
    private fun fastNotifyAfterSignUp(sessionId: String, csrfToken: String) {
        if (sessionId == "null" || csrfToken == "null") {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_API_MSG)
            return
        }
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // FastNotifyResponseListener receives this fragment and both tokens to handle the reply.
        val calls = HttpCalls(act!!,
            "Notifying",
            Urls.NOTIFY_SIGN_UP,
            FastNotifyResponseListener(this, csrfToken, sessionId),
            null)


        // The tokens are added to the map left by fastSignUp, so the GET carries every
        // registration field plus csrf_token and session_id.
        hashMapParams.put("csrf_token", csrfToken)
        hashMapParams.put("session_id", sessionId)

        calls.setShowProgress(false)
        calls.fastCall(hashMapParams, HttpCalls.METHOD_GET)
    }

    /**
     * Returns false only for empty input; any non-empty text returns true. Only exactly six
     * characters clear the error, so "12345" returns true and leaves the enter-OTP message shown.
     * Sign Up does not call this; it checks only that the OTP is non-empty.
     */
    private fun validateOtp(
        otpEntered: String,
        txtError: TextView,
        et: TextInputEditText
    ): Boolean {
        if (otpEntered.isEmpty()) {
            decideMsgOTP(txtError, et)

            return false
        } else if (otpEntered.length == 6) {
            MyValidations.setValidBlank(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
            )
        }
        return true
    }
}
