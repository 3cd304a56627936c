package com.prisaTra.cp.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyCheckBoxSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.smsReceivers.SmsBrReceiver
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables

import java.util.HashMap

class SignUpFragment : Fragment(), SmsBrListener {

    private lateinit var mCpModel: UserModel
    private var userDeviceId = ""
    private var lastButtonSuccess = false
    private var allFieldsOk = false
    private var cpOk = false
    private var mobileOk = false
    private var otpReceivedMobile = "1234"
    private var emailOk = false
    private var otpReceivedEmail = "1234"
    private var aadharOk = true
    private var panOk = false

    internal var parentView: View? = null
    private var userFirstName: String? = ""
    private var userLastName: String? = ""
    private var userEmail: String? = ""

    private var comingFromGoogle: Boolean? = false

    companion object {
        var panNumber = ""
        var aadharNumber = ""
    }

    private var progressSendingOtp: Dialog? = null
    private var progressSignUp: Dialog? = null
    private var smsReceiver: SmsBrReceiver? = null

    internal var selectedCountryCode = "+91"
    private var selectedGender = ""
    internal var hashMapParams = HashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_layout_sign_up_1, container, false)
        // Consume clicks so they don't reach views underneath
        parentView?.setOnClickListener { }
        init()
        initTooltip()
        applyTextChangeListeners()
        return parentView
    }

    override fun onStart() {
        super.onStart()
        onClickListeners()
        otpTextChangeListeners()
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms1), act!!.getString(R.string.terms_sign_up_1)
        )
        setupLinks(
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms2), act!!.getString(R.string.terms_sign_up_2)
        )
    }

    internal var act: AppCompatActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.act = context as AppCompatActivity
    }


    private fun init() {

        if (act != null && parentView != null) {
            mCpModel = UserDetails(act as Context).userModel

            userDeviceId = ""

            comingFromGoogle = arguments?.getBoolean("comingFromGoogle", false)
            if (comingFromGoogle!!) {
                userFirstName = arguments?.getString("firstName")
                userLastName = arguments?.getString("lastName")
                userEmail = arguments?.getString("email")
                parentView?.findViewById<LinearLayout>(R.id.et_email_otp_view)?.visibility = View.GONE
                parentView?.findViewById<MyEditTextSemiBold>(R.id.etEmail)?.isEnabled = false

                emailOk = true

                MyValidations.setValid(
                    act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail)
                )
            } else {
                parentView?.findViewById<MyEditTextSemiBold>(R.id.etEmail)?.isEnabled = true
                parentView?.findViewById<LinearLayout>(R.id.et_email_otp_view)?.visibility = View.VISIBLE
            }

            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etAgentMobile), R.drawable.ic_phone)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etFirstName), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etMiddleName), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etLastName), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etAadhar), R.drawable.ic_sign_up_aadhar_pan)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etEmail), R.drawable.ic_sign_up_email)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etPasword), R.drawable.ic_sign_up_password)
            SetDefaultDrawables.setDrawable(
                act as Activity,
                parentView!!.findViewById<EditText>(R.id.etConfirmPasword),
                R.drawable.ic_sign_up_password
            )
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etOtpMobile), R.drawable.ic_sign_up_otp)
            SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<EditText>(R.id.etOtpEmail), R.drawable.ic_sign_up_otp)

            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf(
                InputFilter.AllCaps(), InputFilter.LengthFilter(10)
            )

            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword).isLongClickable = false
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etConfirmPasword).isLongClickable = false

            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).setText(userFirstName)
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).setText(userLastName)
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail).setText(userEmail)

            // For referral code
            parentView!!.findViewById<MyCheckBoxSemiBold>(R.id.has_referral_code)
                .setOnCheckedChangeListener { _, b ->
                    if (b) parentView!!.findViewById<LinearLayout>(R.id.et_referral_code).visibility = View.VISIBLE
                    else parentView!!.findViewById<LinearLayout>(R.id.et_referral_code).visibility = View.GONE
                }
        }

        if (mCpModel.agent_number_required == "1") parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAgentMobile).visibility =
            View.VISIBLE
        else parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAgentMobile).visibility = View.GONE
    }

}
