package com.prisaTra.cp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import org.json.JSONObject

/**
 * Sign-up form screen. The ...Ok flags hold the latest server answer for each field, and
 * allFieldsOk gates the OTP step.
 */
class SignUpFragment : Fragment(), SmsBrListener
{
    var act: AppCompatActivity? = null
    var parentView: View? = null
    private var progressSendingOtp: Dialog? = null
    private var progressSignUp: Dialog? = null
    private var panOk: Boolean = false
    private var emailOk: Boolean = false
    private var mobileOk: Boolean = false
    private var cpOk: Boolean = false
    // Starts true so that a form without an Aadhaar check is never held back by this flag; only a
    // taken Aadhaar number sets it false.
    private var aadharOk: Boolean = true
    // Only the chained check below sets this true, after every field comes back free. The
    // single-field checks can only clear it.
    private var allFieldsOk: Boolean = false


    /*
     * Checks the fields one after another against the server, starting at startIndex.
     * With four fields the order is Aadhaar, PAN, e-mail, phone; otherwise PAN, e-mail, phone.
     * When every field is free, the OTP is generated.
     */
    fun fastCheckPanAadharEmailPhone(arrayFields: Array<String>, startIndex:Int)
    {
        var url = ""
        var errMsg = ""
        var showProgress = ""
        var partnerField = ""
        var indexField: Int = startIndex
        // The array length picks the order. With four entries, index 0 is Aadhaar and every later
        // field moves up by one.
        if (arrayFields.size ==4)
        {
            when (startIndex)
            {
                0->
                {
                    indexField = 0
                    url = Urls.CHECK_AADHAR
                    errMsg = "This Aadhar number is already registered with us."
                    showProgress = "Checking aadhar number"
                }
                1->
                {
                    indexField = 1
                    url = Urls.CHECK_PAN
                    errMsg = "This PAN Number is already registered with us."
                    showProgress = "Checking PAN Number"
                    // Only PAN and e-mail send a partner field. For Aadhaar and phone it stays
                    // empty, so the URL ends in the value followed by "/?".
                    partnerField = "i2i_users||usr_pan"
                }
                2->
                {
                    indexField = 2
                    url = Urls.CHECK_EMAIL
                    errMsg = "This e-mail address is already registered with us."
                    showProgress = "Checking e-mail address"
                    partnerField = "i2i_users||usr_email"
                }
                3->
                {
                    indexField = 3
                    url = Urls.CHECK_PHONE
                    errMsg = "This mobile number is already registered with us."
                    showProgress = "Checking phone number"

                }
            }
        }
        else
        {
            when (startIndex)
            {
                0->
                {
                    indexField = 0
                    url = Urls.CHECK_PAN
                    errMsg = "This PAN Number is already registered with us."
                    showProgress = "Checking PAN Number"
                    partnerField = "i2i_users||usr_pan"
                }
                1->
                {
                    indexField = 1
                    url = Urls.CHECK_EMAIL
                    errMsg = "This e-mail address is already registered with us."
                    showProgress = "Checking e-mail address"
                    partnerField = "i2i_users||usr_email"
                }
                2->
                {
                    indexField = 2
                    url = Urls.CHECK_PHONE
                    errMsg = "This mobile number is already registered with us."
                    showProgress = "Checking phone number"
                }
            }
        }

        // startIndex must be a valid index for the chosen order. Any other value leaves url empty
        // and indexField equal to startIndex. For the phone step this builds CHECK_PHONE + number
        // + "/?".
        url += arrayFields[indexField] + "/" + partnerField + "?"
        HttpCalls(act!!, showProgress, url, object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    hideProgressOtp()
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        // getString also returns "0" for a numeric zero. A null result fails this
                        // test and is reported as "already registered".
                        if (resultJSON?.getString("count")== "0")
                        {
                            // The next field is checked only from inside this callback. The checks
                            // therefore run one at a time, and the first taken field stops the
                            // chain.
                            if (indexField < arrayFields.size-1)
                            {
                                fastCheckPanAadharEmailPhone(arrayFields, indexField+1)
                            }
                            else
                            {
                                allFieldsOk = true
                                aadharOk = true
                                panOk = true
                                emailOk = true
                                mobileOk = true
                                val etRefCode = parentView!!.findViewById<MyCheckBoxSemiBold>(R.id.has_referral_code)
                                // cpOk is not fetched here. It comes from an earlier fastCheckCpId
                                // call, and stays false until that call reports a valid id.
                                if (etRefCode.isChecked)
                                {

                                    if (cpOk)
                                    {
                                        fastGenerateOTP()
                                    } else
                                    {
                                        hideProgressOtp()
                                        allFieldsOk = false
                                        showErrorApi("Invalid Referral Id.")
                                    }

                                } else
                                {
                                    fastGenerateOTP()
                                }
                            }
                        }
                        else
                        {
                            hideProgressOtp()
                            allFieldsOk = false
                            showErrorApi(errMsg)
                        }
                    }
                    catch (e: Exception)
                    {
                        hideProgressOtp()
                        Log.d("Exception_SignUp", e.toString())
                        showErrorApi("Parsing Error")
                    }


                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }
    private fun hideProgressOtp()
    {
        // A dialog that was never created throws NullPointerException, which is caught and logged.
        // Calling this early therefore only writes a log line.
        try
        {
            if (progressSendingOtp!!.isShowing)
                progressSendingOtp!!.dismiss()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }
    }
    internal fun hideProgressSignUp()
    {
        try
        {
            if (progressSignUp!!.isShowing)
                progressSignUp!!.dismiss()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }

    }
    private fun showProgressSignUp()
    {
        try
        {
            if (!progressSignUp!!.isShowing)
                progressSignUp!!.show()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }

    }
    private fun showProgressOtp()
    {
        try
        {
            if (!progressSendingOtp!!.isShowing)
                progressSendingOtp!!.show()
        } catch (e: Exception)
        {
            Log.d("ProgressError", "" + e)
        }

    }
    private fun fastCheckAadhar(strAadhar: String)
    {

        // When offline this returns without a message, and aadharOk keeps its previous value.
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        HttpCalls(act!!, "Checking aadhar number", Urls.CHECK_AADHAR + strAadhar + "/?", object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        if (resultJSON?.getString("count") == "0")
                        {
                            // A free number does not set allFieldsOk; only the chained check does
                            // that.
                            aadharOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar))
                        }
                        else
                        {
                            allFieldsOk = false
                            aadharOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorAadhar) as MyTextViewRegular,
                                "This Aadhaar number is already registered with us.",
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar))
                        }
                    } catch (e: Exception)
                    {
                        // On a parse failure the flag and the field's valid/invalid marker stay as
                        // they were, and no error is shown.
                        Log.d("ExceptionAadhar_", e.toString())
                    }

                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }
    private fun fastCheckPan(strPan: String)
    {

        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        HttpCalls(act!!, "Checking PAN", Urls.CHECK_PAN + strPan + "/i2i_users||usr_pan?", object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        if (resultJSON?.getString("count") == "0")
                        {
                            panOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan))
                        }
                        else
                        {
                            // A taken PAN also clears allFieldsOk, so the form must go through the
                            // chained check again.
                            allFieldsOk = false
                            panOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorPan) as MyTextViewRegular,
                                "This PAN is already registered with us.",
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan))
                        }
                    } catch (e: Exception)
                    {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }

                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }
    private fun fastCheckCpId(strPan: String)
    {

        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return


        // The id is sent as a path segment after a fixed "1/", as in VERIFY_CP_ID + "1/" + id +
        // "?".
        HttpCalls(act!!, "Checking Referral Id", Urls.VERIFY_CP_ID + "1/" + strPan + "?", object : HttpCalls.OnResponseListener
        {
            override fun onResponseReceived(resultJSON: JSONObject?, isError: Boolean, anError: ANError?)
            {
                if (isError)
                {
                    showErrorApi(ErrorsMsgs.ERR_API_MSG)
                } else
                {
                    try
                    {
                        // A null result makes the !! throw, and a missing "verification" key makes
                        // getBoolean throw. Both are caught below and leave cpOk unchanged.
                        if (resultJSON!!.getBoolean("verification"))
                        {
                            cpOk = true
                            MyValidations.setValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorRefCode) as MyTextViewRegular,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode))
                        }
                        else
                        {
                            cpOk = false
                            MyValidations.setNotValid(act!!, parentView!!.findViewById<View>(R.id.txtErrorRefCode) as MyTextViewRegular,
                                "Invalid Referral Id.",
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode))
                        }

                    } catch (e: Exception)
                    {
                        Log.d("ExceptionPan_SignUp", e.toString())
                    }

                }
            }

        }, null).setShowProgress(false).fastCall(HashMap<String, String>().apply {
            put("partner","false")
        }, HttpCalls.METHOD_GET)
    }


}
