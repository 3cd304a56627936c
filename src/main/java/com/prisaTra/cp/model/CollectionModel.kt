/*
 * Carries one borrower's loan details plus a collection amount and a selection flag.
 */
package com.prisaTra.cp.model

/**
 * Only userRegStage has a default, so every other argument must be passed, even if it is null.
 */
class CollectionModel(
    var userRegStage: Int = 0,
    var borrower_name: String?,
    var usr_id: String?,
    var bloan_id: String?,
    var loan_amount: String?,
    var bloan_tenure: String?,
    var int_rate: String?,
    var tenure_type: String?,
    var reg_status: String?,
    var status: String?,
    var user_block: String?,
    var usr_marital_status: String?,
    var auto_reject_reason: String?,
    var collection_amount: String?,
    var isSelected: Boolean?
)
