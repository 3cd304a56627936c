/*
 * Shows borrower cards in a RecyclerView for a dashboard list. The adapter keeps its own mutable
 * copy of the borrower list, filled from the constructor list and replaced by filteredList.
 * Binding reads only that copy. Each row shows the name, a loan line built from amount, rate and
 * tenure, a colored status and a round avatar with the first letter of the name. Tapping a card
 * writes an empty "loanId" preference and reports the item's position in the constructor list, so
 * the reported index refers to the full list even while a filtered subset is shown.
 */
package com.prisaTra.cp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.interfaces.OnDashBoardItemClick
import com.prisaTra.cp.model.BorrowerDetailsModel
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.ValidData

class GroupItemAdapter(
    var mContext: Context?,
    private var mDataList: List<BorrowerDetailsModel>?,
    val mListener: OnDashBoardItemClick
) : RecyclerView.Adapter<GroupItemAdapter.GroupItemViewHolder>() {
    /**
     * This is the working list that rows are drawn from; mDataList stays as given and serves only
     * as the reference for click indexes.
     */
    private var arrayBorrowerList: MutableList<BorrowerDetailsModel> = ArrayList()

    init {
        arrayBorrowerList.clear()
        // mDataList must be non-null at construction, because the !! throws a NullPointerException
        // otherwise.
        arrayBorrowerList.addAll(mDataList!!)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupItemViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.dashboard_list, parent, false)
        return GroupItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count follows the filtered copy, so it can be smaller than mDataList.
        return arrayBorrowerList.size
    }

    override fun onBindViewHolder(holder: GroupItemViewHolder, position: Int) {
        holder.setContent(position)
    }

    inner class GroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up on every bind. Each branch sets its views both ways (shown or
         * hidden, text set or cleared), so a recycled row does not keep the previous borrower's
         * values.
         */
        fun setContent(pos: Int) {
            (itemView.findViewById<View>(R.id.borrower_name) as MyTextViewSemiBold).text =
                arrayBorrowerList[pos].borrower_name
            var tenureType = ""
            // The codes "m", "d" and "w" become Months, Days and Weeks. Any other code leaves an
            // empty suffix, so a tenure of 12 reads "for 12 " with a trailing space.
            tenureType = (if (arrayBorrowerList[pos].tenure_type == "m") {
                "Months"
            } else if (arrayBorrowerList[pos].tenure_type == "d") {
                "Days"
            } else if (arrayBorrowerList[pos].tenure_type == "w") {
                "Weeks"
            } else {
                ""
            }).toString()
            // The literal text "null" counts as no loan, the same as an empty id. Both cases clear
            // the id and hide the details line.
            if (arrayBorrowerList[pos].bloan_id != "null" && arrayBorrowerList[pos].bloan_id != "") {
                (itemView.findViewById<View>(R.id.loan_details) as MyTextViewRegular).visibility =
                    View.VISIBLE
                (itemView.findViewById<View>(R.id.loan_id) as MyTextViewSemiBold).text =
                    "(L- " + arrayBorrowerList[pos].bloan_id + ")"
                (itemView.findViewById<View>(R.id.loan_details) as MyTextViewRegular).text =
                    if (arrayBorrowerList[pos].int_rate.toDouble() > 0) {
                        // With a positive rate the line is price symbol, formatted amount, " @ ",
                        // rate and " for " tenure, e.g. a tenure of 6 with code "m" ends in "for 6
                        // Months". A zero or negative rate drops the " @ rate" part.
                        Constants.PRICE_SYMBOL + ValidData.getFormattedNumericData(
                            ValidData.getValidNumericData(
                                arrayBorrowerList[pos].loan_amount
                            )
                        ) + " @ " + ValidData.getValidPercentNumericData(
                            arrayBorrowerList[pos].int_rate
                        ) + " for " + arrayBorrowerList[pos].bloan_tenure + " " + tenureType
                    } else {
                        (Constants.PRICE_SYMBOL + ValidData.getFormattedNumericData(
                            ValidData.getValidNumericData(
                                arrayBorrowerList[pos].loan_amount
                            )
                        ) + " for " + arrayBorrowerList[pos].bloan_tenure + " " + tenureType)
                    }
            } else {
                (itemView.findViewById<View>(R.id.loan_id) as MyTextViewSemiBold).text = ""
                (itemView.findViewById<View>(R.id.loan_details) as MyTextViewRegular).visibility =
                    View.GONE
            }

            // The non-empty check is what keeps borrower_name[0] below from indexing an empty
            // string; an empty name hides the details block and clears the click listener on the
            // card.
            if (arrayBorrowerList[pos].borrower_name != "") {
                (itemView.findViewById<View>(R.id.borrower_details_view) as LinearLayout).setVisibility(
                    View.VISIBLE
                )
                // Only "Auto Rejected", "Rejected" and "CR-Pending" show in bold red. Every other
                // status, including an empty one, shows in bold green.
                val statusTxt: String =
                    if (arrayBorrowerList[pos].status == "Auto Rejected" || arrayBorrowerList[pos].status == "Rejected" || arrayBorrowerList[pos].status == "CR-Pending"
                    ) "<html><b><font color='#D32F2F'>" + arrayBorrowerList[pos].status + "</font></b></html>" else "<html><b><font color='#00923f'>" + arrayBorrowerList[pos].status + "</font></b></html>"
                (itemView.findViewById<View>(R.id.current_status) as MyTextViewRegular).text =
                    HtmlText.fromHtml("Current Status:-  $statusTxt")

                (itemView.findViewById<View>(R.id.user_image) as ImageView).setImageDrawable(
                    TextDrawable.builder().buildRound(
                        arrayBorrowerList[pos].borrower_name[0].toString(),
                        ColorGenerator.MATERIAL.getRandomColor()
                    )
                )

                // A new listener is set on every bind and replaces the one from the previous row.
                itemView.findViewById<CardView>(R.id.parent_view).setOnClickListener {
                    // mContext must be non-null by the time a card is tapped.
                    GetSetSharedPrefs(mContext!!).putString("loanId", "")
                    // indexOf gives the first equal item's position in the unfiltered list. An
                    // item missing from mDataList passes -1.
                    mListener.onGroupBorrowerItemClick(mDataList!!.indexOf(arrayBorrowerList[pos]))
                }
            } else {
                (itemView.findViewById<View>(R.id.borrower_details_view) as LinearLayout).setVisibility(
                    View.GONE
                )
                // Clearing the listener stops a recycled card with no name from firing the
                // previous row's click.
                itemView.findViewById<CardView>(R.id.parent_view).setOnClickListener(null)
            }
        }

    }

    /**
     * Only the displayed copy is replaced; mDataList stays the same. notifyDataSetChanged then
     * redraws every row.
     */
    fun filteredList(mNewList: List<BorrowerDetailsModel>) {
        arrayBorrowerList.clear()
        arrayBorrowerList.addAll(mNewList)
        notifyDataSetChanged()
    }
}
