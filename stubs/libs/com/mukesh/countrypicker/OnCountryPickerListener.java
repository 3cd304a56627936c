/*
 * Stand-in for CountryPicker's listener (com.mukesh.countrypicker), which no registry here serves.
 * Java, so that the app's overrides may take Country or Country?.
 */
package com.mukesh.countrypicker;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
