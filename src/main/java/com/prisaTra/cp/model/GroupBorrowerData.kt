/*
 * Describes one group by its identifiers, its lead, its borrower total held as a string, and its
 * loans.
 */
package com.prisaTra.cp.model

class GroupBorrowerData {
    var groupId: String = ""
    var serial_number: String = ""
    var groupLead: String = ""
    var total_borrower: String = ""
    var loans: MutableList<BorrowerDetailsModel>? = ArrayList()
}
