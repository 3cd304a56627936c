package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.fragment_resident_detail.view.*
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONObject

/**
 * Fragment for the residence step of a loan sign-up, including uploads of PAN, Aadhaar and voter
 * ID images.
 */
class ResidentDetail : Fragment() {
    private var parentView: View? = null
    private var selectedDate = ""
    private var act: AppCompatActivity? = null
    private var selectedDateCal: Calendar? = null
    private var progressDialog: Dialog? = null
    private var loanId: String = ""
    /**
     * The three request codes differ so the camera, gallery and document results can be told
     * apart.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22
    private val jsonObject: JSONObject = JSONObject()
    private var gps: GPSTracker? = null
    private var latitude = 0.0
    private var longitude = 0.0
    private val mResidenceData: List<LoanDetailModel> = ArrayList()
    var bankPref: GuarantorPrefData? = null
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
    private val KEY_AADHAR_FRONT = "i2i_borrower_document_details||aadhar_card"
    private val KEY_AADHAR_BACK = "i2i_borrower_document_details||aadhar_card_1"
    private val KEY_VOTER_FRONT = "i2i_borrower_document_details||doc_voter_id_card_front"
    private val KEY_VOTER_BACK = "i2i_borrower_document_details||doc_voter_id_card_back"
    private var isPanUploaded = true
    private var isFrontAadharUploaded = false
    private var isBackAadharUploaded = false
    private var isFrontVoterUploaded = false
    private var isBackVoterUploaded = false
    private var permissionsGranted = false
    private var typeOfResidence = ""
    private var DIR_APP: String? = null
    private var fieldsValidated = false
    private var filePanCard: File? = null
    private var fileAadharCardFront: File? = null
    private var fileAadharCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var fileVoterCardBack: File? = null
    private val FIELD_PAN = "pan"
    val arrayKeys = ArrayList<String>()
    private val FIELD_AADHAR_FRONT = "aadhar_front"
    private val FIELD_AADHAR_BACK = "aadhar_back"
    private val FIELD_VOTER_FRONT = "voter_front"
    private val FIELD_VOTER_BACK = "voter_back"
    private var clickedField = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_resident_detail, container, false)
        val bundle: Bundle? = arguments
        // With no arguments or no "loan_id" entry, toString() on null gives the text "null", not
        // an empty string.
        loanId = bundle?.getString("loan_id").toString()
        // Stored under "loanId" in shared preferences, replacing any value from an earlier loan.
        GetSetSharedPrefs(act!!).putString("loanId", loanId)
        init()
        return parentView
    }

    // The document field currently being handled is kept in shared preferences
    private fun getField(): String? {
        return GetSetSharedPrefs(act!!).getString("FIELD")
    }

    /**
     * Only one "FIELD" entry exists, so each call replaces the field recorded before it.
     */
    private fun setField(field: String) {
        GetSetSharedPrefs(act!!).putString("FIELD", field)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so act is set by the time onCreateView and init use
        // act!!. The cast throws ClassCastException if the host is not an AppCompatActivity.
        act = context as AppCompatActivity
    }

    /**
     * Needs parentView already inflated and act attached, because every step here dereferences
     * both with !!. onCreateView calls it only after inflating.
     */
    private fun init() {
        bankPref = GuarantorPrefData(act!!)
        // This only builds the path string, e.g. "<public Pictures dir>/<app_name>". Nothing here
        // creates the directory.
        DIR_APP =
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath}/${act!!.getString(
                R.string.app_name
            )}"
        SetDefaultDrawables.setDrawableHeading(
            act as Activity,
            parentView!!.typeOfResidenceHeading,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etStayingAt,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAddress1,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etParmanentAddress2,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etPinCode1,
            R.drawable.ic_check_eligibility_pin_code
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etCity1,
            R.drawable.ic_user_details_city
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etState1,
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAddress2,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etCurrentAddress2,
            R.drawable.ic_check_eligibility_residence
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etPinCode2,
            R.drawable.ic_check_eligibility_pin_code
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etCity2,
            R.drawable.ic_user_details_city
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etState2,
            R.drawable.ic_user_details_state_website
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etStayingAt,
            R.drawable.ic_check_eligibility_calendar
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etPanCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAadharCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etAadharBackCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etVoterIdCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        SetDefaultDrawables.setDrawable(
            act as Activity,
            parentView!!.etVoterIdBackCard,
            R.drawable.ic_sign_up_aadhar_pan
        )
        // The five document fields also get the upload icon on the right. The cast throws if the
        // layout declares any of them as a different view type.
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etPanCard as TextInputEditText
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etAadharCard as TextInputEditText
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etAadharBackCard as TextInputEditText
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etVoterIdCard as TextInputEditText
        )
        SetDefaultDrawables.setDrawableRightUpload(
            act as Activity,
            parentView!!.etVoterIdBackCard as TextInputEditText
        )
        // Runs after all icons are set, so the listeners and tooltips it installs see fully styled
        // views.
        getConfiguration()
        initTooltip()
        addTextChangeListener()
        onClickListener()
        fillArrayKeysForCheckingUploaded()
    }

}
