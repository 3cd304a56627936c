/*
 * Shows a list of CollectionModel rows in a RecyclerView, each with borrower name, bracketed loan
 * id, round initial avatar, checkbox and amount field. Edits go straight into the shared model
 * list. The checkbox flips isSelected and refreshes every row. Each text change stores
 * collection_amount and calls mListener.onTextChange().
 */
package com.prisaTra.cp.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.prisaTra.cp.R
import com.prisaTra.cp.interfaces.OnCollectionChange
import com.prisaTra.cp.model.CollectionModel

import kotlinx.android.synthetic.main.collection_list.view.*

class CollectionAdapter(var mContext: Context?, var mDataList: List<CollectionModel>?, val mListener: OnCollectionChange) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.collection_list, parent, false))
    }

    override fun getItemCount(): Int {
        // mDataList must be set before the RecyclerView asks for a count; a null list throws here.
        return mDataList!!.size
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, pos: Int) {
        holder.itemView.borrower_name.text = mDataList!![pos].borrower_name
        // A bloan_id of 42 shows as "(L- 42)".
        holder.itemView.loan_id.text = "(L- " + mDataList!![pos].bloan_id + ")"

        val generator = ColorGenerator.MATERIAL
        // A new color is drawn on every bind, so a row's avatar color can change when it is
        // rebound.
        val randomColor = generator.randomColor
        val name = mDataList!![pos].borrower_name
        // A null name gives the avatar text "null" through toString().
        val drawable = TextDrawable.builder().buildRound(name?.get(0).toString(), randomColor)

        holder.itemView.user_image.setImageDrawable(drawable)

        holder.itemView.collectionCheck.isChecked = mDataList!![pos].isSelected!!
        // The row's previous watcher is removed before setText, so a rebind neither fires it nor
        // piles up watchers.
        holder.itemView.edCollection.removeTextChangedListener(holder.itemView.edCollection.tag as TextWatcher?)
        holder.itemView.edCollection.setText(mDataList!![pos].collection_amount)

        holder.itemView.collectionCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Uses the pos captured at bind time and flips the model flag and the checkbox
                // together.
                if (!mDataList!![pos].isSelected!!) {
                    mDataList!![pos].isSelected = true
                    holder.itemView.collectionCheck.isChecked = true
                } else {
                    mDataList!![pos].isSelected = false
                    holder.itemView.collectionCheck.isChecked = false
                }
                // Rebinds every row, which replaces their click listeners and watchers.
                notifyDataSetChanged()
            }
        })
        // The watcher is kept in the tag so the next bind's removal can find it; on edit it finds
        // the row by adapterPosition, not the bound pos.
        holder.itemView.edCollection.tag = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val string = holder.itemView.edCollection.text.toString()
                // Empty text is written back too, so clearing the field takes its amount out of
                // the total; the listener is told of every change.
                mDataList!![holder.adapterPosition].collection_amount = string
                mListener.onTextChange()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        // Added only after setText, so filling in the stored amount does not count as an edit.
        holder.itemView.edCollection.addTextChangedListener(holder.itemView.edCollection.tag as TextWatcher)

    }

    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
