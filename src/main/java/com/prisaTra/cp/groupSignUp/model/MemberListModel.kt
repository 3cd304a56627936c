package com.prisaTra.cp.groupSignUp.model

/** One family member as saved in the "familyData" list. */
class MemberListModel {
    var age = ""
    var name = ""
    var occupation = ""
    var relationship = ""
    var monthly_income = ""
}
