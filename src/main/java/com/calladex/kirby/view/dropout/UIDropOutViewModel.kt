/*
 * Defines the four states the drop-out screen renders: loading, request sent, error, and logged
 * out.
 */
package com.calladex.kirby.view.dropout

sealed class UIDropOutViewModel {
    object Loading : UIDropOutViewModel()
    object DropOutProcessStarted : UIDropOutViewModel()
    class Error : UIDropOutViewModel()
    object LoggedOut : UIDropOutViewModel()
}
