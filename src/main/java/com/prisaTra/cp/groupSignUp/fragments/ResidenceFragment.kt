package com.prisaTra.cp.groupSignUp.fragments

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
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.groupSignUp.model.GuarantorModel
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import java.util.Calendar
import org.json.JSONObject

/**
 * Guarantor sign-up screen for the residence step. It must be attached to an AppCompatActivity,
 * because onAttach casts the context to one and every setup call dereferences act with !!.
 */
class ResidenceFragment : Fragment() {

    private var parentView: View? = null
    private var act: AppCompatActivity? = null
    var gurModel: GuarantorModel? = null
    var bankPref: GuarantorPrefData? = null

    private var progressDialog: Dialog? = null
    private var selectedDateCal: Calendar? = null
    private var selectedDate = ""
    private var loanId = ""


    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22

    private val jsonObject = JSONObject()
    /**
     * This is a read-only view over an empty list, so it stays empty through this reference.
     */
    private val mResidenceData: List<LoanDetailModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_residence, container, false)
        // If there is no "loan_id" argument, the null is turned into the text "null" rather than
        // an empty string, and that text is what gets stored.
        loanId = arguments?.getString("loan_id").toString()
        // The loan id is written to shared prefs under "loanId" on every view creation, replacing
        // any earlier value.
        GetSetSharedPrefs(act!!).putString("loanId", loanId)
        // Runs after parentView is inflated, since every lookup in init goes through parentView.
        init()

        return parentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before onCreateView, which uses act!! to write the loan id into shared
        // prefs. A host that is not an AppCompatActivity fails here with a ClassCastException.
        act = context as AppCompatActivity
    }


    private fun init() {
        // The path is the public Pictures directory plus "/" and the app name, and it is set again
        // on every init. The directory is not created here.
        DIR_APP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + act!!.getString(
            R.string.app_name
        )
        bankPref = GuarantorPrefData(act!!)

        val typeOfResidenceHeading = parentView?.findViewById<MyTextViewSemiBold>(R.id.typeOfResidenceHeading)
        SetDefaultDrawables.setDrawableHeading(
            act!!,
            typeOfResidenceHeading!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etStayingAt = parentView?.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
        SetDefaultDrawables.setDrawable(
            act!!,
            etStayingAt!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etAddress1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAddress1!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etParmanentAddress2 =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etParmanentAddress2!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etPinCode1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etPinCode1!!,
            R.drawable.ic_check_eligibility_pin_code
        )

        val etCity1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etCity1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etCity1!!,
            R.drawable.ic_user_details_city
        )

        val etState1 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etState1)
        SetDefaultDrawables.setDrawable(
            act!!,
            etState1!!,
            R.drawable.ic_user_details_state_website
        )

        val etAddress2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAddress2!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etCurrentAddress2 =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etCurrentAddress2!!,
            R.drawable.ic_check_eligibility_residence
        )

        val etPinCode2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etPinCode2!!,
            R.drawable.ic_check_eligibility_pin_code
        )

        val etCity2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etCity2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etCity2!!,
            R.drawable.ic_user_details_city
        )

        val etState2 = parentView?.findViewById<MyEditTextSemiBold>(R.id.etState2)
        SetDefaultDrawables.setDrawable(
            act!!,
            etState2!!,
            R.drawable.ic_user_details_state_website
        )

        // This is the same view as etStayingAt above, so it gets a second setDrawable call, this
        // time with the calendar icon, after the residence icon.
        val etStayingAtCalendar = parentView?.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
        SetDefaultDrawables.setDrawable(
            act!!,
            etStayingAtCalendar!!,
            R.drawable.ic_check_eligibility_calendar
        )

        val etPanCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etPanCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etAadharCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAadharCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etAadharBackCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etAadharBackCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etVoterIdCard = parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etVoterIdCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )

        val etVoterIdBackCard =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
        SetDefaultDrawables.setDrawable(
            act!!,
            etVoterIdBackCard!!,
            R.drawable.ic_sign_up_aadhar_pan
        )


        // Upload icons on the document fields

        val etPanCardUpload = parentView?.findViewById<MyEditTextSemiBold>(R.id.etPanCard)
        // The casts throw ClassCastException unless the MyEditTextSemiBold views are
        // TextInputEditText instances.
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etPanCardUpload!! as TextInputEditText
        )

        val etAadharCardUpload = parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etAadharCardUpload!! as TextInputEditText
        )

        val etAadharBackCardUpload =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etAadharBackCardUpload!! as TextInputEditText
        )

        val etVoterIdCardUpload = parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etVoterIdCardUpload!! as TextInputEditText
        )

        val etVoterIdBackCardUpload =
            parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
        SetDefaultDrawables.setDrawableRightUpload(
            act!!,
            etVoterIdBackCardUpload!! as TextInputEditText
        )


        // These helpers run only after every field above has been looked up and styled.
        getConfiguration()
        initTooltip()
        addTextChangeListener()
        onClickListener()
        fillArrayKeysForCheckingUploaded()
    }

    /**
     * The keys take the form "<section>||<field>". The member initializers run when the object is
     * constructed, so they are already set when init calls into them, even though they appear
     * after init in the file.
     */
    private val KEY_PAN = "i2i_borrower_document_details||doc_pancard"
    private val KEY_AADHAR_FRONT = "i2i_borrower_document_details||aadhar_card"
    private val KEY_AADHAR_BACK = "i2i_borrower_document_details||aadhar_card_1"
    private val KEY_VOTER_FRONT = "i2i_borrower_document_details||doc_voter_id_card_front"
    private val KEY_VOTER_BACK = "i2i_borrower_document_details||doc_voter_id_card_back"

    private var permissionsGranted = false

    private var isPanUploaded = true


    private var filePanCard: File? = null
    private var fileAadharCardFront: File? = null
    private var fileAadharCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var fileVoterCardBack: File? = null

    private var isFrontAadharUploaded = false
    private var isBackAadharUploaded = false
    private var isFrontVoterUploaded = false
    private var isBackVoterUploaded = false

    private var fieldsValidated = false



    /**
     * Public and mutable, so code outside this class can also read and change it.
     */
    val arrayKeys: ArrayList<String> = ArrayList()

    private val FIELD_PAN = "pan"
    private val FIELD_AADHAR_FRONT = "aadhar_front"
    private val FIELD_AADHAR_BACK = "aadhar_back"
    private val FIELD_VOTER_FRONT = "voter_front"
    private val FIELD_VOTER_BACK = "voter_back"
    /**
     * Holds one of the FIELD_* values, or "" when no document field has been picked yet.
     */
    private var clickedField = ""
    private var typeOfResidence = ""


    private var DIR_APP: String? = null

    private var latitude = 0.0
    private var longitude = 0.0

    private var gps: GPSTracker? = null


}
