/*
 * Loads a ticket on the IO dispatcher inside viewModelScope and reports progress through state. It
 * posts Loading first, then either the fetched ticket or an Error. The loaded ticket is also kept
 * in the ticket field.
 */
package com.calladex.kirby.view.ticket.ticketDetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.usecase.ticket.GetTicketDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketDetailViewModel(private val getTicketDetail: GetTicketDetail) : ViewModel() {

    var ticket: Ticket? = null

    var state = MutableLiveData<UITicketDetail>()

    fun onGetTicketDetail(idTicket: String) {

        // The work runs off the main thread, so the states must be delivered with postValue rather
        // than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UITicketDetail.Loading)

                ticket = getTicketDetail.execute(idTicket)

                state.postValue(UITicketDetail.ShoppingListDetailed(ticket))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UITicketDetail.Error(e.getErrorType(), e))
            }
        }

    }

}
