/*
 * Shared singleton click handler whose onClick ignores every click.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View

object SmartDocumentsUploadNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
