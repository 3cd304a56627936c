/*
 * Maps a list position to the JSONArray element at that index, as a string.
 */
package com.prisaTra.cp.smartSignUp.fragments

import org.json.JSONArray

internal class FastViewSuggestionsLambda(private val jsonArray: JSONArray) : (Int) -> String {


    override fun invoke(position: Int): String  =jsonArray.getString(position)

}
