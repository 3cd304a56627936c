/*
 * Returns the JSONArray element at a given position as a string.
 */
package com.prisaTra.cp.smartSignUp.fragments

import org.json.JSONArray

internal class FastSearchCompanyNamesLambda(private val jsonArray: JSONArray) :
    (Int) -> String {


    override fun invoke(position: Int): String = jsonArray.getString(position)

}
