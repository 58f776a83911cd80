// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// Carts (create, patch, confirm, state changes, coupons in a cart) and the client's coupon list.
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class CartRoutes {
    /** Status ints the app sends in PATCH, by index, and the keys it reads back. */
    static final String[] STATUS = {
        "PENDIENTE", "CONFIRMADO", "EN_PREPARACION", "LISTO", "ENTREGADO", "RECHAZADO", "CANCELADO"};
    static final Set<String> HISTORIC = Set.of("ENTREGADO", "RECHAZADO", "CANCELADO");

    private final Store s;

    CartRoutes(Store store) {
        this.s = store;
    }

    private long cartNumber(Req r) {
        try {
            return Long.parseLong(r.var("cartNumber"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("ExceptionCartNumberNotValid", "Cart number " + r.var("cartNumber") + " is not valid");
        }
    }

    private static boolean isHistoric(JsonObject cart) {
        return HISTORIC.contains(J.str(cart, "status"));
    }

    /** GET product/carts (active) and product/carts/historiccarts (closed). */
    Object list(Req r, boolean historic) {
        String cid = r.qOpt("literalCID");
        String center = r.qOpt("literalCenter");
        String number = r.qOpt("cartNumber");
        Boolean delivery = r.qBool("delivery");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cart : s.carts.descendingMap().values()) {
            if (isHistoric(cart) != historic) {
                continue;
            }
            if (cid != null && !cid.equalsIgnoreCase(J.str(cart, "literalCID"))) {
                continue;
            }
            if (center != null && !center.equalsIgnoreCase(J.str(cart, "literalCenter"))) {
                continue;
            }
            if (number != null && !number.equals(String.valueOf(J.lng(cart, "cartNumber", 0)))) {
                continue;
            }
            if (delivery != null && delivery != J.bool(cart, "delivery", false)) {
                continue;
            }
            out.add(s.cartJson(cart, r.root));
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }

    /** GET product/carts/{n} and product/carts/historiccarts/{n}: the cart in whatever state. */
    Object get(Req r) {
        return s.cartJson(s.requireCart(cartNumber(r)), r.root);
    }

    Object create(Req r) {
        JsonObject b = r.body();
        JsonObject client = s.requireClient(J.str(b, "literalCID"));
        String centerLit = J.str(b, "literalCenter");
        JsonObject center = centerLit == null ? null : s.centers.get(centerLit);
        if (center == null) {
            throw ApiError.notFound("ExceptionCenterLiteralCenterNotFound", "Center " + centerLit + " not found");
        }
        long now = System.currentTimeMillis();
        JsonObject cart = s.newCart(s.nextCartNumber, J.str(client, "literalCID"), J.str(center, "literalCenter"), now);
        JsonObject products = J.obj(b, "productsMap");
        JsonObject comments = J.obj(b, "commentsMap");
        if (products != null) {
            for (String lit : products.keySet()) {
                String comment = comments == null ? null : J.str(comments, lit);
                s.setLine(cart, lit, Store.parseQty(products.get(lit).getAsString()), comment);
            }
        }
        s.carts.put(s.nextCartNumber++, cart);
        return s.cartJson(cart, r.root);
    }

    /** PATCH product/carts/{n}: merge the non-null fields, change state, recompute. */
    Object patch(Req r) {
        // Work on a copy so a rejected request leaves the stored cart untouched.
        JsonObject cart = s.requireCart(cartNumber(r)).deepCopy();
        JsonObject b = r.body();
        String newStatus = null;
        if (b.has("status") && !b.get("status").isJsonNull()) {
            int st = (int) J.num(b, "status", -1);
            if (st < 0 || st >= STATUS.length) {
                throw ApiError.badRequest("ExceptionCartStatusNotValid", "Status " + b.get("status") + " is not valid");
            }
            newStatus = STATUS[st];
            if (isHistoric(cart) && !newStatus.equals(J.str(cart, "status"))) {
                throw ApiError.conflict("ExceptionCartStatusNotModifiable",
                        "Cart " + J.str(cart, "cartNumber") + " is already " + J.str(cart, "status"));
            }
        } else if (isHistoric(cart)) {
            throw ApiError.conflict("ExceptionCartStatusNotModifiable",
                    "Cart " + J.str(cart, "cartNumber") + " is already " + J.str(cart, "status"));
        }
        JsonObject products = J.obj(b, "productsMap");
        if (products != null) {
            // The app sends the full product list; lines it leaves out are removed, "0" keeps a line.
            JsonObject lines = cart.getAsJsonObject("lines");
            List<String> keep = new ArrayList<>();
            for (String lit : products.keySet()) {
                s.setLine(cart, lit, Store.parseQty(products.get(lit).getAsString()), null);
                keep.add(J.str(s.findProduct(lit), "literalProduct"));
            }
            for (String lit : new ArrayList<>(lines.keySet())) {
                if (!keep.contains(lit)) {
                    lines.remove(lit);
                }
            }
        }
        JsonObject weights = J.obj(b, "realWeightMap");
        if (weights != null) {
            for (String lit : weights.keySet()) {
                JsonObject p = s.findProduct(lit);
                JsonObject line = p == null ? null : J.obj(cart.getAsJsonObject("lines"), J.str(p, "literalProduct"));
                if (line == null) {
                    throw ApiError.notFound("ExceptionProductLiteralProductNotFound", "Product " + lit + " is not in the cart");
                }
                try {
                    line.addProperty("realWeight", Double.parseDouble(weights.get(lit).getAsString().replace(',', '.')));
                } catch (NumberFormatException e) {
                    throw ApiError.badRequest("ExceptionCartWeightNotValid", "Weight for " + lit + " is not a number");
                }
            }
        }
        applyDetails(cart, b);
        String centerUser = J.str(b, "literalCenterUser");
        if (centerUser != null) {
            cart.addProperty("literalCenterUser", centerUser);
            cart.addProperty("dateCenterUserModification", System.currentTimeMillis());
        }
        if (newStatus != null) {
            cart.addProperty("status", newStatus);
        }
        cart.addProperty("dateConsumerModification", System.currentTimeMillis());
        cart.addProperty("dateServiceUserModification", System.currentTimeMillis());
        s.carts.put(cartNumber(r), cart);
        return s.cartJson(cart, r.root);
    }

    /** PATCH product/carts/{n}/confirm: pickup or delivery details, then CONFIRMADO. */
    Object confirm(Req r) {
        JsonObject cart = s.requireCart(cartNumber(r)).deepCopy();
        String status = J.str(cart, "status");
        if (!status.equals("PENDIENTE") && !status.equals("CONFIRMADO")) {
            throw ApiError.conflict("ExceptionCartStatusNotModifiable", "Cart " + J.str(cart, "cartNumber") + " is " + status);
        }
        if (cart.getAsJsonObject("lines").size() == 0) {
            throw ApiError.badRequest("ExceptionCartEmpty", "Cart " + J.str(cart, "cartNumber") + " has no products");
        }
        JsonObject b = r.body();
        JsonObject center = s.centers.get(J.str(cart, "literalCenter"));
        boolean delivery = J.bool(b, "delivery", false);
        if (delivery && !J.bool(center, "allowsDelivery", false)) {
            throw ApiError.badRequest("ExceptionCenterDeliveryNotAllowed", "Center " + J.str(center, "literalCenter") + " does not deliver");
        }
        if (!delivery && !J.bool(center, "allowsPickup", false)) {
            throw ApiError.badRequest("ExceptionCenterPickupNotAllowed", "Center " + J.str(center, "literalCenter") + " has no pickup");
        }
        applyDetails(cart, b);
        cart.addProperty("status", "CONFIRMADO");
        cart.addProperty("dateConsumerModification", System.currentTimeMillis());
        s.carts.put(cartNumber(r), cart);
        return s.cartJson(cart, r.root);
    }

    /** Observations, delivery flag, pickup and delivery dates/hours/address (dates are ms strings). */
    private void applyDetails(JsonObject cart, JsonObject b) {
        for (String f : new String[] {"observations", "collectHour", "deliveryHour"}) {
            if (J.str(b, f) != null) {
                cart.addProperty(f, J.str(b, f));
            }
        }
        if (b.has("delivery") && !b.get("delivery").isJsonNull()) {
            cart.addProperty("delivery", b.get("delivery").getAsBoolean());
        }
        for (String f : new String[] {"collectDate", "deliveryDate"}) {
            String v = J.str(b, f);
            if (v != null && !v.isBlank()) {
                try {
                    cart.addProperty(f, Long.parseLong(v.trim()));
                } catch (NumberFormatException e) {
                    throw ApiError.badRequest("ExceptionCartDateNotValid", f + " must be epoch milliseconds");
                }
            }
        }
        String address = J.str(b, "deliveryAddress");
        if (address != null) {
            if (!address.isBlank()) {
                try {
                    JsonParser.parseString(address).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw ApiError.badRequest("ExceptionCartAddressNotValid", "deliveryAddress must be a JSON object text");
                }
            }
            cart.addProperty("deliveryAddress", address);
        }
    }

    // ---- coupons ------------------------------------------------------------------------------

    private JsonObject couponOf(JsonObject b) {
        String id = J.str(b, "couponIdentity");
        if (id == null) {
            id = J.str(b, "couponCode");
        }
        JsonObject c = id == null ? null : s.coupons.get(id);
        if (c == null) {
            for (JsonObject o : s.coupons.values()) {
                if (id != null && id.equalsIgnoreCase(J.str(o, "couponCode"))) {
                    c = o;
                }
            }
        }
        if (c == null) {
            throw ApiError.notFound("ExceptionCouponNotFound", "Coupon " + id + " not found");
        }
        return c;
    }

    private String couponClient(JsonObject cart, JsonObject b) {
        String cid = J.str(b, "literalCID");
        return (cid != null ? s.requireClient(cid) : s.requireClient(J.str(cart, "literalCID"))).get("literalCID").getAsString()
                .toUpperCase(Locale.ROOT);
    }

    /** POST product/carts/{n}/coupons: attach, and the coupon becomes activated for the client. */
    Object addCoupon(Req r) {
        JsonObject cart = s.requireCart(cartNumber(r));
        JsonObject b = r.body();
        JsonObject coupon = couponOf(b);
        if (isHistoric(cart)) {
            throw ApiError.conflict("ExceptionCartStatusNotModifiable", "Cart " + J.str(cart, "cartNumber") + " is closed");
        }
        if (expired(coupon)) {
            throw ApiError.badRequest("ExceptionCouponExpired", "Coupon " + J.str(coupon, "couponIdentity") + " has expired");
        }
        String id = J.str(coupon, "couponIdentity");
        JsonArray ids = cart.getAsJsonArray("couponIds");
        boolean present = false;
        for (JsonElement e : ids) {
            present |= e.getAsString().equals(id);
        }
        if (!present) {
            ids.add(id);
        }
        s.activatedCoupons.computeIfAbsent(couponClient(cart, b), k -> new java.util.HashSet<>()).add(id);
        return s.cartJson(cart, r.root);
    }

    /** DELETE product/carts/{n}/coupons (with body): detach, and the coupon is no longer activated. */
    Object removeCoupon(Req r) {
        JsonObject cart = s.requireCart(cartNumber(r));
        JsonObject b = r.body();
        JsonObject coupon = couponOf(b);
        String id = J.str(coupon, "couponIdentity");
        JsonArray ids = cart.getAsJsonArray("couponIds");
        boolean removed = false;
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsString().equals(id)) {
                ids.remove(i);
                removed = true;
            }
        }
        if (!removed) {
            throw ApiError.notFound("ExceptionCouponNotInCart", "Coupon " + id + " is not in cart " + J.str(cart, "cartNumber"));
        }
        // The client is the one in the body, or the cart's owner when a center user removes it.
        Set<String> active = s.activatedCoupons.get(couponClient(cart, b));
        if (active != null) {
            active.remove(id);
        }
        return s.cartJson(cart, r.root);
    }

    private boolean expired(JsonObject coupon) {
        try {
            return LocalDateTime.parse(J.str(coupon, "expirationDate"), Store.COUPON_DATE).isBefore(LocalDateTime.now(s.zone));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** GET coupon/coupons/list: the company's coupons, with this client's activation state. */
    Object coupons(Req r) {
        String cid = r.qOpt("literalCID");
        if (cid == null) {
            throw ApiError.badRequest("ExceptionBadRequest", "literalCID is required");
        }
        JsonObject client = s.requireClient(cid);
        Boolean activated = r.qBool("activated");
        Set<String> active = s.activatedCoupons.getOrDefault(Store.cidKey(client), Set.of());
        int remaining = Math.max(0, s.maxCouponActivations - active.size());
        List<JsonObject> out = new ArrayList<>();
        int order = 0;
        for (JsonObject c : s.coupons.values()) {
            order++;
            boolean isActive = active.contains(J.str(c, "couponIdentity"));
            if (expired(c) || (activated != null && activated != isActive)) {
                continue;
            }
            JsonObject o = J.of("couponIdentity", J.str(c, "couponIdentity"), "couponCode", J.str(c, "couponCode"),
                    "couponText", J.str(c, "couponText"), "discountText", J.str(c, "discountText"),
                    "couponType", (int) J.num(c, "couponType", 1), "startingDate", J.str(c, "startingDate"),
                    "expirationDate", J.str(c, "expirationDate"), "activated", isActive,
                    "activable", !isActive && remaining > 0, "category", J.str(c, "category"),
                    "removed", false, "order", order, "tags", J.arr(c, "tags"));
            for (int i = 1; i <= 7; i++) {
                o.addProperty("extraText" + i, J.str(c, "extraText" + i));
            }
            out.add(o);
        }
        return J.of("couponResponsePage", J.page(out, r.qInt("size", 10000), r.qInt("page", 0)),
                "remainingActivations", remaining);
    }
}
