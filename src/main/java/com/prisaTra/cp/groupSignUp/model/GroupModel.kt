/*
 * Holds a group's id and serial number, both empty strings until set through the two-argument
 * constructor or the properties.
 */
package com.prisaTra.cp.groupSignUp.model

class GroupModel {
    var id: String = ""
    var serial_number: String = ""

    constructor()

    constructor(id: String, serial_number: String) {
        this.id = id
        this.serial_number = serial_number
    }
}
