/*
 * Builds and shows the app's list-selection, error, success and confirmation dialogs for one
 * activity. The select, error and success methods each get a fresh dialog from MyDialog, fill its
 * views by id, call show and then wire up clicks. The confirmation dialog is a plain AlertDialog
 * and never touches the shared dialog property. The companion helpers create a throwaway instance
 * after checking that the activity can still host a window.
 */
package com.prisaTra.cp.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyTextViewBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.utils.HtmlText

class DialogInfo(val act: Activity) {
    /**
     * Holds only the most recently built dialog. Every show method overwrites it, so the dismiss
     * listeners capture their own dialog instead of reading this property.
     */
    lateinit var dialog: Dialog

    fun showDialogSelect(strHeader: String, listItems: List<Int>, flag: Int, listener: AdapterView.OnItemClickListener) {
        dialog = MyDialog(act).getMyDialog(R.layout.dialog_select)

        val txtHeader = dialog.findViewById<View>(R.id.txtHeader) as MyTextViewBold
        txtHeader.text = strHeader

        // flag 1 prefixes each item with the rupee symbol, flag 2 appends "months"
        val strRupee:String = if (flag == 1) {
            act.getString(R.string.rs)
        } else {
            ""
        }
        val monthsSuffix:String = if (flag == 2) {
            "months"
        } else {
            ""
        }

        val list = ArrayList<String>()

        listItems.forEach {
            // Every item gets a space before the suffix: with flag 1 and 500 the row is the rs
            // string plus "500 " with a trailing space, and with flag 2 and 6 it is "6 months".
            list.add("$strRupee$it $monthsSuffix")
        }

        val ad = ArrayAdapter(act, R.layout.row_list_select, list)
        val lv = dialog.findViewById<View>(R.id.listView) as ListView
        lv.adapter = ad
        dialog.show()

        // The listener is attached after show, which still works because clicks arrive later
        // through the main thread; the listener gets the row position, which maps back to
        // listItems by index.
        lv.onItemClickListener = listener

    }

    /**
     * Items are shown exactly as passed, with no prefix or suffix added.
     */
    fun showDialogSelectStringArray(strHeader: String, listItems: ArrayList<String>, listener: AdapterView.OnItemClickListener) {
        dialog = MyDialog(act).getMyDialog(R.layout.dialog_select)

        val txtHeader = dialog.findViewById<View>(R.id.txtHeader) as MyTextViewBold
        txtHeader.text = strHeader

        val ad = ArrayAdapter(act, R.layout.row_list_select, listItems)
        val lv = dialog.findViewById<View>(R.id.listView) as ListView
        lv.adapter = ad
        dialog.show()

        lv.onItemClickListener = listener


    }


    fun showErrorDialog(strMsg: String, showHeader:Boolean= false, headerTitle:String = "Oops!") {
        dialog = MyDialog(act).getMyDialog(R.layout.dialog_error)

        val txtHeader = dialog.findViewById<View>(R.id.txtErrorTitle) as MyTextViewSemiBold
        // The header is hidden unless showHeader is true, but its text is set either way, so
        // "Oops!" is ready if it is made visible.
        txtHeader.visibility = if(showHeader){
            View.VISIBLE
        }else{
            View.GONE
        }
        txtHeader.text = headerTitle

        if (strMsg.contains("http",false)) {
            val txtMsg = dialog.findViewById<View>(R.id.txtErrorMsg) as MyTextViewRegular
            txtMsg.text = HtmlText.fromHtml(strMsg)
            txtMsg.movementMethod = LinkMovementMethod.getInstance()
        } else {

            val txtMsg = dialog.findViewById<View>(R.id.txtErrorMsg) as MyTextViewRegular
            txtMsg.text = strMsg
        }

        dialog.show()

        val errorDialog = dialog
        errorDialog.findViewById<MyButtonSemiBold>(R.id.btnOk)!!.setOnClickListener { errorDialog.dismiss() }
    }


    fun showSuccessDialog(strMsg: String, strTitle:String="") {
        dialog = MyDialog(act).getMyDialog(R.layout.dialog_success)

        val txtMsg = dialog.findViewById<View>(R.id.txtSuccessMsg) as MyTextViewRegular
        txtMsg.text = strMsg

        val txtTitle = dialog.findViewById<View>(R.id.txtSuccessTitle) as MyTextViewSemiBold
        txtTitle.text = strTitle

        // A title that is empty or only whitespace, such as "  ", hides the title view.
        txtTitle.visibility = if(strTitle.trim().isEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }

        dialog.show()

        val successDialog = dialog
        successDialog.findViewById<MyButtonSemiBold>(R.id.btnOkSuccess)!!.setOnClickListener { successDialog.dismiss() }
    }

    /**
     * submitDetail runs only from Submit, after the alert is cancelled; setCancelable(false) stops
     * back presses and outside taps from closing it.
     */
    fun showConfirmDialog(submitDetail: () -> Unit) {

        val builder = AlertDialog.Builder(act)
        builder.setMessage("Once you will submit the record then you can't modify any details.")
                .setCancelable(false)
                .setPositiveButton("Submit") { dialog, id ->
                    dialog.cancel()
                    submitDetail()
                }
                .setNegativeButton("Cancel") { dialog, id -> dialog.cancel() }

        val alert = builder.create()
        alert.show()
    }
    companion object {
        fun showError(act: Activity, strMsg: String) {
            // Showing a dialog on an activity that is finishing or destroyed can fail with a
            // window error, so these helpers silently show nothing in that case.
            if (act.isFinishing || act.isDestroyed) {
                return
            }
            DialogInfo(act).showErrorDialog(strMsg)
        }

        fun showSuccess(act: Activity, strMsg: String) {
            if (act.isFinishing || act.isDestroyed) {
                return
            }
            DialogInfo(act).showSuccessDialog(strMsg)
        }
    }



}
