/*
 * Maps an index to the string at that position of the wrapped JSON array.
 */
package com.prisaTra.cp.fragments

import org.json.JSONArray

internal class FastSearchCompanyNameLambda(private val jsonArray: JSONArray) : (Int) -> String {
    override fun invoke(index: Int): String {
        return jsonArray.getString(index)
    }
}
