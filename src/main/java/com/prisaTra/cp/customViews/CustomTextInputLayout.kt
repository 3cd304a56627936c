package com.prisaTra.cp.customViews

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputLayout

import com.prisaTra.cp.custom.CustomFont

/**
 * A TextInputLayout whose floating hint and error text use the regular app font. Once the
 * child EditText is added, TextInputLayout draws the hint in that field's font instead.
 */
class CustomTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The layout editor cannot read app assets, so it keeps the default font.
        if (!isInEditMode) {
            typeface = CustomFont.setFontRegular(context.assets)
        }
    }
}
