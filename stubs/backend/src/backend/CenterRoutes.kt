/* Part of the backend stand-in (see Backend.kt): routes of the center-loan sign-up (centerLoanSignUp/). */
package backend

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.util.Random

/**
 * The five-step registration of a borrower in a center (stages 0, 1, 2, 3, 6). The partner sends the
 * borrower's basic details with group_id "0" (no group), an OTP goes to the mobile, and the sign-up
 * registers the borrower into b.borrowers with loanType "center" and the center it belongs to. Each
 * later step is saved with the borrower's session, stored on the record, and moves reg_stage on:
 * residence → 2, loan → 3, bank → 6; the final submit marks the registration complete. The lists the
 * screens offer and the loan limits are data (center-configuration.json), the IFSC directory too
 * (center-ifsc.json).
 *
 * Most of these paths are shared with the group and personal flows, whose routes register them:
 * [serve] sees every request first (Backend.intercept) and answers this flow's. Only the voter-id check and the IFSC
 * service are registered here.
 */
object CenterRoutes {
    private val config: JSONObject by lazy { JSONObject(Backend.data("center-configuration.json")) }
    private val ifsc: JSONObject by lazy { JSONObject(Backend.data("center-ifsc.json")) }

    private const val DOC = "i2i_borrower_document_details||"
    private const val MAX_FILE = 2L * 1024 * 1024
    private val FILE_TYPES = setOf("png", "jpg", "jpeg", "pdf", "doc", "docx")

    /** OTPs sent and not yet used, by mobile number (what the borrower's phone receives). */
    val otps = mutableMapOf<String, String>()
    private val random = Random()

    fun register(b: Backend) {
        b.intercept { serve(b, it) }
        b.route("POST", "/api/v1/checkVoterId/?") { req ->
            val voter = req.json.optString("voterId").trim()
            Backend.ok(JSONObject().put("count", b.borrowers.values.count { voter.isNotEmpty() && it.optString("voter_id").equals(voter, true) }))
        }
        b.route("GET", "/ifsc/([^/]+)") { req ->
            val code = URLDecoder.decode(req.groups[0], "UTF-8").uppercase()
            val bank = ifsc.optJSONObject(code)
            if (bank == null) Backend.Response(404, "\"Not Found\"")
            else Backend.ok(JSONObject(bank.toString()).put("IFSC", code))
        }
    }

    /**
     * This flow's answer to a request on a path another area registers, or null when the request is
     * not this flow's: the basic registration and sign-up with group_id "0", and any call made with
     * the session of a borrower registered here.
     */
    fun serve(b: Backend, req: Backend.Request): Backend.Response? {
        val p = req.path.trimEnd('/')
        if (p == "/borrower/swarnimsanchay/borrowerRegistration/basic")
            return if (req.form["group_id"] == "0") basic(b, JSONObject(req.form)) else null
        if (p == "/borrower/swarnimsanchay/borrowerRegistration/submitBasic") {
            val user = req.json.optJSONObject("user") ?: return null
            return if (user.optString("group_id") == "0") submitBasic(b, user, req.json.optString("mobileOTP")) else null
        }
        val rec = b.account(req)?.takeIf { it.startsWith("BR:") }?.let { b.borrowers[it.removePrefix("BR:")] }
            ?.takeIf { it.optString("loanType") == "center" } ?: return null
        return when {
            p == "/api/v1/notifications" -> Backend.ok(JSONObject().put("id", rec.getString("usr_id"))
                .put("notifications", JSONArray().put(JSONObject().put("g_subject", "Basic Registration Successful")
                    .put("g_text", "Welcome, ${rec.getString("usr_fname")}. Your basic registration in the center is complete. Please fill up the rest of the form."))))
            p == "/borrower/swarnimsanchay/getconfigration" -> Backend.ok(JSONObject().put("status", true).put("result", config))
            p == "/borrower/swarnimsanchay/residencedetails" -> residence(rec, req.json)
            p == "/borrower/swarnimsanchay/loandetails" -> loan(rec, req.json)
            p == "/borrower/swarnimsanchay/bankdetails" -> bank(rec, req.form)
            p == "/api/v1/saveFile" -> saveFile(rec, req)
            p == "/api/v1/retriveFile" ->
                Backend.ok(JSONObject().put("name", rec.getJSONObject("files").optJSONObject(req.json.optString("tableColumn"))?.optString("name") ?: ""))
            p.startsWith("/api/v1/uploadLoanDoc/") -> uploadLoanDoc(rec, p.substringAfterLast('/'), req)
            p == "/api/v1/borrowerRegistration/finalSubmit" -> finalSubmit(rec, req)
            else -> null
        }
    }

    // ---- stage 0: OTP and sign-up ----

    private fun basic(b: Backend, user: JSONObject): Backend.Response {
        refusal(b, user)?.let { return Backend.error(422, it) }
        val otp = (100000 + random.nextInt(900000)).toString()
        otps[user.getString("usr_mobile")] = otp
        return Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("otpSent", "true")))
    }

    private fun submitBasic(b: Backend, user: JSONObject, otp: String): Backend.Response {
        val mobile = user.optString("usr_mobile")
        val center = user.optString("borrower_center_id")
        val problem = refusal(b, user)
            ?: if (center.isNotEmpty() && centers().none { it.getString("id") == center && it.getString("cp_id") == user.optString("cp_id") })
                "This center belongs to another partner."
            else if (otps[mobile] == null || otps[mobile] != otp) "The OTP you entered is not correct." else null
        if (problem != null)
            return Backend.Response(422, JSONObject().put("status", false).put("result", JSONObject().put("message", problem)).toString())
        otps.remove(mobile)
        val usrId = nextId(b, "usr_id", 30000)
        val rec = JSONObject(user.toString())
        for (k in listOf("mobileOTP", "csrf_token", "session_id", "deviceid", "usr_otp_status")) rec.remove(k)
        rec.put("usr_id", usrId).put("bloan_id", nextId(b, "bloan_id", 90000)).put("loanType", "center")
            .put("usr_phone", mobile).put("usr_email", "").put("usr_marital_status", user.optString("usr_martial_status"))
            .put("borrower_name", "${user.optString("usr_fname")} ${user.optString("usr_lname")}".trim())
            .put("reg_stage", 1).put("reg_status", "0").put("status", "In progress").put("user_block", "0")
            .put("files", JSONObject()).put("loanDocs", JSONObject())
        b.borrowers[usrId] = rec
        val (session, csrf) = b.newSession("BR:$usrId")
        return Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("session_id", session).put("csrf_token", csrf)))
    }

    /** Why the borrower's basic details can't be registered, or null when they can. */
    private fun refusal(b: Backend, user: JSONObject): String? {
        val taken = { key: String -> user.optString(key).isNotEmpty() && b.borrowers.values.any { it.optString(key).equals(user.optString(key), true) } }
        return when {
            b.partner(user.optString("cp_id")) == null -> "Unknown channel partner."
            listOf("usr_fname", "usr_dob", "usr_father_fname", "usr_gender", "usr_martial_status").any { user.optString(it).isBlank() } ->
                "The borrower's name, gender, date of birth, father's name and marital status are required."
            !user.optString("usr_mobile").matches(Regex("[0-9]{10}")) -> "The mobile number is not valid."
            !user.optString("usr_aadhar").matches(Regex("[0-9]{12}")) -> "The Aadhaar number is not valid."
            taken("usr_mobile") -> "This mobile number is already registered with us."
            taken("usr_aadhar") -> "This Aadhaar number is already registered with us."
            taken("usr_pan") -> "This PAN is already registered with us."
            taken("voter_id") -> "This Voter Id number is already registered with us."
            else -> null
        }
    }

    // ---- stage 1: residence ----

    private fun residence(rec: JSONObject, body: JSONObject): Backend.Response {
        val missing = listOf("residence_type", "ud_prmanent_addrs1", "ud_prmanent_pincode", "ud_prmanent_city", "ud_prmanent_state",
            "ud_curnt_addrs1", "ud_curnt_pincode", "ud_curnt_city", "ud_curnt_state", "ud_curnt_living_since")
            .filter { body.optString(it).isBlank() }
        val problem = when {
            missing.isNotEmpty() -> "Missing: ${missing.joinToString()}"
            body.getString("residence_type") !in values("residenceList") -> "Unknown residence type."
            !body.getString("ud_prmanent_pincode").matches(Regex("[1-9][0-9]{5}")) || !body.getString("ud_curnt_pincode").matches(Regex("[1-9][0-9]{5}")) ->
                "The pin code is not valid."
            listOf("aadhar_card", "aadhar_card_1").any { !rec.getJSONObject("files").has(DOC + it) } -> "Please upload both sides of the Aadhaar card."
            else -> null
        }
        if (problem != null) return Backend.error(422, problem)
        rec.put("residence", JSONObject(body.toString()))
        advance(rec, 2)
        return Backend.ok(JSONObject().put("status", "true").put("result", JSONObject().put("reg_stage", rec.getInt("reg_stage"))))
    }

    // ---- stage 2: loan and employment ----

    private fun loan(rec: JSONObject, body: JSONObject): Backend.Response {
        val amount = body.optString("amount").toLongOrNull()
        val emp = body.optString("emp_type")
        val problem = when {
            amount == null || amount < config.getString("MIN_AMOUNT_LIMIT_CENTER").toLong() || amount > config.getString("MAX_AMOUNT_LIMIT_CENTER").toLong() ->
                "The loan amount must be between ₹${config.getString("MIN_AMOUNT_LIMIT_CENTER")} and ₹${config.getString("MAX_AMOUNT_LIMIT_CENTER")}."
            body.optString("tenure") !in values("TENURE_LIST_CENTER") -> "Please select the loan tenure."
            body.optString("purpose_id") !in values("loanPurposeList_CENTER") -> "Please select the loan purpose."
            emp !in values("empList") -> "Please select the employment type."
            (body.optString("fin_income").toLongOrNull() ?: 0L) <= 0 -> "Borrower's monthly income must be greater than 0."
            emp == "Salaried Employee" && (body.optString("data_emp_comp_name").isBlank() || body.optString("workingSince").isBlank()) ->
                "The company and the joining date are required."
            emp in setOf("Business", "Self Employed Professional") &&
                (body.optString("em_self_profession") !in values("businessTypeList") || body.optString("emp_total_professional_exp").isBlank()) ->
                "The business type and experience are required."
            else -> null
        }
        if (problem != null) return Backend.ok(JSONObject().put("status", false).put("message", problem))
        rec.put("loan", JSONObject(body.toString())).put("loan_amount", amount.toString()).put("bloan_tenure", body.getString("tenure"))
        advance(rec, 3)
        return Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("reg_stage", rec.getInt("reg_stage"))))
    }

    // ---- stage 3: bank account ----

    private fun bank(rec: JSONObject, f: Map<String, String>): Backend.Response {
        val uploaded = rec.getJSONObject("loanDocs").optJSONArray("bank")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
        val docs = listOf(f["fileName"] ?: "", f["passbook"] ?: "").filter { it.isNotEmpty() }
        val problem = when {
            !(f["accNumber"] ?: "").matches(Regex("[0-9]{9,18}")) -> "The account number is not valid."
            ifsc.optJSONObject(f["ifscCode"] ?: "") == null -> "The IFSC is not valid."
            (f["accHolderName"] ?: "").isBlank() || (f["bankName"] ?: "").isBlank() -> "The account holder and bank are required."
            docs.isEmpty() -> "A cheque or passbook is required."
            docs.any { it !in uploaded } -> "The cheque or passbook was not uploaded."
            else -> null
        }
        if (problem != null) return Backend.error(422, problem)
        rec.put("bank", JSONObject(f))
        advance(rec, 6)
        return Backend.ok(JSONObject().put("status", "true").put("result", JSONObject().put("reg_stage", rec.getInt("reg_stage"))))
    }

    // ---- documents ----

    private fun saveFile(rec: JSONObject, req: Backend.Request): Backend.Response {
        val files = rec.getJSONObject("files")
        val column = req.param("tableColumn") ?: ""
        if (!column.startsWith(DOC)) return Backend.error(400, "No tableColumn.")
        val part = req.files.firstOrNull()
        if (part == null) {
            // The house-proof type of a file already stored (JSON body: tableColumn, userID, password).
            val file = files.optJSONObject(column) ?: return Backend.error(404, "No file stored for $column.")
            if (req.param("userID") != rec.getString("usr_id")) return Backend.error(403, "This file belongs to another borrower.")
            if (req.param("password") !in values("houseVerificationDocType")) return Backend.error(422, "Unknown house proof type.")
            file.put("password", req.param("password"))
            return Backend.ok(JSONObject().put("status", true))
        }
        refuseFile(part)?.let { return Backend.error(400, it) }
        val name = "${column.substringAfter("||")}_${rec.getString("usr_id")}.${ext(part.fileName!!)}"
        files.put(column, JSONObject().put("name", name).put("size", part.data.size)
            .put("lat", req.param("lat") ?: "").put("long", req.param("long") ?: "").put("password", req.param("password") ?: ""))
        return Backend.ok(JSONObject().put("status", true).put("name", name))
    }

    private fun uploadLoanDoc(rec: JSONObject, kind: String, req: Backend.Request): Backend.Response {
        val part = req.files.firstOrNull() ?: return Backend.error(400, "No file.")
        refuseFile(part)?.let { return Backend.error(400, it) }
        val docs = rec.getJSONObject("loanDocs")
        val name = "${kind}_${rec.getString("usr_id")}_${System.nanoTime()}.${ext(part.fileName!!)}"
        if (kind == "bank") docs.put("bank", (docs.optJSONArray("bank") ?: JSONArray()).put(name)) else docs.put(kind, name)
        return Backend.ok(JSONObject().put("status", true).put("fileName", name))
    }

    private fun finalSubmit(rec: JSONObject, req: Backend.Request): Backend.Response {
        val j = req.json
        val files = rec.getJSONObject("files")
        val missing = listOf("doc_house_ownership", "doc_current_add_proof", "payment_received").filter { !files.has(DOC + it) }.toMutableList()
        val houseType = files.optJSONObject(DOC + "doc_house_ownership")?.optString("password")
        if (houseType.isNullOrEmpty() || houseType != j.optString("doc_bor_house_verification_type")) missing += "doc_bor_house_verification_type"
        if (j.optString("currentAddressDocType").isBlank()) missing += "currentAddressDocType"
        if (j.optString("profileImage").isEmpty() || j.optString("profileImage") != rec.getJSONObject("loanDocs").optString("user")) missing += "profileImage"
        if (!j.optBoolean("authorize") || !j.optBoolean("agree")) missing += "consent"
        if (req.query["cp_id"] != rec.getString("cp_id")) missing += "cp_id"
        if (rec.getInt("reg_stage") < 6) missing += "earlier steps"
        if (missing.isNotEmpty()) return Backend.error(400, "Missing: ${missing.joinToString()}")
        rec.put("final", JSONObject(j.toString())).put("reg_status", "1").put("status", "Submitted")
        return Backend.ok(JSONObject().put("status", true).put("message", "The registration has been submitted."))
    }

    private fun refuseFile(part: Multipart.Part): String? = when {
        ext(part.fileName ?: "") !in FILE_TYPES -> "You can only upload png, jpg, jpeg, pdf or doc(x) file."
        part.data.isEmpty() -> "The file is empty."
        part.data.size > MAX_FILE -> "File size should not be more than 2 MB."
        else -> null
    }

    private fun ext(name: String) = name.substringAfterLast('.', "").lowercase()

    private fun values(list: String) = config.getJSONArray(list).objects().map { it.getString("value") }

    private fun centers() = JSONArray(Backend.data("dashboard-centers.json")).objects()

    private fun advance(rec: JSONObject, stage: Int) {
        if (rec.optInt("reg_stage") < stage) rec.put("reg_stage", stage)
    }

    private fun nextId(b: Backend, key: String, floor: Int): String =
        ((b.borrowers.values.mapNotNull { it.optString(key).toIntOrNull() } + floor).maxOrNull()!! + 1).toString()
}
