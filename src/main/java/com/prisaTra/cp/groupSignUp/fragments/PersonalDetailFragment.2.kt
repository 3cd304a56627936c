package com.prisaTra.cp.groupSignUp.fragments

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class PersonalDetailFragment : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null

    private lateinit var mCpModel: UserModel

    private fun getBorrowerDetails(usrId: String) {
        Log.e("GET_BORROWER_DETAILS", Urls.GET_BORROWER_DETAILS+usrId)
        // act must be set before this runs, since every use is act!!. When offline it returns
        // before any dialog or request is created.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        try {
            val params = HashMap<String, String>()
            val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")
            // mCpModel must be initialised by now. Otherwise the lateinit read throws, and the
            // catch below only logs it.
            val url = Urls.GET_BORROWER_DETAILS+usrId+"?"+Urls.PARAM_SESSION_ID+"="+mCpModel.getUserSessionId()+"&"+Urls.PARAM_CSRF_TOKEN+"="+mCpModel.getUserCsrfToken()
            val calls = HttpCalls(act!!, "Residence Detail", url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    // Dismissed first so the dialog closes on every outcome, including the error
                    // and parse paths.
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // status is compared as the string "true". A null json never matches,
                            // so it shows the API error.
                            if (json?.getString("status") == "true") {
                                setBorrowerOnViews(json)
                            } else {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }, null)
            // The callback dismisses mDialog itself.
            calls.showProgress = false
            calls.fastCall(params, HttpCalls.METHOD_GET)
        } catch (e: java.lang.Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    // Fills the form with the first borrower of the result list.
    @Throws(JSONException::class)
    private fun setBorrowerOnViews(json: JSONObject) {

        // Both "result" and "list" are read as strings and then parsed. A missing key throws
        // JSONException, which the caller reports as ERR_API_PARSE.
        val resultArray = JSONObject(json.getString("result"))
        val responseArray = JSONArray(resultArray.getString("list"))
        if (responseArray.length()>0)
        {
            // Only the first entry is used; any others are ignored.
            val borrowerDetail = responseArray.getJSONObject(0)
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).setText(borrowerDetail.getString("usr_fname"))
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).setText(borrowerDetail.getString("usr_mname"))
            // An empty last name leaves the field as it was, while first and middle names are
            // always overwritten.
            if(borrowerDetail.getString("usr_lname").length>0)
            {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).setText(borrowerDetail.getString("usr_lname"))
            }
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).setText(borrowerDetail.getString("usr_father_fname"))
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).setText(borrowerDetail.getString("usr_father_mname"))
            if(borrowerDetail.getString("usr_father_lname").length>0)
            {
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).setText(borrowerDetail.getString("usr_father_lname"))
            }
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etOtpMobile).setText(borrowerDetail.getString("usr_mob_otp"))
        }
    }
    /**
     * These are shared by every instance for the life of the process.
     */
    companion object {
        var voterNumber: String = ""
        var aadharNumber: String = ""
        var panNumber: String = ""

    }
}
