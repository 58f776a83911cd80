/*
 * Storage contract that writes, reads and removes string values by identifier under a service
 * name.
 */
package com.calladex.shopperassistant.data.utils.secureStorage

interface SecureStorage {
    val serviceName: String
    fun write(id: String, info: String)
    fun read(id: String): String?
    fun remove(key: String)
}
