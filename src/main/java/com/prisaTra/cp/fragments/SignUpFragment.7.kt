package com.prisaTra.cp.fragments

import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.jetbrains.anko.imageResource

class SignUpFragment : Fragment(), SmsBrListener {

    var parentView: View? = null
    var act: AppCompatActivity? = null

    // Initialising user data variables

    private var progressSendingOtp: Dialog? = null
    private var progressSignUp: Dialog? = null
    private var userDeviceId = ""
    private var selectedGender = ""
    private var allFieldsOk = false
    private var otpReceivedEmail = "1234"
    private var otpReceivedMobile = "1234"
    var selectedCountryCode = "+91"
    private var comingFromGoogle: Boolean? = false
    private var lastButtonSuccess = false
    var hashMapParams = HashMap<String, String>()

    companion object {
        var panNumber: String = ""
        var aadharNumber: String = ""
    }

    /**
     * parentView must be set before this runs, because every lookup uses !! and throws on null.
     */
    private fun onClickListeners() {
        // male and female
        parentView!!.findViewById<LinearLayout>(R.id.linMale)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // These exact strings are compared in the Send OTP handler when building the
                    // gender code.
                    selectedGender = "Male"
                    parentView!!.findViewById<ImageView>(R.id.imgMale).imageResource =
                        R.drawable.circle_blue
                    parentView!!.findViewById<ImageView>(R.id.imgFemale).imageResource =
                        R.drawable.circle_white
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility =
                        View.GONE
                }
            })
        parentView!!.findViewById<LinearLayout>(R.id.linFemale)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedGender = "Female"
                    parentView!!.findViewById<ImageView>(R.id.imgMale).imageResource =
                        R.drawable.circle_white
                    parentView!!.findViewById<ImageView>(R.id.imgFemale).imageResource =
                        R.drawable.circle_blue
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility =
                        View.GONE
                }
            })

        // show country code dialog
        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode)
            .setOnClickListener(CountryCodeListener(this))

        // send OTP
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!isAllFieldsAreValid()) return
                    val firstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
                    val middleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
                    val lastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
                    val aadhar = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
                    val pan = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
                    val mobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
                    val email = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail).text.toString().trim()
                    val password = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword).text.toString().trim()
                    val cpId = mCpModel.cp_id
                    val agentMobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile).text.toString().trim()
                    // The companion fields are shared by every instance of this fragment, so these
                    // values remain after the view is gone.
                    aadharNumber = aadhar
                    panNumber = pan
                    allFieldsOk = true

                    // prepare the hash map
                    hashMapParams.put("firstName", capitalizeFirstLetter(firstName))
                    hashMapParams.put("middleName", capitalizeFirstLetter(middleName))
                    hashMapParams.put("lastName", capitalizeFirstLetter(lastName))
                    // Any value other than exactly "Male" is sent as "F". That includes an empty
                    // selection.
                    hashMapParams.put("gender", if (selectedGender == "Male") "M" else "F")
                    hashMapParams.put("aadhar", aadhar)
                    hashMapParams.put("panNumber", pan)
                    hashMapParams.put("password", password)
                    // password2 always receives the same value as password.
                    hashMapParams.put("password2", password)
                    hashMapParams.put("mobileCode", selectedCountryCode)
                    hashMapParams.put("mobileNum", mobile)
                    hashMapParams.put("emailID", email)
                    hashMapParams.put("cp_id", cpId)
                    hashMapParams.put("type", "borrower")
                    hashMapParams.put("otp_status", "1")
                    hashMapParams.put("deviceid", userDeviceId)
                    hashMapParams.put("agent_mobile_no", agentMobile)

                    // chek weather net is connected or not
                    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                        showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                        return
                    }
                    // The dialog is created on first use and reused on later taps.
                    if (progressSendingOtp == null) {
                        progressSendingOtp = HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
                    }
                    showProgressOtp()
                    // The order of the array sets the order of the checks, starting at index 0.
                    // When Aadhar is empty it is left out, so PAN becomes index 0. For example,
                    // [pan, email, mobile] replaces [aadhar, pan, email, mobile].
                    if (!parentView?.findViewById<MyEditTextSemiBold>(R.id.etAadhar)?.text.toString().isEmpty()) {
                        fastCheckPanAadharEmailPhone(
                            arrayOf<String>(aadharNumber, panNumber, email, mobile),
                            0
                        )
                    } else {
                        fastCheckPanAadharEmailPhone(arrayOf<String>(panNumber, email, mobile), 0)
                    }
                }
            })

        // checkBoxes
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                    // Unchecking does not show the error again. It is shown only when Sign Up is
                    // tapped.
                    if (checked) parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility =
                        View.GONE
                }
            })

        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                    if (checked) parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility =
                        View.GONE
                }
            })

        // on clicking on Sign Up, verify the OTPs and sign up
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Records whether Send OTP had succeeded before this tap. Each failing check
                    // below resets it to false, and it becomes true only once both terms boxes are
                    // checked.
                    lastButtonSuccess = allFieldsOk
                    if (!isAllFieldsAreValid()) return
                    // allFieldsOk is set to true only by the Send OTP handler, so Sign Up is
                    // refused until Send OTP has been tapped with valid fields in this fragment
                    // instance.
                    if (!allFieldsOk) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText("")
                        // The email OTP field is cleared only when the user did not arrive via
                        // Google, because that flow has no email OTP to validate.
                        if (!comingFromGoogle!!) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail)
                            .setText("")
                        showErrorApi("Please send and validate both otp, then try again!!")
                        return
                    }
                    val otpMobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).text.toString().trim()
                    val otpEmail = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail).text.toString().trim()
                    if (otpMobile.isEmpty()) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.VISIBLE
                        decideMsgOTP(
                            1,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
                        )
                        return
                    }
                    // The email OTP is required only when comingFromGoogle is false. The !! throws
                    // if it is ever set to null.
                    if (!comingFromGoogle!! && otpEmail.isEmpty()) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail).visibility = View.VISIBLE
                        decideMsgOTP(
                            2,
                            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpEmail),
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpEmail)
                        )
                        return
                    }
                    // These replace the initial defaults, so verification uses what the user
                    // typed.
                    otpReceivedEmail = otpEmail
                    otpReceivedMobile = otpMobile

                    // check the term and condition
                    if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1).isChecked) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility = View.VISIBLE
                        return
                    } else if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2).isChecked) {
                        lastButtonSuccess = false
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility = View.VISIBLE
                        return
                    }
                    lastButtonSuccess = true

                    // chek weather net is connected or not
                    if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                        showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                        return
                    }
                    if (progressSignUp == null) {
                        progressSignUp = HttpCalls.getMyProgressDialog(act!!, "Signing up")
                    }
                    showProgressSignUp()
                    // The mobile OTP is verified first. The URL is built from the number stored by
                    // Send OTP, e.g. mobile "9876543210" and OTP "4821" append "9876543210/4821"
                    // to VERIFY_MOBILE_OTP.
                    fastVerifyEmailMobileOtp(
                        "Verifying Mobile OTP",
                        Urls.VERIFY_MOBILE_OTP + hashMapParams.get("mobileNum") + "/" + otpReceivedMobile
                    )
                }
            })

        // on clicking on Login, move to login screen
        parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtLogin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This goes back to the previous screen rather than opening a new one, so the
                    // login screen must be below this one on the back stack.
                    act!!.onBackPressed()
                }
            })
    }
}
