/*
 * Data class pairing a numeric purpose id with its text, where equality compares both fields.
 */
package com.prisaTra.cp.model

data class LoanPurposeModel(
        var id: Int,
        var purpose: String
)
