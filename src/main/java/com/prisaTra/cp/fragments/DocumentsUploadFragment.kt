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

class DocumentsUploadFragment : Fragment() {

    /**
     * Each code must be distinct, so that a result can be matched to camera, gallery, document or
     * selfie-camera capture.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22
    private val REQUEST_CODE_SELFIE_CAMERA = 25

    lateinit var dialogErr: DialogInfo
    lateinit var act: AppCompatActivity
    private lateinit var parentView: View
    lateinit var DIR_APP: String
    private var userModel: UserModel? = null
    lateinit var selectedEmployType: String

    lateinit var arrCurrentAddressType: ArrayList<String>
    lateinit var arrPermanentAddressType: ArrayList<String>

    var selectedPermanentAddressType: String = ""
    var selectedCurrentAddressType: String = ""

    private var profileImage: String = ""
    var progressDialog: Dialog? = null

    var panVerified = false
    var aadharVerified = false
    private var permissionsGranted = false

    var flagLoadDocs = true
    /**
     * Starts as true, unlike the other upload flags, so KEY_AADHAR goes into arrayKeys unless this
     * is set to false before fillArrayKeysForCheckingUploaded runs.
     */
    private var isAadharUploaded = true
    /**
     * Built once from the upload flags and address types, and only ever added to here.
     */
    val arrayKeys = ArrayList<String>()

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

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        act = context as AppCompatActivity
    }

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


    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible again, so this flag limits setup to
        // the first start of this instance. Without it, listeners would be re-registered and
        // fillArrayKeysForCheckingUploaded would append the same keys to arrayKeys a second time.
        if (flagLoadDocs) {
            init()
            decideEmploymentType()
            onClickListeners()
            checkPermissions()
            fastViewAadharPanStatus()
            onPasswordTextChangeListeners()
            // Kept last because it reads the selected address types and the is*Uploaded flags, and
            // must see whatever the earlier steps have set.
            fillArrayKeysForCheckingUploaded()
            flagLoadDocs = false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Only appends and never clears arrayKeys, so a second call duplicates entries. The keys are
     * added in a fixed order: current address, permanent address, bank statement, business
     * documents, PAN, Aadhar, salary slips, marksheet.
     */
    private fun fillArrayKeysForCheckingUploaded() {
        // An address proof key is added when that proof was uploaded, or when the address type is
        // OWNED_BUT_NOT_REGISTERED or OWNED_BUT_NOT_REGISTERED_SIR_CASE, even if nothing was
        // uploaded. The same rule applies to the permanent address below.
        if (isCurrentAddrUploaded || selectedCurrentAddressType == Constants.OWNED_BUT_NOT_REGISTERED || selectedCurrentAddressType == Constants.OWNED_BUT_NOT_REGISTERED_SIR_CASE)
            arrayKeys.add(KEY_CURRENT_ADDR_PROOF)
        if (isPermanentAddrUploaded || selectedPermanentAddressType == Constants.OWNED_BUT_NOT_REGISTERED || selectedPermanentAddressType == Constants.OWNED_BUT_NOT_REGISTERED_SIR_CASE)
            arrayKeys.add(KEY_PERMANENT_ADDR_PROOF)
        if (isBankStmtUploaded)
            arrayKeys.add(KEY_BANK_STMT_PROOF)
        if (isBusPanUploaded)
            arrayKeys.add(KEY_BUS_PAN_CARD)
        if (isBusRegDocUploaded)
            arrayKeys.add(KEY_BUS_REG_DOC)
        if (isBusIncomeTax1Uploaded)
            arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_1)
        if (isBusIncomeTax2Uploaded)
            arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_2)
        if (isBusIncomeTax3Uploaded)
            arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_3)
        if (isPanUploaded)
            arrayKeys.add(KEY_PAN)
        if (isAadharUploaded)
            arrayKeys.add(KEY_AADHAR)
        if (isSalSlip1Uploaded)
            arrayKeys.add(KEY_SAL_SLIP_1)
        if (isSalSlip2Uploaded)
            arrayKeys.add(KEY_SAL_SLIP_2)
        if (isSalSlip3Uploaded)
            arrayKeys.add(KEY_SAL_SLIP_3)
        if (isMarksheetUploaded)
            arrayKeys.add(KEY_MARKSHEET)

    }

    private val FIELD_UC_USER_PHOTO = "ucUserPhoto"
    private val FIELD_PAN = "pan"
    private val FIELD_AADHAR = "aadhar"
    private val FIELD_PER_ADDR = "permanent_address"
    private val FIELD_CUR_ADDR = "current_address"
    private val FIELD_BANK_STMT = "bank_account_stmt"
    private val FIELD_SALARIED_1 = "salary_slip"
    private val FIELD_SALARIED_2 = "salary_slip_2"
    private val FIELD_SALARIED_3 = "salary_slip_3"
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

    var clickedField: String = ""

    /**
     * Each key is a group prefix and a field name joined by "||", and all of them share the same
     * prefix.
     */
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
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
}
