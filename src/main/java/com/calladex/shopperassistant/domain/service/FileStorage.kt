/*
 * Checks for, reads and deletes files identified by a path and a file name.
 */
package com.calladex.shopperassistant.domain.service

import java.io.File

interface FileStorage {

    fun getExistsFile(path: String, file: String): Boolean

    /**
     * The result is nullable, so callers must handle a missing file.
     */
    fun getFile(path: String, file: String): File?

    fun deleteFile(path: String, file: String)

}
