/*
 * Shows the loans of one borrower group and lets the user attach one document or photo as proof.
 * The launching intent must supply group_id, serial_No and location. The toolbar and the proof
 * field are set up only after the server version check reports OK. Every resume fetches the loan
 * list again, except when returning from the permission prompt or a picker. A picked file has its
 * type and size checked, is renamed with a timestamp, then compressed or copied into the app's
 * Pictures folder. The result is kept in fileDoc. clickedField decides which field a result
 * belongs to, and returningFromPicker controls whether onResume fetches again.
 */
package com.prisaTra.cp.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.adapter.CollectionAdapter
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.interfaces.OnCollectionChange
import com.prisaTra.cp.model.CollectionModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.AppUpdate
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.MarshmallowPermissions
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.ValidData
import com.google.android.material.textfield.TextInputEditText

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_borrower_collection_list.*
import kotlinx.android.synthetic.main.activity_borrower_collection_list.view.*
import kotlinx.android.synthetic.main.dialog_gallery_camera_pdf_doc.*
import kotlinx.android.synthetic.main.dialog_progress.*
import kotlinx.android.synthetic.main.dialog_progress.txtTitle

import org.json.JSONArray
import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Gets version-check results through onAppVersionOk and needToUpdateVersion. The adapter receives
 * this activity as its third argument and calls onTextChange, which keeps the total in step with
 * the amounts typed into the list.
 */
class BorrowerCollectionList : AppCompatActivity(), AppUpdate.AppVersionListener,OnCollectionChange {
    private var groupId: String = ""
    private var serialNo: String = ""
    private var location: String = ""
    /**
     * The same list object is reused on every fetch. It is cleared only when the server returns at
     * least one loan, so an empty reply leaves the old items here while the list view is hidden.
     */
    private var mGroupList: MutableList<CollectionModel> = ArrayList()
    private lateinit var mDialog: Dialog
    private lateinit var adapter: CollectionAdapter
    /**
     * These three request codes go to EasyImage and come back as the type argument of
     * onImagesPicked, which is how the source of a picked file is told apart.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22
    /**
     * Set in init, for example to the Pictures directory plus "/" plus the app name. The picker
     * can only be opened from a listener that init attaches, so this is set before any file
     * handling reads it.
     */
    private lateinit var DIR_APP: String
    /**
     * Starts false, so the first tap on the proof field always goes through checkPermissions.
     */
    private var permissionsGranted: Boolean = false
    /**
     * Only FIELD_DOC is ever assigned here. The setter and error helpers do nothing unless it
     * matches.
     */
    private var clickedField = ""
    private val FIELD_DOC = "doc"
    private var isDocUploaded = false
    private var fileDoc: File? = null
    /**
     * Set true just before leaving for a picker or the permission prompt. onResume reads it once
     * and resets it, so the list is not fetched again on that return.
     */
    private var returningFromPicker = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_borrower_collection_list)
        checkAppVersion()
    }
    private fun checkAppVersion() {
        // The !! operators throw if any extra is missing, so the caller must always supply all
        // three.
        groupId = intent.getStringExtra("group_id")!!
        serialNo = intent.getStringExtra("serial_No")!!
        location = intent.getStringExtra("location")!!
        // init runs only from onAppVersionOk, so the toolbar and the picker listener exist only
        // after this check answers OK.
        AppUpdate(this).fastCheckAppVersionServer(this)
    }
    override fun onAppVersionOk() {
        Log.d("app version", "app version is updated")
        init()
    }

    override fun needToUpdateVersion() {
        AppUpdate(this).showAppUpdateDialog()
    }
    fun init() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // For example, location "Main" and serial "7" give the title "Main(7)".
        toolbar.txtTitle.text = "$location($serialNo)"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        DIR_APP = dir.absolutePath + "/" + getString(R.string.app_name)
        Glide.with(this).load(R.drawable.bg).into(imgBg)

        SetDefaultDrawables.setDrawable(this,etSelfPhotoProof, R.drawable.ic_doc)
        SetDefaultDrawables.setDrawableRightUpload(this, etSelfPhotoProof)

        // clickedField is set after the dialog call returns. Picker results arrive later through
        // onActivityResult, so it is already FIELD_DOC by the time they are handled.
        etSelfPhotoProof.setOnClickListener {
            showCameraGalleryPopUp()
            clickedField = FIELD_DOC
        }

    }
    private fun showCameraGalleryPopUp() {
        // Without permissions this only runs the check. If they are already granted,
        // checkPermissions sets the flag and calls back here, and the flag stops a loop. Otherwise
        // the user must tap again after granting.
        if (!permissionsGranted){
            checkPermissions()
            return
        }
        // Sets the folder name EasyImage uses for its pictures to the app name.
        EasyImage.configuration(this)
            .setImagesFolderName(getString(R.string.app_name))

        val dialog = MyDialog(this).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)
        dialog.linCamera.setOnClickListener {
            dialog.dismiss()
            // The flag must be set before the picker opens because the activity is paused and
            // resumed around it.
            returningFromPicker = true
            EasyImage.openCamera(this, REQUEST_CODE_CAMERA)
        }
        dialog.linGallery.setOnClickListener {
            dialog.dismiss()
            returningFromPicker = true
            EasyImage.openGallery(this, REQUEST_CODE_GALLERY)
        }
        dialog.linDoc.setOnClickListener {
            dialog.dismiss()
            returningFromPicker = true
            EasyImage.openDocuments(this, REQUEST_CODE_DOC)
        }
        dialog.show()
    }
    private fun checkPermissions(){
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Once this is true, the call back into showCameraGalleryPopUp passes its check and opens
        // the dialog.
        permissionsGranted = MarshmallowPermissions.multiplePermissionsGranted(this, permissions)
        if (permissionsGranted){
            showCameraGalleryPopUp()
        } else {
            // The permission prompt just requested also pauses and resumes this activity.
            returningFromPicker = true
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage turns the raw result into the callbacks below, passing the request code given
        // to the open call as type.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object :
            DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                try {
                    // Only the first picked file is used. An empty list changes nothing.
                    if (imageFiles.size > 0) {
                        val file = imageFiles[0]
                        val pickedFile = file.absolutePath.toString()
                        Log.d("Picked__", "" + pickedFile)

                        // A type that matches none of the three request codes leaves the picked
                        // file unused.
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + pickedFile)
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", file.absolutePath.toString())
                            decideDocEditTextToFill(file)
                        }else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", file.absolutePath.toString())
                            decideDocEditTextToFill(file)
                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception__", "" + e)
                    setFileSizeError("Some error occurred. Please try again later.")
                }
            }
            // Picker errors go only to the default handling, and no message is shown.
            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                super.onImagePickerError(e, source, type)
            }
            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                super.onCanceled(source, type)
                try {
                    // A cancelled camera capture can leave an empty photo file behind, so it is
                    // removed. Gallery and document cancels need no cleanup.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(this@BorrowerCollectionList)
                        photoFile?.delete()
                    }
                } catch (e: Exception) {
                    Log.d("CameraDeleteExc", "" + e)
                }
            }
        })
    }
    @Throws(IOException::class)
    private fun decideDocEditTextToFill(fileReceived: File?) {
        var file: File? = fileReceived
        // With a null file this becomes the text "null". The method still creates DIR_APP and then
        // returns at the null check.
        var pickedFile = fileReceived?.absolutePath.toString()
        Log.d("Picked__", "" + pickedFile)
        // For example, "/x/y/IMG_1.jpg" gives "IMG_1.jpg".
        var originalFileName = pickedFile.substring((pickedFile.lastIndexOf("/") + 1))

        // The extension keeps its dot and original case, for example ".PDF". All comparisons below
        // ignore case.
        val fileExtension = if (pickedFile.contains(".")) {
            val dotPosition = pickedFile.lastIndexOf(".")
            val ext = pickedFile.substring(dotPosition)
            if (ext.toString() == "null")
                ""
            else ext
        }else ""

        val chosenTimeStamp: String

        var isImage = false
        try {
            val dir = File(DIR_APP)
            if (!dir.isDirectory) {
                dir.mkdirs()
            }
            if (fileReceived == null) return
            // Only .jpg, .jpeg and .png count as images. Images skip the size check because they
            // are compressed below.
            isImage = fileExtension.equals(".jpg", true) || fileExtension.equals(".jpeg", true) || fileExtension.equals(".png", true)

            if (!isImage) {  // checking the doc file  size
                if (fileExtension.equals(".doc", true) || fileExtension.equals(".pdf", true) || fileExtension.equals(".docx", true)) {
                    val fileOrg = fileReceived
                    // Integer division in KB against a 2048 KB limit. For example, 2,100,000 bytes
                    // gives 2050 KB and is rejected, while 2,098,000 bytes gives 2048 KB and
                    // passes.
                    val file_size = (fileOrg.length() / 1024)
                    Log.d("PickedFileSizeKB", file_size.toString())
                    if (file_size > 2048) {
                        setFileSizeError()
                        return
                    }
                } else {
                    // Any other extension is rejected, fileDoc is cleared and nothing is stored.
                    setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                    return
                }
            }

            //renaming the file in gallery
            try {
                val pos = pickedFile.lastIndexOf("/")
                // pickedFile now holds only the parent directory, so the new name stays in the
                // same folder.
                pickedFile = pickedFile.substring(0, pos)

                val calendar = Calendar.getInstance()
                val day = calendar[Calendar.DAY_OF_MONTH]
                // Calendar.MONTH counts from zero, so January appears as 0 in the name.
                val month = calendar[Calendar.MONTH]
                val year = calendar[Calendar.YEAR]
                val hour = calendar[Calendar.HOUR_OF_DAY]
                val mins = calendar[Calendar.MINUTE]
                val sec = calendar[Calendar.SECOND]
                // name suffix in day_month_year_hour_min_sec format
                chosenTimeStamp = "${day}_${month}_${year}_${hour}_${mins}_${sec}"
                // Gives the parent directory plus "/doc_" plus day_month_year_hour_min_sec plus
                // the original extension. Two picks within the same second produce the same name.
                val newName = "$pickedFile/${clickedField}_$chosenTimeStamp$fileExtension"

                val fileNew = File(newName)
                // If the rename fails, file keeps the picked path, originalFileName keeps the
                // picked name, and the upload box shows that name.
                val renamingOk = fileReceived.renameTo(fileNew)
                if (renamingOk) {
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    file = fileNew
                    Log.d("RenamedOkNew_", file.absolutePath)
                    pickedFile = file.absolutePath
                    val startIndex = pickedFile.lastIndexOf("/") + 1
                    originalFileName = pickedFile.substring(startIndex)
                    // The box shows a path under Pictures and the app name, which is the DIR_APP
                    // folder where the copied document lands, not the folder of the renamed file.
                    setFileNameUploadBox("Pictures/${getString(R.string.app_name)}/$originalFileName")
                } else {
                    setFileNameUploadBox("Pictures/${getString(R.string.app_name)}/$originalFileName")
                }
            } catch (e: Exception) {
                Log.d("SizeCheckException", "" + e)
            }

        } catch (e: Exception) {
            Log.d("SizeCheckException", "" + e)
        }

        if (isImage) {
            try {
                // Writes into DIR_APP, using PNG for .png files and JPEG for everything else.
                var compressedImageFile = Compressor(this)
                    .setCompressFormat(if (fileExtension.equals(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(file)

                Log.d("CompressImgPathPicked", compressedImageFile.absolutePath + "\n" + compressedImageFile.length().toString())
                // At most one more pass, run on the output of the first. The result is stored even
                // if it is still above 2048 KB.
                if((compressedImageFile.length()/1024) > 2048) { // compress again if still over the limit
                    compressedImageFile = Compressor(this)
                        .setCompressFormat(if (fileExtension.equals(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImageFile)
                    Log.d("CompressImgSecondTime", compressedImageFile.absolutePath + "\n" + compressedImageFile.length().toString())
                }

                setFileVariables(compressedImageFile)
            } catch (e: IOException) {
                Log.d("IOException_", "" + e)
                setFileSizeError("Some error occurred. Please try again later.")
                return
            }
        }else
        if(file!=null) {
            // The copy keeps the file name (the timestamped one if the rename worked), and any
            // file already at that path is overwritten.
            val destinationFile = File(DIR_APP, originalFileName)
            copyFile(file, destinationFile) // copying file to app directory
            setFileVariables(destinationFile)
        }

        try {
            // After compression or copying, only the file in DIR_APP remains. If the rename
            // worked, this removes the renamed file.
            if(file!=null && file.exists()) {
                file.delete()   //deleting the picked source file
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "" + e)
        }
    }
    /**
     * Stores the prepared file only when the proof field is the active target.
     */
    private fun setFileVariables(file: File?) {
        if (clickedField == FIELD_DOC) {
            fileDoc = file
        }
    }
    private fun setFileNameUploadBox(fileName: String) {
        if (clickedField == FIELD_DOC) {
            setFileName(etSelfPhotoProof, fileName, txtDocError)
        }
    }
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        // A successful pick hides any earlier error message.
        txtError.visibility = View.GONE
    }
    /**
     * Clearing fileDoc makes sure a rejected pick never leaves an earlier accepted file in place.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB."){
        if (clickedField == FIELD_DOC){
            fileDoc = null
            isDocUploaded = false
            setErrorFile(txtDocError, errMsg)
        }
    }
    private fun setErrorFile(txtError: TextView, errMsg: String = "File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(this, R.color.colorErrorRed))
    }
    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { inputStream ->
            FileOutputStream(dst).use { outputStream ->
                val inChannel: FileChannel = inputStream.getChannel()
                val outChannel: FileChannel = outputStream.getChannel()
                // A single transferTo call copies the whole file. The streams are closed
                // afterwards, even if the transfer throws.
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    /**
     * An empty result array, as when the request is interrupted, counts as not granted, and any
     * single denial clears the flag. The dialog is not reopened here, so the user taps the field
     * again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MarshmallowPermissions.REQUEST_CODE_PERMISSION){
            permissionsGranted = grantResults.isNotEmpty()
            for (grant in grantResults){
                if (grant == PackageManager.PERMISSION_DENIED){
                    permissionsGranted = false
                }
            }
            if (!permissionsGranted){
                Toast.makeText(this@BorrowerCollectionList, "Please allow camera and storage permission", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume except the return from the permission prompt or camera,
        // gallery or document pickers, so the list is fetched again each other time. The groupId
        // is already set because onCreate runs before the first onResume.
        if (returningFromPicker) {
            returningFromPicker = false
        } else {
            // This fetch does not wait for onAppVersionOk. It starts on the first resume whatever
            // the version check later reports.
            getGroupLoan(groupId)
        }
    }

    private fun getGroupLoan(groupId: String) {
        // When offline it returns without any message, and the list keeps whatever it last showed.
        if (!ConnectionDetector.isConnectingToInternet(this)) return
        // Any progress dialog still showing is dismissed before the field is replaced. The
        // isInitialized guard is needed because mDialog is lateinit.
        if (::mDialog.isInitialized && mDialog.isShowing) {
            mDialog.dismiss()
        }
        mDialog = getMyProgressDialog(this, "Please wait...")
        val userModel = UserDetails(this).userModel
        AndroidNetworking.initialize(this)
        Log.d("data", Urls.GET_LOAN + "${groupId}/getLoan")
        // With groupId "42" the request goes to GET_LOAN + "42/getLoan?" followed by the session
        // id and CSRF token parameters. The values are joined without URL encoding.
        AndroidNetworking.get(Urls.GET_LOAN + "${groupId}/getLoan?" + Urls.PARAM_SESSION_ID + "=" + userModel.userSessionId + "&" + Urls.PARAM_CSRF_TOKEN + "=" + userModel.userCsrfToken)
            .setOkHttpClient(GetCertifiedClient.getClient(this))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    mDialog.dismiss()
                    try {
                        // The parser catches its own exceptions and shows them in empty_view, so
                        // this toast covers only errors that escape it.
                        parseGroupBorrowerCollectionListingFromServer(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            this@BorrowerCollectionList,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onError(anError: ANError) {
                    mDialog.dismiss()
                    Log.d("Errrr", "" + anError.errorBody)
                    Toast.makeText(
                        this@BorrowerCollectionList,
                        "Some error occurred. Please try again later.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * The dialog cannot be cancelled by the user. If show throws, the error is only logged and the
     * dialog is still returned, so later dismiss calls still have an object to work on.
     */
    fun getMyProgressDialog(act: Activity, title: String): Dialog {
        val d = MyDialog(act).getMyDialog(R.layout.dialog_progress)
        d.setCancelable(false)
        d.txtTitle.text = title
        try {
            d.show()
        }catch (e: Exception){
            Log.d("Progress_bar_issue", "" + e)
        }
        return d
    }
    private fun parseGroupBorrowerCollectionListingFromServer(response: JSONObject) {
        try {
            // Reads the "list" field as text and parses it as a JSON array.
            val groupList: JSONArray = JSONArray(response.getString("list"))
            if (groupList.length() > 0) {
                mGroupList.clear()
                for (i in 0 until groupList.length()) {
                    // Every key is read with getInt or getString, so one missing or mistyped field
                    // in any entry throws. The catch below then hides the whole list.
                    val bookingListModel = CollectionModel(groupList.getJSONObject(i).getInt("reg_stage"),
                                                groupList.getJSONObject(i).getString("borrower_name"),
                                                groupList.getJSONObject(i).getString("usr_id"),
                                                groupList.getJSONObject(i).getString("bloan_id"),
                                                groupList.getJSONObject(i).getString("loan_amount"),
                                                groupList.getJSONObject(i).getString("bloan_tenure"),
                                                groupList.getJSONObject(i).getString("int_rate"),
                                                groupList.getJSONObject(i).getString("tenure_type"),
                                                groupList.getJSONObject(i).getString("reg_status"),
                                                groupList.getJSONObject(i).getString("status"),
                                                groupList.getJSONObject(i).getString("user_block"),
                                                groupList.getJSONObject(i).getString("usr_marital_status"),
                                                groupList.getJSONObject(i).getString("auto_reject_reason"),
                                                "",
                                                false)
                    mGroupList.add(bookingListModel)
                }
                // Each non-empty fetch builds a new adapter. onTextChange reads the amounts from
                // this adapter.
                borrowerList.layoutManager = LinearLayoutManager(this)
                adapter = CollectionAdapter(this, mGroupList,this)
                borrowerList.adapter = adapter
                borrowerList.visibility = View.VISIBLE
                empty_view.visibility = View.GONE
            } else {
                empty_view.visibility = View.VISIBLE
                empty_view.text = "No loans available"
                borrowerList.visibility = View.GONE
                // An empty list shows the floating button, while a parse error below hides it.
                fab.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            empty_view.visibility = View.VISIBLE
            empty_view.setText("There is some server error please try again later")
            borrowerList.visibility = View.GONE
            fab.visibility = View.GONE
        }
    }

    /**
     * Adds up collection_amount from each adapter row, skipping empty strings. Each non-empty
     * amount must parse as an Int. For example, "100", "" and "250" give 350, which is then shown
     * with Constants.PRICE_SYMBOL in front. The adapter calls this only after it has been created,
     * so the lateinit field is already set.
     */
    override fun onTextChange() {
        Log.e("Collection"," >>> ")
        var total =0
        for (index in 0 until adapter.mDataList!!.size){
            if(adapter.mDataList!![index].collection_amount!!.length >0) {
                total += adapter.mDataList!![index].collection_amount!!.toInt()
            }
        }
        totalCollection.text = "${Constants.PRICE_SYMBOL}${ValidData.getFormattedNumericData(ValidData.getValidNumericData(total.toString()))}"
    }
}
