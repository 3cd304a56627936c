package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls

import java.util.Calendar
import java.util.HashMap

import org.jetbrains.anko.imageResource

class PersonalDetailFragment : Fragment() {

    private var act: AppCompatActivity? = null


    private var parentView: View? = null



    // Parent Parameters
    var hashMapParams = HashMap<String, String>()

    private var marriedStatus = ""
    private var genderStatus = ""
    private var progressSendingOtp: Dialog? = null

    var selectedDobCal: Calendar? = null
    private var lastButtonSuccess: Boolean = false
    private var otpReceivedMobile: String = "1234"


    private var allFieldsOk: Boolean = false

    // Wires up the click listeners of the personal detail form: sending the OTP, signing up,
    // the marital status and gender selectors, the date of birth and the country code.
    private fun onClick() {
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setOnClickListener {

            if (!isAllFieldsAreValid()) {
                return@setOnClickListener
            }

            val firstName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString()
                    .trim()
            val midName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString()
                    .trim()
            val lastName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString()
                    .trim()
            val mobile =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString()
                    .trim()

            val fatherName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString()
                    .trim()
            val fatherMidName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString()
                    .trim()
            val fatherLastName =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString()
                    .trim()

            var cpId = mCpModel.cp_id

            aadharNumber =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
            panNumber =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
            voterNumber =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()


            hashMapParams["usr_fname"] = capitalizeFirstLetter(firstName)
            hashMapParams["usr_mname"] = capitalizeFirstLetter(midName)
            hashMapParams["usr_lname"] = capitalizeFirstLetter(lastName)
            hashMapParams["usr_mobile"] = mobile
            hashMapParams["usr_aadhar"] = aadharNumber
            hashMapParams["voter_id"] = voterNumber


            hashMapParams["usr_pan"] = panNumber
            hashMapParams["usr_gender"] = genderStatus
            hashMapParams["usr_martial_status"] = marriedStatus
            hashMapParams["usr_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal!!)
            hashMapParams["usr_father_fname"] = capitalizeFirstLetter(fatherName)
            hashMapParams["usr_father_mname"] = capitalizeFirstLetter(fatherMidName)
            hashMapParams["usr_father_lname"] = capitalizeFirstLetter(fatherLastName)
            hashMapParams["is_borrower_group_leader"] = "0"
            hashMapParams["group_id"] = "0"
            hashMapParams["parentID"] = ""
            hashMapParams["cp_id"] = cpId
            hashMapParams["deviceid"] = ""

            hashMapParams["usr_otp_status"] = "1"

            hashMapParams.remove("mobileOTP")
            hashMapParams.remove("spouse_fname")
            hashMapParams.remove("spouse_mname")
            hashMapParams.remove("spouse_lname")
            hashMapParams.remove("borrower_center_id")


            allFieldsOk = true


            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                return@setOnClickListener
            }


            if (progressSendingOtp == null) {
                progressSendingOtp =
                    HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
            }
            showProgressOtp()

            if (parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().length > 0
                && parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoter)?.text.toString().length > 0
            )
            {

                      fastCheckPanAadharEmailPhone(
                          arrayOf(
                              aadharNumber,
                              panNumber,
                              mobile
                          ), 0
                      )

                    // Also check Voter number.
                        fastCheckVoterNo(voterNumber)

            } else if (parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().length > 0) {
                fastCheckPanAadharEmailPhone(
                    arrayOf(
                        aadharNumber,
                        mobile,
                        panNumber
                    ), 0, 1
                )

            } else if (parentView?.findViewById<MyEditTextSemiBold>(R.id.etVoter)?.text.toString().length > 0) {
                fastCheckPanAadharEmailPhone(
                    arrayOf(
                        aadharNumber,
                        mobile
                    ), 0
                )
                fastCheckVoterNo(voterNumber)

            } else {
                fastCheckPanAadharEmailPhone(
                    arrayOf(
                        aadharNumber,
                        mobile
                    ), 0
                )
            }
        }

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp).setOnClickListener {
            lastButtonSuccess = allFieldsOk
            if (!isAllFieldsAreValid()) {
                return@setOnClickListener
            }
            if (!allFieldsOk) {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText("")
                showErrorApi("Please send and validate otp, then try again!!")
                return@setOnClickListener
            }

            val otpMobile =
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).text.toString()
                    .trim()
            if (otpMobile.isEmpty()) {
                lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.VISIBLE
                decideMsgOTP(
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile)
                )
                return@setOnClickListener
            }
            otpReceivedMobile = otpMobile

            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1).isChecked) {
                lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2).isChecked) {
                lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility = View.VISIBLE
                return@setOnClickListener
            }
            lastButtonSuccess = true

            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                showErrorApi(ErrorsMsgs.ERR_CONNECTION)
                return@setOnClickListener
            }

            DialogInfo(act as CenterLoanSignUpActivity)
                .showConfirmDialog(SignUpConfirmAction(this@PersonalDetailFragment))
        }

        parentView!!.findViewById<LinearLayout>(R.id.linMarried).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMarried)
                .imageResource = R.drawable.circle_blue
            parentView!!.findViewById<ImageView>(R.id.imgUnMarried)
                .imageResource = R.drawable.circle_white
            marriedStatus = "M"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.GONE
            parentView!!.findViewById<LinearLayout>(R.id.husbandDetail).visibility = View.VISIBLE
        }

        parentView!!.findViewById<LinearLayout>(R.id.linUnmarried).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMarried)
                .imageResource = R.drawable.circle_white
            parentView!!.findViewById<ImageView>(R.id.imgUnMarried)
                .imageResource = R.drawable.circle_blue
            marriedStatus = "S"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility = View.GONE
            parentView!!.findViewById<LinearLayout>(R.id.husbandDetail).visibility = View.GONE
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).setText("")
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).setText("")
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).setText("")
        }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth)
            .setOnClickListener(DateOfBirthClickListener(this))
        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode)
            .setOnClickListener(CountryCodeClickListener(this))

        parentView!!.findViewById<LinearLayout>(R.id.linMale).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMale)
                .imageResource = R.drawable.circle_blue
            parentView!!.findViewById<ImageView>(R.id.imgFemale)
                .imageResource = R.drawable.circle_white
            genderStatus = "M"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility = View.GONE
        }

        parentView!!.findViewById<LinearLayout>(R.id.linFemale).setOnClickListener {
            parentView!!.findViewById<ImageView>(R.id.imgMale)
                .imageResource = R.drawable.circle_white
            parentView!!.findViewById<ImageView>(R.id.imgFemale)
                .imageResource = R.drawable.circle_blue
            genderStatus = "F"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorGender).visibility = View.GONE
        }


    }

    companion object {
        var panNumber: String = ""
        var aadharNumber: String = ""
        var voterNumber: String = ""
    }

}
