package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.SetDefaultDrawables
import java.util.Calendar

class PersonalDetailFragment : Fragment() {

    /**
     * These values live on the class, not the instance, so every PersonalDetailFragment shares
     * them and they outlast the fragment's view.
     */
    companion object {
        var panNumber: String = ""
        var aadharNumber: String = ""
        var voterNumber: String = ""
    }

    private var act: AppCompatActivity? = null
    private var parentView: View? = null
    private var otpReceivedMobile = "1234"
    private var hashMapParams: HashMap<String, String> = HashMap()
    private lateinit var mCpModel: UserModel
    private var progressSendingOtp: Dialog? = null
    private var progressSignUp: Dialog? = null
    private var lastButtonSuccess: Boolean = false
    private var selectedDobCal: Calendar? = null
    private var selectedDob: String = ""
    private var selectedCountryCode = "+91"
    private var genderStatus: String = ""
    private var marriedStatus: String = ""
    private var aadharOk: Boolean = true
    private var panOk: Boolean = false
    private var voterOk: Boolean = true
    private var mobileOk: Boolean = false
    private var allFieldsOk: Boolean = false
    private var centerId: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity; init() relies on act
        // being set here.
        act = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // parentView has to be assigned before init() runs, because every lookup there
        // dereferences it with !!.
        parentView = inflater.inflate(R.layout.fragment_personal_detail_field, container, false)
        init()
        return parentView
    }

    /**
     * Assumes onAttach has set act and onCreateView has inflated parentView; calling it earlier
     * fails on the !! dereferences.
     */
    fun init() {
        // The fragment must be created with a "center_id" argument; without it, creating the view
        // throws.
        centerId = arguments?.getString("center_id") ?: throw NullPointerException()
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms1),
            act!!.getString(R.string.terms_sign_up_1)
        )
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms2),
            act!!.getString(R.string.terms_sign_up_2)
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
            R.drawable.ic_sign_up_name
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar),
            R.drawable.ic_sign_up_aadhar_pan
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan),
            R.drawable.ic_sign_up_aadhar_pan
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile),
            R.drawable.ic_sign_up_otp
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.maritalStatus),
            R.drawable.ic_sign_up_male
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth),
            R.drawable.ic_check_eligibility_calendar
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter),
            R.drawable.ic_sign_up_aadhar_pan
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
            R.drawable.ic_sign_up_name
        )

        // Text is upper-cased first, then capped at 10 characters, so pasted lowercase input is
        // accepted but stored in capitals.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(10)
        )
        // Voter input is upper-cased the same way and capped at 17 characters.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(17)
        )

        // mCpModel is lateinit, so it is loaded before the tooltip, listeners and click handlers
        // are attached, in case any of them read it.
        mCpModel = UserDetails(act!!).getUserModel()
        initTooltip()
        applyTextChangeListeners()
        onClick()
    }

}
