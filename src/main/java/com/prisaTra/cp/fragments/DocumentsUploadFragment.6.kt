package com.prisaTra.cp.fragments

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.google.android.material.textfield.TextInputEditText

class DocumentsUploadFragment: Fragment() {
    /**
     * These keys are matched against clickedField with ==, so each one needs a distinct value. If
     * two keys held the same value, only the earlier branch in setFileNameUploadBox would ever
     * run.
     */
    private val FIELD_PAN: String
    private val FIELD_AADHAR: String
    private val FIELD_PER_ADDR: String
    private val FIELD_CUR_ADDR: String
    private val FIELD_BANK_STMT: String
    private val FIELD_SALARIED_1: String
    private val FIELD_SALARIED_2: String
    private val FIELD_SALARIED_3: String
    private val FIELD_SALARIED_4: String
    private val FIELD_BUSINESS_1: String
    private val FIELD_BUSINESS_2: String
    private val FIELD_BUSINESS_3: String
    private val FIELD_BUSINESS_4: String
    private val FIELD_BUSINESS_5: String
    private val FIELD_SELF_EMPLOYED_1: String
    private val FIELD_SELF_EMPLOYED_2: String
    private val FIELD_SELF_EMPLOYED_3: String
    private val FIELD_SELF_EMPLOYED_4: String
    private val FIELD_SELF_EMPLOYED_5: String
    private val FIELD_SELF_EMPLOYED_6: String
    /**
     * This is read only inside a matched branch. A match before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentView: View
    /**
     * The null default matches no key. A file name arriving before any field is clicked is dropped
     * without changing any view.
     */
    private var clickedField: String? = null

    // Shows the picked file name in the upload box of the field that was clicked last.
    private fun setFileNameUploadBox(fileName: String) {
        // Branches are tried in order and at most one runs. Views are looked up on every call
        // instead of being cached, so each id must exist under parentView when this runs.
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
            // The fourth salaried key fills the higher-degree box, not a fourth salary slip.
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtSalariedHighDegreeError))
        }  else if(clickedField == FIELD_BUSINESS_1) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusinessPanCardError))
        }  else if(clickedField == FIELD_BUSINESS_2) {
            setFileName(parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc), fileName, parentView.findViewById<MyTextViewRegular>(R.id.txtBusinessCompanyRegDocError))
        }  else if(clickedField == FIELD_BUSINESS_3) {
            // Business keys 3 to 5 map to the LastYear, 2LastYear and 3LastYear income tax boxes
            // in that order. Self-employed keys 3 to 5 follow the same order.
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
     * MyEditTextSemiBold views are passed in here, so that type must be usable as a
     * TextInputEditText.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView){
        et.setText(fileName)
        // Choosing a file clears any earlier error for that field. Only the matching error label
        // is hidden, and the others stay as they are.
        txtError.visibility = View.GONE
    }


}
