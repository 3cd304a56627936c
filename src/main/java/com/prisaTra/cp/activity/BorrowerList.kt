/*
 * Shows the borrowers of one loan group, which the server returns for the group id, and lets the
 * user search them, open a borrower's sign-up or start a new one. onCreate reads the intent extras
 * and asks AppUpdate to check the app version. Only onAppVersionOk calls init, which wires the
 * toolbar, search box, list and button. Separately, every onResume calls getGroupLoan, which
 * fetches the list; parseGroupBorrowerListingFromServer then refills mGroupList and rebuilds the
 * adapter. mGroupList is the shared state: the search filter reads it, and the item-click handler
 * indexes into it by position.
 */
package com.prisaTra.cp.activity

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.adapter.GroupItemAdapter
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.model.GuarantorModel
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.interfaces.OnDashBoardItemClick
import com.prisaTra.cp.model.BorrowerDetailsModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.AppUpdate
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetSetSharedPrefs
import kotlinx.android.synthetic.main.dialog_progress.*
import kotlinx.android.synthetic.main.dialog_progress.txtTitle
import kotlinx.android.synthetic.main.group_list.*
import kotlinx.android.synthetic.main.group_list.view.*
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements OnDashBoardItemClick so GroupItemAdapter can report taps back here, and
 * AppVersionListener to receive the result of the version check.
 */
class BorrowerList : AppCompatActivity(), OnDashBoardItemClick, AppUpdate.AppVersionListener {

    private lateinit var adapter: GroupItemAdapter
    /**
     * The full, unfiltered borrower list. It is cleared and refilled only when the server returns
     * a non-empty list, so an empty or failed load keeps whatever it held before.
     */
    private var mGroupList: MutableList<BorrowerDetailsModel> = ArrayList()
    private lateinit var mDialog: Dialog
    /**
     * groupId, serialNo and location stay empty until checkAppVersion copies them from the intent.
     */
    private var groupId: String = ""
    private var serialNo: String = ""
    private var location: String = ""
    /**
     * Keeps the last toast so that showToast can cancel it before showing another.
     */
    var mToast: Toast? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_list)
        checkAppVersion()
    }

    /**
     * check app version request sent to server to
     * check whether the current app version is up to date or old
     */
    private fun checkAppVersion() {
        // Because of the !!, a missing group_id, serial_No or location extra throws
        // NullPointerException here, before the version check starts.
        groupId = intent.getStringExtra("group_id")!!
        serialNo = intent.getStringExtra("serial_No")!!
        location = intent.getStringExtra("location")!!
        val appUpdate = AppUpdate(this)
        // init is not called here; views are wired only when the check calls onAppVersionOk.
        appUpdate.fastCheckAppVersionServer(this)
    }

    /**
     * initialize all the views and click listeners
     */
    private fun init() {

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // For example, location "North" and serialNo "7" give the title "North(7)".
        toolbar.txtTitle.text = "" + location + "(" + serialNo + ")"
        val mGuarantorPrefData = GuarantorPrefData(this)

        var mGuarantorModel = GuarantorModel()
        // Writes a freshly constructed GuarantorModel through GuarantorPrefData each time the
        // screen is set up.
        mGuarantorPrefData.setGuarantorData(mGuarantorModel)

        Glide.with(this).load(R.drawable.bg).into(imgBg)
        borrowerList.layoutManager = LinearLayoutManager(this)

        // The adapter is given the same mGroupList instance that the loader fills.
        adapter = GroupItemAdapter(this, mGroupList, this)
        borrowerList.adapter = adapter

        toolbar.setNavigationOnClickListener { onBackPressed() }

        fab.setOnClickListener {
            // A blank stored loanId, with reg_stage 0 and the user and loan ids "0", opens sign-up
            // for a borrower not yet in the list.
            GetSetSharedPrefs(this).putString("loanId", "")
            startActivity<GroupLoanSignUpActivity>(
                "reg_stage" to 0,
                "usr_id" to "0",
                "loan_id" to "0",
                "group_id" to groupId,
                "center_id" to intent.getStringExtra("center_id")
            )

        }

        searchIcon.visibility = View.VISIBLE
        searchIcon.queryHint = getString(R.string.search_hint)
        searchIcon.maxWidth = Integer.MAX_VALUE

        // search_src_text is the EditText inside the androidx SearchView; its hint and typed text
        // are both set to black.
        val searchText = searchIcon.findViewById<EditText>(R.id.search_src_text)
        searchText.setHintTextColor(Color.parseColor("#000000"))
        searchText.setTextColor(Color.parseColor("#000000"))

        // An empty mGroupList hides the search here; a later non-empty load shows it again.
        if (mGroupList.size <= 0) {
            searchIcon.visibility = View.GONE
        }
        // The add button shows only when the caller passes inProgress as true; if the extra is
        // absent it defaults to false and the button is hidden.
        if (intent.getBooleanExtra("inProgress", false)) {
            fab.visibility = View.VISIBLE
        } else {
            fab.visibility = View.GONE
        }

        searchIcon.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // An empty query gives the adapter back the full mGroupList.
                if (newText!!.isEmpty()) {
                    adapter.filteredList(mGroupList)

                } else {
                    // The query is lowercased to match the lowercased names, so "ra" matches both
                    // "Ravi" and "Meera".
                    val filterList = filter(mGroupList, newText.toLowerCase())
                    adapter.filteredList(filterList)
                    borrowerList.scrollToPosition(0)

                }
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list refreshes after returning from
        // GroupLoanSignUpActivity.
        getGroupLoan(groupId)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Collapses an open search view before finish closes the screen.
        if (!searchIcon.isIconified) {
            searchIcon.isIconified = true
        }
        finish()
    }

    /**
     * Returns a new list of models whose lowercased borrower_name contains the query, keeping
     * their order. It is empty when nothing matches, and the input list is not changed.
     */
    private fun filter(models: List<BorrowerDetailsModel>, query: String): MutableList<BorrowerDetailsModel> {
        val filteredList: MutableList<BorrowerDetailsModel> = ArrayList()
        for (model in models) {
            val mText: String = model.borrower_name.toLowerCase()
            if (mText.contains(query))
                filteredList.add(model)
        }
        return filteredList
    }

    override fun onDashboardItemClick(position: Int, arrayBorrowerList: List<BorrowerDetailsModel>?) {

    }

    override fun onGroupBorrowerItemClick(position: Int) {

        // When offline, shows the connection error and stops before anything else happens.
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            DialogInfo.showError(this, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        if (!searchIcon.isIconified) {
            searchIcon.isIconified = true
        }

        // Routing: an unblocked borrower (user_block "0") whose reg_status is not "1" reopens
        // sign-up at their userRegStage. Any other borrower gets their auto_reject_reason shown as
        // an error if one exists, or else a toast of their status.
        if (mGroupList[position].user_block == "0") {
            if (mGroupList[position].reg_status != "1") {
                // Stores the borrower's marital status in prefs before the sign-up screen starts.
                GetSetSharedPrefs(this).putString("updateMarriedStatus", mGroupList[position].usr_marital_status)
                startActivity<GroupLoanSignUpActivity>(
                    "reg_stage" to mGroupList[position].userRegStage,
                    "usr_id" to mGroupList[position].usr_id,
                    "group_id" to groupId,
                    "center_id" to intent.getStringExtra("center_id"),
                    "loan_id" to mGroupList[position].bloan_id
                )
            } else {
                // A reason that is empty, or that is the text "Null" in any letter case, counts as
                // absent and falls through to the status toast.
                if ((mGroupList[position].auto_reject_reason.isNotEmpty()) && (!(mGroupList[position].auto_reject_reason.equals(
                        ignoreCase = true,
                        other = "Null"
                    )))
                ) {
                    DialogInfo.showError(this, mGroupList[position].auto_reject_reason)
                    return
                }
                showToast(mGroupList[position].status)
            }
        } else {
            if ((mGroupList[position].auto_reject_reason.isNotEmpty()) && (!(mGroupList[position].auto_reject_reason.equals(
                    ignoreCase = true,
                    other = "Null"
                )))
            ) {
                DialogInfo.showError(this, mGroupList[position].auto_reject_reason)
                return
            }
            showToast(mGroupList[position].status)
        }

    }

    override fun onGroupBorrowerListClick(
        borrowerDetailsModel: String,
        serialNo: String,
        location: String?
    ) {
    }

    override fun onGroupBorrowerCollectionClick(
        borrowerDetailsModel: String,
        serialNo: String,
        location: String?
    ) {
    }

    /**
     * it will get All loans by passing group Id.
     * @param ID group id
     */
    private fun getGroupLoan(ID: String) {

        // When offline it returns silently, and the list already on screen stays as it is.
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            return
        }

        // Dismisses an earlier progress dialog before the field is replaced; otherwise that dialog
        // would stay on screen with no reference left to close it.
        if (::mDialog.isInitialized && mDialog.isShowing) {
            mDialog.dismiss()
        }
        mDialog = getMyProgressDialog(this, "Please wait...")
        val userDetails = UserDetails(this).userModel

        AndroidNetworking.initialize(this)

        Log.d("data", Urls.GET_LOAN + ID + "/getLoan")

        // The URL is GET_LOAN + group id + "/getLoan?", followed by the session id and CSRF token
        // taken from UserDetails as query parameters.
        AndroidNetworking.get(
            Urls.GET_LOAN + ID + "/getLoan?" +
                    Urls.PARAM_SESSION_ID + "=" + userDetails.userSessionId + "&"
                    + Urls.PARAM_CSRF_TOKEN + "=" + userDetails.userCsrfToken
        )
            .setOkHttpClient(GetCertifiedClient.getClient(this))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // The dialog is dismissed first, so a parse failure still removes it and only
                // shows the generic toast.
                override fun onResponse(response: JSONObject) {
                    mDialog.dismiss()
                    try {
                        parseGroupBorrowerListingFromServer(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val mToast = Toast.makeText(
                            this@BorrowerList,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        )
                        mToast.show()
                    }
                }

                override fun onError(anError: ANError) {
                    mDialog.dismiss()
                    Log.d("Errrr", "" + anError.errorBody)
                    val mToast = Toast.makeText(
                        this@BorrowerList,
                        "Some error occurred. Please try again later.",
                        Toast.LENGTH_SHORT
                    )
                    mToast.show()
                }
            })
    }

    /**
     * Builds a progress dialog that cannot be cancelled, with the given title. If show throws, the
     * error is only logged and the dialog is still returned, so callers can always dismiss it.
     */
    fun getMyProgressDialog(act: Activity, title: String): Dialog {
        val dialog = MyDialog(act).getMyDialog(R.layout.dialog_progress)
        dialog.setCancelable(false)
        dialog.txtTitle.text = title
        try {
            dialog.show()
        } catch (e: Exception) {
            Log.d("Progress_bar_issue", "" + e)
        }
        return dialog
    }


    /**
     * it will parse the response which comes from server
     * @param response JSONObject response
     */
    private fun parseGroupBorrowerListingFromServer(response: JSONObject) {
        try {
            // "list" is read as a string and then parsed as an array. A missing key or bad JSON
            // throws, and the catch below shows the server-error view.
            val listArray = JSONArray(response.getString("list"))
            // An empty array leaves mGroupList as it was and only switches to the "No loans
            // available" view.
            if (listArray.length() > 0) {
                val length = listArray.length()
                mGroupList.clear()
                for (i in 0 until length) {
                    var groupBorrowerModel: BorrowerDetailsModel = BorrowerDetailsModel()
                    groupBorrowerModel.borrower_name = listArray.getJSONObject(i).getString("borrower_name")
                    groupBorrowerModel.usr_id = listArray.getJSONObject(i).getString("usr_id")
                    groupBorrowerModel.bloan_id = listArray.getJSONObject(i).getString("bloan_id")
                    groupBorrowerModel.loan_amount = listArray.getJSONObject(i).getString("loan_amount")
                    groupBorrowerModel.bloan_tenure = listArray.getJSONObject(i).getString("bloan_tenure")
                    groupBorrowerModel.int_rate = listArray.getJSONObject(i).getString("int_rate")
                    groupBorrowerModel.tenure_type = listArray.getJSONObject(i).getString("tenure_type")

                    // reg_stage must be an int and every field below must be present. Otherwise
                    // the exception stops the loop midway, so mGroupList holds only the rows added
                    // before it, and the server-error view is shown.
                    groupBorrowerModel.userRegStage = listArray.getJSONObject(i).getInt("reg_stage")
                    groupBorrowerModel.reg_status = listArray.getJSONObject(i).getString("reg_status")
                    groupBorrowerModel.status = listArray.getJSONObject(i).getString("status")
                    groupBorrowerModel.usr_marital_status = listArray.getJSONObject(i).getString("usr_marital_status")
                    groupBorrowerModel.user_block = listArray.getJSONObject(i).getString("user_block")
                    groupBorrowerModel.auto_reject_reason = listArray.getJSONObject(i).getString("auto_reject_reason")

                    mGroupList.add(groupBorrowerModel)
                }
                // Each successful load installs a new adapter over mGroupList, replacing the one
                // init created.
                borrowerList.layoutManager = LinearLayoutManager(this)
                adapter = GroupItemAdapter(this, mGroupList, this)
                borrowerList.adapter = adapter
                borrowerList.visibility = View.VISIBLE
                empty_view.visibility = View.GONE
                searchIcon.visibility = View.VISIBLE

            } else {
                empty_view.visibility = View.VISIBLE
                empty_view.text = "No loans available"
                borrowerList.visibility = View.GONE
                // An empty list shows the add button whatever the inProgress extra said.
                fab.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            empty_view.visibility = View.VISIBLE
            empty_view.text = "There is some server error please try again later"
            borrowerList.visibility = View.GONE
            // On a parse error the add button is hidden as well.
            fab.visibility = View.GONE
        }
    }

    override fun onAppVersionOk() {
        Log.d("app version", "app version is updated")
        init()
    }

    /**
     * Only shows the update dialog; init never runs on this path, so the views keep no listeners.
     */
    override fun needToUpdateVersion() {
        val appUpdateClient = AppUpdate(this)
        appUpdateClient.showAppUpdateDialog()
    }

    private fun showToast(msg: String?) {
        //cancel previous toast
        if (mToast != null) {
            // Cancelling the previous toast stops quick repeated taps from queueing one message
            // after another.
            mToast!!.cancel()
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        mToast!!.show()
    }

}
