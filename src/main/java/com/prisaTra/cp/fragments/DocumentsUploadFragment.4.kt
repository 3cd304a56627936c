package com.prisaTra.cp.fragments

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import java.io.File
import pl.aprilapps.easyphotopicker.EasyImage

// This file shows part 4 of 10 of the class DocumentsUploadFragment. This part builds the click
// listeners for the document upload form and the validation and submit flow behind the submit button.
// Members declared in other parts that this part uses:
//   var clickedField: String
//   var flagLoadDocs: Boolean
//   val panVerified: Boolean
//   private fun showCameraGalleryPopUp()
//   private fun setErrorFile(txtError: TextView, errMsg: String)
//   private fun getUploadModel(strKey: String, file: File, strWaitMsg: String, strPass: String): UploadModel
//   private fun fastSubmitFinal()
class DocumentsUploadFragment : Fragment() {

    lateinit var DIR_APP: String
    private lateinit var parentView: View
    lateinit var dialogErr: DialogInfo
    lateinit var act: AppCompatActivity

    private val FIELD_PAN: String
    private val FIELD_AADHAR: String
    private val FIELD_PER_ADDR: String
    private val FIELD_CUR_ADDR: String
    private val FIELD_BANK_STMT: String
    private val FIELD_UC_USER_PHOTO: String
    private val KEY_PAN: String
    private val KEY_AADHAR: String
    private val KEY_PERMANENT_ADDR_PROOF: String
    private val KEY_CURRENT_ADDR_PROOF: String
    private val KEY_BANK_STMT_PROOF: String
    private val KEY_SAL_SLIP_1: String
    private val KEY_SAL_SLIP_2: String
    private val KEY_SAL_SLIP_3: String
    private val KEY_MARKSHEET: String
    private val KEY_BUS_PAN_CARD: String
    private val KEY_BUS_REG_DOC: String
    private val KEY_BUS_INCOME_TAX_RETURN_1: String
    private val KEY_BUS_INCOME_TAX_RETURN_2: String
    private val KEY_BUS_INCOME_TAX_RETURN_3: String

    private var filePanCard: File? = null
    private var fileAadharCard: File? = null
    private var fileUserPhoto: File? = null
    private var fileSalarySlip1: File? = null
    private var fileSalarySlip2: File? = null
    private var fileSalarySlip3: File? = null
    private var fileSalaryMarksheet: File? = null
    private var fileBusPanCard: File? = null
    private var fileBusComReg: File? = null
    private var fileBusIncomeTax1: File? = null
    private var fileBusIncomeTax2: File? = null
    private var fileBusIncomeTax3: File? = null
    private var fileSelfPanCard: File? = null
    private var fileSelfComReg: File? = null
    private var fileSelfIncomeTax1: File? = null
    private var fileSelfIncomeTax2: File? = null
    private var fileSelfIncomeTax3: File? = null
    private var fileSelfMarksheet: File? = null
    private var fileBankAccStmt: File? = null
    private var filePermanentAddressProof: File? = null
    private var fileCurrentAddressProof: File? = null

    lateinit var arrPermanentAddressType: ArrayList<String>
    lateinit var arrCurrentAddressType: ArrayList<String>
    var selectedPermanentAddressType: String = ""
    var selectedCurrentAddressType: String = ""
    lateinit var selectedEmployType: String

    private val REQUEST_CODE_SELFIE_CAMERA: Int
    private var isPanUploaded = false
    private var isUserPhotoUploaded = false
    private var isSalSlip1Uploaded = false
    private var isSalSlip2Uploaded = false
    private var isSalSlip3Uploaded = false
    private var isMarksheetUploaded = false
    private var isBankStmtUploaded = false
    private var isBusPanUploaded = false
    private var isBusRegDocUploaded = false
    private var isBusIncomeTax1Uploaded = false
    private var isBusIncomeTax2Uploaded = false
    private var isBusIncomeTax3Uploaded = false
    private var isCurrentAddrUploaded = false
    private var isPermanentAddrUploaded = false

    /////////////////////////////////////////////////////////This is a common click listener
    private fun onClickListeners() {
        // This yields the public Pictures directory path, a slash, then the app name from
        // resources.
        DIR_APP =
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath}/"
        DIR_APP += act.getString(R.string.app_name)

        // One error dialog serves every check in this method, and the address proof taps reuse it
        // too.
        dialogErr = DialogInfo(act as Activity)
        // The cast relies on toList() returning an ArrayList. Both address type lists come from
        // string array resources.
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
            // clickedField is set before the picker opens, so it names the field this tap came
            // from.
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
            // An address proof file can only be picked once a proof type is chosen. Submit repeats
            // this check because the type may still be empty at that point.
            if (selectedPermanentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your permanent address proof document.")
                return@setOnClickListener
            }
            clickedField = FIELD_PER_ADDR
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////Upload Current address proof File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof).setOnClickListener {
            if (selectedCurrentAddressType.trim().isEmpty()) {
                dialogErr.showErrorDialog("Please select type of your current address proof document.")
                return@setOnClickListener
            }
            clickedField = FIELD_CUR_ADDR
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////Upload Current bank account statement File
        parentView.findViewById<MyEditTextSemiBold>(R.id.etBankStmt).setOnClickListener {
            clickedField = FIELD_BANK_STMT
            showCameraGalleryPopUp()
        }

        /////////////////////////////////////////////////////////First terms checkbox: hide its error once checked
        parentView.findViewById<MyCheckBoxRegular>(R.id.chkTermsDocuments1)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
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
            // The selfie skips the camera or gallery popup and opens the camera directly with its
            // own request code.
            clickedField = FIELD_UC_USER_PHOTO
            EasyImage.openCamera(this@DocumentsUploadFragment as Fragment, REQUEST_CODE_SELFIE_CAMERA)
        }

        /////////////////////////////////////////////////////////Submit details
        parentView.findViewById<MyButtonSemiBold>(R.id.btnSubmitDocuments).setOnClickListener {
            // Every password field is read and trimmed up front, whatever the employment type.
            // Each value only reaches the upload list alongside its matching file, so fields for
            // other types are read but never used.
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

            // Checks run in a fixed order and each failure returns at once, so one tap reports
            // only the first missing item. The order is PAN, permanent address type and file,
            // current address type and file, employment documents, selfie, then both terms boxes.
            if (filePanCard == null && !panVerified && !isPanUploaded) {
                val msg = "Please upload a copy of your PAN Card."
                dialogErr.showErrorDialog(msg)
                setErrorFile(parentView.findViewById(R.id.txtPanCardError), msg)
                // Only the PAN error scrolls the form back to the top, since PAN is the first
                // field. The other errors leave the scroll position where it is.
                parentView.findViewById<ScrollView>(R.id.nestedScrollView6).scrollTo(0, 0)
                return@setOnClickListener
            }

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

            // There is no else branch. An employment type other than these three strings checks no
            // employment documents and adds none below. selectedEmployType is lateinit, so it must
            // be assigned before submit is tapped, or reading it throws.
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

                    // The self-employed checks share the isBus* flags with the Business branch. A
                    // firm document already marked as uploaded satisfies both branches.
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

                    // The marksheet flag is shared with the Salaried branch, and both branches
                    // upload under KEY_MARKSHEET.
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

            if (fileUserPhoto == null && !isUserPhotoUploaded) {
                dialogErr.showErrorDialog("Please take a selfie.")
                return@setOnClickListener
            }

            // The terms boxes are checked last, so their error text only appears once every
            // document is present.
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

            // Only files picked in this session go into the list. Documents passing validation
            // through an upload flag alone have a null file and are skipped, which avoids sending
            // them again.
            val lsFilesToUpload = ArrayList<UploadModel>()

            if (filePanCard != null) lsFilesToUpload.add(getUploadModel(KEY_PAN, filePanCard!!, "Uploading PAN", pPan))

            // Aadhar has no check above, so it is optional at submit. It is added only when a file
            // was picked.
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

            // The bank statement is required in all three branches above, so it is added once here
            // rather than inside the when.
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
                    // The self-employed files use the same KEY_BUS_* keys as the Business branch.
                    // Both branches send these documents under the same names.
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

            // This runs only after every check above has passed.
            fastSubmitFinal()

        }

        /////////////////////////////////////////////////////////Back to previous page
        parentView.findViewById<MyButtonSemiBold>(R.id.btnPreviousDocuments).setOnClickListener {
            // The flag is set before handing control to the host activity. The cast requires the
            // host to be ApplyLoanSignUpActivity, and any other host throws ClassCastException.
            flagLoadDocs = true
            (act as ApplyLoanSignUpActivity).onDocumentsPreviousClick()
        }
    }

}
