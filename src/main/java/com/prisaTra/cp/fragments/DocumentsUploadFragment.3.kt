package com.prisaTra.cp.fragments

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold

/**
 * Upload screen that shows only the document section matching the employment type picked on the
 * eligibility screen.
 */
class DocumentsUploadFragment : Fragment() {
    /**
     * Must be assigned before decideEmploymentType runs, or the first lookup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentView: View

    /**
     * Keys stored in clickedField to record which upload field opened the picker; the numbers
     * follow field order within each section, not document type.
     */
    private val FIELD_SALARIED_1 = "salaried_1"
    private val FIELD_SALARIED_2 = "salaried_2"
    private val FIELD_SALARIED_3 = "salaried_3"
    private val FIELD_SALARIED_4 = "salaried_4"
    private val FIELD_BUSINESS_1 = "business_1"
    private val FIELD_BUSINESS_2 = "business_2"
    private val FIELD_BUSINESS_3 = "business_3"
    private val FIELD_BUSINESS_4 = "business_4"
    private val FIELD_BUSINESS_5 = "business_5"
    private val FIELD_SELF_EMPLOYED_1 = "selfEmployed_1"
    private val FIELD_SELF_EMPLOYED_2 = "selfEmployed_2"
    private val FIELD_SELF_EMPLOYED_3 = "selfEmployed_3"
    private val FIELD_SELF_EMPLOYED_4 = "selfEmployed_4"
    private val FIELD_SELF_EMPLOYED_5 = "selfEmployed_5"
    private val FIELD_SELF_EMPLOYED_6 = "selfEmployed_6"

    /**
     * Reading this before decideEmploymentType assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedEmployType: String

    // Shows the document section for the employment type chosen on the eligibility screen
    // and makes its upload fields open the camera/gallery picker.
    private fun decideEmploymentType() {
        // Takes the eligibility value as it is at call time; later changes there are not seen
        // until this runs again.
        selectedEmployType = CheckEligibilityFragment.selectedEmployType

        // Matching is exact and case-sensitive; any other value changes no visibility and attaches
        // no listeners.
        when (selectedEmployType) {
            "Salaried" -> {
                // The other two sections are hidden so only one stays visible, even if an earlier
                // call showed a different one.
                parentView.findViewById<LinearLayout>(R.id.linDocSalaried).visibility = View.VISIBLE
                parentView.findViewById<LinearLayout>(R.id.linDocBusiness).visibility = View.GONE
                parentView.findViewById<LinearLayout>(R.id.linDocSelfEmployed).visibility = View.GONE
            }

            "Business" -> {
                parentView.findViewById<LinearLayout>(R.id.linDocBusiness).visibility = View.VISIBLE
                parentView.findViewById<LinearLayout>(R.id.linDocSalaried).visibility = View.GONE
                parentView.findViewById<LinearLayout>(R.id.linDocSelfEmployed).visibility = View.GONE
            }

            "Self-Employed" -> {
                parentView.findViewById<LinearLayout>(R.id.linDocSelfEmployed).visibility = View.VISIBLE
                parentView.findViewById<LinearLayout>(R.id.linDocBusiness).visibility = View.GONE
                parentView.findViewById<LinearLayout>(R.id.linDocSalaried).visibility = View.GONE
            }
        }


        // SALARIED - onClick
        when (selectedEmployType) {
            "Salaried" -> {
                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip1).setOnClickListener {
                    clickedField = FIELD_SALARIED_1

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip2).setOnClickListener {
                    // clickedField is set before the popup opens, so it already names this field
                    // while the picker is showing.
                    clickedField = FIELD_SALARIED_2

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalarySlip3).setOnClickListener {
                    clickedField = FIELD_SALARIED_3

                    showCameraGalleryPopUp()
                }

                // The degree field uses FIELD_SALARIED_4, after the three salary slips.
                parentView.findViewById<MyEditTextSemiBold>(R.id.etSalariedHighDegree).setOnClickListener {
                    clickedField = FIELD_SALARIED_4

                    showCameraGalleryPopUp()
                }
            }

            // BUSINESS
            "Business" -> {
                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessPanCard).setOnClickListener {
                    clickedField = FIELD_BUSINESS_1

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessCompanyRegDoc).setOnClickListener {
                    clickedField = FIELD_BUSINESS_2

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusinessLastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_BUSINESS_3

                    showCameraGalleryPopUp()
                }

                // The three income tax fields map to FIELD_BUSINESS_3, _4 and _5 in order.
                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness2LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_BUSINESS_4

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etBusiness3LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_BUSINESS_5

                    showCameraGalleryPopUp()
                }
            }

            // SELF EMPLOYED
            "Self-Employed" -> {
                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedPanCard).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_1

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedCompanyRegDoc).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_2

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedLastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_3

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed2LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_4

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployed3LastYearIncomeTax).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_5

                    showCameraGalleryPopUp()
                }

                parentView.findViewById<MyEditTextSemiBold>(R.id.etSelfEmployedHighDegree).setOnClickListener {
                    clickedField = FIELD_SELF_EMPLOYED_6

                    showCameraGalleryPopUp()
                }
            }
        }
    }
}
