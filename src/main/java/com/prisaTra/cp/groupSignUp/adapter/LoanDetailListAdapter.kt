package com.prisaTra.cp.groupSignUp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.prisaTra.cp.R
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel

/**
 * Spinner adapter over configuration entries. Each row shows the entry's label in R.id.text1, and
 * getItem gives that label, which is what callers read back through selectedItem.
 */
class LoanDetailListAdapter(private val act: Context, private val list: List<LoanDetailModel>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position].loanLabel

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView ?: LayoutInflater.from(act).inflate(R.layout.row_spinner_item, parent, false)
        row.findViewById<TextView>(R.id.text1).text = list[position].loanLabel
        return row
    }
}
