package com.prisaTra.cp.smartSignUp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import java.util.Calendar

class SmartCheckEligibilityFragment : Fragment() {

    /**
     * These live on the class, not the instance, so their values are shared by every instance and
     * survive the fragment being recreated.
     */
    companion object {
        var singleOrMarried = "married"
        var selectedEmployType = ""
    }

    var act: AppCompatActivity? = null
    var parentView: View? = null
    var selectedDob = ""
    var selectedState = ""
    var arrayEmployType = arrayListOf<String>()
    var arrayCompanyName = arrayListOf<String>()
    var arraySalaryMode = arrayListOf<String>()
    var selectedSalaryMode = ""
    private var selectedJoinDate = ""

    var arrayResidenceType = arrayListOf<String>()
    var selectedResidenceType = ""
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var selectedJoinDateCal: Calendar
    var selectedDobCal: Calendar? = null

    var selectedGuarantorDetail = ""
    var selectedLoanRunning = ""
    var selectedCreditCard = ""
    private var selectedStayingSince = ""
    var selectedOwnHouse = ""
    var selectedLoanRunningSpouse = ""
    var selectedCreditCardSpouse = ""
    var selectedUnpaidEmi = ""
    var selectedWriteOff = ""

    lateinit var selectedStayingSinceCal: Calendar
    private var selectedIndividualFirm = ""
    var arrayLoanAmt = IntArray(60)
    lateinit var arrayLoanTenure: List<Int>
    var selectedGradYear = 0
    var selectedLoanAmt = 0L
    var selectedLoanTenure = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_layout_smart_check_eligiblity_2, container, false)
        // An empty click listener makes the root view clickable, so taps on blank areas are
        // consumed here instead of reaching views underneath.
        parentView?.setOnClickListener { }
        init()
        applyTextChangeListeners()
        initTooltip()
        return parentView
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not once, so it repeats whenever the fragment becomes visible
        // again.
        fillArrays()
        onClickListeners()

    }

}
