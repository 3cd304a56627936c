/*
 * Shows a short-lived tooltip above an input field, using the app's primary dark colour and its
 * regular font. applyTooltip makes a focusable TextInputEditText or AutoCompleteTextView call
 * showToolTip when it gains focus or is clicked. showToolTip builds and shows the tooltip, then
 * passes it to autoDismissTooltip, which closes it after three seconds. Exceptions are logged or
 * ignored, not thrown to the caller.
 */
package com.prisaTra.cp.utils

import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import com.prisaTra.cp.R
import com.prisaTra.cp.custom.CustomFont
import com.google.android.material.textfield.TextInputEditText
import com.tooltip.Tooltip

object TooltipUiView {
    fun applyTooltip(act: Activity?, view: View, strMsg: String) {
        if (act != null) {
            try {
                // Other view types and non-focusable fields get no listeners, so the call does
                // nothing for them.
                if ((view is TextInputEditText || view is AutoCompleteTextView) && view.isFocusable) {
                    view.onFocusChangeListener = object : View.OnFocusChangeListener {
                        override fun onFocusChange(v: View, hasFocus: Boolean) {
                            if (hasFocus) {
                                showToolTip(act, view, strMsg)
                            }
                        }
                    }
                    // The click listener covers a tap on a field that already has focus, because
                    // gaining focus again does not happen then.
                    view.setOnClickListener { showToolTip(act, view, strMsg) }
                }
            } catch (e: Exception) {
                Log.d("ApplyTooltip_exc", "" + e)
            }
        }
    }

    fun showToolTip(act: Activity?, view: View, strMsg: String) {
        if (act != null) {
            try {
                val tooltip = Tooltip.Builder(view)
                        .setText(strMsg)
                        .setBackgroundColor(ContextCompat.getColor(act, R.color.colorPrimaryDark))
                        .setTextColor(Color.WHITE)
                        .setTextSize(13f)
                        .setGravity(Gravity.TOP)
                        .setPadding(R.dimen.dim_10)
                        .setLineSpacing(R.dimen.dim_1, 1.1f)
                        .setTypeface(CustomFont.setFontRegular(act.assets))
                        .setCancelable(true)
                        .setDismissOnClick(true)
                        .show()
                // Each call builds a new tooltip and starts its own timer, so repeated taps can
                // leave several tooltips, each closing on its own schedule.
                autoDismissTooltip(tooltip)
            } catch (e: Exception) {
                Log.d("ShowTooltip_exc", "" + e)
            }
        }
    }

    private fun autoDismissTooltip(tooltip: Tooltip) {
        // The tick interval equals the total time, so only onFinish matters, and it runs once
        // after 3000 ms.
        object : CountDownTimer(3000, 3000) {
            override fun onTick(millisUntilFinished: Long) {
                // Not used
            }

            override fun onFinish() {
                // The tooltip may already be closed by a click or by cancelling, so errors from
                // dismissing it again are ignored.
                try {
                    tooltip.dismiss()
                } catch (ignored: Exception) {
                }
            }
        }.start()
    }
}
