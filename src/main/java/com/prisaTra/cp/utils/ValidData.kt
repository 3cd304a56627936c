/*
 * Turns nullable strings into display text. Missing values, meaning null, the literal text "null"
 * or empty text, become "", "0", "0.00%" or "N/A". Numbers are shown with grouping separators or
 * as two-decimal percentages. A separate helper hides the soft keyboard. Each function is
 * stateless and independent of the others.
 */
package com.prisaTra.cp.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import java.text.DecimalFormat

object ValidData {

    fun getValidStringData(string: String?, showNAInUnavailability: Boolean = false): String {
        // isNullOrEmpty does not treat whitespace as missing, unlike the trim checks in the
        // numeric helpers, so " " is returned unchanged.
        return if (string.isNullOrEmpty() || string == "null" || string == "") {
            if (showNAInUnavailability) {
                "N/A"
            } else {
                ""
            }
        } else {
            string
        }
    }

    fun getValidNumericData(string: String?, showNAInUnavailability: Boolean = false): String {
        return if (string == null || string == "null" || string.trim().isEmpty()) {
            if (showNAInUnavailability) {
                "N/A"
            } else {
                "0"
            }
        } else {
            string
        }
    }

    fun getValidPercentNumericData(string: String?, showNAInUnavailability: Boolean = false): String {
        return if (string == null || string == "null" || string.trim().isEmpty()) {
            if (showNAInUnavailability) {
                "N/A"
            } else {
                "0.00%"
            }
        } else {
            try {
                // For example, "7.5" becomes "7.50%". The format uses the default locale, so the
                // decimal separator may differ. Text that is not a number falls back to "0.00%".
                String.format("%.2f", string.toDouble()) + "%"
            } catch (ex: Exception) {
                "0.00%"
            }

        }
    }

    fun getFormattedNumericData(string: String): String {
        // DecimalFormat groups digits by the last separator interval, so "1234567" becomes
        // "1,234,567". The pattern has no fraction digits, so "1234.6" rounds to "1,235". Text
        // that is not a number throws here, because there is no catch.
        return DecimalFormat("##,##,###").format(string.toDouble())
    }

    fun getValidNumericDataWithFormatting(string: String?, isDisbursedAmt: Boolean = false): String {
        val strValue: String = if (string == null || string == "null" || string.trim().isEmpty()) {
            "0"
        } else {
            string
        }
        try {
            // Zero becomes "Pending" only when isDisbursedAmt is true. Text that cannot be parsed
            // is logged, then the second try returns "0".
            if (strValue.toDouble() == 0.0 && isDisbursedAmt) {
                return "Pending"
            }
        } catch (ex: Exception) {
            Log.d("Exception__", "" + ex)
        }

        return try {
            DecimalFormat("##,##,###").format(strValue.toDouble())
        } catch (ex: Exception) {
            "0"
        }

    }

    fun hideKeyboard(ctx: Context?) {
        // Returns without doing anything when ctx is null or gives no InputMethodManager.
        val inputManager = ctx?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Only hide when a view has focus
        val currentFocusedView = (ctx as Activity).currentFocus
        if (currentFocusedView != null) {
            assert(inputManager != null)
            inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
        }
    }
}
