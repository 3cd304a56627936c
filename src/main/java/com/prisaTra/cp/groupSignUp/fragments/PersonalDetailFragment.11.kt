package com.prisaTra.cp.groupSignUp.fragments

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import org.json.JSONObject
import java.util.HashMap

class PersonalDetailFragment : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null
    private var marriedStatus = "M"
    private var voterOk = true
    private var allFieldsOk = false


    /**
     * Only "M" and "W" change the label; any other status leaves the label and tooltips as they
     * were.
     */
    private fun isHusbandOrSon(status: String) {
        if (status == "M") {
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtHusbandDetail).text =
                    act?.getString(R.string.husband_s_detail)
            // The tooltip texts follow the marriedStatus field, not the status argument, so
            // marriedStatus must be set first.
            initializationToolTipsGuarantor()
        } else if (status == "W") {
            parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtHusbandDetail).text =
                    act?.getString(R.string.son_s_detail)
            initializationToolTipsGuarantor()
        }
    }

    /* tooltips for the husband or son name fields */
    private fun initializationToolTipsGuarantor() {
        if (marriedStatus == "M") { // M=married

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                    TooltipText.MSG_HUSBAND_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                    TooltipText.MSG_HUSBAND_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                    TooltipText.MSG_HUSBAND_LAST_NAME
            )

        } else {

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                    TooltipText.MSG_SON_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                    TooltipText.MSG_SON_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                    act as Activity,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                    TooltipText.MSG_SON_LAST_NAME
            )
        }
    }

    /**
     * Runs only with a connection; offline, nothing is sent and voterOk keeps its last value.
     * Posts {"voterId": strVoter} with no extra headers.
     */
    private fun fastCheckVoterNo(strVoter: String) {
        if (ConnectionDetector.isConnectingToInternet(act!!)) {
            val url: String = Urls.CHECK_VOTER.toString()
            val debugUrl = url
            Log.d("panCard", debugUrl)

            val params = JSONObject()
            params.put("voterId", strVoter)

            val calls = HttpCalls(act as Activity, "Checking voter id number",
                    url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(result: JSONObject?, isError: Boolean, error: ANError?) {
                    // On an API error only a message is shown, and voterOk keeps its last value.
                    if (isError) {
                        showErrorApi(ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // A count of "0" means the number is not registered yet. Any other
                            // count, or a null result, marks the field as a duplicate. A reply
                            // without "count" throws, is logged, and leaves voterOk unchanged.
                            if (result?.getString("count") == "0") {
                                voterOk = true
                                MyValidations.setValid(
                                        act as Activity,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter) as TextView,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                                )
                            } else {
                                // A duplicate forces allFieldsOk false. A valid reply never sets
                                // it back to true here.
                                allFieldsOk = false
                                voterOk = false
                                MyValidations.setNotValid(
                                        act as Activity,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorVoter) as TextView,
                                        "This Voter Id number is already registered with us.",
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter)
                                )
                            }
                        } catch (e: Exception) {
                            Log.d("ExceptionAadhar_", e.toString())
                        }

                    }
                }


            }, null)
            // No progress indicator is shown, so the check runs while the user keeps typing.
            calls.setShowProgress(false)
            calls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, params)
        }
    }

    /**
     * Shared by every instance of this fragment, so the values outlive any one fragment.
     */
    companion object {
        var panNumber = ""
        var aadharNumber = ""
        var voterNumber = ""
    }


}
