/*
 * Stores a guarantor's details as separate string and boolean entries through GetSetSharedPrefs,
 * and rebuilds them into a GuarantorModel. setGuarantorData writes twenty-two model fields under
 * keys from the companion object, and getGuarantorData reads the same twenty-two keys back into a
 * fresh model, so both must change together when a field is added. The per-field setters and
 * getters for residence and address reuse those same keys, so a single-field update shows up in
 * the next getGuarantorData call. Bank details, document values and the checkbox flag have their
 * own keys only and never pass through the model.
 */
package com.prisaTra.cp.groupSignUp.model

import android.content.Context

import com.prisaTra.cp.utils.GetSetSharedPrefs

class GuarantorPrefData(internal var act: Context) {
    /**
     * Built once from act when the object is constructed, so assigning a different Context to act
     * afterwards does not rebuild pref.
     */
    var pref: GetSetSharedPrefs = GetSetSharedPrefs(act)
    /**
     * Overwrites all twenty-two guarantor keys in turn, one put per field. The bank, document and
     * isChecked keys are left untouched, so values stored through those accessors survive a call
     * here.
     */
    fun setGuarantorData(guarantorModel: GuarantorModel) {
        pref.putString(F_NAME, guarantorModel.fname)
        pref.putString(M_NAME, guarantorModel.mname)
        pref.putString(L_NAME, guarantorModel.lname)
        pref.putString(DOB, guarantorModel.dob)
        pref.putString(AADHAR, guarantorModel.aadhar)
        pref.putString(PAN, guarantorModel.pan)
        pref.putString(HFNAME, guarantorModel.hfname)
        pref.putString(HMNAME, guarantorModel.hmname)
        pref.putString(HLNAME, guarantorModel.hlname)
        pref.putString(MOBILE, guarantorModel.mobile)
        pref.putString(TYPE_RESIDENCE, guarantorModel.typeOfResidence)
        pref.putString(STAYING_SINCE, guarantorModel.stayingSince)
        pref.putString(PIN_CODE_PERMANENT, guarantorModel.pinCodeParmenent)
        pref.putString(PERMANENT_CITY, guarantorModel.cityparmanent)
        pref.putString(PERMANENT_STATE, guarantorModel.stateParmanent)
        pref.putString(PERMANENT_Address1, guarantorModel.address1parmanent)
        pref.putString(PERMANENT_Address2, guarantorModel.address2parmanent)
        pref.putString(PIN_CODE_CURRENT, guarantorModel.pinCodeCurrent)
        pref.putString(CURRENT_CITY, guarantorModel.cityCurrent)
        pref.putString(CURRENT_STATE, guarantorModel.stateCurrent)
        pref.putString(CURRENT_Address1, guarantorModel.address1Current)
        pref.putString(CURRENT_Address2, guarantorModel.address2Current)
    }

    /**
     * Always returns a new model, filled only from the twenty-two keys written by
     * setGuarantorData. A key that was never written yields whatever pref.getString gives for a
     * missing entry, and model properties not assigned here keep their GuarantorModel defaults.
     */
    fun getGuarantorData(): GuarantorModel {
        val model=GuarantorModel()
        model.fname = pref.getString(F_NAME)
        model.mname = pref.getString(M_NAME)
        model.lname = pref.getString(L_NAME)
        model.dob = pref.getString(DOB)
        model.aadhar = pref.getString(AADHAR)
        model.pan = pref.getString(PAN)
        // Reads happen in a different order from the writes in setGuarantorData, which is harmless
        // because each key is read on its own.
        model.mobile = pref.getString(MOBILE)
        model.hfname = pref.getString(HFNAME)
        model.hmname = pref.getString(HMNAME)
        model.hlname = pref.getString(HLNAME)
        model.typeOfResidence = pref.getString(TYPE_RESIDENCE)
        model.stayingSince = pref.getString(STAYING_SINCE)
        model.pinCodeParmenent = pref.getString(PIN_CODE_PERMANENT)
        model.cityparmanent = pref.getString(PERMANENT_CITY)
        model.stateParmanent = pref.getString(PERMANENT_STATE)
        model.address1parmanent = pref.getString(PERMANENT_Address1)
        model.address2parmanent = pref.getString(PERMANENT_Address2)
        model.pinCodeCurrent = pref.getString(PIN_CODE_CURRENT)
        model.cityCurrent = pref.getString(CURRENT_CITY)
        model.stateCurrent = pref.getString(CURRENT_STATE)
        model.address1Current = pref.getString(CURRENT_Address1)
        model.address2Current = pref.getString(CURRENT_Address2)
        return model
    }

    /**
     * The flag is stored as a boolean under its own key and is not part of the model, so
     * setGuarantorData and getGuarantorData neither reset nor return it.
     */
    fun setisChecked(isChecked: Boolean) {
        pref.putBoolean(ISCHECKED, isChecked)
    }

    fun getisChecked(): Boolean {
        return pref.getBoolean(ISCHECKED)
    }

    /**
     * Uses the same TYPE_RESIDENCE key as setGuarantorData, so whichever call runs last wins. For
     * example, saving a model whose typeOfResidence is "Owned" and then calling
     * settypeResidence("Rented") makes getGuarantorData report "Rented".
     */
    fun settypeResidence(typeResidence: String) {
        pref.putString(TYPE_RESIDENCE, typeResidence)
    }

    fun gettypeResidence(): String? {
        return pref.getString(TYPE_RESIDENCE)
    }

    fun setStayingSince(StayingSince: String) {
        pref.putString(STAYING_SINCE, StayingSince)
    }

    fun getStayingSince(): String? {
        return pref.getString(STAYING_SINCE)
    }

    /**
     * Permanent and current addresses use parallel keys (PIN_CODE_PERMANENT vs PIN_CODE_CURRENT,
     * and so on), so writing one address never changes the other.
     */
    fun setPinCodeParmanent(PinCodeParmanent: String) {
        pref.putString(PIN_CODE_PERMANENT, PinCodeParmanent)
    }

    fun getPinCodeParmanent(): String? {
        return pref.getString(PIN_CODE_PERMANENT)
    }

    fun setPinCodeCurrent(PinCodeCurrent: String) {
        pref.putString(PIN_CODE_CURRENT, PinCodeCurrent)
    }

    fun getPinCodeCurrent(): String? {
        return pref.getString(PIN_CODE_CURRENT)
    }

    fun setcityParmanent(cityParmanent: String) {
        pref.putString(PERMANENT_CITY, cityParmanent)
    }

    fun getcityParmanent(): String? {
        return pref.getString(PERMANENT_CITY)
    }

    fun setcityCurrent(cityCurrent: String) {
        pref.putString(CURRENT_CITY, cityCurrent)
    }

    fun getcityCurrent(): String? {
        return pref.getString(CURRENT_CITY)
    }

    fun setstateParmanent(stateParmanent: String) {
        pref.putString(PERMANENT_STATE, stateParmanent)
    }

    fun getstateParmanent(): String? {
        return pref.getString(PERMANENT_STATE)
    }

    fun setstateCurrent(stateCurrent: String) {
        pref.putString(CURRENT_STATE, stateCurrent)
    }

    fun getstateCurrent(): String? {
        return pref.getString(CURRENT_STATE)
    }

    fun setAddress1Parmanent(Address1Parmanent: String) {
        pref.putString(PERMANENT_Address1, Address1Parmanent)
    }

    fun getAddress1Parmanent(): String? {
        return pref.getString(PERMANENT_Address1)
    }

    fun setAddress1Current(Address1Current: String) {
        pref.putString(CURRENT_Address1, Address1Current)
    }

    fun getAddress1Current(): String? {
        return pref.getString(CURRENT_Address1)
    }

    fun setAddress2Parmanent(Address2Parmanent: String) {
        pref.putString(PERMANENT_Address2, Address2Parmanent)
    }

    fun getAddress2Parmanent(): String? {
        return pref.getString(PERMANENT_Address2)
    }

    fun setAddress2Current(Address2Current: String) {
        pref.putString(CURRENT_Address2, Address2Current)
    }

    fun getAddress2Current(): String? {
        return pref.getString(CURRENT_Address2)
    }

    /**
     * The bank accessors from here through getHCheque read and write keys that are outside the
     * model round-trip. They must be set and read individually.
     */
    fun setBankName(bankName: String) {
        pref.putString(BANK_NAME, bankName)
    }

    fun getBankName(): String? {
        return pref.getString(BANK_NAME)
    }

    fun setBranchName(branch: String) {
        pref.putString(BRANCH_NAME, branch)
    }

    fun getBranchName(): String? {
        return pref.getString(BRANCH_NAME)
    }

    fun setAccNum(accNum: String) {
        pref.putString(ACC_NUM, accNum)
    }

    fun getAccNum(): String? {
        return pref.getString(ACC_NUM)
    }

    fun setAccName(accName: String) {
        pref.putString(ACC_NAME, accName)
    }

    fun getAccName(): String? {
        return pref.getString(ACC_NAME)
    }

    fun setIFSC(ifsc: String) {
        pref.putString(IFSC, ifsc)
    }

    fun getIFSC(): String? {
        return pref.getString(IFSC)
    }

    fun setCheque(cheque: String) {
        pref.putString(CHEQUE, cheque)
    }

    fun getCheque(): String? {
        return pref.getString(CHEQUE)
    }

    fun setStatement(statement: String) {
        pref.putString(STATEMENT, statement)
    }

    fun getStatement(): String? {
        return pref.getString(STATEMENT)
    }

    /**
     * The argument is stored under H_CHEQUE, whatever its parameter name suggests, and is read
     * back by getHCheque.
     */
    fun setHCheque(bankName: String) {
        pref.putString(H_CHEQUE, bankName)
    }

    fun getHCheque(): String? {
        return pref.getString(H_CHEQUE)
    }

    /**
     * PAN_CARD ("PanCard") and PAN ("pan") are different keys, so the card value and the number
     * inside the model never overwrite each other.
     */
    fun setPanCard(panCard: String) {
        pref.putString(PAN_CARD, panCard)
    }

    fun getPanCard(): String? {
        return pref.getString(PAN_CARD)
    }

    fun setAdharFrontCard(AdharFrontCard: String) {
        pref.putString(ADHAR_FRONT_CARD, AdharFrontCard)
    }

    fun getAdharFrontCard(): String? {
        return pref.getString(ADHAR_FRONT_CARD)
    }

    fun setAdharBackCard(AdharBackCard: String) {
        pref.putString(ADHAR_BACK_CARD, AdharBackCard)
    }

    fun getAdharBackCard(): String? {
        return pref.getString(ADHAR_BACK_CARD)
    }

    /**
     * Front and back images of each card have separate keys, so each side must be saved and read
     * on its own.
     */
    fun setVoterFrontCard(VoterFrontCard: String) {
        pref.putString(VOTER_FRONT_CARD, VoterFrontCard)
    }

    fun getVoterFrontCard(): String? {
        return pref.getString(VOTER_FRONT_CARD)
    }

    fun setVoterBackCard(VoterBackCard: String) {
        pref.putString(VOTER_BACK_CARD, VoterBackCard)
    }

    fun getVoterBackCard(): String? {
        return pref.getString(VOTER_BACK_CARD)
    }

    /**
     * These strings are the names the values are stored under. Renaming one means values already
     * saved under the old name are no longer found. Matching is exact, so "CurrentCity" and
     * "currentCity" would be different entries.
     */
    companion object {
        val F_NAME = "fName"
        val M_NAME = "mName"
        val L_NAME = "lName"
        val DOB = "dob"
        val AADHAR = "aadhar"
        val PAN = "pan"
        val MOBILE = "mobile"
        val HFNAME = "hFName"
        val HMNAME = "hMName"
        val HLNAME = "hLName"
        val BANK_NAME = "bankName"
        val BRANCH_NAME = "branchName"
        val ACC_NUM = "accNum"
        val ACC_NAME = "accName"
        val IFSC = "ifsc"
        val CHEQUE = "cheque"
        val STATEMENT = "statement"
        val H_CHEQUE = "hCheque"
        val TYPE_RESIDENCE = "typeResidence"
        val STAYING_SINCE = "stayingSince"
        /**
         * The "parmanent" spelling is part of the stored key names, so correcting it would stop
         * previously saved permanent-address values from being read.
         */
        val PIN_CODE_PERMANENT = "pinCodeParmanent"
        val PERMANENT_CITY = "parmanentCity"
        val PERMANENT_STATE = "parmanentState"
        val PERMANENT_Address1 = "parmanentAddress1"
        val PERMANENT_Address2 = "parmanentAddress2"
        val PIN_CODE_CURRENT = "pinCodeCurrent"
        val CURRENT_CITY = "CurrentCity"
        val CURRENT_STATE = "CurrentState"
        val CURRENT_Address1 = "CurrentAddress1"
        val CURRENT_Address2 = "CurrentAddress2"
        /**
         * Read back with getBoolean rather than getString, so this entry must only ever be written
         * through setisChecked.
         */
        val ISCHECKED = "isChecked"
        val PAN_CARD = "PanCard"
        val ADHAR_FRONT_CARD = "AdharFrontCard"
        val ADHAR_BACK_CARD = "AdharBackCard"
        val VOTER_FRONT_CARD = "VoterFrontCard"
        val VOTER_BACK_CARD = "VoterBackCard"
    }
}
