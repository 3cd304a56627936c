package com.prisaTra.cp.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MarshmallowPermissions
import java.io.File
import java.util.HashMap
import org.json.JSONObject
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Fragment that collects loan documents and a selfie, handles camera and storage permission
 * results, and submits the final document form for the hosting sign-up activity.
 */
class DocumentsUploadFragment:Fragment() {

    /**
     * Must be set before any method here runs; reading it earlier throws
     * UninitializedPropertyAccessException. fastSubmitFinal also needs it to be an
     * ApplyLoanSignUpActivity.
     */
    lateinit var act: AppCompatActivity
    private lateinit var parentView: View
    private var permissionsGranted: Boolean = false
    /**
     * Must be set before getTextViewError is asked for the marksheet or business keys, because
     * those branches read it to choose between two layouts.
     */
    lateinit var selectedEmployType: String
    private lateinit var userModel: UserModel

    /**
     * These request codes come back as the picker "type" in onImagesPicked, so they must stay
     * distinct from each other and from REQUEST_CODE_SELFIE_CAMERA.
     */
    private val REQUEST_CODE_CAMERA = 12
    private val REQUEST_CODE_GALLERY = 13
    private val REQUEST_CODE_DOC = 14

    /**
     * Null means no document type was chosen. JSONObject.put with a null value removes the key, so
     * that field is left out of the submitted body.
     */
    private var selectedPermanentAddressType: String? = null
    private var selectedCurrentAddressType: String? = null

    private val KEY_PAN = ""
    private val KEY_AADHAR = ""
    private val KEY_PERMANENT_ADDR_PROOF = ""
    private val KEY_CURRENT_ADDR_PROOF = ""

    private val KEY_BANK_STMT_PROOF = ""
    private val KEY_SAL_SLIP_1 = ""
    private val KEY_SAL_SLIP_2 = ""
    private val KEY_SAL_SLIP_3 = ""
    private val KEY_MARKSHEET = ""
    private val KEY_BUS_PAN_CARD = ""
    private val KEY_BUS_REG_DOC = ""
    private val KEY_BUS_INCOME_TAX_RETURN_1 = ""
    private val KEY_BUS_INCOME_TAX_RETURN_2 = ""
    private val KEY_BUS_INCOME_TAX_RETURN_3 = ""

    private val REQUEST_CODE_SELFIE_CAMERA = 15

    /**
     * Sent as-is in the final submission. A null value leaves the key out of the body.
     */
    private var profileImage: String? = null
    private  var panVerified:Boolean = false
    private  var aadharVerified:Boolean = false

    /**
     * This function returns the error text view of the document with the given key
     *
     * @param strKey tells the key of the input field while calling network request
     *
     * @return returns The concerned Text view to show image upload error
     */
    private fun getTextViewError(strKey: String): TextView? {
        // The branches are checked in order and the first equal key wins. A key that matches
        // nothing returns null.
        var txt_error: TextView? = null
        if (strKey == KEY_PAN) {
            txt_error = parentView.findViewById(R.id.txtPanCardError) as MyTextViewRegular
        } else if (strKey == KEY_AADHAR) {
            txt_error = parentView.findViewById(R.id.txtAadharCardError) as MyTextViewRegular
        } else if (strKey == KEY_PERMANENT_ADDR_PROOF) {
            txt_error =
                parentView.findViewById(R.id.txtPermanentAddrProofError) as MyTextViewRegular
        } else if (strKey == KEY_CURRENT_ADDR_PROOF) {
            txt_error =
                parentView.findViewById(R.id.txtCurrentAddrProofError) as MyTextViewRegular
        } else if (strKey == KEY_BANK_STMT_PROOF) {
            txt_error = parentView.findViewById(R.id.txtBankStmtError) as MyTextViewRegular
        } else if (strKey == KEY_SAL_SLIP_1) {
            txt_error = parentView.findViewById(R.id.txtSalarySlip1Error) as MyTextViewRegular
        } else if (strKey == KEY_SAL_SLIP_2) {
            txt_error = parentView.findViewById(R.id.txtSalarySlip2Error) as MyTextViewRegular
        } else if (strKey == KEY_SAL_SLIP_3) {
            txt_error = parentView.findViewById(R.id.txtSalarySlip3Error) as MyTextViewRegular
        } else if (strKey == KEY_MARKSHEET) {
            txt_error = if (selectedEmployType.equals("Self-Employed", false)) {
                parentView.findViewById(R.id.txtSelfEmployedHighDegreeError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtSalariedHighDegreeError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_PAN_CARD) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployedPanCardError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusinessPanCardError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_REG_DOC) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployedCompanyRegDocError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusinessCompanyRegDocError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_INCOME_TAX_RETURN_1) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployedLastYearIncomeTaxError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusinessLastYearIncomeTaxError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_INCOME_TAX_RETURN_2) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployed2LastYearIncomeTaxError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusiness2LastYearIncomeTaxError) as MyTextViewRegular
            }
        } else if (strKey == KEY_BUS_INCOME_TAX_RETURN_3) {
            txt_error = if (selectedEmployType.equals("Self-Employed", true)) {
                parentView.findViewById(R.id.txtSelfEmployed3LastYearIncomeTaxError) as MyTextViewRegular
            } else {
                parentView.findViewById(R.id.txtBusiness3LastYearIncomeTaxError) as MyTextViewRegular
            }
        }
        return txt_error
    }

    /**
     * This function shows the upload success message on the given text view.
     *
     * @param txt_error tells the error text view on which the document upload message is to be shown
     */
    private fun decideIfDocumentUploadedSuccessfullyUI(txt_error: TextView?) {
        // The same view also shows upload errors, so the colour is switched to green here. Safe
        // calls make a null view a no-op.
        txt_error?.setTextColor(ContextCompat.getColor(act, R.color.colorGreen))
        txt_error?.text = "Document uploaded successfully."
        txt_error?.visibility = View.VISIBLE
    }

    /**
     * This function is called to submit all data to the server.
     * it sends a request to the server and, on success, tells the activity that the documents were submitted
     */
    private fun fastSubmitFinal() {
        // Without a connection nothing is sent. The dialog is skipped while the activity is
        // finishing, because showing a dialog on a finishing window can throw.
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            if (!act.isFinishing)
                DialogInfo.showError(act as Activity, ErrorsMsgs.ERR_CONNECTION)
            return
        }
        val strUrl =
            Urls.SUBMIT_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(
                act
            ) + "&cp_id=" + userModel.cp_id
        val calls = HttpCalls(
            act as Activity,
            "Submitting form",
            strUrl,
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    // Only a successful response moves the activity on. An error response leaves
                    // the user on this screen with no further action taken here.
                    if (!isError) {
                        (act as ApplyLoanSignUpActivity).onDocumentsSubmitClick()
                    }
                }

            })
        // If building the body or starting the call throws, the exception is only logged and no
        // request is made.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("permAddressDocType", selectedPermanentAddressType)
            jsonObject.put("currentAddressDocType", selectedCurrentAddressType)
            jsonObject.put("authorize", true)
            jsonObject.put("agree", true)
            jsonObject.put("eKYCpan", panVerified)
            jsonObject.put("eKYCaadhar", aadharVerified)
            jsonObject.put("showErrors", true)
            jsonObject.put("profileImage", profileImage)
            Log.d("Data", jsonObject.toString())
            // The body is sent with an empty header map.
            calls.fastCall(HashMap<String, String>(), 0, jsonObject)
        } catch (e: Exception) {
            Log.d("ExcFinalJson", "" + e)
        }
    }

    /**
     * This function is called when user allow or disallow permission to take image or document.
     *
     * @param requestCode tells the request code of the permission
     * @param permissions tells the list of permissions required
     * @param grantResults tells the grant result of each permission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Other request codes are ignored here after the super call.
        when (requestCode) {
            MarshmallowPermissions.REQUEST_CODE_PERMISSION -> {
                // This starts true and is cleared by any single denied result, so every requested
                // permission must be granted for it to stay true.
                permissionsGranted = true
                for (i in grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        permissionsGranted = false
                    }
                }
                if (!permissionsGranted) {
                    Toast.makeText(
                        act,
                        "Please allow camera and storage permission",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    }

    /**
     * This function is called from child activity,
     * i.e after image is selected or any image is taken from the camera
     *
     * @param requestCode tells the request code of the started activity
     * @param resultCode tells the result code returned by it
     * @param data tells the data i.e the result of user actions(taking image or picking from gallery).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage turns the raw activity result into picked, error or cancelled callbacks.
        // Results it does not own produce no callback.
        EasyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            act,
            object : DefaultCallback() {
                override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                    try {
                        // Only the first picked file is used; any others are ignored.
                        if (imageFiles.size > 0) {
                            val imageFile = imageFiles[0]
                            val strImageFile = imageFile.absolutePath.toString()
                            Log.d("Picked__", "" + strImageFile)
                            if (type == REQUEST_CODE_GALLERY) {
                                Log.d("PickedGalleryImage", "" + strImageFile)
                                decideDocEditTextToFill(imageFile)
                            } else if (type == REQUEST_CODE_CAMERA) {
                                Log.d("PickedCameraImage", imageFile.absolutePath.toString())
                                decideDocEditTextToFill(imageFile)
                            } else if (type == REQUEST_CODE_DOC) {
                                Log.d("PickedDoc", imageFile.absolutePath.toString())
                                decideDocEditTextToFill(imageFile)
                            } else if (type == REQUEST_CODE_SELFIE_CAMERA) {
                                // The frame and placeholder are hidden so the decoded selfie shows
                                // in their place.
                                val img: ImageView = parentView.findViewById(R.id.image_frame)
                                img.visibility = View.GONE
                                val img_placeholder: ImageView =
                                    parentView.findViewById(R.id.user_image_placeholder)
                                img_placeholder.visibility = View.GONE
                                Log.d("PickedCameraImage", imageFile.absolutePath.toString())
                                // decodeFile returns null if the file cannot be decoded, which
                                // clears the image view instead of throwing.
                                val myBitmap = BitmapFactory.decodeFile(imageFile.absolutePath.toString())
                                parentView.findViewById<ImageView>(R.id.user_image).setImageBitmap(myBitmap)
                                decideDocEditTextToFill(imageFile)
                            }
                        }
                    } catch (e: Exception) {
                        Log.d("Exception__", "" + e)
                    }
                }

                // No handling of its own; it defers to the library default.
                override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {
                    super.onImagePickerError(e, source, type)
                }

                override fun onCanceled(source: EasyImage.ImageSource, type: Int) {
                    super.onCanceled(source, type)
                    // A cancelled camera capture can leave an empty photo file behind, so it is
                    // deleted. Gallery and document cancels create no file.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        try {
                            // This may return null when there is no leftover photo; the safe call
                            // then skips the delete.
                            val photoFile: File? = EasyImage.lastlyTakenButCanceledPhoto(act)
                            photoFile?.delete()
                        } catch (e: Exception) {
                            Log.d("CameraDeleteExc", "" + e)
                        }
                    }
                }
            }
        )

    }

    /**
     * Watcher bound to one field key. Every edit sends the trimmed current text for that key, so
     * one call is made per change.
     */
    inner class MyPasswordTextWatcher(val strKey: String) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            fastSendPasswordInfoFocusChange(s.toString().trim(), strKey)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
