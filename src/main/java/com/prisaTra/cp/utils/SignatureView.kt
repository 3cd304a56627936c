package com.prisaTra.cp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import java.io.File
import java.io.FileOutputStream

/**
 * A signing pad: draws the finger's strokes in black. save writes the host layout, with the
 * strokes on it, as a PNG to path.
 */
class SignatureView(
    ctx: Context,
    attrs: AttributeSet?,
    private val layout: LinearLayout,
    private val path: File
) : View(ctx, attrs) {

    companion object {
        /**
         * Set once the user has drawn a stroke; CustomerSign resets it on Clear. Shared by all
         * instances.
         */
        var isTouch = false

        private const val STROKE_WIDTH_DP = 3f
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = STROKE_WIDTH_DP * ctx.resources.displayMetrics.density
    }
    private val strokePath = Path()
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Removes every stroke. isTouch is left to the caller.
     */
    fun clear() {
        strokePath.reset()
        invalidate()
    }

    /**
     * Draws v (CustomerSign passes the layout holding this view) into a bitmap and writes it as a
     * PNG to path. Returns the file's URI string ("file://..."), or "" when nothing could be
     * written.
     */
    fun save(v: View): String {
        val source = if (v.width > 0 && v.height > 0) v else layout
        if (source.width <= 0 || source.height <= 0) {
            Log.d("SignatureView", "Nothing to save: the view has no size yet")
            return ""
        }
        return try {
            val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            source.draw(canvas)
            path.parentFile?.mkdirs()
            FileOutputStream(path).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            bitmap.recycle()
            Uri.fromFile(path).toString()
        } catch (e: Exception) {
            Log.d("SignatureView", "" + e)
            ""
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(strokePath, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keep a scrolling parent from taking over the stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                strokePath.moveTo(x, y)
                lastX = x
                lastY = y
                isTouch = true
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.historySize) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                lineTo(x, y)
            }
            MotionEvent.ACTION_UP -> {
                // A tap with no movement still leaves a dot.
                if (x == lastX && y == lastY) {
                    strokePath.lineTo(x + 0.1f, y + 0.1f)
                } else {
                    strokePath.lineTo(x, y)
                }
            }
            else -> return false
        }
        invalidate()
        return true
    }

    /**
     * Joins the points through quadratic curves for a smooth line.
     */
    private fun lineTo(x: Float, y: Float) {
        strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
        lastX = x
        lastY = y
    }
}
