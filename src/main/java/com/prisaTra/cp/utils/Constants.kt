/*
 * Holds shared string constants and two helpers. One resolves a content URI to a file path through
 * the MediaStore DATA column. The other smooth-scrolls a NestedScrollView until a nested view's
 * top reaches the scroll view's top.
 */
package com.prisaTra.cp.utils

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.widget.NestedScrollView

object Constants
{
	//Common required constants
	 val APP_SETTINGS = "I2I_BORROWER_SETTINGS"
	 val TOKEN = "YOUR_API_TOKEN"
	 val PRICE_SYMBOL = "\u20B9"


	fun getRealPathFromURI(context: Context, contentUri: Uri): String
	{
		val cursor = context.contentResolver.query(contentUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
		try {
			// Only the first row is read; a null cursor or a missing DATA column throws, and the
			// finally block closes the cursor either way.
			val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
			cursor.moveToFirst()
			return cursor.getString(column_index)

		}
		finally {
			cursor?.close()
		}

	}

	fun scrollToView(scrollViewParent: NestedScrollView, view: View)
	{
		// determine view coordinate on the nestedScrollView
		val point = Point()
		getDeepChildOffset(scrollViewParent, view.parent, view, point)
		// scroll to the view position
		scrollViewParent.smoothScrollTo(0, point.y)
	}

	// Adds each view's left and top while walking up the parents until mainParent; for example, a
	// view at top 40 inside a layout at top 200 gives y = 240.
	private fun getDeepChildOffset(
			mainParent: ViewGroup, parent: ViewParent, child: View, accumulatedOffset: Point
	)
	{
		val parentGroup = parent as ViewGroup
		accumulatedOffset.x += child.left
		accumulatedOffset.y += child.top
		if (parentGroup == mainParent) {
			return
		}
		getDeepChildOffset(
				mainParent, parentGroup.parent, parentGroup, accumulatedOffset
		)
	}

}
