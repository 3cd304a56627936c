package com.prisaTra.cp.groupSignUp.fragments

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
import org.json.JSONObject

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class ResidenceFragment : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null

    private val mResidenceData: MutableList<LoanDetailModel> = ArrayList()

    private val KEY_PAN = "key_pan"
    private val KEY_AADHAR_FRONT = "key_aadhar_front"
    private val KEY_AADHAR_BACK = "key_aadhar_back"
    private val KEY_VOTER_FRONT = "key_voter_front"
    private val KEY_VOTER_BACK = "key_voter_back"

    private var isPanUploaded = false
    private var isFrontAadharUploaded = false
    private var isBackAadharUploaded = false
    private var isFrontVoterUploaded = false
    private var isBackVoterUploaded = false

    //Images
    private var filePanCard: File? = null
    private var fileAadharCardFront: File? = null
    private var fileAadharCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var fileVoterCardBack: File? = null

    /**
     * The FIELD_ strings are a separate set from the KEY_ strings and are not interchangeable with
     * them.
     */
    private val FIELD_PAN = "field_pan"
    private val arrayKeys = ArrayList<String>()

    private val FIELD_AADHAR_FRONT = "field_aadhar_front"
    private val FIELD_AADHAR_BACK = "field_aadhar_back"
    private val FIELD_VOTER_FRONT = "field_voter_front"
    private val FIELD_VOTER_BACK = "field_voter_back"

    /**
     * Clearing first keeps repeated calls from queuing the same key twice. The list order is the
     * order in which the keys are checked, starting at index 0.
     */
    private fun fillArrayKeysForCheckingUploaded() {
        arrayKeys.clear()

        arrayKeys.add(KEY_PAN)
        arrayKeys.add(KEY_AADHAR_FRONT)
        arrayKeys.add(KEY_AADHAR_BACK)
        arrayKeys.add(KEY_VOTER_FRONT)
        arrayKeys.add(KEY_VOTER_BACK)

        fastCheckAlreadyUploadedDoc(0)
    }

    /**
     * Returns null for any key outside the five KEY_ constants, so callers must handle a missing
     * view.
     */
    private fun getTextViewError(strKey: String): TextView? {
        return when (strKey) {
            KEY_PAN -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
            KEY_AADHAR_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
            KEY_AADHAR_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
            KEY_VOTER_FRONT -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
            KEY_VOTER_BACK -> parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
            else -> null
        }
    }

    /**
     * Unknown keys are ignored and leave every flag unchanged.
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
     * Joins day, month name and year with dashes, for example ("5", "0", "2020") gives
     * "5-January-2020". An out-of-range month gives an empty name, as in "5--2020".
     */
    fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, etDate: EditText) {

        val monthName = getMonthName(strMonth)

        val newDate = "$strDay-$monthName-$strYear"

        etDate.setText(newDate)
    }

    // Month index is zero-based ("0" is January)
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

    /**
     * This is the inverse of getMonthName. Unknown names map to 0, so they read back as January
     * instead of failing.
     */
    private fun getMonthNumber(month: String): Int {
        return when (month) {
            "January" -> 0
            "February" -> 1
            "March" -> 2
            "April" -> 3
            "May" -> 4
            "June" -> 5
            "July" -> 6
            "August" -> 7
            "September" -> 8
            "October" -> 9
            "November" -> 10
            "December" -> 11
            else -> 0
        }
    }

    private fun getConfiguration() {

        // With no connection the request is never built, so no dialog is shown and no fields
        // change.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")
            Log.d("urls", Urls.GET_LOAN_DETAILS)
            // The session id and CSRF token of the borrower travel as query parameters on a GET
            // with an empty body map.
            val calls = HttpCalls(
                act!!,
                "Residence Detail",
                Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                    act!!
                ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!),
                object : HttpCalls.OnResponseListener {
                    override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                        if (isError) {
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } else {
                            try {
                                // A null json compares unequal to "true", so it takes the error
                                // branch rather than throwing.
                                if (json?.getString("status") == "true") {
                                    setDataOnViews(json, mDialog)
                                } else {
                                    mDialog.dismiss()
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                mDialog.dismiss()
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                            }
                        }
                    }
                },
                null
            )
            // The fragment shows its own mDialog, so the helper's built-in progress is turned off
            // to avoid two indicators.
            calls.showProgress = false
            calls.fastCall(HashMap(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }

    }

    private fun setDataOnViews(json: JSONObject, mDialog: Dialog) {
        // "result" holds JSON encoded as a string, so it is parsed a second time, and
        // "residenceList" is parsed again inside it.
        val jResultString = json.getString("result")

        val jResult = JSONObject(jResultString)
        val jArrayloanList = JSONArray(jResult.getString("residenceList"))

        for (i in 0 until jArrayloanList.length()) {
            // Entries are appended and the list is never cleared, so on a repeat load indexes 0 to
            // 2 still hold the first response's labels.
            mResidenceData.add(
                LoanDetailModel(
                    jArrayloanList.getJSONObject(i).getString("value"),
                    jArrayloanList.getJSONObject(i).getString("label")
                )
            )
        }

        // At least three residenceList entries are needed here. Fewer throws
        // IndexOutOfBoundsException, which the response listener catches, dismissing the dialog
        // and showing the parse error.
        parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).setText(mResidenceData[0].loanLabel)
        parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).setText(mResidenceData[1].loanLabel)
        parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).setText(
            mResidenceData[2].loanLabel
        )

        setData()

        // The dialog is dismissed only after the labels and setData() succeed; any throw before
        // this is dismissed by the listener's catch instead.
        mDialog.dismiss()
    }

    /**
     * Both the stored file and the uploaded flag are reset, so a file that is too large is never
     * kept as an upload. The KEY_ strings are not valid here, and a field outside the five FIELD_
     * constants changes nothing.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        when (getField()) {
            FIELD_PAN -> {

                filePanCard = null
                isPanUploaded = false

                val txtPan = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)

                setErrorFile(txtPan, errMsg)
            }
            FIELD_AADHAR_FRONT -> {

                fileAadharCardFront = null
                isFrontAadharUploaded = false

                val txtAadhar = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
                setErrorFile(txtAadhar, errMsg)
            }
            FIELD_AADHAR_BACK -> {

                fileAadharCardBack = null
                isBackAadharUploaded = false

                val txtAadharBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
                setErrorFile(txtAadharBack, errMsg)
            }
            FIELD_VOTER_FRONT -> {

                fileVoterCardFront = null
                isFrontVoterUploaded = false

                val txtVoterId =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
                setErrorFile(txtVoterId, errMsg)
            }
            FIELD_VOTER_BACK -> {

                fileVoterCardBack = null
                isBackVoterUploaded = false

                val txtVoterIdBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
                setErrorFile(txtVoterIdBack, errMsg)
            }
        }
    }

    /**
     * The field returned by getField() picks which input box and error view get the name. An
     * unmatched field is ignored.
     */
    private fun setFileNameUploadBox(fileName: String) {
        when (getField()) {
            FIELD_PAN -> {

                val etPan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
                val txtPan = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError)
                setFileName(etPan, fileName, txtPan)
            }
            FIELD_AADHAR_FRONT -> {
                val etAadharCard = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
                val txtAadhar = parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError)
                setFileName(etAadharCard, fileName, txtAadhar)
            }
            FIELD_AADHAR_BACK -> {
                val etAadharBackCard =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
                val txtAadharBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError)
                setFileName(etAadharBackCard, fileName, txtAadharBack)
            }
            FIELD_VOTER_FRONT -> {
                val etVoterId = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
                val txtVoterId =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError)
                setFileName(etVoterId, fileName, txtVoterId)
            }
            FIELD_VOTER_BACK -> {
                val etVoterIdBack =
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
                val txtVoterIdBack =
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError)
                setFileName(etVoterIdBack, fileName, txtVoterIdBack)
            }
        }
    }

}
