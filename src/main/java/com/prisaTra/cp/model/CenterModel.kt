/*
 * Describes a center that nests its groups and loans, and every field is nullable.
 */
package com.prisaTra.cp.model

class CenterModel {
    var count:String? = ""
    var id:String? = ""
    var center_name: String? = ""
    var serial_number: String? = ""
    var cp_id: String? = ""
    /**
     * Both lists start empty rather than null, but as nullable vars they can still be set to null.
     */
    var groups: MutableList<GroupBorrowerData>? = ArrayList()
    var loans: MutableList<BorrowerDetailsModel>? = ArrayList()

    constructor()

    /**
     * This constructor leaves count, id and cp_id as empty strings and both lists empty.
     */
    constructor(center_name: String?, serial_number: String?) {
        this.center_name = center_name
        this.serial_number = serial_number
    }
}
