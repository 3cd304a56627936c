/*
 * Lets a borrower attach identity, address, bank statement, cheque and selfie files, uploads each
 * one to the server as soon as it is picked, and then posts a final submission. A field click
 * records the field in clickedField and opens a camera, gallery or document chooser through
 * EasyImage. The result returns in onActivityResult, and decideDocEditTextToFill checks the file
 * type and size, renames the file, then compresses or copies it into DIR_APP. setFileVariables
 * then stores it in that field's File variable and starts the matching upload. The isXUploaded
 * flags are shared state: a chained status check sets them at start, successful uploads set them,
 * setFileSizeError clears them, and the submit checks read them together with the File variables.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.fragments.SignUpFragment
import com.prisaTra.cp.model.UploadModel
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MarshmallowPermissions
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * All per-field state lives in plain fields on the fragment. The one-time setup in onStart runs
 * again only after flagLoadDocs is set back to true, which the Previous button does.
 */
class SmartDocumentsUploadFragment : Fragment() {

    /**
     * Request codes handed to EasyImage. They come back as the type argument of onImagesPicked and
     * choose the branch there. REQUEST_CODE_SELFIE_CAMERA is declared further down.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22


    //Image fields
    private val FIELD_PAN = "pan"
    /**
     * The FIELD_ values are what clickedField holds. Each one also becomes the prefix of the
     * renamed file, so a PAN pick is renamed to pan_ followed by the timestamp and the original
     * extension.
     */
    private val FIELD_AADHAR = "aadhar"
    private val FIELD_AADHAR_BACK = "aadhar_back"
    private val FIELD_CUR_ADDR = "current_address"
    private val FIELD_BANK_STMT = "bank_account_stmt"
    private val FIELD_CHEQUE = "loan_cheques"
    /**
     * Set only by the selfie click. setFileNameUploadBox has no branch for it, so a selfie changes
     * no upload box text.
     */
    private val FIELD_UC_USER_PHOTO = "ucUserPhoto"
    /**
     * Used only by the selfie click, which opens the camera directly rather than through the
     * chooser dialog.
     */
    private val REQUEST_CODE_SELFIE_CAMERA = 25

    /**
     * Assigned in onAttach by casting the context, so the host must be an AppCompatActivity.
     * Navigation calls cast it further, to SmartLoanSignUpActivity.
     */
    lateinit var act: AppCompatActivity
    lateinit var parentView: View

    /**
     * Created in onClickListeners, so every error shown through it needs that setup to have run
     * first.
     */
    lateinit var dialogErr: DialogInfo

    /**
     * Filled from a string array resource in onClickListeners. The address type dialog lists these
     * values and returns the chosen entry by position.
     */
    lateinit var arrCurrentAddressType: ArrayList<String>
    /**
     * Stays blank until the user picks a type. The address proof field and the submit button both
     * refuse to go on while it is blank, and the value is sent as currentAddressDocType.
     */
    var selectedCurrentAddressType = ""

    //Type of employment
    lateinit var selectedEmployType: String


    //Document file variables
    var filePanCard: File? = null
    /**
     * Each non-null File is the processed copy in DIR_APP, meaning a file was picked this session.
     * setFileSizeError sets the current field's File back to null when validation or an upload
     * fails.
     */
    var fileAadharCard: File? = null
    var fileAadharCardBack: File? = null
    var fileCurrentAddressProof: File? = null
    var fileBankAccStmt: File? = null
    var fileCheque: File? = null
    private var fileUserPhoto: File? = null

    /**
     * Table column keys. They are sent as tableColumn to the field upload, the password update and
     * the already-uploaded check. getTextViewError and setDocAlreadyUploaded also use them to find
     * a field's error view and flag.
     */
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
    private val KEY_AADHAR = "i2i_borrower_document_details||aadhar_card"
    private val KEY_AADHAR_BACK = "i2i_borrower_document_details||aadhar_card_1"
    private val KEY_CURRENT_ADDR_PROOF = "i2i_borrower_document_details||doc_current_add_proof"
    private val KEY_BANK_STMT_PROOF = "i2i_borrower_document_details||doc_account_statement"

    /**
     * Not part of arrayKeys, so the cheque is never included in the status check at start. Cheque
     * files go to uploadCancelCheque, and this key is used there only to find the cheque error
     * view and flag.
     */
    private var KEY_CANCEL_CHEQUE = "fileName"

    /**
     * True means the server already holds the document. setDocAlreadyUploaded sets these and
     * setFileSizeError clears them. The two Aadhar flags start as true, and the submit checks test
     * neither Aadhar flag nor either Aadhar File.
     */
    private var isPanUploaded = false
    private var isAadharUploaded = true
    private var isAadharBackUploaded = true
    private var isCurrentAddrUploaded = false
    private var isBankStmtUploaded = false
    private var isChequeUploaded = false
    private var isUserPhotoUploaded = false

    /**
     * Both flags are reset to false each time fillPanAadharUI runs and are sent as eKYCpan and
     * eKYCaadhar. When panVerified is true, the PAN file check at submit is skipped.
     */
    var panVerified = false
    var aadharVerified = false


    /**
     * The order of these keys sets the order of the status check chain.
     * fillArrayKeysForCheckingUploaded rebuilds the list each time.
     */
    val arrayKeys = arrayListOf<String>()

    /**
     * Hold the server file names returned by the selfie and cheque uploads. Both are sent on final
     * submit and stay empty strings if no upload of that kind succeeded.
     */
    private var profileImage = ""
    private var cancelCheque = ""

    private lateinit var userModel: UserModel

    /**
     * Guards the one-time setup in onStart. It is cleared after the first run and set true again
     * by the Previous button, so coming back to this page runs the whole setup again.
     */
    var flagLoadDocs = true
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Grabbed here, before any view exists, because every later step needs the activity for
        // views, dialogs and requests.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in parentView, and every view lookup in this class goes
        // through it.
        parentView = inflater.inflate(R.layout.smart_fragment_layout_form_documents_6, container, false)
        // An empty listener makes the root clickable, so taps on the page background stop here and
        // are not passed to views behind the fragment.
        parentView.setOnClickListener { }
        return parentView
    }

    override fun onStart() {
        super.onStart()
        // Order matters. init loads userModel, which the submit handler reads. onClickListeners
        // sets DIR_APP and dialogErr, which file handling needs. The permission state is recorded
        // before any chooser can open.
        if (flagLoadDocs) {
            init()
            // Copies the employment type that SmartCheckEligibilityFragment holds in a static
            // field. fastViewAadharPanStatus may replace it later, when its response arrives.
            decideEmploymentType()
            onClickListeners()
            // Called without showChooser, so it only records whether the permissions are already
            // granted.
            checkPermissions()
            fastViewAadharPanStatus() //View Aadhar and Pan status (of eKYC verification) of the borrower.
            onPasswordTextChangeListeners() //Make an API call to password change with every text change.
            fillArrayKeysForCheckingUploaded() //Prepare the keys to check documents are already uploaded or not.
            flagLoadDocs = false
        }
    }

    private fun init() {
        // userModel decides whether the cheque section shows, whether the cheque is required at
        // submit, and the cp_id in the submit URL.
        userModel = UserDetails(act).getUserModel()

        // These fields are looked up only to put their left and right icons on them. The click
        // handlers find them again by id.
        val etPanNo = parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo)
        val etPanCard = parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
        val etPanPass = parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass)

        val etAadharNo = parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo)
        val etAadharCard = parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
        val etAadharPass = parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass)

        val etBackAadharCard = parentView.findViewById<MyEditTextSemiBold>(R.id.etBackAadharCard)
        val etBackAadharPass = parentView.findViewById<MyEditTextSemiBold>(R.id.etBackAadharPass)

        val etCurrentAddrType = parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType)
        val etCurrentAddrProof = parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof)
        val etCurrentAddrPass = parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrPass)

        val etBankStmt = parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt)
        val etBankStmtPass = parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmtPass)

        val etCheque = parentView.findViewById<MyEditTextSemiBold>(R.id.etCheque)
        val etChequePass = parentView.findViewById<MyEditTextSemiBold>(R.id.etChequePass)


        // Left icons: card, address and bank icons on the document fields, and a password icon on
        // each password field.
        SetDefaultDrawables.setDrawable(act, etPanNo, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, etPanCard, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, etPanPass, R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, etAadharNo, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, etAadharCard, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, etAadharPass, R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, etBackAadharCard, R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, etBackAadharPass, R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, etCurrentAddrType, R.drawable.ic_check_eligibility_residence)
        // The dropdown arrow marks the address type field as a picker, not a text box.
        SetDefaultDrawables.setDrawableRightDropDown(act, etCurrentAddrType)
        SetDefaultDrawables.setDrawable(act, etCurrentAddrProof, R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act, etCurrentAddrPass, R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, etBankStmt, R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, etBankStmtPass, R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, etCheque, R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, etChequePass, R.drawable.ic_login_password)


        // Every field that opens the file chooser gets the upload arrow on its right.
        SetDefaultDrawables.setDrawableRightUpload(act, etPanCard)
        SetDefaultDrawables.setDrawableRightUpload(act, etAadharCard)
        SetDefaultDrawables.setDrawableRightUpload(act, etBackAadharCard)
        SetDefaultDrawables.setDrawableRightUpload(act, etCurrentAddrProof)
        SetDefaultDrawables.setDrawableRightUpload(act, etBankStmt)
        SetDefaultDrawables.setDrawableRightUpload(act, etCheque)

        /*
        * Fill the Aadhar No. and PAN No. received from the sign up page. */

        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo).setText(SignUpFragment.panNumber)
        // These numbers come from static fields on SignUpFragment. fillPanAadharUI overwrites both
        // once the status response arrives.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText(SignUpFragment.aadharNumber)

        // The cheque section shows only when both allowedCPForSmallBorrowerReg and
        // bank_detail_required equal "1" (ignoring case). The submit handler repeats the same test
        // for the cheque check and the cheque upload entry.
        if (userModel.allowedCPForSmallBorrowerReg.equals("1", true)) {
          if (userModel.bank_detail_required.equals("1", true)) parentView.findViewById<LinearLayout>(R.id.cheque).visibility = View.VISIBLE
          else parentView.findViewById<LinearLayout>(R.id.cheque).visibility = View.GONE
        }else parentView.findViewById<LinearLayout>(R.id.cheque).visibility = View.GONE
    }

    private fun decideEmploymentType() {
        // The submit handler compares this against "Business", "Self-Employed" and "Salaried" with
        // case counting. Any other value skips the bank statement check entirely.
        selectedEmployType = SmartCheckEligibilityFragment.selectedEmployType
    }


    /**
     * Set in onClickListeners and read by file processing, so a pick handled before that setup
     * would fail on the uninitialised property.
     */
    lateinit var DIR_APP: String
    private fun onClickListeners() {
        // Uses the app's external pictures folder, or the internal files folder when that returns
        // null, plus a subfolder named after the app.
        DIR_APP = "${(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: act.filesDir).absolutePath}/${act.getString(R.string.app_name)}"
        // dialogErr is created here rather than in init, so error dialogs work only after this
        // method runs.
        dialogErr = DialogInfo(act)

        // The string array is turned into a list and cast so the dialog below can index it by
        // position.
        arrCurrentAddressType = this@SmartDocumentsUploadFragment.parentView.resources.getStringArray(R.array.arrayTypeCurrentAddressProof).toList() as ArrayList<String>

        // Each upload field sets clickedField before opening the chooser. The result handler reads
        // clickedField to know which field the picked file belongs to.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard).setOnClickListener {
            clickedField = FIELD_PAN
            showCameraGalleryPopUp()
        }

        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).setOnClickListener {
            clickedField = FIELD_AADHAR
            showCameraGalleryPopUp()
        }

        parentView.findViewById<MyEditTextSemiBold>(R.id.etBackAadharCard).setOnClickListener {
            clickedField = FIELD_AADHAR_BACK
            showCameraGalleryPopUp()
        }

        // Select the type of the current address proof.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType).setOnClickListener {
            // A simple list dialog. Picking an item dismisses it and writes the choice both to
            // state and to the field text.
            AlertDialog.Builder(act)
                .setTitle("Select the type of your current address proof:")
                .setItems(arrCurrentAddressType.toTypedArray()) { dialog, position ->
                    dialog.dismiss()
                    // Only this assignment makes selectedCurrentAddressType non-blank, and that
                    // unlocks the proof field below.
                    selectedCurrentAddressType = arrCurrentAddressType[position]
                    parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType).setText(selectedCurrentAddressType)
                }
                .show()
        }

        // proof dialog
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof).setOnClickListener {
            // The proof file can't be picked before a type is chosen, so the type sent at submit
            // always matches a proof picked after choosing it.
            if (selectedCurrentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your current address proof document.")
            } else {
                clickedField = FIELD_CUR_ADDR
                showCameraGalleryPopUp()
            }
        }

        // The bank statement field is always clickable, whatever the employment type. Only the
        // submit check depends on the type.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt).setOnClickListener {
            clickedField = FIELD_BANK_STMT
            showCameraGalleryPopUp()
        }

        // The cheque field can be clicked only while the cheque section is visible, as set in
        // init.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCheque).setOnClickListener {
            clickedField = FIELD_CHEQUE
            showCameraGalleryPopUp()
        }

        // Checking a box hides its error text. Unchecking shows nothing; the error comes back only
        // on the next submit.
        parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs1).visibility = View.GONE
            }
        }

        parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs2).visibility = View.GONE
            }
        }

        // The checks run in a fixed order: PAN, address type, address proof, bank statement by
        // employment type, cheque, selfie, then the two terms boxes. The first check that fails
        // shows its message and stops the handler.
        parentView.findViewById<MyButtonSemiBold>(R.id.btnSubmitDocuments).setOnClickListener {
            // Each password is read and trimmed only to build the upload entries further down.
            val strPassPan = parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass).text.toString().trim()
            val strPassAadhar = parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass).text.toString().trim()

            val strPassBackAadhar = parentView.findViewById<MyEditTextSemiBold>(R.id.etBackAadharPass).text.toString().trim()
            val strPassCurrentAdd = parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrPass).text.toString().trim()
            val strPassBankStmt = parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmtPass).text.toString().trim()
            val strPassCheque = parentView.findViewById<MyEditTextSemiBold>(R.id.etChequePass).text.toString().trim()

            // PAN passes when a file was picked this session, the eKYC flag is set, or the server
            // already has a copy.
            if (filePanCard == null && !panVerified && !isPanUploaded) {
                dialogErr.showErrorDialog("Please upload a copy of your PAN Card.")
                setErrorFile(parentView.findViewById(R.id.txtPanCardError), "Please upload a copy of your PAN Card.")
                // Scrolls back to the top so the PAN error text can be seen.
                parentView.findViewById<NestedScrollView>(R.id.nestedScrollView6).scrollTo(0, 0)
                return@setOnClickListener
            } else if (selectedCurrentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your current address proof document.")
                return@setOnClickListener
            } else {
                // The address proof passes with a file picked this session or a copy already on
                // the server.
                if (fileCurrentAddressProof == null && !isCurrentAddrUploaded) {
                    dialogErr.showErrorDialog("Please upload a copy of current address proof.")
                    setErrorFile(parentView.findViewById(R.id.txtCurrentAddrProofError), "Please upload a copy of current address proof.")
                    return@setOnClickListener
                }

                when {
                    // Business and Self-Employed show the same message and Salaried uses slightly
                    // different wording. All three accept either a picked file or a server copy.
                    selectedEmployType.equals("Business", false) -> run {
                        if (fileBankAccStmt == null && !isBankStmtUploaded) {
                            dialogErr.showErrorDialog("Please upload a copy of current bank account statement of last 12 months.")
                            setErrorFile(parentView.findViewById(R.id.txtBankStmtError), "Please upload a copy of current bank account statement of last 12 months.")
                            return@setOnClickListener
                        }
                    }
                    selectedEmployType.equals("Self-Employed", false) -> run {
                        if (fileBankAccStmt == null && !isBankStmtUploaded) {
                            dialogErr.showErrorDialog("Please upload a copy of current bank account statement of last 12 months.")
                            setErrorFile(parentView.findViewById(R.id.txtBankStmtError), "Please upload a copy of current bank account statement of last 12 months.")
                            return@setOnClickListener
                        }
                    }
                    selectedEmployType.equals("Salaried", false) -> run {
                        if (fileBankAccStmt == null && !isBankStmtUploaded) {
                            dialogErr.showErrorDialog("Please upload a copy of your bank account statement of last 12 months.")
                            setErrorFile(parentView.findViewById(R.id.txtBankStmtError), "Please upload a copy of your bank account statement of last 12 months.")
                            return@setOnClickListener
                        }
                    }
                }

                // The cheque is required only under the same two "1" flags that made its section
                // visible in init.
                if (userModel.allowedCPForSmallBorrowerReg.equals("1", true)) {
                    if (userModel.bank_detail_required.equals("1", true)) {
                        if (fileCheque == null && !isChequeUploaded) {
                            dialogErr.showErrorDialog("Please upload a copy of your cancel cheque.")
                            setErrorFile(parentView.findViewById(R.id.txtChequeError), "Please upload a copy of your cancel cheque.")
                            return@setOnClickListener
                        }
                    }
                }

                //profile image
                if (fileUserPhoto == null && !isUserPhotoUploaded) {
                    // Passes only when fileUserPhoto was set by a selfie this session or
                    // isUserPhotoUploaded is true. setFileSizeError resets both when the selfie
                    // upload fails.
                    dialogErr.showErrorDialog("Please take a selfie.")
                    return@setOnClickListener
                }

                // Each unchecked terms box shows its own error text and stops the handler. No
                // dialog is shown for these.
                if (!parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments1).isChecked) {
                    parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs1).visibility = View.VISIBLE
                    return@setOnClickListener
                }
                if (!parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments2).isChecked) {
                    parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs2).visibility = View.VISIBLE
                    return@setOnClickListener
                }

                // Builds one entry for each document picked this session, with its key, file, wait
                // message and password. Documents already on the server are not listed.
                val arrTableKeyMsg = arrayListOf<UploadModel>()
                if (filePanCard != null) {
                    arrTableKeyMsg.add(getUploadModel(KEY_PAN, filePanCard!!, "Uploading PAN", strPassPan))
                }
                if (fileAadharCard != null) {
                    arrTableKeyMsg.add(getUploadModel(KEY_AADHAR, fileAadharCard!!, "Uploading Aadhar", strPassAadhar))
                }
                if (fileAadharCardBack != null) {
                    arrTableKeyMsg.add(getUploadModel(KEY_AADHAR_BACK, fileAadharCardBack!!, "Uploading Aadhar", strPassBackAadhar))
                }
                if (fileCurrentAddressProof != null) {
                    arrTableKeyMsg.add(getUploadModel(KEY_CURRENT_ADDR_PROOF, fileCurrentAddressProof!!, "Uploading current address proof", strPassCurrentAdd))
                }
                if (fileBankAccStmt != null) {
                    arrTableKeyMsg.add(getUploadModel(KEY_BANK_STMT_PROOF, fileBankAccStmt!!, "Uploading bank statement proof", strPassBankStmt))
                }
                // The cheque entry is added only under the same two "1" flags, so a cheque file
                // left over from a hidden section is not listed.
                if (userModel.allowedCPForSmallBorrowerReg.equals("1", true)) {
                    if (userModel.bank_detail_required.equals("1", true)) {
                        if (fileCheque != null) arrTableKeyMsg.add(getUploadModel(KEY_CANCEL_CHEQUE, fileCheque!!, "Uploading Cancel Cheque", strPassCheque))
                    }
                }

                // The button is disabled before the request starts. fastSubmitFinal turns it back
                // on 3000 ms later.
                parentView.findViewById<MyButtonSemiBold>(R.id.btnSubmitDocuments).isEnabled = false
                //Prevent press it again. turn it off for 3 secs.

                fastSubmitFinal()
            }
        }

        // Setting the flag makes onStart run the full setup again when this page is shown after
        // going back.
        parentView.findViewById<MyButtonSemiBold>(R.id.btnPreviousDocuments).setOnClickListener {
            flagLoadDocs = true
            (act as SmartLoanSignUpActivity).onDocumentsPreviousClick()
        }

        // The selfie opens the front camera path directly. It skips the chooser dialog and the
        // permission check in showCameraGalleryPopUp.
        parentView.findViewById<RelativeLayout>(R.id.user_image_view).setOnClickListener {
            // clickedField must be FIELD_UC_USER_PHOTO when the camera returns, so the processed
            // file is routed to uploadUserPhoto.
            clickedField = FIELD_UC_USER_PHOTO
            EasyImage.openCamera(this, REQUEST_CODE_SELFIE_CAMERA)
        }
    }

    /**
     * Clearing first keeps the list at exactly five keys when the setup runs again. The cheque key
     * is not included.
     */
    private fun fillArrayKeysForCheckingUploaded() {
        arrayKeys.clear()
        arrayKeys.add(KEY_PAN)
        arrayKeys.add(KEY_AADHAR)
        arrayKeys.add(KEY_AADHAR_BACK)
        arrayKeys.add(KEY_CURRENT_ADDR_PROOF)
        arrayKeys.add(KEY_BANK_STMT_PROOF)

        // Starts the chain at position 0. Each later position is requested only from the previous
        // response.
        fastCheckAlreadyUploadedDoc(0)
    }


    /**
     * Cached result read by showCameraGalleryPopUp. checkPermissions and
     * onRequestPermissionsResult update it.
     */
    private var permissionsGranted = false

    /**
     * Records whether all three permissions are granted. The chooser opens only when they are
     * granted and showChooser is true. Otherwise the user has to tap again after
     * onRequestPermissionsResult updates the flag.
     */
    private fun checkPermissions(showChooser: Boolean = false) {
        // Camera access plus storage read and write, all of which must be granted for the flag to
        // be true.
        val arrPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionsGranted = MarshmallowPermissions.multiplePermissionsGranted(act, arrPermissions)
        if (permissionsGranted && showChooser) {
            showCameraGalleryPopUp()
        }
    }


    /**
     * Opens the chooser only when permissions are known to be granted. Otherwise it rechecks them
     * and returns.
     */
    private fun showCameraGalleryPopUp() {
        // Calls back into checkPermissions with showChooser true. That calls this method again
        // only when the permissions are granted, so the two cannot loop.
        if (!permissionsGranted) {
            checkPermissions(true)
            return
        }
        // Tells EasyImage to store its pictures in a folder named after the app.
        EasyImage.configuration(act)
            .setImagesFolderName(act.getString(R.string.app_name))
        // The dialog layout offers camera, gallery and document options. Each one dismisses the
        // dialog before starting its picker.
        val dialog: Dialog = MyDialog(act).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)

        dialog.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialog.dismiss()
            // The request code passed here comes back as type in onImagesPicked, which chooses the
            // branch there.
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

        // The dialog only starts a picker. The file itself comes back through onActivityResult.
        dialog.show()
    }


    //Receive file from image picker.
    private fun decideDocEditTextToFill(fileReceived: File?) {
        // Starts as the picked file and is replaced by the renamed file when the rename works. It
        // is the file later compressed or copied and then deleted.
        var file = fileReceived

        // A null file turns into the text "null" here, because toString works on a null receiver.
        // The null check further down then returns.
        val strFilePath = fileReceived?.absolutePath.toString()
        Log.d("Picked__", "" + strFilePath)

        // The last path segment. For example, ".../Pictures/IMG1.jpg" gives "IMG1.jpg".
        var fileName = strFilePath.substring(strFilePath.lastIndexOf("/") + 1)
        // The extension keeps its dot, for example ".jpg". If the only dot in the path is in a
        // folder name, such as "/a.b/file", the result is ".b/file", which then fails the type
        // check.
        val extension = if (strFilePath.contains(".")) strFilePath.substring(strFilePath.lastIndexOf(".")).let { if (it == "null") "" else it } else ""

        var flagForCompressImage = false //True if image to compress.

        try {
            // The destination folder is created before anything else, because both Compressor and
            // the plain copy write into it.
            val fileDirectory = File(DIR_APP)
            if (!fileDirectory.isDirectory) fileDirectory.mkdirs()

            // Returning from inside the try skips the compress, copy and delete steps, so nothing
            // happens for a null pick.
            if (fileReceived == null) return

            //Images are compressed; other files must be pdf or doc(x) within 2 MB.
            flagForCompressImage = extension.equals(".jpg", true) || extension.equals(".jpeg", true) || extension.equals(".png", true)
            if (!flagForCompressImage) when (extension.toLowerCase()) { //Check if it is of type pdf or doc. Then check it with 2 MB file size limit.
                ".doc", ".pdf", ".docx" -> {
                    // Whole kilobytes by integer division. 2,098,176 bytes gives 2049 KB and is
                    // rejected, while exactly 2048 KB is accepted.
                    val fileSizePickedKb = (fileReceived.length() / 1024)
                    Log.d("PickedFileSizeKB", "${fileSizePickedKb}")
                    if (fileSizePickedKb > 2048) {
                        //File size is more than 2MB. Don't proceed.
                        dialogErr.showErrorDialog("File size should not be more than 2 MB.")
                        setFileSizeError() //This will set error according to the clicked field.
                        return
                    }
                }
                else -> {//Other types of files e.g mpg, xlxs, txt etc.
                    // Any other extension, including none at all, is rejected. The current field's
                    // File and upload flag are cleared.
                    dialogErr.showErrorDialog("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                    setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                    return
                }
            }
            // The folder that holds the picked file. The renamed file stays in that same folder.
            val path = strFilePath.substring(0, strFilePath.lastIndexOf("/"))



            /*
                Rename the file in its directory to {clickedField}_{day}_{month}_{year}_{hour}_{minute}_{second}{extension}.
            */
            val calendar: Calendar = Calendar.getInstance()
            // Built from the local time, to the second. Calendar.MONTH starts at zero, so the
            // month number is one less than the calendar month. Two picks for the same field
            // within one second produce the same name.
            val timeStamp = "${calendar[Calendar.DATE]}_${calendar[Calendar.MONTH]}_${calendar[Calendar.YEAR]}_${calendar[Calendar.HOUR_OF_DAY]}_${calendar[Calendar.MINUTE]}_${calendar[Calendar.SECOND]}"
            // The new name is the FIELD_ prefix plus the timestamp plus the original extension.
            val newPathName = "$path/${clickedField}_$timeStamp$extension"
            val fileRenamed = File(newPathName)

            // If the rename fails, the original file and name are used. The upload box then
            // shows the original name, and the upload still goes ahead.
            if (fileReceived.renameTo(fileRenamed)) {
                // From here on, the renamed file is the source used for compressing or copying.
                file = fileRenamed
                Log.d("RenamedOk_", "${fileReceived.absolutePath}")
                try {
                    Log.d("RenamedOkNew_", "${fileRenamed.absolutePath}")
                    val strNewFilePath = fileRenamed.absolutePath
                    fileName = strNewFilePath.substring(strNewFilePath.lastIndexOf("/") + 1)
                    // The shown label joins the app name and the new file name into a display
                    // string only. Nothing reads it back.
                    setFileNameUploadBox("Pictures/${act.getString(R.string.app_name)}/$fileName")
                } catch (e: Exception) {
                    Log.d("SizeCheckException", "$e")
                }
            } else {
                // When the rename fails, the original name is shown and later used for the copy in
                // DIR_APP.
                setFileNameUploadBox("Pictures/${act.getString(R.string.app_name)}/$fileName")
            }
        } catch (e: Exception) {
            // Any exception in the checks or the rename is logged, and processing still goes on to
            // the compress or copy step with the file and flag as they stand.
            Log.d("SizeCheckException", "$e")
        }

        //Now compress if flag true.
        if (flagForCompressImage) {
            try {
                // Compressor writes into DIR_APP. A PNG source stays PNG and everything else
                // becomes JPEG.
                var compressedImageFile = Compressor(act).setCompressFormat(if (extension.contains("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(DIR_APP).compressToFile(file)
                Log.d("CompressImgPathPicked", "${compressedImageFile.absolutePath}\n${compressedImageFile.length()}")

                // Over 2048 KB after the first pass, the result is compressed once more. The size
                // is not checked again, so the second result goes on whatever its size.
                if (compressedImageFile.length() / 1024 > 2048) {
                    compressedImageFile = Compressor(act).setCompressFormat(if (extension.contains("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(DIR_APP).compressToFile(compressedImageFile)
                    Log.d("CompressImgSecondTime", "${compressedImageFile.absolutePath}\n${compressedImageFile.length()}")
                }

                // Only the compressed file is stored and uploaded, never the picked source.
                setFileVariables(compressedImageFile)
            } catch (e: IOException) {
                // A failed compression drops the field's file, shows an error on it, and returns
                // before the delete step, so the source is kept.
                Log.d("IOException_", "$e")
                dialogErr.showErrorDialog("The image could not be processed. Please pick it again.")
                setFileSizeError("The image could not be processed. Please pick it again.")
                return
            }
        } else if (file != null) {
            // The copy keeps fileName, which is the renamed name when the rename worked, in
            // DIR_APP.
            val copiedFile = File(DIR_APP, fileName)
            // Not wrapped here. If copying throws, the exception reaches the catch in
            // onImagesPicked, which clears the field with a generic error message.
            copyFile(file, copiedFile)
            setFileVariables(copiedFile)
        }

        // Only the copy in DIR_APP is kept. If compression threw, this is not reached and the
        // source is kept.
        try {
            // Deletes the source, which is the renamed file when the rename worked.
            if (file != null && file.exists()) file.delete()
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "$e")
        }
    }

    /**
     * FileOutputStream truncates destFile first. Exceptions reach the caller, and the streams are
     * closed even if the transfer throws.
     */
    private fun copyFile(sourceFile: File, destFile: File) {
        // Both streams belong to nested use blocks, so they are closed in reverse order when the
        // block ends.
        sourceFile.inputStream().use { source ->
            destFile.outputStream().use { destination ->
                val inputChannel: FileChannel = source.channel
                val outputChannel: FileChannel = destination.channel
                // Copies the whole source, from offset 0 for its full size, straight from channel
                // to channel.
                inputChannel.transferTo(0, inputChannel.size(), outputChannel)
            }
        }
    }


    /**
     * Picks the upload box and error view by clickedField. The selfie field has no branch, so a
     * selfie leaves every box unchanged.
     */
    private fun setFileNameUploadBox(fileName: String) {
        if (clickedField.equals(FIELD_PAN)) setFileName(parentView.findViewById(R.id.etPanCard), fileName, parentView.findViewById(R.id.txtPanCardError))
        else if (clickedField.equals(FIELD_AADHAR)) setFileName(parentView.findViewById(R.id.etAadharCard), fileName, parentView.findViewById(R.id.txtAadharCardError))
        else if (clickedField.equals(FIELD_AADHAR_BACK)) setFileName(parentView.findViewById(R.id.etBackAadharCard), fileName, parentView.findViewById(R.id.txtBackAadharCardError))
        else if (clickedField.equals(FIELD_CUR_ADDR)) setFileName(parentView.findViewById(R.id.etCurrentAddrProof), fileName, parentView.findViewById(R.id.txtCurrentAddrProofError))
        else if (clickedField.equals(FIELD_BANK_STMT)) setFileName(parentView.findViewById(R.id.etBankStmt), fileName, parentView.findViewById(R.id.txtBankStmtError))
        else if (clickedField.equals(FIELD_CHEQUE)) setFileName(parentView.findViewById(R.id.etCheque), fileName, parentView.findViewById(R.id.txtChequeError))
    }

    /**
     * Shows the file name in the box and hides any earlier error under it.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Undoes the current field's pick. The File is set to null and the uploaded flag to false, so
     * submit asks for that document again even if the server had an earlier copy. The default
     * message is the 2 MB one.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        if (clickedField.equals(FIELD_PAN)) {
            filePanCard = null
            isPanUploaded = false
            setErrorFile(parentView.findViewById(R.id.txtPanCardError), errMsg)
        } else if (clickedField.equals(FIELD_AADHAR)) {
            fileAadharCard = null
            isAadharUploaded = false
            setErrorFile(parentView.findViewById(R.id.txtAadharCardError), errMsg)
        } else if (clickedField.equals(FIELD_AADHAR_BACK)) {
            fileAadharCardBack = null
            isAadharBackUploaded = false
            setErrorFile(parentView.findViewById(R.id.txtBackAadharCardError), errMsg)
        } else if (clickedField.equals(FIELD_CUR_ADDR)) {
            fileCurrentAddressProof = null
            isCurrentAddrUploaded = false
            setErrorFile(parentView.findViewById(R.id.txtCurrentAddrProofError), errMsg)
        } else if (clickedField.equals(FIELD_BANK_STMT)) {
            fileBankAccStmt = null
            isBankStmtUploaded = false
            setErrorFile(parentView.findViewById(R.id.txtBankStmtError), errMsg)
        } else if (clickedField.equals(FIELD_CHEQUE)) {
            fileCheque = null
            isChequeUploaded = false
            setErrorFile(parentView.findViewById(R.id.txtChequeError), errMsg)
        } else if (clickedField == FIELD_UC_USER_PHOTO) {
            fileUserPhoto = null
            isUserPhotoUploaded = false
        }
    }

    /**
     * Always shows the message in the error red colour, which replaces any earlier green text.
     */
    private fun setErrorFile(txtError: TextView, errMsg: String = "File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
    }


    /**
     * Stores the processed file in the clicked field's variable, then starts that field's upload.
     * Cheque and selfie go to their own endpoints, and the other five fields share
     * fastUploadFileAfterPicking.
     */
    private fun setFileVariables(file: File) {
        if (clickedField.equals(FIELD_PAN)) {
            filePanCard = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN, file)
        } else if (clickedField.equals(FIELD_AADHAR)) {
            fileAadharCard = file
            fastUploadFileAfterPicking("Uploading Aadhar Card", KEY_AADHAR, file)
        } else if (clickedField.equals(FIELD_AADHAR_BACK)) {
            fileAadharCardBack = file
            fastUploadFileAfterPicking("Uploading Aadhar Card", KEY_AADHAR_BACK, file)
        } else if (clickedField.equals(FIELD_CUR_ADDR)) {
            fileCurrentAddressProof = file
            fastUploadFileAfterPicking("Uploading Current Address Proof", KEY_CURRENT_ADDR_PROOF, file)
        } else if (clickedField.equals(FIELD_BANK_STMT)) {
            fileBankAccStmt = file
            fastUploadFileAfterPicking("Uploading Bank Statement Proof", KEY_BANK_STMT_PROOF, file)
        } else if (clickedField.equals(FIELD_CHEQUE)) {
            fileCheque = file
            uploadCancelCheque(KEY_CANCEL_CHEQUE, file)
        } else if (clickedField == FIELD_UC_USER_PHOTO) {
            fileUserPhoto = file
            uploadUserPhoto()
        }
    }

    /**
     * Offline, this shows the connection error and drops the picked photo. fileUserPhoto is
     * non-null here because setFileVariables sets it just before calling.
     */
    private fun uploadUserPhoto() {
        // Offline, the selfie file and flag are cleared at once, so the selfie check at submit
        // fails until a new photo is taken.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            setFileSizeError(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // Uses the cheque upload base URL with a /user path, plus the borrower's csrf token and
        // session id as query parameters.
        var strURL = "${Urls.UPLOAD_BORROWER_CHEQUE}/user?csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        // An error response shows a toast and clears the selfie. A success response stores the
        // returned fileName as profileImage, which is sent on final submit.
        val calls = HttpCalls(act, "Please wait...", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) try {
                    Toast.makeText(act, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    setFileSizeError(ErrorsMsgs.ERR_API_MSG)
                } catch (e: Exception) {
                    Log.d("Exception_API_upload", "$e")
                }
                else {
                    val json = JSONObject(strResponse)
                    profileImage = json.getString("fileName")

                }
            }

        })

        // Shows the request's progress dialog while the photo uploads.
        calls.setShowProgress(true)
        val params = HashMap<String, String>()
        // Sends the photo as the multipart part named file, with no other form fields.
        calls.fastCallUploadFile(strURL, "file", fileUserPhoto!!, params)

    }


    /**
     * Each password field gets a watcher bound to its document key, so every edit posts that
     * field's password under that key.
     */
    private fun onPasswordTextChangeListeners() {
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass).addTextChangedListener(MyPasswordTextWatcher(KEY_PAN))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass).addTextChangedListener(MyPasswordTextWatcher(KEY_AADHAR))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBackAadharPass).addTextChangedListener(MyPasswordTextWatcher(KEY_AADHAR_BACK))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrPass).addTextChangedListener(MyPasswordTextWatcher(KEY_CURRENT_ADDR_PROOF))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmtPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BANK_STMT_PROOF))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etChequePass).addTextChangedListener(MyPasswordTextWatcher(KEY_CANCEL_CHEQUE))
    }

    /**
     * Inner, so that afterTextChanged can call the fragment's fastSendPasswordInfoFocusChange.
     */
    inner class MyPasswordTextWatcher(val strKey: String) : TextWatcher {

        override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(str: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(str: Editable?) {
            // Sends the trimmed text after every change. Blank text is dropped inside
            // fastSendPasswordInfoFocusChange, so clearing a field sends nothing.
            fastSendPasswordInfoFocusChange(str.toString().trim(), strKey)
        }
    }


    /**
     * Loads the borrower's Aadhar and PAN numbers, verification statuses and employment type, then
     * hands them to fillPanAadharUI.
     */
    private fun fastViewAadharPanStatus() {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        val strURL = "${Urls.VIEW_PAN_AADHAR_VERIFY_STATUS}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"
        val httpCall = HttpCalls(act, "Fetching Aadhar and PAN", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                try {
                    // isError is not checked. The body is parsed either way, and a null body or
                    // any missing key goes to the catch, which shows the parse error dialog.
                    val json = JSONObject(strResponse)
                    val strAadharCard = json.getString("aadhar_card").trim()
                    val strPan_CARD = json.getString("usr_pan").trim()
                    val strEmpType = json.getString("emp_type").trim()

                    // The two status values are passed on but fillPanAadharUI does not read them.
                    val strStatus_Aadhar = json.getString("status_aadhar").trim()
                    val strStatus_Pan = json.getString("status_pan").trim()

                    fillPanAadharUI(strAadharCard, strPan_CARD, strStatus_Aadhar, strStatus_Pan, strEmpType)
                } catch (e: Exception) {
                    DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                    Log.d("Exception_Aadhar_pan", "$e")
                }
            }
        })
        // A GET request with no extra parameters. The URL already carries the token and session
        // id.
        httpCall.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Fills the two number fields from the server and shows the password and upload views for both
     * cards.
     */
    private fun fillPanAadharUI(aadharNo: String, panNo: String, aadharStatus: String, panStatus: String, empType: String) {
        // The text "null" from the server is shown as an empty field. The PAN value is written as
        // it is, with no such check.
        if (aadharNo.equals("null")) {
            parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText("")
        } else
            parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText(aadharNo)
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo).setText(panNo)

        // panVerified is set false here every time, so the PAN check at submit then depends only
        // on a picked file or a server copy.
        panVerified = false
        parentView.findViewById<CustomTextInputLayout>(R.id.inpPanPass).visibility = View.VISIBLE
        parentView.findViewById<MyTextViewRegular>(R.id.txtPanPassError).visibility = View.VISIBLE
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard).visibility = View.VISIBLE

        aadharVerified = false
        parentView.findViewById<CustomTextInputLayout>(R.id.inpAadharPass).visibility = View.VISIBLE
        parentView.findViewById<MyTextViewRegular>(R.id.txtAadharPassError).visibility = View.VISIBLE
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).visibility = View.VISIBLE

        // Matches by substring, ignoring case, in this order. For example, "Self Employed" becomes
        // "Self-Employed". A value matching none of the three leaves the static field as it was.
        if (empType.contains("Salaried", true))
            SmartCheckEligibilityFragment.selectedEmployType = "Salaried"
        else if (empType.contains("Self", true))
            SmartCheckEligibilityFragment.selectedEmployType = "Self-Employed"
        else if (empType.contains("Business", true))
            SmartCheckEligibilityFragment.selectedEmployType = "Business"

        // Copies the updated static value into selectedEmployType, which the submit checks read.
        decideEmploymentType()
    }


    /**
     * Builds one UploadModel from a key, file, wait message and password.
     */
    private fun getUploadModel(strKey: String, file: File, strWaitMsg: String, strPassword: String): UploadModel {
        return UploadModel(strKey, file, strWaitMsg, strPassword)
    }

    /**
     * Same flow as the selfie upload but to the bank path. A success also shows the green message
     * under the cheque field and marks the cheque as uploaded.
     */
    private fun uploadCancelCheque(keyColumn: String, file: File) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            setFileSizeError(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // Shares its base URL with the selfie upload and differs only in the /bank path.
        var strURL = "${Urls.UPLOAD_BORROWER_CHEQUE}/bank?csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        val calls = HttpCalls(act, "Please wait...", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) try {
                    Toast.makeText(act, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    setFileSizeError(ErrorsMsgs.ERR_API_MSG)
                } catch (e: Exception) {
                    Log.d("Exception_API_upload", "$e")
                }
                else {
                    // The returned fileName is kept as cancelCheque and sent as chequePath on
                    // final submit.
                    val json = JSONObject(strResponse!!)
                    cancelCheque = json.getString("fileName")
                    val txtError: TextView? = getTextViewError(keyColumn)
                    decideIfDocumentUploadedSuccessfullyUI(txtError)
                    // KEY_CANCEL_CHEQUE maps to isChequeUploaded here, which then satisfies the
                    // cheque check at submit.
                    setDocAlreadyUploaded(keyColumn)
                }
            }

        })

        calls.setShowProgress(true)
        val params = HashMap<String, String>()
        // The cheque goes as the multipart part named file with no extra fields. The keyColumn
        // argument is used only for the UI and the flag.
        calls.fastCallUploadFile(strURL, "file", file, params)
    }


    /**
     * Uploads one picked document to the shared form endpoint under its table column key. Offline,
     * the field's file and flag are cleared at once.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            setFileSizeError(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // The same endpoint also receives password updates from fastSendPasswordInfoFocusChange.
        val strURL = "${Urls.UPLOAD_FILE_FORM_6}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        val calls = HttpCalls(act, strWaitMsg, strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // On error, the picked file is dropped and the field shows the API error in red. On
                // success, it shows a green message and is marked as uploaded.
                if (isError) try {
                    setFileSizeError(ErrorsMsgs.ERR_API_MSG)
                } catch (e: Exception) {
                    Log.d("Exception_API_upload", "$e")
                }
                else {
                    // The key finds the error view, which is turned into a green success message.
                    val txtError: TextView? = getTextViewError(keyColumn)
                    decideIfDocumentUploadedSuccessfullyUI(txtError)
                    setDocAlreadyUploaded(keyColumn)
                }
            }

        })

        calls.setShowProgress(true)
        val params = HashMap<String, String>()
        // The password is sent empty here. The field's password goes separately through the text
        // watchers.
        params["tableColumn"] = keyColumn
        params["password"] = ""
        calls.fastCallUploadFile(strURL, "file", file, params)
    }

    /**
     * Checks the connection on the calling thread, then builds and sends the password update
     * inside doAsync. Every exception is only logged.
     */
    private fun fastSendPasswordInfoFocusChange(strPassword: String, strKey: String) {
        try {
            if (!ConnectionDetector.isConnectingToInternet(act)) {
                // Skips the dialog while the activity is finishing, since each keystroke can reach
                // this point.
                if (!act.isFinishing) DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
                return
            }

            // The block runs on an Anko background thread, and the HttpCalls object is created
            // from that thread.
            doAsync {

                try {
                    // Blank passwords are not sent, so deleting every character leaves the last
                    // sent password on the server.
                    if (strPassword.trim().length > 0) {
                        val json = JSONObject()
                        json.put("tableColumn", strKey)
                        // The user id comes from shared preferences under BR_USR_ID and is sent as
                        // text.
                        json.put("userID", "${GetSetSharedPrefs(act).getString("BR_USR_ID")}")
                        json.put("password", strPassword.trim())

                        val strURL = "${Urls.UPLOAD_FILE_FORM_6}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"
                        // The response listener is empty, so nothing reports whether the update
                        // worked.
                        val calls = HttpCalls(act, "Updating password", strURL, null, object : HttpCalls.OnStringResponseListener {
                            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                            }
                        })
                        // No progress dialog, so typing is not interrupted by a request on every
                        // keystroke.
                        calls.setShowProgress(false)
                        Log.d("JsonPrepared_", strKey)
                        // The JSON body is posted with no extra parameters.
                        calls.fastCall(HashMap(), HttpCalls.METHOD_POST, json)
                    }
                } catch (e: Exception) {
                    Log.d("AsyncError", "$e")
                }
            }
        } catch (e: Exception) {
            Log.d("Exception_Json_Body", "$e")
        }
    }


    /**
     * One progress dialog shared by every step of the status check chain. It is created on the
     * first step and dismissed at the end of the chain or on failure.
     */
    var progressDialog: Dialog? = null
    /**
     * Checks one key per request and starts the next only from the previous response. For the 5
     * keys this means positions 0 to 4, and the dialog is dismissed after position 4. An error
     * response moves on to the next key. A lost connection stops the chain and dismisses the
     * dialog. A parse failure dismisses the dialog and shows the API error.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {
        // Offline, the chain stops at this position and the shared dialog is dismissed.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            progressDialog?.dismiss()
            if (!act.isFinishing) {
                DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }
        // Created only when missing, so later positions reuse the dialog from position 0 instead
        // of making new ones.
        if (progressDialog == null) progressDialog = HttpCalls.getMyProgressDialog(act, "Fetching your documents")
        // intPos must be a valid index. The chain starts at 0, and checkNextDocOrDismiss moves on
        // only while intPos is below the last index.
        val strKey = arrayKeys[intPos]

        val json = JSONObject()
        try {
            // The only body field is the table column of the key being checked.
            json.put("tableColumn", strKey)
        } catch (e: Exception) {
        }

        val strURL = "${Urls.CHECK_ALREADY_UPLOADED_DOC}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"
        val calls = HttpCalls(act, "Fetching your documents", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // An error response skips straight to the next key, and that key's UI and flag
                // stay as they were.
                if (!isError) {
                    try {
                        val jsonMain = JSONObject(strResponse)
                        /*
                        * If the name key is missing or empty, the document is not uploaded. */
                        if (jsonMain.has("name")) {
                            val fileName = jsonMain.getString("name")
                            if (fileName.trim().isNotEmpty()) {
                                // A non-blank name marks the field as uploaded, so submit accepts
                                // it without a new file.
                                decideDocumentAlreadyUploadedUI(true, getTextViewError(strKey))
                                setDocAlreadyUploaded(strKey)
                            } else {
                                // A blank name hides the field's message view but does not clear
                                // any flag set earlier.
                                decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                            }
                        } else
                            decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))

                        // Goes on to the next key only after this key's UI has been updated.
                        checkNextDocOrDismiss(intPos)
                    } catch (e: Exception) {
                        // A parse failure ends the chain and dismisses the dialog, unless the
                        // activity is finishing.
                        if (!act.isFinishing) {
                            progressDialog?.dismiss()
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                        }
                        Log.d("Exception_", "$e")
                    }
                } else {
                    // Error responses keep the chain going, so one failed key does not block the
                    // later ones.
                    checkNextDocOrDismiss(intPos)
                }
            }
        })
        // The per-request dialog is off, because the shared progressDialog covers the whole chain.
        calls.setShowProgress(false)
        Log.d("JsonConstruct_", "$json")
        calls.fastCall(HashMap(), HttpCalls.METHOD_POST, json)
    }

    /**
     * Checks the next key, or closes the shared dialog after the last one. Nothing continues
     * once the activity is finishing.
     */
    private fun checkNextDocOrDismiss(intPos: Int) {
        if (act.isFinishing) return
        // With 5 keys, intPos 3 starts position 4, and intPos 4 dismisses the dialog.
        if (intPos < arrayKeys.size - 1) fastCheckAlreadyUploadedDoc(intPos + 1) else progressDialog?.dismiss()
    }

    /**
     * Shows a green already-uploaded message or hides the view. Hiding also sets the colour back
     * to red for later error text. Nothing happens while the activity is finishing.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded: Boolean, errorView: TextView?) {
        if (!act.isFinishing) {
            if (isUploaded) {
                errorView?.setTextColor(ContextCompat.getColor(act, R.color.colorGreen))
                errorView?.text = "You have already uploaded document."
                errorView?.visibility = View.VISIBLE
            } else {
                errorView?.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
                errorView?.visibility = View.GONE
            }
        }
    }

    /**
     * Maps a key to its uploaded flag. Any other key, including the selfie, changes nothing.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        if (strKey == KEY_PAN) {
            isPanUploaded = true
        } else if (strKey == KEY_AADHAR) {
            isAadharUploaded = true
        } else if (strKey == KEY_AADHAR_BACK) {
            isAadharBackUploaded = true
        } else if (strKey == KEY_CURRENT_ADDR_PROOF) {
            isCurrentAddrUploaded = true
        } else if (strKey == KEY_BANK_STMT_PROOF) {
            isBankStmtUploaded = true
        } else if (strKey == KEY_CANCEL_CHEQUE) {
            isChequeUploaded = true
        }
    }

    /**
     * Returns null for a key with no error view. Callers use safe calls.
     */
    private fun getTextViewError(strKey: String): TextView? {
        // Each document key maps to its field's error view, and the cheque key to the cheque's.
        return if (strKey == KEY_PAN) parentView.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
        else if (strKey == KEY_AADHAR) parentView.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
        else if (strKey == KEY_AADHAR_BACK) parentView.findViewById<MyTextViewRegular>(R.id.txtBackAadharCardError)
        else if (strKey == KEY_CURRENT_ADDR_PROOF) parentView.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrProofError)
        else if (strKey == KEY_BANK_STMT_PROOF) parentView.findViewById<MyTextViewRegular>(R.id.txtBankStmtError)
        else if (strKey == KEY_CANCEL_CHEQUE) parentView.findViewById<MyTextViewRegular>(R.id.txtChequeError)
        else null
    }

    /**
     * Reuses the error view for a green success message. A later setErrorFile turns it red again.
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(errorView: TextView?) {
        errorView?.setTextColor(ContextCompat.getColor(act, R.color.colorGreen))
        errorView?.text = "Document uploaded successfully."
        errorView?.visibility = View.VISIBLE
    }


    /**
     * Posts the final form with the chosen address type, the eKYC flags and the server file names
     * from the selfie and cheque uploads.
     */
    private fun fastSubmitFinal() {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            if (!act.isFinishing) DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // cp_id from userModel is added to the usual token and session id query.
        val strURL = "${Urls.SUBMIT_FORM_6}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}&cp_id=${userModel.cp_id}"
        Log.e("Usl ", ">>> " + Urls.SUBMIT_FORM_6)
        val calls = HttpCalls(act, "Submitting form", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // On success the activity moves on. On error only a dialog is shown, and the
                // button comes back on after the delay below.
                if (!isError) (act as SmartLoanSignUpActivity).onDocumentsSubmitClick()
                else DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
            }
        })

        try {
            val json = JSONObject()
            // authorize and agree are sent as true because submit reaches this point only after
            // both terms boxes are checked.
            json.put("permAddressDocType", "")
            json.put("currentAddressDocType", selectedCurrentAddressType)
            json.put("authorize", true)
            json.put("agree", true)
            json.put("eKYCpan", panVerified)
            json.put("eKYCaadhar", aadharVerified)
            json.put("showErrors", true)
            // Both values are empty strings unless the matching upload returned a fileName.
            json.put("profileImage", profileImage)
            json.put("chequePath", cancelCheque)
            // Uses fastCall's default method and sends the JSON body with no extra parameters.
            calls.fastCall(HashMap(), jsonObject = json)
        } catch (e: java.lang.Exception) {
            Log.d("ExcFinalJson", "$e")
        }

        //Below code can use to prevent from pressing button again until 3 secs (recovers after 3 secs).
        Handler().postDelayed({
            // Turns the submit button back on 3000 ms after the request starts, whatever the
            // response.
            parentView.findViewById<MyButtonSemiBold>(R.id.btnSubmitDocuments).isEnabled = true
        }, 3000)
    }


    /**
     * Only results for MarshmallowPermissions.REQUEST_CODE_PERMISSION update the cached flag.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MarshmallowPermissions.REQUEST_CODE_PERMISSION) {
            // An empty result array counts as denied, and any single denial sets the flag back to
            // false.
            permissionsGranted = grantResults.isNotEmpty()
            for (grantRes in grantResults) {
                if (grantRes == PackageManager.PERMISSION_DENIED) {
                    permissionsGranted = false
                }
            }
            // A denial only shows a toast. The next upload click checks the permissions again.
            if (!permissionsGranted) Toast.makeText(act, "Please allow camera and storage permission", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Shared state for the pick flow. It is set by each field's click before the picker opens, and
     * file naming, error display and upload routing all read it when the result comes back.
     */
    var clickedField = ""

    /*
    * Receiving file directly from EasyImage requests */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage works out the outcome of the activity result and calls back one of the methods
        // below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource, type: Int) {
                try {
                    // Only the first file is used, and an empty list does nothing.
                    if (imageFiles.size > 0) {
                        val file = imageFiles.get(0)
                        val photoPath = file?.absolutePath.toString()
                        Log.d("Picked__", "$photoPath")

                        // Gallery, camera and document picks all take the same processing path.
                        // type is the request code given when the picker opened.
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "$photoPath")
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", file.absolutePath.toString())
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", file.absolutePath.toString())
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_SELFIE_CAMERA) {
                            // The selfie preview hides the frame and placeholder and shows the
                            // photo before processing. If decoding fails, the bitmap is null.
                            parentView.findViewById<ImageView>(R.id.image_frame).visibility = View.GONE
                            parentView.findViewById<ImageView>(R.id.user_image_placeholder).visibility = View.GONE
                            Log.d("PickedCameraImage", file.absolutePath.toString())
                            val bitmap = BitmapFactory.decodeFile(file.absolutePath.toString())
                            parentView.findViewById<ImageView>(R.id.user_image).setImageBitmap(bitmap)
                            // The selfie then goes through the same type check, rename and
                            // compression, which ends in uploadUserPhoto.
                            decideDocEditTextToFill(file)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception during handling, including a failed copy, clears the current
                    // field and shows a generic error.
                    Log.d("Exception__", "$e")
                    setFileSizeError("Some error occurred. Please try again later.")
                }
            }

            // Picker errors only reach the default handler. No message is shown and the field is
            // left unchanged.
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                super.onImagePickerError(e, source, type)
            }

            //Delete the photo taken with the camera when canceled.
            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                super.onCanceled(source, type)
                try {
                    // Only camera picks leave a file behind when cancelled. Gallery and document
                    // cancels need no clean-up.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act)
                        photoFile?.delete()
                    }
                } catch (e: java.lang.Exception) {
                    Log.d("CameraDeleteExc", "$e")
                }
            }

        })
    }

}
