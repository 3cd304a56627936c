/*
 * Collects a loan applicant's identity, address, income and education documents plus a selfie, one
 * slot at a time, and then posts the form. On first start it prepares the fields, shows the
 * section for the employment type, fetches PAN and Aadhar data, and asks the server key by key
 * which documents already exist. A tap stores the slot in clickedField and opens a camera, gallery
 * or document chooser. The result returns through onActivityResult to decideDocEditTextToFill,
 * which validates and renames the file, compresses or copies it, and passes it to setFileVariables
 * for an immediate upload. The per-slot File fields and uploaded flags are the shared state the
 * submit button checks before fastSubmitFinal.
 */
package com.prisaTra.cp.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.userDetails.UserModel
import java.io.File
import java.util.ArrayList
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.SetDefaultDrawables
import android.widget.LinearLayout
import android.app.Activity
import android.os.Environment
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyTextViewRegular
import pl.aprilapps.easyphotopicker.EasyImage
import android.Manifest
import android.graphics.Bitmap
import android.util.Log
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.utils.MarshmallowPermissions
import id.zelory.compressor.Compressor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.androidnetworking.error.ANError
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.model.UploadModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject
import com.prisaTra.cp.utils.GetSetSharedPrefs
import java.util.HashMap
import org.jetbrains.anko.doAsync
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.widget.ImageView
import pl.aprilapps.easyphotopicker.DefaultCallback

/**
 * Upload screen that shows only the document section matching the employment type picked on the
 * eligibility screen.
 *
 * Fragment that keeps one picked file and one upload flag per document slot, uploading a document
 * as soon as it is picked and showing a per-slot error when it is rejected.
 *
 * Fragment that collects loan documents and a selfie, handles camera and storage permission
 * results, and submits the final document form for the hosting sign-up activity.
 */
class DocumentsUploadFragment : Fragment() {

    /**
     * Each code must be distinct, so that a result can be matched to camera, gallery, document or
     * selfie-camera capture.
     *
     * These request codes come back as the picker "type" in onImagesPicked, so they must stay
     * distinct from each other and from REQUEST_CODE_SELFIE_CAMERA.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22
    /**
     * Only the selfie view passes this code, so its branch in onImagesPicked also swaps the
     * placeholder images for a preview bitmap before the shared file handling runs.
     */
    private val REQUEST_CODE_SELFIE_CAMERA = 25

    /**
     * Created in onClickListeners, which onStart runs right after init and decideEmploymentType.
     * Any path that calls showErrorDialog, such as decideDocEditTextToFill or the submit button,
     * therefore needs onStart to have reached that step first.
     */
    lateinit var dialogErr: DialogInfo
    /**
     * Must be assigned before init() runs. userModel and every drawable call read it, and an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     *
     * Used only to resolve the error colour, so it must be assigned before setErrorFile is
     * reached.
     *
     * Must be set before any method here runs; reading it earlier throws
     * UninitializedPropertyAccessException. fastSubmitFinal also needs it to be an
     * ApplyLoanSignUpActivity.
     */
    lateinit var act: AppCompatActivity
    /**
     * Must hold the inflated form layout before init() runs. Every id looked up below has to exist
     * in it, because findViewById returns null for an id it does not contain.
     *
     * Must be assigned before decideEmploymentType runs, or the first lookup throws
     * UninitializedPropertyAccessException.
     *
     * This is read only inside a matched branch. A match before it is assigned throws
     * UninitializedPropertyAccessException.
     *
     * Must be assigned before setFileSizeError runs, because every error branch looks up its
     * TextView here; an unassigned value throws UninitializedPropertyAccessException.
     */
    internal lateinit var parentView: View
    /**
     * Set in onClickListeners to the public Pictures directory followed by the app name, with no
     * trailing slash after the name; for a Pictures path P and app name N it is "P/N".
     * decideDocEditTextToFill creates the folder if it is missing, and both the compressor output
     * and the document copies are written here.
     */
    lateinit var DIR_APP: String
    /**
     * Loaded from UserDetails in init. Only fastSubmitFinal reads it, for the cp_id query
     * parameter, so init must have run before a submit.
     */
    private lateinit var userModel: UserModel
    /**
     * Reading this before decideEmploymentType assigns it throws
     * UninitializedPropertyAccessException.
     *
     * Must be set before getTextViewError is asked for the marksheet or business keys, because
     * those branches read it to choose between two layouts.
     */
    lateinit var selectedEmployType: String

    /**
     * Filled in onClickListeners from the permanent and current address proof type string arrays
     * in the resources. The type click listeners are built with this fragment, and these lists are
     * public, so those listeners can read them.
     */
    lateinit var arrCurrentAddressType: ArrayList<String>
    lateinit var arrPermanentAddressType: ArrayList<String>

    /**
     * Starts empty and is checked only after trimming, so a blank type blocks both the permanent
     * proof upload tap and the submit with the same dialog. It is public so that code holding this
     * fragment can set it, and fastSubmitFinal sends it as permAddressDocType.
     */
    var selectedPermanentAddressType: String = ""
    /**
     * Follows the same rules as the permanent type: a blank value blocks the current proof tap and
     * the submit, and the value is sent as currentAddressDocType.
     */
    var selectedCurrentAddressType: String = ""

    /**
     * Filled from the "fileName" field of a successful selfie upload and sent as profileImage with
     * the final form. It stays null until such a response arrives. A later failed upload clears
     * fileUserPhoto but leaves this value as it was.
     */
    private var profileImage: String? = null
    /**
     * Created lazily on the first fastCheckAlreadyUploadedDoc call and reused for every key in the
     * chain, because each of those requests turns off its own progress display. It is dismissed
     * after the last key, on a parse failure, or when the connection drops mid-chain. It is never
     * set back to null.
     */
    var progressDialog: Dialog? = null

    /**
     * When true, the submit button no longer demands a PAN file or an earlier upload.
     * fillPanAadharUI sets it to false on every status response, and fastSubmitFinal sends it as
     * eKYCpan.
     */
    var panVerified = false
    /**
     * Sent as eKYCaadhar in the final form. fillPanAadharUI sets it to false, and no check in this
     * class reads it.
     */
    var aadharVerified = false
    /**
     * Holds the result of the last permission check, written by checkPermissions and by
     * onRequestPermissionsResult. While it is false, showCameraGalleryPopUp runs the check again
     * instead of opening the chooser.
     */
    private var permissionsGranted = false

    /**
     * Gates the setup chain in onStart so that it runs once per visit. Returning from the camera,
     * gallery or document picker triggers onStart again; without this flag that return would
     * rebuild listeners, add the password watchers again and restart the server checks. The
     * Previous button sets it back to true.
     */
    var flagLoadDocs = true
    // Document keys checked one by one for an existing upload
    val arrayKeys = ArrayList<String>()

    /**
     * Each slot holds the processed copy in DIR_APP that was last handed to the upload. It is null
     * when nothing was picked in this visit, or when setFileSizeError cleared it after a failed
     * check or upload. fileBankAccStmt is shared by all three employment types, and fileUserPhoto
     * holds the selfie.
     */
    private var fileAadharCard: File? = null
    private var fileBankAccStmt: File? = null
    private var fileBusComReg: File? = null
    private var fileBusIncomeTax1: File? = null
    private var fileBusIncomeTax2: File? = null
    private var fileBusIncomeTax3: File? = null
    private var fileBusPanCard: File? = null
    private var fileCurrentAddressProof: File? = null
    private var filePanCard: File? = null
    private var filePermanentAddressProof: File? = null
    private var fileSalaryMarksheet: File? = null
    private var fileSalarySlip1: File? = null
    private var fileSalarySlip2: File? = null
    private var fileSalarySlip3: File? = null
    private var fileSelfComReg: File? = null
    private var fileSelfIncomeTax1: File? = null
    private var fileSelfIncomeTax2: File? = null
    private var fileSelfIncomeTax3: File? = null
    private var fileSelfMarksheet: File? = null
    private var fileSelfPanCard: File? = null
    private var fileUserPhoto: File? = null

    // DOC Already uploaded
    private var isAadharUploaded = false
    /**
     * Set to true by setDocAlreadyUploaded, either from the startup check or after a picked file
     * uploads, and cleared only by setFileSizeError. The submit checks accept a slot when either
     * its file or its flag is set. The self-employed slots share the Bus flags, and both marksheet
     * slots share isMarksheetUploaded, because both sections upload under the same keys.
     */
    private var isBankStmtUploaded = false
    private var isBusIncomeTax1Uploaded = false
    private var isBusIncomeTax2Uploaded = false
    private var isBusIncomeTax3Uploaded = false
    private var isBusPanUploaded = false
    private var isBusRegDocUploaded = false
    private var isCurrentAddrUploaded = false
    private var isMarksheetUploaded = false
    private var isPanUploaded = false
    private var isPermanentAddrUploaded = false
    private var isSalSlip1Uploaded = false
    private var isSalSlip2Uploaded = false
    private var isSalSlip3Uploaded = false
    private var isUserPhotoUploaded = false

    /**
     * The cast here fills act before onCreateView and onStart, so every later method can use it. A
     * host that is not an AppCompatActivity makes this cast throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    /**
     * The inflated root is kept in parentView, and every other method finds its views through that
     * root rather than through getView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        parentView =
            inflater.inflate(R.layout.fragment_layout_form_documents_6, container, false)
        // Swallow clicks on the root so they don't fall through to views underneath
        parentView.setOnClickListener { }
        return parentView
    }


    /**
     * Runs setup in a fixed order. init loads userModel and the drawables, decideEmploymentType
     * shows a section, onClickListeners assigns DIR_APP and dialogErr and binds the taps, and
     * checkPermissions caches the permission state. fastViewAadharPanStatus and the key checks
     * then start network calls, with the password watchers bound between them. onClickListeners
     * must run before anything that can show dialogErr. The flag is cleared only after the last
     * step, so a throw partway leaves it true and the next onStart repeats the chain.
     */
    override fun onStart() {
        super.onStart()
        if (flagLoadDocs) {
            init()
            decideEmploymentType()
            onClickListeners()
            checkPermissions()
            fastViewAadharPanStatus()
            onPasswordTextChangeListeners()
            fillArrayKeysForCheckingUploaded()
            flagLoadDocs = false
        }
    }

    /**
     * Keys stored in clickedField to record which upload field opened the picker; the numbers
     * follow field order within each section, not document type.
     *
     * These keys are matched against clickedField with ==, so each one needs a distinct value. If
     * two keys held the same value, only the earlier branch in setFileNameUploadBox would ever
     * run.
     *
     * Identifiers for the slot the user tapped, compared against clickedField. They are separate
     * from the KEY_ values sent with an upload.
     */
    private val FIELD_UC_USER_PHOTO = "ucUserPhoto"
    /**
     * Each value also becomes the prefix of the renamed file in decideDocEditTextToFill. A PAN
     * pick, for example, is renamed to "pan_" followed by a time stamp and the original extension.
     */
    private val FIELD_PAN = "pan"
    private val FIELD_AADHAR = "aadhar"
    private val FIELD_PER_ADDR = "permanent_address"
    private val FIELD_CUR_ADDR = "current_address"
    private val FIELD_BANK_STMT = "bank_account_stmt"
    private val FIELD_SALARIED_1 = "salary_slip"
    private val FIELD_SALARIED_2 = "salary_slip_2"
    private val FIELD_SALARIED_3 = "salary_slip_3"
    /**
     * The salaried marksheet slot uses FIELD_SALARIED_4 and the self-employed one uses
     * FIELD_SELF_EMPLOYED_6; setFileVariables uploads both under KEY_MARKSHEET.
     */
    private val FIELD_SALARIED_4 = "salary_marksheet"
    private val FIELD_BUSINESS_1 = "business_pan_card"
    private val FIELD_BUSINESS_2 = "business_company_reg_doc"
    private val FIELD_BUSINESS_3 = "business_income_tax"
    private val FIELD_BUSINESS_4 = "business_income_tax_2"
    private val FIELD_BUSINESS_5 = "business_income_tax_3"
    private val FIELD_SELF_EMPLOYED_1 = "self_employed_pan_card"
    private val FIELD_SELF_EMPLOYED_2 = "self_employed_company_reg_doc"
    private val FIELD_SELF_EMPLOYED_3 = "self_employed_income_tax"
    private val FIELD_SELF_EMPLOYED_4 = "self_employed_income_tax_2"
    private val FIELD_SELF_EMPLOYED_5 = "self_employed_income_tax_3"
    private val FIELD_SELF_EMPLOYED_6 = "self_employed_marksheet"

    /**
     * Written by each upload tap before the chooser opens, and read after the picker returns by
     * setFileNameUploadBox, setFileVariables and setFileSizeError. It keeps its value until the
     * next tap, so every setFileSizeError call acts on the slot tapped most recently. That
     * includes a call made from an upload response that arrives late.
     */
    var clickedField: String = ""

    // Upload keys sent along with each picked document
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
    /**
     * Each key is sent as tableColumn by the single-file upload, the password update and the
     * already-uploaded check. setDocAlreadyUploaded and getTextViewError map a key back to a flag
     * and an error view. Business and self-employed slots share the KEY_BUS keys, and both
     * marksheet slots share KEY_MARKSHEET, so the server sees one column per document kind
     * whichever section is shown.
     */
    private val KEY_AADHAR = "i2i_borrower_document_details||aadhar_card"
    private val KEY_PERMANENT_ADDR_PROOF = "i2i_borrower_document_details||doc_parmanent_add_proof"
    private val KEY_CURRENT_ADDR_PROOF = "i2i_borrower_document_details||doc_current_add_proof"
    private val KEY_BANK_STMT_PROOF = "i2i_borrower_document_details||doc_account_statement"
    private val KEY_SAL_SLIP_1 = "i2i_borrower_document_details||doc_sal_last_month"
    private val KEY_SAL_SLIP_2 = "i2i_borrower_document_details||doc_sal_2nd_month"
    private val KEY_SAL_SLIP_3 = "i2i_borrower_document_details||doc_sal_3rd_month"
    private val KEY_MARKSHEET = "i2i_borrower_document_details||doc_marksheet"
    private val KEY_BUS_PAN_CARD = "i2i_borrower_document_details||doc_com_pancard"
    private val KEY_BUS_REG_DOC = "i2i_borrower_document_details||doc_com_reg_doc"
    private val KEY_BUS_INCOME_TAX_RETURN_1 = "i2i_borrower_document_details||doc_return_last"
    private val KEY_BUS_INCOME_TAX_RETURN_2 = "i2i_borrower_document_details||doc_return_2nd"
    private val KEY_BUS_INCOME_TAX_RETURN_3 = "i2i_borrower_document_details||doc_return_3rd"

    // Sets up the input fields of the documents form: loads the user model, applies
    // the default drawables and dropdown or upload icons to each field, then fills in
    // the PAN and Aadhar numbers from the sign-up screen.
    private fun init() {
        // Read first because fastSubmitFinal later builds its URL from userModel.cp_id.
        userModel = UserDetails(act).userModel
        //PAN Card
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard), R.drawable.ic_sign_up_aadhar_pan)
        // Each document has an upload box and a password field. The password icon goes on the
        // password field, whose text MyPasswordTextWatcher sends under the same document key.
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass), R.drawable.ic_login_password)
        //Aadhar Card
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass), R.drawable.ic_login_password)

        //Residential Address
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrType), R.drawable.ic_check_eligibility_residence)
        // Only the two address type fields get a dropdown icon, because they open a type chooser
        // instead of the file chooser.
        SetDefaultDrawables.setDrawableRightDropDown(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrType))
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof), R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrPass), R.drawable.ic_login_password)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType), R.drawable.ic_check_eligibility_residence)
        SetDefaultDrawables.setDrawableRightDropDown(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType))
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof), R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrPass), R.drawable.ic_login_password)
        //Salaried
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmtPass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1Pass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2Pass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3Pass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree), R.drawable.ic_education_high_degree)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegreePass), R.drawable.ic_login_password)

        //Business
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCardPass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc), R.drawable.ic_check_eligibility_company_name_city)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDocPass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTax), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTaxPass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTax), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTaxPass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTax), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTaxPass), R.drawable.ic_login_password)
        //Self Employed
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCard), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCardPass), R.drawable.ic_login_password)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDoc), R.drawable.ic_check_eligibility_company_name_city)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDocPass), R.drawable.ic_login_password)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTax), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTaxPass), R.drawable.ic_login_password)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTax), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTaxPass), R.drawable.ic_login_password)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTax), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTaxPass), R.drawable.ic_login_password)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegree), R.drawable.ic_education_high_degree)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegreePass), R.drawable.ic_login_password)

        //PAN Card
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard))
        // Upload icons go on the boxes of all three employment sections, hidden ones included, so
        // a later section switch from fillPanAadharUI needs no further setup.
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard))
        //Residential Address
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof))

        //Salaried
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree))

        //Business
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTax))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTax))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTax))
        //Self Employed
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCard))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDoc))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTax))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTax))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTax))
        SetDefaultDrawables.setDrawableRightUpload(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegree))

        // Prefilled from SignUpFragment's static panNumber and aadharNumber. fillPanAadharUI
        // overwrites both once the status call returns.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo).setText(SignUpFragment.panNumber)
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText(SignUpFragment.aadharNumber)
    }

    // Shows the document section for the employment type chosen on the eligibility screen
    // and makes its upload fields open the camera/gallery picker.
    private fun decideEmploymentType() {
        // Copied from CheckEligibilityFragment's static field. fillPanAadharUI rewrites that field
        // from the server's emp_type and calls this method again, so the server's value takes over
        // once it arrives.
        selectedEmployType = CheckEligibilityFragment.selectedEmployType

        // Labels are compared exactly, case included. A value that matches none of the three
        // leaves every section at its layout visibility and binds none of the section taps below.
        when (selectedEmployType) {
            "Salaried" -> {
                // Showing one section hides the other two, so at most one set of employment
                // documents is visible at a time.
                parentView.findViewById<LinearLayout>(R.id.linDocSalaried).visibility = View.VISIBLE
                parentView.findViewById<LinearLayout>(R.id.linDocBusiness).visibility = View.GONE
                parentView.findViewById<LinearLayout>(R.id.linDocSelfEmployed).visibility = View.GONE
            }

            "Business" -> {
                parentView.findViewById<LinearLayout>(R.id.linDocBusiness).visibility = View.VISIBLE
                parentView.findViewById<LinearLayout>(R.id.linDocSalaried).visibility = View.GONE
                parentView.findViewById<LinearLayout>(R.id.linDocSelfEmployed).visibility = View.GONE
            }

            "Self-Employed" -> {
                parentView.findViewById<LinearLayout>(R.id.linDocSelfEmployed).visibility = View.VISIBLE
                parentView.findViewById<LinearLayout>(R.id.linDocBusiness).visibility = View.GONE
                parentView.findViewById<LinearLayout>(R.id.linDocSalaried).visibility = View.GONE
            }
        }


        // SALARIED - onClick
        when (selectedEmployType) {
            "Salaried" -> {
                // Each tap records its slot before opening the chooser. The picker result carries
                // no slot of its own, so clickedField is the only link back. setOnClickListener
                // replaces any earlier listener, so running this method again from fillPanAadharUI
                // does not stack listeners.
                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1).setOnClickListener {
                    clickedField = FIELD_SALARIED_1

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2).setOnClickListener {
                    clickedField = FIELD_SALARIED_2

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3).setOnClickListener {
                    clickedField = FIELD_SALARIED_3

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree).setOnClickListener {
                    // The marksheet box has its own field key, but its upload goes under
                    // KEY_MARKSHEET, the same key as the self-employed marksheet.
                    clickedField = FIELD_SALARIED_4

                    showCameraGalleryPopUp()
                }
            }

            // BUSINESS
            "Business" -> {
                // In setFileVariables the business slots map to the KEY_BUS keys, and the
                // self-employed slots below use the same keys.
                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard).setOnClickListener {
                    clickedField = FIELD_BUSINESS_1

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc).setOnClickListener {
                    clickedField = FIELD_BUSINESS_2

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_BUSINESS_3

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_BUSINESS_4

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_BUSINESS_5

                    showCameraGalleryPopUp()
                }
            }

            // SELF EMPLOYED
            "Self-Employed" -> {
                // The self-employed slots have their own File fields but reuse the business keys
                // and the business upload flags.
                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCard).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_1

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDoc).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_2

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_3

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_4

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_5

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegree).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_6

                    showCameraGalleryPopUp()
                }
            }
        }
    }

    // The members below build the click
    // listeners for the document upload form and the validation and submit flow behind the submit button.

    /////////////////////////////////////////////////////////This is a common click listener
    private fun onClickListeners() {
        // Built from the public Pictures directory plus a slash; the app name is appended on the
        // next line with no trailing slash.
        DIR_APP =
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath}/"
        DIR_APP += act.getString(R.string.app_name)

        // Created here, so the chain in onStart must reach this point before any dialogErr call.
        dialogErr = DialogInfo(act as Activity)
        // Both lists come from string array resources. The address type listeners below receive
        // this fragment and can read them from it.
        arrPermanentAddressType =
            parentView.resources.getStringArray(
                R.array.arrayTypePermanentAddressProof
            ).toList() as ArrayList<String>
        arrCurrentAddressType =
            parentView.resources.getStringArray(
                R.array.arrayTypeCurrentAddressProof
            ).toList() as ArrayList<String>

        /////////////////////////////////////////////////////////Upload PAN card File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard).setOnClickListener {
            clickedField = FIELD_PAN
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////Upload Aadhar card File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).setOnClickListener {
            clickedField = FIELD_AADHAR
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////Select Permanent address proof type
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrType).setOnClickListener(
            PermanentAddressTypeClickListener(this@DocumentsUploadFragment)
        )

        /////////////////////////////////////////////////////////Select Current address proof type
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType).setOnClickListener(
            CurrentAddressTypeClickListener(this@DocumentsUploadFragment)
        )

        /////////////////////////////////////////////////////////Upload Permanent address proof File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof).setOnClickListener {
            // The permanent proof can't be picked until a type is chosen. A blank type is refused
            // here and again at submit.
            if (selectedPermanentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your permanent address proof document.")
                return@setOnClickListener
            }
            clickedField = FIELD_PER_ADDR
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////Upload Current address proof File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof).setOnClickListener {
            // The same rule applies to the current address proof: no type, no picker.
            if (selectedCurrentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your current address proof document.")
                return@setOnClickListener
            }
            clickedField = FIELD_CUR_ADDR
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////Upload Current bank account statement File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt).setOnClickListener {
            // The bank statement box is bound here rather than inside a section because every
            // employment type requires it.
            clickedField = FIELD_BANK_STMT
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////First terms checkbox: hide its error once checked
        parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments1)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    // Only ticking the box hides the error. Unticking leaves it hidden until the
                    // next submit shows it again.
                    parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs1).visibility =
                        View.GONE
                }
            }

        /////////////////////////////////////////////////////////Second terms checkbox: hide its error once checked
        parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments2)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs2).visibility =
                        View.GONE
                }
            }

        /////////////////////////////////////////////////////////Selfie-Camera click
        parentView.findViewById<RelativeLayout>(R.id.user_image_view).setOnClickListener {
            // The selfie skips both the chooser and the permissionsGranted check, and opens the
            // camera directly with the selfie request code.
            clickedField = FIELD_UC_USER_PHOTO
            EasyImage.openCamera(this@DocumentsUploadFragment, REQUEST_CODE_SELFIE_CAMERA)
        }

        /////////////////////////////////////////////////////////Submit details
        parentView.findViewById<MyButtonSemiBold>(R.id.btnSubmitDocuments).setOnClickListener {
            // Password texts are read at submit time and used only for the UploadModel entries
            // built below. The watchers have already sent them as they were typed.
            val pPan = parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass).text.toString().trim()
            val pAadhar = parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass).text.toString().trim()
            val pPermanentAddr = parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrPass).text.toString().trim()
            val pCurrentAddr = parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrPass).text.toString().trim()
            val pBankStmt = parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmtPass).text.toString().trim()
            val pSal1 = parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1Pass).text.toString().trim()
            val pSal2 = parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2Pass).text.toString().trim()
            val pSal3 = parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3Pass).text.toString().trim()
            val pMarksheet = parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegreePass).text.toString().trim()
            val pBusPan = parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCardPass).text.toString().trim()
            val pBusReg = parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDocPass).text.toString().trim()
            val pBusIt1 = parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTaxPass).text.toString().trim()
            val pBusIt2 = parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTaxPass).text.toString().trim()
            val pBusIt3 = parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTaxPass).text.toString().trim()
            val pSelfPan = parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCardPass).text.toString().trim()
            val pSelfReg = parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDocPass).text.toString().trim()
            val pSelfIt1 = parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTaxPass).text.toString().trim()
            val pSelfIt2 = parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTaxPass).text.toString().trim()
            val pSelfIt3 = parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTaxPass).text.toString().trim()
            val pSelfMarksheet = parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegreePass).text.toString().trim()

            // Checks run in a fixed order and stop at the first missing item. Each failure shows a
            // dialog and, for document slots, a red message under the slot. PAN is satisfied by a
            // file picked now, a flag from an earlier upload, or panVerified. Only this check
            // scrolls back to the top.
            if (filePanCard == null && !panVerified && !isPanUploaded) {
                val msg = "Please upload a copy of your PAN Card."
                dialogErr.showErrorDialog(msg)
                setErrorFile(parentView.findViewById(R.id.txtPanCardError), msg)
                parentView.findViewById<ScrollView>(R.id.nestedScrollView6).scrollTo(0, 0)
                return@setOnClickListener
            }

            // Each address type is checked before its proof, in the same order as the fields on
            // screen.
            if (selectedPermanentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your permanent address proof document.")
                return@setOnClickListener
            }

            if (filePermanentAddressProof == null && !isPermanentAddrUploaded) {
                val msg = "Please upload a copy of permanent address proof."
                dialogErr.showErrorDialog(msg)
                setErrorFile(parentView.findViewById(R.id.txtPermanentAddrProofError), msg)
                return@setOnClickListener
            }

            if (selectedCurrentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your current address proof document.")
                return@setOnClickListener
            }

            if (fileCurrentAddressProof == null && !isCurrentAddrUploaded) {
                val msg = "Please upload a copy of current address proof."
                dialogErr.showErrorDialog(msg)
                setErrorFile(parentView.findViewById(R.id.txtCurrentAddrProofError), msg)
                return@setOnClickListener
            }

            // Each type demands the bank statement first, then its own documents. The
            // self-employed checks read the business flags, so a business document the startup
            // check found on the server satisfies the matching self-employed slot. For example, if
            // KEY_BUS_PAN_CARD comes back with a name, isBusPanUploaded is true and the firm PAN
            // check passes even with fileSelfPanCard null.
            when (selectedEmployType) {
                "Salaried" -> {
                    if (fileBankAccStmt == null && !isBankStmtUploaded) {
                        val msg = "Please upload a copy of your bank account statement of last 12 months."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtBankStmtError), msg)
                        return@setOnClickListener
                    }

                    if (fileSalarySlip1 == null && !isSalSlip1Uploaded) {
                        val msg = "Please upload a copy of last month salary slip."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtSalarySlip1Error), msg)
                        return@setOnClickListener
                    }

                    if (fileSalarySlip2 == null && !isSalSlip2Uploaded) {
                        val msg = "Please upload a copy of 2nd last month salary slip."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtSalarySlip2Error), msg)
                        return@setOnClickListener
                    }

                    if (fileSalarySlip3 == null && !isSalSlip3Uploaded) {
                        val msg = "Please upload a copy of 3rd last month salary slip."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtSalarySlip3Error), msg)
                        return@setOnClickListener
                    }

                    if (fileSalaryMarksheet == null && !isMarksheetUploaded) {
                        val msg = "Please upload a copy of highest degree marksheet."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtSalariedHighDegreeError), msg)
                        return@setOnClickListener
                    }
                }
                "Self-Employed" -> {
                    if (fileBankAccStmt == null && !isBankStmtUploaded) {
                        val msg = "Please upload a copy of current bank account statement of last 12 months."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtBankStmtError), msg)
                        return@setOnClickListener
                    }

                    if (fileSelfPanCard == null && !isBusPanUploaded) {
                        val msg = "Please upload a copy of PAN card of your firm."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtSelfEmployedPanCardError), msg)
                        return@setOnClickListener
                    }

                    if (fileSelfComReg == null && !isBusRegDocUploaded) {
                        val msg = "Please upload a copy of firm registration certificate."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtSelfEmployedCompanyRegDocError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileSelfIncomeTax1 == null && !isBusIncomeTax1Uploaded) {
                        val msg = "Please upload a copy of last year income tax return."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtSelfEmployedLastYearIncomeTaxError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileSelfIncomeTax2 == null && !isBusIncomeTax2Uploaded) {
                        val msg = "Please upload a copy of 2nd last year income tax return."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtSelfEmployed2LastYearIncomeTaxError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileSelfIncomeTax3 == null && !isBusIncomeTax3Uploaded) {
                        val msg = "Please upload a copy of 3rd last year income tax return."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtSelfEmployed3LastYearIncomeTaxError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileSelfMarksheet == null && !isMarksheetUploaded) {
                        val msg = "Please upload a copy of highest degree marksheet."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtSelfEmployedHighDegreeError),
                            msg
                        )
                        return@setOnClickListener
                    }
                }
                "Business" -> {
                    if (fileBankAccStmt == null && !isBankStmtUploaded) {
                        val msg = "Please upload a copy of current bank account statement of last 12 months."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtBankStmtError), msg)
                        return@setOnClickListener
                    }

                    if (fileBusPanCard == null && !isBusPanUploaded) {
                        val msg = "Please upload a copy of PAN card of your business."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(parentView.findViewById(R.id.txtBusinessPanCardError), msg)
                        return@setOnClickListener
                    }

                    if (fileBusComReg == null && !isBusRegDocUploaded) {
                        val msg = "Please upload a copy of business registration certificate."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtBusinessCompanyRegDocError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileBusIncomeTax1 == null && !isBusIncomeTax1Uploaded) {
                        val msg = "Please upload a copy of last year income tax return."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtBusinessLastYearIncomeTaxError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileBusIncomeTax2 == null && !isBusIncomeTax2Uploaded) {
                        val msg = "Please upload a copy of 2nd last year income tax return."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtBusiness2LastYearIncomeTaxError),
                            msg
                        )
                        return@setOnClickListener
                    }

                    if (fileBusIncomeTax3 == null && !isBusIncomeTax3Uploaded) {
                        val msg = "Please upload a copy of 3rd last year income tax return."
                        dialogErr.showErrorDialog(msg)
                        setErrorFile(
                            parentView.findViewById(R.id.txtBusiness3LastYearIncomeTaxError),
                            msg
                        )
                        return@setOnClickListener
                    }
                }
            }

            // fileUserPhoto is set before the selfie upload starts and cleared if that upload
            // fails, so a failed selfie upload brings this message back.
            if (fileUserPhoto == null && !isUserPhotoUploaded) {
                dialogErr.showErrorDialog("Please take a selfie.")
                return@setOnClickListener
            }

            // Both checkboxes must be ticked. The error text shown here is hidden again by the
            // checkbox listeners once the box is ticked.
            if (!parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments1).isChecked) {
                parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs1).visibility =
                    View.VISIBLE
                return@setOnClickListener
            }

            if (!parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments2).isChecked) {
                parentView.findViewById<MyTextViewRegular>(R.id.txtErrorTermsDocs2).visibility =
                    View.VISIBLE
                return@setOnClickListener
            }

            // Only slots with a file picked during this visit get an entry; slots that pass only
            // through an earlier-upload flag are left out. Entries follow the section order:
            // identity, address, bank statement, then the employment type's own documents.
            val lsFilesToUpload = ArrayList<UploadModel>()

            if (filePanCard != null) lsFilesToUpload.add(getUploadModel(KEY_PAN, filePanCard!!, "Uploading PAN", pPan))

            if (fileAadharCard != null) lsFilesToUpload.add(
                getUploadModel(KEY_AADHAR, fileAadharCard!!, "Uploading Aadhar", pAadhar)
            )

            if (filePermanentAddressProof != null) lsFilesToUpload.add(
                getUploadModel(
                    KEY_PERMANENT_ADDR_PROOF, filePermanentAddressProof!!, "Uploading permanent address proof", pPermanentAddr
                )
            )

            if (fileCurrentAddressProof != null) lsFilesToUpload.add(
                getUploadModel(
                    KEY_CURRENT_ADDR_PROOF, fileCurrentAddressProof!!, "Uploading current address proof", pCurrentAddr
                )
            )

            if (fileBankAccStmt != null) lsFilesToUpload.add(
                getUploadModel(KEY_BANK_STMT_PROOF, fileBankAccStmt!!, "Uploading bank statement proof", pBankStmt)
            )

            when (selectedEmployType) {
                "Salaried" -> {
                    if (fileSalarySlip1 != null) lsFilesToUpload.add(
                        getUploadModel(KEY_SAL_SLIP_1, fileSalarySlip1!!, "Uploading Salary Slip Last Month", pSal1)
                    )

                    if (fileSalarySlip2 != null) lsFilesToUpload.add(
                        getUploadModel(KEY_SAL_SLIP_2, fileSalarySlip2!!, "Uploading Salary Slip 2nd Last Month", pSal2)
                    )

                    if (fileSalarySlip3 != null) lsFilesToUpload.add(
                        getUploadModel(KEY_SAL_SLIP_3, fileSalarySlip3!!, "Uploading Salary Slip 3rd Last Month", pSal3)
                    )

                    if (fileSalaryMarksheet != null) lsFilesToUpload.add(
                        getUploadModel(KEY_MARKSHEET, fileSalaryMarksheet!!, "Uploading Marksheet", pMarksheet)
                    )
                }
                "Self-Employed" -> {
                    if (fileSelfPanCard != null) lsFilesToUpload.add(
                        getUploadModel(KEY_BUS_PAN_CARD, fileSelfPanCard!!, "Uploading Firm PAN Card", pSelfPan)
                    )

                    if (fileSelfComReg != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_REG_DOC, fileSelfComReg!!, "Uploading Company Registration", pSelfReg
                        )
                    )

                    if (fileSelfIncomeTax1 != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_INCOME_TAX_RETURN_1,
                            fileSelfIncomeTax1!!,
                            "Uploading Income Tax Return Last Year",
                            pSelfIt1
                        )
                    )

                    if (fileSelfIncomeTax2 != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_INCOME_TAX_RETURN_2,
                            fileSelfIncomeTax2!!,
                            "Uploading Income Tax Return 2nd Last Year",
                            pSelfIt2
                        )
                    )

                    if (fileSelfIncomeTax3 != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_INCOME_TAX_RETURN_3,
                            fileSelfIncomeTax3!!,
                            "Uploading Income Tax Return 3rd Last Year",
                            pSelfIt3
                        )
                    )

                    if (fileSelfMarksheet != null) lsFilesToUpload.add(
                        getUploadModel(KEY_MARKSHEET, fileSelfMarksheet!!, "Uploading Marksheet", pSelfMarksheet)
                    )
                }
                "Business" -> {
                    if (fileBusPanCard != null) lsFilesToUpload.add(
                        getUploadModel(KEY_BUS_PAN_CARD, fileBusPanCard!!, "Uploading Business PAN Card", pBusPan)
                    )

                    if (fileBusComReg != null) lsFilesToUpload.add(
                        getUploadModel(KEY_BUS_REG_DOC, fileBusComReg!!, "Uploading Company Registration", pBusReg)
                    )

                    if (fileBusIncomeTax1 != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_INCOME_TAX_RETURN_1,
                            fileBusIncomeTax1!!,
                            "Uploading Income Tax Return Last Year",
                            pBusIt1
                        )
                    )

                    if (fileBusIncomeTax2 != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_INCOME_TAX_RETURN_2,
                            fileBusIncomeTax2!!,
                            "Uploading Income Tax Return 2nd Last Year",
                            pBusIt2
                        )
                    )

                    if (fileBusIncomeTax3 != null) lsFilesToUpload.add(
                        getUploadModel(
                            KEY_BUS_INCOME_TAX_RETURN_3,
                            fileBusIncomeTax3!!,
                            "Uploading Income Tax Return 3rd Last Year",
                            pBusIt3
                        )
                    )
                }
            }

            // The form is posted without files, since each document was uploaded on its own as it
            // was picked.
            fastSubmitFinal()

        }

        /////////////////////////////////////////////////////////Back to previous page
        parentView.findViewById<MyButtonSemiBold>(R.id.btnPreviousDocuments).setOnClickListener {
            // Reset before leaving so the next onStart runs the full setup again. The cast below
            // requires the host to be ApplyLoanSignUpActivity.
            flagLoadDocs = true
            (act as ApplyLoanSignUpActivity).onDocumentsPreviousClick()
        }
    }


    /**
     * Fills the list of document keys and starts checking them from the first one
     */
    private fun fillArrayKeysForCheckingUploaded() {
        // Cleared first so that a second setup run does not append the keys again and lengthen the
        // chain.
        arrayKeys.clear()
        // The list order is the order of the checks, which run strictly one after another.
        arrayKeys.add(KEY_PAN)
        arrayKeys.add(KEY_AADHAR)
        arrayKeys.add(KEY_PERMANENT_ADDR_PROOF)
        arrayKeys.add(KEY_CURRENT_ADDR_PROOF)
        arrayKeys.add(KEY_BANK_STMT_PROOF)
        arrayKeys.add(KEY_SAL_SLIP_1)
        arrayKeys.add(KEY_SAL_SLIP_2)
        arrayKeys.add(KEY_SAL_SLIP_3)
        arrayKeys.add(KEY_MARKSHEET)
        arrayKeys.add(KEY_BUS_PAN_CARD)
        arrayKeys.add(KEY_BUS_REG_DOC)
        arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_1)
        arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_2)
        arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_3)
        // Starts at index 0. Each response calls checkNextDocOrDismiss, which requests the next
        // index, so the 14 keys are checked as positions 0 to 13.
        fastCheckAlreadyUploadedDoc(0)
    }

    /**
     * Caches the result in permissionsGranted. When the caller asks for the popup and all three
     * permissions are held, the chooser opens at once. Otherwise nothing more happens here, and
     * the user has to tap again after onRequestPermissionsResult updates the flag.
     */
    private fun checkPermissions(openPopUpAfterCheck: Boolean = false) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,

            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Camera, read storage and write storage are checked together, so a single missing
        // permission makes the whole result false.
        permissionsGranted = MarshmallowPermissions.multiplePermissionsGranted(act, permissions)

        if (permissionsGranted && openPopUpAfterCheck) {
            showCameraGalleryPopUp()
        }
    }

    /**
     * Shows camera/gallery/document popup
     */
    private fun showCameraGalleryPopUp() {
        // If some permission is denied ask for permission again
        if (!permissionsGranted) {
            // This cannot loop: checkPermissions calls back into this method only when the flag
            // came back true, so the second entry passes the guard.
            checkPermissions(true)
            return
        }

        // Sets the folder name EasyImage uses for its captured images to the app name.
        val configuration = EasyImage.configuration(act)
            .setImagesFolderName(act.getString(R.string.app_name))

        val dialogPopUp = MyDialog(act)
            .getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)

        // Each option dismisses the dialog before launching and passes its own request code, which
        // comes back as the type in onImagesPicked. All three codes take the same path there.
        dialogPopUp.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialogPopUp.dismiss()
            EasyImage.openCamera(this@DocumentsUploadFragment, REQUEST_CODE_CAMERA)
        }

        dialogPopUp.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialogPopUp.dismiss()
            EasyImage.openGallery(this@DocumentsUploadFragment, REQUEST_CODE_GALLERY)
        }

        dialogPopUp.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialogPopUp.dismiss()
            EasyImage.openDocuments(this@DocumentsUploadFragment, REQUEST_CODE_DOC)
        }

        dialogPopUp.show()
    }

    /**
     * Turns a picked file into a slot's file. Images in jpg, jpeg or png are accepted at any size,
     * pdf, doc and docx must be at most 2048 KB, and anything else is refused and the slot
     * cleared. An accepted file is renamed in its own folder to the slot key plus a time stamp,
     * and its name is shown in the slot's box. An image is then compressed into DIR_APP, or a
     * document copied there. The result goes to setFileVariables, which starts the upload, and the
     * renamed picked file is deleted.
     */
    @Throws(IOException::class)
    private fun decideDocEditTextToFill(fileReceivedTemp: File?) {
        var filePicked: File?

        filePicked = fileReceivedTemp

        // A null file gives the text "null" through toString, so imgPath itself is never null and
        // the string work below does not throw.
        val imgPath = filePicked?.absolutePath.toString()
        Log.d("Picked__", "$imgPath")

        // The index is one past the last slash, so "/a/b/scan.pdf" gives 5 and the name
        // "scan.pdf". With no slash, lastIndexOf is -1, the index is 0 and the whole path becomes
        // the name.
        val index = imgPath.lastIndexOf("/") + 1

        var imgFileName = imgPath.substring(index)
        var imgExtn = ""

        var setImgFile = false
        var error: Exception? = null

        // The extension runs from the last dot in the whole path and keeps the dot, so
        // "/a/b/photo.JPG" gives ".JPG", which is matched below ignoring case. A dot that appears
        // only in a folder name, as in "/a.b/file", gives ".b/file"; that matches nothing and the
        // file is refused.
        if (imgPath.contains(".")) {
            imgExtn = imgPath.substring(imgPath.lastIndexOf("."))
            if (imgExtn == "null") {
                imgExtn = ""
            }
        }

        // Failures inside this block, including a bad rename path, are caught and only logged. The
        // method then still goes on to compress or copy.
        try {
            val folder = File(DIR_APP)
            // mkdirs also creates any missing parent folders.
            if (!folder.isDirectory) {
                folder.mkdirs()
            }

            if (filePicked != null) {
                // Check file type
                if (
                    imgExtn.equals(".jpg", ignoreCase = true) ||
                    imgExtn.equals(".jpeg", ignoreCase = true) ||
                    imgExtn.equals(".png", ignoreCase = true)
                ) {
                    // Means imgFile, compress and upload
                    setImgFile = true
                } else {
                    // Size is counted in whole kilobytes by integer division. 2,097,152 bytes is
                    // 2048 KB and passes; 2,098,176 bytes is 2049 KB and is refused. Images skip
                    // this check because compression below shrinks them.
                    if (imgExtn.equals(".doc", ignoreCase = true) || imgExtn.equals(".pdf", ignoreCase = true) || imgExtn.equals(".docx", ignoreCase = true)) {
                        // Means pdf, doc or docx file, check its size
                        val fileSizePdfDoc = filePicked.length() / 1024
                        Log.d("PickedFileSizeKB", "${fileSizePdfDoc}")
                        if (fileSizePdfDoc > 2048) {
                            // Means more than 2 MB, so show error
                            dialogErr.showErrorDialog("File size should not be more than 2 MB.")
                            // setFileSizeError clears the slot's file and flag and shows the
                            // default size message. The return skips rename, upload and deletion,
                            // so the picked file stays where the picker left it.
                            setFileSizeError()
                            return
                        }
                    } else {
                        // An unsupported extension clears the slot the same way, but shows this
                        // message under the slot instead of the size message.
                        dialogErr.showErrorDialog("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                        setFileSizeError(
                            "You can only upload png, jpg, jpeg, pdf or doc(x) file."
                        )
                        return
                    }
                }

                // Rename imgFilePicked
                val lastSlash = imgPath.lastIndexOf("/")
                // The renamed file stays in the picker's folder. With no slash in the path,
                // lastSlash is -1, substring throws, and the outer catch logs the error while
                // filePicked stays unchanged.
                val parentPath = imgPath.substring(0, lastSlash)

                val cal = Calendar.getInstance()
                // Calendar.MONTH counts from 0 and no field is zero padded. Day 5 of the first
                // month at 9:07:03 gives "5_0_", then the year, then "_9_7_3". Two picks for the
                // same slot within one second get the same name.
                val curDate = cal.get(Calendar.DAY_OF_MONTH).toString() + "_" +
                        cal.get(Calendar.MONTH) + "_" +
                        cal.get(Calendar.YEAR) + "_" +
                        cal.get(Calendar.HOUR_OF_DAY) + "_" +
                        cal.get(Calendar.MINUTE) + "_" +
                        cal.get(Calendar.SECOND)

                // For clickedField "pan" and ".jpg", this is the parent path, a slash, "pan_", the
                // stamp and ".jpg".
                val pathRenamedFile = "${parentPath}/${clickedField}_$curDate$imgExtn"

                val pathFileToBeMoved = File(pathRenamedFile)

                // If the rename fails, filePicked and imgFileName keep the original file, and the
                // upload box shows that name.
                if (filePicked.renameTo(pathFileToBeMoved)) {
                    Log.d("RenamedOk_", "${filePicked.absolutePath}")
                    // From here on, filePicked refers to the renamed file, so compression, copying
                    // and the final delete all act on it.
                    filePicked = pathFileToBeMoved

                    try {
                        Log.d("RenamedOkNew_", "${pathFileToBeMoved.absolutePath}")
                        // The shown name comes from the new path, so the box displays the renamed
                        // name: "pan_" plus the stamp and extension, for example.
                        imgFileName = "${pathFileToBeMoved.absolutePath}"
                            .substring("${pathFileToBeMoved.absolutePath}".lastIndexOf("/") + 1)
                    } catch (e: Exception) {
                        error = e
                    }

                    if (error == null) {
                        try {
                            // The label always reads "Pictures/", then the app name, then the file
                            // name. That matches the last two parts of DIR_APP, not the folder the
                            // file was picked from.
                            setFileNameUploadBox(
                                "Pictures/${act.getString(R.string.app_name)}/$imgFileName"
                            )
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                } else {
                    setFileNameUploadBox(
                        "Pictures/${act.getString(R.string.app_name)}/$imgFileName"
                    )
                }
            }
        } catch (e: Exception) {
            error = e
        }

        // An error here is only logged. The slot is not cleared, and processing continues below
        // with whatever filePicked holds.
        if (error != null) {
            Log.d("SizeCheckException", "$error")
        }

        // True only for jpg, jpeg or png.
        if (setImgFile) {
            // Compress the image file
            try {
                // PNG input stays PNG, and jpg or jpeg input becomes JPEG; the output goes into
                // DIR_APP. filePicked is non-null on this path because setImgFile is only set
                // inside the non-null branch.
                val compressedImageFile = Compressor(act)
                    .setCompressFormat(
                        if (imgExtn.contains("png", true)) Bitmap.CompressFormat.PNG
                        else Bitmap.CompressFormat.JPEG
                    )
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(filePicked!!)

                Log.d(
                    "CompressImgPathPicked", "" + compressedImageFile.absolutePath
                            + "\n" + compressedImageFile.length()
                )
                // Check its size & compress again if more than max limit
                if (compressedImageFile.length() / 1024 > 2048) {
                    val compressedImageFileSecond = Compressor(act)
                        .setCompressFormat(
                            if (imgExtn.contains("png", true)) Bitmap.CompressFormat.PNG
                            else Bitmap.CompressFormat.JPEG
                        )
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImageFile)
                    Log.d(
                        "CompressImgSecondTime",
                        "" + compressedImageFileSecond.absolutePath
                                + "\n" + compressedImageFileSecond.length()
                    )

                    setFileVariables(compressedImageFileSecond)
                } else {
                    setFileVariables(compressedImageFile)
                }

            } catch (e: IOException) {
                // On IOException the slot is cleared with a message, and the return skips the
                // delete, so the picked file remains. Exceptions of other types are not caught
                // here and reach the catch in onImagesPicked.
                Log.d("IOException_", "" + e)
                dialogErr.showErrorDialog("Could not process the selected image. Please try again.")
                setFileSizeError("Could not process the selected image. Please try again.")
                return
            }

        } else {
            // Documents are copied into DIR_APP under the shown name. FileOutputStream replaces
            // any file that already has that name there.
            if (filePicked != null) {
                // Copy file to the app directory
                val toFile = File(DIR_APP, imgFileName)
                // copyFile declares IOException, and it is not caught here. A copy failure
                // therefore propagates to onImagesPicked, whose catch clears the slot.
                copyFile(filePicked, toFile)
                setFileVariables(toFile)
            }
        }

        // Delete the picked file
        try {
            // This deletes the picked file after it was copied or compressed, but not after a
            // compression IOException.
            filePicked?.let {
                // This removes the renamed picked file. The slot keeps the compressed or copied
                // file in DIR_APP.
                if (it.exists()) it.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "$e")
        }
    }

    /**
     * Copies the whole source through file channels, starting at position 0 for srcChannel.size()
     * bytes. use closes both streams even when the transfer throws.
     */
    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { fis ->
            FileOutputStream(dst).use { fos ->
                val srcChannel = fis.channel
                val dstChannel = fos.channel
                srcChannel.transferTo(0, srcChannel.size(), dstChannel)
            }
        }
    }

    // Shows the picked file name in the upload box of the field that was clicked last.
    private fun setFileNameUploadBox(fileName: String) {
        // The selfie key has no branch here, so a selfie pick shows no name. Every matched branch
        // also hides the slot's message through setFileName.
        if(clickedField == FIELD_PAN) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtPanCardError))
        } else if(clickedField == FIELD_AADHAR) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtAadharCardError))
        } else if(clickedField == FIELD_PER_ADDR) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrProofError))
        } else if(clickedField == FIELD_CUR_ADDR) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrProofError))
        } else if(clickedField == FIELD_BANK_STMT) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBankStmtError))
        }  else if(clickedField == FIELD_SALARIED_1) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSalarySlip1Error))
        }  else if(clickedField == FIELD_SALARIED_2) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSalarySlip2Error))
        }  else if(clickedField == FIELD_SALARIED_3) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSalarySlip3Error))
        }  else if(clickedField == FIELD_SALARIED_4) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSalariedHighDegreeError))
        }  else if(clickedField == FIELD_BUSINESS_1) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusinessPanCardError))
        }  else if(clickedField == FIELD_BUSINESS_2) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusinessCompanyRegDocError))
        }  else if(clickedField == FIELD_BUSINESS_3) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTax), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusinessLastYearIncomeTaxError))
        }else if(clickedField == FIELD_BUSINESS_4) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTax), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusiness2LastYearIncomeTaxError))
        }else if(clickedField == FIELD_BUSINESS_5) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTax), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusiness3LastYearIncomeTaxError))
        }else if(clickedField == FIELD_SELF_EMPLOYED_1) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCard), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSelfEmployedPanCardError))
        }else if(clickedField == FIELD_SELF_EMPLOYED_2) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDoc), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSelfEmployedCompanyRegDocError))
        }else if(clickedField == FIELD_SELF_EMPLOYED_3) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTax), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSelfEmployedLastYearIncomeTaxError))
        }else if(clickedField == FIELD_SELF_EMPLOYED_4) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTax), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSelfEmployed2LastYearIncomeTaxError))
        }else if(clickedField == FIELD_SELF_EMPLOYED_5) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTax), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSelfEmployed3LastYearIncomeTaxError))
        }else if(clickedField == FIELD_SELF_EMPLOYED_6) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegree), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSelfEmployedHighDegreeError))
        }
    }

    /**
     * Hiding the message removes an earlier error or "already uploaded" note until the upload
     * response writes a new one.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView){
        et.setText(fileName)
        txtError.visibility = View.GONE
    }



    /**
     * Stores the file in the slot named by clickedField and at once starts its upload under that
     * slot's key. The self-employed slots reuse the business keys, and both marksheets share
     * KEY_MARKSHEET. The selfie goes to uploadUserPhoto instead. When no branch matches, the file
     * is neither stored nor uploaded.
     */
    private fun setFileVariables(file: File) {
        if (clickedField == FIELD_PAN) {
            filePanCard = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN, file)
        } else if (clickedField == FIELD_AADHAR) {
            fileAadharCard = file
            fastUploadFileAfterPicking(
                "Uploading Aadhar Card",
                KEY_AADHAR,
                file
            )
        } else if (clickedField == FIELD_PER_ADDR) {
            filePermanentAddressProof = file
            fastUploadFileAfterPicking(
                "Uploading Permanent Address Proof",
                KEY_PERMANENT_ADDR_PROOF,
                file
            )
        } else if (clickedField == FIELD_CUR_ADDR) {
            fileCurrentAddressProof = file
            fastUploadFileAfterPicking(
                "Uploading Current Address Proof",
                KEY_CURRENT_ADDR_PROOF,
                file
            )
        } else if (clickedField == FIELD_BANK_STMT) {
            fileBankAccStmt = file
            fastUploadFileAfterPicking(
                "Uploading Bank Statement Proof",
                KEY_BANK_STMT_PROOF,
                file
            )
        } else if (clickedField == FIELD_SALARIED_1) {
            fileSalarySlip1 = file
            fastUploadFileAfterPicking(
                "Uploading Salary Slip (Last month)",
                KEY_SAL_SLIP_1,
                file
            )
        } else if (clickedField == FIELD_SALARIED_2) {
            fileSalarySlip2 = file
            fastUploadFileAfterPicking(
                "Uploading Salary Slip (2nd Last month)",
                KEY_SAL_SLIP_2,
                file
            )
        } else if (clickedField == FIELD_SALARIED_3) {
            fileSalarySlip3 = file
            fastUploadFileAfterPicking(
                "Uploading Salary Slip (3rd Last month)",
                KEY_SAL_SLIP_3,
                file
            )
        } else if (clickedField == FIELD_SALARIED_4) {
            fileSalaryMarksheet = file
            fastUploadFileAfterPicking(
                "Uploading highest degree marksheet",
                KEY_MARKSHEET,
                file
            )
        } else if (clickedField == FIELD_BUSINESS_1) {
            fileBusPanCard = file
            fastUploadFileAfterPicking(
                "Uploading Business PAN Card",
                KEY_BUS_PAN_CARD,
                file
            )
        } else if (clickedField == FIELD_BUSINESS_2) {
            fileBusComReg = file
            fastUploadFileAfterPicking(
                "Uploading Company Registration",
                KEY_BUS_REG_DOC,
                file
            )
        } else if (clickedField == FIELD_BUSINESS_3) {
            fileBusIncomeTax1 = file
            fastUploadFileAfterPicking(
                "Uploading Income Tax Return(Last year)",
                KEY_BUS_INCOME_TAX_RETURN_1,
                file
            )
        } else if (clickedField == FIELD_BUSINESS_4) {
            fileBusIncomeTax2 = file
            fastUploadFileAfterPicking(
                "Uploading Income Tax Return(2nd Last year)",
                KEY_BUS_INCOME_TAX_RETURN_2,
                file
            )
        } else if (clickedField == FIELD_BUSINESS_5) {
            fileBusIncomeTax3 = file
            fastUploadFileAfterPicking(
                "Uploading Income Tax Return(3rd Last year)",
                KEY_BUS_INCOME_TAX_RETURN_3,
                file
            )
        } else if (clickedField == FIELD_SELF_EMPLOYED_1) {
            fileSelfPanCard = file
            fastUploadFileAfterPicking(
                "Uploading Firm PAN Card",
                KEY_BUS_PAN_CARD,
                file
            )
        } else if (clickedField == FIELD_SELF_EMPLOYED_2) {
            fileSelfComReg = file
            fastUploadFileAfterPicking(
                "Uploading Company Registration",
                KEY_BUS_REG_DOC,
                file
            )
        } else if (clickedField == FIELD_SELF_EMPLOYED_3) {
            fileSelfIncomeTax1 = file
            fastUploadFileAfterPicking(
                "Uploading Income Tax Return(Last year)",
                KEY_BUS_INCOME_TAX_RETURN_1,
                file
            )
        } else if (clickedField == FIELD_SELF_EMPLOYED_4) {
            fileSelfIncomeTax2 = file
            fastUploadFileAfterPicking(
                "Uploading Income Tax Return(2nd Last year)",
                KEY_BUS_INCOME_TAX_RETURN_2,
                file
            )
        } else if (clickedField == FIELD_SELF_EMPLOYED_5) {
            fileSelfIncomeTax3 = file
            fastUploadFileAfterPicking(
                "Uploading Income Tax Return(3rd Last year)",
                KEY_BUS_INCOME_TAX_RETURN_3,
                file
            )
        } else if (clickedField == FIELD_SELF_EMPLOYED_6) {
            fileSelfMarksheet = file
            fastUploadFileAfterPicking(
                "Uploading highest degree marksheet",
                KEY_MARKSHEET,
                file
            )
        } else if (clickedField == FIELD_UC_USER_PHOTO) {
            // Stored first because uploadUserPhoto reads fileUserPhoto with a non-null assertion.
            fileUserPhoto = file
            uploadUserPhoto()
        }
    }

    /**
     * Undoes a slot by clearing its file and its uploaded flag, so submit demands that slot again
     * even if an earlier upload reached the server. It then shows the message in red under the
     * slot. For self-employed slots it clears the shared business and marksheet flags. The selfie
     * branch clears its state but shows no message. The default text is the size message.
     */
    private fun setFileSizeError(
        errMsg: String = "File size can't be more than 2 MB"
    ) {

        if (clickedField == FIELD_PAN) {

            filePanCard = null
            isPanUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_AADHAR) {

            fileAadharCard = null
            isAadharUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_PER_ADDR) {

            filePermanentAddressProof = null
            isPermanentAddrUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtPermanentAddrProofError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_CUR_ADDR) {

            fileCurrentAddressProof = null
            isCurrentAddrUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtCurrentAddrProofError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_BANK_STMT) {

            fileBankAccStmt = null
            isBankStmtUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtBankStmtError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SALARIED_1) {

            fileSalarySlip1 = null
            isSalSlip1Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSalarySlip1Error
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SALARIED_2) {

            fileSalarySlip2 = null
            isSalSlip2Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSalarySlip2Error
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SALARIED_3) {

            fileSalarySlip3 = null
            isSalSlip3Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSalarySlip3Error
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SALARIED_4) {

            fileSalaryMarksheet = null
            isMarksheetUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSalariedHighDegreeError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_BUSINESS_1) {

            fileBusPanCard = null
            isBusPanUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtBusinessPanCardError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_BUSINESS_2) {

            fileBusComReg = null
            isBusRegDocUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtBusinessCompanyRegDocError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_BUSINESS_3) {

            fileBusIncomeTax1 = null
            isBusIncomeTax1Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtBusinessLastYearIncomeTaxError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_BUSINESS_4) {

            fileBusIncomeTax2 = null
            isBusIncomeTax2Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtBusiness2LastYearIncomeTaxError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_BUSINESS_5) {

            fileBusIncomeTax3 = null
            isBusIncomeTax3Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtBusiness3LastYearIncomeTaxError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SELF_EMPLOYED_1) {

            fileSelfPanCard = null
            isBusPanUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployedPanCardError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SELF_EMPLOYED_2) {

            fileSelfComReg = null
            isBusRegDocUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployedCompanyRegDocError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SELF_EMPLOYED_3) {

            fileSelfIncomeTax1 = null
            isBusIncomeTax1Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployedLastYearIncomeTaxError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SELF_EMPLOYED_4) {

            fileSelfIncomeTax2 = null
            isBusIncomeTax2Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployed2LastYearIncomeTaxError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SELF_EMPLOYED_5) {

            fileSelfIncomeTax3 = null
            isBusIncomeTax3Uploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployed3LastYearIncomeTaxError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_SELF_EMPLOYED_6) {

            fileSelfMarksheet = null
            isMarksheetUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployedHighDegreeError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_UC_USER_PHOTO) {
            fileUserPhoto = null
            isUserPhotoUploaded = false
        }
    }

    /**
     * The red colour has to be set here because the same view may still be green from an upload
     * success or an "already uploaded" note.
     */
    private fun setErrorFile(
        txtError: TextView,
        errMsg: String = "File size can't be more than 2 MB"
    ) {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
    }


    /**
     * One watcher per password field. It is bound to the document key given at construction, so
     * several fields can feed the same key.
     *
     * Watcher bound to one field key. Every edit sends the trimmed current text for that key, so
     * one call is made per change.
     */
    inner class MyPasswordTextWatcher(val strKey: String): TextWatcher {
        /**
         * afterTextChanged receives the whole current text. Clearing the field sends nothing,
         * because blank passwords are skipped.
         */
        override fun afterTextChanged(str: Editable?) {
            fastSendPasswordInfoFocusChange(str.toString().trim(), strKey)
        }

        /**
         * Left empty; only the final text after each edit matters.
         */
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    /**
     * this method will upload user photo to server
     * after successful response store the returned file name
     * to a variable to send it with other details
     */
    private fun uploadUserPhoto(){
        // With no connection this shows the connection error, drops the picked photo and returns.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            setFileSizeError(ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // The borrower csrf token and session id go as query parameters on the selfie upload URL.
        val borrowerChequeUrl = "${Urls.UPLOAD_BORROWER_CHEQUE}/user?csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        // On error a toast appears, and setFileSizeError clears the selfie as long as clickedField
        // still names it. On success the body is parsed with no try around it, so a body that
        // isn't JSON or lacks "fileName" throws inside this callback.
        val httpCalls = HttpCalls(act,"Please wait...",borrowerChequeUrl,null,object : HttpCalls.OnStringResponseListener{
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        Toast.makeText(act, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                        setFileSizeError(ErrorsMsgs.ERR_API_MSG)
                    } catch (exp: Exception) {
                        Log.d("Exception_API_upload", "" + exp)
                    }
                } else {
                    val jsonObject = JSONObject(strResponse)
                    profileImage = jsonObject.getString("fileName")
                }
            }

        })

        httpCalls.setShowProgress(true)
        // setFileVariables set fileUserPhoto just before this call, so the assertion holds on this
        // path. The empty map sends no extra form fields besides the "file" part.
        httpCalls.fastCallUploadFile(borrowerChequeUrl,"file",fileUserPhoto!!, HashMap())
    }

    /**
     * Binds a watcher to every password field of all three sections, visible or not. Business and
     * self-employed fields share keys, so either field updates the same column.
     */
    private fun onPasswordTextChangeListeners() {
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass).addTextChangedListener(MyPasswordTextWatcher(KEY_PAN))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass).addTextChangedListener(MyPasswordTextWatcher(KEY_AADHAR))

        parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrPass).addTextChangedListener(MyPasswordTextWatcher(KEY_PERMANENT_ADDR_PROOF))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrPass).addTextChangedListener(MyPasswordTextWatcher(KEY_CURRENT_ADDR_PROOF))

        parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmtPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BANK_STMT_PROOF))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1Pass).addTextChangedListener(MyPasswordTextWatcher(KEY_SAL_SLIP_1))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2Pass).addTextChangedListener(MyPasswordTextWatcher(KEY_SAL_SLIP_2))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3Pass).addTextChangedListener(MyPasswordTextWatcher(KEY_SAL_SLIP_3))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegreePass).addTextChangedListener(MyPasswordTextWatcher(KEY_MARKSHEET))

        parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCardPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_PAN_CARD))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDocPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_REG_DOC))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTaxPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_INCOME_TAX_RETURN_1))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTaxPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_INCOME_TAX_RETURN_2))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTaxPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_INCOME_TAX_RETURN_3))

        // These reuse the business keys, so typing in a self-employed password field sends under
        // the same column as the matching business field.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCardPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_PAN_CARD))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDocPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_REG_DOC))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTaxPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_INCOME_TAX_RETURN_1))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTaxPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_INCOME_TAX_RETURN_2))
        parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTaxPass).addTextChangedListener(MyPasswordTextWatcher(KEY_BUS_INCOME_TAX_RETURN_3))

        parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegreePass).addTextChangedListener(MyPasswordTextWatcher(KEY_MARKSHEET))
    }

    /**
     * this method will fetch pan and aadhar no along with
     * their verification status and the employment type
     * from the server
     */
    private fun fastViewAadharPanStatus() {

        // Without a connection, the fields keep their sign-up values and the section chosen in
        // onStart.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val fastPanAdharCallUrl = "${Urls.VIEW_PAN_AADHAR_VERIFY_STATUS}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        // The response is parsed whether or not isError is set. A missing field or a non-JSON body
        // makes getString or the constructor throw; the catch then shows a parse error, and
        // fillPanAadharUI is not called.
        val mHttpCalls = HttpCalls(act, "Fetching Aadhar and PAN", fastPanAdharCallUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {

                try {
                    val statusJson = JSONObject(strResponse)
                    val aadharNo = statusJson.getString("aadhar_card").trim()
                    val panNo = statusJson.getString("usr_pan").trim()
                    val empType = statusJson.getString("emp_type").trim()
                    val aadharStatus = statusJson.getString("status_aadhar").trim()
                    val panStatus = statusJson.getString("status_pan").trim()
                    fillPanAadharUI(aadharNo, panNo, aadharStatus, panStatus, empType)

                } catch (exp: Exception) {
                    DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                    Log.d("Exception_Aadhar_pan", "" + exp)
                }
            }
        })
        // A GET with no extra parameters, since the token and session are already in the URL.
        mHttpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Applies the server's identity data and employment type. org.json's getString turns a JSON
     * null into the text "null", which is why the Aadhar number is compared with that text and
     * shown as blank. The PAN number is written as received.
     */
    private fun fillPanAadharUI(aadharNo: String, panNo: String, aadharStatus: String
                                , panStatus: String, empType: String) {

        if (aadharNo == "null") {
            parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText("")
        } else {
            parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText(aadharNo)
        }
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo).setText(panNo)
        // the verification status is not used; the password fields are always shown
        this.panVerified = false
            parentView.findViewById<CustomTextInputLayout>(R.id.inpPanPass).visibility = View.VISIBLE
            parentView.findViewById<MyTextViewRegular>(R.id.txtPanPassError).visibility = View.VISIBLE
            parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard).visibility = View.VISIBLE

        this.aadharVerified = false
            parentView.findViewById<CustomTextInputLayout>(R.id.inpAadharPass).visibility = View.VISIBLE
            parentView.findViewById<MyTextViewRegular>(R.id.txtAadharPassError).visibility = View.VISIBLE
            parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).visibility = View.VISIBLE

        // Checked in order with a case-insensitive contains, so "self employed" becomes
        // "Self-Employed". A value containing none of the three words leaves the static field as
        // it was.
        if (empType.contains("Salaried", true)) {
            CheckEligibilityFragment.selectedEmployType = "Salaried"
        } else if (empType.contains("Self", true)) {
            CheckEligibilityFragment.selectedEmployType = "Self-Employed"
        } else if (empType.contains("Business", true)) {
            CheckEligibilityFragment.selectedEmployType = "Business"
        }

        // Running it again resets selectedEmployType, the section visibility and the section taps,
        // so the submit checks and getTextViewError follow the server's type from then on.
        decideEmploymentType()
    }

    /**
     * The arguments go to UploadModel in the order key, file, wait message, password.
     */
    private fun getUploadModel(strKey: String, file: File, strWaitMsg: String, password: String): UploadModel {
        return UploadModel(strKey, file, strWaitMsg, password)
    }

    /**
     * With no connection this shows the connection error, drops the picked file and returns.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            setFileSizeError(ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // Uses the same base URL as the password updates, with the token and session id as query
        // parameters.
        val strUrl = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act)

        // On success, the slot's message view, found by key, turns green and its flag is set, so
        // submit accepts the slot. On error, the slot named by clickedField is cleared instead.
        HttpCalls(act, strWaitMsg, strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        // Drops the picked file for the slot and shows the error under it; the
                        // catch below only logs a failure.
                        setFileSizeError(ErrorsMsgs.ERR_API_MSG)
                    } catch (je: Exception) {
                        Log.d("Exception_API_upload", "" + je)
                    }

                } else {
                    // getTextViewError picks the view from the key and the current employment
                    // type, so a shared key lands in the visible section's view.
                    decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                    setDocAlreadyUploaded(keyColumn)
                }
            }
        }).let {
            it.showProgress = true
            val paramsOther = HashMap<String, String>()
            // The upload always sends an empty password. The text typed in the slot's password
            // field goes separately through MyPasswordTextWatcher with the same tableColumn.
            paramsOther.put("password", "")
            paramsOther.put("tableColumn", keyColumn)
            it.fastCallUploadFile(strUrl, "file", file, paramsOther)
        }
    }

    /**
     * The connection check runs on the calling thread, so while offline each edit shows the error
     * again unless the activity is finishing. The request itself is built inside doAsync, and a
     * blank password sends nothing. The body carries tableColumn, the stored BR_USR_ID and the
     * password; the response is ignored.
     */
    private fun fastSendPasswordInfoFocusChange(strPassword: String, strKey: String) {
        try {
            if (!ConnectionDetector.isConnectingToInternet(act)) {
                if (!act.isFinishing) {
                    DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
                }
                return
            }

            doAsync {
                try {
                    if (strPassword.trim().isNotEmpty()) {
                        val jsonBody = JSONObject()
                        jsonBody.put("tableColumn", strKey)
                        // Concatenating with "" turns a null from getString into the text "null".
                        jsonBody.put("userID", "" + GetSetSharedPrefs(act).getString("BR_USR_ID"))
                        jsonBody.put("password", strPassword.trim())

                        // Built on the background thread, with the same base as the single-file
                        // upload.
                        val strUrl = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act)
                        HttpCalls(act, "Updating password", strUrl, null, object : HttpCalls.OnStringResponseListener {
                            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                            }
                        }).let {
                            it.showProgress = false

                            it.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonBody)
                        }
                    }
                } catch (te: Exception) {
                    Log.d("AsyncError", "" + te)
                }
            }
        } catch (e: Exception) {
            Log.d("Exception_Json_Body", "" + e)
        }
    }

    /**
     * Asks the server whether the document for arrayKeys[intPos] exists, then moves on through
     * checkNextDocOrDismiss. A non-blank "name" marks the slot green and sets its flag; a missing
     * or blank name hides the slot's message. A parse failure ends the chain: later keys are never
     * checked, and the dialog closes with an error.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos : Int) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            if (!act.isFinishing) {
                progressDialog?.dismiss()
                DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        // Created lazily so that every position shares one dialog; it is never set back to null.
        if(progressDialog == null) {
            progressDialog = HttpCalls.getMyProgressDialog(act, "Fetching your documents")
        }

        // intPos is always in range: the chain starts at 0, and checkNextDocOrDismiss advances
        // only while intPos is below the last index.
        val strKey = arrayKeys[intPos]

        val jsonBody = JSONObject()
        try {
            // The empty catch covers put, which declares JSONException.
            jsonBody.put("tableColumn", strKey)
        } catch (je: Exception) {
        }

        val strURL = Urls.CHECK_ALREADY_UPLOADED_DOC + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act)

        HttpCalls(act, "Fetching your documents", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // An error response also moves on to the next key, or dismisses after the last.
                if (!isError) {
                    try {
                        val data = JSONObject(strResponse)

                        if (data.has("name")) {
                            val urlFile = data.getString("name")
                            if (urlFile.trim().isNotEmpty()) {
                                decideDocumentAlreadyUploadedUI(true, getTextViewError(strKey))
                                setDocAlreadyUploaded(strKey)
                            } else {
                                decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                            }
                        } else {
                            decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                        }

                        checkNextDocOrDismiss(intPos)

                    } catch (ex: Exception) {
                        if(!act.isFinishing) {
                            progressDialog?.dismiss()
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                        }
                        Log.d("Exception_", "" + ex)
                    }
                } else {
                    checkNextDocOrDismiss(intPos)
                }
            }
        }).let {
            // Per-request progress is off because the shared progressDialog covers the whole
            // chain.
            it.showProgress = false

            Log.d("JsonConstruct_", "" + jsonBody.toString())
            it.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonBody)
        }
    }

    /**
     * Checks the next key, or closes the shared dialog after the last one. Nothing continues
     * once the activity is finishing.
     */
    private fun checkNextDocOrDismiss(intPos: Int) {
        if (act.isFinishing) return
        // With 14 keys, intPos 12 requests 13. At intPos 13 the test 13 < 13 fails and the dialog
        // is dismissed.
        if (intPos < arrayKeys.size - 1) fastCheckAlreadyUploadedDoc(intPos + 1) else progressDialog?.dismiss()
    }

    /**
     * The ?. calls accept the null that getTextViewError returns for an unknown key. Once the
     * activity is finishing, the views are left alone.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded : Boolean, txtError : TextView?) {
        if(!act.isFinishing) {
            if (isUploaded) {
                txtError?.setTextColor(ContextCompat.getColor(act, R.color.colorGreen))
                txtError?.text = "You have already uploaded document."
                txtError?.visibility = View.VISIBLE
            } else {
                txtError?.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
                txtError?.visibility = View.GONE
            }
        }
    }

    /**
     * Only ever sets flags to true; setFileSizeError is what clears them. An unknown key changes
     * nothing, and a shared key sets the flag that both sections read.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        if(strKey == KEY_PAN) {
            isPanUploaded = true
        } else if(strKey == KEY_AADHAR) {
            isAadharUploaded = true
        } else if(strKey == KEY_PERMANENT_ADDR_PROOF) {
            isPermanentAddrUploaded = true
        } else if(strKey == KEY_CURRENT_ADDR_PROOF) {
            isCurrentAddrUploaded = true
        } else if(strKey == KEY_BANK_STMT_PROOF) {
            isBankStmtUploaded = true
        } else if(strKey == KEY_SAL_SLIP_1) {
            isSalSlip1Uploaded = true
        } else if(strKey == KEY_SAL_SLIP_2) {
            isSalSlip2Uploaded = true
        } else if(strKey == KEY_SAL_SLIP_3) {
            isSalSlip3Uploaded = true
        } else if(strKey == KEY_MARKSHEET) {
            isMarksheetUploaded = true
        } else if(strKey == KEY_BUS_PAN_CARD) {
            isBusPanUploaded = true
        } else if(strKey == KEY_BUS_REG_DOC) {
            isBusRegDocUploaded = true
        } else if(strKey == KEY_BUS_INCOME_TAX_RETURN_1) {
            isBusIncomeTax1Uploaded = true
        } else if(strKey == KEY_BUS_INCOME_TAX_RETURN_2) {
            isBusIncomeTax2Uploaded = true
        } else if(strKey == KEY_BUS_INCOME_TAX_RETURN_3) {
            isBusIncomeTax3Uploaded = true
        }
    }


    /**
     * This function returns the error text view of the document with the given key
     *
     * @param strKey tells the key of the input field while calling network request
     *
     * @return returns The concerned Text view to show image upload error
     */
    private fun getTextViewError(strKey: String): TextView? {
        // Keys shared by two sections choose the view from selectedEmployType: "Self-Employed"
        // picks the self-employed view, and any other value picks the salaried or business one.
        // Keys not listed return null. The casts throw when an id is missing from the layout,
        // because a null can't be cast to MyTextViewRegular.
        var txt_error: TextView? = null
        if (strKey == KEY_PAN) {
            txt_error = parentView.findViewById(R.id.txtPanCardError) as MyTextViewRegular
        } else if (strKey == KEY_AADHAR) {
            txt_error = parentView.findViewById(R.id.txtAadharCardError) as MyTextViewRegular
        } else if (strKey == KEY_PERMANENT_ADDR_PROOF) {
            txt_error =
                parentView.findViewById(R.id.txtPermanentAddrProofError) as MyTextViewRegular
        } else if (strKey == KEY_CURRENT_ADDR_PROOF) {
            txt_error =
                parentView.findViewById(R.id.txtCurrentAddrProofError) as MyTextViewRegular
        } else if (strKey == KEY_BANK_STMT_PROOF) {
            txt_error = parentView.findViewById(R.id.txtBankStmtError) as MyTextViewRegular
        } else if (strKey == KEY_SAL_SLIP_1) {
            txt_error = parentView.findViewById(R.id.txtSalarySlip1Error) as MyTextViewRegular
        } else if (strKey == KEY_SAL_SLIP_2) {
            txt_error = parentView.findViewById(R.id.txtSalarySlip2Error) as MyTextViewRegular
        } else if (strKey == KEY_SAL_SLIP_3) {
            txt_error = parentView.findViewById(R.id.txtSalarySlip3Error) as MyTextViewRegular
        } else if (strKey == KEY_MARKSHEET) {
            txt_error = if (selectedEmployType.equals("Self-Employed", false)) {
                parentView.findViewById(R.id.txtSelfEmployedHighDegreeError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtSalariedHighDegreeError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_PAN_CARD) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployedPanCardError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusinessPanCardError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_REG_DOC) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployedCompanyRegDocError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusinessCompanyRegDocError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_INCOME_TAX_RETURN_1) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployedLastYearIncomeTaxError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusinessLastYearIncomeTaxError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_INCOME_TAX_RETURN_2) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployed2LastYearIncomeTaxError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusiness2LastYearIncomeTaxError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_INCOME_TAX_RETURN_3) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployed3LastYearIncomeTaxError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusiness3LastYearIncomeTaxError) as MyTextViewRegular
            }
        }
        return txt_error
    }

    /**
     * This function shows the upload success message on the given text view.
     *
     * @param txt_error tells the error text view on which the document upload message is to be shown
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(txt_error: TextView?) {
        // Uses the same green as the startup "already uploaded" note, but unlike that method it
        // runs without an isFinishing check.
        txt_error?.setTextColor(ContextCompat.getColor(act, R.color.colorGreen))
        txt_error?.text = "Document uploaded successfully."
        txt_error?.visibility = View.VISIBLE
    }

    /**
     * This function is called to submit all data to the server.
     * it sends a request to the server and, on success, tells the activity that the documents were submitted
     */
    private fun fastSubmitFinal() {
        // Offline, nothing is posted and the user stays on this screen.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            if (!act.isFinishing)
                DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // cp_id comes from userModel, so init must have run before this.
        val strUrl =
            Urls.SUBMIT_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(
                act
            ) + "&cp_id=" + userModel.cp_id
        val calls = HttpCalls(
            act as Activity,
            "Submitting form",
            strUrl,
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    // Only a successful response moves the activity on. An error response leaves
                    // the user on this screen with the API error shown.
                    if (!isError) {
                        (act as ApplyLoanSignUpActivity).onDocumentsSubmitClick()
                    } else DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                }

            })
        try {
            val jsonObject = JSONObject()
            jsonObject.put("permAddressDocType", selectedPermanentAddressType)
            jsonObject.put("currentAddressDocType", selectedCurrentAddressType)
            // authorize and agree are sent as true without reading the checkboxes, because this
            // method is only reached after both checkboxes passed.
            jsonObject.put("authorize", true)
            jsonObject.put("agree", true)
            jsonObject.put("eKYCpan", panVerified)
            jsonObject.put("eKYCaadhar", aadharVerified)
            jsonObject.put("showErrors", true)
            // org.json drops a key whose value is null, so before a successful selfie upload the
            // body has no profileImage field.
            jsonObject.put("profileImage", profileImage)
            Log.d("Data", jsonObject.toString())
            // An exception while building the body is only logged, and no request is made.
            calls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            Log.d("ExcFinalJson", "" + e)
        }
    }

    /**
     * This function is called when user allow or disallow permission to take image or document.
     *
     * @param requestCode tells the request code of the permission
     * @param permissions tells the list of permissions required
     * @param grantResults tells the grant result of each permission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only MarshmallowPermissions.REQUEST_CODE_PERMISSION is handled; results for other codes
        // pass through the when untouched.
        when (requestCode) {
            MarshmallowPermissions.REQUEST_CODE_PERMISSION -> {
                // This starts true only if results came back and is cleared by any single denied
                // result, so every requested permission must be granted for it to stay true.
                permissionsGranted = grantResults.isNotEmpty()
                // Example: results [granted, granted, denied] leave the flag false, and so does an
                // empty array. The chooser is not reopened here.
                for (i in grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        permissionsGranted = false
                    }
                }
                // The flag stays false, so the next upload tap runs checkPermissions again before
                // any chooser appears.
                if (!permissionsGranted) {
                    Toast.makeText(
                        act,
                        "Please allow camera and storage permission",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    }

    /**
     * This function is called from child activity,
     * i.e after image is selected or any image is taken from the camera
     *
     * @param requestCode tells the request code of the started activity
     * @param resultCode tells the result code returned by it
     * @param data tells the data i.e the result of user actions(taking image or picking from gallery).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // EasyImage inspects the result and calls back into the object below. The pickers were
        // started with this fragment, so their results arrive here rather than only at the
        // activity.
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            act,
            object : DefaultCallback() {
                override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                    try {
                        // Only the first file is used, and an empty list does nothing.
                        if (imageFiles.size > 0) {
                            val imageFile = imageFiles[0]
                            val strImageFile = imageFile.absolutePath.toString()
                            Log.d("Picked__", "" + strImageFile)
                            // Gallery, camera and document results take the same path and differ
                            // only in the log tag.
                            if (type == REQUEST_CODE_GALLERY) {
                                Log.d("PickedGalleryImage", "" + strImageFile)
                                decideDocEditTextToFill(imageFile)
                            } else if (type == REQUEST_CODE_CAMERA) {
                                Log.d("PickedCameraImage", imageFile.absolutePath.toString())
                                decideDocEditTextToFill(imageFile)
                            } else if (type == REQUEST_CODE_DOC) {
                                Log.d("PickedDoc", imageFile.absolutePath.toString())
                                decideDocEditTextToFill(imageFile)
                            } else if (type == REQUEST_CODE_SELFIE_CAMERA) {
                                // The frame and placeholder are hidden so the decoded photo shows
                                // in user_image. The file then goes through the shared pipeline,
                                // which, with clickedField set to FIELD_UC_USER_PHOTO, ends in
                                // uploadUserPhoto.
                                val img: ImageView = parentView.findViewById(R.id.image_frame)
                                img.visibility = View.GONE
                                val img_placeholder: ImageView =
                                    parentView.findViewById(R.id.user_image_placeholder)
                                img_placeholder.visibility = View.GONE
                                Log.d("PickedCameraImage", imageFile.absolutePath.toString())
                                // decodeFile returns null when the file can't be decoded, and
                                // setImageBitmap with null then shows nothing.
                                val myBitmap = BitmapFactory.decodeFile(imageFile.absolutePath.toString())
                                parentView.findViewById<ImageView>(R.id.user_image).setImageBitmap(myBitmap)
                                // The bitmap is decoded before this call because the pipeline
                                // renames the camera file and deletes it after compressing.
                                decideDocEditTextToFill(imageFile)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from processing, such as a failed copy, lands here and
                        // clears the slot named by clickedField with this message.
                        Log.d("Exception__", "" + e)
                        setFileSizeError("Some error occurred. Please try again later.")
                    }
                }

                // Picker errors get only the default handling, so the slot keeps its previous
                // state.
                override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                    super.onImagePickerError(e, source, type)
                }

                override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                    super.onCanceled(source, type)
                    // A cancelled camera capture can leave behind the photo file EasyImage
                    // created, and it is deleted here. Gallery and document cancels are ignored.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        try {
                            val photoFile: File? = EasyImage.lastlyTakenButCanceledPhoto(act)
                            photoFile?.delete()
                        } catch (e: Exception) {
                            Log.d("CameraDeleteExc", "" + e)
                        }
                    }
                }
            }
        )

    }
}
