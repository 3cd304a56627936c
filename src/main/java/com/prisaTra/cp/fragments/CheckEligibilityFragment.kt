package com.prisaTra.cp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.model.LoanPurposeModel
import java.util.Calendar

class CheckEligibilityFragment: Fragment() {

	/**
	 * These values live on the class, not the instance, so every instance shares them and they
	 * persist after this fragment is destroyed.
	 */
	companion object {
		var selectedEmployType: String = ""
		var singleOrMarried: String = ""
	}

	var act: AppCompatActivity? = null
	var parentView: View? = null
	/**
	 * Holds 60 zeros until it is filled.
	 */
	var arrayLoanAmt: IntArray = IntArray(60)
	lateinit var arrayLoanTenure: List<Int>
	var arrayLoanPurpose: ArrayList<LoanPurposeModel> = ArrayList()
	var selectedLoanAmt: Long = 0
	var selectedLoanTenure: Int = 0
	var selectedLoanPurpose: String = ""
	var selectedLoanPurposeId: Int = 0
	var selectedDob: String = ""
	var selectedDobCal: Calendar? = null
	var selectedState: String = ""
	var arrayEmployType: ArrayList<String> = ArrayList()
	var arrayCompanyName: ArrayList<String> = ArrayList()
	var arraySalaryMode: ArrayList<String> = ArrayList()
	var selectedSalaryMode: String = ""
	/**
	 * Reading this before it is assigned throws UninitializedPropertyAccessException.
	 */
	lateinit var selectedJoinDateCal: Calendar
	private var selectedJoinDate: String = ""
	var arrayResidenceType: ArrayList<String> = ArrayList()
	var selectedResidenceType: String = ""
	var selectedGuarantorDetail: String = ""
	var selectedLoanRunning: String = ""
	var selectedCreditCard: String = ""
	lateinit var selectedStayingSinceCal: Calendar
	private var selectedStayingSince: String = ""
	var selectedOwnHouse: String = ""
	var selectedLoanRunningSpouse: String = ""
	var selectedCreditCardSpouse: String = ""
	var selectedUnpaidEmi: String = ""
	var selectedWriteOff: String = ""

	
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Throws ClassCastException if the host is not an AppCompatActivity.
		act = context as AppCompatActivity
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Inflate the layout for this fragment
		parentView = inflater.inflate(R.layout.fragment_layout_check_eligiblity_2, container, false)
		// Empty listener so taps on the root view are consumed
		parentView?.setOnClickListener { }
		
		init()
		applyTextChangeListeners()
		initTooltip()
		
		return parentView
	}

	/**
	 * Runs on every return to the started state, not once per view, so these three calls repeat
	 * each time the fragment becomes visible again.
	 */
	override fun onStart() {
		super.onStart()
		fillArrays()
		onClickListeners()
		fastViewLoanPurpose()
	}
	
}
