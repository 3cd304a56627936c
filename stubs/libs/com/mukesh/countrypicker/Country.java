/*
 * Stand-in for CountryPicker's Country (com.mukesh.countrypicker), which no registry here serves.
 * Only the members the app calls: the dial code (e.g. "+91") and the flag drawable.
 */
package com.mukesh.countrypicker;

import android.content.Context;

import java.util.Locale;

public class Country {
    private final String code;
    private final String name;
    private final String dialCode;
    private int flag;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /** The app's drawable named flag_<iso code> (e.g. flag_in); 0 (no image) if it has none. */
    public int getFlag() {
        return flag;
    }

    void loadFlag(Context ctx) {
        flag = ctx.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable",
                ctx.getPackageName());
    }
}
