/*
 * Shows the last screen of the sign-up flow. When the dashboard button is pressed, it fetches the
 * borrower's details, forwards them to an analytics endpoint and then moves to the dashboard.
 * onAttach stores the host activity in act, which onCreateView and the request code rely on.
 * Control runs from the button to retrieveUserDetailsAndProceed, the HttpCalls GET,
 * sendUserDataToAnalytics, the AndroidNetworking POST and finally proceedToNextActivity. The
 * POST's success, its failure and any parsing exception all end in the same navigation, but a
 * failed details fetch does not navigate.
 */
package com.prisaTra.cp.smartSignUp.fragments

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

import java.util.HashMap

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SmartFinalSuccessFragment : Fragment() {
    lateinit var act: AppCompatActivity
    lateinit var mDialog: ProgressDialog
    lateinit var parentView: View


    companion object {
        fun newInstance(): Fragment = SmartFinalSuccessFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is kept so later code avoids the nullable activity property; the cast
        // throws ClassCastException if the host is not an AppCompatActivity.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_layout_form_success, container, false)

        parentView.setOnClickListener(SmartFinalSuccessNoOpClickListener)   // Do nothing --> Prevent event propagation to underlying views

        mDialog = ProgressDialog(act)
        mDialog.setCancelable(false)    // Prevent user from dismissing the dialog

        // A Glide failure is only printed, which leaves the success image empty while the button
        // still works.
        try {
            val drawableRequestBuilder = Glide.with(act).load(R.drawable.ic_document_form_success)
            drawableRequestBuilder.into(parentView.findViewById<ImageView>(R.id.imgSignUpSuccess))
        }
        catch(ex: Exception) { ex.printStackTrace() }

        onClickListeners()

        return parentView
    }

    private fun onClickListeners() {
        parentView.findViewById<MyButtonSemiBold>(R.id.btnGoToDashboard).setOnClickListener {
            retrieveUserDetailsAndProceed()
        }
    }

    private fun retrieveUserDetailsAndProceed() {
        // When offline, the connection error is shown only while the activity is not finishing,
        // and the user stays on this screen.
        if(!ConnectionDetector.isConnectingToInternet(act)) {
            if(!act.isFinishing) {
                DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        // The CSRF token and session id are read here, before proceedToNextActivity blanks
        // CSRF_TOKEN_BR and SESSION_ID_BR, so this order must be kept.
        val urlUserDtls = "${Urls.NOTIFY_SIGN_UP}csrf_token=${Urls.getCsrfTokenOfBorrower(act)}&session_id=${Urls.getSessionIdOfBorrower(act)}"
        val onResponseListener = object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(response: JSONObject?, isError: Boolean, anError: ANError?) {
                // An error or a null response shows nothing and does not navigate, so the user can
                // press the button again.
                if(!isError && response != null) {
                    try { sendUserDataToAnalytics(response) }
                    catch(ex: Exception) {
                        Log.d("Exception_User_details", "$ex")
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                    }
                }
            }
        }

        HttpCalls(act, "Fetching user details", urlUserDtls, onResponseListener, null).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    private fun sendUserDataToAnalytics(response: JSONObject) {
        // Connectivity is checked again because the details request may take time; activity!!
        // throws if the fragment was detached in the meantime.
        if(ConnectionDetector.isConnectingToInternet(activity!!)) {
            try {
                // The same response object is filled in place and posted as the body: phone is
                // copied to mobile, and token, refreshToken and user_token are sent empty. Each
                // getString throws JSONException if its key is missing, which lands in the catch
                // below and still navigates.
                response.put("email", response.getString("email"))
                response.put("token", "")
                response.put("lastName", response.getString("lastName"))
                response.put("firstName", response.getString("firstName"))
                response.put("refreshToken", "")
                response.put("mobile", response.getString("phone"))
                response.put("loan_id", response.getString("loan_id"))
                response.put("user_token", "")

                // The home and office values are read as strings, parsed as JSON and flattened
                // into prefixed keys, so the street of home becomes homestreet.
                val home = JSONObject(response.getString("home"))
                val office = JSONObject(response.getString("office"))
                response.put("loanType", response.getString("loanType"))
                response.put("companyName", response.getString("companyName"))

                response.put("homestreet", home.getString("street"))
                response.put("homecity", home.getString("city"))
                response.put("homestate", home.getString("state"))
                response.put("homepincode", home.getString("pincode"))
                response.put("homecountry", home.getString("country"))

                response.put("officestreet", office.getString("street"))
                response.put("officecity", office.getString("city"))
                response.put("officestate", office.getString("state"))
                response.put("officepincode", office.getString("pincode"))
                response.put("officecountry", office.getString("country"))

                Log.d("Test", response.toString())

                // The success and error callbacks both navigate, so the outcome of the analytics
                // call only affects logging.
                AndroidNetworking.post(Urls.ANALYTICS_API_FOR_GMAIL).addJSONObjectBody(response).build()
                        .getAsJSONObject(object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject?) {
                                Log.d("TAG",response.toString())
                                proceedToNextActivity()
                            }
                            override fun onError(error: ANError?) {
                                proceedToNextActivity()
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
                proceedToNextActivity()
            }
        } else {
            // Here, being offline means no analytics and no navigation; only the error dialog is
            // shown.
            DialogInfo.showError(activity!!, ErrorsMsgs.ERR_CONNECTION)
        }
    }

    private fun proceedToNextActivity() {
        // The stored borrower id, names, email, phone, CSRF token and session id are overwritten
        // with empty strings rather than removed.
        GetSetSharedPrefs(act).putString("BR_USR_ID", "")
        GetSetSharedPrefs(act).putString("BR_FNAME", "")
        GetSetSharedPrefs(act).putString("BR_LNAME", "")
        GetSetSharedPrefs(act).putString("BR_EMAIL", "")
        GetSetSharedPrefs(act).putString("BR_PHONE", "")
        GetSetSharedPrefs(act).putString("CSRF_TOKEN_BR", "")
        GetSetSharedPrefs(act).putString("SESSION_ID_BR", "")

        // finishAffinity closes this activity and those below it in the task, so Back from the
        // dashboard does not return to the sign-up flow.
        act.startActivity<DashboardActivity>()
        act.finishAffinity()
    }
}
