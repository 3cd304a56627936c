package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.adapter.CenterGroupListAdapter
import com.prisaTra.cp.groupSignUp.model.GroupModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class PersonalDetailFragment : Fragment() {

    companion object
    {
        // These companion fields are shared by every instance of this fragment and outlive any
        // single one.
        var panNumber: String = ""
        var aadharNumber: String = ""
        var voterNumber: String = ""
    }

    lateinit var act: AppCompatActivity
    lateinit var parentView: View
    private var progressSignUp: Dialog? = null
    private var mGroupList:MutableList<GroupModel> = ArrayList()
    private var mCenterList:MutableList<GroupModel> = ArrayList()

    private fun getCenterIdFromServer()
    {

        // When offline, the method returns before any dialog or request is created.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {

            val mDialog = HttpCalls.getMyProgressDialog(act, "Please wait...")

            val mUserModel = UserDetails(act).userModel
            val url = (Urls.GET_CENTER_DETAILS + Urls.PARAM_SESSION_ID + "=" + mUserModel.userSessionId
                    + "&" + Urls.PARAM_CSRF_TOKEN + "=" + mUserModel.userCsrfToken)

            val mHttpCalls = HttpCalls(act, "Residence Detail", url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(responseJson: JSONObject?, isError: Boolean, error: ANError?) {
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                    } else
                    {
                        try {
                            // status is compared as the string "true". A null response gives null
                            // here, which takes the error branch.
                            if (responseJson?.getString("status") == "true") {

                                setDataOnViews(responseJson)

                            } else {
                                DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                        }

                    }
                }
            }, null)
            // Progress is shown through mDialog, which the callback dismisses, so the call's own
            // indicator is turned off.
            mHttpCalls.showProgress = false
            mHttpCalls.fastCall(HashMap<String,String>(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            // Failures while building the request are only logged, and the user sees no error.
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    private fun setDataOnViews(responseJson: JSONObject?) {

        // "result" holds JSON encoded as a string, and so does "list", so each is parsed again. A
        // missing key throws, which the caller reports as a parse error.
        val mResultObj = responseJson!!.getString("result")
        val mResultObj2 = JSONObject(mResultObj)
        val listObj = mResultObj2.getString("list")

        val jArray  = JSONArray(listObj)

        if (jArray.length()>0)
        {
            for (i in 0..jArray.length()-1)
            {
                val strCenterId = jArray.getJSONObject(i).getString("id")
                val strCenterName = jArray.getJSONObject(i).getString("center_name")
                mCenterList.add(GroupModel(strCenterId,strCenterName))
            }
        }
        // The placeholder is inserted after the server items, which shifts each of them up by one.
        // It is added even when the list is empty, leaving "Select" as the only choice.
        mCenterList.add(0, GroupModel("","Select"))

        val mCenterListAdapter = CenterGroupListAdapter(act, mCenterList)

        val mCenterSp: AppCompatSpinner = parentView.findViewById(R.id.centerId)
        mCenterSp.adapter = mCenterListAdapter

        // Needs the fragment arguments to be set, since !! throws otherwise. A missing "center_id"
        // key gives null, which passes this check but matches no entry, so nothing is preselected.
        if (arguments!!.getString("center_id") != "")
        {
            for (i in 0..mCenterList.size-1)
            {
                // Indices count the "Select" placeholder at 0, so the first server center sits at
                // index 1.
                if (mCenterList[i].id == arguments!!.getString("center_id"))
                {
                    val mCenterSp: AppCompatSpinner = parentView.findViewById(R.id.centerId)
                    mCenterSp.setSelection(i)
                }
            }
        }

    }

    private fun getGroupsFromServer(centerID: String)
    {

        if (!ConnectionDetector.isConnectingToInternet(act)) {
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {

            val mDialog = HttpCalls.getMyProgressDialog(act, "Please wait...")

            val mUserModel = UserDetails(act).userModel
            // The center id is appended to the path before the query string. For example, "12"
            // gives GET_GROUP_DETAILS + "12?" followed by the session and CSRF parameters.
            val url = (Urls.GET_GROUP_DETAILS + centerID + "?"+ Urls.PARAM_SESSION_ID + "=" + mUserModel.userSessionId
                    + "&" + Urls.PARAM_CSRF_TOKEN + "=" + mUserModel.userCsrfToken)

            val mHttpCalls = HttpCalls(act, "Residence Detail", url, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(responseJson: JSONObject?, isError: Boolean, error: ANError?) {
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                    } else
                    {
                        try {
                            if (responseJson?.getString("status") == "true") {

                                setDataForGroups(responseJson)

                            } else {
                                DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                        }

                    }
                }
            }, null)
            mHttpCalls.showProgress = false
            mHttpCalls.fastCall(HashMap<String,String>(), HttpCalls.METHOD_GET)
        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }
    }

    private fun setDataForGroups(responseJson: JSONObject?) {

        val mResultObj = responseJson!!.getString("result")
        val mResultObj2 = JSONObject(mResultObj)
        val listObj = mResultObj2.getString("list")

        val jArray  = JSONArray(listObj)

        if (jArray.length()>0)
        {
            for (i in 0..jArray.length()-1)
            {
                val mGroupModel = GroupModel()
                val strGroupID = jArray.getJSONObject(i).getString("id")
                mGroupModel.id = strGroupID
                // The key is spelled "graup_name" and must match the server field exactly. The
                // group name is stored in serial_number.
                val strGroupName = jArray.getJSONObject(i).getString("graup_name")
                mGroupModel.serial_number = strGroupName
                mGroupList.add(mGroupModel)
            }
        }
        // The placeholder and adapter are set only when groups came back. Otherwise the group
        // spinner keeps its previous adapter and only a toast is shown.
        if (mGroupList.size>0) {
            mGroupList.add(0, GroupModel("", "Select"))

            val mGroupListAdapter = CenterGroupListAdapter(act, mGroupList)

            val mGroupsSp: AppCompatSpinner = parentView.findViewById(R.id.groupId)
            mGroupsSp.adapter = mGroupListAdapter

            if (arguments!!.getString("group_id") != "")
            {
                for (i in 0..mGroupList.size-1)
                {
                    if (mGroupList[i].id == arguments!!.getString("group_id"))
                    {
                        val mGroupsSp: AppCompatSpinner = parentView.findViewById(R.id.groupId)
                        mGroupsSp.setSelection(i)
                    }
                }
            }
        }
        else
        {
            Toast.makeText(act,"No group found for this center.",Toast.LENGTH_SHORT).show()
        }
    }

    private fun showProgressSignUp() {
        try {
            // If progressSignUp is null, !! throws, and the catch only logs it, so nothing is
            // shown.
            if (progressSignUp!!.isShowing == false)
                progressSignUp!!.show()
        } catch (e: Exception) {
            Log.d("ProgressError", "" + e)
        }
    }

    internal fun filterAndSetDate(strDay: String, strMonth: String, strYear: String, et_DOB: EditText) {

        // strMonth is zero-based. For example, day "5", month "0" and year "1990" give "January 5,
        // 1990". An unknown month yields "", so the text starts with a space.
        val m = getMonthName(strMonth)
        val date_dob = m + " " + strDay + ", " + strYear
        et_DOB.setText(date_dob)
    }

    // Maps a zero-based month index to its English name.
    private fun getMonthName(month: String): String
    {
        when(month)
        {
            "0" -> return "January"
            "1" -> return "February"
            "2" -> return "March"
            "3" -> return "April"
            "4" -> return "May"
            "5" -> return "June"
            "6" -> return "July"
            "7" -> return "August"
            "8" -> return "September"
            "9" -> return "October"
            "10" -> return "November"
            "11" -> return "December"
        }
        return ""
    }

    private fun decideMsgOTP(txtError: TextView, et: TextInputEditText) {
        MyValidations.setNotValid(act, txtError, "Please enter OTP sent to your mobile", et)
    }
}
