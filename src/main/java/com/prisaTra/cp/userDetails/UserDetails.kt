/*
 * Keeps one user's profile, session and loan fields in shared preferences by storing each field of
 * a UserModel under its own string key and reading it back. setUserModel writes the fields one by
 * one through a GetSetSharedPrefs built from the held context. getUserModel fills a fresh
 * UserModel from the same keys, using the getter that matches each field's type. The userModel
 * property routes to these two functions, so each read returns a new object, and edits to it are
 * kept only once it is assigned back.
 */
package com.prisaTra.cp.userDetails

import android.content.Context
import com.prisaTra.cp.utils.GetSetSharedPrefs

/**
 * The context is kept for the life of this object and used to build a new GetSetSharedPrefs on
 * every save and load.
 */
class UserDetails(val context: Context) {
    /**
     * Each string is the stored key for one field. Changing a string means values saved under the
     * old key are no longer read back.
     */
    private val USER_ID = "user_id"
    private val USER_GENDER = "user_gender"
    private val USER_F_NAME = "user_f_name"
    private val USER_M_NAME = "user_m_name"
    private val USER_L_NAME = "user_l_name"

    private val USER_PAN = "user_pan"
    private val USER_AADHAR = "user_aadhar"
    private val USER_ADDRESS = "user_address"
    /**
     * The stored key string differs from the constant name. Leave it as is so employment types
     * already saved still load.
     */
    private val EMPLOYMENT_TYPE = "employment_time"
    private val EMPLOYMENT_ADDRESS = "employment_address"
    private val USER_COUNTRY_CODE = "user_country_code"
    private val USER_PHONE = "user_phone"
    private val USER_EMAIL = "user_email"
    private val USER_PASS = "user_password"
    private val USER_IMAGE = "user_image"
    private val USER_REG_STAGE = "user_reg_stage"
    private val USER_SESSION_ID = "user_session_id"
    private val USER_CSRF_TOKEN = "user_csrf_token"
    private val USER_REMEMBER_ME = "user_remember_me"
    private val USER_LOAN_AMOUNT = "user_loan_amount"
    private val USER_ELIGIBLE = "user_eligible"
    private val USER_INTEREST = "user_interest"
    private val USER_CHANCES = "user_chances"
    private val USER_LOAN_ID = "user_loan_id"
    private val REFRENCE = "refrence"
    private val CP_ID = "cp_id"
    private val AGENT_MOBILE = "agent_mobile"
    private val BANK_DETAILS = "bank_details"
    private val SMART_SIGNUP = "allowedCPForSmallBorrowerReg"

    private val EASY_PIN_EXISTS = "easy_pin_exists"
    /** The stored model as a property (callers read and assign `userModel`); same as the two functions. */
    @get:JvmName("getUserModelProperty")
    @set:JvmName("setUserModelProperty")
    var userModel: UserModel
        get() = getUserModel()
        set(value) = setUserModel(value)

    /**
     * Writes every persisted field with one put per key. tenure and form_id have no key, so they
     * are not saved. The property accessors would otherwise compile to getUserModel() and
     * setUserModel(UserModel), clashing with these functions on the JVM, which is why the property
     * carries explicit JvmName values.
     */
    fun setUserModel(userModel: UserModel) {
        val getSetSharedPrefs = GetSetSharedPrefs(context)
        getSetSharedPrefs.putString(USER_ID, userModel.userId)
        getSetSharedPrefs.putString(USER_GENDER, userModel.userGender)
        getSetSharedPrefs.putString(USER_F_NAME, userModel.userFName)
        getSetSharedPrefs.putString(USER_M_NAME, userModel.userMName)
        getSetSharedPrefs.putString(USER_ADDRESS, userModel.userAddress)
        getSetSharedPrefs.putString(EMPLOYMENT_TYPE, userModel.employmentType)
        getSetSharedPrefs.putString(EMPLOYMENT_ADDRESS, userModel.employmentAddress)
        getSetSharedPrefs.putString(USER_L_NAME, userModel.userLName)
        getSetSharedPrefs.putString(USER_PAN, userModel.userPan)
        getSetSharedPrefs.putString(USER_AADHAR, userModel.userAadhar)
        getSetSharedPrefs.putString(USER_COUNTRY_CODE, userModel.userCountryCode)
        getSetSharedPrefs.putString(USER_PHONE, userModel.userPhone)
        getSetSharedPrefs.putString(USER_EMAIL, userModel.userEmail)
        getSetSharedPrefs.putString(USER_PASS, userModel.userPassword)
        getSetSharedPrefs.putString(USER_IMAGE, userModel.userImage)
        // userRegStage and loanAmount go through putInt, interestRate through putFloat and the
        // flags through putBoolean. The read for the same key in getUserModel must use the same
        // type.
        getSetSharedPrefs.putInt(USER_REG_STAGE, userModel.userRegStage)
        getSetSharedPrefs.putString(USER_SESSION_ID, userModel.userSessionId)
        getSetSharedPrefs.putString(USER_CSRF_TOKEN, userModel.userCsrfToken)
        getSetSharedPrefs.putBoolean(USER_REMEMBER_ME, userModel.rememberMe)
        getSetSharedPrefs.putBoolean(USER_ELIGIBLE, userModel.eligible)
        getSetSharedPrefs.putFloat(USER_INTEREST, userModel.interestRate)
        getSetSharedPrefs.putString(USER_CHANCES, userModel.chances)
        getSetSharedPrefs.putInt(USER_LOAN_AMOUNT, userModel.loanAmount)
        getSetSharedPrefs.putBoolean(EASY_PIN_EXISTS, userModel.easyPinExists)
        // Some keys do not follow the field name: loan_id is stored under USER_LOAN_ID,
        // agent_number_required under AGENT_MOBILE, and bank_detail_required under BANK_DETAILS.
        getSetSharedPrefs.putString(USER_LOAN_ID, userModel.loan_id)
        getSetSharedPrefs.putString(REFRENCE, userModel.refrence)
        getSetSharedPrefs.putString(CP_ID, userModel.cp_id)
        getSetSharedPrefs.putString(AGENT_MOBILE, userModel.agent_number_required)
        getSetSharedPrefs.putString(BANK_DETAILS, userModel.bank_detail_required)
        getSetSharedPrefs.putString(SMART_SIGNUP, userModel.allowedCPForSmallBorrowerReg)
    }

    /**
     * Starts from a UserModel with its defaults and overwrites each field that has a key. Fields
     * without a key stay at their defaults. For example, after saving a model with userRegStage 2
     * and tenure 12, this returns userRegStage 2 and tenure 0.
     */
    fun getUserModel(): UserModel {
        val getSetSharedPrefs = GetSetSharedPrefs(context)
        val userModel = UserModel()
        userModel.userId = getSetSharedPrefs.getString(USER_ID)
        userModel.userGender = getSetSharedPrefs.getString(USER_GENDER)
        userModel.userFName = getSetSharedPrefs.getString(USER_F_NAME)
        userModel.userAddress = getSetSharedPrefs.getString(USER_ADDRESS)
        userModel.employmentType = getSetSharedPrefs.getString(EMPLOYMENT_TYPE)
        userModel.employmentAddress = getSetSharedPrefs.getString(EMPLOYMENT_ADDRESS)
        userModel.userMName = getSetSharedPrefs.getString(USER_M_NAME)
        userModel.userLName = getSetSharedPrefs.getString(USER_L_NAME)
        userModel.userPan = getSetSharedPrefs.getString(USER_PAN)
        userModel.userAadhar = getSetSharedPrefs.getString(USER_AADHAR)
        userModel.userCountryCode = getSetSharedPrefs.getString(USER_COUNTRY_CODE)
        userModel.userPhone = getSetSharedPrefs.getString(USER_PHONE)
        userModel.userEmail = getSetSharedPrefs.getString(USER_EMAIL)
        userModel.userPassword = getSetSharedPrefs.getString(USER_PASS)
        userModel.userImage = getSetSharedPrefs.getString(USER_IMAGE)
        userModel.userRegStage = getSetSharedPrefs.getInt(USER_REG_STAGE)
        userModel.userCsrfToken = getSetSharedPrefs.getString(USER_CSRF_TOKEN)
        userModel.userSessionId = getSetSharedPrefs.getString(USER_SESSION_ID)
        userModel.rememberMe = getSetSharedPrefs.getBoolean(USER_REMEMBER_ME)
        userModel.eligible = getSetSharedPrefs.getBoolean(USER_ELIGIBLE)
        userModel.interestRate = getSetSharedPrefs.getFloat(USER_INTEREST)
        userModel.chances = getSetSharedPrefs.getString(USER_CHANCES)
        userModel.loanAmount = getSetSharedPrefs.getInt(USER_LOAN_AMOUNT)
        userModel.easyPinExists = getSetSharedPrefs.getBoolean(EASY_PIN_EXISTS)
        userModel.loan_id = getSetSharedPrefs.getString(USER_LOAN_ID)
        userModel.refrence = getSetSharedPrefs.getString(REFRENCE)
        userModel.cp_id = getSetSharedPrefs.getString(CP_ID)
        userModel.agent_number_required = getSetSharedPrefs.getString(AGENT_MOBILE)
        userModel.bank_detail_required = getSetSharedPrefs.getString(BANK_DETAILS)
        userModel.allowedCPForSmallBorrowerReg = getSetSharedPrefs.getString(SMART_SIGNUP)
        // A new model is built on every call, so two calls give separate objects with equal
        // contents.
        return userModel
    }
}
