/*
 * Stand-in for CountryPicker (com.mukesh.countrypicker), which no registry here serves.
 * Only the members the app calls: CountryPicker.Builder().with(ctx).listener(l).build(), then
 * showDialog(fragmentManager) shows a dialog listing a few countries with their dial codes; a tap
 * hands the chosen Country to the listener and closes the dialog.
 */
package com.mukesh.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

public class CountryPicker {
    public static final String TAG = "CountryPicker";

    /**
     * The picker offers only these six countries, where the library's picker lists the full set of
     * countries.
     */
    static final List<Country> COUNTRIES = Arrays.asList(
            new Country("IN", "India", "+91"),
            new Country("US", "United States", "+1"),
            new Country("GB", "United Kingdom", "+44"),
            new Country("AE", "United Arab Emirates", "+971"),
            new Country("SG", "Singapore", "+65"),
            new Country("AU", "Australia", "+61"));

    private final Context context;
    private final OnCountryPickerListener listener;

    private CountryPicker(Builder b) {
        context = b.context;
        listener = b.listener;
    }

    public List<Country> getAllCountries() {
        for (Country c : COUNTRIES) c.loadFlag(context);
        return COUNTRIES;
    }

    public void showDialog(FragmentManager fm) {
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        dialog.show(fm, TAG);
    }

    /** The list dialog; dropped if Android recreates it without its picker. */
    public static class PickerDialog extends DialogFragment {
        CountryPicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                dismissAllowingStateLoss();
                return new AlertDialog.Builder(requireContext()).create();
            }
            final List<Country> countries = picker.getAllCountries();
            String[] rows = new String[countries.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = countries.get(i).getName() + " (" + countries.get(i).getDialCode() + ")";
            }
            // Each row is plain text, the name with its dial code, without the flag image the
            // library shows beside each country.
            return new AlertDialog.Builder(requireContext())
                    .setTitle("Select Country")
                    .setItems(rows, (d, which) -> {
                        if (picker.listener != null) picker.listener.onSelectCountry(countries.get(which));
                    })
                    .create();
        }
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
