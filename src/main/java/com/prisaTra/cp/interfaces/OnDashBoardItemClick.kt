/*
 * Callback contract for item clicks, where implementers receive a position, a nullable borrower
 * list, or borrower and serial strings with a nullable location.
 */
package com.prisaTra.cp.interfaces

import com.prisaTra.cp.model.BorrowerDetailsModel

interface OnDashBoardItemClick {
    fun onDashboardItemClick(position: Int, arrayBorrowerList: List<BorrowerDetailsModel>?)
    fun onGroupBorrowerItemClick(position: Int)
    /**
     * The borrowerDetailsModel parameter here is a String, not a BorrowerDetailsModel object.
     */
    fun onGroupBorrowerListClick(borrowerDetailsModel: String,serialNo:String,location:String?)
    fun onGroupBorrowerCollectionClick( borrowerDetailsModel:String,serialNo:String,location:String?)
}
