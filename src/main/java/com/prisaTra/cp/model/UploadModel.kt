/*
 * Holds a file with three accompanying strings as one value-compared record.
 */
package com.prisaTra.cp.model

import java.io.File

data class UploadModel(
    val strColumnValue: String,
    val file: File,
    val strWaitMsg: String,
    val strPassword: String = ""
)
