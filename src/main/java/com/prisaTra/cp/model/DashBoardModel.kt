/*
 * Data class pairing a loan id with a borrower name, where equality compares both fields.
 */
package com.prisaTra.cp.model

data class DashBoardModel(
        var loanId: String,
        var borrowerName: String
)
