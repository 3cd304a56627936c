/*
 * Shows the form success screen and, when the dashboard button is tapped, fetches the borrower's
 * details, reshapes them and posts them to the analytics endpoint before opening the dashboard.
 * Control runs from the button to retrieveUserDetailsAndProceed, then to the HttpCalls callback,
 * then to sendUserDataToAnalytics, and ends in proceedToNextActivity. That last step is reached on
 * analytics success, on analytics error and on a payload-building exception. act is set in
 * onAttach and is used by every later step.
 */
package com.prisaTra.cp.fragments

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class FinalSuccessFragment : Fragment() {

    companion object {
        //static method to initialize this fragment
        fun newInstance(): Fragment {
            return FinalSuccessFragment()
        }
    }

    lateinit var parentView: View //root view of the fragment
    lateinit var act: AppCompatActivity //parent activity
    lateinit var mDialog : ProgressDialog //local instance of progress dialog box

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_layout_form_success, container, false)
        // A click listener makes the root view clickable, so it takes taps on empty areas instead
        // of letting them reach views beneath this fragment.
        parentView.setOnClickListener(FinalSuccessNoOpClickListener)
        mDialog = ProgressDialog(act)
        mDialog.setCancelable(false)

        // An image loading failure is only printed, so the screen still appears.
        try {
            Glide.with(act).load(R.drawable.ic_document_form_success).into(parentView.findViewById<ImageView>(R.id.imgSignUpSuccess))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        onClickListeners()
        return parentView
    }

    //function to apply listeners
    private fun onClickListeners() {
        parentView.findViewById<MyButtonSemiBold>(R.id.btnGoToDashboard).setOnClickListener {
            retrieveUserDetailsAndProceed()
        }
    }

    //fetches the user details and sends them to the analytics api
    private fun retrieveUserDetailsAndProceed() {
        // Without a connection no request is made, and the error dialog is shown only while the
        // activity isn't finishing.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            if (!act.isFinishing) {
                DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        //url to fetch the user details
        val url = "${Urls.NOTIFY_SIGN_UP}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"
        // HttpCalls gets a progress message, the URL, the callback and null, and fastCall then
        // runs a GET with an empty parameter map because the token and session id are already in
        // the URL.
        HttpCalls(act, "Fetching user details", url, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                // On an error or a null body nothing happens, so the user stays here and can tap
                // the button again.
                if (isError || json == null) {
                    return
                }

                //data availed
                try {
                    // Exceptions that escape sendUserDataToAnalytics are logged and shown as a
                    // generic API error.
                    sendUserDataToAnalytics(json)
                } catch (e: Exception) {
                    Log.d("Exception_User_details", "" + e)
                    DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                }
            }
        }, null).fastCall(HashMap<String, String>(), HttpCalls.METHOD_GET)
    }

    private fun sendUserDataToAnalytics(json: JSONObject) {
        // The connection is checked again because this runs later, inside the response callback.
        if (!ConnectionDetector.isConnectingToInternet(this.activity!!)) {
            DialogInfo.showError(this.activity!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val pdMsg = "Fetching user details"
        // Every path below dismisses this dialog before moving on.
        val dialog = HttpCalls.getMyProgressDialog(act, pdMsg)
        try {
            // The request body is the same response object with fields written back onto it. Most
            // fields are copied under their own key, phone becomes mobile, and the token fields
            // are blanked. A missing key makes getString throw, which skips the analytics post.
            json.put("email", json.getString("email"))
            json.put("token", "")
            json.put("lastName", json.getString("lastName"))
            json.put("firstName", json.getString("firstName"))
            json.put("refreshToken", "")
            json.put("mobile", json.getString("phone"))
            json.put("loan_id", json.getString("loan_id"))
            json.put("user_token", "")
            // The home and office values are read as strings and parsed. Their street, city,
            // state, pincode and country become flat keys such as homecity or officepincode.
            val objHome = JSONObject(json.getString("home"))
            val objOffice = JSONObject(json.getString("office"))
            json.put("loanType", json.getString("loanType"))
            json.put("companyName", json.getString("companyName"))
            json.put("homestreet", objHome.getString("street"))
            json.put("homecity", objHome.getString("city"))
            json.put("homestate", objHome.getString("state"))
            json.put("homepincode", objHome.getString("pincode"))
            json.put("homecountry", objHome.getString("country"))
            json.put("officestreet", objOffice.getString("street"))
            json.put("officecity", objOffice.getString("city"))
            json.put("officestate", objOffice.getString("state"))
            json.put("officepincode", objOffice.getString("pincode"))
            json.put("officecountry", objOffice.getString("country"))
            // The analytics result doesn't change the flow, because both success and error dismiss
            // the dialog and open the dashboard.
            AndroidNetworking.post(Urls.ANALYTICS_API_FOR_GMAIL).addJSONObjectBody(json).build().getAsJSONObject(object : JSONObjectRequestListener{
                override fun onResponse(response: JSONObject?) {
                    Log.d("TAG", response.toString())
                    dialog.dismiss()
                    proceedToNextActivity()
                }
                override fun onError(anError: ANError?) {
                    dialog.dismiss()
                    proceedToNextActivity()
                }
            })

        } catch (e: Exception) {
            // A failure while building the payload still leads to the dashboard, with nothing
            // posted.
            e.printStackTrace()
            dialog.dismiss()
            proceedToNextActivity()
        }
    }

    private fun proceedToNextActivity() {
        // The stored borrower id, names, email, phone, CSRF token and session id are overwritten
        // with empty strings before leaving.
        GetSetSharedPrefs(act).putString("BR_USR_ID", "")
        GetSetSharedPrefs(act).putString("BR_FNAME", "")
        GetSetSharedPrefs(act).putString("BR_LNAME", "")
        GetSetSharedPrefs(act).putString("BR_EMAIL", "")
        GetSetSharedPrefs(act).putString("BR_PHONE", "")
        GetSetSharedPrefs(act).putString("CSRF_TOKEN_BR", "")
        GetSetSharedPrefs(act).putString("SESSION_ID_BR", "")
        act.startActivity<DashboardActivity>()
        // finishAffinity closes this activity and the ones below it in the task, so Back won't
        // return to the form.
        act.finishAffinity()
    }
}
