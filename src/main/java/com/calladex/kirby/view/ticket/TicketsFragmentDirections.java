/*
 * Builds the navigation action from the tickets screen to the ticket-detail graph, carrying one
 * string argument, literalTicket. Callers get a fresh action from the static factory and may set
 * the ticket with the chained setter. The navigation framework then reads getActionId and
 * getArguments. The argument sits in a private map until getArguments copies it into a new Bundle,
 * and equals, hashCode and toString read from the same map.
 */
package com.calladex.kirby.view.ticket;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

import java.util.HashMap;

public class TicketsFragmentDirections {
  private TicketsFragmentDirections() {
  }

  @NonNull
  public static ActionTicketsFragmentToTicketDetailFragmentNavGraph actionTicketsFragmentToTicketDetailFragmentNavGraph(
      ) {
    return new ActionTicketsFragmentToTicketDetailFragmentNavGraph();
  }

  public static class ActionTicketsFragmentToTicketDetailFragmentNavGraph implements NavDirections {
    /**
     * Holds literalTicket only after setLiteralTicket runs. An absent key means the ticket was
     * never set, and getArguments and equals treat that differently from a set value.
     */
    private final HashMap arguments = new HashMap();

    private ActionTicketsFragmentToTicketDetailFragmentNavGraph() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionTicketsFragmentToTicketDetailFragmentNavGraph setLiteralTicket(
        @NonNull String literalTicket) {
      if (literalTicket == null) {
        throw new IllegalArgumentException("Argument \"literalTicket\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalTicket", literalTicket);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("literalTicket")) {
        String literalTicket = (String) arguments.get("literalTicket");
        __outBundle.putString("literalTicket", literalTicket);
      }
      else {
        // With no ticket set, the Bundle gets the four-character text "null" rather than a null
        // value, so the receiving side always finds a string under this key.
        __outBundle.putString("literalTicket", "null");
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_ticketsFragment_to_ticketDetailFragment_nav_graph;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLiteralTicket() {
      return (String) arguments.get("literalTicket");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTicketsFragmentToTicketDetailFragmentNavGraph that = (ActionTicketsFragmentToTicketDetailFragmentNavGraph) object;
      // Key presence is compared before the value, so an action with no ticket never equals one
      // that has a ticket set.
      if (arguments.containsKey("literalTicket") != that.arguments.containsKey("literalTicket")) {
        return false;
      }
      if (getLiteralTicket() != null ? !getLiteralTicket().equals(that.getLiteralTicket()) : that.getLiteralTicket() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Mixes the ticket hash and the action ID with the multiplier 31; with no ticket set the
      // result is 31 * (31 + 0) + actionId, that is 961 + actionId.
      result = 31 * result + (getLiteralTicket() != null ? getLiteralTicket().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTicketsFragmentToTicketDetailFragmentNavGraph(actionId=" + getActionId() + "){"
          + "literalTicket=" + getLiteralTicket()
          + "}";
    }
  }
}
