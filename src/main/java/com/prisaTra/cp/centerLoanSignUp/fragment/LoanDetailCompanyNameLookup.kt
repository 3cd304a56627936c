/*
 * Returns the string at a given index of the held JSON array; a null array throws.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import org.json.JSONArray

class LoanDetailCompanyNameLookup(
    private val jsonArray: JSONArray?
) : (Int) -> String {

    override fun invoke(position: Int): String {
        return jsonArray?.getString(position)!!
    }
}
