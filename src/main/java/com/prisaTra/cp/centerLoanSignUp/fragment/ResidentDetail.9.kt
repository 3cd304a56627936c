package com.prisaTra.cp.centerLoanSignUp.fragment

import android.Manifest
import android.app.Activity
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

class ResidentDetail : Fragment() {
    var act: AppCompatActivity? = null
    var parentView: View? = null
    private var typeOfResidence: String = ""
    private var bankPref: GuarantorPrefData? = null

    /**
     * Set true only once all five permissions are granted, and never reset, so later taps skip the
     * permission check.
     */
    private var permissionsGranted = false
    /**
     * These three codes must differ, because picker results are told apart by comparing type
     * against them.
     */
    private val REQUEST_CODE_GALLERY: Int
    private val REQUEST_CODE_CAMERA: Int
    private val REQUEST_CODE_DOC: Int
    private var clickedField: String

    private fun showCameraGalleryPopUp() {
        if (permissionsGranted) {
            setField(clickedField)
            // Form values are copied into bankPref before the picker leaves this screen; each
            // write is skipped when bankPref is null.
            if (null != bankPref) {
                bankPref!!.settypeResidence(typeOfResidence)
            }
            if (null != bankPref) {
                bankPref!!.setStayingSince(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etStayingAt) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setPinCodeParmanent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode1) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setcityParmanent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etCity1) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setstateParmanent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etState1) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setAddress1Parmanent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etAddress1) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setAddress2Parmanent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2) as MyEditTextSemiBold).text.toString().trim()
                )
            }

            if (null != bankPref) {
                bankPref!!.setPinCodeCurrent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etPinCode2) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setcityCurrent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etCity2) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setstateCurrent(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etState2) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setAddress1Current(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etAddress2) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setAddress2Current(
                    (parentView?.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2) as MyEditTextSemiBold).text.toString().trim()
                )
            }
            if (null != bankPref) {
                bankPref!!.setisChecked((parentView?.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress) as MyCheckBoxRegular).isChecked)
            }

            val locationManager = act!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Picked and captured images are stored under a folder named by the app_name string.
            EasyImage.configuration(act!!)
                .setImagesFolderName(act!!.getString(R.string.app_name))

            // Needs act to be set; with act null the dialog is null and the next line throws.
            val dialog = act?.let { MyDialog(it).getMyDialog(R.layout.dialog_gallery_camera_pdf_doc) }
            dialog!!.findViewById<LinearLayout>(R.id.linCamera).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog is dismissed before the picker starts, so it is not left open on
                    // return.
                    dialog.dismiss()
                    EasyImage.openCamera(this@ResidentDetail, REQUEST_CODE_CAMERA)
                }
            })

            dialog.findViewById<LinearLayout>(R.id.linGallery).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    EasyImage.openGallery(this@ResidentDetail, REQUEST_CODE_GALLERY)
                }
            })

            dialog.findViewById<LinearLayout>(R.id.linDoc).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    EasyImage.openDocuments(this@ResidentDetail, REQUEST_CODE_DOC)
                }
            })

            dialog.show()

        } else {
            // When all are granted, the listener sets permissionsGranted and calls this method
            // again, so the picker opens without a second tap.
            checkPermissions(true)
        }
    }

    private fun checkPermissions(showPopUp: Boolean = false) {
        val readExtStorage = Manifest.permission.READ_EXTERNAL_STORAGE
        val writeExtStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val accessCoarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION
        val accessFineLocation = Manifest.permission.ACCESS_FINE_LOCATION
        val camera = Manifest.permission.CAMERA

        val permissions = mutableListOf<String>()
        permissions.add(readExtStorage)
        permissions.add(writeExtStorage)
        permissions.add(accessCoarseLocation)
        permissions.add(accessFineLocation)
        permissions.add(camera)

        Dexter.withActivity(act!!)
            .withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // A null report throws here; any denial shows the error and leaves
                    // permissionsGranted false, so the next tap asks again.
                    if (report?.areAllPermissionsGranted()!!) {
                        permissionsGranted = true
                        showCameraGalleryPopUp()
                    } else {
                        DialogInfo.showError(
                            act as Activity, "Please allow all permission for better performance."
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Goes straight on to the system prompt without showing a rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            act,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    imageFiles: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    // Any failure while filling the field is only logged, so the screen stays as
                    // it was.
                    try {
                        // Only the first picked file is used; an empty list leaves the fields
                        // unchanged.
                        if (imageFiles.size > 0) {
                            val imgFile = imageFiles.get(0)
                            val imagePath = imgFile.absolutePath
                            Log.d("Picked__", "" + imagePath)

                            // The type given to openCamera, openGallery or openDocuments comes
                            // back here, so results are routed by it rather than by requestCode.
                            if (type == REQUEST_CODE_GALLERY) {
                                // Gallery Logic
                                Log.d("PickedGalleryImage", "" + imagePath)
                                decideDocEditTextToFill(imgFile)

                            } else if (type == REQUEST_CODE_CAMERA) {
                                // Camera Logic
                                Log.d("PickedCameraImage", "" + imgFile.absolutePath)
                                decideDocEditTextToFill(imgFile)

                            } else if (type == REQUEST_CODE_DOC) {
                                // Doc Logic
                                Log.d("PickedDoc", "" + imgFile.absolutePath)
                                decideDocEditTextToFill(imgFile)
                            }
                        }
                    } catch (exe: Exception) {
                        Log.d("Exception__", "" + exe)
                    }
                }

                override fun onImagePickerError(
                    e: Exception?,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    super.onImagePickerError(e, source, type)
                }

                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                    super.onCanceled(source, type)
                    try {
                        // Only a canceled camera capture leaves a file behind, so only that source
                        // gets deleted.
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // Needs act to be set; the exception this raises when act is null is
                            // caught below and only logged.
                            val lastPhoto = EasyImage.lastlyTakenButCanceledPhoto(act!!)
                            lastPhoto?.delete()
                        }
                    } catch (exe: Exception) {
                        Log.d("CameraDeleteExc", "" + exe)
                    }
                }
            })
    }

}
