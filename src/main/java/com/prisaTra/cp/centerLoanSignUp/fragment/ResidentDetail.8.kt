package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import java.io.File
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ResidentDetail : Fragment() {
    /**
     * Holds value/label pairs from "residenceList", in the order the server sends them.
     */
    private val mResidenceData = ArrayList<LoanDetailModel>()


    /**
     * act and parentView must be set before any method here runs, because every use goes through
     * !! and throws if they are null.
     */
    var act: AppCompatActivity? = null

    private var fileAadharCardBack: File? = null
    private var fileAadharCardFront: File? = null
    private var filePanCard: File? = null
    private var fileVoterCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var isBackAadharUploaded: Boolean = false
    private var isBackVoterUploaded: Boolean = false
    private var isFrontAadharUploaded: Boolean = false
    private var isFrontVoterUploaded: Boolean = false

    var parentView: View? = null
    private var isPanUploaded: Boolean = false
    private val KEY_PAN: String
    private val KEY_AADHAR_FRONT: String
    private val KEY_AADHAR_BACK: String
    private val KEY_VOTER_FRONT: String
    private val KEY_VOTER_BACK: String
    private val FIELD_PAN: String
    private val FIELD_AADHAR_FRONT: String
    private val FIELD_AADHAR_BACK: String
    private val FIELD_VOTER_FRONT: String
    private val FIELD_VOTER_BACK: String

    /**
     * Returns null for an unknown key. The keys are runtime values, not constants, so if two share
     * a value the first matching branch wins.
     */
    private fun getTextViewError(strKey: String): TextView? = when (strKey) {
        KEY_PAN -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
        KEY_AADHAR_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
        KEY_AADHAR_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
        KEY_VOTER_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
        KEY_VOTER_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
        else -> null
    }


    /**
     * An unknown key changes no flag.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        when (strKey) {
            KEY_PAN -> isPanUploaded = true
            KEY_AADHAR_FRONT -> isFrontAadharUploaded = true
            KEY_AADHAR_BACK -> isBackAadharUploaded = true
            KEY_VOTER_FRONT -> isFrontVoterUploaded = true
            KEY_VOTER_BACK -> isBackVoterUploaded = true
        }
    }

    /**
     * With month "0" and day "5", the text is "5-January-" followed by the year. A month outside
     * "0".."11" gives an empty name, as in "5--" plus the year.
     */
    fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et: EditText) {
        et.setText("$strDay-${getMonthName(strMonth)}-$strYear")
    }

    // Maps a zero-based month index to the month name.
    private fun getMonthName(month: String): String {
        return when (month) {
            "0" -> "January"
            "1" -> "February"
            "2" -> "March"
            "3" -> "April"
            "4" -> "May"
            "5" -> "June"
            "6" -> "July"
            "7" -> "August"
            "8" -> "September"
            "9" -> "October"
            "10" -> "November"
            "11" -> "December"
            else -> ""
        }
    }


    private fun getConfiguration() {
        // This check runs before the request is built, so no dialog or request is created when
        // offline.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            val mDialog: Dialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")

            Log.d("urls", Urls.GET_LOAN_DETAILS)
            // The session id and CSRF token go in the query string of this GET, which is why the
            // parameter map passed to fastCall is empty.
            val httpCalls = HttpCalls(act!!,
                "Residence Detail", Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" +
                        Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(
                    act!!
                ), object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        if (isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                // A null json gives null, which is not "true", so it is reported
                                // as an API error rather than a crash.
                                if (json?.getString("status") == "true") {
                                    setDataOnViews(json, mDialog)
                                } else {
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                            }
                        }
                    }

                }, null)
            httpCalls.setShowProgress(false)
            httpCalls.fastCall(HashMap(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "$e")
        }
    }

    @Throws(JSONException::class)
    private fun setDataOnViews(json: JSONObject, mDialog: Dialog) {
        // Both "result" and "residenceList" arrive as JSON text, so each is parsed again rather
        // than read as a nested object or array.
        val strData = json.getString("result")
        val mJsonData = JSONObject(strData)
        val mJsonData1 = mJsonData.getString("residenceList")
        var jsonObject = JSONArray(mJsonData1)
        var i = 0
        while (i < jsonObject.length()) {
            // Entries are appended to whatever earlier loads added, so the three labels always
            // come from the first three entries ever stored.
            mResidenceData.add(
                LoanDetailModel(
                    jsonObject.getJSONObject(i).getString("value"),
                    jsonObject.getJSONObject(
                        i
                    ).getString("label")
                )
            )
            i++
        }
        val linOwnHouse = parentView!!.findViewById<RadioButton>(R.id.linOwnHouse)
        // Labels are taken by position, so the list needs at least three entries. With fewer,
        // indexing throws and the caller's catch shows the parse error.
        linOwnHouse!!.text=mResidenceData[0].loanLabel
        val linParentalHouse = parentView!!.findViewById<RadioButton>(R.id.linParentalHouse)
        linParentalHouse!!.text=mResidenceData[1].loanLabel
        val linLivingWithRelatives = parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives)
        linLivingWithRelatives!!.text=mResidenceData[2].loanLabel
        setData()
        // The progress dialog is dismissed here, only after the labels are set and setData() has
        // run.
        mDialog.dismiss()
    }

    /**
     * Clears both the file and its uploaded flag, so a rejected file is neither kept nor counted
     * as uploaded. A field that matches no branch changes nothing.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        val strType = getField()
        if (strType == FIELD_PAN) {
            filePanCard = null

            isPanUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = null

            isFrontAadharUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_AADHAR_BACK) {
            fileAadharCardBack = null
            isBackAadharUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_VOTER_FRONT) {
            fileVoterCardFront = null
            isFrontVoterUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
            setErrorFile(txtError, errMsg)
        } else if (strType == FIELD_VOTER_BACK) {
            fileVoterCardBack = null
            isBackVoterUploaded = false
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
            setErrorFile(txtError, errMsg)
        }
    }

    /**
     * getField() picks which box shows the name. A field that matches no branch leaves every box
     * unchanged.
     */
    private fun setFileNameUploadBox(fileName: String) {
        val strType = getField()

        if (strType == FIELD_PAN) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_AADHAR_FRONT) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_AADHAR_BACK) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_VOTER_FRONT) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
            setFileName(et, fileName, txtError)
        } else if (strType == FIELD_VOTER_BACK) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
            setFileName(et, fileName, txtError)
        }
    }

    /**
     * The file is stored before its upload starts, under the KEY that matches the FIELD. A field
     * that matches no branch neither stores nor uploads.
     */
    private fun setFileVariables(file: File) {
        val strType = getField()
        if (strType == FIELD_PAN) {
            filePanCard = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN, file)
        } else if (strType == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = file
            fastUploadFileAfterPicking("Uploading Addhar Card Front", KEY_AADHAR_FRONT, file)
        } else if (strType == FIELD_AADHAR_BACK) {
            fileAadharCardBack = file
            fastUploadFileAfterPicking("Uploading Addhar Card Back", KEY_AADHAR_BACK, file)
        } else if (strType == FIELD_VOTER_FRONT) {
            fileVoterCardFront = file
            fastUploadFileAfterPicking("Uploading Voter Id Front", KEY_VOTER_FRONT, file)
        } else if (strType == FIELD_VOTER_BACK) {
            fileVoterCardBack = file
            fastUploadFileAfterPicking("Uploading Voter Id Back", KEY_VOTER_BACK, file)
        }
    }
}
