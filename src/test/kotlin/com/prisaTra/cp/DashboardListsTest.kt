/*
 * Checks the dashboard lists seen by the group and center partners and the screens they lead to: a
 * group's loan list and its collection list, a center's loan list, and the signature screen. Each
 * test logs in through dashboardAs and taps down through the dashboard's expandable lists. It then
 * brings the next activity up either with AppHost.follow or by building it from the started
 * intent. The asserts look at row texts, status colours, the extras of started intents, dialogs,
 * toasts and written files. Expected row counts are worked out from backend.borrowers, so they
 * follow whatever records the backend holds for group 301 or center 211.
 */
package com.prisaTra.cp

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.prisaTra.cp.activity.BorrowerCollectionList
import com.prisaTra.cp.activity.BorrowerList
import com.prisaTra.cp.activity.CustomerSign
import com.prisaTra.cp.centerLoanSignUp.activity.CenterBorrowerList
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.utils.GetSetSharedPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * loans() requires the on-screen childCount to equal the adapter's itemCount. That only holds when
 * no row is scrolled off and recycled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // tall enough for every row of the lists
class DashboardListsTest {
    /**
     * Runs for each per-test instance. The backend starts once, while the permissions and device
     * id are set again each time.
     */
    private val backend = AppHost.boot()

    /** Group partner → Pune Camp → GRP-01 → "View details" or "View collection". */
    private fun <T : Activity> groupScreen(link: Int, cls: Class<T>): T {
        val dash = dashboardAs("group@partner.example")
        val centers = dash.findViewById<ExpandableListView>(R.id.group_borrower_list)
        // Waits until the list is both shown and holds its three centers. Index 0 is Pune Camp,
        // whose rows include GRP-01.
        AppHost.waitFor("the centers") { centers.isShown && centers.childCount == 3 }
        tapCenter(centers, 0)
        AppHost.waitFor("Pune Camp's groups") { "GRP-01" in AppHost.texts(centers) }
        // linViewDetails leads to BorrowerList and linViewCollection leads to
        // BorrowerCollectionList, as the callers pair them.
        rowWith(centers, "GRP-01").findViewById<View>(link).performClick()
        return AppHost.follow(dash, cls)
    }

    /** Center partner → the center at index → its loans (CenterBorrowerList), as the dashboard opens it. */
    private fun centerScreen(index: Int): ActivityController<CenterBorrowerList> {
        val dash = dashboardAs("center@partner.example")
        val centers = dash.findViewById<ExpandableListView>(R.id.group_center_list)
        AppHost.waitFor("the centers") { centers.isShown && centers.childCount == 2 }
        tapCenter(centers, index)
        // The activity is built from the intent the dashboard started, and the controller is
        // returned so a test can pause and resume it.
        return Robolectric.buildActivity(CenterBorrowerList::class.java, started(dash, CenterBorrowerList::class.java)).setup()
    }

    private fun loans(screen: Activity): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.borrowerList)
        // The expected count is the number of backend records with group_id "301". Both the
        // adapter and the rows on screen must reach it.
        val count = backend.borrowers.values.count { it.optString("group_id") == "301" }
        AppHost.waitFor("the group's loans") { list.adapter?.itemCount == count && list.childCount == count }
        return list
    }

    private fun statusColor(row: View): Int {
        val text = row.findViewById<TextView>(R.id.current_status).text as Spanned
        // single() fails unless the status text carries exactly one colour span, and that span's
        // colour is what gets compared.
        return text.getSpans(0, text.length, ForegroundColorSpan::class.java).single().foregroundColor
    }

    private fun dialogTexts(): List<String> {
        AppHost.waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Lists the visible texts of the latest dialog, read from its window's decor view.
        return AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    @Test
    fun borrowerListShowsTheGroupsLoansAndResumesOrStartsGroupRegistrations() {
        val screen = groupScreen(R.id.linViewDetails, BorrowerList::class.java)
        val list = loans(screen)
        assertEquals("Pune Camp(GRP-01)", screen.findViewById<TextView>(R.id.txtTitle).text.toString())
        // Red #D32F2F for Lata Shinde and Rekha Jadhav, green #00923f for Sunita More. Sunita's is
        // the one row that resumes a registration below.
        assertEquals(Color.parseColor("#D32F2F"), statusColor(rowWith(list, "Lata Shinde")))
        assertEquals(Color.parseColor("#D32F2F"), statusColor(rowWith(list, "Rekha Jadhav")))
        assertEquals(Color.parseColor("#00923f"), statusColor(rowWith(list, "Sunita More")))

        rowWith(list, "Sunita More").performClick()
        val resume = started(screen, GroupLoanSignUpActivity::class.java)
        // Sunita More's row resumes at stage 2 with her usr, group, center and loan ids.
        assertEquals(2, resume.getIntExtra("reg_stage", -1))
        assertEquals(listOf("9101", "301", "201", "7101"), listOf("usr_id", "group_id", "center_id", "loan_id").map { resume.getStringExtra(it) })
        // Opening the row also stores her marital status, "M", in prefs.
        assertEquals("M", GetSetSharedPrefs(screen).getString("updateMarriedStatus"))
        rowWith(list, "Lata Shinde").performClick()
        // Lata Shinde's row shows a dialog giving the age as the reason.
        assertTrue("Age is outside the allowed range" in dialogTexts())

        screen.findViewById<View>(R.id.fab).performClick()
        val fresh = started(screen, GroupLoanSignUpActivity::class.java)
        // The fab starts a fresh group registration: stage 0, usr_id and loan_id "0", and this
        // screen's group and center.
        assertEquals(0, fresh.getIntExtra("reg_stage", -1))
        assertEquals(listOf("0", "0", "301", "201"), listOf("usr_id", "loan_id", "group_id", "center_id").map { fresh.getStringExtra(it) })
    }

    @Test
    fun searchingTheGroupsLoansTapsTheBorrowerShown() {
        val screen = groupScreen(R.id.linViewDetails, BorrowerList::class.java)
        val list = loans(screen)
        val search = screen.findViewById<SearchView>(R.id.searchIcon)
        assertEquals(View.VISIBLE, search.visibility)
        // The query "REKHA" must match "Rekha Jadhav", so the search ignores case.
        search.setQuery("REKHA", false)
        AppHost.waitFor("the match") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // A CR-Pending loan only shows a toast, and nothing is started.
        assertEquals("CR-Pending", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun collectionListTakesTheSelfPhotoProofCheckedByTypeAndSize() {
        val screen = groupScreen(R.id.linViewCollection, BorrowerCollectionList::class.java)
        val list = loans(screen)
        assertEquals("Pune Camp(GRP-01)", screen.findViewById<TextView>(R.id.txtTitle).text.toString())
        // A collection row shows only the name and "(L- " followed by the loan id.
        assertEquals(listOf("Sunita More", "(L- 7101)"), AppHost.texts(rowWith(list, "Sunita More")))
        val proof = screen.findViewById<EditText>(R.id.etSelfPhotoProof)
        val error = screen.findViewById<TextView>(R.id.txtDocError)

        // Acts as the file picker. It opens the source dialog, taps link, returns the file's URI
        // as an OK result to the request that tap started, then idles the looper so the handler's
        // posted work runs.
        fun pick(link: Int, file: File) {
            proof.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(link).performClick()
            val request = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val dir = File(screen.cacheDir, "picks").apply { mkdirs() }

        // A .txt file gets the file-type error.
        pick(R.id.linDoc, File(dir, "proof.txt").apply { writeText("not a proof") })
        assertEquals("You can only upload png, jpg, jpeg, pdf or doc(x) file.", error.text.toString())
        // A .pdf of 3 MB of zeros gets the size error, not the type error, against the 2 MB limit.
        pick(R.id.linDoc, File(dir, "proof.pdf").apply { writeBytes(ByteArray(3 * 1024 * 1024)) })
        assertEquals("File size should not be more than 2 MB.", error.text.toString())

        // A real 40×30 PNG picked from the gallery is accepted.
        val photo = File(dir, "selfie.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        pick(R.id.linGallery, photo)
        val shown = proof.text.toString()
        // The field shows the copy's path as Pictures/Channel Partner/doc_, then digits and
        // underscores, then .png.
        assertTrue(shown, shown.matches(Regex("Pictures/Channel Partner/doc_[0-9_]+\\.png")))
        assertEquals(View.GONE, error.visibility)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The copy must exist under the public Pictures directory, found by dropping the
        // "Pictures/" prefix from the path shown.
        assertTrue(File(pictures, shown.removePrefix("Pictures/")).exists())
    }

    @Test
    fun collectionTotalFollowsTheAmountsAndClearingOneTakesItOut() {
        val screen = groupScreen(R.id.linViewCollection, BorrowerCollectionList::class.java)
        val list = loans(screen)
        val total = screen.findViewById<TextView>(R.id.totalCollection)
        fun amount(name: String) = rowWith(list, name).findViewById<EditText>(R.id.edCollection)

        amount("Sunita More").setText("1500")
        amount("Lata Shinde").setText("250")
        // 1500 + 250 is shown grouped as ₹1,750. Emptying a field takes its amount out, which
        // leaves ₹250.
        assertEquals("₹1,750", total.text.toString())
        amount("Sunita More").setText("")
        assertEquals("₹250", total.text.toString())

        // Ticking rows redraws the list; each amount field keeps a single watcher.
        repeat(3) {
            rowWith(list, "Rekha Jadhav").findViewById<CheckBox>(R.id.collectionCheck).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        ShadowLog.clear()
        amount("Rekha Jadhav").setText("100")
        // After three redraws one edit logs once under "Collection", and the total becomes 250 +
        // 100 = ₹350.
        assertEquals(1, ShadowLog.getLogsForTag("Collection").size)
        assertEquals("₹350", total.text.toString())
        // Three taps leave the box ticked.
        assertTrue(rowWith(list, "Rekha Jadhav").findViewById<CheckBox>(R.id.collectionCheck).isChecked)
    }

    @Test
    fun centerBorrowerListSearchesResumesAndStartsCenterRegistrations() {
        val screen = centerScreen(0).get()
        val list = screen.findViewById<RecyclerView>(R.id.borrowerList)
        // A record counts for center 211 through center_id, or through borrower_center_id when it
        // has no center_id.
        val count = backend.borrowers.values.count { it.optString("center_id", it.optString("borrower_center_id")) == "211" }
        AppHost.waitFor("the center's loans") { list.adapter?.itemCount == count && list.childCount == count }
        settle() // the version check, which sets the title and the search up, may answer after the loans
        assertEquals("Nashik Road", screen.findViewById<TextView>(R.id.txtTitle).text.toString())

        val search = screen.findViewById<SearchView>(R.id.searchIcon)
        assertEquals(View.VISIBLE, search.visibility)
        // "jyoti" narrows the list to one row, and tapping it shows the credit-score reason in a
        // dialog.
        search.setQuery("jyoti", false)
        AppHost.waitFor("the match") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertTrue("Credit score is below the cut-off" in dialogTexts())
        // An empty query brings every loan back.
        search.setQuery("", false)
        AppHost.waitFor("every loan again") { list.childCount == count }

        rowWith(list, "Vaishali Thorat").performClick()
        val resume = started(screen, CenterLoanSignUpActivity::class.java)
        // Vaishali Thorat's row resumes at stage 2 with her usr, center and loan ids.
        assertEquals(2, resume.getIntExtra("reg_stage", -1))
        assertEquals(listOf("9201", "211", "7201"), listOf("usr_id", "center_id", "loan_id").map { resume.getStringExtra(it) })
        screen.findViewById<View>(R.id.fab).performClick()
        val fresh = started(screen, CenterLoanSignUpActivity::class.java)
        assertEquals(0, fresh.getIntExtra("reg_stage", -1))
        // The fab starts a fresh center registration: stage 0, usr_id and loan_id "0", center 211.
        assertEquals(listOf("0", "211", "0"), listOf("usr_id", "center_id", "loan_id").map { fresh.getStringExtra(it) })
    }

    @Test
    fun anEmptyCentersListShowsItsFirstLoanWhenTheScreenResumes() {
        // Index 1 is the center with no loans, Satpur.
        val screen = centerScreen(1)
        val empty = screen.get().findViewById<TextView>(R.id.empty_view)
        AppHost.waitFor("Satpur's empty list") { empty.isShown && empty.text.toString() == "No loans available" }

        // Copies record 9201 as 9299, moves it to center 212 and renames it, so it can only show
        // up once the list loads again.
        backend.borrowers["9299"] = JSONObject(backend.borrowers["9201"].toString()).put("usr_id", "9299")
            .put("borrower_center_id", "212").put("borrower_name", "Meena Salve")
        // Pause then resume on the same activity must reload the list, which now has its first
        // loan.
        screen.pause().resume()
        val list = screen.get().findViewById<RecyclerView>(R.id.borrowerList)
        AppHost.waitFor("the new loan") { list.isShown && list.childCount == 1 }
        assertTrue(!empty.isShown && "Meena Salve" in AppHost.texts(list))
    }

    @Test
    fun customerSignSavesTheDrawnSignatureAsAPngAndNeedsAStroke() {
        val app = AppHost.app
        // CustomerSign is built straight from its own intent, without going through the dashboard.
        val sign = Robolectric.buildActivity(CustomerSign::class.java, Intent(app, CustomerSign::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The signature pad is the first child of linearLayout.
        val pad = sign.findViewById<LinearLayout>(R.id.linearLayout).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        // A single stroke: down at (20,20), move to (80,60), up at (120,40), all stamped with the
        // same time t.
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 20f, 20f), Triple(MotionEvent.ACTION_MOVE, 80f, 60f), Triple(MotionEvent.ACTION_UP, 120f, 40f)))
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))

        sign.findViewById<View>(R.id.submit).performClick()
        // The toast's text is the saved file's path.
        val saved = File(ShadowToast.getTextOfLatestToast())
        assertTrue(saved.name.endsWith(".png"))
        // The PNG goes into the app's private ChannelPartner directory, opened with getDir in mode
        // 0.
        assertEquals(app.getDir("ChannelPartner", 0), saved.parentFile)
        assertTrue(saved.length() > 0)

        // Clear resets the stroke flag, so the second submit shows the required-signature toast
        // instead of saving.
        sign.findViewById<View>(R.id.clear).performClick()
        sign.findViewById<View>(R.id.submit).performClick()
        assertEquals("Signature is required for the Agreement. Please add signature.", ShadowToast.getTextOfLatestToast())
    }
}
