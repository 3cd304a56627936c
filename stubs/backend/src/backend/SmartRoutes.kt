/* Part of the backend stand-in (see Backend.kt): routes of the smart-loan sign-up (smartSignUp/). */
package backend

import org.json.JSONObject

/**
 * The smart-loan registration that partners in mode "1" (allowedCPForSmallBorrowerReg "1") make for
 * their borrowers: sign-up (reg_stage 1), eligibility with education and employment (2), personal
 * and bank details (3), documents and the final submit (6, registration complete). Its borrowers are
 * the records of PersonalRoutes, which registers the paths both flows share (sign-up, session,
 * eligibility, coupon payment, details, files, notifications); its checkEligibility already moves
 * reg_stage to 2 and userDetails?next=1 to 3. The IFSC service is CenterRoutes'.
 *
 * Registered here: combineEducationEmployment, which closes this flow's eligibility step. The shared
 * handlers ask [bankDetail] (the bank account this flow saves with the personal details) and
 * [finalSubmit] (this flow's documents) about this flow's borrowers.
 */
object SmartRoutes {
    private const val DOC = "i2i_borrower_document_details||"

    fun register(b: Backend) {
        b.route("POST", "/api/v1/combineEducationEmployment/?") { req ->
            val r = borrower(b, req) ?: return@route Backend.error(401, "Not a borrower session.")
            val type = req.json.optString("empType").trim()
            val emp = req.json.optJSONObject("empDetails")
            val edu = req.json.optJSONObject("educationalForm")
            val missing = listOfNotNull(
                "empType".takeIf { type.isEmpty() }, "empDetails".takeIf { emp == null },
                "degree".takeIf { edu?.optString("degree").isNullOrBlank() },
                "year".takeIf { edu?.optString("year")?.trim()?.toIntOrNull() == null })
            if (missing.isNotEmpty()) Backend.error(400, "Missing: ${missing.joinToString()}")
            else {
                r.put("employment", JSONObject().put("empType", type).put("empDetails", emp))
                    .put("education", JSONObject().put("educationalForm", edu))
                    .put("reg_stage", maxOf(r.getInt("reg_stage"), 2))
                Backend.ok(JSONObject().put("saved", true).put("reg_stage", r.getInt("reg_stage")))
            }
        }
    }

    /** The record of the borrower whose session the request carries, or null. */
    private fun borrower(b: Backend, req: Backend.Request): JSONObject? =
        b.account(req)?.takeIf { it.startsWith("BR:") }?.let { b.borrowers[it.removePrefix("BR:")] }

    private fun partnerOf(b: Backend, r: JSONObject): JSONObject? =
        b.partner(r.optString("cp_id"))?.takeIf { it.optString("allowedCPForSmallBorrowerReg") == "1" }

    /** retriveDetails/personal's "bankDetail", from the personal details saved (p), as the app reads it. */
    fun bankDetail(p: JSONObject): JSONObject {
        val d = p.optJSONObject("bankDetail") ?: JSONObject()
        return JSONObject().put("user_acc_no", d.optString("accNumber")).put("user_acc_holder_name", d.optString("accHolderName"))
            .put("user_ifsc_code", d.optString("ifscCode")).put("user_acc_type", d.optString("accType"))
    }

    /**
     * The final submit of a smart-loan borrower, or null when r is not one. Needed: the details
     * step done, the PAN, the current address proof (and its type) and the bank statement stored,
     * the selfie uploaded (profileImage), the cancelled cheque uploaded (chequePath) when the partner
     * takes bank details, and both consents.
     */
    fun finalSubmit(b: Backend, r: JSONObject, j: JSONObject): Backend.Response? {
        val partner = partnerOf(b, r) ?: return null
        val files = r.getJSONObject("files")
        val docs = r.getJSONObject("loanDocs")
        fun uploaded(kind: String, key: String) = docs.optJSONObject(kind)?.optString("name").let { !it.isNullOrEmpty() && it == j.optString(key) }
        val missing = listOf("doc_pancard", "doc_current_add_proof", "doc_account_statement").filter { !files.has(DOC + it) }.toMutableList()
        if (j.optString("currentAddressDocType").isBlank()) missing += "currentAddressDocType"
        if (!uploaded("user", "profileImage")) missing += "profileImage"
        if (partner.optString("bank_detail_required") == "1" && !uploaded("bank", "chequePath")) missing += "chequePath"
        if (!j.optBoolean("authorize") || !j.optBoolean("agree")) missing += "consent"
        if (r.getInt("reg_stage") < 3) missing += "earlier steps"
        if (missing.isNotEmpty()) return Backend.error(400, "Missing: ${missing.joinToString()}")
        r.put("submitted", JSONObject(j.toString())).put("reg_stage", 6).put("reg_status", "1").put("status", "Under verification")
        return Backend.ok(JSONObject().put("status", true))
    }
}
