/* Part of the backend stand-in (see Backend.kt): routes of the group-loan sign-up (groupSignUp/). */
package backend

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.TimeZone

/**
 * The seven-step registration of a group member, on the :4000 data service (borrower/swarnimsanchay).
 * The partner picks a center and a group (dashboard-centers.json, dashboard-groups.json), asks for a
 * mobile OTP and registers the borrower into b.borrowers; each later save is made with the
 * borrower's session, stored on the record and moves its reg_stage on. The configuration lists and
 * the loan rule are data (group-configuration.json).
 */
object GroupRoutes {
    private val config: JSONObject by lazy { JSONObject(Backend.data("group-configuration.json")) }
    private val lists: JSONObject get() = config.getJSONObject("lists")
    private val rules: JSONObject get() = config.getJSONObject("rules")

    /** OTPs sent and not yet used, by mobile number. */
    val otps = mutableMapOf<String, String>()
    private val random = Random()

    fun register(b: Backend) {
        b.intercept { serve(b, it) }
        // Centers and groups the partner may register a borrower into.
        b.route("GET", "/borrower/swarnimsanchay/centers") { req ->
            asPartner(b, req) { cp ->
                val list = centers().filter { it.getString("cp_id") == cp }
                    .map { JSONObject().put("id", it.getString("id")).put("center_name", it.getString("center_name")) }
                listReply(list)
            }
        }
        b.route("GET", "/borrower/swarnimsanchay/groups/([^/]+)") { req ->
            asPartner(b, req) { cp ->
                if (centers().none { it.getString("id") == req.groups[0] && it.getString("cp_id") == cp })
                    Backend.error(404, "No such center.")
                else listReply(groups().filter { it.getString("center_id") == req.groups[0] && it.getString("is_active") == "1" }
                    .map { JSONObject().put("id", it.getString("groupId")).put("graup_name", it.getString("serial_number")) })
            }
        }

        // Stage 0: the partner sends the borrower's details, an OTP goes to the mobile; the
        // details come back with the OTP and the borrower is registered.
        b.route("POST", "/borrower/swarnimsanchay/borrowerRegistration/basic") { req ->
           
            val user = JSONObject(req.form)
            refusal(b, user)?.let { return@route Backend.error(422, it) }
            val otp = (100000 + random.nextInt(900000)).toString()
            otps[user.getString("usr_mobile")] = otp
            Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("otpSent", "true").put("mobileOtp", otp)))
        }
        b.route("POST", "/borrower/swarnimsanchay/borrowerRegistration/submitBasic") { req ->
           
            val user = req.json.optJSONObject("user") ?: JSONObject()
            val mobile = user.optString("usr_mobile")
            val problem = refusal(b, user)
                ?: if (otps[mobile] == null || otps[mobile] != req.json.optString("mobileOTP")) "The OTP you entered is not correct." else null
            if (problem != null) return@route refuseWithResult(problem)
            otps.remove(mobile)
            val usrId = nextId(b, "usr_id", 20000)
            val rec = JSONObject(user.toString())
            for (k in listOf("mobileOTP", "csrf_token", "session_id")) rec.remove(k)
            rec.put("usr_id", usrId).put("bloan_id", nextId(b, "bloan_id", 80000))
                .put("center_id", groups().first { it.getString("groupId") == user.getString("group_id") }.getString("center_id"))
                .put("usr_marital_status", user.optString("usr_martial_status"))
                .put("borrower_name", "${user.optString("usr_fname")} ${user.optString("usr_lname")}".trim())
                .put("usr_phone", mobile).put("usr_email", "").put("loanType", "group").put("files", JSONObject()).put("loanDocs", JSONObject())
                .put("reg_stage", 1).put("reg_status", "0").put("status", "In progress").put("user_block", "0")
            b.borrowers[usrId] = rec
            val (session, csrf) = b.newSession("BR:$usrId")
            Backend.ok(JSONObject().put("status", true)
                .put("result", JSONObject().put("session_id", session).put("csrf_token", csrf).put("usr_id", usrId)))
        }

        // The lists every step's spinners and radio labels come from.
        b.route("GET", "/borrower/swarnimsanchay/getconfigration") { req ->
           
            asBorrower(b, req) { Backend.ok(JSONObject().put("status", true).put("result", lists)) }
        }

        // Stage 1: residence. The saved address reads back as the form shows it.
        b.route("GET", "/borrower/swarnimsanchay/groups/address/([^/]+)") { req ->
            asBorrower(b, req) { rec ->
                val loanId = req.groups[0]
                if (loanId != "0" && loanId != rec.optString("bloan_id")) return@asBorrower Backend.error(404, "No such loan.")
                val saved = rec.optJSONObject("residence") ?: return@asBorrower Backend.ok(JSONObject().put("status", true).put("address", JSONObject()))
                val address = JSONObject(saved.toString())
                    .put("ud_curnt_addrs_same_as_prmanent", if (saved.optBoolean("ud_curnt_addrs_same_as_prmanent")) "on" else "off")
                    .put("ud_curnt_living_since", dayOf(saved.getString("ud_curnt_living_since")))
                Backend.ok(JSONObject().put("status", true).put("address", address))
            }
        }
        b.route("POST", "/borrower/swarnimsanchay/residencedetails") { req ->
           
            asBorrower(b, req) { rec ->
                val body = req.json
                val missing = listOf("residence_type", "ud_prmanent_addrs1", "ud_prmanent_pincode", "ud_prmanent_city", "ud_prmanent_state",
                    "ud_curnt_addrs1", "ud_curnt_pincode", "ud_curnt_city", "ud_curnt_state", "ud_curnt_living_since")
                    .filter { body.optString(it).isBlank() }
                when {
                    missing.isNotEmpty() -> Backend.error(422, "Missing: ${missing.joinToString()}")
                    values("residenceList").none { it == body.getString("residence_type") } -> Backend.error(422, "Unknown residence type.")
                    else -> {
                        rec.put("residence", JSONObject(body.toString()))
                        advance(rec, 2)
                        Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("reg_stage", rec.getInt("reg_stage"))))
                    }
                }
            }
        }

        // Stage 2: the loan asked for, within what the household's income allows.
        b.route("POST", "/borrower/swarnimsanchay/loandetails") { req ->
           
            asBorrower(b, req) { rec ->
                val body = req.json
                val unknown = listOf("amount" to "loanAmountList", "tenure" to "tenureList", "purpose_id" to "loanPurposeList",
                    "em_self_profession" to "businessTypeList", "spouse_self_profession" to "businessTypeList")
                    .filter { (key, list) -> body.optString(key) !in values(list) }.map { it.first }
                val income = listOf("fin_income", "umd_spouse_income", "spouse_other_income").sumOf { body.optString(it).toLongOrNull() ?: 0L }
                val limit = income * rules.getLong("maxAmountToMonthlyIncome")
                when {
                    unknown.isNotEmpty() -> Backend.error(422, "Unknown value of ${unknown.joinToString()}.")
                    body.getString("amount").toLong() > limit -> Backend.ok(JSONObject().put("status", false)
                        .put("message", "A loan of ₹${body.getString("amount")} is more than this household's income allows (₹$limit)."))
                    else -> {
                        rec.put("loan", JSONObject(body.toString())).put("loan_amount", body.getString("amount"))
                            .put("bloan_tenure", body.getString("tenure"))
                        advance(rec, 3)
                        Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("reg_stage", rec.getInt("reg_stage"))))
                    }
                }
            }
        }

        // Stage 3: the guarantor (husband or son). Both the OTP request and the sign-up save him.
        b.route("POST", "/borrower/swarnimsanchay/userdetails/basic") { req ->
            asBorrower(b, req) { rec ->
                val g = JSONObject(req.form)
                guarantorRefusal(b, rec, g)?.let { return@asBorrower Backend.error(422, it) }
                otps[g.getString("spouse_mobile")] = (100000 + random.nextInt(900000)).toString()
                rec.put("guarantor", g)
                advance(rec, 4)
                Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("otpSent", "true")))
            }
        }
        b.route("POST", "/borrower/swarnimsanchay/userdetails/submitBasic") { req ->
            asBorrower(b, req) { rec ->
                val g = req.json.optJSONObject("user") ?: JSONObject()
                guarantorRefusal(b, rec, g)?.let { return@asBorrower refuseWithResult(it) }
                rec.put("guarantor", g)
                advance(rec, 4)
                Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("otpVerify", "true")))
            }
        }

        // Stage 4: family members.
        b.route("POST", "/borrower/swarnimsanchay/addreferences") { req ->
            asBorrower(b, req) { rec ->
                val list = req.json.optJSONArray("list") ?: JSONArray()
                val bad = list.objects().firstOrNull { m ->
                    m.optString("name").isBlank() || m.optString("age").toIntOrNull() == null ||
                        m.optString("relationship") !in labels("relationshipList") || m.optString("occupation") !in labels("occupationList")
                }
                if (bad != null) Backend.error(422, "Incomplete family member: $bad")
                else {
                    rec.put("references", list)
                    advance(rec, 5)
                    Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("count", list.length())))
                }
            }
        }

        // Stage 5: the bank account, with the cheque or passbook and the guarantor's cheque.
        b.route("POST", "/borrower/swarnimsanchay/bankdetails") { req ->
           
            asBorrower(b, req) { rec ->
                val f = req.form
                val problem = when {
                    !(f["accNumber"] ?: "").matches(Regex("[0-9]{9,18}")) -> "The account number is not valid."
                    !(f["ifscCode"] ?: "").matches(Regex("[A-Z]{4}0[A-Z0-9]{6}")) -> "The IFSC is not valid."
                    (f["accHolderName"] ?: "").isBlank() || (f["bankName"] ?: "").isBlank() -> "The account holder and bank are required."
                    (f["fileName"] ?: "").isBlank() && (f["passbook"] ?: "").isBlank() -> "A cheque or passbook is required."
                    (f["guarantor_cheque"] ?: "").isBlank() -> "The guarantor's cheque is required."
                    listOf("fileName", "passbook", "guarantor_cheque").map { f[it] ?: "" }.any { it.isNotEmpty() && it !in uploaded(rec, "bank") } ->
                        "A cheque or passbook was not uploaded."
                    else -> null
                }
                if (problem != null) Backend.error(422, problem)
                else {
                    rec.put("bank", JSONObject(f))
                    advance(rec, 6)
                    Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("reg_stage", rec.getInt("reg_stage"))))
                }
            }
        }
    }

    /**
     * This flow's answer on a shared api/v1 path, or null when the request is not a group borrower's:
     * the loan-document uploads (the own photo is filed as the document the screen checks for) and
     * the final submit with the documents this flow asks for.
     */
    fun serve(b: Backend, req: Backend.Request): Backend.Response? {
        val rec = b.account(req)?.takeIf { it.startsWith("BR:") }?.let { b.borrowers[it.removePrefix("BR:")] }
            ?.takeIf { it.optString("loanType") == "group" } ?: return null
        val p = req.path.trimEnd('/')
        return when {
            p.startsWith("/api/v1/uploadLoanDoc/") -> {
                val kind = p.substringAfterLast('/')
                val part = req.files.firstOrNull() ?: return Backend.error(400, "No file.")
                if (part.data.isEmpty()) return Backend.error(400, "The file is empty.")
                val name = "${kind}_${rec.getString("usr_id")}_${System.nanoTime()}.${part.fileName!!.substringAfterLast('.', "")}"
                val docs = rec.getJSONObject("loanDocs")
                docs.put(kind, (docs.optJSONArray(kind) ?: JSONArray()).put(name))
                if (kind == "user") rec.getJSONObject("files").put(DOC + "doc_anythingelse", JSONObject().put("name", name))
                Backend.ok(JSONObject().put("status", true).put("fileName", name))
            }
            p == "/api/v1/borrowerRegistration/finalSubmit" -> {
                val j = req.json
                val files = rec.getJSONObject("files")
                val missing = FINAL_DOCS.filter { !files.has(DOC + it) }.toMutableList()
                if (files.optJSONObject(DOC + "doc_house_ownership")?.optString("password") != j.optString("doc_bor_house_verification_type") ||
                    j.optString("doc_bor_house_verification_type") !in values("houseVerificationDocType")) missing += "doc_bor_house_verification_type"
                if (j.optString("currentAddressDocType").isBlank()) missing += "currentAddressDocType"
                if (j.optString("profileImage").isNotEmpty() && j.optString("profileImage") != files.optJSONObject(DOC + "doc_anythingelse")?.optString("name"))
                    missing += "profileImage"
                if (!j.optBoolean("authorize") || !j.optBoolean("agree")) missing += "consent"
                if (req.query["cp_id"] != rec.getString("cp_id")) missing += "cp_id"
                if (rec.optInt("reg_stage") < 6) missing += "earlier steps"
                if (missing.isNotEmpty()) Backend.error(400, "Missing: ${missing.joinToString()}")
                else {
                    rec.put("final", JSONObject(j.toString())).put("reg_status", "1").put("status", "Submitted")
                    Backend.ok(JSONObject().put("status", true).put("message", "The registration has been submitted."))
                }
            }
            else -> null
        }
    }

    private const val DOC = "i2i_borrower_document_details||"
    private val FINAL_DOCS = listOf("doc_house_ownership", "doc_current_add_proof", "doc_anythingelse", "doc_wife_husband_photo", "business_pic",
        "business_pic2", "guarantor_aadhar_card", "guarantor_aadhar_card_back", "guarantor_voter_id_card_front", "guarantor_voter_id_card_back",
        "guarantor_photo")

    private fun uploaded(rec: JSONObject, kind: String): List<String> =
        rec.optJSONObject("loanDocs")?.optJSONArray(kind)?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()

    private fun centers() = JSONArray(Backend.data("dashboard-centers.json")).objects()
    private fun groups() = JSONArray(Backend.data("dashboard-groups.json")).objects()

    private fun values(list: String) = lists.getJSONArray(list).objects().map { it.getString("value") }
    private fun labels(list: String) = lists.getJSONArray(list).objects().map { it.getString("label") }

    private fun listReply(list: List<JSONObject>) =
        Backend.ok(JSONObject().put("status", true).put("result", JSONObject().put("list", JSONArray(list))))

    /** An error whose body carries the message where the sign-up screens read it (result.message). */
    private fun refuseWithResult(message: String) =
        Backend.Response(422, JSONObject().put("status", false).put("result", JSONObject().put("message", message)).toString())

    private fun asPartner(b: Backend, req: Backend.Request, body: (String) -> Backend.Response): Backend.Response {
        val cp = b.account(req)?.takeIf { b.partner(it) != null } ?: return Backend.error(401, "Your session has expired. Please log in again.")
        return body(cp)
    }

    private fun asBorrower(b: Backend, req: Backend.Request, body: (JSONObject) -> Backend.Response): Backend.Response {
        val rec = b.account(req)?.takeIf { it.startsWith("BR:") }?.let { b.borrowers[it.removePrefix("BR:")] }
            ?: return Backend.error(401, "The borrower's session has expired.")
        return body(rec)
    }

    /** Why the borrower's basic details can't be registered, or null when they can. */
    private fun refusal(b: Backend, user: JSONObject): String? {
        val group = groups().firstOrNull { it.getString("groupId") == user.optString("group_id") }
        val taken = { key: String -> user.optString(key).isNotEmpty() && b.borrowers.values.any { it.optString(key) == user.optString(key) } }
        return when {
            b.partner(user.optString("cp_id")) == null -> "Unknown channel partner."
            group == null || group.getString("is_active") != "1" -> "Please select valid Group ID."
            centers().none { it.getString("id") == group.getString("center_id") && it.getString("cp_id") == user.optString("cp_id") } ->
                "This group belongs to another partner."
            user.optString("usr_fname").isBlank() || user.optString("usr_dob").isBlank() -> "The borrower's name and date of birth are required."
            !user.optString("usr_mobile").matches(Regex("[0-9]{10}")) -> "The mobile number is not valid."
            !user.optString("usr_aadhar").matches(Regex("[0-9]{12}")) -> "The Aadhaar number is not valid."
            taken("usr_mobile") -> "This mobile number is already registered with us."
            taken("usr_aadhar") -> "This Aadhaar number is already registered with us."
            taken("usr_pan") -> "This PAN is already registered with us."
            taken("voter_id") -> "This Voter Id number is already registered with us."
            else -> null
        }
    }

    private fun guarantorRefusal(b: Backend, rec: JSONObject, g: JSONObject): String? {
        val others = b.borrowers.values.filter { it !== rec }
        return when {
            g.optString("spouse_dob").isBlank() || g.optString("spouse_father_fname").isBlank() -> "The date of birth and father's name are required."
            !g.optString("spouse_mobile").matches(Regex("[0-9]{10}")) -> "The mobile number is not valid."
            !g.optString("spouse_aadhar").matches(Regex("[0-9]{12}")) -> "The Aadhaar number is not valid."
            g.optString("spouse_aadhar") == rec.optString("usr_aadhar") || g.optString("spouse_mobile") == rec.optString("usr_mobile") ->
                "The guarantor's Aadhaar and mobile must differ from the borrower's."
            others.any { it.optString("usr_mobile") == g.optString("spouse_mobile") } -> "This mobile number is already registered with us."
            others.any { it.optString("usr_aadhar") == g.optString("spouse_aadhar") } -> "This Aadhaar number is already registered with us."
            else -> null
        }
    }

    private fun advance(rec: JSONObject, stage: Int) {
        if (rec.optInt("reg_stage") < stage) rec.put("reg_stage", stage)
    }

    private fun nextId(b: Backend, key: String, floor: Int): String =
        ((b.borrowers.values.mapNotNull { it.optString(key).toIntOrNull() } + floor).maxOrNull()!! + 1).toString()

    /** The app sends dates as UTC timestamps; the form reads them back as the local day "dd-MM-yyyy". */
    private fun dayOf(timestamp: String): String {
        val parse = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val show = SimpleDateFormat("dd-MM-yyyy", Locale.US).apply { timeZone = TimeZone.getTimeZone(rules.getString("residenceZone")) }
        return runCatching { show.format(parse.parse(timestamp)!!) }.getOrDefault(timestamp)
    }
}
