/*
 * Turns domain error values and exceptions into display strings from the app's resources: a main
 * message chosen by error kind, plus a subtitle and a code read from a ShopperServiceException.
 * Any other exception gives an empty subtitle and code.
 */
package com.torvevel.common.view.util

import android.content.Context
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.DefaultError
import com.calladex.shopperassistant.domain.model.EfcError
import com.torvevel.common.R

class ErrorTypeToStringifier(val context: Context){

    /**
     * Only EfcError.Default picks out network failures; its server and specific errors give the
     * server message, and every other case, including a null error, gives the unknown-error
     * message.
     */
    fun getMainErrorString(error: EfcError?, exception: Exception? = null): String {
        return when(error) {
          is EfcError.Default -> {
              when(error.error) {
                  DefaultError.NETWORK_ERROR -> {
                      context.getString(R.string.error_network)
                  }
                  DefaultError.SPECIFIC_ERROR -> {
                      if(exception is ShopperServiceException){
                         context.getString(R.string.server_error)
                      } else {
                          context.getString(R.string.server_error)
                      }
                  }
                  DefaultError.SERVER_ERROR ->context.getString(R.string.server_error)
                  else ->   context.getString(R.string.unkown_error)
              }
          }
          is EfcError.Login -> {
              when(error.error) {
                  else -> context.resources.getString(R.string.unkown_error)
              }
          }
            else -> context.getString(R.string.unkown_error)
        }
    }

    /**
     * Returns the service exception's message, or an empty string when the message is null or the
     * exception is another type.
     */
    fun getSubtitleError(exception: Exception? = null):String {

        return if(exception is ShopperServiceException) {
            exception.message ?: ""
        } else {
            ""
        }
    }

    fun getCode(exception: Exception?):String {

        return if(exception is ShopperServiceException) {
            exception.code ?: ""
        } else {
            ""
        }
    }
}
