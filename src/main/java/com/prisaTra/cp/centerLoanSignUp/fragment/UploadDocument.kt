/*
 * Runs one sign-up step where the user picks a house ownership proof type and a current address
 * proof type, then attaches four files: permanent address proof, current address proof, own photo
 * and purchase order. Each file comes from the camera, the gallery or the documents picker, is
 * checked, renamed, compressed or copied into the app's Pictures folder, and is uploaded right
 * away. Tapping a box sets clickedField, which routes every later step: permission check, chooser,
 * onActivityResult, decideDocEditTextToFill, setFileVariables, the upload and its response.
 * Successful uploads set the per-document flags that allFieldAreValid reads before fastSubmitFinal
 * posts the chosen types and the photo name.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.adapter.LoanDetailListAdapter
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetLocation
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Calendar

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * A simple [Fragment] subclass.
 */
class UploadDocument : Fragment() {

    /**
     * Set in onCreateView. Every helper looks up views through it with !!, so onCreateView must
     * run before any of them.
     */
    private var parentView: View? = null

    /**
     * These flags are set to true by setDocAlreadyUploaded after an upload succeeds or the server
     * reports an existing document, and set back to false by setFileSizeError. allFieldAreValid
     * reads the address and purchase order flags; it checks the photo through profileImage
     * instead.
     */
    private var isCurrentAddrUploaded = false
    private var isPermanentAddrUploaded = false
    private var isSelfPhotoUploaded = false
    private var isPaymentReceived = false
    /**
     * Starts false and only the Dexter callback sets it to true. Nothing here resets it, so once
     * all permissions are granted the chooser opens without asking again for the life of this
     * instance.
     */
    private  var permissionsGranted = false

    /**
     * Each holds the processed file last passed to setFileVariables for its box. setFileSizeError
     * sets it back to null.
     */
    private var fileSelfPhotoProof: File? = null
    private var fileCurrentAddressProof: File? = null
    private var filePaymentReceived: File? = null
    private var filePermanentAddressProof: File? = null
    /**
     * Assigned in init. It is the destination for compressed images and document copies, so
     * reading it before init throws.
     */
    private lateinit var DIR_APP: String
    private lateinit var gps: GPSTracker
    /**
     * Stays 0.0 until an image is processed and GPSTracker reports it can get a location.
     * Documents upload whatever values the last image left, or 0.0 if no image was processed.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var act: AppCompatActivity? = null
    /**
     * Server file name returned by uploadUserPhoto. An empty value means the photo is missing in
     * allFieldAreValid, and the value is sent as profileImage in the final submit.
     */
    private var profileImage = ""
    /**
     * These strings are sent as tableColumn on upload and check calls. getTextViewError and
     * setDocAlreadyUploaded also match on them to pick a box's message view and flag.
     */
    private val KEY_USER_PHOTO = "i2i_borrower_document_details||doc_anythingelse"
    private val KEY_PERMANENT_ADDR_PROOF = "i2i_borrower_document_details||doc_house_ownership"
    private val KEY_CURRENT_ADDR_PROOF = "i2i_borrower_document_details||doc_current_add_proof"
    private  val KEY_PAYMENT_RECEIVED = "i2i_borrower_document_details||payment_received"
    /**
     * Holds one of the FIELD_ values once a box is tapped. Each later step reads its value at the
     * moment that step runs. While it is empty it matches no branch, so the routing helpers do
     * nothing.
     */
    private var clickedField = ""
    /**
     * Passed to EasyImage as the type and handed back in onImagesPicked. All three sources end in
     * the same call to decideDocEditTextToFill.
     */
    private val REQUEST_CODE_CAMERA = 27
    private val REQUEST_CODE_GALLERY = 21
    private val REQUEST_CODE_DOC = 22
    /**
     * These values also become the prefix of the renamed file. For example, own_photo plus ".jpg"
     * gives "own_photo_.jpg".
     */
    private val FIELD_PAYMENT_RECEIVED = "payment_received"
    private val FIELD_OWN_PHOTO = "own_photo"
    private val FIELD_PER_ADDR = "permanent_address"
    private val FIELD_CUR_ADDR = "current_address"



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity or this cast throws ClassCastException. Other code
        // casts act further to CenterLoanSignUpActivity.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned before init because init and everything it calls finds views through
        // parentView.
        parentView = inflater.inflate(R.layout.fragment_upload_document, container, false)
        init()
        return parentView
    }

    private fun init() {
        // Public Pictures directory plus "/" plus the app name. The upload boxes show the same
        // "Pictures/<app name>/" prefix in front of each file name.
        DIR_APP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + act!!.getString(R.string.app_name)

        SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof), R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof), R.drawable.ic_document_upload_address)
        SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfPhotoProof), R.drawable.ic_sign_up_male)
        SetDefaultDrawables.setDrawable(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfpurchaseOrder), R.drawable.purchase_order)

        // Adds the upload icon on the right of all four boxes, next to the left icons set above.
        SetDefaultDrawables.setDrawableRightUpload(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfpurchaseOrder))
        SetDefaultDrawables.setDrawableRightUpload(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof))
        SetDefaultDrawables.setDrawableRightUpload(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof))
        SetDefaultDrawables.setDrawableRightUpload(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfPhotoProof))

        // getConfiguration fetches the spinner lists asynchronously, so the adapters are only set
        // when that response arrives. The already-uploaded check chain starts last.
        getConfiguration()
        onClick()
        fillArrayKeysForCheckingUploaded()
    }

    private fun onClick() {
        // Validation runs first. The confirm dialog opens only when every check passes, and the
        // form is submitted only if the user confirms.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnUploadDocument).setOnClickListener {
            if (allFieldAreValid())
                DialogInfo(act as CenterLoanSignUpActivity).showConfirmDialog {
                    fastSubmitFinal()
                }
        }

        parentView!!.findViewById<AppCompatSpinner>(R.id.etCurrentAddrType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                // Position 0 counts as no choice and clears the selection. In the current address
                // list, index 0 is the first item of the string array resource.
                if (position != 0) {
                    // For this list loanValue is the resource string itself, because
                    // setDataOnViews passes the same text as both constructor arguments.
                    selectCurrentAddressProof = mAddressList[position].loanValue
               parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrError).run {
                    this.setText("")
                     parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrError).visibility = View.GONE
                }
                } else
                    selectCurrentAddressProof = ""
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        parentView!!.findViewById<AppCompatSpinner>(R.id.etPermanentAddrType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                if (position != 0) {
                    // Index 0 of this list is the "Select House Proof" placeholder that
                    // setDataOnViews inserts, so spinner positions map straight onto list indices.
                    selectPermanentAddressProof = mHouseVerificationType[position].loanValue
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrError).run {
                        this.setText("")
                        this.visibility =  View.GONE
                    }
                } else
                    selectPermanentAddressProof = ""
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Both address boxes need their proof type chosen before the chooser opens. The photo and
        // purchase order boxes have no such requirement.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof).setOnClickListener { if (selectCurrentAddressProof != "") {
            clickedField = FIELD_CUR_ADDR
            showCameraGalleryPopUp()
        }else{
            DialogInfo.showError(act!!,"Please select current address proof type.")
        } }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof).setOnClickListener {  if(selectPermanentAddressProof!= ""){
            clickedField = FIELD_PER_ADDR
            showCameraGalleryPopUp()
        }else { DialogInfo.showError(act!!, "Please select house ownership proof type.") } }

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfPhotoProof).setOnClickListener { clickedField = FIELD_OWN_PHOTO
            showCameraGalleryPopUp() }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfpurchaseOrder).setOnClickListener {
            clickedField = FIELD_PAYMENT_RECEIVED
            showCameraGalleryPopUp() }

    }

    /**
     * fastCheckAlreadyUploadedDoc walks these keys in index order. It holds three keys, and the
     * photo key is not among them, so the photo's state is not restored from the server.
     */
    val arrayKeys = ArrayList<String>()

    // Modal
    private val mAddressList: MutableList<LoanDetailModel> = ArrayList()
    /**
     * Rebuilt by setDataOnViews on each configuration response. Index 0 is the placeholder.
     */
    private val mHouseVerificationType: MutableList<LoanDetailModel> = ArrayList()

    /**
     * An empty string means no type is chosen. Both values go into the final submit, and the house
     * proof value is also sent as password in fastSendPasswordInfoFocusChange.
     */
    private var selectPermanentAddressProof = ""
    private var selectCurrentAddressProof = ""


    //Permissions
    private fun checkPermissions(showChooser:Boolean = false) {
        // All five permissions are requested in one call, and the chooser opens only if every one
        // is granted.
        val strPermissions = ArrayList<String>()
        strPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        strPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        strPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        strPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        strPermissions.add(Manifest.permission.CAMERA)
        Dexter.withActivity(act!!)
                .withPermissions(strPermissions)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // On a full grant this sets the flag and reopens the chooser, so the tap
                        // that started the request carries on without a second tap. A partial
                        // grant leaves the flag false, and the next tap asks again.
                        if (report?.areAllPermissionsGranted()!!) {
                            permissionsGranted = true
                            showCameraGalleryPopUp()
                        } else
                            DialogInfo.showError(act!!,"Please allow all permission for better performance.")
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        // Continuing the request lets the system permission dialog appear without
                        // any custom rationale screen.
                        token?.continuePermissionRequest()
                    }
                }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage turns the result of openCamera, openGallery or openDocuments from
        // showCameraGalleryPopUp into this callback. Its type argument is the request code given
        // there.
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                try {
                    // Only the first picked file is used, and an empty list does nothing. Any
                    // exception puts a generic error under the box that clickedField names.
                    if (imageFiles.size > 0) {
                        val file = imageFiles[0]
                        val path = file.absolutePath.toString()
                        Log.d("Picked__", "" + path)
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + path)
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", "" + file.absolutePath)
                            decideDocEditTextToFill(file)
                        }else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", "" + file.absolutePath)
                            decideDocEditTextToFill(file)
                        }
                    }
                }catch (e: Exception) {
                    Log.d("Exception__", "" + e)
                    setFileSizeError("Some error occurred. Please try again later.")
                }
            }

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                super.onImagePickerError(e, source, type)
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                super.onCanceled(source, type)
                try {
                    // A canceled camera shot still has a file reserved by EasyImage, which is
                    // deleted here. Failures are only logged.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act!!)
                        photoFile?.delete()
                    }
                }catch (exc: Exception) {
                    Log.d("CameraDeleteExc", "" + exc)
                }
            }
        })
    }

    private fun showCameraGalleryPopUp(){
        // Without permission this method requests it and returns. The grant callback calls this
        // method again.
        if (!permissionsGranted) {
            checkPermissions(true)
            return
        }

        val manager = act!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isLocationGpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // Sets the EasyImage images folder name to the app name before any picker opens.
        val configuration = EasyImage.configuration(act!!)
        configuration.setImagesFolderName(act!!.getString(R.string.app_name))

        // Each choice dismisses the dialog before launching its picker. The result comes back
        // through onActivityResult.
        val dialog = MyDialog(act as Activity).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)
        dialog.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialog.dismiss()
            EasyImage.openCamera(this, REQUEST_CODE_CAMERA)
        }
        dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialog.dismiss()
            EasyImage.openGallery(this, REQUEST_CODE_GALLERY)
        }
        dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialog.dismiss()
            EasyImage.openDocuments(this, REQUEST_CODE_DOC)
        }
        dialog.show()
    }

    private fun decideDocEditTextToFill(fileReceived: File?) {
        // file starts as the original and is switched to the renamed file only if the rename
        // succeeds. That is the file processed below and deleted at the end.
        var file = fileReceived
        // A null file gives the path "null", which has no dot, so extension stays "". The method
        // then returns inside the try, after the folder has been created.
        val path = fileReceived?.absolutePath.toString()
        Log.d("Picked__", "" + path)
        var extension = ""
        // extension keeps its leading dot, for example "/x/scan.pdf" gives ".pdf". Both the image
        // test and the document match below ignore case.
        var fileName = path.substring(path.lastIndexOf("/") + 1)
        if (path.contains(".")) {
            extension = path.substring(path.lastIndexOf("."))
            if (extension == "null")
                extension = ""
        }
        var isImage = false
        try {
            // DIR_APP is created if it is missing, before the copy or compression below writes
            // into it.
            val directory = File(DIR_APP)
            if (!directory.isDirectory)
                directory.mkdirs()
            if (fileReceived == null)
                return
            isImage = extension.equals(".jpg", ignoreCase = true) || extension.equals(".jpeg", ignoreCase = true) ||
                    extension.equals(".png", ignoreCase = true)
            // Size is in whole KB from integer division. A 3,000,000 byte pdf gives 2929 KB, which
            // is over 2048, so it is rejected. 2,097,152 bytes gives exactly 2048 KB and passes.
            if (!isImage) {
                var fileSize: Long? = null
                when (extension.toLowerCase()) {
                    ".doc", ".pdf", ".docx" -> {
                        fileSize = (fileReceived.length() / 1024)
                        Log.d("PickedFileSizeKB", fileSize.toString())
                    }
                }

                // A null size means the extension is not doc, pdf or docx, for example ".txt" or
                // "". These early returns skip the delete at the end, so the picked file stays
                // where it is.
                if (fileSize != null) {
                    if (fileSize > 2048) {
                        setFileSizeError()
                        return
                    }
                } else {
                    setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                    return
                }
            }
        
            // The new name keeps the source folder. For example, "/x/scan.pdf" picked for
            // current_address becomes "/x/current_address_.pdf". Later picks for the same box with
            // the same extension target that same name.
            var newPathAfterRename = path.substring(0, path.lastIndexOf("/"))
            val now = Calendar.getInstance()
            val date = now.get(Calendar.DAY_OF_MONTH).toString() + "_" + now.get(Calendar.MONTH) + "_" + now.get(Calendar.YEAR) + "_" + now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE) + "_" + now.get(Calendar.SECOND)
            newPathAfterRename = "$newPathAfterRename/${clickedField}_$extension"
            val newFileRenamed = File(newPathAfterRename)
            // If the rename fails, file still points at the original. The upload box then shows
            // the original name, and copying or compressing still goes ahead.
            if(fileReceived.renameTo(newFileRenamed)){
                file = newFileRenamed
                Log.d("RenamedOk_",fileReceived.absolutePath)
                try {
                    Log.d("RenamedOkNew_",newFileRenamed.absolutePath)
                    fileName = newFileRenamed.absolutePath
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1)
                    // The box shows a fixed "Pictures/<app name>/" prefix plus the new name, not
                    // the folder the file actually sits in.
                    setFileNameUploadBox("Pictures/"+act!!.getString(R.string.app_name)+"/"+fileName)
                }catch (exc: Exception) {
                    Log.d("SizeCheckException", "" + exc)
                }
            } else {
                setFileNameUploadBox("Pictures/"+act!!.getString(R.string.app_name)+"/"+fileName)
            }


        } catch (exc: Exception) {
            Log.d("SizeCheckException", "" + exc)
        }

        // isImage stays false if an exception is thrown before the extension test, and such a file
        // goes to the copy branch.
        if (isImage) {
            // This code compress the file let it be whatever it is
            try {
                // The location is read only on this image path. It is the value later sent as lat
                // and long on every upload.
                gps = GPSTracker(act!!.baseContext)
                if (gps.canGetLocation()) {
                    latitude = gps.latitude
                    longitude = gps.longitude
                }

                val getLocation = GetLocation(act as CenterLoanSignUpActivity)
                // The decoded bitmap, the path, the coordinates and the extension are handed to
                // GetLocation.printAddressOnImage before compression.
                val bmp = (BitmapFactory.decodeFile(file!!.path)) as Bitmap
                bmp.run { getLocation.printAddressOnImage(this,file!!.path,latitude,longitude,extension) }

                // PNG is kept when the extension contains "png" in any case; everything else is
                // compressed as JPEG.
                val imgFormat: Bitmap.CompressFormat = if (extension.contains("png", true)) {
                    Bitmap.CompressFormat.PNG
                } else
                    Bitmap.CompressFormat.JPEG
                // Compressor writes its output into DIR_APP, and that output, not the source, is
                // what gets uploaded.
                var compressed = Compressor(act)
                        .setCompressFormat(imgFormat)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(file)
                Log.d("CompressImgPathPicked", compressed.absolutePath + "\n" + compressed.length())

                // A single extra pass runs on the compressed output. For example, 2,600,000 bytes
                // gives 2539 KB, which is over 2048, so it is compressed again. The result is
                // uploaded whatever its size.
                if ((compressed.length() / 1024) > 2048) {
                    compressed = Compressor(act)
                            .setCompressFormat(imgFormat)
                            .setDestinationDirectoryPath(DIR_APP)
                            .compressToFile(compressed)
                    Log.d("CompressImgSecondTime", compressed.absolutePath + "\n" + compressed.length())
                }
                setFileVariables(compressed)
            } catch (exc: IOException) {
                Log.d("IOException_", "" + exc)
                setFileSizeError("Could not process the selected image. Please try again.")
                return
            }
        } else {
            // Documents are copied into DIR_APP under fileName, for example
            // DIR_APP/current_address_.pdf, and that copy is uploaded.
            if (file != null) {
                val fileCopy = File(DIR_APP, fileName)
                copyFile(file!!, fileCopy)
                setFileVariables(fileCopy)
            }
        }

        // Deletes the original or renamed source once its copy or compressed version has been
        // handed to setFileVariables.
        try {
            if (file != null)
                if (file!!.exists())
                    file!!.delete()
        } catch (exc: Exception) {
            Log.d("ExceptionDelete", "" + exc)
        }
    }

    /**
     * use closes both streams even when the transfer throws. transferTo is asked for the whole
     * source, from position 0 to its size, in one call.
     */
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { inStream ->
            FileOutputStream(dst).use { outStream ->
                val inChannel: FileChannel = inStream.getChannel()
                val outChannel: FileChannel = outStream.getChannel()
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }


    /**
     * Clears the file and the flag for the box that clickedField names, so allFieldAreValid fails
     * for it until a new upload succeeds. The message appears in red under that box.
     */
    private fun setFileSizeError(errMsg:String = "File size should not be more than 2 MB.") {
        if (clickedField == FIELD_PER_ADDR) {
            filePermanentAddressProof = null
            isPermanentAddrUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrProofError),errMsg)
        }
        else if (clickedField == FIELD_CUR_ADDR) {
            fileCurrentAddressProof = null
            isCurrentAddrUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrProofError),errMsg)
        }
        else if (clickedField == FIELD_OWN_PHOTO) {
            fileSelfPhotoProof = null
            isSelfPhotoUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfPhotoError),errMsg)
        }
        else if (clickedField == FIELD_PAYMENT_RECEIVED) {
            filePaymentReceived = null
            isPaymentReceived = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfpurchaseOrder),errMsg)
        }
    }
    /**
     * Makes the message view visible and turns it red. The same view also carries the green
     * success and already-uploaded text.
     */
    private fun setErrorFile(txtError: TextView,errMsg:String = "File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }
    /**
     * Picks the box and message view for clickedField. Writing a name hides any earlier error or
     * success text.
     */
    private fun setFileNameUploadBox(fileName: String) {
        if (clickedField == FIELD_PER_ADDR) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPermanentAddrProof)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrProofError)
            setFileName(et, fileName, txtError)
        }else if (clickedField == FIELD_CUR_ADDR){
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrProof)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrProofError)
            setFileName(et, fileName, txtError)
        }
        else if (clickedField == FIELD_OWN_PHOTO) {
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfPhotoProof)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfPhotoError)
            setFileName(et, fileName, txtError)
        }
        else if (clickedField == FIELD_PAYMENT_RECEIVED){
            val et = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfpurchaseOrder)
            val txtError = parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfpurchaseOrder)
            setFileName(et, fileName, txtError)
        }

    }

    /**
     * et shows the display name only. The actual file is tracked by the File fields.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * This will be called after picking file either from the camera or from the gallery.
     */
    private fun setFileVariables(file: File) {
        // The File field is set before the upload result is known. The own photo uses its own
        // endpoint, while the other three share fastUploadFileAfterPicking.
        if (clickedField == FIELD_PER_ADDR) {
            filePermanentAddressProof = file
            fastUploadFileAfterPicking("Uploading Permanent Address Proof", KEY_PERMANENT_ADDR_PROOF, file)
        }else if (clickedField == FIELD_CUR_ADDR) {
            fileCurrentAddressProof = file
            fastUploadFileAfterPicking("Uploading Current Address Proof", KEY_CURRENT_ADDR_PROOF, file)
        }
        else if (clickedField == FIELD_OWN_PHOTO) {
            fileSelfPhotoProof = file
            uploadUserPhoto(KEY_USER_PHOTO, file)
        } else if (clickedField == FIELD_PAYMENT_RECEIVED) {
            filePaymentReceived = file
            fastUploadFileAfterPicking("Uploading Purchase Order", KEY_PAYMENT_RECEIVED, file)
        }

    }

    /**
     * Checks run in screen order and stop at the first failure. Each failure scrolls to the field
     * and shows its message. The photo is checked through profileImage, not through its flag.
     */
    private fun allFieldAreValid(): Boolean {
     if (selectPermanentAddressProof.trim().isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpPermanentAddrProof).bottom)
          setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrError),ErrorsMsgs.ERR_PERMANENT_ADDRESS)
            return false
        }
        else if (!isPermanentAddrUploaded) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpPermanentAddrProof).top)
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrProofError),"Please upload a copy of " + "permanent address proof.")
            return false
        }

      else  if (selectCurrentAddressProof.trim().isEmpty()) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpPermanentAddrProof).bottom)
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrError),ErrorsMsgs.ERROR_CURRENT_ADDRES)
            return false
        }
      else if (!isCurrentAddrUploaded) {
          parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpCurrentAddrProof).top)
          setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrProofError), "Please upload a copy of " + "current address proof.")
          return false
      }
        else if (profileImage == "") {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpSelfPhotoProof).top)
         setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfPhotoError),"Please upload a copy of " + "your Own Photo.")
            return false
        } else if (!isPaymentReceived) {
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpSelfpurchaseOrder).top)
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfpurchaseOrder),"Please upload a copy of " + "purchase order.")
            return false
        } else
            return true
    }

    private fun fillArrayKeysForCheckingUploaded() {
        // Clearing first stops repeated calls from duplicating keys. The chain starts at index 0,
        // so the list needs at least one key.
        arrayKeys.clear()
        arrayKeys.add(KEY_PERMANENT_ADDR_PROOF)
        arrayKeys.add(KEY_CURRENT_ADDR_PROOF)
       arrayKeys.add(KEY_PAYMENT_RECEIVED)
        fastCheckAlreadyUploadedDoc(0)
    }

    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        // Shows a green success note under the box. The view is null only for an unknown key, and
        // then nothing happens.
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
    }

    /**
     * Does nothing once the activity is finishing. For a document that is not uploaded, the view
     * is hidden and set back to red.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded: Boolean, txtError: TextView?) {
        if (!act!!.isFinishing) {
            if (isUploaded) {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
                txtError?.text = "You have already uploaded document."
                txtError?.visibility = View.VISIBLE
            } else {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
                txtError?.visibility = View.GONE
            }
        }
    }

    /**
     * A key that matches none of the four constants changes nothing.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        if (strKey == KEY_PERMANENT_ADDR_PROOF)
            isPermanentAddrUploaded = true
        else if (strKey == KEY_CURRENT_ADDR_PROOF)
            isCurrentAddrUploaded = true
        else if (strKey == KEY_USER_PHOTO)
            isSelfPhotoUploaded = true
        else if (strKey == KEY_PAYMENT_RECEIVED)
            isPaymentReceived = true
    }

    /**
     * Returns null for an unknown key. Callers that use ?. then skip the UI, while callers that
     * use !! throw inside their try.
     */
    private fun getTextViewError(strKey: String): TextView? {
        val txtError: MyTextViewRegular? = if (strKey == KEY_PERMANENT_ADDR_PROOF)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtPermanentAddrProofError)
        else if (strKey == KEY_CURRENT_ADDR_PROOF)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtCurrentAddrProofError)
        else if (strKey == KEY_USER_PHOTO)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfPhotoError)
        else if (strKey == KEY_PAYMENT_RECEIVED)
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfpurchaseOrder)
        else null

        return txtError
    }

    private fun setDataOnViews(json: JSONObject){
        // "result" is read as a string and parsed again. org.json's getString also turns a nested
        // object into its text, so both forms parse.
        val jsonResult =JSONObject(json.getString("result"))
        val houseVerificationTypeArr = jsonResult.getJSONArray("houseVerificationDocType")
        // Both lists are cleared so a reload does not duplicate entries. The placeholder is
        // inserted at index 0 after the loop.
        mHouseVerificationType.clear()
        mAddressList.clear()
        for ( i in 0 until houseVerificationTypeArr.length()) {
            val label = houseVerificationTypeArr.getJSONObject(i).getString("label")
            val value = houseVerificationTypeArr.getJSONObject(i).getString("value")
            mHouseVerificationType.add(LoanDetailModel(value, label))
        }
        mHouseVerificationType.add(0,LoanDetailModel("0","Select House Proof"))

        parentView!!.findViewById<AppCompatSpinner>(R.id.etPermanentAddrType).adapter = LoanDetailListAdapter(act!!,mHouseVerificationType)


        /**
         * This is for Addrress Proof
         */
        for (item in act!!.resources.getStringArray(R.array.group_current_address_proof))
            // Each resource string becomes both the label and the value of its entry.
            mAddressList.add(LoanDetailModel(item,item))

        parentView!!.findViewById<AppCompatSpinner>(R.id.etCurrentAddrType).adapter = LoanDetailListAdapter(act!!,mAddressList)

    }
    //*****************************************************************************************************//
    //**                                         API CALLS                                               **//
    //*****************************************************************************************************//

    private fun uploadUserPhoto(keyColumn: String, file: File) {
        // When offline this returns without any message, and the box keeps showing the file name.
        if (!ConnectionDetector.isConnectingToInternet(act!!))
            return

        // Endpoint is UPLOAD_BORROWER_CHEQUE plus "/user", with csrf_token and session_id query
        // parameters.
        val uploadBankURL = Urls.UPLOAD_BORROWER_CHEQUE + "/user?csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&session_id=" + Urls.getSessionIdOfBorrower(act!!)

        HttpCalls(act as Activity, "Please wait...", uploadBankURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        Toast.makeText(act!!, "There is some server error please try again later.", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.d("Exception_API_upload", "" + e)
                    }
                } else {
                   // The response must carry "fileName". That name becomes profileImage, which
                   // validation and the final submit depend on.
                   val fullImageName = JSONObject(strResponse).getString("fileName")
                    profileImage = fullImageName
                    decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn)?.run { this })
                    setDocAlreadyUploaded(keyColumn)

                }
            }
        }).run {
            this.showProgress = true
            // Sends the file as multipart part "file" with no extra fields.
            this.fastCallUploadFile(uploadBankURL,"file",file, HashMap())
        }
    }

     /**
      * Does nothing online-related when there is no connection: an error dialog appears unless the
      * activity is finishing.
      */
     fun fastSubmitFinal() {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if (!act!!.isFinishing) {
                DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        val userModel = UserDetails(act as Activity).userModel
        // The query string carries csrf_token, session_id and the cp_id from the stored user
        // model.
        val submitUrl = Urls.SUBMIT_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&" + "session_id=" + Urls.getSessionIdOfBorrower(act!!) + "&" + "cp_id=" + userModel.cp_id

        // Success moves on to the dashboard. Errors show the API error dialog.
        val httpCalls = HttpCalls(act as Activity, "Submitting form", submitUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (!isError) {
                    (act   as CenterLoanSignUpActivity).goToDashboard()
                } else if (!act!!.isFinishing) {
                    DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                }
            }
        })

        try {
            // permAddressDocType is sent empty, and the house proof value goes in
            // doc_bor_house_verification_type. The eKYC flags are fixed false and the consent
            // flags fixed true.
            val jsonBody = JSONObject()
            jsonBody.put("permAddressDocType", "")
            jsonBody.put("currentAddressDocType", selectCurrentAddressProof)
            jsonBody.put("authorize", true)
            jsonBody.put("agree", true)
            jsonBody.put("eKYCpan", false)
            jsonBody.put("eKYCaadhar", false)
            jsonBody.put("showErrors", true)
            jsonBody.put("profileImage", profileImage)
            jsonBody.put("doc_bor_house_verification_type", selectPermanentAddressProof)
            Log.d("Data", "" + jsonBody)

            httpCalls.fastCall(HashMap(), jsonObject = jsonBody)
        } catch (exc: Exception) {
            Log.d("ExcFinalJson", "" + exc)
        }
    }


    /**
     * Loads the house proof types for the permanent address spinner and fills the current address
     * spinner from resources. With no connection the spinners stay empty and no type can be
     * chosen.
     */
    private fun getConfiguration(){
        if (!ConnectionDetector.isConnectingToInternet(act as Activity)) {
            DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        try {
            // Builds the URL from GET_LOAN_DETAILS, then the session id parameter, then the csrf
            // token parameter.
            val getLoanDetailsURL = (Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID +
                    "=" + Urls.getSessionIdOfBorrower(act!!) + "&" + Urls.PARAM_CSRF_TOKEN +
                    "=" + Urls.getCsrfTokenOfBorrower(act!!))

            HttpCalls(act as Activity, "Residence Detail", getLoanDetailsURL, object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?) {
                    when {
                        isError -> DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                        else -> {
                            try {
                                // status is compared as the string "true". Any parse failure in
                                // setDataOnViews shows the parse error dialog.
                                if (json?.getString("status") == "true") {
                                    setDataOnViews(json)
                                } else
                                    DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_PARSE)
                            }

                        }
                    }

                }
            }, null).run {
                // Runs as a GET with no progress dialog, so the screen stays usable while the
                // lists load.
                this.showProgress = false
                this.fastCall(HashMap<String, String>(), HttpCalls.METHOD_GET)
            }

        } catch (e: Exception) {
            Log.d("JsonPrepareSignUp", "" + e)
        }

    }

    /**
     * Uploads a processed file for one of the three document boxes. When offline it returns
     * silently.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        val url = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&" + "session_id=" + Urls.getSessionIdOfBorrower(act!!)

        val httpCalls = HttpCalls(act as Activity, strWaitMsg, url, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                      // On failure the API message shows under the box. The flag is left
                      // unchanged, so an earlier upload state stays.
                      setErrorFile(getTextViewError(keyColumn)!!,ErrorsMsgs.ERR_API_MSG)
                    } catch (e: Exception) {
                        Log.d("Exception_API_upload", "" + e)
                    }
                } else {
                    // clickedField is read when the response arrives. The permanent address proof
                    // needs a second call, and only that call's success marks it uploaded.
                    if (clickedField == FIELD_PER_ADDR)
                        fastSendPasswordInfoFocusChange(selectPermanentAddressProof, keyColumn, strWaitMsg)
                    else {
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn)?.also { it })
                        setDocAlreadyUploaded(keyColumn)
                    }
                }
            }
        })

        httpCalls.showProgress = true
        val map = HashMap<String, String>()
        // Multipart fields are an empty password, the table column and the coordinates as text,
        // for example "0.0".
        map.put("password","")
        map.put("tableColumn",keyColumn)
        map.put("lat", latitude.toString())
        map.put("long", longitude.toString())
        Log.d("data", "" + map + " --- " + keyColumn)
        httpCalls.fastCallUploadFile(url, "file", file, map)
    }

    /**
     * Second step for the permanent address proof. It posts JSON to the same endpoint with
     * tableColumn, the userID stored under "BR_USR_ID" and, as password, the trimmed house proof
     * type value. Success shows the green note and sets the flag.
     */
    private fun fastSendPasswordInfoFocusChange(strPassword: String, strKey: String, strWaitMsg: String) {
        try {
            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                if (!act!!.isFinishing) {
                    DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
                }
                return
            }

            val url = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&" + "session_id=" + Urls.getSessionIdOfBorrower(act!!)

            HttpCalls(act as Activity, strWaitMsg, url, null, object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (isError) {
                        try {
                            setErrorFile(getTextViewError(strKey)!!,ErrorsMsgs.ERR_API_MSG)
                        } catch (e: Exception) {
                            Log.d("Exception_API_upload", "" + e)
                        }
                    } else {
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(strKey))
                        setDocAlreadyUploaded(strKey)
                    }
                }
            }).run {
                this.showProgress = true

                val jsonBody = JSONObject()
                jsonBody.put("tableColumn", strKey)
                jsonBody.put("userID", GetSetSharedPrefs(act!!).getString("BR_USR_ID"))
                jsonBody.put("password", strPassword.trim())
                Log.d("JsonPrepared_", "" + jsonBody)

                this.fastCall(HashMap(), HttpCalls.METHOD_POST, jsonBody)
            }

        } catch (exc: Exception) {
            Log.d("Exception_Json_Body", "" + exc)
        }
    }

    /**
     * One dialog shared by the whole check chain. It is created once and dismissed when offline,
     * on a parse failure, or after the last key.
     */
    var progressDialog: Dialog? = null
    /**
     * Asks the server whether the document for arrayKeys[intPos] exists, then moves to the next
     * key through checkNextDocOrDismiss. intPos must be below arrayKeys.size.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if (!act!!.isFinishing) {
                progressDialog?.dismiss()
                DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        if (progressDialog == null)
            progressDialog = HttpCalls.getMyProgressDialog(act!!, "Fetching your documents")

        val strKey = arrayKeys[intPos]
        val requestBody = JSONObject()
        try {
            requestBody.put("tableColumn", strKey)
        } catch (e: Exception) {
        }

        val url = Urls.CHECK_ALREADY_UPLOADED_DOC + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&" + "session_id=" + Urls.getSessionIdOfBorrower(act!!)

        val httpCalls = HttpCalls(act as Activity, "Fetching your documents", url, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (!isError) {
                    try {
                        val jsonMain = JSONObject(strResponse!!)

                        // A "name" that is non-blank after trim means uploaded. A missing or blank
                        // name hides the message; for example {"name":"  "} counts as not
                        // uploaded.
                        if (jsonMain.has("name")) {
                            val docName = jsonMain.getString("name")
                            if (docName.trim().isNotEmpty()) {
                                decideDocumentAlreadyUploadedUI(true, getTextViewError(strKey))
                                setDocAlreadyUploaded(strKey)
                            } else {
                                decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                            }
                        } else {
                            decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                        }

                        checkNextDocOrDismiss(intPos)


                    } catch (exc: Exception) {
                        // A parse failure ends the chain, so the remaining keys are not checked.
                        if (!act!!.isFinishing) {
                            progressDialog?.dismiss()
                            DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_API_MSG)
                        }
                        Log.d("Exception_", "" + exc)
                    }
                } else {
                    // A server error skips this key's UI and goes on to the next key.
                    checkNextDocOrDismiss(intPos)
                }
            }
        })

        // The per-call progress is off because the shared progressDialog covers the whole chain.
        httpCalls.showProgress = false
        Log.d("JsonConstruct_", "" + requestBody)
        httpCalls.fastCall(HashMap(), HttpCalls.METHOD_POST, requestBody)
    }

    /**
     * Checks the next key, or closes the shared dialog after the last one. Nothing continues
     * once the activity is finishing.
     */
    private fun checkNextDocOrDismiss(intPos: Int) {
        if (act!!.isFinishing) return
        // With three keys, position 0 leads to 1 and 1 leads to 2, and position 2 dismisses the
        // dialog.
        if (intPos < arrayKeys.size - 1) fastCheckAlreadyUploadedDoc(intPos + 1) else progressDialog?.dismiss()
    }


}
