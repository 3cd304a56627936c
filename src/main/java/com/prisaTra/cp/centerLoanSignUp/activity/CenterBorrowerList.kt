/*
 * Shows the loans of one center as a searchable list and routes a tapped borrower either to the
 * loan sign-up screen or to a status message. onCreate reads the intent extras and starts a
 * version check, and only onAppVersionOk goes on to init, which wires the toolbar, list, search
 * box and add button. Each onResume fetches the center's loans, and
 * parseGroupBorrowerListingFromServer refills mLoanData and rebuilds the adapter. The search
 * listener, filter and onGroupBorrowerItemClick all read that same mLoanData list.
 */
package com.prisaTra.cp.centerLoanSignUp.activity

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.adapter.GroupItemAdapter
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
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

import kotlinx.android.synthetic.main.group_list.*
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Of the OnDashBoardItemClick callbacks, only onGroupBorrowerItemClick does any work; the other
 * three are empty.
 */
class CenterBorrowerList : AppCompatActivity(), OnDashBoardItemClick, AppUpdate.AppVersionListener {


    /**
     * Holds the progress dialog from the most recent getCenterLoan call.
     */
    private lateinit var mDialog: Dialog
    private var location = ""
    private lateinit var adapter: GroupItemAdapter
    /**
     * Shared with the adapter. The parser clears and refills it on a non-empty load, and filter
     * and onGroupBorrowerItemClick read from it.
     */
    private var mLoanData = ArrayList<BorrowerDetailsModel>()
    /**
     * Used in the request URL and passed to CenterLoanSignUpActivity.
     */
    private var centerId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_list)
        // init is not called here; it runs only once AppUpdate reports the version as current
        // through onAppVersionOk.
        checkAppVersion()
    }

    private fun checkAppVersion() {
        // Both extras are forced with !!, so a caller that omits center_id or location makes this
        // throw.
        centerId = intent.getStringExtra("center_id")!!
        location = intent.getStringExtra("location")!!
        // Passing this as the listener means the result comes back through onAppVersionOk or
        // needToUpdateVersion.
        AppUpdate(this).fastCheckAppVersionServer(this)

    }


    private fun init() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val txtTitle = toolbar.findViewById<MyTextViewSemiBold>(R.id.txtTitle)

        txtTitle.text = location
        // Stores an empty GuarantorModel every time init runs, replacing any saved guarantor data.
        GuarantorPrefData(this).setGuarantorData(GuarantorModel())
        Glide.with(this).load(R.drawable.bg).into(imgBg)
        borrowerList.layoutManager = LinearLayoutManager(this)
        adapter = GroupItemAdapter(this, mLoanData, this)
        borrowerList.adapter = adapter

        toolbar.setNavigationOnClickListener { onBackPressed() }
        fab.setOnClickListener {
            // A new sign-up starts with the stored loanId cleared and opens at stage 0, with user
            // id and loan id both set to "0".
            GetSetSharedPrefs(this).putString("loanId", "")
            startActivity<CenterLoanSignUpActivity>("reg_stage" to 0, "usr_id" to "0", "center_id" to centerId, "loan_id" to "0")
        }

        searchIcon.visibility = View.VISIBLE
        searchIcon.queryHint = getString(R.string.search_hint)
        // Lets the expanded search view take the full toolbar width.
        searchIcon.maxWidth = Integer.MAX_VALUE
        // Finds the SearchView's inner text field by its appcompat id so the hint and the text can
        // be drawn black.
        val searchTextView = searchIcon.findViewById<View>(R.id.search_src_text) as EditText
        searchTextView.setHintTextColor(Color.parseColor("#000000"))
        searchTextView.setTextColor(Color.parseColor("#000000"))
        // The search box is hidden while no loans are loaded; a non-empty load shows it again.
        if (mLoanData.size <= 0) {
            searchIcon.visibility = View.GONE
        }
        // The inProgress extra sets the first visibility, and a later load can change it: an empty
        // list shows the button and an error hides it.
        if (intent.getBooleanExtra("inProgress", false)) {
            fab.visibility = View.VISIBLE
        } else {
            fab.visibility = View.GONE
        }
        searchIcon.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // An empty query restores the full list. Any other text is lowercased and matched
            // against borrower names, so "ra" keeps both "Ravi" and "Kiran".
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    adapter.filteredList(mLoanData)
                } else {
                    val query = newText.toLowerCase()
                    val filteredMode = filter(mLoanData, query)
                    adapter.filteredList(filteredMode)
                    borrowerList.scrollToPosition(0)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The loans are fetched again on every resume, so coming back from the sign-up screen
        // shows fresh data.
        centerId = intent.getStringExtra("center_id")!!
        getCenterLoan(centerId)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (!searchIcon.isIconified) {
            searchIcon.isIconified = true
        }
        finish()
    }

    override fun onGroupBorrowerListClick(borrowerDetailsModel: String, serialNo: String, location: String?) {
    }

    override fun onGroupBorrowerCollectionClick(borrowerDetailsModel: String, serialNo: String, location: String?) {
    }

    override fun onDashboardItemClick(position: Int, arrayBorrowerList: List<BorrowerDetailsModel>?) {

    }


    /**
     * Returns a new list and leaves models unchanged. Only the name is lowercased here, because
     * the caller already lowercases the query. A null borrower_name throws.
     */
    private fun filter(models: MutableList<BorrowerDetailsModel>, query: String): List<BorrowerDetailsModel> {
        val filteredModeList = mutableListOf<BorrowerDetailsModel>()
        for (model in models) {
            val text = model.borrower_name!!.toLowerCase()
            if (text.contains(query)) {
                filteredModeList.add(model)
            }
        }
        return filteredModeList
    }

    override fun onGroupBorrowerItemClick(position: Int) {
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            DialogInfo.showError(this, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        if (!searchIcon.isIconified) {
            searchIcon.isIconified = true
        }
        // For example, user_block "0" with reg_status "0" opens sign-up at the row's userRegStage.
        // user_block "0" with reg_status "1", or any other user_block, only reports the status: an
        // "Auto Rejected" status shows the reject reason in a dialog, and any other status appears
        // as a toast.
        if (mLoanData[position].user_block == "0") {
            if (mLoanData[position].reg_status == "1") {
                if (mLoanData[position].status == "Auto Rejected") {
                    DialogInfo.showError(this, mLoanData[position].auto_reject_reason)
                } else {
                    Toast.makeText(this, mLoanData[position].status, Toast.LENGTH_SHORT).show()
                }
            } else {
                // The marital status is saved to shared prefs before CenterLoanSignUpActivity
                // opens.
                GetSetSharedPrefs(this).putString("updateMarriedStatus", mLoanData[position].usr_marital_status)
                startActivity<CenterLoanSignUpActivity>("reg_stage" to mLoanData[position].userRegStage, "usr_id" to mLoanData[position].usr_id, "center_id" to intent.getStringExtra("center_id"),
                        "loan_id" to mLoanData[position].bloan_id)
            }

        } else {
            if (mLoanData[position].status == "Auto Rejected") {
                DialogInfo.showError(this, mLoanData[position].auto_reject_reason)
            } else {
                Toast.makeText(this, mLoanData[position].status, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getCenterLoan(centerId: String) {
        // When offline, this returns with no message and no dialog, and the list keeps its earlier
        // content.
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            return
        }
        // The dialog cannot be cancelled, and both response callbacks dismiss it.
        val mDialog = getMyProgressDialog(this, "Please wait...")
        this.mDialog = mDialog
        val userDetails = UserDetails(this).userModel
        AndroidNetworking.initialize(this)
        Log.d("data", Urls.GET_LOAN + centerId + "/getLoan?loanType=center")
        // For centerId "12" this requests GET_LOAN + "12/getLoan?loanType=center", followed by the
        // session id and CSRF token taken from the stored user model.
        val request = AndroidNetworking.get(Urls.GET_LOAN + centerId + "/getLoan?loanType=center&" + Urls.PARAM_SESSION_ID + "=" + userDetails.userSessionId +
                "&" + Urls.PARAM_CSRF_TOKEN + "=" + userDetails.userCsrfToken)
                .setOkHttpClient(GetCertifiedClient.getClient(this@CenterBorrowerList))
                .build()

        request.getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                mDialog.dismiss()
                try {
                    // The parser catches its own JSON errors and shows a server error text in
                    // empty_view, so this toast covers only what escapes it.
                    parseGroupBorrowerListingFromServer(response, centerId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mDialog.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@CenterBorrowerList, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(anError: ANError) {
                mDialog.dismiss()
                Log.d("Errrr", anError.errorBody.toString())
                Toast.makeText(this@CenterBorrowerList, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT).show()
                // A failed request shows the server error text and hides the add button.
                empty_view.visibility = View.VISIBLE
                empty_view.text = "There is some server error please try again later."
                fab.visibility = View.GONE

                refresh_group_list.clearAnimation()
            }
        })
    }


    /**
     * Builds the dialog from dialog_progress and sets its title. If show throws, the failure is
     * only logged and the dialog is still returned.
     */
    fun getMyProgressDialog(act: Activity, title: String): Dialog {
        val mMyDialog = MyDialog(act).getMyDialog(R.layout.dialog_progress)
        mMyDialog.setCancelable(false)
        val mTxtTitle = mMyDialog.findViewById<MyTextViewSemiBold>(R.id.txtTitle)
        mTxtTitle.text = title
        try {
            mMyDialog.show()
        } catch (e: Exception) {
            Log.d("Progress_bar_issue", "" + e)
        }
        return mMyDialog
    }

    private fun parseGroupBorrowerListingFromServer(response: JSONObject, centerId: String) {
        try {
            // The "list" field is read as a string and then parsed into an array. A missing key,
            // or any row missing a field, sends control to the catch below.
            val jsonArray = JSONArray(response.getString("list"))

            if (jsonArray.length() > 0) {
                mLoanData.clear()
                (0 until jsonArray.length()).mapTo(mLoanData) {
                    BorrowerDetailsModel().apply {
                        borrower_name = jsonArray.getJSONObject(it).getString("borrower_name")
                        usr_id = jsonArray.getJSONObject(it).getString("usr_id")
                        bloan_id = jsonArray.getJSONObject(it).getString("bloan_id")
                        loan_amount = jsonArray.getJSONObject(it).getString("loan_amount")
                        bloan_tenure = jsonArray.getJSONObject(it).getString("bloan_tenure")
                        int_rate = jsonArray.getJSONObject(it).getString("int_rate")
                        tenure_type = jsonArray.getJSONObject(it).getString("tenure_type")
                        // reg_stage is the one field read as an int, and it becomes the reg_stage
                        // extra for the sign-up screen.
                        userRegStage = jsonArray.getJSONObject(it).getInt("reg_stage")
                        reg_status = jsonArray.getJSONObject(it).getString("reg_status")
                        status = jsonArray.getJSONObject(it).getString("status")
                        usr_marital_status = jsonArray.getJSONObject(it).getString("usr_marital_status")
                        user_block = jsonArray.getJSONObject(it).getString("user_block")
                        auto_reject_reason = jsonArray.getJSONObject(it).getString("auto_reject_reason")
                    }
                }
                // Each non-empty load installs a new adapter over the same mLoanData and makes the
                // list and search box visible.
                borrowerList.layoutManager = LinearLayoutManager(this)
                adapter = GroupItemAdapter(this, mLoanData, this)
                borrowerList.adapter = adapter
                borrowerList.visibility = View.VISIBLE
                empty_view.visibility = View.GONE
                searchIcon.visibility = View.VISIBLE
            } else {
                // An empty array shows "No loans available" and the add button.
                empty_view.visibility = View.VISIBLE
                empty_view.text = "No loans available"
                borrowerList.visibility = View.GONE
                fab.visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            e.printStackTrace()
            empty_view.visibility = View.VISIBLE
            empty_view.text = "There is some server error please try again later"
            borrowerList.visibility = View.GONE
            fab.visibility = View.GONE
        }
    }

    /**
     * The rest of the screen is wired only after this callback.
     */
    override fun onAppVersionOk() {
        Log.d("app version", "app version is updated")
        init()
    }

    override fun needToUpdateVersion() {
        // init is not called on this path, so the list and its listeners are never set up.
        AppUpdate(this).showAppUpdateDialog()

    }

}
