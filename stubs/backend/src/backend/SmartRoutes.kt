/* Part of the backend stand-in (see Backend.kt): routes of the smart-loan sign-up (smartSignUp/). */
package backend

object SmartRoutes {
    fun register(b: Backend) {
    }
}
