/*
 * Validates the highest-degree field as its text changes and asks the fragment for suggestions
 * when the field holds text. When attached to any other view, the watcher does nothing.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.text.Editable
import android.text.TextWatcher
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations

internal class TextWatcherOfMyTextChangeListener(private val listener: SmartCheckEligibilityFragment.MyTextChangeListener) :TextWatcher{

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(input: Editable?) {
        // Because the text is trimmed, input made only of spaces counts as empty.
        val s = input.toString().trim()

        // Comparing view ids means only the etHighDegree field is validated and searched.
        if (listener.autoCompleteTextView.id == listener.fragment.parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).id) {
            if (s.isEmpty()) {
                MyValidations.setNotValid(
                    listener.fragment.act!!,
                    listener.txtError,
                    ErrorsMsgs.ERR_HIGH_DEGREE,
                    listener.autoCompleteTextView
                )
                // Returning here skips the suggestion search while the field is empty.
                return
            }
            MyValidations.setValid(
                listener.fragment.act!!,
                listener.txtError,
                listener.autoCompleteTextView
            )

            // Sends the trimmed text, the HIGH_DEGREE_SEARCH_FORM_5 URL and the etHighDegree view
            // to fastViewSuggestions.
            listener.fragment.fastViewSuggestions(
                s,
                Urls.HIGH_DEGREE_SEARCH_FORM_5,
                listener.fragment.parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree)
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

}
