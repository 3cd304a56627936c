package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.model.GroupModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class PersonalDetailFragment : Fragment() {

    private var selectedGroupId = ""
    private var selectedCenterId = ""
    private var isGroupLeader = ""
    /**
     * Used as is when the radio group is never changed, because the listener fires only on a
     * change.
     */
    private var marriedStatus = "M"
    private var otpReceivedMobile = "1234"
    private var progressSendingOtp: Dialog? = null

    companion object {
        /**
         * Shared by every instance and kept after the fragment is gone. Overwritten on each Send
         * OTP click.
         */
        var aadharNumber: String = ""
        var panNumber: String = ""
        var voterNumber: String = ""
    }

    // Group List
    private var mGroupList = mutableListOf<GroupModel>()
    private var mCenterList = mutableListOf<GroupModel>()
    internal var parentView: View? = null
    internal var act: AppCompatActivity? = null

    internal var hashMapParams = HashMap<String, String>()
    internal var selectedDobCal: Calendar? = null
    private var allFieldsOk = false
    private var lastButtonSuccess = false

    ///////// On Click Listener ///////
    private fun onClickListener() {
        // Marital status: married or widow
        parentView!!.findViewById<RadioGroup>(R.id.maritalStatusGroup)
            .setOnCheckedChangeListener { radioGroup, checkedId ->
                if (checkedId == R.id.linMarried) {
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility =
                        View.GONE
                    marriedStatus = "M"
                    // Stored under "updateMarriedStatus" and passed to the activity. act must be a
                    // GroupLoanSignUpActivity, otherwise the cast throws ClassCastException.
                    GetSetSharedPrefs(act!!).putString(
                        "updateMarriedStatus",
                        marriedStatus
                    )
                    (act as GroupLoanSignUpActivity).isHusband(marriedStatus)
                    isHusbandOrSon(marriedStatus)
                } else if (checkedId == R.id.linWidow) {
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMarital).visibility =
                        View.GONE
                    marriedStatus = "W"
                    GetSetSharedPrefs(act!!).putString(
                        "updateMarriedStatus",
                        marriedStatus
                    )
                    (act as GroupLoanSignUpActivity).isHusband(marriedStatus)
                    isHusbandOrSon(marriedStatus)
                }
            }

        // Select Date of birth
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth).setOnClickListener(
            DobClickListener(this)
        )

        // Select If Group Leader is yes
        parentView!!.findViewById<RadioButton>(R.id.linYes).setOnClickListener {
            isGroupLeader = "Yes"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLeader).visibility =
                View.GONE
        }
        // Select If Group Leader is no
        parentView!!.findViewById<RadioButton>(R.id.linNo).setOnClickListener {
            isGroupLeader = "No"
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLeader).visibility =
                View.GONE
        }

        // Select Country Code
        parentView!!.findViewById<LinearLayout>(R.id.linCountryCode)
            .setOnClickListener(CountryCodeClickListener(this))

        /// Send OTP service Calling
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).setOnClickListener {
            if (!isAllFieldsAreValid())
                return@setOnClickListener
            val strFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).text.toString().trim()
            val strMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).text.toString().trim()
            val strLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).text.toString().trim()
            val strMobNo = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString().trim()
            val strGenderType = parentView!!.findViewById<MyEditTextSemiBold>(R.id.gender).text.toString().trim()
            val strMaritalStatus = parentView!!.findViewById<MyEditTextSemiBold>(R.id.maritalStatus).text.toString().trim()
            val strDateOfBirth = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth).text.toString().trim()
            val strFirstNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
            val strMiddleNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
            val strLastNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()
            // "Yes" maps to "1". Anything else, including the unset "", maps to "0".
            val strGroupLeader = if (isGroupLeader =="Yes")"1" else "0"
            val strGroup = selectedGroupId
            val account_id = mCpModel.cp_id
            val strFirstNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband).text.toString().trim()
            val strMiddleNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband).text.toString().trim()
            val strLastNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband).text.toString().trim()
            aadharNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString().trim()
            panNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString().trim()
            voterNumber = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter).text.toString().trim()

            hashMapParams["usr_fname"] = capitalizeFirstLetter(strFirstName)
            hashMapParams["usr_mname"] = capitalizeFirstLetter(strMiddleName)
            hashMapParams["usr_lname"] = capitalizeFirstLetter(strLastName)
            hashMapParams["usr_mobile"] = strMobNo
            hashMapParams["usr_aadhar"] = aadharNumber
            hashMapParams["voter_id"] = voterNumber
            hashMapParams["usr_pan"] = panNumber
            // Always sent as "F". The text of the gender field is not used for this key.
            hashMapParams["usr_gender"] = "F"
            // Sent from the radio selection, not from the maritalStatus text field.
            hashMapParams["usr_martial_status"] = marriedStatus
            // A null date of birth throws NullPointerException here instead of sending an empty
            // value.
            hashMapParams["usr_dob"] = DateTimeUtils.getTimeZoneDate(selectedDobCal ?: throw NullPointerException())
            hashMapParams["usr_father_fname"] = capitalizeFirstLetter(strFirstNameFather)
            hashMapParams["usr_father_mname"] = capitalizeFirstLetter(strMiddleNameFather)
            hashMapParams["usr_father_lname"] = capitalizeFirstLetter(strLastNameFather)
            hashMapParams["is_borrower_group_leader"] = strGroupLeader
            hashMapParams["group_id"] = strGroup
            hashMapParams["parentID"] = ""
            hashMapParams["cp_id"] = account_id
            hashMapParams["deviceid"] = ""
            hashMapParams["usr_otp_status"] = "1"

            // Set only after validation passes and the request map is built. Sign Up refuses to go
            // on while this is false, so Send OTP must pass validation at least once in this
            // fragment before sign-up can proceed.
            allFieldsOk = true
            // The map is a field that persists across clicks, so these keys are cleared here. A
            // stale OTP or stale spouse names from an earlier attempt would otherwise still be in
            // it after this point.
            hashMapParams.remove("mobileOTP")
            hashMapParams.remove("spouse_fname")
            hashMapParams.remove("spouse_mname")
            hashMapParams.remove("spouse_lname")

            if (!ConnectionDetector.isConnectingToInternet(act!!))
                showErrorApi( ErrorsMsgs.ERR_CONNECTION )
            else {
                // Created once and reused on later clicks.
                if (progressSendingOtp == null)
                    this.progressSendingOtp = HttpCalls.getMyProgressDialog(act!!, "Sending OTP")
                showProgressOtp()
                // PAN joins the duplicate check only when its field is non-empty. Aadhar and
                // mobile are always checked, starting from index 0.
                if(parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().isNotEmpty()) {
                    fastCheckPanAadharEmailPhone(
                        arrayOf(
                            aadharNumber,
                            panNumber,
                            strMobNo
                        ), 0
                    )
                } else {
                    fastCheckPanAadharEmailPhone(
                        arrayOf(
                            aadharNumber,
                            strMobNo
                        ), 0
                    )
                }
                // Runs whichever branch was taken above, even when voterNumber is empty.
                fastCheckVoterNo(voterNumber)
            }
        }

        /***
         * Signup Api on clicking button
         * **/
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSignUp).setOnClickListener {
            // Takes the Send OTP state before validating. Each failure below sets it back to
            // false, and only passing the OTP and both terms checks sets it to true.
            lastButtonSuccess = allFieldsOk
            if (!isAllFieldsAreValid())
                return@setOnClickListener

            if (!allFieldsOk) {
                // Clears any OTP typed before a successful Send OTP.
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText("")
                showErrorApi("Please send and validate otp, then try again!!")
                return@setOnClickListener
            }
            val strOtp = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).text.toString().trim()
            if (strOtp.isEmpty()) {
                this.lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile).visibility = View.VISIBLE
                // The OTP field must also be a TextInputEditText, otherwise this cast throws.
                decideMsgOTP(parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorOtpMobile), parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile) as TextInputEditText)
                return@setOnClickListener
            }
            // Replaces the initial value with what the user entered.
            otpReceivedMobile = strOtp

            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms1).isChecked) {
                this.lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms1).visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (!parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkTerms2).isChecked) {
                this.lastButtonSuccess = false
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorTerms2).visibility = View.VISIBLE
                return@setOnClickListener
            }
            this.lastButtonSuccess = true

            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                showErrorApi( ErrorsMsgs.ERR_CONNECTION )
                return@setOnClickListener
            }

            // The sign-up itself happens only through the confirm dialog callback, and only if
            // every check above passed.
            DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog(ConfirmDialogCallback(this))

        }

        /// Center Id
        parentView!!.findViewById<AppCompatSpinner>(R.id.centerId)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Items whose id is empty leave the selection unchanged. A real center clears the
                // group list before fetching that center's groups.
                if (mCenterList[position].id != ""){
                    parentView!!.findViewById<MyTextViewRegular>(R.id.errorCenterId).visibility = View.GONE
                    selectedCenterId = mCenterList[position].id
                    mGroupList.clear()
                    getGroupsFromServer(selectedCenterId)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        /// Group Id
        parentView!!.findViewById<AppCompatSpinner>(R.id.groupId)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Same rule as the center spinner: an empty id does not change selectedGroupId.
                if (mGroupList[position].id != ""){
                    parentView!!.findViewById<MyTextViewRegular>(R.id.errorGroupId).visibility = View.GONE
                    selectedGroupId = mGroupList[position].id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

}
