/*
 * Runs the personal-details step of a group loan sign-up: it loads center and group lists into
 * spinners, checks Aadhaar, PAN, Voter ID and mobile numbers against the server for duplicates,
 * requests an OTP and posts the registration. onAttach stores the activity, and onCreateView
 * inflates the layout and reads the center_id and group_id arguments before init wires tooltips,
 * watchers and listeners. The duplicate checks and the form validation share the flags aadharOk,
 * panOk, voterOk, mobileOk and allFieldsOk. Send OTP validates, fills hashMapParams and chains the
 * checks into the OTP request; Sign Up needs allFieldsOk still true before it opens a
 * confirmation, and fastSignUp and fastNotifyAfterSignUp reuse that same map.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.groupSignUp.model.GroupModel
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.SetDefaultDrawables
import java.util.Calendar
import java.util.HashMap
import android.util.Log
import com.androidnetworking.error.ANError
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatSpinner
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.google.android.material.textfield.TextInputEditText
import android.widget.EditText
import android.widget.Toast
import com.prisaTra.cp.groupSignUp.adapter.CenterGroupListAdapter
import com.prisaTra.cp.utils.MyValidations
import java.util.ArrayList
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import android.text.Editable
import android.text.TextWatcher
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import androidx.core.widget.NestedScrollView
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.utils.Constants
import android.app.Activity

/**
 * Lifecycle order matters here: act is set in onAttach and parentView in onCreateView, and almost
 * every member dereferences both with !!, so no listener or request helper can run before the view
 * exists. Form state lives in plain fields rather than in a saved bundle, except the three ID
 * numbers kept in the companion object.
 */
class PersonalDetailFragment : Fragment() {


    /**
     * Assigned once in onCreateView and read with !! by nearly every method, so those methods
     * throw NullPointerException if they run before the layout is inflated.
     */
    var parentView: View? = null
    /**
     * initTooltip reads this together with parentView, so both must be set before it runs.
     *
     * Must be assigned before applyTextChangeListeners runs, and again before any listener fires,
     * since every callback dereferences it with !!.
     */
    var act: AppCompatActivity? = null
    /**
     * Created lazily by fastSignUp on its first run and reused afterwards; showProgressSignUp and
     * hideProgressSignUp wrap their !! access in try/catch, so calling them while this is still
     * null only logs the exception.
     */
    private var progressSignUp: Dialog? = null
    /**
     * Created on the first valid Send OTP tap and reused for later taps; it stays up across the
     * chained duplicate checks and the OTP request, and hideProgressOtp closes it on each outcome
     * of those calls.
     */
    private var progressSendingOtp: Dialog? = null
    /**
     * Aadhaar and Voter ID start as passing, so they block nothing until a server check reports a
     * duplicate.
     *
     * aadharOk and voterOk start true, so an untouched flag does not block those checks. mobileOk
     * and panOk start false, so a mobile number, or any non-empty PAN, is rejected until something
     * sets them true.
     */
    private var aadharOk: Boolean = true
    /**
     * Set to true by fastCheckPan when the server count is "0" and by the end of the chained check
     * in fastCheckPanAadharEmailPhone; a duplicate result from fastCheckPan sets it back to false.
     */
    private var panOk: Boolean = false
    /**
     * Only fastCheckVoter and fastCheckVoterNo change this; the chained check that ends the Send
     * OTP flow leaves it as it is, so a voter duplicate found earlier keeps blocking validation.
     */
    private var voterOk: Boolean = true
    /**
     * Set true by fastCheckMobile on a "0" count and by the end of the chained check;
     * fastCheckMobile sets it false on a duplicate, or on a +91 number that is not 10 characters
     * long.
     */
    private var mobileOk: Boolean = false
    /**
     * Only failures ever change this, by clearing it to false; no check here sets it back to true.
     *
     * Set to false when the mobile number fails its length check.
     */
    private var allFieldsOk = false
    /**
     * Only its emptiness is tested, in isAllFieldsAreValid; the date actually sent comes from
     * selectedDobCal, so both must be set together for a form to pass validation and then submit.
     */
    var selectedDob = ""
    /**
     * Used as is when the radio group is never changed, because the listener fires only on a
     * change.
     *
     * Selects the tooltip wording in initTooltip: "M" gives the husband text, and any other value
     * gives the son text.
     *
     * Starts as "M", so the marital-status check passes unless this is cleared to "".
     */
    private var marriedStatus = "M"
    /**
     * Stays empty until linYes or linNo is clicked, and isAllFieldsAreValid checks it before any
     * other field; both request builders turn "Yes" into "1" and anything else into "0".
     */
    private var isGroupLeader = ""
    /**
     * Filled through toString on a nullable value, so a missing usr_id argument becomes the text
     * "null" rather than an empty string.
     */
    private var usr_id = ""
    /**
     * Overwritten with the trimmed OTP field on each Sign Up tap that gets past the empty-OTP
     * check; fastSignUp sends it twice, as mobileOTP inside the form map and as mobileOTP at the
     * top of the JSON body.
     */
    private var otpReceivedMobile = "1234"
    /**
     * Drives the mobile length rule below. With the +91 default, the 10-digit check applies until
     * this is changed.
     *
     * Only while this is "+91" does the mobile number have to be exactly 10 characters (see the
     * last check). Any other code skips that length rule.
     */
    var selectedCountryCode = "+91"
    /**
     * Set from UserDetails in init, before any listener exists; its cp_id goes into both request
     * maps, and getBorrowerDetails reads its session id and CSRF token for the query string.
     * Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mCpModel: UserModel
    /**
     * Written by the Sign Up handler and by setInvalidVariables: each tap starts it as a copy of
     * allFieldsOk, it drops to false at the first failed step, and it becomes true once both terms
     * boxes are checked.
     */
    private var lastButtonSuccess = false
    /**
     * Seeded from the group_id argument, emptied whenever a real center is picked, and set again
     * by the group spinner. Validation and the end of the chained check both refuse an empty
     * value; otherwise it is sent as group_id.
     */
    private var selectedGroupId: String = ""
    /**
     * Seeded from the center_id argument and replaced by the center spinner; isAllFieldsAreValid
     * only checks that it is not empty, and getGroupsFromServer receives it as a path segment.
     */
    private var selectedCenterId: String = ""
    /**
     * Both request builders pass this to DateTimeUtils.getTimeZoneDate and throw
     * NullPointerException while it is null, so whatever sets selectedDob must set this as well.
     */
    var selectedDobCal: Calendar? = null
    /**
     * One map shared by three requests: the Send OTP handler fills the borrower fields and posts
     * them for the OTP, fastSignUp clears it and adds mobileOTP and the spouse fields, and
     * fastNotifyAfterSignUp appends csrf_token and session_id before sending the whole map again.
     */
    var hashMapParams: HashMap<String, String> = HashMap()
    // Group List
    private var mGroupList: MutableList<GroupModel> = arrayListOf()
    /**
     * Filled by setDataOnViews, which appends the server rows and then puts the empty-id
     * placeholder at index 0; spinner positions index this list directly.
     */
    private var mCenterList: MutableList<GroupModel> = arrayListOf()
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException unless the host is an AppCompatActivity; the marital
        // and sign-up listeners go further and cast act to GroupLoanSignUpActivity.
        this.act = context as AppCompatActivity

    }

    /**
     * Arguments are read before init because init ends by requesting the center list, and
     * setDataOnViews later compares each center with the center_id argument to preselect it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_personal_detail, container, false)
        usr_id = arguments?.getString("usr_id").toString()
        // arguments!! throws if the fragment was created without a bundle; a missing key here also
        // becomes the text "null" through toString.
        selectedCenterId = arguments!!.getString("center_id").toString()
        selectedGroupId = arguments!!.getString("group_id").toString()
        // init needs both parentView and the seeded ids, so it runs after the assignments above.
        init()
        return parentView
    }

    /**
     * Html.fromHtml turns the anchors in the string into link spans, and LinkMovementMethod makes
     * those spans respond to taps; without it the links would show but not open. The link colour
     * is then set to colorPrimaryDark.
     */
    private fun setupLinks(txtTerms: TextView, strTerms: String) {
        txtTerms.text = Html.fromHtml(strTerms)
        txtTerms.movementMethod = LinkMovementMethod.getInstance()
        act.let {
            txtTerms.setLinkTextColor(ContextCompat.getColor(it!!, R.color.colorPrimaryDark))
        }
    }

    /**
     * Setup order: drawables and input filters first, then mCpModel, which later requests read,
     * then the stored marital status, tooltips and husband/son header for the default "M", then
     * watchers and click listeners, and finally the center request, whose answer can preselect a
     * center and so start the group request.
     */
    private fun init() {
        // Both terms strings come from resources and are rendered as HTML, so any anchors in them
        // become tappable links.
        setupLinks(parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms1), act!!.getString(R.string.terms_sign_up_1))
        setupLinks(parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms2), act!!.getString(R.string.terms_sign_up_2))

        // Each call places the default left icon on its field; the PAN watcher calls the same
        // helper to restore this icon when the PAN field is emptied.
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etAadhar), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstNameFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleNameFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastNameFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etOtpMobile), R.drawable.ic_sign_up_otp)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.gender), R.drawable.ic_sign_up_female)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.maritalStatus), R.drawable.ic_sign_up_male)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etDateOfBirth), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etVoter), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstNameHusband), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleNameHusband), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastNameHusband), R.drawable.ic_sign_up_name)

        // AllCaps upper-cases typed letters and LengthFilter caps the text at 10 characters, the
        // exact length isAllFieldsAreValid demands for a non-empty PAN.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        // The Voter ID field is capped at 17 characters and upper-cased; validation itself only
        // requires it to be non-empty and not reported as a duplicate.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(17))
        mCpModel = UserDetails(act!!).userModel
        // Stores the default "M" under updateMarriedStatus; the radio listener rewrites the same
        // key on each change, so the stored value follows marriedStatus.
        GetSetSharedPrefs(act!!).putString("updateMarriedStatus", marriedStatus)
        // initTooltip and isHusbandOrSon both read marriedStatus, which is still "M" here, so the
        // husband wording is applied first.
        initTooltip()
        isHusbandOrSon(marriedStatus)
        applyTextChangeListeners()

        onClickListener()
        // The center list is requested last, after the spinner listener exists, so a preselected
        // center immediately triggers its group request.
        getCenterIdFromServer()
    }

    /**
     * Fetches one borrower by id and fills the name and OTP fields through setBorrowerOnViews. The
     * dialog from getMyProgressDialog is dismissed at the start of the callback, and showProgress
     * = false keeps HttpCalls from adding an indicator of its own.
     */
    private fun getBorrowerDetails(usrId: String) {
        Log.e("GET_BORROWER_DETAILS", Urls.GET_BORROWER_DETAILS+usrId)
        // With no connection it shows the connection error and sends nothing.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val params = HashMap<String, String>()
            val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")
            // Example: for usrId 42 the URL is GET_BORROWER_DETAILS, then 42, then ?, the session
            // parameter name, =, the session id, &, the CSRF parameter name, =, the token.
            val url = Urls.GET_BORROWER_DETAILS+usrId+"?"+Urls.PARAM_SESSION_ID+"="+mCpModel.userSessionId+"&"+Urls.PARAM_CSRF_TOKEN+"="+mCpModel.userCsrfToken
            val calls = HttpCalls(act!!, "Residence Detail", url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // status is compared as the text "true"; a null json gives null, which
                            // fails the comparison and shows the generic API error.
                            if (json?.getString("status") == "true") {
                                setBorrowerOnViews(json)
                            } else {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            // A JSONException from setBorrowerOnViews, such as a missing usr_ key,
                            // lands here and shows the parse error instead of crashing.
                            Log.d("Exception_SignUp", e.toString())
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }, null)
            calls.showProgress = false
            calls.fastCall(params, HttpCalls.METHOD_GET)
        } catch (e: java.lang.Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    // Fills the form with the first borrower of the result list.
    @Throws(JSONException::class)
    private fun setBorrowerOnViews(json: JSONObject) {

        // result and list are read as text and parsed again, so a missing key or text that is not
        // valid JSON throws JSONException to the caller's catch.
        val result = JSONObject(json.getString("result"))
        val borrowers = JSONArray(result.getString("list"))
        // An empty list leaves the form untouched.
        if (borrowers.length()>0)
        {
            // Only the first entry is used; any further borrowers in the list are ignored.
            val borrowerDetail = borrowers.getJSONObject(0)
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).setText(borrowerDetail.getString("usr_fname"))
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).setText(borrowerDetail.getString("usr_mname"))
            // The last names are optional, so an empty server value leaves the field as it was
            // instead of writing an empty string into it.
            if(borrowerDetail.getString("usr_lname").length>0)
            {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).setText(borrowerDetail.getString("usr_lname"))
            }
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).setText(borrowerDetail.getString("usr_father_fname"))
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).setText(borrowerDetail.getString("usr_father_mname"))
            if(borrowerDetail.getString("usr_father_lname").length>0)
            {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).setText(borrowerDetail.getString("usr_father_lname"))
            }
            // Setting the OTP field fires its TextWatcher, so validateOtp runs with the loaded
            // value right away.
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText(borrowerDetail.getString("usr_mob_otp"))
        }
    }

    ///////// On Click Listener ///////
    private fun onClickListener() {
        // Marital status: married or widow
        parentView!!.findViewById<RadioGroup>(R.id.maritalStatusGroup)
            .setOnCheckedChangeListener { radioGroup, checkedId ->
                if (checkedId == R.id.linMarried) {
                    // Picking either radio hides the marital error, stores the new code in
                    // marriedStatus and shared preferences, tells the activity through isHusband,
                    // and relabels the husband/son section.
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility =
                        View.GONE
                    // linMarried maps to "M"; isHusbandOrSon and the tooltip code switch to the
                    // husband wording only for this value.
                    marriedStatus = "M"
                    GetSetSharedPrefs(act!!).putString(
                        "updateMarriedStatus",
                        marriedStatus
                    )
                    (act as GroupLoanSignUpActivity).isHusband(marriedStatus)
                    isHusbandOrSon(marriedStatus)
                } else if (checkedId == R.id.linWidow) {
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility =
                        View.GONE
                    marriedStatus = "W"
                    GetSetSharedPrefs(act!!).putString(
                        "updateMarriedStatus",
                        marriedStatus
                    )
                    (act as GroupLoanSignUpActivity).isHusband(marriedStatus)
                    isHusbandOrSon(marriedStatus)
                }
            }

        // Select Date of birth
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth).setOnClickListener(
            DobClickListener(this)
        )

        // Select If Group Leader is yes
        parentView!!.findViewById<RadioButton>(R.id.linYes).setOnClickListener {
            // Each leader radio sets the text value that validation reads and hides the leader
            // error shown when neither was picked.
            isGroupLeader = "Yes"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLeader).visibility =
                View.GONE
        }
        // Select If Group Leader is no
        parentView!!.findViewById<RadioButton>(R.id.linNo).setOnClickListener {
            isGroupLeader = "No"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLeader).visibility =
                View.GONE
        }

        // Select Country Code
        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode)
            .setOnClickListener(CountryClickListener(this))

        /// Send OTP service Calling
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setOnClickListener {
            // Validation runs first and has already shown the error for an invalid field, so the
            // tap simply stops here with no network call.
            if (!isAllFieldsAreValid())
                return@setOnClickListener
            val strFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
            val strMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
            val strLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
            val strMobNo = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
            val strGenderType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.gender).text.toString().trim()
            val strMaritalStatus = parentView!!.findViewById<MyEditTextSemiBold>(R.id.maritalStatus).text.toString().trim()
            val strDateOfBirth = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth).text.toString().trim()
            val strFirstNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
            val strMiddleNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
            val strLastNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
            // Example: isGroupLeader "Yes" gives "1"; "No" gives "0".
            val strGroupLeader = if (isGroupLeader =="Yes")"1" else "0"
            val strGroup = selectedGroupId
            val cpId = mCpModel.cp_id
            val strFirstNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
            val strMiddleNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
            val strLastNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()
            // These assignments write the companion fields, which every instance of this fragment
            // shares.
            aadharNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
            panNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
            voterNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()

            // Names pass through capitalizeFirstLetter, so "aBC" is sent as "Abc".
            hashMapParams["usr_fname"] = capitalizeFirstLetter(strFirstName)
            hashMapParams["usr_mname"] = capitalizeFirstLetter(strMiddleName)
            hashMapParams["usr_lname"] = capitalizeFirstLetter(strLastName)
            hashMapParams["usr_mobile"] = strMobNo
            hashMapParams["usr_aadhar"] = aadharNumber
            hashMapParams["voter_id"] = voterNumber
            hashMapParams["usr_pan"] = panNumber
            // Gender is sent as the constant "F", whatever the gender field shows.
            hashMapParams["usr_gender"] = "F"
            hashMapParams["usr_martial_status"] = marriedStatus
            // The ?: throw turns a null selectedDobCal into a NullPointerException thrown out of
            // the click handler before any request is made.
            hashMapParams["usr_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal ?: throw NullPointerException())
            hashMapParams["usr_father_fname"] = capitalizeFirstLetter(strFirstNameFather)
            hashMapParams["usr_father_mname"] = capitalizeFirstLetter(strMiddleNameFather)
            hashMapParams["usr_father_lname"] = capitalizeFirstLetter(strLastNameFather)
            hashMapParams["is_borrower_group_leader"] = strGroupLeader
            hashMapParams["group_id"] = strGroup
            hashMapParams["parentID"] = ""
            hashMapParams["cp_id"] = cpId
            hashMapParams["deviceid"] = ""
            hashMapParams["usr_otp_status"] = "1"

            // allFieldsOk is raised before the duplicate checks run; a check that finds a
            // registered value, or an empty group at the end of the chain, lowers it again, and
            // the Sign Up handler reads the result.
            allFieldsOk = true
            // Drops the keys that only fastSignUp adds, so a map reused after an earlier sign-up
            // attempt sends no old OTP or spouse names with the OTP request.
            hashMapParams.remove("mobileOTP")
            hashMapParams.remove("spouse_fname")
            hashMapParams.remove("spouse_mname")
            hashMapParams.remove("spouse_lname")

            // Offline, the error dialog appears and neither the progress dialog nor any request is
            // started.
            if (!ConnectionDetector.isConnectingToInternet(act!!))
                showErrorApi( ErrorsMsgs.ERR_CONNECTION )
            else {
                // The dialog is built once and reused by later taps.
                if (progressSendingOtp == null)
                    this.progressSendingOtp = HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
                showProgressOtp()
                // A non-empty PAN field selects the three-value array [Aadhaar, PAN, mobile];
                // otherwise the two-value [Aadhaar, mobile] array is used.
                // fastCheckPanAadharEmailPhone picks the endpoint for each index from the array
                // size, so this order has to match its tables.
                if(parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().isNotEmpty()) {
                    fastCheckPanAadharEmailPhone(
                        arrayOf(
                            aadharNumber,
                            panNumber,
                            strMobNo
                        ), 0
                    )
                } else {
                    fastCheckPanAadharEmailPhone(
                        arrayOf(
                            aadharNumber,
                            strMobNo
                        ), 0
                    )
                }
                // The voter check starts alongside the chain and is not part of it: its answer
                // only updates voterOk and the voter error, and it neither stops nor waits for the
                // OTP request.
                fastCheckVoterNo(voterNumber)
            }
        }

        /***
         * Signup Api on clicking button
         * **/
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp).setOnClickListener {
            // Snapshot of allFieldsOk taken before validation, which may then lower both flags
            // through setInvalidVariables.
            lastButtonSuccess = allFieldsOk
            if (!isAllFieldsAreValid())
                return@setOnClickListener

            // allFieldsOk is raised by a Send OTP tap and by fastSignUp, and lowered by duplicate
            // results, a failed chain and most validation failures; while it is false the OTP
            // field is emptied and the user is told to send an OTP first.
            if (!allFieldsOk) {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText("")
                showErrorApi("Please send and validate otp, then try again!!")
                return@setOnClickListener
            }
            // The OTP is only checked for presence on this path; no length check happens before it
            // is stored.
            val strOtp = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).text.toString().trim()
            if (strOtp.isEmpty()) {
                this.lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.VISIBLE
                decideMsgOTP(parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
                return@setOnClickListener
            }
            otpReceivedMobile = strOtp

            // The terms boxes are checked in turn and only the first unchecked one shows its
            // error.
            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1).isChecked) {
                this.lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2).isChecked) {
                this.lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility = View.VISIBLE
                return@setOnClickListener
            }
            this.lastButtonSuccess = true

            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                showErrorApi( ErrorsMsgs.ERR_CONNECTION )
                return@setOnClickListener
            }

            // The tap ends by opening a confirmation dialog handed a FastSignUpReference that
            // wraps this fragment; no registration request is sent from this listener itself.
            DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog(FastSignUpReference(this))

        }

        /// Center Id
        parentView!!.findViewById<AppCompatSpinner>(R.id.centerId)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the "Select" placeholder with an empty id, so choosing it changes
                // nothing. A real center clears the group id, detaches the group adapter and
                // empties mGroupList before requesting that center's groups, so a group from the
                // previous center cannot stay selected.
                if (mCenterList[position].id != ""){
                    parentView!!.findViewById<MyTextViewRegular>(R.id.errorCenterId).visibility = View.GONE
                    selectedCenterId = mCenterList[position].id
                    selectedGroupId = ""
                    parentView!!.findViewById<AppCompatSpinner>(R.id.groupId).adapter = null
                    mGroupList.clear()
                    getGroupsFromServer(selectedCenterId)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        /// Group Id
        parentView!!.findViewById<AppCompatSpinner>(R.id.groupId)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // The group placeholder is ignored the same way; a real choice hides the group
                // error and stores its id for validation and for the request maps.
                if (mGroupList[position].id != ""){
                    parentView!!.findViewById<MyTextViewRegular>(R.id.errorGroupId).visibility = View.GONE
                    selectedGroupId = mGroupList[position].id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun getCenterIdFromServer()
    {

        // Loads the center list for the spinner; offline it shows the connection error and no list
        // is loaded.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {

            val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")

            // A fresh UserDetails read supplies the session id and CSRF token here rather than
            // mCpModel.
            val mUserModel = UserDetails(act!!).userModel
            // Unlike the group URL, no ? is added here, so the session parameter follows
            // GET_CENTER_DETAILS directly.
            val url = (Urls.GET_CENTER_DETAILS + Urls.PARAM_SESSION_ID + "=" + mUserModel.userSessionId
                    + "&" + Urls.PARAM_CSRF_TOKEN + "=" + mUserModel.userCsrfToken)

            val mHttpCalls = HttpCalls(act!!, "Residence Detail", url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(responseJson: JSONObject?, isError: Boolean, error: ANError?) {
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else
                    {
                        try {
                            if (responseJson?.getString("status") == "true") {

                                setDataOnViews(responseJson)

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
            mHttpCalls.showProgress = false
            // An empty parameter map goes with the GET; the session values travel in the URL built
            // above.
            mHttpCalls.fastCall(HashMap<String,String>(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    /**
     * Appends each returned center to mCenterList, puts the placeholder at index 0, binds the
     * spinner and preselects the center_id argument. Example: argument "7" and ids ["", "5", "7"]
     * select position 2; the spinner's listener then fires for that position and requests the
     * groups of center 7.
     */
    private fun setDataOnViews(responseJson: JSONObject?) {

        val mResultObj = responseJson!!.getString("result")
        val result = JSONObject(mResultObj)
        val listObj = result.getString("list")

        val jArray  = JSONArray(listObj)

        if (jArray.length()>0)
        {
            // The range is inclusive; a JSON array of 3 rows visits 0, 1 and 2, and an empty array
            // visits nothing.
            for (i in 0..jArray.length()-1)
            {
                val strCenterId = jArray.getJSONObject(i).getString("id")
                val strCenterName = jArray.getJSONObject(i).getString("center_name")
                mCenterList.add(GroupModel(strCenterId,strCenterName))
            }
        }
        // The placeholder is inserted even when the server list is empty, so the spinner has a
        // "Select" row at position 0 in every case.
        mCenterList.add(0, GroupModel("","Select"))

        val mCenterListAdapter = CenterGroupListAdapter(act!!, mCenterList)

        val mCenterSp: AppCompatSpinner = parentView!!.findViewById(R.id.centerId)
        mCenterSp.adapter = mCenterListAdapter

        // A null argument also differs from "", in which case the loop below runs but matches no
        // id.
        if (arguments!!.getString("center_id") != "")
        {
            // The loop does not stop at a match, so with duplicate ids the last matching position
            // wins.
            for (i in 0..mCenterList.size-1)
            {
                if (mCenterList[i].id == arguments!!.getString("center_id"))
                {
                    val mCenterSp: AppCompatSpinner = parentView!!.findViewById(R.id.centerId)
                    mCenterSp.setSelection(i)
                }
            }
        }

    }

    private fun getGroupsFromServer(centerID: String)
    {

        // Loads the groups of one center into the group spinner; offline it shows the connection
        // error and the spinner keeps the null adapter set by the center listener.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {

            val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")

            val mUserModel = UserDetails(act!!).userModel
            // Example: center "7" gives GET_GROUP_DETAILS, then 7?, then the session and CSRF
            // parameters joined by &.
            val url = (Urls.GET_GROUP_DETAILS + centerID + "?"+ Urls.PARAM_SESSION_ID + "=" + mUserModel.userSessionId
                    + "&" + Urls.PARAM_CSRF_TOKEN + "=" + mUserModel.userCsrfToken)

            val mHttpCalls = HttpCalls(act!!, "Residence Detail", url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(responseJson: JSONObject?, isError: Boolean, error: ANError?) {
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else
                    {
                        try {
                            if (responseJson?.getString("status") == "true") {

                                setDataForGroups(responseJson)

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
            mHttpCalls.showProgress = false
            mHttpCalls.fastCall(HashMap<String,String>(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    private fun setDataForGroups(responseJson: JSONObject?) {

        // Appends a GroupModel per row, storing the id and the value under graup_name in
        // serial_number. When rows exist, the placeholder goes to index 0 and the adapter and any
        // group_id preselection are applied; with no rows a toast is shown instead.
        val mResultObj = responseJson!!.getString("result")
        val result = JSONObject(mResultObj)
        val listObj = result.getString("list")

        val jArray  = JSONArray(listObj)

        if (jArray.length()>0)
        {
            for (i in 0..jArray.length()-1)
            {
                // The no-argument constructor is used and the two fields are assigned afterwards.
                val mGroupModel = GroupModel()
                val strGroupID = jArray.getJSONObject(i).getString("id")
                mGroupModel.id = strGroupID
                val strGroupName = jArray.getJSONObject(i).getString("graup_name")
                mGroupModel.serial_number = strGroupName
                mGroupList.add(mGroupModel)
            }
        }
        // mGroupList was cleared by the center listener before this request, so its size here is
        // the server row count.
        if (mGroupList.size>0) {
            mGroupList.add(0, GroupModel("", "Select"))

            val mGroupListAdapter = CenterGroupListAdapter(act!!, mGroupList)

            val mGroupsSp: AppCompatSpinner = parentView!!.findViewById(R.id.groupId)
            mGroupsSp.adapter = mGroupListAdapter

            // Preselects the group named by the group_id argument, the same way centers are
            // preselected; this runs after every group load, so after the user picks another
            // center a matching id is selected again.
            if (arguments!!.getString("group_id") != "")
            {
                for (i in 0..mGroupList.size-1)
                {
                    if (mGroupList[i].id == arguments!!.getString("group_id"))
                    {
                        val mGroupsSp: AppCompatSpinner = parentView!!.findViewById(R.id.groupId)
                        mGroupsSp.setSelection(i)
                    }
                }
            }
        }
        else
        {
            Toast.makeText(act!!,"No group found for this center.",Toast.LENGTH_SHORT).show()
        }
    }

    private fun showProgressSignUp() {
        try {
            // Shows the sign-up dialog unless it is already up; if it is still null, the
            // NullPointerException from !! is caught and only logged.
            if (progressSignUp!!.isShowing == false)
                progressSignUp!!.show()
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }

    internal fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et_DOB: EditText) {

        // Example: strDay "5", strMonth "0", strYear "1990" gives "January 5, 1990"; the month
        // argument is zero-based, as getMonthName expects.
        val monthName = getMonthName(strMonth)
        val date_dob = monthName + " " + strDay + ", " + strYear
        et_DOB.setText(date_dob)
    }

    // Maps a zero-based month index to its English name.
    private fun getMonthName(month: String): String
    {
        when(month)
        {
            "0" -> return "January"
            "1" -> return "February"
            "2" -> return "March"
            "3" -> return "April"
            "4" -> return "May"
            "5" -> return "June"
            "6" -> return "July"
            "7" -> return "August"
            "8" -> return "September"
            "9" -> return "October"
            "10" -> return "November"
            "11" -> return "December"
        }
        // Any text outside "0" to "11" gives "", so filterAndSetDate would then write " 5, 1990"
        // with a leading space.
        return ""
    }

    private fun decideMsgOTP(txtError: TextView, et: TextInputEditText) {
        // Shows the fixed OTP prompt as a field error through MyValidations.setNotValid; it is
        // used both when the OTP is missing and right after an OTP is sent.
        MyValidations.setNotValid(act!!, txtError, "Please enter OTP sent to your mobile", et)
    }

    // Attaches explanatory tooltips to the name, identity and family fields of the
    // personal details form, choosing the husband or son wording from the marital status.
    private fun initTooltip() {
        // The first group of tooltips is applied only when both act and parentView are set.
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
                TooltipText.MSG_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
                TooltipText.MSG_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
                TooltipText.MSG_LAST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar),
                TooltipText.MSG_AADHAR_NO
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
                TooltipText.MSG_FATHER_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather),
                TooltipText.MSG_FATHER_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather),
                TooltipText.MSG_FATHER_LAST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan),
                TooltipText.MSG_PAN_NO
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth),
                TooltipText.MSG_DATE_OF_BIRTH
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<AppCompatSpinner>(R.id.groupId),
                TooltipText.MSG_GROUP_ID
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter),
                TooltipText.MSG_VOTER_NO
            )
        }

        // The husband or son tooltips below use act!! and parentView!!, so they need both to be
        // set.
        if (marriedStatus == "M") {
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                TooltipText.MSG_HUSBAND_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                TooltipText.MSG_HUSBAND_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                TooltipText.MSG_HUSBAND_LAST_NAME
            )
        } else {
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                TooltipText.MSG_SON_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                TooltipText.MSG_SON_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                TooltipText.MSG_SON_LAST_NAME
            )
        }
    }

    /**
     * Attaches a MyTextWatcher to each text field with its hint, error message and error view; the
     * Aadhaar, PAN, Voter ID and mobile watchers also get a callback that receives the field text
     * through onFieldValidatedCheckId and starts the matching duplicate check. When that callback
     * fires is decided inside MyTextWatcher.
     */
    private fun applyTextChangeListeners() {
        (parentView!!.findViewById<View>(R.id.etFirstName) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FIRST_NAME,
                parentView!!.findViewById<View>(R.id.etFirstName) as TextInputEditText,
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorFirstName) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etMiddleName) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.etMiddleName) as TextInputEditText,
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorMiddleName) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etLastName) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.OPTIONAL_LAST_NAME,
                parentView!!.findViewById<View>(R.id.etLastName) as TextInputEditText,
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorLastName) as MyTextViewRegular
            )
        )

        (parentView!!.findViewById<View>(R.id.etFirstNameFather) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FATHER_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.etFirstNameFather) as TextInputEditText,
                ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorFirstNameFather) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etMiddleNameFather) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FATHER_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.etMiddleNameFather) as TextInputEditText,
                ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorMiddleNameFather) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etLastNameFather) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.OPTIONAL_FATHER_LAST_NAME,
                parentView!!.findViewById<View>(R.id.etLastNameFather) as TextInputEditText,
                ErrorsMsgs.ERR_FATHER_LAST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorLastNameFather) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etAadhar) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.AADHAR,
                parentView!!.findViewById<View>(R.id.etAadhar) as TextInputEditText,
                ErrorsMsgs.ERR_AADHAR,
                parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // Hides the keyboard before starting the server check for the entered
                        // Aadhaar number.
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!,
                            parentView!!.findViewById(R.id.etAadhar)
                        )
                        fastCheckAadhar(strId)
                    }
                })
        )
        (parentView!!.findViewById<View>(R.id.etPan) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.GROUP_PAN,
                parentView!!.findViewById<View>(R.id.etPan) as TextInputEditText,
                ErrorsMsgs.ERR_PAN,
                parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // An empty PAN is allowed, so instead of a server check the error is
                        // hidden and the default icon restored; a non-empty value goes to
                        // fastCheckPan.
                        if (strId.isEmpty()) {
                            (parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular).visibility =
                                    View.GONE
                            SetDefaultDrawables.setDrawable(
                                act!!, parentView!!.findViewById<View>(R.id.etPan) as EditText,
                                R.drawable.ic_sign_up_aadhar_pan
                            )
                        } else {
                            HideSoftKeyboard.hideSoftKeyboard(
                                act!!,
                                parentView!!.findViewById(R.id.etPan)
                            )
                            fastCheckPan(strId)
                        }
                    }
                })
        )
        (parentView!!.findViewById<View>(R.id.etVoter) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.GROUP_VOTER,
                parentView!!.findViewById<View>(R.id.etVoter) as TextInputEditText,
                ErrorsMsgs.ERR_VOTER,
                parentView!!.findViewById<View>(R.id.txtErrorVoter) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // Voter ID uses fastCheckVoterNo, which posts the id in a JSON body,
                        // rather than fastCheckVoter.
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!,
                            parentView!!.findViewById(R.id.etVoter)
                        )
                        fastCheckVoterNo(strId)
                    }
                })
        )
        (parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.MOBILE,
                parentView!!.findViewById<View>(R.id.etMobile) as TextInputEditText,
                ErrorsMsgs.ERR_MOBILE,
                parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // Numbers with the +91 code must have exactly 10 digits
                        if (selectedCountryCode.equals("+91", ignoreCase = true)) {
                            if (strId.length != 10) {
                                MyValidations.setNotValid(
                                    act!!,
                                    parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    ErrorsMsgs.ERR_VALID_MOBILE,
                                    parentView!!.findViewById<View>(R.id.etMobile) as TextInputEditText
                                )
                                // A wrong length also lowers allFieldsOk and resets the button to
                                // "Send OTP", so a new OTP has to be requested before Sign Up
                                // passes again.
                                allFieldsOk = false
                                (parentView!!.findViewById<View>(R.id.btnSendOtp) as MyButtonSemiBold).text =
                                        "Send OTP"
                                parentView!!.findViewById<View>(R.id.etMobile).requestFocus()
                                // Returning here skips fastCheckMobile, so mobileOk keeps its
                                // previous value.
                                return
                            } else {
                                MyValidations.setValid(
                                    act!!,
                                    parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etMobile) as TextInputEditText
                                )
                            }
                        }

                        // For a +91 number of 10 characters, and for any other country code, the
                        // server duplicate check runs; fastCheckMobile repeats the +91 length test
                        // itself.
                        fastCheckMobile(strId)
                    }
                })
        )

        (parentView!!.findViewById<View>(R.id.etOtpMobile) as MyEditTextSemiBold).addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Runs on every edit of the OTP field, including text set by code, so an
                    // emptied field shows the OTP prompt and a 6-character value clears it.
                    val otpEntered = s.toString().trim()
                    validateOtp(
                        otpEntered,
                        parentView!!.findViewById<View>(R.id.txtErrorOtpMobile) as MyTextViewRegular,
                        parentView!!.findViewById<View>(R.id.etOtpMobile) as TextInputEditText
                    )
                }
            }
        )

        (parentView!!.findViewById<View>(R.id.etFirstNameHusband) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.FIRST_NAME,
                parentView!!.findViewById<View>(R.id.etFirstNameHusband) as TextInputEditText,
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorFirstNameHusband) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etMiddleNameHusband) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.etMiddleNameHusband) as TextInputEditText,
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorMiddleNameHusband) as MyTextViewRegular
            )
        )
        (parentView!!.findViewById<View>(R.id.etLastNameHusband) as MyEditTextSemiBold).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.OPTIONAL_LAST_NAME,
                parentView!!.findViewById<View>(R.id.etLastNameHusband) as TextInputEditText,
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorLastNameHusband) as MyTextViewRegular
            )
        )
    }

    private fun fastCheckAadhar(strAadhar: String) {
        // Asks the server whether the Aadhaar number is already registered and updates aadharOk
        // and the field error. Offline it returns without a request, leaving aadharOk unchanged.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        // Example: number N gives CHECK_AADHAR + N + "/?", sent as a GET with partner=false.
        val reqUrl = Urls.CHECK_AADHAR + strAadhar + "/?"

        HttpCalls(act!!, "Checking aadhar number", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        //0 Means not present
                        if (json?.getString("count") == "0") {
                            aadharOk = true

                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etAadhar) as MyEditTextSemiBold)
                        } else {
                            // A duplicate lowers allFieldsOk as well, so Sign Up stays blocked
                            // until a Send OTP run passes again.
                            allFieldsOk = false
                            aadharOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                    "This Aadhaar number is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etAadhar) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        // A missing count or other parse failure is only logged; the flags and the
                        // field error stay as they were.
                        Log.d("ExceptionAadhar_", e.toString() + "")
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)

    }

    /**
     * Check pan number online
     */

    fun fastCheckPan(strPan: String) {
        // Same flow as the Aadhaar check but for PAN, and public; the extra path segment after the
        // number is the same one the chained check adds for the PAN index.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        val reqUrl = Urls.CHECK_PAN + strPan + "/i2i_users||usr_pan?"
        HttpCalls(act!!, "Checking PAN", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            panOk = true

                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etPan) as MyEditTextSemiBold)
                        } else {
                            // A duplicate lowers both panOk and allFieldsOk and shows the
                            // registered-PAN message under the field.
                            allFieldsOk = false
                            panOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                    "This PAN is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etPan) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Check Mobile number online
     */
    private fun fastCheckMobile(strMobile: String) {
        // Checks the mobile number for duplicates, first repeating the +91 ten-character rule
        // locally so that a number of the wrong length is not sent.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        try {
            // Example: with +91 and "12345" the length is 5, so both flags drop, the length error
            // is shown and no request is made. Any other country code skips this test.
            if (selectedCountryCode.equals("+91", true) && strMobile.trim().toString().length != 10) {
                allFieldsOk = false
                mobileOk = false
                MyValidations.setNotValid(
                        act = act!!,
                        txtError = parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                        errMsg = ErrorsMsgs.ERR_VALID_MOBILE,
                        etView = parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold)
                return
            }
        } catch (e: Exception) {
        }

        // The number goes into the path followed by /?, and the request is a GET with
        // partner=false like the other single-field checks.
        val reqUrl = Urls.CHECK_PHONE + strMobile + "/?"
        HttpCalls(act!!, "Checking mobile number", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (json?.getString("count") == "0") {
                            mobileOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold)
                        } else {
                            allFieldsOk = false
                            mobileOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorMobile) as MyTextViewRegular,
                                    "This mobile number is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etMobile) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString() + "")
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    /**
     * Check Voter Id online
     */

    private fun fastCheckVoter(strVoter: String) {
        // GET variant of the voter duplicate check, with the id in the path; fastCheckVoterNo
        // instead posts the id in a JSON body. Both update voterOk and the voter error in the same
        // way.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        val reqUrl = Urls.CHECK_VOTER + strVoter + "/?"
        Log.d("panCard", reqUrl)
        HttpCalls(act!!, "Checking voter id number", reqUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        //0 Means not present
                        if (json?.getString("count") == "0") {
                            voterOk = true

                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorVoter) as MyTextViewRegular,
                                    parentView!!.findViewById<View>(R.id.etVoter) as MyEditTextSemiBold)
                        } else {
                            allFieldsOk = false
                            voterOk = false

                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorVoter) as MyTextViewRegular,
                                    "This Voter Id number is already registered with us.",
                                    parentView!!.findViewById<View>(R.id.etVoter) as MyEditTextSemiBold)
                        }
                    } catch (e: Exception) {
                        Log.d("ExceptionAadhar_", e.toString() + "")
                    }
                }
            }
        }, null).apply {
            showProgress = false
        }.fastCall(hashMapOf("partner" to "false"), HttpCalls.METHOD_GET)
    }

    fun showErrorApi(msg: String?) {
        // Does nothing when act is null or the activity is finishing, so callbacks arriving after
        // the screen closes show no dialog. msg + "" turns a null message into the text "null".
        act?.let {
            val info = DialogInfo(it)
            if (!act!!.isFinishing) {
                info.showErrorDialog(msg + "", true)
            }
        }
    }

    /**
     * Checks the personal details form field by field. At the first invalid field it
     * scrolls to it and/or shows its error and returns false; returns true if all are valid.
     */
    private fun isAllFieldsAreValid(): Boolean {
        // Every value is read and trimmed up front. The checks run in this order: leader, center,
        // group, borrower names, marital status, Aadhaar, PAN, Voter ID, date of birth, father's
        // names, husband or son names, mobile, and the +91 length rule.
        val firstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
        val middleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
        val lastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
        val aadhar = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
        val mobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()

        val fatherLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
        val fatherFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        val fatherMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        val voter = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()
        val pan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()

        val husbandFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
        val husbandMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
        val husbandLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()

        // Most branches call setInvalidVariables, which also lowers allFieldsOk; the center,
        // group, marital, date-of-birth and final +91 branches do not.
        return if (isGroupLeader == "") {
            setInvalidVariables()
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<MyTextViewSemiBold>(R.id.borrower_leader_text)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLeader).visibility = View.VISIBLE
            return false
        } else if (selectedCenterId == "") {
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<AppCompatSpinner>(R.id.centerId)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.errorCenterId).visibility = View.VISIBLE
            return false
        } else if (selectedGroupId == "") {
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                parentView!!.findViewById<LinearLayout>(R.id.group_id_view)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id.errorGroupId).visibility = View.VISIBLE
            return false
        } else if (firstName.isEmpty() || !MyValidations.checkName(firstName)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName)
            )
            return false
        } else if (middleName.isNotEmpty() && (middleName.isEmpty() || !MyValidations.checkName(
                middleName
            ))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleName),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName)
            )
            return false
        } else if (lastName.isNotEmpty() &&
            (lastName.isEmpty() || !MyValidations.checkName(lastName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastName),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName)
            )
            return false
        } else if (marriedStatus == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView)
                .scrollTo(0, parentView!!.findViewById<RadioGroup>(R.id.maritalStatusGroup).bottom)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.VISIBLE
            return false
        } else if (aadhar.isEmpty() || aadhar.length != 12 || !aadharOk) {
            setInvalidVariables()
            if (aadhar.isEmpty() || aadhar.length != 12) {
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorAadhar),
                    ErrorsMsgs.ERR_AADHAR,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar)
                )
            }
            return false
        } else if (pan.isNotEmpty() && (pan.length != 10 || !panOk)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan),
                ErrorsMsgs.ERR_PAN,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan)
            )
            return false
        } else if (voter.isEmpty() || !voterOk) {
            setInvalidVariables()
            if (voter.isEmpty()) {
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter),
                    ErrorsMsgs.ERR_VOTER,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                )
            }
            return false
        } else if (selectedDob.trim().isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView)
                .scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpDateOfBirth).bottom)
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDateOfBirth),
                ErrorsMsgs.ERR_DOB,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
            )
            return false
        } else if (fatherFirstName.isEmpty() || !MyValidations.checkName(fatherFirstName)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather),
                ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
            )
            return false
        } else if (fatherMiddleName.isNotEmpty() &&
            (fatherMiddleName.isEmpty() || !MyValidations.checkName(fatherMiddleName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather),
                ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
            )
            return false
        } else if (fatherLastName.isNotEmpty() &&
            (fatherLastName.isEmpty() || !MyValidations.checkName(fatherLastName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather),
                ErrorsMsgs.ERR_FATHER_LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
            )
            return false
        } else if (husbandFirstName.isEmpty() || !MyValidations.checkName(husbandFirstName)) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameHusband),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband)
            )
            return false
        } else if (husbandMiddleName.isNotEmpty() &&
            (husbandMiddleName.isEmpty() || !MyValidations.checkName(husbandMiddleName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameHusband),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband)
            )
            return false
        } else if (husbandLastName.isNotEmpty() &&
            (husbandLastName.isEmpty() || !MyValidations.checkName(husbandLastName))
        ) {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameHusband),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband)
            )
            return false
        } else if (mobile.isEmpty() || !MyValidations.checkMobile(mobile) || !mobileOk) {
            setInvalidVariables()
            if (mobile.isEmpty() || !MyValidations.checkMobile(mobile)) {
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                    ErrorsMsgs.ERR_MOBILE,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
                )
            }
            return false
        } else if (selectedCountryCode.equals("+91", ignoreCase = true) && mobile.length != 10) {
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                ErrorsMsgs.ERR_VALID_MOBILE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
            )
            return false
        } else {
            return true
        }
    }

    /**
     * Returns false only for an empty OTP. Exactly 6 characters clears the error with
     * setValidBlank; any other length, for example 4, changes nothing and still returns true.
     */
    private fun validateOtp(otpEntered: String, txtError: TextView, et: TextInputEditText): Boolean {
        var validField = true
        when {
            otpEntered.isEmpty() -> {
                validField = false
                decideMsgOTP(txtError, et)

            }
            otpEntered.length == 6 -> {
                MyValidations.setValidBlank(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
                )

            }

        }
        return validField
    }

    /**
     * Lowers both success flags and hides the OTP error text, so a validation failure after an OTP
     * prompt also removes that prompt.
     */
    private fun setInvalidVariables() {
        allFieldsOk = false
        lastButtonSuccess = false
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).text = ""
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.GONE
    }

    private fun callBorrowerRegistrstionAPI() {

        // Posts hashMapParams to BORROWER_GENERATE_OTP to have an OTP sent. It is called from the
        // end of the chained duplicate check, when the Sending OTP dialog is already up, so each
        // exit path below closes it.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressOtp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }


        val httpCalls = HttpCalls(act!!, "Sign Up", Urls.BORROWER_GENERATE_OTP,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                        if (isError) {
                            hideProgressOtp()
                            showErrorApi(ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                hideProgressOtp()
                                // getJSONObject throws when result is missing, so that case
                                // reaches the catch below and shows the parse error.
                                val jsonObjectResult = jsonObject!!.getJSONObject("result")
                                    ?: throw NullPointerException()
                                // otpSent is compared as the text "true"; any other value closes
                                // the dialog and shows the generic API error.
                                if (jsonObjectResult.getString("otpSent")=="true") {

                                    // The OTP is only shown on staging and QA servers
                                    if (jsonObject.getJSONObject("result").has("mobileOtp") &&
                                        (Urls.BASE_URL.toLowerCase().contains("staging") || Urls.BASE_URL.toLowerCase().contains("qai2i"))
                                    ) {
                                        DialogInfo.showError(
                                                act
                                                        ?: throw NullPointerException(), "Mobile OTP: " +
                                                jsonObject.getJSONObject("result").getString("mobileOtp")
                                        )
                                    }
                                    // onOtpReceived relabels the button and asks for the OTP; it
                                    // runs whether or not the OTP was also shown in a dialog
                                    // above.
                                    onOtpReceived()

                                }else{
                                    hideProgressOtp()
                                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                hideProgressOtp()
                                showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                            }
                            // Logged after the try block on every non-error response, including
                            // one that failed to parse.
                            Log.d("response", jsonObject.toString())
                        }
                    }
                }, null)

        // HttpCalls' own indicator stays off because the Sending OTP dialog is already showing.
        httpCalls.setShowProgress(false)
        httpCalls.fastCall(hashMapParams, HttpCalls.Companion.METHOD_POST)
    }

    private fun hideProgressOtp() {
        try {
            // Dismisses the OTP dialog if it is showing; a null dialog throws inside the try and
            // is only logged.
            if (progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.dismiss()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }

    private fun showProgressOtp() {
        try {
            // Shows the OTP dialog only if it is not already up; the Send OTP handler creates it
            // first, so the null case is only logged.
            if (!progressSendingOtp!!.isShowing) {
                progressSendingOtp!!.show()
            }
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }

    private fun capitalizeFirstLetter(strName: String): String {
        var strInitialCapitalize = strName
        // Upper-cases the first character and lower-cases the rest. Example: "aBC" gives "Abc".
        // Text of length 0 or 1 is returned unchanged, so "a" stays lower-case.
        if (strName.length > 1) {
            strInitialCapitalize = (strName.substring(0, 1).toUpperCase().trim() + strName.substring(1).toLowerCase().trim())
        }
        return strInitialCapitalize
    }

    /*This functions checks PAN,Aadhar,Phone,Mobile exists or not*/
    fun fastCheckPanAadharEmailPhone(arrayFields: Array<String>, startIndex: Int) {
        // Runs the duplicate checks one after another by calling itself with the next index from
        // its response handler. The array size selects the table: with 3 values index 0 is
        // Aadhaar, 1 is PAN and 2 is mobile; with 2 values index 0 is Aadhaar and 1 is mobile. The
        // first count other than "0" stops the chain with that field's message.
        var index = startIndex
        var apiUrl = ""
        var fieldStr = ""
        var progressMsg = ""
        var tableField = ""

        if (arrayFields.size == 3) {
            when (startIndex) {
                0 -> {
                    apiUrl = Urls.CHECK_AADHAR
                    index =0
                    fieldStr = "This Aadhar number is already registered with us."
                    progressMsg="Checking aadhar number"

                }
                1 -> {
                    apiUrl = Urls.CHECK_PAN
                    index = 1
                    fieldStr = "This PAN Number is already registered with us."
                    progressMsg="Checking PAN Number"
                    // Only the PAN lookup adds this extra path segment; for the other fields
                    // tableField stays "", so their URL ends in "/?".
                    tableField = "i2i_users||usr_pan"
                }
                2 -> {
                    apiUrl = Urls.CHECK_PHONE
                    index = 2
                    fieldStr = "This mobile number is already registered with us."
                    progressMsg="Checking phone number"
                }

            }
        } else {
            when (startIndex) {
                0 -> {
                    apiUrl = Urls.CHECK_AADHAR
                    index  = 0
                    fieldStr = "This Aadhar number is already registered with us."
                    progressMsg="Checking aadhar number"
                }
                1 -> {
                    apiUrl = Urls.CHECK_PHONE
                    index = 1
                    fieldStr = "This mobile number is already registered with us."
                    progressMsg="Checking phone number"
                }
            }

        }

        // Example: Aadhaar N at index 0 gives CHECK_AADHAR + N + "/" + "" + "?", the same URL
        // fastCheckAadhar builds.
        val url = apiUrl + arrayFields[index] + "/" + tableField + "?"
        val checkFastEmailPan = HttpCalls(act!!, progressMsg, url, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(jsonObject: JSONObject?, isError: Boolean, anError: ANError?) {
                // A network error closes the dialog and stops the chain without changing
                // allFieldsOk.
                if (isError) {
                    hideProgressOtp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        if (jsonObject?.getString("count") == "0") {
                            // Example with 3 values: a "0" count at index 1 (PAN) recurses to
                            // index 2 (mobile); at index 2 the end of the array is reached and the
                            // chain finishes.
                            if (index < arrayFields.size - 1) {
                                fastCheckPanAadharEmailPhone(arrayFields, index + 1)
                            } else {
                                // The chain does not include Voter ID, so voterOk is left to
                                // fastCheckVoterNo, which the Send OTP handler starts separately.
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                mobileOk = true
                                // An empty group id at this point aborts with its own message and
                                // lowers allFieldsOk instead of requesting the OTP.
                                if(selectedGroupId!=""){
                                    callBorrowerRegistrstionAPI()
                                }else{
                                    hideProgressOtp()
                                    allFieldsOk = false
                                    showErrorApi("Please select valid Group ID.")
                                }

                            }
                        } else {

                            // A registered value stops the chain: no later field is checked and no
                            // OTP is requested.
                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(fieldStr)

                        }
                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        hideProgressOtp()
                        showErrorApi("Parsing Error")
                    }

                }
            }

        }, null)
        // This local map shadows the field of the same name, so the check sends only partner=false
        // and leaves the shared request map untouched.
        val hashMapParams = HashMap<String, String>()
        hashMapParams["partner"] = "false"
        checkFastEmailPan.setShowProgress(false)
        checkFastEmailPan.fastCall(hashMapParams, HttpCalls.Companion.METHOD_GET)
    }


    internal fun hideProgressSignUp() {

        // Closes the sign-up dialog if it is showing; a null dialog throws inside the try and is
        // only logged.
        try {
            if (progressSignUp!!.isShowing)
                progressSignUp!!.dismiss()
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }

    }

    ///fastSignUp BEGIN for fast api calls
    fun fastSignUp() {
        // Builds and posts the final registration from the current form. The dialog is created
        // once and shown before the connection check, so the offline path hides it again. Success
        // leads to fastNotifyAfterSignUp with the returned session id and CSRF token; errors close
        // the dialog and show the server's message when it can be parsed.
        if (progressSignUp == null) {
            progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Signing up")
        }

        //show loading
        showProgressSignUp()

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            hideProgressSignUp()
            showErrorApi(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // Parameters trim + cleaning
        val usrFName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
        )
        val usrMName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
        )
        val usrLName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
        )
        // Mobile, ID numbers and spouse names are only trimmed; the borrower and father names are
        // also capitalised.
        val usrMobile =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
        aadharNumber =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
        panNumber =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
        voterNumber =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()
        val usrDobCal = selectedDobCal
        val usrMartialStatus = marriedStatus
        val usrGender = "F"
        val usrFatherFName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        )
        val usrFatherMName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        )
        val usrFatherLName = capitalizeFirstLetter(
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
        )

        // is group leader API expects 0 or 1
        val isBorrowerLeaderValue = if (isGroupLeader == "Yes") {
            "1"
        } else {
            "0"
        }

        // some usual field to send to cp api
        val groupId = selectedGroupId
        // parentID and deviceid go out as empty strings and usr_otp_status as "1", the same values
        // the OTP request sends.
        val agentId = ""
        val cpId = mCpModel.cp_id
        val deviceId = ""
        val usrOtpStatus = "1"

        // prepare data for sign up
        hashMapParams.clear()
        hashMapParams["usr_fname"] = usrFName
        hashMapParams["usr_mname"] = usrMName
        hashMapParams["usr_lname"] = usrLName
        hashMapParams["usr_mobile"] = usrMobile
        hashMapParams["usr_aadhar"] = aadharNumber
        hashMapParams["usr_pan"] = panNumber
        hashMapParams["voter_id"] = voterNumber
        hashMapParams["usr_gender"] = usrGender
        hashMapParams["usr_martial_status"] = usrMartialStatus
        // usrDobCal!! throws NullPointerException if no date-of-birth calendar was set, and
        // nothing here catches it.
        hashMapParams["usr_dob"] = DateTimeUtils.getTimeZoneDate(usrDobCal!!)
        hashMapParams["usr_father_fname"] = usrFatherFName
        hashMapParams["usr_father_mname"] = usrFatherMName
        hashMapParams["usr_father_lname"] = usrFatherLName
        hashMapParams["is_borrower_group_leader"] = isBorrowerLeaderValue
        hashMapParams["group_id"] = groupId
        hashMapParams["parentID"] = agentId
        hashMapParams["cp_id"] = cpId
        hashMapParams["deviceid"] = deviceId
        hashMapParams["usr_otp_status"] = usrOtpStatus
        // allFieldsOk is raised again here, so a later Sign Up tap passes the OTP gate as long as
        // nothing lowers it in between.
        allFieldsOk = true

        val usrMobileOtp = otpReceivedMobile
        hashMapParams["mobileOTP"] = usrMobileOtp

        // spouse details
        hashMapParams["spouse_fname"] =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
        hashMapParams["spouse_mname"] =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
        hashMapParams["spouse_lname"] =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()

        // response handler for sign up
        val onResponse = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, error: Boolean, err: ANError?) {

                // On an HTTP error the server's body is parsed for result.message; a null error, a
                // non-JSON body or a missing message falls back to the generic API error, since
                // err!! and the parsing share one try.
                if (error) {
                    //error
                    hideProgressSignUp()
                    try {
                        Log.d("error", err!!.errorBody)
                        val errorNew = JSONObject(err.errorBody).getJSONObject("result")
                        showErrorApi(errorNew.getString("message"))
                    } catch (er: Exception) {
                        Log.d("Exception_SignUp", er.toString())
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    }
                } else {
                    //loaded
                    try {
                        Log.d("result", "sign up response received")
                        // session_id and csrf_token are read as text, so a JSON null comes through
                        // as "null", which fastNotifyAfterSignUp rejects; a missing result throws
                        // and is shown as a parse error.
                        val result = response?.getJSONObject("result")
                        // sessionid
                        val sessionId = result!!.getString("session_id").toString()
                        //csrf_token
                        val csrfToken =
                            response!!.getJSONObject("result").getString("csrf_token").toString()

                        // after sign up
                        fastNotifyAfterSignUp(sessionId, csrfToken)

                    } catch (er: Exception) {
                        Log.d("Exception_SignUp", er.toString())
                        hideProgressSignUp()
                        showErrorApi(ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }

        // init calls for sign up
        val calls = HttpCalls(act!!, "Signing up", Urls.BORROWER_REGISTRATION, onResponse, null)

        try {
            // prepare final json
            val mainObject = JSONObject()
            // The body wraps the OTP at the top level and the whole form map under user, as
            // {"mobileOTP": otp, "user": {...}}; the same map is also passed to the call as its
            // parameters.
            mainObject.put("mobileOTP", otpReceivedMobile)
            val jsonObject = JSONObject()
            for ((k, v) in hashMapParams) {
                jsonObject.put(k, v)
            }
            mainObject.put("user", jsonObject)
            Log.d("JsonSIgnUp", "sign up request prepared")

            // final call for posting data
            calls.setShowProgress(false)
            calls.fastCall(hashMapParams, HttpCalls.METHOD_POST, mainObject)
        } catch (ex: Exception) {
            Log.d("JsonPrepareSignUp", ex.toString())
        }
    }

    private fun fastNotifyAfterSignUp(sessionId: String, csrfToken: String) {
        // The text "null" for either value stops the flow with the generic error before the notify
        // request is built.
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
        // FastNotifyAfterSignUpCallback receives this fragment, the token and the session id, and
        // handles the notify response.
        val calls = HttpCalls(act!!, "Notifying", Urls.NOTIFY_SIGN_UP, FastNotifyAfterSignUpCallback(this, csrfToken, sessionId), null)

        // prepare data for notify after sign up
        hashMapParams["csrf_token"] = csrfToken
        // The map still holds every sign-up field set by fastSignUp, so the notify GET carries
        // them along with these two new keys.
        hashMapParams["session_id"] = sessionId
        calls.setShowProgress(false)
        calls.fastCall(hashMapParams, HttpCalls.METHOD_GET)
    }
    ///fastSignUp END for fast api calls

    fun onOtpReceived() {

        // Called once the server confirms the OTP was sent: the button reads "Sent(Resend ?)", a
        // notice appears, and the OTP field shows its prompt as an error until a 6-character code
        // is typed.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text = "Sent(Resend ?)"

        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).visibility = View.VISIBLE
        parentView!!.findViewById<MyTextViewRegular>(R.id.txtOtpMsg).text =
            "An OTP has been sent to your mobile number."

        decideMsgOTP(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
        )
    }

    private fun isHusbandOrSon(status: String) {
        // Only "M" and "W" change anything; any other status leaves the header and the tooltips as
        // they are.
        if (status == "M") {
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtHusbandDetail).text =
                    act?.getString(R.string.husband_s_detail)
            initializationToolTipsGuarantor()
        } else if (status == "W") {
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtHusbandDetail).text =
                    act?.getString(R.string.son_s_detail)
            initializationToolTipsGuarantor()
        }
    }

    /* tooltips for the husband or son name fields */
    private fun initializationToolTipsGuarantor() {
        // Reads the marriedStatus field, not the status passed to isHusbandOrSon; the two agree
        // because each caller assigns the field before calling.
        if (marriedStatus == "M") { // M=married

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                    TooltipText.MSG_HUSBAND_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                    TooltipText.MSG_HUSBAND_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                    TooltipText.MSG_HUSBAND_LAST_NAME
            )

        } else {

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                    TooltipText.MSG_SON_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                    TooltipText.MSG_SON_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                    TooltipText.MSG_SON_LAST_NAME
            )
        }
    }

    private fun fastCheckVoterNo(strVoter: String) {
        // Posts the voter id as a JSON body {"voterId": id} to CHECK_VOTER with an empty form map;
        // offline it does nothing. The Voter ID watcher and the Send OTP handler both start it.
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url: String = Urls.CHECK_VOTER
            Log.d("panCard", url)

            val params = JSONObject()
            params.put("voterId", strVoter)

            val calls = HttpCalls(act as Activity, "Checking voter id number",
                    url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(result: JSONObject?, isError: Boolean, error: ANError?) {
                    if (isError) {
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // A count of "0" marks the id as free; any other count lowers voterOk
                            // and allFieldsOk and shows the registered message.
                            if (result?.getString("count") == "0") {
                                voterOk = true
                                MyValidations.setValid(
                                        act as Activity,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter) as TextView,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                                )
                            } else {
                                allFieldsOk = false
                                voterOk = false
                                MyValidations.setNotValid(
                                        act as Activity,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter) as TextView,
                                        "This Voter Id number is already registered with us.",
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                                )
                            }
                        } catch (e: Exception) {
                            // Parse failures are only logged; voterOk and the field error keep
                            // their previous state.
                            Log.d("ExceptionAadhar_", e.toString())
                        }

                    }
                }


            }, null)
            calls.setShowProgress(false)
            calls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, params)
        }
    }

    /**
     * These live on the class, not the instance, so every PersonalDetailFragment shares them. They
     * also keep their values when a fragment is recreated within the same process.
     *
     * These are shared by every instance for the life of the process.
     *
     * These belong to the class, not the instance. Values outlive a recreated fragment and are
     * shared by every PersonalDetailFragment.
     *
     * Held in the companion object, so these values are shared by every instance of this fragment
     * and outlive any single one.
     *
     * Shared by every instance of this fragment, so the values outlive any one fragment.
     */
    companion object {
        /**
         * Overwritten from the form on each Send OTP tap and in fastSignUp, then copied straight
         * into hashMapParams.
         */
        var panNumber = ""
        var aadharNumber = ""
        var voterNumber = ""
    }
}
