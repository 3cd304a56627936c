/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.prisaTra.cp.interfaces

interface OnCollectionChange {
    fun onTextChange()
}
