package com.prisaTra.cp.fragments

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewRegular
import java.io.File

/**
 * Fragment that keeps one picked file and one upload flag per document slot, uploading a document
 * as soon as it is picked and showing a per-slot error when it is rejected.
 */
class DocumentsUploadFragment : Fragment() {

    /**
     * Must be assigned before setFileSizeError runs, because every error branch looks up its
     * TextView here; an unassigned value throws UninitializedPropertyAccessException.
     */
    lateinit var parentView: View
    /**
     * Used only to resolve the error colour, so it must be assigned before setErrorFile is
     * reached.
     */
    lateinit var act: AppCompatActivity

    // Upload keys sent along with each picked document
    private val KEY_PAN = "pan"
    private val KEY_AADHAR = "aadhar"
    private val KEY_PERMANENT_ADDR_PROOF = "permanent"
    private val KEY_CURRENT_ADDR_PROOF = "currentaddr"
    private val KEY_BANK_STMT_PROOF = "bankstmt"
    private val KEY_SAL_SLIP_1 = "sal1"
    private val KEY_SAL_SLIP_2 = "sal2"
    private val KEY_SAL_SLIP_3 = "sal3"
    private val KEY_MARKSHEET = "marksheet"
    private val KEY_BUS_PAN_CARD = "buspan"
    private val KEY_BUS_REG_DOC = "busreg"
    private val KEY_BUS_INCOME_TAX_RETURN_1 = "busincome1"
    private val KEY_BUS_INCOME_TAX_RETURN_2 = "busincome2"
    private val KEY_BUS_INCOME_TAX_RETURN_3 = "busincome3"

    /**
     * Holds the last picked file per slot; null means nothing is picked or the last pick was
     * rejected by setFileSizeError.
     */
    private var fileAadharCard: File? = null
    private var filePanCard: File? = null
    private var filePermanentAddressProof: File? = null
    private var fileCurrentAddressProof: File? = null
    private var fileBankAccStmt: File? = null
    private var fileSalarySlip1: File? = null
    private var fileSalarySlip2: File? = null
    private var fileSalarySlip3: File? = null
    private var fileSalaryMarksheet: File? = null
    private var fileBusPanCard: File? = null
    private var fileBusComReg: File? = null
    private var fileBusIncomeTax1: File? = null
    private var fileBusIncomeTax2: File? = null
    private var fileBusIncomeTax3: File? = null
    private var fileUserPhoto: File? = null

    // Self employed
    private var fileSelfPanCard: File? = null
    private var fileSelfComReg: File? = null
    private var fileSelfIncomeTax1: File? = null
    private var fileSelfIncomeTax2: File? = null
    private var fileSelfIncomeTax3: File? = null
    private var fileSelfMarksheet: File? = null

    /**
     * Upload flags. Several are shared between the business and self-employed slots (see
     * setFileSizeError), so one flag cannot tell which of the two slots it came from.
     */
    private var isAadharUploaded = false
    private var isPanUploaded = false
    private var isPermanentAddrUploaded = false
    private var isCurrentAddrUploaded = false
    private var isBankStmtUploaded = false
    private var isSalSlip1Uploaded = false
    private var isSalSlip2Uploaded = false
    private var isSalSlip3Uploaded = false
    private var isMarksheetUploaded = false
    private var isBusPanUploaded = false
    private var isBusRegDocUploaded = false
    private var isBusIncomeTax1Uploaded = false
    private var isBusIncomeTax2Uploaded = false
    private var isBusIncomeTax3Uploaded = false
    private var isUserPhotoUploaded = false

    /**
     * Identifiers for the slot the user tapped, compared against clickedField. They are separate
     * from the KEY_ values sent with an upload, even where the text matches, as with "pan" and
     * "aadhar".
     */
    private val FIELD_PAN = "pan"
    private val FIELD_AADHAR = "aadhar"
    private val FIELD_PER_ADDR = "perAddr"
    private val FIELD_CUR_ADDR = "curAddr"
    private val FIELD_BANK_STMT = "bankStmt"
    private val FIELD_SALARIED_1 = "salaried1"
    private val FIELD_SALARIED_2 = "salaried2"
    private val FIELD_SALARIED_3 = "salaried3"
    private val FIELD_SALARIED_4 = "salaried4"
    private val FIELD_BUSINESS_1 = "business1"
    private val FIELD_BUSINESS_2 = "business2"
    private val FIELD_BUSINESS_3 = "business3"
    private val FIELD_BUSINESS_4 = "business4"
    private val FIELD_BUSINESS_5 = "business5"
    private val FIELD_SELF_EMPLOYED_1 = "selfEmp1"
    private val FIELD_SELF_EMPLOYED_2 = "selfEmp2"
    private val FIELD_SELF_EMPLOYED_3 = "selfEmp3"
    private val FIELD_SELF_EMPLOYED_4 = "selfEmp4"
    private val FIELD_SELF_EMPLOYED_5 = "selfEmp5"
    private val FIELD_SELF_EMPLOYED_6 = "selfEmp6"
    /**
     * Set to one FIELD_ value before a file is picked. Until then no branch matches, and
     * setFileVariables and setFileSizeError do nothing.
     */
    private var clickedField = ""
    private val FIELD_UC_USER_PHOTO = "userPhoto"

    /**
     * Routes a picked file to the slot named by clickedField, stores it, and starts its upload
     * with a progress label and an upload key. clickedField is read, not cleared, so it must still
     * name the tapped slot when the file arrives.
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
            // The self-employed slots send the same KEY_BUS_ keys and KEY_MARKSHEET as the
            // business and salaried slots. The server therefore receives e.g. "buspan" for both
            // the business and the firm PAN card, and only the selected section tells them apart.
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
            // The user photo is the only slot that does not go through fastUploadFileAfterPicking,
            // so it gets no progress label or upload key here.
            fileUserPhoto = file
            uploadUserPhoto()
        }
    }

    /**
     * Undoes a rejected pick for the slot in clickedField. It drops the stored file, clears that
     * slot's upload flag, and shows errMsg under the slot. Callers that reject a file for another
     * reason can pass their own message.
     */
    private fun setFileSizeError(
        errMsg: String = "File size can't be more than 2 MB"
    ) {

        if (clickedField == FIELD_PAN) {

            // The file is cleared before the error is shown, so a rejected file is never left
            // behind for a later upload.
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

            // Self-employed slots clear the business flags, e.g. isBusPanUploaded here. A rejected
            // firm PAN card therefore also marks the business PAN card as not uploaded.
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
            // Shared with the salaried marksheet slot, so a rejection in either slot clears the
            // same flag.
            isMarksheetUploaded = false
            val txtError = parentView.findViewById<MyTextViewRegular>(
                R.id.txtSelfEmployedHighDegreeError
            )
            setErrorFile(txtError, errMsg)

        } else if (clickedField == FIELD_UC_USER_PHOTO) {
            // The photo slot has no error TextView, so a rejected photo is only cleared, with no
            // message shown.
            fileUserPhoto = null
            isUserPhotoUploaded = false
        }
    }

    /**
     * Shows errMsg in red under a slot. It only makes the view visible and never hides it again,
     * so a slot keeps showing its error until some other code resets the view.
     */
    private fun setErrorFile(
        txtError: TextView,
        errMsg: String = "File size can't be more than 2 MB"
    ) {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        // ContextCompat.getColor resolves the colour through act, so act must be attached when
        // this runs.
        txtError.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
    }

}
