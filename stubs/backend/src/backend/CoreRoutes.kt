/* Part of the backend stand-in (see Backend.kt): app version and channel-partner log-in. */
package backend

import org.json.JSONArray
import org.json.JSONObject

object CoreRoutes {
    fun register(b: Backend) {
        b.route("GET", "/app/versions") {
            Backend.ok(JSONObject().put("app_version",
                JSONArray().put(JSONObject().put("cp_app_version", b.settings.getString("cp_app_version")))))
        }
        b.route("POST", "/api/v1/cpLogin") { req ->
            val p = b.partners.objects().firstOrNull { it.getString("email").equals(req.param("cp_email"), true) }
            if (p == null || p.getString("password") != req.param("cp_password"))
                refuse("The e-mail or password is not correct.")
            else login(b, p)
        }
        b.route("POST", "/api/v1/mobile/loginusingpin") { req ->
            val p = b.partners.objects().firstOrNull { it.getString("pin") == req.param("pin") }
            if (p == null) refuse("The PIN is not correct.") else login(b, p)
        }
    }

    private fun refuse(message: String) =
        Backend.Response(401, JSONObject().put("status", false).put("message", message).toString())

    private fun login(b: Backend, p: JSONObject): Backend.Response {
        val (session, csrf) = b.newSession(p.getString("cp_id"))
        val reply = JSONObject().put("status", true).put("session_id", session).put("csrf_token", csrf)
        for (key in listOf("name", "cp_id", "agent_number_required", "bank_detail_required", "allowedCPForSmallBorrowerReg", "mode"))
            reply.put(key, p.getString(key))
        return Backend.ok(reply)
    }
}

fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
