/*
 * Holds fixed label strings for the app's form fields as read-only properties of a single object.
 * Each property is declared without a value and given one in the init block, which runs once when
 * the object is first accessed, so every read after that sees the same strings. Labels for fields
 * that may be left empty carry an optional marker in their own text, written in several forms.
 */
package com.prisaTra.cp.utils

/**
 * This class provides the default hints for different fields used in this project.
 */
object Hints {

    /**
     * Every val below must be assigned exactly once in the init block; a declaration with no
     * matching assignment there, or a second assignment, fails to compile.
     */
    val NAME : String;
    val RELATIONSHIP : String;
    val FIRST_NAME : String;
    val MIDDLE_NAME : String;
    val LAST_NAME : String;
    val AADHAR : String;
    val PAN : String;
    val GROUP_PAN : String ;
    val REF_CODE : String ;
    val EMAIL : String;
    val MOBILE : String;
    val AGENT_MOBILE : String;
    val PASSWORD : String;
    val CONFIRM_PASS : String;
    val LOAN_AMT : String;
    val LOAN_DESC : String;
    val PIN_CODE : String;
    val CITY : String;
    val COMPANY_NAME : String;
    val MONTHLY_SALARY : String;
    val WORK_EXP_YEARS : String;
    val WORK_EXP_MONTHS : String;
    val TOT_PROF_EXP : String;
    val PROF_TYPE : String;
    val GROSS_ANN_TURNOVER : String;
    val GROSS_ANN_PROFIT : String;
    val BUS_EST_YEAR : String;
    val BUS_TYPE : String;
    val MONTHLY_RENT_AMT : String;
    val STAYING_SINCE : String;
    val OTHER_MONTHLY_INCOME : String;
    val SPOUSE_MONTHLY_INCOME : String;
    val TOTAL_EMI : String;
    val CIBIL_SCORE : String;
    val ADDRESS : String;
    val ADDRESS2 : String;
    val STATE : String;
    val DESIGNATION : String;
    val BUS_NAME : String;
    val BUS_EMAIL_ID : String;
    val BUS_WEBSITE : String;
    val BUS_TIN : String;
    val BUS_TAN : String;
    val SELF_EMAIL_ID : String;
    val WEBSITE : String;
    val STD_CODE : String;
    val PHONE_NUMBER : String;
    val HIGH_DEGREE : String;
    val COLLEGE_NAME : String;
    val SPECIALIZATION : String;
    val GRADUATION_YEAR : String;
    val AGE_DEPENDENT_1 : String;
    val AGE_DEPENDENT_2 : String;
    val AGE_DEPENDENT_3 : String;
    val UC_ID : String;
    val UC_KIT_AMT : String;
    val UC_DOWN_PAYMENT : String;
    val UC_OFFICE : String;
    val UC_KIT_TYPE : String;
    val UC_MARITAL_ADD : String;
    val UC_BANK_NAME : String;
    val UC_BRANCH_NAME : String;
    val UC_ACCOUNT_NO : String;
    val UC_ACCOUNT_NAME : String;
    val UC_IFSC_CODE : String;
    val FATHER_FIRST_NAME : String;
    val FATHER_MIDDLE_NAME : String;
    val FATHER_LAST_NAME : String;
    val AGE : String;
    val MONTHLY_INCOME : String;
    val GROUP_ID : String;
    val GROUP_VOTER : String;
    val GROUP_LAST_NAME : String;
    val GROUP_FATHER_LAST_NAME : String;
    val OPTIONAL_LAST_NAME : String;
    val OPTIONAL_FATHER_LAST_NAME : String;
    val LOAN_AMT_CENTER : String;

    /**
     * Assignments are grouped by topic: identity and login, employment, business, finances,
     * address, contact, education, dependents, kit and bank details, father's name, and group
     * fields.
     */
    init {

        NAME = "Name";
        RELATIONSHIP = "Relationship";
        FIRST_NAME = "First Name";
        // The optional marker is part of the text itself; here it follows the name directly, in
        // parentheses, with no space.
        MIDDLE_NAME = "Middle Name(optional)";
        LAST_NAME = "Last Name";
        AADHAR = "Aadhar Number";
        PAN = "PAN Number";
        GROUP_PAN = "Group PAN Number";
        REF_CODE = "Referral Code";
        EMAIL = "E-mail ID";
        MOBILE = "Mobile Number";
        AGENT_MOBILE = "Agent Mobile Number";
        PASSWORD = "Password";
        // This label pairs with PASSWORD for a second entry of the same value.
        CONFIRM_PASS = "Re-type Password";
        LOAN_AMT = "Loan Amount";
        LOAN_DESC = "Description of Loan Purpose";
        PIN_CODE = "PIN Code";
        CITY = "City";

        COMPANY_NAME = "Company Name";
        // Amount labels state the currency in their text, as "(in Rs.)", so the value is meant to
        // be entered in rupees.
        MONTHLY_SALARY = "Monthly Salary (in Rs.)";
        WORK_EXP_YEARS = "Work Exp. (Years)";
        WORK_EXP_MONTHS = "Work Exp. (Months)";

        // Work experience is split into separate years and months labels, but total professional
        // experience takes years only.
        TOT_PROF_EXP = "Total Professional Experience (Years)";
        PROF_TYPE = "Profession Type";
        GROSS_ANN_TURNOVER = "Gross Annual Turnover (in Rs.)";
        GROSS_ANN_PROFIT = "Gross Annual Profit (in Rs.)";
        BUS_EST_YEAR = "Business Establishment Year";
        BUS_TYPE = "Business Type";

        MONTHLY_RENT_AMT = "Monthly Rent Amount (in Rs.)";
        STAYING_SINCE = "Staying at current residence since (date)";
        // Both markers appear here, the currency note first and then "(optional)", each with a
        // space before it.
        OTHER_MONTHLY_INCOME = "Any Other Monthly Income (in Rs.) (optional)";
        SPOUSE_MONTHLY_INCOME = "Spouse Monthly Income (in Rs.) (optional)";
        TOTAL_EMI = "Total EMI Amount of all running loans (in Rs.)";
        CIBIL_SCORE = "CIBIL Score(Credit Bureau Score)";

        ADDRESS = "Address";
        ADDRESS2 = "Address2";

        STATE = "State";


        DESIGNATION = "Designation in current organisation";
        BUS_NAME = "Business Name";

        BUS_EMAIL_ID = "Business E-mail ID";
        BUS_WEBSITE = "Business Website(optional)";
        BUS_TIN = "GSTIN Number";
        BUS_TAN = "TAN Number(optional)";

        SELF_EMAIL_ID = "Self E-mail ID";
        WEBSITE = "Website(optional)";
        STD_CODE = "STD Code(optional)";
        PHONE_NUMBER = "Phone Number(optional)";
        HIGH_DEGREE = "Highest Degree";
        COLLEGE_NAME = "College Name";
        SPECIALIZATION = "Specialization";
        GRADUATION_YEAR = "Graduation Year";


        // Exactly three dependent-age labels exist; there is no label for a fourth dependent.
        AGE_DEPENDENT_1 = "Age of dependent 1 (in years)";
        AGE_DEPENDENT_2 = "Age of dependent 2 (in years)";
        AGE_DEPENDENT_3 = "Age of dependent 3 (in years)";
        // Labels from UC_ID through UC_IFSC_CODE share the UC_ prefix and cover the ID, kit cost
        // and payment, office, address and bank account fields.
        UC_ID = "Urban Clap Id";
        UC_KIT_AMT = "Kit Amount";
        UC_DOWN_PAYMENT = "Down Payment";
        UC_OFFICE = "City/Urban Clap Office";
        UC_KIT_TYPE = "Type of Kit";
        UC_MARITAL_ADD = "Marital Address";
        UC_BANK_NAME = "Bank Name";
        UC_BRANCH_NAME = "Branch Name";
        UC_ACCOUNT_NO = "Bank Account No.";
        UC_ACCOUNT_NAME = "Account holder name.";
        UC_IFSC_CODE = "IFSC Code";
        FATHER_FIRST_NAME = "Father's first Name";
        FATHER_MIDDLE_NAME = "Father's middle Name(optional)";
        FATHER_LAST_NAME = "Father's last Name";
        AGE = "Age";
        MONTHLY_INCOME = " Monthly Income (in Rs.)";

        GROUP_ID = "group id";

        GROUP_VOTER = "Group Voter Id Number";
        // These two use "(Optional)" with a capital O, unlike the lowercase form used above.
        GROUP_LAST_NAME = "Last Name(Optional)";
        GROUP_FATHER_LAST_NAME = "Father's last Name(Optional)";
        // Here the marker is the bare word optional after a space, with no parentheses.
        OPTIONAL_LAST_NAME = "Last Name optional";
        OPTIONAL_FATHER_LAST_NAME = "Father's last Name optional";
        LOAN_AMT_CENTER = "Loan Amount center";
    }


}
