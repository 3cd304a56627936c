/*
 * Converts an HTML string to styled Spanned text, using legacy mode on Android N and later and the
 * older call before it.
 */
package com.prisaTra.cp.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlText {

    fun fromHtml(html: String): Spanned {
        val result: Spanned
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION") Html.fromHtml(html)
        }
        return result
    }
}
