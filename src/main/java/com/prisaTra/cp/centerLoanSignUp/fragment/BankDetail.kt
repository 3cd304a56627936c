/*
 * Collects a borrower's bank account details, attaches a cheque or passbook copy, and posts the
 * details to the server. init, called from onCreateView, prefills the fields from bankPref and
 * wires validation, tooltips and click handlers; it must run before any picked file arrives,
 * because onClick assigns DIR_APP and dialogErr. A tap on the cheque or passbook box sets
 * clickedField, checks permissions through Dexter and opens EasyImage; the picked file returns
 * through onActivityResult to decideDocEditTextToFill, which renames it, stamps or compresses it,
 * copies it into DIR_APP and uploads it, and the returned file name is stored in bankPref. A valid
 * IFSC entry triggers a lookup that fills the bank and branch names, and the submit button
 * validates the form, fills hashMapParams and, after confirmation, posts them and hands control
 * back to CenterLoanSignUpActivity on success.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.Manifest
import android.app.Activity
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
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetLocation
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

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Keeps all form and upload state in fields shared by the callbacks below. The host is cast to
 * AppCompatActivity in onAttach and to CenterLoanSignUpActivity in several places, so any other
 * host activity throws ClassCastException at the first such cast.
 */
class BankDetail: Fragment() {
    /**
     * Public Pictures directory plus the app name, assigned in onClick. decideDocEditTextToFill
     * creates it and writes compressed images and copied documents there, so reading it before
     * init has run throws UninitializedPropertyAccessException.
     */
    private lateinit var DIR_APP: String

    /**
     * Set in onAttach and never reset in this class, so callbacks that arrive after detach still
     * see the old activity.
     */
    private var act: AppCompatActivity? = null
    private var parentView:View? = null
  /**
   * Coordinates passed to printAddressOnImage. They start at 0.0 and are only overwritten when
   * GPSTracker can get a location, so a pick without a fix reuses the previous pick's values or
   * 0.0.
   */
  private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Records which upload box opened the chooser, FIELD_CHEQUE or FIELD_ACCOUNT, and is empty
     * until the first tap. It outlives the chooser and decides the slot for the picked file, the
     * error label and the prefix of the renamed file. With any other value, setFileVariables,
     * setFileNameUploadBox and setFileSizeError do nothing.
     */
    private var clickedField:String = ""
    /**
     * Assigned in onClick and used for the file-type, size, processing and missing-document error
     * dialogs.
     */
    private lateinit var dialogErr: DialogInfo
    private var progressBankAccountDetail: Dialog? = null
    private lateinit var gps: GPSTracker
    /**
     * Overwritten with the "fileName" of every successful upload, cheque or passbook alike.
     */
    private var profileImage: String = ""
    /**
     * The three request codes are passed to EasyImage's open calls and come back as the type
     * argument of onImagesPicked, where they select the log tag.
     */
    private val REQUEST_CODE_DOC = 22
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    /**
     * Values of clickedField. The chosen value also becomes the renamed file's prefix, e.g.
     * "cheque_...".
     */
    private val FIELD_CHEQUE = "cheque"
    private val FIELD_ACCOUNT = "account"

    /**
     * Holds the local file last handed to uploadUserPhoto for each slot; setFileSizeError sets the
     * slot's file back to null.
     */
    private var fileCheque: File? = null
    private var fileAccountStatement: File? = null
    /**
     * Server-side file names for each slot, seeded from bankPref in setData and replaced on each
     * successful upload. Validation only requires one of the two to be non-empty.
     */
    private var imageCheque: String = ""
    private var imagePassbook: String = ""

    /**
     * Reassigned on every IFSC lookup. The callbacks read the field, so when lookups overlap, each
     * dismisses whichever dialog was assigned last.
     */
    private lateinit var dialogPleaseWait: Dialog
    /**
     * Slot keys passed to uploadUserPhoto and compared in setDocAlreadyUploaded and
     * getTextViewError. The upload request itself always sends the part as "file".
     */
    private var uploadCheque = "fileName"
    private var uploadPassbook = "passbook"
    /**
     * Set true by setDocAlreadyUploaded and false by setFileSizeError. The passbook flag starts
     * true while the cheque flag starts false.
     */
    private var isChequeUploaded:Boolean = false
    private var ispassbookUploaded:Boolean = true
    /**
     * Created in init and read by setData and the submit handler. It is written when the chooser
     * opens and after each upload.
     */
    var bankPref: GuarantorPrefData? = null
    /**
     * Filled by the submit handler and posted by callBorrowerRegistrstionAPI. put replaces values
     * under the same keys, so repeated submits send only the latest values.
     */
    private var hashMapParams: HashMap<String, String> = HashMap()
    /**
     * Becomes true only once Dexter reports every requested permission granted. It is not saved,
     * so a new fragment instance checks again.
     */
    private var permissionsGranted = false







    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    /**
     * init runs before the view is returned, so every findViewById in init and its helpers
     * searches the freshly inflated parentView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_bank_detail,container,false)
        init()
       return parentView
    }


    private fun init() {
        bankPref= GuarantorPrefData(act!!)


        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etFirstName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etMiddleName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etLastName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etAccountNo), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etIfsccode), R.drawable.ic_check_eligibility_card)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etBankName), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etBranchName), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etCheque), R.drawable.ic_check_eligibility_card)
        SetDefaultDrawables.setDrawable(act as Activity,parentView!!.findViewById(R.id.etPassbook), R.drawable.ic_document_upload_bank_stmt)
        // Adds the upload icon on the right of both upload boxes, which open the chooser instead
        // of taking typed text.
        SetDefaultDrawables.setDrawableRightUpload(act as Activity,parentView!!.findViewById(R.id.etCheque))
        SetDefaultDrawables.setDrawableRightUpload(act as Activity,parentView!!.findViewById(R.id.etPassbook))
        (parentView!!.findViewById<View>(R.id.etIfsccode) as EditText)
            .setFilters(arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(11)))
        // setData runs before addTxtChangeListener, so filling the saved IFSC does not fire the
        // IFSC watcher or its network lookup.
        setData()
        initTooltip()
        addTxtChangeListener()
        onClick()


    }

    /**
     * Uppercases the first character and lowercases the rest, trimming each part on its own. "aBC
     * dEF" gives "Abc def", while " abc" gives "abc" because the leading space is the part that
     * gets uppercased and trimmed away. Strings of length 0 or 1 are returned unchanged and
     * untrimmed.
     */
    private fun capitalizeFirstLetter(strName:String): String {
        var name: String = strName
        name = if (name.length > 1) name.substring(0, 1).uppercase().trim { it <= ' ' } + name.substring(1).lowercase().trim { it <= ' ' } else name
        return name
    }
    /**
     * Wires the submit button and the two upload boxes. It assigns DIR_APP and dialogErr before
     * attaching the handlers whose code paths use them.
     */
    private fun onClick() {

        // Builds "<public Pictures path>/<app name>". The folder itself is only created later, in
        // decideDocEditTextToFill.
        DIR_APP = StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath).append("/").append(act!!.getString(R.string.app_name)).toString()
        dialogErr = DialogInfo(act as Activity)

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnUpdateBankAccount).setOnClickListener {
            // isAllFieldsAreValid stops at the first failing field, so a tap reports at most one
            // field error or the missing-document error.
            if (isAllFieldsAreValid())
            {
                // The holder name comes from etFirstName alone, passed through
                // capitalizeFirstLetter. The middle and last name fields are not sent.
                hashMapParams.put("accHolderName", capitalizeFirstLetter(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString()))
                hashMapParams.put("accNumber", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccountNo).text.toString())
                hashMapParams.put("ifscCode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIfsccode).text.toString())
                hashMapParams.put("bankName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBankName).text.toString())
                hashMapParams.put("branchName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBranchName).text.toString())
                // The document names come from bankPref, which setDocAlreadyUploaded updates after
                // each upload. orEmpty sends "" for a slot with no stored name.
                hashMapParams.put("fileName",bankPref!!.getCheque().orEmpty())
                hashMapParams.put("passbook",bankPref!!.getStatement().orEmpty())
                // The registration call runs only from the confirmation callback of
                // showConfirmDialog.
                DialogInfo(act as CenterLoanSignUpActivity).showConfirmDialog { callBorrowerRegistrstionAPI() }

            }
        }



         parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCheque).setOnClickListener {

            // Set before the chooser opens because the picked file arrives later, in
            // onActivityResult, and is routed by this value.
            clickedField = FIELD_CHEQUE
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPassbook).setOnClickListener {
            clickedField = FIELD_ACCOUNT
            showCameraGalleryPopUp()
        }


    }
    /**
     * Prefills the form from bankPref and seeds imageCheque and imagePassbook. A null stored
     * document name becomes "", so the missing-document check treats it as absent.
     */
    private fun setData() {

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccountNo).setText(bankPref?.getAccNum())
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIfsccode).setText(bankPref?.getIFSC())
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBankName).setText(bankPref?.getBankName())
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBranchName).setText(bankPref?.getBranchName())
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).setText(bankPref?.getAccName())
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCheque).setText(bankPref?.getCheque())
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPassbook).setText(bankPref?.getStatement())
        imageCheque = bankPref?.getCheque() ?: ""
        imagePassbook = bankPref?.getStatement() ?: ""

    }


    /**
     * The name and account fields each get a MyTextWatcher with their hint, message and error
     * label. The IFSC field gets its own watcher because a valid code also triggers the bank
     * lookup.
     */
    private fun addTxtChangeListener()
    {

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).addTextChangedListener(
            MyTextWatcher(
                act as Activity,
                Hints.FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById(R.id.txtErrorFirstName)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).addTextChangedListener(
            MyTextWatcher(
                act as Activity,
                Hints.MIDDLE_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById(R.id.txtErrorMiddleName)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).addTextChangedListener(
            MyTextWatcher(
                act as Activity,
                Hints.LAST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById(R.id.txtErrorLastName)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccountNo).addTextChangedListener(
            MyTextWatcher(
                act as Activity,
                Hints.UC_ACCOUNT_NO,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccountNo),
                ErrorsMsgs.ERR_UC_ACCOUNT_NO,
                parentView!!.findViewById(R.id.txtErrorAccountNo)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIfsccode).addTextChangedListener(
            object : TextWatcher {
                // Runs after every edit on the trimmed text. An empty or invalid code marks the
                // field invalid and clears the bank and branch names, so stale lookup results
                // never stay next to a changed code.
                override fun afterTextChanged(input: Editable?) {
                    val strVal = input.toString().trim { it <= ' ' }
                    if (strVal.isNotEmpty() && MyValidations.checkValidIFSC(strVal)) {
                        MyValidations.setValid(
                            act as Activity,
                            parentView!!.findViewById(R.id.txtErrorIfsccode),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIfsccode)
                        )
                        // Each edit that leaves a valid code starts a new request; there is no
                        // delay or de-duplication between edits.
                        getBankAndBranchNameFromIFSC(strVal)
                    } else {
                        setInvalidIFSCCodeUI(
                            parentView!!.findViewById(R.id.etBankName),
                            parentView!!.findViewById(R.id.etBranchName),
                            parentView!!.findViewById(R.id.txtErrorIfsccode),
                            parentView!!.findViewById(R.id.etIfsccode)
                        )
                    }
                }

                // Only afterTextChanged does work; the other two callbacks are required by
                // TextWatcher.
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })


    }


    /**
     * Looks up the bank and branch for an IFSC code with a GET to Urls.GET_BRANCH_BANK_NAME
     * followed by the code, using the OkHttp client from GetCertifiedClient. Success fills
     * etBankName and etBranchName through parseIFSCCodeResponse. An HTTP 402 body is parsed with
     * isError true, which only shows a toast, and any other error shows the same toast directly.
     */
    private fun getBankAndBranchNameFromIFSC(code: String) {
        dialogPleaseWait =
            HttpCalls.getMyProgressDialog(act as Activity, getString(R.string.app_name))
        // AndroidNetworking.initialize is called on every lookup, before the request is built.
        AndroidNetworking.initialize(act)
        val request = AndroidNetworking.get(Urls.GET_BRANCH_BANK_NAME + code)
        request.setOkHttpClient(GetCertifiedClient.getClient(act!!))
        request.build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                dialogPleaseWait.dismiss()
                try {
                    Log.d("TAG", response.toString())
                    parseIFSCCodeResponse(response, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    dialogPleaseWait.dismiss()
                    DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                }
            }

            override fun onError(anError: ANError) {
                Log.d("Errrr", anError.errorBody.toString())
                dialogPleaseWait.dismiss()
                // A 402 whose body is not JSON throws in the JSONObject constructor and shows the
                // API error dialog instead of the toast.
                if (anError.errorCode == 402) {
                    try {
                        parseIFSCCodeResponse(JSONObject(anError.errorBody.toString()), true)
                    } catch (e: Exception) {
                        DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                    }
                } else {
                    Toast.makeText(
                        act,
                        "Some error occurred. Please try again later.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }
    /**
     * Shows the IFSC error and empties both name fields.
     */
    private fun setInvalidIFSCCodeUI(
        etBankName: EditText,
        etBranchName: EditText,
        txtError: TextView,
        etIfscCode: TextInputEditText
    ) {
        MyValidations.setNotValid(act as Activity, txtError, ErrorsMsgs.ERR_UC_IFSC_CODE, etIfscCode)
        etBankName.setText("")
        etBranchName.setText("")
    }
    /**
     * Reads the "BANK" and "BRANCH" strings. A response missing either key throws JSONException,
     * which is caught here, so the bank name may already be filled when the branch read fails and
     * the error dialog shows.
     */
    private fun parseIFSCCodeResponse(jsonObject: JSONObject, isError: Boolean) {
        try {
            if (!isError) {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBankName).setText(jsonObject.getString("BANK"))
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBranchName).setText(jsonObject.getString("BRANCH"))
            } else {
                Toast.makeText(
                    act,
                    "Some error occurred. Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
        }
    }
    /**
     * Opens the camera, gallery and document chooser only after permissions are granted. Otherwise
     * it starts the Dexter check and returns, and the listener calls back into this method once
     * all are granted, so one tap still ends in the chooser.
     */
    private fun showCameraGalleryPopUp() {
        if (!permissionsGranted) {
            checkPermissions(true)
            return
        }

        // Saves the typed bank fields to bankPref before leaving for the picker, so setData can
        // prefill them if the view is recreated afterwards.
        bankPref?.setAccName(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString())
        bankPref?.setBankName(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBankName).text.toString())
        bankPref?.setBranchName(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBranchName).text.toString())
        bankPref?.setIFSC(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIfsccode).text.toString())
        bankPref?.setAccNum(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccountNo).text.toString())

        // EasyImage is given the app name as its images folder name.
        EasyImage.configuration(act!!)
            .setImagesFolderName(act!!.getString(R.string.app_name))

        // Each option dismisses the chooser and starts EasyImage with its own request code, which
        // comes back as the type in onImagesPicked.
        val dialog = MyDialog(act as Activity).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)
        dialog.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialog.dismiss()
            EasyImage.openCamera(
                this@BankDetail, REQUEST_CODE_CAMERA
            )
        }
        dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialog.dismiss()
            EasyImage.openGallery(
                this@BankDetail, REQUEST_CODE_GALLERY
            )
        }
        dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialog.dismiss()
            EasyImage.openDocuments(
                this@BankDetail, REQUEST_CODE_DOC
            )
        }
        dialog.show()
    }
    /**
     * Requests storage, location and camera permissions together. Only a report with every
     * permission granted sets permissionsGranted and reopens the chooser. A partial grant shows an
     * error dialog and leaves the flag false, so the next tap asks again.
     */
    private fun checkPermissions(showChooser: Boolean = false) {
        val listPermission = ArrayList<String>()
           listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        listPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        listPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
        listPermission.add(Manifest.permission.CAMERA)
        Dexter.withActivity(act as Activity).withPermissions(listPermission)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        permissionsGranted = true
                        showCameraGalleryPopUp()
                    } else {
                        DialogInfo.showError(
                            act as Activity,
                            "Please allow all permission for better performance."
                        )
                        return
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continuing the token lets the system prompt appear again instead of a custom
                    // rationale.
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Hands the result to EasyImage, which calls back either onImagesPicked, with the files and
     * the request code as type, or onCanceled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //Handle the image
        EasyImage.handleActivityResult(requestCode,
            resultCode,
            data,
            act,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imagesFiles: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    try {
                        // Only the first picked file is used. All three types pass it to
                        // decideDocEditTextToFill the same way and differ only in log tag. Any
                        // exception that escapes that method lands in the catch below, which marks
                        // the current slot with a generic error.
                        if (imagesFiles.size > 0) {
                            val imgFile = imagesFiles[0]
                            var fileNameCompress: String
                            val imgPath = imgFile.absolutePath.toString()
                            Log.d("Picked__","" + imgPath)
                            if (type == REQUEST_CODE_GALLERY) {
                                fileNameCompress = imgPath
                                Log.d("PickedGalleryImage",fileNameCompress)
                                decideDocEditTextToFill(imgFile)
                            } else if (type == REQUEST_CODE_CAMERA) {
                                fileNameCompress = imgFile.absolutePath.toString()
                                Log.d("PickedCameraImage",fileNameCompress)
                                decideDocEditTextToFill(imgFile)
                            } else if (type == REQUEST_CODE_DOC) {
                                fileNameCompress = imgFile.absolutePath.toString()
                                Log.d("PickedDoc",fileNameCompress)
                                decideDocEditTextToFill(imgFile)
                            }
                        }
                    } catch (e: Exception) {
                        Log.d("Exception__","" + e)
                        setFileSizeError("Some error occurred. Please try again later.")
                    }
                }

                // The photo file from a cancelled camera capture is fetched from EasyImage and
                // deleted; failures are only logged.
                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    super.onCanceled(source, type)
                    try {
                        if (source == EasyImage.ImageSource.CAMERA) {
                            val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act!!)
                            photoFile?.delete()
                        }
                    } catch (e: Exception) {
                        Log.d("CameraDeleteExc","" + e)
                    }

                }

            })
    }
    /**
     * Takes a picked file through type checking, renaming, image stamping and compression or
     * document copying, then upload. Accepted types are jpg, jpeg and png images, and pdf, doc and
     * docx documents of at most 2048 KB; anything else shows an error and clears the current slot.
     * Errors in the renaming steps are logged, but the upload still goes ahead with whichever file
     * `file` points to. The working file is deleted at the end.
     */
    private fun  decideDocEditTextToFill(fileReceived: File?) {
        var file: File? = fileReceived
        var newFileName : String? = null
        // A null file gives the path "null", so fileName is "null" and fileType is "". Nothing
        // further is processed: isImage and isSuccessTillNow stay false, and file stays null.
        val filePath = fileReceived?.absolutePath.toString()
        Log.d("Picked__","" + filePath)
        // For "/storage/x/IMG_1.JPG", fileName is "IMG_1.JPG" and fileType is ".JPG". The
        // extension is taken from the last dot in the whole path, so "/a.b/file" gives ".b/file",
        // which is rejected as unsupported.
        var fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
        var fileType: String
        if (filePath.contains(".")) {
            fileType = filePath.substring(filePath.lastIndexOf("."))
            if (fileType == "null") {
                fileType = ""
            }
        } else {
            fileType = ""
        }
        var isImage = false
        var err: Exception? = null
        var isSuccessTillNow = false
        try {
            // Creates DIR_APP if needed, since compression and copying write there. The mkdirs
            // result is not checked.
            val dir = File(DIR_APP)
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
            if (fileReceived != null) {
                // Image and document extensions are both compared ignoring case. Any other type is
                // rejected as unsupported.
                isImage = fileType.equals(".jpg", true) || fileType.equals(
                    ".jpeg",
                    true
                ) || fileType.equals(".png", true)
                if (!isImage) {
                    if (fileType.equals(".doc", true) || fileType.equals(".docx", true) || fileType.equals(".pdf", true)) {
                        // Size is counted in whole kilobytes by integer division: 2,097,152 bytes
                        // is 2048 KB and passes, while 2,100,000 bytes is 2050 KB and is rejected.
                        // Images skip this check and are compressed instead.
                        val fileSizeKb = fileReceived.length() / 1024
                        Log.d("PickedFileSizeKB",fileSizeKb.toString())
                        // Rejection returns before any rename, so the picked file is left in place
                        // and not deleted.
                        if (fileSizeKb > 2048) {
                            dialogErr.showErrorDialog("File size should not be more than 2 MB.")
                            setFileSizeError()
                            return
                        }
                    } else {
                        // Unsupported types also return before renaming, leaving the picked file
                        // untouched.
                        val errMsg = "You can only upload png, jpg, jpeg, pdf or doc(x) file."
                        dialogErr.showErrorDialog(errMsg)
                        setFileSizeError(errMsg)
                        return
                    }
                }

                // Reached only for an accepted image or document.
                isSuccessTillNow = true
            }
        } catch (e: Exception) {
            err = e
        }

        if (isSuccessTillNow)
        {
            try {
                val lastIndex = filePath.lastIndexOf("/")
                val folderPath = filePath.substring(0, lastIndex)
                // The new name is
                // "<clickedField>_<day>_<month>_<year>_<hour>_<minute>_<second><fileType>", in the
                // picked file's folder. Calendar.MONTH is zero-based and no field is zero-padded,
                // so two picks for the same slot within one second get the same name.
                val currentCalendar = Calendar.getInstance()
                val curDate = currentCalendar.get(Calendar.DAY_OF_MONTH).toString() + "_" + currentCalendar.get(Calendar.MONTH) + "_" + currentCalendar.get(
                    Calendar.YEAR
                ) + "_" + currentCalendar.get(Calendar.HOUR_OF_DAY) + "_" + currentCalendar.get(
                    Calendar.MINUTE
                ) + "_" + currentCalendar.get(Calendar.SECOND)
                newFileName = "$folderPath/${clickedField}_$curDate$fileType"
                val newFile = File(newFileName)
                // If renameTo fails, the upload box shows the picked name and file still points at
                // the picked file. Compression or copying and the upload below still run.
                if (fileReceived!!.renameTo(newFile)) {
                    file = newFile
                    Log.d("RenamedOk_",fileReceived.absolutePath)
                } else {
                    isSuccessTillNow = false
                    setFileNameUploadBox("Pictures/"+act!!.getString(R.string.app_name)+"/"+fileName)
                }
            } catch (e: Exception) {
                err = e
                isSuccessTillNow = false
            }
            if (isSuccessTillNow) {
                // Here file is the renamed file.
                if (file == null) {
                    isSuccessTillNow = false
                } else {
                    var newFileNameFromFile = ""
                    // Setting new file name
                    try {
                        Log.d("RenamedOkNew_",file.absolutePath)
                        val path = file.absolutePath
                        // The display name is the renamed file's last path segment.
                        newFileNameFromFile = path.substring(path.lastIndexOf("/") + 1)
                        isSuccessTillNow = true
                    } catch (e: Exception) {
                        err = e
                        isSuccessTillNow = false
                    }
                    if (isSuccessTillNow) {
                        try {
                            // The box shows a fixed "Pictures/<app name>/" prefix with the new
                            // name, not the folder the renamed file actually sits in.
                            setFileNameUploadBox("Pictures/"+act!!.getString(R.string.app_name)+"/"+newFileNameFromFile)
                        } catch (e: Exception) {
                            err = e
                        }
                        // Documents are later copied into DIR_APP under this name. If renaming
                        // failed, the picked name is kept.
                        fileName = newFileNameFromFile
                    }
                }

            }
        }


        // Errors from the steps above are only logged; processing continues below with whatever
        // file points to.
        if (err != null) {
            Log.d("SizeCheckException","" + err)
        }



        // isImage is true only for an accepted jpg, jpeg or png. If renaming failed, file is still
        // the picked file and is processed under its original name.
        if (isImage) {
            try {
                // Uses the host's base context. The coordinates keep their previous values when no
                // location is available.
                gps = GPSTracker(act!!.baseContext)

                if (gps.canGetLocation()) {
                    latitude = gps.latitude
                    longitude = gps.longitude
                }

                val getLocation = GetLocation(act as CenterLoanSignUpActivity)
                // Decodes the working file and passes the bitmap, the file's path, the coordinates
                // and the extension to GetLocation.printAddressOnImage before compression reads
                // the file.
                val bitmapReceived = BitmapFactory.decodeFile(file!!.path)
                getLocation.printAddressOnImage(bitmapReceived, file.path, latitude, longitude,fileType)

                // Uses PNG output for any extension containing "png" in any case, and JPEG for jpg
                // and jpeg.
                var compressFormat = Bitmap.CompressFormat.JPEG
                if (fileType.contains("png", true)) {
                    compressFormat = Bitmap.CompressFormat.PNG
                }
                // Compressor writes the result into DIR_APP, and that result is what gets
                // uploaded.
                var compressImage = Compressor(act!!)
                    .setCompressFormat(compressFormat).setDestinationDirectoryPath(DIR_APP).compressToFile(
                        file
                    )
                Log.d("CompressImgPathPicked",compressImage.absolutePath+ "\n" + compressImage.length())


                // Size is counted in whole KB. Only above 2048 KB does a second pass run, taking
                // the first pass's output as its input.
                var fileSizeInKB = compressImage.length()
                fileSizeInKB = fileSizeInKB / 1024
                if (fileSizeInKB > 2048) {
                    compressFormat = Bitmap.CompressFormat.JPEG
                    if (fileType.contains("png", true)) {
                        compressFormat = Bitmap.CompressFormat.PNG
                    }
                    compressImage = Compressor(act)
                        .setCompressFormat(compressFormat).setDestinationDirectoryPath(
                            DIR_APP
                        ).compressToFile(compressImage)
                    Log.d("CompressImgSecondTime", "" + compressImage.absolutePath + "\n" + compressImage.length())
                }

                // Records the compressed file for the slot and starts its upload.
                setFileVariables(compressImage)


            } catch (io: IOException) {
                Log.d("IOException_","" + io)
                val errMsg = "Could not process the selected image. Please try again."
                dialogErr.showErrorDialog(errMsg)
                setFileSizeError(errMsg)
                return
            }


        } else {
            // Documents are uploaded as a copy in DIR_APP under fileName. copyFile overwrites any
            // existing file of that name there.
            if (file != null) {
                val myCopyFile = File(DIR_APP, fileName)
                copyFile(file, myCopyFile)
                setFileVariables(myCopyFile)
            }

        }


        // Removes the renamed or picked working file after its compressed image or document copy
        // has been made and handed to uploadUserPhoto.
        try {
            if (file != null) {
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (ed: Exception) {
            Log.d("ExceptionDelete","" + ed)
        }


    }
    /**
     * Clears the current slot's file and flag and shows errMsg in that slot's label; the default
     * text is the 2 MB message. Nothing happens when clickedField is empty.
     */
    private fun setFileSizeError(errMsg:String="File size should not be more than 2 MB.") {
        if (clickedField == FIELD_CHEQUE) {
            fileCheque = null
            isChequeUploaded = false
            setErrorFile(parentView!!.findViewById(R.id.txtChequeError),errMsg)
        } else if (clickedField == FIELD_ACCOUNT) {
            fileAccountStatement = null
            ispassbookUploaded = false
            setErrorFile(parentView!!.findViewById(R.id.txtPassbookError),errMsg)
        }
    }
    /**
     * Shows errMsg in red. setFileName or a later successful upload recolors or hides the same
     * label.
     */
    private fun setErrorFile(txtError: TextView, errMsg:String="File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }
    /**
     * Stores the processed file for the current slot and uploads it under that slot's key.
     */
    private fun setFileVariables(file: File) {
        if (clickedField == FIELD_CHEQUE) {
            fileCheque = file
            uploadUserPhoto(uploadCheque, file)
        } else if (clickedField == FIELD_ACCOUNT) {
            fileAccountStatement = file
            uploadUserPhoto(uploadPassbook, file)
        }
    }
    /**
     * Shows a file name in the current slot's upload box and hides its error label.
     */
    private fun setFileNameUploadBox(fileName: String) {
        if (clickedField == FIELD_CHEQUE) {
            setFileName(
                parentView!!.findViewById(R.id.etCheque),
                fileName,
                parentView!!.findViewById(R.id.txtChequeError)
            )
        } else if (clickedField == FIELD_ACCOUNT) {
            setFileName(
                parentView!!.findViewById(R.id.etPassbook),
                fileName,
                parentView!!.findViewById(R.id.txtPassbookError)
            )
        }
    }
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }
    /**
     * FileOutputStream truncates dst, so an existing file with the same name is overwritten. The
     * streams are closed even when an exception is thrown.
     */
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { inputStream ->
            FileOutputStream(dst).use { outputStream ->
                val inChannel = inputStream.channel
                val outChannel = outputStream.channel
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    /**
     * Uploads one processed file as the multipart part "file", with no extra params. Without a
     * connection it returns silently, with the slot's file already recorded but nothing sent. On
     * success, setDocAlreadyUploaded stores the "fileName" from the JSON response as the slot's
     * name and the label turns green; on error, only a toast appears.
     */
    private fun uploadUserPhoto(keyColumn: String, file: File) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        // Cheque and passbook go to the same URL, UPLOAD_BORROWER_CHEQUE + "/bank" with csrf_token
        // and session_id query parameters. The slot is known only locally, through keyColumn.
        val url =
            Urls.UPLOAD_BORROWER_CHEQUE + "/bank?csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&session_id=" + Urls.getSessionIdOfBorrower(act!!)

        var listener = object :HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(
                strResponse: String?,
                isError: Boolean,
                anError: ANError?
            ) {
                if (isError) {
                    try {
                        Toast.makeText(act, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.d("Exception_API_upload","" + e)
                    }

                } else {
                    // keyColumn is captured when the upload starts, so a later tap on the other
                    // box does not redirect this response.
                    profileImage = JSONObject(strResponse!!).getString("fileName")
                    val txtError = getTextViewError(keyColumn)
                    setDocAlreadyUploaded(keyColumn, JSONObject(strResponse).getString("fileName"))
                    decideIfDocumentUploadedSuccessfullyUI(txtError)
                }

            }
        }
        val httpCalls = HttpCalls(act as Activity, "Please wait...", url, null, listener)
        // Progress is requested from HttpCalls here, whereas the registration call shows its own
        // dialog.
        httpCalls.setShowProgress(true)
        val params: HashMap<String, String> = HashMap()
        httpCalls.fastCallUploadFile(url,  "file",file, params)


    }
    /**
     * Shows the green success text, then hides it again when the slot's stored name is empty.
     * setDocAlreadyUploaded stores the response name first, so the text is hidden only when the
     * server returned an empty "fileName".
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
        if (txtError?.id == R.id.txtPassbookError) {
            if (imagePassbook == "") {
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtPassbookError).visibility = View.GONE
            }
        } else if (txtError?.id == R.id.txtChequeError) {
            if (imageCheque == "") {
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtChequeError).visibility = View.GONE
            }
        }
    }
    /**
     * Skips all tooltips when the fragment has no activity or view yet.
     */
    private fun initTooltip() {
        if (act != null && parentView!=null) {
            TooltipUiView.applyTooltip(
                act as Activity,
                parentView!!.findViewById(R.id.etFirstName),
                TooltipText.MSG_FIRST_NAME
            )
            TooltipUiView.applyTooltip(
                act as Activity,
                parentView!!.findViewById(R.id.etMiddleName),
                TooltipText.MSG_MIDDLE_NAME
            )
            TooltipUiView.applyTooltip(
                act as Activity,
                parentView!!.findViewById(R.id.etLastName),
                TooltipText.MSG_LAST_NAME
            )
            TooltipUiView.applyTooltip(
                act as Activity,
                parentView!!.findViewById(R.id.etAccountNo),
                TooltipText.MSG_ACCOUNT_NO
            )
            TooltipUiView.applyTooltip(
                act as Activity,
                parentView!!.findViewById(R.id.etIfsccode),
                TooltipText.MSG_IFSC_CODE
            )

        }
    }
    /**
     * Marks a slot uploaded and stores the server name both in the field and in bankPref, where
     * the submit handler reads it. The parameter shadows the profileImage field, and an unknown
     * key changes nothing.
     */
    private fun setDocAlreadyUploaded(strKey: String, profileImage: String?) {

        if (strKey == uploadCheque)
        {
           isChequeUploaded = true
            imageCheque = profileImage!!
            bankPref?.setCheque(imageCheque)
        }
        else if (strKey == uploadPassbook)
        {
            ispassbookUploaded = true
            imagePassbook =profileImage!!
            bankPref?.setStatement(imagePassbook)
        }
    }
    /**
     * Returns the error label for a slot key, or null for any other key; the caller uses safe
     * calls on the result.
     */
    private fun getTextViewError(strKey: String): TextView? {
        var txtError: MyTextViewRegular? = null
        if (strKey == uploadCheque)
        {
            txtError = parentView!!.findViewById(R.id.txtChequeError)
        }
        else if (strKey == uploadPassbook)
        {
            txtError= parentView!!.findViewById(R.id.txtPassbookError)
        }
        return txtError
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking only that field:
     * account number, IFSC, bank name, branch name, holder name, then documents. Middle and last
     * names are not checked.
     */
    private fun isAllFieldsAreValid(): Boolean {
        val accHolderName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
        val accNum = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccountNo).text.toString().trim()
        val ifsc = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIfsccode).text.toString().trim()
        val bankName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBankName).text.toString().trim()
        val branch = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBranchName).text.toString().trim()
        // Only the trimmed length is checked here, 9 to 18 characters: 8 fails and 18 passes.
        if (accNum.isEmpty() || accNum.length < 9 || accNum.length > 18
        ) {
            MyValidations.setNotValid(
                act as Activity,
                parentView!!.findViewById(R.id.txtErrorAccountNo),
                ErrorsMsgs.ERR_UC_ACCOUNT_NO,
                parentView!!.findViewById(R.id.etAccountNo)
            )
            return false
        } else if (ifsc.isEmpty() || !MyValidations.checkValidIFSC(ifsc)
        ) {
            MyValidations.setNotValid(
                act as Activity,
                parentView!!.findViewById(R.id.txtErrorIfsccode),
                ErrorsMsgs.ERR_UC_IFSC_CODE,
                parentView!!.findViewById(R.id.etIfsccode)
            )
            return false
        } else if (bankName.isEmpty() || !MyValidations.checkName(bankName)
        ) {
            // These two checks use activity!! rather than act, which throws if the fragment is
            // detached.
            MyValidations.setNotValid(
                activity!!, parentView!!.findViewById(R.id.txtErrorBankName),
                ErrorsMsgs.ERR_UC_BANK_NAME, parentView!!.findViewById(R.id.etBankName)
            )
            return false
        } else if (branch.isEmpty() || !MyValidations.checkName(branch)
        ) {
            MyValidations.setNotValid(
                activity!!, parentView!!.findViewById(R.id.txtErrorBranchName),
                ErrorsMsgs.ERR_UC_BRANCH_NAME, parentView!!.findViewById(R.id.etBranchName)
            )
            return false
        } else if (accHolderName.isEmpty() || !MyValidations.checkName(accHolderName))
        {
            MyValidations.setNotValid(
                act as Activity, parentView!!.findViewById(R.id.txtErrorFirstName),
                ErrorsMsgs.ERR_FIRST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName)
            )
            return false
        }
       else if (imageCheque == "" && imagePassbook == "")
        {
            dialogErr.showErrorDialog("Please upload a copy of" +" Cheque")
            setErrorFile(parentView!!.findViewById(R.id.txtChequeError), "Please upload a copy of" + " Cheque or Passbook.")
            setErrorFile(parentView!!.findViewById(R.id.txtPassbookError), "Please upload a copy of" + " Cheque or Passbook.")
            return  false

        }
       return true
    }

    /**
     * Posts hashMapParams to BANK_ACCOUNT_DETAIL with next=1 and the borrower's session id and
     * CSRF token in the query; without a connection it shows an error and returns. It shows its
     * own progress dialog and dismisses it in the response callback. Only a JSON "status" string
     * equal to "true" advances the host through showUploadBorrowerDetail. Any other status or a
     * null response shows the API error, and a missing key shows the parse error.
     */
    fun  callBorrowerRegistrstionAPI()
    {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val progressDialog = HttpCalls.getMyProgressDialog(act as Activity, "Please wait")
        progressDialog.show()
        val httpCalls = HttpCalls(
            act as Activity,
            "Sign Up",Urls.BANK_ACCOUNT_DETAIL+"next=1"+"&"+Urls.PARAM_SESSION_ID+"="+"${Urls.getSessionIdOfBorrower(act!!)}"+"&"+Urls.PARAM_CSRF_TOKEN+"="+"${Urls.getCsrfTokenOfBorrower(act!!)}",
            HttpCalls.OnResponseListener { response, isError, _ ->
                progressDialog.dismiss()
                if (isError) {
                    DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                } else {
                    try {
                        val jsonObject = response

                        if (jsonObject?.getString("status")=="true")
                        {
                            (act as CenterLoanSignUpActivity).showUploadBorrowerDetail()
                        }
                        else {
                            DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                        }

                    } catch (e: Exception) {
                        Log.d("Exception_SignUp",e.toString())
                        DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_PARSE)
                    }

                    // The response is logged after handling in every non-error case.
                    Log.d("response",response.toString())
                }

            }, null
        )
        httpCalls.setShowProgress(false)
        httpCalls.fastCall(hashMapParams, HttpCalls.METHOD_POST)
    }

}
