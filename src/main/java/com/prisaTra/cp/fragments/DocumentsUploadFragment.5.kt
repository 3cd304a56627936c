package com.prisaTra.cp.fragments

import android.Manifest
import android.graphics.Bitmap
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.utils.MarshmallowPermissions
import id.zelory.compressor.Compressor
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import pl.aprilapps.easyphotopicker.EasyImage

class DocumentsUploadFragment : Fragment() {

    private val REQUEST_CODE_CAMERA: Int
    private val REQUEST_CODE_GALLERY: Int
    private val REQUEST_CODE_DOC: Int

    private var clickedField: String? = null

    private val KEY_PAN: String
    private val KEY_AADHAR: String
    private val KEY_PERMANENT_ADDR_PROOF: String
    private val KEY_CURRENT_ADDR_PROOF: String
    private val KEY_BANK_STMT_PROOF: String
    private val KEY_SAL_SLIP_1: String
    private val KEY_SAL_SLIP_2: String
    private val KEY_SAL_SLIP_3: String
    private val KEY_MARKSHEET: String
    private val KEY_BUS_PAN_CARD: String
    private val KEY_BUS_REG_DOC: String
    private val KEY_BUS_INCOME_TAX_RETURN_1: String
    private val KEY_BUS_INCOME_TAX_RETURN_2: String
    private val KEY_BUS_INCOME_TAX_RETURN_3: String
    private val arrayKeys = ArrayList<String>()

    lateinit var act: AppCompatActivity
    lateinit var dialogErr: DialogInfo
    lateinit var DIR_APP: String
    private var permissionsGranted = false


    /**
     * Fills the list of document keys and starts checking them from the first one
     */
    private fun fillArrayKeysForCheckingUploaded() {
        // Clearing first keeps repeated calls from adding duplicate keys; the add order is the
        // order the checks run in, starting at index 0.
        arrayKeys.clear()
        arrayKeys.add(KEY_PAN)
        arrayKeys.add(KEY_AADHAR)
        arrayKeys.add(KEY_PERMANENT_ADDR_PROOF)
        arrayKeys.add(KEY_CURRENT_ADDR_PROOF)
        arrayKeys.add(KEY_BANK_STMT_PROOF)
        arrayKeys.add(KEY_SAL_SLIP_1)
        arrayKeys.add(KEY_SAL_SLIP_2)
        arrayKeys.add(KEY_SAL_SLIP_3)
        arrayKeys.add(KEY_MARKSHEET)
        arrayKeys.add(KEY_BUS_PAN_CARD)
        arrayKeys.add(KEY_BUS_REG_DOC)
        arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_1)
        arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_2)
        arrayKeys.add(KEY_BUS_INCOME_TAX_RETURN_3)
        fastCheckAlreadyUploadedDoc(0)
    }

    /**
     * Only reads the grant state of all three permissions; the popup opens only when every one is
     * granted and openPopUpAfterCheck is true.
     */
    private fun checkPermissions(openPopUpAfterCheck: Boolean = false) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,

            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        permissionsGranted = MarshmallowPermissions.multiplePermissionsGranted(act, permissions)

        if (permissionsGranted && openPopUpAfterCheck) {
            showCameraGalleryPopUp()
        }
    }

    /**
     * Shows camera/gallery/document popup
     */
    private fun showCameraGalleryPopUp() {
        // If some permission is denied ask for permission again
        if (!permissionsGranted) {
            // If checkPermissions finds everything granted, it opens the popup itself, so
            // returning here stops it from opening twice.
            checkPermissions(true)
            return
        }

        val configuration = EasyImage.configuration(act)
            .setImagesFolderName(act.getString(R.string.app_name))

        val dialogPopUp = MyDialog(act)
            .getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)

        // Each option dismisses the dialog first and uses its own request code, so the result can
        // tell camera, gallery and document picks apart.
        dialogPopUp.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialogPopUp.dismiss()
            EasyImage.openCamera(this@DocumentsUploadFragment, REQUEST_CODE_CAMERA)
        }

        dialogPopUp.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialogPopUp.dismiss()
            EasyImage.openGallery(this@DocumentsUploadFragment, REQUEST_CODE_GALLERY)
        }

        dialogPopUp.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialogPopUp.dismiss()
            EasyImage.openDocuments(this@DocumentsUploadFragment, REQUEST_CODE_DOC)
        }

        dialogPopUp.show()
    }

    @Throws(IOException::class)
    private fun decideDocEditTextToFill(fileReceivedTemp: File?) {
        var filePicked: File?

        filePicked = fileReceivedTemp

        // A null file produces the text "null" here rather than throwing.
        val imgPath = filePicked?.absolutePath.toString()
        Log.d("Picked__", "$imgPath")

        // With no "/", lastIndexOf gives -1, so the index is 0 and the whole path becomes the file
        // name.
        val index = imgPath.lastIndexOf("/") + 1

        var imgFileName = imgPath.substring(index)
        var imgExtn = ""

        var setImgFile = false
        var error: Exception? = null

        if (imgPath.contains(".")) {
            // The extension keeps its leading dot, e.g. "scan.PDF" gives ".PDF".
            imgExtn = imgPath.substring(imgPath.lastIndexOf("."))
            if (imgExtn == "null") {
                imgExtn = ""
            }
        }

        try {
            val folder = File(DIR_APP)
            if (!folder.isDirectory) {
                folder.mkdirs()
            }

            if (filePicked != null) {
                // Check file type
                if (
                    imgExtn.equals(".jpg", ignoreCase = true) ||
                    imgExtn.equals(".jpeg", ignoreCase = true) ||
                    imgExtn.equals(".png", ignoreCase = true)
                ) {
                    // Means imgFile, compress and upload
                    setImgFile = true
                } else {
                    if (imgExtn == ".doc" || imgExtn == ".pdf" || imgExtn == ".docx") {
                        // Means pdf, doc or docx file, check its size
                        val fileSizePdfDoc = filePicked.length() / 1024
                        Log.d("PickedFileSizeKB", "${fileSizePdfDoc}")
                        if (fileSizePdfDoc > 2048) {
                            // Means more than 2 MB, so show error
                            dialogErr.showErrorDialog("File size should not be more than 2 MB.")
                            // This early return, and the one below, skip deleting the picked file.
                            setFileSizeError()
                            return
                        }
                    } else {
                        dialogErr.showErrorDialog("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                        setFileSizeError(
                            "You can only upload png, jpg, jpeg, pdf or doc(x) file."
                        )
                        return
                    }
                }

                // Rename imgFilePicked
                val ix_new = imgPath.lastIndexOf("/")
                // If the path has no "/", this substring throws, and the outer catch only records
                // the error.
                val path_new = imgPath.substring(0, ix_new)

                val cal = Calendar.getInstance()
                // Calendar.MONTH is zero-based. The name has one-second resolution, so two picks
                // for the same field within a second get the same name.
                val curDate = cal.get(Calendar.DAY_OF_MONTH).toString() + "_" +
                        cal.get(Calendar.MONTH) + "_" +
                        cal.get(Calendar.YEAR) + "_" +
                        cal.get(Calendar.HOUR_OF_DAY) + "_" +
                        cal.get(Calendar.MINUTE) + "_" +
                        cal.get(Calendar.SECOND)

                // The renamed file stays in the picked file's folder as
                // clickedField_day_month_year_hour_minute_second plus the extension.
                val pathRenamedFile = "${path_new}/${clickedField}_$curDate$imgExtn"

                val pathFileToBeMoved = File(pathRenamedFile)

                // If the rename fails, filePicked and imgFileName keep the original file, and the
                // upload box is not filled.
                if (filePicked.renameTo(pathFileToBeMoved)) {
                    Log.d("RenamedOk_", "${filePicked.absolutePath}")
                    filePicked = pathFileToBeMoved

                    try {
                        Log.d("RenamedOkNew_", "${pathFileToBeMoved.absolutePath}")
                        imgFileName = "${pathFileToBeMoved.absolutePath}"
                            .substring("${pathFileToBeMoved.absolutePath}".lastIndexOf("/") + 1)
                    } catch (e: Exception) {
                        error = e
                    }

                    if (error == null) {
                        try {
                            setFileNameUploadBox(
                                "Pictures/${act.getString(R.string.app_name)}/$imgFileName"
                            )
                        } catch (e: Exception) {
                            error = e
                        }
                    }
                }
            }
        } catch (e: Exception) {
            error = e
        }

        // Errors are only logged, and copying or compressing below still runs.
        if (error != null) {
            Log.d("SizeCheckException", "$error")
        }

        // setImgFile is set before the rename and only inside the non-null branch, so filePicked
        // is non-null here even if the rename failed.
        if (setImgFile) {
            // Compress the image file
            try {
                val compressedImageFile = Compressor(act)
                    .setCompressFormat(
                        if (imgExtn.contains("png")) Bitmap.CompressFormat.PNG
                        else Bitmap.CompressFormat.JPEG
                    )
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(filePicked!!)

                Log.d(
                    "CompressImgPathPicked", "" + compressedImageFile.absolutePath
                            + "\n" + compressedImageFile.length()
                )
                // Check its size & compress again if more than max limit
                if (compressedImageFile.length() / 1024 > 2048) {
                    val compressedImageFileSecond = Compressor(act)
                        .setCompressFormat(
                            if (imgExtn.contains("png")) Bitmap.CompressFormat.PNG
                            else Bitmap.CompressFormat.JPEG
                        )
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImageFile)
                    Log.d(
                        "CompressImgSecondTime",
                        "" + compressedImageFileSecond.absolutePath
                                + "\n" + compressedImageFileSecond.length()
                    )

                    setFileVariables(compressedImageFileSecond)
                } else {
                    setFileVariables(compressedImageFile)
                }

            } catch (e: IOException) {
                Log.d("IOException_", "" + e)
            }

        } else {
            if (filePicked != null) {
                // Copy file to the app directory
                val toFile = File(DIR_APP, imgFileName)
                copyFile(filePicked, toFile)
                setFileVariables(toFile)
            }
        }

        // Delete the picked file
        try {
            // This deletes the picked file after it was copied or compressed, and also after a
            // compression IOException.
            filePicked?.let {
                if (it.exists()) it.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "$e")
        }
    }

    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        val fis = FileInputStream(src)
        val fos = FileOutputStream(dst)
        val srcChannel = fis.channel
        val dstChannel = fos.channel
        // Copies the whole source in one transfer from position 0. FileOutputStream truncates an
        // existing dst.
        srcChannel.transferTo(0, srcChannel.size(), dstChannel)

        fis.close()
        fos.close()
    }
}
