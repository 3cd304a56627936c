/*
 * Lists the family members stored in shared preferences under "familyData" and submits them to the
 * server. On view creation, init parses the stored JSON array into MemberListModel rows, switches
 * the list, add and submit views by whether any entries exist, binds MemberListAdapter and wires
 * the buttons. The add button asks the host GroupLoanSignUpActivity to show the member detail
 * screen. The submit button confirms, then posts the stored array wrapped under "list". On success
 * the stored array is reset to "[]" and the host moves on to bank details.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.adapter.MemberListAdapter
import com.prisaTra.cp.groupSignUp.model.MemberListModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import kotlinx.android.synthetic.main.fragment_add_family_member_list.view.*
import org.json.JSONArray
import org.json.JSONObject

class AddFamilyMemberList : Fragment() {

    /**
     * Set in onAttach; every later use force-unwraps it, so these methods assume the fragment is
     * attached.
     */
    private var act: AppCompatActivity? = null
    private var parentView: View? = null
    /**
     * submitFamilyMember sends this parsed array itself, not the rows built from it in rList.
     */
    private var mFamilyData: JSONArray? = null
    private val rList = mutableListOf<MemberListModel>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_add_family_member_list, container, false)
        init()
        return parentView
    }

    private fun init() {
        // The stored text must parse as a JSON array; JSONArray throws otherwise, and nothing here
        // catches it.
        mFamilyData = JSONArray(GetSetSharedPrefs(act!!).getString("familyData"))

        if (mFamilyData!!.length() > 0) {
            rList.clear()

            // Each entry must be an object holding all five keys, since getString throws on a
            // missing one; for example, one stored object yields one row.
            for (i in 0 until mFamilyData!!.length()) {
                val memberData = MemberListModel()
                memberData.age= mFamilyData!!.getJSONObject(i).getString("age")
                memberData.name= mFamilyData!!.getJSONObject(i).getString("name")
                memberData.occupation= mFamilyData!!.getJSONObject(i).getString("occupation")
                memberData.relationship= mFamilyData!!.getJSONObject(i).getString("relationship")
                memberData.monthly_income= mFamilyData!!.getJSONObject(i).getString("monthly_income")
                rList.add(memberData)
            }
            // setAdapterOnList recomputes these three views right after, and because rList is
            // non-empty it makes the submit view visible again.
            parentView!!.addReferences.visibility = View.GONE
            parentView!!.add_submit_view.visibility = View.GONE
            parentView!!.references_list.visibility = View.VISIBLE
            setAdapterOnList()

        } else {
            // With no stored entries, no adapter is set and the user only sees the add prompt and
            // the submit view.
            parentView!!.add_submit_view.visibility = View.VISIBLE
            parentView!!.addReferences.visibility = View.VISIBLE
            parentView!!.references_list.visibility = View.GONE
        }
        // Listeners are attached in both branches.
        setOnClickListener()
    }

    private fun setOnClickListener() {
        parentView!!.add_more_details.setOnClickListener {
            (act as GroupLoanSignUpActivity).showFamilyMemberDetail(false)
        }

        parentView!!.submit_details.setOnClickListener {

            // The submission runs only after the user confirms in the dialog.
            val dialogInfo = DialogInfo(act as GroupLoanSignUpActivity)
            dialogInfo.showConfirmDialog {
                submitFamilyMember()
            }
        }
    }

    private fun setAdapterOnList() {

        val view = parentView
        if (rList.size > 0) {
            view!!.addReferences.visibility = View.GONE
            view.add_submit_view.visibility = View.VISIBLE
            view.references_list.visibility = View.VISIBLE
        } else {
            view!!.addReferences.visibility = View.VISIBLE
            view.add_submit_view.visibility = View.GONE
            view.references_list.visibility = View.GONE
        }
        val layoutManager = LinearLayoutManager(act)
        view!!.references_list.layoutManager = layoutManager
        view.references_list.itemAnimator = DefaultItemAnimator()
        // The adapter gets rList itself, not a separate copy.
        val mAdapter = MemberListAdapter(act!!, rList)
        view.references_list.adapter = mAdapter

    }

    fun submitFamilyMember() {
        // Without a connection, an error is shown and neither the progress dialog nor the request
        // is started.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        val mDialog = HttpCalls.getMyProgressDialog(act!!, "Please wait...")
        mDialog.show()

        try {

            // The session id and CSRF token are appended as query parameters, joined with "=" and
            // "&".
            val url = Urls.FAMILY_DETAIL + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(
                    act!!)

            val onResponseListener = object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {

                    // The dialog is closed first, so every response path leaves it dismissed.
                    mDialog.dismiss()
                    if (isError) {
                        DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                    } else {
                        try {
                            // Only the string "true" counts as success. A null json compares as
                            // null and shows the API error. A missing "status" key throws and
                            // shows the parse error.
                            if (json?.getString("status") == "true") {
                                // Resetting to "[]" makes the next init take the empty branch.
                                GetSetSharedPrefs(act!!).putString("familyData", "[]")
                                (act as GroupLoanSignUpActivity).showBankDetail()
                            } else {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                        } catch (e: Exception) {
                            Log.d("Exception_SignUp", e.toString())
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                        }
                    }
                }
            }

            val httpCalls = HttpCalls(act!!, "Please wait..", url, onResponseListener, null)
            // The family members are sent wrapped under "list"
            val jsonObject = JSONObject()
            jsonObject.put("list", mFamilyData)
            Log.d("Data", jsonObject.toString())
            // The fragment already shows mDialog, so the HttpCalls progress display is turned off.
            httpCalls.showProgress = false
            httpCalls.fastCall(HashMap(), HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            // If building the request throws, the dialog is closed and the failure is only logged;
            // the user sees no error message.
            mDialog.dismiss()
            Log.d("JsonPrepareSignUp", "" + e)
        }

    }
}
