/*
 * Runs the guarantor residence step of a group-loan sign-up. It loads the residence-type options,
 * restores a locally saved draft and then the server's saved address into the form, validates both
 * address blocks and the identity-document uploads, and posts the result. init wires everything up
 * once the view is inflated and starts two separate network chains: the configuration chain
 * (getConfiguration, setDataOnViews, setData, getResidenceDetails) and the already-uploaded
 * document check over arrayKeys. Picking a document goes through showCameraGalleryPopUp,
 * onActivityResult and decideDocEditTextToFill, which processes the file and hands it to
 * fastUploadFileAfterPicking. The upload result sets the per-document flags that
 * areAllFieldsValidated later requires. The field being picked for is recorded with setField
 * before the picker opens and read back with getField afterwards, and draftPrefs carries the typed
 * form values across that trip.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.groupSignUp.model.GuarantorModel
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import android.util.Log
import android.widget.RadioButton
import com.androidnetworking.error.ANError
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import java.util.HashMap
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.MyValidations
import kotlinx.android.synthetic.main.fragment_residence.view.*
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import android.text.Html
import android.widget.EditText
import com.prisaTra.cp.utils.HideSoftKeyboard
import androidx.core.widget.NestedScrollView
import com.prisaTra.cp.customViews.CustomTextInputLayout
import org.json.JSONArray
import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.widget.LinearLayout
import com.prisaTra.cp.dialogs.MyDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import com.prisaTra.cp.utils.GetLocation
import id.zelory.compressor.Compressor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * Guarantor sign-up screen for the residence step. It must be attached to an AppCompatActivity,
 * because onAttach casts the context to one and every setup call dereferences act with !!.
 *
 * Every method dereferences act with !!, so act must be set before any call, and the sign-up flow
 * casts it to GroupLoanSignUpActivity.
 *
 * Fragment for the residence form, with two address blocks: the first with fields suffixed 1, the
 * second with fields suffixed 2.
 *
 * Holds the residence step's state. act and parentView must be set before validation runs, because
 * every view lookup dereferences them with !!.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class ResidenceFragment : Fragment() {

    /**
     * Inflated in onCreateView before init runs, so every listener and response handler can reach
     * it; the synthetic view properties used in onClickListener are read through it.
     */
    var parentView: View? = null
    var act: AppCompatActivity? = null
    var gurModel: GuarantorModel? = null
    /**
     * Created in init before getConfiguration starts, so the !! dereferences in setData find it
     * set; showCameraGalleryPopUp writes the typed form into it before each picker trip.
     */
    var draftPrefs: GuarantorPrefData? = null
    private   var friendName: ArrayList<String> = ArrayList()
    var groupId = ""
    var myInfo: String = ""

    /**
     * Shared by the whole already-uploaded document chain; it is created on first use and kept
     * afterwards, so a later chain reuses the same dialog object.
     */
    private var progressDialog: Dialog? = null
    /**
     * areAllFieldsValidated checks only selectedDate for emptiness, while the save click sends
     * selectedDateCal, so the two are set together; in this class only setResidenceDetails and
     * setData assign them, from saved data.
     */
    var selectedDateCal: Calendar? = null
    var selectedDate = ""
    /**
     * Read from the "loan_id" argument in onCreateView and used as the path part of the
     * residence-details request.
     */
    private var loanId = ""


    /**
     * Each code is passed to EasyImage as the type of a picker call and matched again in
     * onImagesPicked, where all three lead to the same processing.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22

    /**
     * The same object is reused for every save: each put replaces the earlier value for its key,
     * and fastUploadResidenceDetail posts whatever it holds at that moment.
     */
    private val jsonObject = JSONObject()
    /**
     * Filled from the configuration's residenceList; indexes 0, 1 and 2 back the three radio
     * buttons in that order, so the list needs at least three entries before any radio click or
     * setData runs.
     */
    private val mResidenceData: MutableList<LoanDetailModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the Fragment framework adds the returned view to container
        // itself.
        parentView = inflater.inflate(R.layout.fragment_residence, container, false)
        // With no arguments or no "loan_id" entry, the null result becomes the text "null" through
        // toString, and that text is stored and used in requests.
        loanId = arguments?.getString("loan_id").toString()
        // act is already set here, because the fragment lifecycle runs onAttach before
        // onCreateView.
        GetSetSharedPrefs(act!!).putString("loanId", loanId)
        // init looks up views in parentView, so it can only run after the inflate above.
        init()

        return parentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }


    private fun init() {
        // DIR_APP is lateinit and decideDocEditTextToFill reads it for every picked file; it is an
        // app-named folder under the shared Pictures directory, created on demand when a file is
        // processed.
        DIR_APP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + act!!.getString(
            R.string.app_name
        )
        draftPrefs = GuarantorPrefData(act!!)

        // Each lookup below uses !!, so an id missing from fragment_residence throws here, during
        // onCreateView.
        val typeOfResidenceHeading = parentView?.findViewById<MyTextViewSemiBold>(R.id.typeOfResidenceHeading)
        SetDefaultDrawables.setDrawableHeading(
            act!!,
            typeOfResidenceHeading!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etStayingAt = parentView?.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
        SetDefaultDrawables.setDrawable(
            act!!,
            etStayingAt!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etAddress1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAddress1!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etParmanentAddress2 =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etParmanentAddress2!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etPinCode1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etPinCode1!!,
            R.drawable.ic_check_eligibility_pin_code
        )

        val etCity1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etCity1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etCity1!!,
            R.drawable.ic_user_details_city
        )

        val etState1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etState1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etState1!!,
            R.drawable.ic_user_details_state_website
        )

        val etAddress2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAddress2!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etCurrentAddress2 =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etCurrentAddress2!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etPinCode2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etPinCode2!!,
            R.drawable.ic_check_eligibility_pin_code
        )

        val etCity2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etCity2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etCity2!!,
            R.drawable.ic_user_details_city
        )

        val etState2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etState2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etState2!!,
            R.drawable.ic_user_details_state_website
        )

        // etStayingAt was already given the residence icon above; this later call with the
        // calendar icon is the one applied last.
        val etStayingAtCalendar = parentView?.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
        SetDefaultDrawables.setDrawable(
            act!!,
            etStayingAtCalendar!!,
            R.drawable.ic_check_eligibility_calendar
        )

        val etPanCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etPanCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etAadharCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAadharCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etAadharBackCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAadharBackCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etVoterIdCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etVoterIdCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etVoterIdBackCard =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etVoterIdBackCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )


        // Upload icons on the document fields

        val etPanCardUpload = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
        // The five document fields get a second call that adds the upload icon, after their own
        // icons were set above.
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etPanCardUpload!!
        )

        val etAadharCardUpload = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etAadharCardUpload!!
        )

        val etAadharBackCardUpload =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etAadharBackCardUpload!!
        )

        val etVoterIdCardUpload = parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etVoterIdCardUpload!!
        )

        val etVoterIdBackCardUpload =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etVoterIdBackCardUpload!!
        )


        // Starts the configuration chain. If its responses fill the form after the watchers below
        // are attached, the pin-code watchers fire on the restored pin codes and start city
        // lookups.
        getConfiguration()
        initTooltip()
        addTextChangeListener()
        onClickListener()
        // Starts the separate document check chain at the first key; it runs alongside the
        // configuration chain, not after it.
        fillArrayKeysForCheckingUploaded()
    }

    /**
     * These keys are sent as tableColumn in both the upload and the already-uploaded check, and
     * getTextViewError and setDocAlreadyUploaded map them back to a form field.
     */
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
    private val KEY_AADHAR_FRONT = "i2i_borrower_document_details||aadhar_card"
    private val KEY_AADHAR_BACK = "i2i_borrower_document_details||aadhar_card_1"
    private val KEY_VOTER_FRONT = "i2i_borrower_document_details||doc_voter_id_card_front"
    private val KEY_VOTER_BACK = "i2i_borrower_document_details||doc_voter_id_card_back"

    /**
     * Set only when Dexter reports every requested permission granted; while it is false, each
     * document tap asks for permissions again instead of opening the picker.
     */
    private var permissionsGranted = false

    /**
     * Starts true, is set by the document check or a successful upload, and is cleared by
     * setFileSizeError; areAllFieldsValidated does not read it.
     */
    private var isPanUploaded = true


    //Images
    private var filePanCard: File? = null
    /**
     * Each file var holds the last processed file for its document; a new pick replaces it and
     * setFileSizeError sets it back to null.
     */
    private var fileAadharCardFront: File? = null
    private var fileAadharCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var fileVoterCardBack: File? = null

    /**
     * areAllFieldsValidated requires all four to be true; they turn true only when the server
     * confirms an upload or reports the document as already present, and setFileSizeError resets
     * them to false.
     */
    private var isFrontAadharUploaded = false
    private var isBackAadharUploaded = false
    private var isFrontVoterUploaded = false
    private var isBackVoterUploaded = false

    /**
     * Written by areAllFieldsValidated; some failing branches only set it to false and fall
     * through to the final return, so in those cases this field carries the result.
     */
    private var fieldsValidated = false



    /**
     * The order of this list is the order in which fastCheckAlreadyUploadedDoc sends its requests.
     */
    private val arrayKeys: ArrayList<String> = ArrayList()

    /**
     * A FIELD value is recorded via setField before a picker opens and becomes the prefix of the
     * renamed file, so an Aadhar front pick is named aadhar_front_ followed by a timestamp.
     */
    private val FIELD_PAN = "pan"
    private val FIELD_AADHAR_FRONT = "aadhar_front"
    private val FIELD_AADHAR_BACK = "aadhar_back"
    private val FIELD_VOTER_FRONT = "voter_front"
    private val FIELD_VOTER_BACK = "voter_back"
    // which document field opened the camera / gallery picker
    private var clickedField = ""
    /**
     * Empty means no residence type has been picked yet.
     *
     * An empty string means no residence type was chosen, and validation stops at the first check.
     */
    private var typeOfResidence = ""


    /**
     * Assigned in init; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var DIR_APP: String

    /**
     * Both stay 0.0 until GPSTracker reports a location for an image; the last values are kept and
     * sent as lat and long with every later upload, documents included.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * A new GPSTracker is assigned for each processed image.
     */
    private lateinit var gps: GPSTracker

    /**
     * Fetches the saved address for loanId and fills the form with it. The caller's dialog stays
     * up until the response arrives or the connection check fails, and both paths dismiss it
     * first.
     */
    private fun getResidenceDetails(loanId: String, mDialog: Dialog) {
        // This string is only logged; the request below builds the same url again.
        val url: String =
            Urls.GET_RESIDENCE_DETAILS + loanId + "?next=" + 1 + "&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                act!!
            ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
        Log.e("GET_BORROWER_DETAILS",url)
        // Without a connection the dialog passed from getConfiguration is dismissed here, since no
        // response would come to dismiss it.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            mDialog.dismiss()
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
        } else {
            try {
                val http: HttpCalls = HttpCalls(
                    act!!, "Residence Detail",
                    Urls.GET_RESIDENCE_DETAILS + loanId + "?next=" + 1 + "&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                        act!!
                    ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!), object : HttpCalls.OnResponseListener {
                        override fun onResponseReceived(
                            json: JSONObject?,
                            isError: Boolean,
                            error: ANError?
                        ) {
                            mDialog.dismiss()
                            if (isError) {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            } else {
                                try {
                                    // A missing "address" key throws JSONException, and a null
                                    // json makes the !! below throw; both land in the catch and
                                    // show the parse error.
                                    val addressResponse = json?.getJSONObject("address")
                                    Log.e("Response",">>> "+(addressResponse?.length()))
                                    // An empty address object means nothing was saved on the
                                    // server, so the draft values restored by setData stay in
                                    // place.
                                    if(addressResponse!!.length() >0){
                                        setResidenceDetails(addressResponse)
                                    }
                                } catch (e: Exception) {
                                    Log.d("Tag", e.toString())
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                                }
                            }
                        }
                    }, null)
                // The caller's dialog already covers this request, so the HttpCalls progress
                // display is switched off.
                http.showProgress = false
                http.fastCall(HashMap(), HttpCalls.METHOD_GET)
            } catch (e: Exception) {
                Log.d("JsonPrepareSignUp", "" + e)
            }
        }
    }

    /**
     * Overwrites the form with the server's saved address, so it wins over the draft that setData
     * restored just before. getString throws for a missing key, which leaves the fields set so far
     * in place and sends the caller to its parse error.
     */
    private fun setResidenceDetails(addressResponse: JSONObject) {
        
        // Each pin code is set before its city and state. The pin watcher clears city and state
        // for an invalid pin and starts a lookup for a valid one, and the setText calls that
        // follow then put the saved city and state in.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(addressResponse.getString("ud_prmanent_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(addressResponse.getString("ud_prmanent_city"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(addressResponse.getString("ud_prmanent_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(addressResponse.getString("ud_prmanent_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).setText(addressResponse.getString("ud_prmanent_addrs2"))
        // The check box is set after the permanent fields, so its listener finds them filled when
        // it copies them, and before the current fields, so the saved current values replace
        // whatever the listener copied or cleared. Only the string "on" checks it.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked  = addressResponse.getString("ud_curnt_addrs_same_as_prmanent")=="on"
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(addressResponse.getString("ud_curnt_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(addressResponse.getString("ud_curnt_city"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(addressResponse.getString("ud_curnt_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(addressResponse.getString("ud_curnt_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText(addressResponse.getString("ud_curnt_addrs2"))
        // A residence_type other than these three values leaves the radio buttons and
        // typeOfResidence as setData left them.
        if(addressResponse.getString("residence_type")=="own_house"){
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).isChecked  = true
            typeOfResidence = "own_house"
        }
        else if(addressResponse.getString("residence_type")=="parental_house"){
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).isChecked  = true
            typeOfResidence = "parental_house"
        }
        else if(addressResponse.getString("residence_type")=="with_relatives"){
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).isChecked  = true
            typeOfResidence = "with_relatives"
        }
        // Stored in its numeric server form, unlike the month-name text written to etStayingAt
        // below.
        selectedDate = addressResponse.getString("ud_curnt_living_since")
        // date is expected as day-month-year
        var dateArray  = selectedDate.split("-")
        if(dateArray.size == 3){
            // The server month is one-based and Calendar.MONTH is zero-based, so "03" becomes 2,
            // which getMonthName turns into March. A non-numeric month throws here, outside the
            // try, and reaches the caller's parse error.
            var month = dateArray[1].toInt()-1
            selectedDateCal = Calendar.getInstance()
            try {
                selectedDateCal!!.set(Calendar.YEAR,dateArray[2].toInt())
                selectedDateCal!!.set(Calendar.MONTH,month)
                selectedDateCal!!.set(Calendar.DAY_OF_MONTH,dateArray[0].toInt())

            }
            catch (e:Exception){
                Log.d("SelectedDateSet_listen",""+e)
            }
            // The day and year text are passed on as received, so a day of "05" stays "05" in the
            // field.
            filterAndSetDate(dateArray[0],month.toString(),dateArray[2],parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))


        }
    }



    /**
     * Attaches hint bubbles to the address and pin-code fields; the permanent pin code gets its
     * own message, the current one the general pin-code message.
     */
    private fun initTooltip() {
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1), TooltipText.MSG_PIN_CODE_PERMANENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2), TooltipText.MSG_PIN_CODE)
    }

    // Wires up the listeners of the residence form
    private fun onClickListener() {

        parentView!!.etStayingAt.setOnClickListener(DatePickerClickListener(this))

        // Checking the box copies the permanent address into the current block and locks it, but
        // only when the permanent first line, city, state and a valid pin code are filled.
        // Unchecking it empties and unlocks the current block.
        parentView!!.chkSameAddress.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val address1 = parentView!!.etAddress1.text.toString().trim()
                val address2 = parentView!!.etParmanentAddress2.text.toString().trim()
                val pinCode = parentView!!.etPinCode1.text.toString().trim()
                val city = parentView!!.etCity1.text.toString().trim()
                val state = parentView!!.etState1.text.toString().trim()
                if (address1.isNotEmpty() && pinCode.isNotEmpty() && MyValidations.checkPinCode(
                        pinCode
                    ) && city.isNotEmpty() && state.isNotEmpty()
                ) {
                    // The box is already checked while this runs, so the pin-2 watcher skips its
                    // lookup and the copied city and state are kept.
                    parentView!!.etAddress2.setText(address1)
                    parentView!!.etCurrentAddress2.setText(address2)
                    parentView!!.etPinCode2.setText(pinCode)
                    parentView!!.etCity2.setText(city)
                    parentView!!.etState2.setText(state)
                    parentView!!.etAddress2.isEnabled = false
                    parentView!!.etCurrentAddress2.isEnabled = false
                    parentView!!.etPinCode2.isEnabled = false
                    parentView!!.etCity2.isEnabled = false
                    parentView!!.etState2.isEnabled = false
                } else {
                    DialogInfo.showError(act!!, "Please fill all the permanent address details first")
                    // This re-enters the listener with isChecked false, so the current-address
                    // fields are also emptied and enabled.
                    parentView!!.chkSameAddress.isChecked = false
                }
            } else {
                // Emptying etPinCode2 fires its watcher, which marks that pin code invalid and
                // clears city and state again.
                parentView!!.etAddress2.setText("")
                parentView!!.etCurrentAddress2.setText("")
                parentView!!.etPinCode2.setText("")
                parentView!!.etCity2.setText("")
                parentView!!.etState2.setText("")
                parentView!!.etAddress2.isEnabled = true
                parentView!!.etCurrentAddress2.isEnabled = true
                parentView!!.etPinCode2.isEnabled = true
                parentView!!.etCity2.isEnabled = true
                parentView!!.etState2.isEnabled = true
            }
        }





        //save resident details
        parentView!!.btnAddressSave.setOnClickListener {
            // Validation runs before anything is put into jsonObject, so a failed check leaves the
            // previous contents untouched.
            if (areAllFieldsValidated()) {
                jsonObject.put("residence_type", typeOfResidence)
                jsonObject.put("ud_prmanent_addrs1", parentView!!.etAddress1.text.toString().trim())
                jsonObject.put("ud_prmanent_addrs2", parentView!!.etParmanentAddress2.text.toString().trim())
                jsonObject.put("ud_prmanent_pincode", parentView!!.etPinCode1.text.toString().trim())
                jsonObject.put("ud_prmanent_city", parentView!!.etCity1.text.toString().trim())
                jsonObject.put("ud_prmanent_state", parentView!!.etState1.text.toString().trim())
                jsonObject.put("ud_curnt_addrs_same_as_prmanent", parentView!!.chkSameAddress.isChecked)
                jsonObject.put("ud_curnt_addrs1", parentView!!.etAddress2.text.toString().trim())
                jsonObject.put("ud_curnt_addrs2", parentView!!.etCurrentAddress2.text.toString().trim())
                jsonObject.put("ud_curnt_living_since", DateTimeUtils.getTimeZoneDate(selectedDateCal!!))
                jsonObject.put("ud_curnt_pincode", parentView!!.etPinCode2.text.toString().trim())
                jsonObject.put("ud_curnt_city", parentView!!.etCity2.text.toString().trim())
                jsonObject.put("ud_curnt_state", parentView!!.etState2.text.toString().trim())

                // Without a connection the confirm dialog is not offered at all.
                if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
                    return@setOnClickListener
                }
                // The upload is not started here; the confirm dialog gets an action object that
                // holds this fragment.
                DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog(FastUploadResidenceDetailAction(this@ResidenceFragment))
            }
        }

        // residence type
        parentView!!.linOwnHouse.setOnClickListener {
            // typeOfResidence takes the server value of the chosen option, not the button text,
            // and choosing any option hides the missing-type error.
            typeOfResidence = mResidenceData[0].loanValue
            parentView!!.txtError.visibility = View.GONE
        }
        parentView!!.linParentalHouse.setOnClickListener {
            typeOfResidence = mResidenceData[1].loanValue
            parentView!!.txtError.visibility = View.GONE
        }
        parentView!!.linLivingWithRelatives.setOnClickListener {
            typeOfResidence = mResidenceData[2].loanValue
            parentView!!.txtError.visibility = View.GONE
        }


        // clickedField is set before showCameraGalleryPopUp, which records it through setField.
        parentView!!.etPanCard.setOnClickListener {
            clickedField = FIELD_PAN
            showCameraGalleryPopUp()
        }
        parentView!!.etAadharCard.setOnClickListener {
            clickedField = FIELD_AADHAR_FRONT
            showCameraGalleryPopUp()
        }
        parentView!!.etAadharBackCard.setOnClickListener {
            clickedField = FIELD_AADHAR_BACK
            showCameraGalleryPopUp()
        }
        parentView!!.etVoterIdBackCard.setOnClickListener {
            clickedField = FIELD_VOTER_BACK
            showCameraGalleryPopUp()
        }

        parentView!!.etVoterIdCard.setOnClickListener {
            clickedField = FIELD_VOTER_FRONT
            showCameraGalleryPopUp()
        }
    }

    /**
     * Posts jsonObject as filled by the last save click. Success needs a status of "true" and a
     * "result" object; then the activity goes back and the stored loanId is emptied. Any other
     * status shows the API error.
     */
    fun fastUploadResidenceDetail() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            // This local progressDialog hides the field of the same name; it belongs to this
            // request only and is dismissed first in the response.
            val progressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            progressDialog.show()
            val urls =
                Urls.RESIDENCE_DETAIL_SUBMIT + "next=1" + "&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                    act!!
                ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
            val calls = HttpCalls(act!!, "Residence Detail", urls, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                    progressDialog.dismiss()
                    Log.d("onResponseReceived", response.toString())
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // status is read as a string and must equal "true"; a missing status
                            // key throws and shows the parse error.
                            if (response?.getString("status") == "true") {
                                // Fails into the parse error branch when "result" is missing
                                response.getJSONObject("result")
                                (act as GroupLoanSignUpActivity).onBackPressed()
                                GetSetSharedPrefs(act as GroupLoanSignUpActivity).putString(
                                    "loanId",
                                    ""
                                )
                            } else DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", "$e")
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }, null)
            // The local dialog already covers the wait, so HttpCalls shows no progress of its own.
            calls.setShowProgress(false)
            Log.d("Data", jsonObject.toString())
            calls.fastCall(
                HashMap(),
                HttpCalls.METHOD_POST,
                jsonObject
            )
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "$e")
        }
    }

    private fun checkLoanStatus(loanId: String) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val progressDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
            progressDialog.show()
            Log.d("urls", Urls.GET_CIBIL_SCORE + loanId)
            val calls = HttpCalls(
                act!!,
                "Residence Detail",
                Urls.GET_CIBIL_SCORE + loanId,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                        progressDialog.dismiss()
                        Log.d("onResponseReceived", response.toString())
                        if (isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }
                    }
                },
                null
            )
            calls.setShowProgress(false)
            calls.fastCall(HashMap(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "$e")
        }
    }

    // Wires up the address, city, state and pin code text watchers on the residence form
    private fun addTextChangeListener() {

        // Each MyTextWatcher gets the activity, a hint, its field, an error message and the error
        // view; the permanent and current blocks use different error messages.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS2,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2) as TextInputEditText, ErrorsMsgs.ERR_PERMANENT_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtParmanentAddress1Error2) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.CITY,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1) as TextInputEditText, ErrorsMsgs.ERR_VALID_CITY,parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.STATE,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1) as TextInputEditText, ErrorsMsgs.ERR_VALID_STATE,parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs on every edit, so each edit that leaves a valid pin code starts a new lookup;
            // empty or invalid text shows the pin error and clears city and state.
            override fun afterTextChanged(input: Editable?) {
                val strPinCode = input.toString()
                val pinCode = strPinCode.trim()

                if (pinCode.isNotEmpty() && MyValidations.checkPinCode(pinCode)) {
                    MyValidations.setValid(act!! as Activity,parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error) as TextView,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as TextInputEditText)
                    fastViewCityState(
                        pinCode,
                      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                      parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                      parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                    )
                } else {
                    setInvalidPinCodeUI(
                       parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1),
                         parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1),
                         parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                         parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                    )
                }
            }

        })


        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                
            }

            override fun afterTextChanged(input: Editable?) {
                val strPinCode = input.toString()
                val pinCode = strPinCode.trim()
                
                if(pinCode.isNotEmpty() && MyValidations.checkPinCode(pinCode))
                {
                    MyValidations.setValid(act!! as Activity,parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error) as TextView,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as TextInputEditText)
                    // While the same-address box is checked the lookup is skipped, so the city and
                    // state copied from the permanent block stay.
                    if(!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)
                    {
                        fastViewCityState(pinCode,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                    }
                }
                else
                {
                    setInvalidPinCodeUI(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2))
                }

            }
        })

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as TextInputEditText, ErrorsMsgs.ERR_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.ADDRESS2,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2) as TextInputEditText, ErrorsMsgs.ERR_ADDRESS,parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddress2Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.CITY,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2) as TextInputEditText, ErrorsMsgs.ERR_CITY,parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error) as TextView))

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).addTextChangedListener(MyTextWatcher(act!! as Activity,Hints.STATE,parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2) as TextInputEditText, ErrorsMsgs.ERR_STATE,parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error) as TextView))

    }

    // Looks up the city and state for the PIN code and fills them in, or marks the PIN code invalid.
    private fun fastViewCityState(
            strPinCode: String,
            etCity: EditText?,
            etState: EditText?,
            txtError: TextView,
            etPinCode: TextInputEditText
    ) {
        // Without a connection, city, state and the pin-code message are left as they are.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) return

        val httpCalls = HttpCalls(act!!, "Fetching City and State", Urls.PIN_CODE_SEARCH + strPinCode,
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                        try {
                            if (!isError) {

                                // Html.fromHtml turns HTML entities in the server text into plain
                                // characters before trimming.
                                val strCity = Html.fromHtml(response?.getString("pin_city")).toString().trim()
                                val strState = Html.fromHtml(response?.getString("pin_state")).toString().trim()

                                // etCity and etState must be non-null; a null one throws into the
                                // catch below, which only logs.
                                etCity!!.setText(strCity)
                                etState!!.setText(strState)

                                MyValidations.setValid(act!!, txtError, etPinCode)
                            } else {
                                // A failed lookup marks the pin code invalid and empties city and
                                // state.
                                setInvalidPinCodeUI(etCity, etState, txtError, etPinCode)
                            }

                            // The keyboard is hidden for both pin-code fields, whichever one
                            // started the lookup.
                            HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById<View>(R.id.etPinCode1) as MyEditTextSemiBold)
                            HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById<View>(R.id.etPinCode2) as MyEditTextSemiBold)

                        } catch (e: Exception) {
                            Log.d("ExceptionCity", "" + e)
                        }

                    }
                }, null)
        httpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Emptying city and state also fires the text watchers attached to those fields.
     */
    private fun setInvalidPinCodeUI(etCity: EditText?, etState: EditText?, txtError: TextView, etPinCode: TextInputEditText) {
        MyValidations.setNotValid(act!!, txtError, ErrorsMsgs.ERR_VALID_PIN_CODE, etPinCode)
        etCity!!.setText("")
        etState!!.setText("")
    }

    // Checks the residence type, stay date, both address blocks and the uploaded
    // Aadhar/Voter card images, showing the first error found.
    private fun areAllFieldsValidated(): Boolean {
        // Each value is trimmed of every character up to and including space, so blank input
        // counts as empty.
        val address1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim { it <= ' ' }
        val pinCode1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim { it <= ' ' }
        val city1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim { it <= ' ' }
        val state1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim { it <= ' ' }
        val address2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim { it <= ' ' }
        val pinCode2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim { it <= ' ' }
        val city2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim { it <= ' ' }
        val state2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim { it <= ' ' }

        // Checks run in a fixed order and stop at the first failure: residence type, staying date,
        // permanent pin code, city, state and first line, then current pin code, city, state and
        // first line, then the four Aadhar and Voter uploads. The second address lines and the PAN
        // upload are not checked.
        if (typeOfResidence == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).visibility = View.VISIBLE
            return false
        } else {


            // Only the date text is checked here, not selectedDateCal.
            if (selectedDate.trim { it <= ' ' }.isEmpty()) {
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtStayingAtError),
                    ErrorsMsgs.ERR_STAYING_CURRENT,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
                )

                return false
            } else if (!pinCode1.isEmpty() && MyValidations.checkPinCode(
                    pinCode1
                )
            ) {


                // Reached only with a valid permanent pin code; an empty or invalid one goes to
                // the final else.
                if (city1.isEmpty()) {
                    // This branch, like several below, only sets fieldsValidated to false and
                    // reaches the final return instead of returning at once.
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                        ErrorsMsgs.ERR_CITY,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                    )

                } else if (state1.isEmpty()) {
                    fieldsValidated = false
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                        ErrorsMsgs.ERR_STATE,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                    )

                } else {
                    if (address1.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                            ErrorsMsgs.ERR_PERMANENT_ADDRESS,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                        )

                        return false
                    } else if (pinCode2.isEmpty() || !MyValidations.checkPinCode(
                            pinCode2
                        )
                    ) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            ErrorsMsgs.ERR_PIN_CODE,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
                        )

                    } else if (city2.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                            ErrorsMsgs.ERR_CITY,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
                        )

                        return false
                    } else if (state2.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                            ErrorsMsgs.ERR_STATE,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
                        )

                        return false
                    } else if (address2.isEmpty()) {
                        fieldsValidated = false
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                            ErrorsMsgs.ERR_ADDRESS,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
                        )

                        return false
                    } else if (!isFrontAadharUploaded) {

                        // Upload failures scroll to that document's input layout, while the field
                        // errors above scroll to the top or not at all.
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError),
                            "Please upload a copy of " + "front view of Aadhar  Card."
                        )

                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharCard).top
                        )
                        return false

                    } else if (!isBackAadharUploaded) {
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError),
                            "Please upload a copy of " + "back view of Aadhar Card."
                        )
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharBackCard).top
                        )
                        return false

                    } else if (!isFrontVoterUploaded) {
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError),
                            "Please upload a copy of " + "front view of Voter  Card."
                        )
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpVoterIdCard).top
                        )
                        return false


                    } else if (!isBackVoterUploaded) {
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<CustomTextInputLayout>(R.id.inpVoterIdBackCard).top
                        )
                        setErrorFile(
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError),
                            "Please upload a copy of " + "back view of Voter Card."
                        )
                        return false

                    } else {
                        // Every check passed; this is the only place that sets fieldsValidated to
                        // true.
                        fieldsValidated = true
                    }
                }


            } else {
                // An empty or invalid permanent pin code ends up here, after the type and date
                // checks passed.
                fieldsValidated = false
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                    ErrorsMsgs.ERR_PIN_CODE,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                )

            }


            // Returns the value set by whichever branch ran above.
            return fieldsValidated

        }


    }

    /**
     * The list is rebuilt on each call, so calling this again does not duplicate keys; the check
     * then starts at the first key.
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
     * Returns null for any key other than the five document keys.
     */
    private fun getTextViewError(strKey: String): TextView? {
        return when (strKey) {
            KEY_PAN -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            KEY_AADHAR_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            KEY_AADHAR_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
            KEY_VOTER_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
            KEY_VOTER_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
            else -> null
        }
    }

    /**
     * An unknown key changes nothing.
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
     * strMonth is the zero-based month index as text, so day "7" and month "2" give "7-March-"
     * followed by the year. An index outside 0 to 11 leaves the month part empty.
     */
    fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, etDate: EditText) {

        val monthName = getMonthName(strMonth)

        val newDate = "$strDay-$monthName-$strYear"

        etDate.setText(newDate)
    }

    // Month index is zero-based ("0" is January)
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
     * Inverse of getMonthName, used to read back the month name in the draft date; an unknown name
     * gives 0.
     */
    private fun getMonthNumber(month: String): Int {
        return when (month) {
            "January" -> 0
            "February" -> 1
            "March" -> 2
            "April" -> 3
            "May" -> 4
            "June" -> 5
            "July" -> 6
            "August" -> 7
            "September" -> 8
            "October" -> 9
            "November" -> 10
            "December" -> 11
            else -> 0
        }
    }

    /**
     * Loads the residence-type options and, through setDataOnViews, starts the restore of draft
     * and server values; mDialog is passed along and each failure path dismisses it.
     */
    private fun getConfiguration() {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")
            Log.d("urls", Urls.GET_LOAN_DETAILS)
            val calls = HttpCalls(
                act!!,
                "Residence Detail",
                Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                    act!!
                ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!),
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        if (isError) {
                            mDialog.dismiss()
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                // status is read as a string and must equal "true"; a missing key
                                // throws and lands in the parse-error catch.
                                if (json?.getString("status") == "true") {
                                    setDataOnViews(json, mDialog)
                                } else {
                                    mDialog.dismiss()
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                mDialog.dismiss()
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                            }
                        }
                    }
                },
                null
            )
            calls.showProgress = false
            calls.fastCall(HashMap(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }

    }

    private fun setDataOnViews(json: JSONObject, mDialog: Dialog) {
        // result and residenceList both arrive as JSON text and are parsed a second time here.
        val jResultString = json.getString("result")

        val jResult = JSONObject(jResultString)
        val jArrayloanList = JSONArray(jResult.getString("residenceList"))

        // Entries are appended without clearing the list, so indexes 0 to 2 always refer to the
        // first three options received.
        for (i in 0 until jArrayloanList.length()) {
            mResidenceData.add(
                LoanDetailModel(
                    jArrayloanList.getJSONObject(i).getString("value"),
                    jArrayloanList.getJSONObject(i).getString("label")
                )
            )
        }

        // Fewer than three options makes these index reads throw, and the caller's catch turns
        // that into the parse error with the dialog dismissed.
        parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).setText(mResidenceData[0].loanLabel)
        parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).setText(mResidenceData[1].loanLabel)
        parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).setText(
            mResidenceData[2].loanLabel
        )

        // setData runs before getResidenceDetails, so a non-empty server address overwrites the
        // draft values.
        setData()

        // The dialog stays up while the saved address is read back; getResidenceDetails dismisses
        // it. Any throw before this is dismissed by the listener's catch instead.
        getResidenceDetails(loanId, mDialog)
    }

    /**
     * Clears the stored file and the uploaded flag of the field recorded by setField and shows
     * errMsg there; an unrecognised field changes nothing. Type rejection and processing failures
     * also use it, each with its own message.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        when (getField()) {
            FIELD_PAN -> {

                filePanCard = null
                isPanUploaded = false

                val txtPan = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)

                setErrorFile(txtPan, errMsg)
            }
            FIELD_AADHAR_FRONT -> {

                fileAadharCardFront = null
                isFrontAadharUploaded = false

                val txtAadhar = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
                setErrorFile(txtAadhar, errMsg)
            }
            FIELD_AADHAR_BACK -> {

                fileAadharCardBack = null
                isBackAadharUploaded = false

                val txtAadharBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
                setErrorFile(txtAadharBack, errMsg)
            }
            FIELD_VOTER_FRONT -> {

                fileVoterCardFront = null
                isFrontVoterUploaded = false

                val txtVoterId =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
                setErrorFile(txtVoterId, errMsg)
            }
            FIELD_VOTER_BACK -> {

                fileVoterCardBack = null
                isBackVoterUploaded = false

                val txtVoterIdBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
                setErrorFile(txtVoterIdBack, errMsg)
            }
        }
    }

    /**
     * Shows fileName in the upload box of the recorded field and hides that field's message.
     */
    private fun setFileNameUploadBox(fileName: String) {
        when (getField()) {
            FIELD_PAN -> {

                val etPan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
                val txtPan = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
                setFileName(etPan, fileName, txtPan)
            }
            FIELD_AADHAR_FRONT -> {
                val etAadharCard = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
                val txtAadhar = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
                setFileName(etAadharCard, fileName, txtAadhar)
            }
            FIELD_AADHAR_BACK -> {
                val etAadharBackCard =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
                val txtAadharBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
                setFileName(etAadharBackCard, fileName, txtAadharBack)
            }
            FIELD_VOTER_FRONT -> {
                val etVoterId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
                val txtVoterId =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
                setFileName(etVoterId, fileName, txtVoterId)
            }
            FIELD_VOTER_BACK -> {
                val etVoterIdBack =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
                val txtVoterIdBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
                setFileName(etVoterIdBack, fileName, txtVoterIdBack)
            }
        }
    }

    /**
     * Stores the processed file for the recorded field and starts its upload with the matching
     * document key; the uploaded flag is set only later, on a successful response.
     */
    private fun setFileVariables(file: File) {

        val field = getField()
        if (field == FIELD_PAN) {
            filePanCard = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN, file)
        } else if (field == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = file
            fastUploadFileAfterPicking(
                "Uploading Addhar Card Front", KEY_AADHAR_FRONT, file
            )
        } else if (field == FIELD_AADHAR_BACK) {
            fileAadharCardBack = file
            fastUploadFileAfterPicking(
                "Uploading Addhar Card Back", KEY_AADHAR_BACK, file
            )
        } else if (field == FIELD_VOTER_FRONT) {
            fileVoterCardFront = file
            fastUploadFileAfterPicking(
                "Uploading Voter Id Front", KEY_VOTER_FRONT, file
            )
        } else if (field == FIELD_VOTER_BACK) {
            fileVoterCardBack = file
            fastUploadFileAfterPicking(
                "Uploading Voter Id Back", KEY_VOTER_BACK, file
            )
        }
    }

    /**
     * On the first tap this only asks for permissions and returns; once they are granted,
     * checkPermissions calls this method again.
     */
    private fun showCameraGalleryPopUp() {
        if (!permissionsGranted) {
            checkPermissions(true);
            return
        }

        // Recorded before the picker activity starts because the result arrives later and
        // setFileVariables routes it by getField(). clickedField must be assigned before this
        // call, or the empty default "" is recorded.
        setField(clickedField)

        // Copies the form into draftPrefs before leaving for the picker. With a null draftPrefs these
        // writes are skipped.
        draftPrefs?.settypeResidence((typeOfResidence))
        // The date is saved as shown in etStayingAt, with a month name, which is the form setData
        // parses back.
        draftPrefs?.setStayingSince((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt).text.toString().trim()))
        draftPrefs?.setPinCodeParmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()))
        draftPrefs?.setcityParmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()))
        draftPrefs?.setstateParmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()))
        draftPrefs?.setAddress1Parmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()))
        draftPrefs?.setAddress2Parmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).text.toString().trim()))
        draftPrefs?.setPinCodeCurrent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()))
        draftPrefs?.setcityCurrent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()))
        draftPrefs?.setstateCurrent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()))
        draftPrefs?.setAddress1Current((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()))
        draftPrefs?.setAddress2Current((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).text.toString().trim()))
        draftPrefs?.setisChecked((parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked))

        val locationManager = act!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        val configuration = EasyImage.configuration(act!!).setImagesFolderName(act!!.getString(R.string.app_name))
        val myDialog = MyDialog(act!!)
        // The dialog offers camera, gallery and document choices; each one starts EasyImage with
        // its request code, and this fragment receives the result.
        val dialogProfile = myDialog.getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)

        dialogProfile.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialogProfile.dismiss()
            EasyImage.openCamera(this@ResidenceFragment, REQUEST_CODE_CAMERA)
        }

        dialogProfile.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialogProfile.dismiss()
            EasyImage.openGallery(this@ResidenceFragment, REQUEST_CODE_GALLERY)
        }

        dialogProfile.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialogProfile.dismiss()
            EasyImage.openDocuments(this@ResidenceFragment, REQUEST_CODE_DOC)

        }

        dialogProfile.show()
    }

    /**
     * Requests storage, location and camera access together. The picker opens only if every one is
     * granted; any denial shows a message and leaves permissionsGranted false.
     */
    private fun checkPermissions(showChooser: Boolean = false) {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.CAMERA)


        Dexter.withActivity(act!!)
            .withPermissions(
                permissions
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                    if (report?.areAllPermissionsGranted()!!) {
                        permissionsGranted = true
                        showCameraGalleryPopUp()
                    } else {
                        DialogInfo.showError(act!!, "Please allow all permission for better performance.")
                    }

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // The request continues without a rationale screen of its own.
                    token?.continuePermissionRequest()
                }
            }).check()
    }


    /// Function To Handle Result from camera, gallery or file picker using Library
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera, gallery and document results are all handed to EasyImage, which reports back
        // through the callback below with the type given at launch.
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {

            override fun onImagesPicked(
                imageFiles: MutableList<File>, source: EasyImage.ImageSource, type: Int) {

                try {
                    // Only the first picked file is processed; an empty list does nothing.
                    if (imageFiles.size > 0) {
                        val myFile = imageFiles[0]
                        val picturePath = myFile.absolutePath.toString()
                        Log.d("Picked__", "" + picturePath)

                        // All three request codes take the same path; any other type is ignored.
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + picturePath)
                            decideDocEditTextToFill(myFile)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", "" + myFile.absolutePath.toString())
                            decideDocEditTextToFill(myFile)
                        } else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", "" + myFile.absolutePath.toString())
                            decideDocEditTextToFill(myFile)

                        }
                    }
                } catch (e: Exception) {
                    // IOExceptions from decideDocEditTextToFill, such as a failed copy, end up
                    // here with a generic message.
                    Log.d("Exception__", "" + e)
                    DialogInfo.showError(act!!, "Unable to process the selected file. Please try again.")
                }
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                // Only the library's default handling runs; no message is shown.
                super.onImagePickerError(e, source, type)
            }

            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                super.onCanceled(source, type)

                try {
                    // A cancelled camera shot can leave a photo file behind, and only that source
                    // has one to delete.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act as Context)
                        photoFile?.delete()
                    }
                } catch (e: Exception) {
                    Log.d("CameraDeleteExc", "" + e)
                }

            }
        })
    }

    /**
     * Sorts a picked file by extension. Images get the location stamped on them and are compressed
     * into DIR_APP. doc, docx and pdf files up to 2048 KB are copied there unchanged, and any
     * other type is rejected. The picked file is renamed before processing and deleted afterwards,
     * unless compression fails.
     */
    @Throws(IOException::class)
    private fun decideDocEditTextToFill(fileReceived: File?) {
        // file starts as the picked file and switches to the renamed one only if renameTo
        // succeeds; every step after the try uses it.
        var file = fileReceived
        val strPathPicked = fileReceived?.absolutePath.toString()
        Log.d("Picked__", "" + strPathPicked)
        var isImage = false
        // The name comes after the last slash and the extension from the last dot in the whole
        // path, dot included, so ".../IMG_1.JPG" gives fileName "IMG_1.JPG" and ext ".JPG".
        val posFileNameStart = strPathPicked.lastIndexOf("/") + 1
        var fileName = strPathPicked.substring(posFileNameStart)
        var ext: String = if (strPathPicked.contains(".")) {
            val posExtStart = strPathPicked.lastIndexOf(".")
            strPathPicked.substring(posExtStart)
        } else
            ""
        ext = if (ext == "null") {
            ""
        } else ext
        try {
            val folder = File(DIR_APP)
            // Creates DIR_APP on first use, since compression and copies write into it.
            if (!folder.isDirectory) {
                folder.mkdirs()
            }
            if (fileReceived != null) {
                // Images skip the size check in this block; their size is handled by compression
                // below.
                isImage = ext.equals(".jpg", ignoreCase = true) || ext.equals(
                    ".jpeg",
                    ignoreCase = true
                ) || ext.equals(".png", ignoreCase = true)
                if (!isImage) {
                    // These cases are compared in lower case, like the image check above, so
                    // ".PDF" is accepted too.
                    when (ext.toLowerCase(Locale.ROOT)) {
                        ".doc",
                        ".docx",
                        ".pdf" -> {
                            // The size is floored to whole KB: 2,097,152 bytes gives 2048 and
                            // passes, while 2,098,176 bytes gives 2049 and is rejected.
                            val sizeFileInKb = fileReceived.length() / 1024
                            Log.d("PickedFileSizeKB", sizeFileInKb.toString())
                            if (sizeFileInKb > 2048) {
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

                // The renamed file stays in the picked file's folder; only its name changes.
                val pathWithOutFileName = strPathPicked.substring(0, strPathPicked.lastIndexOf("/"))
                val cal = Calendar.getInstance()
                // Fields are not zero-padded and Calendar.MONTH is zero-based, so the third month
                // shows as 2 and 9 seconds as 9; two picks for the same field within one second
                // get the same name.
                val dateTime =
                    cal.get(Calendar.DATE).toString() + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(
                        Calendar.YEAR
                    ) + "_" + cal.get(Calendar.HOUR_OF_DAY) + "_" + cal.get(Calendar.MINUTE) + "_" + cal.get(
                        Calendar.SECOND
                    )
                // With FIELD recorded as pan and ext ".pdf", the new name is pan_ followed by the
                // timestamp and .pdf.
                val newName = "${pathWithOutFileName}/${getField()}_${dateTime}${ext}"


                val src = File(newName)
                // If the rename fails, file and fileName still refer to the picked file and the
                // upload box shows the picked name.
                if (fileReceived.renameTo(src)) {
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    file = src
                    Log.d("RenamedOkNew_", src.absolutePath)
                    fileName = src.absolutePath.substring(src.absolutePath.lastIndexOf("/") + 1)
                    setFileNameUploadBox(
                        "Pictures/" + act!!.getString(R.string.app_name) + "/" + fileName
                    )
                } else {
                    setFileNameUploadBox(
                        "Pictures/" + act!!.getString(R.string.app_name) + "/" + fileName
                    )
                }
            }

        } catch (e: Exception) {
            Log.d("SizeCheckException", "" + e)
        }

        // isImage stays false when fileReceived is null, and the copy branch then skips the null
        // file as well.
        if (isImage) {
            try {

                val context = act!!.baseContext
                // create class object
                gps = GPSTracker(context)

                // check if GPS enabled
                if (gps.canGetLocation()) {

                    // Without a location fix the previous coordinates stay, which is 0.0 for the
                    // first image.
                    latitude = gps.latitude
                    longitude = gps.longitude

                }

                // Runs on the renamed file before compression, with the coordinates just read and
                // the extension.
                GetLocation(act as GroupLoanSignUpActivity).printAddressOnImage(
                    BitmapFactory.decodeFile(file!!.path),
                    file.path,
                    latitude,
                    longitude,
                    ext
                )
                // Compresses into DIR_APP, as PNG for a .png extension and as JPEG for every other
                // image.
                var compressedImageFile = Compressor(act)
                    .setCompressFormat(if (ext.contains("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(file)

                Log.d(
                    "CompressImgPathPicked",
                    compressedImageFile.absolutePath + "\n" + compressedImageFile.length()
                )

                // One more pass runs on the already compressed file if it is still over 2048 KB;
                // the second result is used whatever its size.
                if (compressedImageFile.length() / 1024 > 2048) {
                    compressedImageFile = Compressor(act)
                        .setCompressFormat(if (ext.contains("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImageFile)
                    Log.d(
                        "CompressImgSecondTime",
                        compressedImageFile.absolutePath + "\n" + compressedImageFile.length()
                    )
                }
                // setFileVariables routes the compressed file by the recorded field and starts its
                // upload.
                setFileVariables(compressedImageFile)
            } catch (ioException: IOException) {
                Log.d("IOException_", "" + ioException)
                setFileSizeError("Could not process the selected image. Please try again.")
                return
            }
        } else {
            if (file != null) {
                // The copy keeps fileName, which is the new name when the rename succeeded.
                val copyFile = File(DIR_APP, fileName)
                // A failed copy throws IOException out of this method, which skips the upload and
                // the cleanup below.
                copyFile(file, copyFile)
                setFileVariables(copyFile)
            }
        }
        try {
            // Deletes the picked or renamed source once its compressed or copied version has been
            // made.
            if (file != null && file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "" + e)
        }
    }

    /**
     * Copies the whole file with a single channel transfer; use closes both streams, the output
     * first, even when the transfer throws.
     */
    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { inStream ->
            FileOutputStream(dst).use { outStream ->
                val inChannel = inStream.channel
                val outChannel = outStream.channel
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    /**
     * Shows errMsg in red; the default message covers the file-size case.
     */
    private fun setErrorFile(
        txtError: TextView,
        errMsg: String = "File size can't be more than 2 MB"
    ) {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }

    /**
     * getField and setField share the key "FIELD" in GetSetSharedPrefs, and this value routes a
     * picker result to the field that opened it.
     */
    private fun getField(): String {
        return GetSetSharedPrefs(act!!).getString("FIELD")
    }

    private fun setField(field: String) {
        GetSetSharedPrefs(act!!).putString("FIELD", field)
    }

    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Uploads file under the name "file" with tableColumn set to keyColumn and the current
     * coordinates. Without a connection it returns with no message, and the flags stay as they
     * were.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg:String,keyColumn:String,file:File) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        val strApiUrl = "${Urls.UPLOAD_FILE_FORM_6}csrf_token=${Urls.getCsrfTokenOfBorrower(act!!)}&session_id=${Urls.getSessionIdOfBorrower(act!!)}"



        val fastReq = HttpCalls(act!!, strWaitMsg, strApiUrl,
            null
            , object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    // For an unknown key getTextViewError returns null; the !! then throws, and
                    // the catch only logs it.
                    if (isError) {

                        try {
                            setErrorFile(
                                getTextViewError(keyColumn)!!,
                                ErrorsMsgs.ERR_API_MSG
                            )
                        } catch (e: Exception) {
                            Log.d("Exception_API_upload", "" + e)
                        }
                    } else {
                        // Success shows the green message and sets the document's flag, which
                        // areAllFieldsValidated checks.
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                        setDocAlreadyUploaded(keyColumn)
                    }
                }
            })

        // Unlike the other requests in this class, this one shows its own progress with
        // strWaitMsg.
        fastReq.setShowProgress(true)
        val params = HashMap<String, String>()
        params["password"] = ""
        params["tableColumn"] = keyColumn
        params["lat"] = "$latitude"
        params["long"] = "$longitude"
        Log.d("data", "$params --- $keyColumn")

        fastReq.fastCallUploadFile(strApiUrl, "file", file, params)
    }

    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
    }

    /**
     * Checks arrayKeys one at a time by calling itself from the response handler, so only one
     * request is in flight. A single progressDialog covers the whole chain and is dismissed after
     * the last key, on a parse error or when there is no connection.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {
        // With no connection the chain stops at this key; the dialog is closed and the error is
        // shown only while the activity is still alive.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if(!act!!.isFinishing) {
                progressDialog?.dismiss()
                DialogInfo.showError(act!!,ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }
        // Created once and then reused for later keys and for later chains.
        if (progressDialog == null)
            progressDialog = HttpCalls.getMyProgressDialog(act!!, "Fetching your documents")
        // intPos must be a valid index into arrayKeys; checkNextDocOrDismiss advances only while a
        // next index exists.
        val strKey = arrayKeys[intPos]

        val jsonObj = JSONObject()
        try {
            jsonObj.put("tableColumn", strKey)
        } catch (e: Exception) {

        }
        val strApiUrl =
            "${Urls.CHECK_ALREADY_UPLOADED_DOC}csrf_token=${Urls.getCsrfTokenOfBorrower(act!!)}&session_id=${Urls.getSessionIdOfBorrower(act!!)}"

        // The key travels in the JSON body as tableColumn, while the session and csrf values go in
        // the url.
        val fastReq = HttpCalls(act!!, "Fetching your documents", strApiUrl,
            null
            , object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (!isError) {
                        try {
                            val json = JSONObject(strResponse!!)
                            // A non-empty "name" means the server already holds this document; its
                            // flag is set, so validation accepts it without a new upload.
                            if (json.has("name")) {
                                val name = json.getString("name")
                                if (name.trim().isNotEmpty()) {
                                    decideDocumentAlreadyUploadedUI(
                                        true, getTextViewError(strKey)
                                    )
                                    setDocAlreadyUploaded(strKey)
                                } else {
                                    decideDocumentAlreadyUploadedUI(
                                        false, getTextViewError(strKey)
                                    )
                                }
                            } else {
                                decideDocumentAlreadyUploadedUI(
                                    false, getTextViewError(strKey)
                                )
                            }

                            // Called only after this key's UI is updated, so the keys are handled
                            // strictly one after another.
                            checkNextDocOrDismiss(intPos)
                        } catch (e: Exception) {
                            // A parse failure ends the chain here, and the remaining keys are not
                            // checked.
                            if(!act!!.isFinishing) {
                                progressDialog?.dismiss()
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                            Log.d("Exception_", "" + e)
                        }
                    } else {
                        // A failed request leaves this key's UI and flag unchanged, and the chain
                        // moves on to the next key.
                        checkNextDocOrDismiss(intPos)
                    }
                }
            })


        // The shared progressDialog covers the chain, so this request shows no progress of its
        // own.
        fastReq.setShowProgress(false)
        Log.d("JsonConstruct_", jsonObj.toString())
        fastReq.fastCall(HashMap(), HttpCalls.METHOD_POST, jsonObj)
    }

    /**
     * Checks the next key, or closes the shared dialog after the last one. Nothing continues
     * once the activity is finishing.
     */
    private fun checkNextDocOrDismiss(intPos: Int) {
        // With five keys, positions 0 to 3 go on to the next key and position 4 dismisses the
        // dialog.
        if (act!!.isFinishing) return
        if (intPos < arrayKeys.size - 1) fastCheckAlreadyUploadedDoc(intPos + 1) else progressDialog?.dismiss()
    }

    /**
     * Does nothing once the activity is finishing. For a document that is not uploaded it hides
     * the message and resets its colour to red for later error messages.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded: Boolean, txtError: TextView?) {
        if (act!!.isFinishing)
            return
        if (isUploaded) {
            txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
            txtError?.text = "You have already uploaded document."
            txtError?.visibility = View.VISIBLE
        } else {
            txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
            txtError?.visibility = View.GONE
        }
    }

    // Restores the saved residence choice, staying-since date and address details into the form views.
    private fun setData(){
        // Matches the draft type against the option values, so it needs mResidenceData filled;
        // setDataOnViews does that just before calling this, and init has already created
        // draftPrefs.
        if (draftPrefs!!.gettypeResidence() == mResidenceData!![0].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).isChecked = true
            typeOfResidence = mResidenceData!![0].loanValue
        }else if (draftPrefs!!.gettypeResidence() == mResidenceData[1].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).isChecked = true
            typeOfResidence = mResidenceData!![1].loanValue
        }else if (draftPrefs!!.gettypeResidence() == mResidenceData[2].loanValue){
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).isChecked = true
            typeOfResidence = mResidenceData!![2].loanValue
        }
        // The draft date is day, month name and year, so "7-March-" plus a year gives month index
        // 2 and is written back as "7-March-" plus the same year.
        if (draftPrefs?.getStayingSince() != ""){
            selectedDate = draftPrefs!!.getStayingSince()!!
            val date = selectedDate.split("-")
            if (date.size == 3){
                // An unrecognised month name gives 0, which is shown as January.
                val month = getMonthNumber(date[1])
                selectedDateCal = Calendar.getInstance()
                try {
                    // A non-numeric day or year throws and is logged; any parts set before the
                    // throw stay, and the rest keep the current date.
                    selectedDateCal!!.set(Calendar.YEAR,Integer.parseInt(date[2]))
                    selectedDateCal!!.set(Calendar.MONTH,month )
                    selectedDateCal!!.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date[0]))
                }catch (e: Exception){
                    Log.d("SelectedDateSet_listen","$e")
                }
                filterAndSetDate(date[0],month.toString(),date[2],parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))
            }
        }
        // Each value is restored only when it is non-empty, so empty draft entries leave the view
        // text as it is; restoring the pin code fires its watcher and can start a city lookup.
        if (draftPrefs?.getPinCodeParmanent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(draftPrefs?.getPinCodeParmanent())
        }
        if (draftPrefs?.getcityParmanent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(draftPrefs?.getcityParmanent())
        }
        if (draftPrefs?.getstateParmanent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(draftPrefs?.getstateParmanent())
        }
        if (draftPrefs?.getAddress1Parmanent() != "") {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(draftPrefs?.getAddress1Parmanent())
        }
        if (draftPrefs?.getAddress2Parmanent() != "") {
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).setText(draftPrefs?.getAddress2Parmanent())
        }
        // The check box is restored only when a saved permanent first line exists, and after the
        // permanent fields, so its listener can copy them; if they fail the listener's checks, it
        // shows its error and unchecks the box again.
        if (draftPrefs?.getAddress1Parmanent() != "") {
            parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = draftPrefs!!.getisChecked()
        }
        // The current fields come after the check box, so the saved current values replace what
        // the listener copied or cleared.
        if (draftPrefs?.getPinCodeCurrent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(draftPrefs?.getPinCodeCurrent())
        }
        if (draftPrefs?.getcityCurrent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(draftPrefs?.getcityCurrent())
        }
        if (draftPrefs?.getstateCurrent() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(draftPrefs?.getstateCurrent())
        }
        if (draftPrefs?.getAddress1Current() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(draftPrefs?.getAddress1Current())
        }
        if (draftPrefs?.getAddress2Current() != ""){
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText(draftPrefs?.getAddress2Current())
        }
    }

}
