package com.prisaTra.cp.userDetails

/**
 * Plain holder for the session of a borrower who has just signed up, built after the sign-up
 * notify call. Every value is kept as the String it was given.
 *
 * @param cpId id of the channel partner who registered the borrower
 * @param cpName name of that channel partner
 * @param cpAddress address of that channel partner
 * @param panNumber the borrower's PAN
 * @param aadharNumber the borrower's Aadhaar number
 * @param verificationMode how PAN and Aadhaar were verified; "none" at sign-up
 * @param isPanVerified "1" once the PAN is verified, "0" at sign-up
 * @param isAadharVerified "1" once the Aadhaar number is verified, "0" at sign-up
 * @param csrfToken CSRF token of the borrower's session
 * @param sessionId id of the borrower's session
 * @param createdAt when the model was built, in epoch seconds
 * @param source the flow that built it, "signup" from SignUpFragment
 */
class CpPanAadharModel(
    val cpId: String,
    val cpName: String,
    val cpAddress: String,
    val panNumber: String,
    val aadharNumber: String,
    val verificationMode: String,
    val isPanVerified: String,
    val isAadharVerified: String,
    val csrfToken: String,
    val sessionId: String,
    val createdAt: String,
    val source: String
)
