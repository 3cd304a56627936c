/* Part of the backend stand-in (see Backend.kt): routes of the center-loan sign-up (centerLoanSignUp/). */
package backend

object CenterRoutes {
    fun register(b: Backend) {
    }
}
