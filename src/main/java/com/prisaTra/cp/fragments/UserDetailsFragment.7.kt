package com.prisaTra.cp.fragments

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.formsInfo.RegistrationStage
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

/**
 * Collects the personal-details form and posts it as the third loan form.
 */
class UserDetailsFragment : Fragment() {
    /**
     * Holds the outcome of the last parsed save response.
     */
    private var responseOk:Boolean = false

    /**
     * Reads every field from parentView, which must already be inflated, into one JSON body.
     */
    private fun getUserDetailsJson(): JSONObject {
        val userDetailsJson = JSONObject()

        try {

            // Number of dependents and Dependent's Ages
            val noOfDependents = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents)
            val noOfDep = noOfDependents.getText().toString().trim().toInt()
            // The count goes out as a string, e.g. "2", while the ages in dependentsArr go out as
            // ints, e.g. [34, 7].
            userDetailsJson.put("noOfDependents", noOfDep.toString())      // 0 for 0 dependents

            val dependentsArr = JSONArray()                                 // [] for 0 dependents
            if (noOfDep > 0) {
                // Only counts 1 to 3 fill the array; any other positive count leaves it empty
                // while noOfDependents still carries the typed number.
                when (noOfDep) {
                    1 -> {
                        val etDep1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                        dependentsArr.put(0, etDep1.getText().toString().trim().toInt())
                    }
                    2 -> {
                        val etDep1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                        dependentsArr.put(0, etDep1.getText().toString().trim().toInt())

                        val etDep2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                        dependentsArr.put(1, etDep2.getText().toString().trim().toInt())
                    }
                    3 -> {
                        val etDep1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                        dependentsArr.put(0, etDep1.getText().toString().trim().toInt())

                        val etDep2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                        dependentsArr.put(1, etDep2.getText().toString().trim().toInt())

                        val etDep3 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3)
                        dependentsArr.put(2, etDep3.getText().toString().trim().toInt())
                    }
                }
            }
            userDetailsJson.put("dependentsArr", dependentsArr)


            // Permanent Address Details
            val address1 = JSONObject()

            val etAddress = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
            address1.put("address", etAddress.text.toString().trim())

            val etPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
            address1.put("pincode", etPinCode.text.toString().trim())

            val etCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
            address1.put("city", etCity.text.toString().trim())

            val etState = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
            address1.put("state", etState.text.toString().trim())

            userDetailsJson.put("permAddress", address1)


            // Local Address Details
            val address2 = JSONObject()

            val etAddress2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
            address2.put("address", etAddress2.text.toString().trim())

            val etPinCode2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
            address2.put("pincode", etPinCode2.text.toString().trim())

            val etCity2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
            address2.put("city", etCity2.text.toString().trim())

            val etState2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
            address2.put("state", etState2.text.toString().trim())

            userDetailsJson.put("localAddress", address2)


            // Same as Address
            val chkSameAsAddress = parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)
            // Both addresses are always read and sent; this flag only tells the server how they
            // relate.
            userDetailsJson.put("permAddressSameAsLocal", chkSameAsAddress.isChecked)


            // Father's Details
            val fathersName = JSONObject()

            val etFirstName1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
            fathersName.put("firstName", etFirstName1.text.toString().trim())

            val etMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
            fathersName.put("middleName", etMiddleName.text.toString().trim())

            val etLastName1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
            fathersName.put("lastName", etLastName1.text.toString().trim())

            userDetailsJson.put("fathersName", fathersName)


            // Spouse's Details
            val isMarried = CheckEligibilityFragment.singleOrMarried.equals("married", ignoreCase = true)

            val spouseName = JSONObject()

            // Spouse keys are always present; they hold empty strings unless married.
            spouseName.put("firstName", if (isMarried) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).text.toString().trim() else "")

            spouseName.put("middleName", if (isMarried) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).text.toString().trim() else "")

            spouseName.put("lastName", if (isMarried) parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).text.toString().trim() else "")

            userDetailsJson.put("spouseName", spouseName)


            // Marital Status
            userDetailsJson.put("married", if (CheckEligibilityFragment.singleOrMarried.equals("single", ignoreCase = true)) "S" else "M")


            Log.d("JsonConstruct", userDetailsJson.toString())

        } catch (e: Exception) {
            Log.d("GenerateJsonForm3", "$e")
            // Any exception above, such as a blank or non-numeric dependents field failing toInt,
            // makes this return an empty object, and fastSaveUserDetails still posts it.
            return JSONObject()
        }

        return userDetailsJson
    }
    /**
     * Must be assigned before fastSaveUserDetails runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var act: AppCompatActivity
    var parentView: View? = null

    /**
     * The form is saved either way; goToNextScreen decides between moving on and showing a success
     * dialog.
     */
    private fun fastSaveUserDetails(goToNextScreen:Boolean) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val saveUserDetails = HttpCalls(act, "Saving User Details",
                Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 +
                        "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) +
                        "&session_id=" + Urls.getSessionIdOfBorrower(act),
                null,
                object : HttpCalls.OnStringResponseListener {
                    override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                        // Transport errors return silently, with no dialog, and responseOk keeps
                        // its previous value.
                        if (isError) {
                            return
                        }

                        try {
                            val json = JSONObject(strResponse)

                            // getBoolean throws if "saved" is missing or not a boolean, and
                            // JSONObject(null) throws too; both land in the catch below as a parse
                            // error.
                            responseOk = json.getBoolean("saved")

                            if (responseOk) {
                                if (goToNextScreen) {
                                    // updating reg_stage
                                    RegistrationStage.fastUpdateRegStage(act,
                                            Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 +
                                                    "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) +
                                                    "&session_id=" + Urls.getSessionIdOfBorrower(act))

                                    // Going to next form
                                    (act as ApplyLoanSignUpActivity).onUserDetailsNextClick()
                                } else DialogInfo.showSuccess(act, "Your user details have been successfully saved")
                            } else DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)

                        } catch (e: Exception) {
                            responseOk = false
                            Log.d("ExceptionForm3Save", "$e")
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                        }

                    }
                })

        // The body is built only after the connectivity check passes.
        saveUserDetails.fastCall(HashMap(), HttpCalls.METHOD_POST, getUserDetailsJson())
    }
}
