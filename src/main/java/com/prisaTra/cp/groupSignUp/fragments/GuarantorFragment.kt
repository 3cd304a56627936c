/*
 * Collects and checks a guarantor's Aadhaar, optional PAN, mobile number, date of birth and
 * father's names during group loan sign-up, then sends them to the server. Text watchers validate
 * each field as it is typed and ask the server whether each ID is already registered, storing the
 * answers in aadharOk, panOk and mobileOk. The send-OTP button validates, copies the fields into
 * hashMapParams, rechecks the IDs one after another through fastCheckPanAadharEmailPhone and, once
 * all are unregistered, posts the map to the OTP endpoint. The sign-up button validates again and
 * fastSignUp posts the fields wrapped in a "user" JSON object. On success either path calls
 * GroupLoanSignUpActivity.showFamilyMemberDetail, and onAttach must run before onCreateView
 * because most methods read act through !!.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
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
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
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
import org.json.JSONObject
import java.util.Calendar

class GuarantorFragment : Fragment() {

    /**
     * Inflated layout that every findViewById in this class goes through; it is null until
     * onCreateView, so any earlier call fails on !!.
     */
    internal var parentView: View? = null
    /**
     * Marital status read from shared preferences in init; "M" and "W" pick the label set in
     * isHusbandOrSon.
     */
    private lateinit var isHusband: String

    /**
     * Becomes false whenever a check fails and true once the send-OTP flow passes; the shown flows
     * write it but never read it.
     */
    internal var allFieldsOk = false

    /**
     * Starts true, so a 12-digit Aadhaar passes isAllFieldsAreValid before any server answer; only
     * a non-zero registration count makes it false.
     */
    private var aadharOk = true
    /**
     * Starts false, so the mobile number must be confirmed unregistered by the server before
     * isAllFieldsAreValid can return true.
     */
    private var mobileOk = false
    /**
     * Starts false but is only consulted when the PAN field is non-empty, which keeps PAN
     * optional.
     */
    private var panOk = false
    private var gps: GPSTracker? = null
    private var latitude = 0.0
    private var longitude = 0.0

    internal var panNumber = ""
    internal var aadharNumber = ""
    /**
     * Set after every uniqueness check in fastCheckPanAadharEmailPhone passes and cleared by
     * setInvalidVariables; when true the sign-up button goes straight to fastSignUp.
     */
    internal var lastButtonSuccess = false
    /**
     * Only "+91" triggers the extra exact-10-digit mobile checks in the watcher, fastCheckMobile
     * and isAllFieldsAreValid.
     */
    internal var selectedCountryCode = "+91"
    private var otpReceivedMobile = "1234"

    /**
     * Request parameters shared by the send-OTP handler, callBorrowerHusbandRegistrstionAPI and
     * fastSignUp. The handlers fill the spouse_* keys, and fastSignUp clears and refills the map
     * before posting.
     */
    internal var hashMapParams = HashMap<String, String>()
    /**
     * Written outside this class and read with !! whenever the parameters are built, so it must be
     * set whenever selectedDob is non-empty.
     */
    internal var selectedDobCal: Calendar? = null
    /**
     * Text form of the chosen birth date, only read here. An empty or blank value makes
     * isAllFieldsAreValid stop at its first check.
     */
    internal var selectedDob = ""
    internal var act: AppCompatActivity? = null
    /**
     * Dialog created lazily by the send-OTP handler and reused on later taps; it stays up through
     * the chained uniqueness checks and the OTP request.
     */
    internal var progressSendingOtp: Dialog? = null

    private var progressSignUp: Dialog? = null

    /**
     * Stores the host as an AppCompatActivity; a host of any other type throws here. Every later
     * !! on act relies on this having run first.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    /**
     * Inflates the layout and wires it up at once, so listeners and labels are in place before the
     * view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e("onCreateView", " >>> ")
        parentView = inflater.inflate(R.layout.fragment_guarantor, container, false)
        init()
        return parentView
    }

    /**
     * Sets default icons, reads the marital status, limits PAN input to 10 upper-case characters,
     * then applies labels, tooltips, watchers and click handlers in that order.
     */
    private fun init() {
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etAadhar), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstNameHusbandFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleNameHusbandFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastNameHusbandFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etOtpMobile), R.drawable.ic_sign_up_otp)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etDateOfBirth), R.drawable.ic_check_eligibility_calendar)

        isHusband = GetSetSharedPrefs(act!!).getString("updateMarriedStatus")
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        isHusbandOrSon(isHusband)
        applyTextChangeListeners()
        onClickListener()
    }

    /**
     * "M" uses the husband labels and "W" the son labels. Any other value leaves the layout's own
     * labels, yet initTooltip still applies the son tooltips because its check only tests for "M".
     */
    private fun isHusbandOrSon(status:String) {
        if (status == "M"){
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.guarantorDetail).text = act?.getString(R.string.husband_s_detail)
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.guarantorFatherName).text =getString(R.string.husband_s_father_name)
            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpMobile).hint=getString(R.string.husband_s_mobile_number)
        }else if (status == "W"){
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.guarantorDetail).text = act?.getString(R.string.son_s_detail)
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.guarantorFatherName).text = act?.getString(R.string.son_s_father_name)
            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpMobile).hint=act?.getString(R.string.son_s_mobile_number)
        }
        initTooltip(status)
    }

    /**
     * Guards against a missing activity or view before attaching one tooltip per field, choosing
     * the husband texts only for "M".
     */
    private  fun initTooltip(status: String){
        if(act!=null && parentView != null){
            if (status == "M"){
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etAadhar), TooltipText.MSG_HUSBAND_AADHAR_NO)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etFirstNameHusbandFather), TooltipText.MSG_HUSBAND_FATHER_FIRST_NAME)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etMiddleNameHusbandFather), TooltipText.MSG_HUSBAND_FATHER_MIDDLE_NAME)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etLastNameHusbandFather), TooltipText.MSG_HUSBAND_FATHER_LAST_NAME)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etPan), TooltipText.MSG_HUSBAND_PAN_NO)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etDateOfBirth), TooltipText.MSG_HUSBAND_DATE_OF_BIRTH)
            }else{
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etAadhar), TooltipText.MSG_SON_AADHAR_NO)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etFirstNameHusbandFather), TooltipText.MSG_SON_FATHER_FIRST_NAME)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etMiddleNameHusbandFather), TooltipText.MSG_SON_FATHER_MIDDLE_NAME)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etLastNameHusbandFather), TooltipText.MSG_SON_FATHER_LAST_NAME)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etPan), TooltipText.MSG_SON_PAN_NO)
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById(R.id.etDateOfBirth), TooltipText.MSG_SON_DATE_OF_BIRTH)
            }
        }
    }

    /**
     * Attaches a MyTextWatcher to each field. The Aadhaar, PAN and mobile watchers also get a
     * callback that runs a server uniqueness check once MyTextWatcher reports the value as
     * complete.
     */
    private fun applyTextChangeListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusbandFather).addTextChangedListener(MyTextWatcher(act!!, Hints.FATHER_FIRST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusbandFather), ErrorsMsgs.ERR_FATHER_FIRST_NAME, parentView!!.findViewById(R.id.txtErrorFirstNameHusbandFather)))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusbandFather).addTextChangedListener(MyTextWatcher(act!!, Hints.FATHER_MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusbandFather), ErrorsMsgs.ERR_FATHER_MIDDLE_NAME, parentView!!.findViewById(R.id.txtErrorMiddleNameHusbandFather)))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusbandFather).addTextChangedListener(MyTextWatcher(act!!, Hints.OPTIONAL_FATHER_LAST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusbandFather), ErrorsMsgs.ERR_FATHER_LAST_NAME, parentView!!.findViewById(R.id.txtErrorLastNameHusbandFather)))
        // On a validated Aadhaar the keyboard is hidden so the error or success state set by
        // fastCheckAadhar is visible.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).addTextChangedListener(MyTextWatcher(act!!, Hints.AADHAR, parentView!!.findViewById(R.id.etAadhar), ErrorsMsgs.ERR_AADHAR, parentView!!.findViewById(R.id.txtErrorAadhar), object : MyTextWatcher.OnFieldValidatedCheckIdListener {
            override fun onFieldValidatedCheckId(strId: String) {
                HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById(R.id.etAadhar))
                fastCheckAadhar(strId)
            }
        }))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).addTextChangedListener(MyTextWatcher(act!!, Hints.GROUP_PAN, parentView!!.findViewById(R.id.etPan), ErrorsMsgs.ERR_PAN, parentView!!.findViewById(R.id.txtErrorPan), object : MyTextWatcher.OnFieldValidatedCheckIdListener {
            override fun onFieldValidatedCheckId(strId: String) {
                // An empty PAN is allowed: the error is hidden and the default icon restored
                // instead of querying the server.
                if (strId.isEmpty()) {
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan).visibility = View.GONE
                    SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
                } else {
                    HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById(R.id.etPan))
                    fastCheckPan(strId)
                }
            }
        }))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).addTextChangedListener(MyTextWatcher(act!!, Hints.MOBILE, parentView!!.findViewById(R.id.etMobile), ErrorsMsgs.ERR_MOBILE, parentView!!.findViewById(R.id.txtErrorMobile), object : MyTextWatcher.OnFieldValidatedCheckIdListener {
            override fun onFieldValidatedCheckId(strId: String) {
                // For +91 a length other than 10 shows the error, resets the button text to "Send
                // OTP" and refocuses the field, returning before any server call. For other codes
                // any length goes straight to fastCheckMobile.
                if (selectedCountryCode.equals("+91", ignoreCase = true)) {
                    if (strId.length != 10) {
                        // Show error: Invalid Indian mobile number
                        MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.findViewById(R.id.etMobile))
                        allFieldsOk = false
                        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Send OTP"
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).requestFocus()
                        return
                    }else{
                        MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), parentView!!.findViewById(R.id.etMobile))
                    }
                }
                fastCheckMobile(strId)
            }
        }))
        // Plain watcher for the OTP field that re-runs validateOtp on each edit, so clearing the
        // field brings back the "enter OTP" prompt.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val strOtp = s.toString().trim { it <= ' ' }
                validateOtp(strOtp, parentView!!.findViewById(R.id.txtErrorOtpMobile), parentView!!.findViewById(R.id.etOtpMobile))
            }
        })
    }

    /**
     * Does nothing when offline, leaving aadharOk unchanged. A "count" of "0" marks the Aadhaar
     * free; any other count marks it taken and shows the registered message. Parse failures are
     * only logged.
     */
    private fun fastCheckAadhar(strAadhar:String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        HttpCalls(act!!, "Checking aadhar number", Urls.CHECK_AADHAR + strAadhar + "/?", object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            aadharOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar), parentView!!.findViewById(R.id.etAadhar))
                        } else {
                            allFieldsOk = false
                            aadharOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar), "This Aadhaar number is already registered with us.", parentView!!.findViewById(R.id.etAadhar))
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString())
                    }
                }
            }
        }, null).apply {
            // The library progress dialog is turned off so this background check runs silently
            // while the user types.
            setShowProgress(false)
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Same flow as fastCheckAadhar for PAN; the URL appends the PAN, a slash and the literal
     * "i2i_users||usr_pan" before the query mark.
     */
    private fun fastCheckPan(strPan:String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        HttpCalls(act!!, "Checking PAN", Urls.CHECK_PAN + strPan + "/" + "i2i_users" + "||" + "usr_pan" + "?", object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            panOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorPan), parentView!!.findViewById(R.id.etPan))
                        } else {
                            allFieldsOk = false
                            panOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorPan), "This PAN is already registered with us.", parentView!!.findViewById(R.id.etPan))
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }
                }
            }
        }, null).apply {
            setShowProgress(false)
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Repeats the +91 ten-digit rule before querying, so a short number sets mobileOk false and
     * shows an error without a network call. The count rule matches fastCheckAadhar.
     */
    private fun fastCheckMobile(strMobile:String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        try {
            if (selectedCountryCode.equals("+91", ignoreCase = true)) {
                if (strMobile.trim { it <= ' ' }.length != 10) {
                    allFieldsOk = false
                    mobileOk = false
                    MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.findViewById(R.id.etMobile))
                    return
                }
            }
        } catch (e: Exception) {
        }
        HttpCalls(act!!, "Checking mobile number", Urls.CHECK_PHONE + strMobile
                + "/?", object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            mobileOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), parentView!!.findViewById(R.id.etMobile))
                        } else {
                            allFieldsOk = false
                            mobileOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), "This mobile number is already registered with us.", parentView!!.findViewById(R.id.etMobile))
                        }
                    } catch (e1: Exception) {
                        Log.d("ExceptionAadhar_", e1.toString())
                    }
                }
            }
        }, null).apply {
            setShowProgress(false)
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Shows an error dialog only while the activity exists and is not finishing, which keeps late
     * network callbacks from opening a dialog on a closing screen.
     */
    fun showErrorApi(msg: String?) {
        if (act != null) {
            val info = DialogInfo(act!!)
            if (!act!!.isFinishing) {
                info.showErrorDialog("$msg", true)
            }
        }
    }

    private fun onClickListener() {

        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode).setOnClickListener {
        }

        // Validates, builds hashMapParams from the trimmed fields and drops any old "mobileOTP"
        // entry, then starts the uniqueness chain. Aadhaar, PAN and mobile are checked when a PAN
        // is entered; otherwise only Aadhaar and mobile.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isAllFieldsAreValid()) {
                    return
                }
                val strAadhar = parentView!!.findViewById<EditText>(R.id.etAadhar).text.toString().trim()
                val strPan = parentView!!.findViewById<EditText>(R.id.etPan).text.toString().trim()
                val strMobile = parentView!!.findViewById<EditText>(R.id.etMobile).text.toString().trim()
                val strDateOfBirth = parentView!!.findViewById<EditText>(R.id.etDateOfBirth).text.toString().trim()
                val strFirstNameFather = parentView!!.findViewById<EditText>(R.id.etFirstNameHusbandFather).text.toString().trim()
                val strMiddleNameFather = parentView!!.findViewById<EditText>(R.id.etMiddleNameHusbandFather).text.toString().trim()
                val strLastNameFather = parentView!!.findViewById<EditText>(R.id.etLastNameHusbandFather).text.toString().trim()

                aadharNumber = strAadhar
                panNumber = strPan
                hashMapParams["spouse_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal!!)
                hashMapParams["spouse_mobile"] = strMobile
                hashMapParams["spouse_aadhar"] = aadharNumber
                hashMapParams["spouse_pan"] = panNumber
                hashMapParams["spouse_father_fname"] = capitalizeFirstLetter(strFirstNameFather)
                hashMapParams["spouse_father_mname"] = capitalizeFirstLetter(strMiddleNameFather)
                hashMapParams["spouse_father_lname"] = capitalizeFirstLetter(strLastNameFather)
                hashMapParams.remove("mobileOTP")
                // Set before the network checks start; the chain sets it back to false if any ID
                // turns out to be registered.
                allFieldsOk = true
                if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                    showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                    return
                }
                if (progressSendingOtp == null) {
                    progressSendingOtp = HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
                }
                // Shown here and hidden by whichever callback in the chain ends it: an error, a
                // registered ID or the final OTP response.
                showProgressOtp()
                val pan = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text
                if(pan.toString().length>0){
                    fastCheckPanAadharEmailPhone(arrayOf(aadharNumber,panNumber,
                        strMobile),0)
                }else{
                    fastCheckPanAadharEmailPhone(arrayOf(aadharNumber,
                        strMobile),0)
                }
            }
        })

        // When the uniqueness chain has already succeeded, it skips rebuilding the map. fastSignUp
        // clears and refills hashMapParams itself, so both paths post the same fields.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp).setOnClickListener {
            if (!isAllFieldsAreValid()) {
                return@setOnClickListener
            }
            if (lastButtonSuccess) {
                fastSignUp()
                return@setOnClickListener
            }
            val strAadhar = parentView!!.findViewById<EditText>(R.id.etAadhar).text.toString().trim()
            val strPan = parentView!!.findViewById<EditText>(R.id.etPan).text.toString().trim()
            val strMobile = parentView!!.findViewById<EditText>(R.id.etMobile).text.toString().trim()
            val strDateOfBirth = parentView!!.findViewById<EditText>(R.id.etDateOfBirth).text.toString().trim()
            val strFirstNameFather = parentView!!.findViewById<EditText>(R.id.etFirstNameHusbandFather).text.toString().trim()
            val strMiddleNameFather = parentView!!.findViewById<EditText>(R.id.etMiddleNameHusbandFather).text.toString().trim()
            val strLastNameFather = parentView!!.findViewById<EditText>(R.id.etLastNameHusbandFather).text.toString().trim()

            aadharNumber = strAadhar
            panNumber = strPan
            hashMapParams["spouse_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal!!)
            hashMapParams["spouse_mobile"] = strMobile
            hashMapParams["spouse_aadhar"] = aadharNumber
            hashMapParams["spouse_pan"] = panNumber
            hashMapParams["spouse_father_fname"] = capitalizeFirstLetter(strFirstNameFather)
            hashMapParams["spouse_father_mname"] = capitalizeFirstLetter(strMiddleNameFather)
            hashMapParams["spouse_father_lname"] = capitalizeFirstLetter(strLastNameFather)

            fastSignUp()
        }


        // Date selection is handled by DobPickerClickListener, which is given this fragment.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth).setOnClickListener(
            DobPickerClickListener(this)
        )
    }

    /**
     * The try/catch also absorbs the !! failure when the dialog was never created, so callers may
     * hide it unconditionally.
     */
    internal fun hideProgressOtp() {
        try {
            if (progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }

    }

    /**
     * Checks isShowing first so repeated calls do not stack show requests; a null dialog is caught
     * and logged.
     */
    internal fun showProgressOtp() {
        try {
            if (!progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }
    /**
     * Upper-cases the first character and lower-cases the rest, so "rAMESH" becomes "Ramesh".
     * Strings of length 0 or 1 come back unchanged, so "a" stays "a".
     */
    internal fun capitalizeFirstLetter(strName: String): String {
        return if (strName.length > 1) {
            strName.substring(0, 1).toUpperCase().trim { it <= ' ' } + strName.substring(1).toLowerCase().trim { it <= ' ' }
        } else {
            strName
        }
    }
    /**
     * Writes the date as "Month day, year"; with day "5", month "0" and year "1990" the text is
     * "January 5, 1990".
     */
    internal fun filterAndSetDate(strDay:String, strMonth:String, strYear:String, et:EditText) {
        et.setText(getMonthName(strMonth) + " " + strDay + ", " + strYear)
    }
    /**
     * Takes a zero-based month index as text, so "0" is January and "11" is December. Anything
     * else gives an empty name, leaving the date text starting with a space.
     */
    private fun getMonthName(month: String): String {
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
     * An empty OTP shows the "enter OTP" prompt and returns false. Exactly 6 characters clears the
     * error display. Any other non-empty length returns true without changing the display.
     */
    private fun validateOtp(strOtp: String, txtError: TextView, et: TextInputEditText): Boolean {
        if (strOtp.isEmpty()) {
            decideMsgOTP(txtError, et)
            return false
        }
        if (strOtp.length == 6) {
            MyValidations.setValidBlank(act!!, parentView!!.findViewById(R.id.txtErrorOtpMobile), parentView!!.findViewById(R.id.etOtpMobile))
        }
        return true
    }

    private fun decideMsgOTP(txtError: TextView, et: TextInputEditText) {
        MyValidations.setNotValid(act!!, txtError, "Please enter OTP sent to your mobile", et)
    }


    /**
     * Checks fields in a fixed order and stops at the first failure, scrolling to the date field
     * or marking the failing field. The order is date of birth, 12-character Aadhaar with
     * aadharOk, optional 10-character PAN with panOk, required first name, optional middle and
     * last names, then mobile with mobileOk and the +91 length rule.
     */
    internal fun isAllFieldsAreValid(): Boolean {
        val strAadhar = parentView!!.findViewById<EditText>(R.id.etAadhar).text.toString().trim()
        val strMobile = parentView!!.findViewById<EditText>(R.id.etMobile).text.toString().trim()
        val strPan = parentView!!.findViewById<EditText>(R.id.etPan).text.toString().trim()
        val strFirstNameFather = parentView!!.findViewById<EditText>(R.id.etFirstNameHusbandFather).text.toString().trim()
        val strMiddleNameFather = parentView!!.findViewById<EditText>(R.id.etMiddleNameHusbandFather).text.toString().trim()
        val strLastNameFather = parentView!!.findViewById<EditText>(R.id.etLastNameHusbandFather).text.toString().trim()
        if (selectedDob.trim { it <= ' ' }.isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpDateOfBirth).bottom)
            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorDateOfBirth), ErrorsMsgs.ERR_DOB, parentView!!.findViewById(R.id.etDateOfBirth))
            return false
        }
        // When the Aadhaar has 12 characters but the server marked it registered, no new message
        // is set, so the "already registered" error from fastCheckAadhar stays shown.
        if (strAadhar.isEmpty() || strAadhar.length != 12 || !aadharOk) {
            setInvalidVariables()
            if (strAadhar.isEmpty() || strAadhar.length != 12) {
                MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorAadhar), ErrorsMsgs.ERR_AADHAR, parentView!!.findViewById(R.id.etAadhar))
            }
            return false
        }
        // An empty PAN skips this check entirely; a non-empty one must be 10 characters and
        // confirmed unregistered.
        if (strPan.length > 0 && (strPan.length != 10 || !panOk)) {
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorPan), ErrorsMsgs.ERR_PAN, parentView!!.findViewById(R.id.etPan))
            return false
        }
        if (strFirstNameFather.isEmpty() || !MyValidations.checkName(strFirstNameFather)) {
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorFirstNameHusbandFather), ErrorsMsgs.ERR_FATHER_FIRST_NAME, parentView!!.findViewById(R.id.etFirstNameHusbandFather))
            return false
        }
        if (strMiddleNameFather.length > 0 && (strMiddleNameFather.isEmpty() || !MyValidations.checkName(strMiddleNameFather))) {
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMiddleNameHusbandFather), ErrorsMsgs.ERR_FATHER_MIDDLE_NAME, parentView!!.findViewById(R.id.etMiddleNameHusbandFather))
            return false
        }
        if (strLastNameFather.length > 0 && (strLastNameFather.isEmpty() || !MyValidations.checkName(strLastNameFather))) {
            setInvalidVariables()
            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorLastNameHusbandFather), ErrorsMsgs.ERR_FATHER_LAST_NAME, parentView!!.findViewById(R.id.etLastNameHusbandFather))
            return false
        }
        // As with Aadhaar, a well-formed number rejected only by mobileOk keeps the server's error
        // text instead of the generic one.
        if (strMobile.isEmpty() || !MyValidations.checkMobile(strMobile) || !mobileOk) {
            setInvalidVariables()
            if (strMobile.isEmpty() || !MyValidations.checkMobile(strMobile)) {
                MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), ErrorsMsgs.ERR_MOBILE, parentView!!.findViewById(R.id.etMobile))
            }
            return false
        }
        if (selectedCountryCode.equals("+91", ignoreCase = true) && strMobile.length != 10) {
            MyValidations.setNotValid(act!!, parentView!!.findViewById(R.id.txtErrorMobile), ErrorsMsgs.ERR_VALID_MOBILE, parentView!!.findViewById(R.id.etMobile))
            return false
        }
        return true
    }

    /**
     * Resets the success flags so the sign-up button cannot skip validation, and clears the OTP
     * error line.
     */
    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).text = ""
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.GONE
    }
    /**
     * Checks the IDs in arrayFields one at a time, recursing with the next index after each
     * "count" of "0". With three entries the order is Aadhaar, PAN, mobile; with two it is
     * Aadhaar, mobile. After the last one passes, it sets every flag true and requests the OTP.
     * The first registered ID, API error or parse error hides the progress dialog and shows a
     * message, ending the chain.
     */
    fun fastCheckPanAadharEmailPhone(arrayFields: Array<String>, startIndex: Int) {
        val url: String
        val progressMsg: String
        val errorMsg: String
        var index: Int
        val param: String

        if (arrayFields.size == 3) {
            when (startIndex) {
                0 -> { url = Urls.CHECK_AADHAR; index = 0; errorMsg = "This Aadhar number is already registered with us."; progressMsg = "Checking aadhar number"; param = "" }
                1 -> { url = Urls.CHECK_PAN;   index = 1; errorMsg = "This PAN Number is already registered with us."; progressMsg = "Checking PAN Number"; param = "i2i_users||usr_pan" }
                2 -> { url = Urls.CHECK_PHONE; index = 2; errorMsg = "This mobile number is already registered with us."; progressMsg = "Checking phone number"; param = "" }
                else -> { url = ""; index = startIndex; errorMsg = ""; progressMsg = ""; param = "" }
            }
        } else {
            when (startIndex) {
                0 -> { url = Urls.CHECK_AADHAR; index = 0; errorMsg = "This Aadhar number is already registered with us."; progressMsg = "Checking aadhar number"; param = "" }
                1 -> { url = Urls.CHECK_PHONE; index = 1; errorMsg = "This mobile number is already registered with us."; progressMsg = "Checking phone number"; param = "" }
                else -> { url = ""; index = startIndex; errorMsg = ""; progressMsg = ""; param = "" }
            }
        }

        // The URL is base, the value at index, a slash, the optional param and "?". For Aadhaar
        // this gives the same shape as fastCheckAadhar, for PAN the same as fastCheckPan.
        HttpCalls(act!!, progressMsg, url + arrayFields[index] + "/" + param + "?", object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    hideProgressOtp()
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            if (index < arrayFields.size - 1) {
                                fastCheckPanAadharEmailPhone(arrayFields, index + 1)
                            } else {
                                // All checks passed, proceed with registration
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                mobileOk = true
                                lastButtonSuccess = true
                                if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                                    hideProgressOtp()
                                    showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                                } else {
                                    // call API after uniqueness check
                                    callBorrowerHusbandRegistrstionAPI()
                                }
                            }
                        } else {
                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(errorMsg)
                        }
                    } catch (e: Exception) {
                        hideProgressOtp()
                        Log.d("Exception_SignUp", e.toString())
                        showErrorApi("Parsing Error")
                    }
                }
            }
        }, null).apply { setShowProgress(false) }
            .fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Posts hashMapParams, as filled by the send-OTP handler, to the OTP endpoint with the
     * borrower's session id and CSRF token in the query. A "status" of "true" moves the host
     * activity on, which must be a GroupLoanSignUpActivity or the cast throws.
     */
    private fun callBorrowerHusbandRegistrstionAPI() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressOtp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        val finalUrl = Urls.BORROWER_HUSBAND_GENERATE_OTP + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
        HttpCalls(act!!, "Sign Up", finalUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressOtp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        hideProgressOtp()
                        if (json?.getString("status") == "true") {
                            (act as GroupLoanSignUpActivity).showFamilyMemberDetail(true)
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
            }
        }, null).apply {
            setShowProgress(false)
        }.fastCall(hashMapParams, HttpCalls.METHOD_POST)
    }

    /**
     * Switches the send button to its resend text, shows the sent notice and puts the "enter OTP"
     * prompt on the OTP field until something is typed.
     */
    fun onOtpReceived() {
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Sent(Resend ?)"
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text = "An OTP has been sent to your mobile number."
        decideMsgOTP(parentView!!.findViewById(R.id.txtErrorOtpMobile), parentView!!.findViewById(R.id.etOtpMobile))
    }

    /**
     * Like showProgressOtp but for the sign-up dialog; a null dialog is caught and logged.
     */
    private fun showProgressSignUp() {
        try {
            if (!progressSignUp!!.isShowing) {
                progressSignUp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }

    }

    private fun hideProgressSignUp() {
        try {
            if (progressSignUp!!.isShowing) {
                progressSignUp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }

    }
    /**
     * Shows a progress dialog, stops with a connection error when offline, and posts the fields to
     * the registration endpoint with session id and CSRF token. Success needs both "status" and
     * result.otpVerify to be "true". On an HTTP error the message is read from the error body's
     * result.message, falling back to the generic text.
     */
    private fun fastSignUp() {
        if (progressSignUp == null) {
            progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Please wait")
        }
        showProgressSignUp()
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        val finalUrl = Urls.BORROWER_HUSBAND_REGISTRATION + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)

        HttpCalls(act!!, "Signing up", finalUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    hideProgressSignUp()
                    try {
                        Log.d("error", anError!!.errorBody)
                        val finalResult = JSONObject(anError.errorBody).getJSONObject("result")
                        showErrorApi(finalResult.getString("message"))
                    } catch (e: Exception) {
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    }
                } else {
                    try {
                        if (json?.getString("status") == "true") {
                            if (json!!.getJSONObject("result").getString("otpVerify").toString() == "true") {
                                hideProgressSignUp()
                                (act as GroupLoanSignUpActivity).showFamilyMemberDetail(true)
                            } else {
                                hideProgressSignUp()
                                showErrorApi(ErrorsMsgs.ERR_API_MSG)
                            }
                        } else {
                            hideProgressSignUp()
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        }
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressSignUp()
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }, null).apply {
            val strAadhar = parentView!!.findViewById<EditText>(R.id.etAadhar).text.toString().trim()
            val strPan = parentView!!.findViewById<EditText>(R.id.etPan).text.toString().trim()
            val strMobile = parentView!!.findViewById<EditText>(R.id.etMobile).text.toString().trim()
            val strDateOfBirth = parentView!!.findViewById<EditText>(R.id.etDateOfBirth).text.toString().trim()
            val strFirstNameFather = parentView!!.findViewById<EditText>(R.id.etFirstNameHusbandFather).text.toString().trim()
            val strMiddleNameFather = parentView!!.findViewById<EditText>(R.id.etMiddleNameHusbandFather).text.toString().trim()
            val strLastNameFather = parentView!!.findViewById<EditText>(R.id.etLastNameHusbandFather).text.toString().trim()

            aadharNumber = strAadhar
            panNumber = strPan
            // Clearing first drops any keys left from the send-OTP flow, such as "mobileOTP", so
            // only the seven spouse_* fields are sent.
            hashMapParams.clear()


            hashMapParams["spouse_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal!!)
            hashMapParams["spouse_mobile"] = strMobile
            hashMapParams["spouse_aadhar"] = aadharNumber
            hashMapParams["spouse_pan"] = panNumber
            hashMapParams["spouse_father_fname"] = capitalizeFirstLetter(strFirstNameFather)
            hashMapParams["spouse_father_mname"] = capitalizeFirstLetter(strMiddleNameFather)
            hashMapParams["spouse_father_lname"] = capitalizeFirstLetter(strLastNameFather)

            // Wraps the fields in a JSON object under "user" and passes both the map and that
            // object to fastCall. A failure while building the JSON is only logged, so no request
            // is sent and the progress dialog stays up.
            try {
                val parent = JSONObject()
                val json = JSONObject()
                for ((key, value) in hashMapParams) {
                    json.put(key, value)
                }
                parent.put("user", json)
                Log.d("JsonSIgnUp", parent.toString())
                setShowProgress(false)
                fastCall(hashMapParams, HttpCalls.METHOD_POST, parent)
            } catch (e: Exception) {
                Log.d("JsonPrepareSignUp", "" + e)
            }
        }
    }

    /**
     * Reads the "FIELD" entry from shared preferences.
     */
    private fun getField(): String? {
        return GetSetSharedPrefs(act!!).getString("FIELD")
    }

    private fun setField(field: String) {
        GetSetSharedPrefs(act!!).putString("FIELD", field)
    }

    /**
     * Shows the given error text in red, defaulting to the 2 MB file size message.
     */
    private fun setErrorFile(txtError: TextView, errMsg: String = "File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }
}
