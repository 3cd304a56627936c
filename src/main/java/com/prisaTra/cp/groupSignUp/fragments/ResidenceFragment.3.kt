package com.prisaTra.cp.groupSignUp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations
import kotlinx.android.synthetic.main.fragment_residence.view.*
import java.util.Calendar
import org.json.JSONObject

class ResidenceFragment : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null

    /**
     * Empty means no residence type has been picked yet.
     */
    private var typeOfResidence = ""

    var selectedDateCal: Calendar? = null

    private val jsonObject: JSONObject = JSONObject()

    // which document field opened the camera / gallery picker
    private var clickedField: String? = null

    private val FIELD_PAN = "pan"
    private val FIELD_AADHAR_FRONT = "aadhar_front"
    private val FIELD_AADHAR_BACK = "aadhar_back"
    private val FIELD_VOTER_FRONT = "voter_front"
    private val FIELD_VOTER_BACK = "voter_back"

    private lateinit var mResidenceData: List<LoanDetailModel>


    // Wires up the listeners of the residence form
    private fun onClickListener() {

        parentView!!.etStayingAt.setOnClickListener {
        }

        parentView!!.chkSameAddress.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val etAddress1 = parentView!!.etAddress1.text.toString().trim()
                val etPermanentAddress2 = parentView!!.etParmanentAddress2.text.toString().trim()
                val etPinCode1 = parentView!!.etPinCode1.text.toString().trim()
                val etCity1 = parentView!!.etCity1.text.toString().trim()
                val etState1 = parentView!!.etState1.text.toString().trim()
                // Permanent address line 2 is optional; it is copied even when empty. The pin code
                // must also pass MyValidations.checkPinCode before anything is copied.
                if (etAddress1.isNotEmpty() && etPinCode1.isNotEmpty() && MyValidations.checkPinCode(
                        etPinCode1
                    ) && etCity1.isNotEmpty() && etState1.isNotEmpty()
                ) {
                    parentView!!.etAddress2.setText(etAddress1)
                    parentView!!.etCurrentAddress2.setText(etPermanentAddress2)
                    parentView!!.etPinCode2.setText(etPinCode1)
                    parentView!!.etCity2.setText(etCity1)
                    parentView!!.etState2.setText(etState1)
                    // Locked while the box is checked so the current address cannot drift from the
                    // copied permanent one.
                    parentView!!.etAddress2.isEnabled = false
                    parentView!!.etCurrentAddress2.isEnabled = false
                    parentView!!.etPinCode2.isEnabled = false
                    parentView!!.etCity2.isEnabled = false
                    parentView!!.etState2.isEnabled = false
                } else {
                    DialogInfo.showError(act!!, "Please fill all the permanent address details first")
                    // Unchecking here fires this listener again with isChecked false, so the else
                    // branch also clears and re-enables the current-address fields.
                    parentView!!.chkSameAddress.isChecked = false
                }
            } else {
                parentView!!.etAddress2.setText("")
                parentView!!.etCurrentAddress2.setText("")
                parentView!!.etPinCode2.setText("")
                parentView!!.etCity2.setText("")
                parentView!!.etState2.setText("")
                parentView!!.etAddress2.isEnabled = true
                parentView!!.etCurrentAddress2.isEnabled = true
                parentView!!.etPinCode2.isEnabled = true
                parentView!!.etCity2.isEnabled = true
                parentView!!.etState2.isEnabled = true
            }
        }





        //save resident details
        parentView!!.btnAddressSave.setOnClickListener {
            if (areAllFieldsValidated()) {
                // The same jsonObject is reused on every save, so each put overwrites its key
                // instead of adding a new one.
                jsonObject.put("residence_type", typeOfResidence)
                jsonObject.put("ud_prmanent_addrs1", parentView!!.etAddress1.text.toString().trim())
                jsonObject.put("ud_prmanent_addrs2", parentView!!.etParmanentAddress2.text.toString().trim())
                jsonObject.put("ud_prmanent_pincode", parentView!!.etPinCode1.text.toString().trim())
                jsonObject.put("ud_prmanent_city", parentView!!.etCity1.text.toString().trim())
                jsonObject.put("ud_prmanent_state", parentView!!.etState1.text.toString().trim())
                jsonObject.put("ud_curnt_addrs_same_as_prmanent", parentView!!.chkSameAddress.isChecked)
                jsonObject.put("ud_curnt_addrs1", parentView!!.etAddress2.text.toString().trim())
                jsonObject.put("ud_curnt_addrs2", parentView!!.etCurrentAddress2.text.toString().trim())
                // selectedDateCal must be set by now; a null value throws here and nothing is
                // sent.
                jsonObject.put("ud_curnt_living_since", DateTimeUtils.getTimeZoneDate(selectedDateCal!!))
                jsonObject.put("ud_curnt_pincode", parentView!!.etPinCode2.text.toString().trim())
                jsonObject.put("ud_curnt_city", parentView!!.etCity2.text.toString().trim())
                jsonObject.put("ud_curnt_state", parentView!!.etState2.text.toString().trim())

                // The JSON is filled before the connectivity check, so the latest values are
                // already stored even when offline.
                if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
                    return@setOnClickListener
                }
                // act must be a GroupLoanSignUpActivity, otherwise this cast throws.
                DialogInfo(act as GroupLoanSignUpActivity).showConfirmDialog {
                }
            }
        }

        // residence type
        parentView!!.linOwnHouse.setOnClickListener {
            // Positions 0, 1 and 2 map to own, parental and relatives' house. mResidenceData must
            // be assigned and hold at least three entries before these taps, or they throw.
            typeOfResidence = mResidenceData[0].loanValue
            // A chosen type clears the "no residence type" error.
            parentView!!.txtError.visibility = View.GONE
        }
        parentView!!.linParentalHouse.setOnClickListener {
            typeOfResidence = mResidenceData[1].loanValue
            parentView!!.txtError.visibility = View.GONE
        }
        parentView!!.linLivingWithRelatives.setOnClickListener {
            typeOfResidence = mResidenceData[2].loanValue
            parentView!!.txtError.visibility = View.GONE
        }


        // One picker popup serves every document, so clickedField records which field the returned
        // image belongs to.
        parentView!!.etPanCard.setOnClickListener {
            clickedField = FIELD_PAN
            showCameraGalleryPopUp()
        }
        parentView!!.etAadharCard.setOnClickListener {
            clickedField = FIELD_AADHAR_FRONT
            showCameraGalleryPopUp()
        }
        parentView!!.etAadharBackCard.setOnClickListener {
            clickedField = FIELD_AADHAR_BACK
            showCameraGalleryPopUp()
        }
        parentView!!.etVoterIdBackCard.setOnClickListener {
            clickedField = FIELD_VOTER_BACK
            showCameraGalleryPopUp()
        }

        parentView!!.etVoterIdCard.setOnClickListener {
            clickedField = FIELD_VOTER_FRONT
            showCameraGalleryPopUp()
        }
    }
}
