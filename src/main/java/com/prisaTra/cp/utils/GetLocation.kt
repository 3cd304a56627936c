/*
 * Stamps a reverse-geocoded address and the current local time in red text near the bottom of a
 * copy of a bitmap, then writes that copy to the given path. printAddressOnImage builds the
 * timestamp, calls latLongOnAddress, draws two lines of text and compresses the result, leaving
 * the source bitmap unchanged.
 */
package com.prisaTra.cp.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.location.Geocoder
import androidx.core.content.ContextCompat
import com.prisaTra.cp.R
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

class GetLocation(val act: Activity)
{

	//method to  print address on image
	@Throws(IOException::class)
	fun printAddressOnImage(
			image: Bitmap,
			path: String,
			latitude: Double,
			longitude: Double,
			fileExtension: String
	)
	{
		val calendar = Calendar.getInstance()
		val month = calendar.get(Calendar.MONTH) + 1
		// Produces an unpadded "day / month / year hour : minute : second"; Calendar.MONTH starts
		// at zero, hence the +1.
		val date = calendar.get(Calendar.DAY_OF_MONTH).toString() + " / "+ month + " / "+calendar.get(Calendar.YEAR)+" "+calendar.get(Calendar.HOUR_OF_DAY)+" : "+calendar.get(Calendar.MINUTE)+" : "+calendar.get(Calendar.SECOND)

		val locationAddress = latLongOnAddress(latitude, longitude)

		val rBitmap = image.copy(Bitmap.Config.RGB_565, true)
		val canvas = Canvas(rBitmap)

		val paint = Paint(Paint.ANTI_ALIAS_FLAG)
		paint.color = ContextCompat.getColor(act, R.color.colorErrorRed)
		// Text size scales with the image, so a 1200-pixel-wide bitmap gets 40-pixel text.
		paint.textSize = rBitmap.width / 30f

		paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

		val bounds = Rect()

		// bounds is never measured, so its height is 0 and the first baseline sits at 11/12 of the
		// image height, for example 1100 for a 1200-pixel image; the second line is drawn one line
		// height lower.
		var y = (rBitmap.height + bounds.height()) / 1f
		val divider = ((rBitmap.height + bounds.height()) / 12f)
		y -= divider

		canvas.drawText(locationAddress, 1f, y, paint)
		canvas.drawText(date, 1f, y + paint.descent() - paint.ascent(), paint)

		// Any extension without "png" (any case) is saved as JPEG. PNG ignores the quality of 80.
		// The file is opened only after drawing, so a failure leaves the picked image as it was.
		FileOutputStream(path).use { out ->
			if (fileExtension.contains("png", true)) {
				rBitmap.compress(Bitmap.CompressFormat.PNG, 80, out)
			}
			else {
				rBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)

			}
		}
	}




	/**
	 * Returns an empty string when offline or when the blocking geocoder call fails, a single
	 * space when nothing is found, and otherwise the first address line.
	 */
	private   fun latLongOnAddress(latitude: Double, longitude: Double): String
	{
		if(!ConnectionDetector.isConnectingToInternet(act)){
			return ""
		}

		try {

			val geocoder = Geocoder(act, Locale.getDefault())
			val addresses = geocoder.getFromLocation(latitude, longitude, 1)
			return if (addresses.isNullOrEmpty()) " " else addresses[0].getAddressLine(0)

		}
		catch (e: Exception) {
			e.printStackTrace()
			return ""
		}


	}
}
