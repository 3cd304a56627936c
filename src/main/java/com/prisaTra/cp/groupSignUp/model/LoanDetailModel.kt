/*
 * Pairs a loan value string with a loan label string, both mutable.
 */
package com.prisaTra.cp.groupSignUp.model

class LoanDetailModel(var loanValue: String, var loanLabel: String) {

}
