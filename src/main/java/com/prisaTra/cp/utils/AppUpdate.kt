/*
 * Checks whether a newer app version exists and tells a listener the result. The installed version
 * is fixed at 4.1 and is compared with the cp_app_version field of the first app_version entry
 * returned by a GET request. A lower installed version calls needToUpdateVersion and anything else
 * calls onAppVersionOk. Versions are compared as doubles, so "4.2" asks for an update while "4.10"
 * parses to 4.1 and does not. showAppUpdateDialog is separate and shows a dialog that cannot be
 * cancelled, whose button opens the Play Store listing.
 */
package com.prisaTra.cp.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Toast
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.urls.Urls
import org.json.JSONArray
import org.json.JSONObject
import org.jetbrains.anko.browse
import java.util.HashMap

class AppUpdate(val act: Activity)
{
	fun fastCheckAppVersionServer(listener: AppVersionListener)
	{

		// Any base URL that contains "staging", in any letter case, skips the request and reports
		// the version as fine.
		if (Urls.BASE_URL.toLowerCase().contains("staging")) {
			//if stagging we dont need to check this
			listener.onAppVersionOk()

		}
		else {

			//current version is version which user currently on his mobile is

			val currentVersion = "4.1".toDouble()

			// When offline, the method returns without calling either listener method.
			if (!ConnectionDetector.isConnectingToInternet(act)) {
				return
			}
			HttpCalls(act, "Please wait...", Urls.CHECK_LATEST_APP_VERSION, object : HttpCalls.OnResponseListener
			{
				override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?)
				{
					try {

						if (!isError) {

							if (json!!.has("app_version")) {
								//parse current version and local version

								val jsonArray: JSONArray = json.getJSONArray("app_version")


								// If app_version is missing or empty, or its first object has no
								// cp_app_version, neither listener method runs.
								if(jsonArray.length() > 0) {





									val objectInArray: JSONObject = jsonArray.getJSONObject(0)

									if (objectInArray.has("cp_app_version")) {


										val serverVersion:String =  objectInArray.getString("cp_app_version")
										val serverVersionDouble = serverVersion.toDouble()

										if (currentVersion < serverVersionDouble) {

											//new app need to download
											listener.needToUpdateVersion()





										}
										else {
											//app version is ok
											listener.onAppVersionOk()

										}
									}
								}

							}
						}
						else {

							listener.onAppVersionOk()
						}




					}
					catch (e: Exception) {
						// A version string that is not a number, or malformed JSON, ends up here
						// and is treated as up to date.
						Log.d("ExceptionCheckAppUpdate", "$e")
						listener.onAppVersionOk()

					}

				}

			}, null).fastCall(HashMap<String, String>(), HttpCalls.METHOD_GET)
		}


	}


	fun showAppUpdateDialog()
	{
		val dialogAppUpdate = MyDialog(act).getMyDialog(R.layout.dialog_app_update)
		dialogAppUpdate.setCancelable(false)
		val btnOk = dialogAppUpdate.findViewById<MyButtonSemiBold>(R.id.btnOk)!!

		btnOk.setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(view: View)
			{
				try {
					dialogAppUpdate.dismiss()
					//redirect to the app store
					val appPackageName = "com.prisaTra.cp"
					// Anko's browse returns false when no app can open the link, which leads to
					// the toast.
					val playStoreIntentStatus = act.browse("https://play.google.com/store/apps/details?id=$appPackageName")

					if (!playStoreIntentStatus) {
						Toast.makeText(act, "Play store not found", Toast.LENGTH_SHORT).show()

					}

				}
				catch (e: Exception) {
					Log.d("Exception_", "$e")
				}

			}

		})

		// The dialog is not shown on an activity that is already finishing.
		if (!act.isFinishing) {
			dialogAppUpdate.show()
		}
	}


	interface AppVersionListener
	{
		fun needToUpdateVersion()
		fun onAppVersionOk()

	}


}
