package com.prisaTra.cp.utils

import android.content.Context
import android.content.SharedPreferences

class GetSetSharedPrefs(var act: Context)
{

    private val prefs: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    /**
     * All instances share one private preferences file named by APP_SETTINGS.
     */
    init {
        this.prefs = act.getSharedPreferences(Constants.APP_SETTINGS, Context.MODE_PRIVATE)
    }

    //method to save values as string
    fun putString(key: String, value: String)
    {
        editor = prefs.edit()
        editor.putString(key, value)
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        editor.commit()
    }

    //method to get values as string
    fun getString(key: String): String
    {
        // Missing keys read as "", 0, 0f or false, so a stored default looks the same as an absent
        // key.
        return prefs.getString(key, "")!!
    }

    //method to save values as Int
    fun putInt(key: String, value: Int)
    {
        editor = prefs.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    //method to get values as Int
    fun getInt(key: String): Int
    {
        return prefs.getInt(key, 0)
    }

    //method to save values as Float
    fun putFloat(key: String, value: Float)
    {
        editor = prefs.edit()
        editor.putFloat(key, value)
        editor.commit()
    }

    //method to get values as Float
    fun getFloat(key: String): Float
    {
        return prefs.getFloat(key, 0f)
    }


    //method to save values as boolean
    fun putBoolean(key: String, value: Boolean)
    {
        editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    //method to get values as boolean
    fun getBoolean(key: String): Boolean
    {
        return prefs.getBoolean(key, false)
    }

}
