/* Part of the backend stand-in (see Backend.kt): routes of the dashboard's lists: borrowers, centers, groups and loans of the logged-in partner. */
package backend

import org.json.JSONArray
import org.json.JSONObject

/**
 * Borrowers live in b.borrowers (usr_id → record), seeded from dashboard-borrowers.json and joined by
 * the ones the sign-up flows register. A record is listed by its cp_id; group loans by group_id,
 * center loans by center_id (or borrower_center_id, as the center sign-up sends it). Missing loan
 * fields read as "no loan yet". Centers and groups are data (dashboard-centers.json,
 * dashboard-groups.json); a group's leader and borrower count come from its borrowers.
 */
object DashboardRoutes {
    val centers: List<JSONObject> by lazy { JSONArray(Backend.data("dashboard-centers.json")).objects() }
    val groups: List<JSONObject> by lazy { JSONArray(Backend.data("dashboard-groups.json")).objects() }

    fun register(b: Backend) {
        for (rec in JSONArray(Backend.data("dashboard-borrowers.json")).objects()) b.borrowers[rec.getString("usr_id")] = rec

        b.route("GET", "/api/v1/cpBorrowersList/([^/]+)") { req ->
            partnerOf(b, req, req.groups[0]) { cp ->
                val list = b.borrowers.filterValues { it.optString("cp_id") == cp }.map { (id, rec) -> row(id, rec) }
                if (list.isEmpty()) Backend.ok(JSONObject().put("status", false).put("message", "You have not registered any borrower yet."))
                else Backend.ok(JSONObject().put("status", true).put("message", "").put("borrowerList", JSONArray(list)))
            }
        }
        b.route("GET", "/borrower/swarnimsanchay/getgrouploans") { req ->
            partnerOf(b, req) { cp ->
                val list = centers.filter { it.getString("cp_id") == cp }.map {
                    JSONObject().put("id", it.getString("id")).put("center_name", it.getString("center_name"))
                        .put("serial_number", it.getString("serial_number"))
                }
                Backend.ok(JSONObject().put("list", JSONArray(list)))
            }
        }
        b.route("GET", "/borrower/swarnimsanchay/([^/]+)/getGroups") { req ->
            partnerOf(b, req) { cp ->
                val center = centers.firstOrNull { it.getString("id") == req.groups[0] && it.getString("cp_id") == cp }
                if (center == null) Backend.error(404, "No such center.")
                else {
                    val active = req.query["is_active"] ?: "1"
                    val list = groups.filter { it.getString("center_id") == req.groups[0] && it.getString("is_active") == active }.map { g ->
                        val members = b.borrowers.values.filter { it.optString("group_id") == g.getString("groupId") }
                        val leader = members.firstOrNull { it.optString("is_borrower_group_leader") == "1" }
                        JSONObject().put("groupId", g.getString("groupId")).put("serial_number", g.getString("serial_number"))
                            .put("leaderName", leader?.let { name(it) } ?: JSONObject.NULL)
                            .put("total_borrower", members.size.toString())
                    }
                    Backend.ok(JSONObject().put("list", JSONArray(list)))
                }
            }
        }
        b.route("GET", "/borrower/swarnimsanchay/([^/]+)/getLoan") { req ->
            partnerOf(b, req) { cp ->
                val id = req.groups[0]
                val ofCenter = req.query["loanType"] == "center"
                val list = b.borrowers.filterValues {
                    it.optString("cp_id") == cp &&
                        (if (ofCenter) it.optString("center_id", it.optString("borrower_center_id")) == id else it.optString("group_id") == id)
                }.map { (usrId, rec) -> row(usrId, rec) }
                Backend.ok(JSONObject().put("list", JSONArray(list)))
            }
        }
    }

    /** Runs body with the session's partner, which must match cpId when one is named in the path. */
    private fun partnerOf(b: Backend, req: Backend.Request, cpId: String? = null, body: (String) -> Backend.Response): Backend.Response {
        val cp = b.account(req)?.takeIf { b.partner(it) != null } ?: return Backend.error(401, "Your session has expired. Please log in again.")
        if (cpId != null && cpId != cp) return Backend.error(403, "These borrowers belong to another partner.")
        return body(cp)
    }

    private fun name(rec: JSONObject): String =
        rec.optString("borrower_name").ifEmpty { "${rec.optString("usr_fname")} ${rec.optString("usr_lname")}".trim() }

    /** A borrower as the lists show it: every key the screens read. */
    private fun row(usrId: String, rec: JSONObject): JSONObject = JSONObject()
        .put("usr_id", usrId)
        .put("borrower_name", name(rec))
        .put("bloan_id", rec.optString("bloan_id", "null"))
        .put("loan_amount", rec.optString("loan_amount", "0"))
        .put("bloan_tenure", rec.optString("bloan_tenure", "0"))
        .put("int_rate", rec.optDouble("int_rate", 0.0))
        .put("tenure_type", rec.optString("tenure_type", "m"))
        .put("reg_stage", rec.optInt("reg_stage", 0))
        .put("reg_status", rec.optString("reg_status", "0"))
        .put("status", rec.optString("status", "In progress"))
        .put("user_block", rec.optString("user_block", "0"))
        .put("agent_mobile_no", rec.optString("agent_mobile_no", rec.optString("agent_mobile")))
        .put("usr_marital_status", rec.optString("usr_marital_status", rec.optString("usr_martial_status")))
        .put("auto_reject_reason", rec.optString("auto_reject_reason", ""))
}
