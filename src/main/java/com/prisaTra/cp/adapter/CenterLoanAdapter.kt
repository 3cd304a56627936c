/*
 * Shows CenterModel headers in an ExpandableListView, each with the BorrowerDetailsModel rows that
 * mChildData holds under the header's count. Headers bind as location text, a cleared name field
 * and an arrow that follows the expand state. Each child row is rebuilt from its model on every
 * bind: borrower name, an optional loan line from amount, rate, tenure and tenure unit, and a
 * status block with a round initial badge. Because rows are recycled, each optional section is set
 * to VISIBLE or GONE on every bind.
 */
package com.prisaTra.cp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.interfaces.OnDashBoardItemClick
import com.prisaTra.cp.model.BorrowerDetailsModel
import com.prisaTra.cp.model.CenterModel
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.ValidData

import java.util.HashMap

class CenterLoanAdapter(
    private val mContext: Context,
    private val mChildData: HashMap<String, List<BorrowerDetailsModel>>,
    private val mHeaderData: List<CenterModel>,
    val mListener: OnDashBoardItemClick
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return mHeaderData.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The !! throws when a header's count has no key in mChildData, so every header needs a
        // list, even an empty one.
        return mChildData.get(mHeaderData.get(groupPosition).count)!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return mHeaderData.get(groupPosition)
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mChildData.get(mHeaderData.get(groupPosition).count)!!.get(childPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View? {
        var convertView = convertView
        val group = getGroup(groupPosition) as CenterModel
        // Inflation happens only for a null convertView; recycled headers are only rebound.
        if (convertView == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.list_group, null)
        }
        val groupId = convertView!!.findViewById<View>(R.id.group_id) as TextView
        val groupName = convertView.findViewById<View>(R.id.group_name) as TextView
        groupId.setText("Center Location: " + group.center_name)
        groupName.setText("")
        if (isExpanded) {
            (convertView.findViewById<View>(R.id.group_holder) as ImageView)
                .setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
        } else {
            (convertView.findViewById<View>(R.id.group_holder) as ImageView)
                .setImageResource(R.drawable.ic_navigate_next_black_24dp)
        }
        return convertView
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int,
        isLastChild: Boolean, convertView: View?,
        parent: ViewGroup
    ): View? {
        val borrowerDetailsModel = getChild(groupPosition, childPosition) as BorrowerDetailsModel
        var view = convertView
        val inflater: LayoutInflater

        if (view == null) {
            inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.dashboard_list, null)
        }
        val borrower_name =
            view!!.findViewById<View>(R.id.borrower_name) as MyTextViewSemiBold
        borrower_name.setText(borrowerDetailsModel.borrower_name)
        // Tenure codes m, d and w map to Months, Days and Weeks; with tenure 12 and code "m" the
        // line ends "for 12 Months", while any other code leaves the unit blank, giving "for 12 ".
        var tenure_type = ""
        if (borrowerDetailsModel.tenure_type == "m") {
            tenure_type = "Months"
        } else if (borrowerDetailsModel.tenure_type == "d") {
            tenure_type = "Days"
        } else if (borrowerDetailsModel.tenure_type == "w") {
            tenure_type = "Weeks"
        }
        // The loan section shows only when bloan_id is neither empty nor the literal text "null";
        // it is made visible first because a recycled row may have hidden it.
        if (borrowerDetailsModel.bloan_id != "null" && borrowerDetailsModel.bloan_id != "") {
            (view.findViewById<View>(R.id.loan_details) as MyTextViewRegular).visibility =
                View.VISIBLE
            val loan_id =
                view.findViewById<View>(R.id.loan_id) as MyTextViewSemiBold
            // For example a bloan_id of 57 is shown as "(L- 57)".
            loan_id.text = "(L- " + borrowerDetailsModel.bloan_id + ")"
            // A rate above zero inserts " @ " and the rate between amount and tenure; otherwise
            // the line is PRICE_SYMBOL, formatted amount, " for ", tenure and unit.
            if (borrowerDetailsModel.int_rate.toDouble() > 0) {
                val loan_details =
                    view.findViewById<View>(R.id.loan_details) as MyTextViewRegular
                loan_details.text = Constants.PRICE_SYMBOL + ValidData.getFormattedNumericData(
                    ValidData.getValidNumericData(borrowerDetailsModel.loan_amount)
                ) + " @ " +
                        ValidData.getValidPercentNumericData(borrowerDetailsModel.int_rate) + " for " + borrowerDetailsModel.bloan_tenure + " " + tenure_type
            } else {
                val loan_details =
                    view.findViewById<View>(R.id.loan_details) as MyTextViewRegular
                loan_details.text = Constants.PRICE_SYMBOL + ValidData.getFormattedNumericData(
                    ValidData.getValidNumericData(borrowerDetailsModel.loan_amount)
                ) + " for " + borrowerDetailsModel.bloan_tenure + " " + tenure_type
            }
        } else {
            // The id is cleared and the details hidden so a recycled row never keeps the previous
            // borrower's loan.
            val loan_id =
                view.findViewById<View>(R.id.loan_id) as MyTextViewSemiBold
            loan_id.text = ""
            (view.findViewById<View>(R.id.loan_details) as MyTextViewRegular).visibility =
                View.GONE
        }
        // An empty name hides the whole details block; this check also ensures borrower_name[0]
        // below has a character to read.
        if (borrowerDetailsModel.borrower_name != "") {
            (view.findViewById<View>(R.id.borrower_details_view) as LinearLayout).visibility =
                View.VISIBLE
            // The status is wrapped in bold green markup and turned into styled text by
            // HtmlText.fromHtml after the "Current Status:-" label.
            val htmlText =
                "<html><b><font color='#00923f'>" + borrowerDetailsModel.status + "</font></b></html>"
            val current_status =
                view.findViewById<View>(R.id.current_status) as MyTextViewRegular
            current_status.text =
                HtmlText.fromHtml("Current Status:-  $htmlText")
            val generator = ColorGenerator.MATERIAL
            // A new random Material color is drawn on each bind, so a borrower's badge color can
            // change whenever the row is rebound.
            val color = generator.randomColor
            // The round badge shows the name's first character, e.g. "R" for a name starting with
            // R.
            val drawable = TextDrawable.builder().buildRound(
                borrowerDetailsModel.borrower_name[0].toString(), color
            )
            (view.findViewById<View>(R.id.user_image) as ImageView)
                .setImageDrawable(drawable)
            (view.findViewById<View>(R.id.parent_view) as CardView).setOnClickListener {

            }
        }else{
            (view.findViewById<View>(R.id.borrower_details_view) as LinearLayout).visibility =
                View.GONE
        }
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }
}
