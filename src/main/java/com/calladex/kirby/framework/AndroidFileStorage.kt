/*
 * Maps a path and a file name to a file in the app's internal files directory, inside a "kirby"
 * subfolder. For example, path "/carts" and file "a.bin" give <filesDir>/carts/kirby/a.bin.
 * getExistsFile and getFile create that folder when it is missing, but deleteFile does not.
 */
package com.calladex.kirby.framework

import android.app.Application

import com.calladex.shopperassistant.domain.service.FileStorage

import java.io.File

// Cierta clase auxiliar para los archivos guardados.
class AndroidFileStorage(val application : Application) : FileStorage {
    private fun childPath() = "kirby"
    override fun getExistsFile(path : String, file : String) : Boolean {
        val dirFiles = application.filesDir
        // path is appended as plain text with no separator added. "/carts" gives <filesDir>/carts,
        // while "carts" would join the directory name itself.
        val dirCompany = File(dirFiles.path + path, childPath())
        if (!dirCompany.exists()) {
            dirCompany.mkdirs()
        }
        val binFile = File("${dirCompany.path}${File.separator}$file")
        return binFile.exists()
    }


    override fun getFile(path : String, file : String) : File {
        val dirFiles = application.filesDir
        val dirCompany = File(dirFiles.path + path, childPath())
        if (!dirCompany.exists()) {
            dirCompany.mkdirs()
        }
        return File("${dirCompany.path}${File.separator}$file")
    }


    override fun deleteFile(path : String, file : String) {
        val dirFiles = application.filesDir
        val dirCompany = File(dirFiles.path + path, childPath())
        val document = File("${dirCompany.path}${File.separator}${file}")
        // A missing file just makes delete return false. That result is ignored and no exception
        // is raised.
        document.delete()
    }
}
