/*
 * Drives a sign-up form: it checks fields locally as the user types, asks the server whether the
 * Aadhaar, PAN, e-mail, mobile number and referral id are free or valid, and keeps the answers in
 * the ok flags. The Send OTP click re-checks the form, fills hashMapParams, then runs a chained
 * server check that ends in an OTP request and registers an SMS retriever receiver. The Sign Up
 * click needs allFieldsOk, which only onOtpReceived sets after an OTP round. It then verifies the
 * mobile OTP, then the e-mail OTP unless signing up through Google, then posts the sign-up and a
 * follow-up notify call. Every call after Send OTP reads the values in hashMapParams, so a
 * successful Send OTP has to come first.
 */
package com.prisaTra.cp.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyCheckBoxSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.smsReceivers.SmsBrReceiver
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import java.util.HashMap
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import android.util.Log
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.androidnetworking.error.ANError
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject
import android.widget.TextView
import com.prisaTra.cp.dialogs.DialogInfo
import kotlinx.android.synthetic.main.fragment_layout_sign_up_1.view.*
import android.widget.CompoundButton
import android.widget.ImageView
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import org.jetbrains.anko.imageResource
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import androidx.core.content.ContextCompat
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * The SmsBrListener side lets the SMS receiver registered in setUpSmsReceiver pass the message
 * text back to onMessageReceived, which copies the code into the mobile OTP field.
 */
class SignUpFragment : Fragment(), SmsBrListener {

    // Initialising user data variables

    private lateinit var mCpModel: UserModel
    /**
     * init resets this to an empty string, and the Send OTP click sends it under the "deviceid"
     * key.
     */
    private var userDeviceId = ""
    /**
     * The Sign Up click and setInvalidVariables write this. It ends true only when a Sign Up click
     * passes validation, the OTP presence checks and both terms checkboxes.
     */
    private var lastButtonSuccess = false
    /**
     * The mobile and email callbacks set this to false. Any field change that invalidates the form
     * has to clear it the same way.
     */
    // It ends up true only after the chained check finds every field free and the OTP is sent. The
    // single-field checks can only clear it.
    private var allFieldsOk = false
    /**
     * Set only by fastCheckCpId from the response's "verification" flag. The chained check reads
     * it only when the referral box is ticked, so a referral code must pass its own watcher check
     * before Send OTP can reach the OTP request.
     */
    private var cpOk = false
    /**
     * Starts false and isAllFieldsAreValid refuses while it is false, so the mobile watcher's
     * server check (or an earlier full chain) has to report the number free before Send OTP passes
     * validation.
     */
    private var mobileOk = false
    /**
     * Overwritten with the trimmed text of the mobile OTP field on each Sign Up click that gets
     * past the OTP presence checks. The verification URL and the sign-up body then use this copy.
     */
    private var otpReceivedMobile = "1234"
    /**
     * init sets this true up front on the Google path, where the e-mail field is disabled.
     * Otherwise only fastCheckEmail or a completed chain sets it.
     */
    private var emailOk = false
    private var otpReceivedEmail = "1234"
    /**
     * Starts true, unlike the other field flags, and isAllFieldsAreValid does not read it. An
     * empty Aadhaar field therefore never blocks Send OTP, and the Send OTP click leaves Aadhaar
     * out of the chained check in that case.
     */
    private var aadharOk = true
    /**
     * Must be true for isAllFieldsAreValid to pass the PAN branch. It is set by fastCheckPan or by
     * a completed chain and cleared when the server reports the PAN as taken.
     */
    private var panOk = false

    /**
     * Holds the inflated layout. Nearly every method dereferences it with !!, so they expect to
     * run after onCreateView has assigned it.
     */
    internal var parentView: View? = null
    private var userFirstName: String? = ""
    private var userLastName: String? = ""
    private var userEmail: String? = ""

    /**
     * Read from the fragment arguments in init. When true, the e-mail field is prefilled and
     * disabled, the e-mail OTP row is hidden, and both the Sign Up click and the OTP verification
     * chain skip the e-mail OTP.
     */
    private var comingFromGoogle: Boolean? = false

    /**
     * Companion fields, so one copy is shared by every instance of the fragment and can be read
     * without one. The Send OTP click writes the trimmed PAN and Aadhaar here before the chained
     * check uses them.
     */
    companion object {
        var panNumber = ""
        var aadharNumber = ""
    }

    /**
     * Created on the first Send OTP click and reused afterwards. The show and hide helpers catch
     * the exception raised while it is still null.
     */
    private var progressSendingOtp: Dialog? = null
    /**
     * Created on the first Sign Up click that reaches the network step. It stays shown across the
     * mobile OTP, e-mail OTP, sign-up and notify calls until one of them hides it.
     */
    private var progressSignUp: Dialog? = null
    /**
     * At most one receiver is kept. setUpSmsReceiver unregisters the old one before creating a new
     * one, and onDestroy unregisters whatever is left.
     */
    private var smsReceiver: SmsBrReceiver? = null

    /**
     * When this equals "+91" (case ignored), the mobile watcher, fastCheckMobile and
     * isAllFieldsAreValid all require exactly 10 characters. Any other code skips that length
     * rule. Being internal, code elsewhere in the module can change it.
     */
    internal var selectedCountryCode = "+91"
    /**
     * Empty until one of the gender rows is tapped. isAllFieldsAreValid rejects the empty value,
     * and the Send OTP click maps "Male" to "M" and anything else to "F".
     */
    private var selectedGender = ""
    /**
     * One map reused for every call from Send OTP onward. Send OTP overwrites its form keys each
     * time. fastSignUp adds emailOTP and mobileOTP, and fastNotifyAfterSignUp adds csrf_token and
     * session_id, and these extra keys stay in the map for any later call.
     */
    internal var hashMapParams = HashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout has to be inflated first, because init, initTooltip and both listener setups
        // all look views up through parentView.
        parentView = inflater.inflate(R.layout.fragment_layout_sign_up_1, container, false)
        // Consume clicks so they don't reach views underneath
        parentView?.setOnClickListener { }
        init()
        initTooltip()
        // Watchers are attached only after init has run setText on the name and e-mail fields. The
        // Google prefill therefore fires no validation or server check.
        applyTextChangeListeners()
        otpTextChangeListeners()
        return parentView
    }

    /**
     * setOnClickListener replaces any earlier listener, so running this again on each start adds
     * no duplicate handlers. The terms links are rebuilt from the string resources each time.
     */
    override fun onStart() {
        super.onStart()
        onClickListeners()
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms1), act!!.getString(R.string.terms_sign_up_1)
        )
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms2), act!!.getString(R.string.terms_sign_up_2)
        )
    }

    /**
     * Assigned in onAttach. Most methods use it with !!, and it is the context for every dialog,
     * HTTP call and validation helper.
     */
    internal var act: AppCompatActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        this.act = context as AppCompatActivity
    }


    /**
     * Loads the user model, applies the Google-or-typed e-mail mode, sets field icons and input
     * rules, and prefills names and e-mail. The agent number row is then shown or hidden from the
     * model.
     */
    private fun init() {

        if (act != null && parentView != null) {
            // mCpModel supplies agent_number_required here and cp_id later, both for
            // partnerIdToSend and for the top-level cp_id in the sign-up body.
            mCpModel = UserDetails(act as Context).userModel

            userDeviceId = ""

            // With no "comingFromGoogle" argument the default false applies. The name and e-mail
            // fields then receive the empty strings the fields start with.
            comingFromGoogle = arguments?.getBoolean("comingFromGoogle", false)
            if (comingFromGoogle!!) {
                userFirstName = arguments?.getString("firstName")
                userLastName = arguments?.getString("lastName")
                userEmail = arguments?.getString("email")
                parentView?.findViewById<LinearLayout>(R.id.et_email_otp_view)?.visibility = View.GONE
                parentView?.findViewById<MyEditTextSemiBold>(R.id.etEmail)?.isEnabled = false

                // The e-mail comes from the arguments and the field is disabled, so no typed edit
                // will ever start fastCheckEmail. The flag is set here instead, and the field is
                // marked valid directly.
                emailOk = true

                MyValidations.setValid(
                    act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail)
                )
            } else {
                parentView?.findViewById<MyEditTextSemiBold>(R.id.etEmail)?.isEnabled = true
                parentView?.findViewById<LinearLayout>(R.id.et_email_otp_view)?.visibility = View.VISIBLE
            }

            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etAgentMobile), R.drawable.ic_phone)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etFirstName), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etMiddleName), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etLastName), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etAadhar), R.drawable.ic_sign_up_aadhar_pan)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etEmail), R.drawable.ic_sign_up_email)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etPasword), R.drawable.ic_sign_up_password)
            SetDefaultDrawables.setDrawable(
                act as Activity,
                parentView!!.findViewById<EditText>(R.id.etConfirmPasword),
                R.drawable.ic_sign_up_password
            )
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etOtpMobile), R.drawable.ic_sign_up_otp)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etOtpEmail), R.drawable.ic_sign_up_otp)

            // Assigning filters replaces any earlier ones. Input is upper-cased and cut at 10
            // characters, so typing "abcde1234fx" leaves "ABCDE1234F".
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf(
                InputFilter.AllCaps(), InputFilter.LengthFilter(10)
            )

            // Turning off long-click on both password fields removes the long-press text menu
            // there.
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword).isLongClickable = false
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etConfirmPasword).isLongClickable = false

            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).setText(userFirstName)
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).setText(userLastName)
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail).setText(userEmail)

            // For referral code
            parentView!!.findViewById<MyCheckBoxSemiBold>(R.id.has_referral_code)
                .setOnCheckedChangeListener { _, b ->
                    if (b) parentView!!.findViewById<LinearLayout>(R.id.et_referral_code).visibility = View.VISIBLE
                    else parentView!!.findViewById<LinearLayout>(R.id.et_referral_code).visibility = View.GONE
                }
        }

        // With the flag "1" the agent number row shows, and isAllFieldsAreValid then demands
        // exactly 10 characters in it. Any other value hides the row, and the number is not
        // checked.
        if (mCpModel.agent_number_required == "1") parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAgentMobile).visibility =
            View.VISIBLE
        else parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAgentMobile).visibility = View.GONE
    }


    /**
     * Attaches tooltip messages to the field set listed below. Like init, it does nothing unless
     * both act and parentView are set.
     */
    private fun initTooltip() {
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile), TooltipText.MSG_AGENT_NO)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName), TooltipText.MSG_FIRST_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName), TooltipText.MSG_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName), TooltipText.MSG_LAST_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar), TooltipText.MSG_AADHAR_NO)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail), TooltipText.MSG_EMAIL_ID)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword), TooltipText.MSG_PASSWORD)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode), TooltipText.MSG_REF_CODE)
        }
    }

    // Attaches validating text watchers to the sign-up form fields; the id fields
    // trigger a server-side availability check once they validate locally.
    private fun applyTextChangeListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstName)
            )
        )

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleName)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastName)
            )
        )

        // The Aadhaar callback hides the keyboard and then asks the server whether the number is
        // free. The answer lands in aadharOk and the field's error line.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.AADHAR,
                parentView!!.findViewById(R.id.etAadhar),
                ErrorsMsgs.ERR_AADHAR,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorAadhar),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar)
                        )
                        fastCheckAadhar(strId)
                    }
                }
            )
        )
        // Same shape as Aadhaar. fastCheckPan's answer decides panOk, which isAllFieldsAreValid
        // requires.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.PAN,
                parentView!!.findViewById(R.id.etPan),
                ErrorsMsgs.ERR_PAN,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan)
                        )
                        fastCheckPan(strId)
                    }
                }
            )
        )
        // The referral callback skips the keyboard hiding that Aadhaar and PAN do. Its result only
        // sets cpOk and the error line.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.REF_CODE,
                parentView!!.findViewById(R.id.etRefCode),
                ErrorsMsgs.ERR_REF_CODE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorRefCode),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        fastCheckCpId(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.MOBILE,
                parentView!!.findViewById(R.id.etMobile),
                ErrorsMsgs.ERR_MOBILE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    // For "+91" a length other than 10 stops here. For example "98765" shows the
                    // valid-mobile error, clears allFieldsOk, resets the button label to "Send
                    // OTP" and refocuses the field, with no server call. Other country codes go
                    // straight to the server check.
                    override fun onFieldValidatedCheckId(strId: String) {
                        if (selectedCountryCode.equals("+91", true)) {
                            if (strId.length != 10) {
                                MyValidations.setNotValid(
                                    act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                                    ErrorsMsgs.ERR_VALID_MOBILE,
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile) as TextInputEditText
                                )
                                allFieldsOk = false
                                parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text =
                                    "Send OTP"
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
                                    .requestFocus()

                                return
                            } else {
                                MyValidations.setValid(
                                    act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile) as TextInputEditText
                                )
                            }
                        }
                        fastCheckMobile(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.EMAIL,
                parentView!!.findViewById(R.id.etEmail),
                ErrorsMsgs.ERR_EMAIL,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    // Any locally valid e-mail edit clears allFieldsOk and resets the button label
                    // before the server check. Changing the e-mail after an OTP was sent therefore
                    // blocks Sign Up until a new OTP round.
                    override fun onFieldValidatedCheckId(strId: String) {
                        Log.d("Coming here_email", strId)
                        allFieldsOk = false
                        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text =
                            "Send OTP"
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail)
                            .requestFocus()

                        fastCheckEmail(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.AGENT_MOBILE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile),
                ErrorsMsgs.ERR_AGENT_MOBILE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAgentMobile)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.PASSWORD,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword),
                ErrorsMsgs.ERR_PASSWORD,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPassword)
            )
        )

        // The confirm watcher also receives the password field. isAllFieldsAreValid separately
        // compares the two trimmed values on each button press.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etConfirmPasword)
            .addTextChangedListener(
                MyTextWatcher(
                    act!!, Hints.CONFIRM_PASS,
                    parentView!!.findViewById(R.id.etConfirmPasword),
                    ErrorsMsgs.ERR_CONFIRM_PASS,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorConfirmPassword),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword) as EditText
                )
            )

    }





    /*
     * Checks the fields one after another against the server, starting at startIndex.
     * With four fields the order is Aadhaar, PAN, e-mail, phone; otherwise PAN, e-mail, phone.
     * When every field is free, the OTP is generated.
     */
    fun fastCheckPanAadharEmailPhone(arrayFields: Array<String>, startIndex:Int)
    {
        // url, errMsg, waitMsg and partnerField are chosen by the array size and startIndex below.
        // indexField then picks both the value to check and the position for the next step.
        var url = ""
        var errMsg = ""
        var waitMsg = ""
        var partnerField = ""
        var indexField: Int = startIndex
        // Worked order for four fields [aadhaar, pan, email, mobile]: index 0 checks Aadhaar, 1
        // PAN, 2 e-mail, 3 phone. For three fields [pan, email, mobile] the same URLs shift down
        // by one, so index 0 is PAN and index 2 is phone.
        if (arrayFields.size ==4)
        {
            when (startIndex)
            {
                0->
                {
                    indexField = 0
                    url = Urls.CHECK_AADHAR
                    errMsg = "This Aadhar number is already registered with us."
                    waitMsg = "Checking aadhar number"
                }
                1->
                {
                    indexField = 1
                    url = Urls.CHECK_PAN
                    errMsg = "This PAN Number is already registered with us."
                    waitMsg = "Checking PAN Number"
                    partnerField = "i2i_users||usr_pan"
                }
                2->
                {
                    indexField = 2
                    url = Urls.CHECK_EMAIL
                    errMsg = "This e-mail address is already registered with us."
                    waitMsg = "Checking e-mail address"
                    partnerField = "i2i_users||usr_email"
                }
                3->
                {
                    indexField = 3
                    url = Urls.CHECK_PHONE
                    errMsg = "This mobile number is already registered with us."
                    waitMsg = "Checking phone number"

                }
            }
        }
        else
        {
            when (startIndex)
            {
                0->
                {
                    indexField = 0
                    url = Urls.CHECK_PAN
                    errMsg = "This PAN Number is already registered with us."
                    waitMsg = "Checking PAN Number"
                    partnerField = "i2i_users||usr_pan"
                }
                1->
                {
                    indexField = 1
                    url = Urls.CHECK_EMAIL
                    errMsg = "This e-mail address is already registered with us."
                    waitMsg = "Checking e-mail address"
                    partnerField = "i2i_users||usr_email"
                }
                2->
                {
                    indexField = 2
                    url = Urls.CHECK_PHONE
                    errMsg = "This mobile number is already registered with us."
                    waitMsg = "Checking phone number"
                }
            }
        }

        // The value and partnerField are appended to the base URL. For PAN "ABCDE1234F" this gives
        // CHECK_PAN + "ABCDE1234F/" + partnerField + "?". Aadhaar and phone leave partnerField
        // empty, so their URL ends in "value/?", the same shape fastCheckAadhar and
        // fastCheckMobile build.
        url += arrayFields[indexField] + "/" + partnerField + "?"
        // Progress is off for each step because the Send OTP click already shows
        // progressSendingOtp for the whole chain. Every exit that does not reach fastGenerateOTP
        // hides it; on the success path fastGenerateOTP hides it.
        HttpCalls(act!!, waitMsg, url, object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    hideProgressOtp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        // The count is compared as the string "0". A missing "count" key throws
                        // and ends in the "Parsing Error" branch. A null response makes the
                        // comparison false, so it is reported with this field's already-registered
                        // message.
                        if (resultJSON?.getString("count")== "0")
                        {
                            // Each free field calls the method again with the next index, so
                            // requests run one after another and the first taken field ends the
                            // chain. With four fields, index 3 equals size-1 and falls through to
                            // the finish branch.
                            if (indexField < arrayFields.size-1)
                            {
                                fastCheckPanAadharEmailPhone(arrayFields, indexField+1)
                            }
                            else
                            {
                                // Every value in the array has just been reported free, so all the
                                // per-field flags are set together. allFieldsOk is cleared again
                                // at the start of fastGenerateOTP.
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                emailOk = true
                                mobileOk = true
                                // With the referral box ticked, the chain does not re-check the
                                // code; it relies on cpOk from the referral watcher's last server
                                // answer.
                                val etRefCode = parentView!!.findViewById<MyCheckBoxSemiBold>(R.id.has_referral_code)
                                if (etRefCode.isChecked)
                                {

                                    if (cpOk)
                                    {
                                        fastGenerateOTP()
                                    } else
                                    {
                                        hideProgressOtp()
                                        allFieldsOk = false
                                        showErrorApi("Invalid Referral Id.")
                                    }

                                } else
                                {
                                    fastGenerateOTP()
                                }
                            }
                        }
                        else
                        {
                            // A non-zero count, or a null response, lands here. The message names
                            // the field reached at this step, and allFieldsOk is cleared so Sign
                            // Up stays blocked.
                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(errMsg)
                        }
                    }
                    catch (e: Exception)
                    {
                        hideProgressOtp()
                        Log.d("Exception_SignUp", e.toString())
                        showErrorApi("Parsing Error")
                    }


                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            // Every server call in this class sends this same single "partner" parameter with the
            // value "false".
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }
    /**
     * Catches and logs the exception raised when no OTP dialog exists yet, so callers can hide it
     * without checking first.
     */
    private fun hideProgressOtp()
    {
        try
        {
            if (progressSendingOtp!!.isShowing)
                progressSendingOtp!!.dismiss()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }
    }
    /**
     * Internal rather than private, so code elsewhere in the module can close the sign-up progress
     * dialog.
     */
    internal fun hideProgressSignUp()
    {
        try
        {
            if (progressSignUp!!.isShowing)
                progressSignUp!!.dismiss()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }

    }
    /**
     * Calls show only while the dialog is hidden, so repeated calls do not show it twice. A null
     * dialog is logged, not thrown.
     */
    private fun showProgressSignUp()
    {
        try
        {
            if (!progressSignUp!!.isShowing)
                progressSignUp!!.show()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }

    }
    private fun showProgressOtp()
    {
        try
        {
            if (!progressSendingOtp!!.isShowing)
                progressSendingOtp!!.show()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }

    }
    /**
     * Offline, it returns without a message and leaves aadharOk as it was. A count of "0" sets the
     * flag and marks the field valid. Any other count clears both aadharOk and allFieldsOk and
     * shows the already-registered error. Parse failures are only logged.
     */
    private fun fastCheckAadhar(strAadhar: String)
    {

        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        // For Aadhaar text "123412341234" the URL is CHECK_AADHAR + "123412341234/?". That is the
        // shape the chained check builds for Aadhaar, since its partnerField is empty.
        HttpCalls(act!!, "Checking aadhar number", Urls.CHECK_AADHAR + strAadhar + "/?", object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        if (resultJSON?.getString("count") == "0")
                        {
                            aadharOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar))
                        }
                        else
                        {
                            allFieldsOk = false
                            aadharOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                "This Aadhaar number is already registered with us.",
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar))
                        }
                    } catch (e: Exception)
                    {
                        Log.d("ExceptionAadhar_", e.toString())
                    }

                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }
    /**
     * Same flow as the Aadhaar check but sets panOk. The URL suffix matches the one the chained
     * check appends for PAN, so both ask the server the same question.
     */
    private fun fastCheckPan(strPan: String)
    {

        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        HttpCalls(act!!, "Checking PAN", Urls.CHECK_PAN + strPan + "/i2i_users||usr_pan?", object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        if (resultJSON?.getString("count") == "0")
                        {
                            panOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan))
                        }
                        else
                        {
                            allFieldsOk = false
                            panOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                "This PAN is already registered with us.",
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan))
                        }
                    } catch (e: Exception)
                    {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }

                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }

    /** A ticked referral box sends the typed referral code as the partner id; else the partner's own id goes. */
    private fun partnerIdToSend(): String =
        if (parentView!!.has_referral_code.isChecked) parentView!!.etRefCode.text.toString().trim() else mCpModel.cp_id

    /**
     * The URL is VERIFY_CP_ID + "1/" + the typed code + "?". The response is read as a boolean
     * "verification" rather than a count. A null response throws inside the try and is only
     * logged, and cpOk is left unchanged.
     */
    private fun fastCheckCpId(strPan: String)
    {

        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        HttpCalls(act!!, "Checking Referral Id", Urls.VERIFY_CP_ID + "1/" + strPan + "?", object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        if (resultJSON!!.getBoolean("verification"))
                        {
                            cpOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorRefCode) as MyTextViewRegular,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode))
                        }
                        else
                        {
                            cpOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorRefCode) as MyTextViewRegular,
                                "Invalid Referral Id.",
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode))
                        }

                    } catch (e: Exception)
                    {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }

                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }



    /**
     * Like fastCheckAadhar, but it sets emailOk and uses the e-mail suffix the chained check also
     * uses. Here progress is turned off through the showProgress property.
     */
    private fun fastCheckEmail(strEmail: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        val obj = HttpCalls(act!!, "Checking e-mail address", (Urls.CHECK_EMAIL + strEmail + "/i2i_users||usr_email?"), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, errResp: ANError?) {

                if (error) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {

                    try {
                        if (response?.getString("count") == "0") {
                            emailOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail))
                        } else {
                            allFieldsOk = false
                            emailOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail), "This Email-Id is already registered with us.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail))
                        }
                    } catch (e: Exception) {
                        Log.d("ExcEmail_SignUp", e.toString())
                    }
                }
            }
        }, null)
        obj.showProgress = false
        val hashMapParams = HashMap<String, String>()
        hashMapParams.put("partner", "false")
        obj.fastCall(hashMapParams, HttpCalls.METHOD_GET)


    }

    /**
     * Repeats the "+91" length rule of the watcher, and here it also clears mobileOk. The try
     * block catches any exception from the length check, in which case the server call still runs.
     */
    private fun fastCheckMobile(strMobile: String?) {
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return

        try {
            if (selectedCountryCode.equals("+91", true))
                if (strMobile!!.trim().length != 10) {
                    allFieldsOk = false
                    mobileOk = false
                    MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile))
                    return;
                }
        } catch (e: Exception) {
        }

        val obj = HttpCalls(act!!, "Checking mobile number", (Urls.CHECK_PHONE + strMobile + "/?"), object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, errResp: ANError?) {

                if (error) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (response?.getString("count") == "0") {
                            mobileOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile))
                        } else {
                            allFieldsOk = false
                            mobileOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile), "This mobile number is already registered with us.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile))
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString())
                    }
                }
            }
        }, null)
        obj.showProgress = false
        val hashMapParams = HashMap<String, String>()
        hashMapParams.put("partner", "false")
        obj.fastCall(hashMapParams, HttpCalls.METHOD_GET)


    }

    /**
     * allFieldsOk is cleared first, so any failure below leaves Sign Up blocked; only
     * onOtpReceived sets it true again. The SMS receiver is registered before the POST, so it is
     * already listening when the message arrives.
     */
    fun fastGenerateOTP() {

        allFieldsOk = false
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressOtp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        setUpSmsReceiver()

        // Logs each parameter except the two password keys; the log at the end of the method
        // applies the same filter.
        for (mp in hashMapParams.entries)
            if (mp.key != "password" && mp.key != "password2") Log.d("SignUp", mp.key + "  " + mp.value)

        val obj = HttpCalls(act!!, "Sending OTP", Urls.GENERATE_OTP, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, errResp: ANError?) {
                if (error) {
                    hideProgressOtp();
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        hideProgressOtp();
                        val jsonObject = response


                        // The flag is read with getString, which in org.json also turns a JSON
                        // boolean true into "true". Any other value shows the generic API error,
                        // and the progress dialog has already been hidden above.
                        if (jsonObject?.getString("otpSent") == "true") {
                            if (jsonObject.has("emailOTP") && jsonObject.has("mobileOTP")) {
                                // OTPs are only shown in a dialog on staging / QA servers
                                if (Urls.BASE_URL.toLowerCase().contains("staging") || Urls.BASE_URL.toLowerCase().contains("qai2i"))
                                    DialogInfo.showError(act!!, "Email OTP: " + jsonObject.getString("emailOTP") + "\nMobile OTP: " + jsonObject.getString("mobileOTP"))
                            }
                            // onOtpReceived runs whether or not the response carried the two OTP
                            // values.
                            onOtpReceived();
                        } else
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }


        }, null)

        obj.showProgress = false
        Log.e("OTPReq", ">>> " + hashMapParams.filterKeys { it != "password" && it != "password2" })
        obj.fastCall(hashMapParams, HttpCalls.METHOD_POST)

    }

    /**
     * Marks the form as sent and relabels the button as a resend. The message wording depends on
     * the Google mode. Both OTP fields are then given their "please enter" prompt, the e-mail one
     * included even when its row is hidden.
     */
    fun onOtpReceived() {

        allFieldsOk = true
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setText("Sent(Resend ?)")
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        if (comingFromGoogle!!)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).setText("An OTP has been sent to your mobile number.")
        else
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).setText("An OTP has been sent to your mobile number\nAn OTP has been sent to your e-mail address.")
        decideMsgOTP(1, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
        decideMsgOTP(2, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
    }


    /**
     * 1 selects the mobile wording; any other value selects the e-mail wording. The message is
     * shown through MyValidations.setNotValid on the given field.
     */
    private fun decideMsgOTP(mobileOrEmail: Int, txtError: TextView, et: TextInputEditText) {

        var msg = "Please enter OTP sent to your mobile";
        if (mobileOrEmail != 1)
            msg = "Please enter OTP sent to your email"

        MyValidations.setNotValid(act!!, txtError, msg, et)
    }



    /**
     * Validate all fields in order; the first one that fails shows its error.
     */
    private fun isAllFieldsAreValid(): Boolean {
        val firstName = parentView!!.etFirstName.text.toString().trim()
        val middleName = parentView!!.etMiddleName.text.toString().trim()
        val lastName = parentView!!.etLastName.text.toString().trim()
        val pan = parentView!!.etPan.text.toString().trim()
        val mobile = parentView!!.etMobile.text.toString().trim()
        val agentNumber = parentView!!.etAgentMobile.text.toString().trim()
        val email = parentView!!.etEmail.text.toString().trim()
        val password = parentView!!.etPasword.text.toString().trim()
        val confirmPassword = parentView!!.etConfirmPasword.text.toString().trim()
        val checkBox = parentView!!.has_referral_code
        val panel_code = partnerIdToSend()
        var checkFinalStatus = false

        // When the box is ticked, panel_code is the trimmed referral text, so an empty code fails
        // here. When unticked, the first clause is false whatever mCpModel.cp_id holds. This
        // branch, the agent branch and the final "+91" branch do not call setInvalidVariables.
        if (checkBox.isChecked && panel_code.isEmpty()) {
            MyValidations.setNotValid(act!!, parentView!!.txtErrorRefCode, ErrorsMsgs.ERR_REF_CODE, parentView!!.etRefCode)
        } else if (mCpModel.agent_number_required=="1" && agentNumber.length!=10){
            MyValidations.setNotValid(act!!, parentView!!.txtAgentMobile, ErrorsMsgs.ERR_AGENT_MOBILE, parentView!!.etAgentMobile)
        } else if (selectedGender == "") {

            // Gender and the three name branches scroll to the top first. Gender has no
            // setNotValid call; it just makes its error text visible.
            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            parentView!!.txtErrorGender.visibility = View.VISIBLE

        } else if (firstName.isEmpty() || !MyValidations.checkName(firstName)) {

            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorFirstName, ErrorsMsgs.ERR_FIRST_NAME, parentView!!.etFirstName)

        } else if (middleName.isNotEmpty() && !MyValidations.checkName(middleName)) {

            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorMiddleName, ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.etMiddleName)

        } else if (lastName.isEmpty() || !MyValidations.checkName(lastName)) {

            parentView!!.nestedScrollView1.scrollTo(0, 0)
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorLastName, ErrorsMsgs.ERR_LAST_NAME, parentView!!.etLastName)

        } else if (pan.isEmpty() || !MyValidations.checkPan(pan) || !panOk) {

            setInvalidVariables()
            if (pan.isEmpty() || !MyValidations.checkPan(pan)) {
                MyValidations.setNotValid(act!!, parentView!!.txtErrorPan, ErrorsMsgs.ERR_PAN, parentView!!.etPan)
            }

        } else if (email.isEmpty() || !MyValidations.checkEmail(email) || !emailOk) {

            setInvalidVariables()
            if (email.isEmpty() || !MyValidations.checkEmail(email)) {
                MyValidations.setNotValid(act!!, parentView!!.txtErrorEmail, ErrorsMsgs.ERR_EMAIL, parentView!!.etEmail)
            }

        } else if (password.isEmpty() || !MyValidations.checkPassword(password)) {

            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorPassword, ErrorsMsgs.ERR_PASSWORD, parentView!!.etPasword)

        } else if (confirmPassword.isEmpty() || password != confirmPassword) {

            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.txtErrorConfirmPassword, ErrorsMsgs.ERR_CONFIRM_PASS,
                parentView!!.etConfirmPasword)

        } else if (mobile.isEmpty() || !MyValidations.checkMobile(mobile) || !mobileOk) {

            setInvalidVariables()
            if (mobile.isEmpty() || !MyValidations.checkMobile(mobile)) {
                MyValidations.setNotValid(act!!, parentView!!.txtErrorMobile, ErrorsMsgs.ERR_MOBILE, parentView!!.etMobile)
            }
        } else if (selectedCountryCode.equals("+91",true) && mobile.length!=10) {
            MyValidations.setNotValid(act!!, parentView!!.txtErrorMobile, ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.etMobile)
        } else {

            checkFinalStatus = true
        }
        return checkFinalStatus

    }


    /**
     * Sets every click handler. The gender rows keep selectedGender and the two circle images in
     * step and hide the gender error.
     */
    private fun onClickListeners() {
        // male and female
        parentView!!.findViewById<LinearLayout>(R.id.linMale)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedGender = "Male"
                    parentView!!.findViewById<ImageView>(R.id.imgMale).imageResource =
                        R.drawable.circle_blue
                    parentView!!.findViewById<ImageView>(R.id.imgFemale).imageResource =
                        R.drawable.circle_white
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility =
                        View.GONE
                }
            })
        parentView!!.findViewById<LinearLayout>(R.id.linFemale)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedGender = "Female"
                    parentView!!.findViewById<ImageView>(R.id.imgMale).imageResource =
                        R.drawable.circle_white
                    parentView!!.findViewById<ImageView>(R.id.imgFemale).imageResource =
                        R.drawable.circle_blue
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility =
                        View.GONE
                }
            })

        // show country code dialog
        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode)
            .setOnClickListener(CountryPickerClickListener(this))

        // send OTP
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Validation runs first; on failure it has already shown the error and, for
                    // most branches, cleared the OTP state.
                    if (!isAllFieldsAreValid()) return
                    val firstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
                    val middleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
                    val lastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
                    val aadhar = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
                    val pan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
                    val mobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
                    val email = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail).text.toString().trim()
                    val password = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword).text.toString().trim()
                    val cpId = partnerIdToSend()
                    val agentMobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile).text.toString().trim()
                    // The trimmed Aadhaar and PAN go into the companion fields before the chain,
                    // and the chain's arrays are built from them.
                    aadharNumber = aadhar
                    panNumber = pan
                    // Cleared so that Sign Up stays blocked while this new round runs, even if an
                    // earlier round had succeeded.
                    allFieldsOk = false

                    // prepare the hash map
                    hashMapParams.put("firstName", capitalizeFirstLetter(firstName))
                    hashMapParams.put("middleName", capitalizeFirstLetter(middleName))
                    hashMapParams.put("lastName", capitalizeFirstLetter(lastName))
                    // Validation guarantees a gender was chosen, so the else case here means
                    // "Female".
                    hashMapParams.put("gender", if (selectedGender == "Male") "M" else "F")
                    hashMapParams.put("aadhar", aadhar)
                    hashMapParams.put("panNumber", pan)
                    hashMapParams.put("password", password)
                    hashMapParams.put("password2", password)
                    hashMapParams.put("mobileCode", selectedCountryCode)
                    hashMapParams.put("mobileNum", mobile)
                    hashMapParams.put("emailID", email)
                    // cp_id is the referral code when the box is ticked, else the model's cp_id.
                    // fastSignUp copies it into the nested "user" object, while the top-level
                    // cp_id there is always the model's.
                    hashMapParams.put("cp_id", cpId)
                    hashMapParams.put("type", "borrower")
                    hashMapParams.put("otp_status", "1")
                    hashMapParams.put("deviceid", userDeviceId)
                    hashMapParams.put("agent_mobile_no", agentMobile)

                    // chek weather net is connected or not
                    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                        showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                        return
                    }
                    if (progressSendingOtp == null) {
                        progressSendingOtp = HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
                    }
                    showProgressOtp()
                    // The untrimmed Aadhaar text decides the chain length. For example, with
                    // Aadhaar filled the call is [aadhaar, pan, email, mobile] starting at 0. With
                    // it empty, the call is [pan, email, mobile], and Aadhaar is never checked.
                    if (!parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadhar)?.text.toString().isEmpty()) {
                        fastCheckPanAadharEmailPhone(
                            arrayOf<String>(aadharNumber, panNumber, email, mobile),
                            0
                        )
                    } else {
                        fastCheckPanAadharEmailPhone(arrayOf<String>(panNumber, email, mobile), 0)
                    }
                }
            })

        // checkBoxes
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                    if (checked) parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility =
                        View.GONE
                }
            })

        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                    if (checked) parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility =
                        View.GONE
                }
            })

        // on clicking on Sign Up, verify the OTPs and sign up
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Records the flag as it was at the press; every return path below that fails
                    // overwrites it with false.
                    lastButtonSuccess = allFieldsOk
                    if (!isAllFieldsAreValid()) return
                    // Without a completed OTP round, both OTP fields are emptied. Their watchers
                    // then run validateOtp on the empty text and show the "please enter" prompt,
                    // in addition to this dialog.
                    if (!allFieldsOk) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText("")
                        if (!comingFromGoogle!!) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail)
                            .setText("")
                        showErrorApi("Please send and validate both otp, then try again!!")
                        return
                    }
                    val otpMobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).text.toString().trim()
                    val otpEmail = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail).text.toString().trim()
                    if (otpMobile.isEmpty()) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.VISIBLE
                        decideMsgOTP(
                            1,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
                        )
                        return
                    }
                    // Google sign-ups skip the e-mail OTP presence check, matching the
                    // verification chain, which goes straight to fastSignUp.
                    if (!comingFromGoogle!! && otpEmail.isEmpty()) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail).visibility = View.VISIBLE
                        decideMsgOTP(
                            2,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail)
                        )
                        return
                    }
                    // Stored here so the verification chain and fastSignUp use these exact values
                    // even if the fields change while requests are in flight.
                    otpReceivedEmail = otpEmail
                    otpReceivedMobile = otpMobile

                    // check the term and condition
                    if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1).isChecked) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility = View.VISIBLE
                        return
                    } else if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2).isChecked) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility = View.VISIBLE
                        return
                    }
                    lastButtonSuccess = true

                    // chek weather net is connected or not
                    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                        showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                        return
                    }
                    if (progressSignUp == null) {
                        progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Signing up")
                    }
                    showProgressSignUp()
                    // mobileNum comes from the map filled by the last Send OTP, not from the field
                    // now, so an edited number is not used until a new OTP round. For example,
                    // this becomes VERIFY_MOBILE_OTP + "9876543210/123456".
                    fastVerifyEmailMobileOtp(
                        "Verifying Mobile OTP",
                        Urls.VERIFY_MOBILE_OTP + hashMapParams.get("mobileNum") + "/" + otpReceivedMobile
                    )
                }
            })

        // on clicking on Login, move to login screen
        parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtLogin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Going back hands control to the host activity, which is what leads to the
                    // login screen.
                    act!!.onBackPressed()
                }
            })
    }

    /**
     * Html.fromHtml renders the markup in the string resource, and LinkMovementMethod makes its
     * links clickable. Both terms lines use the same link colour.
     */
    private fun setupLinks(txtTerms: TextView, strTerms: String) {
        txtTerms.text = Html.fromHtml(strTerms)
        txtTerms.movementMethod = LinkMovementMethod.getInstance()
        txtTerms.setLinkTextColor(ContextCompat.getColor(act!!,R.color.colorPrimaryDark))
    }

    /**
     * Called by most validation failures. It blocks Sign Up until a new OTP round and hides the
     * "OTP sent" message so the form no longer shows that an OTP is pending.
     */
    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false

        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text = ""
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.GONE
    }

    /**
     * Every change in either OTP field runs validateOtp. 1 tells it the field is mobile and 2 that
     * it is e-mail, which picks the prompt wording and the verify URL.
     */
    private fun otpTextChangeListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val otpEntered = s.toString().trim()
                validateOtp(otpEntered,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText,1)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val otpEntered = s.toString().trim()
                validateOtp(otpEntered,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText,2)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Empty text shows the prompt and returns false. Any other text clears the error. Only exactly
     * six characters starts an instant server check: "12345" does nothing more, "123456" sends a
     * check, and "1234567" sends none.
     */
    private fun validateOtp(otpEntered: String,txtError:TextView,et:TextInputEditText,mobileOrEmail:Int):Boolean {
        if (otpEntered.isEmpty()) {
            decideMsgOTP(mobileOrEmail, txtError,et)
            return false
        }else{
            MyValidations.setValidBlank(act!!, txtError,et)

            if (otpEntered.length==6 && mobileOrEmail==1) {
                // Uses mobileNum and emailID from the map of the last Send OTP. Before any Send
                // OTP those keys are missing, and the map lookup gives null inside the URL string.
                fastVerifyEmailMobileOtpInstant("",Urls.VERIFY_MOBILE_OTP + hashMapParams["mobileNum"]+"/"+otpEntered)
            }else{
                if (otpEntered.length==6 && mobileOrEmail==2) {
                    fastVerifyEmailMobileOtpInstant("",Urls.VERIFY_EMAIL_OTP + hashMapParams["emailID"]+"/"+otpEntered)
                }
            }
        }

        return true
    }

    /**
     * Clears the error on whichever field the URL targets, then checks the OTP. On success it
     * chains to the e-mail check or the sign-up; on failure it hides progress and marks the field
     * invalid.
     */
    fun fastVerifyEmailMobileOtp(waitMsg: String, url: String) {
        // The URL alone decides which field is updated: containing VERIFY_MOBILE_OTP (case
        // ignored) means the mobile field, anything else means e-mail.
        if (url.contains(Urls.VERIFY_MOBILE_OTP,true)){
            MyValidations.setValidBlank(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
        }else{
            MyValidations.setValidBlank(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText)
        }
        
        val httpCalls = HttpCalls(act!!, waitMsg, url, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressSignUp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        val valid = json?.getString("valid")
                        if (valid == "true") {
                            if (url.contains(Urls.VERIFY_MOBILE_OTP,true)){
                                MyValidations.setValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
                            }else {
                                MyValidations.setValid(
                                    act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText
                                )
                            }
                            // Unless signing up via Google, a verified mobile OTP is followed by the e-mail OTP check
                            if (!comingFromGoogle!!){
                                // The next step depends on waitMsg, so the "Verifying Mobile OTP"
                                // text passed by the Sign Up click is part of the control flow. A
                                // different text at that call site would send a verified mobile
                                // OTP straight to fastSignUp.
                                if (waitMsg.equals("Verifying Mobile OTP", true)) {
                                    // The e-mail step gets a different waitMsg, so when it
                                    // succeeds the next pass goes to fastSignUp instead of
                                    // looping.
                                    fastVerifyEmailMobileOtp("Verifying E-mail OTP",Urls.VERIFY_EMAIL_OTP + hashMapParams["emailID"]+"/"+otpReceivedEmail)
                                }else{
                                    fastSignUp()
                                }
                            }else{
                                fastSignUp()
                            }

                        } else {
                            // An invalid OTP stops the chain here. Progress is hidden and only
                            // that field's error is shown; the stored OTP values stay until the
                            // next Sign Up click.
                            hideProgressSignUp()
                            if (url.contains(Urls.VERIFY_MOBILE_OTP,true)){
                                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),"Invalid mobile OTP",parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
                            }else{
                                MyValidations.setNotValid(act!!,parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),"Invalid email OTP",parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail) as TextInputEditText)
                            }
                        }
                    } catch (e: Exception) {
                        // A missing "valid" key throws and ends up here. Progress is hidden and
                        // the exception is logged, with no dialog.
                        hideProgressSignUp()
                        Log.d("Exception_SignUp", e.toString())
                    }
                }
            }
        }, null)
        val params = HashMap<String, String>()
        params["partner"] = "false"

        httpCalls.showProgress = false
        httpCalls.fastCall(params, HttpCalls.METHOD_GET)
    }


    // The members below cover the OTP checks,
    // the sign-up and notify calls, the SMS receiver setup and teardown, and the
    // error dialog.

    private fun fastVerifyEmailMobileOtpInstant(waitMsg: String, url: String) {
        // Runs on every six-character entry, so being offline shows the connection dialog on each
        // one. This check changes only the field's error display; it does not touch allFieldsOk or
        // start the sign-up.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        if (url.contains(Urls.VERIFY_MOBILE_OTP, true)) {
            MyValidations.setValidBlank(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
        } else {
            MyValidations.setValidBlank(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
        }

        val iResponseListener = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(resp: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    // A failed request leaves the field in the blank-valid state set above, with
                    // no message.
                    if (!isError) {

                        if (resp?.getString("valid") == "true") {
                            if (url.contains(Urls.VERIFY_MOBILE_OTP, true)) {
                                MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
                            } else {
                                MyValidations.setValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
                            }

                        } else {
                            if (url.contains(Urls.VERIFY_MOBILE_OTP, true)) {
                                MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), "Invalid mobile OTP", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile))
                            } else {
                                MyValidations.setNotValid(act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail), "Invalid email OTP", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail))
                            }


                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception_SignUp", e.toString())
                }
            }
        }

        val iHttpCalls = HttpCalls(act!!, waitMsg, url, iResponseListener, null)
        val hashMap = HashMap<String, String>()
        hashMap["partner"] = "false"
        iHttpCalls.setShowProgress(false)
        iHttpCalls.fastCall(hashMap, HttpCalls.METHOD_GET)
    }

    /**
     * Adds the two stored OTPs to the map and posts both the map and a JSON body. On a successful
     * response it hands session_id and csrf_token to fastNotifyAfterSignUp. Going offline here
     * hides progress and shows the connection error.
     */
    fun fastSignUp() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val iResponseListener = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(resp: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressSignUp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        // With a null response, the safe call yields null and toString turns it
                        // into the text "null", which fastNotifyAfterSignUp rejects. A missing key
                        // throws and is shown as a parse error.
                        fastNotifyAfterSignUp(resp?.getString("session_id").toString(), resp?.getString("csrf_token").toString())
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressSignUp()
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }


        val iHttpCalls = HttpCalls(act!!, "Signing up", Urls.SIGN_UP, iResponseListener, null)

        hashMapParams["emailOTP"] = otpReceivedEmail
        hashMapParams["mobileOTP"] = otpReceivedMobile

        try {
            // The body holds both OTPs, emailID, the model's cp_id and a "user" object. That
            // object copies every map entry, passwords and OTPs included, along with the
            // referral-based cp_id.
            val jObjectParams = JSONObject()
            jObjectParams.put("emailOTP", otpReceivedEmail)
            jObjectParams.put("mobileOTP", otpReceivedMobile)
            jObjectParams.put("emailID", hashMapParams["emailID"])
            jObjectParams.put("cp_id", mCpModel.cp_id)
            val jObjectOtherInfo = JSONObject()
            for (key in hashMapParams.keys) {
                jObjectOtherInfo.put(key, hashMapParams[key])
            }
            jObjectParams.put("user", jObjectOtherInfo)

            iHttpCalls.setShowProgress(false)
            iHttpCalls.fastCall(hashMapParams, HttpCalls.METHOD_POST, jObjectParams)
        } catch (e: Exception) {
            // A failure while building the body is only logged here; no request is sent and no
            // dialog is shown.
            Log.d("JsonPrepareSignUp", "" + e)
        }


    }

    private fun fastNotifyAfterSignUp(sessionId: String, csrfToken: String) {
        // Compares against the text "null" because fastSignUp turns missing values into that
        // string. Either token equal to it ends the flow with the generic API error.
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

        // The notify response goes to SignUpResponseListener, which receives this fragment and
        // both tokens. This method does not hide the sign-up progress dialog on the request path.
        val iHttpCalls = HttpCalls(act!!, "Notifying", Urls.NOTIFY_SIGN_UP, SignUpResponseListener(this, csrfToken, sessionId), null)


        // Both tokens are added to the shared map, so they go out with the notify GET along with
        // every sign-up field already in it.
        hashMapParams["csrf_token"] = csrfToken
        hashMapParams["session_id"] = sessionId


        iHttpCalls.setShowProgress(false)
        iHttpCalls.fastCall(hashMapParams, HttpCalls.METHOD_GET)


    }

    /**
     * Upper-cases the first character and lower-cases the rest in the default locale, so "jOHN"
     * becomes "John". A single character such as "j" is returned unchanged, and an empty name
     * stays empty.
     */
    private fun capitalizeFirstLetter(strName: String): String {
        if (strName.length > 1) {
            return strName.substring(0, 1).toUpperCase().trim() + strName.substring(1).toLowerCase().trim()
        }
        return strName

    }


    /*OTP RELATED*/
    private fun setUpSmsReceiver() {
        // The old receiver is unregistered and its timeout cancelled before being replaced, so a
        // resend does not leave two receivers registered.
        if (smsReceiver != null) {
            act!!.applicationContext.unregisterReceiver(smsReceiver)
            smsReceiver!!.cancelTimeout()
        }
        smsReceiver = SmsBrReceiver()
        smsReceiver!!.setSmsListener(this)
        // The retriever is started before the receiver is registered, both in the same synchronous
        // call.
        smsReceiver!!.setUpSmsRetriever(act!!)

        val intentFilter = IntentFilter().apply { addAction(SmsRetriever.SMS_RETRIEVED_ACTION) }
        // Registration uses the application context, so both unregister calls also use it.
        // SmsRetriever.SEND_PERMISSION limits which senders can deliver the broadcast.
        act!!.applicationContext.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)


    }

    /**
     * Unregisters the receiver and cancels its timeout on the same application context it was
     * registered with. The field is not cleared afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (smsReceiver != null) {
            act!!.applicationContext.unregisterReceiver(smsReceiver)
            smsReceiver!!.cancelTimeout()
        }
    }

    /**
     * The extracted code only fills the field; verification comes from the mobile OTP watcher.
     */
    override fun onMessageReceived(message: String?) {
        var code = ""
        val startIndex = message!!.indexOf(".")

        // The six characters before the first period, so "code 123456. Valid" gives "123456".
        // With no period, or fewer than six characters before it, the start index is negative and
        // substring throws.
        code = message.substring(startIndex - 6, startIndex)
        // setText fires the mobile OTP watcher, so a six-character code sent this way starts the
        // instant server check as if typed.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText(code.trim())
    }

    /**
     * Does nothing when no activity is attached, and skips the dialog while the activity is
     * finishing. Every server-error path in the class reports through here.
     */
    fun showErrorApi(msg: String) {
        act?.let {
            val dialogInfo = DialogInfo(it)
            if (!act!!.isFinishing) dialogInfo.showErrorDialog("$msg", true)
        }
    }

}
