/*
 * Runs the bank account step of group sign-up. It refills the form from GuarantorPrefData, checks
 * fields as they are typed and looks up the bank and branch name whenever the IFSC code becomes
 * valid. Each cheque, passbook or other-cheque file the user picks is renamed, then either
 * stamped, compressed and uploaded (images) or size-checked, copied and uploaded (pdf, doc, docx),
 * and the returned server file name is saved to prefs. The submit button checks every field,
 * collects the saved names into hashMapParams and posts them after confirmation. clickedField, set
 * by the upload box that was tapped, decides which slot a later picker result fills.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetLocation
import com.prisaTra.cp.utils.GetSetSharedPrefs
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

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_bank_account_details.view.*

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Holds the form state between the picker, the upload callbacks and submit. The imageX fields and
 * bankPref must agree on the uploaded names, because validation reads the fields and submit reads
 * bankPref.
 */
class BankAccountDetails : Fragment() {
    private var parentView: View? = null
    private var act: AppCompatActivity? = null
    private var isPassbookRequired = false
    var bankPref: GuarantorPrefData? = null
    private var isChequeUploaded = false
    private lateinit var gps: GPSTracker
    private var latitude = 0.0
    private var longitude = 0.0
    private lateinit var DIR_APP: String
    private lateinit var dialogErr: DialogInfo
    private lateinit var dialogPleaseWait: Dialog

    /**
     * Keeps the host as an AppCompatActivity; a host of any other type throws here. Later code
     * also casts act to GroupLoanSignUpActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_bank_account_details, container, false)
        init()

        return parentView
    }

    /**
     * setData runs before the watchers are added, so the restored IFSC text does not start a bank
     * lookup. onClickListener runs last and sets DIR_APP and dialogErr, which the file-processing
     * code needs later.
     */
    private fun init() {
        bankPref = GuarantorPrefData(act!!)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etFirstName, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etMiddleName, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etLastName, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etAccountNo, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etIfsccode, R.drawable.ic_check_eligibility_card)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etBankName, R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etBranchName, R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etCheque, R.drawable.ic_check_eligibility_card)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etPassbook, R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.etOtherCheque, R.drawable.ic_check_eligibility_card)

        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etCheque)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etPassbook)
        SetDefaultDrawables.setDrawableRightUpload(act!!, parentView!!.etOtherCheque)

        // AllCaps upper-cases typed letters and LengthFilter stops input at 11 characters, so the
        // validity check only ever sees at most 11 upper-case characters.
        parentView!!.etIfsccode.filters = arrayOf<InputFilter>(InputFilter.AllCaps(), InputFilter.LengthFilter(11))

        // A stored status of "M" picks the husband wording for the other-cheque hint. Any other
        // value, including a missing one, picks the son wording.
        val isMarried = GetSetSharedPrefs(act!!).getString("updateMarriedStatus") == "M"

        if (isMarried) {
            parentView!!.etOtherCheque.hint = act?.getString(R.string.upload_clear_signed_copy_of_husband_cheque)
        } else {
            parentView!!.etOtherCheque.hint = act?.getString(R.string.upload_clear_signed_copy_of_son_cheque)
        }

        setData()

        initTooltip()
        addTxtChangeListener()
        onClickListener()
    }

    /**
     * Only the first-name box gets the account holder name; the middle and last name boxes are not
     * filled from prefs.
     */
    private fun setData(){

        parentView!!.etAccountNo.setText(bankPref?.getAccNum())
        parentView!!.etIfsccode.setText(bankPref?.getIFSC())
        parentView!!.etBankName.setText(bankPref?.getBankName())
        parentView!!.etBranchName.setText(bankPref?.getBranchName())
        parentView!!.etFirstName.setText(bankPref?.getAccName())

        parentView!!.etCheque.setText(bankPref?.getCheque())
        parentView!!.etPassbook.setText(bankPref?.getStatement())
        parentView!!.etOtherCheque.setText(bankPref?.getHCheque())

        // An empty string in these fields means "nothing uploaded for this slot", and
        // isAllFieldsAreValid tests exactly that. Loading them here lets files uploaded earlier
        // still count after the fragment is rebuilt.
        imageCheque = bankPref?.getCheque() ?: ""
        imagePassbook = bankPref?.getStatement() ?: ""
        imageOtherCheque = bankPref?.getHCheque() ?: ""

    }


    private fun addTxtChangeListener() {

        parentView!!.etFirstName.addTextChangedListener(MyTextWatcher(act!!, Hints.FIRST_NAME, parentView!!.etFirstName,
            ErrorsMsgs.ERR_FIRST_NAME, parentView!!.txtErrorFirstName))

        parentView!!.etMiddleName.addTextChangedListener(MyTextWatcher(act!!, Hints.MIDDLE_NAME, parentView!!.etMiddleName,
            ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.txtErrorMiddleName))
        parentView!!.etLastName.addTextChangedListener(MyTextWatcher(act!!, Hints.LAST_NAME, parentView!!.etLastName,
            ErrorsMsgs.ERR_LAST_NAME, parentView!!.txtErrorLastName))

        parentView!!.etAccountNo.addTextChangedListener(MyTextWatcher(act!!, Hints.UC_ACCOUNT_NO,
            parentView!!.etAccountNo, ErrorsMsgs.ERR_UC_ACCOUNT_NO, parentView!!.txtErrorAccountNo))

        // Runs after every edit. Each change that leaves a valid code starts a new network lookup.
        // Any invalid state marks the field and empties the bank and branch boxes.
        parentView!!.etIfsccode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(input: Editable?) {
                val strCode = input.toString().trim()

                if (strCode.isNullOrEmpty() || !MyValidations.checkValidIFSC(strCode)) {
                    //Invalid IFSC
                    setInvalidIFSCCodeUI(parentView!!.etBankName, parentView!!.etBranchName,
                        parentView!!.txtErrorIfsccode, parentView!!.etIfsccode)
                } else {
                    // Valid IFSC
                    MyValidations.setValid(act!!, parentView!!.txtErrorIfsccode, parentView!!.etIfsccode)
                    getBankAndBranchNameFromIFSC(strCode)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    /**
     * A new wait dialog is created for each lookup, and both response paths dismiss it.
     */
    private fun getBankAndBranchNameFromIFSC(code: String) {
        dialogPleaseWait = HttpCalls.getMyProgressDialog(act!!, act!!.getString(R.string.app_name))

        AndroidNetworking.initialize(act!!)
        // The trimmed code is appended straight to the lookup URL, and the request uses the client
        // from GetCertifiedClient.
        AndroidNetworking.get(Urls.GET_BRANCH_BANK_NAME + code)
            .setOkHttpClient(GetCertifiedClient.getClient(act!!))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    dialogPleaseWait.dismiss()
                    try {
                        Log.d("TAG", response.toString())
                        // A success body must carry string keys BANK and BRANCH; a missing key is
                        // caught inside parseIFSCCodeResponse, which shows the API error dialog.
                        parseIFSCCodeResponse(response, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dialogPleaseWait.dismiss()
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    }
                }

                override fun onError(anError: ANError) {
                    Log.d("Errrr", anError.errorBody.toString())

                    dialogPleaseWait.dismiss()
                    // For status 402 the error body is parsed as JSON and passed on with isError
                    // set, which leads to the generic toast. A body that is not JSON shows the API
                    // error dialog instead. Every other status shows the toast directly.
                    if (anError.errorCode == 402) {
                        try {
                            parseIFSCCodeResponse(JSONObject(anError.errorBody.toString()), true)
                        } catch (e: Exception) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }
                    } else {

                        val toast =
                            Toast.makeText(act!!, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            })
    }


    /**
     * Empties bank and branch so names from an earlier valid code do not stay behind; with those
     * boxes empty, submit then fails on the bank name check.
     */
    private fun setInvalidIFSCCodeUI(
        etBankName: EditText,
        etBranchName: EditText,
        txtErrorIfsccode: TextView,
        etIfsccode: TextInputEditText
    ) {
        MyValidations.setNotValid(act!!, txtErrorIfsccode, ErrorsMsgs.ERR_UC_IFSC_CODE, etIfsccode)
        etBankName.setText("")
        etBranchName.setText("")
    }

    /**
     * isError true never reads the JSON; it only shows the generic toast.
     */
    private fun parseIFSCCodeResponse(jsonObject: JSONObject, isError: Boolean) {
        try {
            if (!isError) {
                parentView!!.etBankName.setText(jsonObject.getString("BANK"))
                parentView!!.etBranchName.setText(jsonObject.getString("BRANCH"))

            } else {

                val toast =
                    Toast.makeText(act!!, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                toast.show()

            }

        } catch (e: Exception) {
            e.printStackTrace()
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
        }
    }

    /**
     * Applies tooltips only when both the activity and the inflated view exist.
     */
    private fun initTooltip() {
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act!!, parentView!!.etFirstName, TooltipText.MSG_FIRST_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.etMiddleName, TooltipText.MSG_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.etLastName, TooltipText.MSG_LAST_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.etAccountNo, TooltipText.MSG_ACCOUNT_NO)
            TooltipUiView.applyTooltip(act!!, parentView!!.etIfsccode, TooltipText.MSG_IFSC_CODE)
        }
    }


    /**
     * Upper-cases the first character and lower-cases the rest, trimming each part separately. For
     * example "xYZ" gives "Xyz". A string of length 0 or 1 is returned as it is, so "x" stays
     * lower case.
     */
    private fun capitalizeFirstLetter(strName: String): String {
        if (strName.length > 1) {
            val first = strName.substring(0, 1).uppercase(Locale.getDefault()).trim()
            val second = strName.substring(1).lowercase(Locale.getDefault()).trim()
            return first + second
        }

        return strName
    }

    private fun onClickListener() {
        // Public Pictures folder plus the app name. Compressed images and copied documents are
        // written here. It is lateinit, so it must be set before any picker result is handled,
        // which init ensures.
        DIR_APP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .absolutePath + "/" + act!!.getString(R.string.app_name)

        dialogErr = DialogInfo(act!!)
        // Nothing is sent unless every field passes; the API call runs only from the confirmation
        // dialog's callback.
        parentView!!.btnUpdateBankAccount.setOnClickListener {
            if (isAllFieldsAreValid()) {

                // Collect the form values and ask for confirmation before calling the API
                hashMapParams["accHolderName"] = capitalizeFirstLetter(parentView!!.etFirstName.text.toString())
                hashMapParams["accNumber"] = parentView!!.etAccountNo.text.toString()
                hashMapParams["ifscCode"] = parentView!!.etIfsccode.text.toString()
                hashMapParams["bankName"] = parentView!!.etBankName.text.toString()
                hashMapParams["branchName"] = parentView!!.etBranchName.text.toString()

                // The file names come from bankPref, not from the imageX fields.
                // setDocAlreadyUploaded and setData keep the two in step.
                hashMapParams["fileName"] = bankPref!!.getCheque()
                hashMapParams["passbook"] = bankPref!!.getStatement()
                hashMapParams["guarantor_cheque"] = bankPref!!.getHCheque()
                DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog { callBorrowerRegistrstionAPI() }
            }
        }


        // clickedField must be set before the picker opens, because the result handlers, rename
        // prefix and upload key all read it later.
        parentView!!.etCheque.setOnClickListener {
            clickedField = FIELD_CHEQUE
            showCameraGalleryPopUp()
        }

        parentView!!.etPassbook.setOnClickListener {
            clickedField = FIELD_ACCOUNT
            showCameraGalleryPopUp()
        }

        parentView!!.etOtherCheque.setOnClickListener {
            clickedField = FIELD_OTHER_CHEQUE
            showCameraGalleryPopUp()
        }
    }

    /**
     * Posts the collected form. The URL carries next=1 plus the borrower's session id and CSRF
     * token as query parameters.
     */
    internal fun callBorrowerRegistrstionAPI() {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // The fragment shows its own wait dialog and sets showProgress to false on the HttpCalls
        // instance. It dismisses the dialog first thing in the callback.
        val dialog = HttpCalls.getMyProgressDialog(act!!, "Please wait")
        dialog.show()
        // Null values in hashMapParams are sent as empty strings through orEmpty. A response whose
        // "status" reads as "true" moves the activity on to the document upload step; any other
        // status shows the API error dialog.
        HttpCalls(act!!, "Sign Up", "${Urls.BANK_ACCOUNT_DETAIL}next=1&${Urls.PARAM_SESSION_ID}" + "=" +
                "${Urls.getSessionIdOfBorrower(act!!)}&" + "${Urls.PARAM_CSRF_TOKEN}" + "=" +
                "${Urls.getCsrfTokenOfBorrower(act!!)}", object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                dialog.dismiss()

                if (isError) {

                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)

                } else {
                    try {
                        // getString turns a boolean status into text, so both true and "true"
                        // match. A missing key throws and shows the parse error instead.
                        val status = json?.getString("status")
                        if (status == "true") {
                            (act as GroupLoanSignUpActivity).showUploadDocument()
                        } else {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        }

                    } catch (e: Exception) {
                        Log.d("Exception_SignUp", e.toString())
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                    }

                    Log.d("response", json.toString())
                }
            }
        }, null).apply { showProgress = false }.fastCall(hashMapParams.mapValues { it.value.orEmpty() }, HttpCalls.METHOD_POST)

    }


    //Camera
    private val REQUEST_CODE_DOC = 22
    /**
     * These request codes come back as the "type" argument in onImagesPicked and decide which
     * branch handles the file.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private var fileCheque: File? = null
    private var fileAccountStatement: File? = null
    private var fileOtherCheque: File? = null
    private var permissionsGranted = false
    /**
     * Holds one of the FIELD_ values below; it is also the prefix of the renamed file. An empty
     * value matches no slot, so nothing is filled or uploaded.
     */
    private var clickedField = ""
    private val FIELD_CHEQUE = "cheque"
    private val FIELD_ACCOUNT = "account"
    private val FIELD_OTHER_CHEQUE = "guarantor_cheque"

    /**
     * Keys that setDocAlreadyUploaded and getTextViewError compare against to pick a slot after an
     * upload returns.
     */
    private var uploadCheque = "fileName"
    private var uploadPassbook = "passbook"
    private var uploadOtherChque = "guarantor_cheque"

    private var imageCheque = ""
    private var imagePassbook = ""
    private var imageOtherCheque = ""

    private var ispassbookUploaded = true
    private var isOtherChequeUploaded = true
    private var profileImage: String = ""

    /**
     * Filled by the submit button and posted by callBorrowerRegistrstionAPI. Its values may be
     * null and are turned into empty strings when sent.
     */
    private var hashMapParams = HashMap<String, String?>()

    private fun showCameraGalleryPopUp() {

        // Without permission, asks for it and returns. The permission listener calls this method
        // again once everything is granted, so the chooser still opens after the grant.
        if (!permissionsGranted) {
            checkPermissions(true)
            return
        }
        // Saves the typed bank fields to prefs before leaving for the picker, so setData can
        // restore them if the view is rebuilt. Middle and last name are not saved.
        bankPref?.setAccName(parentView!!.etFirstName.text.toString())
        bankPref?.setBankName(parentView!!.etBankName.text.toString())
        bankPref?.setBranchName(parentView!!.etBranchName.text.toString())
        bankPref?.setIFSC(parentView!!.etIfsccode .text.toString())
        bankPref?.setAccNum(parentView!!.etAccountNo?.text.toString())

        EasyImage.configuration(act!!).setImagesFolderName(act!!.getString(R.string.app_name))
        // Each of the three choices dismisses the chooser before starting EasyImage with its own
        // request code.
        val dialog = MyDialog(act!!).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)

        dialog.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialog.dismiss()
            EasyImage.openCamera(this@BankAccountDetails, REQUEST_CODE_CAMERA)
        }

        dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialog.dismiss()
            EasyImage.openGallery(this@BankAccountDetails, REQUEST_CODE_GALLERY)
        }

        dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialog.dismiss()
            EasyImage.openDocuments(this@BankAccountDetails, REQUEST_CODE_DOC)
        }



        dialog.show()
    }

    /**
     * All five permissions must be granted. If any is refused, an error dialog is shown and
     * permissionsGranted stays false, so the next tap on an upload box asks again.
     */
    private fun checkPermissions(showChooser: Boolean = false) {
        val listPermissionsNeeded = ArrayList<String>()

        listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
        listPermissionsNeeded.add(Manifest.permission.CAMERA)

        Dexter.withActivity(act!!)
                .withPermissions(listPermissionsNeeded)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted()!!) {
                            permissionsGranted = true

                            showCameraGalleryPopUp()

                        } else {
                            DialogInfo.showError(act!!, "Please allow all permission for better performance.")
                        }

                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?,
                                                                    token: PermissionToken?) {
                        // Continues the request straight away and does not show its own rationale.
                        token?.continuePermissionRequest()
                    }
                })
                .check()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage passes back the request code used at open as "type". Only the first picked
        // file is used, and an empty list does nothing.
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource, type: Int) {
                try {

                    if (imageFiles.isNotEmpty()) {
                        val file = imageFiles[0]
                        var filePath = file.absolutePath.toString()
                        Log.d("Picked__", "" + filePath)

                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + filePath)

                            decideDocEditTextToFill(file)

                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", "" + file.absolutePath)

                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", "" + file.absolutePath)

                            decideDocEditTextToFill(file)
                        }
                    }

                } catch (e: Exception) {
                    Log.d("Exception__", "" + e)
                    // Any failure while handling the pick puts the generic error on the slot named
                    // by clickedField.
                    setFileSizeError("Some error occurred. Please try again later.")
                }
            }

            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                super.onCanceled(source, type)

                try {

                    // Only a cancelled camera capture leaves a photo file behind, so only that
                    // case deletes it.
                    if (source == EasyImage.ImageSource.CAMERA) {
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
     * Steps: split out the name and extension, make sure DIR_APP exists, reject unsupported or
     * oversized documents, rename the file with a field and time stamp, show the name, then
     * process it. Images are stamped and compressed; documents are copied into DIR_APP. The result
     * is uploaded and the picked file is deleted.
     */
    private fun decideDocEditTextToFill(fileReceived: File?) {
        var file = fileReceived
        var filePath = file?.absolutePath.toString()
        Log.d("Picked__", "" + filePath)

        // The name is everything after the last "/" and the extension runs from the last "." to
        // the end, dot included. For example ".../IMG_1.jpg" gives "IMG_1.jpg" and ".jpg".
        var imgName = filePath.substring(filePath.lastIndexOf("/") + 1)
        var extention = if (filePath.contains(".")) {
            filePath.substring(filePath.lastIndexOf(".")).toString()
        } else ""

        if (extention == "null")
            extention = ""

        var isJustImage = false
        try {
            val f = File(DIR_APP)
            if (!f.isDirectory) {
                f.mkdirs()
            }

            // A null file returns here, after DIR_APP has been created.
            if (fileReceived == null)
                return

            // Image extensions are matched ignoring case. The document extensions below are
            // matched ignoring case too, so ".PDF" is accepted.
            if (extention.equals(".jpg", true) || extention.equals(".jpeg", true)
                    || extention.equals(".png", true)
            ) {
                isJustImage = true
            }

            if (!isJustImage) { // Document file
                if (extention.equals(".doc", true) || extention.equals(".docx", true) || extention.equals(".pdf", true)) {
                    // Integer kilobytes, so the limit is 2048 KB. A 2,097,152-byte file gives 2048
                    // and passes; 2,098,176 bytes gives 2049 and is rejected. Images skip this
                    // check because they are compressed later.
                    val kb = fileReceived.length() / 1024

                    Log.d("PickedFileSizeKB", kb.toString())

                    if (kb > 2048) {
                        dialogErr.showErrorDialog("File size should not be more than 2 MB.")
                        setFileSizeError()
                        return
                    }
                } else {
                    dialogErr.showErrorDialog("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                    setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                    return
                }
            }

            // Rename
            val filePathNew = filePath.substring(0, filePath.lastIndexOf("/"))
            val cal = Calendar.getInstance()
            // The month comes from Calendar and is zero-based. With clickedField "cheque", the new
            // name looks like "cheque_<day>_<month>_<year>_<hour>_<minute>_<second>.jpg" in the
            // same folder.
            val dateStr = "${cal.get(Calendar.DAY_OF_MONTH)}_${cal.get(Calendar.MONTH)}_${cal.get(Calendar.YEAR)}_${cal.get(Calendar.HOUR_OF_DAY)}_${cal.get(Calendar.MINUTE)}_${cal.get(Calendar.SECOND)}"
            val file2 = File("$filePathNew/${clickedField}_$dateStr${extention}")

            // If the rename fails, processing goes on with the original file and the upload box
            // shows its original name.
            if (fileReceived.renameTo(file2)) {
                file = file2
                Log.d("RenamedOk_", fileReceived.absolutePath)
                val filePathNew2 = file2.absolutePath
                Log.d("RenamedOkNew_", filePathNew2)
                imgName =
                        filePathNew2.substring(filePathNew2.lastIndexOf("/") + 1)
                // The box shows a path under Pictures/<app name>. The file itself is only placed
                // in that folder later, by the compress or copy step.
                setFileNameUploadBox("Pictures/${act!!.getString(R.string.app_name)}/$imgName")
            } else {
                setFileNameUploadBox("Pictures/${act!!.getString(R.string.app_name)}/$imgName")
            }

        } catch (e: Exception) {
            // Only logs. The image or document step below still runs, using whatever file and
            // isJustImage held when the failure happened.
            Log.d("SizeCheckException", "" + e)
        }

        if (isJustImage) {
            try {
                // Compress Image Code Here

                gps = GPSTracker(act!!.baseContext)

                // check if GPS enabled
                if (gps.canGetLocation()) {

                    // Without a location fix, latitude and longitude keep their last values, which
                    // start at 0.0 and carry over between picks.
                    latitude = gps.latitude
                    longitude = gps.longitude
                }

                // Prints the location onto the image at the file's own path, using the extension
                // for the output format, before compression reads the file.
                GetLocation(act as GroupLoanSignUpActivity).printAddressOnImage(
                        BitmapFactory.decodeFile(file!!.path), file.path, latitude, longitude, extention)

                // PNG is kept when the extension contains "png" in any case. Every other image
                // is written as JPEG into DIR_APP.
                var compressedImgFile: File = Compressor(act!!)
                        .setCompressFormat(if (extention.contains("png", true)) Bitmap.CompressFormat.PNG
                        else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(file)

                Log.d("CompressImgPathPicked", compressedImgFile.absolutePath + "\n" + compressedImgFile.length())

                // Compress again
                if (compressedImgFile.length() / 1024 > 2048) {
                    compressedImgFile = Compressor(act!!)
                            .setCompressFormat(if (extention.contains("png", true)) Bitmap.CompressFormat.PNG
                            else Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(DIR_APP)
                            .compressToFile(compressedImgFile)
                    Log.d("CompressImgSecondTime", compressedImgFile.absolutePath + "\n" + compressedImgFile.length())
                }
                // Starts the upload for the current slot right away; submit later sends only the
                // name the server returns.
                setFileVariables(compressedImgFile)
            } catch (e: IOException) {
                Log.d("IOException_", "" + e)
                setFileSizeError("Could not process the selected image. Please try again.")
                return
            }
        } else {
            if (file != null) {
                // The document is copied into DIR_APP under its shown name, then uploaded from
                // there.
                val file2 = File(DIR_APP, imgName)
                copyFile(file, file2)
                setFileVariables(file2) // From the document picker
            }

        }

        try {
            // Deletes the picked file (the renamed one if the rename worked); the compressed or
            // copied file in DIR_APP is left in place.
            file?.let { if (it.exists()) it.delete() }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "" + e)
        }

    }

    /**
     * Clears the slot's local file and flag and shows a red message. imageCheque, imagePassbook
     * and imageOtherCheque are not cleared, so an earlier successful upload still passes
     * validation.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        if (clickedField == FIELD_CHEQUE) {
            fileCheque = null
            isChequeUploaded = false
            setErrorFile(parentView!!.txtChequeError, errMsg)
        } else if (clickedField == FIELD_ACCOUNT) {
            fileAccountStatement = null
            ispassbookUploaded = false
            setErrorFile(parentView!!.txtPassbookError, errMsg)
        } else if (clickedField == FIELD_OTHER_CHEQUE) {
            fileOtherCheque = null
            isOtherChequeUploaded = false
            setErrorFile(parentView!!.txtOtherChequeError, errMsg)
        }
    }

    private fun setErrorFile(txtError: TextView, errMsg: String = "File size can't be more than 2 MB") {

        txtError.visibility = View.VISIBLE

        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }


    /**
     * Stores the processed file for the current slot and uploads it at once. The key sent to the
     * server is the slot's upload key, not clickedField.
     */
    private fun setFileVariables(file: File?) {

        if (clickedField == FIELD_CHEQUE) {
            fileCheque = file

            uploadUserPhoto(uploadCheque, fileCheque!!)
        } else if (clickedField == FIELD_ACCOUNT) {
            fileAccountStatement = file

            uploadUserPhoto(uploadPassbook, fileAccountStatement!!)
        } else if (clickedField == FIELD_OTHER_CHEQUE) {
            fileOtherCheque = file

            uploadUserPhoto(uploadOtherChque, fileOtherCheque!!)
        }


    }

    private fun setFileNameUploadBox(fileName: String) {
        if (clickedField == FIELD_CHEQUE) {
            setFileName(parentView!!.etCheque, fileName, parentView!!.txtChequeError)
        } else if (clickedField == FIELD_ACCOUNT) {
            setFileName(parentView!!.etPassbook, fileName, parentView!!.txtPassbookError)
        } else if (clickedField == FIELD_OTHER_CHEQUE) {
            setFileName(parentView!!.etOtherCheque, fileName, parentView!!.txtOtherChequeError)
        }
    }

    /**
     * A newly chosen file hides any earlier error or success text for that slot.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Copies the whole source through file channels; use closes both streams even when the copy
     * throws.
     */
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { inn ->
            FileOutputStream(dst).use { out ->
                val inChannel = inn.channel
                val outChannel = out.channel
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    // Validation

    private fun isAllFieldsAreValid(): Boolean {

        // All values are trimmed before checking, though the submit button sends the untrimmed
        // text.
        val accHolderName = parentView!!.etFirstName.text.toString().trim()
        val accNumber = parentView!!.etAccountNo.text.toString().trim()
        val ifscCode = parentView!!.etIfsccode.text.toString().trim()
        val bankName = parentView!!.etBankName.text.toString().trim()
        val branchName = parentView!!.etBranchName.text.toString().trim()


        // Checks run in a fixed order and only the first failure is marked. The account number
        // must be 9 to 18 characters, so an 8-character entry fails here and nothing else is
        // checked.
        if (accNumber.isNullOrEmpty() || accNumber.length !in 9..18) {
            MyValidations.setNotValid(act!!, parentView!!.txtErrorAccountNo, ErrorsMsgs.ERR_UC_ACCOUNT_NO, parentView!!.etAccountNo)
            return false
        } else if (ifscCode.isNullOrEmpty() || !MyValidations.checkValidIFSC(ifscCode)) {
            MyValidations.setNotValid(act!!, parentView!!.txtErrorIfsccode, ErrorsMsgs.ERR_UC_IFSC_CODE, parentView!!.etIfsccode)
            return false
        } else if (bankName.isNullOrEmpty() || !MyValidations.checkName(bankName)) {
            MyValidations.setNotValid(activity!!, parentView!!.txtErrorBankName, ErrorsMsgs.ERR_UC_BANK_NAME, parentView!!.etBankName)
            return false
        } else if (branchName.isNullOrEmpty() || !MyValidations.checkName(branchName)) {
            MyValidations.setNotValid(activity!!, parentView!!.txtErrorBranchName, ErrorsMsgs.ERR_UC_BRANCH_NAME, parentView!!.etBranchName)
            return false
        } else if (accHolderName.isNullOrEmpty() || !MyValidations.checkName(accHolderName)) {
            MyValidations.setNotValid(act!!, parentView!!.txtErrorFirstName, ErrorsMsgs.ERR_FIRST_NAME, parentView!!.etFirstName)
            return false
        } else if (imageCheque == "" && imagePassbook == "") {

            setErrorFile(parentView!!.txtChequeError, "Please upload a copy of" + " Cheque or Passbook.")
            setErrorFile(parentView!!.txtPassbookError, "Please upload a copy of" + " Cheque or Passbook.")
            return false
        } else if (isPassbookRequired && imagePassbook == "") {

            setErrorFile(parentView!!.txtPassbookError, "Please upload a copy of" + " Cheque or Passbook.")
            return false
        } else if (imageOtherCheque == "") {

            setErrorFile(parentView!!.txtOtherChequeError, "Please upload a copy of" + " guarantor Cheque.")
            return false
        }

        return true
    }


    /**
     * With no connection it returns without a message. The local file stays set, but the slot's
     * server name does not change.
     */
    private fun uploadUserPhoto(keyColumn: String, file: File) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        // The file is sent as the multipart part "file" to the bank upload URL, with the CSRF
        // token and session id as query parameters.
        val strUrl = Urls.UPLOAD_BORROWER_CHEQUE + "/bank?csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&session_id=" + Urls.getSessionIdOfBorrower(act!!)
        HttpCalls(act!!, "Please wait...", strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {

                if (isError) {
                    try {
                        Toast.makeText(act!!, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.d("Exception_API_upload", "" + e)
                    }
                } else {
                    // The server's "fileName" becomes the slot's stored name through
                    // setDocAlreadyUploaded, which must run before the label update that reads it.
                    profileImage = JSONObject(strResponse!!).getString("fileName")
                    setDocAlreadyUploaded(keyColumn, JSONObject(strResponse).getString("fileName"))
                    decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                }
            }


        }).apply { showProgress = true }.fastCallUploadFile(strUrl, "file", file, HashMap())
    }

    /**
     * Turns the label green and visible, then hides it again for passbook or cheque while
     * imagePassbook or imageCheque is still empty. setDocAlreadyUploaded runs before this call, so
     * a fresh upload shows its success text. The other cheque's label is not checked and stays
     * visible.
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))

        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE

        if (txtError?.id == R.id.txtPassbookError) {

            if (imagePassbook == "")
                parentView!!.txtPassbookError.visibility = View.GONE
        } else if (txtError?.id == R.id.txtChequeError) {

            if (imageCheque == "")
                parentView!!.txtChequeError.visibility = View.GONE
        }

    }

    /**
     * Writes the returned name to both the field and prefs: validation reads the field, and submit
     * reads prefs. An unknown key changes nothing.
     */
    private fun setDocAlreadyUploaded(strKey: String, profileImage: String) {
        if (strKey == uploadCheque) {
            isChequeUploaded = true
            imageCheque = profileImage

            bankPref?.setCheque(imageCheque)
        } else if (strKey == uploadPassbook) {
            ispassbookUploaded = true
            imagePassbook = profileImage

            bankPref?.setStatement(imagePassbook)
        } else if (strKey == uploadOtherChque) {
            isOtherChequeUploaded = true
            imageOtherCheque = profileImage

            bankPref?.setHCheque(imageOtherCheque)
        }
    }

    /**
     * Maps an upload key to its slot's label, or null for an unknown key; the caller handles null
     * with safe calls.
     */
    private fun getTextViewError(strKey: String): TextView? {
        return if (strKey == uploadCheque) parentView!!.txtChequeError
        else if (strKey == uploadPassbook) parentView!!.txtPassbookError
        else if (strKey == uploadOtherChque) parentView!!.txtOtherChequeError
        else null
    }
}
