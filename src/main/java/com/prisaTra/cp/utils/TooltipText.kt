/*
 * Holds fixed English help strings for the input fields of a loan application form, covering the
 * borrower, relatives, addresses, business, bank account and loan amount. It has no logic and no
 * mutable state. Callers only read the values, so their order and grouping carry no meaning at
 * runtime.
 */
package com.prisaTra.cp.utils

/**
 * A Kotlin object is a single lazily created instance. Its properties are plain val rather than
 * const, so Kotlin code reads them through generated getters, and Java code reaches them as
 * TooltipText.INSTANCE.getMSG_NAME() and so on.
 */
object TooltipText {

    val MSG_FIRST_NAME = "Please enter borrower's first name as it appears in PAN Card."
    val MSG_MIDDLE_NAME = "Please enter borrower's middle name as it appears in PAN Card."
    val MSG_LAST_NAME = "Please enter borrower's last name as it appears in PAN Card."
    /**
     * The twelve-digit length is stated only in the text; nothing here checks input against it.
     */
    val MSG_AADHAR_NO = "Please enter borrower's 12 digit Aadhaar number."
    val MSG_AGENT_NO = "Please enter Agents's mobile number."
    val MSG_EMAIL_ID = "Please enter borrower's email-Id. This will be your log-in Id."
    /**
     * The 8–14 length range and the four required character classes are wording only. Changing an
     * accepted rule elsewhere leaves this text unchanged unless it is edited too.
     */
    val MSG_PASSWORD = "Password should be 8-14 characters long. It should have at least one uppercase, one lowercase, one digit and one special character."
    val MSG_REF_CODE = "Please enter valid referral id."
    /**
     * The upper limit uses Indian digit grouping, so 5,00,000 means 500,000 rupees. "Multiple of
     * 1" with a minimum of 1 admits any whole rupee amount from 1 to 500,000.
     */
    val MSG_LOAN_AMOUNT = "(1) Please enter the loan amount in multiple of 1 (2) Minimum loan amount is Rs 1 (3) Maximum loan amount is Rs 5,00,000."
    val MSG_DATE_OF_BIRTH = "Please enter borrower's date of birth as mentioned in PAN Card."
    val MSG_PIN_CODE = "Please enter pin code of borrower's current address."
    val MSG_MONTHLY_SALARY = "Please enter monthly take home salary."
    val MSG_PROFESSION_TYPE = "Please let us know about type of borrower's profession e.g. Doctor/CA/Consultant etc."
    val MSG_BUSINESS_TYPE = "Please let us know about type of borrower's business e.g. General Store, Computer Center etc."
    val MSG_RESIDENCE_TYPE = "Please let us know borrower's current residence type."
    val MSG_STAYING_CURRENT_RESIDENCE = "Please select the date borrower's moved to current residence."
    val MSG_TOTAL_EMI_AMOUNT = "Please enter the total EMI amount borrower's are currently paying."
    val MSG_CREDIT_CARD_AMOUNT = "Please enter total outstanding amount of all credit cards."
    val MSG_SPOUSE_INCOME = "Please provide monthly income of borrower's spouse."
    val MSG_FATHER_NAME = "Please enter father's name as mentioned in PAN card"
    val MSG_SPOUSE_NAME = "Please enter name of borrower's husband/wife."
    val MSG_PIN_CODE_PERMANENT = "Please enter pin code of borrower's permanent address."
    val MSG_ADDRESS_CURRENT = "Please enter borrower's address for communication."
    val MSG_OFFICIAL_EMAIL_ID = "Please enter borrower's official email id."
    val MSG_OFFICE_ADDRESS = "Please enter address of borrower's office."
    val MSG_PIN_CODE_OFFICE = "Please enter pin code of borrower's office address."
    val MSG_OFFICIAL_EMAIL_ID_FIRM = "Please enter email id of borrower's firm."
    val MSG_BUSINESS_NAME = "Please enter registered name of borrower's business."
    val MSG_BUSINESS_TAN = "Please provide TAN of borrower's business."
    val MSG_BUSINESS_EMAIL_ID = "Please enter email id of borrower's business."
    val MSG_BUSINESS_ADDRESS = "Please enter registered address of borrower's business."
    val MSG_BUSINESS_PIN_CODE = "Please enter pin code of borrower's business address."
    val MSG_CONTACT_DETAILS = "Please enter contact details of borrower's office."
    val MSG_HIGH_DEGREE = "Please enter borrower's highest education degree."
    /**
     * These father prompts split the name into three parts, while MSG_FATHER_NAME above asks for
     * it as one field.
     */
    val MSG_FATHER_FIRST_NAME = "Please enter father's first name as it appears in PAN Card."
    val MSG_FATHER_MIDDLE_NAME = "Please enter father's middle name as it appears in PAN Card."
    val MSG_FATHER_LAST_NAME = "Please enter father's last name as it appears in PAN Card."
    val MSG_PAN_NO = "Please enter borrower's Pan number."
    val MSG_GROUP_ID = "Please enter borrower's Group Id."

    /**
     * The husband group repeats the borrower's name, father-name, PAN, Aadhaar and birth-date
     * prompts with the subject changed. Edits to the borrower wording therefore need repeating
     * here to stay consistent.
     */
    val MSG_HUSBAND_FIRST_NAME = "Please enter  Husband's first name as it appears in PAN Card."
    val MSG_HUSBAND_MIDDLE_NAME = "Please enter Husband's middle name as it appears in PAN Card."
    val MSG_HUSBAND_LAST_NAME = "Please enter Husband's last name as it appears in PAN Card."
    val MSG_HUSBAND_FATHER_FIRST_NAME = "Please enter Husband's father first name as it appears in PAN Card."
    val MSG_HUSBAND_FATHER_MIDDLE_NAME = "Please enter Husband's father middle name as it appears in PAN Card."
    val MSG_HUSBAND_FATHER_LAST_NAME = "Please enter Husband's father last name as it appears in PAN Card."
    val MSG_HUSBAND_PAN_NO = "Please enter borrower's Husband Pan number."
    val MSG_HUSBAND_AADHAR_NO = "Please enter borrower's  Husband 12 digit Aadhaar number."
    val MSG_HUSBAND_DATE_OF_BIRTH = "Please enter Husband's date of birth as mentioned in PAN Card."

    /**
     * These three separate the borrower's own income, the husband's and any other source, unlike
     * the single spouse income prompt above.
     */
    val MSG_MONTHLY_INCOME_BORROWER = "Please enter monthly income of borrower."
    val MSG_MONTHLY_INCOME_HUSBAND = "Please enter monthly income of borrower's husband."
    val MSG_MONTHLY_OTHER_INCOME = "Please enter other monthly income."

    /**
     * The value keeps a trailing space after "name".
     */
    val MSG_NAME = "Please enter name "
    /**
     * Although the name mentions date of birth, the text asks for an age.
     */
    val MSG_DATE_OF_BIRTH_FAMILY = "Please enter age"
    val MSG_MONTHLY_INCOME_BORROWER_FAMILY = "Please enter monthly income."
    /**
     * These bank account prompts name only the field and give no format, unlike the Aadhaar and
     * PAN entries.
     */
    val MSG_ACCOUNT_NAME = "Please enter account holder name."
    val MSG_ACCOUNT_NO = "Please enter account no."
    val MSG_IFSC_CODE = "Please enter IFSC code."

    /**
     * The voter ID prompts for the husband, son and borrower sit among the son group rather than
     * with their other identity prompts.
     */
    val MSG_HUSBAND_VOTER_ID_NO = "Please enter borrower's  Husband Voter Id number."
    /**
     * The son group mirrors the husband group field for field, including the father-name parts,
     * PAN, Aadhaar, birth date and income.
     */
    val MSG_SON_FIRST_NAME = "Please enter  Son's first name as it appears in PAN Card."
    val MSG_SON_MIDDLE_NAME = "Please enter Son's middle name as it appears in PAN Card."
    val MSG_SON_LAST_NAME = "Please enter Son's last name as it appears in PAN Card."
    val MSG_SON_FATHER_FIRST_NAME = "Please enter Son's father first name as it appears in PAN Card."
    val MSG_SON_FATHER_MIDDLE_NAME = "Please enter Son's father middle name as it appears in PAN Card."
    val MSG_SON_FATHER_LAST_NAME = "Please enter Son's father last name as it appears in PAN Card."
    val MSG_SON_PAN_NO = "Please enter borrower's Son Pan number."
    val MSG_SON_AADHAR_NO = "Please enter borrower's  Son 12 digit Aadhaar number."
    val MSG_SON_DATE_OF_BIRTH = "Please enter Son's date of birth as mentioned in PAN Card."
    val MSG_MONTHLY_INCOME_SON = "Please enter monthly income of borrower's Son."
    val MSG_VOTER_NO = "Please enter borrower's Voter Id number."
    val MSG_SON_VOTER_ID_NO = "Please enter borrower's  Son Voter Id number."
    /**
     * Unlike the husband prompts, these refer to "husband/wife", so they apply to either spouse.
     */
    val MSG_SPOUSE_FIRST_NAME = "Please enter first name of borrower's husband/wife."
    val MSG_SPOUSE_MIDDLE_NAME = "Please enter middle name of borrower's husband/wife."
    val MSG_SPOUSE_LAST_NAME = "Please enter last name of borrower's husband/wife."
    /**
     * This range runs from 3,000 to 50,000 rupees, much narrower than the 1 to 500,000 stated in
     * MSG_LOAN_AMOUNT. It also drops the multiple-of rule.
     */
    val MSG_LOAN_AMOUNT_CENTER = "(1) Minimum loan amount is Rs 3000 (2) Maximum loan amount is Rs 50,000."


}
