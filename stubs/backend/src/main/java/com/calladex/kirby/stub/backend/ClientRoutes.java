// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// Client login, registration, activation, profile changes, recovery, drop-out and password check.
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class ClientRoutes {
    private static final String[] DEVICE_FIELDS = {
        "mobManufacturer", "mobModel", "mobPlatform", "mobToken", "mobVersionApp", "mobVersionOS"};

    private final Store s;
    private long nextCard = 1;

    ClientRoutes(Store store) {
        this.s = store;
    }

    private static ApiError notFoundLogin(String user) {
        return ApiError.notFound("ExceptionLoginLiteralCIDNotFound", "User " + user + " not found");
    }

    /** The ClientResponse the app maps; never exposes the password. */
    private JsonObject clientJson(JsonObject c) {
        JsonObject o = J.of("literalCID", J.str(c, "literalCID"), "email", J.str(c, "email", ""),
                "state", J.str(c, "state", "Alta"), "literalCompany", J.str(c, "literalCompany", s.company),
                "cardNumberList", J.arr(c, "cardNumberList"), "attributeMap", J.obj(c, "attributeMap"),
                "consumerId", J.str(c, "literalCID"), "dateCreation", J.lng(c, "dateCreation", s.startedAt),
                "dateConfirmation", J.lng(c, "dateCreation", s.startedAt), "dateAlta", J.lng(c, "dateCreation", s.startedAt),
                "dateModification", J.lng(c, "dateModification", J.lng(c, "dateCreation", s.startedAt)),
                "literalChannelCreation", "APP", "literalChannelModification", "APP",
                "serviceUserCreation", "stub", "acceptPushes", J.bool(c, "acceptPushes", true));
        if (o.get("attributeMap") == null) {
            o.add("attributeMap", new JsonObject());
        }
        return o;
    }

    private static void copyDevice(JsonObject from, JsonObject to) {
        for (String f : DEVICE_FIELDS) {
            if (J.str(from, f) != null) {
                to.addProperty(f, J.str(from, f));
            }
        }
    }

    /** Copies the non-null entries of the body's attributeMap into {@code to}. */
    private static void copyAttributes(JsonObject from, JsonObject to) {
        JsonObject attrs = J.obj(from, "attributeMap");
        if (attrs != null) {
            for (String k : attrs.keySet()) {
                if (!attrs.get(k).isJsonNull()) {
                    to.add(k, attrs.get(k));
                }
            }
        }
    }

    /** POST client/login/validation. */
    Object login(Req r) {
        JsonObject b = r.body();
        String user = J.str(b, "literalCID");
        JsonObject c = s.findClient(user);
        if (c == null) {
            throw notFoundLogin(user);
        }
        if (!"Alta".equals(J.str(c, "state"))) {
            throw ApiError.badRequest("ExceptionLoginLiteralCIDState", "User " + user + " is not active (" + J.str(c, "state") + ")");
        }
        if (!J.str(c, "password", "").equals(J.str(b, "password"))) {
            throw ApiError.badRequest("ExceptionLoginPasswordNotValid", "Wrong password for " + user);
        }
        copyDevice(b, c);
        String lang = J.str(J.obj(b, "attributeMap"), "lang");
        if (lang != null) {
            J.obj(c, "attributeMap").addProperty("lang", lang);
        }
        return clientJson(c);
    }

    /** GET client/clients/{literalCID}. */
    Object get(Req r) {
        return clientJson(s.requireClient(r.var("literalCID")));
    }

    /** PATCH client/clients/{literalCID}: merge password, e-mail, device fields and attributes. */
    Object patch(Req r) {
        JsonObject c = s.requireClient(r.var("literalCID"));
        JsonObject b = r.body();
        String password = J.str(b, "password");
        if (password != null && password.isBlank()) {
            throw ApiError.badRequest("ExceptionConsumerPasswordNotValid", "Password must not be empty");
        }
        String email = J.str(b, "email");
        if (email != null && !email.equalsIgnoreCase(J.str(c, "email"))) {
            JsonObject other = s.findClient(email);
            if (other != null && other != c) {
                throw ApiError.conflict("ExceptionConsumerEmailExists", "E-mail " + email + " is already used");
            }
            c.addProperty("email", email);
        }
        if (password != null) {
            c.addProperty("password", password);
        }
        if (b.has("acceptPushes") && !b.get("acceptPushes").isJsonNull()) {
            c.addProperty("acceptPushes", b.get("acceptPushes").getAsBoolean());
        }
        copyDevice(b, c);
        copyAttributes(b, J.obj(c, "attributeMap"));
        c.addProperty("dateModification", System.currentTimeMillis());
        return clientJson(c);
    }

    private static String requestedCid(JsonObject b) {
        String cid = J.str(b, "literalCID");
        if (cid == null || cid.isBlank()) {
            cid = J.str(J.obj(b, "attributeMap"), "dni");
        }
        if (cid == null || cid.isBlank()) {
            throw ApiError.badRequest("ExceptionConsumerLiteralCIDRequired", "literalCID (DNI) is required");
        }
        return cid.trim().toUpperCase(Locale.ROOT);
    }

    private void checkEmailFree(String email, JsonObject self) {
        if (email == null || email.isBlank() || !email.contains("@")) {
            throw ApiError.badRequest("ExceptionConsumerEmailNotValid", "A valid e-mail is required");
        }
        JsonObject other = s.findClient(email);
        if (other != null && other != self) {
            throw ApiError.conflict("ExceptionConsumerEmailExists", "E-mail " + email + " is already used");
        }
    }

    private JsonObject newClient(String cid, JsonObject b, String company) {
        JsonObject c = J.of("literalCID", cid, "email", J.str(b, "email"), "password", J.str(b, "password"),
                "state", "Alta", "literalCompany", company, "dateCreation", System.currentTimeMillis(),
                "acceptPushes", J.bool(b, "acceptPushes", true));
        JsonObject mine = new JsonObject();
        copyAttributes(b, mine);
        if (!mine.has("dni")) {
            mine.addProperty("dni", cid);
        }
        c.add("attributeMap", mine);
        copyDevice(b, c);
        return c;
    }

    private void requirePassword(JsonObject b) {
        String pw = J.str(b, "password");
        if (pw == null || pw.isBlank()) {
            throw ApiError.badRequest("ExceptionConsumerPasswordNotValid", "A password is required");
        }
    }

    /** POST client/clients?literalCompany=: register a client who can log in at once. */
    Object create(Req r) {
        JsonObject b = r.body();
        String cid = requestedCid(b);
        JsonObject existing = s.findClient(cid);
        if (existing != null) {
            if (!"Alta".equals(J.str(existing, "state")) && J.arr(existing, "cardNumberList").size() > 0) {
                // A member card holder who never activated must use the activation flow instead.
                throw ApiError.conflict("ExceptionConsumerLiteralCIDExistsThirdParty", "Client " + cid + " is already a member; activate the card");
            }
            throw ApiError.conflict("ExceptionConsumerLiteralCIDExists", "Client " + cid + " already exists");
        }
        checkEmailFree(J.str(b, "email"), null);
        requirePassword(b);
        String company = r.qOpt("literalCompany") != null ? r.qOpt("literalCompany") : s.company;
        JsonObject c = newClient(cid, b, company);
        JsonArray cards = new JsonArray();
        cards.add(String.format("99%011d", nextCard++));
        c.add("cardNumberList", cards);
        s.clients.put(cid, c);
        return J.of("response", true);
    }

    /** POST client/clients/activation: activate a member card (creating the client if needed). */
    Object activate(Req r) {
        JsonObject b = r.body();
        String cid = requestedCid(b);
        String card = J.str(b, "cardNumber");
        if (card == null || !card.matches("\\d{13}")) {
            throw ApiError.badRequest("ExceptionConsumerCardNumberNotValid", "cardNumber must have 13 digits");
        }
        for (JsonObject o : s.clients.values()) {
            for (JsonElement n : J.arr(o, "cardNumberList")) {
                if (n.getAsString().equals(card) && !Store.cidKey(o).equals(cid)) {
                    throw ApiError.conflict("ExceptionConsumerCardNumberExists", "Card " + card + " belongs to another client");
                }
            }
        }
        requirePassword(b);
        JsonObject c = s.findClient(cid);
        if (c != null && "Alta".equals(J.str(c, "state"))) {
            throw ApiError.conflict("ExceptionConsumerLiteralCIDExists", "Client " + cid + " is already active");
        }
        checkEmailFree(J.str(b, "email"), c);
        if (c == null) {
            c = newClient(cid, b, s.company);
            s.clients.put(cid, c);
        } else {
            JsonArray known = J.arr(c, "cardNumberList");
            if (known.size() > 0 && !known.contains(new com.google.gson.JsonPrimitive(card))) {
                throw ApiError.badRequest("ExceptionConsumerCardNumberNotValid", "Card " + card + " does not match client " + cid);
            }
            c.addProperty("email", J.str(b, "email"));
            c.addProperty("password", J.str(b, "password"));
            c.addProperty("state", "Alta");
            copyDevice(b, c);
            copyAttributes(b, J.obj(c, "attributeMap"));
        }
        JsonArray cards = new JsonArray();
        cards.add(card);
        c.add("cardNumberList", cards);
        return clientJson(c);
    }

    /** POST client/clients/recovery/: pretend to mail a reset link. */
    Object recovery(Req r) {
        JsonObject b = r.body();
        JsonObject c = s.findClient(J.str(b, "literalCID"));
        if (c == null) {
            throw notFoundLogin(J.str(b, "literalCID"));
        }
        return J.of("response", true);
    }

    /** POST client/clients/drop: the client leaves; login then answers ExceptionLoginLiteralCIDState. */
    Object drop(Req r) {
        JsonObject c = s.requireClient(J.str(r.body(), "literalCID"));
        c.addProperty("state", "Baja");
        return J.of("response", true);
    }

    /** POST client/clients/cardNumberReminder. */
    Object cardReminder(Req r) {
        JsonObject c = s.requireClient(J.str(r.body(), "literalCID"));
        if (J.arr(c, "cardNumberList").size() == 0) {
            throw ApiError.notFound("ExceptionConsumerCardNumberNotFound", "Client has no member card");
        }
        return J.of("response", true);
    }

    /**
     * POST client/clients/password/check. Registration asks it for an account that does not exist yet
     * (literalCID = the new e-mail): then any non-blank password passes.
     */
    Object checkPassword(Req r) {
        JsonObject b = r.body();
        JsonObject c = s.findClient(J.str(b, "literalCID"));
        if (c == null) {
            requirePassword(b);
            return J.of("response", true);
        }
        if (!J.str(c, "password", "").equals(J.str(b, "password"))) {
            throw ApiError.badRequest("ExceptionLoginPasswordNotValid", "Wrong password");
        }
        return J.of("response", true);
    }
}
