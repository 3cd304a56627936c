/* Part of the backend stand-in (see Backend.kt): routes of the personal-loan sign-up (fragments/). */
package backend

object PersonalRoutes {
    fun register(b: Backend) {
    }
}
