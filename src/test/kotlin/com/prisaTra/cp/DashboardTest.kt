/*
 * Drives the dashboard under Robolectric for four partner log-ins and checks what it lists and
 * which screens its taps start. Each test reaches the dashboard through the real log-in screen
 * with dashboardAs. It then reads rows by their visible text with rowWith and AppHost.texts.
 * started takes the next started intent from the activity's shadow and checks its class, and
 * tapCenter clicks a header of an expandable center list. Expected card counts come from the
 * backend map through borrowersOf rather than from fixed numbers, so records added during a test
 * are counted too.
 */
package com.prisaTra.cp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.activity.BorrowerCollectionList
import com.prisaTra.cp.activity.BorrowerList
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.activity.LoginActivity
import com.prisaTra.cp.centerLoanSignUp.activity.CenterBorrowerList
import com.prisaTra.cp.model.GroupBorrowerData
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.userDetails.UserDetails
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Logs in through the log-in screen, as the partner would, and returns the dashboard it opens. */
fun dashboardAs(email: String): DashboardActivity {
    // AppHost.boot runs before the log-in activity is built; its return value is not used here.
    AppHost.boot()
    // setup() takes the log-in activity through create, start, resume and visible, so its views
    // exist and can be typed into.
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    AppHost.type(login.findViewById(R.id.etEmail), email)
    // Every log-in uses the same password, so only the email chooses the partner, and with it
    // which dashboard mode the test gets.
    AppHost.type(login.findViewById(R.id.etPassword), "Secret@123")
    login.findViewById<View>(R.id.btnLoginEmail).performClick()
    return AppHost.follow(login, DashboardActivity::class.java)
}

/** The visible row of a list that shows the given text. */
fun rowWith(list: ViewGroup, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppHost.texts(it) }
        ?: throw AssertionError("No row shows \"$text\" in ${AppHost.texts(list)}")

/** The activity `from` has just started, which must be of class cls. */
fun started(from: Activity, cls: Class<*>): Intent {
    // nextStartedActivity removes the intent from Robolectric's queue, so each call checks the
    // next start in order, and a second call for the same tap fails.
    val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("Nothing was started")
    // The intent must name a component; an implicit intent fails on the !! here.
    assertEquals(cls.name, next.component!!.className)
    return next
}

/** Taps a center header of an expandable center list. */
fun tapCenter(list: ExpandableListView, index: Int) {
    // A header's flat position counts the child rows of groups expanded above it. For example,
    // with center 0 expanded to one group, center 1 sits at flat position 2, not 1.
    val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index))
    // getChildAt counts only visible views, hence the subtraction of firstVisiblePosition.
    // performItemClick runs the list's own group-click handling, as a tap would.
    list.performItemClick(list.getChildAt(flat - list.firstVisiblePosition), flat, list.getItemIdAtPosition(flat))
}

/**
 * optString returns "" for a missing cp_id, so a record without one never counts for a non-empty
 * partner id.
 */
fun borrowersOf(cp: String) = AppHost.backend.borrowers.values.count { it.optString("cp_id") == cp }

/**
 * JUnit makes a new instance for each test, so the backend field below is fetched anew for every
 * test method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // tall enough for every row of the lists
class DashboardTest {
    private val backend = AppHost.boot()

    /**
     * Both conditions are required: the adapter count must equal the expected count, and at least
     * one row must be laid out before rowWith reads the children.
     */
    private fun cards(dash: DashboardActivity, count: Int): RecyclerView {
        val list = dash.findViewById<RecyclerView>(R.id.borrower_list)
        AppHost.waitFor("$count borrower cards") { list.adapter?.itemCount == count && list.childCount > 0 }
        return list
    }

    /**
     * Uses the cp_id 12 partner's cards. It covers three kinds of tap on a card: resume a sign-up,
     * show the status as a toast, and start a fresh sign-up from the fab.
     */
    @Test
    fun borrowerListModeShowsThePartnersCardsAndStartsOrResumesRegistrations() {
        val dash = dashboardAs("agent@partner.example")
        val list = cards(dash, borrowersOf("12"))
        val priya = rowWith(list, "Priya Sharma")
        // A card lists name, loan id, loan line and status in that order. The interest rate
        // appears only when the record has one; compare Kavita Joshi's line below.
        assertEquals(listOf("Priya Sharma", "(L- 7001)", "₹50,000 @ 12.50% for 12 Months", "Current Status:- In progress"), AppHost.texts(priya))
        assertNotNull(priya.findViewById<ImageView>(R.id.user_image).drawable)
        assertEquals("₹75,000 for 24 Months", rowWith(list, "Kavita Joshi").findViewById<TextView>(R.id.loan_details).text.toString())
        // A borrower who never finished sign-up shows only name and status, with no loan id or
        // loan line.
        assertEquals(listOf("Rahul Verma", "Current Status:- Sign-up pending"), AppHost.texts(rowWith(list, "Rahul Verma")))

        priya.performClick()
        val resume = started(dash, ApplyLoanSignUpActivity::class.java)
        // Resuming passes the borrower's saved stage (2) and user id. The fresh start below passes
        // stage 0 and user id "0" instead.
        assertEquals(2, resume.getIntExtra("reg_stage", -1))
        assertEquals("9001", resume.getStringExtra("usr_id"))
        rowWith(list, "Kavita Joshi").performClick()
        // Disbursed and blocked cards start nothing the test checks; their status appears as a
        // toast.
        assertEquals("Disbursed", ShadowToast.getTextOfLatestToast())
        rowWith(list, "Amit Patil").performClick()
        assertEquals("Blocked", ShadowToast.getTextOfLatestToast())

        dash.findViewById<View>(R.id.fab).performClick()
        val fresh = started(dash, ApplyLoanSignUpActivity::class.java)
        assertEquals(0, fresh.getIntExtra("reg_stage", -1))
        assertEquals("0", fresh.getStringExtra("usr_id"))

        // A borrower registered meanwhile (by a sign-up flow) shows after pull-to-refresh.
        backend.borrowers["t-refresh"] = JSONObject().put("usr_id", "t-refresh").put("cp_id", "12").put("usr_fname", "Meera").put("usr_lname", "Nair")
        // Calls the refresh callback directly, as a pull-to-refresh gesture would.
        dash.onRefresh()
        // The expected count is recomputed from the backend, so it now includes the record added
        // above.
        AppHost.waitFor("the new card") { list.adapter?.itemCount == borrowersOf("12") && AppHost.texts(list).contains("Meera Nair") }
    }

    /**
     * The group partner's dashboard shows an expandable center list instead of cards. Both the fab
     * and the add-user drawer item are hidden in this mode.
     */
    @Test
    fun groupModeListsCentersWithTheirGroupsAndOpensAGroupsScreens() {
        val dash = dashboardAs("group@partner.example")
        val centers = dash.findViewById<ExpandableListView>(R.id.group_borrower_list)
        // Three attached children with every center collapsed means exactly the three center
        // headers.
        AppHost.waitFor("the centers") { centers.isShown && centers.childCount == 3 }
        assertEquals(listOf("Center Location: Pune Camp", "Center Location: Hadapsar", "Center Location: Kothrud"), AppHost.texts(centers))
        assertEquals(View.GONE, dash.findViewById<View>(R.id.fab).visibility)
        assertFalse(dash.findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.itemAddUser).isVisible)

        tapCenter(centers, 0)
        // Four children after expanding Pune Camp means one group row under it.
        AppHost.waitFor("Pune Camp's groups") { centers.isGroupExpanded(0) && centers.childCount == 4 }
        // The member count shown on the group row is checked against the backend records with
        // group_id 301.
        val members = backend.borrowers.values.count { it.optString("group_id") == "301" }.toString()
        val group = rowWith(centers, "GRP-01")
        assertEquals(listOf("GRP-01", "Sunita More", "Borrowers: ", members, "Pune Camp", "View details", "View collection"), AppHost.texts(group))
        group.findViewById<View>(R.id.linViewDetails).performClick()
        val details = started(dash, BorrowerList::class.java)
        assertEquals(listOf("301", "GRP-01", "Pune Camp", "201"), listOf("group_id", "serial_No", "location", "center_id").map { details.getStringExtra(it) })
        // Under the default filter, groups open with inProgress true; after the other filter is
        // chosen below, they open with false.
        assertTrue(details.getBooleanExtra("inProgress", false))
        group.findViewById<View>(R.id.linViewCollection).performClick()
        val collection = started(dash, BorrowerCollectionList::class.java)
        assertEquals(listOf("301", "GRP-01", "Pune Camp", "201"), listOf("group_id", "serial_No", "location", "center_id").map { collection.getStringExtra(it) })

        // The other filter reloads the centers and reopens Pune Camp with its closed groups.
        (dash.findViewById<RadioGroup>(R.id.centerListRadioGroup).getChildAt(1) as RadioButton).performClick()
        AppHost.waitFor("the closed groups") { "GRP-02" in AppHost.texts(centers) }
        assertFalse("GRP-01" in AppHost.texts(centers))
        rowWith(centers, "GRP-02").findViewById<View>(R.id.linViewDetails).performClick()
        assertFalse(started(dash, BorrowerList::class.java).getBooleanExtra("inProgress", true))
    }

    /**
     * In center-loan mode, tapping a center starts that center's borrower screen instead of
     * expanding it. The filter radio group and the fab are hidden.
     */
    @Test
    fun centerLoanModeOpensACentersBorrowerScreen() {
        val dash = dashboardAs("center@partner.example")
        val centers = dash.findViewById<ExpandableListView>(R.id.group_center_list)
        AppHost.waitFor("the centers") { centers.isShown && centers.childCount == 2 }
        assertEquals(listOf("Center Location: Nashik Road", "Center Location: Satpur"), AppHost.texts(centers))
        assertEquals(View.GONE, dash.findViewById<View>(R.id.centerListRadioGroup).visibility)
        assertEquals(View.GONE, dash.findViewById<View>(R.id.fab).visibility)

        tapCenter(centers, 0)
        val next = started(dash, CenterBorrowerList::class.java)
        assertEquals("Nashik Road", next.getStringExtra("location"))
        assertEquals("211", next.getStringExtra("center_id"))
        assertTrue(next.getBooleanExtra("inProgress", false))
    }

    /**
     * Uses the smart partner. The drawer header shows the partner's name and "#13". Add user
     * starts the smart sign-up at stage 0, and log-out returns to the log-in screen.
     */
    @Test
    fun drawerShowsThePartnerAddsAUserAndLogsOut() {
        val dash = dashboardAs("smart@partner.example")
        val nav = dash.findViewById<NavigationView>(R.id.navigationView)
        val header = nav.getHeaderView(0)
        AppHost.waitFor("the drawer header") { header.findViewById<TextView>(R.id.user_name).text.isNotEmpty() }
        assertEquals(listOf("Ravi Deshmukh", "#13"), AppHost.texts(header))
        assertNotNull(header.findViewById<ImageView>(R.id.user_image).drawable)

        // performIdentifierAction goes through the menu's selection handling, as a tap on the
        // drawer item would.
        nav.menu.performIdentifierAction(R.id.itemAddUser, 0)
        val fresh = started(dash, SmartLoanSignUpActivity::class.java)
        assertEquals(0, fresh.getIntExtra("reg_stage", -1))
        assertEquals("0", fresh.getStringExtra("usr_id"))

        nav.menu.performIdentifierAction(R.id.itemLogOut, 0)
        AppHost.follow(dash, LoginActivity::class.java)
        assertTrue(dash.isFinishing)
        // After log-out, the stored email and cp_id read back as empty strings.
        val stored = UserDetails(dash).getUserModel()
        assertEquals("", stored.userEmail)
        assertEquals("", stored.cp_id)
    }

    /**
     * Search matches on an agent mobile number and on a name regardless of case. Tapping a
     * filtered card must resume that card's borrower, not the one at the same position in the full
     * list.
     */
    @Test
    fun searchMatchesNameOrAgentMobileAndTheTappedCardIsTheOneShown() {
        val dash = dashboardAs("agent@partner.example")
        val list = cards(dash, borrowersOf("12"))
        val search = dash.findViewById<SearchView>(R.id.searchIcon)
        // submit is false, so only the query-change handling runs.
        search.setQuery("9876500003", false)
        AppHost.waitFor("the match by mobile") { list.childCount == 1 }
        assertEquals("Kavita Joshi", AppHost.texts(list)[0])
        search.setQuery("PRIYA", false)
        AppHost.waitFor("the match by name") { list.childCount == 1 && AppHost.texts(list)[0] == "Priya Sharma" }
        list.getChildAt(0).performClick()
        assertEquals("9001", started(dash, ApplyLoanSignUpActivity::class.java).getStringExtra("usr_id"))
        // An empty query brings back every card of the partner.
        search.setQuery("", false)
        AppHost.waitFor("every card again") { list.adapter?.itemCount == borrowersOf("12") }
    }

    /**
     * Expanding a second center must not replace the first center's groups. When a center has no
     * groups, the last expanded center's group keeps its own center_id.
     */
    @Test
    fun eachCenterKeepsItsOwnGroups() {
        val dash = dashboardAs("group@partner.example")
        val centers = dash.findViewById<ExpandableListView>(R.id.group_borrower_list)
        AppHost.waitFor("the centers") { centers.isShown && centers.childCount == 3 }
        tapCenter(centers, 0)
        AppHost.waitFor("Pune Camp's groups") { centers.isGroupExpanded(0) }
        tapCenter(centers, 1)
        AppHost.waitFor("Hadapsar's groups") { centers.isGroupExpanded(1) && "GRP-03" in AppHost.texts(centers) }

        val adapter = centers.expandableListAdapter
        assertEquals("GRP-01", (adapter.getChild(0, 0) as GroupBorrowerData).serial_number)
        // Hadapsar has exactly one group (GRP-03).
        assertEquals(1, adapter.getChildrenCount(1))
        // A center with no groups leaves the one before it open, whose group keeps its own center's id.
        tapCenter(centers, 2)
        AppHost.waitFor("Kothrud's answer") { ShadowToast.getTextOfLatestToast() == "There is no group in this center." }
        rowWith(centers, "GRP-03").findViewById<View>(R.id.linViewDetails).performClick()
        // GRP-03 belongs to Hadapsar, whose center id is 202, even though Kothrud was tapped last.
        assertEquals("202", started(dash, BorrowerList::class.java).getStringExtra("center_id"))
    }
}
