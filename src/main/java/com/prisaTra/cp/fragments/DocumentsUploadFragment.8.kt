package com.prisaTra.cp.fragments

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.model.UploadModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls

import java.io.File

import org.json.JSONObject

class DocumentsUploadFragment : Fragment() {
    lateinit var parentView: View
    lateinit var act: AppCompatActivity

    private var fileUserPhoto: File?=null

    private lateinit var KEY_PAN : String
    private lateinit var KEY_AADHAR : String

    private lateinit var KEY_PERMANENT_ADDR_PROOF : String
    private lateinit var KEY_CURRENT_ADDR_PROOF : String

    private lateinit var KEY_BANK_STMT_PROOF : String
    private lateinit var KEY_SAL_SLIP_1 : String
    private lateinit var KEY_SAL_SLIP_2 : String
    private lateinit var KEY_SAL_SLIP_3 : String
    private lateinit var KEY_MARKSHEET : String

    private lateinit var KEY_BUS_PAN_CARD : String
    private lateinit var KEY_BUS_REG_DOC : String
    private lateinit var KEY_BUS_INCOME_TAX_RETURN_1 : String
    private lateinit var KEY_BUS_INCOME_TAX_RETURN_2 : String
    private lateinit var KEY_BUS_INCOME_TAX_RETURN_3 : String
    private var panVerified = false
    private var aadharVerified = false
    private var profileImage: String? = null

    /**
     * One watcher per password field. It is bound to the document key given at construction, so
     * several fields can feed the same key.
     */
    inner class MyPasswordTextWatcher(val strKey: String): TextWatcher {
        override fun afterTextChanged(str: Editable?) {
            // Runs after every edit and passes the trimmed text, so leading and trailing spaces
            // are dropped before the value is tied to strKey.
            fastSendPasswordInfoFocusChange(str.toString().trim(), strKey)
        }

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
        // With no connection this returns silently with no dialog, unlike fastViewAadharPanStatus.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            return
        }
        val borrowerChequeUrl = "${Urls.UPLOAD_BORROWER_CHEQUE}/user?csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        val httpCalls = HttpCalls(act,"Please wait...",borrowerChequeUrl,null,object : HttpCalls.OnStringResponseListener{
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        Toast.makeText(act, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    } catch (exp: Exception) {
                        Log.d("Exception_API_upload", "" + exp)
                    }
                } else {
                    // profileImage keeps its previous value until a successful response carrying
                    // "fileName" arrives.
                    val jsonObject = JSONObject(strResponse)
                    profileImage = jsonObject.getString("fileName")
                }
            }

        })

        httpCalls.setShowProgress(true)
        // fileUserPhoto must be set before this call. The !! throws NullPointerException when no
        // photo has been chosen.
        httpCalls.fastCallUploadFile(borrowerChequeUrl,"file",fileUserPhoto!!, HashMap())
    }

    /**
     * Must run only after every KEY_* property has been assigned. Reading a lateinit key before
     * that throws UninitializedPropertyAccessException.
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

        // The self-employed fields reuse the business keys. A business field and its self-employed
        // counterpart write to the same key, and the later edit wins.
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

        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // The query string is appended directly to VIEW_PAN_AADHAR_VERIFY_STATUS, so that constant
        // must already end in "?" or "&".
        val fastPanAdharCallUrl = "${Urls.VIEW_PAN_AADHAR_VERIFY_STATUS}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"

        val mHttpCalls = HttpCalls(act, "Fetching Aadhar and PAN", fastPanAdharCallUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {

                // isError is not checked. Any response that lacks one of the five keys or is not
                // JSON lands in the catch and shows ERR_API_PARSE.
                try {
                    val xJsonObject = JSONObject(strResponse)
                    val aadharNo = xJsonObject.getString("aadhar_card").trim()
                    val panNo = xJsonObject.getString("usr_pan").trim()
                    val empType = xJsonObject.getString("emp_type").trim()
                    val aadharStatus = xJsonObject.getString("status_aadhar").trim()
                    val panStatus = xJsonObject.getString("status_pan").trim()
                    fillPanAadharUI(aadharNo, panNo, aadharStatus, panStatus, empType)

                } catch (exp: Exception) {
                    DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                    Log.d("Exception_Aadhar_pan", "" + exp)
                }
            }
        })
        mHttpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    private fun fillPanAadharUI(aadharNo: String, panNo: String, aadharStatus: String
                                , panStatus: String, empType: String) {

        // org.json's getString turns a JSON null into the text "null". This check keeps that text
        // out of the Aadhar field and shows it empty instead.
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

        // The checks are case-insensitive substring matches tried in this order. For example,
        // "self employed business" maps to "Self-Employed" because "Self" is tested before
        // "Business". When nothing matches, selectedEmployType keeps whatever value it already
        // had.
        if (empType.contains("Salaried", true)) {
            CheckEligibilityFragment.selectedEmployType = "Salaried"
        } else if (empType.contains("Self", true)) {
            CheckEligibilityFragment.selectedEmployType = "Self-Employed"
        } else if (empType.contains("Business", true)) {
            CheckEligibilityFragment.selectedEmployType = "Business"
        }

        // Runs after selectedEmployType is updated, because the choice it makes depends on that
        // value.
        decideEmploymentType()
    }

    private fun getUploadModel(strKey: String, file: File, strWaitMsg: String, password: String): UploadModel {
        return UploadModel(strKey, file, strWaitMsg, password)
    }
}
