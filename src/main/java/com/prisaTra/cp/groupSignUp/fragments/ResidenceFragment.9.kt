package com.prisaTra.cp.groupSignUp.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.File
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class ResidenceFragment : Fragment() {
    private var bankPref: GuarantorPrefData? = null
    private var fileAadharCardBack: File? = null
    private var fileAadharCardFront: File? = null
    private var filePanCard: File? = null
    private var fileVoterCardBack: File? = null
    private var fileVoterCardFront: File? = null
    private var permissionsGranted = false
    private var typeOfResidence = ""

    private val REQUEST_CODE_CAMERA: Int
    private val REQUEST_CODE_GALLERY: Int
    private val REQUEST_CODE_DOC: Int
    private val KEY_PAN: String
    private val KEY_AADHAR_FRONT: String
    private val KEY_AADHAR_BACK: String
    private val KEY_VOTER_FRONT: String
    private val KEY_VOTER_BACK: String
    private val FIELD_PAN: String
    private val FIELD_AADHAR_FRONT: String
    private val FIELD_AADHAR_BACK: String
    private val FIELD_VOTER_FRONT: String
    private val FIELD_VOTER_BACK: String
    private lateinit var clickedField: String

    var act: AppCompatActivity? = null
    var parentView: View? = null

    /**
     * Stores the picked file in the slot for the field recorded before the picker opened, then
     * uploads it at once. A field matching none of the constants drops the file without upload.
     */
    private fun setFileVariables(file: File) {

        val field = getField()
        if (field == FIELD_PAN) {
            filePanCard = file
            fastUploadFileAfterPicking("Uploading PAN Card", KEY_PAN, file)
        } else if (field == FIELD_AADHAR_FRONT) {
            fileAadharCardFront = file
            fastUploadFileAfterPicking(
                "Uploading Addhar Card Front", KEY_AADHAR_FRONT, file
            )
        } else if (field == FIELD_AADHAR_BACK) {
            fileAadharCardBack = file
            fastUploadFileAfterPicking(
                "Uploading Addhar Card Back", KEY_AADHAR_BACK, file
            )
        } else if (field == FIELD_VOTER_FRONT) {
            fileVoterCardFront = file
            fastUploadFileAfterPicking(
                "Uploading Voter Id Front", KEY_VOTER_FRONT, file
            )
        } else if (field == FIELD_VOTER_BACK) {
            fileVoterCardBack = file
            fastUploadFileAfterPicking(
                "Uploading Voter Id Back", KEY_VOTER_BACK, file
            )
        }
    }

    private fun showCameraGalleryPopUp() {
        // Until every permission is granted, a tap only asks for permissions. On a full grant the
        // listener calls this method again, so the chooser opens without a second tap.
        if (!permissionsGranted) {
            checkPermissions(true);
            return
        }

        // Recorded before the picker activity starts because the result arrives later and
        // setFileVariables routes it by getField(). clickedField must be assigned before this
        // call, or the lateinit read throws.
        setField(clickedField)

        // Copies the form into bankPref before leaving for the picker. With a null bankPref these
        // writes are skipped.
        bankPref?.settypeResidence((typeOfResidence))
        bankPref?.setStayingSince((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt).text.toString().trim()))
        bankPref?.setPinCodeParmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()))
        bankPref?.setcityParmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()))
        bankPref?.setstateParmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()))
        bankPref?.setAddress1Parmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()))
        bankPref?.setAddress2Parmanent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).text.toString().trim()))
        bankPref?.setPinCodeCurrent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()))
        bankPref?.setcityCurrent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()))
        bankPref?.setstateCurrent((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()))
        bankPref?.setAddress1Current((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()))
        bankPref?.setAddress2Current((parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).text.toString().trim()))
        bankPref?.setisChecked((parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked))

        val locationManager = act!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // Camera captures go into a folder named after the app.
        val configuration = EasyImage.configuration(act!!).setImagesFolderName(act!!.getString(R.string.app_name))
        val myDialog = MyDialog(act!!)
        val dialogProfile = myDialog.getMyDialog(R.layout.dialog_gallery_camera_pdf_doc)

        dialogProfile.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener {
            dialogProfile.dismiss()
            // The request code given here comes back as `type` in onImagesPicked, which is how the
            // result is routed.
            EasyImage.openCamera(this@ResidenceFragment, REQUEST_CODE_CAMERA)
        }

        dialogProfile.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener {
            dialogProfile.dismiss()
            EasyImage.openGallery(this@ResidenceFragment, REQUEST_CODE_GALLERY)
        }

        dialogProfile.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener {
            dialogProfile.dismiss()
            EasyImage.openDocuments(this@ResidenceFragment, REQUEST_CODE_DOC)

        }

        dialogProfile.show()
    }

    private fun checkPermissions(showChooser: Boolean = false) {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.CAMERA)


        // act must be set before this runs.
        Dexter.withActivity(act!!)
            .withPermissions(
                permissions
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                    // A null report throws here.
                    if (report?.areAllPermissionsGranted()!!) {
                        // Only a full grant sets the flag. Any denial leaves it false, so the next
                        // tap asks again.
                        permissionsGranted = true
                        showCameraGalleryPopUp()
                    } else {
                        DialogInfo.showError(act!!, "Please allow all permission for better performance.")
                    }

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Goes straight back to the system prompt without showing a rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
    }


    /// Function To Handle Result from camera, gallery or file picker using Library
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // act is passed as the context the library uses for the result.
        EasyImage.handleActivityResult(requestCode, resultCode, data, act, object : DefaultCallback() {

            override fun onImagesPicked(
                imageFiles: MutableList<File>, source: EasyImage.ImageSource, type: Int) {

                try {
                    // Only the first file is used. An empty list changes nothing.
                    if (imageFiles.size > 0) {
                        val myFile = imageFiles[0]
                        val picturePath = myFile.absolutePath.toString()
                        Log.d("Picked__", "" + picturePath)

                        // All three sources lead to the same handling. A type matching none of the
                        // request codes is ignored.
                        if (type == REQUEST_CODE_GALLERY) {
                            Log.d("PickedGalleryImage", "" + picturePath)
                            decideDocEditTextToFill(myFile)
                        } else if (type == REQUEST_CODE_CAMERA) {
                            Log.d("PickedCameraImage", "" + myFile.absolutePath.toString())
                            decideDocEditTextToFill(myFile)
                        } else if (type == REQUEST_CODE_DOC) {
                            Log.d("PickedDoc", "" + myFile.absolutePath.toString())
                            decideDocEditTextToFill(myFile)

                        }
                    }
                } catch (e: Exception) {
                    Log.d("Exception__", "" + e)
                }
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                super.onImagePickerError(e, source, type)
            }

            override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                super.onCanceled(source, type)

                try {
                    // A cancelled camera capture can leave the file prepared for the photo behind,
                    // so it is deleted. Gallery and document cancels create no file.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        val photoFile = EasyImage.lastlyTakenButCanceledPhoto(act as Context)
                        photoFile?.delete()
                    }
                } catch (e: Exception) {
                    Log.d("CameraDeleteExc", "" + e)
                }

            }
        })
    }

}
