/*
 * Shows borrower loan summaries in a RecyclerView from a private copy of the given list, which
 * filteredList() replaces wholesale before refreshing every row. The holder's setContent() fills
 * each row with the name, an optional loan line, an HTML-styled status and a round initial avatar.
 * Tapping a row hands its position and the adapter's current list to the listener, so positions
 * index the filtered list.
 */
package com.prisaTra.cp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.prisaTra.cp.R
import com.prisaTra.cp.interfaces.OnDashBoardItemClick
import com.prisaTra.cp.model.BorrowerDetailsModel
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.ValidData

import kotlinx.android.synthetic.main.dashboard_list.view.*

import java.util.ArrayList

class DashboardAdapter(private val mContext: Context?, mDataList: List<BorrowerDetailsModel>?, private var mListener: OnDashBoardItemClick) : RecyclerView.Adapter<DashboardAdapter.DashBoardViewHolder>() {
    /**
     * Created non-null and only cleared and refilled, never reassigned.
     */
    private var arrayBorrowerList: MutableList<BorrowerDetailsModel>? = ArrayList()

    init {
        this.arrayBorrowerList!!.clear()
        // Copying keeps later clears and refills away from the caller's list; a null mDataList
        // throws here.
        this.arrayBorrowerList!!.addAll(mDataList!!)
    }

    fun filteredList(mNewList: List<BorrowerDetailsModel>) {
        this.arrayBorrowerList!!.clear()
        // Holders read arrayBorrowerList on every bind, so they show the new rows after the
        // refresh.
        this.arrayBorrowerList!!.addAll(mNewList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashBoardViewHolder {
        return DashBoardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dashboard_list, parent, false))
    }

    override fun getItemCount(): Int = arrayBorrowerList!!.size

    override fun onBindViewHolder(holder: DashBoardViewHolder, position: Int) {
        holder.setContent(position)
    }

    inner class DashBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setContent(pos: Int) {
            itemView.borrower_name.text = arrayBorrowerList!![pos].borrower_name

            //get month or day or week
            var datetype = ""
            // With tenure_type "m" and bloan_tenure 12 the line ends "for 12 Months"; any other
            // code leaves the unit empty.
            when {
                arrayBorrowerList!![pos].tenure_type == "m" -> {
                    datetype = "Months"
                }
                arrayBorrowerList!![pos].tenure_type == "d" -> {
                    datetype = "Days"
                }
                arrayBorrowerList!![pos].tenure_type == "w" -> {
                    datetype = "Weeks"
                }
            }

            //loan amount details
            if (arrayBorrowerList!![pos].bloan_id != "null") {
                itemView.loan_details.visibility = View.VISIBLE
                itemView.loan_id.text = "(L- ${arrayBorrowerList!![pos].bloan_id})"
                // The " @ rate" part appears only for a rate above zero.
                if (arrayBorrowerList!![pos].int_rate.toDouble() > 0) {
                    itemView.loan_details.text = Constants.PRICE_SYMBOL + ValidData.getFormattedNumericData(ValidData.getValidNumericData(arrayBorrowerList!![pos].loan_amount)) +
                            " @ " + ValidData.getValidPercentNumericData(arrayBorrowerList!![pos].int_rate) + " for " + arrayBorrowerList!![pos].bloan_tenure + " " + datetype
                } else {
                    itemView.loan_details.text = Constants.PRICE_SYMBOL + ValidData.getFormattedNumericData(ValidData.getValidNumericData(arrayBorrowerList!![pos].loan_amount)) +
                            " for " + arrayBorrowerList!![pos].bloan_tenure + " " + datetype
                }
            } else {
                // Both branches set text and visibility because recycled holders would otherwise
                // keep another row's loan line.
                itemView.loan_id.text = ""
                itemView.loan_details.visibility = View.GONE
            }

            var status = "<html><b><font color='#00923f'>" + arrayBorrowerList!![pos].status + "</font></b></html>"
            itemView.current_status.text = HtmlText.fromHtml("Current Status:-  $status")

            val generator = ColorGenerator.MATERIAL
            // borrower_name must be non-empty, since its first character is read directly.
            val drawable = TextDrawable.builder().buildRound((arrayBorrowerList!![pos].borrower_name[0]).toString(), generator.randomColor)
            itemView.user_image.setImageDrawable(drawable)

            itemView.parent_view.setOnClickListener {
                mListener.onDashboardItemClick(pos, arrayBorrowerList!!)
            }
        }
    }
}
