/*
 * Holds the literalTicket argument received by the ticket-detail screen and converts it between a
 * Bundle, a SavedStateHandle and this object. The two static readers fill a private map. They
 * reject a key that is present with a null value, and they store the text "null" when the key is
 * missing, so every object they return holds the key. The writers copy the map back out with the
 * same "null" fallback. Builder collects the value in its own map, build copies it into a new
 * instance, and equals, hashCode and toString all read the map.
 */
package com.calladex.kirby.view.ticket.ticketDetail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TicketDetailFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. After fromBundle or fromSavedStateHandle it always holds
   * literalTicket, but an instance from an empty Builder does not, and then getLiteralTicket
   * returns null.
   */
  private final HashMap arguments = new HashMap();

  private TicketDetailFragmentArgs() {
  }

  private TicketDetailFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the builder's map do not alter an instance already
    // built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TicketDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TicketDetailFragmentArgs __result = new TicketDetailFragmentArgs();
    // Sets the class loader on the Bundle before anything is read from it, on every call.
    bundle.setClassLoader(TicketDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("literalTicket")) {
      String literalTicket;
      literalTicket = bundle.getString("literalTicket");
      // A key that exists but maps to null is rejected here rather than treated like a missing
      // key.
      if (literalTicket == null) {
        throw new IllegalArgumentException("Argument \"literalTicket\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("literalTicket", literalTicket);
    }
    else {
      __result.arguments.put("literalTicket", "null");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TicketDetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    TicketDetailFragmentArgs __result = new TicketDetailFragmentArgs();
    if (savedStateHandle.contains("literalTicket")) {
      String literalTicket;
      // Unlike fromBundle, no class loader is set; the value is read straight from the handle.
      literalTicket = savedStateHandle.get("literalTicket");
      if (literalTicket == null) {
        throw new IllegalArgumentException("Argument \"literalTicket\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("literalTicket", literalTicket);
    }
    else {
      __result.arguments.put("literalTicket", "null");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLiteralTicket() {
    return (String) arguments.get("literalTicket");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("literalTicket")) {
      String literalTicket = (String) arguments.get("literalTicket");
      __result.putString("literalTicket", literalTicket);
    }
    else {
      // Only reached when the map lacks the key, as with an instance built from an empty Builder.
      __result.putString("literalTicket", "null");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("literalTicket")) {
      String literalTicket = (String) arguments.get("literalTicket");
      __result.set("literalTicket", literalTicket);
    }
    else {
      __result.set("literalTicket", "null");
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    TicketDetailFragmentArgs that = (TicketDetailFragmentArgs) object;
    // An instance built from an empty Builder lacks the key, while one from fromBundle on an empty
    // Bundle holds "null", so the two are unequal here.
    if (arguments.containsKey("literalTicket") != that.arguments.containsKey("literalTicket")) {
      return false;
    }
    if (getLiteralTicket() != null ? !getLiteralTicket().equals(that.getLiteralTicket()) : that.getLiteralTicket() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the ticket feeds the hash: an instance with no key hashes to 31, and one holding a
    // ticket hashes to 31 plus that string's hash.
    result = 31 * result + (getLiteralTicket() != null ? getLiteralTicket().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TicketDetailFragmentArgs{"
        + "literalTicket=" + getLiteralTicket()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull TicketDetailFragmentArgs original) {
      // Copies the original's entries, so the builder starts from its current ticket and can
      // change it without touching the original.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public TicketDetailFragmentArgs build() {
      TicketDetailFragmentArgs result = new TicketDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setLiteralTicket(@NonNull String literalTicket) {
      if (literalTicket == null) {
        // The NonNull annotation is not enforced at run time, so this check keeps a null value out
        // of the map.
        throw new IllegalArgumentException("Argument \"literalTicket\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("literalTicket", literalTicket);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLiteralTicket() {
      return (String) arguments.get("literalTicket");
    }
  }
}
