/*
 * Serializable record of one borrower's loan, registration and status details, so instances can be
 * written wherever java.io serialization is used.
 */
package com.prisaTra.cp.model

import java.io.Serializable

class BorrowerDetailsModel : Serializable {
    /**
     * userRegStage is the only numeric field, and it starts at 0 while every other field starts as
     * an empty string.
     */
    var userRegStage = 0
    var borrower_name = ""
    var usr_id = ""
    var bloan_id = ""
    var loan_amount = ""
    var bloan_tenure = ""
    var int_rate = ""
    var tenure_type = ""
    var reg_status = ""
    var status = ""
    var user_block = ""
    var usr_marital_status = ""
    var auto_reject_reason = ""
    var agent_mobile_no = ""
}
