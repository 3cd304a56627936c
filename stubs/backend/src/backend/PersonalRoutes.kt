/* Part of the backend stand-in (see Backend.kt): routes of the personal-loan sign-up (fragments/). */
package backend

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.WeakHashMap
import kotlin.random.Random

/**
 * The borrower's six-step registration. A borrower record in b.borrowers holds the basic details
 * (usr_* keys), the row the partner's dashboard lists (borrower_name, reg_stage, reg_status ...),
 * and what each step saved: "eligibility", "personal", "employment", "education", "files",
 * "loanDocs", "payments". Borrower calls carry the session_id of b.newSession("BR:" + usr_id).
 */
object PersonalRoutes {
    /** A sign-up waiting for its OTPs, keyed by mobile number. */
    class Pending(val params: JSONObject, val mobileOtp: String, val emailOtp: String, val sms: String)

    private val pending = WeakHashMap<Backend, MutableMap<String, Pending>>()

    /** The OTP SMS text last sent to this mobile number (what the SMS Retriever would hand the app). */
    fun smsFor(b: Backend, mobile: String): String? = pending[b]?.get(mobile)?.sms

    /** The e-mail OTP last sent with this mobile number's sign-up. */
    fun emailOtpFor(b: Backend, mobile: String): String? = pending[b]?.get(mobile)?.emailOtp

    private const val DOC = "i2i_borrower_document_details||"
    private const val MAX_FILE = 2L * 1024 * 1024
    private val FILE_TYPES = setOf("png", "jpg", "jpeg", "pdf", "doc", "docx")

    fun register(b: Backend) {
        val otps = pending.getOrPut(b) { mutableMapOf() }

        // ---- step 1: uniqueness, OTP and sign-up ----
        b.route("GET", "/api/v1/checkAadhar/([^/]+)/?") { req -> count(b, "usr_aadhar", seg(req, 0)) }
        b.route("GET", "/api/v1/checkPan/([^/]+)(/.*)?") { req -> count(b, "usr_pan", seg(req, 0)) }
        b.route("GET", "/api/v1/checkEmail/([^/]+)(/.*)?") { req -> count(b, "usr_email", seg(req, 0)) }
        b.route("GET", "/api/v1/checkPhoneNumber/([^/]+)/?") { req -> count(b, "usr_phone", seg(req, 0)) }
        b.route("GET", "/channelPartner/verification/1/([^/]+)") { req ->
            Backend.ok(JSONObject().put("verification", b.partner(seg(req, 0)) != null))
        }
        b.route("POST", "/api/v1/borrowerRegistration/basic/?") { req ->
            val p = JSONObject(req.form)
            val missing = listOf("firstName", "lastName", "panNumber", "password", "mobileNum", "emailID", "cp_id")
                .filter { p.optString(it).isBlank() }
            val taken = listOf("usr_pan" to "panNumber", "usr_email" to "emailID", "usr_phone" to "mobileNum", "usr_aadhar" to "aadhar")
                .filter { (key, param) -> p.optString(param).isNotBlank() && taken(b, key, p.getString(param)) }
            when {
                missing.isNotEmpty() -> Backend.error(400, "Missing: ${missing.joinToString()}")
                p.getString("password") != p.optString("password2") -> Backend.error(400, "The passwords differ.")
                taken.isNotEmpty() -> Backend.error(409, "Already registered: ${taken.joinToString { it.second }}")
                else -> {
                    val mobileOtp = otp()
                    val sms = "<#> $mobileOtp. is your OTP to register with the lender. Do not share it. FA+9qCX9VSu"
                    otps[p.getString("mobileNum")] = Pending(p, mobileOtp, otp(), sms)
                    Backend.ok(JSONObject().put("otpSent", "true"))
                }
            }
        }
        b.route("GET", "/api/v1/checkMobileOTP/([^/]+)/([^/]+)") { req ->
            Backend.ok(JSONObject().put("valid", (otps[seg(req, 0)]?.mobileOtp == seg(req, 1)).toString()))
        }
        b.route("GET", "/api/v1/checkEmailOTP/([^/]+)/([^/]+)") { req ->
            val p = otps.values.lastOrNull { it.params.getString("emailID").equals(seg(req, 0), true) }
            Backend.ok(JSONObject().put("valid", (p?.emailOtp == seg(req, 1)).toString()))
        }
        b.route("POST", "/api/v1/borrowerRegistration/submitBasic") { req ->
            val user = req.json.optJSONObject("user") ?: JSONObject()
            val p = otps[user.optString("mobileNum")]
            if (p == null || p.mobileOtp != req.json.optString("mobileOTP") || p.emailOtp != req.json.optString("emailOTP"))
                Backend.error(400, "The OTP is not correct.")
            else if (listOf("usr_pan" to "panNumber", "usr_email" to "emailID", "usr_phone" to "mobileNum")
                    .any { (key, param) -> taken(b, key, p.params.getString(param)) })
                Backend.error(409, "This borrower is already registered.")
            else {
                otps.remove(user.getString("mobileNum"))
                val id = newBorrower(b, p.params, req.json.optString("cp_id", p.params.getString("cp_id")))
                val (session, csrf) = b.newSession("BR:$id")
                Backend.ok(JSONObject().put("status", true).put("session_id", session).put("csrf_token", csrf))
            }
        }
        b.route("GET", "/api/v1/borrowerSessionCSRF/([^/]+)") { req ->
            if (b.borrowers[seg(req, 0)] == null) Backend.error(404, "No such borrower.")
            else {
                val (session, csrf) = b.newSession("BR:${seg(req, 0)}")
                Backend.ok(JSONObject().put("status", true).put("session_id", session).put("csrf_token", csrf))
            }
        }
        b.route("GET", "/api/v1/notifications/?") { req -> borrower(b, req) { r -> Backend.ok(notifications(r)) } }

        // ---- step 2: eligibility ----
        b.route("GET", "/api/v1/loanPurpose/?") { raw(JSONArray(Backend.data("personal-loan-purposes.json")).toString()) }
        b.route("GET", "/api/v1/pincodeSearch/([^/]+)") { req ->
            val place = JSONObject(Backend.data("personal-pincodes.json")).optJSONObject(seg(req, 0))
            if (place == null) Backend.error(404, "Unknown pin code.")
            else Backend.ok(JSONObject().put("pin_city", place.getString("city")).put("pin_state", place.getString("state")))
        }
        b.route("GET", "/api/v1/companySearch/([^/]+)") { req -> search("personal-companies.json", seg(req, 0)) }
        b.route("POST", "/api/v1/checkEligibility/?") { req -> borrower(b, req) { r -> checkEligibility(r, req.json) } }
        b.route("GET", "/api/v1/retriveDetails/eligibility/?") { req ->
            borrower(b, req) { r -> Backend.ok(r.optJSONObject("eligibility") ?: emptyEligibility()) }
        }
        b.route("POST", "/api/v1/makeBorrowerPayment/?") { req ->
            borrower(b, req) { r ->
                val code = req.json.optString("couponCode")
                val ok = req.json.optDouble("amount", -1.0) == 0.0 && code.isNotEmpty() && code == r.optString("coupon_code")
                if (ok) (r.optJSONArray("payments") ?: JSONArray().also { r.put("payments", it) }).put(JSONObject(req.json.toString()))
                Backend.ok(JSONObject().put("status", ok))
            }
        }

        // ---- steps 3 to 5: details, saved with next=0, the stage advanced with next=1 ----
        b.route("GET", "/api/v1/retriveDetails/personal/?") { req -> borrower(b, req) { r -> Backend.ok(personalDetails(r)) } }
        b.route("POST", "/api/v1/borrowerRegistration/userDetails/?") { req ->
            borrower(b, req) { r -> saveStep(r, req, "personal", 3, validPersonal(req.json)) }
        }
        b.route("GET", "/api/v1/retriveDetails/employement/?") { req -> borrower(b, req) { r -> Backend.ok(employmentDetails(r)) } }
        b.route("POST", "/api/v1/borrowerRegistration/employementDetails/?") { req ->
            borrower(b, req) { r -> saveStep(r, req, "employment", 4, validEmployment(req.json)) }
        }
        b.route("GET", "/api/v1/retriveDetails/educational/?") { req ->
            borrower(b, req) { r ->
                val e = r.optJSONObject("education")?.getJSONObject("educationalForm") ?: JSONObject()
                Backend.ok(JSONObject().put("oth_degree", e.optString("degree")).put("oth_college", e.optString("college"))
                    .put("oth_specialization", e.optString("specialization")).put("oth_graduation_year", e.optString("year")))
            }
        }
        b.route("GET", "/api/v1/degreeSearch/([^/]+)") { req -> search("personal-degrees.json", seg(req, 0)) }
        b.route("GET", "/api/v1/collegeSearch/([^/]+)") { req -> search("personal-colleges.json", seg(req, 0)) }
        b.route("GET", "/api/v1/specializationSearch/([^/]+)") { req -> search("personal-specializations.json", seg(req, 0)) }
        b.route("POST", "/api/v1/borrowerRegistration/educationalDetails/?") { req ->
            borrower(b, req) { r ->
                val e = req.json.optJSONObject("educationalForm") ?: JSONObject()
                val valid = listOf("degree", "college", "specialization").all { e.optString(it).isNotBlank() } &&
                        e.optString("year").toIntOrNull() != null
                saveStep(r, req, "education", 5, valid)
            }
        }

        // ---- step 6: documents and final submit ----
        b.route("GET", "/api/v1/retriveDetails/regulatory/?") { req ->
            borrower(b, req) { r ->
                Backend.ok(JSONObject().put("aadhar_card", r.optString("usr_aadhar").ifEmpty { "null" }).put("usr_pan", r.optString("usr_pan"))
                    .put("emp_type", empType(r)).put("status_aadhar", "0").put("status_pan", "0"))
            }
        }
        b.route("POST", "/api/v1/retriveFile/?") { req ->
            borrower(b, req) { r ->
                val file = part(r, "files").optJSONObject(req.json.optString("tableColumn"))
                Backend.ok(JSONObject().put("name", file?.optString("name") ?: ""))
            }
        }
        b.route("POST", "/api/v1/saveFile/?") { req -> borrower(b, req) { r -> saveFile(r, req) } }
        b.route("POST", "/api/v1/uploadLoanDoc/([a-z]+)") { req ->
            borrower(b, req) { r ->
                val part = req.files.firstOrNull()
                val refusal = part?.let { refuseFile(it) } ?: "No file."
                if (part == null || refusal.isNotEmpty()) Backend.error(400, refusal)
                else {
                    val name = "${seg(req, 0)}_${r.optString("usr_id")}_${System.nanoTime()}.${ext(part.fileName!!)}"
                    part(r, "loanDocs").put(seg(req, 0), JSONObject().put("name", name).put("size", part.data.size))
                    Backend.ok(JSONObject().put("status", true).put("fileName", name))
                }
            }
        }
        b.route("POST", "/api/v1/borrowerRegistration/finalSubmit/?") { req ->
            borrower(b, req) { r -> SmartRoutes.finalSubmit(b, r, req.json) ?: finalSubmit(r, req.json) }
        }
        b.route("POST", "/analytics/api/HR/createUserAccounts/?") { req ->
            val email = req.json.optString("email")
            if (email.isBlank()) Backend.error(400, "No e-mail.")
            else Backend.ok(JSONObject().put("status", true).put("email", email))
        }
    }

    // ---------------------------------------------------------------------------------------

    /** A 200 reply whose body is not a JSON object (the lists). */
    private fun raw(body: String) = Backend.Response(200, body)

    /** The URL-decoded path group i (the app puts values such as e-mails straight into the path). */
    private fun seg(req: Backend.Request, i: Int): String = URLDecoder.decode(req.groups[i], "UTF-8")

    private fun otp() = (100000 + Random.nextInt(900000)).toString()

    private fun taken(b: Backend, key: String, value: String) =
        value.isNotBlank() && b.borrowers.values.any { it.optString(key).equals(value.trim(), true) }

    private fun count(b: Backend, key: String, value: String) =
        Backend.ok(JSONObject().put("count", b.borrowers.values.count { it.optString(key).equals(value.trim(), true) }))

    private fun search(file: String, text: String): Backend.Response =
        raw(JSONArray(JSONArray(Backend.data(file)).let { all ->
            (0 until all.length()).map { all.getString(it) }.filter { it.contains(text.trim(), true) }
        }).toString())

    /**
     * Runs block with the record of the borrower whose session the request carries. These paths are
     * shared with the center flow, which answers its own borrowers' calls first.
     */
    private fun borrower(b: Backend, req: Backend.Request, block: (JSONObject) -> Backend.Response): Backend.Response {
        val account = b.account(req) ?: return Backend.error(401, "Session expired. Please log in again.")
        val record = b.borrowers[account.removePrefix("BR:")]
        return if (!account.startsWith("BR:") || record == null) Backend.error(401, "Not a borrower session.") else block(record)
    }

    private fun newBorrower(b: Backend, p: JSONObject, cpId: String): String {
        val id = ((b.borrowers.keys.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 5000) + 1).toString()
        val name = listOf("firstName", "middleName", "lastName").map { p.optString(it) }.filter { it.isNotBlank() }.joinToString(" ")
        b.borrowers[id] = JSONObject()
            .put("usr_id", id).put("cp_id", cpId).put("ref_cp_id", p.optString("cp_id"))
            .put("usr_fname", p.getString("firstName")).put("usr_mname", p.optString("middleName")).put("usr_lname", p.getString("lastName"))
            .put("usr_gender", p.optString("gender")).put("usr_aadhar", p.optString("aadhar")).put("usr_pan", p.getString("panNumber").uppercase())
            .put("usr_email", p.getString("emailID")).put("usr_phone", p.getString("mobileNum")).put("usr_mobile_code", p.optString("mobileCode"))
            .put("usr_password", p.getString("password"))
            // The dashboard's row.
            .put("borrower_name", name).put("agent_mobile_no", p.optString("agent_mobile_no")).put("reg_stage", 1).put("reg_status", "0")
            .put("status", "Registration in progress").put("user_block", "0").put("bloan_id", "null").put("loan_amount", "0")
            .put("bloan_tenure", "0").put("int_rate", "0").put("tenure_type", "m")
            .put("files", JSONObject()).put("loanDocs", JSONObject()).put("payments", JSONArray())
        return id
    }

    private fun advance(r: JSONObject, stage: Int) = r.put("reg_stage", maxOf(r.optInt("reg_stage"), stage))

    /** The record's part under key (files, loanDocs ...), made on first use for records other flows created. */
    private fun part(r: JSONObject, key: String): JSONObject = r.optJSONObject(key) ?: JSONObject().also { r.put(key, it) }

    /** next=0 validates and stores the step; next=1 advances the stage once the step is stored. */
    private fun saveStep(r: JSONObject, req: Backend.Request, key: String, stage: Int, valid: Boolean): Backend.Response {
        if (req.query["next"] == "1") {
            val saved = r.has(key)
            if (saved) advance(r, stage)
            return Backend.ok(JSONObject().put("saved", saved).put("reg_stage", r.optInt("reg_stage")))
        }
        if (valid) r.put(key, JSONObject(req.json.toString()))
        return Backend.ok(JSONObject().put("saved", valid))
    }

    private fun notifications(r: JSONObject): JSONObject {
        val e = r.optJSONObject("eligibility")
        val p = r.optJSONObject("personal")
        val emp = r.optJSONObject("employment")?.optJSONObject("personalDetails")
        fun place(a: JSONObject?) = JSONObject().put("street", a?.optString("address") ?: "").put("city", a?.optString("city") ?: "")
            .put("state", a?.optString("state") ?: "").put("pincode", a?.optString("pincode") ?: "").put("country", "India")
        val subject = if (r.optString("reg_status") == "1") "Registration submitted" else "Basic Registration Successful"
        val text = if (r.optString("reg_status") == "1") "Thank you, ${r.optString("usr_fname")}. Your documents are with us for verification."
        else "Welcome, ${r.optString("usr_fname")}. You have completed your basic registration. Please fill up the rest of the form."
        return JSONObject()
            .put("notifications", JSONArray().put(JSONObject().put("g_subject", subject).put("g_text", text)))
            .put("id", r.optString("usr_id")).put("email", r.optString("usr_email")).put("firstName", r.optString("usr_fname"))
            .put("lastName", r.optString("usr_lname")).put("phone", r.optString("usr_phone")).put("loan_id", r.optString("bloan_id"))
            .put("loanType", "personal").put("companyName", e?.optString("emp_comp_name") ?: "")
            .put("home", place(p?.optJSONObject("localAddress"))).put("office", place(emp?.optJSONObject("officeAddress")))
    }

    // ---- eligibility ----

    private fun emptyEligibility(): JSONObject {
        val e = JSONObject().put("bloan_amount", "0").put("bloan_tenure", "0").put("bloan_purpose", "0").put("bloan_desc", "")
            .put("married", "").put("localAddress", JSONObject().put("pincode", "").put("city", "")).put("dateOfBirth", "0").put("empType", "")
        for (k in listOf("emp_comp_name", "fin_monthly_salary", "fin_salary_mode", "emp_sal_work_year", "emp_sal_work_month", "emp_self_exp",
                "em_self_profession", "fin_annual_turnover", "fin_income", "established", "emp_bus_type", "residence_type", "has_guarantor",
                "have_any_own_house", "rented_amount", "stayingSince", "spouse_income", "other_monthly_income", "loan_running", "credit_card",
                "umd_spouse_loan_running", "umd_spouse_credit_card", "any_writeoff_inlast24months", "any_unpaid_emi_inlast3months",
                "total_current_emi", "cc_amt_outstanding", "bloan_usr_cibil_score", "umd_spouse_total_current_emi", "umd_spousecc_amt_outstanding"))
            e.put(k, "")
        return e
    }

    private fun iso(s: String): Calendar? = runCatching {
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        Calendar.getInstance().apply { time = f.parse(s)!! }
    }.getOrNull()

    private fun dmy(c: Calendar?) = c?.let { SimpleDateFormat("dd-MM-yyyy", Locale.US).format(it.time) } ?: ""

    private fun num(o: JSONObject?, key: String) = o?.optString(key)?.trim()?.toDoubleOrNull() ?: 0.0

    /**
     * Eligible when nothing was written off or left unpaid, the applicant is 21 to 60, and the new
     * EMI (at 18% a year, flat) plus the current obligations stays within half the monthly income
     * (a business's: its annual profit, or its turnover where no profit is given, over twelve).
     * The interest range narrows with a CIBIL score of 750 or more. Eligible borrowers brought by a
     * partner get a coupon that waives the registration fee.
     */
    private fun checkEligibility(r: JSONObject, req: JSONObject): Backend.Response {
        val loan = req.optJSONObject("loanDetails") ?: return Backend.error(400, "No loan details.")
        val personal = req.optJSONObject("personalDetails") ?: JSONObject()
        val emp = req.optJSONObject("employementDetails") ?: JSONObject()
        val fin = req.optJSONObject("financialDetails") ?: JSONObject()
        val empType = req.optString("empType")
        val amount = num(loan, "desiredAmount")
        val tenure = loan.optInt("tenure")
        if (amount <= 0 || tenure <= 0) return Backend.error(400, "Amount and tenure are required.")

        val income = (if (empType == "Salaried") num(emp, "monthlyIncome") else (num(emp, "grossAnnualProfit").takeIf { it > 0 } ?: num(emp, "grossTurnover")) / 12) +
                num(fin, "otherMonthlyIncome") + num(fin, "spouseMonthlyIncome")
        val obligations = num(fin, "runningLoanEmi") + num(fin, "creditCardOutstanding") * 0.05 + num(fin, "monthlyRent")
        val emi = amount * (1 + 0.18 * tenure / 12) / tenure
        val dob = iso(personal.optString("dateOfBirth"))
        val age = dob?.let { Calendar.getInstance().get(Calendar.YEAR) - it.get(Calendar.YEAR) } ?: 0
        val eligible = !fin.optBoolean("settlementin24Months") && !fin.optBoolean("unpaidEMIin3Months") && age in 21..60 &&
                income > 0 && emi + obligations <= income / 2
        val good = (fin.optString("cibilScore").toIntOrNull() ?: 0) >= 750

        fun yn(v: Boolean) = if (v) "yes" else "no"
        val working = iso(emp.optString("workingSince"))
        val saved = emptyEligibility()
            .put("bloan_amount", amount.toLong().toString()).put("bloan_tenure", tenure.toString())
            .put("bloan_purpose", loan.optInt("purpose").toString()).put("bloan_desc", loan.optString("description"))
            .put("married", if (personal.optBoolean("married")) "M" else "S")
            .put("localAddress", JSONObject().put("pincode", personal.optString("pincode")).put("city", personal.optString("city"))
                .put("state", personal.optString("state")))
            .put("dateOfBirth", (dob?.timeInMillis ?: 0L).toString()).put("empType", empType)
            .put("residence_type", fin.optString("houseType")).put("has_guarantor", yn(fin.optBoolean("canProvideGurantor")))
            .put("have_any_own_house", yn(fin.optBoolean("anyOtherOwnHouse"))).put("rented_amount", fin.optString("monthlyRent"))
            .put("stayingSince", dmy(iso(fin.optString("stayingSince")))).put("spouse_income", fin.optString("spouseMonthlyIncome").ifEmpty { "0" })
            .put("other_monthly_income", fin.optString("otherMonthlyIncome")).put("loan_running", yn(fin.optBoolean("loanRunning")))
            .put("credit_card", yn(fin.optBoolean("creditCard"))).put("umd_spouse_loan_running", yn(fin.optBoolean("spouseLoanRunning")))
            .put("umd_spouse_credit_card", yn(fin.optBoolean("spouseCreditCard")))
            .put("any_writeoff_inlast24months", yn(fin.optBoolean("settlementin24Months")))
            .put("any_unpaid_emi_inlast3months", yn(fin.optBoolean("unpaidEMIin3Months")))
            .put("total_current_emi", fin.optString("runningLoanEmi")).put("cc_amt_outstanding", fin.optString("creditCardOutstanding"))
            .put("bloan_usr_cibil_score", fin.optString("cibilScore").ifEmpty { "null" })
            .put("umd_spouse_total_current_emi", fin.optString("spouseRunningLoanEmi"))
            .put("umd_spousecc_amt_outstanding", fin.optString("spouceCreditCardOutstanding"))
        when (empType) {
            "Salaried" -> saved.put("emp_comp_name", emp.optString("compName")).put("fin_monthly_salary", emp.optString("monthlyIncome"))
                .put("fin_salary_mode", emp.optString("empType")).put("emp_sal_work_year", emp.optString("expYear"))
                .put("emp_sal_work_month", emp.optString("expMonth")).put("emp_self_exp", dmy(working))
            "Business" -> saved.put("emp_bus_type", emp.optString("type")).put("fin_annual_turnover", emp.optString("grossTurnover"))
                .put("fin_income", emp.optString("grossAnnualProfit")).put("established", emp.optString("established"))
            else -> saved.put("em_self_profession", emp.optString("type")).put("fin_annual_turnover", emp.optString("grossTurnover"))
                .put("fin_income", emp.optString("grossAnnualProfit")).put("established", emp.optString("established"))
        }
        r.put("eligibility", saved).put("loan_amount", amount.toLong().toString()).put("bloan_tenure", tenure.toString())
        advance(r, 2)

        val reply = JSONObject().put("eligible", eligible)
        if (eligible) {
            val low = if (good) 12.0 else 16.0
            r.put("int_rate", low.toString()).put("coupon_code", "CPWAIVE${r.optString("cp_id")}")
            reply.put("lowesetInterest", low).put("highestInterest", if (good) 16.0 else 24.0).put("couponCode", r.optString("coupon_code"))
        } else r.remove("coupon_code")
        return Backend.ok(reply)
    }

    // ---- details ----

    private fun address(a: JSONObject?) = a != null && a.optString("address").isNotBlank() && a.optString("pincode").matches(Regex("[1-9][0-9]{5}")) &&
            a.optString("city").isNotBlank() && a.optString("state").isNotBlank()

    private fun validPersonal(j: JSONObject): Boolean {
        val n = j.optString("noOfDependents").toIntOrNull() ?: return false
        val ages = j.optJSONArray("dependentsArr") ?: return false
        return j.optJSONObject("fathersName")?.optString("firstName")?.isNotBlank() == true && address(j.optJSONObject("permAddress")) &&
                address(j.optJSONObject("localAddress")) && ages.length() == minOf(n, 3) && (0 until ages.length()).all { ages.optInt(it) in 1..150 }
    }

    private fun personalDetails(r: JSONObject): JSONObject {
        val p = r.optJSONObject("personal") ?: JSONObject()
        fun addr(a: JSONObject?) = JSONObject().put("address", a?.optString("address") ?: "").put("pincode", a?.optString("pincode") ?: "")
            .put("city", a?.optString("city") ?: "").put("state", a?.optString("state") ?: "")
        fun name(n: JSONObject?) = JSONObject().put("firstName", n?.optString("firstName") ?: "").put("middleName", n?.optString("middleName") ?: "")
            .put("lastName", n?.optString("lastName") ?: "")
        val ages = p.optJSONArray("dependentsArr") ?: JSONArray()
        val dependents = JSONObject().also { d -> (0 until ages.length()).forEach { d.put("${it + 1}", ages.getInt(it)) } }
        return JSONObject()
            .put("married", p.optString("married").ifEmpty { r.optJSONObject("eligibility")?.optString("married") ?: "S" })
            .put("localAddress", addr(p.optJSONObject("localAddress"))).put("permanentAddress", addr(p.optJSONObject("permAddress")))
            .put("ud_curnt_addrs_same_as_prmanent", p.optBoolean("permAddressSameAsLocal").toString())
            .put("fathersName", name(p.optJSONObject("fathersName"))).put("spouseName", name(p.optJSONObject("spouseName")))
            .put("dependentsArr", dependents.toString()).put("bankDetail", SmartRoutes.bankDetail(p))
    }

    private fun validEmployment(j: JSONObject): Boolean {
        val common = j.optJSONObject("personalDetails") ?: return false
        val d = j.optJSONObject("empDetails") ?: return false
        fun has(vararg k: String) = k.all { d.optString(it).isNotBlank() }
        return address(common.optJSONObject("officeAddress")) && when (common.optString("type")) {
            "Salaried" -> has("designation", "emailID")
            "Self Employed" -> has("type", "emailID")
            "Business" -> has("name", "email", "pan")
            else -> false
        }
    }

    private fun empType(r: JSONObject) = r.optJSONObject("employment")?.optString("empType")
        ?: r.optJSONObject("eligibility")?.optString("empType")?.ifEmpty { null } ?: "null"

    private fun employmentDetails(r: JSONObject): JSONObject {
        val j = r.optJSONObject("employment") ?: JSONObject()
        val common = j.optJSONObject("personalDetails") ?: JSONObject()
        val office = common.optJSONObject("officeAddress") ?: JSONObject()
        val d = j.optJSONObject("empDetails") ?: JSONObject()
        return JSONObject().put("emp_type", empType(r))
            .put("officeAddress", JSONObject().put("address", office.optString("address")).put("pincode", office.optString("pincode"))
                .put("city", office.optString("city")).put("state", office.optString("state")))
            .put("emp_std_code", common.optString("stdCode")).put("emp_land_no", common.optString("phNumber"))
            .put("emp_official_email", d.optString("emailID").ifEmpty { d.optString("email") })
            .put("emp_sal_desg", d.optString("designation")).put("emp_self_firm_type", if (j.has("empDetails")) d.optString("type") else "")
            .put("emp_comp_website", d.optString("website"))
            .put("emp_comp_name", d.optString("name").ifEmpty { r.optJSONObject("eligibility")?.optString("emp_comp_name") ?: "" })
            .put("emp_comp_pan", d.optString("pan")).put("emp_comp_tan", d.optString("tan"))
    }

    // ---- documents ----

    private fun ext(name: String) = name.substringAfterLast('.', "").lowercase()

    /** Why the file is refused, or "" when it is accepted. */
    private fun refuseFile(part: Multipart.Part): String = when {
        ext(part.fileName ?: "") !in FILE_TYPES -> "You can only upload png, jpg, jpeg, pdf or doc(x) file."
        part.data.isEmpty() -> "The file is empty."
        part.data.size > MAX_FILE -> "File size should not be more than 2 MB."
        else -> ""
    }

    private fun saveFile(r: JSONObject, req: Backend.Request): Backend.Response {
        val files = part(r, "files")
        val column = req.param("tableColumn") ?: ""
        if (column.isBlank()) return Backend.error(400, "No tableColumn.")
        val part = req.files.firstOrNull()
        if (part == null) {
            // The password of a file already stored (JSON body: tableColumn, userID, password).
            val file = files.optJSONObject(column) ?: return Backend.error(404, "No file stored for $column.")
            file.put("password", req.param("password") ?: "")
            return Backend.ok(JSONObject().put("status", true))
        }
        val refusal = refuseFile(part)
        if (refusal.isNotEmpty()) return Backend.error(400, refusal)
        val name = "${column.substringAfter("||")}_${r.optString("usr_id")}.${ext(part.fileName!!)}"
        files.put(column, JSONObject().put("name", name).put("size", part.data.size).put("password", req.param("password") ?: ""))
        return Backend.ok(JSONObject().put("status", true).put("name", name))
    }

    private fun finalSubmit(r: JSONObject, j: JSONObject): Backend.Response {
        val needed = mutableListOf("doc_pancard", "doc_parmanent_add_proof", "doc_current_add_proof", "doc_account_statement")
        needed += when (empType(r)) {
            "Salaried" -> listOf("doc_sal_last_month", "doc_sal_2nd_month", "doc_sal_3rd_month", "doc_marksheet")
            "Business" -> listOf("doc_com_pancard", "doc_com_reg_doc", "doc_return_last", "doc_return_2nd", "doc_return_3rd")
            else -> listOf("doc_com_pancard", "doc_com_reg_doc", "doc_return_last", "doc_return_2nd", "doc_return_3rd", "doc_marksheet")
        }
        val missing = needed.filter { !part(r, "files").has(DOC + it) }.toMutableList()
        if (j.optString("permAddressDocType").isBlank()) missing += "permAddressDocType"
        if (j.optString("currentAddressDocType").isBlank()) missing += "currentAddressDocType"
        val photo = part(r, "loanDocs").optJSONObject("user")?.optString("name")
        if (photo == null || photo != j.optString("profileImage")) missing += "profileImage"
        if (!j.optBoolean("authorize") || !j.optBoolean("agree")) missing += "consent"
        if (r.optInt("reg_stage") < 5) missing += "earlier steps"
        if (missing.isNotEmpty()) return Backend.error(400, "Missing: ${missing.joinToString()}")
        r.put("submitted", JSONObject(j.toString())).put("reg_stage", 6).put("reg_status", "1").put("status", "Under verification")
        return Backend.ok(JSONObject().put("status", true))
    }
}
