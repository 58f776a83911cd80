// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// Small JSON helpers shared by the route classes (reading optional fields, building pages).
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class J {
    private J() {
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    static double num(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            throw ApiError.badRequest("ExceptionBadRequest", "Field " + key + " must be a number");
        }
    }

    static long lng(JsonObject o, String key, long def) {
        return (long) num(o, key, def);
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject of(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) {
                continue;
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    /** Money as the app's string fields show it: "2.50". */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /**
     * A Spring-like page: {content, first, last, number, numberOfElements, size, sort,
     * totalElements, totalPages}. size <= 0 means "everything in one page".
     */
    static JsonObject page(List<? extends JsonElement> all, int size, int page) {
        int total = all.size();
        // Unlike Spring Data's PageRequest, which rejects a negative page or a size below one,
        // this stub clamps a negative page to 0 and serves size <= 0 as one page.
        int effSize = size <= 0 ? Math.max(total, 1) : size;
        int from = Math.min(Math.max(page, 0) * effSize, total);
        int to = Math.min(from + effSize, total);
        JsonArray content = new JsonArray();
        all.subList(from, to).forEach(content::add);
        int totalPages = total == 0 ? 0 : (total + effSize - 1) / effSize;
        // Sort is always reported unsorted here, unlike Spring Data, whose page echoes its
        // request's sort.
        return of("content", content, "first", page <= 0, "last", to >= total,
                "number", Math.max(page, 0), "numberOfElements", to - from, "size", effSize,
                "sort", of("sorted", false, "unsorted", true, "empty", true),
                "totalElements", total, "totalPages", totalPages);
    }

    /** SQL-LIKE match as the app sends it ("%milk%"), case-insensitive; no '%' means equality. */
    static boolean like(String value, String pattern) {
        if (value == null) {
            return false;
        }
        // Only '%' is a wildcard: SQL LIKE's '_' matches just a literal underscore here, and no
        // escape character is recognised.
        String regex = Arrays.stream(pattern.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(value).matches();
    }
}
