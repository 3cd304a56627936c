/*
 * Mutable record of a guarantor's names, date of birth, identity numbers, mobile number and
 * residence details, where every field starts as an empty string.
 */
package com.prisaTra.cp.groupSignUp.model

class GuarantorModel {
    var fname = ""
    var mname = ""
    var lname = ""
    var dob = ""
    var aadhar = ""
    var pan = ""
    var hfname = ""
    var hmname = ""
    var hlname = ""
    var mobile = ""
    var typeOfResidence = ""
    var stayingSince = ""
    /**
     * Permanent and current addresses are kept as two separate sets of pin code, city, state and
     * two address lines, so either can be changed without touching the other.
     */
    var pinCodeParmenent = ""
    var cityparmanent = ""
    var stateParmanent = ""
    var address1parmanent = ""
    var address2parmanent = ""
    var pinCodeCurrent = ""
    var cityCurrent = ""
    var stateCurrent = ""
    var address1Current = ""
    var address2Current = ""
}
