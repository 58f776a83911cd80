/*
 * Fetches a user's tickets from the remote service for an optional date range, optionally limited
 * to the session's center. Each response ticket and its products are mapped to domain models, and
 * the local ticket cache is replaced with the result. A single ticket is read only from that
 * cache, so it reflects the latest fetch. During mapping, missing text fields become empty
 * strings, while literalCompany and html are passed on unchanged.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.response.tickets.TicketProduct
import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.TicketService
import com.calladex.shopperassistant.domain.service.sources.TicketLocalSource
import java.text.SimpleDateFormat
import java.util.Date

class TicketRepository(
    private val accountRepository: AccountService,
    private val localSource: TicketLocalSource,
    private val remoteSource: ShopperAssistantService
): TicketService {

    override suspend fun getTickets(
        from: Date?,
        to: Date?,
        withCenter: Boolean
    ): List<Ticket>? {
        val session = accountRepository.getSession()
        // Pattern gives a two-digit day, two-digit month, four-digit year, then time with hours 00
        // to 23; it uses the device's default time zone and locale.
        val format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        // A missing bound is sent as null rather than formatted.
        val initialDate = if(from == null) null else format.format(from)
        val finalDate = if(to == null) null else format.format(to)
        // Without the center flag the call omits literalCenter; with it, the session's
        // literalCenter is sent even when null. Both branches throw if literalCID or
        // literalCompany is null.
        val tickets = if(!withCenter)
            remoteSource.getTickets(
                literalCID = session?.literalCID!!,
                literalCompany = session?.literalCompany!!,
                ticketDateFrom = initialDate,
                ticketDateTo = finalDate
            )?.content?.mapNotNull { it.toTicketModel() }
        else
            remoteSource.getTickets(
                literalCID = session?.literalCID!!,
                literalCenter = session?.literalCenter,
                literalCompany = session?.literalCompany!!,
                ticketDateFrom = initialDate,
                ticketDateTo = finalDate
            )?.content?.mapNotNull { it.toTicketModel() }

        // The cache gets what is returned, or an empty list when the response or its content is
        // null.
        localSource.setAllTickets(tickets ?: emptyList())
        return tickets
    }

    override suspend fun getTicket(literalTicket: String): Ticket? {
        return localSource.getTicket(literalTicket)
    }

    /**
     * Products are copied one at a time into a new list, so a null product list yields an empty
     * list. ticketDate is converted with toLong and read as milliseconds since the epoch, with no
     * empty-string fallback.
     */
    private fun com.calladex.shopperassistant.data.repository.remote.response.tickets.Ticket.toTicketModel(): Ticket {
        var productList: MutableList<com.calladex.shopperassistant.domain.model.TicketProduct> =
            emptyList<com.calladex.shopperassistant.domain.model.TicketProduct>().toMutableList()

        if (ticketProductResponseList != null) {
            ticketProductResponseList!!.forEach {
                productList.add(it.toTicketProductModel())
            }
        }

        return Ticket(
            literalTicket = literalTicket ?: "",
            literalCID = literalCID ?: "",
            literalCenter = literalCenter ?: "",
            literalCompany = literalCompany,
            centerAddress = centerAddress ?: "",
            centerDescription = centerDescription ?: "",
            centerName = centerName ?: "",
            ticketDate = Date(ticketDate.toLong()),
            ticketHour = ticketHour ?: "",
            ticketTotal = ticketTotal ?: "",
            ticketProducts = productList,
            html = html
        )
    }

    /**
     * Copies each product field unchanged from the response type into the domain type of the same
     * name.
     */
    private fun TicketProduct.toTicketProductModel(): com.calladex.shopperassistant.domain.model.TicketProduct {
        return com.calladex.shopperassistant.domain.model.TicketProduct(
            productDesc = productDesc,
            productEAN = productEAN,
            productPrice = productPrice,
            productPromo = productPromo,
            productQuantity = productQuantity,
            productTotal = productTotal
        )
    }
}
