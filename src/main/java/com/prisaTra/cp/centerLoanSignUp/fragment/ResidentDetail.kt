/*
 * Runs one residence step of a loan sign-up. It fills a two-block address form from saved drafts
 * and offers residence types loaded from the server. It lets the user pick identity document files
 * and hands the form, as JSON, to a confirm dialog. Once the view is inflated, init sets icons,
 * tooltips and watchers, requests the residence type list (whose handler restores drafts through
 * setData), and starts a chain of requests that marks which documents the server already holds.
 * Picking a document runs a permission check, a draft save, an EasyImage picker, then rename,
 * stamping or copying, compression and an upload whose success sets an uploaded flag. The field
 * being picked for is kept in shared preferences under "FIELD" and read back after the picker
 * returns, and saving needs areAllFieldsValidated to pass first.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetLocation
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
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.fragment_resident_detail.view.*
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment for the residence step of a loan sign-up, including uploads of PAN, Aadhaar and voter
 * ID images.
 *
 * Fragment for the resident address form. It has a permanent address block (fields ending in 1)
 * and a current address block (fields ending in 2).
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "RedundantSemicolon",
    "UNUSED_VALUE", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "RedundantUnitExpression")
class ResidentDetail : Fragment() {
    /**
     * Both act and parentView must be assigned before addTextChangeListener runs. Every access
     * uses !!, so a null here throws NullPointerException.
     *
     * act and parentView must be set before any method here runs, because every use goes through
     * !! and throws if they are null.
     */
    var parentView: View? = null
    /**
     * Text of the "living since" date. areAllFieldsValidated only checks that it is not blank, and
     * setResidenceDetails and setData both write it. It is public, so code outside this class can
     * set it too.
     */
    var selectedDate = ""
    var act: AppCompatActivity? = null
    /**
     * Calendar form of the same date. The save button passes it with !! to
     * DateTimeUtils.getTimeZoneDate, so it must be non-null whenever saving gets past validation.
     * setResidenceDetails and setData build it from a three-part date string.
     */
    var selectedDateCal: Calendar? = null
    /**
     * One progress dialog shared by the whole already-uploaded check chain. It is created on the
     * first step and reused by later steps, so only one dialog stays open while the five keys are
     * checked.
     */
    private var progressDialog: Dialog? = null
    /**
     * Loan id taken from the fragment arguments. When the argument is missing, the text "null" is
     * stored, because toString is applied to a null String?.
     */
    private var loanId: String = ""
    /**
     * The three request codes differ so the camera, gallery and document results can be told
     * apart.
     *
     * These three codes must differ, because picker results are told apart by comparing type
     * against them.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22
    /**
     * Request body built by the save button. The same object is reused on every click, and put
     * replaces a key's old value, so a second save sends the latest values under the same keys.
     */
    private val jsonObject: JSONObject = JSONObject()
    /**
     * Assigned afresh on every image pick in decideDocEditTextToFill. Nothing else reads it before
     * that assignment.
     */
    private lateinit var gps: GPSTracker
    /**
     * Latitude and longitude start at 0.0 and change only when an image pick finds that the
     * tracker can get a location. Non-image uploads send whatever values the last image pick left,
     * or 0.0 if there was none.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Residence options loaded by setDataOnViews. Entries are appended and never cleared, so
     * indexes 0 to 2 keep the first three the server sent. Those three back the own-house,
     * parental-house and with-relatives radio buttons, both in their click handlers and in
     * setData.
     */
    private val mResidenceData = ArrayList<LoanDetailModel>()
    /**
     * Draft store for the form. showCameraGalleryPopUp writes the form into it before the picker
     * opens, and setData reads it back once the residence list arrives. init assigns it before any
     * other method uses it.
     */
    var draftPrefs: GuarantorPrefData? = null
    /**
     * Keys sent as tableColumn both when checking for an existing upload and when uploading.
     * getTextViewError and setDocAlreadyUploaded map each key to its error line and uploaded flag.
     */
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
    private val KEY_AADHAR_FRONT = "i2i_borrower_document_details||aadhar_card"
    private val KEY_AADHAR_BACK = "i2i_borrower_document_details||aadhar_card_1"
    private val KEY_VOTER_FRONT = "i2i_borrower_document_details||doc_voter_id_card_front"
    private val KEY_VOTER_BACK = "i2i_borrower_document_details||doc_voter_id_card_back"
    /**
     * Uploaded flags are set by setDocAlreadyUploaded, either from the startup check chain or from
     * a successful upload. setFileSizeError clears them. Only the two Aadhaar flags gate saving in
     * areAllFieldsValidated.
     */
    private var isPanUploaded = false
    private var isFrontAadharUploaded = false
    private var isBackAadharUploaded = false
    private var isFrontVoterUploaded = false
    private var isBackVoterUploaded = false
    /**
     * Kept in memory only, so each new fragment instance asks through checkPermissions on its
     * first document click. It is set only when all five requested permissions are granted.
     */
    private var permissionsGranted = false
    /**
     * Empty means no residence type is chosen, which makes validation fail and show txtError.
     * Otherwise it holds a loanValue from mResidenceData, or a literal type from
     * setResidenceDetails.
     */
    private var typeOfResidence = ""
    /**
     * Folder named after the app inside the public pictures directory. init assigns it before any
     * picker can run, and it receives both compressed images and copied documents.
     */
    private lateinit var DIR_APP: String
    /**
     * Last result of areAllFieldsValidated. The address-field branches leave it false and fall
     * through to the final return, while the type, date and Aadhaar branches return false
     * directly.
     */
    private var fieldsValidated = false
    /**
     * Last file handed to the upload for each document. setFileVariables fills these and
     * setFileSizeError nulls the matching one.
     */
    private var filePanCard: File? = null
    private var fileAadharCardFront: File? = null
    private var fileAadharCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var fileVoterCardBack: File? = null
    /**
     * FIELD values are saved under "FIELD" by setField and select the branch in the result
     * handlers. They also become the prefix of renamed files, so an Aadhaar front pick becomes
     * "aadhar_front_" followed by the time parts.
     */
    private val FIELD_PAN = "pan"
    /**
     * Order of this list is the order in which fastCheckAlreadyUploadedDoc queries the server,
     * from PAN to voter back.
     */
    val arrayKeys = ArrayList<String>()
    private val FIELD_AADHAR_FRONT = "aadhar_front"
    private val FIELD_AADHAR_BACK = "aadhar_back"
    private val FIELD_VOTER_FRONT = "voter_front"
    private val FIELD_VOTER_BACK = "voter_back"
    /**
     * Set by each document field's click. It reaches shared preferences through setField only once
     * permissions are granted, and the result handlers read the preference, not this field.
     */
    private var clickedField = ""

    /**
     * onAttach runs before onCreateView, so act is already set here. init runs only after
     * parentView is inflated, because every step in it looks up views through parentView!!.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_resident_detail, container, false)
        val bundle: Bundle? = arguments
        loanId = bundle?.getString("loan_id").toString()
        // Saves the loan id in shared preferences under "loanId". A successful save in
        // fastUploadResidenceDetail resets that entry to an empty string.
        GetSetSharedPrefs(act!!).putString("loanId", loanId)
        init()
        return parentView
    }

    // The document field currently being handled is kept in shared preferences
    private fun getField(): String? {
        // Returns what setField last stored. The result handlers compare it with the FIELD
        // constants, so a value matching none of them makes them do nothing.
        return GetSetSharedPrefs(act!!).getString("FIELD")
    }

    private fun setField(field: String) {
        GetSetSharedPrefs(act!!).putString("FIELD", field)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity or this cast throws. Several later calls cast it
        // further to CenterLoanSignUpActivity.
        act = context as AppCompatActivity
    }

    /**
     * Sets up the view in a fixed order. DIR_APP is assigned first because the picker paths need
     * it, and the network requests start last after every view has its icon. The watchers are
     * attached before any server or draft data is written into the fields, so that data also
     * passes through the watchers.
     */
    private fun init() {
        draftPrefs = GuarantorPrefData(act!!)
        // Builds the path by joining the public pictures directory and the app_name string
        // resource with a slash. mkdirs runs later in decideDocEditTextToFill, only when a file is
        // picked.
        DIR_APP =
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath}/${act!!.getString(
                R.string.app_name
            )}"
        SetDefaultDrawables.setDrawableHeading(
            act as Activity,
            parentView!!.typeOfResidenceHeading,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etStayingAt,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAddress1,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etParmanentAddress2,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etPinCode1,
            R.drawable.ic_check_eligibility_pin_code
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etCity1,
            R.drawable.ic_user_details_city
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etState1,
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAddress2,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etCurrentAddress2,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etPinCode2,
            R.drawable.ic_check_eligibility_pin_code
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etCity2,
            R.drawable.ic_user_details_city
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etState2,
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etStayingAt,
            R.drawable.ic_check_eligibility_calendar
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etPanCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAadharCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAadharBackCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etVoterIdCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etVoterIdBackCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        // The five document fields also get the upload icon on the right.
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etPanCard
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etAadharCard
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etAadharBackCard
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etVoterIdCard
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etVoterIdBackCard
        )
        // Starts the residence type request. Its success handler fills mResidenceData and then
        // calls setData, so the radio click handlers below depend on it having returned at least
        // three entries.
        getConfiguration()
        initTooltip()
        // Watchers go on before onClickListener and before any data arrives. Programmatic setText
        // calls from setData or setResidenceDetails therefore also fire the pin code lookups and
        // field checks.
        addTextChangeListener()
        onClickListener()
        // Fills the key list and starts the already-uploaded check chain at index 0.
        fillArrayKeysForCheckingUploaded()
    }

    /**
     * Loads saved address data for a loan and writes it into the form through setResidenceDetails.
     * The given dialog is dismissed as soon as any response arrives. A response whose "address"
     * object has no entries leaves the form unchanged, and a parse failure shows ERR_API_PARSE.
     */
    private fun getResidenceDetails(loanId: String, dialog: Dialog) {
        val url = Urls.GET_RESIDENCE_DETAILS + loanId + "?next=1&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
        Log.e("GET_BORROWER_DETAILS", url)
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!! as Activity, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val http = HttpCalls(act!! as Activity, "Residence Detail", Urls.GET_RESIDENCE_DETAILS + loanId + "?next=1&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!), object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                    // The dialog is dismissed before the error check, so it closes on both success
                    // and failure.
                    dialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!! as Activity, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            val residenceDetail = response?.getJSONObject("address")
                            Log.e("Response", ">>> " + residenceDetail?.length())
                            // If "address" is missing, getJSONObject throws and the catch below
                            // shows the parse error. An empty object skips setResidenceDetails.
                            if (residenceDetail?.length()!! > 0) {
                                setResidenceDetails(residenceDetail!!)
                            }
                        } catch (e: Exception) {
                            Log.d("Tag", e.toString())
                            DialogInfo.showError(act!! as Activity, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }, null)
            http.showProgress = false
            http.fastCall(HashMap<String, String>(), HttpCalls.METHOD_GET)
        } catch (e: java.lang.Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    @Throws(JSONException::class)
    private fun setResidenceDetails(residenceDetail: JSONObject) {
        // Every getString here throws JSONException when its key is missing. The failure then
        // surfaces in the caller's catch, and the fields set before it keep their new text.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(residenceDetail.getString("ud_prmanent_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(residenceDetail.getString("ud_prmanent_city"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(residenceDetail.getString("ud_prmanent_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(residenceDetail.getString("ud_prmanent_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).setText(residenceDetail.getString("ud_prmanent_addrs2"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(residenceDetail.getString("ud_curnt_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(residenceDetail.getString("ud_curnt_city"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(residenceDetail.getString("ud_curnt_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(residenceDetail.getString("ud_curnt_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText(residenceDetail.getString("ud_curnt_addrs2"))

        // Only these three exact strings select a radio button. Any other value leaves both the
        // buttons and typeOfResidence as they were.
        if (residenceDetail.getString("residence_type") == "own_house") {
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).isChecked = true
            typeOfResidence = "own_house"
        } else if (residenceDetail.getString("residence_type") == "parental_house") {
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).isChecked = true
            typeOfResidence = "parental_house"
        } else if (residenceDetail.getString("residence_type") == "with_relatives") {
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).isChecked = true
            typeOfResidence = "with_relatives"
        }


        // Stored as day-month-year
        selectedDate = residenceDetail.getString("ud_curnt_living_since")
        // The server sends the date as day-month-year with a numeric month. For example "05-08-"
        // followed by a year splits into three parts, month 8 becomes position 7, and the field
        // shows "05-August-" and the year.
        val stringArray = selectedDate.split("-")
        if (stringArray.size == 3) {
            // Calendar months are zero-based
            val monthPosition = stringArray[1].toInt() - 1

            // A non-numeric day or year throws inside this try and is only logged. The month is
            // parsed above, outside the try, so a non-numeric month throws to the caller and the
            // date field is not filled.
            selectedDateCal = Calendar.getInstance()
            try {
                selectedDateCal!!.set(Calendar.YEAR, stringArray[2].toInt())
                selectedDateCal!!.set(Calendar.MONTH, monthPosition)
                selectedDateCal!!.set(Calendar.DAY_OF_MONTH, stringArray[0].toInt())
            } catch (e: Exception) {
                Log.d("SelectedDateSet_listen", "" + e)
            }


            // The month goes in as the zero-based position, because getMonthName expects 0 for
            // January.
            filterAndSetDate(
                    stringArray[0],
                    monthPosition.toString(),
                    stringArray[2],
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
            )

        }

        // Only the exact string "on" counts as checked. Setting the box to true fires the checkbox
        // listener, which copies the permanent block into the current block and disables it.
        val isPermanentSameAsCurrent = residenceDetail.getString("ud_curnt_addrs_same_as_prmanent") == "on"
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = isPermanentSameAsCurrent
    }

    /**
     * Attaches tooltips to the two address blocks. The city and state fields get none.
     */
    private fun initTooltip() {
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1), TooltipText.MSG_PIN_CODE_PERMANENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2), TooltipText.MSG_PIN_CODE)
    }

    // Wires up the click and check listeners for the address fields,
    // the residence type radio buttons and the document picker fields.
    private fun onClickListener() {
        // The stay date field opens a DateClickListener built with this fragment instead of
        // accepting typed text.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
            .setOnClickListener(DateClickListener(this))
        // Checking the box copies the permanent block into the current block and disables the
        // current fields. Unchecking clears and re-enables them. Programmatic isChecked changes
        // fire this listener too.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    val permanentAddress1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                        .text.toString().trim()
                    val permanentAddress2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2)
                        .text.toString().trim()
                    val permanentPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                        .text.toString().trim()
                    val permanentCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                        .text.toString().trim()
                    val permanentState = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                        .text.toString().trim()
                    if (permanentAddress1.isNotEmpty() && permanentPinCode.isNotEmpty()
                        && MyValidations.checkPinCode(permanentPinCode)
                        && permanentCity.isNotEmpty() && permanentState.isNotEmpty()
                    ) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(permanentAddress1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2)
                            .setText(permanentAddress2)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(permanentPinCode)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(permanentCity)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(permanentState)

                        // The copied current fields are disabled so they cannot drift from the
                        // permanent values while the box stays checked.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).isEnabled =
                            false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = false
                    } else {
                        DialogInfo.showError(
                            act!!,
                            "Please fill all the permanent address details first"
                        )
                        // Turning the box back off fires this same listener with isChecked false,
                        // which runs the else branch and clears and re-enables the current fields.
                        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = false
                    }
                } else {
                    // Unchecking discards whatever the current block held, including values copied
                    // earlier.
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).isEnabled =
                        true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = true
                }
            }
        // The order of checks is fixed: validation first, then the JSON is built, then the
        // connection check, and only then is the confirm dialog shown. An offline click still
        // leaves the new values in jsonObject.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnAddressSave).setOnClickListener { v ->
            if (!areAllFieldsValidated()) return@setOnClickListener
            // Sends the stored loanValue (or literal type), not the radio button's label.
            jsonObject.put("residence_type", typeOfResidence)
            jsonObject.put(
                "ud_prmanent_addrs1",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
            )
            jsonObject.put(
                "ud_prmanent_addrs2",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).text.toString()
                    .trim()
            )
            jsonObject.put(
                "ud_prmanent_pincode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
            )
            jsonObject.put(
                "ud_prmanent_city",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
            )
            jsonObject.put(
                "ud_prmanent_state",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()
            )
            // Sent as a JSON boolean, while setResidenceDetails reads this key back as the string
            // "on".
            jsonObject.put(
                "ud_curnt_addrs_same_as_prmanent",
                parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked
            )
            jsonObject.put(
                "ud_curnt_addrs1",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_addrs2",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).text.toString()
                    .trim()
            )
            // selectedDateCal!! throws if a date string reached selectedDate without the calendar
            // being built.
            jsonObject.put(
                "ud_curnt_living_since",
                DateTimeUtils.getTimeZoneDate(selectedDateCal!!)
            )
            jsonObject.put(
                "ud_curnt_pincode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_city",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_state",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()
            )
            // The network check runs after validation, so an offline user first sees any field
            // errors.
            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
                return@setOnClickListener
            }
            // The host must be a CenterLoanSignUpActivity for this cast. The confirm dialog
            // receives a FastUploadResidenceDetailReference wrapping this fragment;
            // fastUploadResidenceDetail is public so it can be called from outside.
            DialogInfo((act as CenterLoanSignUpActivity)).showConfirmDialog(FastUploadResidenceDetailReference(this))
        }
        // Indexes 0, 1 and 2 of mResidenceData must exist when these buttons are clicked, which
        // holds once setDataOnViews has run. Choosing a type also hides the "choose a type" error.
        parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).setOnClickListener { v ->
            typeOfResidence = mResidenceData!![0].loanValue
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).setVisibility(View.GONE)
        }
        parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).setOnClickListener { v ->
            typeOfResidence = mResidenceData!![1].loanValue
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).setVisibility(View.GONE)
        }
        parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives)
            .setOnClickListener { v ->
                typeOfResidence = mResidenceData!![2].loanValue
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).setVisibility(View.GONE)
            }
        // Each document field records which document it stands for and opens the picker flow. The
        // record only reaches shared preferences inside showCameraGalleryPopUp after permissions
        // are granted.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard).setOnClickListener { v ->
            clickedField = FIELD_PAN
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).setOnClickListener { v ->
            clickedField = FIELD_AADHAR_FRONT
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard).setOnClickListener { v ->
            clickedField = FIELD_AADHAR_BACK
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
            .setOnClickListener { v ->
                clickedField = FIELD_VOTER_BACK
                showCameraGalleryPopUp()
            }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard).setOnClickListener { v ->
            clickedField = FIELD_VOTER_FRONT
            showCameraGalleryPopUp()
        }
    }

    /**
     * Posts jsonObject to the submit URL with the session id and CSRF token in the query. A
     * progress dialog is shown until the response arrives. On success the activity goes back and
     * the stored loan id is cleared. A status other than "true" shows the API error, and a missing
     * field in a successful response shows the parse error.
     */
    fun fastUploadResidenceDetail() {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            val myProgressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            myProgressDialog.show()

            // The query string starts with "next=1". RESIDENCE_DETAIL_SUBMIT is concatenated
            // directly, so it must end where a query can begin.
            val httpCalls = HttpCalls(act!!,
                    "Residence Detail",
                    Urls.RESIDENCE_DETAIL_SUBMIT +
                            "next=1" + "&" +
                            Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" +
                            Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!),
                    object : HttpCalls.OnResponseListener {
                        override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                            myProgressDialog.dismiss()

                            Log.d("onResponseReceived", json.toString())

                            if (isError) {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)

                            } else {
                                try {
                                    // Status is compared as text, so anything other than "true",
                                    // including a missing key, fails. A missing key throws into
                                    // the parse-error catch.
                                    val status = json?.getString("status")

                                    if (status == "true") {

                                        // A missing "result" object drops into the parse error path
                                        json!!.getJSONObject("result")
                                        (act as CenterLoanSignUpActivity).onBackPressed()
                                        // Runs after onBackPressed, using the same activity
                                        // reference, so the stored loan id is cleared even though
                                        // this screen is leaving.
                                        GetSetSharedPrefs(act as CenterLoanSignUpActivity).putString("loanId","")

                                    } else {
                                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                    }
                                } catch (e: Exception) {
                                    Log.d("Exception_SignUp", e.toString())
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                                }
                            }
                        }

                    },
                    null
            )

            httpCalls.setShowProgress(false)

            Log.d("Data", jsonObject.toString())
            // The body is the shared jsonObject as filled by the last save click. The empty map
            // carries no extra parameters.
            httpCalls.fastCall(HashMap<String, Any>(), HttpCalls.METHOD_POST, jsonObject)

        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }


    /**
     * GETs the score URL with the loan id appended and no session or token parameters. Only an
     * error response produces a visible message; a successful response is only logged.
     */
    private fun checkLoanStatus(loanId: String) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            val myProgressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            myProgressDialog.show()
            Log.d("urls",Urls.GET_CIBIL_SCORE+loanId)
            val httpCalls = HttpCalls(act!!,
                    "Residence Detail",
                    Urls.GET_CIBIL_SCORE+loanId,
                    object : HttpCalls.OnResponseListener {
                        override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                            myProgressDialog.dismiss()

                            Log.d("onResponseReceived", json.toString())

                            if (isError) {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        }
                    },
                    null
            )

            httpCalls.setShowProgress(false)

            httpCalls.fastCall(HashMap<String, Any>(), HttpCalls.METHOD_GET)

        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    /**
     * Attaches field checks to every address field. Address, city and state use MyTextWatcher with
     * a hint, message and error line. The two pin fields use inline watchers that check the pin
     * and look up the city and state.
     */
    private fun addTextChangeListener() {

        // The permanent block uses the ERR_PERMANENT_ADDRESS and ERR_VALID_* messages, while the
        // current block below uses ERR_ADDRESS, ERR_CITY and ERR_STATE.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as TextInputEditText,
                ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS2,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2) as TextInputEditText,
                ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtParmanentAddress1Error2) as TextView
            )
        )

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as TextInputEditText,
                ErrorsMsgs.ERR_VALID_CITY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as TextInputEditText,
                ErrorsMsgs.ERR_VALID_STATE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error) as TextView
            )
        )
        // Runs on every edit, including programmatic setText. Each text that passes checkPinCode
        // starts a new city and state lookup.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val strPinCode = s.toString().trim()
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                    fastViewCityState(
                        strPinCode,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                } else {
                    // Any text that fails the check, including partial input while typing, marks
                    // the pin invalid and clears both city and state.
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText
                    )
                }
            }
        })
        // Same flow as the permanent pin. A valid pin here still gets marked valid even when the
        // same-address box skips the lookup.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val strPinCode = s.toString().trim()
                if (strPinCode.isNotEmpty() && MyValidations.checkPinCode(strPinCode)) {
                    MyValidations.setValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )
                    // The current address city and state are only looked up when it differs from the permanent one
                    if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)
                        fastViewCityState(
                            strPinCode,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                        )
                } else {
                    setInvalidPinCodeUI(
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText
                    )
                }
            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as TextInputEditText,
                ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.ADDRESS2,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2) as TextInputEditText,
                ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddress2Error) as TextView
            )
        )

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as TextInputEditText,
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as TextInputEditText,
                ErrorsMsgs.ERR_STATE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error) as TextView
            )
        )

    }

    //fetch city and state from pin code
    private fun fastViewCityState(strPinCode: String, etCity: EditText, etState: EditText, txtError: TextView, etPinCode1: TextInputEditText) {
        // When offline it returns without any message, and the city and state keep their current
        // text.
        if (!ConnectionDetector.isConnectingToInternet(act!! as Context)) {
            return
        }
        val params = HashMap<String, String>()
        // GETs the pin search URL with the pin appended and no parameters. The callback writes
        // into the EditTexts passed in, so the same method serves both address blocks.
        val httpCalls = HttpCalls(act!! as Activity, "Fetching City and State", Urls.PIN_CODE_SEARCH + strPinCode, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                try {
                    if (!isError) {
                        // Html.fromHtml decodes markup and entities in the server text before
                        // trimming. A missing key throws, and the catch only logs it, leaving the
                        // fields unchanged.
                        val strCity = Html.fromHtml(json?.getString("pin_city")).toString().trim()
                        val strState = Html.fromHtml(json?.getString("pin_state")).toString().trim()
                        etCity.setText(strCity)
                        etState.setText(strState)
                        MyValidations.setValid(act!! as Activity, txtError, etPinCode1)
                    } else {
                        setInvalidPinCodeUI(etCity, etState, txtError, etPinCode1)
                    }
                    // Both pin fields lose the keyboard on any response, whichever block asked for
                    // the lookup.
                    HideSoftKeyboard.hideSoftKeyboard(act!! as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1))
                    HideSoftKeyboard.hideSoftKeyboard(act!! as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                } catch (e: Exception) {
                    Log.d("ExceptionCity", "" + e)
                }
            }
        }, null)
        httpCalls.fastCall(params, HttpCalls.METHOD_GET)
    }


    /**
     * Shows the invalid-pin message and empties city and state, so a stale city cannot survive an
     * invalid pin.
     */
    private fun setInvalidPinCodeUI(etCity: EditText, etState: EditText, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act!! as Activity, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity.setText("")
        etState.setText("")
    }

    private fun areAllFieldsValidated(): Boolean {
        val residAddress1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
        val residPinCode1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
        val residCity1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
        val residState1 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()

        val residAddress2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
        val residPinCode2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
        val residCity2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
        val residState2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()



        // The type and date failures scroll to the top of the form and return at once without
        // touching fieldsValidated.
        if (typeOfResidence == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).visibility = View.VISIBLE
            return false
        } else if (selectedDate.trim().isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtStayingAtError),
                ErrorsMsgs.ERR_STAYING_CURRENT,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
            )
            return false
        } else if (residPinCode1.isEmpty() || !MyValidations.checkPinCode(
                residPinCode1
            )
        ) {
            // The address-block branches do not return here. They set fieldsValidated to false and
            // fall through to the final return.
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                ErrorsMsgs.ERR_PIN_CODE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
            )
        } else if (residCity1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
            )
        } else if (residState1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                ErrorsMsgs.ERR_STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
            )
        } else if (residAddress1.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
            )
        } else if (residPinCode2.isEmpty() || !MyValidations.checkPinCode(
                residPinCode2
            )
        ) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                ErrorsMsgs.ERR_PIN_CODE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
            )
        } else if (residCity2.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                ErrorsMsgs.ERR_CITY,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
            )
        } else if (residState2.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                ErrorsMsgs.ERR_STATE,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
            )
        } else if (residAddress2.isEmpty()) {
            fieldsValidated = false
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                ErrorsMsgs.ERR_ADDRESS,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
            )
        } else if (!isFrontAadharUploaded) {
            // Document failures scroll to the top of the matching input layout, so the error line
            // set here comes into view.
            setErrorFile(
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError),
                "Please upload a copy of front view of Aadhar  Card."
            )
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharCard).top
            )
            return false
        } else if (!isBackAadharUploaded) {
            setErrorFile(
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError),
                "Please upload a copy of back view of Aadhar Card."
            )
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharBackCard).top
            )
            return false
        } else {
            // Reached only when every rule above passes.
            fieldsValidated = true
        }
        return fieldsValidated
    }

    /**
     * Clears the list first, so calling it again does not add duplicate keys. It then starts the
     * check chain at index 0.
     */
    private fun fillArrayKeysForCheckingUploaded() {
        arrayKeys.clear()
        arrayKeys.add(KEY_PAN)
        arrayKeys.add(KEY_AADHAR_FRONT)
        arrayKeys.add(KEY_AADHAR_BACK)
        arrayKeys.add(KEY_VOTER_FRONT)
        arrayKeys.add(KEY_VOTER_BACK)

        fastCheckAlreadyUploadedDoc(0)
    }

    /**
     * Maps a document key to its status line. Any other key gives null, which the UI helpers here
     * accept through ?. calls.
     */
    private fun getTextViewError(strKey: String): TextView? = when (strKey) {
        KEY_PAN -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
        KEY_AADHAR_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
        KEY_AADHAR_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
        KEY_VOTER_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
        KEY_VOTER_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
        else -> null
    }


    /**
     * Unknown keys change nothing. This only sets flags to true; setFileSizeError is what clears
     * them.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        when (strKey) {
            KEY_PAN -> isPanUploaded = true
            KEY_AADHAR_FRONT -> isFrontAadharUploaded = true
            KEY_AADHAR_BACK -> isBackAadharUploaded = true
            KEY_VOTER_FRONT -> isFrontVoterUploaded = true
            KEY_VOTER_BACK -> isBackVoterUploaded = true
        }
    }

    /**
     * Expects a zero-based month string. For example, day "07" and month "2" give "07-March-"
     * followed by the year. A month outside 0 to 11 gives an empty name, leaving two dashes
     * together.
     */
    fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {
        et.setText("$strDay-${getMonthName(strMonth)}-$strYear")
    }

    // Maps a zero-based month index to the month name.
    private fun getMonthName(month: String): String {
        // Only the exact strings "0" to "11" match, so a padded value such as "02" falls to the
        // empty name.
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
     * Loads the residence type list. The progress dialog made here is passed on and dismissed only
     * in setDataOnViews, so error responses leave it to the dialog's own handling. Offline shows
     * the connection error and loads nothing.
     */
    private fun getConfiguration() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            val mDialog: Dialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")

            Log.d("urls", Urls.GET_LOAN_DETAILS)
            val httpCalls = HttpCalls(act!!,
                "Residence Detail", Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" +
                        Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(
                    act!!
                ), object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        if (isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                // A missing status key throws into the catch and shows the parse
                                // error. A status other than "true" shows the API error.
                                if (json?.getString("status") == "true") {
                                    setDataOnViews(json, mDialog)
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
            httpCalls.setShowProgress(false)
            httpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "$e")
        }
    }

    /**
     * Reads "result" as text and parses it again, then does the same for "residenceList". It turns
     * each item's "value" and "label" into a LoanDetailModel, labels the three radio buttons from
     * the first three entries, and restores drafts. Fewer than three entries throw before setData
     * runs, and the caller shows the parse error.
     */
    @Throws(JSONException::class)
    private fun setDataOnViews(json: JSONObject, mDialog: Dialog) {
        val strData = json.getString("result")
        val mJsonData = JSONObject(strData)
        val residenceListJson = mJsonData.getString("residenceList")
        var residenceList = JSONArray(residenceListJson)
        var i = 0
        // Appends in server order. The entries' order decides which value each radio button stands
        // for.
        while (i < residenceList.length()) {
            mResidenceData.add(
                LoanDetailModel(
                    residenceList.getJSONObject(i).getString("value"),
                    residenceList.getJSONObject(
                        i
                    ).getString("label")
                )
            )
            i++
        }
        val linOwnHouse = parentView!!.findViewById<RadioButton>(R.id.linOwnHouse)
        linOwnHouse!!.text=mResidenceData[0].loanLabel
        val linParentalHouse = parentView!!.findViewById<RadioButton>(R.id.linParentalHouse)
        linParentalHouse!!.text=mResidenceData[1].loanLabel
        val linLivingWithRelatives = parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives)
        linLivingWithRelatives!!.text=mResidenceData[2].loanLabel
        // setData must run after mResidenceData is filled, because it matches the draft type
        // against entries 0 to 2.
        setData()
        mDialog.dismiss()
    }

    /**
     * Reads the field from shared preferences and, for that document only, nulls its file, clears
     * its uploaded flag and shows the message in red. An Aadhaar side cleared this way must be
     * picked and uploaded again before saving passes.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        val strType = getField()
        if (strType == FIELD_PAN) {
            filePanCard = null

            isPanUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = null

            isFrontAadharUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_AADHAR_BACK) {
            fileAadharCardBack = null
            isBackAadharUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_VOTER_FRONT) {
            fileVoterCardFront = null
            isFrontVoterUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_VOTER_BACK) {
            fileVoterCardBack = null
            isBackVoterUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
            setErrorFile(txtError, errMsg)
        }
    }

    /**
     * Writes the display name into the picked document's field and hides its error line. A field
     * value matching no constant leaves every box unchanged.
     */
    private fun setFileNameUploadBox(fileName: String) {
        val strType = getField()

        if (strType == FIELD_PAN) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_AADHAR_FRONT) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_AADHAR_BACK) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_VOTER_FRONT) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_VOTER_BACK) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
            setFileName(et, fileName, txtError)
        }
    }

    /**
     * Remembers the processed file and starts its upload under the matching server key. A field
     * value matching no constant does neither.
     */
    private fun setFileVariables(file: File) {
        val strType = getField()
        if (strType == FIELD_PAN) {
            filePanCard = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN, file)
        } else if (strType == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = file
            fastUploadFileAfterPicking("Uploading Addhar Card Front", KEY_AADHAR_FRONT, file)
        } else if (strType == FIELD_AADHAR_BACK) {
            fileAadharCardBack = file
            fastUploadFileAfterPicking("Uploading Addhar Card Back", KEY_AADHAR_BACK, file)
        } else if (strType == FIELD_VOTER_FRONT) {
            fileVoterCardFront = file
            fastUploadFileAfterPicking("Uploading Voter Id Front", KEY_VOTER_FRONT, file)
        } else if (strType == FIELD_VOTER_BACK) {
            fileVoterCardBack = file
            fastUploadFileAfterPicking("Uploading Voter Id Back", KEY_VOTER_BACK, file)
        }
    }

    /**
     * Without permissions it only asks for them, and the grant handler calls back in here. With
     * permissions it stores the target field, copies every form value into draftPrefs, configures
     * EasyImage's folder and shows the three-way picker dialog. Drafts are saved here because
     * setData restores them from draftPrefs when the form is rebuilt.
     */
    private fun showCameraGalleryPopUp() {
        if (permissionsGranted) {
            setField(clickedField)
            // Form values are copied into draftPrefs before the picker leaves this screen; each
            // write is skipped when draftPrefs is null.
            if (null != draftPrefs) {
                draftPrefs!!.settypeResidence(typeOfResidence)
            }
            if (null != draftPrefs) {
                draftPrefs!!.setStayingSince(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setPinCodeParmanent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setcityParmanent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setstateParmanent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setAddress1Parmanent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setAddress2Parmanent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).text.toString().trim()
                )
            }

            if (null != draftPrefs) {
                draftPrefs!!.setPinCodeCurrent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setcityCurrent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setstateCurrent(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setAddress1Current(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setAddress2Current(
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).text.toString().trim()
                )
            }
            if (null != draftPrefs) {
                draftPrefs!!.setisChecked(parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)
            }

            val locationManager = act!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Sets the folder name EasyImage uses for its images to the app_name string.
            EasyImage.configuration(act!!)
                .setImagesFolderName(act!!.getString(R.string.app_name))

            // Dismissing before launching keeps the chooser from staying on screen behind the
            // picker. Each choice passes its own request code, which comes back as type in
            // onImagesPicked.
            val dialog = act?.let { MyDialog(it).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc) }
            dialog!!.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    EasyImage.openCamera(this@ResidentDetail, REQUEST_CODE_CAMERA)
                }
            })

            dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    EasyImage.openGallery(this@ResidentDetail, REQUEST_CODE_GALLERY)
                }
            })

            dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    EasyImage.openDocuments(this@ResidentDetail, REQUEST_CODE_DOC)
                }
            })

            dialog.show()

        } else {
            // showPopUp is passed, but the grant handler reopens the picker either way.
            checkPermissions(true)
        }
    }

    /**
     * Requests storage, both location and camera permissions together. Only a full grant sets
     * permissionsGranted and reopens the picker; any denial shows a message and leaves the flag
     * false, so the next click asks again.
     */
    private fun checkPermissions(showPopUp: Boolean = false) {
        val readExtStorage = Manifest.permission.READ_EXTERNAL_STORAGE
        val writeExtStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val accessCoarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION
        val accessFineLocation = Manifest.permission.ACCESS_FINE_LOCATION
        val camera = Manifest.permission.CAMERA

        val permissions = mutableListOf<String>()
        permissions.add(readExtStorage)
        permissions.add(writeExtStorage)
        permissions.add(accessCoarseLocation)
        permissions.add(accessFineLocation)
        permissions.add(camera)

        Dexter.withActivity(act!!)
            .withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        permissionsGranted = true
                        showCameraGalleryPopUp()
                    } else {
                        DialogInfo.showError(
                            act as Activity, "Please allow all permission for better performance."
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request instead of showing a rationale, so the system prompt
                    // appears again.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Hands every result to EasyImage, which calls back into the handlers below for picker
     * results. Only the first picked file is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            act,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imageFiles: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    // Any failure while filling the field is logged and shown as a file error.
                    try {
                        // An empty list does nothing, so no error is shown.
                        if (imageFiles.size > 0) {
                            val imgFile = imageFiles.get(0)
                            val imagePath = imgFile.absolutePath
                            Log.d("Picked__", "" + imagePath)

                            // All three sources take the same path. A type that matches none of
                            // the request codes is ignored.
                            if (type == REQUEST_CODE_GALLERY) {
                                // Gallery Logic
                                Log.d("PickedGalleryImage", "" + imagePath)
                                decideDocEditTextToFill(imgFile)

                            } else if (type == REQUEST_CODE_CAMERA) {
                                // Camera Logic
                                Log.d("PickedCameraImage", "" + imgFile.absolutePath)
                                decideDocEditTextToFill(imgFile)

                            } else if (type == REQUEST_CODE_DOC) {
                                // Doc Logic
                                Log.d("PickedDoc", "" + imgFile.absolutePath)
                                decideDocEditTextToFill(imgFile)
                            }
                        }
                    } catch (exe: Exception) {
                        Log.d("Exception__", "" + exe)
                        setFileSizeError("Some error occurred. Please try again later.")
                    }
                }

                override fun onImagePickerError(
                    e: Exception?,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    super.onImagePickerError(e, source, type)
                }

                // A cancelled camera shot can leave an empty photo file behind, so it is deleted.
                // Gallery and document cancels need no cleanup.
                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    super.onCanceled(source, type)
                    try {
                        if (source == EasyImage.ImageSource.CAMERA) {
                            val lastPhoto = EasyImage.lastlyTakenButCanceledPhoto(act!!)
                            lastPhoto?.delete()
                        }
                    } catch (exe: Exception) {
                        Log.d("CameraDeleteExc", "" + exe)
                    }
                }
            })
    }

    /**
     * Checks the type and size, renames the file with the field and time, then either stamps and
     * compresses an image or copies a document into DIR_APP, and uploads the result. The working
     * file is deleted at the end. A null file changes nothing and shows nothing. An IOException
     * from copyFile is not caught here and reaches onImagesPicked's catch, which shows the generic
     * error.
     */
    private fun decideDocEditTextToFill(fileReceived: File?) {

        var file = fileReceived
        var filePathNew: String
        // A null file gives the string "null" here, which has no dot, so extension ends up empty.
        val filePath: String = file?.absolutePath.toString()

        Log.d("Picked__", "$filePath")

        // lastIndexOf gives -1 when there is no slash, and adding one turns that into 0, so the
        // whole path becomes the name.
        val lastSlash = filePath.lastIndexOf("/")+1
        var fName = filePath.substring(lastSlash)
        var newFName = fName

        var extension = ""
        // The extension keeps its dot, for example ".JPG". It is taken from the last dot anywhere
        // in the path.
        extension = if (filePath.contains(".")) {
            val lastDotIndex = filePath.lastIndexOf(".")
            val s = filePath.substring(lastDotIndex)
            if (s == "null") {
                ""
            } else {
                s
            }
        } else {
            ""
        }

        var isImage = false

        // Any exception in this block, including from mkdirs or renameTo, is only logged. The flow
        // then continues with whatever isImage and file hold at that point.
        try {
            val dir = File(DIR_APP)
            if (!dir.isDirectory) {
                dir.mkdirs()
            }

            if (fileReceived != null) {
                // Image extensions are matched ignoring case, so ".JPG" and ".Png" count as
                // images. Images skip the size check here because they are compressed below.
                isImage = extension.equals(".jpg",true)
                        || extension.equals(".jpeg",true)
                        || extension.equals(".png",true)

                if (!isImage) {
                    // These extensions are matched regardless of case, like the image checks. An
                    // empty extension is rejected.
                    when (extension.toLowerCase()) {
                        ".doc", ".pdf", ".docx" -> {
                            // Size is in whole kilobytes by integer division, so more than 2048 KB
                            // is rejected. For example, 2,098,175 bytes gives 2048 and passes,
                            // while 2,098,176 bytes gives 2049 and fails.
                            val fileSize = fileReceived.length() / 1024
                            Log.d("PickedFileSizeKB", fileSize.toString())
                            if (fileSize > 2048) {
                                setFileSizeError()
                                return
                            }
                        }
                        else -> {
                            setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                            return
                        }
                    }
                }

                // The renamed file stays in the picked file's own directory; only its name
                // changes.
                val directory = filePath.substring(0,filePath.lastIndexOf("/"))
                val time = Calendar.getInstance()
                // Parts are unpadded and the month is zero-based, so the first month gives 0 and a
                // time of 9 seconds gives "9".
                val date = "${time.get(Calendar.DATE)}_${time.get(Calendar.MONTH)}_${time.get(Calendar.YEAR)}_${time.get(Calendar.HOUR_OF_DAY)}_${time.get(Calendar.MINUTE)}_${time.get(Calendar.SECOND)}"
                val newPath = "$directory/${getField()}_$date$extension"
                val newFile = File(newPath)

                // rename file; on failure the original file and name are used
                if (fileReceived.renameTo(newFile)){
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    file = newFile
                    Log.d("RenamedOkNew_", newFile.absolutePath)
                    filePathNew = newFile.absolutePath
                    newFName = filePathNew.substring(filePathNew.lastIndexOf("/")+1)
                    // The box shows a path under the pictures folder, not the file's real
                    // location. A failed rename shows the original name there.
                    setFileNameUploadBox(Environment.DIRECTORY_PICTURES+"/"+act!!.getString(R.string.app_name)+"/"+newFName)
                } else {
                    setFileNameUploadBox(Environment.DIRECTORY_PICTURES+"/"+act!!.getString(R.string.app_name)+"/"+fName)
                }
            }

        } catch (e: Exception) {
            Log.d("SizeCheckException", "$e")
        }

        // image decode
        if (isImage) {
            try {
                // stamp the location on the image, then compress it
                gps = GPSTracker(act!!.baseContext)
                if (gps.canGetLocation()) {
                    latitude = gps.latitude
                    longitude = gps.longitude
                }
                // The host must be a CenterLoanSignUpActivity. The stamping works on the same path
                // the compressor then reads, so the printed location goes into the compressed
                // copy.
                val getLocation = GetLocation(act as CenterLoanSignUpActivity)
                val bitmap = BitmapFactory.decodeFile(file!!.path)
                getLocation.printAddressOnImage(bitmap, file!!.path, latitude, longitude, extension)

                // PNG output is used when the extension contains "png" ignoring case. Everything
                // else, that is .jpg or .jpeg, is compressed as JPEG into DIR_APP.
                val fileCompressed = Compressor(act)
                    .setCompressFormat(if (extension.contains("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(file!!)

                Log.d("CompressImgPathPicked", "${fileCompressed.absolutePath}\n${fileCompressed.length()}")
                // If the compressed copy is still over 2048 KB it is compressed once more, and the
                // second result is uploaded whatever its size.
                if (fileCompressed.length()/1024 > 2048) {
                    // overwrite the compress image file, means once again set same output file
                    val recompressed = Compressor(act)
                        .setCompressFormat(if (extension.contains("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(fileCompressed)
                    Log.d("CompressImgSecondTime", "${recompressed.absolutePath}\n${recompressed.length()}")
                    setFileVariables(recompressed)

                } else {
                    setFileVariables(fileCompressed)
                }

            } catch (e: IOException) {
                Log.d("IOException_", "$e")
                setFileSizeError("Could not process the selected image. Please try again.")
                return
            }

        } else if (file != null) {
            // Documents keep their new name, or the original name if renaming failed, and are
            // copied into DIR_APP. The copy is what gets uploaded.
            val destination = File(DIR_APP, newFName)
            copyFile(file, destination)
            setFileVariables(destination)
        }

        // delete cached file if exists
        try {
            // Removes the renamed or original working file after its copy or compressed version
            // has been made. Exceptions here are only logged.
            if (file!=null && file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "$e")
        }
    }

    /**
     * Copies src into dst through file channels. FileOutputStream replaces any existing dst
     * content, and use closes both streams even when the transfer throws.
     */
    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { `in` ->
            FileOutputStream(dst).use { out ->
                val inChannel = `in`.channel
                val outChannel = out.channel
                // Transfers from position 0 for the full source size in one call.
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    /**
     * Shows the message in red and makes the line visible. Without a message, the default 2 MB
     * text is shown.
     */
    private fun setErrorFile(txtError: TextView,errMsg: String?="File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }

    /**
     * Setting the name also hides any earlier error or success line for that document.
     */
    private fun setFileName(et: TextInputEditText,fileName: String,txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Uploads one document under its table column key, with the current coordinates and an empty
     * password field. The session and token go in the query. On success it shows the green message
     * and sets the uploaded flag. On error it shows the API message on that document's line.
     * Offline returns silently, so the flag stays as it was.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        val csrfToken = Urls.getCsrfTokenOfBorrower(act!!)
        val sessionId = Urls.getSessionIdOfBorrower(act!!)
        val url = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + csrfToken + "&session_id=" + sessionId

        val hct = HttpCalls(act!!, strWaitMsg, url, null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (isError) {
                        try {
                            setErrorFile(getTextViewError(keyColumn)!!, ErrorsMsgs.ERR_API_MSG)
                        } catch (e: Exception) {
                            Log.d("Exception_API_upload", "$e")
                        }
                    } else {
                        // we will come here if file has been successfully uploaded
                        // so update UI for the already uploaded document
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                        setDocAlreadyUploaded(keyColumn)
                    }
                }
            })

        hct.setShowProgress(true)
        // Form fields sent alongside the file. tableColumn tells the server which document column
        // this file is for.
        val data = HashMap<String, String>()
        data["password"] = ""
        data["tableColumn"] = keyColumn
        data["lat"] = "$latitude"
        data["long"] = "$longitude"
        Log.d("data","$data --- $keyColumn")
        // The file travels under the part name "file".
        hct.fastCallUploadFile(url,"file",file,data)
    }

    /**
     * Null-safe, so an unknown key simply shows nothing.
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
    }

    /**
     * Checks arrayKeys one at a time in order. The next request starts only from the previous
     * response, and each response moves on to the next key unless it fails to parse.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if (!act!!.isFinishing) {
                progressDialog?.dismiss()
                DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        // One dialog is kept across the whole chain. It is dismissed after the last key, on a
        // parse failure or when offline.
        if (progressDialog == null) {
            progressDialog = HttpCalls.getMyProgressDialog(act!!,"Fetching your documents")
        }

        // intPos must be within arrayKeys, which holds for 0 to 4 when checkNextDocOrDismiss is
        // the only caller besides the start at 0.
        val strKey = arrayKeys[intPos]
        val params = JSONObject()
        try {
            params.put("tableColumn",strKey)
        } catch (e: Exception) { }

        // Session and token go in the query, while the column to check goes in the JSON body.
        val url = Urls.CHECK_ALREADY_UPLOADED_DOC + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&session_id=" + Urls.getSessionIdOfBorrower(act!!)

        val h = HttpCalls(act!!, "Fetching your documents", url, null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (!isError) {
                        try {
                            // A null or non-JSON response throws here and ends the chain: the
                            // dialog closes and the API error is shown. Later keys are not
                            // checked.
                            val jo = JSONObject(strResponse!!)
                            if (jo.has("name")) {
                                val strName = jo.getString("name")
                                if (strName.trim().isNotEmpty()) {
                                    decideDocumentAlreadyUploadedUI(true,getTextViewError(strKey))
                                    setDocAlreadyUploaded(strKey)
                                } else {
                                    decideDocumentAlreadyUploadedUI(false,getTextViewError(strKey))
                                }
                            } else {
                                decideDocumentAlreadyUploadedUI(false,getTextViewError(strKey))
                            }

                            // With five keys, positions 0 to 3 move on to the next key and
                            // position 4 closes the dialog.
                            checkNextDocOrDismiss(intPos)

                        } catch (e: Exception) {
                            if (!act!!.isFinishing) {
                                progressDialog?.dismiss()
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                            Log.d("Exception_", "$e")
                        }
                    } else {
                        // A request error marks nothing and still moves on, so one failed check
                        // does not stop the others.
                        checkNextDocOrDismiss(intPos)
                    }
                }
            })

        h.setShowProgress(false)
        Log.d("JsonConstruct_","$params")
        h.fastCall(HashMap(),HttpCalls.METHOD_POST,params)
    }

    /**
     * Checks the next key, or closes the shared dialog after the last one. Nothing continues
     * once the activity is finishing.
     */
    private fun checkNextDocOrDismiss(intPos: Int) {
        // Stops the chain when the activity is finishing, which also leaves the dialog
        // undismissed.
        if (act!!.isFinishing) return
        if (intPos < arrayKeys.size - 1) fastCheckAlreadyUploadedDoc(intPos + 1) else progressDialog?.dismiss()
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it shows the green already-uploaded
     * line, or hides the line.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded: Boolean, txtError: TextView?) {
        if (!act!!.isFinishing) {
            if (isUploaded) {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
                txtError?.text = "You have already uploaded document."
                txtError?.visibility = View.VISIBLE
            } else {
                // The color is reset to red even while the line is hidden, so a later error
                // written into it shows in red.
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
                txtError?.visibility = View.GONE
            }
        }
    }

    // Maps an English month name to its zero-based Calendar month; unknown names give 0
    private fun getMonthNumber(month: String): Int {
        var monthNumber = 0
        when (month) {
            "January" -> monthNumber = 0
            "February" -> monthNumber = 1
            "March" -> monthNumber = 2
            "April" -> monthNumber = 3
            "May" -> monthNumber = 4
            "June" -> monthNumber = 5
            "July" -> monthNumber = 6
            "August" -> monthNumber = 7
            "September" -> monthNumber = 8
            "October" -> monthNumber = 9
            "November" -> monthNumber = 10
            "December" -> monthNumber = 11
        }
        return monthNumber
    }

    /**
     * Copies draft values back into the form. Setting text fires the watchers attached in init, so
     * restored pin codes can start city and state lookups.
     */
    private fun setData(){

        // Assumes draftPrefs, parentView and at least three mResidenceData entries; the first
        // matching entry wins, and with no match no button is checked and typeOfResidence keeps
        // its value.
        if (draftPrefs!!.gettypeResidence() == mResidenceData[0].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).run {
                isChecked = true
                typeOfResidence = mResidenceData[0].loanValue
            }
        }
        else if (draftPrefs!!.gettypeResidence() == mResidenceData[1].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).run {
                isChecked = true
                typeOfResidence = mResidenceData[1].loanValue
            }
        }
        else if (draftPrefs!!.gettypeResidence() == mResidenceData[2].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).run {
                isChecked = true
                typeOfResidence = mResidenceData[2].loanValue
            }
        }


        // Only an empty string skips this block. The text is restored first and then rewritten by
        // filterAndSetDate when it splits into three parts.
        if(draftPrefs?.getStayingSince() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt).run {
                setText(draftPrefs?.getStayingSince())
            }
            selectedDate=draftPrefs!!.getStayingSince() ?: ""
            // The draft holds the displayed form day-MonthName-year, as saved from etStayingAt.
            // For example, "05-August-" and a year gives month 7.
            val separatedDate = selectedDate.split("-")
            if (separatedDate.size == 3) {
                // An unknown month name gives 0, so both the calendar and the rewritten text
                // become January.
                var month = getMonthNumber(separatedDate[1])
                selectedDateCal = Calendar.getInstance()
                try {
                    selectedDateCal!!.set(Calendar.YEAR, separatedDate[2].toInt())
                    selectedDateCal!!.set(Calendar.MONTH, month)
                    selectedDateCal!!.set(Calendar.DAY_OF_MONTH, separatedDate[0].toInt())
                } catch (e: java.lang.Exception) {
                    Log.d("SelectedDateSet_listen", "" + e)
                }

                filterAndSetDate(
                    separatedDate[0],
                    month.toString(),
                    separatedDate[2], parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
                )
            }
        }

        // A valid restored pin starts a lookup, and an invalid one clears city and state. The city
        // and state drafts are restored just after, over the cleared text.
        if(draftPrefs?.getPinCodeParmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).run {
                setText(draftPrefs?.getPinCodeParmanent())
            }
        }
        if(draftPrefs?.getcityParmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).run {
                setText(draftPrefs?.getcityParmanent())
            }
        }
        if(draftPrefs?.getstateParmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).run {
                setText(draftPrefs?.getstateParmanent())
            }
        }
        if(draftPrefs?.getAddress1Parmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).run {
                setText(draftPrefs?.getAddress1Parmanent())
            }
        }
        if(draftPrefs?.getAddress2Parmanent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).run {
                setText(draftPrefs?.getAddress2Parmanent())
            }
        }
        if(draftPrefs?.getAddress1Parmanent() != "")
        {
            parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).run {
                isChecked = draftPrefs!!.getisChecked()
            }
        }
        // The checkbox is restored above, and if checked its listener copies the permanent block
        // here. The current-block drafts then overwrite those copies, and the checked box skips
        // the current pin lookup.
        if(draftPrefs?.getPinCodeCurrent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).run {
                setText(draftPrefs?.getPinCodeCurrent())
            }
        }
        if(draftPrefs?.getcityCurrent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).run {
                setText(draftPrefs?.getcityCurrent())
            }
        }
        if(draftPrefs?.getstateCurrent() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).run {
                setText(draftPrefs?.getstateCurrent())
            }
        }
        if(draftPrefs?.getAddress1Current() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).run {
                setText(draftPrefs?.getAddress1Current())
            }
        }
        if(draftPrefs?.getAddress2Current() != "")
        {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).run {
                setText(draftPrefs?.getAddress2Current())
            }
        }
    }
}
