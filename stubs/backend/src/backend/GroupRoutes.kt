/* Part of the backend stand-in (see Backend.kt): routes of the group-loan sign-up (groupSignUp/). */
package backend

object GroupRoutes {
    fun register(b: Backend) {
    }
}
