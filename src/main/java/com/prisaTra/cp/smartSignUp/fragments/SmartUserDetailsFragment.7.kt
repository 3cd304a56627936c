package com.prisaTra.cp.smartSignUp.fragments

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.formsInfo.RegistrationStage
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects the personal, address, family and bank details and posts them as one JSON form.
 */
class SmartUserDetailsFragment  : Fragment()
{
    //vars
    private lateinit var mCpModel: UserModel
    private lateinit var act: AppCompatActivity
    var parentView: View? = null

    private var responseOk  =  false //to check for validations & api response


    companion object {


        /**
         * Shared by every instance and read when the bank block is built; it stays empty until
         * something assigns it.
         */
        var selectedAccType =  ""



    }














    /**
     * Any exception while reading fields, such as a blank or non-numeric dependents count, makes
     * this return an empty JSONObject, which is then posted as is.
     */
    private fun getUserDetailsJson(): JSONObject {
        return try {
            val formDataObj = JSONObject()


            var numOfDependents = 0
            val etNumOfDependents =  parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents)
            // toInt throws on an empty or non-numeric field, so the whole form falls back to the
            // empty object.
            numOfDependents =  etNumOfDependents.text.toString().trim().toInt()

            formDataObj.put("noOfDependents", numOfDependents.toString())

            val dependentsArr = JSONArray()


            // Only 1 to 3 dependents fill the array; 0, negatives or counts above 3 leave it empty
            // while noOfDependents still carries the entered value.
            when (numOfDependents) {

                0 ->{

                }

                1 -> {
                    // Each dependent field must hold an integer or the whole form is dropped.
                    dependentsArr.put(0, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim().toInt())


                }

                2 -> {
                    dependentsArr.put(0, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim().toInt())
                    dependentsArr.put(1, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).text.toString().trim().toInt())

                }

                3 -> {
                    dependentsArr.put(0, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim().toInt())
                    dependentsArr.put(1, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).text.toString().trim().toInt())
                    dependentsArr.put(2, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).text.toString().trim().toInt())

                }


            }

            formDataObj.put("dependentsArr", dependentsArr)




            val permAddObj = JSONObject()
            permAddObj.put("address", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim())
            permAddObj.put("pincode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim())
            permAddObj.put("city", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim())
            permAddObj.put("state", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim())

            formDataObj.put("permAddress", permAddObj)

            val localAddObj = JSONObject()
            localAddObj.put("address", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim())
            localAddObj.put("pincode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim())
            localAddObj.put("city", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim())
            localAddObj.put("state", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim())

            formDataObj.put("localAddress", localAddObj)

            // Sent alongside both address blocks; both are always filled from their own fields
            // whatever the checkbox says.
            formDataObj.put("permAddressSameAsLocal", parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked)

            val fathersNameObj = JSONObject()
            fathersNameObj.put("firstName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim())
            fathersNameObj.put("middleName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim())
            fathersNameObj.put("lastName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim())

            formDataObj.put("fathersName", fathersNameObj)

            val spouseNameObj = JSONObject()
            // Spouse names are always sent as empty strings.
            spouseNameObj.put("firstName", "")
            spouseNameObj.put("middleName", "")
            spouseNameObj.put("lastName", "")

            formDataObj.put("spouseName", spouseNameObj)


            // Anything other than "single" in any case, including an empty value, is sent as "M".
            formDataObj.put("married", if (SmartCheckEligibilityFragment.singleOrMarried.equals("single", ignoreCase = true))  "S" else "M")

            // The bank block is present only when the flag is exactly the string "1".
            if (mCpModel.bank_detail_required == "1") {

                val bankDetailObj = JSONObject()
                bankDetailObj.put("accNumber", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccNum).text.toString().trim())
                bankDetailObj.put("accHolderName", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccHolderName).text.toString().trim())
                bankDetailObj.put("ifscCode", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC).text.toString().trim())
                bankDetailObj.put("accType", selectedAccType)


                formDataObj.put("bankDetail", bankDetailObj)

            }
            Log.d("JsonConstruct", formDataObj.toString())
            formDataObj
        } catch (e: Exception) {
            Log.d("GenerateJsonForm3", "" + e)
            JSONObject()
        }
    }

    /**
     * With goToNextScreen the stage is updated and the flow advances; otherwise only a success
     * message is shown.
     */
    private fun fastSaveUserDetails(goToNextScreen: Boolean) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        // No separator is added before csrf_token, so the base URL constant must already end with
        // one.
        val url = StringBuilder()
            .append(Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3)
            .append("csrf_token=")
            .append(Urls.getCsrfTokenOfBorrower(act))
            .append("&session_id=")
            .append(Urls.getSessionIdOfBorrower(act))
            .toString()

        val userDetailsListener = object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String, isError: Boolean, anError: ANError?) {
                // When isError is true nothing is shown from here.
                if (!isError) {
                    try {
                        val responseObj = JSONObject(strResponse)
                        // A missing "saved" key throws and is reported as a parse error.
                        responseOk = responseObj.getBoolean("saved")

                        if (responseOk) {
                            if (goToNextScreen) {
                                // The stage update runs before the activity is asked to move on.
                                RegistrationStage.fastUpdateRegStage(
                                    act, Urls.SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 +
                                        "csrf_token=" +
                                        Urls.getCsrfTokenOfBorrower(act) +
                                        "&session_id=" +
                                        Urls.getSessionIdOfBorrower(act)
                                )

                                (act as SmartLoanSignUpActivity).onUserDetailsNextClick()
                            } else {
                                DialogInfo.showSuccess(
                                    act, "Your user details have been successfully saved"
                                )
                            }
                        } else {
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                        }
                    } catch (ex: Exception) {
                        responseOk = false

                        Log.d("ExceptionForm3Save", "" + ex)
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                    }
                }
            }
        }

        // The form JSON is built when this call is made, before the request is sent.
        HttpCalls(act, "Saving User Details", url, null, userDetailsListener).fastCall(HashMap(),
            HttpCalls.METHOD_POST,
            getUserDetailsJson()
        )
    }




}
