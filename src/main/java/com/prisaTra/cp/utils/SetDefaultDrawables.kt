package com.prisaTra.cp.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import com.prisaTra.cp.R

/**
 * Sets the compound drawables of form fields. Every function changes one side only: the left
 * side holds the field's icon, the right side its state (upload, drop-down, validated, error).
 * Members live in the companion object, so they are called as SetDefaultDrawables.setDrawable or
 * imported from SetDefaultDrawables.Companion.
 */
class SetDefaultDrawables {

    companion object {

        /**
         * Sets the left icon and keeps the other three drawables.
         */
        fun setDrawable(act: Context, view: TextView, @DrawableRes drawableRes: Int) {
            setStart(view, AppCompatResources.getDrawable(act, drawableRes))
        }

        /**
         * Right-hand upload mark for fields that open a file picker.
         */
        fun setDrawableRightUpload(act: Context, view: TextView) {
            setDrawableRight(act, view, R.drawable.ic_doc)
        }

        /**
         * Right-hand arrow for fields that open a list to pick from.
         */
        fun setDrawableRightDropDown(act: Context, view: TextView) {
            setDrawableRight(act, view, R.drawable.ic_keyboard_arrow_down_black_24dp)
        }

        fun setDrawableRightValidated(act: Context, view: TextView) {
            setDrawableRight(act, view, R.drawable.ic_header_tick)
        }

        fun setDrawableRightError(act: Context, view: TextView) {
            setDrawableRight(act, view, R.drawable.ic_error_field)
        }

        /**
         * Removes the right-hand mark, keeping the left icon. Used for a blank optional field.
         */
        fun clearDrawableRight(act: Context, view: TextView) {
            setEnd(view, null)
        }

        /**
         * Icon to the left of a section heading, with some space before the text when the layout
         * sets none.
         */
        fun setDrawableHeading(act: Context, view: TextView, @DrawableRes drawableRes: Int) {
            setStart(view, AppCompatResources.getDrawable(act, drawableRes))
            if (view.compoundDrawablePadding == 0) {
                view.compoundDrawablePadding = (8 * act.resources.displayMetrics.density).toInt()
            }
        }

        private fun setDrawableRight(act: Context, view: TextView, @DrawableRes drawableRes: Int) {
            setEnd(view, AppCompatResources.getDrawable(act, drawableRes))
        }

        private fun setStart(view: TextView, drawable: Drawable?) {
            val current = currentDrawables(view)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, current[1], current[2], current[3])
        }

        private fun setEnd(view: TextView, drawable: Drawable?) {
            val current = currentDrawables(view)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], drawable, current[3])
        }

        /**
         * Layouts may give icons as drawableStart/End or as drawableLeft/Right, so both sets are
         * read, the relative one first, taking left as start (the app is left-to-right only).
         */
        private fun currentDrawables(view: TextView): Array<Drawable?> {
            val relative = view.compoundDrawablesRelative
            val absolute = view.compoundDrawables
            return Array(4) { i -> relative[i] ?: absolute[i] }
        }
    }
}
