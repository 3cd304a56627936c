/*
 * Keeps the app's user-facing error and validation messages as one shared singleton, so any code
 * can read a fixed text such as ErrorsMsgs.ERR_PAN instead of repeating the literal. Each property
 * is a String var that anyone can read but only this object can assign. The JVM initializes the
 * object once, on first access. Property initializers and the init block then run in source order,
 * so the init block runs last and its text is what callers see. Nothing shown assigns these
 * properties after that.
 */
package com.prisaTra.cp.utils

object ErrorsMsgs {

    /**
     * Every property follows this pattern: a public getter and a private setter. Outside code gets
     * a compile error if it tries to assign a message. Inside the object, the init block at the
     * bottom is the only assignment shown.
     */
    var ERR_API_MSG = "Some error occurred"
        private set
    var ERR_API_PARSE = "Parsing error"
        private set
    /**
     * Connection text asks the user to check connectivity and retry. ERR_NETWORK below is a more
     * general message for other network failures.
     */
    var ERR_CONNECTION = "Please make sure that you are connected to internet and then retry"
        private set
    var ERR_NETWORK = "Some network error occurred"
        private set
    var ERR_GPS = "Please turn On your GPS"
        private set
    /**
     * The identity messages start here. Most say "enter" because they refer to typed fields.
     */
    var ERR_LOGIN_EMAIL = "Please enter your login email-id."
        private set
    var ERR_FIRST_NAME = "Please enter first name."
        private set
    /**
     * The middle-name text says "valid" rather than "enter". A check that shows it may reject a
     * bad value as well as an empty one.
     */
    var ERR_MIDDLE_NAME = "Please enter a valid middle name."
        private set
    var ERR_LAST_NAME = "Please enter last name."
        private set
    var ERR_AADHAR = "Please enter valid Aadhaar no."
        private set
    var ERR_PAN = "Please enter valid PAN card number."
        private set
    var ERR_REF_CODE = "Please enter valid referral id."
        private set
    var ERR_EMAIL = "Please enter your Email-Id."
        private set
    /**
     * Two mobile prompts name different people: this one the borrower, the next the agent.
     * ERR_VALID_MOBILE further down covers a number in the wrong format rather than a missing one.
     */
    var ERR_MOBILE = "Please enter borrower's mobile number."
        private set
    var ERR_AGENT_MOBILE = "Please enter Agent's mobile number."
        private set
    var ERR_PASSWORD = "Please enter Password."
        private set
    /**
     * This is shown when two password entries differ. It is not for an empty field; ERR_PASSWORD
     * covers that.
     */
    var ERR_CONFIRM_PASS = "Confirm Password does not match"
        private set
    /**
     * Only the text lives here. Nothing in this object checks the 8 to 14 length or the four
     * character classes it describes, so a change to that rule must be made in both places.
     */
    var ERR_PASSWORD_LOGIN =
        "Password should be 8-14 characters long. It should have at least one uppercase, one lowercase, one digit and one special character."
        private set
    var ERR_NAME = "Please enter valid name."
        private set
    var ERR_RELATIONSHIP = "Please enter relationship with borrower."
        private set
    var ERR_VALID_MOBILE = "Please enter a valid mobile number."
        private set
    /**
     * Loan prompts say "select" for picked values and "enter" for typed ones. ERR_INVALID_LOAN_AMT
     * is for an amount that is present but not accepted.
     */
    var ERR_LOAN_AMT = "Please select a loan amount."
        private set
    var ERR_INVALID_LOAN_AMT = "Please enter a valid loan amount."
        private set
    var ERR_LOAN_TENURE = "Please select loan tenure."
        private set
    var ERR_LOAN_PURPOSE = "Please select your loan purpose."
        private set
    var ERR_LOAN_DESC = "Please enter a loan description."
        private set
    var ERR_DOB = "Please select your date of birth."
        private set
    var ERR_PIN_CODE = "Please provide your city pincode."
        private set
    var ERR_CITY = "Please provide the current city you live in."
        private set
    var ERR_EMPLOY_TYPE = "Please select your employment type."
        private set
    var ERR_COMPANY_NAME = "Please enter your company name."
        private set
    /**
     * Money prompts put the currency in the text, for example "(in Rs.)". No formatting or parsing
     * of amounts happens here.
     */
    var ERR_MONTHLY_SALARY = "Please provide your monthly salary (in Rs.)"
        private set
    var ERR_SALARY_MODE = "Please select the salary mode."
        private set
    var ERR_JOIN_DATE = "Please tell us the date on which you joined current organization."
        private set
    /**
     * ERR_WORK_EXP_YEARS and ERR_WORK_EXP_MONTHS hold the same text. A user seeing either message
     * cannot tell from the words alone which of the two fields failed.
     */
    var ERR_WORK_EXP_YEARS = "Please enter a valid work exp."
        private set
    var ERR_WORK_EXP_MONTHS = "Please enter a valid work exp."
        private set
    /**
     * This minimum-experience text describes a threshold of one month. The comparison itself is
     * not made here.
     */
    var ERR_WORK_EXP_MINIMUM = "Work experience should be at least one month"
        private set
    var ERR_TOT_PROF_EXP = "Please provide your total professional experience."
        private set
    var ERR_PROF_TYPE = "What is your profession type?"
        private set
    var ERR_GROSS_ANNUAL_TURNOVER = "Please enter your annual turnover(in Rs.)"
        private set
    var ERR_GROSS_ANNUAL_PROFIT = "Please enter gross annual profit(in Rs.)"
        private set
    var ERR_BUS_EST = "Please provide establishment year of your business."
        private set
    var ERR_BUS_TYPE = "Please provide type of your business?"
        private set
    var ERR_RESI_TYPE = "Please select atleast one residence type."
        private set
    var ERR_MONTHLY_RENT_AMT = "Please provide your monthly rent"
        private set
    var ERR_SPOUSE_AMT = "Please enter a valid spouse income"
        private set
    var ERR_FM_AMT = "Please enter a valid father's/mother's income"
        private set
    /**
     * The text is generic ("select the date"). The property name is the only thing tying it to a
     * particular field.
     */
    var ERR_STAYING_CURRENT = "Please select the date."
        private set
    var ERR_OTHER_SPOUSE_MONTHLY_INCOME = "Please enter a valid monthly income"
        private set
    var ERR_EMI_AMOUNT = "Please enter the total EMI amount"
        private set
    var ERR_CREDIT_CARD_AMOUNT = "Please enter total outstanding amount."
        private set
    var ERR_CIBIL_SCORE = "Please enter a valid CIBIL score"
        private set
    var ERR_PERMANENT_ADDRESS = "Please provide the permanent address"
        private set
    var ERR_ADDRESS = "Please provide the address"
        private set
    var ERR_STATE = "Please enter a valid state"
        private set
    /**
     * Address messages come in pairs. The "provide" forms are for missing values and the "valid"
     * forms for rejected ones. ERR_VALID_STATE asks for a searched selection, not free text.
     */
    var ERR_VALID_PIN_CODE = "Please enter a valid pincode."
        private set
    var ERR_VALID_CITY = "Please enter city"
        private set
    var ERR_VALID_STATE = "Please search and select a state"
        private set
    var ERR_DESIGNATION = "Please provide your designation."
        private set
    var ERR_DESIGNATION_INVALID = "Please enter a valid designation."
        private set
    var ERR_BUSINESS_NAME = "Please provide name of your business."
        private set
    var ERR_WEBSITE = "Please enter a valid website address"
        private set
    var ERR_TIN_NUMBER = "Please enter a valid GSTIN Number"
        private set
    var ERR_TAN_NUMBER = "Please enter a valid TAN number"
        private set
    var ERR_STD_CODE = "Please enter a valid STD code"
        private set
    var ERR_PHONE_NUMBER = "Please enter a valid phone number"
        private set
    var ERR_HIGH_DEGREE = "Please provide the highest latest degree."
        private set
    var ERR_COLLEGE_NAME = "Please provide college name."
        private set
    var ERR_SPECIALIZATION = "Please provide specialization."
        private set
    var ERR_GRADUATION_YEAR = "Please select your graduation year"
        private set
    /**
     * ERR_AGE and the education prompts above are plain field messages with no ranges in the text.
     */
    var ERR_AGE = "Please enter a valid age"
        private set
    /**
     * The PIN messages cover three separate cases: a wrong PIN, a confirmation that does not
     * match, and a new PIN equal to the current one. Code must choose among them by the case,
     * since the texts are not interchangeable.
     */
    var ERR_PIN_INVALID = "PIN entered by you is wrong. Please enter correct PIN."
        private set
    var ERR_CONFIRM_PIN_INVALID = "PIN does not match. Please enter the same PIN."
        private set
    var ERR_EXISTING_NEW_PIN_SAME = "New PIN should be different from existing PIN."
        private set
    /**
     * This starts the group that shares the ERR_UC_ prefix: ID, amounts, office and bank details.
     * ERROR_CURRENT_ADDRES sits inside the group but uses a different prefix, so searches by
     * prefix will miss it.
     */
    var ERR_UC_ID = "Please enter your valid Urban Clap ID."
        private set
    var ERR_UC_KIT_AMOUNT = "Please enter valid Kit Amount."
        private set
    var ERR_UC_DOWN_PAYMENT = "Please enter valid Down payment."
        private set
    var ERR_UC_OFFICE_ID = "Please select valid urban clap office."
        private set
    var ERROR_CURRENT_ADDRES = "Please select valid address proof"
        private set
    var ERR_UC_BANK_NAME = "Please enter valid Bank name"
        private set
    var ERR_UC_BRANCH_NAME = "Please enter valid Branch name"
        private set
    var ERR_UC_ACCOUNT_NO = "Please enter valid account number"
        private set
    var ERR_UC_ACCOUNT_NAME = "Please enter valid account holder name"
        private set
    var ERR_UC_ACCOUNT_TYPEE = "Please select Account type."
        private set
    /**
     * This is the last of the bank-detail messages. Account type is a selection; the others are
     * typed values.
     */
    var ERR_UC_IFSC_CODE = "Please enter correct IFSC Code"
        private set
    var ERR_MONTHLY_INCOME = "Please enter your monthly income (in Rs.)"
        private set
    /**
     * Father's name messages mirror the borrower's ones above. Only the middle-name variant says
     * "valid".
     */
    var ERR_FATHER_FIRST_NAME = "Please enter father's first name."
        private set
    var ERR_FATHER_MIDDLE_NAME = "Please enter a valid father's middle name."
        private set
    var ERR_FATHER_LAST_NAME = "Please enter father's last name."
        private set
    /**
     * Income and occupation prompts for other household members follow. Each one names the
     * relation in its text.
     */
    var ERR_MONTHLY_SALARY_HUSBAND = "Please enter your husband's monthly income (in Rs.)"
        private set
    var ERR_MONTHLY_SALARY_OTHER = "Please enter any other monthly income (in Rs.)"
        private set
    var ERR_BUSINESS_TYPE = "Please select business type."
        private set
    var ERR_HUSBAND_BUS_TYPE = "Please select business type of husband"
        private set
    var ERR_TOT_PROF_EXP_HUSBAND = "Please select husband's total experience."
        private set
    var ERR_TOT_EXP = "Please select total experience."
        private set
    var ERR_OCCUPATION = "Please select Occupation."
        private set
    var ERR_GROUPID = "Please enter valid groupId."
        private set
    /**
     * The "select" form for relationship sits beside ERR_RELATIONSHIP, which says "enter". The two
     * suit a picker and a typed field.
     */
    var ERR_SELECT_RELATIONSHIP = "Please select relationship with borrower."
        private set
    var ERR_MONTHLY_SALARY_SON = "Please enter your son's monthly income (in Rs.)"
        private set
    var ERR_SON_BUS_TYPE = "Please select business type of son"
        private set
    var ERR_VOTER = "Please enter valid Voter Id card number."
        private set

    init {
        ERR_API_MSG = "Some error occurred"
        ERR_API_PARSE = "Parsing error"
        ERR_CONNECTION =
            "Please make sure that you are connected to internet and then retry"
        ERR_NETWORK = "Some network error occurred"
        ERR_GPS = "Please turn On your GPS"
        ERR_LOGIN_EMAIL = "Please enter your login email-id."
        ERR_FIRST_NAME = "Please enter first name."
        ERR_MIDDLE_NAME = "Please enter a valid middle name."
        ERR_LAST_NAME = "Please enter last name."
        ERR_AADHAR = "Please enter valid Aadhaar no."

        ERR_PAN = "Please enter valid PAN card number."

        ERR_REF_CODE = "Please enter valid referral id."
        ERR_EMAIL = "Please enter your Email-Id."
        ERR_MOBILE = "Please enter borrower's mobile number."
        ERR_AGENT_MOBILE = "Please enter Agent's mobile number."
        ERR_PASSWORD = "Please enter Password."
        ERR_CONFIRM_PASS = "Confirm Password does not match"
        // This long password text is repeated exactly from its declaration. A difference between
        // the two would make this version the one shown.
        ERR_PASSWORD_LOGIN =
            "Password should be 8-14 characters long. It should have at least one uppercase, one lowercase, one digit and one special character."
        ERR_NAME = "Please enter valid name."
        ERR_RELATIONSHIP = "Please enter relationship with borrower."
        ERR_VALID_MOBILE = "Please enter a valid mobile number."
        ERR_LOAN_AMT = "Please select a loan amount."
        ERR_INVALID_LOAN_AMT = "Please enter a valid loan amount."
        ERR_LOAN_TENURE = "Please select loan tenure."
        ERR_LOAN_PURPOSE = "Please select your loan purpose."
        ERR_LOAN_DESC = "Please enter a loan description."
        ERR_DOB = "Please select your date of birth."
        ERR_PIN_CODE = "Please provide your city pincode."
        ERR_CITY = "Please provide the current city you live in."

        ERR_EMPLOY_TYPE = "Please select your employment type."

        ERR_COMPANY_NAME = "Please enter your company name."
        ERR_MONTHLY_SALARY = "Please provide your monthly salary (in Rs.)"
        ERR_SALARY_MODE = "Please select the salary mode."
        ERR_JOIN_DATE = "Please tell us the date on which you joined current organization."
        // Both work-experience lines assign the same text again, matching their declarations.
        ERR_WORK_EXP_YEARS = "Please enter a valid work exp."
        ERR_WORK_EXP_MONTHS = "Please enter a valid work exp."
        ERR_WORK_EXP_MINIMUM = "Work experience should be at least one month"
        ERR_TOT_PROF_EXP = "Please provide your total professional experience."

        ERR_PROF_TYPE = "What is your profession type?"

        ERR_GROSS_ANNUAL_TURNOVER = "Please enter your annual turnover(in Rs.)"
        ERR_GROSS_ANNUAL_PROFIT = "Please enter gross annual profit(in Rs.)"
        ERR_BUS_EST = "Please provide establishment year of your business."
        ERR_BUS_TYPE = "Please provide type of your business?"
        ERR_RESI_TYPE = "Please select atleast one residence type."
        ERR_MONTHLY_RENT_AMT = "Please provide your monthly rent"
        ERR_SPOUSE_AMT = "Please enter a valid spouse income"
        ERR_FM_AMT = "Please enter a valid father's/mother's income"
        ERR_STAYING_CURRENT = "Please select the date."
        ERR_OTHER_SPOUSE_MONTHLY_INCOME = "Please enter a valid monthly income"
        ERR_EMI_AMOUNT = "Please enter the total EMI amount"
        ERR_CREDIT_CARD_AMOUNT = "Please enter total outstanding amount."
        ERR_CIBIL_SCORE = "Please enter a valid CIBIL score"
        ERR_PERMANENT_ADDRESS = "Please provide the permanent address"
        ERR_ADDRESS = "Please provide the address"
        ERR_STATE = "Please enter a valid state"
        ERR_VALID_PIN_CODE = "Please enter a valid pincode."
        ERR_VALID_CITY = "Please enter city"
        ERR_VALID_STATE = "Please search and select a state"
        ERR_DESIGNATION = "Please provide your designation."
        ERR_DESIGNATION_INVALID = "Please enter a valid designation."
        ERR_BUSINESS_NAME = "Please provide name of your business."
        ERR_WEBSITE = "Please enter a valid website address"
        ERR_TIN_NUMBER = "Please enter a valid GSTIN Number"
        ERR_TAN_NUMBER = "Please enter a valid TAN number"
        ERR_STD_CODE = "Please enter a valid STD code"
        ERR_PHONE_NUMBER = "Please enter a valid phone number"
        ERR_HIGH_DEGREE = "Please provide the highest latest degree."
        ERR_COLLEGE_NAME = "Please provide college name."
        ERR_SPECIALIZATION = "Please provide specialization."
        ERR_GRADUATION_YEAR = "Please select your graduation year"
        ERR_AGE = "Please enter a valid age"
        ERR_PIN_INVALID = "PIN entered by you is wrong. Please enter correct PIN."
        ERR_CONFIRM_PIN_INVALID = "PIN does not match. Please enter the same PIN."
        ERR_EXISTING_NEW_PIN_SAME = "New PIN should be different from existing PIN."
        // These assignments repeat the prefixed group in the same order as the declarations.
        // Keeping that order makes it easier to compare the two lists line by line.
        ERR_UC_ID = "Please enter your valid Urban Clap ID."
        ERR_UC_KIT_AMOUNT = "Please enter valid Kit Amount."
        ERR_UC_DOWN_PAYMENT = "Please enter valid Down payment."
        ERR_UC_OFFICE_ID = "Please select valid urban clap office."
        ERROR_CURRENT_ADDRES = "Please select valid address proof"
        ERR_UC_BANK_NAME = "Please enter valid Bank name"
        ERR_UC_BRANCH_NAME = "Please enter valid Branch name"
        ERR_UC_ACCOUNT_NO = "Please enter valid account number"
        ERR_UC_ACCOUNT_NAME = "Please enter valid account holder name"
        ERR_UC_ACCOUNT_TYPEE = "Please select Account type."
        ERR_UC_IFSC_CODE = "Please enter correct IFSC Code"
        ERR_MONTHLY_INCOME = "Please enter your monthly income (in Rs.)"
        ERR_FATHER_FIRST_NAME = "Please enter father's first name."
        ERR_FATHER_MIDDLE_NAME = "Please enter a valid father's middle name."
        ERR_FATHER_LAST_NAME = "Please enter father's last name."
        ERR_MONTHLY_SALARY_HUSBAND = "Please enter your husband's monthly income (in Rs.)"
        ERR_MONTHLY_SALARY_OTHER = "Please enter any other monthly income (in Rs.)"
        ERR_BUSINESS_TYPE = "Please select business type."
        ERR_HUSBAND_BUS_TYPE = "Please select business type of husband"
        ERR_TOT_PROF_EXP_HUSBAND = "Please select husband's total experience."
        ERR_TOT_EXP = "Please select total experience."
        ERR_OCCUPATION = "Please select Occupation."
        ERR_GROUPID = "Please enter valid groupId."
        ERR_SELECT_RELATIONSHIP = "Please select relationship with borrower."
        ERR_MONTHLY_SALARY_SON = "Please enter your son's monthly income (in Rs.)"
        ERR_SON_BUS_TYPE = "Please select business type of son"
        // This is the last reassignment. A property declared above with no matching line in this
        // block keeps its declared text. One assigned here without a declaration would not
        // compile.
        ERR_VOTER = "Please enter valid Voter Id card number."

    }
}
