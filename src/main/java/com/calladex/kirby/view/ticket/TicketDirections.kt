/*
 * Navigation directions from the tickets list to a ticket detail, carrying the ticket text as the
 * single "literalTicket" string argument. The argument lives in a map that is filled at
 * construction and copied into a Bundle by getArguments; equals and hashCode compare it together
 * with the action id.
 */
package com.calladex.kirby.view.ticket

import android.os.Bundle
import androidx.navigation.NavDirections
import com.calladex.kirby.R
import java.util.HashMap

class TicketDirections(literalTicket: String) : NavDirections {

    private val arguments: HashMap<String, String> = HashMap()

    init {
        this.arguments.put("literalTicket", literalTicket)
    }

    /**
     * Overwrites the argument and returns this, so calls can be chained.
     */
    fun setLiteralTicket(literalTicket: String): TicketDirections{
        this.arguments.put("literalTicket", literalTicket)
        return  this
    }

    override fun getArguments(): Bundle {
        val __result = Bundle()
        if (arguments.containsKey("literalTicket")) {
            __result.putString("literalTicket", this.arguments["literalTicket"] as String)
        }
        return __result
    }

    /**
     * The non-null assertion holds because init stores this key and nothing removes it.
     */
    val literalTicket: String
        get() = arguments["literalTicket"]!!

    override fun getActionId(): Int {
        return R.id.action_ticketsFragment_to_ticketDetailFragment_nav_graph
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as TicketDirections
        if (arguments.containsKey("literalTicket") != that.arguments.containsKey("literalTicket")) {
            return false
        }
        if (literalTicket != that.literalTicket) {
            return false
        }
        return actionId == that.actionId
    }

    override fun hashCode(): Int {
        // For example, if literalTicket is "a" (hashCode 97), the first step gives 521, and the
        // result is 424 * 521 = 220904 plus the action id.
        var result =
            literalTicket.hashCode() + 424
        result =
            424 * result + actionId
        return result
    }

    override fun toString(): String {
        return ("TicketDirections(actionId=" + actionId + "){"
                + "literalTicket=" + literalTicket
                + "}")
    }
}
