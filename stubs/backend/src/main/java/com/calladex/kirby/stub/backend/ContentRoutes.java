// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// Shopping lists (notebooks), brochures and their PDF, tickets, draws and participations, recipes.
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContentRoutes {
    private static final DateTimeFormatter TICKET_QUERY = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private final Store s;

    ContentRoutes(Store store) {
        this.s = store;
    }

    // ---- notebooks (shopping lists) -----------------------------------------------------------

    private static String checkedContent(String content) {
        if (content == null) {
            return "[]";
        }
        try {
            if (!JsonParser.parseString(content).isJsonArray()) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            throw ApiError.badRequest("ExceptionNotebookContentNotValid", "content must be a JSON array text");
        }
        return content;
    }

    private JsonObject notebook(Req r) {
        JsonObject n = s.notebooks.get(r.var("literalNotebook"));
        if (n == null) {
            throw ApiError.notFound("ExceptionNotebookNotFound", "Notebook " + r.var("literalNotebook") + " not found");
        }
        return n;
    }

    Object notebooks(Req r) {
        String cid = r.qOpt("literalCID");
        if (cid == null) {
            throw ApiError.badRequest("ExceptionBadRequest", "literalCID is required");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.notebooks.values()) {
            if (cid.equalsIgnoreCase(J.str(n, "literalCID"))) {
                out.add(n.deepCopy());
            }
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }

    Object createNotebook(Req r) {
        JsonObject b = r.body();
        JsonObject client = s.requireClient(J.str(b, "literalCID"));
        String title = J.str(b, "title");
        if (title == null || title.isBlank()) {
            throw ApiError.badRequest("ExceptionNotebookTitleRequired", "title is required");
        }
        String id = String.format("NB%04d", s.nextNotebook++);
        JsonObject n = J.of("literalNotebook", id, "literalCID", J.str(client, "literalCID"),
                "literalCompany", J.str(b, "literalCompany", J.str(client, "literalCompany", s.company)),
                "title", title, "color", J.str(b, "color"), "content", checkedContent(J.str(b, "content")),
                "dateCreation", System.currentTimeMillis());
        s.notebooks.put(id, n);
        return n.deepCopy();
    }

    Object updateNotebook(Req r) {
        JsonObject n = notebook(r);
        JsonObject b = r.body();
        // Validated before any change, so a bad content leaves the notebook untouched.
        String content = J.str(b, "content") == null ? null : checkedContent(J.str(b, "content"));
        if (J.str(b, "title") != null) {
            if (J.str(b, "title").isBlank()) {
                throw ApiError.badRequest("ExceptionNotebookTitleRequired", "title must not be empty");
            }
            n.addProperty("title", J.str(b, "title"));
        }
        if (J.str(b, "color") != null) {
            n.addProperty("color", J.str(b, "color"));
        }
        if (content != null) {
            n.addProperty("content", content);
        }
        if (J.str(b, "literalCompany") != null) {
            n.addProperty("literalCompany", J.str(b, "literalCompany"));
        }
        n.addProperty("dateModification", System.currentTimeMillis());
        return n.deepCopy();
    }

    Object deleteNotebook(Req r) {
        s.notebooks.remove(J.str(notebook(r), "literalNotebook"));
        return J.of("response", true);
    }

    // ---- brochures ----------------------------------------------------------------------------

    Object documents(Req r) {
        String center = r.qOpt("literalCenter");
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.documents.values()) {
            JsonArray centers = J.arr(d, "centers");
            if (center != null && centers.size() > 0 && !centers.contains(new com.google.gson.JsonPrimitive(center))) {
                continue;
            }
            if (J.lng(d, "startDate", 0) > now || J.lng(d, "endDate", Long.MAX_VALUE) < now) {
                continue;
            }
            out.add(J.of("literalDocument", J.str(d, "literalDocument"), "title", J.str(d, "title"),
                    "description", J.str(d, "description", ""), "imageResponse", Store.image(J.str(d, "image"), true),
                    "fileResponse", J.of("localPath", J.str(d, "file"), "publicUrl", J.str(d, "file")),
                    "literalCenterList", centers, "literalLanguage", r.lang().toUpperCase(Locale.ROOT),
                    "literalSegment", "FOLLETO", "serviceUserCreation", "stub", "serviceUserModification", "stub",
                    "dateCreation", d.get("dateModification"), "dateModification", d.get("dateModification"),
                    "startDate", d.get("startDate"), "endDate", d.get("endDate")));
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }

    /** PUBLIC GET document/documents/{path...}: the brochure PDF named by a document's file URL. */
    Object documentFile(Req r) {
        String wanted = "/" + r.var("rest");
        for (JsonObject d : s.documents.values()) {
            if (wanted.equals(J.str(d, "file"))) {
                return new BackendServer.Raw("application/pdf", Store.pdf(J.str(d, "title")));
            }
        }
        throw ApiError.notFound("ExceptionDocumentNotFound", "Document " + wanted + " not found");
    }

    // ---- tickets ------------------------------------------------------------------------------

    private long ticketBound(Req r, String name) {
        String v = r.qOpt(name);
        if (v == null) {
            return name.endsWith("From") ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        try {
            return s.millis(LocalDateTime.parse(v.trim(), TICKET_QUERY));
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("ExceptionTicketDateNotValid", name + " must be dd-MM-yyyy HH:mm:ss");
        }
    }

    Object tickets(Req r) {
        String cid = r.qOpt("literalCID");
        if (cid == null) {
            throw ApiError.badRequest("ExceptionBadRequest", "literalCID is required");
        }
        String center = r.qOpt("literalCenter");
        long from = ticketBound(r, "ticketDateFrom");
        long to = ticketBound(r, "ticketDateTo");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject t : s.tickets.values()) {
            long at = J.lng(t, "ticketMillis", 0);
            if (cid.equalsIgnoreCase(J.str(t, "literalCID"))
                    && (center == null || center.equalsIgnoreCase(J.str(t, "literalCenter")))
                    && at >= from && at <= to) {
                matched.add(t);
            }
        }
        matched.sort(Comparator.comparingLong((JsonObject t) -> J.lng(t, "ticketMillis", 0)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : matched) {
            out.add(ticketJson(t));
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }

    private JsonObject ticketJson(JsonObject t) {
        JsonObject center = s.centers.get(J.str(t, "literalCenter"));
        JsonArray lines = new JsonArray();
        double total = 0;
        StringBuilder html = new StringBuilder("<html><body><h1>").append(J.str(center, "centerName", "")).append("</h1><table>");
        for (JsonElement e : J.arr(t, "products")) {
            JsonObject p = e.getAsJsonObject();
            double qty = J.num(p, "productQuantity", 1);
            double lineTotal = J.round2(J.num(p, "productPrice", 0) * qty + J.num(p, "promoValue", 0));
            total += lineTotal;
            lines.add(J.of("productDesc", J.str(p, "productDesc"), "productEAN", J.str(p, "productEAN", ""),
                    "productPrice", J.money(J.num(p, "productPrice", 0)), "productPromo", J.str(p, "productPromo", ""),
                    "productQuantity", String.valueOf((long) qty), "productTotal", J.money(lineTotal)));
            html.append("<tr><td>").append((long) qty).append("</td><td>").append(J.str(p, "productDesc"))
                    .append("</td><td>").append(J.money(lineTotal)).append("</td></tr>");
        }
        html.append("</table><p>TOTAL ").append(J.money(total)).append(" EUR</p></body></html>");
        long at = J.lng(t, "ticketMillis", 0);
        return J.of("literalTicket", J.str(t, "literalTicket"), "literalCID", J.str(t, "literalCID"),
                "literalCenter", J.str(t, "literalCenter"), "literalCompany", J.str(center, "literalCompany", s.company),
                "centerName", J.str(center, "centerName", ""), "centerAddress", J.str(center, "address", ""),
                "centerDescription", J.str(center, "descriptionCenter", ""),
                "ticketDate", String.valueOf(at), "ticketHour", J.str(t, "ticketHour", ""),
                "dateCreation", String.valueOf(at), "ticketTotal", J.money(total),
                "ticketProductResponseList", lines, "html", html.toString());
    }

    // ---- draws --------------------------------------------------------------------------------

    private static String partKey(String draw, String cid) {
        return draw + "|" + cid.toUpperCase(Locale.ROOT);
    }

    private JsonObject drawJson(JsonObject d, String cid) {
        String lit = J.str(d, "literalDraw");
        int max = (int) J.num(d, "participationsPerClient", 1);
        int used = cid == null ? 0 : s.participations.getOrDefault(partKey(lit, cid), 0);
        // Without a client, the participations of all clients in the draw.
        int shown = cid != null ? used : s.participations.entrySet().stream()
                .filter(e -> e.getKey().startsWith(lit + "|")).mapToInt(Map.Entry::getValue).sum();
        boolean ended = J.lng(d, "endDate", 0) < System.currentTimeMillis();
        JsonArray images = new JsonArray();
        images.add(J.of("imageResponse", J.of("localPath", J.str(d, "image"), "publicUrl", J.str(d, "image")), "mainImage", true));
        return J.of("literalDraw", lit, "description", J.str(d, "description"), "shortDescription", J.str(d, "shortDescription"),
                "legalText", J.str(d, "legalText", ""), "state", J.str(d, "state", "Alta"), "sameWinner", J.bool(d, "sameWinner", false),
                "startDate", d.get("startDate"), "endDate", d.get("endDate"), "dateCreation", d.get("dateCreation"),
                "dateModification", d.get("dateCreation"), "serviceUserCreation", "stub", "serviceUserModification", "stub",
                "numParticipations", shown, "numAvailableParticipations", ended ? 0 : Math.max(0, max - used),
                "drawImageResponseList", images, "winnerResponseList", J.arr(d, "winners").deepCopy());
    }

    private JsonObject requireDraw(String lit) {
        JsonObject d = lit == null ? null : s.draws.get(lit);
        if (d == null) {
            throw ApiError.notFound("ExceptionGameDrawNotFound", "Draw " + lit + " not found");
        }
        return d;
    }

    Object draws(Req r) {
        String state = r.qOpt("state");
        String cid = r.qOpt("literalCID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.draws.values()) {
            if (state == null || state.equalsIgnoreCase(J.str(d, "state", "Alta"))) {
                out.add(drawJson(d, cid));
            }
        }
        // Current draws first (latest ending last among them), then the ended ones.
        long now = System.currentTimeMillis();
        out.sort(Comparator.comparing((JsonObject d) -> J.lng(d, "endDate", 0) < now).thenComparingLong(d -> J.lng(d, "endDate", 0)));
        return J.of("defaultImageUrl", r.root + "/public/draw/images/default.png",
                "drawResponse", J.page(out, r.qInt("size", 10000), r.qInt("page", 0)));
    }

    Object draw(Req r) {
        JsonObject d = requireDraw(r.var("literalDraw"));
        String state = r.qOpt("state");
        if (state != null && !state.equalsIgnoreCase(J.str(d, "state", "Alta"))) {
            throw ApiError.notFound("ExceptionGameDrawNotFound", "Draw " + r.var("literalDraw") + " not found in state " + state);
        }
        return drawJson(d, r.qOpt("literalCID"));
    }

    /** POST draw/participations: uses one participation; every winEvery-th one wins the award. */
    Object participate(Req r) {
        JsonObject b = r.body();
        JsonObject d = requireDraw(J.str(b, "literalDraw"));
        JsonObject client = s.requireClient(J.str(b, "literalCID"));
        String lit = J.str(d, "literalDraw");
        long now = System.currentTimeMillis();
        if (J.lng(d, "endDate", 0) < now || J.lng(d, "startDate", 0) > now || !"Alta".equals(J.str(d, "state", "Alta"))) {
            throw ApiError.conflict("ExceptionGameDrawNotActive", "Draw " + lit + " is not open");
        }
        String key = partKey(lit, Store.cidKey(client));
        int used = s.participations.getOrDefault(key, 0);
        if (used >= (int) J.num(d, "participationsPerClient", 1)) {
            throw ApiError.notFound("ExceptionGameConsumerParticipationsNotFound", "No participations left in draw " + lit);
        }
        used++;
        s.participations.put(key, used);
        boolean alreadyWon = false;
        for (JsonElement w : J.arr(d, "winners")) {
            alreadyWon |= Store.cidKey(client).equalsIgnoreCase(J.str(w.getAsJsonObject(), "literalCID"));
        }
        int every = (int) J.num(d, "winEvery", 0);
        boolean won = every > 0 && used % every == 0 && (!alreadyWon || J.bool(d, "sameWinner", false));
        JsonObject award = J.obj(d, "award");
        JsonObject res = J.of("literalCID", J.str(client, "literalCID"), "literalDraw", lit,
                "participationDate", String.valueOf(now), "serviceUserCreation", "stub");
        if (won) {
            JsonObject attrs = J.obj(client, "attributeMap");
            String name = (J.str(attrs, "name", "") + " " + J.str(attrs, "surname_1", "")).trim();
            if (!d.has("winners")) {
                d.add("winners", new JsonArray());
            }
            d.getAsJsonArray("winners").add(J.of("literalDraw", lit, "literalCID", J.str(client, "literalCID"),
                    "consumerName", name.isEmpty() ? J.str(client, "literalCID") : name, "drawDate", now, "participationDate", now));
            res.addProperty("drawDate", String.valueOf(now));
            res.add("awardResponse", J.of("literalAward", J.str(award, "literalAward"), "descriptionAward", J.str(award, "descriptionAward")));
            res.addProperty("participationMessage", "¡Enhorabuena! Has ganado: " + J.str(award, "descriptionAward"));
        } else {
            res.add("awardResponse", new JsonObject());
            res.addProperty("participationMessage", "Gracias por participar. Te quedan "
                    + ((int) J.num(d, "participationsPerClient", 1) - used) + " participaciones.");
        }
        return res;
    }

    // ---- recipes ------------------------------------------------------------------------------

    Object recipes(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String created = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(s.startedAt), s.zone)
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        for (JsonElement e : s.recipes) {
            JsonObject rc = e.getAsJsonObject();
            JsonArray images = new JsonArray();
            images.add(J.of("imageResponse", J.of("localPath", J.str(rc, "image"), "publicUrl", J.str(rc, "image")), "mainImage", true));
            JsonArray ingredients = new JsonArray();
            int i = 0;
            for (JsonElement ie : J.arr(rc, "ingredients")) {
                JsonObject in = ie.getAsJsonObject();
                ingredients.add(J.of("ingredient", J.str(in, "ingredient"),
                        "ingredientUUID", J.str(rc, "literalArticle") + "-ING" + (++i),
                        "quantity", (int) J.num(in, "quantity", 1), "unit", J.str(in, "unit", "")));
            }
            JsonObject article = J.of("literalArticle", J.str(rc, "literalArticle"), "title", J.str(rc, "title"),
                    "articleAbstract", J.str(rc, "articleAbstract", ""), "articleImageResponseList", images,
                    "articleTagsResponseList", J.arr(rc, "tags"), "articleType", "RECIPE", "content", J.str(rc, "content", ""),
                    "dateCreation", created, "dateModification", created, "lang", r.lang(),
                    "serviceUserCreation", "stub", "serviceUserModification", "stub", "videoURL", J.str(rc, "videoURL", ""));
            out.add(J.of("articleResponse", article, "cookingTime", J.str(rc, "cookingTime", ""),
                    "difficulty", J.str(rc, "difficulty", "normal"), "instructions", J.str(rc, "instructions", ""),
                    "recipeIngredientResponseList", ingredients));
        }
        return J.page(out, r.qInt("size", 10000), r.qInt("page", 0));
    }
}
