/*
 * Feeds a spinner from a list of GroupModel, inflating row_spinner_item only when no recycled row
 * is passed in and filling text1 from each item.
 */
package com.prisaTra.cp.groupSignUp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.prisaTra.cp.R
import com.prisaTra.cp.groupSignUp.model.GroupModel

/** Spinner adapter over centers or groups, showing each one's name (held in serial_number). */
class CenterGroupListAdapter(private val act: Context, private val list: List<GroupModel>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    /**
     * Returns the string rather than the GroupModel, so a spinner's selectedItem gives the name;
     * fetch the model from the list by position instead.
     */
    override fun getItem(position: Int): Any = list[position].serial_number

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView ?: LayoutInflater.from(act).inflate(R.layout.row_spinner_item, parent, false)
        // A recycled row still holds an earlier item's text, so text1 is overwritten on every
        // call.
        row.findViewById<TextView>(R.id.text1).text = list[position].serial_number
        return row
    }
}
