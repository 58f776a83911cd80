// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// Centers, shipping costs, brands, categories and the product search.
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class CatalogRoutes {
    private static final String[] BOOLEAN_FILTERS = {
        "eco", "localProduct", "inOffer", "sugarFree", "glutenFree", "lactoseFree", "lofFat", "lofSalt"};

    private final Store s;

    CatalogRoutes(Store store) {
        this.s = store;
    }

    private void checkCompany(Req r) {
        String company = r.qOpt("literalCompany");
        if (company != null && !company.equalsIgnoreCase(s.company) && !s.centers.containsKey(company)) {
            throw ApiError.notFound("ExceptionCompanyNotFound", "Company " + company + " not found");
        }
    }

    // ---- centers ------------------------------------------------------------------------------

    Object centers(Req r) {
        String literal = r.qOpt("literalCenter");
        String company = r.qOpt("literalCompany");
        Boolean assistant = r.qBool("shopperAssistant");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.centers.values()) {
            if (literal != null && !literal.equalsIgnoreCase(J.str(c, "literalCenter"))) {
                continue;
            }
            if (company != null && !company.equalsIgnoreCase(J.str(c, "literalCompany"))) {
                continue;
            }
            if (Boolean.TRUE.equals(assistant) && !J.bool(c, "shopperAssistant", false)) {
                continue;
            }
            out.add(centerJson(c, r.root));
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }

    private JsonObject centerJson(JsonObject c, String root) {
        String lit = J.str(c, "literalCenter");
        JsonObject o = J.of("literalCenter", lit, "centerName", J.str(c, "centerName"),
                "descriptionCenter", J.str(c, "descriptionCenter", ""), "address", J.str(c, "address"),
                "city", J.str(c, "city"), "postalCode", J.str(c, "postalCode"), "literalProvince", J.str(c, "literalProvince", ""),
                "phoneNumber", J.str(c, "phoneNumber", ""), "contactEmail", J.str(c, "contactEmail", ""),
                "responsable", J.str(c, "responsable", ""), "longitude", J.num(c, "longitude", 0), "latitude", J.num(c, "latitude", 0),
                "shippingCosts", J.num(c, "shippingCosts", 0), "firstShippingCostsFree", J.bool(c, "firstShippingCostsFree", false),
                "shopperAssistant", J.bool(c, "shopperAssistant", false), "allowsDelivery", J.bool(c, "allowsDelivery", false),
                "allowsPickup", J.bool(c, "allowsPickup", false), "literalCompany", J.str(c, "literalCompany", s.company),
                "ensignResponse", J.of("literalEnsign", J.str(c, "literalEnsign", "SUMA")),
                "state", "Alta", "dateCreation", s.startedAt, "dateModification", s.startedAt,
                "serviceUserCreation", "stub", "serviceUserModification", "stub",
                "isUnderMaintenance", false, "maintenancePeriodResponseList", new JsonArray(),
                "deliveryByPostalCode", J.bool(c, "deliveryByPostalCode", false),
                "postalCodeResponseList", J.arr(c, "postalCodes"),
                "streetResponseList", J.arr(c, "streets"),
                "responsableImageResponse", Store.image("/" + lit + "/responsable.png", true),
                "logoImageResponse", Store.image("/" + lit + "/logo.png", true));
        JsonArray images = new JsonArray();
        images.add(Store.image("/" + lit + "/main.png", true));
        o.add("centerImageResponseList", images);
        JsonArray sections = new JsonArray();
        for (JsonElement e : J.arr(c, "sections")) {
            JsonObject sec = e.getAsJsonObject().deepCopy();
            sec.addProperty("descSection", J.str(sec, "descSectionES"));
            sec.addProperty("imageURL", root + "/public/center/images/sections/" + J.str(sec, "literalSection") + ".png");
            sections.add(sec);
        }
        o.add("sectionResponseList", sections);

        JsonArray hours = J.arr(c, "deliveryHours");
        JsonArray periods = new JsonArray();
        for (JsonElement day : J.arr(c, "periodDays")) {
            for (JsonElement h : hours) {
                String[] se = h.getAsString().split("-");
                periods.add(J.of("day", day.getAsInt(), "startPeriod", se[0], "endPeriod", se[1],
                        "maxPreparationHour", J.str(c, "maxPreparationHour", "08:00")));
            }
        }
        o.add("deliveryPeriodResponseList", periods);
        // Availability is computed now, so it is always in the future whenever the server runs.
        JsonArray available = new JsonArray();
        int days = (int) J.num(c, "availableDays", 5);
        for (int d = 1; d <= days; d++) {
            available.add(J.of("date", s.millis(s.dayStart(d)), "hours", hours.deepCopy()));
        }
        o.add("deliveryPeriodsAvailableResponseList", available);
        JsonArray todayHours = new JsonArray();
        // Today only offers slots starting at least two hours from now.
        LocalDateTime limit = LocalDateTime.now(s.zone).plusHours(2);
        for (JsonElement h : hours) {
            LocalTime start = LocalTime.parse(h.getAsString().split("-")[0]);
            if (s.dayStart(0).with(start).isAfter(limit)) {
                todayHours.add(h.getAsString());
            }
        }
        o.add("deliveryPeriodsAvailableTodayResponse", J.of("date", s.millis(s.dayStart(0)), "hours", todayHours));
        o.add("deliveryPeriodsAvailableTomorrowResponse", J.of("date", s.millis(s.dayStart(1)), "hours", hours.deepCopy()));
        return o;
    }

    Object shippingCosts(Req r) {
        String lit = r.qOpt("literalCenter");
        JsonObject center = lit == null ? null : s.centers.get(lit);
        if (center == null) {
            throw ApiError.notFound("ExceptionCenterLiteralCenterNotFound", "Center " + lit + " not found");
        }
        double total;
        try {
            total = r.qOpt("cartTotalPrice") == null ? 0 : Double.parseDouble(r.q("cartTotalPrice"));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("ExceptionBadRequest", "cartTotalPrice must be a number");
        }
        double cost = J.bool(center, "allowsDelivery", false) ? s.shippingCost(center, total) : 0;
        String policy = String.format(Locale.ROOT, "Gastos de envío %s €; gratis a partir de %s €",
                J.money(J.num(center, "shippingCosts", 0)), J.money(s.freeShippingFrom)).replace('.', ',');
        return J.of("shipmentPolicy", policy, "shippingCosts", cost, "literalCenter", lit,
                "cartTotalPrice", total, "deliveryPeriod", r.qOpt("deliveryPeriod"));
    }

    // ---- catalogue ----------------------------------------------------------------------------

    Object brands(Req r) {
        checkCompany(r);
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject p : s.products.values()) {
            names.add(J.str(p, "brand"));
        }
        List<JsonElement> items = new ArrayList<>();
        J.strings(names).forEach(items::add);
        return J.page(items, 0, 0);
    }

    /** The whole category tree (the app always asks with literalCategory=""). */
    Object categories(Req r) {
        checkCompany(r);
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : s.categoryTree) {
            out.add(categoryTree(e.getAsJsonObject()));
        }
        return J.page(out, 0, 0);
    }

    private JsonObject categoryTree(JsonObject node) {
        JsonArray children = new JsonArray();
        for (JsonElement c : J.arr(node, "children")) {
            children.add(categoryTree(c.getAsJsonObject()));
        }
        return s.categoryJson(J.str(node, "literalCategory"), children);
    }

    /** PUBLIC GET product/products/datasheets/{base}.pdf: the data sheet of a product that has one. */
    Object dataSheet(Req r) {
        JsonObject p = s.findProduct(r.var("file").replaceFirst("\\.pdf$", ""));
        if (p == null || !J.bool(p, "dataSheet", false)) {
            throw ApiError.notFound("ExceptionProductNotFound", "No data sheet " + r.var("file"));
        }
        return new BackendServer.Raw("application/pdf", Store.pdf(J.str(p, "productName")));
    }

    Object products(Req r) {
        String literal = r.qOpt("literalProduct");
        String offerCode = r.qOpt("offerCode");
        String[] search = {r.qOpt("productName"), r.qOpt("descBrand"), r.qOpt("skuCode")};
        boolean searching = search[0] != null || search[1] != null || search[2] != null;
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject p : s.products.values()) {
            if (literal != null && !Store.productBase(J.str(p, "literalProduct")).equalsIgnoreCase(Store.productBase(literal))) {
                continue;
            }
            if (offerCode != null && !offerCode.equalsIgnoreCase(J.str(p, "offerCode", ""))) {
                continue;
            }
            if (searching && !(matchLike(J.str(p, "productName"), search[0])
                    || matchLike(J.str(p, "brand"), search[1]) || matchLike(J.str(p, "skuCode"), search[2]))) {
                continue;
            }
            if (!matchesCategories(p, r) || !matchesFilters(p, r)) {
                continue;
            }
            matched.add(p);
        }
        String sort = r.qOpt("sort");
        Comparator<JsonObject> order = Comparator.comparing(p -> J.str(p, "literalProduct"));
        if (sort != null && sort.startsWith("currentPrice")) {
            order = Comparator.comparingDouble((JsonObject p) -> s.unitPrice(p)).thenComparing(order);
        } else if (sort != null && sort.startsWith("productName")) {
            order = Comparator.comparing((JsonObject p) -> J.str(p, "productName").toLowerCase(Locale.ROOT));
        }
        matched.sort(order);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : matched) {
            out.add(s.productJson(p, r.root));
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }

    private static boolean matchLike(String value, String pattern) {
        return pattern != null && J.like(value, pattern);
    }

    private boolean matchesCategories(JsonObject p, Req r) {
        JsonArray cats = J.arr(p, "categories");
        for (int i = 1; i <= 4; i++) {
            String want = r.qOpt("literalCategory" + i);
            if (want == null) {
                continue;
            }
            if (cats.size() < i || !want.equalsIgnoreCase(cats.get(i - 1).getAsString())) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesFilters(JsonObject p, Req r) {
        for (String f : BOOLEAN_FILTERS) {
            Boolean want = r.qBool(f);
            if (want == null) {
                continue;
            }
            boolean has = f.equals("inOffer") ? J.num(p, "offerPrice", 0) > 0 : J.bool(p, f, false);
            if (has != want) {
                return false;
            }
        }
        String origin = r.qOpt("originDenomination");
        if (origin != null && !origin.equalsIgnoreCase(J.str(p, "originDenomination", ""))) {
            return false;
        }
        String brand = r.qOpt("commercialBrand");
        if (brand != null && !brand.equalsIgnoreCase(J.str(p, "brand", ""))) {
            return false;
        }
        String literalBrand = r.qOpt("literalBrand");
        return literalBrand == null || literalBrand.equalsIgnoreCase(J.str(p, "brand", ""))
                || literalBrand.equalsIgnoreCase(J.str(p, "brand", "").toUpperCase(Locale.ROOT).replace(' ', '_'));
    }
}
