package com.prisaTra.cp.customViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.prisaTra.cp.custom.CustomFont

/**
 * A TextView in the semi-bold app font.
 */
class MyTextViewSemiBold : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The layout editor cannot read app assets, so it keeps the default font. Passing the
        // current style keeps a textStyle set in the layout (bold or italic is then faked).
        if (!isInEditMode) {
            setTypeface(CustomFont.setFontSemiBold(context.assets), typeface?.style ?: Typeface.NORMAL)
        }
    }
}
