package com.prisaTra.cp.custom

import android.content.res.AssetManager
import android.graphics.Typeface
import android.util.Log

/**
 * The app's three font weights, loaded from src/main/assets/fonts. Each font is loaded once and
 * then reused, because every createFromAsset call would load the file again.
 */
object CustomFont {

    private const val FONT_REGULAR = "fonts/regular.ttf"
    private const val FONT_SEMI_BOLD = "fonts/semibold.ttf"
    private const val FONT_BOLD = "fonts/bold.ttf"

    private val cache = HashMap<String, Typeface>()

    fun setFontRegular(assets: AssetManager): Typeface {
        return load(assets, FONT_REGULAR, Typeface.NORMAL)
    }

    fun setFontSemiBold(assets: AssetManager): Typeface {
        return load(assets, FONT_SEMI_BOLD, Typeface.BOLD)
    }

    fun setFontBold(assets: AssetManager): Typeface {
        return load(assets, FONT_BOLD, Typeface.BOLD)
    }

    /**
     * Falls back to the system font in the same style if the asset cannot be read.
     */
    @Synchronized
    private fun load(assets: AssetManager, file: String, fallbackStyle: Int): Typeface {
        cache[file]?.let { return it }
        return try {
            val typeface = Typeface.createFromAsset(assets, file)
            cache[file] = typeface
            typeface
        } catch (e: Exception) {
            Log.d("CustomFont", "$file: $e")
            Typeface.defaultFromStyle(fallbackStyle)
        }
    }
}
