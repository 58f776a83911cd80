// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// The in-memory state of one server instance, loaded fresh from the JSON seed resource.
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * All mutable state. Route classes read and change it while holding the store's monitor (the
 * server serialises every request on it), so nothing in here is thread-safe on its own.
 */
final class Store {
    static final String SEED = "/kirby-backend-stub/seed.json";
    static final DateTimeFormatter COUPON_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    final ZoneId zone = ZoneId.systemDefault();
    final long startedAt = System.currentTimeMillis();

    final String company;
    final String token;
    final int maxCouponActivations;
    final double freeShippingFrom;

    final Map<String, JsonObject> centers = new LinkedHashMap<>();
    final JsonArray categoryTree;
    /** literalCategory -> {literalCategory, descCategory, categoryType, literalParentCategory}. */
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final JsonObject allergens;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    /** Upper-case literalCID -> client (with password, state, attributeMap...). */
    final Map<String, JsonObject> clients = new LinkedHashMap<>();
    final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    /** Upper-case literalCID -> activated coupon identities. */
    final Map<String, Set<String>> activatedCoupons = new HashMap<>();
    final TreeMap<Long, JsonObject> carts = new TreeMap<>();
    long nextCartNumber = 1001;
    final Map<String, JsonObject> notebooks = new LinkedHashMap<>();
    int nextNotebook = 2;
    final Map<String, JsonObject> documents = new LinkedHashMap<>();
    final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    final Map<String, JsonObject> draws = new LinkedHashMap<>();
    /** literalDraw + "|" + upper-case CID -> participations used. */
    final Map<String, Integer> participations = new HashMap<>();
    final JsonArray recipes;
    /** API keys accepted on private routes (one per appId that asked for a token). */
    final Set<String> validKeys = new HashSet<>();

    Store() throws IOException {
        JsonObject seed;
        try (InputStream in = resource(SEED)) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        company = J.str(seed, "company", "DEMO");
        token = J.str(seed, "token", "20261217");
        maxCouponActivations = (int) J.num(seed, "maxCouponActivations", 10);
        freeShippingFrom = J.num(seed, "freeShippingFrom", 60);
        allergens = J.obj(seed, "allergens") == null ? new JsonObject() : J.obj(seed, "allergens");

        for (JsonElement e : J.arr(seed, "centers")) {
            JsonObject c = e.getAsJsonObject();
            centers.put(J.str(c, "literalCenter"), c);
        }
        categoryTree = J.arr(seed, "categories");
        indexCategories(categoryTree, 1, null);
        for (JsonElement e : J.arr(seed, "products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(J.str(p, "literalProduct"), p);
        }
        for (JsonElement e : J.arr(seed, "clients")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("dateCreation", daysFromNow(-J.num(c, "daysSinceCreation", 30)));
            clients.put(J.str(c, "literalCID").toUpperCase(Locale.ROOT), c);
        }
        for (JsonElement e : J.arr(seed, "coupons")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("startingDate", COUPON_DATE.format(dayStart((int) J.num(c, "startDays", 0))));
            if (c.has("expirationDays")) {
                c.addProperty("expirationDate", COUPON_DATE.format(dayStart((int) J.num(c, "expirationDays", 0)).plusDays(1).minusSeconds(1)));
            }
            String id = J.str(c, "couponIdentity");
            coupons.put(id, c);
            for (JsonElement cid : J.arr(c, "activatedFor")) {
                activatedCoupons.computeIfAbsent(cid.getAsString().toUpperCase(Locale.ROOT), k -> new HashSet<>()).add(id);
            }
        }
        for (JsonElement e : J.arr(seed, "notebooks")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("dateCreation", daysFromNow(-J.num(n, "daysAgo", 0)));
            n.remove("daysAgo");
            notebooks.put(J.str(n, "literalNotebook"), n);
        }
        for (JsonElement e : J.arr(seed, "documents")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("startDate", millis(dayStart((int) J.num(d, "startDays", 0))));
            d.addProperty("endDate", millis(dayStart((int) J.num(d, "endDays", 0)).plusDays(1).minusSeconds(1)));
            d.addProperty("dateModification", daysFromNow(J.num(d, "modifiedDays", 0)));
            documents.put(J.str(d, "literalDocument"), d);
        }
        for (JsonElement e : J.arr(seed, "tickets")) {
            JsonObject t = e.getAsJsonObject();
            String[] hm = J.str(t, "ticketHour", "12:00").split(":");
            LocalDateTime at = dayStart(-(int) J.num(t, "daysAgo", 0))
                    .withHour(Integer.parseInt(hm[0])).withMinute(Integer.parseInt(hm[1]));
            t.addProperty("ticketMillis", millis(at));
            tickets.put(J.str(t, "literalTicket"), t);
        }
        for (JsonElement e : J.arr(seed, "draws")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("startDate", millis(dayStart((int) J.num(d, "startDays", 0))));
            d.addProperty("endDate", millis(dayStart((int) J.num(d, "endDays", 0)).plusDays(1).minusSeconds(1)));
            d.addProperty("dateCreation", millis(dayStart((int) J.num(d, "startDays", 0) - 1)));
            for (JsonElement w : J.arr(d, "winners")) {
                JsonObject wo = w.getAsJsonObject();
                wo.addProperty("literalDraw", J.str(d, "literalDraw"));
                wo.addProperty("drawDate", daysFromNow(-J.num(wo, "daysAgo", 0)));
                wo.addProperty("participationDate", daysFromNow(-J.num(wo, "daysAgo", 0) - 1));
                wo.remove("daysAgo");
            }
            draws.put(J.str(d, "literalDraw"), d);
        }
        recipes = J.arr(seed, "recipes");
        for (JsonElement e : J.arr(seed, "carts")) {
            JsonObject c = e.getAsJsonObject();
            long created = daysFromNow(-J.num(c, "daysAgo", 0));
            JsonObject cart = newCart(J.lng(c, "cartNumber", nextCartNumber), J.str(c, "literalCID"), J.str(c, "literalCenter"), created);
            cart.addProperty("status", J.str(c, "status", "PENDIENTE"));
            cart.addProperty("delivery", J.bool(c, "delivery", false));
            cart.addProperty("collectDate", created + 86_400_000L);
            cart.addProperty("collectHour", J.str(c, "collectHour", ""));
            cart.addProperty("observations", J.str(c, "observations", ""));
            JsonObject pm = J.obj(c, "productsMap");
            for (String lit : pm.keySet()) {
                setLine(cart, lit, parseQty(pm.get(lit).getAsString()), null);
            }
            carts.put(J.lng(cart, "cartNumber", 0), cart);
            nextCartNumber = Math.max(nextCartNumber, J.lng(cart, "cartNumber", 0) + 1);
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing resource " + name);
        }
        return in;
    }

    private void indexCategories(JsonArray nodes, int depth, String parent) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            String lit = J.str(n, "literalCategory");
            categories.put(lit, J.of("literalCategory", lit, "descCategory", J.str(n, "descCategory"),
                    "categoryType", depth, "literalParentCategory", parent));
            indexCategories(J.arr(n, "children"), depth + 1, lit);
        }
    }

    // ---- time helpers -------------------------------------------------------------------------

    LocalDateTime dayStart(int offsetDays) {
        return LocalDate.now(zone).plusDays(offsetDays).atStartOfDay();
    }

    long millis(LocalDateTime t) {
        return t.atZone(zone).toInstant().toEpochMilli();
    }

    long daysFromNow(double days) {
        return startedAt + (long) (days * 86_400_000L);
    }

    // ---- lookups ------------------------------------------------------------------------------

    /** Client by literalCID, DNI or e-mail, ignoring case; null when unknown. */
    JsonObject findClient(String user) {
        if (user == null || user.isBlank()) {
            return null;
        }
        String u = user.trim().toUpperCase(Locale.ROOT);
        JsonObject c = clients.get(u);
        if (c != null) {
            return c;
        }
        for (JsonObject o : clients.values()) {
            String dni = J.str(J.obj(o, "attributeMap"), "dni");
            String email = J.str(o, "email");
            if ((dni != null && dni.equalsIgnoreCase(u)) || (email != null && email.equalsIgnoreCase(u))) {
                return o;
            }
        }
        return null;
    }

    JsonObject requireClient(String literalCID) {
        JsonObject c = findClient(literalCID);
        if (c == null) {
            throw ApiError.notFound("ExceptionConsumerLiteralCIDNotFound", "Client " + literalCID + " not found");
        }
        return c;
    }

    static String cidKey(JsonObject client) {
        return J.str(client, "literalCID").toUpperCase(Locale.ROOT);
    }

    /** Product literal without its trailing language segment: "P0001_ES" -> "P0001". */
    static String productBase(String literal) {
        int i = literal.lastIndexOf('_');
        return i > 0 ? literal.substring(0, i) : literal;
    }

    /** Product by exact literal, or by the same literal with another language suffix. */
    JsonObject findProduct(String literal) {
        if (literal == null) {
            return null;
        }
        JsonObject p = products.get(literal);
        if (p != null) {
            return p;
        }
        String base = productBase(literal);
        for (JsonObject o : products.values()) {
            if (productBase(J.str(o, "literalProduct")).equalsIgnoreCase(base)) {
                return o;
            }
        }
        return null;
    }

    JsonObject requireCart(long number) {
        JsonObject c = carts.get(number);
        if (c == null) {
            throw ApiError.notFound("ExceptionCartNotFound", "Cart " + number + " not found");
        }
        return c;
    }

    // ---- shared JSON views --------------------------------------------------------------------

    /** The app's Category1Response / CategoryContent for one literal (children left empty). */
    JsonObject categoryJson(String literal, JsonArray children) {
        JsonObject idx = categories.get(literal);
        if (idx == null) {
            return null;
        }
        JsonObject o = idx.deepCopy();
        o.add("childrenCategories", children == null ? new JsonArray() : children);
        o.addProperty("dateCreation", startedAt);
        o.addProperty("serviceUserCreation", "stub");
        return o;
    }

    /** A one-page PDF whose only text is the given line (Helvetica, Latin-1), for a brochure or a data sheet. */
    static byte[] pdf(String line) {
        String content = "BT /F1 18 Tf 40 110 Td (" + line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        // One byte per character in Latin-1, so lengths in characters are the byte offsets of the xref table.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static JsonObject image(String publicUrl, boolean main) {
        return J.of("localPath", publicUrl, "publicUrl", publicUrl, "mainImage", main);
    }

    double unitPrice(JsonObject product) {
        double offer = J.num(product, "offerPrice", 0);
        return offer > 0 ? offer : J.num(product, "totalPrice", 0);
    }

    /** Full ProductContent as the app maps it. */
    JsonObject productJson(JsonObject p, String root) {
        String lit = J.str(p, "literalProduct");
        String base = productBase(lit);
        String imgPath = "/" + base + ".png";
        String imgUrl = root + "/public/product/products/images" + imgPath;
        JsonArray cats = J.arr(p, "categories");
        JsonObject o = J.of(
                "literalProduct", lit,
                "productName", J.str(p, "productName"),
                "productDescription", J.str(p, "productDescription", J.str(p, "productName")),
                "totalPrice", J.num(p, "totalPrice", 0),
                "basePrice", J.round2(J.num(p, "totalPrice", 0) / 1.10),
                "taxes", 10.0,
                "offerPrice", J.num(p, "offerPrice", 0),
                "inOffer", J.num(p, "offerPrice", 0) > 0,
                "offerText", J.str(p, "offerText"),
                "offerCode", J.str(p, "offerCode"),
                "eanCode", J.str(p, "eanCode", ""),
                "skuCode", J.str(p, "skuCode", ""),
                "productState", true,
                "byWeight", J.bool(p, "byWeight", false),
                "weightPerUnit", J.num(p, "weightPerUnit", 1.0),
                "minUnits", (int) J.num(p, "minUnits", 1),
                "imageResponseList", new JsonArray(),
                "imageURL", imgUrl,
                "thumbnailURL", imgUrl + "?size=200",
                "dataSheet", J.bool(p, "dataSheet", false) ? root + "/public/product/products/datasheets/" + base + ".pdf" : null,
                "brand", J.str(p, "brand"),
                "manufacturerName", J.str(p, "brand"),
                "brandResponse", J.of("literalBrand", J.str(p, "brand", "").toUpperCase(Locale.ROOT).replace(' ', '_'),
                        "descBrand", J.str(p, "brand"), "dateCreation", startedAt, "serviceUserCreation", "stub"),
                "attributeMap", new JsonObject(),
                "stock", 100,
                "dateCreation", startedAt,
                "serviceUserCreation", "stub",
                "serviceUserModification", "stub",
                "productContentResponseList", new JsonArray(),
                "productNutrientResponseList", new JsonArray(),
                "productDangerousnessResponseList", new JsonArray(),
                "ingredients", J.str(p, "ingredients", J.str(p, "productName")),
                "originDenomination", J.str(p, "originDenomination"),
                "storage", "Conservar en lugar fresco y seco",
                "warning", J.str(p, "warning"),
                "unitMeasure", J.str(p, "unitMeasure", "ud"),
                "netWeight", J.str(p, "netWeight"));
        for (String flag : new String[] {"lofFat", "lofSalt", "sugarFree", "glutenFree", "lactoseFree"}) {
            o.addProperty(flag, J.bool(p, flag, false));
        }
        for (int i = 0; i < 4; i++) {
            if (i < cats.size()) {
                o.add("category" + (i + 1) + "Response", categoryJson(cats.get(i).getAsString(), null));
            }
        }
        if (cats.size() >= 2) {
            o.addProperty("productSegmentCode", cats.get(1).getAsString());
            o.addProperty("productSegmentDescription", J.str(categories.get(cats.get(1).getAsString()), "descCategory"));
        }
        JsonArray al = new JsonArray();
        for (String level : new String[] {"CONTAINS", "MAY_CONTAIN"}) {
            for (JsonElement a : J.arr(p, level.equals("CONTAINS") ? "allergens" : "mayContain")) {
                String code = a.getAsString();
                JsonObject info = J.obj(allergens, code);
                al.add(J.of("code", code, "level", level,
                        "description", J.str(info, "description", code), "shortDescription", J.str(info, "shortDescription", code),
                        "imageURL", root + "/public/product/products/images/allergens/" + code + ".png"));
            }
        }
        o.add("productAllergenResponseList", al);
        return o;
    }

    // ---- carts --------------------------------------------------------------------------------

    static int parseQty(String q) {
        try {
            return (int) Math.round(Double.parseDouble(q.trim().replace(',', '.')));
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.badRequest("ExceptionCartQuantityNotValid", "Quantity '" + q + "' is not a number");
        }
    }

    JsonObject newCart(long number, String cid, String center, long created) {
        JsonObject c = J.of("cartNumber", number, "literalCID", cid, "literalCenter", center, "literalCenterUser", "",
                "status", "PENDIENTE", "delivery", false, "deliveryAddress", "", "deliveryDate", 0, "deliveryHour", "",
                "collectDate", 0, "collectHour", "", "observations", "",
                "dateServiceUserCreation", created, "dateConsumerCreation", created,
                "dateConsumerModification", created, "dateServiceUserModification", created, "dateCenterUserModification", 0,
                "serviceUserCreation", "stub", "serviceUserModification", "stub");
        c.add("lines", new JsonObject());
        c.add("couponIds", new JsonArray());
        return c;
    }

    /** Sets (or adds) a cart line; comment and real weight are kept unless replaced. */
    void setLine(JsonObject cart, String literal, int qty, String comment) {
        JsonObject p = findProduct(literal);
        if (p == null) {
            throw ApiError.notFound("ExceptionProductLiteralProductNotFound", "Product " + literal + " not found");
        }
        if (qty < 0) {
            throw ApiError.badRequest("ExceptionCartQuantityNotValid", "Negative quantity for " + literal);
        }
        JsonObject lines = cart.getAsJsonObject("lines");
        String key = J.str(p, "literalProduct");
        JsonObject line = J.obj(lines, key);
        if (line == null) {
            line = new JsonObject();
            lines.add(key, line);
        }
        line.addProperty("quantity", qty);
        if (comment != null) {
            line.addProperty("comments", comment);
        }
    }

    /** The CartContent the app maps, with lines and totals computed from the catalogue. */
    JsonObject cartJson(JsonObject cart, String root) {
        JsonObject o = cart.deepCopy();
        o.remove("lines");
        o.remove("couponIds");
        JsonArray lines = new JsonArray();
        double subtotal = 0;
        JsonObject stored = cart.getAsJsonObject("lines");
        for (String lit : stored.keySet()) {
            JsonObject line = stored.getAsJsonObject(lit);
            JsonObject p = products.get(lit);
            JsonObject pj = productJson(p, root);
            int qty = (int) J.num(line, "quantity", 0);
            boolean byWeight = J.bool(p, "byWeight", false);
            double wpu = J.num(p, "weightPerUnit", 1.0);
            int minUnits = (int) J.num(p, "minUnits", 1);
            Double realWeight = line.has("realWeight") ? J.num(line, "realWeight", 0) : null;
            double lineTotal;
            if (byWeight && realWeight != null) {
                lineTotal = J.round2(unitPrice(p) * realWeight);
            } else {
                lineTotal = J.round2(J.round2(unitPrice(p) * qty) * (byWeight ? wpu / minUnits : 1.0));
            }
            subtotal += lineTotal;
            JsonObject l = J.of("literalProduct", lit, "productQuantity", qty,
                    "productDescription", J.str(p, "productName"),
                    "productUnitTotalPrice", J.num(p, "totalPrice", 0),
                    "productUnitOfferPrice", J.num(p, "offerPrice", 0),
                    "productUnitBasePrice", pj.get("basePrice"), "productUnitTaxes", 10.0,
                    "productEanCode", J.str(p, "eanCode", ""), "productByWeight", byWeight,
                    "productInOffer", pj.get("inOffer"), "productOfferText", J.str(p, "offerText"),
                    "imageResponseList", new JsonArray(), "imageURL", pj.get("imageURL"), "thumbnailURL", pj.get("thumbnailURL"),
                    "productSegmentCode", pj.get("productSegmentCode"), "productSegmentDescription", pj.get("productSegmentDescription"),
                    "productWeightPerUnit", wpu, "productMinUnits", minUnits,
                    "totalWeight", byWeight ? (realWeight != null ? realWeight : J.round2(wpu * qty)) : 1.0,
                    "realWeight", realWeight, "comments", J.str(line, "comments"), "productLineTotal", lineTotal,
                    "consumerCreation", J.str(cart, "literalCID"), "consumerModification", J.str(cart, "literalCID"),
                    "dateCenterUserCreation", String.valueOf(J.lng(cart, "dateServiceUserCreation", 0)),
                    "dateCenterUserModification", String.valueOf(J.lng(cart, "dateCenterUserModification", 0)),
                    "serviceUserModification", "stub");
            for (int i = 1; i <= 4; i++) {
                if (pj.has("category" + i + "Response")) {
                    l.add("category" + i + "Response", pj.get("category" + i + "Response"));
                }
            }
            lines.add(l);
        }
        List<JsonObject> sorted = new ArrayList<>();
        lines.forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort(Comparator.comparing((JsonObject l) -> J.str(l, "productSegmentCode", ""))
                .thenComparing(l -> J.str(l, "literalProduct")));
        JsonArray productList = new JsonArray();
        sorted.forEach(productList::add);

        JsonArray couponList = new JsonArray();
        double discount = 0;
        boolean freeShipping = false;
        for (JsonElement id : cart.getAsJsonArray("couponIds")) {
            JsonObject c = coupons.get(id.getAsString());
            discount += J.num(c, "discountValue", 0);
            freeShipping |= J.bool(c, "freeShipping", false);
            JsonObject cc = J.of("couponIdentity", J.str(c, "couponIdentity"), "couponText", J.str(c, "couponText"),
                    "couponDiscount", J.str(c, "discountText"), "couponCode", J.str(c, "couponCode"),
                    "couponType", (int) J.num(c, "couponType", 1), "expirationDate", J.str(c, "expirationDate"));
            for (int i = 1; i <= 7; i++) {
                cc.addProperty("eText" + i, J.str(c, "extraText" + i));
            }
            couponList.add(cc);
        }
        subtotal = J.round2(subtotal);
        discount = J.round2(Math.min(discount, subtotal));
        double shipping = 0;
        if (J.bool(cart, "delivery", false) && !freeShipping) {
            shipping = shippingCost(centers.get(J.str(cart, "literalCenter")), subtotal);
        }
        o.add("cartProductList", productList);
        o.add("cartCouponList", couponList);
        o.add("cartCouponResponseList", couponList.deepCopy());
        o.addProperty("cartProductCount", productList.size());
        o.addProperty("cartCouponCount", couponList.size());
        o.addProperty("subTotalPrice", subtotal);
        o.addProperty("discountPrice", discount);
        o.addProperty("shippingCosts", shipping);
        // The app reads totalPrice as the price before shipping and adds shippingCosts itself.
        o.addProperty("totalPrice", J.round2(subtotal - discount));
        o.addProperty("centerUserModification", J.str(cart, "literalCenterUser", ""));
        return o;
    }

    /** Center's delivery fee, free from {@link #freeShippingFrom} on. */
    double shippingCost(JsonObject center, double cartTotal) {
        if (center == null || cartTotal >= freeShippingFrom) {
            return 0;
        }
        return J.num(center, "shippingCosts", 0);
    }
}
