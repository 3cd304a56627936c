/*
 * Feeds an ExpandableListView with one header per CenterModel and, under it, the GroupBorrowerData
 * list stored in mChildData under that header's count. Every group and child lookup goes through
 * mHeaderData first, so each header's count must be a key in the map. Rows are inflated once and
 * rebound on reuse. Each child row wires two labels to mListener with the group id, serial number
 * and center name.
 */
package com.prisaTra.cp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.interfaces.OnDashBoardItemClick
import com.prisaTra.cp.model.CenterModel
import com.prisaTra.cp.model.GroupBorrowerData

import java.util.HashMap

class CenterAdapter(
    private val mContext: Context,
    private val mChildData: HashMap<String, List<GroupBorrowerData>>,
    private val mHeaderData: List<CenterModel>, val mListener: OnDashBoardItemClick,val inProgress: Boolean)
    : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return mHeaderData.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The !! throws NullPointerException when this header's count has no key in mChildData; an
        // empty list gives a header with no children.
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
        // Ids are plain positions, so they repeat across groups (each group's first child is 0);
        // hasStableIds returns false to match.
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val group = getGroup(groupPosition) as CenterModel
        // Only a null convertView triggers inflation of list_group; a recycled header keeps its
        // layout and is just rebound.
        if (convertView == null) {
            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.list_group, null)
        }
        val groupId = convertView!!
            .findViewById<View>(R.id.group_id) as TextView
        val groupName = convertView
            .findViewById<View>(R.id.group_name) as TextView
        groupId.setText("Center Location: "+group.center_name)
        // The name field is cleared on every bind so a recycled header never shows text from an
        // earlier use.
        groupName.setText("")
            // Down arrow when open, next arrow when collapsed, set on each bind since recycled
            // headers carry the old icon.
            if (isExpanded) {
                (convertView.findViewById<View>(R.id.group_holder) as ImageView)
                    .setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
            } else {
                (convertView.findViewById<View>(R.id.group_holder) as ImageView)
                    .setImageResource(R.drawable.ic_navigate_next_black_24dp)
            }
        return convertView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int,
                              isLastChild: Boolean, convertView: View?,
                              parent: ViewGroup): View? {
        val group = getChild(groupPosition, childPosition) as GroupBorrowerData
        var view = convertView
        if (view == null) {
            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.center_items, null)
        }
        val groupId = view!!
            .findViewById<View>(R.id.group_id) as TextView
        val groupLead = view
            .findViewById<View>(R.id.group_lead) as TextView
        val borrowersCount = view
            .findViewById<View>(R.id.borrowersCount) as TextView
        val center_location = view
            .findViewById<View>(R.id.center_location) as TextView
        groupId.setText(group.serial_number)
        // A lead stored as the literal text "null" shows blank; the else branch also clears text
        // left in a recycled row.
        if(group.groupLead != "null") {
            groupLead.setText(group.groupLead)
        }else{
            groupLead.setText("")
        }
        borrowersCount.setText(group.total_borrower)
        // The location comes from the parent header, so every row under one center shows the same
        // name.
        center_location.setText(mHeaderData.get(groupPosition).center_name)
        (view!!.findViewById<View>(R.id.linViewCollection) as MyTextViewRegular)
            .setOnClickListener {
                // Listeners are replaced on every bind, so a recycled row reports the group it
                // shows now, not the one it first showed.
                mListener.onGroupBorrowerCollectionClick(
                    group.groupId,
                    group.serial_number,mHeaderData.get(groupPosition).center_name
                )
            }
        (view!!.findViewById<View>(R.id.linViewDetails) as MyTextViewRegular)
            .setOnClickListener {
                mListener.onGroupBorrowerListClick(
                    group.groupId,
                    group.serial_number,mHeaderData.get(groupPosition).center_name)
            }

            return view

    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }
}
