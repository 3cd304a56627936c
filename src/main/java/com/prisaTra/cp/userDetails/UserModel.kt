/*
 * Holds one user's fields as mutable properties that UserDetails saves and loads. Each field
 * starts as an empty string, zero or false.
 */
package com.prisaTra.cp.userDetails

class UserModel {
    var userId = ""
    var userFName = ""
    var userMName = ""
    var userLName = ""
    var userGender = ""
    var userAadhar = ""
    var userPan = ""
    var userEmail = ""
    var userPhone = ""
    var userCountryCode = ""
    var userPassword = ""
    var userRegStage = 0
    var userCsrfToken = ""
    var userSessionId = ""
    var rememberMe = false
    var eligible = false
    var interestRate = 0f
    /**
     * tenure and form_id are not persisted by UserDetails, so their values live only in this
     * object.
     */
    var tenure = 0
    var loanAmount = 0
    var easyPinExists = false
    var userImage = ""
    var loan_id=""
    var userAddress = ""
    var employmentType = ""
    var employmentAddress = ""
    var form_id=""
    var chances=""
    var refrence=""
    var cp_id=""
    var agent_number_required=""
    var bank_detail_required=""
    var allowedCPForSmallBorrowerReg = ""
}
