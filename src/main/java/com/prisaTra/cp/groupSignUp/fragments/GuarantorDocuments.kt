/*
 * Runs a screen where the user attaches scans or photos of guarantor identity documents and then
 * moves on to the dashboard. Tapping an upload box records which document is in play in
 * clickedField, checks permissions, and offers camera, gallery or document pickers through
 * EasyImage. The picked file returns in onActivityResult and goes to decideDocEditTextToFill,
 * which checks type and size, renames it with a field and time prefix, and then compresses
 * (images) or copies (documents) it into DIR_APP. clickedField is shared state read by every later
 * step, so it must be set before the picker opens and stay unchanged until the result arrives.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.CustomTextInputLayout
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.utils.MarshmallowPermissions.REQUEST_CODE_PERMISSION
import com.prisaTra.cp.utils.MarshmallowPermissions.multiplePermissionsGranted
import com.prisaTra.cp.utils.SetDefaultDrawables.Companion.setDrawable
import com.prisaTra.cp.utils.SetDefaultDrawables.Companion.setDrawableRightUpload
import com.google.android.material.textfield.TextInputEditText

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.EasyImage.openCamera
import pl.aprilapps.easyphotopicker.EasyImage.openDocuments
import pl.aprilapps.easyphotopicker.EasyImage.openGallery

class GuarantorDocuments : Fragment() {
    /**
     * Root view inflated in onCreateView; every view lookup goes through it with !!, so any method
     * touching views needs onCreateView to have run first.
     */
    private var parentView: View? = null
    /**
     * Host activity, set in onAttach and used as the Context for dialogs, toasts, pickers and
     * Compressor.
     */
    private var act: AppCompatActivity? = null
    /**
     * Gate read by showCameraGalleryPopUp; it starts false, so the first tap on any upload box
     * goes through checkPermissions before a picker can open.
     */
    private var permissionsGranted: Boolean? = false
    /**
     * Holds one of the FIELD_ values below, or empty before any tap; an empty value matches no
     * branch in setFileSizeError, setFileNameUploadBox or setFileVariables, so those calls change
     * nothing.
     */
    private var clickedField = ""
    private var isPanUploaded = true
    private var isFrontAadharUploaded = false
    private var isFrontVoterUploaded = false
    private var isBackVoterUploaded = false
    private var isBackAadharUploaded = false
    private var isSelfPhotoUploaded = false
    /**
     * Each holds the processed file in DIR_APP for one upload box, or null when nothing valid has
     * been stored; allFieldAreValid checks these for null.
     */
    private var filePanCard: File? = null
    private var fileAadharCardFront: File? = null
    private var fileVoterCardFront: File? = null
    private var fileVoterCardBack: File? = null
    private var fileAadharCardBack: File? = null
    private var fileSelfPhotoProof: File? = null
    /**
     * Absolute path of the app-name folder under the public Pictures directory, set in init;
     * decideDocEditTextToFill reads it, so a picked file must not be handled before init runs.
     */
    private lateinit var DIR_APP: String
    /**
     * Passed to the EasyImage open calls and compared with the type value in onImagesPicked to
     * tell the three sources apart.
     */
    private val REQUEST_CODE_CAMERA: Int = 27
    private val REQUEST_CODE_GALLERY: Int = 21
    private val REQUEST_CODE_DOC: Int = 22
    /**
     * Stored in clickedField to mark the active upload box, and also used as the prefix of the
     * renamed file, e.g. a picked scan.pdf for the Aadhar front becomes aadhar_front_ followed by
     * the time parts and .pdf.
     */
    private val FIELD_PAN: String = "pan"
    private val FIELD_AADHAR_FRONT: String = "aadhar_front"
    private val FIELD_AADHAR_BACK: String = "aadhar_back"
    private val FIELD_VOTER_FRONT: String = "voter_front"
    private val FIELD_VOTER_BACK: String = "voter_back"
    private val FIELD_OWN_PHOTO: String = "own_photo"

    /**
     * Inflates the layout and wires it before returning it; init needs both parentView and act,
     * and act is already set because onAttach comes before onCreateView in the fragment lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_guarantor_documents, container, false)
        init()
        return parentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity.
        act = context as AppCompatActivity?
    }

    /**
     * Builds DIR_APP, then puts a left icon and a right upload icon on each of the six upload
     * boxes, then attaches the click handlers.
     */
    fun init() {
        DIR_APP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/" + act!!.getString(
            R.string.app_name)
        setDrawable(act!!, parentView!!.findViewById(R.id.etPanCard), R.drawable.ic_sign_up_aadhar_pan)
        setDrawable(act!!, parentView!!.findViewById(R.id.etAadharCard), R.drawable.ic_sign_up_aadhar_pan)
        setDrawable(act!!, parentView!!.findViewById(R.id.etAadharBackCard), R.drawable.ic_sign_up_aadhar_pan)
        setDrawable(act!!, parentView!!.findViewById(R.id.etVoterIdCard), R.drawable.ic_sign_up_aadhar_pan)
        setDrawable(act!!, parentView!!.findViewById(R.id.etVoterIdBackCard), R.drawable.ic_sign_up_aadhar_pan)
        setDrawable(act!!, parentView!!.findViewById(R.id.etSelfPhotoProof), R.drawable.ic_sign_up_male)
        setDrawableRightUpload(act!!, parentView!!.findViewById(R.id.etPanCard))
        setDrawableRightUpload(act!!, parentView!!.findViewById(R.id.etAadharCard))
        setDrawableRightUpload(act!!, parentView!!.findViewById(R.id.etAadharBackCard))
        setDrawableRightUpload(act!!, parentView!!.findViewById(R.id.etVoterIdCard))
        setDrawableRightUpload(act!!, parentView!!.findViewById(R.id.etVoterIdBackCard))
        setDrawableRightUpload(act!!, parentView!!.findViewById(R.id.etSelfPhotoProof))
        onClickListeners()
    }

    /**
     * Each upload box only records its field and opens the source popup; the button at the end is
     * the only path off this screen.
     */
    private fun onClickListeners() {
        // All six box handlers follow one pattern, and clickedField must be set before
        // showCameraGalleryPopUp because the picked file's result is routed by that value.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickedField = FIELD_PAN
                    showCameraGalleryPopUp()
                }
            })
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickedField = FIELD_AADHAR_FRONT
                    showCameraGalleryPopUp()
                }
            })
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickedField = FIELD_AADHAR_BACK
                    showCameraGalleryPopUp()
                }
            })
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickedField = FIELD_VOTER_BACK
                    showCameraGalleryPopUp()
                }
            })
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickedField = FIELD_VOTER_FRONT
                    showCameraGalleryPopUp()
                }
            })
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etSelfPhotoProof).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickedField = FIELD_OWN_PHOTO
                    showCameraGalleryPopUp()
                }
            })
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnUploadHusbandDocument).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Nothing happens unless validation passes; the host must be a
                    // GroupLoanSignUpActivity or the cast throws.
                    if (allFieldAreValid()) {
                        (act!! as GroupLoanSignUpActivity).goToDashboard()
                    }
                }
            })
    }

    /**
     * Asks the shared permission helper about camera plus read and write storage and, if it
     * reports all granted, re-enters showCameraGalleryPopUp, which now passes its gate.
     */
    private fun checkPermissions() {
        var cameraPermission = arrayOf(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionsGranted = multiplePermissionsGranted(act!!, cameraPermission)
        // When the helper reports false nothing opens here; the outcome arrives later in
        // onRequestPermissionsResult.
        if (permissionsGranted!!)
            showCameraGalleryPopUp()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only REQUEST_CODE_PERMISSION is handled; results for any other code pass through with
        // only the super call.
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // One denied entry among the results makes the whole flag false. An empty
                // grantResults array makes it false too. The popup is not reopened here, so the user
                // has to tap the field again.
                permissionsGranted = grantResults.isNotEmpty()
                for (i in grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        permissionsGranted = false
                    }
                }
                if (!permissionsGranted!!) {
                    val toast = Toast.makeText(act!!, "Please allow camera and storage permission",
                        Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }

    }

    /**
     * Hands every activity result to EasyImage, which calls back below with the picked files, an
     * error or a cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource, type: Int) {
                try {
                    // Only the first picked file is used; an empty list leaves every field as it
                    // was.
                    if (imageFiles.size > 0) {
                        var file = (imageFiles[0])
                        val filePath = file.absolutePath.toString()
                        Log.d("Picked__", "" + filePath)
                        // The type value is the request code given to openCamera, openGallery or
                        // openDocuments, and all three branches do the same work; a type matching
                        // none of them is ignored.
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + filePath)
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", file.absolutePath.toString())
                            decideDocEditTextToFill(file)
                        } else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", file.absolutePath.toString())
                            decideDocEditTextToFill(file)
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception from the processing, including an IOException thrown by
                    // copyFile, ends here and shows the generic message under the box named by
                    // clickedField, clearing that box's stored file.
                    Log.d("Exception__", "" + ex)
                    setFileSizeError("Could not process the selected file. Please try again.")
                }
            }

            // Picker errors are passed to the default callback only; no message is shown and
            // clickedField stays set.
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                super.onImagePickerError(e, source, type)
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                super.onCanceled(source, type)
                // remove the taken photo if it was canceled
                try {
                    if (source == EasyImage.ImageSource.CAMERA) {
                        // Only camera cancels leave a file behind to remove; gallery and document
                        // cancels do nothing.
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act!!)
                        photoFile?.delete()
                    }
                } catch (ex: Exception) {
                    Log.d("CameraDeleteExc", "" + ex)
                }
            }
        })
    }

    /**
     * Shows the source dialog only once permissionsGranted is true; otherwise it defers to
     * checkPermissions, which may call this method again.
     */
    private fun showCameraGalleryPopUp() {
        if (!permissionsGranted!!) {
            checkPermissions()
            return
        }
        // Makes EasyImage keep its pictures in a folder named after the app.
        EasyImage.configuration(act!!).setImagesFolderName(act!!.getString(R.string.app_name))
        val dialog = MyDialog(act!!).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)
        dialog.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the picker opens so it is not still showing when
                // the user comes back.
                dialog.dismiss()
                openCamera(this@GuarantorDocuments, REQUEST_CODE_CAMERA)
            }
        })
        dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                openGallery(this@GuarantorDocuments, REQUEST_CODE_GALLERY)
            }
        })
        dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                openDocuments(this@GuarantorDocuments, REQUEST_CODE_DOC)
            }
        })
        dialog.show()
    }

    /**
     * Checks the picked file's type and size, renames it, stores a compressed or copied form in
     * DIR_APP, updates the box for clickedField and deletes the picked file. Every failure ends
     * with a message under that box through setFileSizeError. Outside the two extension checks,
     * the flow continues to compression or copy even after an exception in the naming part.
     */
    private fun decideDocEditTextToFill(fileReceived: File?) {
        // check the size of the file received
        var fileName = ""
        var isImageFile = false
        var fileExtension = ""
        var originalFilePath = ""
        var currentFile = fileReceived

        try {
            // When fileReceived is null the safe call yields null, and Kotlin's toString on null
            // gives the text "null", so the path checks still run before the null return below.
            originalFilePath = fileReceived?.absolutePath.toString()
            Log.d("Picked__", "" + originalFilePath)
            // Name after the last slash; for a path ending in /scan.pdf this is scan.pdf.
            fileName = originalFilePath.substring(originalFilePath.lastIndexOf("/") + 1)
            if ((originalFilePath.contains("."))) {
                // Takes text from the last dot, dot included: .../scan.PDF gives .PDF. If the only
                // dot is in a folder name, the extension runs from that dot to the end of the
                // path.
                fileExtension = originalFilePath.substring(originalFilePath.lastIndexOf("."))
                if (fileExtension == "null") {
                    fileExtension = ""
                }
            }
            // The target folder is created before the null check, so it exists even when no file
            // came back.
            val directory = File(DIR_APP)
            if (!directory.isDirectory) {
                directory.mkdirs()
            }
            if (fileReceived == null)
                return
            // Image extensions are compared case-insensitively. The document extensions in the
            // when below are compared in lower case.
            isImageFile = if (fileExtension.equals(".jpg", ignoreCase = true) ||
                fileExtension.equals(".jpeg", ignoreCase = true) ||
                fileExtension.equals(".png", ignoreCase = true)
            )
                true
            else
                false
            // Anything that is not jpg, jpeg or png has to be a doc, docx or pdf within the size
            // limit; images are not size-checked here because they are compressed below.
            if (!isImageFile) {
                when (fileExtension.toLowerCase()) {
                    ".doc", ".pdf", ".docx" -> {
                        // Integer division rounds down, so 2,097,152 bytes is 2048 KB and passes,
                        // 2,098,175 bytes is still 2048 KB and passes, and 2,098,176 bytes is 2049
                        // KB and is rejected.
                        val fileSizeInKB = fileReceived.length() / 1024
                        Log.d("PickedFileSizeKB", fileSizeInKB.toString())
                        if (fileSizeInKB > 2048) {
                            setFileSizeError()
                            return
                        }
                    }
                    else -> {
                        // Any other extension, or none at all, shows this message and leaves the
                        // field cleared.
                        val str =
                            "You can only upload png, jpg, jpeg, pdf or doc(x) file."
                        setFileSizeError(str)
                        return
                    }
                }
            }

            try {
                // Keeps the picked file's folder so the rename stays in the same directory.
                var beforeName = originalFilePath.substring(0, originalFilePath.lastIndexOf("/"))
                val c = Calendar.getInstance()
                // Parts are joined with underscores and are not zero-padded, so minute 7 appears
                // as 7; Calendar.MONTH counts from zero, so the first month appears as 0.
                val str = (c.get(Calendar.DATE).toString() + "_" + c.get(Calendar.MONTH) + "_" + c.get(Calendar.YEAR) + "_"
                        + c.get(Calendar.HOUR_OF_DAY) + "_" + c.get(Calendar.MINUTE) + "_" + c.get(Calendar.SECOND))
                beforeName += "/${clickedField}_$str$fileExtension"
                val renamed = File(beforeName)
                // renameTo reports failure by returning false rather than throwing. In that case
                // currentFile stays the picked file, the upload box shows the picked name, and the
                // copy or compression below still runs on the original name.
                if (fileReceived.renameTo(renamed)) {
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    // from here on the renamed file is the one to process
                    currentFile = renamed
                    Log.d("RenamedOkNew_", renamed.absolutePath)
                    originalFilePath = renamed.absolutePath
                    fileName = originalFilePath.substring(originalFilePath.lastIndexOf("/") + 1)
                    setFileNameUploadBox("Pictures/" + act!!.getString(R.string.app_name) + "/" + fileName)
                } else {
                    setFileNameUploadBox("Pictures/" + act!!.getString(R.string.app_name) + "/" + fileName)
                }
            } catch (ex: Exception) {
                Log.d("SizeCheckException", "" + ex)
            }
        } catch (ex: java.lang.Exception) {
            Log.d("SizeCheckException", "" + ex)
        }
        // Images are compressed into DIR_APP. The format is PNG when the extension contains "png"
        // in any case and JPEG otherwise.
        if (isImageFile) {
            // compress here get the fileOriginalPath and name and use compressor library to store compressed image in DIR_APP
            try {
                // Writes a compressed copy of currentFile into DIR_APP, as PNG when the extension
                // contains png in any case and as JPEG otherwise.
                var compressedImgFile = Compressor(act!!)
                    .setCompressFormat(if (fileExtension.contains("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(currentFile)
                val compressedImgFilePath = compressedImgFile.absolutePath
                Log.d(
                    "CompressImgPathPicked",
                    compressedImgFilePath + "\n" + compressedImgFile.length()
                )
                // Same rounding-down KB measure and 2048 KB limit as the document check above.
                val compressedFileLengthKB: Long = compressedImgFile.length() / 1024
                // A result still over the limit is compressed a second time from the first result;
                // the second output is stored whatever its size.
                if (compressedFileLengthKB > 2048) {
                    compressedImgFile = Compressor(act!!)
                        .setCompressFormat(if (fileExtension.contains("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImgFile)
                    Log.d(
                        "CompressImgSecondTime",
                        compressedImgFile.absolutePath + "\n" + compressedImgFile.length()
                    )
                }
                // Stores the compressed file, not the picked one, as the value for the active
                // field.
                setFileVariables(compressedImgFile)

            } catch (e: IOException) {
                Log.d("IOException_", "" + e)
                setFileSizeError("Could not process the selected file. Please try again.")
                return
            }

        } else {
            // Documents are copied unchanged into DIR_APP under fileName, which is the renamed
            // name when the rename worked and the picked name otherwise.
            if (currentFile != null) {
                val toFile = File(DIR_APP, fileName)
                // An IOException here is not caught in this method; it skips setFileVariables and
                // the delete below and reaches the catch in onImagesPicked.
                copyFile(currentFile, toFile)
                setFileVariables(toFile)
            }
        }
        // This deletes the picked file, or its renamed form, after the copy or compression in
        // DIR_APP. The early returns for a compression IOException, size or type errors skip it.
        try {
            if (currentFile != null) {
                if (currentFile.exists())
                    currentFile.delete()
            }
        } catch (ex: java.lang.Exception) {
            Log.d("ExceptionDelete", "" + ex)
        }
    }

    /**
     * Copies the whole input into outputFile, creating or overwriting it, in one channel transfer
     * from position 0; both streams are closed by use even when the transfer throws.
     */
    private fun copyFile(inputFile: File, outputFile: File) {
        FileInputStream(inputFile).use { inputStream ->
            FileOutputStream(outputFile).use { out ->
                val inChannel = inputStream.channel
                val outChannel = out.channel
                inChannel.transferTo(0, inChannel.size(), outChannel)
            }
        }
    }

    /**
     * Clears the stored file and flag for the box named by clickedField and shows errMsg under it.
     * Type errors and processing failures reuse it with their own text.
     */
    private fun setFileSizeError(errMsg: String = "File size should not be more than 2 MB.") {
        if (clickedField == FIELD_PAN) {
            filePanCard = null
            isPanUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtPanCardError), errMsg)
        } else if (clickedField == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = null
            isFrontAadharUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError), errMsg)
        } else if (clickedField == FIELD_AADHAR_BACK) {
            fileAadharCardBack = null
            isBackAadharUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError), errMsg)
        } else if (clickedField == FIELD_VOTER_FRONT) {
            fileVoterCardFront = null
            isFrontVoterUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError), errMsg)
        } else if (clickedField == FIELD_VOTER_BACK) {
            fileVoterCardBack = null
            isBackVoterUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError), errMsg)
        } else if (clickedField == FIELD_OWN_PHOTO) {
            fileSelfPhotoProof = null
            isSelfPhotoUploaded = false
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfPhotoError), errMsg)
        }
    }

    /**
     * Makes the error text visible in the error colour; setFileName hides it again when a file is
     * accepted.
     */
    private fun setErrorFile(txtError: TextView, errMsg: String = "File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }

    /**
     * Puts the given name into the upload box for clickedField and hides that box's error text.
     */
    private fun setFileNameUploadBox(fileName: String) {
        if (clickedField == FIELD_PAN) {
            setFileName(parentView!!.findViewById(R.id.etPanCard),
                fileName,
                txtError = parentView!!.findViewById(R.id.txtPanCardError))
        } else if (clickedField == FIELD_AADHAR_FRONT) {
            setFileName(parentView!!.findViewById(R.id.etAadharCard), fileName,
                parentView!!.findViewById(R.id.txtAadharCardError))
        } else if (clickedField == FIELD_AADHAR_BACK) {
            setFileName(parentView!!.findViewById(R.id.etAadharBackCard), fileName,
                parentView!!.findViewById(R.id.txtAadharBackCardError))
        } else if (clickedField == FIELD_VOTER_FRONT) {
            setFileName(parentView!!.findViewById(R.id.etVoterIdCard), fileName,
                parentView!!.findViewById(R.id.txtVoterIdCardError))
        } else if (clickedField == FIELD_VOTER_BACK) {
            setFileName(parentView!!.findViewById(R.id.etVoterIdBackCard), fileName,
                parentView!!.findViewById(R.id.txtVoterIdBackCardError))
        } else if (clickedField == FIELD_OWN_PHOTO) {
            setFileName(parentView!!.findViewById(R.id.etSelfPhotoProof), fileName,
                parentView!!.findViewById(R.id.txtSelfPhotoError))
        }

    }

    /**
     * Both views are looked up by the caller; the shown name replaces any earlier one.
     */
    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Routes the stored file to the field named by clickedField; passing null clears it.
     */
    private fun setFileVariables(file: File?) {
        if (clickedField == FIELD_PAN) {
            filePanCard = file
        } else if (clickedField == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = file
        } else if (clickedField == FIELD_AADHAR_BACK) {
            fileAadharCardBack = file
        } else if (clickedField == FIELD_VOTER_FRONT) {
            fileVoterCardFront = file
        } else if (clickedField == FIELD_VOTER_BACK) {
            fileVoterCardBack = file
        } else if (clickedField == FIELD_OWN_PHOTO) {
            fileSelfPhotoProof = file
        }
    }

    /**
     * Checks five stored files in a fixed order (Aadhar front, Aadhar back, Voter front, Voter
     * back, own photo); the first missing one gets its error text, and the scroll view moves to
     * it. The PAN file is not among the checks.
     */
    private fun allFieldAreValid(): Boolean {
        if (fileAadharCardFront == null) {
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharCardError), "Please upload a copy of " + "front view of Aadhar  Card.")
            // Scrolls to the input layout's top so the first missing box and its error are in
            // view.
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharCard).top)
            return false
        }
        if (fileAadharCardBack == null) {
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtAadharBackCardError), "Please upload a copy of " + "back view of Aadhar Card.")
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0, parentView!!.findViewById<CustomTextInputLayout>(R.id.inpAadharBackCard).top)
            return false
        }
        if (fileVoterCardFront == null) {
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdCardError),
                "Please upload a copy of " + "front view of Voter  Card.")
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpVoterIdCard).top)
            return false
        }
        if (fileVoterCardBack == null) {
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtVoterIdBackCardError),
                "Please upload a copy of " + "back view of Voter Card.")
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpVoterIdBackCard).top)
            return false
        }
        if (fileSelfPhotoProof == null) {
            setErrorFile(parentView!!.findViewById<MyTextViewRegular>(R.id.txtSelfPhotoError),
                "Please upload a copy of " + "your Husband's Photo.")
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView2).scrollTo(0,
                parentView!!.findViewById<CustomTextInputLayout>(R.id.inpSelfPhotoProof).top)
            return false
        }
        // Reached only when all five files are non-null.
        return true
    }
}
