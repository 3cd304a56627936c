/*
 * Collects address proofs and photos for a group-loan applicant and for her husband or son as
 * guarantor. It uploads each document as soon as it is picked, then submits the form. On creation,
 * init loads the house-proof types for a spinner and asks the server about each document key, one
 * request at a time, to mark documents it already holds. A tap stores the field in clickedField
 * and opens a chooser; decideDocEditTextToFill renames, checks, stamps and compresses the picked
 * file, and setFileVariables sends it to the matching upload call. Successful uploads set
 * per-document flags that allFieldAreValid checks before fastSubmitFinal sends the final request.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.adapter.LoanDetailListAdapter
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.urls.Urls.CHECK_ALREADY_UPLOADED_DOC
import com.prisaTra.cp.urls.Urls.SUBMIT_FORM_6
import com.prisaTra.cp.urls.Urls.UPLOAD_BORROWER_CHEQUE
import com.prisaTra.cp.urls.Urls.UPLOAD_FILE_FORM_6
import com.prisaTra.cp.urls.Urls.getCsrfTokenOfBorrower
import com.prisaTra.cp.urls.Urls.getSessionIdOfBorrower
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs.ERROR_CURRENT_ADDRES
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_API_MSG
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_API_PARSE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_CONNECTION
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PERMANENT_ADDRESS
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetLocation
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.HttpCalls.Companion.METHOD_GET
import com.prisaTra.cp.utils.HttpCalls.Companion.METHOD_POST
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_upload_documents.view.*

import org.json.JSONException
import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Several paths cast the host to GroupLoanSignUpActivity, so a different host activity fails with
 * ClassCastException when one of those paths runs.
 */
class UploadDocuments : Fragment() {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so init can rely on
     * act!!. The class never clears it, so network callbacks that arrive late still reach this
     * activity.
     */
    private var act: AppCompatActivity? = null
    /**
     * A new tracker is built for each processed image in decideDocEditTextToFill. Being lateinit,
     * it throws if read before the first image.
     */
    private lateinit var gps: GPSTracker


    /*
        DECLARATION OF VIEWS
     */

    private var parentView: View? = null
    /**
     * One dialog serves the whole chain of already-uploaded checks. It is created on the first
     * request, reused by later positions, and dismissed after the last key or on a failure that
     * ends the chain.
     */
    var progressDialog: Dialog? = null

    /*
        DECLARATION AND INITIALISATION OF VARIABLES AND ALSO DEFINED CONSTANTS
    */
    private var latitude = 0.0
    /**
     * Both coordinates start at 0.0 and keep the last fix read in decideDocEditTextToFill. They go
     * into the image stamp and into every upload request, so without a fix the earlier values, or
     * 0.0, are sent.
     */
    private var longitude = 00.0
    /**
     * Folder for compressed images and copied documents. init sets it to the app's external
     * pictures folder plus the app name, or to the internal files folder plus the app name when
     * getExternalFilesDir returns null.
     */
    private lateinit var DIR_APP: String
    /**
     * Holds one of the FIELD_ names: the field whose chooser is open. Each tap handler sets it
     * before the chooser opens. The result handlers, the error and file-name setters and the
     * upload callbacks read it later, so it always follows the most recent tap.
     */
    private var clickedField = ""
    /**
     * Value of the chosen spinner entry. An empty string means no choice; that blocks the proof
     * picker and fails validation.
     */
    private var selectPermanentAddressProof = ""
    private var selectCurrentAddressProof = ""
    /**
     * One upload flag per required document. setDocAlreadyUploaded sets a flag true after a
     * successful upload, or when the startup check finds the file on the server. setFileSizeError
     * sets it false, and allFieldAreValid reads it.
     */
    private var isPermanentAddrUploaded = false
    private var isCurrentAddrUploaded = false
    private var isSelfPhotoUploaded = false
    private var isSelfPhotoWithHusbandUploaded = false
    private var isPanUploadedGuarantor = true
    private var isHomePhotoUploaded = false
    private var isOfficePhotoUploaded = false

    /**
     * Becomes true only when every permission asked in checkPermissions is granted. Until then,
     * showCameraGalleryPopUp asks for permissions instead of opening the chooser.
     */
    private var permissionsGranted = false


    /**
     * Marital-status value read from shared preferences in init. Only "M" selects the husband
     * wording for hints and messages; any other value, including an empty one, selects the son
     * wording.
     */
    private  var isHusband = ""
    /**
     * Request codes handed to EasyImage when a source opens. They come back as the type argument
     * of onImagesPicked, where only these three values are handled.
     */
    private val REQUEST_CODE_CAMERA = 23 + 4
    private val REQUEST_CODE_GALLERY = 17 + 4
    private val REQUEST_CODE_DOC = 18 + 4

    /**
     * Field names stored in clickedField. The chosen name also becomes the prefix of the renamed
     * file, so a picked own photo is renamed to own_photo_<timestamp><ext>.
     */
    private val FIELD_OWN_PHOTO = "own_photo"
    private val FIELD_PHOTO_WITH_HUSBAND = "photo_with_husband"
    private val FIELD_PER_ADDR = "permanent_address"
    private val FIELD_CUR_ADDR = "current_address"
    private val FIELD_HOME_ADDR = "Home_address"
    private val FIELD_OFFICE_ADDR = "Office_address"

    /**
     * Processed file for each applicant document. setFileVariables stores it just before its
     * upload starts, and setFileSizeError resets it to null.
     */
    private var filePermanentAddressProof: File? = null
    private var fileCurrentAddressProof: File? = null
    private var fileSelfPhotoProof: File? = null
    private var fileSelfPhotoWithHusbandProof: File? = null
    private var fileHomeAddressProof: File? = null
    private var fileOfficeAddressProof: File? = null

    private var profileImage = ""

    /**
     * Column keys sent as tableColumn in upload and check requests. setDocAlreadyUploaded and
     * getTextViewError use the same strings to find a document's flag and message view.
     */
    private val KEY_USER_PHOTO = "i2i_borrower_document_details||doc_anythingelse"
    private val KEY_WIFE_HUSBAND_PHOTO = "i2i_borrower_document_details||doc_wife_husband_photo"
    private val KEY_PERMANENT_ADDR_PROOF = "i2i_borrower_document_details||doc_house_ownership"
    private val KEY_CURRENT_ADDR_PROOF = "i2i_borrower_document_details||doc_current_add_proof"
    private val KEY_HOME_PHOTO = "i2i_borrower_document_details||business_pic"
    private val KEY_OFFICE_PHOTO = "i2i_borrower_document_details||business_pic2"


    /**
     * Keys that the startup check walks in order. fillArrayKeysForCheckingUploaded fills it, and
     * fastCheckAlreadyUploadedDoc reads it by position.
     */
    val arrayKeys = arrayListOf<String>()

    /*
        for Guarantor Details
     */
    private val FIELD_PAN_GUARANTOR = "pan_guarantor"
    /**
     * Guarantor field names, used exactly like the applicant names in clickedField and in file
     * renaming.
     */
    private val FIELD_AADHAR_FRONT_GUARANTOR = "aadhar_front_guarantor"
    private val FIELD_AADHAR_BACK_GUARANTOR = "aadhar_back_guarantor"
    private val FIELD_VOTER_FRONT_GUARANTOR = "voter_front_guarantor"
    private val FIELD_VOTER_BACK_GUARANTOR = "voter_back_guarantor"
    private val FIELD_OWN_PHOTO_GUARANTOR = "own_photo_guarantor"

    /**
     * Guarantor column keys, handled the same way as the applicant keys in uploads, checks and
     * lookups.
     */
    private val KEY_PAN_GUARANTOR = "i2i_borrower_document_details||guarantor_pan_card"
    private val KEY_VOTER_FRONT_GUARANTOR = "i2i_borrower_document_details||guarantor_voter_id_card_front"
    private val KEY_VOTER_BACK_GUARANTOR = "i2i_borrower_document_details||guarantor_voter_id_card_back"
    private val KEY_AADHAR_FRONT_GUARANTOR = "i2i_borrower_document_details||guarantor_aadhar_card"
    private val KEY_BACK_AADHAR_GUARANTOR = "i2i_borrower_document_details||guarantor_aadhar_card_back"
    private val KEY_PHOTO_GUARANTOR = "i2i_borrower_document_details||guarantor_photo"


    /**
     * Last processed file for each guarantor document. setFileVariables sets it and
     * setFileSizeError resets it to null.
     */
    private var fileAadharCardFrontGuarantor: File? = null
    private var fileAadharCardBackGuarantor: File? = null
    private var fileVoterCardFrontGuarantor: File? = null
    private var fileVoterCardBackGuarantor: File? = null
    private var fileSelfPhotoProofGuarantor: File? = null
    private var isFrontAadharUploadedGuarantor = false
    private var isBackAadharUploadedGuarantor = false
    private var isFrontVoterUploadedGuarantor = false
    private var isBackVoterUploadedGuarantor = false
    private var isSelfPhotoUploadedGuarantor = false
    private var filePanCardGuarantor: File? = null
    private var permissionsGrantedGuarantor = false

    /**
     * Backing list for the house-proof spinner. It holds a placeholder at index 0 followed by the
     * server's types, so a spinner position indexes it directly.
     */
    private val mHouseVerificationType = mutableListOf<LoanDetailModel>()


    /**
     * Backing list for the current-address spinner, filled from a string resource with each text
     * used as both value and label.
     */
    private val mAddressList = mutableListOf<LoanDetailModel>()

    /*
     *       Functions for the lifecycle of the fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_upload_documents, container, false)
        // init reads parentView!! throughout, so it must run after inflation.
        init()
        return parentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        act = context as AppCompatActivity
    }

    private fun init() {
        // For example, this gives <external pictures folder>/<app name>. When external storage is
        // unavailable, getExternalFilesDir returns null and the internal files folder is used
        // instead.
        DIR_APP = "${(act!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: act!!.filesDir).absolutePath}/${act!!.getString(R.string.app_name)}"
        /*
            Left drawables of the applicant's document fields
         */
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etPermanentAddrProof, R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etCurrentAddrProof, R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etSelfPhotoProof, R.drawable.ic_sign_up_male)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etHusbandWifePhotoProof, R.drawable.ic_sign_up_male)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etHomeAddress, R.drawable.ic_check_eligibility_residence)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etOfficeAddress, R.drawable.ic_check_eligibility_residence)
        // Read before the listeners, hints and validation use it, since isHusbandOrSon and the
        // error wording depend on it.
        isHusband = GetSetSharedPrefs(act!!).getString("updateMarriedStatus")

        // The spinner listeners are attached here, before any adapter exists. The adapters are set
        // later, when getConfiguration's response arrives.
        onClickListeners()

        // set right drawable

        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etPermanentAddrProof)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etCurrentAddrProof)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etSelfPhotoProof)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etHusbandWifePhotoProof)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etHomeAddress)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etOfficeAddress)


        /*
             Left drawables of the guarantor's document fields
         */
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etPanCardGuarantor, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etAadharCardGuarantor, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etAadharBackCardGuarantor, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etVoterIdCardGuarantor, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etVoterIdBackCardGuarantor, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etSelfPhotoProofGuarantor, R.drawable.ic_sign_up_male)



        /*
        to set right drawable for guarantor
         */
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etPanCardGuarantor)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etAadharCardGuarantor)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etAadharBackCardGuarantor)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etVoterIdCardGuarantor)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etVoterIdBackCardGuarantor)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etSelfPhotoProofGuarantor)

        // Asynchronous: the house-proof spinner stays empty until this request returns.
        getConfiguration()

        isHusbandOrSon(isHusband)

        // Starts the sequential check of all twelve keys at position 0.
        fillArrayKeysForCheckingUploaded()

    }

    /**
     * Sets the guarantor section title and all guarantor hints. Only the exact string "M" gives
     * the husband texts; everything else falls to the son texts.
     */
    private fun isHusbandOrSon(isHusbandOrSon : String){

        if (isHusbandOrSon == "M"){
            parentView!!.inpHusbandWifePhotoProof.hint = act?.getString(R.string.upload_photo_of_husband_and_wife_together)
            parentView!!.uploadGuarantorDocument.text=getString(R.string.upload_husband_s_documents)
            parentView!!.inpPanCardGuarantor.hint = getString(R.string.upload_husband_s_pan_card)
            parentView!!.inpAadharCardGuarantor.hint = getString(R.string.front_portion_of_husband_s_aadhar_card)
            parentView!!.inpAadharBackCardGuarantor.hint = getString(R.string.back_portion_of_husband_s_aadhar_card)
            parentView!!.inpVoterIdCardGuarantor.hint = getString(R.string.front_portion_of_husband_s_voter_id_card)
            parentView!!.inpVoterIdBackCardGuarantor.hint = getString(R.string.back_portion_of_husband_s_voter_id_card)
            parentView!!.inpSelfPhotoProofGuarantor.hint = getString(R.string.upload_husband_s_photograph)
        }else{
            parentView!!.inpHusbandWifePhotoProof.hint = act?.getString(R.string.upload_photo_of_son_and_wife_together)
            parentView!!.uploadGuarantorDocument.text=act?.getString(R.string.upload_son_s_documents)
            parentView!!.inpPanCardGuarantor.hint = act?.getString(R.string.upload_son_s_pan_card)
            parentView!!.inpAadharCardGuarantor.hint = act?.getString(R.string.front_portion_of_son_s_aadhar_card)
            parentView!!.inpAadharBackCardGuarantor.hint = act?.getString(R.string.back_portion_of_son_s_aadhar_card)
            parentView!!.inpVoterIdCardGuarantor.hint = act?.getString(R.string.front_portion_of_son_s_voter_id_card)
            parentView!!.inpVoterIdBackCardGuarantor.hint = act?.getString(R.string.back_portion_of_son_s_voter_id_card)
            parentView!!.inpSelfPhotoProofGuarantor.hint = act?.getString(R.string.upload_son_s_photograph)
        }

    }

    private fun onClickListeners() {

        // In both spinners, position 0 counts as no choice. Any other position indexes the backing
        // list directly; for example, position 2 of the house spinner picks the server's second
        // type, because of the placeholder at index 0.
        parentView!!.etCurrentAddrType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }

            // Choosing a real entry also hides the type error that validation may have shown.
            override fun onItemSelected(parent: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                if (position != 0) {
                    selectCurrentAddressProof = mAddressList[position].loanValue
                    parentView!!.txtCurrentAddrError.text = ""
                    parentView!!.txtCurrentAddrError.visibility = View.GONE
                } else {
                    selectCurrentAddressProof = ""
                }
            }

        }

        parentView!!.etPermanentAddrType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                if (position != 0) {
                    selectPermanentAddressProof = mHouseVerificationType[position].loanValue
                    parentView!!.txtPermanentAddrError.text = ""
                    parentView!!.txtPermanentAddrError.visibility = View.GONE
                } else {
                    selectPermanentAddressProof = ""
                }
            }

        }

        // A current-address type must be chosen first; that type is later sent in fastSubmitFinal.
        parentView!!.etCurrentAddrProof.setOnClickListener {
            if(selectCurrentAddressProof != ""){
                clickedField = FIELD_CUR_ADDR
                showCameraGalleryPopUp()
            }else{
                DialogInfo.showError(act!!,"Please select current address proof type.")

            }
        }

        // A house-proof type must be chosen first. After the file upload succeeds,
        // fastSendPasswordInfoFocusChange sends this type for the same column.
        parentView!!.etPermanentAddrProof.setOnClickListener {
            if (selectPermanentAddressProof != "") {
                clickedField = FIELD_PER_ADDR
                showCameraGalleryPopUp()
            } else {
                DialogInfo.showError(act!!, "Please select house ownership proof type.")
            }
        }


        // The remaining pickers, applicant and guarantor alike, need no prior choice. Each only
        // records its field before the chooser opens.
        parentView!!.etSelfPhotoProof.setOnClickListener {
            clickedField = FIELD_OWN_PHOTO

            showCameraGalleryPopUp()
        }

        parentView!!.etHusbandWifePhotoProof.setOnClickListener {
            clickedField = FIELD_PHOTO_WITH_HUSBAND

            showCameraGalleryPopUp()
        }

        parentView!!.etHomeAddress.setOnClickListener {
            clickedField = FIELD_HOME_ADDR

            showCameraGalleryPopUp()
        }

        parentView!!.etOfficeAddress.setOnClickListener {
            clickedField = FIELD_OFFICE_ADDR

            showCameraGalleryPopUp()
        }

        // The confirmation dialog appears only when every check in allFieldAreValid passes;
        // confirming runs fastSubmitFinal.
        parentView!!.btnUploadDocument.setOnClickListener {
            if (allFieldAreValid()) {
                DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog { fastSubmitFinal() }
            }
        }

        /*
            Pickers for the guarantor's documents
         */
        parentView!!.etPanCardGuarantor.setOnClickListener {
            clickedField = FIELD_PAN_GUARANTOR
            showCameraGalleryPopUp()
        }

        parentView!!.etAadharCardGuarantor.setOnClickListener {
            clickedField = FIELD_AADHAR_FRONT_GUARANTOR
            showCameraGalleryPopUp()
        }

        parentView!!.etAadharBackCardGuarantor.setOnClickListener {
            clickedField = FIELD_AADHAR_BACK_GUARANTOR
            showCameraGalleryPopUp()

        }

        parentView!!.etVoterIdBackCardGuarantor.setOnClickListener {
            clickedField = FIELD_VOTER_BACK_GUARANTOR
            showCameraGalleryPopUp()

        }

        parentView!!.etVoterIdCardGuarantor.setOnClickListener {
            clickedField = FIELD_VOTER_FRONT_GUARANTOR
            showCameraGalleryPopUp()

        }

        parentView!!.etSelfPhotoProofGuarantor.setOnClickListener {
            clickedField = FIELD_OWN_PHOTO_GUARANTOR
            showCameraGalleryPopUp()

        }



    }

    /**
     * Asks for storage, location and camera permissions together through Dexter. On a full grant
     * the listener reopens the chooser, so the tap that started the request still leads to the
     * chooser.
     */
    private fun checkPermissions(showChooser: Boolean = false) {
        val listPermissionsNeeded = arrayListOf<String>()
        listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION)
        listPermissionsNeeded.add(android.Manifest.permission.CAMERA)

        Dexter.withActivity(act!!)
            .withPermissions(
                listPermissionsNeeded
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // After a partial grant, permissionsGranted stays false, so the next tap asks
                    // again.
                    if (report!!.areAllPermissionsGranted()) {
                        permissionsGranted = true
                        showCameraGalleryPopUp()
                    } else {
                        DialogInfo.showError(act!!, "Please allow all permission for better performance.")
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Continuing the request lets the system permission dialog appear without a
                    // custom rationale screen.
                    token?.continuePermissionRequest()
                }

            }).check()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage hands back the picked files together with the code given to openCamera,
        // openGallery or openDocuments, which arrives as type.
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {

                // Any exception from picking, renaming, stamping, compressing or copying is
                // logged and shown as an error on the field.
                try {
                    // Only the first picked file is used. An empty list or an unknown type does
                    // nothing. All three sources take the same path; type only changes the log
                    // tag.
                    if (imageFiles.isNotEmpty()) {
                        val fileReceived = imageFiles[0]
                        Log.d("Picked__", "" + fileReceived.absolutePath.toString())
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + fileReceived.absolutePath.toString())
                            decideDocEditTextToFill(fileReceived)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", "" + fileReceived.absolutePath.toString())
                            decideDocEditTextToFill(fileReceived)
                        } else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", "" + fileReceived.absolutePath.toString())
                            decideDocEditTextToFill(fileReceived)
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception__", "" + e)
                    // Clears the file and flag of the field named by clickedField and shows this
                    // message under it.
                    setFileSizeError("Some error occurred. Please try again later.")
                }
            }

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                super.onImagePickerError(e, source, type)
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                super.onCanceled(source, type)
                try {
                    // Remove the photo the camera left behind
                    if (source == EasyImage.ImageSource.CAMERA) {
                        // A canceled camera capture can still leave a file behind; only camera
                        // cancels are cleaned up.
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act!!)
                        photoFile?.delete()
                    }
                } catch (e: Exception) {
                    Log.d("CameraDeleteExc", "" + e)
                }
            }
        })

    }

    /**
     * Without permissions, this only starts the request and returns; the grant callback calls this
     * method again.
     */
    private fun showCameraGalleryPopUp() {
        if (!permissionsGranted) {
            checkPermissions(true)
            return
        }
        val locationManager = act!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // Sets the folder name EasyImage uses for the files it creates; this runs before any
        // source is opened.
        EasyImage.configuration(act!!).setImagesFolderName(act!!.getString(R.string.app_name))

        /*
            to show dialog of Gallery, camera and documents
         */
        val dialog = MyDialog(act!!).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)
        // Each option closes the dialog before launching, and passes this fragment so that the
        // result arrives in onActivityResult here.
        dialog.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialog.dismiss()
            EasyImage.openCamera(this, REQUEST_CODE_CAMERA)

        }

        dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialog.dismiss()
            EasyImage.openGallery(this, REQUEST_CODE_GALLERY)
        }
        dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialog.dismiss()
            EasyImage.openDocuments(this, REQUEST_CODE_DOC)
        }

        dialog.show()
    }

    /**
     * Turns a picked file into the document for clickedField. It finds the extension and rejects
     * unsupported or oversize documents. It renames the file with the field and a timestamp and
     * shows the name. Then it either stamps and compresses an image or copies a document into
     * DIR_APP, passes the result to setFileVariables, and deletes the picked file. IOException
     * from compression is handled here; other failures, such as a failed copy, reach
     * onImagesPicked.
     */
    @Throws(IOException::class)
    private fun decideDocEditTextToFill(fileReceived: File?) {
        var fileToUse = fileReceived

        val fileReceivedPath = fileReceived?.absolutePath.toString()
        Log.d("Picked__", "" + fileReceivedPath)
        // Last path segment: for example, /a/b/IMG_1.jpg gives IMG_1.jpg. This name is kept for
        // the copy target if the rename below fails.
        var fileName = fileReceivedPath.substring(fileReceivedPath.lastIndexOf("/") + 1)

        // Extension from the last dot in the path onward, with the dot, such as ".PDF". It is an
        // empty string when the path has no dot, which then fails the type check.
        val ext = if (fileReceivedPath.contains("."))
            fileReceivedPath.substring(fileReceivedPath.lastIndexOf("."))
        else ""


        var isImage = false
        try {
            val dir = File(DIR_APP)
            // DIR_APP is created here on first use, before any compressed image or copy is written
            // into it.
            if (!dir.isDirectory) {
                dir.mkdirs()
            }

            if (fileReceived != null) {
                // The comparison ignores case, so ".JPG" and ".Png" also count as images. Images
                // skip the document size check and are reduced by compression instead.
                if (ext.equals(".jpg", true) || ext.equals(
                        ".jpeg",
                        true
                    ) || ext.equals(".png", true)
                ) {
                    isImage = true
                }

                /*
                    First we are checking the size of the file
                 */

                if (!isImage) {
                    /*
                       Any file other than an image must be a doc, pdf or docx
                       of at most 2 MB, otherwise we move to an error state
                     */
                    when (ext.toLowerCase()) {
                        ".doc", ".pdf", ".docx" -> {
                            // Integer division: 2,097,152 bytes gives 2048 KB and passes, while
                            // 2,098,176 bytes gives 2049 and is rejected. The largest accepted
                            // size is therefore 2,098,175 bytes.
                            val fileSizeInKB = fileReceived.length() / 1024
                            Log.d("PickedFileSizeKB", "" + fileSizeInKB)
                            if (fileSizeInKB > 2048) {
                                setFileSizeError()
                                // Returning here leaves the picked file where it is and the field
                                // in its error state.
                                return
                            }
                        }
                        else -> {
                            // Any other extension is refused, including an empty one.
                            setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                            return
                        }
                    }
                }

                // Rename the picked file to <field>_<timestamp><ext>
                val parentPath = fileReceivedPath.substring(0, fileReceivedPath.lastIndexOf("/"))
                // Calendar.MONTH is zero-based, so the month part runs from 0 to 11. No part is
                // zero-padded, which gives names like own_photo_D_M_YYYY_H_M_S.jpg.
                val cal = Calendar.getInstance()
                val timeStamp =
                    cal.get(Calendar.DAY_OF_MONTH).toString() + "_" + cal.get(Calendar.MONTH).toString() + "_" + cal.get(
                        Calendar.YEAR
                    ).toString() + "_" + cal.get(Calendar.HOUR_OF_DAY).toString() + "_" + cal.get(Calendar.MINUTE).toString() + "_" + cal.get(
                        Calendar.SECOND
                    )

                // The new name sits in the same folder as the picked file, so the rename only
                // changes the name. Two picks for one field within the same second produce the
                // same name.
                val newFile = "$parentPath/${clickedField}_$timeStamp$ext"
                val file2 = File(newFile)
                // renameTo can fail, for example across file systems. The original file is then
                // used as it is and the text box shows its picked name.
                val rename = fileReceived.renameTo(file2)
                // Both branches show Pictures/<app name>/<name>, which is a display path and not
                // the file's real location.
                if (rename) {
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    fileToUse = file2
                    Log.d("RenamedOkNew_", file2.absolutePath)

                    val file2Path = file2.absolutePath
                    fileName = file2Path.substring(file2Path.lastIndexOf("/") + 1)

                    setFileNameUploadBox("Pictures/${act!!.getString(R.string.app_name)}" + "/" + fileName)
                } else {
                    setFileNameUploadBox("Pictures/${act!!.getString(R.string.app_name)}" + "/" + fileName)
                }
            }

        } catch (e: Exception) {
            // A failure here is only logged. Processing goes on with whatever isImage and
            // fileToUse hold at that point.
            Log.d("SizeCheckException", "" + e)
        }

        // Images get a GPS fix, an address stamp and compression into DIR_APP, and the compressed
        // file is uploaded. Documents are copied into DIR_APP under fileName, and the copy is
        // uploaded.
        if (isImage) {
            try {
                // If the tracker cannot give a location, the previous coordinates stay in use, or
                // 0.0 for the first image.
                gps = GPSTracker(act!!.baseContext)

                // Check if GPS enabled
                if (gps.canGetLocation()) {
                    latitude = gps.latitude
                    longitude = gps.longitude
                }

                // Called before compression, with the file's path and the same coordinates that
                // later go into the upload request. A null fileToUse throws NullPointerException
                // here; that is not an IOException, so onImagesPicked handles it.
                GetLocation(act as GroupLoanSignUpActivity).printAddressOnImage(BitmapFactory.decodeFile(fileToUse!!.path), fileToUse.path , latitude, longitude,ext)

                // Compressed output goes into DIR_APP. The picked file stays where it is and is
                // deleted at the end of this method, unless compression fails.
                var compressedImage: File = Compressor(act)
                    .setCompressFormat(if (ext.contains("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(fileToUse)

                Log.d("CompressImgPathPicked", compressedImage.absolutePath + "\n" + compressedImage.length())

                // Same integer-KB rule as for documents. An image still above 2048 KB is
                // compressed once more, from the compressed copy, and the second result is used
                // whatever its size. The format is PNG for png extensions and JPEG for all others.
                val fileSizeInKB = compressedImage.length() / 1024

                if (fileSizeInKB > 2048) {
                    compressedImage = Compressor(act)
                        .setCompressFormat(if (ext.contains("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImage)
                    Log.d("CompressImgSecondTime", compressedImage.absolutePath + "\n" + compressedImage.length())
                }

                // Only the compressed copy is stored and uploaded.
                setFileVariables(compressedImage)

            } catch (e: IOException) {
                // On IOException, the field is reset with an error and the method returns before
                // the cleanup below, so the picked file is kept.
                Log.d("IOException_", "" + e)
                setFileSizeError("Could not process the selected image. Please try again.")
                return
            }
        } else if (fileToUse != null) {
            // fileName is the renamed name when the rename worked, otherwise the picked name.
            // FileOutputStream overwrites any file of that name already in DIR_APP.
            val fileMove = File(DIR_APP, fileName)
            copyFile(fileToUse, fileMove)
            setFileVariables(fileMove)
        }
        try {

            // The upload was given the compressed image or the copy, never this file, so deleting
            // it here does not affect the upload.
            if (fileToUse != null && fileToUse.exists()) {
                /*
                  The picked file is no longer needed and we are deleting it
                 */
                fileToUse.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "" + e)
        }
    }

    /**
     * Copies the whole file in one transferTo call. IOException propagates to onImagesPicked,
     * where it is logged and shown on the field.
     */
    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        // use closes both streams, the output first, even when the transfer throws.
        FileInputStream(src).use { inc ->
            FileOutputStream(dst).use { out ->
                val inChannel = inc.channel
                val outChannel = out.channel
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    /**
     * Error path for the field in clickedField: it drops the field's file and clears its flag, so
     * validation fails again, then shows the message in red. A clickedField that matches no field
     * changes nothing.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        if (clickedField == FIELD_PER_ADDR) {
            filePermanentAddressProof = null
            isPermanentAddrUploaded = false
            setErrorFile(parentView!!.txtPermanentAddrProofError, errMsg)
        } else if (clickedField == FIELD_CUR_ADDR) {
            fileCurrentAddressProof = null
            isCurrentAddrUploaded = false
            setErrorFile(parentView!!.txtCurrentAddrProofError, errMsg)
        } else if (clickedField == FIELD_OWN_PHOTO) {
            fileSelfPhotoProof = null
            isSelfPhotoUploaded = false
            setErrorFile(parentView!!.txtSelfPhotoError, errMsg)
        } else if (clickedField == FIELD_PHOTO_WITH_HUSBAND) {
            fileSelfPhotoWithHusbandProof = null
            isSelfPhotoWithHusbandUploaded = false
            setErrorFile(parentView!!.txtHusbandWifePhotoError, errMsg)
        }else if (clickedField == FIELD_HOME_ADDR) {
            fileHomeAddressProof = null
            isHomePhotoUploaded = false
            setErrorFile(parentView!!.txtHomeAddressError, errMsg)
        }else if (clickedField == FIELD_OFFICE_ADDR) {
            fileOfficeAddressProof = null
            isOfficePhotoUploaded = false
            setErrorFile(parentView!!.txtOfficeAddressError, errMsg)
        }
        else if (clickedField == FIELD_PAN_GUARANTOR) {
            filePanCardGuarantor = null
            isPanUploadedGuarantor = false
            setErrorFile(parentView!!.txtPanCardErrorGuarantor, errMsg)
        } else if (clickedField == FIELD_AADHAR_FRONT_GUARANTOR) {
            fileAadharCardFrontGuarantor = null
            isFrontAadharUploadedGuarantor = false
            setErrorFile(parentView!!.txtAadharCardErrorGuarantor, errMsg)
        } else if (clickedField == FIELD_AADHAR_BACK_GUARANTOR) {
            fileAadharCardBackGuarantor = null
            isBackAadharUploadedGuarantor = false
            setErrorFile(parentView!!.txtAadharBackCardErrorGuarantor, errMsg)
        } else if (clickedField == FIELD_VOTER_FRONT_GUARANTOR) {
            fileVoterCardFrontGuarantor = null
            isFrontVoterUploadedGuarantor = false
            setErrorFile(parentView!!.txtVoterIdCardErrorGuarantor, errMsg)
        } else if (clickedField == FIELD_VOTER_BACK_GUARANTOR) {
            fileVoterCardBackGuarantor = null
            isBackVoterUploadedGuarantor = false
            setErrorFile(parentView!!.txtVoterIdBackCardErrorGuarantor, errMsg)
        } else if (clickedField == FIELD_OWN_PHOTO_GUARANTOR) {
            fileSelfPhotoProofGuarantor = null
            isSelfPhotoUploadedGuarantor = false
            setErrorFile(parentView!!.txtSelfPhotoErrorGuarantor, errMsg)
        }
    }

    /**
     * Used both for file errors and for validation messages. It always switches the text to the
     * red error colour, because the same view also shows green success texts.
     */
    private fun setErrorFile(txtError: TextView, errMsg: String = "File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }

    /**
     * Puts the display name into the text box of the field in clickedField and hides that field's
     * message, including any earlier success text.
     */
    private fun setFileNameUploadBox(fileName: String) {

        if (clickedField == FIELD_PER_ADDR) {
            setFileName(parentView!!.etPermanentAddrProof, fileName, parentView!!.txtPermanentAddrProofError)
        } else if (clickedField == FIELD_CUR_ADDR) {
            setFileName(parentView!!.etCurrentAddrProof, fileName, parentView!!.txtCurrentAddrProofError)
        } else if (clickedField == FIELD_OWN_PHOTO) {
            setFileName(parentView!!.etSelfPhotoProof, fileName, parentView!!.txtSelfPhotoError)
        } else if (clickedField == FIELD_PHOTO_WITH_HUSBAND) {
            setFileName(parentView!!.etHusbandWifePhotoProof, fileName, parentView!!.txtHusbandWifePhotoError)
        }else if (clickedField == FIELD_HOME_ADDR) {
            setFileName(parentView!!.etHomeAddress, fileName, parentView!!.txtHomeAddressError)
        }else if (clickedField == FIELD_OFFICE_ADDR) {
            setFileName(parentView!!.etOfficeAddress, fileName, parentView!!.txtOfficeAddressError)
        }
        /*
            Guarantor fields
         */
        else if (clickedField == FIELD_PAN_GUARANTOR) {
            setFileName(parentView!!.etPanCardGuarantor, fileName, parentView!!.txtPanCardErrorGuarantor)
        } else if (clickedField == FIELD_AADHAR_FRONT_GUARANTOR) {
            setFileName(parentView!!.etAadharCardGuarantor, fileName, parentView!!.txtAadharCardErrorGuarantor)
        } else if (clickedField == FIELD_AADHAR_BACK_GUARANTOR) {
            setFileName(parentView!!.etAadharBackCardGuarantor, fileName, parentView!!.txtAadharBackCardErrorGuarantor)
        } else if (clickedField == FIELD_VOTER_FRONT_GUARANTOR) {
            setFileName(parentView!!.etVoterIdCardGuarantor, fileName, parentView!!.txtVoterIdCardErrorGuarantor)
        } else if (clickedField == FIELD_VOTER_BACK_GUARANTOR) {
            setFileName(parentView!!.etVoterIdBackCardGuarantor, fileName, parentView!!.txtVoterIdBackCardErrorGuarantor)
        } else if (clickedField == FIELD_OWN_PHOTO_GUARANTOR) {
            setFileName(parentView!!.etSelfPhotoProofGuarantor, fileName, parentView!!.txtSelfPhotoErrorGuarantor)
        }
    }

    /**
     * Only the message view is hidden; the text box keeps the display name even if the later
     * upload fails.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Stores the processed file for the field in clickedField and starts its upload at once. The
     * applicant's own photo goes to uploadUserPhoto, whose response supplies profileImage. Every
     * other field goes to fastUploadFileAfterPicking with its own progress message.
     */
    private fun setFileVariables(file: File?) {
        if (clickedField == FIELD_PER_ADDR) {
            filePermanentAddressProof = file
            fastUploadFileAfterPicking("Uploading Permanent Address Proof", KEY_PERMANENT_ADDR_PROOF, file)
        } else if (clickedField == FIELD_CUR_ADDR) {
            fileCurrentAddressProof = file
            fastUploadFileAfterPicking("Uploading Current Address Proof", KEY_CURRENT_ADDR_PROOF, file)
        } else if (clickedField == FIELD_OWN_PHOTO) {
            fileSelfPhotoProof = file
            uploadUserPhoto(KEY_USER_PHOTO, file)
        } else if (clickedField == FIELD_PHOTO_WITH_HUSBAND) {
            fileSelfPhotoWithHusbandProof = file
            fastUploadFileAfterPicking("Uploading photo", KEY_WIFE_HUSBAND_PHOTO, file)
        } else if (clickedField == FIELD_HOME_ADDR) {
            fileHomeAddressProof = file
            fastUploadFileAfterPicking("Uploading photo", KEY_HOME_PHOTO, file)
        } else if (clickedField == FIELD_OFFICE_ADDR) {
            fileOfficeAddressProof = file
            fastUploadFileAfterPicking("Uploading photo", KEY_OFFICE_PHOTO, file)
        }

        /*
            For the upload of the images of the Guarantor
         */
        else if (clickedField == FIELD_PAN_GUARANTOR) {
            filePanCardGuarantor = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN_GUARANTOR, file)
        } else if (clickedField == FIELD_AADHAR_FRONT_GUARANTOR) {
            fileAadharCardFrontGuarantor = file
            fastUploadFileAfterPicking("Uploading Aadhar Card Front", KEY_AADHAR_FRONT_GUARANTOR, file)
        } else if (clickedField == FIELD_AADHAR_BACK_GUARANTOR) {
            fileAadharCardBackGuarantor = file
            fastUploadFileAfterPicking("Uploading Aadhar Card Back", KEY_BACK_AADHAR_GUARANTOR, file)
        } else if (clickedField == FIELD_VOTER_FRONT_GUARANTOR) {
            fileVoterCardFrontGuarantor = file
            fastUploadFileAfterPicking("Uploading Voter Card Front", KEY_VOTER_FRONT_GUARANTOR, file)
        } else if (clickedField == FIELD_VOTER_BACK_GUARANTOR) {
            fileVoterCardBackGuarantor = file
            fastUploadFileAfterPicking("Uploading Voter Card Back", KEY_VOTER_BACK_GUARANTOR, file)
        } else if (clickedField == FIELD_OWN_PHOTO_GUARANTOR) {
            fileSelfPhotoProofGuarantor = file
            fastUploadFileAfterPicking("Uploading Photo", KEY_PHOTO_GUARANTOR, file)
        }
    }

    /**
     * Checks the fields in screen order and stops at the first gap: it scrolls there, shows that
     * field's message and returns false. Applicant proof types and files come first, then the own,
     * joint, home and office photos. Then come the guarantor Aadhaar front and back, voter ID
     * front and back, and photo.
     */
    private fun allFieldAreValid(): Boolean {
        if (selectPermanentAddressProof.trim().isEmpty()) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpPermanentAddrProof.top)
            setErrorFile(parentView!!.txtPermanentAddrError, ERR_PERMANENT_ADDRESS)
            return false
        }

        if (!isPermanentAddrUploaded) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpPermanentAddrProof.top)
            setErrorFile(parentView!!.txtPermanentAddrProofError, StringBuilder().append("Please upload a copy of ").append("permanent address proof.").toString())
            return false
        }
        if (selectCurrentAddressProof.trim().isEmpty()) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpPermanentAddrProof.bottom)
            setErrorFile(parentView!!.txtCurrentAddrError, ERROR_CURRENT_ADDRES)
            return false
        }
        if (!isCurrentAddrUploaded) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpCurrentAddrProof.top)
            setErrorFile(parentView!!.txtCurrentAddrProofError, StringBuilder().append("Please upload a copy of ").append("current address proof.").toString())
            return false
        }

        // Set by uploadUserPhoto's success in this session or by the startup already-uploaded check.
        if (!isSelfPhotoUploaded) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpSelfPhotoProof.top)
            setErrorFile(parentView!!.txtSelfPhotoError, StringBuilder().append("Please upload a copy of ").append("your Own Photo.").toString())
            return false
        }

        if (!isSelfPhotoWithHusbandUploaded) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpHusbandWifePhotoProof.top)
            // The message wording follows isHusband, matching the hints set by isHusbandOrSon.
            if(isHusband == "M"){
                setErrorFile(parentView!!.txtHusbandWifePhotoError, StringBuilder().append("Please upload a copy of ").append("your Photo with your husband.").toString())
            }else{
                setErrorFile(parentView!!.txtHusbandWifePhotoError, StringBuilder().append("Please upload a copy of ").append("your Photo with your son.").toString())
            }
            return false
        }

        if (!isHomePhotoUploaded) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpHomeAddress.top)
            setErrorFile(parentView!!.txtHomeAddressError, StringBuilder().append("Please upload a copy of ").append("your Home.").toString())
            return false
        }

        if (!isOfficePhotoUploaded) {
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpOfficeAddress.top)
            setErrorFile(parentView!!.txtOfficeAddressError, StringBuilder().append("Please upload a copy of ").append("your Office.").toString())
            return false
        }

        /*
                VALIDATIONS FOR THE GUARANTOR
         */
        if(!isFrontAadharUploadedGuarantor){
            setErrorFile(parentView!!.txtAadharCardErrorGuarantor, StringBuilder().append("Please upload a copy of ").append("front view of Aadhar Card.").toString())
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpAadharCardGuarantor.top)
            return  false
        }



        if(!isBackAadharUploadedGuarantor){
            setErrorFile(parentView!!.txtAadharBackCardErrorGuarantor, StringBuilder().append("Please upload a copy of ").append("back view of Aadhar Card.").toString())
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpAadharBackCardGuarantor.top)
            return  false
        }

        if(!isFrontVoterUploadedGuarantor){
            setErrorFile(parentView!!.txtVoterIdCardErrorGuarantor, StringBuilder().append("Please upload a copy of ").append("front view of Voter  Card.").toString())
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpVoterIdCardGuarantor.top)
            return  false
        }

        if(!isBackVoterUploadedGuarantor){
            setErrorFile(parentView!!.txtVoterIdBackCardErrorGuarantor, StringBuilder().append("Please upload a copy of ").append("back view of Voter Card.").toString())
            parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpVoterIdBackCardGuarantor.top)
            return  false
        }
        if(!isSelfPhotoUploadedGuarantor){
            if (isHusband == "M"){
                setErrorFile(parentView!!.txtSelfPhotoErrorGuarantor, StringBuilder().append("Please upload a copy of ").append("your Husband's Photo.").toString())
                parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpSelfPhotoProofGuarantor.top)
            }else{
                setErrorFile(parentView!!.txtSelfPhotoErrorGuarantor, StringBuilder().append("Please upload a copy of ").append("your Son's Photo.").toString())
                parentView!!.nestedScrollView2.scrollTo(0, parentView!!.inpSelfPhotoProofGuarantor.top)
            }

            return  false
        }


        return true
    }


    /**
     * Rebuilds the key list, clearing it first so that repeated calls do not add duplicates, then
     * starts the chain at position 0. The list order is the request order: six applicant keys,
     * then six guarantor keys.
     */
    private fun fillArrayKeysForCheckingUploaded() {

        arrayKeys.clear()
        arrayKeys.add(KEY_PERMANENT_ADDR_PROOF)
        arrayKeys.add(KEY_CURRENT_ADDR_PROOF)
        arrayKeys.add(KEY_WIFE_HUSBAND_PHOTO)
        arrayKeys.add(KEY_USER_PHOTO)

        arrayKeys.add(KEY_HOME_PHOTO)
        arrayKeys.add(KEY_OFFICE_PHOTO)

        /*
          All the keys of the Guarantor
         */
        arrayKeys.add(KEY_PAN_GUARANTOR)
        arrayKeys.add(KEY_AADHAR_FRONT_GUARANTOR)
        arrayKeys.add(KEY_BACK_AADHAR_GUARANTOR)
        arrayKeys.add(KEY_VOTER_FRONT_GUARANTOR)
        arrayKeys.add(KEY_VOTER_BACK_GUARANTOR)
        arrayKeys.add(KEY_PHOTO_GUARANTOR)
        fastCheckAlreadyUploadedDoc(0)
    }

    /**
     * Uploads one processed file under the field name "file", together with the column key and the
     * current coordinates. When offline it returns silently: the box keeps the file name, but the
     * flag stays false, so validation asks for the document again.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File?) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        val strUrl = "${UPLOAD_FILE_FORM_6}csrf_token=${getCsrfTokenOfBorrower(act!!)}&session_id=${getSessionIdOfBorrower(act!!)}"

        val httpCalls = HttpCalls(act!!, strWaitMsg, strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        // getTextViewError returns null for an unknown key, so the !! can throw;
                        // the catch only logs that case.
                        setErrorFile(getTextViewError(keyColumn)!!, ERR_API_MSG)
                    } catch (e: Exception) {
                        Log.d("Exception_API_upload", "" + e)
                    }
                } else {
                    // The permanent address proof also needs its proof type sent
                    if (clickedField == FIELD_PER_ADDR) {
                        // clickedField is read when the response arrives, not when the upload
                        // started, so a tap on another field in between changes which branch runs.
                        // For the permanent address, the flag and the green text come only from
                        // the second call's callback.
                        fastSendPasswordInfoFocusChange(selectPermanentAddressProof, keyColumn, strWaitMsg)
                    } else {
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                        setDocAlreadyUploaded(keyColumn)
                    }
                }
            }
        })

        httpCalls.showProgress = true
        val mapData = hashMapOf<String, String>()
        // The password entry is always empty for file uploads. The proof-type call reuses the same
        // password key to carry the chosen house-proof type.
        mapData["password"] = ""
        mapData["tableColumn"] = keyColumn
        mapData["lat"] = latitude.toString()
        mapData["long"] = longitude.toString()
        Log.d("data", "$mapData --- $keyColumn")

        // file!! throws if setFileVariables was given null.
        httpCalls.fastCallUploadFile(strUrl, "file", file!!, mapData)

    }

    /**
     * Second request for the permanent-address proof. It posts the column key, the stored user id
     * and the chosen proof type (as password) to the same upload URL. Success shows the green text
     * and sets the flag; an error shows the API message in red. Any exception while building the
     * request is only logged, and the flag stays false.
     */
    private fun fastSendPasswordInfoFocusChange(strPassword: String, strKey: String, strWaitMsg: String) {
        try {
            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                if (!act!!.isFinishing) {
                    DialogInfo.showError(act!!, ERR_CONNECTION)
                }
                return
            }

            val strUrl = "${UPLOAD_FILE_FORM_6}csrf_token=${getCsrfTokenOfBorrower(act!!)}&session_id=${getSessionIdOfBorrower(act!!)}"

            val httpCalls = HttpCalls(act!!, strWaitMsg, strUrl, null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (isError) {
                        try {
                            setErrorFile(getTextViewError(strKey)!!, ERR_API_MSG)
                        } catch (e: Exception) {
                            Log.d("Exception_API_upload", "" + e)
                        }
                    } else {
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(strKey))
                        setDocAlreadyUploaded(strKey)
                    }
                }
            })

            httpCalls.showProgress = true
            val objData = JSONObject()
            objData.put("tableColumn", strKey)
            objData.put("userID", GetSetSharedPrefs(act!!).getString("BR_USR_ID"))
            objData.put("password", strPassword.trim())
            Log.d("JsonPrepared_", objData.toString())

            httpCalls.fastCall(hashMapOf(), METHOD_POST, objData)
        } catch (e: Exception) {
            Log.d("Exception_Json_Body", "" + e)
        }
    }

    /**
     * Turns the field's message view green and shows a success text. A null view, from an unknown
     * key, makes this do nothing.
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
    }

    /**
     * Checks, one key after another, whether each document was already uploaded
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {
        // Being offline stops the chain: the shared dialog closes, the remaining keys stay
        // unchecked, and their flags stay false.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if (!act!!.isFinishing) {
                progressDialog?.dismiss()
                DialogInfo.showError(act!!, ERR_CONNECTION)
            }
            return
        }

        // Created only on the first position that gets here; later positions reuse the same
        // dialog.
        if (progressDialog == null) {
            progressDialog = HttpCalls.getMyProgressDialog(act!!, "Fetching your documents")
        }

        // intPos must be a valid index; checkNextDocOrDismiss only advances while it stays below
        // arrayKeys.size.
        val strKey = arrayKeys[intPos]
        val objData = JSONObject()
        try {
            objData.put("tableColumn", strKey)
        } catch (e: Exception) {

        }
        val strUrl = "${CHECK_ALREADY_UPLOADED_DOC}csrf_token=${getCsrfTokenOfBorrower(act!!)}&session_id=${getSessionIdOfBorrower(act!!)}"
        val httpCalls = HttpCalls(act!!, "Fetching your documents", strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // An error response skips parsing and moves on to the next key.
                if (!isError) {
                    try {
                        val objResponse = JSONObject(strResponse!!)
                        // A non-blank name means the server already holds the document: the text
                        // turns green and the flag is set. A missing or blank name hides the
                        // message and leaves the flag as it was.
                        if (objResponse.has("name")) {
                            val strFile = objResponse.getString("name")
                            if (strFile.trim().isNotEmpty()) {
                                decideDocumentAlreadyUploadedUI(true, getTextViewError(strKey))
                                setDocAlreadyUploaded(strKey)
                            } else decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                        } else decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))

                        // The next key is requested only after the current one has been answered.
                        checkNextDocOrDismiss(intPos)
                    } catch (e: Exception) {
                        // A parse failure ends the chain: later keys are never checked, and the
                        // dialog closes with an API error.
                        if (!act!!.isFinishing) {
                            progressDialog?.dismiss()
                            DialogInfo.showError(act!!, ERR_API_MSG)
                        }
                        Log.d("Exception_", "" + e)
                    }
                } else {
                    // An error response neither changes the field nor stops the chain.
                    checkNextDocOrDismiss(intPos)
                }
            }
        })

        httpCalls.showProgress = false
        Log.d("JsonConstruct_", objData.toString())
        httpCalls.fastCall(hashMapOf(), METHOD_POST, objData)
    }

    /**
     * Checks the next key, or closes the shared dialog after the last one. Nothing continues
     * once the activity is finishing.
     */
    private fun checkNextDocOrDismiss(intPos: Int) {
        if (act!!.isFinishing) return
        // For example, with 12 keys, position 10 moves on to 11; position 11 is the last, so the
        // dialog closes.
        if (intPos < arrayKeys.size - 1) fastCheckAlreadyUploadedDoc(intPos + 1) else progressDialog?.dismiss()
    }

    /**
     * Shows the already-uploaded text in green, or hides the view and resets its colour to red so
     * later errors appear in red. Nothing changes once the activity is finishing.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded: Boolean, txtError: TextView?) {
        if (!act!!.isFinishing) {
            if (isUploaded) {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
                txtError?.text = "You have already uploaded document."
                txtError?.visibility = View.VISIBLE
            } else {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
                txtError?.visibility = View.GONE
            }
        }
    }

    /**
     * Maps a column key to its upload flag and sets that flag true; an unknown key is ignored.
     * Flags are only set false in setFileSizeError.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        if (strKey == KEY_PERMANENT_ADDR_PROOF) {
            isPermanentAddrUploaded = true
        } else if (strKey == KEY_CURRENT_ADDR_PROOF) {
            isCurrentAddrUploaded = true
        } else if (strKey == KEY_USER_PHOTO) {
            isSelfPhotoUploaded = true
        } else if (strKey == KEY_WIFE_HUSBAND_PHOTO) {
            isSelfPhotoWithHusbandUploaded = true
        }else if (strKey == KEY_HOME_PHOTO) {
            isHomePhotoUploaded = true
        }else if (strKey == KEY_OFFICE_PHOTO) {
            isOfficePhotoUploaded = true
        }
        /*
            Upload states of the guarantor's documents
         */
        else if (strKey == KEY_PAN_GUARANTOR) {
            isPanUploadedGuarantor = true
        } else if (strKey == KEY_AADHAR_FRONT_GUARANTOR) {
            isFrontAadharUploadedGuarantor = true
        } else if (strKey == KEY_BACK_AADHAR_GUARANTOR) {
            isBackAadharUploadedGuarantor = true
        } else if (strKey == KEY_VOTER_FRONT_GUARANTOR) {
            isFrontVoterUploadedGuarantor = true
        } else if (strKey == KEY_VOTER_BACK_GUARANTOR) {
            isBackVoterUploadedGuarantor = true
        } else if (strKey == KEY_PHOTO_GUARANTOR) {
            isSelfPhotoUploadedGuarantor = true
        }
    }



    /**
     * Maps a column key to its message view by id. It returns null for a key not listed here,
     * which callers handle with ?. or inside a try.
     */
    private fun getTextViewError(strKey: String): TextView? {
        var txtError: TextView? = null
        if (strKey == KEY_PERMANENT_ADDR_PROOF) {
            txtError = parentView!!.findViewById(R.id.txtPermanentAddrProofError)
        } else if (strKey == KEY_CURRENT_ADDR_PROOF) {
            txtError = parentView!!.findViewById(R.id.txtCurrentAddrProofError)
        } else if (strKey == KEY_USER_PHOTO) {
            txtError = parentView!!.findViewById(R.id.txtSelfPhotoError)
        } else if (strKey == KEY_WIFE_HUSBAND_PHOTO) {
            txtError = parentView!!.findViewById(R.id.txtHusbandWifePhotoError)

        } else if (strKey == KEY_HOME_PHOTO) {
            txtError = parentView!!.findViewById(R.id.txtHomeAddressError)
        } else if (strKey == KEY_OFFICE_PHOTO) {
            txtError = parentView!!.findViewById(R.id.txtOfficeAddressError)
        }
        /*
            For Guarantor Document error textViews
         */
        else if (strKey == KEY_PAN_GUARANTOR) {
            txtError = parentView!!.findViewById(R.id.txtPanCardErrorGuarantor)
        } else if (strKey == KEY_AADHAR_FRONT_GUARANTOR) {
            txtError = parentView!!.findViewById(R.id.txtAadharCardErrorGuarantor)
        } else if (strKey == KEY_BACK_AADHAR_GUARANTOR) {
            txtError = parentView!!.findViewById(R.id.txtAadharBackCardErrorGuarantor)
        } else if (strKey == KEY_VOTER_FRONT_GUARANTOR) {
            txtError = parentView!!.findViewById(R.id.txtVoterIdCardErrorGuarantor)
        } else if(strKey == KEY_VOTER_BACK_GUARANTOR){
            txtError = parentView!!.findViewById(R.id.txtVoterIdBackCardErrorGuarantor)
        } else if (strKey == KEY_PHOTO_GUARANTOR){
            txtError = parentView!!.findViewById(R.id.txtSelfPhotoErrorGuarantor)
        }
        return txtError
    }

    /**
     * Uploads the applicant's own photo to a separate /user endpoint, with no extra form fields.
     * On success, the response's fileName becomes profileImage and the field is marked uploaded.
     * An error only shows a toast and leaves the field text as it was; being offline returns
     * without any feedback.
     */
    private fun uploadUserPhoto(keyColumn: String, file: File?) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        val strUrl = "${UPLOAD_BORROWER_CHEQUE}/user?csrf_token=${getCsrfTokenOfBorrower(act!!)}&session_id=${getSessionIdOfBorrower(act!!)}"

        val httpCalls = HttpCalls(act!!, "Please wait...", strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        Toast.makeText(act!!, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.d("Exception_API_upload", "" + e)
                    }
                } else {
                    val objResponse = JSONObject(strResponse)
                    profileImage = objResponse.getString("fileName")
                    decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                    setDocAlreadyUploaded(keyColumn)

                }
            }
        })

        httpCalls.showProgress = true
        val mapData = hashMapOf<String, String>()
        httpCalls.fastCallUploadFile(strUrl, "file", file!!, mapData)

    }

    /**
     * Sends the final form after validation and confirmation. The URL also carries the cp_id of
     * the stored user. Success hands control to the host activity's goToDashboard; an error shows
     * the API message and leaves the form open.
     */
    fun fastSubmitFinal() { // for submission of form 6 & final submission
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if (!act!!.isFinishing) {
                DialogInfo.showError(act!!, ERR_CONNECTION)
            }
            return
        }

        val userModel = UserDetails(act!!).userModel

        val strUrl = "${SUBMIT_FORM_6}csrf_token=${getCsrfTokenOfBorrower(act!!)}&session_id=${getSessionIdOfBorrower(act!!)}&cp_id=${userModel.cp_id}"

        val httpCalls = HttpCalls(act!!, "Submitting form", strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (!isError) {
                    (act!! as GroupLoanSignUpActivity).goToDashboard()
                } else {
                    DialogInfo.showError(act!!, ERR_API_MSG)
                }
            }
        })

        try {
            // The body carries the current-address type and the house-proof type under
            // doc_bor_house_verification_type. It also carries profileImage, which stays empty
            // when the own photo was found only by the startup check and not uploaded in this
            // session, plus fixed consent and eKYC values.
            val objData = JSONObject()

            objData.put("permAddressDocType", "")
            objData.put("currentAddressDocType", selectCurrentAddressProof)
            objData.put("authorize", true)
            objData.put("agree", true)
            objData.put("eKYCpan", false)
            objData.put("eKYCaadhar", false)
            objData.put("showErrors", true)
            objData.put("profileImage",profileImage)
            objData.put("doc_bor_house_verification_type",selectPermanentAddressProof)

            Log.d("Data", objData.toString())

            // A JSON error is only logged and no request is sent.
            httpCalls.fastCall(hashMapOf(), jsonObject = objData)
        } catch (e: Exception) {
            Log.d("ExcFinalJson", "" + e)
        }
    }

    /**
     * Fetches the loan details with a GET. Only a status equal to "true" leads to setDataOnViews;
     * other statuses and network errors show the API error, and a parse failure shows the parse
     * error.
     */
    private fun getConfiguration(){

        // When offline, the spinners are never filled, so no house-proof type can be chosen in
        // this view.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ERR_CONNECTION)
            return
        }
        try {

            val strUrl = "${Urls.GET_LOAN_DETAILS}${Urls.PARAM_SESSION_ID}=${getSessionIdOfBorrower(act!!)}&${Urls.PARAM_CSRF_TOKEN}=${getCsrfTokenOfBorrower(act!!)}"
            val httpCalls = HttpCalls(act!!, "Residence Detail", strUrl, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    if (isError) DialogInfo.showError(act!!, ERR_API_MSG)
                    else {
                        try {
                            // getString also turns a JSON boolean true into "true", so either form
                            // of status passes.
                            if (json?.getString("status") == "true") {
                                setDataOnViews(json!!)
                            } else {
                                DialogInfo.showError(act!!, ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            DialogInfo.showError(act!!, ERR_API_PARSE)
                        }
                    }
                }
            }, null)

            httpCalls.showProgress = false
            httpCalls.fastCall(hashMapOf(), METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }

    }

    /**
     * The result field holds JSON as a string, which is parsed a second time before both spinner
     * lists are filled. Each houseVerificationDocType item needs both label and value; otherwise
     * JSONException reaches the catch in getConfiguration.
     */
    @Throws(JSONException::class)
    private fun setDataOnViews(json : JSONObject){
        val objJsonResult =  JSONObject(json.getString("result"))

        objJsonResult.run {
            val houseVerificationTypes = getJSONArray("houseVerificationDocType")
            // Both lists are cleared here, so a repeated response rebuilds them instead of adding
            // to them.
            mHouseVerificationType.clear()
            mAddressList.clear()

            for (i in 0 until houseVerificationTypes.length()){
                val label = houseVerificationTypes.getJSONObject(i).getString("label")
                val value = houseVerificationTypes.getJSONObject(i).getString("value")

                mHouseVerificationType.add(LoanDetailModel(value,label))

            }
            // The placeholder is inserted at index 0 after the loop, which shifts the server
            // entries up by one. With two server types, the list holds three items and position 1
            // is the first server type.
            mHouseVerificationType.add(0, LoanDetailModel("0", "Select House Proof"))
            val houseProofAdapter = LoanDetailListAdapter(act!!, mHouseVerificationType)
            parentView!!.etPermanentAddrType.adapter = houseProofAdapter
        }

        /*
                For the current address Type
         */
        val currentAddressProof = act!!.resources.getStringArray(R.array.group_current_address_proof)

        // Entries follow the string array's order, each text used as both value and label. No
        // placeholder is added here, so position 0 holds the array's first entry.
        for(i in currentAddressProof.indices){
            mAddressList.add(LoanDetailModel(currentAddressProof[i],currentAddressProof[i]))
        }

        val currentAddressAdapter = LoanDetailListAdapter(act!!, mAddressList)
        parentView!!.etCurrentAddrType.adapter = currentAddressAdapter

    }



}
