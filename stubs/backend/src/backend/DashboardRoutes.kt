/* Part of the backend stand-in (see Backend.kt): routes of the dashboard's lists: borrowers, centers, groups and loans of the logged-in partner. */
package backend

object DashboardRoutes {
    fun register(b: Backend) {
    }
}
