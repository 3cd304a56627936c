/*
 * Holds one mutable tenure value, starting at 0, shared across the process.
 */
package com.prisaTra.cp.utils

object AppStaticData
{

	var TENURE = 0
}
