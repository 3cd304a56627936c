/*
 * Attaches click listeners to two rows of the given activity: one opens an e-mail composer for the
 * manager address, the other opens the dialer with the manager number.
 */
package com.prisaTra.cp.utils

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.prisaTra.cp.R
import org.jetbrains.anko.email

/**
 * This class provides two click listeners which redirect to email
 * and phone caller activity respectively.
 */
class ManagerEmailPhone(var act: AppCompatActivity) {

    companion object {
        /**
         * These vars are shared by every instance and read at tap time, so reassigning them
         * changes later clicks.
         */
        var managerEmail: String = "loan@lender.example"
        var managerPhone: String = "+91-555 555 0100"
    }
    fun fireEmailAndPhoneClick() {
        // Call only after the layout holds this view; otherwise findViewById returns null and !!
        // throws.
        act.findViewById<LinearLayout>(R.id.linManagerEmail)!!.setOnClickListener {
            try {
                if (!act.email(
                    managerEmail,
                    "channelPartner Borrower App"
                )) {
                    Toast.makeText(act, "No e-mail client found", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                var toast = Toast.makeText(act, "No e-mail client found", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        act.findViewById<LinearLayout>(R.id.linManagerPhone)!!.setOnClickListener {
            try {
                // ACTION_VIEW with a tel: URI only fills in the dialer, so no call-phone
                // permission is needed.
                act.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("tel:$managerPhone")
                    )
                )
            } catch (e: Exception) {
            }
        }
    }
}
