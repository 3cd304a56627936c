package com.prisaTra.cp.fragments

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.SetDefaultDrawables

// Sets up the input fields of the documents form: loads the user model, applies
// the default drawables and dropdown or upload icons to each field, then fills in
// the PAN and Aadhar numbers from the sign-up screen.
class DocumentsUploadFragment : Fragment() {

    /**
     * Must be assigned before init() runs. userModel and every drawable call read it, and an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var act: AppCompatActivity
    /**
     * Must hold the inflated form layout before init() runs. Every id looked up below has to exist
     * in it, because findViewById returns null for an id it does not contain.
     */
    internal lateinit var parentView: View
    private lateinit var userModel: UserModel

    private fun init() {
        // Built from act, so act has to be set before this line. This is also why this line comes
        // first in init().
        userModel = UserDetails(act).userModel
        //PAN Card
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo), R.drawable.ic_sign_up_aadhar_pan)
        // etPanNo and etPanCard share one icon. The card field is the one that later gets the
        // upload marker and is never pre-filled.
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanCard), R.drawable.ic_sign_up_aadhar_pan)
        // Each document field is followed by a matching "Pass" field, and every one of those gets
        // the password icon. Keep the pair together when adding a document.
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPanPass), R.drawable.ic_login_password)
        //Aadhar Card
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharCard), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharPass), R.drawable.ic_login_password)

        //Residential Address
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrType), R.drawable.ic_check_eligibility_residence)
        // Only the two address-type fields get the dropdown marker. The same field got its left
        // icon on the line above, so both calls act on one view.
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

        // The three salary slip fields differ only in their numeric suffix, and each has its own
        // Pass field.
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1Pass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2Pass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3), R.drawable.ic_document_upload_bank_stmt)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3Pass), R.drawable.ic_login_password)

        // The high-degree field appears for salaried and self-employed users but not in the
        // business group.
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree), R.drawable.ic_education_high_degree)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegreePass), R.drawable.ic_login_password)

        //Business
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCardPass), R.drawable.ic_login_password)

        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc), R.drawable.ic_check_eligibility_company_name_city)
        SetDefaultDrawables.setDrawable(act, parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDocPass), R.drawable.ic_login_password)

        // The income tax fields use the bank statement icon. The three variants are told apart
        // only by the 2 and 3 in their ids, and the same pattern repeats for the self-employed
        // fields.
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
        // Together with the PAN card call above, this adds the upload marker only to document
        // fields. Number fields, address-type fields and "Pass" fields never get it, so adding a
        // document field means adding it here as well as in the block above.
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

        // Runs last, after the icons are applied. It copies the PAN number held statically on
        // SignUpFragment into etPanNo, so whatever that field holds when this runs is what the
        // user sees. If etPanNo is missing from parentView, the null result fails here with a
        // NullPointerException.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etPanNo).setText(SignUpFragment.panNumber)
        // Same as above for the Aadhar number, which comes from SignUpFragment's static
        // aadharNumber.
        parentView.findViewById<MyEditTextSemiBold>(R.id.etAadharNo).setText(SignUpFragment.aadharNumber)
    }
}
