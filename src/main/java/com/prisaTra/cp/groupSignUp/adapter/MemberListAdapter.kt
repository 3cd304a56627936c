/*
 * Shows family-member records in a RecyclerView, one row per MemberListModel, with each row's
 * editable fields filled from its model. onCreateViewHolder inflates a member_list_adapter row,
 * getItemCount follows the size of the list passed in, and onBindViewHolder hands the model at
 * each position to the holder's bind. bind sets a leading drawable on five fields, then fills them
 * with age, name, occupation, monthly income and relationship.
 */
package com.prisaTra.cp.groupSignUp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prisaTra.cp.R
import com.prisaTra.cp.groupSignUp.model.MemberListModel
import com.prisaTra.cp.utils.SetDefaultDrawables
import kotlinx.android.synthetic.main.member_list_adapter.view.*

class MemberListAdapter(private val mContext: Activity, private val rDataList: List<MemberListModel>) : RecyclerView.Adapter<MemberListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.member_list_adapter, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so nothing is bound.
        return rDataList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val model=rDataList[position]
        viewHolder.bind(model)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every bind, so a reused row gets its icons and all five texts set again for the
         * new position.
         */
        fun bind(membersModel: MemberListModel) {
            SetDefaultDrawables.setDrawable(mContext,itemView.etName,R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(mContext,itemView.etOcupation,R.drawable.ic_sign_up_male)
            SetDefaultDrawables.setDrawable(mContext,itemView.etAge,R.drawable.ic_check_eligibility_calendar)
            SetDefaultDrawables.setDrawable(mContext,itemView.etRelationShipWithBorrower,R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(mContext,itemView.etMonthlyIncome,R.drawable.ic_check_eligibility_amount)

            // Each field is overwritten with the model's value, which replaces any text left from
            // the row's previous position.
            itemView.etAge.setText(membersModel.age)
            itemView.etName.setText(membersModel.name)
            itemView.etOcupation.setText(membersModel.occupation)
            itemView.etMonthlyIncome.setText(membersModel.monthly_income)
            itemView.etRelationShipWithBorrower.setText(membersModel.relationship)

        }
    }
}
