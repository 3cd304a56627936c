/*
 * Runs the group-loan sign-up under Robolectric for the partner with cp_id 14. Each test logs in
 * by PIN and opens BorrowerList for group GRP-03. From there it reaches GroupLoanSignUpActivity
 * through the add button for a new member, or through the row of a member that member() has
 * written into the backend at a chosen reg_stage. The job tests fill one step, confirm it, and
 * check the next fragment together with the record's new reg_stage and saved object. The rule
 * tests check that invalid input keeps the same step and stage. serial gives every record unique
 * numbers.
 */
package com.prisaTra.cp

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.GroupRoutes
import com.prisaTra.cp.activity.BorrowerList
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.groupSignUp.fragments.AddFamilyMemberList
import com.prisaTra.cp.groupSignUp.fragments.BankAccountDetails
import com.prisaTra.cp.groupSignUp.fragments.FamilyMemberDetails
import com.prisaTra.cp.groupSignUp.fragments.GuarantorFragment
import com.prisaTra.cp.groupSignUp.fragments.LoanDetailFragment
import com.prisaTra.cp.groupSignUp.fragments.PersonalDetailFragment
import com.prisaTra.cp.groupSignUp.fragments.ResidenceFragment
import com.prisaTra.cp.groupSignUp.fragments.UploadDocuments
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.atomic.AtomicInteger

/**
 * The group-loan sign-up as BorrowerList opens it for the group partner (cp_id 14, mode "2") in
 * group GRP-03 of center Hadapsar: a new member (stage 0) from the add button, and a member who
 * stopped at a later stage from her row, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class GroupSignUpTest {
    /**
     * member() writes its records into this backend map, and the assertions read the same map.
     */
    private val backend = AppHost.boot()

    @Before
    fun logInAsGroupPartner() {
        // Robolectric otherwise reports a spinner selection at once, with no row view, and again on
        // layout; a device reports it once, on layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The PIN log-in and location(true) both run before any screen opens, so every test begins
        // logged in as the group partner.
        AppHost.logInWithPin("3456")
        location(true)
    }

    @After
    fun restoreSpinners() {
        // The property is cleared only after settle(), so it stays in force for all of this test's
        // spinner work. Clearing it matters because system properties are global to the JVM and
        // would otherwise reach other test classes.
        settle()
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    // ---- jobs ----

    @Test
    fun newMemberSignsUpWithMobileOtpAndMovesToResidence() {
        val act = open(null)
        val f = fragment<PersonalDetailFragment>(act)
        // Center and group come preselected from the intent's center_id 202 and group_id 303,
        // which the spinners show as Hadapsar and GRP-03.
        AppHost.waitFor("the center and group") { selected(f, R.id.centerId) == "Hadapsar" && selected(f, R.id.groupId) == "GRP-03" }
        val mobile = fillPersonalDetails(f)
        click(f, R.id.btnSendOtp)
        // The OTP the app asked for is read from GroupRoutes.otps, keyed by mobile number, and
        // typed back in.
        AppHost.waitFor("the OTP") { GroupRoutes.otps[mobile] != null && text(f, R.id.txtOtpMsg).isNotEmpty() }
        type(f, R.id.etOtpMobile, GroupRoutes.otps[mobile]!!)
        click(f, R.id.chkTerms1); click(f, R.id.chkTerms2); click(f, R.id.btnSignUp)
        confirm()
        AppHost.waitFor("the success dialog") { dialogText().contains("Basic Registration Successful") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOkSuccess).performClick()
        fragment<ResidenceFragment>(act)

        // single() throws unless exactly one record has this mobile, so the sign-up must create
        // one record and only one.
        val rec = backend.borrowers.values.single { it.optString("usr_mobile") == mobile }
        // The leader flag is 1 because fillPersonalDetails taps linYes. Marital status M and
        // reg_stage 1 are stored with the partner, group and center ids.
        assertEquals(listOf("14", "303", "202", "1", "M", "1"), listOf("cp_id", "group_id", "center_id", "is_borrower_group_leader",
            "usr_martial_status", "reg_stage").map { rec.get(it).toString() })
        val prefs = GetSetSharedPrefs(act)
        // The names were typed in lower case but are stored in the preferences capitalised.
        assertEquals(listOf(rec.getString("usr_id"), "Sunita", "Pawar", mobile, "M"),
            listOf("BR_USR_ID", "BR_FNAME", "BR_LNAME", "BR_PHONE", "updateMarriedStatus").map { prefs.getString(it) })
        // The borrower session saved in preferences must map, on the backend, to "BR:" plus the
        // new user id.
        assertEquals("BR:" + rec.getString("usr_id"), backend.sessions[prefs.getString("SESSION_ID_BR")])
    }

    @Test
    fun residenceWithKycImagesIsSavedAndTheStepCloses() {
        val rec = member(1)
        val act = open(rec)
        val f = fragment<ResidenceFragment>(act)
        AppHost.waitFor("the residence types") { text(f, R.id.linOwnHouse) == "Own" }
        click(f, R.id.linOwnHouse)
        // pickDate takes a zero-based month, so 2015, 5, 1 shows as 1 June; likewise 1995, 1, 10
        // further down shows as February.
        click(f, R.id.etStayingAt); pickDate(2015, 5, 1)
        assertEquals("1-June-2015", text(f, R.id.etStayingAt))
        type(f, R.id.etPinCode1, "411001")
        // Typing the pin code triggers a lookup that fills the city.
        AppHost.waitFor("the city of the pin code") { text(f, R.id.etCity1) == "Pune" }
        type(f, R.id.etAddress1, "12 Station Road"); type(f, R.id.etParmanentAddress2, "Camp")
        click(f, R.id.chkSameAddress)
        upload(f, R.id.etAadharCard, "aadhaar-front.pdf", R.id.txtAadharCardError)
        upload(f, R.id.etAadharBackCard, "aadhaar-back.pdf", R.id.txtAadharBackCardError)
        upload(f, R.id.etVoterIdCard, "voter-front.pdf", R.id.txtVoterIdCardError)
        upload(f, R.id.etVoterIdBackCard, "voter-back.pdf", R.id.txtVoterIdBackCardError)
        click(f, R.id.btnAddressSave); confirm()
        // Saving the residence finishes the activity rather than opening the next step's fragment.
        AppHost.waitFor("the step to close") { act.isFinishing }

        assertEquals(2, rec.getInt("reg_stage"))
        val saved = rec.getJSONObject("residence")
        assertEquals(listOf("own_house", "411001", "Pune", "12 Station Road", "true"),
            listOf("residence_type", "ud_curnt_pincode", "ud_curnt_city", "ud_curnt_addrs1", "ud_curnt_addrs_same_as_prmanent").map { saved.getString(it) })
        // Only the year and a leading month digit are checked, so a stored date of 31 May still
        // passes as well as 1 June.
        assertTrue(saved.getString("ud_curnt_living_since").startsWith("2015-0"))
    }

    @Test
    fun loanFromTheConfiguredListsIsSavedAndTheGuarantorStepOpens() {
        val rec = member(2)
        val act = open(rec)
        val f = fragment<LoanDetailFragment>(act)
        // More than one entry means the lists have been filled from the backend.
        AppHost.waitFor("the loan lists") { spinner(f, R.id.etLoanAmountt).count > 1 }
        select(f, R.id.etLoanAmountt, 2)
        assertEquals("₹15,000", selected(f, R.id.etLoanAmountt))
        select(f, R.id.etLoanTenureSpinner, 1); select(f, R.id.etLoanPurposeSpinner, 2); select(f, R.id.etBusinessTypeSpinner, 1)
        select(f, R.id.etTotalExpSpinner, 3)
        assertEquals("3 Years", selected(f, R.id.etTotalExpSpinner))
        type(f, R.id.monthlyIncomeBorrower, "6000")
        select(f, R.id.etHusbandBusinessTypeSpinner, 4); select(f, R.id.etTotalHusbandExpSpinner, 1)
        type(f, R.id.monthlyIncomeOfHusband, "9000")
        click(f, R.id.btnLoanSubmit); confirm()
        fragment<GuarantorFragment>(act)

        assertEquals(3, rec.getInt("reg_stage"))
        assertEquals(listOf("15000", "12", "2", "agriculture", "3", "daily_wage", "1"),
            listOf("amount", "tenure", "purpose_id", "em_self_profession", "emp_total_professional_exp", "spouse_self_profession", "spouse_self_exp")
                .map { rec.getJSONObject("loan").getString(it) })
    }

    @Test
    fun sonAsGuarantorWithHisDateOfBirthSignsUpAndTheFamilyStepOpens() {
        val rec = member(3, marital = "W")
        val act = open(rec)
        val f = fragment<GuarantorFragment>(act)
        assertEquals(listOf("Son's detail", "Son's father's name"), listOf(text(f, R.id.guarantorDetail), text(f, R.id.guarantorFatherName)))
        click(f, R.id.etDateOfBirth); pickDate(1995, 1, 10)
        assertEquals("February 10, 1995", text(f, R.id.etDateOfBirth))
        // Example: with n = 7, the Aadhaar is "710000010007" and the mobile is "9630010007", so
        // each run of the test uses new numbers.
        val n = serial.incrementAndGet()
        type(f, R.id.etAadhar, "7100000${10000 + n}")
        type(f, R.id.etFirstNameHusbandFather, "Ganesh")
        type(f, R.id.etMobile, "96300${10000 + n}")
        click(f, R.id.btnSignUp)
        fragment<FamilyMemberDetails>(act)

        assertEquals(4, rec.getInt("reg_stage"))
        val g = rec.getJSONObject("guarantor")
        assertEquals(listOf("96300${10000 + n}", "Ganesh"), listOf(g.getString("spouse_mobile"), g.getString("spouse_father_fname")))
        assertTrue(g.getString("spouse_dob").startsWith("1995-02-"))
    }

    @Test
    fun familyMembersAreListedThenSubmittedAndTheBankStepOpens() {
        val rec = member(4)
        val act = open(rec)
        addMember(fragment(act), "ravi", 2, "19", 3)
        var list = fragment<AddFamilyMemberList>(act)
        click(list, R.id.add_more_details)
        addMember(fragment(act), "kamla", 4, "62", 4)
        list = fragment(act)
        AppHost.waitFor("both members listed") { list.requireView().findViewById<RecyclerView>(R.id.references_list).childCount == 2 }
        assertTrue(AppHost.texts(list.requireView()).containsAll(listOf("Ravi", "Son", "Kamla", "Homemaker")))
        click(list, R.id.submit_details); confirm()
        fragment<BankAccountDetails>(act)

        assertEquals(5, rec.getInt("reg_stage"))
        assertEquals(listOf("Ravi", "Kamla"), rec.getJSONArray("references").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } })
        // familyData reads "" before any member is added (see the test further down) and "[]" once
        // the list has been submitted.
        assertEquals("[]", GetSetSharedPrefs(act).getString("familyData"))
    }

    @Test
    fun bankAccountWithIfscLookupAndChequesIsSavedAndTheDocumentsStepOpens() {
        val rec = member(5)
        val act = open(rec)
        val f = fragment<BankAccountDetails>(act)
        assertEquals("Upload a clear signed copy of husband's cheque", f.requireView().findViewById<TextView>(R.id.etOtherCheque).hint.toString())
        type(f, R.id.etFirstName, "Sunita Pawar"); type(f, R.id.etAccountNo, "123456789012")
        type(f, R.id.etIfsccode, "SBIN0000454")
        AppHost.waitFor("the bank of the IFSC") { text(f, R.id.etBranchName) == "Nashik Road" }
        upload(f, R.id.etCheque, "cheque.pdf", R.id.txtChequeError)
        upload(f, R.id.etOtherCheque, "husband-cheque.pdf", R.id.txtOtherChequeError)
        click(f, R.id.btnUpdateBankAccount); confirm()
        fragment<UploadDocuments>(act)

        assertEquals(6, rec.getInt("reg_stage"))
        val bank = rec.getJSONObject("bank")
        val uploaded = rec.getJSONObject("loanDocs").getJSONArray("bank")
        // fileName and guarantor_cheque must equal the two names in loanDocs.bank, in upload
        // order. passbook stays empty.
        assertEquals(listOf("State Bank of India", "SBIN0000454", uploaded.getString(0), "", uploaded.getString(1)),
            listOf("bankName", "ifscCode", "fileName", "passbook", "guarantor_cheque").map { bank.getString(it) })

        val single = fragment<BankAccountDetails>(open(member(5, marital = "S")))
        assertEquals("Upload a clear signed copy of son's cheque", single.requireView().findViewById<TextView>(R.id.etOtherCheque).hint.toString())
    }

    @Test
    fun documentsAreSubmittedWithTheHouseProofValueAndTheDashboardOpens() {
        val rec = member(6, uploaded = FINAL_DOCS - "doc_house_ownership")
        val act = open(rec)
        val f = fragment<UploadDocuments>(act)
        AppHost.waitFor("the house proof types") { spinner(f, R.id.etPermanentAddrType).count > 1 }
        AppHost.waitFor("the uploaded documents found") { text(f, R.id.txtSelfPhotoErrorGuarantor) == "You have already uploaded document." }
        assertEquals("You have already uploaded document.", text(f, R.id.txtSelfPhotoError))
        assertEquals("Electricity bill", spinner(f, R.id.etPermanentAddrType).adapter.getItem(1).toString())
        select(f, R.id.etPermanentAddrType, 1)
        upload(f, R.id.etPermanentAddrProof, "bill.pdf", R.id.txtPermanentAddrProofError)
        select(f, R.id.etCurrentAddrType, 2)
        click(f, R.id.btnUploadDocument); confirm()
        AppHost.follow(act, DashboardActivity::class.java)

        assertEquals("1", rec.getString("reg_status"))
        val final = rec.getJSONObject("final")
        assertEquals(listOf("electricity_bill", "Voter ID card"), listOf(final.getString("doc_bor_house_verification_type"), final.getString("currentAddressDocType")))
        // The chosen house-proof type is stored in the "password" field of that document's entry
        // under the DOC key.
        assertEquals("electricity_bill", rec.getJSONObject("files").getJSONObject(DOC + "doc_house_ownership").getString("password"))
    }

    // ---- rules ----

    @Test
    fun withLocationOffTheGateAsksAgainUntilItIsOn() = locationGateAsksAgainUntilItIsOn<PersonalDetailFragment> { open(null) }

    @Test
    fun personalDetailsStopAtTheFirstMissingFieldAndATakenAadhaarSendsNoOtp() {
        val f = fragment<PersonalDetailFragment>(open(null))
        click(f, R.id.btnSendOtp)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.txtErrorLeader).visibility)

        val mobile = fillPersonalDetails(f, aadhar = member(1).getString("usr_aadhar"))
        AppHost.waitFor("the Aadhaar check") { text(f, R.id.txtErrorAadhar) == "This Aadhaar number is already registered with us." }
        click(f, R.id.btnSendOtp)
        assertEquals("This Aadhaar number is already registered with us.", text(f, R.id.txtErrorAadhar))
        assertNull(GroupRoutes.otps[mobile])
    }

    @Test
    fun anotherCenterDropsTheGroupPickedForTheFirst() {
        val f = fragment<PersonalDetailFragment>(open(null))
        AppHost.waitFor("the center and group") { selected(f, R.id.centerId) == "Hadapsar" && selected(f, R.id.groupId) == "GRP-03" }
        select(f, R.id.centerId, 1)
        assertEquals("Pune Camp", selected(f, R.id.centerId))
        val mobile = fillPersonalDetails(f)
        click(f, R.id.btnSendOtp)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.errorGroupId).visibility)
        assertNull(GroupRoutes.otps[mobile])
    }

    @Test
    fun aLoanTheServerRefusesStaysOnTheFormAndSaysWhy() {
        val rec = member(2)
        val act = open(rec)
        val f = fragment<LoanDetailFragment>(act)
        AppHost.waitFor("the loan lists") { spinner(f, R.id.etLoanAmountt).count > 1 }
        listOf(R.id.etLoanAmountt to 5, R.id.etLoanTenureSpinner to 1, R.id.etLoanPurposeSpinner to 1, R.id.etBusinessTypeSpinner to 1,
            R.id.etTotalExpSpinner to 1, R.id.etHusbandBusinessTypeSpinner to 1, R.id.etTotalHusbandExpSpinner to 1).forEach { (id, p) -> select(f, id, p) }
        type(f, R.id.monthlyIncomeBorrower, "2000"); type(f, R.id.monthlyIncomeOfHusband, "1000")
        click(f, R.id.btnLoanSubmit); confirm()
        AppHost.waitFor("the refusal") { dialogText().contains("A loan of ₹50000 is more than this household's income allows (₹30000).") }
        assertTrue(act.supportFragmentManager.fragments.last() is LoanDetailFragment)
        assertEquals(2, rec.getInt("reg_stage"))
    }

    @Test
    fun aMemberNeedsEachDetailBeforeSheIsListed() {
        val act = open(member(4))
        val f = fragment<FamilyMemberDetails>(act)
        assertEquals("", GetSetSharedPrefs(act).getString("familyData"))
        AppHost.waitFor("the relationships") { spinner(f, R.id.etRelationShipWithBorrower).count > 1 }
        type(f, R.id.etName, "Ravi"); click(f, R.id.btnUpdateFamilyDetail)
        assertEquals(ErrorsMsgs.ERR_SELECT_RELATIONSHIP, text(f, R.id.txtErrorRelationshipWithBorrower))
        select(f, R.id.etRelationShipWithBorrower, 2); click(f, R.id.btnUpdateFamilyDetail)
        assertEquals(ErrorsMsgs.ERR_AGE, text(f, R.id.txtErrorAge))
        type(f, R.id.etAge, "19"); click(f, R.id.btnUpdateFamilyDetail)
        assertEquals(ErrorsMsgs.ERR_OCCUPATION, text(f, R.id.txtErrorOccuption))
        assertTrue(act.supportFragmentManager.fragments.last() is FamilyMemberDetails)
        assertEquals("", GetSetSharedPrefs(act).getString("familyData"))
    }

    @Test
    fun resumingOpensTheStageWithEarlierStepsTickedAndTheSavedAddressReadBack() {
        val rec = member(1).put("residence", JSONObject().put("residence_type", "parental_house").put("ud_prmanent_addrs1", "4 Temple Lane")
            .put("ud_prmanent_addrs2", "").put("ud_prmanent_pincode", "411038").put("ud_prmanent_city", "Pune").put("ud_prmanent_state", "Maharashtra")
            .put("ud_curnt_addrs1", "7 Market Yard").put("ud_curnt_addrs2", "").put("ud_curnt_pincode", "400001").put("ud_curnt_city", "Mumbai")
            .put("ud_curnt_state", "Maharashtra").put("ud_curnt_addrs_same_as_prmanent", false).put("ud_curnt_living_since", "2012-03-04T06:30:00.000Z"))
        val act = open(rec)
        val f = fragment<ResidenceFragment>(act)
        AppHost.waitFor("the saved address") { text(f, R.id.etAddress2) == "7 Market Yard" }
        assertEquals(listOf("400001", "Mumbai", "04-March-2012"), listOf(text(f, R.id.etPinCode2), text(f, R.id.etCity2), text(f, R.id.etStayingAt)))
        assertTrue(f.requireView().findViewById<android.widget.RadioButton>(R.id.linParentalHouse).isChecked)
        // The first step's header number is blank, while the later two show 2 and 3.
        assertEquals(listOf("", "2", "3"), (1..3).map { act.findViewById<TextView>(
            act.resources.getIdentifier("txtHeaderSerial$it", "id", act.packageName)).text.toString() })
        assertEquals("BR:" + rec.getString("usr_id"), backend.sessions[GetSetSharedPrefs(act).getString("SESSION_ID_BR")])
    }

    // ---- helpers ----

    /**
     * BorrowerList of GRP-03 as the dashboard opens it; then its add button (member null) or the
     * member's row, found with the list's search.
     */
    private fun open(member: JSONObject?): GroupLoanSignUpActivity {
        // The extras are the same ones the dashboard puts on the BorrowerList intent for a group,
        // with inProgress true.
        val intent = Intent(AppHost.app, BorrowerList::class.java).putExtra("group_id", "303").putExtra("serial_No", "GRP-03")
            .putExtra("location", "Hadapsar").putExtra("center_id", "202").putExtra("inProgress", true)
        val screen = Robolectric.buildActivity(BorrowerList::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.borrowerList)
        if (member == null) screen.findViewById<View>(R.id.fab).performClick()
        else {
            // The member is found through search by borrower_name, which member() makes unique
            // with its serial suffix, so the only remaining row is hers.
            AppHost.waitFor("the group's loans") { (list.adapter?.itemCount ?: 0) > 0 }
            settle()
            screen.findViewById<SearchView>(R.id.searchIcon).setQuery(member.getString("borrower_name"), false)
            AppHost.waitFor("the member's row") { list.childCount == 1 }
            list.getChildAt(0).performClick()
        }
        return AppHost.follow(screen, GroupLoanSignUpActivity::class.java)
    }

    /** A member of GRP-03 (partner 14) who has reached the stage, with her uploaded documents. */
    private fun member(stage: Int, marital: String = "M", uploaded: List<String> = emptyList()): JSONObject {
        val n = serial.incrementAndGet()
        val id = (60000 + n).toString()
        val files = JSONObject()
        for (doc in uploaded) files.put(DOC + doc, JSONObject().put("name", "$doc.pdf").put("password", ""))
        val rec = JSONObject().put("usr_id", id).put("cp_id", "14").put("group_id", "303").put("center_id", "202").put("loanType", "group")
            .put("bloan_id", (85000 + n).toString()).put("usr_fname", "Lakshmi").put("usr_lname", "Kale$n").put("borrower_name", "Lakshmi Kale$n")
            .put("usr_mobile", "97500${10000 + n}").put("usr_phone", "97500${10000 + n}").put("usr_email", "").put("usr_aadhar", "5100000${10000 + n}")
            .put("usr_martial_status", marital).put("usr_marital_status", marital).put("reg_stage", stage).put("reg_status", "0")
            .put("status", "In progress").put("user_block", "0").put("files", files).put("loanDocs", JSONObject())
        backend.borrowers[id] = rec
        return rec
    }

    /**
     * Returns the mobile number, which callers use to look up the OTP and the created record.
     * Passing an Aadhaar replaces the unique default, which is how the test for an Aadhaar already
     * taken works.
     */
    private fun fillPersonalDetails(f: Fragment, aadhar: String? = null): String {
        val n = serial.incrementAndGet()
        val mobile = "98200${10000 + n}"
        click(f, R.id.linYes)
        mapOf(R.id.etFirstName to "sunita", R.id.etLastName to "pawar", R.id.etAadhar to (aadhar ?: "6100000${10000 + n}"),
            R.id.etVoter to "GRP${1000000 + n}", R.id.etFirstNameFather to "Ramesh", R.id.etFirstNameHusband to "Mahesh", R.id.etMobile to mobile)
            .forEach { (id, s) -> type(f, id, s) }
        click(f, R.id.etDateOfBirth); pickDate(1990, 3, 12)
        return mobile
    }

    private fun addMember(f: FamilyMemberDetails, name: String, relation: Int, age: String, occupation: Int) {
        // Each member is added in a new form, so the relationship list is waited for again every
        // time.
        AppHost.waitFor("the relationships") { spinner(f, R.id.etRelationShipWithBorrower).count > 1 }
        type(f, R.id.etName, name); select(f, R.id.etRelationShipWithBorrower, relation)
        type(f, R.id.etAge, age); select(f, R.id.etOccupationSpinner, occupation); type(f, R.id.etMonthlyIncome, "3000")
        click(f, R.id.btnUpdateFamilyDetail)
    }

    /** The text the spinner shows for its selection. */
    private fun selected(f: Fragment, id: Int) = (spinner(f, id).selectedView as? TextView)?.text?.toString()

    companion object {
        // As a companion field, serial is shared by every test in the run and never reset, so
        // numbers stay unique across tests.
        val serial = AtomicInteger()
        const val DOC = "i2i_borrower_document_details||"
        // The eleven documents the final step expects; documentsAreSubmitted… removes the house
        // proof from this list to leave it for the test to upload.
        val FINAL_DOCS = listOf("doc_house_ownership", "doc_current_add_proof", "doc_anythingelse", "doc_wife_husband_photo", "business_pic",
            "business_pic2", "guarantor_aadhar_card", "guarantor_aadhar_card_back", "guarantor_voter_id_card_front",
            "guarantor_voter_id_card_back", "guarantor_photo")
    }
}
