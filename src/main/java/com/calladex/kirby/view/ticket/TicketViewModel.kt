/*
 * Loads tickets for a date range and publishes progress through state: Loading, then either the
 * listed tickets or an Error carrying the mapped error type and exception. The last fetched list
 * is also kept in tickets.
 */
package com.calladex.kirby.view.ticket

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.usecase.ticket.GetAllTickets
import com.calladex.shopperassistant.domain.usecase.ticket.TicketsParams
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketViewModel(private val getAllTickets: GetAllTickets) : ViewModel() {

    var state = MutableLiveData<UITickets>()
    var tickets: List<Ticket> = ArrayList()

    fun onTicketsSearch(
        inicio: Date?,
        fin: Date?,
        ascendente: Boolean,
        withCenter: Boolean
    ) {
        // Runs on the IO dispatcher, so state is updated with postValue, because setValue must be
        // called on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UITickets.Loading)
                // If execute throws, tickets keeps its previous value, which starts as an empty
                // list.
                tickets = getAllTickets.execute(
                    TicketsParams(
                        inicio,
                        fin,
                        ascendente,
                        withCenter
                    )
                )
                state.postValue(UITickets.TicketsListed(tickets))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(
                    UITickets.Error(
                        e.getErrorType(),
                        e
                    )
                )
            }
        }
    }
}
