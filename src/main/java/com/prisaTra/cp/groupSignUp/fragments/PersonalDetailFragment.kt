package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.groupSignUp.model.GroupModel
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.SetDefaultDrawables
import java.util.Calendar
import java.util.HashMap

class PersonalDetailFragment : Fragment() {


    var parentView: View? = null
    var act: AppCompatActivity? = null
    private var progressSignUp: Dialog? = null
    private var progressSendingOtp: Dialog? = null
    private var aadharOk: Boolean = true
    private var panOk: Boolean = false
    private var voterOk: Boolean = true
    private var mobileOk: Boolean = false
    private var allFieldsOk = false
    var selectedDob = ""
    private var marriedStatus = "M"
    private var isGroupLeader = ""
    private var usr_id = ""
    private var otpReceivedMobile = "1234"
    var selectedCountryCode = "+91"
    private lateinit var mCpModel: UserModel
    private var lastButtonSuccess = false
    private var selectedGroupId: String = ""
    private var selectedCenterId: String = ""
    var selectedDobCal: Calendar? = null
    var hashMapParams: HashMap<String, String> = HashMap()
    private var mGroupList: MutableList<GroupModel> = arrayListOf()
    private var mCenterList: MutableList<GroupModel> = arrayListOf()
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host is not an AppCompatActivity. onAttach runs before
        // onCreateView, so act is set before init() uses act!!.
        this.act = context as AppCompatActivity

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must be assigned before init(), which reads parentView!! for every view lookup.
        parentView = inflater.inflate(R.layout.fragment_personal_detail, container, false)
        // A missing "usr_id" key or absent arguments gives the text "null" here, not an empty
        // string, because toString() on a null String? returns "null".
        usr_id = arguments?.getString("usr_id").toString()
        // Throws if the fragment was created without arguments. A missing key still becomes the
        // text "null".
        selectedCenterId = arguments!!.getString("center_id").toString()
        selectedGroupId = arguments!!.getString("group_id").toString()
        init()
        return parentView
    }

    private fun setupLinks(txtTerms: TextView, strTerms: String) {
        // Parses the tags in the string resource so its anchors become spans. The movement method
        // is what makes those spans respond to taps.
        txtTerms.text = Html.fromHtml(strTerms)
        txtTerms.movementMethod = LinkMovementMethod.getInstance()
        // Plain let (not ?.let) runs even when act is null, so it!! throws in that case.
        act.let {
            txtTerms.setLinkTextColor(ContextCompat.getColor(it!!, R.color.colorPrimaryDark))
        }
    }

    private fun init() {
        setupLinks(parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms1), act!!.getString(R.string.terms_sign_up_1))
        setupLinks(parentView!!.findViewById<MyTextViewRegular>(R.id.txtTerms2), act!!.getString(R.string.terms_sign_up_2))

        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastName), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etAadhar), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etPan), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstNameFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleNameFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastNameFather), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etOtpMobile), R.drawable.ic_sign_up_otp)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.gender), R.drawable.ic_sign_up_female)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.maritalStatus), R.drawable.ic_sign_up_male)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etDateOfBirth), R.drawable.ic_check_eligibility_calendar)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etVoter), R.drawable.ic_sign_up_aadhar_pan)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etFirstNameHusband), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etMiddleNameHusband), R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act!!, parentView!!.findViewById(R.id.etLastNameHusband), R.drawable.ic_sign_up_name)

        // Upper-cases typed letters and caps PAN input at 10 characters. The voter field below
        // gets the same treatment with a 17-character cap.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(10))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(17))
        mCpModel = UserDetails(act!!).userModel
        initTooltip()
        isHusbandOrSon(marriedStatus)
        applyTextChangeListeners()

        onClickListener()


    }

    /**
     * These live on the class, not the instance, so every PersonalDetailFragment shares them. They
     * also keep their values when a fragment is recreated within the same process.
     */
    companion object {

        var panNumber = ""
        var aadharNumber = ""
        var voterNumber = ""
    }
}
