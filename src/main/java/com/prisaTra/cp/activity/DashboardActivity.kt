/*
 * Shows the loan officer's dashboard after a server version check, in one of three modes chosen by
 * userModel.allowedCPForSmallBorrowerReg: "2" gives an expandable list of centers and their
 * groups, "3" gives a list of centers for center loans, and any other value gives a searchable
 * flat borrower list. onResume calls getBorrowersFromServer, which picks a fetcher for the mode.
 * The fetcher's parser fills centerList or borrowerListArray, then setBorrowerAdapter rebuilds the
 * adapters and the per-center maps, which are keyed by each center's list position. The
 * shared-preference key "CenterId" holds the position of the last expanded center, so it can be
 * expanded again after a reload. The inProgress flag, set by the radio group, changes the group
 * request and is passed on to the screens opened from here. init runs only after onAppVersionOk,
 * and it relies on userModel, which checkAppVersion sets first.
 */
package com.prisaTra.cp.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.adapter.CenterAdapter
import com.prisaTra.cp.adapter.CenterLoanAdapter
import com.prisaTra.cp.adapter.DashboardAdapter
import com.prisaTra.cp.centerLoanSignUp.activity.CenterBorrowerList
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.custom.CustomFont
import com.prisaTra.cp.custom.CustomTypefaceSpan
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.interfaces.OnDashBoardItemClick
import com.prisaTra.cp.model.BorrowerDetailsModel
import com.prisaTra.cp.model.CenterModel
import com.prisaTra.cp.model.GroupBorrowerData
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.AppUpdate
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.google.android.material.navigation.NavigationView

import kotlinx.android.synthetic.main.activity_dash_board2.*
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as its own listener for drawer item selection, swipe refresh, list item clicks from the
 * adapters, and the app version check result.
 */
class DashboardActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, OnDashBoardItemClick, AppUpdate.AppVersionListener {
    /**
     * Set in checkAppVersion before any other code reads it. allowedCPForSmallBorrowerReg selects
     * the mode, cp_id keys the borrower request, and userFName fills the drawer header.
     */
    private lateinit var userModel: UserModel
    /**
     * A new instance replaces each of these three adapters on every setBorrowerAdapter call:
     * adapter backs borrower_list, mAdapter backs group_borrower_list, and cAdapter backs
     * group_center_list.
     */
    private lateinit var adapter: DashboardAdapter
    private lateinit var cAdapter: CenterLoanAdapter
    private lateinit var mAdapter: CenterAdapter
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * Holds the progress dialog of the latest center or group request, and each request creates a
     * new one. Because it is lateinit, callers check isInitialized before touching it.
     */
    private lateinit var mDialog: Dialog
    /**
     * Starts true and changes only through centerListRadioGroup. When false, the groups request
     * adds is_active=0. The value is also handed to CenterAdapter and to the BorrowerList and
     * CenterBorrowerList screens.
     */
    private var inProgress: Boolean = true

    /*for agents borrower list*/
    private val borrowerListArray = mutableListOf<BorrowerDetailsModel>()

    /*for group */
    private val centerList = mutableListOf<CenterModel>()
    /**
     * Holds the groups of the last center whose groups were fetched. The contents are replaced
     * only when a non-empty response arrives.
     */
    private val mGroupData = mutableListOf<GroupBorrowerData>()
    /**
     * Maps a center's count (its position string) to the groups shown under it. The entry is
     * filled from parsed center data, or from a copy of mGroupData after a single center's groups
     * are fetched.
     */
    private var mGroupList: HashMap<String, List<GroupBorrowerData>>? = HashMap()
    /**
     * This is set when a center's groups are requested. It is sent as center_id to the
     * collection screen, and to the borrower list screen when the group's center is not found.
     */
    private var currentCenterId: String? = ""

    /*for loan*/
    private val mLoanData = mutableListOf<BorrowerDetailsModel>()
    /**
     * Maps a center's count to the loans that CenterLoanAdapter shows under that center, built the
     * same way as mGroupList.
     */
    private var mLoanList: HashMap<String, List<BorrowerDetailsModel>>? = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.prisaTra.cp.R.layout.activity_dash_board2)
        // Clears the saved expanded-center position, so a fresh dashboard does not expand a center
        // when the first list arrives. A later re-expansion happens only after
        // getGroupsForCenterFromServer stores a position.
        GetSetSharedPrefs(this).putString("CenterId", "")
        setSupportActionBar(toolbar)
        // Views are not wired here. The version check calls back onAppVersionOk, which runs init,
        // or needToUpdateVersion, which only shows the update dialog.
        checkAppVersion()
    }

    private fun checkAppVersion() {
        // userModel is read from stored user details before the check starts, because onResume and
        // init both depend on it.
        userModel = UserDetails(this).userModel
        AppUpdate(this).fastCheckAppVersionServer(this)
    }

    /**
     * Wires the search box, swipe refresh colours, drawer, empty adapters and drawer header. This
     * must run before any parser touches adapter or the list views' adapters.
     */
    private fun init() {
        searchIcon.apply {
            visibility = View.VISIBLE
            queryHint = getString(com.prisaTra.cp.R.string.search_hint)
            maxWidth = Integer.MAX_VALUE
        }
        // search_src_text is the id of the EditText inside the AppCompat SearchView. It is fetched
        // here to force black hint and text colours.
        val editText = searchIcon.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        editText.setHintTextColor(Color.parseColor("#000000"))
        editText.setTextColor(Color.parseColor("#000000"))

        // Filters on every keystroke. A non-empty query is lowercased and matched against
        // borrowerListArray, while an empty query restores the full list. For example, typing "Ra"
        // sends "ra", which matches a borrower named "Ravi Kumar".
        searchIcon.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // The non-null assertion throws if the SearchView passes a null text.
                if (newText!!.isNotEmpty()) {
                    val filteredList = filter(borrowerListArray, newText.toLowerCase())
                    adapter.filteredList(filteredList)
                    // Scrolls to the top so the first match is visible after the list shrinks.
                    borrower_list.scrollToPosition(0)
                } else adapter.filteredList(borrowerListArray)
                return true;
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happened while typing.
                return false;
            }
        })

        // The toggle field is stored and added as a drawer listener. setUpDrawer later creates and
        // syncs a second toggle, which draws the toolbar icon.
        toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar,
                com.prisaTra.cp.R.string.navigation_drawer_open, com.prisaTra.cp.R.string.navigation_drawer_close)
        refresh_view.setOnRefreshListener(this)

        // From API 23, Resources.getColor takes the theme. Older devices go through ContextCompat,
        // which resolves the same four colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refresh_view.setColorSchemeColors(
                    getResources().getColor(com.prisaTra.cp.R.color.colorAccent, getTheme()),
                    getResources().getColor(com.prisaTra.cp.R.color.colorGreen, getTheme()),
                    getResources().getColor(com.prisaTra.cp.R.color.colorPrimary, getTheme()),
                    getResources().getColor(com.prisaTra.cp.R.color.colorPrimaryDark, getTheme()))
        } else
            refresh_view.setColorSchemeColors(ContextCompat.getColor(this, com.prisaTra.cp.R.color.colorAccent),
                    ContextCompat.getColor(this, com.prisaTra.cp.R.color.colorGreen),
                    ContextCompat.getColor(this, com.prisaTra.cp.R.color.colorPrimary),
                    ContextCompat.getColor(this, com.prisaTra.cp.R.color.colorPrimaryDark))

        drawerLayout.addDrawerListener(toggle)
        val txtTitle = toolbar.findViewById<MyTextViewSemiBold>(com.prisaTra.cp.R.id.txtTitle)
        txtTitle.text = "Dashboard"

        // Attaches adapters over the still-empty lists, so the list views already have adapters
        // when the first response is parsed.
        setBorrowerAdapter()
        setUpDrawer()
        onClickListener()
        // The header setup sits in a try block. An empty first name makes userFName[0] throw, and
        // the catch only prints the trace, which leaves the avatar and background image unset.
        try {
            val headerView = navigationView.getHeaderView(0)
            val userName = headerView.findViewById<View>(com.prisaTra.cp.R.id.user_name) as TextView
            val userId = headerView.findViewById<View>(com.prisaTra.cp.R.id.user_id) as TextView
            userName.text = userModel.userFName
            userId.text = "#" + userModel.cp_id
            val generator = ColorGenerator.MATERIAL
            // A random Material colour is picked on each init, so the letter avatar's colour can
            // change between launches.
            val color = generator.randomColor
            val drawable = TextDrawable.builder().buildRound(userModel.userFName[0].toString(), color)
            headerView.findViewById<ImageView>(com.prisaTra.cp.R.id.user_image).setImageDrawable(drawable)
            Glide.with(this).load(com.prisaTra.cp.R.drawable.bg).into(imgBg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the spinner and reloads every time the screen returns to the foreground, so
        // changes made in the sign-up screens appear here.
        refresh_view.isRefreshing = true
        // Resets the "familyData" preference to an empty JSON array each time the dashboard
        // resumes.
        GetSetSharedPrefs(this).putString("familyData", "[]")
        getBorrowersFromServer()
    }

    private fun onClickListener() {
        // Starts a new registration at stage 0 with "0" as both user and loan id. In modes "2" and
        // "3" the button is hidden.
        fab.setOnClickListener { goToRegisterBorrower(0, "0", "0") }

        // Reloads the list for the current mode. Mode "2" keeps the in-progress filter chosen on
        // the radio group, and other modes do nothing here.
        refresh_group_list.setOnClickListener {
            refreshAnimation(refresh_group_list)
            if (userModel.allowedCPForSmallBorrowerReg == "2")
                getCenterListFromServer("", inProgress)
            else if (userModel.allowedCPForSmallBorrowerReg == "3")
                getCenterListFromServerForCenterLoan("")
        }
        // In group mode, tapping an expanded center collapses it. Tapping a collapsed one fetches
        // its groups, and prepareListForGroup expands it after the response. Returning true stops
        // the list from expanding the group itself before data arrives.
        group_borrower_list.setOnGroupClickListener { _, _, groupPosition, _ ->
            if (group_borrower_list.isGroupExpanded(groupPosition)) group_borrower_list.collapseGroup(groupPosition)
            else getGroupsForCenterFromServer(centerList[groupPosition].id, groupPosition)
            true
        }
        // In center loan mode, tapping a collapsed center opens CenterBorrowerList for that center
        // instead of expanding it.
        group_center_list.setOnGroupClickListener { _, _, groupPosition, _ ->
            if (group_center_list.isGroupExpanded(groupPosition)) group_center_list.collapseGroup(groupPosition)
            else onCenterBorrowerListClick(centerList[groupPosition].center_name, centerList[groupPosition].id)
            true
        }
        // The inProgressButton sets inProgress to true, and any other checked button sets it to
        // false. Both cases reload the center list, so the groups fetched afterwards use the new
        // filter.
        centerListRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == com.prisaTra.cp.R.id.inProgressButton) {
                inProgress = true
                getCenterListFromServer("", inProgress)
            } else {
                inProgress = false
                getCenterListFromServer("", inProgress)
            }
        }
    }


    private fun getCenterListFromServer(groupId: String, inProgress: Boolean) {
        // With no connection, the spinner and refresh icon stop and a connection error dialog
        // appears, and no request is made.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            // Dismisses a dialog still showing from an earlier request before a new one replaces
            // the field, so the old one is not left on screen. The isInitialized check avoids
            // touching the lateinit field before its first assignment.
            if (::mDialog.isInitialized && mDialog.isShowing) {
                mDialog.dismiss()
            }
            mDialog = getMyProgressDialog(this, "Please wait...")
            val userModel = UserDetails(this@DashboardActivity).userModel
            refreshAnimation(refresh_group_list)

            AndroidNetworking.initialize(this@DashboardActivity)
            // Sends groupId and the session id and CSRF token as query parameters. Callers in this
            // class pass "" as groupId.
            val data = Urls.GET_GROUP_BORROWER_LIST + "?groupId=" + groupId + "&" + Urls.PARAM_SESSION_ID + "=" +
                    userModel.userSessionId + "&" + Urls.PARAM_CSRF_TOKEN + "=" +
                    userModel.userCsrfToken
            // The log line leaves out the session id and token.
            Log.d("data", Urls.GET_GROUP_BORROWER_LIST + "?groupId=" + groupId)
            AndroidNetworking.get(data)
                    .setOkHttpClient(GetCertifiedClient.getClient(this@DashboardActivity))
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        // The dialog, icon animation and refresh indicator are stopped before
                        // parsing, so the screen is released even if parsing fails.
                        override fun onResponse(response: JSONObject) {
                            mDialog.dismiss()
                            refresh_group_list.clearAnimation()
                            refresh_view.isRefreshing = false
                            // parseCenterListingFromServer catches its own exceptions and shows
                            // the error view. This catch turns anything that still escapes into a
                            // toast.
                            try {
                                parseCenterListingFromServer(response)
                            } catch (e: Exception) {
                                mDialog.dismiss()
                                e.printStackTrace()
                                refresh_view.isRefreshing = false
                                refresh_group_list.clearAnimation()
                                val toast = Toast.makeText(this@DashboardActivity, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }

                        // On a network or HTTP error, this hides every list and the add button and
                        // shows the server error message in empty_view.
                        override fun onError(anError: ANError) {
                            mDialog.dismiss()
                            refresh_view.isRefreshing = false
                            empty_view.visibility = View.VISIBLE
                            borrower_list.visibility = View.GONE
                            empty_view.text = "There is some server error please try again later."
                            group_borrower_list.visibility = View.GONE
                            group_center_list.visibility = View.GONE
                            fab.visibility = View.GONE
                            refresh_group_list.clearAnimation()
                        }
                    })
        } else {
            refresh_group_list.clearAnimation()
            refresh_view.isRefreshing = false
            DialogInfo.showError(this@DashboardActivity, ErrorsMsgs.ERR_CONNECTION)
        }
    }


    private fun parseCenterListingFromServer(response: JSONObject) {
        // Expects "list" to be an array of centers. Each center may have a "groups" array, and
        // each group must have a "loans" array. A missing required key throws JSONException, which
        // the catch at the end turns into the error view.
        try {
            refresh_view.isRefreshing = false
            val data = JSONArray(response.getString("list"))
            // Only a non-empty list replaces centerList. An empty one shows "No loans available"
            // and leaves the earlier centers in memory.
            if (data.length() > 0) {
                centerList.clear()
                for (i in 0 until data.length()) {
                    val centerData = CenterModel()
                    // Stores the index as a string, so three centers get counts "0", "1" and "2",
                    // which become their keys in mGroupList and mLoanList.
                    centerData.count = i.toString()
                    centerData.id = data.getJSONObject(i).getString("id")
                    centerData.center_name = data.getJSONObject(i).getString("center_name")
                    centerData.serial_number = data.getJSONObject(i).getString("serial_number")
                    // A center without "groups" keeps whatever its CenterModel starts with. The
                    // adapter map then receives that value in prepareListForGroup.
                    if (data.getJSONObject(i).has("groups")) {
                        val groupArray = JSONArray(data.getJSONObject(i).getString("groups"))
                        val borrowerData = mutableListOf<GroupBorrowerData>()
                        for (j in 0 until groupArray.length()) {/*group data parse*/
                            val mGroupData = GroupBorrowerData()
                            mGroupData.total_borrower = groupArray.getJSONObject(j).getString("total_borrower")
                            mGroupData.serial_number = groupArray.getJSONObject(j).getString("serial_number")
                            mGroupData.groupId = groupArray.getJSONObject(j).getString("groupId")
                            mGroupData.groupLead = groupArray.getJSONObject(j).getString("leaderName")
                            // Empties the new group's loan list before filling it. The non-null
                            // assertion throws if the model leaves loans null, and the outer catch
                            // handles that.
                            mGroupData.loans!!.clear()

                            val loanArray = JSONArray(groupArray.getJSONObject(j).getString("loans"))
                            val loans = mutableListOf<BorrowerDetailsModel>()
                            for (k in 0 until loanArray.length()){ /*group loan data parse*/
                                val loanData = BorrowerDetailsModel()
                                loanData.borrower_name = loanArray.getJSONObject(k).getString("borrower_name")
                                loanData.usr_id = loanArray.getJSONObject(k).getString("usr_id")
                                loanData.bloan_id = loanArray.getJSONObject(k).getString("bloan_id")
                                loanData.loan_amount = loanArray.getJSONObject(k).getString("loan_amount")
                                loanData.bloan_tenure = loanArray.getJSONObject(k).getString("bloan_tenure")
                                loanData.int_rate = loanArray.getJSONObject(k).getString("int_rate")
                                loanData.tenure_type = loanArray.getJSONObject(k).getString("tenure_type")
                                // reg_stage is read as an int. org.json also accepts a numeric
                                // string here and throws for any other text.
                                loanData.userRegStage = loanArray.getJSONObject(k).getInt("reg_stage")
                                loanData.reg_status = loanArray.getJSONObject(k).getString("reg_status")
                                loanData.status = loanArray.getJSONObject(k).getString("status")
                                loanData.user_block = loanArray.getJSONObject(k).getString("user_block")
                                loans.add(loanData)
                            }
                            mGroupData.loans!!.addAll(loans)
                            borrowerData.add(mGroupData)
                        }
                        centerData.groups!!.addAll(borrowerData)
                    }
                    centerList.add(centerData)
                }
                // Called with the default centerId "0", so every center's parsed groups and loans
                // go into the adapter maps.
                setBorrowerAdapter()
                empty_view.visibility = View.GONE
                borrower_list.visibility = View.GONE
                group_borrower_list.visibility = View.VISIBLE
                // The in-progress radio group is shown only in group mode and only when centers
                // exist.
                centerListRadioGroup.visibility = View.VISIBLE
            } else {
                empty_view.visibility = View.VISIBLE
                borrower_list.visibility = View.GONE
                empty_view.text = "No loans available"
                group_borrower_list.visibility = View.GONE
                centerListRadioGroup.visibility = View.GONE
            }
            // A non-empty "CenterId" is the position saved when a center's groups were last
            // requested. For example, "2" expands row 2 and refetches groups for centerList[2]. If
            // the new list has fewer centers, the index throws and the catch shows the error view.
            if (GetSetSharedPrefs(this).getString("CenterId") != "") {
                group_borrower_list.expandGroup(GetSetSharedPrefs(this).getString("CenterId").toInt())
                getGroupsForCenterFromServer(centerList[GetSetSharedPrefs(this).getString("CenterId").toInt()].id, GetSetSharedPrefs(this).getString("CenterId").toInt())
            }
        } catch (e: Exception) {
            refresh_view.isRefreshing = false
            e.printStackTrace()
            empty_view.visibility = View.VISIBLE
            borrower_list.visibility = View.GONE
            empty_view.text = "There is some server error please try again later."
            group_borrower_list.visibility = View.GONE
            centerListRadioGroup.visibility = View.GONE
            fab.visibility = View.GONE
        }
    }

    private fun getGroupsForCenterFromServer(centerId: String?, position: Int) {
        // Offline, this only shows the connection error dialog.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            mDialog = getMyProgressDialog(this, "Please wait...")
            val userModel = UserDetails(this@DashboardActivity).userModel
            // Starts the refresh icon spinning, and the response handlers stop it.
            refreshAnimation(refresh_group_list)
            // Set before the request, so the collection and borrower-list screens receive this
            // center id as soon as it is tapped.
            currentCenterId = centerId

            AndroidNetworking.initialize(this@DashboardActivity)
            // Saves the row position as a string. parseCenterListingFromServer later uses it to
            // re-expand this center after a reload.
            GetSetSharedPrefs(this@DashboardActivity).putString("CenterId", position.toString())
            // Builds the URL as base, then centerId, then "/getGroups" with session and CSRF
            // parameters. When the in-progress filter is off, it adds is_active=0.
            val data = if (!inProgress) {
                Urls.GET_CENTER_GROUP_LOAN + centerId + "/getGroups?" + Urls.PARAM_SESSION_ID + "=" + userModel.userSessionId + "&" + Urls.PARAM_CSRF_TOKEN + "=" + userModel.userCsrfToken + "&is_active=0"
            } else {
                Urls.GET_CENTER_GROUP_LOAN + centerId + "/getGroups?" + Urls.PARAM_SESSION_ID + "=" + userModel.userSessionId + "&" + Urls.PARAM_CSRF_TOKEN + "=" + userModel.userCsrfToken
            }
            Log.d("data", Urls.GET_CENTER_GROUP_LOAN + centerId + "/getGroups")
            AndroidNetworking.get(data)
                    .setOkHttpClient(GetCertifiedClient.getClient(this@DashboardActivity))
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            mDialog.dismiss()
                            refresh_group_list.clearAnimation()
                            refresh_view.isRefreshing = false
                            try {
                                // A null centerId makes the assertion throw, and the catch below
                                // turns that into the error toast.
                                parseGroupsOfCenter(response, centerId!!)
                            } catch (e: Exception) {
                                mDialog.dismiss()
                                e.printStackTrace()
                                refresh_view.isRefreshing = false
                                refresh_group_list.clearAnimation()
                                val toast = Toast.makeText(this@DashboardActivity, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }

                        // A failed groups request hides the center list, radio group and add
                        // button and shows the server error text.
                        override fun onError(anError: ANError) {
                            mDialog.dismiss()
                            refresh_view.isRefreshing = false
                            empty_view.visibility = View.VISIBLE
                            borrower_list.visibility = View.GONE
                            empty_view.text = "There is some server error please try again later."
                            group_borrower_list.visibility = View.GONE
                            centerListRadioGroup.visibility = View.GONE
                            fab.visibility = View.GONE
                            refresh_group_list.clearAnimation()
                        }
                    })
        } else {
            DialogInfo.showError(this@DashboardActivity, ErrorsMsgs.ERR_CONNECTION)
        }
    }

    /**
     * This replaces the contents of the shared mGroupData list with the groups of one center.
     * setBorrowerAdapter(centerId) then attaches a copy of that list only under the center whose id
     * matches, so each center keeps its own groups.
     * An empty "list" only shows a toast and leaves earlier data in place.
     */
    private fun parseGroupsOfCenter(response: JSONObject, centerId: String) {
        // Logs the whole response body.
        Log.d("data", response.toString())
        val data = JSONArray(response.getString("list"))
        if (data.length() > 0) {
            mGroupData.clear()
            for (i in 0 until data.length()) {
                // The local variable shadows the field, so the field is reached through
                // this.mGroupData.
                val mGroupData = GroupBorrowerData()
                mGroupData.groupId = data.getJSONObject(i).getString("groupId")
                mGroupData.groupLead = data.getJSONObject(i).getString("leaderName")
                mGroupData.serial_number = data.getJSONObject(i).getString("serial_number")
                mGroupData.total_borrower = data.getJSONObject(i).getString("total_borrower")
                this.mGroupData.add(mGroupData)
            }
            // The center id, not its position, is passed, so prepareListForGroup can find the row
            // by CenterModel.id.
            setBorrowerAdapter(centerId)
        } else {
            val toast = Toast.makeText(this, "There is no group in this center.", Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    /**
     * The caller has already lowercased the query. Names are lowercased before a substring match,
     * while agent_mobile_no is matched as stored. For example, "98" matches a mobile number
     * "9812345678". The result is always a new list, and models is not changed.
     */
    private fun filter(models: List<BorrowerDetailsModel>, query: String): List<BorrowerDetailsModel> {
        val filteredModelList = ArrayList<BorrowerDetailsModel>()
        for (model in models) {
            if (model.borrower_name.toLowerCase().contains(query) || model.agent_mobile_no.contains(query)) {
                filteredModelList.add(model)
            }
        }
        return filteredModelList
    }

    override fun onRefresh() {
        // Swipe refresh is enabled only in borrower-list mode, so in practice this reloads the
        // flat borrower list.
        getBorrowersFromServer()
    }

    private fun getBorrowersFromServer() {
        // Mode "2" (groups) and mode "3" (center loans) turn off swipe refresh and search, show
        // the refresh icon and hide the add button. Any other value shows the searchable borrower
        // list with swipe refresh and the add button.
        when (userModel.allowedCPForSmallBorrowerReg) {
            "2" -> {
                refresh_view.isEnabled = false
                searchIcon.visibility = View.GONE
                refresh_group_list.visibility = View.VISIBLE
                fab.visibility = View.GONE
                getCenterListFromServer("", inProgress)
            }
            "3" -> {/*for center*/
                refresh_view.isEnabled = false
                searchIcon.visibility = View.GONE
                refresh_group_list.visibility = View.VISIBLE
                getCenterListFromServerForCenterLoan("")
                fab.visibility = View.GONE
            }
            else -> {
                refresh_view.isEnabled = true
                searchIcon.visibility = View.VISIBLE
                refresh_group_list.visibility = View.GONE
                fab.visibility = View.VISIBLE
                getBorrowerListFromServer(userModel.cp_id)
                fab.visibility = View.VISIBLE
            }
        }
    }


    /**
     * With no connection this stops the refresh indicator, shows a connection error and returns.
     */
    private fun getBorrowerListFromServer(cpUserId: String) {
        if (!ConnectionDetector.isConnectingToInternet(this@DashboardActivity)) {
            refresh_view.isRefreshing = false
            DialogInfo.showError(this@DashboardActivity, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        // Reads fresh user details for the session id and CSRF token, and sends the request to the
        // borrower-list URL with the given cp id appended.
        val userModel = UserDetails(this).userModel
        AndroidNetworking.initialize(this@DashboardActivity)
        Log.d("tag", Urls.GET_BORROWER_LIST + cpUserId)
        AndroidNetworking.get(Urls.GET_BORROWER_LIST + cpUserId + "?" + Urls.PARAM_SESSION_ID + "=" +
                userModel.userSessionId + "&" + Urls.PARAM_CSRF_TOKEN + "=" +
                userModel.userCsrfToken)
                .setOkHttpClient(GetCertifiedClient.getClient(this@DashboardActivity))
                .build().getAsJSONObject(object : JSONObjectRequestListener {
                    // Stops the refresh indicator first. Any exception from the parser, including
                    // the one it rethrows, ends up as a toast here.
                    override fun onResponse(response: JSONObject) {
                        refresh_view.isRefreshing = false
                        try {
                            Log.d("TAG", response.toString())
                            parseBorrowerListingFromServer(response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            refresh_view.isRefreshing = false
                            val toast = Toast.makeText(this@DashboardActivity, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                            toast.show()
                        }

                    }

                    override fun onError(anError: ANError) {
                        // Logs the error body. The screen keeps its current list, and only a toast
                        // is shown.
                        Log.d("Error", anError.errorBody.toString())
                        refresh_view.isRefreshing = false
                        val toast = Toast.makeText(this@DashboardActivity, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                })
    }

    private fun parseBorrowerListingFromServer(response: JSONObject) {
        try {
            refresh_view.isRefreshing = false
            // A false "status" shows the server's "message" in empty_view and hides both the list
            // and the search box.
            if (!response.getBoolean("status")) {
                empty_view.visibility = View.VISIBLE
                empty_view.text = response.getString("message")
                searchIcon.visibility = View.GONE
                borrower_list.visibility = View.GONE
            } else {
                val data = JSONArray(response.getString("borrowerList"))
                // Only a non-empty "borrowerList" replaces borrowerListArray and refreshes the
                // adapter. An empty array keeps the previous list but still shows the list view
                // and the search box.
                if (data.length() > 0) {
                    borrowerListArray.clear()
                    for (i in 0 until data.length()) {
                        val borrowerData = BorrowerDetailsModel()
                        borrowerData.borrower_name = data.getJSONObject(i).getString("borrower_name")
                        borrowerData.usr_id = data.getJSONObject(i).getString("usr_id")
                        borrowerData.bloan_id = data.getJSONObject(i).getString("bloan_id")
                        borrowerData.loan_amount = data.getJSONObject(i).getString("loan_amount")
                        borrowerData.bloan_tenure = data.getJSONObject(i).getString("bloan_tenure")
                        borrowerData.int_rate = data.getJSONObject(i).getString("int_rate")
                        borrowerData.tenure_type = data.getJSONObject(i).getString("tenure_type")
                        borrowerData.userRegStage = data.getJSONObject(i).getInt("reg_stage")
                        borrowerData.reg_status = data.getJSONObject(i).getString("reg_status")
                        borrowerData.status = data.getJSONObject(i).getString("status")
                        borrowerData.user_block = data.getJSONObject(i).getString("user_block")
                        borrowerData.agent_mobile_no = data.getJSONObject(i).getString("agent_mobile_no")
                        borrowerListArray.add(borrowerData)
                    }
                    // Hands the full list to the adapter through filteredList, the same call the
                    // search box uses.
                    adapter.filteredList(borrowerListArray)
                }
                empty_view.visibility = View.GONE
                searchIcon.visibility = View.VISIBLE
                borrower_list.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            refresh_view.isRefreshing = false
            e.printStackTrace()
            empty_view.visibility = View.VISIBLE
            empty_view.text = "There is some server error please try again later."
            borrower_list.visibility = View.GONE
            // Rethrows after showing the error view, so the request callback also shows its toast.
            throw e
        }
    }

    private fun goToRegisterBorrower(regStage: Int, userId: String, loanId: String) {
        // Modes "1", "2" and "3" open the smart, group and center sign-up screens, and any other
        // value opens ApplyLoanSignUpActivity. The group screen gets empty group_id and center_id
        // and the center screen an empty center_id. Modes "2" and "3" also receive loan_id.
        when (userModel.allowedCPForSmallBorrowerReg) {/*check allow or not cp for this smart signup */
            "1" -> this@DashboardActivity.startActivity<SmartLoanSignUpActivity>("reg_stage" to regStage, "usr_id" to userId)
            "2" -> this@DashboardActivity.startActivity<GroupLoanSignUpActivity>("reg_stage" to regStage, "usr_id" to userId, "group_id" to "", "center_id" to "", "loan_id" to loanId)
            "3" -> this@DashboardActivity.startActivity<CenterLoanSignUpActivity>("reg_stage" to regStage, "usr_id" to userId,  "center_id" to "", "loan_id" to loanId)
            else -> this@DashboardActivity.startActivity<ApplyLoanSignUpActivity>("reg_stage" to regStage, "usr_id" to userId)
        }
        // After two seconds on the main thread, collapses the search view if it is still expanded.
        Handler().postDelayed({ if (!searchIcon.isIconified) searchIcon.isIconified = true }, 2000)
    }

    private fun setBorrowerAdapter(centerId: String = "0") {
        // Sets a new layout manager and new adapters on every call. The adapters receive the
        // activity's own list objects, and the two maps are filled afterwards.
        borrower_list.layoutManager = LinearLayoutManager(this@DashboardActivity)
        borrower_list.setHasFixedSize(true)
        adapter = DashboardAdapter(this@DashboardActivity, borrowerListArray, this)
        borrower_list?.adapter = adapter
        // The map assertions hold because both maps start as empty HashMaps and are never set to
        // null.
        mAdapter = CenterAdapter(this, mGroupList!!, centerList, this, inProgress)
        group_borrower_list.setAdapter(mAdapter)

        cAdapter = CenterLoanAdapter(this, mLoanList!!, centerList, this)
        group_center_list.setAdapter(cAdapter)
        // The default "0" loads every center's own groups and loans. Any other value loads only
        // the center with that id from mGroupData or mLoanData and expands it.
        prepareListForGroup(centerId)
        prepareListForLoan(centerId)
    }

    private fun prepareListForLoan(centerId: String = "0") {
        // With "0", each center's loans go under its count key. Otherwise only the center whose id
        // matches gets mLoanData and is expanded on group_center_list.
        if (centerId == "0") {
            for (i in 0 until centerList.size) {
                mLoanList!![centerList[i].count!!] = centerList[i].loans!!
            }
        } else{
            for (i in 0 until centerList.size) {
                if(centerList[i].id==centerId) {
                    mLoanList!![centerList[i].count!!] = mLoanData
                    group_center_list.expandGroup(i)
                }
            }

        }
        cAdapter.notifyDataSetChanged()
    }

    private fun prepareListForGroup(centerId: String = "0") {
        // With "0", each center's parsed groups go under its count key. Otherwise the matching
        // center, for example id "17" at row 1, gets mGroupList["1"] set to the fetched groups and
        // row 1 expanded.
        if (centerId == "0") {
            for (i in 0 until centerList.size) {
                mGroupList!![centerList[i].count!!] = centerList[i].groups!!
            }
        } else{
            for (i in 0 until centerList.size) {
                if(centerList[i].id==centerId) {
                    // toList stores a copy, so the next center's fetch, which clears and refills
                    // mGroupData, does not change this center's groups.
                    mGroupList!![centerList[i].count!!] = mGroupData.toList()
                    group_borrower_list.expandGroup(i)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }


    private fun setUpDrawer() {
        // A null tint list draws the menu icons in their own colours instead of a single tint.
        navigationView.itemIconTintList = null
        val menu = navigationView.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)

            //for aapplying a font to subMenu ...
            val subMenu = item.subMenu
            // Items inside submenus get the font too, because the outer loop only visits top-level
            // items.
            if (subMenu != null && subMenu.size() > 0) {
                for (j in 0 until subMenu.size()) {
                    val subMenuItem = subMenu.getItem(j)
                    applyFontToMenuItem(subMenuItem)
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(item)
        }
        // Creates the drawer toggle that setUpDrawer registers. syncState draws the toolbar's
        // drawer icon in the current open or closed state.
        val toggle = object : ActionBarDrawerToggle(
                this@DashboardActivity,
                drawerLayout,
                toolbar,
                com.prisaTra.cp.R.string.open,
                com.prisaTra.cp.R.string.close) {}
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)
        // Hides the add-user drawer item in modes "2" and "3", matching the hidden add button.
        if (userModel.allowedCPForSmallBorrowerReg == "2" || userModel.allowedCPForSmallBorrowerReg == "3") {
            navigationView.menu.findItem(com.prisaTra.cp.R.id.itemAddUser).isVisible = false
        }
    }

    private fun applyFontToMenuItem(mi: MenuItem) {
        // Loads the regular custom font for each call and spans it across the whole title, from 0
        // to its length.
        val font = CustomFont.setFontRegular(assets)
        val mNewTitle = SpannableString(mi.title)
        mNewTitle.setSpan(CustomTypefaceSpan("", font), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mi.title = mNewTitle
    }

    private fun logOutUser() {
        // Overwrites the stored user with an empty UserModel, which drops the session values read
        // by later requests.
        UserDetails(this@DashboardActivity).userModel = UserModel()
        this@DashboardActivity.startActivity<LoginActivity>()
        // finish removes the dashboard, so Back from the login screen does not return here.
        finish()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.prisaTra.cp.R.id.itemAddUser -> {
                // Runs the add button's click, so the drawer item and the button share one path.
                fab.performClick()
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers()
                }
            }
            com.prisaTra.cp.R.id.itemCoupons -> {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers()
                }
            }
            com.prisaTra.cp.R.id.itemLogOut -> logOutUser()
        }
        // Returning false means the navigation view does not mark the tapped item as selected.
        return false
    }

    override fun onBackPressed() {
        // An open drawer is closed first, along with the search view. Only when the drawer is
        // closed does Back finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(Gravity.START)
            if (!searchIcon.isIconified) searchIcon.isIconified = true
        } else {
            finish()
        }
    }

    override fun onDashboardItemClick(position: Int, arrayBorrowerList: List<BorrowerDetailsModel>?) {
        // The borrower's registration resumes only when user_block is "0" and reg_status is not
        // "1". Otherwise the row's status text is shown as a toast. A null list makes the
        // assertion throw.
        if (arrayBorrowerList!![position].user_block == "0") {/*0 means not blocked 1 means blocked */
            if (arrayBorrowerList[position].reg_status == "1") {/*current completed(means this user is completely registerd */
                val toast = Toast.makeText(this, arrayBorrowerList[position].status, Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Passes the saved registration stage, user id and loan id, so the sign-up screen
                // can continue where the borrower stopped.
                goToRegisterBorrower(arrayBorrowerList[position].userRegStage, arrayBorrowerList[position].usr_id, arrayBorrowerList[position].bloan_id)
                Handler().postDelayed({ searchIcon.isIconified = true }, 2000)
            }
        } else {
            val toast = Toast.makeText(this, arrayBorrowerList[position].status, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun refreshAnimation(imageView: ImageView) {
        // Rotates one full turn around the view's centre each second and repeats without end. The
        // spin stops only when a caller runs clearAnimation.
        val animation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.INFINITE
        animation.interpolator = LinearInterpolator()
        imageView.startAnimation(animation)
    }

    /*group lay on borrower list click - group borrower list*/
    override fun onGroupBorrowerListClick(borrowerDetailsModel: String, serialNo: String, location: String?) {
        // The String parameter holds the group id and is sent as "group_id", together with the
        // id of the center that shows that group.
        if (!ConnectionDetector.isConnectingToInternet(this@DashboardActivity))DialogInfo.showError(this@DashboardActivity, ErrorsMsgs.ERR_CONNECTION)
        else startActivity(Intent(this@DashboardActivity, BorrowerList::class.java).putExtra("group_id", borrowerDetailsModel)
                .putExtra("serial_No", serialNo).putExtra("location", location).putExtra("center_id", centerIdForGroup(borrowerDetailsModel))
                .putExtra("inProgress", inProgress))
    }


    /**
     * Finds the center whose entry in mGroupList holds a group with this id and returns that
     * center's id. For example, a group shown under center "17" gives "17". When no loaded center
     * holds the group, it falls back to currentCenterId.
     */
    private fun centerIdForGroup(groupId: String): String? =
            centerList.firstOrNull { c -> c.count?.let { mGroupList?.get(it) }?.any { it.groupId == groupId } == true }?.id
                    ?: currentCenterId

    /*group collection on bor list click - group borrower list*/
    override fun onGroupBorrowerCollectionClick(borrowerDetailsModel: String, serialNo: String, location: String?) {
        // Opens the collection screen for the tapped group when online. Unlike the borrower-list
        // click, this always sends currentCenterId as center_id, without looking the center up.
        if (!ConnectionDetector.isConnectingToInternet(this@DashboardActivity)) DialogInfo.showError(this@DashboardActivity, ErrorsMsgs.ERR_CONNECTION)
        else startActivity(Intent(this@DashboardActivity, BorrowerCollectionList::class.java).putExtra("group_id", borrowerDetailsModel)
                .putExtra("serial_No", serialNo).putExtra("location", location).putExtra("center_id", currentCenterId))
    }

    private fun getMyProgressDialog(act: Activity, title: String): Dialog {
        val dialog = MyDialog(act).getMyDialog(R.layout.dialog_progress)
        // The dialog cannot be cancelled, so it stays until a response handler dismisses it.
        dialog.setCancelable(false)
        val txtTitle = dialog.findViewById<MyTextViewSemiBold>(R.id.txtTitle)
        txtTitle.text = title
        // If show fails, the error is only logged, and the dialog is still returned so later
        // dismiss calls have an object to act on.
        try {
            dialog.show()
        } catch (e: Exception) {
            Log.d("Progress_bar_issue", "" + e)
        }
        return dialog
    }

    /*auto update method of app-start*/
    override fun onAppVersionOk() {
        Log.d("app version", "app version is updated")
        // The version check passed, so the views are wired now. Until this runs, adapter and the
        // click listeners are not set.
        init()
    }

    /**
     * Group item clicks need no action on this screen.
     */
    override fun onGroupBorrowerItemClick(position: Int) {}

    override fun needToUpdateVersion() {
        // Shows the update dialog, and init is not called in this case.
        AppUpdate(this).showAppUpdateDialog()
    }
    /*auto update method of app- end */

    /**for centerLoanManagement - Start*/
    private fun getCenterListFromServerForCenterLoan(centerId: String) {
        // Follows the same flow and uses the same endpoint as getCenterListFromServer, but its
        // result goes to parseCenterListingFromServerForCenterLoan. centerId is sent as the
        // groupId query value, and callers pass "".
        if (ConnectionDetector.isConnectingToInternet(this)) {
            // Dismisses a dialog from an earlier request before replacing the field, and checks
            // isInitialized first because the field is lateinit.
            if (::mDialog.isInitialized && mDialog.isShowing) {
                mDialog.dismiss()
            }
            mDialog = getMyProgressDialog(this, "Please wait...")
            val userModel = UserDetails(this).userModel
            refreshAnimation(refresh_group_list)

            AndroidNetworking.initialize(this@DashboardActivity)
            val data = Urls.GET_GROUP_BORROWER_LIST + "?groupId=" + centerId + "&" + Urls.PARAM_SESSION_ID + "=" +
                        userModel.userSessionId + "&" + Urls.PARAM_CSRF_TOKEN + "=" + userModel.userCsrfToken
            Log.d("data", Urls.GET_GROUP_BORROWER_LIST + "?groupId=" + centerId)
            AndroidNetworking.get(data).setOkHttpClient(GetCertifiedClient.getClient(this@DashboardActivity))
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        // Releases the dialog, icon and refresh indicator before parsing, so a
                        // parse failure still leaves the screen usable.
                        override fun onResponse(response: JSONObject) {
                            mDialog.dismiss()
                            refresh_group_list.clearAnimation()
                            refresh_view.isRefreshing = false
                            try {
                                parseCenterListingFromServerForCenterLoan(response)
                            } catch (e: Exception) {
                                mDialog.dismiss()
                                e.printStackTrace()
                                refresh_view.isRefreshing = false
                                refresh_group_list.clearAnimation()
                                val toast = Toast.makeText(
                                        this@DashboardActivity, "Some error occurred. Please try again later.", Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }

                        // On error, hides the center loan list, radio group and add button and
                        // shows the server error text.
                        override fun onError(anError: ANError) {
                            mDialog.dismiss()
                            refresh_view.isRefreshing = false
                            empty_view.visibility = View.VISIBLE
                            borrower_list.visibility = View.GONE
                            empty_view.text = "There is some server error please try again later."
                            group_center_list.visibility = View.GONE
                            centerListRadioGroup.visibility = View.GONE
                            fab.visibility = View.GONE
                            refresh_group_list.clearAnimation()
                        }
                    })
        } else {
            refresh_group_list.clearAnimation()
            refresh_view.isRefreshing = false
            DialogInfo.showError(this@DashboardActivity, ErrorsMsgs.ERR_CONNECTION)
        }
    }


    private fun parseCenterListingFromServerForCenterLoan(response: JSONObject) {
        try {
            refresh_view.isRefreshing = false
            // Reads the same center, group and loan structure as parseCenterListingFromServer, but
            // shows the result in group_center_list and keeps the radio group hidden.
            val data = JSONArray(response.getString("list"))
            if (data.length() > 0) {
                centerList.clear()
                for (i in 0 until data.length()) {
                    val centerData = CenterModel()
                    centerData.count = i.toString()
                    centerData.id = data.getJSONObject(i).getString("id")
                    centerData.center_name = data.getJSONObject(i).getString("center_name")
                    centerData.serial_number = data.getJSONObject(i).getString("serial_number")
                    if (data.getJSONObject(i).has("groups")) {
                        val groupArray = JSONArray(data.getJSONObject(i).getString("groups"))
                        val borrowerData = mutableListOf<GroupBorrowerData>()
                        for (j in 0 until groupArray.length()) {/*group data parse*/
                            val mGroupData = GroupBorrowerData()
                            mGroupData.total_borrower =
                                    groupArray.getJSONObject(j).getString("total_borrower")
                            mGroupData.serial_number =
                                    groupArray.getJSONObject(j).getString("serial_number")
                            mGroupData.groupId = groupArray.getJSONObject(j).getString("groupId")
                            mGroupData.groupLead =
                                    groupArray.getJSONObject(j).getString("leaderName")
                            mGroupData.loans!!.clear()

                            val loanArray = JSONArray(groupArray.getJSONObject(j).getString("loans"))
                            val loans = mutableListOf<BorrowerDetailsModel>()
                            for (k in 0 until loanArray.length()) { /*group loan data parse*/
                                val loanData = BorrowerDetailsModel()

                                loanData.borrower_name = loanArray.getJSONObject(k).getString("borrower_name")
                                loanData.usr_id = loanArray.getJSONObject(k).getString("usr_id")
                                loanData.bloan_id = loanArray.getJSONObject(k).getString("bloan_id")
                                loanData.loan_amount =
                                        loanArray.getJSONObject(k).getString("loan_amount")
                                loanData.bloan_tenure =
                                        loanArray.getJSONObject(k).getString("bloan_tenure")
                                loanData.int_rate = loanArray.getJSONObject(k).getString("int_rate")
                                loanData.tenure_type =
                                        loanArray.getJSONObject(k).getString("tenure_type")
                                loanData.userRegStage = loanArray.getJSONObject(k).getInt("reg_stage")
                                loanData.reg_status = loanArray.getJSONObject(k).getString("reg_status")
                                loanData.status = loanArray.getJSONObject(k).getString("status")
                                loanData.user_block = loanArray.getJSONObject(k).getString("user_block")
                                loans.add(loanData)
                            }
                            mGroupData.loans!!.addAll(loans)
                            borrowerData.add(mGroupData)
                        }
                        centerData.groups!!.addAll(borrowerData)
                    }
                    centerList.add(centerData)
                }
                // Fills both maps from every center, using the default "0" center id.
                setBorrowerAdapter()
                empty_view.visibility = View.GONE
                borrower_list.visibility = View.GONE
                group_center_list.visibility = View.VISIBLE
                centerListRadioGroup.visibility = View.GONE
            } else {
                empty_view.visibility = View.VISIBLE
                borrower_list.visibility = View.GONE
                empty_view.text = "No loans available"
                group_center_list.visibility = View.GONE
                centerListRadioGroup.visibility = View.GONE
            }
            // Expands the saved center row without fetching anything. A saved position past the
            // end of the new list throws, and the catch below shows the error view.
            if (GetSetSharedPrefs(this).getString("CenterId") != "")
                group_center_list.expandGroup(GetSetSharedPrefs(this).getString("CenterId").toInt())
        } catch (e: Exception) {
            refresh_view.isRefreshing = false
            e.printStackTrace()
            empty_view.visibility = View.VISIBLE
            borrower_list.visibility = View.GONE
            empty_view.text = "There is some server error please try again later."
            group_center_list.visibility = View.GONE
            centerListRadioGroup.visibility = View.GONE
            fab.visibility = View.GONE
        }
    }

    private fun onCenterBorrowerListClick(location: String?, id: String?) {
        // When online, opens CenterBorrowerList with the center's name as "location", its id as
        // "center_id" and the current inProgress flag.
        if (!ConnectionDetector.isConnectingToInternet(this))DialogInfo.showError(this, ErrorsMsgs.ERR_CONNECTION)
        else startActivity(Intent(this, CenterBorrowerList::class.java).putExtra("location", location).putExtra("center_id", id).putExtra("inProgress", inProgress))

    }
    /**for centerLoanManagement -end*/

}
